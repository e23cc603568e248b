/*
 * Renders one HTML message row of the thread list in a WebView, next to native avatar, author,
 * time and reply-count views. The constructor connects the WebView to MessageWebViewClient and
 * exposes this holder to page script as Android. bindViews fills the native views, then either
 * loads a page template or, once a page is loaded, pushes the message into it through setContent.
 * The page reports back through the @JavascriptInterface methods, which hand work to the coroutine
 * scope or the main dispatcher. loadState, currentTemplate and viewModel are shared by bindViews,
 * finishedPageLoad and those callbacks, and together decide when content is sent.
 */
package app.messages;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.format.DateUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.galrano.models.Membership;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Base64;
import java.util.Map;

import app.database.impl.GroupsDao;
import android.view.View;
import callbacks.MessageClickRunnable;
import databinding.MessageBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import messaging.models.MessageData;
import tasks.ApiFactory;
import io.galrano.app.R;
import tasks.ModeCallback;

public final class MessageWebViewHolder extends RecyclerView.ViewHolder implements SaveSettingsContinuation {
    public final CardView avatarContainer;
    public final ImageView avatarImage;
    public final TextView avatarText;
    public final TextView authorView;
    public final CardView replyIndicator;
    public final MessageDelegate delegate;
    /**
     * Taken from idCounter at construction; it appears only in log lines, to tell holders apart.
     */
    public final int holderId;
    /**
     * Shared by all holders in the process; each constructor reads it and then increments it, so
     * holders get consecutive numbers in creation order.
     */
    public static int idCounter;
    /** The web row's view type in the thread list. */
    public static final int TYPE_ID = 1;
    public static final String TAG = "MessageWebViewHolder";
    public static final ViewModelCompanion Companion = new ViewModelCompanion();
    public final TextView lastReplyTimeView;
    public final ConstraintLayout messageContainer;
    public final TextView replyCountView;
    public final TextView timeView;
    public final CoroutineScope scope;
    public final WebView webView;
    public final Context context;
    public final ZoneId zoneId;
    /**
     * Idle until the first bindViews starts a page load, Loading until MessageWebViewClient
     * reports onPageFinished, then Loaded; setContent is called only in Loaded.
     */
    public LoadState loadState;
    /**
     * The template file last requested with loadUrl, either display.html or displayLight.html; it
     * starts empty.
     */
    public String currentTemplate = "";
    /**
     * The last bound item. finishedPageLoad reads it, so a message bound while the page was still
     * loading is sent once loading ends; clickedMessage ignores clicks until it is set.
     */
    public MessageViewModel viewModel;
    /**
     * When false the reply indicator is always hidden; MessageAdapter passes true.
     */
    public final boolean showReplies;

