/*
 * One prize decoded by Gson. The picture address is its only mutable field, changed through
 * setPic.
 */
package com.dorrevik.data.to;

/**
 * 抽奖活动中的一个奖品
 */
public class LotteryProductInfo {
	private long id;
	/**
	 * 奖品图片地址，可能为空
	 */
	private String pic;

	public final long getId() {
		return this.id;
	}

	public final String getPic() {
		return this.pic;
	}

	public final void setPic(String pic) {
		this.pic = pic;
	}
}
