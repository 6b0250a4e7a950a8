/*
 * Fetches JSON with org.json and copies its values into plain objects by reflection, matching keys
 * to field names.
 */
package br.com.lannevio.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * org.json helpers of the older screens.
 */
public class JSONUtils {

    public static JSONObject getJSONfromURL(String url) throws IOException, JSONException {
        return new JSONObject(new RequestHelper().get("JSONUtils", url, null));
    }

    /**
     * Copies each key of json into the field of the same name (text, numbers and booleans);
     * keys without such a field, and null values, are left out.
     */
    public static void parseJsonObjectToObject(JSONObject json, Object object) throws JSONException, IllegalAccessException {
        // Walks from the object's class up to, but not including, Object, so inherited fields are
        // filled too; if a subclass field hides a parent field of the same name, both get the
        // value.
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String nome = field.getName();
                if (Modifier.isStatic(field.getModifiers()) || !json.has(nome) || json.isNull(nome)) {
                    continue;
                }
                // Lets private fields be written.
                field.setAccessible(true);
                Class<?> tipo = field.getType();
                // Fields of other types are skipped; a value org.json cannot convert, such as
                // "abc" into an int field, throws JSONException and leaves the fields already
                // copied set.
                if (tipo == String.class) {
                    field.set(object, json.getString(nome));
                } else if (tipo == int.class || tipo == Integer.class) {
                    field.set(object, json.getInt(nome));
                } else if (tipo == long.class || tipo == Long.class) {
                    field.set(object, json.getLong(nome));
                } else if (tipo == double.class || tipo == Double.class) {
                    field.set(object, json.getDouble(nome));
                } else if (tipo == boolean.class || tipo == Boolean.class) {
                    field.set(object, json.getBoolean(nome));
                }
            }
        }
    }
}
