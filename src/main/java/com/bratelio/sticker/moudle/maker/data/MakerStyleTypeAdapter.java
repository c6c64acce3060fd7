/*
 * Converts MakerStyleEntity to and from JSON for Gson. Reading copies id and thumb when they are
 * present. It accepts content either as a nested object, which is handed back to the context, or
 * as a string holding JSON, which is parsed separately into a Material. Writing always emits
 * content as a nested object, so a round trip turns string content into object form.
 */
package com.bratelio.sticker.moudle.maker.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.bratelio.sticker.moudle.maker.Material;

import remote.RemoteConfig;

import java.lang.reflect.Type;

public class MakerStyleTypeAdapter implements JsonDeserializer<MakerStyleEntity>, JsonSerializer<MakerStyleEntity> {
    @Override
    public MakerStyleEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        MakerStyleEntity item = new MakerStyleEntity();
        JsonPrimitive jsonPrimitive;
        jsonPrimitive = jsonObject.getAsJsonPrimitive("id");
        // A missing "id" key leaves the field unset instead of failing; the same holds for "thumb"
        // below.
        if (jsonPrimitive != null) {
            item.setId(jsonPrimitive.getAsString());
        }
        jsonPrimitive = jsonObject.getAsJsonPrimitive("thumb");
        if (jsonPrimitive != null) {
            item.setThumb(jsonPrimitive.getAsString());
        }
        JsonElement contentElement = jsonObject.p("content");
        if (contentElement != null && contentElement.k()) {
            // Going through the context means any adapters registered on the calling Gson also
            // apply to Material.
            Material material = context.deserialize(contentElement, Material.class);
            item.setContent(material);
        } else if (contentElement != null && contentElement.l()) {
            String contentStr = contentElement.getAsString();
            // In this form the content is itself a JSON text, so it is parsed a second time in
            // parseMaterial.
            Material material = parseMaterial(contentStr);
            item.setContent(material);
        }
        // When content matches neither branch, the entity is returned with only id and thumb set.
        return item;
    }

    private Material parseMaterial(String contentStr) {
        // in debug mode a configured "debug_json" replaces the content
        if (RemoteConfig.Env.isDebug() && !TextUtils.isEmpty(RemoteConfig.getString("debug_json"))) {
            contentStr = RemoteConfig.getString("debug_json");
        }
        // A new plain Gson is used here, so adapters registered on the Gson running this adapter
        // do not apply to string content, unlike the object branch above.
        Gson gson = new Gson();
        return gson.fromJson(contentStr, Material.class);
    }

    @Override
    public JsonElement serialize(MakerStyleEntity src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", src.getId());
        jsonObject.addProperty("thumb", src.getThumb());
        jsonObject.add("content", context.serialize(src.getContent()));
        return jsonObject;
    }
}
