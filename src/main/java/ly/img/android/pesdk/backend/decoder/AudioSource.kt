package ly.img.android.pesdk.backend.decoder

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri

/**
 * An audio source: a URI or a raw resource; one with neither is of type NONE.
 */
class AudioSource @JvmOverloads constructor(
    private val context: Context,
    val uri: Uri? = null,
    val resourceId: Int = 0
) {
    enum class SOURCE_TYPE { NONE, URI, RESOURCE }

    data class Metadata(val artist: String?, val cover: Bitmap?, val title: String)

    /**
     * A URI wins when both are given; resource ID 0 counts as no resource.
     */
    val sourceType = when {
        uri != null -> SOURCE_TYPE.URI
        resourceId != 0 -> SOURCE_TYPE.RESOURCE
        else -> SOURCE_TYPE.NONE
    }

    /**
     * Read once, on first use.
     */
    val metadata: Metadata by lazy(AudioSourceMetadataReader(this))

    /**
     * A new retriever with this source as its data source; released again if the source can't be set.
     */
    fun createMetadataRetriever() = MediaMetadataRetriever().apply {
        try {
            when (sourceType) {
                SOURCE_TYPE.URI -> setDataSource(context, uri)
                // use closes the descriptor once setDataSource returns.
                SOURCE_TYPE.RESOURCE -> context.resources.openRawResourceFd(resourceId).use {
                    setDataSource(it.fileDescriptor, it.startOffset, it.length)
                }
                // No data source is set, so the retriever comes back empty.
                SOURCE_TYPE.NONE -> {}
            }
        } catch (e: Exception) {
            // The caller never receives this retriever, so it is released before the exception
            // goes on.
            release()
            throw e
        }
    }
}
