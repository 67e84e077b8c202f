package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Base of every settings class. The settings keep their values in declaration order, so an
 * instance made from a Parcel takes each value from it in place of the initial one.
 */
abstract class ImglySettings(parcel: Parcel?) : Parcelable, Cloneable {

  /**
   * Filled before any value() call, since each value takes its slot from this list by index.
   */
  private val parcelValues: List<Any?>? = parcel?.let {
    ArrayList<Any?>().apply { it.readList(this, this@ImglySettings.javaClass.classLoader) }
  }

  private var values = ArrayList<Any?>()

  /**
   * A property delegate that holds one value of these settings.
   */
  protected fun <T> value(initial: T, revertStrategy: RevertStrategy): ReadWriteProperty<ImglySettings, T> {
    // The index is the declaration position, so reordering values makes a parcel's values land in
    // the wrong properties.
    val index = values.size
    // A parcel with fewer entries than declared values throws IndexOutOfBoundsException here.
    values.add(if (parcelValues != null) parcelValues[index] else initial)

    return object : ReadWriteProperty<ImglySettings, T> {
      @Suppress("UNCHECKED_CAST")
      override fun getValue(thisRef: ImglySettings, property: KProperty<*>): T = thisRef.values[index] as T

      override fun setValue(thisRef: ImglySettings, property: KProperty<*>, value: T) {
        thisRef.values[index] = value
      }
    }
  }

  abstract fun hasChanges(): Boolean

  abstract fun hasNonDefaults(): Boolean

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // Written in index order, the order the Parcel constructor reads them back.
    dest.writeList(values)
  }

  // A copy gets its own list of values, so setting a value on it leaves this instance as it is.
  public override fun clone(): Any {
    // Only the list is copied; mutable values in it are shared with this instance.
    return (super.clone() as ImglySettings).also { it.values = ArrayList(values) }
  }
}
