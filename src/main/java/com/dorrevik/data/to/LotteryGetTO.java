package com.dorrevik.data.to;

/**
 * 领奖接口的返回结果，data为已领取的中奖记录
 */
public class LotteryGetTO extends LotteryBaseTO<LotteryRecordTO> {
}
