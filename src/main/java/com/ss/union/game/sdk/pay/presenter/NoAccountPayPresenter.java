package com.ss.union.game.sdk.pay.presenter;

import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.pay.GalaxyOrderApi;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;

/**
 * Presenter for the account-free flow. Its view type is GalaxyPayContract.GalaxyPayContractView,
 * so results come back through that view's onPayResult, not NoAccountPayContractView.onPayResult.
 */
public class NoAccountPayPresenter extends BasePresenter<GalaxyPayContract.GalaxyPayContractView> implements NoAccountPayContract.NoAccountPayContractPresenter {
    @Override
    public void payNoAccount(String orderNo, String cpUserId) {
        // Loading is shown before the query and hidden first in the callback, so it is hidden on
        // every result code.
        showLoading();
        GalaxyOrderApi.queryGalaxyOrderStatus(orderNo, cpUserId, new LGPayCallback() {
            @Override
            public void onPayResult(int retCode, String msg) {
                hideLoading();
                // The view may have detached while the query ran, so the result is dropped when
                // view is null.
                if (view != null) {
                    view.onPayResult(retCode, msg);
                }
            }
        });
    }
}
