/*
 * The result of one draw, decoded by Gson by field name: the record, the prize to show, the reward
 * to claim, and the sign. The sign is passed back through getRewardReceiveUri or the reward-link
 * builders in ServerUrlBuilder. Reward.type decides between an in-place claim and a web claim
 * page. url and phoneUrl are used when the account has a problem.
 */
package com.dorrevik.data.to;

/**
 * 一次抽奖的结果：中奖记录、奖品、领奖信息和签名
 */
public class LotteryRewardInfoTO {
	private LotteryRecordTO record;
	private Product product;
	private Reward reward;
	/**
	 * 领奖时需要回传的签名
	 */
	private String sign;
	/**
	 * 账号异常时联系客服的网页地址
	 */
	private String url;
	/**
	 * 账号异常时联系客服的电话链接
	 */
	private String phoneUrl;

	public final LotteryRecordTO getRecord() {
		return this.record;
	}

	public final Product getProduct() {
		return this.product;
	}

	public final Reward getReward() {
		return this.reward;
	}

	public final String getSign() {
		return this.sign;
	}

	public final String getUrl() {
		return this.url;
	}

	public final String getPhoneUrl() {
		return this.phoneUrl;
	}

	/**
	 * 抽中的奖品，用于展示
	 */
	public static final class Product {
		private String name;
		private String iconUrl;

		public final String getName() {
			return this.name;
		}

		public final String getIconUrl() {
			return this.iconUrl;
		}
	}

	/**
	 * 待领取的奖励：type为REAL、Mobile_Data_Traffic、RED_PACKET时通过网页领取，其他直接领取
	 */
	public static final class Reward {
		private long id;
		private String type;

		public final long getId() {
			return this.id;
		}

		public final String getType() {
			return this.type;
		}
	}
}
