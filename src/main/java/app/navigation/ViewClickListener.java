package app.navigation;

import support.ClassReference;
import support.KotlinRuntime;

import tasks.ApiFactory;

import accounts.AccountListBottomSheet;
import accounts.MembershipPresenter;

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

import avatar.AvatarUploadCoroutine;

import android.graphics.Bitmap;
import android.support.v4.media.ProfilePicBinding;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelStore;

import bindings.DirectMessageBinding;
import app.db.model.ViewModelProvider;
import app.db.holder.LifecycleScopes;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import handlers.GroupHandler;

import io.galrano.app.ui.groups.GroupListFragment;
import io.galrano.app.ui.groups.GroupSettingsFragment;
import io.galrano.app.ui.groups.NewDirectMessageFragment;
import io.galrano.app.ui.profile.ChangeProfilePicFragment;
import io.galrano.models.Membership;

import java.io.ByteArrayOutputStream;
import java.time.format.DateTimeFormatter;

import runtime.NullChecks;

import nav.CoroutineScopeHolder;

import viewmodel.CreationExtras;

/**
 * One click listener shared by several screens; kind picks the action and fixes what first and
 * second must hold.
 */
public final class ViewClickListener implements View.OnClickListener {

    /** Selects which click action this listener performs. */
    public final int kind;

    public final Object first;

    public final Object second;

    /**
     * Kind 8 falls through to the default branch, which expects the controller in first and the
     * fragment in second.
     */
    public ViewClickListener(ChangeProfilePicFragment fragment, CoroutineScopeHolder navController) {
        this.kind = 8;
        this.second = fragment;
        this.first = navController;
    }

