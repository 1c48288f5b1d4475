package com.ss.union.game.sdk.pay.presenter;

import com.ss.union.game.sdk.common.mvp.BaseView;
import com.ss.union.game.sdk.common.mvp.Presenter;

/**
 * Contract for checking an order's payment status. Results reach the view through onPayResult.
 */
public interface GalaxyPayContract {
	interface GalaxyPayContractView extends BaseView {
		void onPayResult(int retCode, String msg);
	}

	interface GalaxyPayContractPresenter extends Presenter<GalaxyPayContractView> {
		void pay(String orderNo);
	}
}
