/*
 * Blocking HTTP helpers built on HttpURLConnection that report failures in the result instead of
 * throwing. GET and form-encoded POST both return an HttpRet holding the status code and, for
 * status 200, the body text. Query strings and bodies use the same URL encoding of map entries.
 * Any exception, from building the URL through reading the reply, becomes code UNKNOWN_ERROR with
 * the exception text as message, and the connection is disconnected in finally.
 */
package com.pelvenor.pro.utils;

import com.pelvenor.pro.MoleLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {
    /**
     * Timeouts are in milliseconds: 10 s to connect and 5 s for each read.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 5000;
    /**
     * Negative, so it cannot be mistaken for a real HTTP status.
     */
    private static final int UNKNOWN_ERROR = -200;
    private static final String METHOD_POST ="POST";
    private static final String METHOD_GET ="GET";
    /**
     * Appends params as a query string: ? before the first pair and & before each later pair, with
     * every key and value URL-encoded as UTF-8. Base u with a=1 and b=x y gives u?a=1&b=x+y. An
     * empty map leaves the URL unchanged, and pair order follows the map's iteration. A null value
     * makes URLEncoder throw, and the callers turn that into UNKNOWN_ERROR.
     */
    private static String addParams(String url, Map<String,String> params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        boolean noParams = true;

        if (params != null) {
            for (Map.Entry<String,String> entry : params.entrySet()) {
                if(noParams){
                    builder.append("?");
                    noParams = false;
                }else{
                    builder.append("&");
                }

                String key = URLEncoder.encode(entry.getKey(), "UTF-8");
                String value = URLEncoder.encode(entry.getValue(),"UTF-8");
                builder.append(key);
                builder.append("=");
                builder.append(value);
            }
        }
        return builder.toString();
    }
    public static class HttpRet{
        /**
         * HTTP status, or UNKNOWN_ERROR when an exception occurred.
         */
        public int code;
        /**
         * Body text only for status 200, null for any other status, and the exception text on
         * failure.
         */
        public String message;
    }
    public static HttpRet get(String url,Map<String,String> paramsMap){
        HttpRet ret = new HttpRet();
        HttpURLConnection conn = null;
        try {
            String orgUrl = paramsMap != null ? addParams(url, paramsMap): url;
            URL requestUrl = new URL(orgUrl);
            conn = (HttpURLConnection)requestUrl.openConnection();
            conn.setRequestMethod(METHOD_GET);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            ret.code = conn.getResponseCode();
            // Any other status, such as 404, leaves message null and the error body unread.
            if(ret.code == HttpURLConnection.HTTP_OK){
                ret.message = getStringFromInputStream(conn.getInputStream());
            }
        }catch (Exception ex){
            ret.code = UNKNOWN_ERROR;
            ret.message = ex.toString();
            MoleLog.e("Http error:" + ex.toString());
            ex.printStackTrace();
        }finally {
            if(conn != null){
                conn.disconnect();
            }
        }
       return ret;
    }
    public static HttpRet post(String url, Map<String,String> postParams){
        return post(url,postParams,null);
    }
    /**
     * Same encoding as addParams but without the ?; a null map gives an empty body. After URL
     * encoding the output is plain ASCII, so the charset used by getBytes in post does not change
     * the bytes.
     */
    private static String toBodyString(Map<String,String> postParams) throws UnsupportedEncodingException {
        if (postParams != null) {
            StringBuilder sb = new StringBuilder();
            boolean firstItem = true;
            for (Map.Entry<String,String> entry : postParams.entrySet()) {
                if(firstItem){
                    firstItem = false;
                }else{
                    sb.append("&");
                }

                String key = URLEncoder.encode(entry.getKey(), "UTF-8");
                String value = URLEncoder.encode(entry.getValue(),"UTF-8");
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
            return sb.toString();
        }else{
            return "";
        }
    }
    private static String getStringFromInputStream(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = 0;
        // Reads in 1 KB chunks until read returns -1 at the end of the stream; the stream is
        // closed here, not by the caller.
        while ((len = is.read(buf)) != -1) {
            baos.write(buf, 0, len);
        }
        is.close();
        // Decodes the collected bytes with the platform default charset.
        String text = baos.toString();//把流中的数据转换成字符串
        baos.close();

        return text;
    }
    /**
     * In this chain of overloads, missing query params and auth default to null.
     */
    public static HttpRet post(String url, Map<String,String> postParams,Map<String,String> paramsMap) {
        return post(url, postParams, paramsMap,null);
    }
    public static HttpRet post(String url,Map<String,String> postParams,Map<String,String> paramsMap,String auth)
    {
        HttpRet ret = new HttpRet();
        HttpURLConnection conn = null;
        try {
            String orgUrl = paramsMap != null ? addParams(url, paramsMap): url;
            URL requestUrl = new URL(orgUrl);
            conn = (HttpURLConnection)requestUrl.openConnection();
            conn.setRequestMethod(METHOD_POST);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setDoOutput(true);
            // When given, auth is sent unchanged as the Authorization header value.
            if(auth != null) {
                conn.setRequestProperty("Authorization", auth);
            }
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            String body = toBodyString(postParams);
            // The body must be fully written before getResponseCode, which sends the request and
            // waits for the reply.
            OutputStream oStream =  conn.getOutputStream();
            oStream.write(body.getBytes());
            oStream.flush();
            oStream.close();

            ret.code = conn.getResponseCode();
            if(ret.code == HttpURLConnection.HTTP_OK){
                ret.message = getStringFromInputStream(conn.getInputStream());
            }
        }catch (Exception ex){
            ret.code = UNKNOWN_ERROR;
            ret.message = ex.toString();
            MoleLog.e("Http error:"+ex.toString());
            ex.printStackTrace();
        }finally {
            if(conn != null){
                conn.disconnect();
            }
        }
        return ret;
    }
}