    /**
     * The caller must pass first and second in the order the chosen kind casts them, or the click
     * throws ClassCastException.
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
                CoroutineScopeHolder coroutineScopeHolder = (CoroutineScopeHolder) this.first;
                NavigationConfiguration navigationConfiguration = (NavigationConfiguration) this.second;
                NullChecks.checkNotNullParameter(coroutineScopeHolder, "$navController");
                NullChecks.checkNotNullParameter(navigationConfiguration, "$configuration");
                // The controller is updated before trying navigateUp so that call sees the current
                // state.
                coroutineScopeHolder.update();
                // Only when the controller cannot go up is the configured callback tried.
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
                NullChecks.checkNotNullParameter(membershipPresenter, "this$0");
                NullChecks.checkNotNullParameter(membership, "$membership");
                membershipPresenter.membershipListener.onMembershipClick(membership);
                return;
            case 2:
                DeviceItem deviceItem = (DeviceItem) this.first;
                DeviceViewHolder deviceViewHolder = (DeviceViewHolder) this.second;
                DateTimeFormatter dateTimeFormatter = DeviceListAdapter.DATE_FORMATTER;
                NullChecks.checkNotNullParameter(deviceItem, "$item");
                NullChecks.checkNotNullParameter(deviceViewHolder, "$holder");
                // The item is toggled first and the checkbox copies it, so the model and the view
                // stay in step.
                deviceItem.checked = !deviceItem.checked;
                deviceViewHolder.checkBox.setChecked(deviceItem.checked);
                return;
            case 3:
                LandingViewModel landingViewModel = (LandingViewModel) this.first;
                GroupListFragment groupListFragment = (GroupListFragment) this.second;
                int defaultFlags = GroupListFragment.DEFAULT_FLAGS;
                NullChecks.checkNotNullParameter(landingViewModel, "$landingViewModel");
                NullChecks.checkNotNullParameter(groupListFragment, "this$0");
                int length = landingViewModel.getMemberships().length;
                // The account sheet only opens when more than one account exists; with one or none
                // the click does nothing.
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
                if (groupSettingsBinding != null) {
                    // The progress indicator is shown before the save coroutine starts; the
                    // coroutine receives the fragment and is left to finish that work.
                    groupSettingsBinding.progressIndicator.show();
                    KotlinRuntime.launch(LifecycleScopes.scopeOf(groupSettingsFragment), null, new GroupSettingsSaveAction(groupSettingsViewModel, groupSettingsFragment, null), 3);
                    return;
                } else {
                    // A click before the binding is set throws rather than being ignored.
                    NullChecks.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            case 5:
                NewDirectMessageFragment newDirectMessageFragment = (NewDirectMessageFragment) this.first;
                GroupHandler groupHandler = (GroupHandler) this.second;
                String tag = newDirectMessageFragment.TAG;
                Log.i(tag, "clicked close");
                DirectMessageBinding directMessageBinding = newDirectMessageFragment.binding;
                if (directMessageBinding != null) {
                    ((ChipGroup) directMessageBinding.chipGroup).removeView((Chip) groupHandler.chip);
                    return;
                } else {
                    NullChecks.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            case 6:
                MessageWebViewHolder messageWebViewHolder = (MessageWebViewHolder) this.first;
                MessageViewModel messageViewModel = (MessageViewModel) this.second;
                ViewModelCompanion companion = MessageWebViewHolder.Companion;
                NullChecks.checkNotNullParameter(messageWebViewHolder, "this$0");
                NullChecks.checkNotNullParameter(messageViewModel, "$messageViewModel");
                messageWebViewHolder.delegate.onMessageClick(messageViewModel);
                return;
            case 7:
                PlainMessageViewHolder plainMessageViewHolder = (PlainMessageViewHolder) this.first;
                MessageViewModel messageViewModel2 = (MessageViewModel) this.second;
                int viewType = PlainMessageViewHolder.VIEW_TYPE;
                NullChecks.checkNotNullParameter(plainMessageViewHolder, "this$0");
                NullChecks.checkNotNullParameter(messageViewModel2, "$messageViewModel");
                plainMessageViewHolder.delegate.onMessageClick(messageViewModel2);
                return;
            default:
                final ChangeProfilePicFragment changeProfilePicFragment = (ChangeProfilePicFragment) this.second;
                final CoroutineScopeHolder coroutineScopeHolder2 = (CoroutineScopeHolder) this.first;
                int noFlags = ChangeProfilePicFragment.NO_FLAGS;
                NullChecks.checkNotNullParameter(changeProfilePicFragment, "this$0");
                NullChecks.checkNotNullParameter(coroutineScopeHolder2, "$navController");
                // Guards against a second upload while one is running; the flag is set before any
                // work starts.
                if (changeProfilePicFragment.isImageLoaded) {
                    return;
                }
                LandingViewModelFactory landingViewModelFactory = ApiFactory.landingViewModelFactory();
                ViewModelStore store = changeProfilePicFragment.getViewModelStore();
                CreationExtras defaultViewModelCreationExtras = changeProfilePicFragment.getDefaultViewModelCreationExtras();
                NullChecks.checkNotNullParameter(store, "store");
                NullChecks.checkNotNullParameter(defaultViewModelCreationExtras, "defaultCreationExtras");
                ViewModelProvider viewModelProvider = new ViewModelProvider(store, landingViewModelFactory, defaultViewModelCreationExtras);
                ClassReference landingViewModelClass = KotlinRuntime.classReference(LandingViewModel.class);
                String qualifiedName = landingViewModelClass.qualifiedName();
                if (qualifiedName != null) {
                    // The key mirrors the default key form of ViewModelProvider, so the same
                    // LandingViewModel instance is shared with other users of that store.
                    final LandingViewModel landingViewModel2 = (LandingViewModel) viewModelProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName), landingViewModelClass);
                    changeProfilePicFragment.isImageLoaded = true;
                    ProfilePicBinding profilePicBinding = changeProfilePicFragment.binding;
                    if (profilePicBinding == null) {
                        NullChecks.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((LinearProgressIndicator) profilePicBinding.progressIndicator).show();
                    // With no bitmap loaded the flag stays set and the progress indicator stays
                    // shown.
                    Bitmap sourceBitmap = changeProfilePicFragment.bitmap;
                    if (sourceBitmap != null) {
                        // Scale the picture, then cut the 300x300 avatar at the current offset
                        Bitmap croppedBitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(sourceBitmap, (int) changeProfilePicFragment.lastTouchX, (int) changeProfilePicFragment.lastTouchY, true), (int) -changeProfilePicFragment.offsetX, (int) -changeProfilePicFragment.offsetY, 300, 300);
                        NullChecks.checkNotNullExpressionValue(croppedBitmap, "createBitmap(...)");
                        ProfilePicBinding profilePicBinding2 = changeProfilePicFragment.binding;
                        if (profilePicBinding2 == null) {
                            NullChecks.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        ((ImageView) profilePicBinding2.avatarImage).setImageBitmap(croppedBitmap);
                        // Offsets reset to zero because the shown image is now the cropped avatar.
                        changeProfilePicFragment.offsetX = 0.0f;
                        changeProfilePicFragment.offsetY = 0.0f;
                        changeProfilePicFragment.updateAvatarPosition(300, 300);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value of 100 does not affect it.
                        croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                        final byte[] byteArray = byteArrayOutputStream.toByteArray();
                        KotlinRuntime.launch(LifecycleScopes.scopeOf(changeProfilePicFragment), null, new AvatarUploadCoroutine(landingViewModel2, byteArray, changeProfilePicFragment, coroutineScopeHolder2, null), 3);
                        return;
                    }
                    return;
                }
                // Reached only when the view model class has no qualified name, which a key for
                // the provider needs.
                throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels".toString());
        }
    }
}
