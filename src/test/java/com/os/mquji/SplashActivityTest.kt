/*
 * Robolectric tests of the consent flow in SplashActivity. The first launch shows a PressionDialog
 * that can't be cancelled. Agreeing starts MainActivity, finishes the splash, and later launches
 * skip the dialog. Disagreeing shows PressionAgainDialog: disagreeing there closes the app, and
 * agreeing starts MainActivity.
 */
package com.os.mquji

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.alibaba.android.arouter.exception.HandlerException
import com.alibaba.android.arouter.launcher.ARouter
import com.os.mquji.dialog.PressionAgainDialog
import com.os.mquji.dialog.PressionDialog
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @After
    fun tearDown() {
        // As in MainActivityTest, debug mode lets destroy reset ARouter for the next test.
        ARouter.openDebug()
        ARouter.getInstance().destroy()
    }

    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /**
     * Clicks the view with that id in the newest dialog and returns the dialog, so a test can
     * check afterwards whether the click closed it.
     */
    private fun tap(id: Int): Dialog = ShadowDialog.getLatestDialog().also { it.findViewById<View>(id).performClick() }

    /**
     * True only when the activity is finishing and the next activity it started is MainActivity.
     */
    private fun startedMain(activity: Activity) =
        activity.isFinishing && shadowOf(activity).nextStartedActivity?.component?.className == MainActivity::class.java.name

    @Test
    fun firstLaunchAsksForConsent() {
        assertFalse(startedMain(launch()))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing && dialog is PressionDialog && dialog !is PressionAgainDialog)
        assertFalse(shadowOf(dialog).isCancelable)
    }

    @Test
    fun agreeStartsMainAndLaterLaunchesGoStraightThere() {
        val splash = launch()
        assertFalse(tap(R.id.btn_agree).isShowing)
        assertTrue(startedMain(splash))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(startedMain(launch()))
        // The later launch opened no new dialog: the newest one is still the first.
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun disagreeTwiceClosesBothAndTheApp() {
        val splash = launch()
        val first = tap(R.id.btn_disagree)
        // This tap lands on the newest dialog, the PressionAgainDialog shown after the first
        // refusal.
        val again = tap(R.id.btn_disagree)
        assertTrue(again is PressionAgainDialog)
        assertFalse(first.isShowing || again.isShowing)
        assertTrue(splash.isFinishing && shadowOf(splash).nextStartedActivity == null)
    }

    @Test
    fun agreeOnSecondAskStartsMain() {
        val splash = launch()
        val first = tap(R.id.btn_disagree)
        val again = tap(R.id.btn_agree)
        assertFalse(first.isShowing || again.isShowing)
        assertTrue(startedMain(splash))
    }

    // The links route through ARouter; their route is a hidden string, which ARouter refuses
    @Test
    fun linkReachesARouterWithTheHiddenRoute() {
        launch()
        assertThrows(HandlerException::class.java) { tap(R.id.tv_agreement) }
    }
}
