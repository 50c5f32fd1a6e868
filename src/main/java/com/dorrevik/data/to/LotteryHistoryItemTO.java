/*
 * One history row. Gson decodes it by matching field names to JSON keys, since no SerializedName
 * annotations are used. status is kept as a text code.
 */
package com.dorrevik.data.to;

/**
 * 我的中奖记录中的一条
 */
public class LotteryHistoryItemTO {
	private long id;
	/**
	 * 中奖时间，毫秒
	 */
	private long time;
	/**
	 * 奖品名称
	 */
	private String name;
	/**
	 * 发放状态：NOT_SEND、NEED_ADDRESS、HAS_SEND、SEND_FAILURE
	 */
	private String status;

	public final long getId() {
		return this.id;
	}

	public final long getTime() {
		return this.time;
	}

	public final String getName() {
		return this.name;
	}

	public final String getStatus() {
		return this.status;
	}
}
