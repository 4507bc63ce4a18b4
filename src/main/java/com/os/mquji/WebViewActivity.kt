/*
 * Shows a web page whose address arrives in url through ARouter injection. onCreate injects,
 * inflates the layout, and then setupWebView wires the back icon, turns on JavaScript and DOM
 * storage, installs both clients and loads url. The back key, back press and back icon all finish
 * the activity rather than going back in web history.
 */
package com.os.mquji

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import kotlin.jvm.JvmField

@Route(path = "")
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen before setupWebView, or loadUrl would read the initial value of
        // url.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.fragment_mine_secrets)

        setupWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        findViewById<WebView>(R.id.contentView).settings.apply {
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            javaScriptEnabled = true
            // This blocks HTTP subresources on HTTPS pages.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        findViewById<WebView>(R.id.contentView).webChromeClient = WebChromeClient()
        findViewById<WebView>(R.id.contentView).webViewClient = UrlOverrideClient()
        findViewById<WebView>(R.id.contentView).loadUrl(url)
    }

    @JvmField
    @Autowired
    var url = ""

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only KEYCODE_BACK is consumed here, and every other key gets the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event)
        finish()
        return true
    }

    override fun onBackPressed() {
        finish()
    }
}
