/*
 * Converts AppUpdateConfig to and from JSON with Moshi. fromJson walks the object once, matches
 * each key against options by index and reads the value with a delegate adapter that was fetched
 * from the Moshi instance at construction. toJson writes the six keys in a fixed order. Only
 * version and type are mandatory: a JSON null for either fails at that key, and a missing one
 * fails after the object is closed.
 */
package com.bratelio.sticker.moudle.update

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class AppUpdateConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppUpdateConfig>() {
  /**
   * These positions are the branch numbers in fromJson's when, so reordering the names means
   * renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("version", "type", "url",
      "dayCount", "duration", "limit")

  private val versionAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "version")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

  private val urlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url")

  /**
   * Shared by dayCount and limit, and both of them accept JSON null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "dayCount")

  private val durationAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "duration")

  override fun fromJson(reader: JsonReader): AppUpdateConfig {
    var version: String? = null
    var type: Int? = null
    var url: String? = null
    var dayCount: Int? = null
    var duration: Long? = null
    var limit: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        0 -> version = versionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
            "version", reader)
        1 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        2 -> url = urlAdapter.fromJson(reader)
        3 -> dayCount = nullableIntAdapter.fromJson(reader)
        4 -> duration = durationAdapter.fromJson(reader)
        5 -> limit = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key can only be detected here, after the whole object is consumed. For example,
    // {"type":1} reaches this point with version still null and throws missingProperty.
    return AppUpdateConfig(
        version = version ?: throw Util.missingProperty("version", "version", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        url = url,
        dayCount = dayCount,
        duration = duration,
        limit = limit
    )
  }

  override fun toJson(writer: JsonWriter, value_: AppUpdateConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("version")
    versionAdapter.toJson(writer, value_.version)
    writer.name("type")
    intAdapter.toJson(writer, value_.type)
    writer.name("url")
    urlAdapter.toJson(writer, value_.url)
    writer.name("dayCount")
    nullableIntAdapter.toJson(writer, value_.dayCount)
    writer.name("duration")
    durationAdapter.toJson(writer, value_.duration)
    writer.name("limit")
    nullableIntAdapter.toJson(writer, value_.limit)
    writer.endObject()
  }

  /**
   * Capacity 37 is the exact length: 21 characters of prefix, 15 for the name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("AppUpdateConfig").append(')') }
}
