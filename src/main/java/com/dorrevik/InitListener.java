package com.dorrevik;

/**
 * 初始化回调监听
 * {@link #onInitComplete()}
 * 示例：
 * InitListener s = new InitListener(){
 * public void onInitComplete(){}
 * };
 */
public interface InitListener {
    /**
     * 初始化完成后回调
     */
    void onInitComplete();
}
