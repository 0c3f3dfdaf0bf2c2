/*
 * Connects a game to a backend at _Host for one sales channel. Subclasses supply the channel SDK
 * calls from IChannel and ILifeCycle, while this class signs and posts the initialize, login,
 * token refresh and order requests. setPlatform must run before any server request, because every
 * request reads app_id and app_key from platform; a mode of "1" switches to a standalone path that
 * skips the server. A successful login fills loginCache, and CreateOrder then refreshes the token
 * if needed, creates a server order, rewrites bill_number and cp_callback_url, and hands the item
 * to PayItem. Results reach the game as events sent through PelveNor.inst().sendEvent under names
 * such as LoginHandler, PayHandler and InitHandler.
 */
package com.pelvenor.pro.channel;

import android.util.Base64;
import android.util.Log;

import com.pelvenor.pro.MoleConfig;
import com.pelvenor.pro.MoleDefine;
import com.pelvenor.pro.MoleLog;
import com.pelvenor.pro.PelveNor;
import com.pelvenor.pro.PelveNorData;
import com.pelvenor.pro.base.IChannel;
import com.pelvenor.pro.base.ILifeCycle;
import com.pelvenor.pro.utils.HttpTask;
import com.pelvenor.pro.utils.HttpUtil;
import com.pelvenor.pro.utils.MoleUtil;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Left abstract: the IChannel and ILifeCycle methods, including PayItem, where every payment path
 * here ends, come from subclasses.
 */
public abstract class ChannelApi implements ILifeCycle, IChannel {
    /**
     * Set only by setPlatform when mode is "1". Nothing here sets it back to false, so once true
     * it stays true for this instance.
     */
    private boolean isOldMode =false;

    /**
     * For a non-null listener, exactly one of these fires per CheckRefreshToken call.
     * onRefreshSucceeded fires synchronously when no refresh is needed.
     */
    private interface OnRefreshTokenListener {
        void onRefreshFailed();

        void onRefreshSucceeded();
    }

    /**
     * Base URL. Endpoint paths such as /api/login are appended to it by plain string
     * concatenation.
     */
    protected String _Host;
    /**
     * Channel config that requests read for app_id, app_key and channel_id. It must be set through
     * setPlatform before InitPelveNor, CheckLogin or CreateOrder run in server mode, or their
     * GetData calls hit a null reference.
     */
    protected PelveNorData platform = null;
    /**
     * Holds access_token, token_type and overtime (expiry in epoch seconds) from the last
     * successful login or refresh. Null means not logged in; failed logins and failed refreshes
     * reset it to null.
     */
    private PelveNorData loginCache = null;

    public PelveNorData getLoginCache() {
        return loginCache;
    }

    public void setHost(String host) {
        this._Host = host;
    }

    /**
     * The config is stored first, so platform is set even when reading mode throws; the exception
     * is only logged and the mode stays as it was.
     */
    public void setPlatform(final PelveNorData data) {
        platform = data;
        try {
            //1 单机模式
            if ( data.GetData("mode").equals("1")){
                isOldMode = true;
            }

        } catch (Exception e) {
            MoleLog.i("渠道数据解析失败");
            e.printStackTrace();
        }

    }

