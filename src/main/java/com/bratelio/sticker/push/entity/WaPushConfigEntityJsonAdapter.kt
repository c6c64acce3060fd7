/*
 * Converts WaPushConfigEntity to and from a JSON object with one new_user_delay_hours field, using
 * Moshi's primitive long adapter. Reading walks the object's names, skips unknown ones, and clears
 * a mask bit when the field appears. With the field present the public constructor is used;
 * otherwise a synthetic defaults constructor is looked up once, cached, and passed the mask so the
 * declared default of zero applies.
 */
package com.bratelio.sticker.push.entity

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

/**
 * @see JsonAdapter
 */
class WaPushConfigEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WaPushConfigEntity>() {
  private val options: JsonReader.Options = JsonReader.Options.of("new_user_delay_hours")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "new_user_delay_hours")

  @Volatile
  private var cachedConstructor: Constructor<WaPushConfigEntity>? = null

  override fun fromJson(reader: JsonReader): WaPushConfigEntity {
    // Every bit starts set, meaning "use the default"; reading the field clears bit 0, leaving -2.
    var mask0 = -1
    var new_user_delay_hours: Long? = 0L
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            new_user_delay_hours = longAdapter.fromJson(reader)
            if (new_user_delay_hours == null) {
              // A JSON null for the field is rejected instead of falling back to the default.
              throw Util.unexpectedNull("new_user_delay_hours", "new_user_delay_hours", reader)
            }
            mask0 = mask0 and 0x00000001.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe as Int is -2, exactly the mask after bit 0 was cleared.
    return if (mask0 == 0xfffffffe.toInt()) {
      // All parameters are set, invoke the constructor directly.
      WaPushConfigEntity(
          new_user_delay_hours = new_user_delay_hours!!
      )
    } else {
      // Threads that race here may each look up the constructor, but every lookup yields an
      // equivalent one, so whichever is cached last works.
      val localConstructor: Constructor<WaPushConfigEntity> = this.cachedConstructor ?:
          WaPushConfigEntity::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.cachedConstructor = it
      }
      // Call the synthetic constructor with default arguments.
      localConstructor.newInstance(
          new_user_delay_hours,
          mask0, // Default mask
          null // DefaultConstructorMarker
          )
    }
  }

  override fun toJson(writer: JsonWriter, value: WaPushConfigEntity?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("new_user_delay_hours")
    longAdapter.toJson(writer, value.new_user_delay_hours)
    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("WaPushConfigEntity").append(')')
  }
}
