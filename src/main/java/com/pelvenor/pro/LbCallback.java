package com.pelvenor.pro;

/**
 * 渠道核心 SDK 的结果回调
 */
public interface LbCallback {
    void onSuccess(String result);

    void onFail(int code, String msg);
}
