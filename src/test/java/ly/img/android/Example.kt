/*
 * Runs the library once, end to end, under Robolectric. It initialises PESDK, takes the shared
 * AssetConfig from a fresh StateHandler, adds and looks up a 5:4 crop asset, then decodes a
 * framework drawable as PNG and prints both results.
 */
package ly.img.android

import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Shows the library in use under Robolectric: run it with `mvn -B test -Dtest=Example`.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val application = RuntimeEnvironment.getApplication()
        // init has to run before anything calls PESDK.getAppResource, because that reads the
        // lateinit context stored here.
        PESDK.init(application)

        val stateHandler = StateHandler(application)
        val assets = stateHandler.get(AssetConfig::class.java)
        assets.addAsset(CropAspectAsset("my_crop_5_4", 5, 4, false))
        val crop = assets.requireAssetById(CropAspectAsset::class.java, "my_crop_5_4")
        println("Asset ${crop.id}: aspect ${crop.aspectWidth}:${crop.aspectHeight}")

        val bitmap = ImageFileFormat.PNG.getDecoder(application.resources, android.R.drawable.ic_menu_add).decode()
        println("Decoded ic_menu_add (${ImageFileFormat.PNG.mimeType}): ${bitmap?.width}x${bitmap?.height}")
    }
}
