/*
 * Produces a diagnostic text dump of the union ID and of the values ConfigManager loaded from
 * resources: app info, login options and the pay key. It only reads static getters, so the output
 * shows whatever loadAllConfigs last stored, or the field initializers if it has not run yet.
 * IChecker.start gates and logs it.
 */
package com.ss.union.game.sdk.core.base.checker;

import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

public class ConfigChecker extends IChecker {
    @Override
    protected String check() {
        StringBuilder builder=new StringBuilder();
        builder.append("ConfigChecker").append("\n");

        // This is the raw stored union ID string kept by AppIdManager, not one of the fields
        // decrypted from it.
        builder.append("unionID").append(" : ").append(AppIdManager.getUnionId()).append("\n");
        builder.append("mChannel").append(" : ").append(ConfigManager.AppInfoConfig.getAppChannel()).append("\n");
        builder.append("mAppName").append(" : ").append(ConfigManager.AppInfoConfig.getAppName()).append("\n");
        builder.append("mIsDebug").append(" : ").append(ConfigManager.AppInfoConfig.isDebugSwitch()).append("\n");
        builder.append("isFirstPartyProduct").append(" : ").append(ConfigManager.AppInfoConfig.isFirstPartyProduct()).append("\n");
        // Prints -1 when lg_age_tips_type was never provided, since that is the field's starting
        // value.
        builder.append("agTipsType").append(" : ").append(ConfigManager.AppInfoConfig.getAgeTipsType()).append("\n");
        builder.append("envCheckSwitch").append(" : ").append(ConfigManager.AppInfoConfig.isEnvCheckSwitch()).append("\n");
        builder.append("adSwitch").append(" : ").append(ConfigManager.AppInfoConfig.isAdFunctionSwitch()).append("\n");

        // Printed as the raw int: only -1, 1 or 2 can appear, because loadLoginConfig turns any
        // other value into -1.
        builder.append("loginMode").append(" : ").append(ConfigManager.LoginConfig.getLoginMode()).append("\n");
        builder.append("nickSystem").append(" : ").append(ConfigManager.LoginConfig.isNickNameSystem()).append("\n");
        builder.append("cm_app_id").append(" : ").append(ConfigManager.LoginConfig.getCmAppId()).append("\n");
        builder.append("cm_app_key").append(" : ").append(ConfigManager.LoginConfig.getCmAppKey()).append("\n");
        builder.append("cu_app_id").append(" : ").append(ConfigManager.LoginConfig.getCuAppId()).append("\n");
        builder.append("cu_app_key").append(" : ").append(ConfigManager.LoginConfig.getCuAppKey()).append("\n");
        builder.append("ct_app_id").append(" : ").append(ConfigManager.LoginConfig.getCtAppId()).append("\n");
        builder.append("ct_app_key").append(" : ").append(ConfigManager.LoginConfig.getCtAppKey()).append("\n");

        // A blank line sets the pay key apart from the login block; unlike the other entries, the
        // last line has no trailing newline.
        builder.append("\n");
        builder.append("pay_key").append(" : ").append(ConfigManager.PayKeyConfig.getPayKey());

        return builder.toString();
    }
}
