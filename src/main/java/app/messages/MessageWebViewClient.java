package app.messages;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Serves bundled assets and resources to the message page from appassets.androidplatform.net and
 * reports page loads back to the holder.
 */
public final class MessageWebViewClient extends WebViewClient {
    public final SaveSettingsContinuation delegate;
    public final h3.m_2 resourceHandler;

    public MessageWebViewClient(SaveSettingsContinuation saveSettingsContinuation, Context context) {
        Intrinsics.checkNotNullParameter(saveSettingsContinuation, "delegate");
        Intrinsics.checkNotNullParameter(context, "context");
        this.delegate = saveSettingsContinuation;
        List createListBuilder = new ArrayList();
        // Only paths under /assets/ and /res/ on that host are served locally; other requests get
        // whatever the handler returns for unmatched URLs.
        createListBuilder.add(new Pair("/assets/", new J0.a_2(context, 0)));
        createListBuilder.add(new Pair("/res/", new J0.a_2(context, 1)));
        ArrayList pathMatchers = new ArrayList();
        for (Pair pair : (List<Pair>) createListBuilder) {
            String path = (String) pair.first;
            J0.c_2 handler = (J0.c_2) pair.second;
            pathMatchers.add(new J0.d_2("appassets.androidplatform.net", path, false, handler));
        }
        this.resourceHandler = new h3.m_2(pathMatchers);
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "request");
        return this.resourceHandler.f(webResourceRequest.getUrl());
    }

    @Override
    public final void onLoadResource(WebView webView, String str) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(str, "url");
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(str, "url");
        Log.i("MessageWebViewHolder", "onPageFinished: ".concat(str));
        super.onPageFinished(webView, str);
        ((MessageWebViewHolder) this.delegate).finishedPageLoad(webView);
    }

    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "request");
        Intrinsics.checkNotNullParameter(webResourceError, "error");
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        String path = webResourceRequest.getUrl().getPath();
        // Favicon failures are expected for local pages and are not logged.
        if (path != null && O4.j_2.B2(path, "favicon.ico")) {
            return;
        }
        Log.i("MessageWebViewHolder", "onReceivedError: " + webResourceRequest.getUrl() + " " + ((Object) webResourceError.getDescription()));
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(str, "url");
        return this.resourceHandler.f(Uri.parse(str));
    }
}
