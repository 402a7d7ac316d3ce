package app.catalog

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.MenuItem

/**
 * Puts a menu item's icon with a count badge in its top right corner.
 */
object MenuBadge {

    enum class Style(val color: Int) {
        RED(Color.RED)
    }

    fun update(activity: Activity, item: MenuItem?, icon: Drawable, style: Style, count: Int) {
        item?.icon = BadgeDrawable(icon, style.color, count)
    }

    /**
     * The icon drawn at full size, then a circle of the given colour holding the count in white.
     */
    class BadgeDrawable(val icon: Drawable, color: Int, count: Int) : Drawable() {
        private val text = count.toString()
        private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = Color.WHITE
            textAlign = Paint.Align.CENTER
            isFakeBoldText = true
        }

        override fun draw(canvas: Canvas) {
            icon.bounds = bounds
            icon.draw(canvas)
            val radius = Math.min(bounds.width(), bounds.height()) / 3f
            val cx = bounds.right - radius
            val cy = bounds.top + radius
            canvas.drawCircle(cx, cy, radius, circlePaint)
            textPaint.textSize = radius * 1.3f
            canvas.drawText(text, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint)
        }

        override fun getIntrinsicWidth(): Int = icon.intrinsicWidth

        override fun getIntrinsicHeight(): Int = icon.intrinsicHeight

        override fun setAlpha(alpha: Int) {
            icon.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            icon.colorFilter = colorFilter
        }

        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
