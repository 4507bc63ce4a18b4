/*
 * Base activity that styles the status bar, binds the shared FragmentRouter and offers back
 * presses and key events to the router's current fragment before the default handling runs. A back
 * stack listener compares the entry count with the last one seen, so it reacts only to pops. The
 * companion keeps the most recently created instance for lookup from elsewhere.
 */
package com.google.mate.push.utils

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.google.helper.R
import com.google.mate.push.router.FragmentRouter
import com.gyf.immersionbar.ImmersionBar
import stringcodec.core.core.core.StringDecoder

open class PuActivity : AppCompatActivity() {

    lateinit var immersionBar: ImmersionBar
    /**
     * FragmentRouter is a singleton object, so every PuActivity and its fragments share this one
     * router.
     */
    private val router: FragmentRouter = FragmentRouter

    fun initImmersionBar(darkState: Boolean) {
        immersionBar = ImmersionBar.with(this)
        immersionBar
            .statusBarDarkFont(darkState, 0.3f)
            .statusBarColor(android.R.color.transparent)
            .navigationBarColor(R.color.color_f7f7f7)
            .init()
    }

    /**
     * Last back stack size the listener saw; a lower count on the next change means an entry was
     * popped.
     */
    private var backStackCount = 0
    fun getMRouter(): FragmentRouter {
        return router
    }

    override fun onBackPressed() {
        val fragment = router.currentFragment()
        val res =
            fragment?.handleBackPressed()
        Log.e(
            StringDecoder.decode("", ""),
            StringDecoder.decode(
                "",
                ""
            ) + fragment + "    " + res + "   "
        )
        // res is null when there is no current fragment, so only an explicit true from the
        // fragment stops the default back handling.
        if (res != true) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing false here gives the status bar light text over a transparent background.
        initImmersionBar(false)
        setActivity(this)
        router.bindActivity(this)

        // When an entry is popped, the top fragment and the one below it are told they are left
        supportFragmentManager.addOnBackStackChangedListener {
            val currentBackStackCount = supportFragmentManager.backStackEntryCount
            // E.g. going from 3 to 2 entries runs the callbacks, while a push from 2 to 3 only
            // updates the stored count.
            if (currentBackStackCount < backStackCount) {
                val fragment = router.currentFragment()
                fragment?.onLeave()
                val lastFragment = router.fragmentBelow(fragment)
                lastFragment?.onLeave()
            }
            backStackCount = supportFragmentManager.backStackEntryCount
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val fragment = router.currentFragment()
        val res = fragment?.handleKeyDown(keyCode, event)
        Log.e(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "") + fragment + "     " + res + "    " + keyCode
        )
        // A fragment that consumes the key also makes the router reset, and returning true keeps
        // the system from handling the key.
        return if (res != null && res) {
            router.reset()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        FragmentRouter.resumeFragments()
    }

    companion object {
        /**
         * Held through the WeakRef delegate; each onCreate overwrites it with the newest activity.
         */
        private var activityRef: PuActivity? by WeakRef()

        fun setActivity(activity: PuActivity?) {
            activityRef = activity
        }

        fun getActivity(): PuActivity? {
            return activityRef
        }
    }

}
