/*
 * Turns one of four methods into a one-argument function object, picked by kind. h casts its
 * argument for that kind: kind 0 calls GlyphClient.webSocketUri and returns its result, kinds 1
 * and 2 pass a Membership to onAccountClick, and kind 3 hands a Throwable to a on Q4.Z_2. owner,
 * name and signature give the superclass the class, method name and JVM descriptor for the same
 * kind, so all four switches must agree.
 */
package app.glyph.sync;

import accounts.AccountListBottomSheet;
import accounts.AccountSelectionListener;
import factories.ViewModelFactories;
import app.groups.ProfileFooterLoader;
import landing.LandingViewModel;
import app.landing.LandingViewModelFactory;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.ViewModelStore;

import io.galrano.app.ui.accounts.AccountListFragment;
import io.galrano.app.ui.groups.GroupListFragment;
import io.galrano.models.Membership;

// Kinds: 0=GlyphClient.webSocketUri, 1=AccountListFragment.onAccountClick, 2=AccountListBottomSheet.onAccountClick, 3=throwable handler invoke
public final class AccountClickReference extends z3.i_2 implements y3.b_2 {
    /**
     * Set once in the constructor and read by every switch; only 0 to 3 are named, and any other
     * value falls to each default branch.
     */
    public final int kind;

    public AccountClickReference(int kind, Object receiver) {
        // owner, name and signature are static because Java allows no instance calls in the
        // arguments to super, which run before kind is assigned.
        super(1, receiver, owner(kind), name(kind), signature(kind), 0);
        this.kind = kind;
    }

    private static Class<?> owner(int kind) {
        switch (kind) {
            case 1: return io.galrano.app.ui.accounts.AccountListFragment.class;
            case 2: return AccountListBottomSheet.class;
            case 3: return Q4.Z_2.class;
            default: return GlyphClient.class;
        }
    }

    private static String name(int kind) {
        switch (kind) {
            case 1: return "onAccountClick";
            case 2: return "onAccountClick";
            case 3: return "invoke";
            default: return "webSocketUri";
        }
    }

    private static String signature(int kind) {
        switch (kind) {
            case 1: return "onAccountClick(Lio/galrano/models/Membership;)V";
            case 2: return "onAccountClick(Lio/galrano/models/Membership;)V";
            case 3: return "invoke(Ljava/lang/Throwable;)V";
            default: return "webSocketUri(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;";
        }
    }

    @Override
    public final Object h(Object p0) {
        o3.u_2 unit = o3.u_2.a;
        switch (this.kind) {
            case 0: {
                r3.e_2 continuation = (r3.e_2) p0;
                return ((GlyphClient) this.n).webSocketUri(continuation);
            }
            case 1: {
                // Kinds 1 and 2 share this method, which switches on kind again to choose the
                // fragment or the bottom sheet.
                onAccountClick((Membership) p0);
                return unit;
            }
            case 2: {
                onAccountClick((Membership) p0);
                return unit;
            }
            // Reached for kind 3 and any unlisted value; p0 must be a Throwable and n a Q4.Z_2, or
            // the casts throw ClassCastException.
            default: {
                Throwable throwable = (Throwable) p0;
                ((Q4.Z_2) this.n).a(throwable);
                return unit;
            }
        }
    }

    /**
     * Meant for kinds 1 and 2 only; any other kind takes the bottom-sheet branch and its cast.
     */
    public final void onAccountClick(Membership membership) {
        switch (this.kind) {
            case 1: {
                AccountListFragment fragment = (AccountListFragment) this.n;
                Bundle bundle = new Bundle();
                bundle.putString("accountID", membership.getAccountID());
                bundle.putString("userID", membership.getUserID());
                bundle.putString("accountName", membership.getAccountname());
                // getView returns null when the fragment has no view, before creation or after
                // destruction, and the click is then dropped silently.
                View view = fragment.getView();
                if (view != null) {
                    s1.k_2.T(view).m(2131296312, bundle);
                }
                return;
            }
            default: {
                AccountListBottomSheet sheet = (AccountListBottomSheet) this.n;
                Log.i("AccountListSheet", "clicked membership: " + membership.getAccountID());
                // With no listener the account stays as it was, but the sheet is still dismissed
                // below.
                AccountSelectionListener listener = sheet.accountSelectionListener;
                if (listener != null) {
                    // The cast is unchecked, so another AccountSelectionListener implementation
                    // would throw ClassCastException here.
                    GroupListFragment fragment = (GroupListFragment) listener;
                    // Only switch accounts when a different one was picked.
                    if (!l1.b_2.h(fragment.accountID, membership.getAccountID())) {
                        // All three fields are written before ProfileFooterLoader is built, and
                        // FragmentClickReference reads accountID and userID from them on the next
                        // group click.
                        fragment.accountID = membership.getAccountID();
                        fragment.userID = membership.getUserID();
                        fragment.accountName = membership.getAccountname();
                        LandingViewModelFactory factory = ViewModelFactories.landingViewModelFactory();
                        ViewModelStore viewModelStore = fragment.getViewModelStore();
                        l0.b_2 defaultViewModelCreationExtras = fragment.getDefaultViewModelCreationExtras();
                        h3.f_2 provider = new h3.f_2(viewModelStore, factory, defaultViewModelCreationExtras);
                        G3.d_2 modelClass = G3.B_2.v0(LandingViewModel.class);
                        String qualifiedName = modelClass.n();
                        // A null name stops here with IllegalArgumentException, before any lookup
                        // in the store.
                        if (qualifiedName == null) {
                            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
                        }
                        // The key joins the AndroidX default-key prefix with the qualified name,
                        // giving
                        // androidx.lifecycle.ViewModelProvider.DefaultKey:landing.LandingViewModel.
                        LandingViewModel viewModel = (LandingViewModel) provider.y("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName), modelClass);
                        G3.B_2.m1(h1.a_2.A(fragment), null, new ProfileFooterLoader(viewModel, fragment, null), 3);
                    }
                }
                // Dismissal runs on every path: a new account, the same account, or no listener.
                sheet.dismiss();
                return;
            }
        }
    }
}