    /**
     * Decides whether the cached token can be used for an order. With no login it fails at once,
     * and when the expiry is still far off it succeeds at once. Only otherwise does it ask the
     * server for a new token.
     */
    private void CheckRefreshToken(final OnRefreshTokenListener listener) {
        if (listener == null) {
            MoleLog.e("OnRefreshTokenListener can not be null ");
            return;
        }
        if (loginCache == null) {
            MoleLog.e("pelvenor_pro has not login yet,can not pay");
            listener.onRefreshFailed();
            return;
        }
        if(!IsNecessaryRefreshToken()){
            //不是必要刷新，假装刷新成功
            listener.onRefreshSucceeded();
            return;
        }
        // The refresh request signs app_id with app_key. It sends the current access token as the
        // token query parameter and token_type plus the token as the authorization value.
        HttpTask.run(new HttpTask.TaskListener() {
            public Object onRunning() {
                String appid = platform.GetData("app_id");
                String signature = MoleUtil.HmacSHA256(appid, platform.GetData("app_key"));
                Map<String, String> params = new HashMap<String, String>();
                {
                    params.put("app_id", appid);
                    params.put("signature", signature);
                }

                Map<String, String> queryParams = new HashMap<String, String>();
                {
                    queryParams.put("token", loginCache.GetData("access_token"));
                }

                String authorization = MakeUpTokenWithType();

                return HttpUtil.post(_Host + "/api/refresh_token", params, queryParams, authorization);
            }

            public void onResult(Object result) {
                boolean succeeded = false;
                try {
                    HttpUtil.HttpRet r = (HttpUtil.HttpRet) result;
                    MoleLog.i("onResult" + (r.code == HttpURLConnection.HTTP_OK ? r.message : "null"));
                    if (r.code == HttpURLConnection.HTTP_OK) {
                        // A 200 reply counts as success even when SetLoginCache cannot parse it,
                        // because that method swallows JSON errors; the old cache then stays in
                        // place.
                        succeeded = true;
                        SetLoginCache(r.message);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MoleLog.e(e.toString());
                }
                if (succeeded) {
                    if (listener != null)
                        listener.onRefreshSucceeded();
                } else {
                    // Any non-200 status or exception drops the login, so later CreateOrder calls
                    // stop at the not-logged-in check until the game logs in again.
                    loginCache = null;
                    if (listener != null)
                        listener.onRefreshFailed();
                }
            }
        });
    }

    /**
     * Standalone mode only logs and returns. Server mode posts the initialize request and reports
     * to the game only on failure.
     */
    public void InitPelveNor() {

        Log.i("MOLEPRO","初始化聚合SDK=>{模式:"+(isOldMode?"单机模式":"聚合模式")+",请求地址:"+_Host+"}");

        if(isOldMode){
            return;
        }

        HttpTask.run(new HttpTask.TaskListener() {
            public Object onRunning() {
                String appid = platform.GetData("app_id");
                String app_key = platform.GetData("app_key");
                String version = MoleDefine.AttName.PRO_VERSION;
                // The signature covers app_id and version joined by '&': app id A with version V
                // signs "A&V" with app_key.
                String signature = MoleUtil.HmacSHA256(appid + "&" + version, app_key);
                Map<String, String> params = new HashMap<String, String>();
                {
                    params.put("app_id", appid);
                    params.put("version", version);
                    params.put("signature", signature);
                }

                Log.i("MOLEPRO","聚合初始化请求数据=>{app_id:"+appid+",version:"+version+",signature"+signature+"}");
                return HttpUtil.post(_Host + "/api/initialize", params);
            }

            public void onResult(Object result) {
                try {
                    HttpUtil.HttpRet r = (HttpUtil.HttpRet) result;
                    MoleLog.i("onResult" + (r.code == HttpURLConnection.HTTP_OK ? r.message : "null"));
                    Log.e("MOLEPRO","聚合初始化请求结果=>{code:"+r.code+",msg:"+r.message+"}");

                    // Success is silent. Only a non-200 status or a failure to read the result
                    // produces an InitHandler event carrying INIT_FAILURE.
                    if (r.code == HttpURLConnection.HTTP_OK) {
                        return;
                    }
                } catch (Exception e) {
                    Log.e("MOLEPRO","聚合初始化请求失败=>聚合请求数据解析失败");
                    MoleLog.e(e.toString());
                }

                PelveNorData param = new PelveNorData();
                param.SetInt("result_code", MoleDefine.ErrorCode.INIT_FAILURE);
                param.SetData("result_msg", "init pelvenor_pro failed");

                Log.e("MOLEPRO","聚合初始化请求失败=>聚合请求失败");
                PelveNor.inst().sendEvent("InitHandler", param);
            }
        });


    }

    /**
     * Requires a non-null loginCache. It compares the current epoch seconds with overtime minus
     * the reserved delay: if overtime were 10000 and the delay 600, a refresh is triggered from
     * 9400 on, and at 9399 it is not.
     */
    private boolean IsNecessaryRefreshToken(){
        long time = System.currentTimeMillis() / 1000;
        long tick = loginCache.GetLong("overtime");
        long delay = MoleDefine.MoleConst.SECONDS_RESERVED_TOKEN_NEEDS_REFRESH;  //十分钟的缓冲区时间
        if (time >= tick || time >= tick - delay) {
            return true;
        }
        return false;
    }

    /**
     * Builds the authorization value as token_type, a space and access_token, so "Bearer" and
     * "abc" give "Bearer abc". Returns an empty string when there is no login.
     */
    private String MakeUpTokenWithType(){
        if ( loginCache == null )
            return "";
        return loginCache.GetData("token_type") + " " + loginCache.GetData("access_token");
    }


    private void CheckLogin(final String param,final boolean relogin) {
        HttpTask.run(new HttpTask.TaskListener() {
            public Object onRunning() {
                String app_id = platform.GetData("app_id");
                String app_key = platform.GetData("app_key");
                String channel_id = platform.GetData("channel_id");
                // The signed text is app_id&channel_id&token, so the value sent as channel_token
                // is exactly the string that was signed.
                String origin = app_id + "&" + channel_id + "&" + param;
                String signature = MoleUtil.HmacSHA256(origin, app_key);
                Map<String, String> params = new HashMap<String, String>();
                {
                    params.put("app_id", app_id);
                    params.put("channel_id", channel_id);
                    params.put("channel_token", param);
                    params.put("signature", signature);
                }
                Log.i("MOLEPRO","聚合登录请求数据=>"+params.toString());

                Log.i("MOLEPRO","聚合登录请求地址=>"+_Host + "/api/login");
                return HttpUtil.post(_Host + "/api/login", params);
            }

            @Override
            public void onResult(Object result) {
                PelveNorData outData = new PelveNorData();
                try {
                    HttpUtil.HttpRet r = (HttpUtil.HttpRet) result;
                    MoleLog.i("onResult" + (r.code == HttpURLConnection.HTTP_OK ? r.message : "null"));
                    Log.i("MOLEPRO","聚合登录请求结果=>{code:"+r.code+",msg:"+r.message+"}");

                    if (r.code == HttpURLConnection.HTTP_OK) {
                        outData.SetInt("result_code", MoleDefine.ErrorCode.SUCCESS);
                        // If the reply holds no parsable token and no earlier cache exists,
                        // loginCache is still null here and GetData throws. A null access_token
                        // likewise makes encodeToString throw. The catch turns both cases into a
                        // FAILURE result.
                        SetLoginCache(r.message);
                        String token = loginCache.GetData("access_token");
                        Log.i("MOLEPRO","聚合登录token=>"+(token != null ? "***" : "null"));

                        // The game receives the access token base64-encoded without line breaks,
                        // not in the raw form kept in loginCache.
                        token = encodeToString(token);
                        Log.i("MOLEPRO","聚合登录token(base64)=>"+(token != null ? "***" : "null"));
                        outData.SetData("access_token",token);
                        Log.i("MOLEPRO","聚合登录成功");
                    } else {
                        loginCache = null;
                        outData.SetInt("result_code", MoleDefine.ErrorCode.FAILURE);
                        outData.SetData("result_msg", "login pelvenor_pro failed");
                        Log.i("MOLEPRO","聚合登录失败=>code:"+r.code);
                    }
                } catch (Exception e) {
                    loginCache = null;
                    outData.SetInt("result_code", MoleDefine.ErrorCode.FAILURE);
                    outData.SetData("result_msg", "login pelvenor_pro other error");
                    MoleLog.e(e.toString());
                    Log.i("MOLEPRO","聚合登录失败=>数据解析失败or请求失败!");
                }
                // Every path sends exactly one event: ReloginHandler when called through
                // CheckRelogin, otherwise LoginHandler.
                PelveNor.inst().sendEvent(relogin? "ReloginHandler" : "LoginHandler", outData);

            }
        });
    }

    /**
     * Fields are written in order, so a reply with access_token but no token_type updates only the
     * token before the JSONException is swallowed. overtime is the current time plus expires_in,
     * both in seconds: at time 1000 with expires_in 7200 it becomes 8200.
     */
    private void SetLoginCache(String json) {
        try {
            JSONObject tokenJson = new JSONObject(json);
            if (loginCache == null)
                loginCache = new PelveNorData();
            loginCache.SetData("access_token", tokenJson.getString("access_token"));
            loginCache.SetData("token_type", tokenJson.getString("token_type"));

            long time = System.currentTimeMillis() / 1000;
            loginCache.SetLong("overtime", time + tokenJson.getLong("expires_in"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * param is the serialized PelveNorData of the game's order. Its item_id is mapped to the
     * server's id through MoleConfig before anything is sent.
     */
    public void CreateOrder(String param) {

        // Standalone mode pays straight through the channel with the mapped id, even when the
        // mapping gives an empty id. It needs no login and creates no server order.
        if(isOldMode){
            PelveNorData itemdata =  new PelveNorData();
            itemdata.StringToData(param);
            itemdata.SetData("item_id",GetPayItemId(itemdata.GetData("item_id")));
            PayItemBase(itemdata);
            return;
        }

        // In server mode without a login, the call returns after logging and sends no PayHandler
        // event.
        if (loginCache == null) {
            //提示未登陸
            MoleLog.e("pelvenor_pro has not login yet,can not pay");
            return;
        }

        //将商品的ID换成聚合商品的ID，传入对应的订单信息
        PelveNorData itemdata =  new PelveNorData();
        itemdata.StringToData(param);

        String item_id = GetPayItemId(itemdata.GetData("item_id"));
        // A null or empty mapped id, including the case of an empty or missing game item_id, is
        // reported as a PayHandler FAILURE.
        if (item_id != null && !item_id.equals("")) {
            itemdata.SetData("item_id",item_id);
            final String orderData = itemdata.DataToString();

            // The order proceeds only after the token check. A failed refresh asks the game to log
            // out through LogoutHandler instead of sending a pay result.
            CheckRefreshToken(new OnRefreshTokenListener() {
                @Override
                public void onRefreshFailed() {
                    PelveNorData data = new PelveNorData();
                    data.SetInt("result_code", MoleDefine.ErrorCode.SUCCESS);
                    data.SetData("result_msg", "refresh token failed, should logout game and relogin");
                    PelveNor.inst().sendEvent("LogoutHandler", data);
                }

                @Override
                public void onRefreshSucceeded() {
                    InternalCreateOrder(orderData);
                }
            });
        } else {
            PelveNorData data = new PelveNorData();
            data.SetInt("result_code", MoleDefine.ErrorCode.FAILURE);
            data.SetData("result_msg", "pelvenor_pro create order failed，not found item_id");
            PelveNor.inst().sendEvent("PayHandler", data);
        }
    }

    /**
     * param already carries the server item id. The order is created with a Bearer authorization
     * built from the cached token, and on success the rewritten order goes to PayItem.
     */
    private void InternalCreateOrder(String param) {
        //这个参数是已经转换之后的数据
        final PelveNorData data = new PelveNorData();
        data.StringToData(param);

        HttpTask.run(new HttpTask.TaskListener() {
            public Object onRunning() {
                String token = loginCache.GetData("access_token");
                String authorization = "Bearer " + token;
                Map<String, String> queryParams = new HashMap<String, String>();
                queryParams.put("token", token);

                String app_id = platform.GetData("app_id");
                String item_id = data.GetData("item_id");
                String item_name = data.GetData("item_name");
                // real_price is in hundredths: 600 becomes "6.0" and 199 becomes "1.99". The same
                // string is both signed and sent as amount.
                String amount = String.valueOf(data.GetInt("real_price")/100.0f);
                String cp_order_id = data.GetData("bill_number");
                String callback_url = data.GetData("cp_callback_url");
                String callback_info = data.GetData("extra_params");
                // The signature input joins amount, app_id, callback_info, callback_url,
                // cp_order_id, item_id and item_name with '&' in this fixed order. The params
                // below carry the same values under the server's field names.
                String origin = amount + "&" + app_id + "&" + callback_info + "&" + callback_url + "&" + cp_order_id + "&" + item_id + "&" + item_name;
                MoleLog.i("origin:" + origin);

                String signature = MoleUtil.HmacSHA256(origin,
                        platform.GetData("app_key"));

                Map<String, String> params = new HashMap<String, String>();
                {
                    params.put("app_id", app_id);
                    params.put("product_id", item_id);
                    params.put("product_name", item_name);
                    params.put("amount", amount);
                    params.put("cp_order_id", cp_order_id);
                    params.put("callback_url", callback_url);
                    params.put("callback_info", callback_info);
                    params.put("signature", signature);
                }
                Log.i("MOLEPRO","聚合支付请求数据=>"+params.toString());
                return HttpUtil.post(_Host + "/api/order/create", params, queryParams, authorization);
            }

            public void onResult(Object result) {
                PelveNorData outData = new PelveNorData();
                try {
                    HttpUtil.HttpRet r = (HttpUtil.HttpRet) result;
                    Log.i("MOLEPRO","聚合支付请求结果=>{code:"+r.code+",msg:"+r.message+"}");
                    MoleLog.i("onResult" + (r.code == HttpURLConnection.HTTP_OK ? r.message : "null"));
                    if (r.code == HttpURLConnection.HTTP_OK) {
                        // The reply must contain order_id, amount and pro_callback_url; a missing
                        // field throws, and the order is reported as a PayHandler FAILURE. The
                        // server's order_id replaces bill_number and its callback replaces
                        // cp_callback_url before the channel sees the order.
                        JSONObject orderJson = new JSONObject(r.message);
                        String order_id = orderJson.getString("order_id");
                        orderJson.getString("amount");
                        String callback_url = orderJson.getString("pro_callback_url");
                        data.SetData("bill_number", order_id);
                        data.SetData("cp_callback_url", callback_url);
                        Log.i("MOLEPRO","聚合支付请求成功，传给渠道的订单信息=>"+data.DataToString());

                        PayItemBase(data);
                    } else {
                        Log.i("MOLEPRO","聚合支付请求失败=>code:"+r.code);
                        outData.SetInt("result_code", MoleDefine.ErrorCode.FAILURE);
                        outData.SetData("result_msg", "pelvenor_pro create order failed");
                        PelveNor.inst().sendEvent("PayHandler", outData);

                    }
                } catch (Exception e) {
                    Log.i("MOLEPRO","聚合支付请求失败=>数据解析失败or请求失败!");
                    outData.SetInt("result_code", MoleDefine.ErrorCode.FAILURE);
                    outData.SetData("result_msg", "pelvenor_pro create order, other error");
                    MoleLog.e(e.toString());
                    PelveNor.inst().sendEvent("PayHandler", outData);
                }
            }
        });
    }



    /**
     * Joins the plugin names from MoleConfig with commas, so a and b give "a,b", and stores the
     * list as event_msg next to event_name PluginArray. That data is serialized into result_msg of
     * an ExtraEventHandler SUCCESS event.
     */
    public void PushPlugins(){
        String[] arrayStrs = MoleConfig.inst().GetPlugins();
        PelveNorData outData = new PelveNorData();
        outData.SetInt("result_code", MoleDefine.ErrorCode.SUCCESS);

        PelveNorData pushData = new PelveNorData();
        pushData.SetData("event_name", "PluginArray");
        String pluginStr = "";
        for (String plugin:arrayStrs) {
            if(pluginStr == ""){
                pluginStr = plugin;
            }else {
                pluginStr += ","+plugin;
            }
        }
        pushData.SetData("event_msg", pluginStr);
        outData.SetData("result_msg", pushData.DataToString());
        PelveNor.inst().sendEvent("ExtraEventHandler", outData);
    }

    /**
     * Converts the UTF-8 bytes to base64 with NO_WRAP, so the result contains no newlines. A null
     * message throws a NullPointerException that is not caught here; the empty-string return is
     * reached only if UTF-8 is unsupported.
     */
    public static String encodeToString(String message) {
        try {
            byte[] data = message.getBytes("UTF-8");
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns "" for a null or empty id without consulting MoleConfig. Otherwise it returns
     * whatever getItemServerID gives, which the server path of CreateOrder tests for null and
     * empty.
     */
    private String GetPayItemId(String item_id){
        if (item_id != null && !item_id.equals("")) {
            String retValue = MoleConfig.inst().getItemServerID(item_id);
            Log.i("MOLEPRO","聚合获取当前商品ID=>"+ retValue);
            return retValue;
        } else {
            return "";
        }
    }

    /**
     * The single funnel into the subclass's PayItem, used by both standalone and server orders.
     */
    private void PayItemBase(PelveNorData data){
        PayItem(data);
    }

    public boolean IsOldMode() {
        return isOldMode;
    }

    /**
     * The channel token is base64-encoded first, so both paths work with the encoded form.
     * Standalone mode returns it at once as access_token in a LoginHandler SUCCESS event, and
     * server mode signs it and sends it as channel_token.
     */
    public void CheckLogin(String param){
        param = encodeToString(param);
        if (isOldMode) {
            Log.i("MOLEPRO","聚合单机模式登录");
            PelveNorData outData = new PelveNorData();
            outData.SetInt("result_code", MoleDefine.ErrorCode.SUCCESS);
            outData.SetData("access_token",param);

            PelveNor.inst().sendEvent("LoginHandler", outData);
            return;
        }

        Log.i("MOLEPRO","聚合服务器模式登录");
        CheckLogin_server(param);

    }

    /**
     * Unlike CheckLogin(String), this passes param on unencoded and always reports through
     * LoginHandler.
     */
    public void CheckLogin_server(final String param) {
        CheckLogin(param,false);
    }

    /**
     * Passes param on unencoded, like CheckLogin_server, but its result arrives as a
     * ReloginHandler event.
     */
    public void CheckRelogin(final String param) {
        CheckLogin(param,true);
    }

}
