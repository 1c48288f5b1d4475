/*
 * Holds the endpoint URLs used by PayApi and GalaxyOrderApi, each built once by
 * HostConstants.buildUrl from a path when the class is initialised. The light_game paths serve
 * PayApi, and the two galaxy/trade paths serve GalaxyOrderApi; the class is package-private.
 */
package com.ss.union.game.sdk.pay;

import com.ss.union.game.sdk.core.base.constant.HostConstants;

class PayUrls {

    public static final String canBePaidUrl = HostConstants.buildUrl("/game_sdk/light_game/trade/can_be_paid");

    public static final String galaxyPayInfoUrl = HostConstants.buildUrl("/game_sdk/light_game/galaxy/pay_info");

    public static final String galaxyPayOrderUrl = HostConstants.buildUrl("/game_sdk/light_game/galaxy/pay_order");

    public static final String createOrderUrl = HostConstants.buildUrl("/game_sdk/light_game/trade/create_order");
    public static final String orderStatusUrl = HostConstants.buildUrl("/game_sdk/light_game/trade/order_status");


    public static final String galaxyCreateOrderUrl = HostConstants.buildUrl("/game_sdk/galaxy/trade/create_order");
    public static final String galaxyOrderStatusUrl = HostConstants.buildUrl("/game_sdk/galaxy/trade/order_status");

}
