package com.zendavel.mallsapp.android.api.models;

import java.io.Serializable;

/**
 * Supertype of the JSON request bodies; each body declares its own fields.
 */
public class BaseRequest implements Serializable {
}
