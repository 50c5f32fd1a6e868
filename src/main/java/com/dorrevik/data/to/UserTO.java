/*
 * Holds a user's profile and session data from the server: account names and ids, the access token
 * and its lifetime, membership, level and balance values, menu and anti-addiction settings,
 * verification data and several nested objects. Gson maps JSON keys to fields through
 * @SerializedName. localAccount, autoLogin, cacheId and state carry no such name and are set
 * through their public setters. The whole object, including its BaseTO part, crosses component
 * boundaries as a Parcelable whose field order is fixed by writeToParcel and mirrored by the
 * Parcel constructor.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserTO extends BaseTO {

	@SerializedName("username")
	private String username;
	@SerializedName("phone")
	private String phone;
	/**
	 * Has no JSON key of its own; it is set through setLocalAccount and is still carried in the
	 * Parcel, as the third string after username and phone.
	 */
	private String localAccount;
	@SerializedName("security_num")
	private String securityNum;
	@SerializedName("avatar")
	private String avatar;
	@SerializedName("mid")
	private long mid;
	@SerializedName("umid")
	private String umid;
	@SerializedName("access_token")
	private String accessToken;
	@SerializedName("expires_in")
	private long expiresIn;
	@SerializedName("emi")
	private String emi;
	@SerializedName("vip")
	private int vip;
	@SerializedName("grade")
	private int grade;
	@SerializedName("score_code")
	private int scoreCode;
	@SerializedName("integral")
	private String integral;
	@SerializedName("wealth")
	private String wealth;
	/**
	 * Parceled with writeTypedList and rebuilt through FloatMenuItemTO.CREATOR, so a null list
	 * comes back null and an empty list comes back empty.
	 */
	@SerializedName("menus")
	private List<FloatMenuItemTO> menus;
	@SerializedName("drogue")
	private DrogueTO drogue;
	@SerializedName("close_test")
	private CloseTestTO closeTest;
	@SerializedName("flow_path")
	private String flowPath;
	@SerializedName("password")
	private String password;
	@SerializedName("gender")
	private String gender;
	@SerializedName("nickname")
	private String nickname;
	@SerializedName("check_token_url")
	private String checkTokenUrl;

	/**
	 * No JSON key; in a Parcel it is stored as a single byte, 1 for true and 0 for false.
	 */
	private boolean autoLogin;
	/**
	 * A fresh object reports -1 until setCacheId is called, and the Parcel carries whatever value
	 * is held, including -1.
	 */
	private long cacheId = -1;
	@SerializedName("pwd_remind_limit")
	private int pwdRemindLimit;
	@SerializedName("security_remind_limit")
	private int securityRemindLimit;
	/**
	 * Parceled like menus, through writeTypedList and QQGroup.CREATOR, so null and empty lists
	 * keep their difference.
	 */
	@SerializedName("qq_groups")
	private List<QQGroup> qqGroups;
	@SerializedName("is_channel_user")
	private int channelUser;
	@SerializedName("verify_type")
	private int verifyType;

	@SerializedName("gt_verify")
	private GtVerifyTO gtVerify;

	@SerializedName("ac_index")
	private String acIndex;

	@SerializedName("netgame_id")
	private long netgameId;

	@SerializedName("drogue_menus")
	private List<DrogueMenuTo> drogueMenus;// 防沉迷菜单

	/**
	 * Returns the held list itself, not a copy, so changes made through it by a caller are seen by
	 * this object.
	 */
	public final List<DrogueMenuTo> getDrogueMenus() {
		return drogueMenus;
	}

	private void setDrogueMenus(List<DrogueMenuTo> drogueMenus) {
		this.drogueMenus = drogueMenus;
	}

	/**
	 * Both accessors are private, so the value enters only through Gson or the Parcel, where it is
	 * written right after drogueMenus.
	 */
	@SerializedName("channel_vip")
	private int channelVip;

	private int getChannelVip() {
		return channelVip;
	}

	private void setChannelVip(int channelVip) {
		this.channelVip = channelVip;
	}

	/**
	 * 用户帐号
	 */
	public final String getUsername() {
		return username;
	}

	/**
	 * 用户帐号
	 */
	public final void setUsername(String username) {
		this.username = username;
	}

	/**
	 * 用户手机号
	 */
	public final String getPhone() {
		return phone;
	}

	/**
	 * 用户手机号
	 */
	private void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * 本地用户帐号
	 */
	public final String getLocalAccount() {
		return localAccount;
	}

	/**
	 * 本地用户帐号
	 */
	public final void setLocalAccount(String localAccount) {
		this.localAccount = localAccount;
	}

	/**
	 * 用户安全号码
	 */
	public final String getSecurityNum() {
		return securityNum;
	}

	/**
	 * 用户安全号码
	 */
	private void setSecurityNum(String securityNum) {
		this.securityNum = securityNum;
	}

	/**
	 * 头像地址
	 */
	public final String getAvatar() {
		return avatar;
	}

	/**
	 * 头像地址
	 */
	public final void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * 用户ID
	 */
	public final long getMid() {
		return mid;
	}

	/**
	 * 用户ID
	 */
	public final void setMid(long mid) {
		this.mid = mid;
	}

	public final String getUmid() {
		return umid;
	}

	private void setUmid(String umid) {
		this.umid = umid;
	}

	/**
	 * Token作为用户登录的凭证
	 */
	public final String getAccessToken() {
		return accessToken;
	}

	/**
	 * Token作为用户登录的凭证
	 */
	public final void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * Token有效时间
	 */
	private long getExpiresIn() {
		return expiresIn;
	}

	/**
	 * Token有效时间
	 */
	private void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}

	/**
	 * 会员
	 */
	public final int getVip() {
		return vip;
	}

	/**
	 * 会员
	 */
	private void setVip(int vip) {
		this.vip = vip;
	}

	/**
	 * 等级
	 */
	public final int getGrade() {
		return grade;
	}

	/**
	 * 等级
	 */
	private void setGrade(int grade) {
		this.grade = grade;
	}

	/**
	 * 成长值
	 */
	public final int getScoreCode() {
		return scoreCode;
	}

	/**
	 * 成长值
	 */
	private void setScoreCode(int scoreCode) {
		this.scoreCode = scoreCode;
	}

	/**
	 * 积分余额
	 */
	public final String getIntegral() {
		return integral;
	}

	/**
	 * 积分余额
	 */
	private void setIntegral(String integral) {
		this.integral = integral;
	}

	/**
	 * 财富余额
	 */
	public final String getWealth() {
		return wealth;
	}

	/**
	 * 财富余额
	 */
	private void setWealth(String wealth) {
		this.wealth = wealth;
	}

	/**
	 * 菜单列表
	 */
	public final List<FloatMenuItemTO> getMenus() {
		return menus;
	}

	/**
	 * 菜单列表
	 */
	private void setMenus(List<FloatMenuItemTO> menus) {
		this.menus = menus;
	}

	/**
	 * 防沉迷
	 */
	public final DrogueTO getDrogue() {
		return drogue;
	}

	/**
	 * 防沉迷
	 */
	private void setDrogue(DrogueTO drogue) {
		this.drogue = drogue;
	}

	/**
	 * 封测
	 */
	public final CloseTestTO getCloseTest() {
		return closeTest;
	}

	/**
	 * 封测
	 */
	private void setCloseTest(CloseTestTO closeTest) {
		this.closeTest = closeTest;
	}

	/**
	 * 是否自动登录
	 */
	public final boolean isAutoLogin() {
		return autoLogin;
	}

	/**
	 * 是否自动登录
	 */
	public final void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public final long getCacheId() {
		return cacheId;
	}

	public final void setCacheId(long cacheId) {
		this.cacheId = cacheId;
	}

	public final String getNickname() {
		return nickname;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * 设备识别码
	 */
	public final String getEmi() {
		return emi;
	}

	/**
	 * 设备识别码
	 */
	public final void setEmi(String emi) {
		this.emi = emi;
	}

	/**
	 * SDK流程
	 */
	public final String getFlowPath() {
		return flowPath;
	}

	/**
	 * SDK流程
	 */
	private void setFlowPath(String flowPath) {
		this.flowPath = flowPath;
	}

	/**
	 * 密码
	 */
	public final String getPassword() {
		return password;
	}

	/**
	 * 密码
	 */
	public final void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 性别
	 */
	public final String getGender() {
		return gender;
	}

	/**
	 * 性别
	 */
	private void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * 用于校验登录是否有效的地址。
	 */
	public final String getCheckTokenUrl() {
		return checkTokenUrl;
	}

	/**
	 * 用于校验登录是否有效的地址。
	 */
	private void setCheckTokenUrl(String checkTokenUrl) {
		this.checkTokenUrl = checkTokenUrl;
	}

	/**
	 * 修改密码备忘值。
	 */
	public final int getPwdRemindLimit() {
		return pwdRemindLimit;
	}

	/**
	 * 修改密码备忘值。
	 */
	private void setPwdRemindLimit(int pwdRemindLimit) {
		this.pwdRemindLimit = pwdRemindLimit;
	}

	/**
	 * 修改安全号码备忘值。
	 */
	public final int getSecurityRemindLimit() {
		return securityRemindLimit;
	}

	/**
	 * 修改安全号码备忘值。
	 */
	private void setSecurityRemindLimit(int securityRemindLimit) {
		this.securityRemindLimit = securityRemindLimit;
	}

	/**
	 * qq交流群
	 */
	public final List<QQGroup> getQqGroups() {
		return qqGroups;
	}

	/**
	 * qq交流群
	 */
	private void setQqGroups(List<QQGroup> qqGroups) {
		this.qqGroups = qqGroups;
	}

	/**
	 * 是否为渠道用户
	 */
	public final int getChannelUser() {
		return channelUser;
	}

	/**
	 * 是否为渠道用户
	 */
	private void setChannelUser(int channelUser) {
		this.channelUser = channelUser;
	}

	/**
	 * 验证类型
	 */
	public final int getVerifyType() {
		return verifyType;
	}

	/**
	 * 验证类型
	 */
	private void setVerifyType(int verifyType) {
		this.verifyType = verifyType;
	}

	/**
	 * 极验证
	 */
	public final GtVerifyTO getGtVerify() {
		return gtVerify;
	}

	/**
	 * 极验证
	 */
	private void setGtVerify(GtVerifyTO gt_verify) {
		gtVerify = gt_verify;
	}

	/**
	 * 悬浮球行为识别码
	 */
	public final String getAcIndex() {
		return acIndex;
	}

	/**
	 * 悬浮球行为识别码
	 */
	private void setAcIndex(String ac_index) {
		acIndex = ac_index;
	}

	/**
	 * 网游id
	 */
	public final long getNetgameId() {
		return netgameId;
	}

	/**
	 * 网游id
	 */
	private void setNetgameId(long netgameId) {
		this.netgameId = netgameId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent's fields go first. Each write below has a matching read at the same position
		// in the Parcel constructor, so adding or reordering a field means changing both places,
		// or reads shift and types mismatch.
		super.writeToParcel(dest, flags);
		dest.writeString(this.username);
		dest.writeString(this.phone);
		dest.writeString(this.localAccount);
		dest.writeString(this.securityNum);
		dest.writeString(this.avatar);
		// mid, expiresIn, cacheId and netgameId are longs and must be read with readLong; mixing
		// int and long calls here would misalign everything after them.
		dest.writeLong(this.mid);
		dest.writeString(this.umid);
		dest.writeString(this.accessToken);
		dest.writeLong(this.expiresIn);
		dest.writeString(this.emi);
		dest.writeInt(this.vip);
		dest.writeInt(this.grade);
		dest.writeInt(this.scoreCode);
		dest.writeString(this.integral);
		dest.writeString(this.wealth);
		dest.writeTypedList(this.menus);
		// writeParcelable records the class name before the object's data; a null drogue,
		// closeTest or gtVerify is written as null and read back as null.
		dest.writeParcelable(this.drogue, flags);
		dest.writeParcelable(this.closeTest, flags);
		dest.writeString(this.flowPath);
		dest.writeString(this.password);
		dest.writeString(this.gender);
		dest.writeString(this.nickname);
		dest.writeString(this.checkTokenUrl);
		dest.writeByte(this.autoLogin ? (byte) 1 : (byte) 0);
		dest.writeLong(this.cacheId);
		dest.writeInt(this.pwdRemindLimit);
		dest.writeInt(this.securityRemindLimit);
		dest.writeTypedList(this.qqGroups);
		dest.writeInt(this.channelUser);
		dest.writeInt(this.verifyType);
		dest.writeParcelable(gtVerify, flags);
		dest.writeString(this.acIndex);
		dest.writeLong(this.netgameId);
		dest.writeTypedList(this.drogueMenus);
		// channelVip, emi2 and state are appended after drogueMenus, so they are also the last
		// three reads in the constructor.
		dest.writeInt(channelVip);
		dest.writeString(emi2);
		dest.writeInt(this.state);
	}

	public UserTO() {
	}

	protected UserTO(Parcel in) {
		// super(in) must run first because the parent's fields sit at the front of the Parcel.
		super(in);
		this.username = in.readString();
		this.phone = in.readString();
		this.localAccount = in.readString();
		this.securityNum = in.readString();
		this.avatar = in.readString();
		this.mid = in.readLong();
		this.umid = in.readString();
		this.accessToken = in.readString();
		this.expiresIn = in.readLong();
		this.emi = in.readString();
		this.vip = in.readInt();
		this.grade = in.readInt();
		this.scoreCode = in.readInt();
		this.integral = in.readString();
		this.wealth = in.readString();
		// createTypedArrayList builds each element with the given CREATOR and returns null when
		// null was written, matching writeTypedList.
		this.menus = in.createTypedArrayList(FloatMenuItemTO.CREATOR);
		// Each nested object's own class loader is passed so the framework can resolve the class
		// name stored in the Parcel.
		this.drogue = in.readParcelable(DrogueTO.class.getClassLoader());
		this.closeTest = in.readParcelable(CloseTestTO.class.getClassLoader());
		this.flowPath = in.readString();
		this.password = in.readString();
		this.gender = in.readString();
		this.nickname = in.readString();
		this.checkTokenUrl = in.readString();
		// Any nonzero byte reads as true, matching the 1 or 0 written for autoLogin.
		this.autoLogin = in.readByte() != 0;
		this.cacheId = in.readLong();
		this.pwdRemindLimit = in.readInt();
		this.securityRemindLimit = in.readInt();
		this.qqGroups = in.createTypedArrayList(QQGroup.CREATOR);
		this.channelUser = in.readInt();
		this.verifyType = in.readInt();
		this.gtVerify = in.readParcelable(GtVerifyTO.class.getClassLoader());
		this.acIndex = in.readString();
		this.netgameId = in.readLong();
		this.drogueMenus = in.createTypedArrayList(DrogueMenuTo.CREATOR);
		this.channelVip = in.readInt();
		// These last reads must stay last, because writeToParcel emits channelVip, emi2 and state
		// after every other field.
		this.emi2 = in.readString();
		this.state = in.readInt();
	}

	/**
	 * Filled from its own emi2 key, separate from emi, and Parceled even though it is declared
	 * after the constructors.
	 */
	@SerializedName("emi2")
	private String emi2;
	/**
	 * No JSON key; set through setState and carried as the final int in the Parcel.
	 */
	private int state;
	
	public final String getEmi2() {
		return emi2;
	}

	public final void setEmi2(String emi2) {
		this.emi2 = emi2;
	}
	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		this.state = state;
	}

	/** 本地用户表的字段（LAST_LOGIN_TIME、IS_FAST、ENCRYPTED_STR_V4），不写入Parcel */
	private long lastLoginTime;
	/**
	 * After a Parcel round trip, lastLoginTime, fast and encryptedStr come back as 0, false and
	 * null, so they must be set again on the rebuilt object if needed.
	 */
	private boolean fast;
	private String encryptedStr;

	/** 最后登录时间 */
	public final long getLastLoginTime() {
		return lastLoginTime;
	}

	public final void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	/** 是否快速注册的帐号 */
	public final boolean isFast() {
		return fast;
	}

	public final void setFast(boolean fast) {
		this.fast = fast;
	}

	/** 加密保存的登录串 */
	public final String getEncryptedStr() {
		return encryptedStr;
	}

	/**
	 * Android uses this to rebuild a UserTO from a Parcel through the protected constructor and to
	 * allocate typed arrays of the requested size.
	 */
	public static final Parcelable.Creator<UserTO> CREATOR = new Parcelable.Creator<UserTO>() {
		public UserTO createFromParcel(Parcel source) {
			return new UserTO(source);
		}

		public UserTO[] newArray(int size) {
			return new UserTO[size];
		}
	};

}
