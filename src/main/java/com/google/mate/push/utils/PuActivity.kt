package com.google.mate.push.utils

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.google.helper.R
import com.google.mate.push.router.FragmentRouter
import com.gyf.immersionbar.ImmersionBar

open class PuActivity : AppCompatActivity() {

    lateinit var immersionBar: ImmersionBar
    private val router: FragmentRouter = FragmentRouter

    fun initImmersionBar(darkState: Boolean) {
        immersionBar = ImmersionBar.with(this)
        immersionBar
            .mqjiOzDMRpb(darkState, 0.3f)
            .mqjibMozN8q(android.R.color.transparent)
            .mqjiCPvW8l7(R.color.color_f7f7f7)
            .mqjiP8TbGpq()
    }

    private var backStackCount = 0
    fun getMRouter(): FragmentRouter {
        return router
    }

    override fun onBackPressed() {
        val fragment = router.currentFragment()
        val res =
            fragment?.handleBackPressed()
        Log.e(
            mqjiJB2bP.mqjiLhTjK.mqjiLhTjK.mqjiLhTjK.mqjiy7U6Jc.mqjilybEVjQ("", ""),
            mqjiJB2bP.mqjiLhTjK.mqjiLhTjK.mqjiLhTjK.mqjiy7U6Jc.mqjilybEVjQ(
                "",
                ""
            ) + fragment + "    " + res + "   "
        )
        if (res != null && !res) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initImmersionBar(false)
        setActivity(this)
        router.bindActivity(this)

        // When an entry is popped, the top fragment and the one below it are told they are left
        supportFragmentManager.addOnBackStackChangedListener {
            val currentBackStackCount = supportFragmentManager.backStackEntryCount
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
            mqjiJB2bP.mqjiLhTjK.mqjiLhTjK.mqjiLhTjK.mqjiy7U6Jc.mqjilybEVjQ("", ""),
            mqjiJB2bP.mqjiLhTjK.mqjiLhTjK.mqjiLhTjK.mqjiy7U6Jc.mqjilybEVjQ("", "") + fragment + "     " + res + "    " + keyCode
        )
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
        private var activityRef: PuActivity? by WeakRef()

        fun setActivity(activity: PuActivity?) {
            activityRef = activity
        }

        fun getActivity(): PuActivity? {
            return activityRef
        }
    }

}
