/*
 * Lists the SDK areas a check belongs to, each with a display description.
 */
package app.britevel;

public enum CheckModule {

    INIT("初始化"),
    AD("广告"),
    NO_ACCOUNT_PAY("无账号支付");


    public String description;

    CheckModule(String description) {
        this.description = description;
    }
}
