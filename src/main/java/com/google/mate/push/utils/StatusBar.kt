/*
 * Reads the status bar height in pixels from the platform's own dimension resource, and gives 0
 * where the platform defines none.
 */
package com.google.mate.push.utils

import android.content.res.Resources

object StatusBar {
    fun getStatusBarHeight(): Int {
        val resources = Resources.getSystem()
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
