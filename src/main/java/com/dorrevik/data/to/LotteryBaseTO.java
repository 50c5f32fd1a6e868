/*
 * The generic envelope for lottery responses. Each subclass fixes T, so Gson, which resolves type
 * variables through the subclass, decodes data into the right type.
 */
package com.dorrevik.data.to;

/**
 * 抽奖接口返回的公共结构：code为1表示成功，msg为提示信息，data为具体数据
 */
public abstract class LotteryBaseTO<T> {
	private int code;
	private String msg;
	private T data;

	public final int getCode() {
		return this.code;
	}

	public final String getMsg() {
		return this.msg;
	}

	public final T getData() {
		return this.data;
	}
}
