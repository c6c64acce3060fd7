/*
 * Reads and writes MakePackTools as a JSON object with keys "name" and "imageUrl". name is
 * required and non-null, while imageUrl is optional and nullable, so only imageUrl's key is
 * tracked in the bit mask. When imageUrl was seen, the constructor is called directly. Otherwise
 * the cached synthetic defaults constructor supplies its null default. In both paths a missing
 * name throws.
 */
package com.bratelio.sticker.lib_makepack.childs.makev1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class MakePackToolsJsonAdapter(moshi: Moshi) : JsonAdapter<MakePackTools>() {

    private val options: JsonReader.Options = JsonReader.Options.of("name", "imageUrl")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
		"name")

    /**
     * Both adapters are built for String; they differ only in the nullability of the Kotlin field
     * each one serves.
     */
    private val imageUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
		emptySet(), "imageUrl")

    override fun toString(): String = "GeneratedJsonAdapter(${"MakePackTools"})"

    override fun fromJson(reader: JsonReader): MakePackTools {
		var name: String? = null
		var imageUrl: String? = null
		// Bit 1 is for imageUrl; bit 0 for name is never cleared, because name has no default for
		// the synthetic constructor to apply.
		var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for name throws at once, whereas a missing name is reported only
                    // after the object ends.
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
						"name", reader)
						// Non-null value.
				}
                1 -> {
                    // imageUrl accepts JSON null and still clears bit 1.
                    imageUrl = imageUrlAdapter.fromJson(reader)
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
        // 0xfffffffd means only bit 1 was cleared, so imageUrl was present; for example,
        // {"name":"Text"} keeps mask0 at -1 and takes the else branch, giving imageUrl null.
        return if (mask0 == 0xfffffffd.toInt()) {
            // All parameters present, invoke the constructor.
			MakePackTools(
				name = name ?: throw Util.missingProperty("name", "name", reader),
				imageUrl = imageUrl
			)
		} else {
            // Reflectively invoke the synthetic defaults constructor.
			@Suppress("UNCHECKED_CAST")
			val localConstructor: Constructor<MakePackTools> = this.constructorRef ?:
					MakePackTools::class.java.getDeclaredConstructor(String::class.java,
					String::class.java, Int::class.javaPrimitiveType,
						Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
			// The name check runs before the reflective call, so a missing name raises
			// missingProperty rather than reaching the constructor as null.
			localConstructor.newInstance(name ?: throw Util.missingProperty("name", "name", reader),
				imageUrl, mask0, null)
		}
    }

    override fun toJson(writer: JsonWriter, value: MakePackTools?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("imageUrl")
        // With serializeNulls off, a null imageUrl makes Moshi's writer omit the imageUrl name as
        // well.
        imageUrlAdapter.toJson(writer, value.imageUrl)
        writer.endObject()
    }

    /**
     * Cached after the first lookup; volatile so other threads see the stored constructor.
     */
    @Volatile
    private var constructorRef: Constructor<MakePackTools>? = null

}
