// Stand-in: com.google.android.gms:play-services-instantapps is not served by the registry here.
// Same class and member names as the library's; an app started here is always an installed app.
package com.google.android.gms.instantapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class InstantApps {
    private InstantApps() {
    }

    public static PackageManagerCompat getPackageManagerCompat(Context context) {
        return new PackageManagerCompat(context);
    }

    /** Returns false, as the library does when no Play Store can offer the install. */
    public static boolean showInstallPrompt(Activity activity, Intent postInstallIntent, int requestCode, String referrer) {
        return false;
    }
}
