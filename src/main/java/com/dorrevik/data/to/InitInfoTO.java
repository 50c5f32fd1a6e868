/*
 * Holds the initialization response as Gson builds it from JSON and as an Android Parcel carries
 * it between components. Each field takes its JSON key from @SerializedName, nested objects become
 * other TO classes, and arrays become typed lists. The public getters give read-only access, and
 * those over msgLoopAction and registLimit turn a missing nested object into fixed defaults.
 * Parceling hands BaseTO its part first, then writes and reads the class's own fields in one fixed
 * order that writeToParcel and the Parcel constructor must keep in step.
 */
package com.dorrevik.data.to;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 初始化接口结果
 */
public class InitInfoTO extends BaseTO {

    @SerializedName(value = "sov")
    private String sovVersion;

    /**
     * Kept as the raw int from pkg_sig_valid with no boolean mapping, so callers compare the
     * number themselves.
     */
    @SerializedName(value = "pkg_sig_valid")
    private int packageSigValid;

    /**
     * Read only through the three getMsgLoopAction* methods, which supply fallbacks while this
     * stays null because the key was absent.
     */
    @SerializedName(value = "msg_loop_action")
    private FqcyTO msgLoopAction;

    /**
     * Read only through the getRegist* methods, which supply fallback limits while this is null.
     */
    @SerializedName(value = "reg_limit")
    private RegistLimitTO registLimit;

    @SerializedName(value = "advs")
    private List<AdvTO> advs;

    @SerializedName(value = "third_logins")
    private List<ThirdLoginTO> thirdLogins;

    @SerializedName(value = "third_regists")
    private List<ThirdRegistTO> thirdRegists;

    @SerializedName(value = "bg_pics")
    private BgImageTo bgPics;

    @SerializedName(value = "msg_types")
    private List<MsgTypeTo> msgTypes;

    /**
     * 检测脚本的下载路径
     */
    @SerializedName(value = "gc_url")
    private String gcUrl;

    /**
     * 检测脚本的MD5
     */
    @SerializedName(value = "gc_md5")
    private String gcMd5;

    /**
     * 检测脚本的大小
     */
    @SerializedName(value = "gc_file_size")
    private String gcFileSize;

    @SerializedName(value = "download_url")
    private String downloadUrl;

    /**
     * Raw int from is_real_info, returned unchanged by getRealInfo.
     */
    @SerializedName(value = "is_real_info")
    private int realInfo;

    @SerializedName(value = "netCheckUrl")
    private String netCheckUrl;

    /**
     * A single String, not a list; splitting it into several URLs, if needed, is left to callers.
     */
    @SerializedName(value = "reportUrls")
    private String reportUrls;

    /**
     * VIP特权更新时间
     */
    @SerializedName(value = "vipPrivilegeUpdateTime")
    private long vipPrivilegeUpdateTime;

    @SerializedName(value = "so_url")
    private String soUrl;

    @SerializedName(value = "so_md5")
    private String soMd5;

    @SerializedName(value = "simple_config")
    private ReservedServerTO simpleConfig;

    @SerializedName(value = "gameUpdateInfo")
    private UpgradeTO gameUpdateInfo;

    @SerializedName(value = "announcementList")
    private List<MessageTO> announcementList;

    @SerializedName(value = "invalid_imei")
    private String invalidImei;

    public final ReservedServerTO getSimpleConfig() {
        return this.simpleConfig;
    }

    private void setSimpleConfig(ReservedServerTO simpleConfig) {
        this.simpleConfig = simpleConfig;
    }

    public final UpgradeTO getGameUpdateInfo() {
        return this.gameUpdateInfo;
    }

    private void setGameUpdateInfo(UpgradeTO gameUpdateInfo) {
        this.gameUpdateInfo = gameUpdateInfo;
    }

    public final List<MessageTO> getAnnouncementList() {
        return this.announcementList;
    }

    private void setAnnouncementList(List<MessageTO> announcementList) {
        this.announcementList = announcementList;
    }

    /**
     * Gson uses this no-arg constructor and then sets fields by reflection, so any key missing
     * from the JSON leaves its field at the Java default: null for objects and lists, 0 for
     * numbers.
     */
    public InitInfoTO() {
    }

    public final String getSov() {
        return this.sovVersion;
    }

    private void setSov(String sovVersion) {
        this.sovVersion = sovVersion;
    }

    public final int getPkgSigValid() {
        return this.packageSigValid;
    }

    private void setPkgSigValid(int packageSigValid) {
        this.packageSigValid = packageSigValid;
    }

