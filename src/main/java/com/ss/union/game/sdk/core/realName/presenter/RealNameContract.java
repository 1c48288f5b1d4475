/*
 * Defines the view and presenter pair for real-name verification. The presenter starts a device or
 * an account check, and the view receives the result through the success or fail method that
 * matches that route.
 */
package com.ss.union.game.sdk.core.realName.presenter;

import com.ss.union.game.sdk.common.mvp.Presenter;
import com.ss.union.game.sdk.common.mvp.BaseView;

public interface RealNameContract {

    public interface RealNameView extends BaseView{
        void onAutoVerifyFail(int errorCode, String errorMsg);

        void onAutoVerifySuccess(boolean hasIdentifyValidated, boolean isAdult);

        void onVerifyFail(int errorCode,String errorMsg);
        void onVerifySuccess(boolean hasIdentifyValidated, boolean isAdult);
    }

    public interface RealNamePresenter extends Presenter<RealNameView> {
        void verifyIdentity(String idNumber,String name);

        void verifyAutoLogin(String idNumber,String name);
    }

}
