package com.dravovo.mdroid.tools;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package; 0 when there is none.
 */
public class ResourceUtils {

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIdRes(Context context, String idName) {
        return getIdByName(context, "id", idName);
    }
}
