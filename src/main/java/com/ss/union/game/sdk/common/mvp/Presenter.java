/*
 * attachView gives the presenter its view, and detachView releases it.
 */
package com.ss.union.game.sdk.common.mvp;

public interface Presenter<T extends BaseView> {
    void attachView(T view);

    void detachView();
}
