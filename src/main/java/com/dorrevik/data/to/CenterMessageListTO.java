/*
 * The Gson result of a message-center poll: a result code and the list of conversations.
 */
package com.dorrevik.data.to;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 消息中心轮询结果，resultCode 为 2000 表示成功
 */
public class CenterMessageListTO {

	/**
	 * A boxed Long, so a response without resultCode leaves it null instead of 0.
	 */
	@SerializedName("resultCode")
	private Long resultCode;
	@SerializedName("messages")
	private List<CenterMessageTO> messages;

	public final Long getResultCode() {
		return resultCode;
	}

	public final List<CenterMessageTO> getMessages() {
		return messages;
	}
}
