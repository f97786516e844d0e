package com.evmetec.vtools.utils.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Reads fields of a JSON object text. */
public class ValueUtils {
    public static String i2s(int value) {
        return String.valueOf(value);
    }

    /** The field as a number; 0 when missing or not a number. */
    public static int getval_i(String json, String key) {
        try {
            return field(json, key).getAsInt();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The field as text; "" when missing. */
    public static String getval_s(String json, String key) {
        try {
            return field(json, key).getAsString();
        } catch (Exception e) {
            return "";
        }
    }

    public static JsonElement field(String json, String key) {
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        return object.get(key);
    }
}
