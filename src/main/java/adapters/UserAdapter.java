/*
 * Deserializes a User. A bare primitive id is first wrapped as {"_id": id}, so both forms go
 * through the same reflective mapping onto User's fields.
 */
package adapters;

import com.galvetro.sdk.data.db.realm.User;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Reads a User from its object or from its id string alone.
 */
public class UserAdapter implements JsonDeserializer<User> {

    @Override
    public User deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json.isJsonPrimitive()) {
            JsonObject object = new JsonObject();
            object.add("_id", json);
            json = object;
        }
        // This is a fresh Gson with no registered adapters, so User's nested fields use default
        // reflection.
        return new Gson().fromJson(json, User.class);
    }
}
