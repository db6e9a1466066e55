/*
 * Overrides nothing, so every WebChromeClient callback keeps the platform default.
 */
package com.miribex.openloadco.webview;

import android.webkit.WebChromeClient;

public class DefaultWebChromeClient extends WebChromeClient {

}
