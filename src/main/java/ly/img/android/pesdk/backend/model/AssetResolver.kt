package ly.img.android.pesdk.backend.model

import android.os.Parcelable

/**
 * Resolves assets from data; the library's caller implements it and registers it at the AssetConfig.
 */
interface AssetResolver<T> : Parcelable {
  val resolverId: String

  /**
   * Builds a fresh resolver from data; the registered one is left as it is.
   */
  fun createNewResolver(data: Map<String, String?>): AssetResolver<T>
}
