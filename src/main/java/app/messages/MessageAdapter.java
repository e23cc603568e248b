/*
 * Adapts a list of thread items to RecyclerView rows: date headers, messages rendered as HTML in a
 * WebView, and plain-text messages. getItemViewType picks a type number for each item,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder fills it from the same list
 * position. The adapter keeps the caller's list itself, so later changes the caller makes to it
 * change the counts and items seen here. Context, delegate and zone go to both message holders;
 * only the web holder gets the coroutine scope.
 */
package app.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import messaging.models.ContentType;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import bindings.PlainMessageBinding;
import databinding.DateBinding;
import databinding.MessageBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import io.galrano.app.R;

public final class MessageAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final MessageDelegate messageDelegate;
    /**
     * Elements are read back as ThreadItem; an element of any other type fails the cast in
     * getItemViewType and onBindViewHolder.
     */
    public final List messages;
    public final CoroutineScope scope;
    public final ZoneId zoneId;
    /**
     * Formats date headers. Both formatters use the default locale and are shared by every
     * adapter; the message holders use timeFormatter for their time labels.
     */
    public static final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("EEE, MMM d, y");
    public static final DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("h:mma");

    public MessageAdapter(ArrayList arrayList, Context context, ZoneId zoneId, MessageDelegate messageDelegate, LifecycleCoroutineScope coroutineScope) {
        Intrinsics.checkNotNullParameter(arrayList, "values");
        Intrinsics.checkNotNullParameter(zoneId, "timeZone");
        Intrinsics.checkNotNullParameter(messageDelegate, "msgDelegate");
        this.messages = arrayList;
        this.context = context;
        this.zoneId = zoneId;
        this.messageDelegate = messageDelegate;
        this.scope = coroutineScope;
    }

    @Override
    public final int getItemCount() {
        return this.messages.size();
    }

    // 1: HTML message, 2: date header, 3: plain text message
    @Override
    public final int getItemViewType(int i) {
        ThreadItem threadItem = (ThreadItem) this.messages.get(i);
        if (threadItem instanceof MessageViewModel) {
            // An HTML message gets type 1; any other content type, including null, gets 3.
            return ((MessageViewModel) threadItem).message.contentType == ContentType.html ? 1 : 3;
        }
        if (threadItem instanceof ZonedDateItem) {
            return 2;
        }
        // Items of any other kind fall back to 3 and get a plain holder, but onBindViewHolder
        // leaves such a row unfilled.
        return 3;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ThreadItem threadItem = (ThreadItem) this.messages.get(i);
        // A holder whose class does not match the item is left unbound instead of failing.
        if (threadItem instanceof MessageViewModel) {
            if (viewHolder instanceof MessageWebViewHolder) {
                ((MessageWebViewHolder) viewHolder).bindViews((MessageViewModel) threadItem);
                return;
            } else {
                if (viewHolder instanceof PlainMessageViewHolder) {
                    ((PlainMessageViewHolder) viewHolder).bindViews((MessageViewModel) threadItem);
                    return;
                }
                return;
            }
        }
        if ((threadItem instanceof ZonedDateItem) && (viewHolder instanceof DateViewHolder)) {
            DateViewHolder dateViewHolder = (DateViewHolder) viewHolder;
            // The header text is the item's dateTime in the dateFormatter pattern: weekday, month,
            // day and year.
            dateViewHolder.dateView.setText(((ZonedDateItem) threadItem).dateTime.format(dateFormatter));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        LayoutInflater instance = LayoutInflater.from(recyclerView.getContext());
        // Type 1 rows get a web holder that shares the adapter's scope, with reply display turned
        // on.
        if (i == 1) {
            int i2 = MessageWebViewHolder.idCounter;
            MessageBinding builder = MessageBinding.inflate(instance, recyclerView);
            Context context = this.context;
            CoroutineScope coroutineScope = this.scope;
            MessageDelegate messageDelegate = this.messageDelegate;
            ZoneId zoneId = this.zoneId;
            return new MessageWebViewHolder(builder, messageDelegate, context, coroutineScope, zoneId, true);
        }
        if (i == 2) {
            // Inflated with attachToRoot false because RecyclerView attaches row views itself.
            View inflated = instance.inflate(R.layout.item_date, recyclerView, false);
            TextView textView = (TextView) ViewBindings.findChildViewById(inflated, R.id.date_view);
            // A layout without date_view fails at once with the resource's name rather than with a
            // later null.
            if (textView == null) {
                String resourceName = inflated.getResources().getResourceName(R.id.date_view);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            // The layout root must be a LinearLayout or this cast throws.
            LinearLayout linearLayout = (LinearLayout) inflated;
            DateBinding dateBinding = new DateBinding(linearLayout, textView, 1);
            return new DateViewHolder(dateBinding);
        }
        // Every type other than 1 and 2 ends here, so type 3 and any unexpected value both get a
        // plain holder.
        PlainMessageBinding builder2 = PlainMessageBinding.inflate(instance, recyclerView);
        Context context2 = this.context;
        MessageDelegate messageDelegate2 = this.messageDelegate;
        ZoneId zoneId2 = this.zoneId;
        return new PlainMessageViewHolder(builder2, context2, messageDelegate2, zoneId2, true);
    }
}
