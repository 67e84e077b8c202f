/*
 * Holds one crop aspect ratio as an asset and carries it across a Parcel. The parcel constructor
 * reads width, height and the mask flag after the base fields, in the same order that
 * writeToParcel writes them after super's fields, so the two must change together. CREATOR is what
 * Android calls to rebuild an instance, and FREE_CROP is one shared 0:0 instance.
 */
package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable

/**
 * A crop aspect ratio, aspectWidth:aspectHeight; 0:0 is the free aspect.
 */
class CropAspectAsset : AbstractAsset {

  val aspectWidth: Int
  val aspectHeight: Int

  /**
   * Whether the crop is cut to a mask rather than a plain rectangle.
   */
  val isMaskedCrop: Boolean

  override val configType: Class<out AbstractAsset>
    get() = CropAspectAsset::class.java

  constructor(id: String, aspectWidth: Int, aspectHeight: Int, isMaskedCrop: Boolean) : super(id) {
    this.aspectWidth = aspectWidth
    this.aspectHeight = aspectHeight
    this.isMaskedCrop = isMaskedCrop
  }

  private constructor(parcel: Parcel) : super(parcel) {
    aspectWidth = parcel.readInt()
    aspectHeight = parcel.readInt()
    // The flag travels as one byte, 1 for true and 0 for false; any other byte reads back as
    // false.
    isMaskedCrop = parcel.readByte().toInt() == 1
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    super.writeToParcel(dest, flags)
    dest.writeInt(aspectWidth)
    dest.writeInt(aspectHeight)
    dest.writeByte((if (isMaskedCrop) 1 else 0).toByte())
  }

  companion object {
    @JvmField
    val FREE_CROP = CropAspectAsset("imgly_crop_free", 0, 0, false)

    @JvmField
    val CREATOR: Parcelable.Creator<CropAspectAsset> = object : Parcelable.Creator<CropAspectAsset> {
      override fun createFromParcel(source: Parcel): CropAspectAsset {
        return CropAspectAsset(source)
      }

      override fun newArray(size: Int): Array<CropAspectAsset?> {
        return arrayOfNulls(size)
      }
    }
  }
}