    /**
     * Returns 1 when msg_loop_action was absent, otherwise the value of getFqcyMsg, so a sent
     * value of 1 looks the same to callers as a missing object.
     */
    public final int getMsgLoopActionType() {
        if (msgLoopAction == null)
            return 1;
        else return msgLoopAction.getFqcyMsg();
    }

    /**
     * Uses the same fallback of 1 when the object is absent, otherwise returns getFqcyAnn.
     */
    public final int getMsgLoopActionFlag() {
        if (msgLoopAction == null)
            return 1;
        else return msgLoopAction.getFqcyAnn();
    }

    /**
     * Returns null when msg_loop_action is absent, so callers must null-check before using the
     * URL.
     */
    public final String getMsgLoopActionUrl() {
        return msgLoopAction == null ? null : msgLoopAction.getFqcyUrl();
    }

    /**
     * With no reg_limit object, both the username minimum and maximum fall back to 10. When the
     * object is present its values pass through unchanged, so a key missing inside it yields 0,
     * not 10.
     */
    public final int getRegistUsernameMin() {
        return registLimit == null ? 10 : registLimit.getUsernameMin();
    }

    public final int getRegistUsernameMax() {
        return registLimit == null ? 10 : registLimit.getUsernameMax();
    }

    /**
     * Password fallbacks are 6 for the minimum and 10 for the maximum; for example, a response
     * without reg_limit gives the range 6 to 10.
     */
    public final int getRegistPasswordMin() {
        return registLimit == null ? 6 : registLimit.getPasswordMin();
    }

    public final int getRegistPasswordMax() {
        return registLimit == null ? 10 : registLimit.getPasswordMax();
    }

    /**
     * Converts the flag to 1 or 0. RegistLimitTO.getAllowChinese maps null to false, so unboxing
     * it here can't throw, and a missing object or a missing flag both give 0.
     */
    public final int getRegistAllowChinese() {
        if (registLimit != null && registLimit.getAllowChinese())
            return 1;
        else return 0;
    }

    public final List<AdvTO> getAdvs() {
        return this.advs;
    }

    private void setAdvs(List<AdvTO> advs) {
        this.advs = advs;
    }

    public final List<ThirdLoginTO> getThirdLogins() {
        return this.thirdLogins;
    }

    private void setThirdLogins(List<ThirdLoginTO> thirdLogins) {
        this.thirdLogins = thirdLogins;
    }

    public final List<ThirdRegistTO> getThirdRegists() {
        return this.thirdRegists;
    }

    private void setThirdRegists(List<ThirdRegistTO> thirdRegists) {
        this.thirdRegists = thirdRegists;
    }

    private FqcyTO getMsgLoopAction() {
        return msgLoopAction;
    }

    private void setMsgLoopAction(FqcyTO msgLoopAction) {
        this.msgLoopAction = msgLoopAction;
    }

    private RegistLimitTO getRegistLimit() {
        return registLimit;
    }

    private void setRegistLimit(RegistLimitTO registLimit) {
        this.registLimit = registLimit;
    }

    public final BgImageTo getBgPics() {
        return bgPics;
    }

    private void setBgPics(BgImageTo bgPics) {
        this.bgPics = bgPics;
    }

    public final List<MsgTypeTo> getMsgTypes() {
        return msgTypes;
    }

    private void setMsgTypes(List<MsgTypeTo> msgTypes) {
        this.msgTypes = msgTypes;
    }

    public final String getGcUrl() {
        return gcUrl;
    }

    private void setGcUrl(String gcUrl) {
        this.gcUrl = gcUrl;
    }

    public final String getGcMd5() {
        return gcMd5;
    }

    private void setGcMd5(String gcMd5) {
        this.gcMd5 = gcMd5;
    }

    public final String getGcFileSize() {
        return gcFileSize;
    }

