package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.AssetResolver
import ly.img.android.pesdk.backend.model.config.AbstractAsset
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.linker.ConfigMap
import kotlin.reflect.KClass

/**
 * This settings instance holds the asset maps by asset type and the registered asset resolvers.
 */
open class AssetConfig
@JvmOverloads
constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

  /**
   * Asset maps by asset type, prefilled with the default crop aspects.
   */
  private var assetMaps: HashMap<Class<out AbstractAsset>, ConfigMap<*>> by value(
    HashMap<Class<out AbstractAsset>, ConfigMap<*>>().apply {
      // Default assets
      val aspectMap = ConfigMap(CropAspectAsset::class.java).apply {
        // These default crop aspects are present in every new instance before any custom asset is
        // added.
        add(CropAspectAsset.FREE_CROP)
        add(CropAspectAsset("imgly_crop_1_1", 1, 1, false))
        add(CropAspectAsset("imgly_crop_16_9", 16, 9, false))
        add(CropAspectAsset("imgly_crop_9_16", 9, 16, false))
        add(CropAspectAsset("imgly_crop_4_3", 4, 3, false))
        add(CropAspectAsset("imgly_crop_3_4", 3, 4, false))
        add(CropAspectAsset("imgly_crop_3_2", 3, 2, false))
        add(CropAspectAsset("imgly_crop_2_3", 2, 3, false))
      }

      // Stored under CropAspectAsset's class so getAssetMap(CropAspectAsset) finds the defaults.
      put(CropAspectAsset::class.java, aspectMap)
    },
    RevertStrategy.NONE
  )

  /**
   * Returns the asset map of the given type, creating an empty one if none exists.
   */
  fun <T : AbstractAsset> getAssetMap(type: KClass<T>): ConfigMap<T> {
    return getAssetMap(type.java)
  }

  /**
   * Returns the asset map of the given type, creating an empty one if none exists.
   */
  fun <T : AbstractAsset> getAssetMap(type: Class<T>): ConfigMap<T> {
    // The unchecked cast holds because every map is created keyed by its own asset class, so the
    // map under type always holds type's assets.
    return assetMaps.getOrPut(type) { ConfigMap(type) } as ConfigMap<T>
  }

  private fun internalGetAssetMap(type: Class<out AbstractAsset>): ConfigMap<*> {
    return assetMaps.getOrPut(type) { ConfigMap(type) }
  }

  /**
   * Add a [AbstractAsset] to this settings instance
   * @param configs the new asset
   */
  fun addAsset(vararg configs: AbstractAsset) {
    addAsset(false, *configs)
  }

  /**
   * Add a [AbstractAsset] to this settings instance
   * @param overrideExisting if [true], replace the asset with the same ID
   * @param configs the new asset
   */
  fun addAsset(overrideExisting: Boolean, vararg configs: AbstractAsset) {
    var map: ConfigMap<in AbstractAsset>? = null
    configs.forEach {
      val type = it.configType

      // Reuses the previous map while consecutive assets share a type, so passing assets grouped
      // by type avoids repeated lookups.
      if (map == null || type != map!!.configType) {
        @Suppress("UNCHECKED_CAST")
        map = internalGetAssetMap(type) as ConfigMap<in AbstractAsset>
      }

      // Without overrideExisting, add is used, so what happens to a duplicate ID is decided by
      // ConfigMap.add rather than here.
      if (overrideExisting) {
        map?.addOrReplace(it)
      } else {
        map?.add(it)
      }
    }
  }

  /**
   * Registered asset resolvers by resolver ID.
   */
  private var resolver: HashMap<String, AssetResolver<*>> by value(HashMap<String, AssetResolver<*>>(), RevertStrategy.NONE)

  fun registerResolver(assetResolver: AssetResolver<*>) {
    // A second resolver with the same resolverId replaces the first.
    resolver[assetResolver.resolverId] = assetResolver
  }

  fun getResolver(id: String, data: Map<String, String?>): AssetResolver<*>? {
    // Returns a fresh resolver built from data rather than the registered instance, or null when
    // no resolver has this ID.
    return resolver[id]?.createNewResolver(data)
  }

  /**
   * Get an asset of the given type with the given id.
   * If none exists, it'll throw a [RuntimeException]
   * <p>
   * Use [#getAssetById] to get null instead of a [RuntimeException].
   *
   * @param type Class of the Asset Type
   * @param id the asset id
   * @return the searched asset
   */
  fun <T : AbstractAsset> requireAssetById(type: Class<T>, id: String): T {
    return getAssetById(type, id)
      ?: throw RuntimeException("No asset found with ID \"$id\" and type \"$type\"")
  }

  /**
   * Get an asset of the given type with the given id.
   *
   * @param type Class of the Asset Type
   * @param id the asset id
   * @return the searched asset - can be null
   */
  fun <T : AbstractAsset> getAssetById(type: KClass<T>, id: String?): T? {
    return getAssetById(type.java, id)
  }

  /**
   * Get an asset of the given type with the given id.
   *
   * @param type Class of the Asset Type
   * @param id the asset id
   * @return the searched asset - can be null
   */
  fun <T : AbstractAsset> getAssetById(type: Class<T>, id: String?): T? {
    // Unlike getAssetMap this does not create a map, so an unknown type just gives null.
    return assetMaps[type]?.get(id) as T?
  }

  // Always false, so asset registrations never count as user changes or non-default settings.
  override fun hasChanges(): Boolean {
    return false
  }

  override fun hasNonDefaults(): Boolean = false
  override fun describeContents(): Int {
    return 0
  }

  public override fun clone(): Any {
    return super.clone()
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<AssetConfig> = object : Parcelable.Creator<AssetConfig> {
      override fun createFromParcel(source: Parcel): AssetConfig {
        return AssetConfig(source)
      }

      override fun newArray(size: Int): Array<AssetConfig?> {
        return arrayOfNulls(size)
      }
    }
  }
}
