/*
 * Checks AssetConfig's asset store and resolver registry, and AbstractAsset's identity, using
 * TestAsset and TestResolver as minimal Parcelable types. roundTrip writes a value to a Parcel and
 * rebuilds it through a CREATOR, which is how the tests show that settings and assets survive
 * parceling. The tests cover the default crop assets, keeping versus replacing on a duplicate ID,
 * null versus an exception for an unknown ID, resolvers rebuilt from data, copies made by parcel
 * and by clone, and versioned IDs.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.AssetResolver
import ly.img.android.pesdk.backend.model.config.AbstractAsset
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.config.SemVersion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

class TestAsset : AbstractAsset {
  override val configType: Class<out AbstractAsset> get() = TestAsset::class.java
  override var legacyVersion: SemVersion? = null

  constructor(id: String, legacyVersion: SemVersion? = null, resolver: AssetResolver<*>? = null) : super(id) {
    this.legacyVersion = legacyVersion
    if (resolver != null) flagAsTemporary(resolver)
  }

  private constructor(parcel: Parcel) : super(parcel)

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<TestAsset> {
      override fun createFromParcel(source: Parcel) = TestAsset(source)
      override fun newArray(size: Int) = arrayOfNulls<TestAsset>(size)
    }
  }
}

class TestResolver(override val resolverId: String, val data: Map<String, String?> = emptyMap()) :
  AssetResolver<TestAsset> {
  override fun createNewResolver(data: Map<String, String?>) = TestResolver(resolverId, data)
  override fun describeContents() = 0
  /**
   * Only the resolver ID is written, so a resolver read back from a parcel always has empty data.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(resolverId)

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<TestResolver> {
      override fun createFromParcel(source: Parcel) = TestResolver(source.readString()!!)
      override fun newArray(size: Int) = arrayOfNulls<TestResolver>(size)
    }
  }
}

@RunWith(RobolectricTestRunner::class)
class AssetConfigTest {

  /**
   * setDataPosition(0) rewinds the parcel so the creator reads from the start, and the parcel is
   * recycled even when rebuilding throws.
   */
  private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
    val parcel = Parcel.obtain()
    try {
      value.writeToParcel(parcel, 0)
      parcel.setDataPosition(0)
      return creator.createFromParcel(parcel)
    } finally {
      parcel.recycle()
    }
  }

  @Test
  fun addAssetKeepsOrReplacesDuplicateIds() {
    val config = AssetConfig()
    // A new config already holds the 1:1 crop, the free crop as the very FREE_CROP instance, and
    // six more ratios; requireAssetById throws if any of them is missing.
    val defaultSquare = config.requireAssetById(CropAspectAsset::class.java, "imgly_crop_1_1")
    assertSame(CropAspectAsset.FREE_CROP, config.getAssetById(CropAspectAsset::class, "imgly_crop_free"))
    listOf("16_9", "9_16", "4_3", "3_4", "3_2", "2_3").forEach {
      config.requireAssetById(CropAspectAsset::class.java, "imgly_crop_$it")
    }

    val first = TestAsset("a")
    // Plain addAsset keeps the first asset of each ID, so the second "a" and the new 1:1 crop are
    // both dropped.
    config.addAsset(first, CropAspectAsset("imgly_crop_1_1", 2, 2, false), TestAsset("a"))
    assertSame(first, config.getAssetById(TestAsset::class.java, "a"))
    assertSame(defaultSquare, config.getAssetById(CropAspectAsset::class.java, "imgly_crop_1_1"))

    val replacement = TestAsset("a")
    val square = CropAspectAsset("imgly_crop_1_1", 2, 2, false)
    // With the leading true, the given assets replace those already held under the same ID.
    config.addAsset(true, square, replacement)
    assertSame(replacement, config.getAssetMap(TestAsset::class)["a"])
    assertSame(square, config.getAssetById(CropAspectAsset::class.java, "imgly_crop_1_1"))
  }

  @Test
  fun unknownIdGivesNullOrThrows() {
    val config = AssetConfig()
    assertNull(config.getAssetById(CropAspectAsset::class.java, "unknown"))
    // Lookups are per asset type, so a crop ID asked for as a TestAsset gives null.
    assertNull(config.getAssetById(TestAsset::class.java, "imgly_crop_1_1"))
    assertThrows(RuntimeException::class.java) { config.requireAssetById(CropAspectAsset::class.java, "unknown") }
  }

  @Test
  fun resolverIsBuiltAnewFromData() {
    val config = AssetConfig()
    val registered = TestResolver("fonts")
    config.registerResolver(registered)

    val resolved = config.getResolver("fonts", mapOf("name" to "serif")) as TestResolver
    // TestResolver has no equals of its own, so this checks that a new resolver is built through
    // createNewResolver with the given data, not the registered one returned.
    assertNotEquals(registered, resolved)
    assertEquals(mapOf("name" to "serif"), resolved.data)
    assertNull(config.getResolver("unknown", emptyMap()))
  }

  @Test
  fun settingsSurviveParcelAndClone() {
    val config = AssetConfig()
    config.addAsset(TestAsset("custom"), CropAspectAsset("custom_crop", 5, 4, true))
    config.registerResolver(TestResolver("fonts"))

    // A parcel copy and a clone must each hold the custom asset, the custom crop with all three
    // fields, the default free crop and the resolver.
    for (copy in listOf(roundTrip(config, AssetConfig.CREATOR), config.clone() as AssetConfig)) {
      assertEquals(TestAsset("custom"), copy.getAssetById(TestAsset::class.java, "custom"))
      val crop = copy.requireAssetById(CropAspectAsset::class.java, "custom_crop")
      assertEquals(listOf(5, 4, true), listOf(crop.aspectWidth, crop.aspectHeight, crop.isMaskedCrop))
      assertEquals(CropAspectAsset.FREE_CROP, copy.getAssetById(CropAspectAsset::class.java, "imgly_crop_free"))
      assertEquals("fonts", copy.getResolver("fonts", emptyMap())?.resolverId)
    }
  }

  @Test
  fun assetIdentityAndParcel() {
    val versioned = TestAsset("sticker", SemVersion(1, 2, 3), TestResolver("stickers"))
    versioned.parentId = "parent"
    // Version 1.2.3 is appended to the ID as -v1_2_3. The asset still equals an unversioned
    // TestAsset with the same base ID, but not a crop asset with that ID.
    assertEquals("sticker-v1_2_3", versioned.id)
    assertEquals(TestAsset("sticker"), versioned)
    assertNotEquals(CropAspectAsset("sticker", 1, 1, false) as Any, versioned)

    val copy = roundTrip(versioned, TestAsset.CREATOR)
    // The parent ID, the base ID and the temporary flag set by the resolver all come back from the
    // parcel, together with the resolver and its ID.
    assertEquals(listOf("parent", "sticker", true), listOf(copy.parentId, copy.idWithoutVersion, copy.isTemporary))
    assertEquals("stickers", copy.resolver?.resolverId)
  }
}
