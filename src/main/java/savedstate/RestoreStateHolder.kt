/*
 * saveValue and restoreValue work on the same Bundle. A Parcelable is stored as a parcel and an
 * OnlineStickerPack as JSON text, each under its own key.
 */
package savedstate

import android.os.Bundle
import android.os.Parcelable
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.calrolin.common.data.ModelParser

/** Keeps a screen's pack (a local Parcelable pack or an online pack as JSON) in its saved state. */
class RestoreStateHolder {
    object RestoreStateHelper {
        private const val KEY_PARCEL = "restore_state_parcel"
        private const val KEY_ONLINE_PACK = "restore_state_online_pack"

        fun saveValue(outState: Bundle, value: Any?) {
            // The Parcelable branch is checked first, so a value that is both is stored as a
            // parcel. Any other value, null included, stores nothing.
            when (value) {
                is Parcelable -> outState.putParcelable(KEY_PARCEL, value)
                is OnlineStickerPack -> outState.putString(KEY_ONLINE_PACK, ModelParser.model2Json(value).toString())
            }
        }

        fun restoreValue(savedInstanceState: Bundle?): Any? {
            if (savedInstanceState == null) return null
            @Suppress("DEPRECATION")
            savedInstanceState.getParcelable<Parcelable>(KEY_PARCEL)?.let { return it }
            val json = savedInstanceState.getString(KEY_ONLINE_PACK) ?: return null
            return ModelParser.createModel(json, OnlineStickerPack::class.java)
        }
    }
}
