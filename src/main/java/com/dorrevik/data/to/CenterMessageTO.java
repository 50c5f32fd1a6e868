/*
 * One message-center conversation decoded by Gson from a poll response. DatabaseUtil.saveMessages
 * copies its fields into the message_center table and uses id as the row key.
 */
package com.dorrevik.data.to;

import com.google.gson.annotations.SerializedName;

/**
 * 消息中心的一条会话：最新一条消息的内容、时间和未读数。
 * JSON 键与 message_center 表的列名一致。
 */
public class CenterMessageTO {

	@SerializedName("id")
	private long id;
	@SerializedName("name")
	private String name;
	@SerializedName("icon")
	private String icon;
	/**
	 * Stored in the latest_msg_content column, although the Java field is named content.
	 */
	@SerializedName("latest_msg_content")
	private String content;
	/**
	 * 未读数，服务器以字符串下发
	 */
	@SerializedName("new_msg_num")
	private String unreadNum;
	/**
	 * 消息类型，113 不计入未读，8888 优先提示
	 */
	@SerializedName("type")
	private int type;
	/**
	 * 最新消息时间（毫秒）
	 */
	@SerializedName("latest_msg_time")
	private long createTime;

	public final long getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final String getIcon() {
		return icon;
	}

	public final String getContent() {
		return content;
	}

	public final String getUnreadNum() {
		return unreadNum;
	}

	public final int getType() {
		return type;
	}

	/**
	 * saveMessages writes this value to the latest_msg_time column.
	 */
	public final long getCreateTime() {
		return createTime;
	}
}
