package com.ss.union.game.sdk.common.util.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

// TEMP helper for issue 4 (the real one is issue 3's): the members the float views and the download bridge call.
public class Reflect {
    private final Object object;
    private final Class<?> type;

    private Reflect(Object object, Class<?> type) {
        this.object = object;
        this.type = type;
    }

    public static Reflect on(Class<?> type) {
        return new Reflect(null, type);
    }

    public static Reflect onClass(String name) {
        try {
            return on(Class.forName(name));
        } catch (Throwable e) {
            throw new ReflectException(e);
        }
    }

    public static Reflect onObject(Object object) {
        return new Reflect(object, object.getClass());
    }

    public Reflect create() {
        try {
            return onObject(type.getDeclaredConstructor().newInstance());
        } catch (Throwable e) {
            throw new ReflectException(e);
        }
    }

    public Reflect call(String name, Object... args) {
        try {
            for (Method m : type.getMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    Object r = m.invoke(object, args);
                    return r == null ? new Reflect(null, Object.class) : onObject(r);
                }
            }
            throw new NoSuchMethodException(name);
        } catch (Throwable e) {
            throw new ReflectException(e);
        }
    }

    public Reflect callWithArgs(String name, Object... args) {
        return call(name, args);
    }

    public Reflect field(String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            Object v = f.get(object);
            return v == null ? new Reflect(null, Object.class) : onObject(v);
        } catch (Throwable e) {
            throw new ReflectException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }
}
