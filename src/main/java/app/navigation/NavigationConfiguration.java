/*
 * Pairs top-level destination ids with an optional navigate-up fallback, used by the click
 * listener and by appBar.
 */
package app.navigation;

import java.util.Set;

public final class NavigationConfiguration {

    public final Set topLevelIds;

    public final NavigateUpCallback navigateUpCallback;

    public NavigationConfiguration(Set topLevelIds, NavigateUpCallback navigateUpCallback) {
        this.topLevelIds = topLevelIds;
        this.navigateUpCallback = navigateUpCallback;
    }

    /** The same configuration as navigation-ui's AppBarConfiguration, which its toolbar setup takes. */
    public androidx.navigation.ui.AppBarConfiguration appBar() {
        // The raw Set is cast unchecked to Set<Integer>, so it must hold Integer destination ids.
        // A null callback becomes a null fallback listener.
        return new androidx.navigation.ui.AppBarConfiguration.Builder((Set<Integer>) topLevelIds)
                .setFallbackOnNavigateUpListener(navigateUpCallback == null ? null : navigateUpCallback::onNavigateUp).build();
    }
}
