/*
 * Operations a presenter calls on its view for loading state and messages.
 */
package com.ss.union.game.sdk.common.mvp;

public interface BaseView {
    void showLoading();

    void hideLoading();

    void toast(String msg);
}
