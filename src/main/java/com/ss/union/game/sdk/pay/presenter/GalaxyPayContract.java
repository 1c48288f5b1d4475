package com.ss.union.game.sdk.pay.presenter;

import com.ss.union.game.sdk.common.mvp.BaseView;
import com.ss.union.game.sdk.common.mvp.Presenter;

/**
 * Contract for the order-sign payment flow. Results reach the view through onPayResult2.
 */
public interface GalaxyPayContract {
	interface GalaxyPayContractView extends BaseView {
		void onPayResult2(int retCode, String msg);
	}

	interface GalaxyPayContractPresenter extends Presenter<GalaxyPayContractView> {
		void pay(String orderSign);
	}
}
