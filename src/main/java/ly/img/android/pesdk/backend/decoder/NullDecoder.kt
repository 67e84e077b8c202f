package ly.img.android.pesdk.backend.decoder

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri

/**
 * The decoder of formats that can't be decoded: it decodes nothing.
 */
class NullDecoder : Decoder {
    /**
     * The arguments are ignored; the constructors only match the forms other decoders are built
     * with.
     */
    constructor(context: Context, videoSource: VideoSource)
    constructor(context: Context, audioSource: AudioSource)
    constructor(resources: Resources, resourceId: Int)
    constructor(resources: Resources, resourceUri: Uri)

    override fun decode(): Bitmap? = null
}
