/*
 * Compile-time constant tables grouped into nested holder classes: bundled file names and the
 * server-address key, API paths and a token refresh margin, result codes, role-event types,
 * payment types, string keys for key-value messages and config data, and event handler names.
 * Result codes group by hundreds: 100 and -100 for plain success and failure, then 1xx init, 2xx
 * login, 3xx account switch, 4xx exit and 5xx payment. The token margin works out to 10 * 60 = 600
 * seconds. MoleConfig reads several AttName values as lookup keys, so changing one of those
 * strings breaks its lookup.
 */
package com.pelvenor.pro;

/**
 * Holder with no members of its own; callers reach constants by qualified name, e.g.
 * MoleDefine.AttName.CHANNEL_ID or MoleDefine.MoleConst.PROTOCOL_LOGIN.
 */
public class MoleDefine {
    /**
     * 常量定义
     */
    public static final class MoleConst{
        /** 渠道文件默认名字 **/
        static public final String CHANNEL_FILE_NAME = "channel.txt";
        /** 游戏配置文件名字 **/
        static public final String GAME_SETTING_FILE_NAME = "gameSetting.json";
        // 游戏host地址配置
        static public final String GAME_HOST_FILE_NAME = "moleOther.json";

        // host key
        static public final String HOST = "MOLEPRO_SDK_SERVER_URL";

        /** 接口名字 **/
        public static final String PROTOCOL_INIT = "/api/initialize";
        /**
         * Each path begins with a slash and carries no host, so a full address needs a host
         * prepended, such as the one MoleConfig.getHost returns.
         */
        public static final String PROTOCOL_CREATE_ORDER = "/api/order/create";
        public static final String PROTOCOL_LOGIN = "/api/login";
        public static final String PROTOCOL_LOGOUT = "/api/logout";
        /**
         * The token margin declared after this path is a long of 10 * 60 = 600 seconds, kept as
         * seconds rather than milliseconds.
         */
        public static final String PROTOCOL_REFRESH_TOKEN = "/api/refresh_token";



        /**
         * Token 保留时间（秒）
         */
        public static final long SECONDS_RESERVED_TOKEN_NEEDS_REFRESH = 10 * 60;

    }

    /**
     * 返回结果
     */
    public static final class ErrorCode{
        /**
         * 操作返回成功
         */
        public static final int SUCCESS = 100;

        /**
         * 操作返回失败
         */
        public static final int FAILURE = -100;

        /**
         * 初始化错误
         */
        public static final int INIT_FAILURE = 101;

        /**
         * 登陆取消
         */
        public static final int LOGIN_CANCEL = 201;

        /**
         * 登陆失败
         */
        public static final int LOGIN_FAILURE = 202;

        /**
         * 其他错误
         */
        public static final int LOGIN_OTHER = 203;

        /**
         * 切换账号失败
         */
        public static final int SWITCH_FAILURE = 301;

        /**
         * 切换账号取消
         */
        public static final int SWITCH_CANCEL = 302;

        /**
         * 确认退出
         */
        public static final int EXIT_CONFIRM = 401;

        /**
         * 取消退出
         */
        public static final int EXIT_CANCEL = 402;

        /**
         * 游戏自己处理退出
         */
        public static final int EXIT_GAME_OWN = 403;

        /**
         * 充值失败
         */
        public static final int PAY_FAILURE = 501;

        /**
         * 取消充值
         */
        public static final int PAY_CANCEL = 502;

        /**
         * 正在充值中
         */
        public static final int PAY_PAYING = 503;

        /**
         * 渠道不支持回调
         */
        public static final int PAY_NOCALLBACK = 504;

        /**
         * 其他错误
         */
        public static final int PAY_OTHER = 505;

    }

