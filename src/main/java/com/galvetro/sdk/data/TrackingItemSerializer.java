/*
 * Gson serializer that turns a stored TrackingItem into a flat JSON object with snake_case keys.
 * The output holds event identity and timing, an optional content object built from key/value
 * pairs, and device and app fields copied from the item.
 */
package com.galvetro.sdk.data;

import com.galvetro.sdk.data.db.realm.TrackingContentKeyValue;
import com.galvetro.sdk.data.db.realm.TrackingItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class TrackingItemSerializer implements JsonSerializer<TrackingItem>
{
    @Override
    public JsonElement serialize(TrackingItem src, Type typeOfSrc, JsonSerializationContext context)
    {
        JsonObject item = new JsonObject();
        item.addProperty("event_id", src.realmGet$id());
        // The same creation time is written twice: tracked_time in milliseconds and tracked_at in
        // seconds as a double. For example, 1500 ms gives tracked_time 1500 and tracked_at 1.5.
        item.addProperty("tracked_time", src.realmGet$createdAtEpochMs());
        item.addProperty("tracked_at", src.realmGet$createdAtEpochMs() / 1000.0);
        item.addProperty("event_type", src.realmGet$eventName());

        // When the content list is null or empty, the "content" key is left out entirely instead
        // of being written as an empty object.
        if (src.realmGet$content() != null && src.realmGet$content().size() > 0)
        {
            JsonObject content = new JsonObject();
            for (TrackingContentKeyValue cont : src.realmGet$content())
            {
                // JsonObject.addProperty replaces an existing key, so if two pairs share a key,
                // the later one wins.
                content.addProperty(cont.realmGet$key(), cont.realmGet$value());
            }
            item.add("content", content);
        }
        item.addProperty("tracked_elapsed_time", src.realmGet$createdAtElapsedMs());
        // The platform is a fixed literal; the version fields below come from the item itself.
        item.addProperty("os", "android");
        item.addProperty("os_version", src.realmGet$osVersion());
        item.addProperty("os_sdk_version", src.realmGet$sdkVersion());
        item.addProperty("device_manufacturer", src.realmGet$deviceManufacturer());
        item.addProperty("device_model", src.realmGet$deviceModel());
        item.addProperty("app_package_id", src.realmGet$packageName());
        item.addProperty("app_package_version", src.realmGet$packageVersion());
        item.addProperty("app_id", src.realmGet$appId());
        item.addProperty("sign_id", src.realmGet$signageId());
        item.addProperty("ref_user_id", src.realmGet$refUserId());
        return item;
    }
}
