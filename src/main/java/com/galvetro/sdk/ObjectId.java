package com.galvetro.sdk;

import java.util.UUID;

/**
 * Unique ids for analytics events.
 */
class ObjectId {

    static String getAsString() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
