/*
 * Builds ActivityPlaygroundBinding from the first child of the activity's content frame, for use
 * as a lazy initializer. It throws if it is called before a layout has been set.
 */
package com.bratelio.sticker.moudle.main.mine.activity

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import databinding.ActivityPlaygroundBinding

class BindingInitializer(private val activity: AppCompatActivity) : () -> ViewBinding {
    override fun invoke(): ViewBinding {
        val root = activity.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
            ?: throw IllegalArgumentException("viewBindingRes 需要用 Activity(@LayoutRes int contentLayoutId) 构造方法初始化")
        return ActivityPlaygroundBinding.bind(root)
    }
}
