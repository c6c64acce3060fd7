/*
 * Converts QuitRecConfig to and from JSON with Moshi. Reading walks the object once and fills a
 * local variable for each known key. It skips unknown keys and builds the config from whatever was
 * found. Any key that is absent stays null, because no field is required. Writing always emits the
 * same five names in a fixed order.
 */
package com.bratelio.sticker.moudle.main.ad

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class QuitRecConfigJsonAdapter(moshi: Moshi) : JsonAdapter<QuitRecConfig>() {
  /**
   * The index of each name here is the branch number that selectName returns in fromJson, so the
   * two lists must keep the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("recEnable", "img",
      "uiBtnStyle", "btnAction", "deeplink")

  /**
   * Looks up the boxed Boolean type so that a JSON null is read back as null rather than rejected.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "recEnable")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "img")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "uiBtnStyle")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("QuitRecConfig").append(')') }

  override fun fromJson(reader: JsonReader): QuitRecConfig {
    reader.beginObject()
    var recEnable: Boolean? = null
    var img: String? = null
    var uiBtnStyle: Int? = null
    var btnAction: Int? = null
    var deeplink: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> recEnable = booleanAdapter.fromJson(reader)
        1 -> img = stringAdapter.fromJson(reader)
        2 -> uiBtnStyle = intAdapter.fromJson(reader)
        // btnAction shares the Int adapter with uiBtnStyle, since both are nullable Ints.
        3 -> btnAction = intAdapter.fromJson(reader)
        4->deeplink = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Discards the whole value of an unrecognised key, including any nested object or array,
          // so the loop stays in step.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that appears twice keeps its last value, because each branch overwrites its variable.
    return QuitRecConfig(
        recEnable = recEnable,
        img = img,
        uiBtnStyle = uiBtnStyle,
        btnAction = btnAction,
        deeplink = deeplink
    )
  }

  override fun toJson(writer: JsonWriter, value_: QuitRecConfig?) {
    // This adapter does not handle a null object itself, only null properties inside it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("recEnable")
    booleanAdapter.toJson(writer, value_.recEnable)
    writer.name("img")
    stringAdapter.toJson(writer, value_.img)
    writer.name("uiBtnStyle")
    intAdapter.toJson(writer, value_.uiBtnStyle)
    writer.name("btnAction")
    intAdapter.toJson(writer, value_.btnAction)
    writer.name("deeplink")
    stringAdapter.toJson(writer, value_.deeplink)
    writer.endObject()
  }
}
