/*
 * Prepares an activity in two steps: it starts ARouter with the application, and it makes a bare
 * FrameLayout with id R.id.container the whole content, where FragmentRouter adds pages.
 */
package com.google.mate.push.utils

import android.app.Activity
import android.widget.FrameLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.google.helper.R

object EntryHelper {
    // ARouter for the whole application; a second call does nothing
    fun initByEntry(activity: Activity) {
        ARouter.init(activity.application)
    }

    // The activity's page container
    fun attach(activity: Activity) {
        activity.setContentView(FrameLayout(activity).apply { id = R.id.container })
    }
}
