/*
 * Renders one plain-text message row of the thread list: avatar, author name, time, an optional
 * reply count and the message text in a TextView. The constructor takes each view out of the
 * binding once and keeps it in a field. bindViews then fills those views from a MessageViewModel
 * and routes tap and long press to the MessageDelegate. Unlike the web row, it keeps no load state
 * and shows content at once; the listeners are its only reference to the bound item.
 */
package app.messages;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.galrano.models.Membership;
import messaging.models.MessageData;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import app.database.impl.GroupsDao;
import io.galrano.app.R;
import bindings.PlainMessageBinding;
import kotlin.jvm.internal.Intrinsics;
import tasks.ApiFactory;

public final class PlainMessageViewHolder extends RecyclerView.ViewHolder {
    public final CardView avatarContainer;
    public final ImageView avatarImage;
    public final TextView avatarText;
    public final TextView authorView;
    public final TextView contentView;
    public final Context context;
    public final CardView replyIndicator;
    public final MessageDelegate delegate;
    public final TextView lastReplyTimeView;
    public final ConstraintLayout messageContainer;
    public final TextView replyCountView;
    public final TextView timeView;
    public final ZoneId zoneId;
    /**
     * When false the reply indicator is hidden for every item; MessageAdapter always passes true.
     */
    public final boolean showReplies;

    public PlainMessageViewHolder(PlainMessageBinding plainMessageBinding, Context context, MessageDelegate messageDelegate, ZoneId zoneId, boolean z) {
        // The binding root must be a ConstraintLayout or this cast fails during construction.
        super((ConstraintLayout) plainMessageBinding.root);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(messageDelegate, "delegate");
        Intrinsics.checkNotNullParameter(zoneId, "timeZone");
        this.context = context;
        this.delegate = messageDelegate;
        this.zoneId = zoneId;
        this.showReplies = z;
        ConstraintLayout constraintLayout = (ConstraintLayout) plainMessageBinding.messageTextContainer;
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "messageTextContainer");
        this.messageContainer = constraintLayout;
        // The avatar views come from a nested binding whose three fields are cast to the card,
        // text and image views; a field holding another view type fails the cast here rather than
        // at bind time.
        GroupsDao groupsDao = (GroupsDao) plainMessageBinding.avatarBinding;
        CardView cardView = (CardView) groupsDao.groupsAdapter;
        Intrinsics.checkNotNullExpressionValue(cardView, "avatarContainer");
        this.avatarContainer = cardView;
        TextView textView = (TextView) groupsDao.keysAdapter;
        Intrinsics.checkNotNullExpressionValue(textView, "avatarText");
        this.avatarText = textView;
        ImageView imageView = (ImageView) groupsDao.draftsAdapter;
        Intrinsics.checkNotNullExpressionValue(imageView, "avatarImage");
        this.avatarImage = imageView;
        TextView textView2 = (TextView) plainMessageBinding.author;
        Intrinsics.checkNotNullExpressionValue(textView2, "author");
        this.authorView = textView2;
        TextView textView3 = (TextView) plainMessageBinding.timeView;
        Intrinsics.checkNotNullExpressionValue(textView3, "timeView");
        this.timeView = textView3;
        TextView textView4 = (TextView) plainMessageBinding.contentView;
        Intrinsics.checkNotNullExpressionValue(textView4, "contentView");
        this.contentView = textView4;
        CardView cardView2 = (CardView) plainMessageBinding.replyIndicator;
        Intrinsics.checkNotNullExpressionValue(cardView2, "replyIndicator");
        this.replyIndicator = cardView2;
        TextView textView5 = (TextView) plainMessageBinding.replyCount;
        Intrinsics.checkNotNullExpressionValue(textView5, "replyCount");
        this.replyCountView = textView5;
        TextView textView6 = (TextView) plainMessageBinding.lastReplyTime;
        Intrinsics.checkNotNullExpressionValue(textView6, "lastReplyTime");
        this.lastReplyTimeView = textView6;
    }

    /**
     * Runs on each bind, including on recycled holders, so the listeners are replaced and the
     * views are set from the new item.
     */
    public final void bindViews(MessageViewModel messageViewModel) {
        String string;
        Intrinsics.checkNotNullParameter(messageViewModel, "messageViewModel");
        Membership membership = messageViewModel.author;
        this.messageContainer.setOnClickListener(v -> this.delegate.onMessageSelected(messageViewModel));
        // A long press opens the message's thread.
        this.messageContainer.setOnLongClickListener(v -> {
            this.delegate.onMessageLongPressed(messageViewModel);
            return true;
        });
        CardView cardView = this.avatarContainer;
        TextView textView = this.authorView;
        TextView textView2 = this.avatarText;
        Context context = this.context;
        // With no author, the name is cleared, the image is hidden and the avatar gets a fixed
        // color.
        if (membership == null) {
            this.avatarImage.setVisibility(View.INVISIBLE);
            textView2.setText(context.getString(R.string.no_member));
            textView.setText("");
            cardView.setCardBackgroundColor(context.getResources().getColor(R.color.authenticator_black, context.getTheme()));
        } else {
            textView2.setText(membership.getAvatarText());
            textView.setText(context.getString(R.string.full_name, membership.getFirstname(), membership.getLastname()));
            ImageView imageView = this.avatarImage;
            if (membership.getAvatarUrl() != null) {
                imageView.setVisibility(View.VISIBLE);
                Picasso.get().load(membership.getAvatarUrl()).into(imageView);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
            // The card color resource is chosen by ApiFactory.colorFor from the avatar text and
            // resolved against the current theme.
            cardView.setCardBackgroundColor(context.getResources().getColor(ApiFactory.colorFor(membership.getAvatarText()), context.getTheme()));
        }
        boolean z = this.showReplies;
        CardView cardView2 = this.replyIndicator;
        MessageData messageData = messageViewModel.message;
        if (z) {
            Integer num = messageData.sequence;
            // The indicator shows only when sequence is above zero. Sequence 1 uses the singular
            // reply string and, for example, 4 uses the replies string formatted with 4; null or
            // zero hides it.
            if (num != null && num.intValue() > 0) {
                TextView textView3 = this.replyCountView;
                Integer num2 = messageData.sequence;
                Intrinsics.checkNotNull(num2);
                if (num2.intValue() > 1) {
                    string = context.getString(R.string.replies, messageData.sequence);
                } else {
                    string = context.getString(R.string.reply);
                }
                textView3.setText(string);
                // The last-reply text comes from deletedAt, relative to now at one-second
                // resolution; when deletedAt is null the text is left as it was.
                Instant instant = messageData.deletedAt;
                if (instant != null) {
                    this.lastReplyTimeView.setText(DateUtils.getRelativeTimeSpanString(instant.toEpochMilli(), Instant.now().toEpochMilli(), 1000L));
                }
                cardView2.setVisibility(View.VISIBLE);
            } else {
                cardView2.setVisibility(View.GONE);
            }
        } else {
            cardView2.setVisibility(View.GONE);
        }
        TextView textView4 = this.timeView;
        // The time shown is the edit time if present, otherwise the creation time, converted to
        // the holder's zone and formatted h:mma, for example 9:30AM.
        Instant instant2 = messageData.editedAt;
        if (instant2 == null) {
            instant2 = messageData.createdAt;
        }
        textView4.setText(ZonedDateTime.ofInstant(instant2, this.zoneId).format(MessageAdapter.timeFormatter));
        // The content string is set as plain text, so any markup in it appears literally.
        this.contentView.setText(messageData.content);
    }
}
