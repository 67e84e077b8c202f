/*
 * Serves as a base for editor layers bound to a state handler. It tracks attached and enabled
 * flags and reads the display density once when built. It can ask the show state for a UI overlay
 * redraw. Attach and detach are guarded by isAttached, so a repeated call does nothing and returns
 * false. Attach calls the hook before it registers the settings listener, and detach unregisters
 * before it calls its hook, so the hooks run while the listener is not registered.
 */
package ly.img.android.pesdk.backend.layer.base

import android.graphics.Canvas
import androidx.annotation.AnyThread
import androidx.annotation.CallSuper
import androidx.annotation.Keep
import androidx.annotation.MainThread
import ly.img.android.PESDK
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.backend.views.UIOverlayDrawer
import ly.img.android.pesdk.ui.activity.stateHandlerResolve

/**
 * @suppress
 */
abstract class LayerBase @Keep constructor(
        @get:AnyThread override var stateHandler: StateHandler
) : UIOverlayDrawer, LayerI, StateHandlerBindable {
    protected val showState: EditorShowState by stateHandlerResolve()

    @JvmField
    protected var isAttached: Boolean = false
    @JvmField
    protected var uiDensity: Float = 0f

    override var willDrawUi: Boolean = false
        set(value) {
            if (field != value) {
                field = value
            }
        }

    @JvmField
    protected var isEnabled: Boolean = false

    init {
        // Density comes from the app resources and not from a view, so uiDensity is set before any
        // attach.
        uiDensity = PESDK.getAppResource().displayMetrics.density
    }


    @CallSuper
    @MainThread
    override fun onActivated() {
        this.isEnabled = true
    }

    @CallSuper
    @MainThread
    override fun onDeactivated() {
        this.isEnabled = false
    }

    @AnyThread
    fun postInvalidateUi() {
        // Only requests a redraw through the shared show state; this layer does no drawing here.
        showState.triggerUiOverlayRedraw()
    }

    override fun onSizeChanged(w: Int, h: Int) {}
    override fun onDrawUI(canvas: Canvas) {}

    @CallSuper
    @Keep
    protected open fun onAttachedToUI(stateHandler: StateHandler) {
    }

    @CallSuper
    @Keep
    protected open fun onDetachedFromUI(stateHandler: StateHandler) {
    }

    @CallSuper
    override fun onAttached(): Boolean {
        // The returned true tells the caller that this call did the attaching.
        return if (!isAttached) {
            isAttached = true

            onAttachedToUI(stateHandler)

            stateHandler.registerSettingsEventListener(this)

            true
        } else false
    }


    @CallSuper
    override fun onDetached(): Boolean {
        // Returns false when the layer was never attached, so unregistering happens at most once
        // per attach.
        return if (isAttached) {
            isAttached = false

            stateHandler.unregisterSettingsEventListener(this)

            onDetachedFromUI(stateHandler)

            true
        } else false
    }
}
