/*
 * Groups the enums that reporting events use for pay channel, login outcome and registration type.
 */
package com.norteria.sdkpubliclib.cps;

public class CPSType {
    /**
     * 支付渠道
     */
    public enum PayType {
        Other,
        YybPay,
        HuaweiPay,
        XiaomiPay,
        Wechat,
        Alipay,
        Bank;

        /**
         * Matches the exact, case-sensitive constant name. Null or an unknown name yields Other:
         * "Alipay" gives Alipay, but "alipay" prints a stack trace and gives Other.
         */
        public static PayType get(String value) {
            if (value == null) {
                return Other;
            }
            PayType payType = Other;
            try {
                payType = PayType.valueOf(value);
            } catch (IllegalArgumentException exception) {
                exception.printStackTrace();
            }
            return payType;
        }
    }

    /**
     * 登录状态
     */
    public enum LoginState{
        Success,
        Failure,
        Cancel
    }

    /**
     * 注册类型
     */
    public enum RegisterType {
        mobile,
        WeChat,
        QQ,
        Other
    }
}
