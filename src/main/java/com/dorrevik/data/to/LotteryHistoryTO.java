/*
 * The lottery history response. Its data object wraps the won items under an items key.
 */
package com.dorrevik.data.to;

import java.util.List;

/**
 * 我的中奖记录接口的返回结果
 */
public class LotteryHistoryTO extends LotteryBaseTO<LotteryHistoryTO.Data> {

	public static final class Data {
		private List<LotteryHistoryItemTO> items;

		public final List<LotteryHistoryItemTO> getItems() {
			return this.items;
		}
	}
}
