/*
 * Builds and caches diagnostic error records for the SDK's environment check, one per combination
 * of check type, module, code and detail. The create method turns the caller's code and optional
 * text into a final detail, solution and doc. It does this by consulting rules from
 * BehaviourRegularConfig and falling back to fixed text. It stores the result in a static map so
 * repeated calls reuse one instance. The nested InitErrors, AdErrors and NoAccountPayErrors
 * classes only fix the module and type before delegating to create, so every factory returns null
 * while the ConfigManager environment check switch is off.
 */
package app.britevel;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.regular.BehaviourRegularConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sdk.info.DebugSettings;

import logging.BehaviourCheckLogger;

public class BriteVelError {

    /**
     * Keys read from a rule object found by BehaviourRegularConfig.findRegular; GUIDE_UNITY_KEY is
     * preferred over GUIDE_KEY on the Unity engine.
     */
    private static final String ERROR_KEY = "error";
    private static final String GUIDE_KEY = "guide";
    private static final String GUIDE_UNITY_KEY = "guide_unity";
    private static final String DOC_KEY = "doc";

    private static final String BLOCK_KEY = "block";

    /**
     * Code used for the last lookup tier, when neither the exact code nor code plus detail has a
     * rule.
     */
    private static final String DEFAULT_KEY = "default";

    /**
     * Entries are never removed, and the map is only touched inside create, which holds the class
     * lock together with obtain.
     */
    private static Map<String, BriteVelError> cache = new HashMap<>();


    public final String code;
    public final CheckModule module;
    public final CheckType type;
    /**
     * Holds the resolved message, which may be the caller's detail, a rule's error text or the
     * fixed fallback, not necessarily the raw argument.
     */
    public String detail;
    /**
     * True when neither the exact code nor code plus detail matched a rule, whether or not a
     * default rule existed; such misses are reported.
     */
    public final boolean usedDefault;
    public String solution;
    public String doc;

    private BriteVelError(CheckType type, CheckModule module, String code,  String detail, String solution, String doc, boolean usedDefault) {
        this.code = code;
        this.module = module;
        this.type = type;
        this.detail = detail;
        this.solution = solution;
        this.doc = doc;
        this.usedDefault = usedDefault;
    }

    /**
     * Caller text wins; the rule's error field is used only when the caller passed null or empty.
     */
    private static String pickError(JSONObject json, String param) {
        return TextUtils.isEmpty(param) ? json.optString(ERROR_KEY, "") : param;
    }

    /**
     * A non-empty caller solution is returned untouched; otherwise on Unity the Unity guide is
     * tried first, and the generic guide fills in if that is missing or empty.
     */
    private static String pickGuide(JSONObject json, String param) {
        if (TextUtils.isEmpty(param)) {
            if (DebugSettings.isUnityEngine()) {
                param = json.optString(GUIDE_UNITY_KEY, "");
            }
            if (TextUtils.isEmpty(param)) {
                param = json.optString(GUIDE_KEY, "");
            }
        }
        return param;
    }

    private static String pickDoc(JSONObject json, String param) {
        return TextUtils.isEmpty(param) ? json.optString(DOC_KEY, "") : param;
    }

    /**
     * Passes an empty solution and doc, so a rule lookup runs unless the switch is off or the key
     * is already cached.
     */
    public static synchronized BriteVelError obtain(CheckType type, CheckModule module, String code, String detail) {
        return create(type, module, code, detail, "", "");
    }

