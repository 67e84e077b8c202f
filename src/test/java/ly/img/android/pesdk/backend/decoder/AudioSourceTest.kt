/*
 * Checks how AudioSource.metadata is read, using Robolectric's shadow retriever, which is fed
 * metadata or an exception for a data source before that source is read. The tests cover artist
 * and title, the fallback to the URI path, the fixed titles when there is no source or reading
 * fails, and whether the retriever is released. That last test uses a shadow that counts release
 * calls.
 */
package ly.img.android.pesdk.backend.decoder

import android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST
import android.media.MediaMetadataRetriever.METADATA_KEY_TITLE
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class AudioSourceTest {

  private val application = RuntimeEnvironment.getApplication()

  /**
   * Builds the data source key under which the shadow stores metadata or an exception for a URI.
   */
  private fun dataSource(uri: Uri) = DataSource.toDataSource(application, uri)

  @Test
  fun readsArtistAndTitle() {
    val uri = Uri.parse("file:///music/song.mp3")
    ShadowMediaMetadataRetriever.addMetadata(dataSource(uri), METADATA_KEY_ARTIST, "The Artist")
    ShadowMediaMetadataRetriever.addMetadata(dataSource(uri), METADATA_KEY_TITLE, "The Title")

    assertEquals(AudioSource.Metadata("The Artist", null, "The Title"), AudioSource(application, uri).metadata)
  }

  @Test
  fun titleFallbacksAndFailures() {
    val untitled = Uri.parse("file:///music/untitled.mp3")
    ShadowMediaMetadataRetriever.addMetadata(dataSource(untitled), METADATA_KEY_ARTIST, "The Artist")
    // Only an artist is stored, so the expected title is the URI's path.
    assertEquals("/music/untitled.mp3", AudioSource(application, untitled).metadata.title)

    // A source with neither URI nor resource is of type NONE, and its expected title is the fixed
    // no-source text.
    assertEquals(AudioSource.Metadata(null, null, "[NO-SOURCE]"), AudioSource(application).metadata)

    val broken = Uri.parse("file:///music/broken.mp3")
    ShadowMediaMetadataRetriever.addException(dataSource(broken), IllegalArgumentException("unreadable"))
    assertEquals(AudioSource.Metadata(null, null, "[NETWORK-ERROR]"), AudioSource(application, broken).metadata)
  }

  @Test
  @Config(shadows = [ReleaseCountingShadow::class])
  fun releasesTheRetrieverBelowApi29AndOnError() {
    val uri = Uri.parse("file:///music/old.mp3")
    ShadowMediaMetadataRetriever.addMetadata(dataSource(uri), METADATA_KEY_TITLE, "Old")
    // SDK_INT is forced to P for the rest of this test, and the count below expects exactly one
    // release after a successful read at that level.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.P)
    assertEquals("Old", AudioSource(application, uri).metadata.title)
    assertEquals(1, ReleaseCountingShadow.released)

    val broken = Uri.parse("file:///music/lost.mp3")
    ShadowMediaMetadataRetriever.addException(dataSource(broken), IllegalArgumentException("unreadable"))
    assertEquals("[NETWORK-ERROR]", AudioSource(application, broken).metadata.title)
    // The counter is static and adds up across instances: the failed read brings it from 1 to 2.
    assertEquals(2, ReleaseCountingShadow.released)
  }
}

/**
 * Replaces release with a call that only bumps the shared counter, without running the shadow's
 * own release.
 */
@Implements(MediaMetadataRetriever::class)
class ReleaseCountingShadow : ShadowMediaMetadataRetriever() {
  @Implementation
  fun release() {
    released++
  }

  companion object {
    var released = 0
  }
}
