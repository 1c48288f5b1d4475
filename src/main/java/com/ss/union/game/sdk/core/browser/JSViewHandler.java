package com.ss.union.game.sdk.core.browser;

import android.app.Activity;
import android.content.Intent;

/**
 * Takes part in a page's JS bridge: told when the bridge is attached to a page and handed the
 * activity results that come back to that page.
 */
public interface JSViewHandler {

    void onViewAttached(BrowserView view);

    void onViewDetached(BrowserView view);

    /**
     * activity is the one hosting the page the result came back to.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
