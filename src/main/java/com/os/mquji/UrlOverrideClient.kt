/*
 * Keeps link navigation inside the WebView: both overloads load the requested URL in the same view
 * and return true, so the system does not handle it.
 */
package com.os.mquji

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

internal class UrlOverrideClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        view?.loadUrl(request?.url?.toString())
        return true
    }

    /**
     * WebView calls this String overload below API level 24.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        view?.loadUrl(url)
        return true
    }
}
