package com.dorrevik.data.to;

/**
 * 抽奖接口的返回结果
 */
public class LotteryRewardTO extends LotteryBaseTO<LotteryRewardInfoTO> {
}
