/*
 * Holds one role report built by SubmitBuilder and flattens it in toHash() to a String map under
 * the LbConstants SUBMIT_ keys. That map is the form LbApiImpl.cjhsdkSubmitInfo passes to the
 * core. Numbers become decimal text, and unset string fields go in as null values instead of being
 * left out.
 */
package com.pelvenor.pro;

import java.util.HashMap;

/**
 * 角色信息，由 SubmitBuilder 构建，toHash() 以 LbConstants 的 SUBMIT_ 键输出
 */
public class LbSubmitInfo {

    private String submitType;      //提交的类型
    private String roleId;          //角色ID
    private String roleName;        //角色名字
    private int roleLevel;          //角色等级
    private String serverId;        //区服id
    private String serverName;      //区服名
    private int vip;                //VIP等级
    private String partyName;       //帮派名
    /**
     * Stored as a long and printed in full, so the value passes through without any unit change.
     */
    private long createTime;        //角色创建时间
    private String ext;             //额外信息

    /**
     * Builds a new map on each call, always holding all ten keys; e.g. roleLevel 7, vip 3 and
     * createTime 1700000000 become "7", "3" and "1700000000", and an int that was never set
     * becomes "0".
     */
    public HashMap<String, String> toHash() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(LbConstants.SUBMIT_TYPE, submitType);
        hashMap.put(LbConstants.SUBMIT_ROLE_ID, roleId);
        hashMap.put(LbConstants.SUBMIT_ROLE_NAME, roleName);
        hashMap.put(LbConstants.SUBMIT_ROLE_LEVEL, "" + roleLevel);
        hashMap.put(LbConstants.SUBMIT_SERVER_ID, serverId);
        hashMap.put(LbConstants.SUBMIT_SERVER_NAME, serverName);
        hashMap.put(LbConstants.SUBMIT_VIP, "" + vip);
        hashMap.put(LbConstants.SUBMIT_PARTY_NAME, partyName);
        hashMap.put(LbConstants.SUBMIT_CREATE_TIME, "" + createTime);
        hashMap.put(LbConstants.SUBMIT_EXT, ext);
        return hashMap;
    }

    public static class SubmitBuilder {

        /**
         * Setters write straight into this one instance, and build() returns that same instance. A
         * setter called after build() therefore changes the built object, and two build() calls
         * give the same object.
         */
        private final LbSubmitInfo info = new LbSubmitInfo();

        public SubmitBuilder submitType(String submitType) {
            info.submitType = submitType;
            return this;
        }

        public SubmitBuilder submitRoleId(String roleId) {
            info.roleId = roleId;
            return this;
        }

        public SubmitBuilder submitRoleName(String roleName) {
            info.roleName = roleName;
            return this;
        }

        public SubmitBuilder submitRoleLevel(int roleLevel) {
            info.roleLevel = roleLevel;
            return this;
        }

        public SubmitBuilder submitServerId(String serverId) {
            info.serverId = serverId;
            return this;
        }

        public SubmitBuilder submitServerName(String serverName) {
            info.serverName = serverName;
            return this;
        }

        public SubmitBuilder submitVip(int vip) {
            info.vip = vip;
            return this;
        }

        public SubmitBuilder submitParty(String partyName) {
            info.partyName = partyName;
            return this;
        }

        public SubmitBuilder submitTimeCreate(long createTime) {
            info.createTime = createTime;
            return this;
        }

        public SubmitBuilder submitExt(String ext) {
            info.ext = ext;
            return this;
        }

        public LbSubmitInfo build() {
            return info;
        }
    }
}
