/*
 * Resolves the app's resources by name at run time. Most getters turn a name into an id through
 * getResId, which asks Resources.getIdentifier or, for styleable, reads a static field of the
 * generated R$styleable class by reflection. Value getters then load the value by that id and
 * answer their default when the id is 0.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

/**
 * Resources looked up by name in the context's package (the manifest's package). Every lookup
 * answers 0, null or the given default while ContextProvider holds no context.
 */
public class ResUtils {

    private ResUtils() {
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Resources.getIdentifier itself answers 0 for an unknown name, so 0 means not found on
        // every path.
        if (context == null || name == null) return 0;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResId(String type, String name) {
        Context context = ContextProvider.getContext();
        // Styleable entries are not resources: they are fields of R.styleable.
        if ("styleable".equals(type)) {
            Object value = getStyleableField(context, name);
            // A styleable attribute index is an int field, while the styleable itself is an int[];
            // only the int case resolves here, and anything else gives 0.
            return value instanceof Integer ? (Integer) value : 0;
        }
        return getIdentifier(context, name, type);
    }

    public static int[] getResIdArray(String type, String name) {
        Object value = getStyleableField(ContextProvider.getContext(), name);
        // Reads R.styleable whatever type is given; a missing field, or a field that is not an
        // int[], gives an empty array, never null.
        return value instanceof int[] ? (int[]) value : new int[0];
    }

    private static Object getStyleableField(Context context, String name) {
        if (context == null) return null;
        try {
            // $ gives the binary name of the nested R.styleable class, and get(null) works because
            // generated R fields are static.
            Field field = Class.forName(context.getPackageName() + ".R$styleable").getField(name);
            return field.get(null);
        } catch (Throwable e) {
            return null;
        }
    }

    public static int getViewId(String name) {
        return getResId("id", name);
    }

    public static int getLayoutId(String name) {
        return getResId("layout", name);
    }

    public static int getDrawableId(String name) {
        return getResId("drawable", name);
    }

    public static int getStringId(String name) {
        return getResId("string", name);
    }

    public static int getStyleId(String name) {
        return getResId("style", name);
    }

    public static int getAnimatorId(String name) {
        return getResId("animator", name);
    }

    public static Drawable getDrawable(String name) {
        int id = getDrawableId(name);
        if (id == 0) return null;
        return ContextProvider.getContext().getResources().getDrawable(id);
    }

    public static String getString(String name) {
        return getStringOrDefault(name, "");
    }

    public static String getStringOrDefault(String name, String defaultValue) {
        int id = getStringId(name);
        if (id == 0) return defaultValue;
        return ContextProvider.getContext().getString(id);
    }

    public static String[] getStringArray(String name, String[] defaultValue) {
        int id = getResId("array", name);
        if (id == 0) return defaultValue;
        return ContextProvider.getContext().getResources().getStringArray(id);
    }

    public static int getInt(String name, int defaultValue) {
        int id = getResId("integer", name);
        if (id == 0) return defaultValue;
        return ContextProvider.getContext().getResources().getInteger(id);
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        int id = getResId("bool", name);
        if (id == 0) return defaultValue;
        return ContextProvider.getContext().getResources().getBoolean(id);
    }

    public static int getDimension(String name) {
        int id = getResId("dimen", name);
        if (id == 0) return 0;
        // getDimensionPixelSize converts to pixels and rounds, so 16dp at density 2.0 gives 32,
        // and a non-zero size never drops below one pixel.
        return ContextProvider.getContext().getResources().getDimensionPixelSize(id);
    }

    /**
     * A string setting read through the given context, for use before ContextProvider is set.
     */
    public static String getConfigString(Context context, String name, String defaultValue) {
        int id = getIdentifier(context, name, "string");
        if (id == 0) return defaultValue;
        return context.getString(id);
    }
}
