/*
 * Draws a bar filled from the left edge whose width is the progress percentage of the view's
 * width, in the paint's colour. The size comes from onSizeChanged, and setProgress stores the
 * value and asks for a redraw, so onDraw always uses the latest size and progress.
 */
package com.google.mate.push.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.google.helper.R

class ProgressView : View {
    private var paint: Paint? = null
    private var progress = 0
    /**
     * Zero until the first onSizeChanged, so a draw before layout gives an empty bar.
     */
    private var width = 0
    private var height = 0


    constructor(context: Context) : super(context) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPaint()
    }

    private fun initPaint() {
        paint = Paint()
        paint!!.setDither(true)
        paint!!.setAntiAlias(true)
        paint!!.setStrokeWidth(10f)
        paint!!.setColor(ContextCompat.getColor(context, R.color.colorPrimary))
    }

    override fun onDraw(canvas: Canvas) {
        // Integer math runs before toFloat and truncates, e.g. progress 33 and width 250 give 8250
        // / 100 = 82 px; values over 100 draw past the right edge.
        val rectWidth = (progress * width / 100).toFloat()
        canvas.drawRect(0f, 0f, rectWidth, height.toFloat(), paint!!)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        width = w
        height = h
        super.onSizeChanged(w, h, oldw, oldh)
    }

    fun setColor(color: Int) {
        paint!!.setColor(color)
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }
}
