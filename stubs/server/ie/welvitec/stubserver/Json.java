// Part of the stand-in for the app's REST server, which can't be had; see StubServer.
package ie.welvitec.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Small readers for the seed and request JSON, money rounding and distances.
 */
final class Json {

    private Json() {
    }

    static boolean has(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull();
    }

    static String str(JsonObject o, String key) {
        return has(o, key) ? o.get(key).getAsString() : null;
    }

    static double num(JsonObject o, String key, double def) {
        return has(o, key) ? o.get(key).getAsDouble() : def;
    }

    static long lng(JsonObject o, String key, long def) {
        return has(o, key) ? o.get(key).getAsLong() : def;
    }

    static int integer(JsonObject o, String key, int def) {
        return has(o, key) ? o.get(key).getAsInt() : def;
    }

    static Integer intOrNull(JsonObject o, String key) {
        return has(o, key) ? o.get(key).getAsInt() : null;
    }

    static boolean bool(JsonObject o, String key, boolean def) {
        return has(o, key) ? o.get(key).getAsBoolean() : def;
    }

    static JsonArray arr(JsonObject o, String key) {
        return has(o, key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static JsonObject obj(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonObject coordinates(double latitude, double longitude) {
        JsonObject c = new JsonObject();
        c.addProperty("Latitude", latitude);
        c.addProperty("Longitude", longitude);
        return c;
    }

    // Amounts are kept to the cent
    static double round2(double value) {
        return Math.round(value * 100.0) / 100.0;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double distanceKm(JsonObject coordinates, double latitude, double longitude) {
        return distanceKm(num(coordinates, "Latitude", 0), num(coordinates, "Longitude", 0), latitude, longitude);
    }
}
