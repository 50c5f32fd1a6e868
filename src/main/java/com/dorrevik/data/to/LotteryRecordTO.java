/*
 * One draw record decoded by Gson by field name. time keeps the raw string the server sends and is
 * not parsed.
 */
package com.dorrevik.data.to;

/**
 * 一条中奖记录
 */
public class LotteryRecordTO {
	private long id;
	/**
	 * 抽中的奖品id，大于0表示中奖
	 */
	private long productId;
	private String nickName;
	private String time;

	public final long getId() {
		return this.id;
	}

	public final long getProductId() {
		return this.productId;
	}

	public final String getNickName() {
		return this.nickName;
	}

	public final String getTime() {
		return this.time;
	}
}
