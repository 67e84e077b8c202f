package ly.img.android.pesdk.backend.decoder.vector

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import ly.img.android.pesdk.backend.decoder.Decoder
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Renders a [CanvasDecoderDrawable] into a bitmap of the drawable's size, scaled so that its longer
 * side is the requested size when one is given.
 */
class CanvasDecoder(
    private val context: Context,
    private val drawableClass: Class<out CanvasDecoderDrawable>,
    private val size: Int?
) : Decoder() {

    override fun decode(): Bitmap {
        // The drawable class needs a public constructor taking only a Context, else getConstructor
        // throws NoSuchMethodException.
        val drawable = drawableClass.getConstructor(Context::class.java).newInstance(context)
        val drawableSize = drawable.size
        // E.g. a 20x10 drawable with size 40: scale 2, so a 40x20 bitmap. No size keeps scale 1.
        val scale = size?.let { it.toFloat() / max(drawableSize.width, drawableSize.height) } ?: 1f

        val bitmap = Bitmap.createBitmap(
            (drawableSize.width * scale).roundToInt(),
            (drawableSize.height * scale).roundToInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // The drawable draws in its own units; this scale maps them onto the bitmap.
        canvas.scale(scale, scale)
        drawable.draw(canvas)
        return bitmap
    }
}
