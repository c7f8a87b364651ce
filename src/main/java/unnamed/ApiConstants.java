/*
 * Static settings for the live-URL request; the private constructor keeps the class from being
 * instantiated.
 */
package unnamed;

/**
 * Names and settings of the live-URL API.
 */
public final class ApiConstants {
    /**
     * The API's base URL: the system property api.base.url, this machine by default.
     */
    public static String baseUrl = System.getProperty("api.base.url", "http://127.0.0.1:8080");
    /**
     * HomeActivity sends this name and value as a request header, and sends the device token under
     * the request parameter tokenParam.
     */
    public static final String headerName = "X-Api-Key";
    public static final String headerValue = "cricket-live-line";
    public static final String tokenParam = "token";
    /**
     * Key of the device token in the "GCM" preferences.
     */
    public static final String tokenPrefKey = "regId";

    private ApiConstants() {
    }
}
