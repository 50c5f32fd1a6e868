/*
 * Read-only holder for login data, built in one of two ways: with only a message, leaving every
 * user field null, or with the five user fields, leaving the message null; the class has no
 * setters, and toString prints all six fields.
 */
package com.dorrevik;

public class LoginInfo {
    private String msg;
    /**
     * 用户ID
     */
    private String umid;
    /**
     * 用户名
     */
    private String userName;
    /**
     * 昵称
     */
    private String nickName;
    /**
     * 校验码
     */
    private String token;

    /**
     * 校验token接口
     */
    private String checkTokenUrl;

    /**
     * Message-only form: umid, userName, nickName, token and checkTokenUrl stay null.
     */
    public LoginInfo(String msg) {
        this.msg = msg;
    }

    /**
     * msg stays null here, so getMsg returns null for objects built this way.
     */
    public LoginInfo(String umid, String userName, String nickName, String token, String checkTokenUrl) {
        this.umid = umid;
        this.userName = userName;
        this.nickName = nickName;
        this.token = token;
        this.checkTokenUrl = checkTokenUrl;
    }

    public String getMsg() {
        return msg;
    }

    public String getUmid() {
        return umid;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getToken() {
        return token;
    }

    public String getCheckTokenUrl() {
        return checkTokenUrl;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside quotes, for example msg='null'.
        return "LoginInfo{" +
                "msg='" + msg + '\'' +
                ", umid='" + umid + '\'' +
                ", userName='" + userName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", token='" + token + '\'' +
                ", checkTokenUrl='" + checkTokenUrl + '\'' +
                '}';
    }
}
