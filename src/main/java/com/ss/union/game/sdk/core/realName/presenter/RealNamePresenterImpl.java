/*
 * Connects the real-name view to RealNameApi. Each method shows loading, starts the device or
 * account request, and on the reply hides loading and calls the matching view method, but only
 * while a view is attached; otherwise the result reaches no view. The device route also writes the
 * adult and completed flags to RealNameStorage. That write happens before the view check, so a
 * successful device check is stored even after the view is gone. The account route stores nothing
 * here, because verifyIdentityForUser already updates UserStorage.
 */
package com.ss.union.game.sdk.core.realName.presenter;

import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.core.realName.api.RealNameApi;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.storage.RealNameStorage;

public class RealNamePresenterImpl extends BasePresenter<RealNameContract.RealNameView> implements RealNameContract.RealNamePresenter {
    @Override
    public void verifyIdentity(String idNumber,String name) {
        showLoading();
        RealNameApi.verifyIdentityRemote(idNumber, name, new LGRealNameCallback() {
            @Override
            public void onFail(int code, String message) {
                // hideLoading is called only when a view is still present.
                if(RealNamePresenterImpl.this.view != null){
                    hideLoading();
                    RealNamePresenterImpl.this.view.onVerifyFail(code,message);
                }
            }

            @Override
            public void onSuccess(boolean hasIdentifyValidated, boolean isAdult) {
                // These are stored before the view check, so the device state updates even when no
                // view will receive it.
                RealNameStorage.DeviceRealNameStore.setDeviceAdult(isAdult);
                RealNameStorage.DeviceRealNameStore.setDeviceHasDone(hasIdentifyValidated);
                if(RealNamePresenterImpl.this.view != null){
                    hideLoading();
                    RealNamePresenterImpl.this.view.onVerifySuccess(hasIdentifyValidated,isAdult);
                }
            }
        });
    }

    @Override
    public void verifyAutoLogin(String idNumber, String name) {
        showLoading();
        RealNameApi.verifyIdentityForUser(idNumber, name, new LGRealNameCallback() {
            @Override
            public void onFail(int code, String message) {
                if(RealNamePresenterImpl.this.view != null){
                    hideLoading();
                    RealNamePresenterImpl.this.view.onAutoVerifyFail(code,message);
                }
            }

            @Override
            public void onSuccess(boolean hasIdentifyValidated, boolean isAdult) {
                // No storage happens here. The account result was already written to UserStorage
                // by RealNameApi.
                if(RealNamePresenterImpl.this.view != null){
                    hideLoading();
                    RealNamePresenterImpl.this.view.onAutoVerifySuccess(hasIdentifyValidated,isAdult);
                }
            }
        });
    }

}
