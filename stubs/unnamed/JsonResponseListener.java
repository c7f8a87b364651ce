package unnamed;

import org.json.JSONObject;

/**
 * Stand-in for the HTTP request library's listener: called on the main thread.
 */
public interface JsonResponseListener {
    void onResponse(JSONObject response);

    void onError(RequestError anError);
}
