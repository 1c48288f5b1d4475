/*
 * Contract for attaching and detaching one target object of type T.
 */
package com.ss.union.game.sdk.core.router.base.in;

public interface RouterBinder<T> {
    void bind(T t);

    void unbind(T t);
}
