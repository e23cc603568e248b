/*
 * WebChromeClient subclass that overrides nothing, so every callback keeps the platform default
 * behaviour.
 */
package app.messages;

import android.webkit.WebChromeClient;

public final class ThreadWebChromeClient extends WebChromeClient {
}
