/*
 * Sends an instant app to the store to install this package, handing over an intent to launch
 * afterwards. startMarketInstall does nothing outside an instant app. Otherwise it tries the
 * store's dedicated install action and falls back to a plain VIEW of the market details URI, both
 * with request code 7. The Feature constants are fixed descriptors, each a named API at version 1.
 */
package market.install;


import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.Feature;
import com.google.android.gms.instantapps.InstantApps;
import com.google.android.gms.instantapps.PackageManagerCompat;

public abstract class MarketInstaller {

    public static final Feature DEVICE_ENABLED_API = new Feature("device_enabled_api", 1L);
    public static final Feature INSTANT_APP_REMOVED_API = new Feature("instant_app_removed_api", 1L);
    public static final Feature INSTANT_APP_INSTALLED_API = new Feature("instant_app_installed_api", 1L);

    public static final Feature INSTANT_APP_UNINSTALLED_API = new Feature("instant_app_uninstalled_api", 1L);

    // Returns the shared instance, recreating it when the application context has changed
    public static PackageManagerCompat getInstance(Context context) {
        return InstantApps.getPackageManagerCompat(context);
    }

    public static void startMarketInstall(FragmentActivity activity, Intent intent) {
        if (getInstance(activity).isInstantApp()) {
            Uri.Builder uriBuilder = new Uri.Builder().scheme("market").authority("details").appendQueryParameter("id", activity.getPackageName());
            if (!TextUtils.isEmpty(null)) {
                uriBuilder.appendQueryParameter("referrer", null);
            }
            Intent installIntent = new Intent("com.google.android.finsky.action.IA_INSTALL").setData(uriBuilder.build()).setPackage("com.android.vending");
            // The caller's intent is attached to the install request under postInstallIntent.
            installIntent.putExtra("postInstallIntent", intent);
            // Checks that an activity can handle the install action; without one,
            // startActivityForResult would throw ActivityNotFoundException, so the VIEW fallback
            // runs instead.
            if (activity.getPackageManager().resolveActivity(installIntent, 0) != null) {
                // Request code 7 is shared with the fallback, so result handling must check for 7
                // on both paths.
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
