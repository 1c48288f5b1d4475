// Stand-in for the pay part of the SDK's backend server (billing, not rebuilt): orders are created
// from the request and kept, and stay unpaid; only a test's own call (setPaid) marks one paid.
// Coin (小鱼币) balances start at 0 and users are adults unless a test says otherwise. The cash
// desk is a plain page of this server with an Alipay and a WeChat link.
package backend;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PayDesk {
    /** Refused for minors at order creation (the SDK then shows its minor tips). */
    public static final int MINOR_REFUSED = 61002;

    /** Orders by order number: the params they were created with and their trade_status. */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** Coin balances by user (open) id. */
    public final Map<String, Integer> coins = new ConcurrentHashMap<>();
    /** User ids or cp user ids of minors. */
    public final Set<String> minors = ConcurrentHashMap.newKeySet();
    private final AtomicLong nextOrder = new AtomicLong(1);

    PayDesk(SdkServer server) {
        server.add("/game_sdk/light_game/trade/can_be_paid", r -> {
            r.need("app_id");
            r.need("token");
            long amount = Long.parseLong(r.need("total_amount"));
            return new JSONObject().put("can_be_paid", amount > 0 && !minors.contains(r.need("user_id")));
        });
        server.add("/game_sdk/light_game/galaxy/pay_info", r -> {
            r.need("token");
            int money = coins.getOrDefault(r.need("open_id"), 0);
            int cost = cost(Long.parseLong(r.need("total_amount")));
            return new JSONObject().put("enough", money >= cost).put("money", money).put("cost", cost);
        });
        server.add("/game_sdk/light_game/galaxy/pay_order", r -> {
            r.need("token");
            String user = r.need("user_id");
            JSONObject payload = new JSONObject(r.need("external_order_payload"));
            int cost = cost(payload.optLong("total_amount"));
            synchronized (coins) {
                int money = coins.getOrDefault(user, 0);
                if (money < cost) throw new SdkServer.Refused(40010, "not enough coins");
                coins.put(user, money - cost);
            }
            JSONObject order = create(user, payload);
            order.put("trade_status", "PAID");
            return new JSONObject().put("order_no", order.getString("order_no"));
        });
        server.add("/game_sdk/light_game/trade/create_order", r -> {
            r.need("app_id");
            r.need("token");
            r.need("bd_did");
            return reply(server, create(r.need("user_id"), new JSONObject(r.need("external_order_payload"))));
        });
        server.add("/game_sdk/galaxy/trade/create_order", r -> {
            r.need("app_id");
            r.need("bd_did");
            JSONObject payload = new JSONObject(r.need("external_order_payload"));
            String cpUser = payload.optString("cp_user_id");
            if (cpUser.isEmpty()) throw new SdkServer.Refused(40000, "missing cp_user_id");
            return reply(server, create(cpUser, payload));
        });
        server.add("/game_sdk/light_game/trade/order_status", r -> status(r.need("order_no"), r.need("user_id")));
        server.add("/game_sdk/galaxy/trade/order_status", r -> status(r.need("order_no"), r.need("cp_user_id")));
        server.add("/game_sdk/pay/cashier", r -> {
            String no = r.need("order_no");
            if (!orders.containsKey(no)) throw new SdkServer.Refused(40004, "no such order");
            r.page = "<html><body><h3>Cash desk " + no + "</h3>"
                    + "<p><a href=\"alipays://platformapi/startapp?order_no=" + no + "\">Alipay</a></p>"
                    + "<p><a href=\"weixin://wap/pay?order_no=" + no + "\">WeChat</a></p></body></html>";
            return new JSONObject();
        });
    }

    /** For tests: the order is paid from now on. */
    public void setPaid(String orderNo) throws Exception {
        orders.get(orderNo).put("trade_status", "PAID");
    }

    /** One coin is 0.1 yuan (10 fen), rounded up. */
    private static int cost(long amountFen) {
        return (int) ((amountFen + 9) / 10);
    }

    private JSONObject create(String user, JSONObject payload) throws Exception {
        if (payload.optLong("total_amount") <= 0) throw new SdkServer.Refused(40002, "total_amount must be > 0");
        if (minors.contains(user)) throw new SdkServer.Refused(MINOR_REFUSED, "payment of minors is limited");
        String no = "SDK" + System.currentTimeMillis() + "-" + nextOrder.getAndIncrement();
        JSONObject order = new JSONObject().put("order_no", no).put("user", user).put("payload", payload)
                .put("trade_status", "UNPAID");
        orders.put(no, order);
        return order;
    }

    private static JSONObject reply(SdkServer server, JSONObject order) throws Exception {
        String no = order.getString("order_no");
        return new JSONObject().put("order_no", no)
                .put("cash_desk_h5_url", server.baseUrl() + "/game_sdk/pay/cashier?order_no=" + no)
                .put("refer", "game-sdk.example");
    }

    private JSONObject status(String no, String user) throws Exception {
        JSONObject order = orders.get(no);
        if (order == null || !user.equals(order.getString("user"))) throw new SdkServer.Refused(40004, "no such order");
        return new JSONObject().put("order_no", no).put("trade_status", order.getString("trade_status"));
    }
}
