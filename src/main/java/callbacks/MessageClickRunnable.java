package callbacks;

import app.messages.MessageWebViewHolder;

/** A tap on an HTML message, handed to the main thread: the holder's delegate selects the bound message. */
public final class MessageClickRunnable implements Runnable {
    public final int kind;
    public final MessageWebViewHolder holder;

    public MessageClickRunnable(int kind, MessageWebViewHolder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void run() {
        // The view model is read when this runs, not when it was posted, so a holder rebound
        // meanwhile passes its new message.
        holder.delegate.onMessageSelected(holder.viewModel);
    }
}
