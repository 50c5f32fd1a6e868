/*
 * Models one message, used both for the announcement list in InitInfoTO and as the body of each
 * SystemMessageTO. Gson fills the fields from JSON; read has no @SerializedName, so Gson maps it
 * only from a key spelled exactly read. Parcel copies every field in a fixed order, and getContent
 * chooses between the HTML and text bodies.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MessageTO implements Parcelable {

    @SerializedName(value = "objId")
    private String objId;

    @SerializedName(value = "senderNickName")
    private String senderNickName;

    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "url")
    private String url;

    /**
     * 消息内容HTML格式，优先级高，如果有，优先展示这个内容
     */
    @SerializedName(value = "contentHTML")
    private String contentHtml;

    /**
     * 消息内容文本格式，当contentHtml内容为空时显示该内容
     */
    @SerializedName(value = "contentTXT")
    private String contentText;

    @SerializedName(value = "createTime")
    private long createTime;

    @SerializedName(value = "businessCategory")
    private int businessCategory;

    /**
     * 0-未读 1-已读
     */
    private int read;

    @SerializedName(value = "startTime")
    private long startTime;

    @SerializedName(value = "endTime")
    private long endTime;

    @SerializedName(value = "mediaFileSize")
    private long mediaFileSize;

    @SerializedName(value = "mediaDuration")
    private long mediaDuration;

    @SerializedName(value = "mediaType")
    private int mediaType;

    @SerializedName(value = "mediaUrl")
    private String mediaUrl;

    /**
     * No-arg constructor used by Gson; fields with no key in the JSON stay null or 0.
     */
    public MessageTO() {
    }

    /**
     * Only the value 1 counts as read; 0, a missing value and any other number all give false.
     */
    public final boolean isRead() {
        return read == 1;
    }

    public final String getObjId() {
        return objId;
    }

    public final void setObjId(String objId) {
        this.objId = objId;
    }

    public final String getSenderNickName() {
        return senderNickName;
    }

    public final void setSenderNickName(String senderNickName) {
        this.senderNickName = senderNickName;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so an empty HTML body falls back to the text
     * body. For example, contentHtml "" with contentText "hello" returns "hello", while any
     * non-empty HTML wins whatever the text holds. If both are empty, the text value itself, null
     * or "", is returned.
     */
    public final String getContent() {
        return TextUtils.isEmpty(contentHtml) ? contentText : contentHtml;
    }

    public final void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }

    /**
     * Returns the text body on its own, with no HTML preference; this class has no getter for the
     * HTML body alone.
     */
    public final String getContentText() {
        return contentText;
    }

    public final void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final int getBusinessCategory() {
        return businessCategory;
    }

    public final void setBusinessCategory(int businessCategory) {
        this.businessCategory = businessCategory;
    }

    private int getRead() {
        return read;
    }

    /**
     * Public, unlike most setters here, so the read state can change after parsing; isRead then
     * reports true only when this is given 1.
     */
    public final void setRead(final int read) {
        this.read = read;
    }

    public final long getStartTime() {
        return startTime;
    }

    private void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    private long getEndTime() {
        return endTime;
    }

    private void setEndTime(final long endTime) {
        this.endTime = endTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // startTime and endTime are written last, after the media fields, so the parcel order
        // differs from the declaration order. The Parcel constructor follows this write order.
        dest.writeString(objId);
        dest.writeString(this.senderNickName);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.contentHtml);
        dest.writeString(this.contentText);
        dest.writeLong(this.createTime);
        dest.writeInt(this.businessCategory);
        dest.writeInt(this.read);
        dest.writeLong(this.mediaFileSize);
        dest.writeLong(this.mediaDuration);
        dest.writeInt(this.mediaType);
        dest.writeString(this.mediaUrl);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
    }

    /**
     * Reads in exactly the order writeToParcel writes; any change to that order must be made in
     * both places.
     */
    protected MessageTO(Parcel in) {
        this.objId = in.readString();
        this.senderNickName = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.contentHtml = in.readString();
        this.contentText = in.readString();
        this.createTime = in.readLong();
        this.businessCategory = in.readInt();
        this.read = in.readInt();
        this.mediaFileSize = in.readLong();
        this.mediaDuration = in.readLong();
        this.mediaType = in.readInt();
        this.mediaUrl = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
    }

    /**
     * Android's Parcel uses this CREATOR, including through createTypedArrayList in InitInfoTO, to
     * rebuild each message.
     */
    public static final Creator<MessageTO> CREATOR = new Creator<MessageTO>() {
        @Override
        public MessageTO createFromParcel(Parcel source) {
            return new MessageTO(source);
        }

        @Override
        public MessageTO[] newArray(int size) {
            return new MessageTO[size];
        }
    };

    /**
     * Shows id, sender, title, url, both bodies, createTime labelled as publishTime, category and
     * read; the media fields and the start and end times are left out.
     */
    @Override
    public String toString() {
        return "MessageTO{" +
                "id='" + objId + '\'' +
                ", senderNickname='" + senderNickName + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", contentHtml='" + contentHtml + '\'' +
                ", contentText='" + contentText + '\'' +
                ", publishTime=" + createTime +
                ", businessCategory=" + businessCategory +
                ", read=" + read +
                '}';
    }

    public final long getMediaFileSize() {
        return mediaFileSize;
    }

    public final void setMediaFileSize(long mediaFileSize) {
        this.mediaFileSize = mediaFileSize;
    }

    public final long getMediaDuration() {
        return mediaDuration;
    }

    public final void setMediaDuration(long mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public final int getMediaType() {
        return mediaType;
    }

    public final void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public final String getMediaUrl() {
        return mediaUrl;
    }

    public final void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }
}
