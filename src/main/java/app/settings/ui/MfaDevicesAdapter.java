/*
 * Feeds a RecyclerView three sections from the settings model: cross-platform entries, platform
 * entries and at most one pending entry, each led by a header row. getItemCount, getItemViewType
 * and onBindViewHolder all derive positions from the live sizes of model.crossPlatformAuths and
 * model.platformAuths and from whether model.pendingAuth is null, so they must stay in agreement.
 * Binding fills titles, icons and click listeners, which are built from the adapter itself plus a
 * position or action number.
 */
package app.settings.ui;

import io.galrano.app.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import databinding.MfaHeaderBinding;
import databinding.MfaItemBinding;
import io.galrano.models.ThirdPartyAuth;

public final class MfaDevicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * None of the callbacks is called inside this class; the click listeners receive the adapter
     * and can reach them through these fields.
     */
    public final kotlin.jvm.functions.Function2 removePortableKey;

    public final kotlin.jvm.functions.Function2 removeDeviceAuth;

    public final Context context;

    /**
     * Its list sizes are read afresh on every call, so any size change moves every later header
     * and entry position.
     */
    public final SettingsViewModel model;

    public final kotlin.jvm.functions.Function1 removeCodeAuth;

    public final kotlin.jvm.functions.Function0 addPasskey;

    public final kotlin.jvm.functions.Function0 startYubikey;

    public final kotlin.jvm.functions.Function0 startOTP;

    public MfaDevicesAdapter(
        SettingsViewModel model,
        Context context,
        kotlin.jvm.functions.Function2 removePortableKey,
        kotlin.jvm.functions.Function2 removeDeviceAuth,
        kotlin.jvm.functions.Function1 removeCodeAuth,
        kotlin.jvm.functions.Function0 addPasskey,
        kotlin.jvm.functions.Function0 startYubikey,
        kotlin.jvm.functions.Function0 startOTP
    ) {
        this.model = model;
        this.context = context;
        this.removePortableKey = removePortableKey;
        this.removeDeviceAuth = removeDeviceAuth;
        this.removeCodeAuth = removeCodeAuth;
        this.addPasskey = addPasskey;
        this.startYubikey = startYubikey;
        this.startOTP = startOTP;
    }

    // Three section headers plus the entries of each section.
    @Override
    public int getItemCount() {
        // With 2 cross-platform entries, 1 platform entry and a pending entry: 3 + 2 + 1 + 1 = 7
        // rows; without the pending entry, 6.
        return 3 + model.crossPlatformAuths.size() + model.platformAuths.size() + (model.pendingAuth == null ? 0 : 1);
    }

    // Type 1 is a section header, type 2 an entry.
    @Override
    public int getItemViewType(int position) {
        // With list sizes 2 and 1 the headers land at positions 0, 3 and 5; every other position
        // is an entry.
        if (position == 0 ||
            position == 1 + model.crossPlatformAuths.size() ||
            position == 2 + model.crossPlatformAuths.size() + model.platformAuths.size()) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions 0 to crossPlatformAuths.size() form the first section: the header at 0, then
        // the entries.
        if (position <= model.crossPlatformAuths.size()) {
            if (position == 0) {
                // Unlike the entry branches, this cast is not checked and relies on
                // getItemViewType returning 1 here.
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.itemView.setPadding(0, 20, 0, 0);
                headerViewHolder.headerView.setText(headerViewHolder.headerView.getContext().getString(R.string.passkeys_header));
                // Every header branch sets both buttons' visibility because a recycled header
                // holder may come from another section.
                headerViewHolder.leftButton.setVisibility(View.VISIBLE);

                Drawable plusIcon = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_plus);
                if (plusIcon != null) {
                    // setCompoundDrawables draws with the drawable's existing bounds, so they are
                    // set first: 91 by 48 for the plus icon, 48 by 48 for the key icon.
                    plusIcon.setBounds(0, 0, 91, 48);
                }
                if (plusIcon != null) {
                    plusIcon.setTint(
                        context.getResources().getColor(R.color.mfa_icon_tint, context.getTheme())
                    );
                }
                headerViewHolder.leftButton.setCompoundDrawables(plusIcon, null, null, null);
                // Action 0 goes to the left button and 1 to the right; the OTP header's button
                // uses 2.
                headerViewHolder.leftButton.setOnClickListener(new ActionClickListener(this, 0));

                headerViewHolder.rightButton.setVisibility(View.VISIBLE);
                Drawable zoomIcon = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_security_key);
                if (zoomIcon != null) {
                    zoomIcon.setBounds(0, 0, 48, 48);
                }
                if (zoomIcon != null) {
                    zoomIcon.setTint(
                        context.getResources().getColor(R.color.mfa_icon_tint, context.getTheme())
                    );
                }
                headerViewHolder.rightButton.setCompoundDrawables(zoomIcon, null, null, null);
                headerViewHolder.rightButton.setOnClickListener(new ActionClickListener(this, 1));
            } else {
                // Entries follow the header, so position 1 maps to list index 0.
                ThirdPartyAuth item = (ThirdPartyAuth) model.crossPlatformAuths.get(position - 1);
                // Entry branches check the holder type before casting, so a mismatched holder is
                // left unbound instead of failing.
                if (holder instanceof AuthItemViewHolder) {
                    AuthItemViewHolder itemHolder = (AuthItemViewHolder) holder;
                    itemHolder.mfaName.setText(item.getAuthname());
                    // The listener gets the adapter position, not the list index; the pending
                    // entry uses the same listener class with 1 in place of 0.
                    itemHolder.deleteBtn.setOnClickListener(
                        new CounterClickListener(this, position, 0)
                    );
                }
            }
        } else {
            // A fresh IntRef per bind goes to the platform entry's listener, so a later bind
            // cannot change the index an earlier listener holds.
            kotlin.jvm.internal.Ref.IntRef relIndex = new kotlin.jvm.internal.Ref.IntRef();
            // Index relative to the second header: with 2 cross-platform entries, position 3 gives
            // 0, the header, and position 4 gives 1.
            relIndex.element = position - model.crossPlatformAuths.size() - 1;

            if (relIndex.element <= model.platformAuths.size()) {
                if (relIndex.element == 0) {
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                    headerViewHolder.itemView.setPadding(0, 20, 0, 0);
                    headerViewHolder.headerView.setText(headerViewHolder.headerView.getContext().getString(R.string.device_authenticators));
                    headerViewHolder.leftButton.setVisibility(View.GONE);
                    headerViewHolder.rightButton.setVisibility(View.GONE);
                } else {
                    ThirdPartyAuth item = (ThirdPartyAuth) model.platformAuths.get(relIndex.element - 1);
                    if (holder instanceof AuthItemViewHolder) {
                        AuthItemViewHolder itemHolder = (AuthItemViewHolder) holder;
                        itemHolder.mfaName.setText(item.getAuthname());
                        itemHolder.deleteBtn.setOnClickListener(
                            new IndexClickListener(this, relIndex, position)
                        );
                    }
                }
            } else {
                // Past the platform section the index is recomputed from the OTP header: with
                // sizes 2 and 1, position 5 gives 0 and position 6 gives 1, the pending entry.
                relIndex.element = position - model.crossPlatformAuths.size() - model.platformAuths.size() - 2;

                if (relIndex.element == 0) {
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                    headerViewHolder.itemView.setPadding(0, 20, 16, 0);
                    headerViewHolder.headerView.setText(headerViewHolder.headerView.getContext().getString(R.string.otp_header));
                    headerViewHolder.leftButton.setVisibility(View.GONE);
                    headerViewHolder.rightButton.setVisibility(View.VISIBLE);
                    headerViewHolder.rightButton.setText(context.getString(R.string.add_group));
                    headerViewHolder.rightButton.setOnClickListener(new ActionClickListener(this, 2));
                } else {
                    // The only row after the OTP header binds the single pending entry; a null
                    // pendingAuth adds no row to the count, and the null check skips binding.
                    Object item = model.pendingAuth;
                    if (holder instanceof AuthItemViewHolder && item != null) {
                        AuthItemViewHolder itemHolder = (AuthItemViewHolder) holder;
                        itemHolder.mfaName.setText(((ThirdPartyAuth) item).getAuthname());
                        itemHolder.deleteBtn.setOnClickListener(
                            new CounterClickListener(this, position, 1)
                        );
                    }
                }
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
        // View type 1 inflates the header layout; any other type inflates the entry layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mfa_header, parent, false);
            // missingId always names the lookup about to run, so the exception reports the first
            // child not found, checked as header text, left button, right button.
            int missingId = R.id.headerText;
            TextView titleView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.headerText);
            if (titleView != null) {
                missingId = R.id.leftBtn;
                Button firstButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.leftBtn);
                if (firstButton != null) {
                    missingId = R.id.rightBtn;
                    Button secondButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.rightBtn);
                    if (secondButton != null) {
                        ConstraintLayout layout = (ConstraintLayout) view;
                        MfaHeaderBinding binding = new MfaHeaderBinding(layout, titleView, firstButton, secondButton);
                        return new HeaderViewHolder(binding);
                    }
                }
            }
            String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
            throw new NullPointerException(message);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mfa_item, parent, false);
            int missingId = R.id.deleteBtn;
            TextView firstText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.deleteBtn);
            if (firstText != null) {
                missingId = R.id.mfaName;
                TextView secondText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.mfaName);
                if (secondText != null) {
                    ConstraintLayout layout = (ConstraintLayout) view;
                    MfaItemBinding binding = new MfaItemBinding(layout, firstText, secondText, 24);
                    return new AuthItemViewHolder(binding);
                }
            }
            String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
            throw new NullPointerException(message);
        }
    }
}
