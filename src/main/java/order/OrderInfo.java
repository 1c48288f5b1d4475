package order;

import org.json.JSONObject;

/**
 * The order the server created: its number, the cash desk page to load and the referer domain
 * that the WeChat H5 pay page wants ("http://www." + referer).
 */
public class OrderInfo {
    /**
     * All three fields start as "" and optString gives "" for a missing key, so none of them is
     * ever null.
     */
    public String orderNo = "";
    public String payUrl = "";
    public String referer = "";

    /** Reads the create_order reply's data; a missing object gives an order without a number. */
    public static OrderInfo parse(JSONObject data) {
        OrderInfo info = new OrderInfo();
        if (data != null) {
            info.orderNo = data.optString("order_no");
            info.payUrl = data.optString("cash_desk_h5_url");
            info.referer = data.optString("refer");
        }
        return info;
    }
}
