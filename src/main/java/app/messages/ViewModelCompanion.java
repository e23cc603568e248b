package app.messages;

/** MessageWebViewHolder's (empty) companion object. */
public final class ViewModelCompanion {
}
