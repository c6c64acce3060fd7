/*
 * Describes one text overlay for the animation maker: its content, colour values, a style flag, a
 * font resource, a size and a position. getTextStyle and getTypeface turn the stored ints into a
 * style type and a loaded font. The Parcelable code lets the object travel in intents, for example
 * through ToolsMakerProcess.openAnimEditor.
 */
package com.bratelio.sticker.moudle.maker.anim

import android.graphics.Rect
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import androidx.core.content.res.ResourcesCompat
import app.cydavo.StyleColor
import com.style.personal.R
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import core.AppContext

class AnimMakerText(
    val text: String = "Hi",
    val fillColor: Int = 17,
    val strokeColor: Int = 1,
    val textStyleFlag: Int = StyleEditText.StyleType.STROKE_BLACK.flag,
    var fontResId: Int = R.font.lemonada,
    var textSize: Float = 52f,
    var point: Pair<Float, Float> = Pair(0f, 0f)

) : java.io.Serializable, Parcelable {

    fun getTextStyle(): StyleEditText.StyleType {
        return StyleEditText.StyleType.fromFlag(textStyleFlag)
    }

    fun getTypeface(): Typeface {
        // Falls back to Typeface.DEFAULT when ResourcesCompat returns null for the font id.
        return ResourcesCompat.getFont(AppContext.getContext(), fontResId) ?: Typeface.DEFAULT
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeInt(fillColor)
        parcel.writeInt(strokeColor)
        parcel.writeInt(textStyleFlag)
        parcel.writeInt(fontResId)
        parcel.writeFloat(textSize)
        // point is written as a Serializable because Parcel has no writer for a Pair, and Kotlin's
        // Pair is Serializable.
        parcel.writeSerializable(point)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        private const val DEFAULT_STROKE_WIDTH = 22f
        private const val DEFAULT_TEXT_SIZE = 48f

        /**
         * Built by TextColorListSupplier the first time getTextMarkColors is called, then reused.
         */
        private val textMarkColors: Lazy<List<StyleColor>> =
            lazy(
                TextColorListSupplier
            )

        private val defaultRects: Lazy<ArrayList<Rect>> = lazy(RectListSupplier)

        fun getTextMarkColors(): List<StyleColor> {
            return textMarkColors.value
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<AnimMakerText> {
            override fun createFromParcel(parcel: Parcel): AnimMakerText {
                // Fields are read in exactly the order writeToParcel wrote them; a null text makes
                // the !! throw.
                return AnimMakerText(
                    text = parcel.readString()!!,
                    fillColor = parcel.readInt(),
                    strokeColor = parcel.readInt(),
                    textStyleFlag = parcel.readInt(),
                    fontResId = parcel.readInt(),
                    textSize = parcel.readFloat(),
                    point = parcel.readSerializable() as Pair<Float, Float>
                )
            }

            override fun newArray(size: Int): Array<AnimMakerText?> {
                return arrayOfNulls(size)
            }
        }
    }
}
