package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Stand-in for a realtime database snapshot: one path's JSON value.
 */
public class Snapshot {
    private static final Gson gson = new Gson();
    private final JsonElement value;

    Snapshot(JsonElement value) {
        this.value = value;
    }

    /**
     * Maps the JSON onto type's fields, named as its getters' properties.
     */
    public <T> T getValue(Class<T> type) {
        // Gson maps keys to fields, not to getters as real snapshots do.
        return gson.fromJson(value, type);
    }
}
