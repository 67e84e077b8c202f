package ly.img.android.pesdk.ui.activity

import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable

/**
 * The shared instance of T from the bound state handler, got on first read, so that a handler
 * set after the delegate is made is used.
 */
inline fun <reified T : Any> StateHandlerBindable.stateHandlerResolve(): Lazy<T> = lazy {
    // Throws while stateHandler is unset; the lazy then tries again on the next read.
    stateHandler.get(T::class.java)
}
