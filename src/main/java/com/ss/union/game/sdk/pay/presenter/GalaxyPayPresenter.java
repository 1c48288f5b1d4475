/*
 * Shows loading, calls PayApi.queryOrderStatus, and when its callback fires hides loading and
 * passes the code and message on.
 */
package com.ss.union.game.sdk.pay.presenter;

import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.pay.PayApi;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;

/**
 * Queries order status by order number and forwards the result to the view.
 */
public class GalaxyPayPresenter extends BasePresenter<GalaxyPayContract.GalaxyPayContractView> implements GalaxyPayContract.GalaxyPayContractPresenter {

	public GalaxyPayPresenter() {
	}

	@Override
	public void pay(String orderNo) {
		showLoading();
		PayApi.queryOrderStatus(orderNo, new LGPayCallback() {
			@Override
			public void onPayResult(int retCode, String msg) {
				hideLoading();
				// If the view has detached, the result is dropped.
				if (view != null) {
					view.onPayResult(retCode, msg);
				}
			}
		});
	}
}
