/*
 * One click listener type serves eight unrelated actions. kind picks the action, and first and
 * second hold the two objects it needs, which onClick casts back to their types. The actions cover
 * navigating up with a fallback, forwarding list selections to a presenter or delegate, toggling a
 * device checkbox, opening an account sheet, saving group settings, removing a chip, and cropping
 * and uploading a profile picture. The two background actions launch coroutines in a fragment's
 * lifecycle scope, so they are cancelled when that lifecycle is destroyed.
 */
package app.navigation;

import kotlin.reflect.KClass;
import kotlinx.coroutines.BuildersKt;

import tasks.ApiFactory;

import accounts.AccountListBottomSheet;
import membership.MembershipPresenter;

import app.groups.DeviceItem;
import app.groups.DeviceListAdapter;
import app.groups.DeviceViewHolder;
import app.groups.GroupSettingsSaveAction;
import app.groups.GroupSettingsViewModel;

import landing.LandingViewModel;
import app.landing.LandingViewModelFactory;

import app.messages.MessageViewModel;
import app.messages.MessageWebViewHolder;
import app.messages.PlainMessageViewHolder;
import app.messages.ViewModelCompanion;

import databinding.GroupSettingsBinding;

import app.profile.tasks.AvatarUploadCoroutineKt;

import android.graphics.Bitmap;
import databinding.ProfilePicBinding;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelStore;

import bindings.DirectMessageBinding;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import bindings.ChipHolder;

import io.galrano.app.ui.groups.GroupListFragment;
import io.galrano.app.ui.groups.GroupSettingsFragment;
import io.galrano.app.ui.groups.NewDirectMessageFragment;
import io.galrano.app.ui.profile.ChangeProfilePicFragment;
import io.galrano.models.Membership;

import java.io.ByteArrayOutputStream;
import java.time.format.DateTimeFormatter;

import kotlin.jvm.internal.Intrinsics;

import androidx.navigation.NavController;

import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * Kind codes for the (first, second) pair: 0 NavController and NavigationConfiguration, 1
 * MembershipPresenter and Membership, 2 DeviceItem and DeviceViewHolder, 3 LandingViewModel and
 * GroupListFragment, 4 GroupSettingsFragment and GroupSettingsViewModel, 5
 * NewDirectMessageFragment and ChipHolder, 6 MessageWebViewHolder and MessageViewModel, 7
 * PlainMessageViewHolder and MessageViewModel. Any other code runs the profile-picture branch.
 */
public final class ViewClickListener implements View.OnClickListener {

    /** Selects which click action this listener performs. */
    public final int kind;

    public final Object first;

    public final Object second;

    /**
     * Builds the profile-picture action as kind 8. The fragment goes into second and the
     * NavController into first, which is the order the default branch casts them in.
     */
    public ViewClickListener(ChangeProfilePicFragment fragment, NavController navController) {
        this.kind = 8;
        this.second = fragment;
        this.first = navController;
    }

