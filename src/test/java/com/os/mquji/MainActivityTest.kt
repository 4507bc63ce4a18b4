/*
 * Robolectric tests of MainActivity driving FragmentRouter. TestPage records every PuFragment
 * callback it gets in events and answers back and key events with handles, so a test can push
 * pages by class name, then check which page is on top, what each page saw and whether the
 * activity is finishing. ARouter lives across tests, so tearDown destroys it after each one.
 */
package com.os.mquji

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.google.mate.push.router.FragmentRouter
import com.google.mate.push.utils.PuActivity
import com.google.mate.push.utils.PuFragment
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class TestPage : PuFragment() {
    /**
     * Callback names in the order they arrived.
     */
    val events = mutableListOf<String>()
    /**
     * Both handlers return this; true makes the page keep back and key events for itself, and then
     * nothing pops.
     */
    var handles = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        FrameLayout(requireContext())

    override fun onLazyLoad() { events += "lazy" }
    override fun onVisible() { events += "visible" }
    override fun onInvisible() { events += "invisible" }
    override fun onShown() { events += "shown" }
    override fun onLeave() { events += "leave" }
    override fun handleBackPressed() = handles
    override fun handleKeyDown(keyCode: Int, event: KeyEvent?) = handles
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    private val main get() = controller.get()

    @After
    fun tearDown() {
        // ARouter's destroy takes effect only in debug mode, so debug is turned on first and the
        // next test can init ARouter afresh.
        ARouter.openDebug()
        ARouter.getInstance().destroy()
    }

    private fun push(): TestPage {
        // Relies on navigate running its transaction at once, so the new page is already on top
        // here.
        FragmentRouter.navigate(main.getMRouter(), TestPage::class.java.name)
        return FragmentRouter.currentFragment() as TestPage
    }

    @Test
    fun mainScreenOpensWithBarsFixedTextScaleAndNoPage() {
        // Set before setup, so the check below shows that the activity forces the scale back to 1.
        RuntimeEnvironment.setFontScale(1.5f)
        controller.setup()
        assertEquals(Color.TRANSPARENT, main.window.statusBarColor)
        assertEquals(0xfff7f7f7.toInt(), main.window.navigationBarColor)
        assertEquals(1f, main.resources.configuration.fontScale)
        assertSame(main, PuActivity.getActivity())
        assertNull(FragmentRouter.currentFragment())

        main.finish()
        // Finishing shows no transition: the enter animation id stays 0.
        assertEquals(0, shadowOf(main).pendingTransitionEnterAnimationResourceId)
    }

    @Test
    fun pagesPushOverAndBackAsksThePageThenPops() {
        controller.setup()
        val first = push()
        // String is not a Fragment, so instantiate throws, navigate returns, and the top page
        // stays the same.
        FragmentRouter.navigate(main.getMRouter(), String::class.java.name)
        assertSame(first, FragmentRouter.currentFragment())
        val second = push()
        val third = push()
        assertSame(second, FragmentRouter.fragmentBelow(third))
        assertSame(first, FragmentRouter.fragmentBelow(second))
        // first saw lazy and visible when pushed, then invisible when second covered it; third
        // covered only second, so first got nothing more.
        assertEquals(listOf("lazy", "visible", "invisible"), first.events)

        third.handles = true
        main.onBackPressed()
        // The page kept the back press, so no page was popped.
        assertSame(third, FragmentRouter.currentFragment())
        third.handles = false
        main.onBackPressed()
        assertSame(second, FragmentRouter.currentFragment())
        // drop(3) skips lazy, visible and invisible, which second got from its push and from third
        // covering it.
        assertEquals(listOf("visible", "shown", "leave"), second.events.drop(3))
        assertEquals("leave", first.events.last())

        // The first press pops second. The next finds only first, which has no back-stack entry,
        // so the activity finishes and first stays the current page.
        main.onBackPressed()
        main.onBackPressed()
        assertSame(first, FragmentRouter.currentFragment())
        assertTrue(main.isFinishing)
    }

    @Test
    fun handledKeyAndNewIntentReturnToTheFirstPage() {
        controller.setup()
        val first = push()
        // Resuming the activity ends with shown on the top page.
        controller.pause().resume()
        assertEquals("shown", first.events.last())
        push().handles = true
        // A key that the top page handles makes onKeyDown return true and still leaves first on
        // top.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_A, null))
        assertSame(first, FragmentRouter.currentFragment())
        push()
        // The new intent resets the back stack, and first, which has no entry, stays.
        controller.newIntent(Intent(main, MainActivity::class.java))
        assertSame(first, FragmentRouter.currentFragment())
    }

    @Test
    fun pageLoadsLazilyOnceAndShowsToast() {
        controller.setup()
        val page = push()
        // Hiding and showing again gives invisible then visible; lazy is not sent a second time.
        page.userVisibleHint = false
        page.userVisibleHint = true
        assertEquals(listOf("lazy", "visible", "invisible", "visible"), page.events)

        page.showToastResource(R.string.agree)
        assertEquals(main.getString(R.string.agree), ShadowToast.getTextOfLatestToast())
    }
}
