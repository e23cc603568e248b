package market.install;

import Z0.c_2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import i0.D_2;

import n1.b_2;

public abstract class MarketInstaller {

    public static final c_2 DEVICE_ENABLED_API = new c_2("device_enabled_api");
    public static final c_2 INSTANT_APP_REMOVED_API = new c_2("instant_app_removed_api");
    public static final c_2 INSTANT_APP_INSTALLED_API = new c_2("instant_app_installed_api");

    public static final c_2 INSTANT_APP_UNINSTALLED_API = new c_2("instant_app_uninstalled_api");

    // Returns the shared instance, recreating it when the application context has changed
    public static b_2 getInstance(Context context) {
        b_2 instance;
        // Locking on b_2.class serialises every read and replacement of b_2.c.
        synchronized (b_2.class) {
            // Prefers the application context and keeps the given one only when
            // getApplicationContext() returns null.
            if (context.getApplicationContext() != null) {
                context = context.getApplicationContext();
            }
            b_2 current = b_2.c;
            // Reference comparison: any other context replaces the shared instance rather than
            // reusing it.
            if (current == null || ((Context) current.b) != context) {
                b_2.c = new b_2(context);
            }
            instance = b_2.c;
        }
        return instance;
    }

    // Opens the Play Store install flow, falling back to the plain store listing
    public static void startMarketInstall(D_2 activity, Intent intent) {
        // Nothing is launched when a() returns false.
        if (getInstance(activity).a()) {
            Uri.Builder uriBuilder = new Uri.Builder().scheme("market").authority("details").appendQueryParameter("id", activity.getPackageName());
            if (!TextUtils.isEmpty(null)) {
                uriBuilder.appendQueryParameter("referrer", null);
            }
            Intent installIntent = new Intent("com.google.android.finsky.action.IA_INSTALL").setData(uriBuilder.build()).setPackage("com.android.vending");
            // The caller's intent travels along as postInstallIntent on the install request only.
            installIntent.putExtra("postInstallIntent", intent);
            // A null result means no activity handles the install action, so the store's plain
            // VIEW intent is sent instead.
            if (activity.getPackageManager().resolveActivity(installIntent, 0) != null) {
                // Both paths use request code 7, so the result arrives under the same code either
                // way.
                activity.startActivityForResult(installIntent, 7);
                return;
            }
            Intent viewIntent = new Intent("android.intent.action.VIEW").setPackage("com.android.vending").addCategory("android.intent.category.DEFAULT");
            viewIntent.putExtra("callerId", activity.getPackageName());
            viewIntent.putExtra("overlay", true);
            Uri.Builder fallbackUriBuilder = new Uri.Builder().scheme("market").authority("details").appendQueryParameter("id", activity.getPackageName());
            if (!TextUtils.isEmpty(null)) {
                fallbackUriBuilder.appendQueryParameter("referrer", null);
            }
            viewIntent.setData(fallbackUriBuilder.build());
            activity.startActivityForResult(viewIntent, 7);
        }
    }
}
