package ly.img.android.pesdk.backend.layer.base

/**
 * A layer of the editor, driven through its life by the editor.
 */
interface LayerI {
    fun onActivated()
    fun onDeactivated()
    fun onSizeChanged(w: Int, h: Int)
    /**
     * LayerBase returns true only when the layer was not attached before.
     */
    fun onAttached(): Boolean
    fun onDetached(): Boolean
}
