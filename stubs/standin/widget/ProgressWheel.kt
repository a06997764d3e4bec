/*
 * Draws a fixed dark grey 270-degree arc that turns 10 degrees per frame while spinning; unlike
 * the library view, it reads no colour or width attributes from XML.
 */
package standin.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Stand-in for the progress wheel library view that SearchActivity uses (no served package has it):
 * an arc that turns while spinning.
 */
class ProgressWheel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        style = Paint.Style.STROKE
        strokeWidth = 8f
    }
    private val bounds = RectF()
    private var angle = 0f
    var isSpinning = false
        private set

    fun startSpinning() {
        isSpinning = true
        invalidate()
    }

    fun stopSpinning() {
        isSpinning = false
    }

    override fun onDraw(canvas: Canvas) {
        bounds.set(8f, 8f, width - 8f, height - 8f)
        canvas.drawArc(bounds, angle, 270f, false, paint)
        if (isSpinning) {
            angle = (angle + 10f) % 360f
            postInvalidateOnAnimation()
        }
    }
}
