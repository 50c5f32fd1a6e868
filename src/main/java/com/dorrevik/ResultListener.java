package com.dorrevik;

/**
 * 提交游戏角色数据的结果监听
 */
public interface ResultListener {
    /**
     * Called once per submission: "true" on success, "code:...;desc:..." for a server refusal, or a
     * "desc:..." / not-logged-in text when nothing was sent or the network failed.
     */
    void onResult(String result);
}
