/*
 * WebView client in two modes chosen by constructor. Built from a Context (variant 0), it owns an
 * asset loader that answers requests for the app's bundled assets and resources, and it logs
 * resource loads and errors under the tag EditorWebClient. Built from a PrivacyPolicyFragment
 * (variant 1), it only keeps the fragment and leaves every callback to the WebViewClient defaults.
 * owner holds whichever object the constructor stored, and variant 0 methods cast it to the
 * loader.
 */
package tasks;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.webkit.WebViewAssetLoader;

import io.galrano.app.PrivacyPolicyFragment;

import androidx.webkit.WebViewAssetLoader.AssetsPathHandler;
import androidx.webkit.WebViewAssetLoader.ResourcesPathHandler;
import androidx.webkit.WebViewAssetLoader.PathHandler;

import androidx.core.util.Pair;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

public final class PrivacyPolicyWebClient extends WebViewClient {
    public final int variant;
    public final Object owner;

    public PrivacyPolicyWebClient(Context context) {
        this.variant = 0;
        // Path prefixes paired with handlers: /assets/ serves files from the app's assets and
        // /res/ from its resources, so a path /assets/www/index.html maps to the asset
        // www/index.html.
        ArrayList list = new ArrayList();
        list.add(new Pair<String, PathHandler>("/assets/", new AssetsPathHandler(context)));
        list.add(new Pair<String, PathHandler>("/res/", new ResourcesPathHandler(context)));
        // setDomain fixes the host the loader answers for; requests to any other host are not
        // matched.
        WebViewAssetLoader.Builder uriMatchers = new WebViewAssetLoader.Builder().setDomain("appassets.androidplatform.net");
        Iterator it = list.iterator();
        // Registers each prefix with its handler in list order; build must come after all of them.
        while (it.hasNext()) {
            Pair<String, PathHandler> pathEntry = (Pair<String, PathHandler>) it.next();
            String str = (String) pathEntry.first;
            PathHandler pathHandler = (PathHandler) pathEntry.second;
            uriMatchers.addPathHandler(str, pathHandler);
        }
        this.owner = uriMatchers.build();
    }

    public PrivacyPolicyWebClient(PrivacyPolicyFragment privacyPolicyFragment) {
        this.variant = 1;
        this.owner = privacyPolicyFragment;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest) {
        switch (this.variant) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(webResourceRequest, "request");
                // The loader returns null for URLs it does not match, which lets the WebView load
                // them normally.
                return ((WebViewAssetLoader) this.owner).shouldInterceptRequest(webResourceRequest.getUrl());
            default:
                return super.shouldInterceptRequest(view, webResourceRequest);
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        switch (this.variant) {
            case 0:
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                // The older String-URL callback is routed the same way after parsing, so both
                // interception paths serve the same assets.
                return ((WebViewAssetLoader) this.owner).shouldInterceptRequest(Uri.parse(url));
            default:
                return super.shouldInterceptRequest(webView, url);
        }
    }

    @Override
    public final void onLoadResource(WebView view, String str) {
        switch (this.variant) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(str, "url");
                Log.i("EditorWebClient", "onLoadResource: ".concat(str));
                return;
            default:
                super.onLoadResource(view, str);
                return;
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        switch (this.variant) {
            case 0:
                super.onPageFinished(webView, str);
                return;
            default:
                super.onPageFinished(webView, str);
                return;
        }
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        switch (this.variant) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(request, "request");
                Intrinsics.checkNotNullParameter(error, "error");
                // The default handling runs first; the log line adds the failing URL and the error
                // description.
                super.onReceivedError(view, request, error);
                Log.e("EditorWebClient", "onReceivedError: " + request.getUrl() + " " + error.getDescription());
                return;
            default:
                super.onReceivedError(view, request, error);
                return;
        }
    }
}
