/*
 * Carries one payment request. PayBuilder collects the fields through chained calls, build copies
 * them into a new LbPayInfo through static setters, and toHash or toString then exports them under
 * the LbConstants PAY_ keys. The class has no public setters or getters, so outside this package
 * PayBuilder is the only way to fill an instance, and the two export methods are the only way to
 * read one.
 */
package com.pelvenor.pro;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付信息
 */

public class LbPayInfo {

    /**
     * These fields are filled only by the static setters below. There is no constructor argument
     * and no check, so any field may stay null or hold the builder's -1 default.
     */
    private String magoOrderId;   //SDK订单号
    private String magoGoodsId;   //商品ID
    private float magoMoney;     //带的金额
    private String magoOrderName;//订单名字
    private String magoExt;       //额外的字段。
    private String magoRoleId;      //角色id
    private String magoRoleName;    //角色名
    private int magoRoleLevel;   //角色等级
    private String magoServerId;   //区服id
    private String magoServerName; //区服名

    /**
     * These static, package-private setters take the target instance, which lets the nested
     * PayBuilder, or any class in this package, write the private fields.
     */
    static void setMagoExt(LbPayInfo info, String ext) {
        info.magoExt = ext;
    }

    static void setMagoOrderName(LbPayInfo info, String magoOrderName) {
        info.magoOrderName = magoOrderName;
    }

    static void setMagoRoleLevel(LbPayInfo info, int magoRoleLevel) {
        info.magoRoleLevel = magoRoleLevel;
    }

    static void setMagoOrderId(LbPayInfo info, String magoOrderId) {
        info.magoOrderId = magoOrderId;
    }

    static void setMagoRoleId(LbPayInfo info, String magoRoleId) {
        info.magoRoleId = magoRoleId;
    }

    static void setMagoRoleName(LbPayInfo info, String magoRoleName) {
        info.magoRoleName = magoRoleName;
    }

    static void setMagoGoodsId(LbPayInfo info, String magoGoodsId) {
        info.magoGoodsId = magoGoodsId;
    }

    static void setMagoServerName(LbPayInfo info, String serverName) {
        info.magoServerName = serverName;
    }

    static void setMagoServerId(LbPayInfo info, String magoServerId) {
        info.magoServerId = magoServerId;
    }

    static void setMagoMoney(LbPayInfo info, float magoMoney) {
        info.magoMoney = magoMoney;
    }

    /**
     * Builds a new map on every call, so changing the map does not change this object. Number
     * fields become text through string concatenation: a magoMoney of 6f gives "6.0", and an unset
     * level gives "-1". HashMap accepts null values, so all ten keys are always present, with null
     * for unset strings.
     */
    public HashMap<String, String> toHash() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(LbConstants.PAY_ORDER_ID, magoOrderId);
        hashMap.put(LbConstants.PAY_GOODS_ID, magoGoodsId);
        hashMap.put(LbConstants.PAY_MONEY, "" + magoMoney);
        hashMap.put(LbConstants.PAY_ORDER_NAME, magoOrderName);
        hashMap.put(LbConstants.PAY_EXT, magoExt);
        hashMap.put(LbConstants.PAY_ROLE_ID, magoRoleId);
        hashMap.put(LbConstants.PAY_ROLE_NAME, magoRoleName);
        hashMap.put(LbConstants.PAY_ROLE_LEVEL, "" + magoRoleLevel);
        hashMap.put(LbConstants.PAY_SERVER_ID, magoServerId);
        hashMap.put(LbConstants.PAY_SERVER_NAME, magoServerName);
        return hashMap;
    }

    @Override
    public String toString() {
        // Uses the same ten keys and the same number-to-text conversion as toHash. The difference
        // is that org.json drops a key when put gets a null value, so unset string fields are
        // missing from the JSON rather than null.
        try {
            JSONObject object = new JSONObject();
            object.put(LbConstants.PAY_ORDER_ID, magoOrderId);
            object.put(LbConstants.PAY_GOODS_ID, magoGoodsId);
            object.put(LbConstants.PAY_MONEY, "" + magoMoney);
            object.put(LbConstants.PAY_ORDER_NAME, magoOrderName);
            object.put(LbConstants.PAY_EXT, magoExt);
            object.put(LbConstants.PAY_ROLE_ID, magoRoleId);
            object.put(LbConstants.PAY_ROLE_NAME, magoRoleName);
            object.put(LbConstants.PAY_ROLE_LEVEL, "" + magoRoleLevel);
            object.put(LbConstants.PAY_SERVER_ID, magoServerId);
            object.put(LbConstants.PAY_SERVER_NAME, magoServerName);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return e.toString();
        }
    }

    public static class PayBuilder {

        /**
         * These defaults mark a field as unset. The -1f money and -1 level pass through build
         * unchanged, since build checks nothing, and appear as "-1.0" and "-1" in both exports.
         */
        private float payMoney = -1f;   //带的金额
        private String payGoodsId = null;   //商品ID
        private String payOrderId = null;   //SDK订单号
        private String payOrderName = null;//订单名字
        private String payExt = null;       //额外的字段。
        private String payRoleId = null;      //角色id
        private String payRoleName = null;    //角色名
        private int payRoleLevel = -1;   //角色等级
        private String payServerId = null;   //区服id
        private String payServerName = null;   //区服名

        /**
         * Each setter stores its argument and returns this for chaining; calling the same setter
         * twice keeps the last value.
         */
        public PayBuilder payMoney(float payMoney) {
            this.payMoney = payMoney;
            return this;
        }

        public PayBuilder payServerName(String payServerName) {
            this.payServerName = payServerName;
            return this;
        }

        public PayBuilder payServerId(String payServerId) {
            this.payServerId = payServerId;
            return this;
        }

        public PayBuilder payRoleLevel(int payRoleLevel) {
            this.payRoleLevel = payRoleLevel;
            return this;
        }

        public PayBuilder payRoleName(String payRoleName) {
            this.payRoleName = payRoleName;
            return this;
        }

        public PayBuilder payRoleId(String payRoleId) {
            this.payRoleId = payRoleId;
            return this;
        }

        public PayBuilder payExt(String payExt) {
            this.payExt = payExt;
            return this;
        }

        public PayBuilder payOrderName(String payOrderName) {
            this.payOrderName = payOrderName;
            return this;
        }

        public PayBuilder payOrderId(String payOrderId) {
            this.payOrderId = payOrderId;
            return this;
        }

        public PayBuilder payGoodsId(String payGoodsId) {
            this.payGoodsId = payGoodsId;
            return this;
        }

        /**
         * Copies every builder field into a new LbPayInfo, so each call returns a separate object
         * and the builder can be reused. Changing the builder afterwards does not affect objects
         * already built.
         */
        public LbPayInfo build() {
            LbPayInfo payInfo = new LbPayInfo();
            setMagoMoney(payInfo, this.payMoney);
            setMagoGoodsId(payInfo, this.payGoodsId);
            setMagoOrderId(payInfo, this.payOrderId);
            setMagoOrderName(payInfo, this.payOrderName);
            setMagoExt(payInfo, this.payExt);
            setMagoRoleId(payInfo, this.payRoleId);
            setMagoRoleName(payInfo, this.payRoleName);
            setMagoRoleLevel(payInfo, this.payRoleLevel);
            setMagoServerId(payInfo, this.payServerId);
            setMagoServerName(payInfo, this.payServerName);
            return payInfo;
        }
    }
}
