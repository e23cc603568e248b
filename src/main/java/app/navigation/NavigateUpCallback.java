/*
 * Fallback hook run when navigating up has nothing left to pop.
 */
package app.navigation;

public interface NavigateUpCallback {
    boolean onNavigateUp();
}
