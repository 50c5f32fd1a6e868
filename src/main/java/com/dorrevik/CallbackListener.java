package com.dorrevik;

/**
 * 如果不同业务注册多个Listener，则可以使用CallbackListener接口重载不通过类型多个callback
 * 例如：
 * {@linkplain CallbackListener<String>} s 使用void callback(int status, String message)
 * {@linkplain CallbackListener<LoginInfo>} s 使用void callback(int status, LoginInfo message)
 */
public interface CallbackListener<T> {
    /**
     * Called with a status code and a payload whose type is fixed by T.
     */
    void callback(int status, T message);
}
