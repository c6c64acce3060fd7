package com.calrolin.common.data;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

/**
 * Turns JSON into models and back, with Gson. A model class that extends ModelParser gets its
 * fields filled by Gson and then supplyModel with the same JSON object, to read what Gson cannot.
 * Text that does not parse gives null.
 */
public abstract class ModelParser {
    private static final String TAG = "ModelParser";
    private static final Gson GSON = new Gson();

    /** Called after Gson filled the fields, with the model's JSON object. */
    protected void supplyModel(JSONObject json) throws Exception {
    }

    public static <T> T createModel(String json, Class<T> type) {
        return createModel(json, type, GSON);
    }

    public static <T> T createModel(String json, Class<T> type, Gson gson) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return fromElement(JsonParser.parseString(json), type, gson);
        } catch (Exception e) {
            Logger2.w(TAG, "createModel " + type.getSimpleName() + " failed: ", e);
            return null;
        }
    }

    /** The models of a JSON array; null when the text is not a JSON array. */
    public static <T> List<T> createModels(String json, Class<T> type) {
        return createModels(json, type, GSON);
    }

    public static <T> List<T> createModels(String json, Class<T> type, Gson gson) {
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            List<T> list = new ArrayList<>(array.size());
            for (JsonElement element : array) {
                list.add(fromElement(element, type, gson));
            }
            return list;
        } catch (Exception e) {
            Logger2.w(TAG, "createModels " + type.getSimpleName() + " failed: ", e);
            return null;
        }
    }

    private static <T> T fromElement(JsonElement element, Class<T> type, Gson gson) throws Exception {
        T model = gson.fromJson(element, type);
        if (model instanceof ModelParser && element.isJsonObject()) {
            ((ModelParser) model).supplyModel(new JSONObject(element.toString()));
        }
        return model;
    }

    public static String model2Json(Object model) {
        return GSON.toJson(model);
    }

    public static String models2Json(List<?> models) {
        return GSON.toJson(models);
    }
}
