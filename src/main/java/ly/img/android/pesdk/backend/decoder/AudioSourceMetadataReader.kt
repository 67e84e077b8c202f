/*
 * Builds an AudioSource.Metadata with artist, embedded cover bitmap and title for an audio source
 * when the reader is called as a function. A source of type NONE gets a placeholder title and no
 * retriever is created. Otherwise a retriever made by the source is queried, then closed by use on
 * API 29 and later or released in a finally block on older versions. Any exception, including one
 * from creating the retriever, yields a Metadata whose title is "[NETWORK-ERROR]" with no artist
 * or cover.
 */
package ly.img.android.pesdk.backend.decoder

import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Build
import ly.img.android.pesdk.utils.BitmapFactoryUtils

/**
 * @suppress
 */
internal class AudioSourceMetadataReader(private val source: AudioSource) : () -> AudioSource.Metadata {
    override fun invoke(): AudioSource.Metadata {
        return if (source.sourceType == AudioSource.SOURCE_TYPE.NONE) {
            AudioSource.Metadata(null, null, "[NO-SOURCE]")
        } else {
            try {
                val retriever = source.createMetadataRetriever()
                // MediaMetadataRetriever is AutoCloseable only from API 29 on
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    retriever.use {
                        val artist = it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
                        // BitmapFactory.decodeByteArray returns null for bytes it cannot decode,
                        // so cover stays null both when there is no picture and when the picture
                        // is unreadable.
                        val cover = it.embeddedPicture
                            ?.let { pictureBytes ->
                                BitmapFactory.decodeByteArray(pictureBytes, 0, pictureBytes.size)
                            }
                        // The title falls back first to the uri path and then to the resource
                        // name, so a file with no title tag still gets a label.
                        val title = it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
                            ?: source.uri?.path
                            ?: BitmapFactoryUtils.getResourceName(source.resourceId)

                        AudioSource.Metadata(artist, cover, title)
                    }
                } else try {
                    val artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
                    val cover = retriever.embeddedPicture?.let { pictureBytes ->
                        BitmapFactory.decodeByteArray(pictureBytes, 0, pictureBytes.size)
                    }
                    val title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
                        ?: source.uri?.path
                        ?: BitmapFactoryUtils.getResourceName(source.resourceId)

                    AudioSource.Metadata(artist, cover, title)
                } finally {
                    retriever.release()
                }
            } catch (e: Exception) {
                AudioSource.Metadata(null, null, "[NETWORK-ERROR]")
            }
        }
    }
}
