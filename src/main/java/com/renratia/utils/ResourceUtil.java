package com.renratia.utils;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtil {
    /** The bool resource of that name in the app's package, false where there is none. */
    public static boolean getResourceBoolean(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "bool", context.getPackageName());
        return id != 0 && resources.getBoolean(id);
    }
}
