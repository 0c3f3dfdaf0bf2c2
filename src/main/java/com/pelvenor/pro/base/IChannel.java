package com.pelvenor.pro.base;

import com.pelvenor.pro.PelveNorData;

/**
 * Every channel implements this; DoAnyFunction is the free-form extension call returning a string.
 */
public interface IChannel {
    void InitSDK();//初始化
    void Login();//登录
    void Logout();//退出
    void SwitchAccount();//切换账号
    void ExitGame();//退出游戏
    void ShowToolBar(boolean flag);//是否显示悬浮窗
    void PayItem(PelveNorData param);//支付
    void SubmitGameData(PelveNorData param);//传递游戏数据
    String DoAnyFunction(String function_name, String function_params);//扩展接口
}
