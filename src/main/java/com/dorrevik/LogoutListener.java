package com.dorrevik;

/**
 * Implementations handle both outcomes; a failure comes with its reason in errorMsg.
 */
public interface LogoutListener {
    /**
     * 退出成功
     */
    void onLogoutSuccess();

    /**
     * 退出失败
     *
     * @param errorMsg 失败原因
     */
    void onLogoutError(String errorMsg);
}
