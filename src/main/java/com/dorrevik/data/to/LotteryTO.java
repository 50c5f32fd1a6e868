/*
 * The lottery info response. Its data bundles the campaign settings, the user's remaining draw
 * count and the recent win records, decoded through the nested Data class.
 */
package com.dorrevik.data.to;

import java.util.List;

/**
 * 抽奖信息接口的返回结果
 */
public class LotteryTO extends LotteryBaseTO<LotteryTO.Data> {

	public static final class Data {
		private LotteryInfoTO lotteryInfo;
		/**
		 * 当前用户剩余的抽奖次数
		 */
		private int rewardCount;
		/**
		 * 最近的中奖记录
		 */
		private List<LotteryRecordTO> records;

		public final LotteryInfoTO getLotteryInfo() {
			return this.lotteryInfo;
		}

		public final int getRewardCount() {
			return this.rewardCount;
		}

		public final List<LotteryRecordTO> getRecords() {
			return this.records;
		}
	}
}
