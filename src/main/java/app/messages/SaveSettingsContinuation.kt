package app.messages

import android.webkit.WebView

/** Told by MessageWebViewClient when a message page has finished loading. */
interface SaveSettingsContinuation {
    /**
     * Called once per finished page, with the WebView that loaded it.
     */
    fun finishedPageLoad(webView: WebView)
}
