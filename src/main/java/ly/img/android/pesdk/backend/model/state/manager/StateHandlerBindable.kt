package ly.img.android.pesdk.backend.model.state.manager

/**
 * A part that is bound to a [StateHandler].
 */
interface StateHandlerBindable {
    /**
     * StateHandler.get sets this on each instance it makes.
     */
    var stateHandler: StateHandler
}
