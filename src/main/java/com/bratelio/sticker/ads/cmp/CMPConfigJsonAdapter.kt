/*
 * Reads and writes CMPConfig as a JSON object with Moshi, using one delegate adapter per field
 * type. fromJson matches each name against the options table, decodes its value, and clears that
 * key's bit in a mask, skipping unknown keys. When the object ends, a fully cleared mask calls the
 * normal constructor. If any key was missing, the values and mask go to the Kotlin defaults
 * constructor instead, which is looked up once and cached in constructorRef. toJson writes every
 * field back.
 */
package com.bratelio.sticker.ads.cmp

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
public class CMPConfigJsonAdapter(moshi: Moshi) : JsonAdapter<CMPConfig>() {
  /**
   * Order matters: selectName returns a name's index in this list, and the when branches 0 to 4 in
   * fromJson depend on that order.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("enable_time", "update_timeout", "retry_mode", "default_open_items",
      "back_to_option")

  /**
   * One adapter serves both Long fields, enable_time and update_timeout.
   */
  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "enable_time")

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "retry_mode")

  private val intArrayAdapter: JsonAdapter<IntArray> = moshi.adapter(kotlin.IntArray::class.java,
      emptySet(), "default_open_items")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "back_to_option")

  @Volatile
  private var constructorRef: Constructor<CMPConfig>? = null

  override fun fromJson(reader: JsonReader): CMPConfig {
    // Bits 0x1, 0x2, 0x4, 0x8 and 0x10 are cleared when the options at index 0 to 4 are read. Any
    // bit still set marks a parameter the constructor must default.
    var _mask0 = -1
    var enable_time: Long = 0L
    var update_timeout: Long = 0L
    var retry_mode: Int = 0
    // Stays null only while the key is unread, because a JSON null throws instead of being stored.
    var default_open_items: IntArray? = null
    var back_to_option: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // Constructor parameter that receives the following json name values: "enable_time"
            enable_time = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable_time",
                "enable_time", reader)
            _mask0 = _mask0 and 0x1.inv()
        }
        1 -> {
            // Constructor parameter that receives the following json name values: "update_timeout"
            update_timeout = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("update_timeout",
                "update_timeout", reader)
            _mask0 = _mask0 and 0x2.inv()
        }
        2 -> {
            // Constructor parameter that receives the following json name values: "retry_mode"
            retry_mode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("retry_mode",
                "retry_mode", reader)
            _mask0 = _mask0 and 0x4.inv()
        }
        3 -> {
            // Constructor parameter that receives the following json name values:
            // "default_open_items"
            default_open_items = intArrayAdapter.fromJson(reader) ?: throw Util.unexpectedNull("default_open_items", "default_open_items", reader)
            _mask0 = _mask0 and 0x8.inv()
        }
        4 -> {
            // Constructor parameter that receives the following json name values: "back_to_option"
            back_to_option = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("back_to_option",
                "back_to_option", reader)
            _mask0 = _mask0 and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is -1 with the low five bits cleared, so all five keys were present. In that case
    // default_open_items was assigned a non-null array, and the cast holds. For example,
    // {"retry_mode":1} leaves the mask at 0xfffffffb, fails this test and takes the reflective
    // branch with bits 0, 1, 3 and 4 still set.
    return if (_mask0 == 0xffffffe0.toInt()) {
        // All parameters with defaults are set, invoke the constructor directly
        CMPConfig(
            enable_time = enable_time,
            update_timeout = update_timeout,
            retry_mode = retry_mode,
            default_open_items = default_open_items as IntArray,
            back_to_option = back_to_option
        )
      } else {
        // Reflectively invoke the synthetic defaults constructor
        val localConstructor: Constructor<CMPConfig> = this.constructorRef ?: CMPConfig::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, IntArray::class.java, Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
          // Arguments follow the signature looked up above: the five values, then the mask, then
          // null for the marker parameter. Values whose bit is still set are replaced by the
          // declared defaults.
          localConstructor.newInstance(
            enable_time,
            update_timeout,
            retry_mode,
            default_open_items,
            back_to_option,
            _mask0,
            null
          )
      }
  }

  /**
   * Always writes all five keys in declaration order, including values that equal their defaults.
   */
  override fun toJson(writer: JsonWriter, config: CMPConfig?) {
    if (config == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("enable_time")
    longAdapter.toJson(writer, config.enable_time)
    writer.name("update_timeout")
    longAdapter.toJson(writer, config.update_timeout)
    writer.name("retry_mode")
    intAdapter.toJson(writer, config.retry_mode)
    writer.name("default_open_items")
    intArrayAdapter.toJson(writer, config.default_open_items)
    writer.name("back_to_option")
    booleanAdapter.toJson(writer, config.back_to_option)
    writer.endObject()
  }

  /**
   * Capacity 31 is the 21 + 9 + 1 characters appended below.
   */
  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("CMPConfig").append(')')
  }
}
