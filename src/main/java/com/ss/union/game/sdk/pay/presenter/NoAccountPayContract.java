/*
 * Pairs a result-receiving view with a presenter that queries an order by order number and
 * cpUserId; the presenter is typed to GalaxyPayContract's view, not to NoAccountPayContractView.
 */
package com.ss.union.game.sdk.pay.presenter;

import com.ss.union.game.sdk.common.mvp.BaseView;
import com.ss.union.game.sdk.common.mvp.Presenter;

public interface NoAccountPayContract {
	interface NoAccountPayContractView extends BaseView {
		void onPayResult(int retCode, String msg);
	}

	interface NoAccountPayContractPresenter extends Presenter<GalaxyPayContract.GalaxyPayContractView> {
		void payNoAccount(String orderNo, String cpUserId);
	}
}
