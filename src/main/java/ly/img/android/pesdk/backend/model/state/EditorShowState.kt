/*
 * Lets any part ask for the UI overlay to be redrawn by sending UI_OVERLAY_INVALID to the
 * listeners of its bound StateHandler. stateHandler is lateinit and must be set before the first
 * call, as StateHandler.get does.
 */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable

/**
 * The editor's show state, served by the StateHandler.
 */
class EditorShowState : StateHandlerBindable {
    override lateinit var stateHandler: StateHandler

    fun triggerUiOverlayRedraw() {
        stateHandler.dispatchEvent(UI_OVERLAY_INVALID)
    }

    companion object {
        const val UI_OVERLAY_INVALID = "EditorShowState.UI_OVERLAY_INVALID"
    }
}
