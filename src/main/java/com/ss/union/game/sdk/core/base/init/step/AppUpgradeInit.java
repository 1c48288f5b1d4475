/*
 * Shows an upgrade prompt from the config held in
 * GameOptionStore.OptionApplier.UpgradeConfigHolder. The prompt is skipped when there is no config
 * or no url, and also when a non-forced prompt was already shown today. Before showing, it saves
 * the current time and reports the request. Both the update and cancel buttons continue the flow.
 */
package com.ss.union.game.sdk.core.base.init.step;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.ss.union.game.sdk.common.util.SpUtils;
import com.ss.union.game.sdk.common.util.flow.FlowNode;
import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.base.init.config.GameOptionStore;
import com.ss.union.game.sdk.core.upgrade.fragment.AppUpgradeFragment;
import com.ss.union.game.sdk.core.upgrade.report.UpgradeReporter;

import upgrade.IAppUpgradeCallback;

public class AppUpgradeInit extends FlowNode {

    @Override
    public void execute() {
        GameSDKOption.UpgradeConfig config = GameOptionStore.OptionApplier.UpgradeConfigHolder.config;
        showUpgradeTip(config);
    }

    private void showUpgradeTip(GameSDKOption.UpgradeConfig config) {
        if (config == null || TextUtils.isEmpty(config.url)) {
            next();
            return;
        }

        // A value of -1 means no prompt has been recorded yet. For example, a non-forced config
        // whose last prompt was this morning is skipped, while one last shown yesterday is shown
        // again.
        long upgradeTipTime = SpUtils.getInstance()
                .getLong("key_app_upgrade_tip_time", -1L);
        // 非强制升级时，每天最多提示一次
        if (!config.forced && upgradeTipTime >= 0 && DateUtils.isToday(upgradeTipTime)) {
            next();
            return;
        }

        // The time is saved before the dialog opens, so the prompt counts as shown however it is
        // closed. Forced prompts skip the daily check and still update the saved time.
        SpUtils.getInstance()
                .putLong("key_app_upgrade_tip_time", System.currentTimeMillis());

        UpgradeReporter.reportUpdateRequest();

        // Update and cancel both continue the flow.
        AppUpgradeFragment.show(config.upgradeType, config.info, config.url, config.version, config.forced, new IAppUpgradeCallback() {
            @Override
            public void onUpdate() {
                next();
            }

            @Override
            public void onCancel() {
                next();
            }

        });
    }

    @Override
    public String toString() {
        return "AppUpgradeInit";
    }
}
