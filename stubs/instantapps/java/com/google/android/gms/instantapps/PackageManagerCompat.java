// Stand-in: com.google.android.gms:play-services-instantapps is not served by the registry here.
package com.google.android.gms.instantapps;

import android.content.Context;

public class PackageManagerCompat {
    private final Context context;

    PackageManagerCompat(Context context) {
        this.context = context;
    }

    /** Answers as the platform's PackageManager.isInstantApp does: false for an installed app. */
    public boolean isInstantApp() {
        return context.getPackageManager().isInstantApp();
    }
}