    /**
     * Resolves text in three tiers: a rule for the exact code, then one for code + "_" + detail,
     * then the default rule. Example: code "1001" with empty detail tries "1001", then "1001_",
     * then "default"; only reaching the third tier sets usedDefault.
     */
    @Nullable
    public static synchronized BriteVelError create(CheckType type, CheckModule module, String code, String detail, String solution, String doc) {
        if (!ConfigManager.AppInfoConfig.isEnvCheckSwitch()) {
            return null;
        }

        // The key ignores solution and doc, so a later call that differs only in those returns the
        // first instance unchanged.
        String cacheKey = type.key + module.description + code + detail;
        BriteVelError cachedBcError = cache.get(cacheKey);
        if (cachedBcError != null) {
            return cachedBcError;
        }
        boolean usedDefault = false;

        String error = "";
        // Lookup is skipped only when the caller supplied both detail and solution; the caller's
        // doc then passes through as given.
        if (TextUtils.isEmpty(detail) || TextUtils.isEmpty(solution)) {
            JSONObject action = BehaviourRegularConfig.findRegular(type.key, module.description, code);
            if (action != null) {
                //第一次查找
                error = pickError(action, detail);
                solution = pickGuide(action, solution);
                doc = pickDoc(action, doc);
            } else {
                //第二次查找
                action = BehaviourRegularConfig.findRegular(type.key, module.description, code + "_" + detail);
                if (action == null) {
                    //第三次查找
                    action = BehaviourRegularConfig.findRegular(type.key, module.description, DEFAULT_KEY);
                    // Set before checking the result, so a missing default rule still counts as a
                    // miss and gets reported.
                    usedDefault = true;
                    if (action != null) {
                        error = pickError(action, detail);
                        solution = pickGuide(action, solution);
                        doc = pickDoc(action, doc);
                    } else {
                        // No rule at all: everything is cleared, the fallback text below replaces
                        // the empty error and solution, and doc stays empty.
                        error = "";
                        solution = "";
                        doc = "";
                    }
                } else {
                    //命中第二次查找
                    error = pickError(action, detail);
                    solution = pickGuide(action, solution);
                    doc = pickDoc(action, doc);
                }
            }
        } else {
            error = detail;
        }

        // Guarantees detail and solution are never empty in the stored record; doc has no such
        // fallback.
        error = TextUtils.isEmpty(error) ? "未收录错误" : error;
        solution = TextUtils.isEmpty(solution) ? "请将错误信息提供给我们" : solution;

        // Later calls with the same key return the cached record before reaching here, so each
        // distinct key is reported at most once while the class stays loaded.
        if (usedDefault) {
            BehaviourCheckLogger.reportMissingRegular(type.key, module.description, code, detail);
        }

        BriteVelError bcError = new BriteVelError(type, module, code, error, solution, doc, usedDefault);
        cache.put(cacheKey, bcError);
        return bcError;
    }

    /**
     * Any exception is swallowed, leaving only the fields added before it.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type.key);
            json.put("typeDesc", type.label);
            json.put("module", module.description);
            json.put("code", code);
            json.put("detail", detail);
            json.put("solution", solution);
            json.put("doc", doc);
        } catch (Throwable e) {
        }
        return json;
    }

    @Override
    public String toString() {
        return "BriteVelError{" +
                "type='" + type + '\'' +
                ", module='" + module + '\'' +
                ", code='" + code + '\'' +
                ", detail='" + detail + '\'' +
                ", solution='" + solution + '\'' +
                ", doc='" + doc + '\'' +
                '}';
    }

  @Nullable
  public SpannableStringBuilder getHighlightedMessage() {
        return null;
    }

    /**
     * Factories fixed to CheckModule.INIT; the variants without detail pass empty strings so
     * create takes every text from rules.
     */
    public static class InitErrors {


        public static BriteVelError configurationError(String code) {
            return BriteVelError.create(CheckType.CONFIGURATION, CheckModule.INIT, code, "", "", "");
        }

        public static BriteVelError configurationErrorWithDetail(String code, String detail, String solution, String doc) {
            return BriteVelError.create(CheckType.CONFIGURATION, CheckModule.INIT, code, detail, solution, doc);
        }

        public static BriteVelError paramError(String code) {
            return BriteVelError.create(CheckType.PARAM, CheckModule.INIT, code, "", "", "");
        }

        public static BriteVelError paramErrorWithDetail(String code, String detail, String solution, String doc) {
            return BriteVelError.create(CheckType.PARAM, CheckModule.INIT, code, detail, solution, doc);
        }

        public static BriteVelError moduleError(String code) {
            return BriteVelError.create(CheckType.MODULE, CheckModule.INIT, code, "", "", "");
        }

        public static BriteVelError moduleErrorWithDetail(String code, String detail, String solution, String doc) {
            return BriteVelError.create(CheckType.MODULE, CheckModule.INIT, code,detail, solution, doc);
        }

        public static BriteVelError behaviorError(String code) {
            return BriteVelError.create(CheckType.BEHAVIOR, CheckModule.INIT, code, "", "", "");
        }

        public static BriteVelError behaviorErrorWithDetail(String code, String detail, String solution, String doc) {
            return BriteVelError.create(CheckType.BEHAVIOR, CheckModule.INIT, code, detail, solution, doc);
        }

        public static BriteVelError apiError(String code) {
            return BriteVelError.create(CheckType.API, CheckModule.INIT, code, "", "", "");
        }

        public static BriteVelError apiErrorWithDetail(String code, String detail, String solution, String doc) {
            return BriteVelError.create(CheckType.API, CheckModule.INIT, code, detail, solution, doc);
        }

    }

    /**
     * Factories fixed to CheckModule.AD; the configuration factory here always takes explicit
     * text.
     */
    public static class AdErrors {


