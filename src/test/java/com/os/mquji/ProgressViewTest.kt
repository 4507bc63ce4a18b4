/*
 * Checks that ProgressView paints its progress as one rectangle, whose right edge is that share of
 * the view's width, first in colorPrimary and then in a colour set later.
 */
package com.os.mquji

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.google.mate.push.utils.ProgressView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProgressViewTest {
    @Test
    fun drawsItsShareOfTheWidthInItsColour() {
        val app = RuntimeEnvironment.getApplication()
        val bars = mutableListOf<Pair<Float, Int>>()
        // Records each rectangle's right edge and paint colour instead of drawing anything.
        val canvas = object : Canvas() {
            override fun drawRect(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) {
                bars += right to paint.color
            }
        }
        val view = ProgressView(app)
        view.layout(0, 0, 200, 10)
        view.setProgress(40)
        view.draw(canvas)
        view.setColor(Color.RED)
        view.draw(canvas)
        // 40 percent of 200 px is 80, so each draw gives one such rectangle, and setColor changes
        // only its colour.
        assertEquals(listOf(80f to app.getColor(R.color.colorPrimary), 80f to Color.RED), bars)
    }
}
