/*
 * Picks the BrowserView a JS bridge works against. A fragment that already is one is used as it
 * is, and any other fragment or an activity is wrapped in HostView. HostView can close the page,
 * give a context, start activities for a result and hold page data, while its title, button and
 * loading calls do nothing.
 */
package com.ss.union.game.sdk.core.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

/**
 * Gives the JS bridge the page it acts on: a page that is a BrowserView itself, or a plain page
 * or activity that can only be closed and start activities.
 */
public class BrowserFactory {

    public static BrowserView fromFragment(BaseFragment fragment) {
        if (fragment instanceof BrowserView) {
            return (BrowserView) fragment;
        }
        // Wraps the fragment together with its activity; close, getContext and
        // startActivityForResult use the fragment first.
        return new HostView(fragment.getActivity(), fragment);
    }

    public static BrowserView fromActivity(Activity activity) {
        // A null fragment makes HostView finish the activity on close, use it as the context and
        // start activities from it.
        return new HostView(activity, null);
    }

    private static class HostView implements BrowserView<String> {
        private final Activity activity;
        private final BaseFragment fragment;
        private String data;

        HostView(Activity activity, BaseFragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        @Override
        public void close() {
            if (fragment != null) {
                fragment.close();
            } else {
                activity.finish();
            }
        }

        @Override
        public Context getContext() {
            return fragment != null ? fragment.getContext() : activity;
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }

        @Override
        public void setPageData(String data) {
            // Kept only in memory for getData; nothing else here reads it.
            this.data = data;
        }

        @Override
        public String getData() {
            return data;
        }

        /**
         * The UI calls from here down have no effect, because HostView holds no views to change.
         */
        @Override
        public void setBackButtonVisible(boolean visible) {
        }

        @Override
        public void setTitle(String title) {
        }

        @Override
        public void setTitleRes(int title) {
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void setCloseVisible(boolean visible) {
        }
    }
}
