/*
 * Converts NotiType to and from JSON with keys type, notiStickers and notiPack, handing each value
 * to its own Moshi adapter. fromJson records in a bit mask which defaulted parameters appeared. If
 * both did, it calls the constructor directly; otherwise it calls Kotlin's default-argument
 * constructor by reflection, so absent fields take their declared defaults. type is required on
 * both paths.
 */
package com.bratelio.sticker.moudle.notification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import app.notification.NotiContentType

class NotiTypeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotiType>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "notiStickers", "notiPack")

  private val typeAdapter: JsonAdapter<NotiContentType> =
      moshi.adapter(NotiContentType::class.java, emptySet(), "type")

  private val notiStickersAdapter: JsonAdapter<NotiStickers?> =
      moshi.adapter(NotiStickers::class.java, emptySet(), "notiStickers")

  private val notiPackAdapter: JsonAdapter<NotiPack?> =
      moshi.adapter(NotiPack::class.java, emptySet(), "notiPack")

  /**
   * The constructor is looked up on the first input that lacks a defaulted field and reused after
   * that; volatile lets other threads see the cached value.
   */
  @Volatile
  private var constructorRef: Constructor<NotiType>? = null

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): NotiType {
    var type: NotiContentType? = null
    var notiStickers: NotiStickers? = null
    var notiPack: NotiPack? = null
    // All bits start set. Bit 1 stands for notiStickers and bit 2 for notiPack, and a cleared bit
    // means the key was present, even with a null value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                reader)
        }
        1 -> {
            notiStickers = notiStickersAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            notiPack = notiPackAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 is -1 with bits 1 and 2 cleared, so this path needs both keys. With only
    // notiStickers the mask is 0xfffffffd, the reflective path runs and notiPack keeps its default
    // null.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return NotiType(
          type = type ?: throw Util.missingProperty("type", "type", reader),
          notiStickers = notiStickers,
          notiPack = notiPack
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<NotiType> = this.constructorRef ?:
          NotiType::class.java.getDeclaredConstructor(NotiContentType::class.java,
          NotiStickers::class.java, NotiPack::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the marker parameter, and a missing type throws before the
      // constructor is invoked.
      return localConstructor.newInstance(
          type ?: throw Util.missingProperty("type", "type", reader),
          notiStickers,
          notiPack,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: NotiType?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("notiStickers")
    notiStickersAdapter.toJson(writer, value_.notiStickers)
    writer.name("notiPack")
    notiPackAdapter.toJson(writer, value_.notiPack)
    writer.endObject()
  }

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("NotiType").append(')')
  }
}
