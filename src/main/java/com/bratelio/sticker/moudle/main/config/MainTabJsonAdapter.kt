/*
 * Turns a JSON object with "stickers" and "packs" arrays into a MainTab and back, handing each
 * array to one shared adapter for lists of Tab. While reading, a bitmask records which of the two
 * names appeared. When both appeared, the regular constructor is called. Otherwise a cached
 * reflective constructor receives the mask, so absent parameters take their declared defaults.
 */
package com.bratelio.sticker.moudle.main.config

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class MainTabJsonAdapter (
  moshi: Moshi
) : JsonAdapter<MainTab>() {
  private val options: JsonReader.Options = JsonReader.Options.of("stickers", "packs")

  /**
   * Serves both properties, since they share the same list-of-Tab type.
   */
  private val tabListAdapter: JsonAdapter<List<Tab>> = moshi.adapter(Types.newParameterizedType(List::class.java, Tab::class.java), emptySet(), "stickers")

  @Volatile
  private var constructorRef: Constructor<MainTab>? = null

  override fun fromJson(reader: JsonReader): MainTab {
    var stickers: List<Tab>? = null
    var packs: List<Tab>? = null
    // All bits start set; bit 0 is cleared for stickers and bit 1 for packs. With only packs
    // present the mask ends as 0xfffffffd, so the set bit 0 tells the constructor to use the
    // default for stickers.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          stickers = tabListAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          packs = tabListAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffc.toInt()) {
      return MainTab(
        stickers = stickers,
        packs = packs
      )
    } else {
      // Looked up on first need and kept in the volatile field for later calls.
      val localConstructor = this.constructorRef ?:
          MainTab::class.java.getDeclaredConstructor(List::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
          }
      return localConstructor.newInstance(stickers, packs, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: MainTab?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("stickers")
    tabListAdapter.toJson(writer, value_.stickers)
    writer.name("packs")
    tabListAdapter.toJson(writer, value_.packs)
    writer.endObject()
  }

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("MainTab").append(')')
  }
}
