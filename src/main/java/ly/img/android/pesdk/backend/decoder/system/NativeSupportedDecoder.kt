package ly.img.android.pesdk.backend.decoder.system

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import ly.img.android.pesdk.backend.decoder.Decoder

/**
 * Decodes the formats that Android supports natively, through BitmapFactory.
 */
class NativeSupportedDecoder(private val resources: Resources, private val resourceId: Int) : Decoder() {

    /**
     * @param resourceUri an android.resource URI that names the resource by type and name:
     * android.resource://package/type/name
     */
    constructor(resources: Resources, resourceUri: Uri) : this(
        resources,
        resources.getIdentifier(resourceUri.pathSegments[1], resourceUri.pathSegments[0], resourceUri.authority)
    )

    /**
     * Null when the image can't be decoded. A URI gives type and name as pathSegments 0 and 1,
     * e.g. drawable and ic_menu_add.
     */
    override fun decode(): Bitmap? = BitmapFactory.decodeResource(resources, resourceId)
}