    /**
     * 角色信息 type的取值
     */
    public static final class DataType{
        /**
         * Values run from 1 to 30 with no gaps or repeats, so every event kind has a distinct
         * integer; adding new kinds from 31 upward keeps it that way.
         */
        public static final int ENTER_GAME = 1;
        public static final int CREATE_ROLE = 2;
        public static final int ROLE_LEVEL_UP = 3;
        public static final int EXIT_GAME = 4;
        public static final int COMPLETE_TUTORIAL = 5;
        public static final int CREATE_ORDER = 6;
        public static final int PAY_SUCCESS = 7;
        public static final int VIP_LEVEL_UP = 8;
        public static final int FIRST_CHARGE = 9;
        /**
         * Entries 10 through 26 all carry the REVIEW_ prefix, and 10 to 17 pair each step with a
         * _FINISH or _END form whose value is one higher.
         */
        public static final int REVIEW_GAME_INIT = 10;
        public static final int REVIEW_GAME_INIT_FINISH = 11;
        public static final int REVIEW_SDK_INIT = 12;
        public static final int REVIEW_SDK_INIT_FINISH = 13;
        public static final int REVIEW_SPLASH_START = 14;
        public static final int REVIEW_SPLASH_END = 15;
        public static final int REVIEW_SDK_ENTER = 16;
        public static final int REVIEW_SDK_ENTER_FINISH = 17;
        public static final int REVIEW_CLICK_ENTER_GAME = 18;
        public static final int REVIEW_ENTER_MAIN_HUD = 19;
        public static final int REVIEW_CLICK_EVENT = 20;
        /** 进入某个页面 **/
        public static final int REVIEW_ENTER_PAGE_EVENT = 21;
        public static final int REVIEW_PAY_ITEM = 22;
        /**
         * Values 23 to 25 share the REVIEW_CALL_SDK stem, with _SUCC and _FAIL as consecutive
         * suffixed forms.
         */
        public static final int REVIEW_CALL_SDK = 23;
        public static final int REVIEW_CALL_SDK_SUCC = 24;
        public static final int REVIEW_CALL_SDK_FAIL = 25;
        public static final int REVIEW_EXIT_GAME = 26;
        /**
         * From 27 on, the REVIEW_ prefix is dropped again.
         */
        public static final int PLAYER_CHANGE_NAME = 27;
        public static final int PASS_WORLD_MAP = 28;
        public static final int GUILD_OPERATION = 29;
        public static final int FRIEND_OPERATION = 30;
    }

    /**
     * 充值类型
     */
    public static final class PayType{
        /**
         * Values start at 1, so a default int of 0 matches neither pay type.
         */
        public static final int NATIVE = 1;
        public static final int THIRD = 2;
    }

    /**
     * 消息通的K-V定义
     */
    public static final class AttName{
        /**
         * Values here are strings used as keys, mostly lowercase snake_case that mirrors the
         * constant name, e.g. CHANNEL_ID is "channel_id".
         */
        public static final String USER_ID = "user_id";
        /*渠道名称 **/
        public static final String CHANNEL_NAME = "channel_name";
        /*渠道id **/
        public static final String CHANNEL_ID = "channel_id";
        /*对应渠道的子id **/
        public static final String SUB_CHANNEL_ID = "sub_channel_id";

        public static final String ACCOUNT_TYPE = "account_type";
        public static final String EXTRA_PARAMS = "extra_params";

        /*SDK版本号**/
        public static final String SDK_VERSION = "sdk_version";
        /**
         * Unlike its neighbours, this constant holds a version number rather than a key name.
         */
        public static final String PRO_VERSION = "1.0.0.0";
        public static final String PRO_APP_ID = "app_id";
        public static final String PRO_APP_KEY = "app_key";

