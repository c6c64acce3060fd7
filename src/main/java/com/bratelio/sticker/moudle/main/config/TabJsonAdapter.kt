/*
 * Converts a Tab to and from a JSON object, using separate adapters for strings, ints, booleans,
 * nullable strings and child tab lists. While reading, each defaultable property that appears is
 * recorded in a bitmask. Title and key must be present and non-null, and a JSON null for a
 * primitive or for hotSaveKey throws. hotSaveKey is not a constructor parameter, so it is set on
 * the built Tab afterwards. Writing always emits all eight names.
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
class TabJsonAdapter (
  moshi: Moshi
) : JsonAdapter<Tab>() {
  /**
   * selectName returns indices in this order, so the when branches below depend on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "key", "uiStyle",
      "hotStyle", "isAnim", "url", "children", "hotSaveKey")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "uiStyle")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isAnim")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "url")

  private val tabListAdapter: JsonAdapter<List<Tab>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tab::class.java), emptySet(), "children")

  @Volatile
  private var constructorRef: Constructor<Tab>? = null

  override fun fromJson(reader: JsonReader): Tab {
    var title: String? = null
    var key: String? = null
    // These non-null starting values keep the !! below valid. On the reflective path they are
    // passed in but ignored wherever the mask bit is still set.
    var uiStyle: Int? = 0
    var hotStyle: Int? = 0
    var isAnim: Boolean? = false
    var url: String? = null
    var children: List<Tab>? = null
    // Bits 2 to 6 are cleared as uiStyle, hotStyle, isAnim, url and children appear. The bits for
    // title and key are never touched, because those parameters have no default.
    var mask0 = -1
    var hotSaveKey: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
        2 -> {
          uiStyle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uiStyle", "uiStyle",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          hotStyle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hotStyle",
              "hotStyle", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          isAnim = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAnim", "isAnim",
              reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        // The bit is cleared even when the value is JSON null, so "url": null yields a null url,
        // while an absent url gets the default empty string.
        5 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          children = tabListAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> hotSaveKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hotSaveKey",
            "hotSaveKey", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff83 leaves only bits 0, 1 and 7 upward set, meaning all five defaultable properties
    // were read and the plain constructor can be used. For example, with only title, key and
    // uiStyle the mask is 0xfffffffb, and the reflective path defaults hotStyle, isAnim, url and
    // children.
    if (mask0 == 0xffffff83.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return Tab(
          title = title ?: throw Util.missingProperty("title", "title", reader),
          key = key ?: throw Util.missingProperty("key", "key", reader),
          uiStyle = uiStyle!!,
          hotStyle = hotStyle!!,
          isAnim = isAnim!!,
          url = url,
          children = children
      ).apply {
        // Keeps the initializer value of hotSaveKey when the JSON did not supply one.
        this.hotSaveKey = hotSaveKey ?: this.hotSaveKey
      }
    } else {
      // The parameter list is the seven properties, the Int mask and the marker; the constructor
      // is found once and cached in the volatile field.
      val localConstructor = this.constructorRef ?:
          Tab::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          title ?: throw Util.missingProperty("title", "title", reader),
          key ?: throw Util.missingProperty("key", "key", reader),
          uiStyle,
          hotStyle,
          isAnim,
          url,
          children,
          mask0,
          null
      ).apply {
        this.hotSaveKey = hotSaveKey ?: this.hotSaveKey
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: Tab?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("key")
    stringAdapter.toJson(writer, value_.key)
    writer.name("uiStyle")
    intAdapter.toJson(writer, value_.uiStyle)
    writer.name("hotStyle")
    intAdapter.toJson(writer, value_.hotStyle)
    writer.name("isAnim")
    booleanAdapter.toJson(writer, value_.isAnim)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("children")
    tabListAdapter.toJson(writer, value_.children)
    writer.name("hotSaveKey")
    stringAdapter.toJson(writer, value_.hotSaveKey)
    writer.endObject()
  }

  override fun toString(): String = buildString(25) {
      append("GeneratedJsonAdapter(").append("Tab").append(')')
  }
}
