package com.ss.union.game.sdk.core.browser;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.StringRes;

/**
 * Host abstraction over a fragment or an activity, built by BrowserFactory. T is the type used for
 * both the title and the page data.
 */
public interface BrowserView<T> {

    /**
     * 设置返回按钮是否可见
     *
     * @param visible
     */
    void setBackButtonVisible(boolean visible);

    /**
     * 要求关闭
     */
    void close();

    /**
     * 设置标题文案
     *
     * @param title
     */
    void setTitle(T title);

    /**
     * 设置标题文案
     *
     * @param title
     */
    void setTitleRes(@StringRes int title);

    /**
     * 显示loading
     */
    void showLoading();

    /**
     * 设置传递参数
     *
     * @param data
     */
    void setPageData(T data);

    /**
     * 设置关闭按钮是否可见
     *
     * @param visible
     */
    void setCloseVisible(boolean visible);

    /**
     * 拿到context
     *
     * @return
     */
    Context getContext();

    /**
     * 启动activity for result
     *
     * @param intent
     * @param requestCode
     */
    void startActivityForResult(Intent intent, int requestCode);

    /**
     * 获取传递数据
     *
     * @return
     */
    T getData();
}
