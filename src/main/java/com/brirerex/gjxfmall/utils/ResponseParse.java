package com.brirerex.gjxfmall.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reads server and page JSON into maps.
 */
public class ResponseParse {

    /**
     * The top-level keys of a JSON object's text; text that is no JSON object gives an empty map.
     */
    public static ExtendMap<String, Object> parseMapData(String json) {
        ExtendMap<String, Object> map = new ExtendMap<String, Object>();
        try {
            // Text that is not a JSON object, such as an array, fails here before any key is put,
            // so the map stays empty.
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Nested objects and arrays stay org.json values; JSON null is stored as
                // JSONObject.NULL, so getString gives "null".
                map.put(key, object.get(key));
            }
        } catch (JSONException e) {
            Log.e("ResponseParse", String.valueOf(e));
        }
        return map;
    }
}
