/*
 * Single shared instance that relays deeplinks to one registered callback and opens pages in the
 * SDK browser. dispatchDeeplink only logs when no callback is registered, and registering again
 * replaces the previous callback. startBrowser does nothing before SDK init succeeds; after that
 * it opens a validation page with the target url encoded as its redirect_url parameter.
 */
package com.ss.union.game.sdk.core.valueAdded;

import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.core.browser.BrowserFragment;
import com.ss.union.game.sdk.core.valueAdded.callback.IDeeplinkInnerCallback;
import com.ss.union.game.sdk.v.core.VGameCore;

import java.net.URLEncoder;

public class ValueAddedService implements IValueAddedService {

	private IDeeplinkInnerCallback deeplinkCallback;

	private static class SingletonHolder {
		private static final ValueAddedService instance = new ValueAddedService();
	}

	public static ValueAddedService getInstance() {
		return SingletonHolder.instance;
	}

	private ValueAddedService() {

	}

	public void dispatchDeeplink(String deeplink) {
		Logger.info("publicDeeplinkFromInner: " + deeplink);
		if (deeplinkCallback != null) {
			deeplinkCallback.deeplinkFromInner(deeplink);
		}
	}

	@Override
	public void registerDeeplinkInnerCallback(IDeeplinkInnerCallback callback) {
		deeplinkCallback = callback;
	}

	@Override
	public void startBrowser(String url) {
		if (!VGameCore.isSdkInitSuccess()) {
			Logger.info("SDK has not yet been initialized");
			return;
		}
		Logger.info("startBrowser: " + url);
		BrowserFragment.open("https://u.sdk-portal.example/uapp/front/validate?redirect_url=" + URLEncoder.encode(url));
	}
}
