/*
 * Gives bottom sheets a typed view binding. onCreateView asks the subclass's inflateBinding for
 * it, keeps it in a field and returns its root, so getBinding is null until the view has been
 * created. A sticker handed in through setSticker is held alongside it for subclasses to read.
 */
package app.bookmark.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.collection.StickerItem
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calrolin.collection.R

public abstract class BindingBottomSheet<T> : BottomSheetDialogFragment() {

    private var binding: T? = null

    private var sticker: StickerItem? = null

    protected fun getBinding(): T? = binding

    protected fun getSticker(): StickerItem? = sticker

    public fun setSticker(sticker: StickerItem) {
        this.sticker = sticker
    }

    public abstract fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): T

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.a)
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = inflateBinding(inflater, container, savedInstanceState)

        // T must implement ViewBinding, or this cast fails with ClassCastException.
        val viewBinding = binding as ViewBinding

        return viewBinding.getRoot()
    }
}
