package com.fenleren.estaed.settings;

import android.os.Build;

public final class BuildUtils {

    private BuildUtils() { }

    /** True on Android 6.0 (API 23, runtime permissions) and later. */
    public static boolean isSupportAPI23() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
