package ly.img.android.pesdk.linker

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.AbstractAsset

/**
 * The assets of one type, by ID.
 */
class ConfigMap<T : AbstractAsset>(val configType: Class<T>) : Parcelable {

  /**
   * Linked, so iteration and the parcel keep insertion order.
   */
  private val assets = LinkedHashMap<String, T>()

  @Suppress("UNCHECKED_CAST")
  private constructor(parcel: Parcel) : this(parcel.readSerializable() as Class<T>) {
    // Reads the class first, then the assets, the order writeToParcel writes them.
    ArrayList<T>().apply { parcel.readList(this, configType.classLoader) }.forEach(::add)
  }

  /**
   * Adds the asset, unless an asset with the same ID is held already.
   */
  fun add(asset: T) {
    assets.putIfAbsent(asset.id, asset)
  }

  /**
   * Adds the asset, replacing an asset with the same ID.
   */
  fun addOrReplace(asset: T) {
    assets[asset.id] = asset
  }

  /**
   * A null ID gives null, since no key is null.
   */
  operator fun get(id: String?): T? = assets[id]

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // Class is Serializable, which lets the reader rebuild the type before the assets.
    dest.writeSerializable(configType)
    dest.writeList(assets.values.toList())
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ConfigMap<*>> = object : Parcelable.Creator<ConfigMap<*>> {
      override fun createFromParcel(source: Parcel): ConfigMap<*> {
        return ConfigMap<AbstractAsset>(source)
      }

      override fun newArray(size: Int): Array<ConfigMap<*>?> {
        return arrayOfNulls(size)
      }
    }
  }
}
