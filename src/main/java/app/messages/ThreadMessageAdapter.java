/*
 * RecyclerView adapter for a message thread: position 0 shows the header message, and every
 * position p > 0 shows values[p - 1]. getItemViewType sorts rows into HTML messages, other
 * messages and non-message items, with separate codes for the header. onCreateViewHolder builds a
 * web-view holder for the HTML codes and a plain holder for every other code, and onBindViewHolder
 * passes message items to whichever of the two holders it receives. The context, delegate and time
 * zone go to every holder it creates; the coroutine scope goes only to web-view holders.
 */
package app.messages;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.recyclerview.widget.RecyclerView;

import databinding.MessageBinding;
import bindings.PlainMessageBinding;

import io.galrano.app.ui.messages.ThreadFragment;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

import messaging.models.ContentType;

public final class ThreadMessageAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final MessageDelegate delegate;
    public final MessageViewModel header;
    public final CoroutineScope scope;
    public final List values;
    public final ZoneId timeZone;

    /**
     * values is kept by reference, so later edits the caller makes to that list show up here once
     * the adapter is notified.
     */
    public ThreadMessageAdapter(MessageViewModel viewModel, ArrayList arrayList, ThreadFragment msgDelegate, Context context, ZoneId zoneId, LifecycleCoroutineScope scope) {
        Intrinsics.checkNotNullParameter(arrayList, "values");
        Intrinsics.checkNotNullParameter(msgDelegate, "msgDelegate");
        Intrinsics.checkNotNullParameter(zoneId, "timeZone");
        this.header = viewModel;
        this.values = arrayList;
        this.delegate = msgDelegate;
        this.context = context;
        this.timeZone = zoneId;
        this.scope = scope;
    }

    @Override
    public final int getItemCount() {
        // The extra row is the header, so an empty list still reports 1 item and three values
        // report 4.
        return this.values.size() + 1;
    }

    @Override
    public final int getItemViewType(int i) {
        // Position 0 is the header message, the rest are taken from values.
        ThreadItem viewModel;
        if (i == 0) {
            viewModel = this.header;
        } else {
            viewModel = (ThreadItem) this.values.get(i - 1);
        }
        // Codes: 3 is a non-message item, 1 and 4 are HTML messages in the list and in the header,
        // 2 and 5 are other messages in the list and in the header. For example, an HTML header
        // gets 4 and a plain message at position 2 gets 2.
        if (!(viewModel instanceof MessageViewModel)) {
            return 3;
        }
        if (((MessageViewModel) viewModel).message.contentType == ContentType.html) {
            return i == 0 ? 4 : 1;
        }
        return i == 0 ? 5 : 2;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder recyclerholder, int i) {
        ThreadItem item;
        if (i == 0) {
            item = this.header;
        } else {
            item = (ThreadItem) this.values.get(i - 1);
        }
        // Items that are not MessageViewModel get no binding here.
        if (item instanceof MessageViewModel) {
            if (recyclerholder instanceof MessageWebViewHolder) {
                ((MessageWebViewHolder) recyclerholder).bindViews((MessageViewModel) item);
            } else if (recyclerholder instanceof PlainMessageViewHolder) {
                ((PlainMessageViewHolder) recyclerholder).bindViews((MessageViewModel) item);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerview, int i) {
        Intrinsics.checkNotNullParameter(recyclerview, "parent");
        LayoutInflater from = LayoutInflater.from(recyclerview.getContext());
        StringBuilder sb = new StringBuilder("ThreadRecyclerAdapter.onCreateViewHolder viewType: ");
        sb.append(i);
        sb.append(" 1");
        Log.i("glyph", sb.toString());
        RecyclerView.ViewHolder holder;
        // Codes 1 and 4 get a MessageWebViewHolder, which also receives the scope. Every other
        // code, including 2, 3 and 5, gets a PlainMessageViewHolder.
        if (i != 1) {
            if (i != 4) {
                if (i != 5) {
                    holder = new PlainMessageViewHolder(PlainMessageBinding.inflate(from, recyclerview), this.context, this.delegate, this.timeZone, false);
                } else {
                    holder = new PlainMessageViewHolder(PlainMessageBinding.inflate(from, recyclerview), this.context, this.delegate, this.timeZone, false);
                }
            } else {
                int typeId = MessageWebViewHolder.TYPE_ID;
                holder = new MessageWebViewHolder(MessageBinding.inflate(from, recyclerview), this.delegate, this.context, this.scope, this.timeZone, false);
            }
        } else {
            int typeId = MessageWebViewHolder.TYPE_ID;
            holder = new MessageWebViewHolder(MessageBinding.inflate(from, recyclerview), this.delegate, this.context, this.scope, this.timeZone, false);
        }
        return holder;
    }
}
