package ly.img.android.pesdk.backend.decoder.vector

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import ly.img.android.pesdk.backend.decoder.Decoder

/**
 * Decodes an XML drawable resource by drawing it into a bitmap of its intrinsic size.
 */
class XmlDrawableDecoder(private val resources: Resources, private val drawableId: Int) : Decoder() {

    override fun decode(): Bitmap {
        val drawable = resources.getDrawable(drawableId, null)
        // A drawable with no intrinsic size reports -1, and createBitmap throws for it.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        // The default bounds are empty, so without this nothing is drawn.
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }
}
