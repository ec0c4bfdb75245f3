/*
 * Holds one shared Gson with a date pattern, lenient int and double adapters and any adapters the
 * caller supplies, and wraps parsing so that failures come back as null. getInstance returns the
 * single instance, and setTypeAdapters stores the extra adapters that buildGson registers. getGson
 * returns the cached default, which both fromJson methods parse with.
 */
package com.prinofen.fyoung.util.json;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Set;

public class GsonUtil {

    private static GsonUtil INSTANCE = new GsonUtil();
    /**
     * The map is stored by reference, so later changes to the caller's map show up in any Gson
     * built afterwards.
     */
    private HashMap<Type, TypeAdapter> typeAdapters;
    private Gson gson;

    public static GsonUtil getInstance() {
        return INSTANCE;
    }

    private GsonUtil() {
    }

    public Gson getGson() {
        return buildGson(null);
    }

    public Gson buildGson(String dateFormatString) {
        // The default Gson is built once and cached. Adapters passed to setTypeAdapters after the first
        // getGson or buildGson call never take effect on it.
        if (gson == null || !TextUtils.isEmpty(dateFormatString)) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Log.e("registerTypeAdapter","GGGGGGGGG");
            // Without a pattern, dates use "yyyy-MM-dd HH:mm:ss".
            gsonBuilder.setDateFormat(TextUtils.isEmpty(dateFormatString) ? "yyyy-MM-dd HH:mm:ss" : dateFormatString);
            gsonBuilder.registerTypeAdapter(int.class, new IntegerAdapter());
            gsonBuilder.registerTypeAdapter(double.class, new DoubleAdapter());
            if (typeAdapters != null && typeAdapters.size() != 0) {
                Set<Type> classes = typeAdapters.keySet();
                for (Type type : classes) {
                    // Null keys and null adapters are skipped rather than registered.
                    if (type == null) {
                        continue;
                    }
                    if (typeAdapters.containsKey(type) && typeAdapters.get(type) != null) {
                        gsonBuilder.registerTypeAdapter(type, typeAdapters.get(type));
                    }
                }
            }
            Gson built = gsonBuilder.create();
            // Only the default build is cached. A custom date pattern builds a fresh Gson on every
            // call and leaves the cached one unchanged.
            if (TextUtils.isEmpty(dateFormatString)) {
                gson = built;
            }
            return built;
        }
        return gson;
    }

    public void setTypeAdapters(HashMap<Type, TypeAdapter> typeAdapters) {
        this.typeAdapters = typeAdapters;
    }

    public <T> T fromJson(String json, TypeToken<T> typeToken) {
        // A null return covers both empty input and a parse failure, so callers cannot tell them
        // apart. Only syntax and state errors are caught, and other exceptions propagate.
        if (TextUtils.isEmpty(json) || typeToken == null) {
            return null;
        }
        try {
            T t = getGson().fromJson(json, typeToken.getType());
            return t;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return null;
    }

    public <T> T fromJson(JsonElement json, TypeToken<T> typeToken) {
        if (json == null || typeToken == null) {
            return null;
        }
        try {
            return getGson().fromJson(json, typeToken.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return null;
    }

}
