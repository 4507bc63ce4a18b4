/*
 * Robolectric tests of WebViewActivity opened with a url extra. It loads that url in the
 * contentView WebView, with JavaScript and DOM storage on and mixed content refused, and keeps
 * followed links in the same view. Its back arrow, the back button and the back key close it,
 * while other keys leave it open. ARouter is started before each test and destroyed after.
 */
package com.os.mquji

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ARouter.init(app)
    }

    @After
    fun tearDown() {
        ARouter.openDebug()
        ARouter.getInstance().destroy()
    }

    private fun open() = Robolectric.buildActivity(
        WebViewActivity::class.java,
        Intent(app, WebViewActivity::class.java).putExtra("url", "https://example.org/page"),
    ).setup().get()

    @Test
    fun loadsTheUrlAndFollowsLinksInTheSameView() {
        val web = open().findViewById<WebView>(R.id.contentView)
        assertEquals("https://example.org/page", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled && web.settings.domStorageEnabled)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)

        // Every method of this proxy returns the same Uri, which is what getUrl has to give.
        val request = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, _, _ ->
            Uri.parse("https://example.org/next")
        } as WebResourceRequest
        // True means the client took the load itself, here by loading the new url in the same
        // WebView.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request))
        assertEquals("https://example.org/next", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun backArrowBackAndBackKeyCloseOtherKeysPass() {
        val arrow = open()
        arrow.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(arrow.isFinishing)
        val back = open()
        back.onBackPressed()
        assertTrue(back.isFinishing)
        val key = open()
        // Volume up is not treated as back, so the activity stays open.
        key.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null)
        assertFalse(key.isFinishing)
        assertTrue(key.onKeyDown(KeyEvent.KEYCODE_BACK, null) && key.isFinishing)
    }
}
