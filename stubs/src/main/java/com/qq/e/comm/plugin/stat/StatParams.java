package com.qq.e.comm.plugin.stat;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the outside ad SDK's stat parameters: a JSON object of key and value. */
public class StatParams {
    private final JSONObject values;

    public StatParams() {
        this(new JSONObject());
    }

    public StatParams(JSONObject values) {
        this.values = values;
    }

    public StatParams put(String key, Object value) {
        try {
            values.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public JSONObject toJson() {
        return values;
    }
}
