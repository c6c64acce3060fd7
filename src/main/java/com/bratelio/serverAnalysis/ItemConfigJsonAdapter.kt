/*
 * Converts ItemConfig to and from JSON with Moshi, sharing one primitive adapter per value type.
 * fromJson walks the object once and matches names against options by index. It clears one bit of
 * a mask for each property it reads. The mask then decides which constructor builds the result:
 * the primary constructor, or the Kotlin default-argument constructor, found by reflection and
 * cached. toJson writes all eleven properties in the same fixed order every time.
 */
package com.bratelio.serverAnalysis

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class ItemConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ItemConfig>() {
    /**
     * The position of a name in this list is the index selectName returns, so the branches in
     * fromJson and their mask bits depend on this order. Inserting a name shifts every later
     * index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enable", "showReportLimitCount", "showCheckIntervalTime",
        "showVisibilityLimitTime", "viewVisibilityLimitTime", "openReportLimitCount",
        "downloadReportLimitCount", "clickReportLimitCount", "closeReportLimitCount",
        "toBackgroundApiSendDelayTime", "onMainCreateApiSendDelayTime")

    /**
     * One adapter per value type serves every property of that type. The trailing name is only the
     * first such property.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
        "enable")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "showReportLimitCount")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
        "toBackgroundApiSendDelayTime")

    @Volatile
    private var constructorCache: Constructor<ItemConfig>? = null


    /**
     * Unknown names are skipped together with their values. A property that appears twice keeps
     * its last value. An absent property keeps its bit set, so ItemConfig's declared default is
     * used for it through the reflective path.
     */
    override fun fromJson(reader: JsonReader): ItemConfig {
        // Starts with every bit set, and bit i is cleared when the property at options index i is
        // read. Example: reading only enable and showReportLimitCount gives -1 and ~1 and ~2,
        // which is 0xfffffffc.
        var mask0 = -1
        // These starting values only fill argument slots. When a property is absent its bit stays
        // set, and the default-argument constructor ignores the slot and uses the declared
        // default.
        var enable: Boolean? = false
        var showReportLimitCount: Int? = 0
        var showCheckIntervalTime: Int? = 0
        var showVisibilityLimitTime: Int? = 0
        var viewVisibilityLimitTime: Int? = 0
        var openReportLimitCount: Int? = 0
        var downloadReportLimitCount: Int? = 0
        var clickReportLimitCount: Int? = 0
        var closeReportLimitCount: Int? = 0
        var toBackgroundApiSendDelayTime: Long? = 0L
        var onMainCreateApiSendDelayTime: Long? = 0L

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its whole value must be consumed so the reader stays
                    // positioned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A null result stops parsing with the exception built by
                    // Util.unexpectedNull instead of keeping the earlier value.
                    enable = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("enable", "enable", reader)
                    // Each branch clears the bit equal to its options index, from 0x1 for index 0
                    // up to 0x400 for index 10.
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    showReportLimitCount = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("showReportLimitCount",
                                    "showReportLimitCount", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    showCheckIntervalTime = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("showCheckIntervalTime",
                                    "showCheckIntervalTime", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    showVisibilityLimitTime = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("showVisibilityLimitTime",
                                    "showVisibilityLimitTime", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    viewVisibilityLimitTime = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("viewVisibilityLimitTime",
                                    "viewVisibilityLimitTime", reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    openReportLimitCount = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("openReportLimitCount",
                                    "openReportLimitCount", reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    downloadReportLimitCount = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("downloadReportLimitCount",
                                    "downloadReportLimitCount", reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    clickReportLimitCount = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("clickReportLimitCount",
                                    "clickReportLimitCount", reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    closeReportLimitCount = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("closeReportLimitCount",
                                    "closeReportLimitCount", reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    toBackgroundApiSendDelayTime = longAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("toBackgroundApiSendDelayTime",
                                    "toBackgroundApiSendDelayTime", reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    onMainCreateApiSendDelayTime = longAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("onMainCreateApiSendDelayTime",
                                    "onMainCreateApiSendDelayTime", reader)
                    mask0 = mask0 and 0x00000400.inv()
                }
            }

        }
        // Consumes the closing brace of this object only. Anything after it is left to the caller.
        reader.endObject()

        // All eleven properties were present
        if (mask0 == 0xfffff800.toInt()) {
            // The casts cannot fail, because each variable started non-null and only ever receives
            // non-null values.
            return ItemConfig(
                enable as Boolean,
                showReportLimitCount as Int,
                showCheckIntervalTime as Int,
                showVisibilityLimitTime as Int,
                viewVisibilityLimitTime as Int,
                openReportLimitCount as Int,
                downloadReportLimitCount as Int,
                clickReportLimitCount as Int,
                closeReportLimitCount as Int,
                toBackgroundApiSendDelayTime as Long,
                onMainCreateApiSendDelayTime as Long
            )
        }

        // The signature is the eleven property types in primary-constructor order, then one Int
        // mask and the marker type. A change to ItemConfig's constructor needs a matching change
        // here, or getDeclaredConstructor throws NoSuchMethodException.
        val localConstructor: Constructor<ItemConfig> =
            this.constructorCache ?: ItemConfig::class.java.getDeclaredConstructor(
                java.lang.Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE,
                Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE,
                java.lang.Long.TYPE, java.lang.Long.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorCache = it }
        // mask0 is passed as the bitmask, and a set bit makes the constructor use the declared
        // default. With the earlier mask 0xfffffffc, only enable and showReportLimitCount keep
        // parsed values. The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            enable,
            showReportLimitCount,
            showCheckIntervalTime,
            showVisibilityLimitTime,
            viewVisibilityLimitTime,
            openReportLimitCount,
            downloadReportLimitCount,
            clickReportLimitCount,
            closeReportLimitCount,
            toBackgroundApiSendDelayTime,
            onMainCreateApiSendDelayTime,
            mask0,
            null
        )
    }

    /**
     * Every property is written even when it equals its default, so the output always has all
     * eleven names in options order.
     */
    override fun toJson(writer: JsonWriter, value_: ItemConfig?) {
        if (value_ == null) {
            // Null is refused here. Callers who must write null need the nullSafe wrapper of this
            // adapter.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value_.enable)
        writer.name("showReportLimitCount")
        intAdapter.toJson(writer, value_.showReportLimitCount)
        writer.name("showCheckIntervalTime")
        intAdapter.toJson(writer, value_.showCheckIntervalTime)
        writer.name("showVisibilityLimitTime")
        intAdapter.toJson(writer, value_.showVisibilityLimitTime)
        writer.name("viewVisibilityLimitTime")
        intAdapter.toJson(writer, value_.viewVisibilityLimitTime)
        writer.name("openReportLimitCount")
        intAdapter.toJson(writer, value_.openReportLimitCount)
        writer.name("downloadReportLimitCount")
        intAdapter.toJson(writer, value_.downloadReportLimitCount)
        writer.name("clickReportLimitCount")
        intAdapter.toJson(writer, value_.clickReportLimitCount)
        writer.name("closeReportLimitCount")
        intAdapter.toJson(writer, value_.closeReportLimitCount)
        writer.name("toBackgroundApiSendDelayTime")
        longAdapter.toJson(writer, value_.toBackgroundApiSendDelayTime)
        writer.name("onMainCreateApiSendDelayTime")
        longAdapter.toJson(writer, value_.onMainCreateApiSendDelayTime)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 32 is the exact result length: 21 characters for the prefix, 10 for
        // ItemConfig and 1 for the closing parenthesis.
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("ItemConfig").append(')')
        }
    }
}
