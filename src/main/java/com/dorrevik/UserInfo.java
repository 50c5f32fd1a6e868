/*
 * Carries the result of a user-information lookup to the game. It holds either a single failure
 * message or a set of account details. The constructor that was used decides which fields are
 * filled, and the rest stay null, so a caller tells the two forms apart by checking getMsg() or
 * getUmid() for null. There are no setters, so the content cannot change once the object is built.
 */
package com.dorrevik;

/**
 * 用户信息，{@link Dorrevik#getInfo} 的回调内容。Holds either a bare message (failure) or the
 * user's details (success), never both; fields the chosen constructor skips stay null.
 */
public class UserInfo {
    /**
     * Set only by the message-only constructor, and null whenever the details are present.
     */
    private String msg;
    /**
     * 用户ID，没有umid时为mid
     */
    private String umid;
    /**
     * 用户名
     */
    private String username;
    /**
     * 手机号
     */
    private String phone;
    /**
     * 安全码
     */
    private String securityNum;
    /**
     * 性别
     */
    private String gender;
    /**
     * VIP等级
     */
    private String vip;
    /**
     * 头像地址
     */
    private String avatar;

    /**
     * Message-only form, used when the information could not be fetched.
     */
    public UserInfo(String msg) {
        this.msg = msg;
    }

    /**
     * Details form: msg remains null.
     */
    public UserInfo(String umidOrMid, String username, String phone, String securityNum, String gender,
            String vip, String avatar) {
        // The first argument goes into umid whichever id the caller passes, so getUmid() may
        // return a mid.
        this.umid = umidOrMid;
        this.username = username;
        this.phone = phone;
        this.securityNum = securityNum;
        this.gender = gender;
        this.vip = vip;
        this.avatar = avatar;
    }

    public String getMsg() {
        return msg;
    }

    public String getUmid() {
        return umid;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public String getSecurityNum() {
        return securityNum;
    }

    public String getGender() {
        return gender;
    }

    public String getVip() {
        return vip;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public String toString() {
        // Null fields print as the text null.
        return "UserInfo{" +
                "msg='" + msg + '\'' +
                ", umid='" + umid + '\'' +
                ", username='" + username + '\'' +
                ", phone='" + phone + '\'' +
                ", securityNum='" + securityNum + '\'' +
                ", gender='" + gender + '\'' +
                ", vip='" + vip + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
