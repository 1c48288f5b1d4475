/*
 * Finds and starts an optional account component by loading a fixed class name through jOOR
 * reflection, so startup continues whether or not that class is present.
 */
package com.ss.union.game.sdk.core.base.startup;

import com.ss.union.game.sdk.common.util.logger.Logger;
import org.joor.Reflect;
import org.joor.ReflectException;

public class AccountLoader {
    private static final String ACCOUNT_CLASS_NAME = "com.ss.union.game.sdk.LGAccountManager";
    private static boolean accountLoaded = false;

    public static void initAccount() {
        try {
            Reflect.on(ACCOUNT_CLASS_NAME).call("init");
        } catch (ReflectException e) {
            Logger.info("No Account component is connected...");
            e.printStackTrace();
        }
    }

    /**
     * 检查是否接入了LGAccountManager
     */
    public static boolean isAccountAvailable() {
        // Only a positive result is cached; when the class is missing, the lookup is tried again
        // on every call.
        if (accountLoaded) {
            return true;
        }
        try {
            Reflect.on(ACCOUNT_CLASS_NAME);
            accountLoaded = true;
            return true;
        } catch (ReflectException e) {
            return false;
        }
    }
}
