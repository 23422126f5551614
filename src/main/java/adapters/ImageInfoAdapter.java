/*
 * Deserializes an image value into an ImageInfo. A primitive of any kind becomes the URL through
 * getAsString, an object gives its "url" field (null when absent), and any other JSON yields null.
 */
package adapters;

import com.galvetro.sdk.data.db.realm.ImageInfo;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Reads an ImageInfo from {"url": ..} or from the URL string alone.
 */
public class ImageInfoAdapter implements JsonDeserializer<ImageInfo> {

    @Override
    public ImageInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json.isJsonPrimitive()) {
            return new ImageInfo(json.getAsString());
        }
        if (json.isJsonObject()) {
            return new ImageInfo(TranslatableAdapter.getString(json.getAsJsonObject(), "url"));
        }
        return null;
    }
}
