/*
 * Converts a WallpaperItemConfig to and from a JSON object with a single "viewPercent" number,
 * using Moshi. Reading matches each key against a fixed options table and records in a bitmask
 * whether viewPercent arrived. It then calls the normal constructor, or, when the key was absent,
 * the Kotlin defaults constructor found by reflection and cached. Writing always emits the one
 * field.
 */
package com.bratelio.serverAnalysis

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

@Suppress(
  "DEPRECATION",
  "UNCHECKED_CAST",
  "USELESS_CAST",
  "UNUSED_EXPRESSION",
  "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
)
public class WallpaperItemConfigJsonAdapter(moshi: Moshi) : JsonAdapter<WallpaperItemConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("viewPercent")

  private val viewPercentAdapter: JsonAdapter<Float> =
      moshi.adapter(Float::class.javaPrimitiveType, emptySet(), "viewPercent")

  @Volatile
  private var constructorRef: Constructor<WallpaperItemConfig>? = null

  override fun fromJson(reader: JsonReader): WallpaperItemConfig {
    // Starts with every bit set. Bit 0 is cleared once viewPercent is read, so a value of -1
    // afterwards means the key was absent and the declared default must apply.
    var _mask1 = -1

    var viewPercent: Float = 0.0F
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // Constructor parameter that receives the following json name values: "viewPercent"
            viewPercent = viewPercentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("viewPercent",
                "viewPercent", reader)
            // A JSON null for viewPercent throws the exception built by unexpectedNull rather than
            // falling back to the default, so only a missing key leaves bit 0 set.
            _mask1 = _mask1 and 0x1.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe is -1 with bit 0 cleared, meaning viewPercent came from the JSON. Otherwise the
    // mask -1 is passed on, so the defaults constructor supplies viewPercent.
    return if (_mask1 == 0xfffffffe.toInt()) {
        // All parameters with defaults are set, invoke the constructor directly
        WallpaperItemConfig(
            viewPercent = viewPercent
        )
      } else {
        // Reflectively invoke the synthetic defaults constructor
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<WallpaperItemConfig> = this.constructorRef ?: WallpaperItemConfig::class.java.getDeclaredConstructor(Float::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
          localConstructor.newInstance(
            viewPercent,
            _mask1,
            null
          )
      }
  }

  override fun toJson(writer: JsonWriter, config: WallpaperItemConfig?) {
    if (config == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("viewPercent")
    viewPercentAdapter.toJson(writer, config.viewPercent)
    writer.endObject()
  }

  /**
   * Capacity 41 is the 21 + 19 + 1 characters of the fixed text appended below.
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("WallpaperItemConfig").append(')')
  }
}
