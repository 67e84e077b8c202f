package ly.img.android.pesdk.backend.decoder

import android.graphics.Bitmap

/**
 * The base of every decoder; [ImageFileFormat] picks the decoder of a format.
 */
abstract class Decoder {
    /**
     * @return the decoded bitmap, or null where there is nothing to decode
     */
    abstract fun decode(): Bitmap?
}
