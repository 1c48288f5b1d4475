/*
 * Lazily answers which optional SDK modules are present and what version each one reports. Each
 * answer is cached in a static nullable wrapper, so the work is done once per process. Versions
 * are parsed from JSON files read through FileUtils with the provider's context. Presence is
 * tested by reflectively constructing a module class. Failures are cached as -1 or false and never
 * retried, and the caches are unsynchronized, so concurrent first calls may each repeat the work.
 */
package sdk.info;

import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.FileUtils;
import org.joor.Reflect;

import org.json.JSONObject;

public class ComponentChecker {

    /**
     * Null means the file has not been read yet; after a read it holds the parsed value or -1.
     */
    private static Integer coreVersion;

    private static Integer buyoutVersion;
    private static Boolean buyoutModuleAvailable;

    private static Integer adVersion;
    private static Boolean adModuleAvailable;

    private static Integer payVersion;
    private static Boolean payModuleAvailable;

    private static Integer accountVersion;
    private static Boolean accountModuleAvailable;

    public static int getAccountVersion() {
        if (accountVersion == null) {
            accountVersion = readVersionFile("v_sdk_account.txt");
        }
        return accountVersion;
    }

    public static int getAdVersion() {
        if (adVersion == null) {
            adVersion = readVersionFile("v_sdk_ad.txt");
        }
        return adVersion;
    }

    public static int getBuyoutVersion() {
        if (buyoutVersion == null) {
            buyoutVersion = readVersionFile("v_sdk_buyout.txt");
        }
        return buyoutVersion;
    }

    public static int getCoreVersion() {
        if (coreVersion == null) {
            // A failed read caches -1 here.
            coreVersion = readVersionFile("v_sdk_core.txt");
        }
        if (coreVersion == null) {
            coreVersion = 1460;
        }
        return coreVersion;
    }

    public static boolean hasAccountModule() {
        if (accountModuleAvailable == null) {
            try {
                // The module counts as present only if the class loads and its no-argument
                // constructor runs. Any Throwable, such as a missing class, caches false.
                Reflect.on("com.ss.union.game.sdk.LGAccountManager").create();
                accountModuleAvailable = true;
            } catch (Throwable e) {
                accountModuleAvailable = false;
            }
        }
        return accountModuleAvailable;
    }

    public static boolean hasAdModule() {
        if (adModuleAvailable == null) {
            try {
                Reflect.on("com.ss.union.game.sdk.v.ad.VGameAd").create();
                adModuleAvailable = true;
            } catch (Throwable e) {
                adModuleAvailable = false;
            }
        }
        return adModuleAvailable;
    }

    public static boolean hasBuyoutModule() {
        if (buyoutModuleAvailable == null) {
            try {
                Reflect.on("com.ss.union.game.sdk.v.buyout.VGameBuyout").create();
                buyoutModuleAvailable = true;
            } catch (Throwable e) {
                buyoutModuleAvailable = false;
            }
        }
        return buyoutModuleAvailable;
    }

    public static boolean hasPayModule() {
        if (payModuleAvailable == null) {
            try {
                Reflect.on("com.ss.union.game.sdk.v.pay.VGamePay").create();
                payModuleAvailable = true;
            } catch (Throwable e) {
                payModuleAvailable = false;
            }
        }
        return payModuleAvailable;
    }

    public static int getPayVersion() {
        if (payVersion == null) {
            payVersion = readVersionFile("v_sdk_pay.txt");
        }
        return payVersion;
    }

    /**
     * Expects JSON with v_sdk_version as a string or number; for example {"v_sdk_version":"1460"}
     * gives 1460. A missing file, invalid JSON or a missing key gives -1, since the empty string
     * makes parseInt throw.
     */
    private static int readVersionFile(String versionFile) {
        try {
            String content = FileUtils.readFile(ContextProvider.getContext(), versionFile);
            JSONObject jsonObject = new JSONObject(content);
            return Integer.parseInt(jsonObject.optString("v_sdk_version", ""));
        } catch (Throwable ignored) {
            return -1;
        }
    }
}
