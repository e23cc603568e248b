/*
 * Abstract base for reacting to navigation destination changes. It keeps the context and
 * navigation configuration it was built with, plus a DrawerArrowDrawable slot and an
 * ObjectAnimator slot that stay unset here, and leaves onNavigate to subclasses.
 */
package app.navigation;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

public abstract class NavigationActionHandler {

    public final Context context;

    public final NavigationConfiguration configuration;

    public DrawerArrowDrawable actionHost;

    public ObjectAnimator animator;

    public NavigationActionHandler(Context context, NavigationConfiguration navigationConfiguration) {
        this.context = context;
        this.configuration = navigationConfiguration;
    }

    public abstract void onNavigate(NavController navController, NavDestination destination, Bundle extras);
}
