/*
 * JSONArray subclass that can pass through Java serialization and be stored as text in a private
 * SharedPreferences file. Entries are saved under a prefix plus key. remove reads one back and
 * deletes it at the same time, which makes each saved array consumable once; PackageAddedReceiver
 * uses this with a package name as the key.
 */
package cn.m4399.support.serialize;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONArray that survives serialization and can be saved to the shared preferences.
 */
public class SerializableJSONArray extends JSONArray implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The name of the SharedPreferences file that holds every saved array.
     */
    private static final String PREFS = "m4399ad_trackers";

    /**
     * @return a copy of obj's array under key, null when there is none.
     */
    public static SerializableJSONArray fromJSONObject(JSONObject obj, String key) {
        // Returns null when obj is null or the key does not hold an array.
        JSONArray array = obj == null ? null : obj.optJSONArray(key);
        return array == null ? null : copy(array);
    }

    private static SerializableJSONArray copy(JSONArray array) {
        SerializableJSONArray result = new SerializableJSONArray();
        // Copies element by element, so nested objects and arrays are shared with the source
        // rather than cloned.
        for (int i = 0; i < array.length(); i++) {
            result.put(array.opt(i));
        }
        return result;
    }

    public void save(Context context, String prefix, String key) {
        // apply writes to disk asynchronously; the saved text is the array's JSON form under
        // prefix + key.
        prefs(context).edit().putString(prefix + key, toString()).apply();
    }

    /**
     * Reads back what save() kept under prefix + key and forgets it; null when nothing was kept.
     */
    public static SerializableJSONArray remove(Context context, String prefix, String key) {
        SharedPreferences prefs = prefs(context);
        String saved = prefs.getString(prefix + key, null);
        if (saved == null) return null;
        // The entry is deleted before parsing, so unparsable text is also gone after the call,
        // which then returns null.
        prefs.edit().remove(prefix + key).apply();
        try {
            return copy(new JSONArray(saved));
        } catch (JSONException e) {
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // writeUTF throws when the encoded text exceeds 65535 bytes, so very large arrays cannot
        // be serialized.
        out.writeUTF(toString());
    }

    /**
     * JSONArray is not Serializable, so deserialization runs its no-argument constructor, and this
     * method fills the empty array from the saved text.
     */
    private void readObject(ObjectInputStream in) throws IOException {
        try {
            JSONArray array = new JSONArray(in.readUTF());
            for (int i = 0; i < array.length(); i++) {
                put(array.opt(i));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
