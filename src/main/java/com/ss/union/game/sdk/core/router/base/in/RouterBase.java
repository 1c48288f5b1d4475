/*
 * Stores one target for subclasses to forward to; bind replaces it, and unbind clears it whatever
 * argument is passed.
 */
package com.ss.union.game.sdk.core.router.base.in;

public abstract class RouterBase<T> implements RouterBinder<T> {
    protected T target;

    public RouterBase() {
    }

    @Override
    public void bind(T t) {
        this.target = t;
    }

    @Override
    public void unbind(T t) {
        this.target = null;
    }
}
