/*
 * Serves as a base for drawables that paint onto a Canvas and report their size. If a context is
 * given, the state handler is looked up from it when the object is built. A failed lookup is only
 * printed, which leaves stateHandler unset, so a later read of it throws.
 */
package ly.img.android.pesdk.backend.decoder.vector

import android.content.Context
import android.graphics.Canvas
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.ui.activity.stateHandlerResolve

/**
 * @suppress
 */
abstract class CanvasDecoderDrawable(
        val context: Context? = null
) : StateHandlerBindable {
    final override lateinit var stateHandler: StateHandler

    protected val assets: AssetConfig by stateHandlerResolve()

    /**
     * calculateSize runs once, on first read, and the result is cached, so later changes are not
     * reflected.
     */
    val size by lazy { calculateSize() }

    abstract fun calculateSize(): ImageSize

    init {
        try {
            context?.let {
                stateHandler = StateHandler.findInViewContext(context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    abstract fun draw(canvas: Canvas)
}
