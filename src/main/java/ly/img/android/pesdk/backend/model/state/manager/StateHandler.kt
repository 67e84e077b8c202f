package ly.img.android.pesdk.backend.model.state.manager

import android.content.Context
import android.content.ContextWrapper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The editor's state hub: serves one shared instance of each state and settings class, and
 * dispatches events to the registered listeners. Views and drawables given it as their context
 * find it with [findInViewContext].
 */
class StateHandler(context: Context) : ContextWrapper(context) {

    /**
     * A listener of the events that this handler dispatches.
     */
    fun interface EventListener {
        fun onEvent(event: String)
    }

    /**
     * Guarded by synchronizing on itself in get().
     */
    private val instances = HashMap<Class<*>, Any>()
    /**
     * Copy-on-write, so a listener may register or unregister during dispatchEvent without a
     * ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<Any>()

    /**
     * The one instance of a state or settings class, made with its no-arg constructor on first request.
     */
    fun <T : Any> get(type: Class<T>): T = synchronized(instances) {
        // getOrPut runs under the lock, so two threads asking at once get the same instance.
        type.cast(instances.getOrPut(type) {
            // The class needs a no-arg constructor, else getDeclaredConstructor throws
            // NoSuchMethodException.
            type.getDeclaredConstructor().newInstance().also {
                // Bound before it is stored and returned, so lazies read through stateHandler find
                // it set.
                if (it is StateHandlerBindable) it.stateHandler = this
            }
        })
    }

    fun registerSettingsEventListener(listener: Any) {
        // Adding the same listener twice keeps one entry, so it hears each event once.
        listeners.addIfAbsent(listener)
    }

    fun unregisterSettingsEventListener(listener: Any) {
        listeners.remove(listener)
    }

    /**
     * Passes the event to every registered listener that is an [EventListener]; others are passed over.
     */
    fun dispatchEvent(event: String) {
        listeners.forEach { (it as? EventListener)?.onEvent(event) }
    }

    companion object {
        /**
         * Walks the ContextWrapper chain of a view's context to the StateHandler.
         * @throws IllegalStateException when there is none
         */
        @JvmStatic
        fun findInViewContext(context: Context): StateHandler {
            var current: Context? = context
            while (current is ContextWrapper) {
                if (current is StateHandler) return current
                // The walk stops at the first context that is not a ContextWrapper.
                current = current.baseContext
            }
            throw IllegalStateException("No StateHandler found in context $context")
        }
    }
}
