/*
 * One click handler shared by three group-screen buttons, chosen by the action code given at
 * construction: 0 launches a GroupArchiveTask, 1 a GroupMembersTask, and any other value a
 * GroupLeaveTask. Every branch does nothing while the fragment's isLoading is set or its
 * groupState is null. Otherwise it resolves the fragment-scoped GroupsViewModel through a lazily
 * created shared factory, takes the progress bar from the fragment's binding, and launches the
 * task in the fragment's lifecycle scope. The fragment's isLoading flag is the state the three
 * branches share.
 */
package app.messages;

import android.view.View;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.db.holder.LifecycleScopes;
import app.db.model.ViewModelResolver;
import app.groups.GroupsViewModel;
import app.groups.GroupsViewModelFactory;
import app.ui.ChatInputBinding;
import app.util.KotlinSupport;

import io.galrano.app.ui.messages.GroupFragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

public final class GroupClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick: 0, 1, or anything else.
     */
    public final int action;
    public final GroupFragment fragment;

    public GroupClickListener(GroupFragment groupFragment, int i) {
        this.action = i;
        this.fragment = groupFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        GroupFragment groupFragment2 = this.fragment;
        switch (i) {
            case 0:
                // Ignores the tap while earlier work is marked as running or before a group has
                // been loaded into the fragment.
                if (!groupFragment2.isLoading && groupFragment2.groupState != null) {
                    // The factory is held in a static field, created on first use and reused by
                    // later clicks from any branch.
                    if (GroupsViewModelFactory.instance == null) {
                        GroupsViewModelFactory.instance = new GroupsViewModelFactory();
                    }
                    GroupsViewModelFactory factory = GroupsViewModelFactory.instance;
                    Intrinsics.checkNotNull(factory);
                    ViewModelStore viewModelStore = groupFragment2.getViewModelStore();
                    CreationExtras defaultViewModelCreationExtras = groupFragment2.getDefaultViewModelCreationExtras();
                    Intrinsics.checkNotNullParameter(viewModelStore, "store");
                    Intrinsics.checkNotNullParameter(defaultViewModelCreationExtras, "defaultCreationExtras");
                    // Same lookup as ViewModelProvider.get with the default key.
                    ViewModelResolver resolver = new ViewModelResolver(viewModelStore, factory, defaultViewModelCreationExtras);
                    // The store key joins the default-key prefix with the qualified name, for
                    // example
                    // "androidx.lifecycle.ViewModelProvider.DefaultKey:app.groups.GroupsViewModel".
                    // A local or anonymous class has no qualified name, so it cannot form a key
                    // and is rejected.
                    KClass modelClass = KotlinSupport.getOrCreateKotlinClass(GroupsViewModel.class);
                    String qualifiedName = modelClass.getQualifiedName();
                    if (qualifiedName == null) {
                        throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels".toString());
                    }
                    GroupsViewModel groupsViewModel = (GroupsViewModel) resolver.getViewModel("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName), modelClass);
                    ChatInputBinding binding = groupFragment2.binding;
                    // binding is late-initialised, so a click arriving before the view binding
                    // exists throws UninitializedPropertyAccessException here; nothing in this
                    // method catches it.
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ProgressBar progressBar = (ProgressBar) binding.progressBar;
                    Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
                    // Unlike the other two branches, this one launches without setting isLoading
                    // first. The task receives the progress bar, the view model and the fragment.
                    KotlinSupport.launch(LifecycleScopes.getLifecycleScope(groupFragment2), null, new GroupArchiveTask(progressBar, groupsViewModel, groupFragment2, null), 3);
                }
                return;
            case 1:
                // Same guard and view-model lookup as action 0, but for loading the group's
                // members.
                if (!groupFragment2.isLoading && groupFragment2.groupState != null) {
                    if (GroupsViewModelFactory.instance == null) {
                        GroupsViewModelFactory.instance = new GroupsViewModelFactory();
                    }
                    GroupsViewModelFactory factory2 = GroupsViewModelFactory.instance;
                    Intrinsics.checkNotNull(factory2);
                    ViewModelStore viewModelStore2 = groupFragment2.getViewModelStore();
                    CreationExtras defaultViewModelCreationExtras2 = groupFragment2.getDefaultViewModelCreationExtras();
                    Intrinsics.checkNotNullParameter(viewModelStore2, "store");
                    Intrinsics.checkNotNullParameter(defaultViewModelCreationExtras2, "defaultCreationExtras");
                    ViewModelResolver resolver2 = new ViewModelResolver(viewModelStore2, factory2, defaultViewModelCreationExtras2);
                    KClass modelClass2 = KotlinSupport.getOrCreateKotlinClass(GroupsViewModel.class);
                    String qualifiedName2 = modelClass2.getQualifiedName();
                    if (qualifiedName2 == null) {
                        throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels".toString());
                    }
                    GroupsViewModel groupsViewModel2 = (GroupsViewModel) resolver2.getViewModel("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName2), modelClass2);
                    ChatInputBinding binding2 = groupFragment2.binding;
                    if (binding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ProgressBar progressBar2 = (ProgressBar) binding2.progressBar;
                    Intrinsics.checkNotNullExpressionValue(progressBar2, "progressBar");
                    // Set before the launch, so a second tap on any of the three buttons hits the
                    // shared guard and is ignored until the flag is cleared.
                    groupFragment2.isLoading = true;
                    KotlinSupport.launch(LifecycleScopes.getLifecycleScope(groupFragment2), null, new GroupMembersTask(progressBar2, groupsViewModel2, groupFragment2, null), 3);
                }
                return;
            default:
                // Any action code other than 0 or 1 ends up here and starts the leave task.
                if (!groupFragment2.isLoading && groupFragment2.groupState != null) {
                    if (GroupsViewModelFactory.instance == null) {
                        GroupsViewModelFactory.instance = new GroupsViewModelFactory();
                    }
                    GroupsViewModelFactory factory3 = GroupsViewModelFactory.instance;
                    Intrinsics.checkNotNull(factory3);
                    ViewModelStore viewModelStore3 = groupFragment2.getViewModelStore();
                    CreationExtras defaultViewModelCreationExtras3 = groupFragment2.getDefaultViewModelCreationExtras();
                    Intrinsics.checkNotNullParameter(viewModelStore3, "store");
                    Intrinsics.checkNotNullParameter(defaultViewModelCreationExtras3, "defaultCreationExtras");
                    ViewModelResolver resolver3 = new ViewModelResolver(viewModelStore3, factory3, defaultViewModelCreationExtras3);
                    KClass modelClass3 = KotlinSupport.getOrCreateKotlinClass(GroupsViewModel.class);
                    String qualifiedName3 = modelClass3.getQualifiedName();
                    if (qualifiedName3 == null) {
                        throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels".toString());
                    }
                    GroupsViewModel groupsViewModel3 = (GroupsViewModel) resolver3.getViewModel("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName3), modelClass3);
                    ChatInputBinding binding3 = groupFragment2.binding;
                    if (binding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ProgressBar progressBar3 = (ProgressBar) binding3.progressBar;
                    Intrinsics.checkNotNullExpressionValue(progressBar3, "progressBar");
                    // Marks the fragment busy before the leave task starts, which also blocks the
                    // archive and members buttons because they check the same flag.
                    groupFragment2.isLoading = true;
                    KotlinSupport.launch(LifecycleScopes.getLifecycleScope(groupFragment2), null, new GroupLeaveTask(progressBar3, groupsViewModel3, groupFragment2, null), 3);
                }
                return;
        }
    }
}
