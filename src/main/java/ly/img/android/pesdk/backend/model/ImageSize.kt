package ly.img.android.pesdk.backend.model

/**
 * The size of an image, in pixels.
 */
data class ImageSize(val width: Int, val height: Int)
