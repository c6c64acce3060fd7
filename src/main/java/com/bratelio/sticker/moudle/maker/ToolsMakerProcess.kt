/*
 * Carries one maker flow's identity across the screens it passes through: a random processId, a
 * type and portal, and a bit set of options. Each open method sets type and portal on this object
 * and then hands the object itself to the next activity or dialog, which receives it through the
 * Parcelable code below. writeToParcel and createFromParcel must handle the same four values in
 * the same order, so the processId is kept when the object is rebuilt from a parcel.
 */
package com.bratelio.sticker.moudle.maker

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bratelio.sticker.moudle.maker.anim.AnimMakerActivity
import com.bratelio.sticker.moudle.maker.anim.AnimMakerText
import com.bratelio.sticker.moudle.maker.emotion.EmotionEditorActivity
import com.bratelio.sticker.moudle.maker.result.EditorSaveActivity
import com.bratelio.sticker.moudle.maker.sticker.StickerEditorChooserActivity
import com.bratelio.sticker.moudle.maker.text.TextMakerActivity
import gallery.GalleryDialogFragment
import java.util.UUID

/**
 * 制作的全流程完成之前，会经过多个页面的跳转，大部分情况下，需要一个统一的process或number标记来保证前后流程的一致
 */
class ToolsMakerProcess() : Parcelable {

    // 流程ID
    var processId: String = UUID.randomUUID().toString()

    // 流程类型
    var type: String = ""

    // 流程发起点
    var portal: String = ""

    // 用户流程配置
    var flags = 0x00000000

    /**
     * Sets the given bits and returns this, so calls can be chained; for example
     * create().addFlag(FLAGS_MASK) leaves flags at 0x8.
     */
    fun addFlag(flag: Int): ToolsMakerProcess {
        flags = flags or flag
        return this
    }

    fun hasFlag(flag: Int): Boolean {
        // Parsed as (flags and flag) == flag, so it is true only when every bit of flag is set,
        // and hasFlag(0) is always true.
        return flags and flag == flag
    }

    fun openTextEditor(context: Context, defaultString: String?, portal: String) {
        this.type = "Text"
        this.portal = portal
        TextMakerActivity.start(context, defaultString, portal, this)
    }

    fun openGalleryFrom(activity: FragmentActivity?, portal: String) {
        // A null activity opens nothing and leaves type and portal unchanged.
        activity?.let {
            showGalleryEditor(it.supportFragmentManager, portal)
        }
    }

    fun showGalleryEditor(manager: FragmentManager?, portal: String) {
        if (manager == null) return
        val dialog = GalleryDialogFragment()
        this.type = "NGallery"
        this.portal = portal
        // The process goes into the dialog's arguments as a Parcelable under "process" after type
        // and portal are set, so the dialog receives NGallery as the type.
        dialog.arguments = Bundle().apply {
            putString("portal", portal)
            putParcelable("process", this@ToolsMakerProcess)
        }
        // showNow commits the fragment transaction immediately rather than queuing it.
        dialog.showNow(manager, "gallery_editor")
    }

    fun openMemeEditor(context: Context, portal: String) {
        this.type = "Meme"
        this.portal = portal
        StickerEditorChooserActivity.start(context, portal, 0, this)
    }

    fun openMaskEditor(context: Context, portal: String) {
        this.type = "Mask"
        this.portal = portal
        StickerEditorChooserActivity.start(context, portal, 1, this)
    }

    fun openAnitext(context: Context, portal: String) {
        this.type = "Anitext"
        this.portal = portal
        context.startActivity(
            android.content.Intent(context, com.bratelio.sticker.moudle.maker.anitext.AnitextListActivity::class.java)
                .putExtra("process", this).putExtra("portal", portal)
        )
    }

    fun openEmotionEditor(context: Context, portal: String) {
        this.type = "Emotion"

        this.portal = portal
        EmotionEditorActivity.start(context, portal, this)
    }

    fun openAnimEditor(
        context: Context?,
        fragment: Fragment?,
        currentFile: String?,
        tag: String?,
        frames: List<String>?,
        name: String?,
        text: AnimMakerText?,
        channelName: String?,
        portal: String
    ) {
        // Only a process with no type yet becomes DIY. One that was already started, for example
        // from the gallery, keeps its own type and portal, though the portal argument is still
        // passed to the activity.
        if (TextUtils.isEmpty(this.type)) {
            this.type = "DIY"
            this.portal = portal
        }

        AnimMakerActivity.start(
            context,
            fragment,
            currentFile,
            tag,
            frames,
            name,
            text,
            channelName,
            portal,
            this
        )
    }

    fun openSaveEditor(
        context: Context,
        dataList: java.util.ArrayList<String>,
        tags: java.util.ArrayList<String>,
        templateIds: java.util.ArrayList<String?>,
        classification: String,
        portal: String
    ) {
        // Unlike the other open methods, this leaves type and portal as they are, so the save
        // screen sees the values set by the step that started the flow.
        EditorSaveActivity.start(context, dataList, tags, templateIds, classification, portal, this)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(processId)
        parcel.writeString(type)
        parcel.writeString(portal)
        // this.flags is needed because the parameter named flags hides the field.
        parcel.writeInt(this.flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        // Each line tests one bit derived from FLAGS_MASK: 0x8 shr 3 is 0x1, shr 2 is 0x2, shr 1
        // is 0x4, and the mask itself is 0x8.
        return "$type -> $portal \n" +
                "EXTRA_FLAG_NGALLERY_NOT_RESULT_MODE     -> ${hasFlag(FLAGS_MASK shr 3)} \n" +
                "EXTRA_FLAG_NGALLERY_MAKE_MORE_FINISH    -> ${hasFlag(FLAGS_MASK shr 2)} \n" +
                "EXTRA_FLAG_NGALLERY_MAKE_MORE_REOPEN    -> ${hasFlag(FLAGS_MASK shr 1)} \n" +
                "EXTRA_FLAG_NGALLERY_CLOSE_OPEN_ACTIVITY -> ${hasFlag(FLAGS_MASK)} \n"
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<ToolsMakerProcess> {
        const val FLAGS_MASK = 0x00000008

        override fun createFromParcel(parcel: Parcel): ToolsMakerProcess {
            return ToolsMakerProcess().apply {
                // Null strings come back as empty strings, so an empty type after unparcelling
                // still lets openAnimEditor set DIY.
                processId = parcel.readString() ?: ""
                type = parcel.readString() ?: ""
                portal = parcel.readString() ?: ""
                flags = parcel.readInt()
            }
        }

        override fun newArray(size: Int): Array<ToolsMakerProcess?> {
            return arrayOfNulls(size)
        }

        @JvmStatic
        fun create(): ToolsMakerProcess {
            return ToolsMakerProcess()
        }

    }
}
