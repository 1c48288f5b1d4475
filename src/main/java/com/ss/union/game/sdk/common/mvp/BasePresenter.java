/*
 * Holds the view between attachView and detachView. The helper methods forward to the view only
 * while it is attached, so calls made after detachView are silently dropped.
 */
package com.ss.union.game.sdk.common.mvp;

public abstract class BasePresenter<T extends BaseView> implements Presenter<T> {
   protected T view;

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    protected void showLoading() {
        if (view != null) {
            view.showLoading();
        }
    }

    protected void hideLoading() {
        if (view != null) {
            view.hideLoading();
        }
    }

    protected void showToast(String msg) {
        if (view != null) {
            view.toast(msg);
        }
    }

}
