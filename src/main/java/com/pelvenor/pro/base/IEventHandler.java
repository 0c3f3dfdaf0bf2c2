package com.pelvenor.pro.base;

import com.pelvenor.pro.PelveNorData;

/**
 * 事件处理接口类，当调用MoleSDK.inst().sendEvent时会触发此接口的回调
 */
public interface IEventHandler {

    /**
     *
     * @param eventName 事件名称，如调用MoleSDK.inst().sendEvent("LoginHandler",param)则eventName参数值就为“LoginHandler”
     * @param param 事件参数
     */
    public abstract void onResult(String eventName, PelveNorData param);
}