    public MessageWebViewHolder(MessageBinding messageBinding, MessageDelegate messageDelegate, Context context, CoroutineScope coroutineScope, ZoneId zoneId, boolean z) {
        super(messageBinding.root);
        Intrinsics.checkNotNullParameter(messageBinding, "binding");
        Intrinsics.checkNotNullParameter(messageDelegate, "delegate");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(coroutineScope, "scope");
        Intrinsics.checkNotNullParameter(zoneId, "timeZone");
        this.delegate = messageDelegate;
        this.context = context;
        this.scope = coroutineScope;
        this.zoneId = zoneId;
        this.showReplies = z;
        ConstraintLayout constraintLayout = messageBinding.messageWebContainer;
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "messageWebContainer");
        this.messageContainer = constraintLayout;
        GroupsDao groupsDao = messageBinding.avatarBinding;
        Object obj = groupsDao.groupsAdapter;
        Intrinsics.checkNotNullExpressionValue(obj, "avatarContainer");
        this.avatarContainer = (CardView) obj;
        Object obj2 = groupsDao.keysAdapter;
        Intrinsics.checkNotNullExpressionValue(obj2, "avatarText");
        this.avatarText = (TextView) obj2;
        Object obj3 = groupsDao.draftsAdapter;
        Intrinsics.checkNotNullExpressionValue(obj3, "avatarImage");
        this.avatarImage = (ImageView) obj3;
        TextView textView = messageBinding.author;
        Intrinsics.checkNotNullExpressionValue(textView, "author");
        this.authorView = textView;
        TextView textView2 = messageBinding.timeView;
        Intrinsics.checkNotNullExpressionValue(textView2, "timeView");
        this.timeView = textView2;
        WebView webView = messageBinding.webView;
        Intrinsics.checkNotNullExpressionValue(webView, "webView");
        this.webView = webView;
        CardView cardView = messageBinding.replyIndicator;
        Intrinsics.checkNotNullExpressionValue(cardView, "replyIndicator");
        this.replyIndicator = cardView;
        TextView textView3 = messageBinding.replyCount;
        Intrinsics.checkNotNullExpressionValue(textView3, "replyCount");
        this.replyCountView = textView3;
        TextView textView4 = messageBinding.lastReplyTime;
        Intrinsics.checkNotNullExpressionValue(textView4, "lastReplyTime");
        this.lastReplyTimeView = textView4;
        this.loadState = LoadState.Idle;
        webView.setClickable(true);
        // The client serves the asset URLs that bindViews loads and calls finishedPageLoad back on
        // this holder when a page finishes.
        webView.setWebViewClient(new MessageWebViewClient(this, context));
        webView.setWebChromeClient(new ThreadWebChromeClient());
        // Makes this holder's @JavascriptInterface methods callable from page script as
        // window.Android. Those calls arrive on a WebView background thread rather than the main
        // thread, which is why the methods hand their work to the main dispatcher or the coroutine
        // scope.
        webView.addJavascriptInterface(this, "Android");
        // This switch is process-wide: it turns remote debugging on for every WebView when the app
        // is built debuggable, and off otherwise.
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Color 0 is fully transparent, so the row's own background shows through the page.
        webView.setBackgroundColor(0);
        WebSettings settings = webView.getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "getSettings(...)");
        // The id is read before the increment, so the first holder gets the counter's starting
        // value.
        this.holderId = idCounter;
        idCounter++;
        // Script must be on before bindViews loads a template, because setContent drives the page
        // through evaluateJavascript.
        settings.setJavaScriptEnabled(true);
    }

    /**
     * Reads the shared counter without creating a holder.
     */
    public static final int access$getIdCounter$cp() {
        return idCounter;
    }

    /**
     * Overwrites the shared counter; holders already built keep their holderId, so only later ones
     * see the new value.
     */
    public static final void access$setIdCounter$cp(int i) {
        idCounter = i;
    }

    /**
     * Fills the row for one item. RecyclerView may call it again on a recycled holder, so the
     * listeners are replaced and the views are set again from the new item.
     */
    public final void bindViews(MessageViewModel messageViewModel) {
        String string;
        Intrinsics.checkNotNullParameter(messageViewModel, "messageViewModel");
        // Stored first so that finishedPageLoad and clickedMessage see this item even if the page
        // finishes loading after this method returns.
        this.viewModel = messageViewModel;
        Membership membership = messageViewModel.author;
        CardView cardView = this.avatarContainer;
        TextView textView = this.authorView;
        TextView textView2 = this.avatarText;
        Context context = this.context;
        int i = 0;
        // With no author, the image is hidden, the avatar shows the no_member string, the name is
        // cleared and the card gets a fixed color.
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
            // The card color resource is looked up from the avatar text through
            // ApiFactory.colorFor and resolved against the current theme.
            cardView.setCardBackgroundColor(context.getResources().getColor(ApiFactory.colorFor(membership.getAvatarText()), context.getTheme()));
        }
        // Listeners are set on every bind, so a recycled row reports the item it now shows rather
        // than an earlier one.
        View.OnClickListener viewClickListener = v -> this.delegate.onMessageSelected(messageViewModel);
        ConstraintLayout constraintLayout = this.messageContainer;
        constraintLayout.setOnClickListener(viewClickListener);
        // A long press opens the message's thread.
        constraintLayout.setOnLongClickListener(v -> {
            this.delegate.onMessageLongPressed(messageViewModel);
            return true;
        });
        boolean z = this.showReplies;
        CardView cardView2 = this.replyIndicator;
        MessageData messageData = messageViewModel.message;
        if (z) {
            Integer num = messageData.sequence;
            // The indicator appears only when sequence is above zero; a null or zero sequence
            // hides it. For example, sequence 3 gives the replies string formatted with 3, and
            // sequence 1 gives the singular reply string.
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
                // The last-reply label is set from deletedAt only when that is non-null, as a span
                // relative to now at one-second resolution; otherwise the label keeps the text it
                // had.
                Instant instant = messageData.deletedAt;
                if (instant != null) {
                    CharSequence string2 = DateUtils.getRelativeTimeSpanString(instant.toEpochMilli(), Instant.now().toEpochMilli(), 1000L);
                    TextView textView4 = this.lastReplyTimeView;
                    textView4.setText(string2);
                }
                cardView2.setVisibility(View.VISIBLE);
            } else {
                cardView2.setVisibility(View.GONE);
            }
        } else {
            cardView2.setVisibility(View.GONE);
        }
        TextView textView5 = this.timeView;
        // The row shows the edit time if there is one, otherwise the creation time, in the
        // holder's zone with the h:mma pattern; for example 14:05 becomes 2:05PM in an English
        // locale.
        Instant instant2 = messageData.editedAt;
        if (instant2 == null) {
            instant2 = messageData.createdAt;
        }
        textView5.setText(ZonedDateTime.ofInstant(instant2, this.zoneId).format(MessageAdapter.timeFormatter));
        // i becomes 1 only when lastEditor is null, which picks display.html; a non-null
        // lastEditor picks displayLight.html.
        if (messageData.lastEditor == null) {
            i = 1;
        }
        String str2 = i != 0 ? "display.html" : "displayLight.html";
        // A page is loaded when nothing has been loaded yet, or when this message needs
        // display.html and a different template is current. For example, a holder showing
        // displayLight.html that is bound to a message with a null lastEditor reloads with
        // display.html. Otherwise, if the page is Loaded, only the content is replaced. While the
        // page is Loading nothing is sent here, and finishedPageLoad sends the stored viewModel
        // later.
        if (this.loadState == LoadState.Idle || (!Intrinsics.areEqual(this.currentTemplate, "display.html") && messageData.lastEditor == null)) {
            this.loadState = LoadState.Loading;
            this.currentTemplate = str2;
            // This URL is on the domain that MessageWebViewClient's asset loader serves, so it is
            // answered from the app's assets under messages/ instead of the network.
            this.webView.loadUrl("https://appassets.androidplatform.net/assets/messages/".concat(str2));
        } else if (this.loadState == LoadState.Loaded) {
            setContent(messageData);
        }
    }

    /**
     * Called from page script on a WebView thread. The message id argument is not read; the click
     * goes to the main dispatcher in the holder's scope, and only once an item has been bound.
     */
    @JavascriptInterface
    public final void clickedMessage(String str) {
        Intrinsics.checkNotNullParameter(str, "msgID");
        if (this.viewModel != null) {
            Dispatchers.getMain().dispatch(this.scope.getCoroutineContext(), new MessageClickRunnable(20, this));
        }
    }

    /**
     * Called from page script; it only writes a log line.
     */
    @JavascriptInterface
    public final void downloadFile(Map<String, String> map) {
        Intrinsics.checkNotNullParameter(map, "fileData");
        Log.i("MessageWebViewHolder", "download file");
    }

    /**
     * Called from page script when content has rendered, with its height in f. The height is
     * converted by toDp, and both values go to ThreadLayoutDispatchLambda, which runs in a
     * coroutine launched in the holder's scope.
     */
    @JavascriptInterface
    public final void finishedContentLoad(String str, float f, String str2, float f2, float f3) {
        Intrinsics.checkNotNullParameter(str, "msgID");
        float dp = toDp(f);
        // Read only for the log line.
        int densityDpi = this.context.getResources().getDisplayMetrics().densityDpi;
        Log.i("MessageWebViewHolder", "id: " + this.holderId + " finished load: " + str + " h: " + f + " dp: " + dp + " ch: " + f2 + " sh: " + f3 + " dpi: " + densityDpi + " def: 160");
        kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (s, c) -> new ThreadLayoutDispatchLambda(this, dp, f).invoke(c));
    }

    /**
     * Called by MessageWebViewClient.onPageFinished. It marks the page Loaded and sends the bound
     * item's message, if there is one; this covers items bound while the template was still
     * loading.
     */
    public void finishedPageLoad(WebView webView) {
        Intrinsics.checkNotNullParameter(webView, "view");
        this.loadState = LoadState.Loaded;
        MessageViewModel messageViewModel = this.viewModel;
        MessageData messageData = messageViewModel != null ? messageViewModel.message : null;
        if (messageData != null) {
            setContent(messageData);
        }
    }

    /**
     * Called from page script when the rendered height changes. The converted and raw heights are
     * posted to the main dispatcher in a ThreadLayoutRunnable, because the call itself arrives off
     * the main thread.
     */
    @JavascriptInterface
    public final void heightChanged(String str, float f, float f2, float f3) {
        Intrinsics.checkNotNullParameter(str, "msgID");
        float dp = toDp(f);
        Log.i("MessageWebViewHolder", "MessageWebViewHolder.heightChanged new height: " + f + " " + dp);
        Dispatchers.getMain().dispatch(this.scope.getCoroutineContext(), new ThreadLayoutRunnable(this, dp, f));
    }

    /**
     * Called from page script with error data; only the null check runs.
     */
    @JavascriptInterface
    public final void jsError(Map<String, ? extends Object> map) {
        Intrinsics.checkNotNullParameter(map, "errData");
    }

    // Scales a height reported by the page by the screen density (160 dpi baseline).
    public final float toDp(float f) {
        // For example, at 480 dpi a reported 100 becomes 480 / 160 × 100 = 300; at 160 dpi the
        // value is unchanged.
        return this.context.getResources().getDisplayMetrics().densityDpi / 160.0F * f;
    }

    /**
     * Needs a Loaded page, because it calls setDisplayContent inside the page; bindViews and
     * finishedPageLoad call it only in that state.
     */
    public final void setContent(MessageData messageData) {
        Log.i("MessageWebViewHolder", "setting content for msg: " + messageData.messageId);
        // A non-null lastEditor is sent in place of content with the final flag true; otherwise
        // content is sent with false.
        String str = messageData.lastEditor;
        boolean z = true;
        if (str == null) {
            str = messageData.content;
            z = false;
        }
        Log.i("MessageWebViewHolder", "id: " + this.holderId + " setting content, msgID: " + messageData.messageId);
        // The content is passed base64-encoded so it can sit inside a JS string literal.
        String encodeToString = Base64.getEncoder().encodeToString(str.getBytes(Charsets.UTF_8));
        Intrinsics.checkNotNullExpressionValue(encodeToString, "encodeToString(...)");
        // The message id and theme name go through jsStringLiteral, so their characters stay
        // inside the quoted strings; a null theme name arrives as the text null through
        // String.valueOf. The flag is appended as the bare word true or false.
        this.webView.evaluateJavascript("setDisplayContent('" + encodeToString + "', " + jsStringLiteral(String.valueOf(messageData.messageId)) + ", " + jsStringLiteral(String.valueOf(this.delegate.getThemeName())) + ", " + z + ")", new ModeCallback(1));
    }

    private static String jsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('\'');
        for (int k = 0; k < value.length(); k++) {
            char c = value.charAt(k);
            if ((c < 128 && Character.isLetterOrDigit(c)) || c == '-' || c == '_' || c == '.') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    // The holder's views as the Kotlin layout helpers (ThreadLayoutRunnable, ThreadLayoutDispatchLambda) read them.
    public final WebView getWebView() {
        return webView;
    }

    public final ConstraintLayout getMessageContainer() {
        return messageContainer;
    }

    public final MessageDelegate getListDelegate() {
        return delegate;
    }
}
