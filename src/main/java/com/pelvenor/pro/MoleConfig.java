/*
 * Lazily created singleton that holds the platform config, the aggregation server host and an
 * optional product config, all read once in init. Accessors that read _platform throw on a null
 * reference until init has run, so init must be called first. Three methods parse the "channel"
 * entry as JSON and fall back on any failure: the sub-channel id falls back to 0, the platform
 * config to the whole platform data as text, and the plugin list to an empty array.
 */
package com.pelvenor.pro;

import android.content.Context;

import com.pelvenor.pro.utils.MoleUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoleConfig
{
    /** 平台配置数据 **/
    private PelveNorData _platform;
    /** 游戏配置数据，可以为 null **/
    private PelveNorData _productData;
    /** 聚合服务器地址 **/
    private String _Host;
    static private MoleConfig _inst;
    static public MoleConfig inst()
    {
        if (_inst == null)
            _inst = new MoleConfig();
        return _inst;
    }

    /**
     * 初始化
     */
    public void init(Context ctx){
        _platform = MoleUtil.GetPlatformConfig(ctx);
        _Host = MoleUtil.GetHost(ctx);
        MoleLog.i("当前聚合服务器地址:" + _Host);
        // The product config is loaded only when the platform data sets this flag; otherwise
        // _productData stays null and getProductData returns null.
        if (_platform.GetBool(MoleDefine.AttName.HAS_PRODUCT_CONFIG))
            _productData = MoleUtil.GetProductConfig(ctx);
    }

    /** 渠道ID **/
    public int ChannelID(){
        return _platform.GetInt(MoleDefine.AttName.CHANNEL_ID);
    }
    /** 渠道名字 **/
    public String ChannelName(){
        return _platform.GetData(MoleDefine.AttName.CHANNEL_NAME);
    }
    /**
     * 自定义子渠道ID，解析失败时返回0
     */
    public int GetCustomSubChannelID(){
        try {
            JSONObject json = new JSONObject( _platform.GetData("channel"));
            JSONObject o = json.getJSONObject("other");
            String sub_id = o.getString("channel_sub_id");
            // Any missing key or non-numeric text throws and is caught below, e.g. "12" gives 12
            // while "abc" or a missing "other" object gives 0.
            return Integer.parseInt(sub_id);
        }catch (Exception e){
            MoleLog.i("渠道数据解析失败");
            return 0;
        }
    }
    /**
     * 平台配置
     */
    public String GetPlatformConfig(){
        try {
            JSONObject json = new JSONObject( _platform.GetData("channel"));
            JSONObject o = json.getJSONObject("meta");
            return o.toString();
        }catch (Exception e){
            MoleLog.i("渠道数据解析失败");
            e.printStackTrace();
            return _platform.DataToString();
        }
    }
    /**
     * 平台要加载的插件
     */
    public String[] GetPlugins(){
        try {
            JSONObject json = new JSONObject( _platform.GetData("channel"));
            JSONObject o = json.getJSONObject("plugins");
            JSONArray a = o.getJSONArray("plugins");
            String[] plugins = new String[a.length()];
            for(int i =0 ; i< a.length(); i++){
                // Each element goes through toString, so a numeric entry 3 becomes the string "3".
                plugins[i] = a.get(i).toString();
            }
            return  plugins;
        }catch (Exception e){
            e.printStackTrace();
            return new String[0];
        }
    }
    /**
     * SDK版本
     */
    public String GetVersion(){
        return _platform.GetData(MoleDefine.AttName.SDK_VERSION);
    }

    public PelveNorData getPlatformData(){ return _platform; }
    public PelveNorData getProductData(){ return _productData; }
    public String getHost(){ return _Host;}

    /**
     * Maps a local item id to its server id by looking the local id up in the product config; with
     * no product config, or a null or empty entry, the local id itself is returned, e.g. "gem_1"
     * with no entry gives "gem_1".
     */
    public String getItemServerID(String ItemLocalID){
        if (_productData == null)
            return ItemLocalID;
        if (_productData.GetData(ItemLocalID) != null && !_productData.GetData(ItemLocalID).equals(""))
            return _productData.GetData(ItemLocalID);
        return ItemLocalID;
    }
}
