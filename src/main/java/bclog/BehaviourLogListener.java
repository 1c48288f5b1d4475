/*
 * Observer of the integration-check log, told when entries are added, removed or cleared, or when
 * a refresh is asked.
 */
package bclog;

import app.britevel.CheckMessage;

public interface BehaviourLogListener {
    void onLogAdded(CheckMessage message);

    void onLogsCleared();

    void onRefresh();

    void onLogRemoved(String id);
}
