/*
 * Builds a Translatable from JSON. A primitive fills only the English text, an object fills
 * English and the two Chinese variants from its keys, and any other JSON gives an empty
 * Translatable, never null.
 */
package adapters;

import com.galvetro.sdk.data.db.realm.Translatable;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Reads a Translatable from {"en": .., "zh_cn": .., "zh_tw": ..}; a plain string is English text.
 */
public class TranslatableAdapter implements JsonDeserializer<Translatable> {

    @Override
    public Translatable deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        Translatable translatable = new Translatable();
        if (json.isJsonPrimitive()) {
            translatable.setEn(json.getAsString());
        } else if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            translatable.setEn(getString(object, "en"));
            translatable.setZhCn(getString(object, "zh_cn"));
            translatable.setZhTw(getString(object, "zh_tw"));
        }
        return translatable;
    }

    /**
     * Shared with the other adapters. It returns null for an absent or JSON-null key; a nested
     * object value makes getAsString throw UnsupportedOperationException.
     */
    static String getString(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
