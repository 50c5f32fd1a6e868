/*
 * Campaign settings that Gson decodes using the Java field names as JSON keys: display style, rule
 * text, points cost per paid draw and the prize list.
 */
package com.dorrevik.data.to;

import java.util.List;

/**
 * 抽奖活动的信息：样式(1-3转盘，4-6九宫格)、规则和奖品
 */
public class LotteryInfoTO {
	private int style;
	/**
	 * 活动规则，HTML格式
	 */
	private String rule;
	/**
	 * 免费次数用完后每次抽奖消耗的积分
	 */
	private int productCount;
	private List<LotteryProductInfo> products;

	public final int getStyle() {
		return this.style;
	}

	public final String getRule() {
		return this.rule;
	}

	public final int getProductCount() {
		return this.productCount;
	}

	public final List<LotteryProductInfo> getProducts() {
		return this.products;
	}
}
