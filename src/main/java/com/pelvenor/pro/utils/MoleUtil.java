/*
 * Reads game configuration from the APK's assets and caches the parsed results in static fields.
 * gameSetting.json supplies the platform settings; its channel entry is a JSON string whose goods
 * entry is the product config. moleOther.json supplies the server host. Asset reads go through
 * getFromAssets, which returns an empty string on any failure, so a missing file shows up as empty
 * or default data rather than an exception. Also provides an HMAC-SHA256 hex digest and the app's
 * display name.
 */
package com.pelvenor.pro.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.pelvenor.pro.MoleLog;
import com.pelvenor.pro.PelveNorData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class MoleUtil {
    private static final String HmacSHA256_Str =  "HmacSHA256";
    /**
     * Both caches are filled on first use and never reset for the life of the process.
     */
    private static PelveNorData _platform;
    private static PelveNorData _productData;
    public static String GetHost(Context ctx)
    {
        try{
            JSONObject moleOther = GetMoleOther(ctx);
            // A missing file, bad JSON or a missing key all reach the catch, which returns the
            // placeholder constant.
            return moleOther.getString("molePro_url");
        }catch (Exception e){
            return "MOLEPRO_SDK_SERVER_URL";
        }
    }
    public static JSONObject GetMoleOther(Context ctx)
    {
        try{
            String moleOtherStr = getFromAssets(ctx, "moleOther.json");
            return new JSONObject(moleOtherStr);
        }catch (Exception e){
            // Returns an empty object on failure, so callers see a missing key instead of null.
            return new JSONObject();
        }
    }

    public static PelveNorData GetPlatformConfig(Context ctx){
        // Parsed once. An empty or missing gameSetting.json still caches an empty object, so later
        // calls do not try to read it again.
        if(_platform == null){
            _platform = new PelveNorData();
            String platform_str = getFromAssets(ctx,"gameSetting.json");
            if(platform_str.length()>0){
                _platform.StringToData(platform_str);
                // debug_mode equal to 1 turns MoleLog output on; any other value turns it off.
                MoleLog.showLog = (_platform.GetInt("debug_mode") == 1);
                MoleLog.i("Read gameSetting:"+platform_str);
            }else{
                MoleLog.e("Read gameSetting error!");
            }
        }

        //Channel ID
        MoleLog.i("check IsFileExist");
            // This step and the goods check below run on every call and write into the cached
            // object. A non-empty channel.txt overwrites any sub_channel_id already stored there.
            if(MoleUtil.IsFileExist(ctx,"channel.txt")){
                MoleLog.i("channel.txtexist");
                String subChannel = getFromAssets(ctx,"channel.txt");
                if(subChannel.length()>0){
                    _platform.SetData("sub_channel_id", subChannel);
                }
            }
        //商品
        try {
            String gameSettingStr = getFromAssets(ctx,"gameSetting.json");
            JSONObject gameSetting = new JSONObject(gameSettingStr);
            // channel is stored as a string that holds JSON, so it is parsed a second time, and
            // goods is read the same way. A missing key or an empty file throws JSONException,
            // which sets has_product_config to false.
            String channelStr = gameSetting.getString("channel");
            JSONObject channel = new JSONObject(channelStr);
            boolean hasGoods = channel.getString("goods").length()>0;
            _platform.SetBool("has_product_config",hasGoods);
        } catch (JSONException e) {
            _platform.SetBool("has_product_config",false);
            MoleLog.i("gameSetting goods is null!");
        }
        return _platform;
    }
    public static PelveNorData GetProductConfig(Context ctx){
        // Cached even when reading fails, so an empty product config stays for all later calls.
        if(_productData == null){
            _productData = new PelveNorData();

            try {
                String gameSettingStr = getFromAssets(ctx,"gameSetting.json");
                JSONObject gameSetting = new JSONObject(gameSettingStr);
                String channelStr = gameSetting.getString("channel");
                JSONObject channel = new JSONObject(channelStr);
                String product_str = channel.getString("goods");
                if(product_str.length()>0){
                    _productData.StringToData(product_str);
                    MoleLog.i("Read productConfig:"+product_str);
                }else{
                    MoleLog.e("Read productConfig error!");
                }
            } catch (JSONException e) {
                MoleLog.i("gameSetting goods is null!");
            }
        }
        return _productData;
    }
    public static String HmacSHA256(String text, String key) {
        try {
            Mac sha256_HMAC = Mac.getInstance(HmacSHA256_Str);
            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes("UTF-8"), HmacSHA256_Str);
            sha256_HMAC.init(secret_key);
            byte[] bytes = sha256_HMAC.doFinal(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b: bytes) {
                // OR-ing with 0x100 forces three hex digits, so substring(1,3) keeps two
                // zero-padded digits: 0x0A becomes 10a, then 0a. The 32-byte MAC yields 64 hex
                // characters.
                sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1,3));
            }
            return sb.toString().toLowerCase();
        } catch (Exception ex) {
            ex.printStackTrace();
            // On failure the literal error is returned, so the result is not always a hex digest.
            return "error";
        }
    }

    public static boolean IsFileExist(Context ctx, String fileName)
    {
        MoleLog.i("IsFileExist:"+fileName);
        AssetManager am = ctx.getAssets();
        String[] st;
        try {
            // Lists only the top level of assets, so a file inside a subfolder is not found; names
            // must match exactly.
            st = am.list("");
            for(int i=0;i<st.length;i++){
                if(st[i].equals(fileName)){
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    public static String getAppName(Context context){
        PackageManager pm = context.getPackageManager();
        try {
            //把他当成资源文件去获取
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            int appNameRes = applicationInfo.labelRes;
            Resources res = context.getResources();

            // A non-zero label resource id is resolved through resources; when it is 0, the label
            // comes from PackageManager. Returns null only if this package's own info cannot be
            // found.
            return appNameRes != 0 ? res.getString(appNameRes) : pm.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
    public static String getFromAssets(Context context, String fileName) {
        try (InputStreamReader inputReader = new InputStreamReader(
                    context.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            String result = "";
            // Lines are joined with no separator, so line breaks are dropped. JSON still parses,
            // and channel.txt comes back as a single line of text.
            while ((line = bufReader.readLine()) != null)
                result += line;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing asset, gives an empty string, which the callers
            // treat as no data.
            return "";
        }
    }
}
