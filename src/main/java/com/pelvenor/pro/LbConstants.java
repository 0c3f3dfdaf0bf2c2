/*
 * Holds the string constants of the package: two fully qualified class names, method-name strings,
 * keys and type values for submitting role data, and the keys under which LbPayInfo writes its
 * payment fields. Constants with no modifier are package-private, so only classes in
 * com.pelvenor.pro can read them. The SUBMIT_ constants are public.
 */
package com.pelvenor.pro;

public class LbConstants {

    /**
     * These class names are kept as plain strings, so nothing here loads or checks those classes,
     * and a typo only shows up where the strings are used.
     */
    static final String MAGO_CORE_CLASS_NAME = "com.air.game.engine.AirSDKImpl";
    static final String MAGO_APP_CLASS_NAME = "com.air.game.engine.AirAppImpl";

    /**
     * These are method names as strings, not references, so the compiler cannot check them.
     * Renaming a constant is harmless, but editing its value changes the name it stands for.
     */
    static final String MAGO_APP_CREATE = "airAppOnCreate";
    static final String MAGO_APP_ATTACH = "airAppOnAttach";

    /**
     * There is one string per activity lifecycle step, in the usual create-to-destroy order,
     * except that restart comes after stop.
     */
    static final String MAGO_ON_CREATE = "airOnCreate";
    static final String MAGO_ON_START = "airOnStart";
    static final String MAGO_ON_RESUME = "airOnResume";
    static final String MAGO_ON_PAUSE = "airOnPause";
    static final String MAGO_ON_STOP = "airOnStop";
    static final String MAGO_ON_RESTART = "airOnRestart";
    static final String MAGO_ON_DESTROY = "airOnDestroy";

    static final String MAGO_GET_CONFIG = "airGetConfig";

    static final String MAGO_NEW_INTENT = "airOnNewIntent";
    static final String MAGO_ON_RESULT = "airOnResult";
    static final String MAGO_CONFIG_CHANGE = "airOnConfigChange";

    static final String MAGO_BIND_ACCOUNT = "airBindAccount";
    static final String MAGO_INIT = "airInit";
    static final String MAGO_LOGIN = "airLogin";
    static final String MAGO_LOGOUT = "airLogout";
    static final String MAGO_SWITCH_ACCOUNT = "airSwitchAccount";
    static final String MAGO_PERMISSION_RESULT = "airOnPermissionResult";
    static final String MAGO_PAY = "airPay";
    static final String MAGO_EXIT = "airExit";
    static final String MAGO_SUBMIT_INFO = "airSubmitInfo";
    static final String MAGO_REPORT_AD = "airReportAd";

    /**
     * This is the public key for the kind of submission. The four values below are the kinds
     * listed for it, but they are plain strings, so nothing stops other values from being used.
     */
    public static final String SUBMIT_TYPE = "submitType";                   //提交的类型

    public static final String SUBMIT_TYPE_CREATE = "roleCreate";            //提交创建角色
    public static final String SUBMIT_TYPE_ENTER = "roleEnter";              //提交进入游戏
    public static final String SUBMIT_TYPE_UPDATE = "roleUpdate";            //提交角色更新
    public static final String SUBMIT_TYPE_UPGRADE = "roleUpgrade";          //提交角色升级

    /**
     * These are the public keys for role fields in a submission. Their strings carry no prefix,
     * unlike the PAY_ keys below.
     */
    public static final String SUBMIT_ROLE_NAME = "roleName";                 //提交角色名字
    public static final String SUBMIT_LAST_ROLE_NAME = "lastRoleName";        //提交角色上次的名字
    public static final String SUBMIT_ROLE_ID = "roleId";                   //提交角色ID
    public static final String SUBMIT_ROLE_LEVEL = "roleLevel";               //提交角色等级
    public static final String SUBMIT_VIP = "vip";                          //提交角色VIP等级
    public static final String SUBMIT_BALANCE = "balance";                      //提交角色Balance
    public static final String SUBMIT_PARTY_NAME = "partyName";               //提交角色所属帮派名
    public static final String SUBMIT_SERVER_NAME = "serverName";             //提交角色所属服务器名
    public static final String SUBMIT_SERVER_ID = "serverId";               //提交角色所属服务器ID
    public static final String SUBMIT_EXT = "ext";                          //提交角色额外信息
    public static final String SUBMIT_CREATE_TIME = "createTime";             //提交角色创建时间

    /**
     * SUBMIT_UP_TIME is the last public submission key; from here on the constants are
     * package-private.
     */
    public static final String SUBMIT_UP_TIME = "upTime";                 //提交角色升级时间
    /**
     * LbPayInfo.toHash and LbPayInfo.toString both use these keys, so changing a value renames the
     * entry in both the map and the JSON. Each key must stay distinct, or one field would
     * overwrite another.
     */
    static final String PAY_ORDER_ID = "airOrderId";                      //SDK订单号
    static final String PAY_GOODS_ID = "airGoodsId";                      //商品ID
    static final String PAY_MONEY = "airMoney";                          //带的金额
    static final String PAY_ORDER_NAME = "airOrderName";                 //订单名字
    static final String PAY_EXT = "airExt";                             //额外的字段。
    static final String PAY_ROLE_ID = "airRoleId";                       //角色id
    static final String PAY_ROLE_NAME = "airRoleName";                    //角色名
    static final String PAY_ROLE_LEVEL = "airRoleLevel";                   //角色等级
    static final String PAY_SERVER_ID = "airServerId";                    //区服id
    static final String PAY_SERVER_NAME = "airServerName";                 //区服名
}
