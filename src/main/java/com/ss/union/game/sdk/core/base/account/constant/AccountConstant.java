/*
 * Holds fixed account settings: three provider page addresses, a default JSON config string with
 * one section per provider, and the LoginType enum whose string values are what User keeps in its
 * login_type field.
 */
package com.ss.union.game.sdk.core.base.account.constant;

public class AccountConstant {

    public static final String CU_DISCLAIMER_URL = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
    public static final String CT_AGREEMENT_URL = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
    public static final String CM_CONTRACT_URL = "https://wap.cmpassport.com/resources/html/contract.html";

    /**
     * Not final, so it can be reassigned at runtime. All three sections carry the same four keys
     * with the same values, except need_data_mobile, which is 0 for cm_config and 1 for ct_config
     * and cu_config.
     */
    public static String CONFIG_JSON = "{\n" +
            "    \"cm_config\":{\n" +
            "        \"is_enable\":1,\n" +
            "        \"need_data_mobile\":0,\n" +
            "        \"timeout_sec\":3,\n" +
            "        \"need_read_phone_permission\":0\n" +
            "    },\n" +
            "    \"ct_config\":{\n" +
            "        \"is_enable\":1,\n" +
            "        \"need_data_mobile\":1,\n" +
            "        \"timeout_sec\":3,\n" +
            "        \"need_read_phone_permission\":0\n" +
            "    },\n" +
            "    \"cu_config\":{\n" +
            "        \"is_enable\":1,\n" +
            "        \"need_data_mobile\":1,\n" +
            "        \"timeout_sec\":3,\n" +
            "        \"need_read_phone_permission\":0\n" +
            "    }\n" +
            "}";

    /**
     * Each constant pairs an int code with a string. User.parseUser compares login_type against
     * getValue(), so the string, not the code, must match the login JSON.
     */
    public enum LoginType {
        /**
         * 通行证登录
         */
        LOGIN_TYPE_PHONE(0, "MOBILE_PHONE"),

        /**
         * 游客登录
         */
        LOGIN_TYPE_GUEST(1, "GUEST"),

        /**
         * TT 登录
         */
        LOGIN_TYPE_TT(2, "TOUTIAO_AUTH"),

        /**
         * DY 登录
         */
        LOGIN_TYPE_DY(3, "DOUYIN_AUTH"),

        /**
         * 云手机登录
         */
        LOGIN_TYPE_CLOUD_PHONE(4, "APP_CLOUD_MOBILE"),
        ;

        final int code;
        final String value;

        LoginType(final int code, final String value) {
            this.code = code;
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public int getCode() {
            return code;
        }
    }

}
