/*
 * Reads and writes Item as a JSON object through Moshi. fromJson matches names by their index in
 * options. It records in one bitmask which properties with declared defaults were seen. Four
 * string properties without defaults are checked for presence only when the object is built. If
 * every defaulted property appeared, the primary constructor is called; otherwise the Kotlin
 * default-argument constructor is looked up once by reflection, cached and given the mask. toJson
 * always writes all thirteen properties.
 */
package com.bratelio.serverAnalysis

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class ItemJsonAdapter(moshi: Moshi) : JsonAdapter<Item>() {
    /**
     * The index of each name here is the value selectName returns. It fixes both the when branch
     * and the mask bit each property uses, so the order must not change independently of fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uuid", "timestamp", "app", "userId",
        "userPseudoId", "sessionId", "type", "portal", "itemPosition", "itemId", "strategy",
        "openDetail", "time")

    /**
     * Used for every string property that must not be null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uuid")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
        "timestamp")

    /**
     * Used only for openDetail and time, the two properties that may hold null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "openDetail")

    @Volatile
    private var constructorCache: Constructor<Item>? = null


    /**
     * Unknown names are skipped, and a repeated name keeps its last value. An absent defaulted
     * property receives Item's declared default. An absent required string makes the call throw.
     */
    override fun fromJson(reader: JsonReader): Item {
        // Starts with all bits set. Reading the property at options index i clears bit i, but only
        // for indices 0 to 6, 11 and 12.
        var mask0 = -1
        // The required strings start as null so that absence can be detected later. timestamp
        // starts at 0L, which is replaced by the declared default while bit 1 stays set.
        var uuid: String? = null
        var timestamp: Long? = 0L
        var app: String? = null
        var userId: String? = null
        var userPseudoId: String? = null
        var sessionId: String? = null
        var type: String? = null
        var portal: String? = null
        var itemPosition: String? = null
        var itemId: String? = null
        var strategy: String? = null
        var openDetail: String? = null
        var time: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The name and its full value are both consumed, so the next loop pass starts
                    // at a name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a non-null property stops parsing with the exception from
                    // Util.unexpectedNull.
                    uuid = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("uuid", "uuid", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    timestamp = longAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("timestamp", "timestamp", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    app = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("app", "app", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    userId = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("userId", "userId", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    userPseudoId = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("userPseudoId", "userPseudoId", reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    sessionId = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("sessionId", "sessionId", reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    type = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("type", "type", reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                // portal, itemPosition, itemId and strategy clear no bit. Their presence is tested
                // later by a null check, and bits 7 to 10 stay set on every path.
                7 -> portal = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("portal", "portal", reader)
                8 -> itemPosition = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("itemPosition", "itemPosition", reader)
                9 -> itemId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("itemId", "itemId", reader)
                10 -> strategy = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("strategy", "strategy", reader)
                11 -> {
                    // A JSON null is accepted here and still clears bit 11, so the object gets
                    // null rather than openDetail's declared default.
                    openDetail = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000800.inv()
                }
                12 -> {
                    time = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00001000.inv()
                }
            }

        }
        reader.endObject()
        // Every property that has a default value was present
        if (mask0 == 0xffffe780.toInt()) {
            // the value is not used, only the access is kept
            Item.firebaseUserPseudoId
            // Reached when bits 0 to 6, 11 and 12 are clear. Bits 7 to 10 are never cleared, which
            // is why the expected value is 0xffffe780 rather than 0xffffe000. The four required
            // strings may still be missing, and then missingProperty is thrown.
            return Item(
                uuid = uuid as String,
                timestamp = timestamp as Long,
                app = app as String,
                userId = userId as String,
                userPseudoId = userPseudoId as String,
                sessionId = sessionId as String,
                type = type as String,
                portal = portal ?: throw Util.missingProperty("portal", "portal", reader),
                itemPosition = itemPosition ?: throw Util.missingProperty("itemPosition", "itemPosition", reader),
                itemId = itemId ?: throw Util.missingProperty("itemId", "itemId", reader),
                strategy = strategy ?: throw Util.missingProperty("strategy", "strategy", reader),
                openDetail = openDetail,
                time = time
            )
        }

        // The signature lists the thirteen property types in primary-constructor order, then one
        // Int mask and the marker type. Changing Item's constructor needs a matching change here,
        // or the lookup throws NoSuchMethodException.
        val localConstructor: Constructor<Item> =
            this.constructorCache ?: Item::class.java.getDeclaredConstructor(
                java.lang.String::class.java, java.lang.Long.TYPE, java.lang.String::class.java,
                java.lang.String::class.java, java.lang.String::class.java,
                java.lang.String::class.java, java.lang.String::class.java,
                java.lang.String::class.java, java.lang.String::class.java,
                java.lang.String::class.java, java.lang.String::class.java,
                java.lang.String::class.java, java.lang.String::class.java,
                java.lang.Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorCache = it
                }
        // Example: an object with every name except time leaves the mask at 0xfffff780. Bit 12 set
        // makes the constructor use time's default. Missing required strings throw while the
        // arguments are evaluated, before the constructor runs.
        return localConstructor.newInstance(
            uuid,
            timestamp,
            app,
            userId,
            userPseudoId,
            sessionId,
            type,
            portal ?: throw Util.missingProperty("portal", "portal", reader),
            itemPosition ?: throw Util.missingProperty("itemPosition", "itemPosition", reader),
            itemId ?: throw Util.missingProperty("itemId", "itemId", reader),
            strategy ?: throw Util.missingProperty("strategy", "strategy", reader),
            openDetail,
            time,
            mask0,
            null
        )
    }

    /**
     * Writes all thirteen names in options order, including defaults and nulls. A null Item is
     * refused unless this adapter is wrapped with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: Item?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uuid")
        stringAdapter.toJson(writer, value_.uuid)
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.name("app")
        stringAdapter.toJson(writer, value_.app)
        writer.name("userId")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("userPseudoId")
        stringAdapter.toJson(writer, value_.userPseudoId)
        writer.name("sessionId")
        stringAdapter.toJson(writer, value_.sessionId)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("portal")
        stringAdapter.toJson(writer, value_.portal)
        writer.name("itemPosition")
        stringAdapter.toJson(writer, value_.itemPosition)
        writer.name("itemId")
        stringAdapter.toJson(writer, value_.itemId)
        writer.name("strategy")
        stringAdapter.toJson(writer, value_.strategy)
        writer.name("openDetail")
        // A null openDetail or time is written as an explicit JSON null rather than being left
        // out.
        nullableStringAdapter.toJson(writer, value_.openDetail)
        writer.name("time")
        nullableStringAdapter.toJson(writer, value_.time)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 26 is the exact result length: 21 characters for the prefix, 4 for Item and
        // 1 for the closing parenthesis.
        return buildString(26) {
            append("GeneratedJsonAdapter(").append("Item").append(')')
        }
    }
}
