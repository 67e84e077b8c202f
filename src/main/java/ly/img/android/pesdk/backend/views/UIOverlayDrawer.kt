package ly.img.android.pesdk.backend.views

import android.graphics.Canvas

/**
 * Draws the UI overlay of a layer.
 */
interface UIOverlayDrawer {
    var willDrawUi: Boolean
    fun onDrawUI(canvas: Canvas)
}
