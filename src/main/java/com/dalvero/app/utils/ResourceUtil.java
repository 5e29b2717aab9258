package com.dalvero.app.utils;

import android.content.Context;

/**
 * Looks resources up by name in the host app's package, so the SDK needs no R class.
 */
public class ResourceUtil {

    public static int getLayoutResIDByName(Context context, String name) {
        return getResIDByName(context, name, "layout");
    }

    public static int getIdResIDByName(Context context, String name) {
        return getResIDByName(context, name, "id");
    }

    public static int getStyleResIDByName(Context context, String name) {
        return getResIDByName(context, name, "style");
    }

    // 找不到时返回0
    private static int getResIDByName(Context context, String name, String type) {
        // Names are looked up in the host app's package, so the host must ship resources with
        // exactly these names. A 0 result passed on to setContentView or findViewById fails there.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
