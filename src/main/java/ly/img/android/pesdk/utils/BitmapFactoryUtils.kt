package ly.img.android.pesdk.utils

import ly.img.android.PESDK

/**
 * Needs PESDK.init first; an unknown ID throws Resources.NotFoundException.
 */
object BitmapFactoryUtils {
    /**
     * The resource's name, from the application's resources.
     */
    @JvmStatic
    fun getResourceName(resourceId: Int): String = PESDK.getAppResource().getResourceName(resourceId)
}
