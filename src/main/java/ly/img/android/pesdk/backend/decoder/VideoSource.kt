package ly.img.android.pesdk.backend.decoder

import android.net.Uri

/**
 * A video source.
 */
class VideoSource(val uri: Uri)
