/*
 * Reads and writes MakePackToolsConfig as a JSON object with keys "headers" and "headersV2",
 * delegating each list to a Moshi list adapter for its element type. Reading marks seen keys in a
 * bit mask. With both keys present it calls the constructor directly; otherwise it reflectively
 * calls the synthetic defaults constructor, so a missing "headers" falls back to the built-in
 * default list. The looked-up constructor is cached in a volatile field.
 */
package com.bratelio.sticker.lib_makepack.childs.makev1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class MakePackToolsConfigJsonAdapter(moshi: Moshi) : JsonAdapter<MakePackToolsConfig>() {

    /**
     * Positions here match the when branches: 0 is headers and 1 is headersV2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("headers", "headersV2")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
		emptySet(), "headers")

    private val listOfToolsAdapter: JsonAdapter<List<MakePackTools>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MakePackTools::class.java),
		emptySet(), "headersV2")

    override fun toString(): String = "GeneratedJsonAdapter(${"MakePackToolsConfig"})"

    override fun fromJson(reader: JsonReader): MakePackToolsConfig {
		var headers: List<String>? = null
		var rawHeadersV2: List<MakePackTools>? = null
		// Bit 0 marks headers and bit 1 marks headersV2; a bit left set tells the defaults
		// constructor to use that parameter's declared default.
		var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // headers may not be JSON null, but an empty array is accepted; with headersV2
                    // also unset, headerTools then produces an empty list.
                    headers = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headers",
						"headers", reader)
						mask0 = mask0 and 0xfffffffe.toInt()
				}
                1 -> {
                    // A JSON null for headersV2 is kept as null instead of failing, and the bit is
                    // still cleared, which matches its null default.
                    rawHeadersV2 = listOfToolsAdapter.fromJson(reader)
					mask0 = mask0 and 0xfffffffd.toInt()
					
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"headersV2":[...]} leaves mask0 at 0xfffffffd, so the else branch runs and
        // headers takes the five default names.
        return if (mask0 == 0xfffffffc.toInt()) {
            // All parameters present, invoke the constructor.
			MakePackToolsConfig.Companion
			MakePackToolsConfig(
				headers = headers as List<String>,
				headersV2 = rawHeadersV2
			)
		} else {
            // Reflectively invoke the synthetic defaults constructor.
			@Suppress("UNCHECKED_CAST")
			val localConstructor: Constructor<MakePackToolsConfig> = this.constructorRef ?:
					MakePackToolsConfig::class.java.getDeclaredConstructor(List::class.java,
					List::class.java, Int::class.javaPrimitiveType,
						Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
			// headers may be null here; the synthetic constructor ignores it because bit 0 tells
			// it to use the default.
			localConstructor.newInstance(headers, rawHeadersV2, mask0, null)
		}
    }

    override fun toJson(writer: JsonWriter, value: MakePackToolsConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("headers")
        listOfStringAdapter.toJson(writer, value.headers)
        writer.name("headersV2")
        // A null headersV2 still goes through the adapter; with serializeNulls off, Moshi's writer
        // drops the name along with the null value.
        listOfToolsAdapter.toJson(writer, value.headersV2)
        writer.endObject()
    }

    /**
     * Cached after the first partial object; volatile so other threads see it, and a racing first
     * lookup only repeats the reflection.
     */
    @Volatile
    private var constructorRef: Constructor<MakePackToolsConfig>? = null

}
