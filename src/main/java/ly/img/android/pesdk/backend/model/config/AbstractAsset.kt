package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.AssetResolver

/**
 * Every asset needs to extend this class.
 *
 * @see AssetConfig
 */
abstract class AbstractAsset : Parcelable {

  /**
   * the ID of this asset, without any legacy version suffix.
   *
   * Normally you should try to group your assets in your own namespace like e.g. if you create a
   * font asset for your company named "Flash Inc." - prepend the asset ID with something unique
   * like "FlashIncFont"
   */
  var idWithoutVersion: String
    private set

  /**
   * The ID with the legacy version appended, if a legacy version is set.
   */
  val id: String
    get() = legacyVersion?.let { "$idWithoutVersion-v${it.major}_${it.minor}_${it.patch}" }
      ?: idWithoutVersion

  open val legacyVersion: SemVersion?
    get() = null

  var parentId: String? = null

  var isTemporary: Boolean = false
    private set

  var resolver: AssetResolver<*>? = null
    private set

  abstract val configType: Class<out AbstractAsset>

  constructor(id: String) {
    this.idWithoutVersion = id
  }

  /**
   * Marks the asset as temporary; the resolver is kept so it can be parceled along with the asset.
   */
  @JvmOverloads
  protected fun flagAsTemporary(assetsResolver: AssetResolver<*>? = null) {
    this.resolver = assetsResolver
    isTemporary = true
  }

  /**
   * Reads fields in the same order writeToParcel writes them, so any new field must be added to
   * both in the same position.
   */
  protected constructor(parcel: Parcel) {
    parentId = parcel.readString()
    // A parceled asset always carries its ID, so a missing string here means the parcel was not
    // written by writeToParcel.
    idWithoutVersion = parcel.readString()!!
    isTemporary = parcel.readByte().toInt() == 1
    resolver = parcel.readParcelable(AssetResolver::class.java.classLoader!!)
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * The field order here must match the parcel constructor exactly; legacyVersion is not written
   * because subclasses derive it rather than store it.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(parentId)
    dest.writeString(idWithoutVersion)
    dest.writeByte((if (isTemporary) 1 else 0).toByte())
    dest.writeParcelable(resolver, flags)
  }

  /**
   * Equality and hashing use only idWithoutVersion and the runtime class, so two versions of the
   * same asset compare equal and parentId, temporary flag and resolver are ignored.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || javaClass != other.javaClass) return false

    other as AbstractAsset

    return idWithoutVersion == other.idWithoutVersion
  }

  override fun hashCode(): Int {
    return idWithoutVersion.hashCode()
  }

  interface MultiAsset {
    val variantCount: Int
    fun getVariantAsset(currentVariant: Int): AbstractAsset?
  }
}