    /**
     * General form: the caller must pair kind with objects of the types that kind's branch casts
     * to, or onClick throws ClassCastException.
     */
    public ViewClickListener(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                NavController coroutineScopeHolder = (NavController) this.first;
                NavigationConfiguration navigationConfiguration = (NavigationConfiguration) this.second;
                // These Kotlin null checks throw for a null captured object before any action
                // runs, and the same pattern repeats in the later branches.
                Intrinsics.checkNotNullParameter(coroutineScopeHolder, "$navController");
                Intrinsics.checkNotNullParameter(navigationConfiguration, "$configuration");
                coroutineScopeHolder.getCurrentDestination();
                // navigateUp returns false when there is nothing to pop. Only then is the
                // configuration's fallback called, and it is skipped when none was given. The
                // fallback's boolean result is ignored.
                if (!coroutineScopeHolder.navigateUp()) {
                    NavigateUpCallback navigateUpCallback = navigationConfiguration.navigateUpCallback;
                    if (navigateUpCallback != null) {
                        navigateUpCallback.onNavigateUp();
                    }
                }
                return;
            case 1:
                MembershipPresenter membershipPresenter = (MembershipPresenter) this.first;
                Membership membership = (Membership) this.second;
                Intrinsics.checkNotNullParameter(membershipPresenter, "this$0");
                Intrinsics.checkNotNullParameter(membership, "$membership");
                membershipPresenter.getOnClick().invoke(membership);
                return;
            case 2:
                DeviceItem deviceItem = (DeviceItem) this.first;
                DeviceViewHolder deviceViewHolder = (DeviceViewHolder) this.second;
                DateTimeFormatter dateTimeFormatter = DeviceListAdapter.DATE_FORMATTER;
                Intrinsics.checkNotNullParameter(deviceItem, "$item");
                Intrinsics.checkNotNullParameter(deviceViewHolder, "$holder");
                // Flips the item's own flag first and then copies it to the checkbox, so model and
                // view agree. Two clicks leave both as they started.
                deviceItem.selected = !deviceItem.selected;
                deviceViewHolder.selectionBox.setChecked(deviceItem.selected);
                return;
            case 3:
                LandingViewModel landingViewModel = (LandingViewModel) this.first;
                GroupListFragment groupListFragment = (GroupListFragment) this.second;
                int defaultFlags = GroupListFragment.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(landingViewModel, "$landingViewModel");
                Intrinsics.checkNotNullParameter(groupListFragment, "this$0");
                // With zero or one membership the click does nothing. The account picker opens
                // only when there are at least two to choose between.
                int length = landingViewModel.getMemberships().length;
                if (length > 1) {
                    AccountListBottomSheet accountListBottomSheet = new AccountListBottomSheet();
                    accountListBottomSheet.callback = groupListFragment;
                    accountListBottomSheet.show(groupListFragment.getParentFragmentManager(), "AccountListSheet");
                    return;
                }
                return;
            case 4:
                GroupSettingsFragment groupSettingsFragment = (GroupSettingsFragment) this.first;
                GroupSettingsViewModel groupSettingsViewModel = (GroupSettingsViewModel) this.second;
                GroupSettingsBinding groupSettingsBinding = groupSettingsFragment.binding;
                // binding is a late-initialised property, so before it is set this branch throws
                // UninitializedPropertyAccessException and the following throw null is never
                // reached.
                if (groupSettingsBinding != null) {
                    groupSettingsBinding.progressIndicator.show();
                    // Launched with the empty context and default start, so the save action is
                    // scheduled at once on the lifecycle scope's own dispatcher and is cancelled
                    // if the fragment's lifecycle ends.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(groupSettingsFragment), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new GroupSettingsSaveAction(groupSettingsViewModel, groupSettingsFragment).invoke(continuation));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            case 5:
                NewDirectMessageFragment newDirectMessageFragment = (NewDirectMessageFragment) this.first;
                ChipHolder groupHandler = (ChipHolder) this.second;
                String tag = newDirectMessageFragment.getTAG();
                Log.i(tag, "clicked close");
                DirectMessageBinding directMessageBinding = newDirectMessageFragment.binding;
                if (directMessageBinding != null) {
                    ((ChipGroup) directMessageBinding.chipGroup).removeView((Chip) groupHandler.chip);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            case 6:
                MessageWebViewHolder messageWebViewHolder = (MessageWebViewHolder) this.first;
                MessageViewModel messageViewModel = (MessageViewModel) this.second;
                ViewModelCompanion companion = MessageWebViewHolder.Companion;
                Intrinsics.checkNotNullParameter(messageWebViewHolder, "this$0");
                Intrinsics.checkNotNullParameter(messageViewModel, "$messageViewModel");
                // Both message holder kinds hand the tapped message to their delegate the same
                // way, and only the holder type differs.
                messageWebViewHolder.delegate.onMessageSelected(messageViewModel);
                return;
            case 7:
                PlainMessageViewHolder plainMessageViewHolder = (PlainMessageViewHolder) this.first;
                MessageViewModel messageViewModel2 = (MessageViewModel) this.second;
                Intrinsics.checkNotNullParameter(plainMessageViewHolder, "this$0");
                Intrinsics.checkNotNullParameter(messageViewModel2, "$messageViewModel");
                plainMessageViewHolder.delegate.onMessageSelected(messageViewModel2);
                return;
            default:
                final ChangeProfilePicFragment changeProfilePicFragment = (ChangeProfilePicFragment) this.second;
                final NavController coroutineScopeHolder2 = (NavController) this.first;
                int noFlags = ChangeProfilePicFragment.NO_FLAGS;
                Intrinsics.checkNotNullParameter(changeProfilePicFragment, "this$0");
                Intrinsics.checkNotNullParameter(coroutineScopeHolder2, "$navController");
                // One-shot guard: while isImageLoaded is true, later clicks return at once, so the
                // crop and upload run at most once.
                if (changeProfilePicFragment.isImageLoaded) {
                    return;
                }
                LandingViewModelFactory landingViewModelFactory = ApiFactory.landingViewModelFactory();
                ViewModelStore store = changeProfilePicFragment.getViewModelStore();
                CreationExtras defaultViewModelCreationExtras = changeProfilePicFragment.getDefaultViewModelCreationExtras();
                Intrinsics.checkNotNullParameter(store, "store");
                Intrinsics.checkNotNullParameter(defaultViewModelCreationExtras, "defaultCreationExtras");
                // The provider sits over the fragment's own ViewModelStore, so the
                // LandingViewModel is scoped to this fragment, and the factory creates one only if
                // the store lacks it.
                ViewModelProvider viewModelProvider = new ViewModelProvider(store, landingViewModelFactory, defaultViewModelCreationExtras);
                KClass landingViewModelClass = kotlin.jvm.JvmClassMappingKt.getKotlinClass(LandingViewModel.class);
                String qualifiedName = landingViewModelClass.getQualifiedName();
                if (qualifiedName != null) {
                    // The key is the same prefix plus qualified class name that ViewModelProvider
                    // uses for its default lookups, so this returns the instance a plain
                    // get(LandingViewModel.class) on the same store would.
                    final LandingViewModel landingViewModel2 = (LandingViewModel) viewModelProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName), LandingViewModel.class);
                    // The flag is set before the bitmap is checked, so a click with no bitmap
                    // still blocks further attempts.
                    changeProfilePicFragment.isImageLoaded = true;
                    ProfilePicBinding profilePicBinding = changeProfilePicFragment.binding;
                    if (profilePicBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((LinearProgressIndicator) profilePicBinding.progressIndicator).show();
                    Bitmap sourceBitmap = changeProfilePicFragment.bitmap;
                    // With no bitmap, the click ends after the progress indicator is shown.
                    // Otherwise the picture is scaled to lastTouchX by lastTouchY pixels and the
                    // crop starts at (-offsetX, -offsetY). For example, offsets of -40 and -25 cut
                    // columns 40 to 339 and rows 25 to 324. createBitmap throws
                    // IllegalArgumentException if that square runs past the scaled image.
                    if (sourceBitmap != null) {
                        // Scale the picture, then cut the 300x300 avatar at the current offset
                        Bitmap croppedBitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(sourceBitmap, (int) changeProfilePicFragment.lastTouchX, (int) changeProfilePicFragment.lastTouchY, true), (int) -changeProfilePicFragment.offsetX, (int) -changeProfilePicFragment.offsetY, 300, 300);
                        Intrinsics.checkNotNullExpressionValue(croppedBitmap, "createBitmap(...)");
                        ProfilePicBinding profilePicBinding2 = changeProfilePicFragment.binding;
                        if (profilePicBinding2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        ((ImageView) profilePicBinding2.avatarImage).setImageBitmap(croppedBitmap);
                        // The offsets are cleared because the shown image is now the crop itself,
                        // and updateAvatarPosition is given that crop's 300x300 size.
                        changeProfilePicFragment.offsetX = 0.0f;
                        changeProfilePicFragment.offsetY = 0.0f;
                        changeProfilePicFragment.updateAvatarPosition(300, 300);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument of 100 has no effect, and the
                        // uploaded bytes are the exact cropped pixels.
                        croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                        final byte[] byteArray = byteArrayOutputStream.toByteArray();
                        // The upload gets the view model, the PNG bytes, the fragment and the
                        // NavController, and runs in the fragment's lifecycle scope, so it is
                        // cancelled if that lifecycle ends first.
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(changeProfilePicFragment), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> AvatarUploadCoroutineKt.AvatarUploadCoroutine(landingViewModel2, byteArray, changeProfilePicFragment, coroutineScopeHolder2, continuation));
                        return;
                    }
                    return;
                }
                // getQualifiedName is null for local and anonymous classes, which have no name to
                // build the default key from.
                throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels".toString());
        }
    }
}
