/*
 * Implements the logger API with no effect and is used when the environment-check switch is off.
 * Every call returns at once, nothing is stored and no listener is kept or called. Only one
 * instance exists, held lazily through a holder class.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.logger;

import java.util.ArrayList;
import java.util.List;

import app.britevel.BriteVelError;
import app.britevel.CheckMessage;
import app.britevel.CheckModule;
import bclog.BehaviourLoggerApi;
import bclog.BehaviourLogListener;

class NoOpBehaviourLogger implements BehaviourLoggerApi {
    private static class InstanceHolder {
        private static final NoOpBehaviourLogger INSTANCE = new NoOpBehaviourLogger();
    }

    private NoOpBehaviourLogger() {
    }

    public static NoOpBehaviourLogger getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void reportError(BriteVelError errorInfo) {
    }

    @Override
    public List<CheckMessage> getLogs() {
        // Returns a new empty list on each call, so callers never see entries and can change the
        // result without affecting anything.
        return new ArrayList<>();
    }

    @Override
    public List<CheckMessage> getLogsWithInfo() {
        return new ArrayList<>();
    }

    @Override
    public void logWarning(BriteVelError warning) {

    }


    @Override
    public void addLog(CheckMessage message) {
    }

    @Override
    public void notifyRefresh() {
    }

    @Override
    public void logMessage(CheckModule module, String msg) {


    }

    @Override
    public void clear() {
    }

    @Override
    public void removeLog(String id) {
    }

    @Override
    public void removeListener(BehaviourLogListener listener) {
    }

    /**
     * Listeners are not kept, so they never receive events, and removeListener has nothing to
     * undo.
     */
    @Override
    public void addListener(BehaviourLogListener listener) {
    }

    @Override
    public void logWithModule(CheckModule module, String msg) {

    }

    @Override
    public void dismissLog(String id) {
    }
}
