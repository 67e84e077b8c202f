/*
 * Checks which decoder ImageFileFormat picks for each format and source form. Robolectric's native
 * graphics mode is on, so bitmaps hold real pixels. The tests cover fallbacks when the optional
 * GIF, video and audio decoders are absent, mime types, the error for a source form that a
 * format's decoder has no constructor for, resource decoding by ID and by URI, XML drawables at
 * intrinsic size, and canvas rendering at a requested size.
 */
package ly.img.android.pesdk.backend.decoder

import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import ly.img.android.pesdk.backend.decoder.system.NativeSupportedDecoder
import ly.img.android.pesdk.backend.decoder.vector.CanvasDecoderDrawable
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageFileFormatTest {

  class SquareDrawable(context: android.content.Context) : CanvasDecoderDrawable(context) {
    override fun calculateSize() = ImageSize(20, 10)

    override fun draw(canvas: Canvas) {
      // Fills red when the free crop asset is found through assets and blue otherwise, so one
      // pixel shows whether the drawable reached the shared asset config.
      val hasFreeCrop = assets.getAssetById(CropAspectAsset::class.java, "imgly_crop_free") != null
      canvas.drawColor(if (hasFreeCrop) Color.RED else Color.BLUE)
    }
  }

  private val application = RuntimeEnvironment.getApplication()
  private val resources = application.resources

  @Test
  fun optionalDecodersFallBack() {
    assertFalse(ImageFileFormat.hasGifDecoder)
    assertFalse(ImageFileFormat.hasVideoThumbnailDecoder)
    assertFalse(ImageFileFormat.hasAudioThumbnailDecoder)
    // With no GIF decoder present, a GIF gets the native decoder.
    assertTrue(ImageFileFormat.GIF.getDecoder(resources, android.R.drawable.ic_menu_add) is NativeSupportedDecoder)

    val video = VideoSource(Uri.parse("file:///movie.mp4"))
    // Video and audio cover formats still return a decoder, but its decode gives null.
    assertNull(ImageFileFormat.VIDEO.getDecoder(application, video, null).decode())
    assertNull(ImageFileFormat.AUDIO_COVER.getDecoder(application, AudioSource(application), null).decode())

    assertEquals("image/png", ImageFileFormat.PNG.getMimeType())
    assertEquals("image/gif", ImageFileFormat.GIF.getMimeType())
    assertEquals("text/xml", ImageFileFormat.XML_DRAWABLE.getMimeType())
    assertEquals("unsupported", ImageFileFormat.VIDEO.getMimeType())
  }

  @Test
  fun missingDecoderFormIsBroken() {
    val video = VideoSource(Uri.parse("file:///movie.mp4"))
    // NativeSupportedDecoder only has constructors taking Resources with an ID or a URI, so a
    // VideoSource form fails, and the message names that decoder class.
    val error = assertThrows(RuntimeException::class.java) { ImageFileFormat.PNG.getDecoder(application, video, 1) }
    assertEquals("Decoder: " + NativeSupportedDecoder::class.java.name + " is broken", error.message)
    assertThrows(RuntimeException::class.java) {
      ImageFileFormat.UNSUPPORTED.getDecoder(application, AudioSource(application), 1)
    }
    assertThrows(RuntimeException::class.java) {
      // The canvas form fails for PNG too, since the native decoder has no constructor taking a
      // drawable class.
      ImageFileFormat.PNG.getDecoder(application, SquareDrawable::class.java, null, null)
    }
  }

  @Test
  fun decodesImageResourceByIdAndUri() {
    val byId = ImageFileFormat.PNG.getDecoder(resources, android.R.drawable.ic_menu_add).decode()!!
    // The URI is package/type/name; NativeSupportedDecoder turns it into an ID with
    // getIdentifier(name, type, package), so both calls decode the same drawable and must give
    // equal sizes.
    val byUri = ImageFileFormat.PNG.getDecoder(resources, Uri.parse("android.resource://android/drawable/ic_menu_add"))
      .decode()!!
    assertTrue(byId.width > 0)
    assertEquals(listOf(byId.width, byId.height), listOf(byUri.width, byUri.height))
  }

  @Test
  fun decodesXmlDrawable() {
    val drawable = resources.getDrawable(android.R.drawable.ic_info, null)
    val bitmap = ImageFileFormat.XML_DRAWABLE.getDecoder(resources, android.R.drawable.ic_info).decode()!!
    assertEquals(listOf(drawable.intrinsicWidth, drawable.intrinsicHeight), listOf(bitmap.width, bitmap.height))
  }

  @Test
  fun rendersCanvasDrawableAtRequestedSize() {
    val stateHandler = StateHandler(application)
    // The StateHandler is passed as context so the drawable can reach the shared asset config. The
    // drawable is 20x10, so the scale is 40 / max(20, 10) = 2, giving a 40x20 bitmap; pixel (30,
    // 15) lies inside it, and red means the free crop was found.
    val bitmap = ImageFileFormat.CANVAS.getDecoder(stateHandler, SquareDrawable::class.java, 40, null).decode()!!
    assertEquals(listOf(40, 20), listOf(bitmap.width, bitmap.height))
    assertEquals(Color.RED, bitmap.getPixel(30, 15))

    // With no size the scale is 1, so the bitmap keeps the drawable's own 20x10.
    val natural = ImageFileFormat.CANVAS.getDecoder(stateHandler, SquareDrawable::class.java, null, null).decode()!!
    assertEquals(listOf(20, 10), listOf(natural.width, natural.height))
  }
}
