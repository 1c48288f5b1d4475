/*
 * Builds a multi-line diagnostic report with one "name : value" line for each identifier
 * AppIdManager parsed from the stored app configuration. IChecker.start decides whether it runs
 * and logs the text.
 */
package com.ss.union.game.sdk.core.base.checker;

import com.ss.union.game.sdk.core.base.config.AppIdManager;

public class AppIdChecker extends IChecker {

    @Override
    protected String check() {
        // Every value comes from an AppIdManager getter, so until initAppId or setAppId has built
        // a config each line shows an empty string.
        StringBuilder builder = new StringBuilder();
        builder.append("AppIdChecker").append("\n");
        builder.append("lgAppID").append(" : ").append(AppIdManager.getLgAppId()).append("\n");
        builder.append("apAppID").append(" : ").append(AppIdManager.getApAppId()).append("\n");
        builder.append("adAppID").append(" : ").append(AppIdManager.getAdAppId()).append("\n");
        builder.append("dyAppKey").append(" : ").append(AppIdManager.getDyAppKey()).append("\n");
        builder.append("ttAppKey").append(" : ").append(AppIdManager.getTtAppKey()).append("\n");
        builder.append("dyPlatformAppId").append(" : ").append(AppIdManager.getDyPlatformAppId()).append("\n");
        builder.append("appLogScheme").append(" : ").append(AppIdManager.getAppLogScheme()).append("\n");

        return builder.toString();
    }
}