        public static BriteVelError configurationError(String code, String detail, String solution, String doc) {
            return BriteVelError.create(CheckType.CONFIGURATION, CheckModule.AD, code, detail, solution, doc);
        }

        public static BriteVelError paramError(String code) {
            return BriteVelError.create(CheckType.PARAM, CheckModule.AD, code, "",  "", "");
        }

        public static BriteVelError paramErrorWithDetail(String code, String detail, String solution, String doc) {
            return BriteVelError.create(CheckType.PARAM, CheckModule.AD, code, detail, solution, doc);
        }

        public static BriteVelError moduleError(String code) {
            return BriteVelError.create(CheckType.MODULE, CheckModule.AD, code, "", "", "");
        }

        public static BriteVelError moduleErrorWithDetail(String code, String detail, String solution, String doc) {
            return BriteVelError.create(CheckType.MODULE, CheckModule.AD, code, detail, solution, doc);
        }

        public static BriteVelError behaviorError(String code) {
            return BriteVelError.create(CheckType.BEHAVIOR, CheckModule.AD, code, "", "", "");
        }

        public static BriteVelError behaviorErrorWithDetail(String code, String detail, String solution, String doc) {
            return BriteVelError.create(CheckType.BEHAVIOR, CheckModule.AD, code, detail, solution, doc);
        }

        /**
         * Joins code and detail as code_detail and remaps a few known results to fixed codes,
         * clearing the solution so the rule for the new code supplies it. Example: code "402",
         * detail "no watch ad" gives "402_no watch ad" and code "3002001"; unmatched results keep
         * their code.
         */
        public static BriteVelError fromApiResult(String code, String detail, String solution, String doc) {
            String realDetail = code + "_" + detail;
            if ("402_close and no reward".equals(realDetail) || "402_no watch ad".equals(realDetail)) {
                code = "3002001";
                solution = "";
            } else if (realDetail.contains("20005") || realDetail.contains("20001") || realDetail.contains("暂无广告可用")) {
                code = "3002002";
                solution = "";
            } else if ("403_AdType is invalid".equals(realDetail)) {
                code = "3002003";
                solution = "";
            } else if ("100_不是国内IP".equals(realDetail)) {
                code = "3002004";
                solution = "";
            } else if ("-4_资源加载中，请稍后重试".equals(realDetail)) {
                code = "3002005";
                solution = "";
            }
            // realDetail is never empty, so when a rule is consulted the resolved detail stays
            // realDetail and only solution and doc come from the rule.
            return BriteVelError.create(CheckType.API, CheckModule.AD, code, realDetail, solution, doc);
        }

    }

    /**
     * Factories fixed to CheckModule.NO_ACCOUNT_PAY, mirroring InitErrors except that the
     * configuration factory takes explicit text.
     */
    public static class NoAccountPayErrors {

        public static BriteVelError configurationError(String code, String detail, String solution, String doc) {
            return BriteVelError.create(CheckType.CONFIGURATION, CheckModule.NO_ACCOUNT_PAY, code, detail, solution, doc);
        }

        public static BriteVelError paramError(String code) {
            return BriteVelError.create(CheckType.PARAM, CheckModule.NO_ACCOUNT_PAY, code, "",  "", "");
        }

        public static BriteVelError paramErrorWithDetail(String code, String detail, String solution, String doc) {
            return BriteVelError.create(CheckType.PARAM, CheckModule.NO_ACCOUNT_PAY, code, detail, solution, doc);
        }

        public static BriteVelError moduleError(String code) {
            return BriteVelError.create(CheckType.MODULE, CheckModule.NO_ACCOUNT_PAY, code, "", "", "");
        }

        public static BriteVelError moduleErrorWithDetail(String code, String detail, String solution, String doc) {
            return BriteVelError.create(CheckType.MODULE, CheckModule.NO_ACCOUNT_PAY, code, detail, solution, doc);
        }

        public static BriteVelError behaviorError(String code) {
            return BriteVelError.create(CheckType.BEHAVIOR, CheckModule.NO_ACCOUNT_PAY, code, "", "", "");
        }

        public static BriteVelError behaviorErrorWithDetail(String code, String detail, String solution, String doc) {
            return BriteVelError.create(CheckType.BEHAVIOR, CheckModule.NO_ACCOUNT_PAY, code, detail, solution, doc);
        }

        public static BriteVelError apiError(String code) {
            return BriteVelError.create(CheckType.API, CheckModule.NO_ACCOUNT_PAY, code, "", "", "");
        }

        public static BriteVelError apiErrorWithDetail(String code, String detail, String solution, String doc) {
            return BriteVelError.create(CheckType.API, CheckModule.NO_ACCOUNT_PAY, code, detail, solution, doc);
        }
    }
}
