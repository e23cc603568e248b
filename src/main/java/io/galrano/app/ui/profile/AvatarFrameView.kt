package io.galrano.app.ui.profile

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * The round window over the picked picture on the avatar screen: the part of the picture inside
 * the circle is what the 300x300 avatar keeps. Outside the circle the picture is dimmed.
 */
class AvatarFrameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val shade = Paint().apply { color = Color.argb(128, 0, 0, 0) }
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 4f; color = Color.WHITE }
    private val hole = Path()

    override fun onDraw(canvas: Canvas) {
        // The radius comes from the shorter side, so the circle always fits inside the view.
        val r = minOf(width, height) / 2f
        hole.reset()
        // Under EVEN_ODD the area inside both the rectangle and the circle is left unfilled, so
        // the shade covers only what lies outside the circle.
        hole.fillType = Path.FillType.EVEN_ODD
        hole.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        hole.addCircle(width / 2f, height / 2f, r, Path.Direction.CW)
        canvas.drawPath(hole, shade)
        // The 4px stroke is centred on the path. Drawing it at r - 2 puts the ring's outer edge
        // exactly on the hole's edge.
        canvas.drawCircle(width / 2f, height / 2f, r - 2f, ring)
    }
}
