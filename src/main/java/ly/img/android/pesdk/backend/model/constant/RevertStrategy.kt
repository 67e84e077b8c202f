package ly.img.android.pesdk.backend.model.constant

/**
 * How a settings value reverts.
 */
enum class RevertStrategy {
  /**
   * The only strategy that value() can be given.
   */
  NONE
}
