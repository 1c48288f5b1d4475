package com.ss.union.game.sdk.common.util.reflect;

// TEMP helper for issue 4 (the real one is issue 3's).
public class ReflectException extends RuntimeException {
    public ReflectException(Throwable cause) {
        super(cause);
    }
}
