package com.ss.union.game.sdk.pay.presenter;

import com.ss.union.game.sdk.common.mvp.AdRequest;
import com.ss.union.game.sdk.common.mvp.NetClient2;

/**
 * Contract for the order-sign payment flow. Results reach the view through onPayResult2.
 */
public interface GalaxyPayContract {
	interface GalaxyPayContractView extends AdRequest {
		void onPayResult2(int retCode, String msg);
	}

	interface GalaxyPayContractPresenter extends NetClient2<GalaxyPayContractView> {
		void pay(String orderSign);
	}
}