    private void setGcFileSize(String gcFileSize) {
        this.gcFileSize = gcFileSize;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    private void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final int getRealInfo() {
        return realInfo;
    }

    private void setRealInfo(int realInfo) {
        this.realInfo = realInfo;
    }

    /**
     * 0 means no special content such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseTO's fields go first, and the Parcel constructor calls super(in) first, so both
        // sides agree on where this class's fields begin.
        super.writeToParcel(dest, flags);
        // Each write below has a matching read at the same position in InitInfoTO(Parcel). Adding,
        // removing or reordering a field on one side only shifts every later read onto the wrong
        // value.
        dest.writeString(this.sovVersion);
        dest.writeInt(this.packageSigValid);
        // writeParcelable records the object's class, and a null nested object round-trips as null
        // through readParcelable.
        dest.writeParcelable(this.msgLoopAction, flags);
        dest.writeParcelable(this.registLimit, flags);
        // writeTypedList stores a count and then each element without a class name; a null list
        // comes back as null from createTypedArrayList, and an empty list comes back empty.
        dest.writeTypedList(this.advs);
        dest.writeTypedList(this.thirdLogins);
        dest.writeTypedList(this.thirdRegists);
        dest.writeParcelable(this.bgPics, flags);
        dest.writeTypedList(this.msgTypes);
        dest.writeString(this.gcUrl);
        dest.writeString(this.gcMd5);
        dest.writeString(this.gcFileSize);
        dest.writeString(this.downloadUrl);
        dest.writeInt(this.realInfo);
        dest.writeString(this.netCheckUrl);
        dest.writeString(this.reportUrls);
        dest.writeLong(this.vipPrivilegeUpdateTime);
        dest.writeString(this.soUrl);
        dest.writeString(this.soMd5);
        dest.writeParcelable(this.simpleConfig, flags);
        dest.writeParcelable(this.gameUpdateInfo, flags);
        dest.writeTypedList(this.announcementList);
        dest.writeString(this.invalidImei);
    }

    protected InitInfoTO(Parcel in) {
        super(in);
        this.sovVersion = in.readString();
        this.packageSigValid = in.readInt();
        // The nested type's class loader lets readParcelable resolve the recorded class and its
        // CREATOR.
        this.msgLoopAction = in.readParcelable(FqcyTO.class.getClassLoader());
        this.registLimit = in.readParcelable(RegistLimitTO.class.getClassLoader());
        // Each list is rebuilt with its element type's CREATOR, because writeTypedList stored no
        // per-element type.
        this.advs = in.createTypedArrayList(AdvTO.CREATOR);
        this.thirdLogins = in.createTypedArrayList(ThirdLoginTO.CREATOR);
        this.thirdRegists = in.createTypedArrayList(ThirdRegistTO.CREATOR);
        this.bgPics = in.readParcelable(BgImageTo.class.getClassLoader());
        this.msgTypes = in.createTypedArrayList(MsgTypeTo.CREATOR);
        this.gcUrl = in.readString();
        this.gcMd5 = in.readString();
        this.gcFileSize = in.readString();
        this.downloadUrl = in.readString();
        this.realInfo = in.readInt();
        this.netCheckUrl = in.readString();
        this.reportUrls = in.readString();
        this.vipPrivilegeUpdateTime = in.readLong();
        this.soUrl = in.readString();
        this.soMd5 = in.readString();
        this.simpleConfig = in.readParcelable(ReservedServerTO.class.getClassLoader());
        this.gameUpdateInfo = in.readParcelable(UpgradeTO.class.getClassLoader());
        this.announcementList = in.createTypedArrayList(MessageTO.CREATOR);
        this.invalidImei = in.readString();
    }

    /**
     * Android's Parcel looks up this static CREATOR to rebuild the object; createFromParcel
     * delegates to the protected Parcel constructor.
     */
    public static final Creator<InitInfoTO> CREATOR = new Creator<InitInfoTO>() {
        @Override
        public InitInfoTO createFromParcel(Parcel source) {
            return new InitInfoTO(source);
        }

        @Override
        public InitInfoTO[] newArray(int size) {
            return new InitInfoTO[size];
        }
    };

    public final String getNetCheckUrl() {
        return this.netCheckUrl;
    }

    private void setNetCheckUrl(String netCheckUrl) {
        this.netCheckUrl = netCheckUrl;
    }

    public final String getReportUrls() {
        return this.reportUrls;
    }

    private void setReportUrls(String reportUrls) {
        this.reportUrls = reportUrls;
    }

    public final long getVipPrivilegeUpdateTime() {
        return vipPrivilegeUpdateTime;
    }

    private void setVipPrivilegeUpdateTime(long vipPrivilegeUpdateTime) {
        this.vipPrivilegeUpdateTime = vipPrivilegeUpdateTime;
    }

    public final String getSoUrl() {
        return soUrl;
    }

    private void setSoUrl(String soUrl) {
        this.soUrl = soUrl;
    }

    private String getSoMd5() {
        return soMd5;
    }

    private void setSoMd5(String soMd5) {
        this.soMd5 = soMd5;
    }

    public final String getInvalidImei() {
        return invalidImei;
    }

    private void setInvalidImei(String invalidImei) {
        this.invalidImei = invalidImei;
    }
}
