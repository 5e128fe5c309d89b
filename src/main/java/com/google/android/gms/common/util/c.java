/*
 * Provides two static boolean checks: a() always returns false, and the two-argument a reports
 * whether the named package's flags include ApplicationInfo.FLAG_STOPPED.
 */
package com.google.android.gms.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class c {
    public static boolean a() {
        return false;
    }

    // Checks the FLAG_STOPPED bit of the package's ApplicationInfo flags
    public static boolean a(final Context context, final String packageName) {
        "com.google.android.gms".equals(packageName);
        try {
            if ((b.b.b.a.b.q.c.a(context).a(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            // A package that cannot be found counts as not stopped.
            return false;
        }
        return false;
    }
}