        public static final String SDK_TYPE = "sdk_type";
        /**玩家城池ID**/
        public static final String ROLE_ID =  "role_id";
        /*玩家name **/
        public static final String USER_NAME = "user_name";
        /*玩家当前已创建角色所处阶段 **/
        public static final String DATA_TYPE = "data_type";
        /**
         * The key string keeps the constant's own spelling, "orgin_price", so both sides of a
         * message must use exactly that text.
         */
        public static final String ORGIN_PRICE = "orgin_price";
        public static final String PAY_TYPE = "pay_type";
        public static final String ROLE_POWER =  "role_power";
        public static final String SERVER_ID = "server_id";
        /*游戏服务器名称**/
        public static final String  SERVER_NAME = "server_name";
        public static final String ROLE_NAME = "role_name";
        public static final String ROLE_LEVEL =  "role_level";
        /** 角色拥有的游戏Token **/
        public static final String COIN_NUM = "coin_num";
        /** 角色赠送的**/
        public static final String SAVED_BALANCE = "saved_balance";
        /** 联盟名字**/
        public static final String PARTY_NAME = "party_name";
        /**角色创建时间**/
        public static final String ROLE_CREATE_TIME = "role_create_time";
        /**角色 升级时间点**/
        public static final String ROLE_LEVELUP_TIME = "role_levelup_time";
        /**充值单号 **/
        public static final String BILL_NUMBER =  "bill_number";
        /**当前购买的物品**/
        public static final String ITEM_ID = "item_id";
        /** 礼包id**/
        public static final String GIFT_ID = "gift_id";
        /*物品名称,购买的商品名称**/
        public static final String ITEM_NAME = "item_name";
        /*购买的物品数量**/
        public static final String ITEM_COUNT = "item_count";
        /** overdue time of this product **/
        public static final String OVERTIME = "overtime";
        public static final String ITEM_DESC = "item_desc";
        /**
         * This key alone in the table is camelCase, "isVip", so lookups must match that casing
         * exactly.
         */
        public static final String IS_VIP = "isVip";
        public static final String VIP_LEVEL = "vip_level";
        public static final String REAL_PRICE = "real_price";
        /**CP服务端回调的地址**/
        public static final String CP_CALLBACK_URL = "cp_callback_url";
        /**
         * MoleConfig.getItemServerID turns a local item id into a server id by looking the local
         * id itself up in the product config.
         */
        public static final String ITEM_SERVER_ID = "item_server_id";
        public static final String ITEM_LOCAL_ID = "item_local_id";
        /**
         * Same string as the object key and array key that MoleConfig.GetPlugins reads literally
         * from the channel JSON.
         */
        public static final String PLUGINS = "plugins";
        public static final String EVENT_NAME = "event_name";
        public static final String EVENT_MSG = "event_msg";
        /*价格兑换比例**/
        public static final String RATIO =  "ratio";
        public static final String SDK_CONFIG_ID = "sdk_config_id";
        /*游戏自定义参数**/
        public static final String RESERVED_PARAM_1 = "reserved_param_1";
        /*游戏自定义参数**/
        public static final String RESERVED_PARAM_2 = "reserved_param_2";
        /*游戏自定义参数**/
        public static final String RESERVED_PARAM_3 = "reserved_param_3";
        /*语言名称**/
        public static final String LANGUAGE_NAME = "language_name";
        /*访问令牌**/
        public static final String ACCESS_TOKEN = "access_token";


        /****************************************** 返回信息参数KEY ******************************************/
        public static final String RESULT_CODE = "result_code";
        public static final String RESULT_MSG = "result_msg";
        public static final String SESSION_ID = "session_id";
        public static final String LEVEL = "level";
        /** token 过期时间 **/
        public static final String EXPIRES_IN = "expires_in";
        /** token 类型 **/
        public static final String TOKEN_TYPE = "token_type";
        public static final String FILE_SERVER_URL = "file_server_url";
        public static final String DEBUG_MODE = "debug_mode";
        /**
         * MoleConfig.GetCustomSubChannelID does not use this key; it reads "channel_sub_id" under
         * "other" in the channel JSON.
         */
        public static final String CUSTOM_SUB_CHANNEL_ID = "custom_sub_channel_id";
        /**
         * MoleConfig.init reads this flag with GetBool on the platform data and loads the product
         * config only when it is true.
         */
        public static final String HAS_PRODUCT_CONFIG = "has_product_config";

        public static final String TYPE = "type";
        public static final String GOODS_NUM = "goods_num";
        /**
         * The constant name and its key differ: the string actually used is just "mode".
         */
        public static final String MOLE_OLD_MODE = "mode";
    }

    /**
     * Values are PascalCase names ending in Handler, unlike the snake_case keys in AttName, so the
     * two tables cannot be swapped.
     */
    public static final class EventHandler{
        public static final String MSG_LOGIN = "LoginHandler";
        public static final String MSG_PAYRESULT = "PayHandler";
        public static final String MSG_LOGOUT = "LogoutHandler";
        public static final String MSG_INITFINISH = "InitHandler";
        public static final String MSG_EXIT_GAME = "ExitHandler";
        public static final String MSG_RELOGIN ="ReloginHandler";
        public static final String MSG_PLUGINS ="PluginsHandler";
        public static final String MSG_EXTRA_EVENT = "ExtraEventHandler";

    }
}
