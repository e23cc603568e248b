/*
 * Sends a message WebView's requests through a WebViewAssetLoader, so pages on
 * appassets.androidplatform.net are answered from the app's assets and resources. It also reports
 * page events back to the holder. The constructor builds the loader once. Both
 * shouldInterceptRequest overloads pass the URL to the loader, and onPageFinished tells the owning
 * MessageWebViewHolder that its template is ready.
 */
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
import androidx.webkit.WebViewAssetLoader;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MessageWebViewClient extends WebViewClient {
    public final SaveSettingsContinuation delegate;
    /**
     * Built once per client and used by both request overloads.
     */
    public final WebViewAssetLoader resourceHandler;

    public MessageWebViewClient(SaveSettingsContinuation saveSettingsContinuation, Context context) {
        Intrinsics.checkNotNullParameter(saveSettingsContinuation, "delegate");
        Intrinsics.checkNotNullParameter(context, "context");
        this.delegate = saveSettingsContinuation;
        List createListBuilder = new ArrayList();
        // Paths under /assets/ map to the app's asset files and /res/ to its resources; for
        // example /assets/messages/display.html is read from messages/display.html in the assets.
        createListBuilder.add(new Pair("/assets/", new WebViewAssetLoader.AssetsPathHandler(context)));
        createListBuilder.add(new Pair("/res/", new WebViewAssetLoader.ResourcesPathHandler(context)));
        // Only URLs on this domain are matched; the loader does not handle requests for any other
        // host.
        WebViewAssetLoader.Builder pathMatchers = new WebViewAssetLoader.Builder().setDomain("appassets.androidplatform.net");
        for (Pair pair : (List<Pair>) createListBuilder) {
            String path = (String) pair.first;
            WebViewAssetLoader.PathHandler handler = (WebViewAssetLoader.PathHandler) pair.second;
            pathMatchers.addPathHandler(path, handler);
        }
        this.resourceHandler = pathMatchers.build();
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "request");
        // The loader returns null for URLs it does not match, and a null result lets the WebView
        // fetch the request itself.
        return this.resourceHandler.shouldInterceptRequest(webResourceRequest.getUrl());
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
        // The delegate is cast to MessageWebViewHolder, so a delegate of any other type throws
        // here; the holder then marks itself Loaded and pushes its content.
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
        // Failed favicon requests are dropped without a log line; every other failure is logged
        // with its URL and description.
        if (path != null && path.endsWith("favicon.ico")) {
            return;
        }
        Log.i("MessageWebViewHolder", "onReceivedError: " + webResourceRequest.getUrl() + " " + ((Object) webResourceError.getDescription()));
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(str, "url");
        // The older string-URL overload takes the same route after parsing the text into a Uri.
        return this.resourceHandler.shouldInterceptRequest(Uri.parse(str));
    }
}
