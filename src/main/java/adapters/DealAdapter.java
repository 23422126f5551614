package adapters;

import com.galvetro.sdk.data.db.realm.Deal;
import com.galvetro.sdk.data.db.realm.Translatable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Reads a Deal, filling imageUrl from "image" ({"url": ..} or a string) and occupandId from
 * "occupant" (an id string or an object with "_id"), which have no serialized name.
 */
public class DealAdapter implements JsonDeserializer<Deal> {

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Translatable.class, new TranslatableAdapter())
            .create();

    @Override
    public Deal deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        Deal deal = gson.fromJson(json, Deal.class);
        JsonObject object = json.getAsJsonObject();
        deal.setImageUrl(readId(object.get("image"), "url"));
        deal.setOccupandId(readId(object.get("occupant"), "_id"));
        return deal;
    }

    private static String readId(JsonElement value, String key) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (value.isJsonObject()) {
            return TranslatableAdapter.getString(value.getAsJsonObject(), key);
        }
        return value.getAsString();
    }
}
