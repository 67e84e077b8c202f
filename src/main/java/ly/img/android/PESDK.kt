package ly.img.android

import android.content.Context
import android.content.res.Resources

/**
 * The library's start: the application hands its context over once, with [init].
 */
object PESDK {
    /**
     * Set only by init; reading resources before init throws UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context

    @JvmStatic
    fun init(context: Context) {
        // Keeps the application context, so a passed activity is not held afterwards.
        appContext = context.applicationContext
    }

    @JvmStatic
    fun getAppResource(): Resources = appContext.resources
}
