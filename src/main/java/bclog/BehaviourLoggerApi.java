/*
 * Declares the operations of the integration-check log: recording errors, warnings and per-module
 * messages, reading entries back with or without extra info, removing or dismissing single entries
 * by id, clearing all of them, and registering listeners to be told of changes.
 */
package bclog;

import java.util.List;

import app.britevel.BriteVelError;
import app.britevel.CheckMessage;
import app.britevel.CheckModule;

/**
 * The integration-check log that BriteVel.getLogger() hands out.
 */
public interface BehaviourLoggerApi {
    void reportError(BriteVelError errorInfo);

    void logWarning(BriteVelError warning);

    void addLog(CheckMessage message);

    void notifyRefresh();

    void logMessage(CheckModule module, String msg);

    void logWithModule(CheckModule module, String msg);

    List<CheckMessage> getLogs();

    List<CheckMessage> getLogsWithInfo();

    void clear();

    void removeLog(String id);

    void dismissLog(String id);

    void addListener(BehaviourLogListener listener);

    void removeListener(BehaviourLogListener listener);
}
