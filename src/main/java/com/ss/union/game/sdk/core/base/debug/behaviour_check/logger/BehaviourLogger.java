/*
 * Collects behaviour-check messages in memory and passes each change on to registered listeners.
 * The single instance is built lazily through a holder class. Its constructor seeds the list with
 * a welcome block, and clear() seeds it again after emptying it. Errors, warnings, plain messages
 * and guide messages all go through addLog, which drops warnings whose id dismissLog has flagged
 * earlier. removeLog and dismissLog both drop the first entry with a matching id and tell
 * listeners, but only dismissLog records the id, so the same warning stays hidden when it is
 * reported again.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.logger;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.SpUtils;

import app.britevel.BriteVelError;
import app.britevel.CheckMessage;
import app.britevel.CheckModule;
import bclog.BehaviourLoggerApi;
import bclog.BehaviourLogListener;
import sdk.info.ComponentChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class BehaviourLogger implements BehaviourLoggerApi {
    /**
     * Listeners are notified in registration order. ArrayList allows duplicates, so adding the
     * same listener twice makes it receive each event twice.
     */
    private List<BehaviourLogListener> listeners = new ArrayList<>();
    /**
     * Holds every accepted message in arrival order. getLogs returns this list itself, so callers
     * see later additions and removals.
     */
    private List<CheckMessage> logs = new ArrayList<>();

    /**
     * The holder class is loaded on the first getInstance call, so the welcome messages are logged
     * then and not when BehaviourLogger itself is loaded.
     */
    private static class InstanceHolder {
        private static final BehaviourLogger INSTANCE = new BehaviourLogger();
    }

    private BehaviourLogger() {
        showWelcome();
    }

    public static BehaviourLogger getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Adds three entries: one normal message, then two guide messages (a version line and the
     * component list). They go through addLog, so any listener already registered receives them
     * too.
     */
    private void showWelcome() {
        final CheckModule initModule = CheckModule.INIT;
        logMessage(initModule, "欢迎使用检测工具，点击【打开详情】发现更多功能。");
        logWithModule(initModule, "当前SDK版本：1460");
        logWithModule(initModule, buildComponentList());
    }

    /**
     * The core line is always present, and each optional component line is added only when
     * ComponentChecker reports it. For example, with only ads and pay present the text is the
     * header plus three bullet lines.
     */
    private String buildComponentList() {
        StringBuilder builder = new StringBuilder("您已接入以下组件：\n");
        builder.append(" ⊙ 核心组件\n");
        if (ComponentChecker.hasAdModule()) {
            builder.append(" ⊙ 广告组件\n");
        }
        if (ComponentChecker.hasPayModule()) {
            builder.append(" ⊙ 支付组件\n");
        }
        if (ComponentChecker.hasBuyoutModule()) {
            builder.append(" ⊙ 买断制组件\n");
        }
        if (ComponentChecker.hasAccountModule()) {
            // This last bullet has no trailing newline, so the text ends without a blank line when
            // the account module is present.
            builder.append(" ⊙ 账户组件");
        }
        return builder.toString();
    }

    @Override
    public void reportError(BriteVelError errorInfo) {
        if (errorInfo == null) return;
        addLog(CheckMessage.error(errorInfo));
    }

    @Override
    public void logWarning(BriteVelError warning) {
        if (warning == null) return;
        addLog(CheckMessage.warning(warning));
    }


    @Override
    public void addLog(CheckMessage message) {
        if (message == null) return;
        // A warning whose id dismissLog flagged in the "behaviour_check" store is dropped before
        // it is stored or announced. Errors and other levels are not filtered here.
        if (message.level == CheckMessage.MessageLevel.WARNING) {
            if (SpUtils.getInstance("behaviour_check").getBoolean(message.id, false)) {
                return;
            }
        }
        // The message is stored before listeners run, so a listener that calls getLogs already
        // sees the new entry.
        logs.add(message);
        for (BehaviourLogListener listener : listeners) {
            listener.onLogAdded(message);
        }
    }

    @Override
    public void notifyRefresh() {
        for (BehaviourLogListener listener : listeners) {
            listener.onRefresh();
        }
    }

    @Override
    public void logMessage(CheckModule module, String msg) {
        addLog(CheckMessage.normal(module, msg));
    }

    @Override
    public List<CheckMessage> getLogs() {
        return logs;
    }

    /**
     * Listeners get onLogsCleared first and then onLogAdded for each welcome entry. A listener
     * that mirrors every entry therefore ends up with the fresh welcome block, not an empty list.
     */
    @Override
    public void clear() {
        logs.clear();
        for (BehaviourLogListener listener : listeners) {
            listener.onLogsCleared();
        }
        showWelcome();
    }

    /**
     * Removes only the first entry whose id equals the given one, and ignores an empty or null id.
     * Listeners get onLogRemoved whenever the list was non-empty, even if no entry matched.
     */
    @Override
    public void removeLog(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (logs != null && logs.size() > 0) {
            Iterator<CheckMessage> iterator = logs.iterator();
            while (iterator.hasNext()) {
                CheckMessage logInfo = iterator.next();
                if (id.equals(logInfo.id)) {
                    iterator.remove();
                    break;
                }
            }
            for (BehaviourLogListener listener : listeners) {
                listener.onLogRemoved(id);
            }
        }
    }

    @Override
    public void removeListener(BehaviourLogListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addListener(BehaviourLogListener listener) {
        listeners.add(listener);
    }

    @Override
    public List<CheckMessage> getLogsWithInfo() {
        // Keeps only entries carrying a BriteVelError, so the welcome and guide messages are
        // excluded.
        List<CheckMessage> list = new ArrayList<>();
        for (CheckMessage log : logs) {
            if (log.error != null) {
                list.add(log);
            }
        }
        return list;
    }

    @Override
    public void logWithModule(CheckModule module, String msg) {
        addLog(CheckMessage.guide(module, msg));
    }

    /**
     * Works like removeLog, but first writes true under the id in the "behaviour_check" store.
     * addLog then drops later warnings with that id, including after clear().
     */
    @Override
    public void dismissLog(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (logs != null && logs.size() > 0) {
            // The flag is written before the search, so it is recorded even when no entry
            // currently matches.
            SpUtils.getInstance("behaviour_check").putBoolean(id, true);
            Iterator<CheckMessage> iterator = logs.iterator();
            while (iterator.hasNext()) {
                CheckMessage logInfo = iterator.next();
                if (id.equals(logInfo.id)) {
                    iterator.remove();
                    break;
                }
            }
            for (BehaviourLogListener listener : listeners) {
                listener.onLogRemoved(id);
            }
        }
    }
}
