/*
 * Turns a JSON "type" string into a NotificationType through keyOf, so a non-empty unknown string
 * becomes DEFAULT instead of failing.
 */
package com.quaritor.core.notification;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class NotificationSerializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return NotificationType.keyOf(json.getAsString());
    }
}
