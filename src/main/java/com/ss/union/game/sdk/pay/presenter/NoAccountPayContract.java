package com.ss.union.game.sdk.pay.presenter;

import com.ss.union.game.sdk.common.mvp.AdRequest;
import com.ss.union.game.sdk.common.mvp.NetClient2;

public interface NoAccountPayContract {
	interface NoAccountPayContractView extends AdRequest {
		void onPayResult(int retCode, String msg);
	}

	/**
	 * The presenter is bound to the Galaxy view type, so NoAccountPayContractView.onPayResult is
	 * never reached through it.
	 */
	interface NoAccountPayContractPresenter extends NetClient2<GalaxyPayContract.GalaxyPayContractView> {
		void payNoAccount(String orderNo, String cpUserId);
	}
}
