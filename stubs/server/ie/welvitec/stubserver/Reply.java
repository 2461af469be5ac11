// Part of the stand-in for the app's REST server, which can't be had; see StubServer.
package ie.welvitec.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * One answer: the app's envelope (IsSuccess, Data, UserMessage, Code, ReloadRestaurant) or plain
 * JSON or HTML.
 */
final class Reply {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final int status;
    final String contentType;
    final String body;
    String setCookie;

    private Reply(int status, String contentType, String body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply data(JsonElement data) {
        return envelope(200, true, data, null, 0, false);
    }

    static Reply ok() {
        return data(null);
    }

    static Reply error(int code, String message) {
        return envelope(200, false, null, message, code, false);
    }

    // The app loads the restaurant list again on such an answer
    static Reply reload(int code, String message) {
        return envelope(200, false, null, message, code, true);
    }

    static Reply unauthorized() {
        return envelope(401, false, null, "Please sign in again.", 401, false);
    }

    static Reply httpError(int status) {
        return envelope(status, false, null, "Something went wrong on the server.", status, false);
    }

    static Reply json(JsonElement json) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(json));
    }

    static Reply html(int status, String html) {
        return new Reply(status, "text/html; charset=utf-8", html);
    }

    private static Reply envelope(int status, boolean success, JsonElement data, String message, int code, boolean reload) {
        JsonObject o = new JsonObject();
        o.addProperty("IsSuccess", success);
        if (data != null) {
            o.add("Data", data);
        }
        if (message != null) {
            o.addProperty("UserMessage", message);
        }
        o.addProperty("Code", code);
        o.addProperty("ReloadRestaurant", reload);
        return json(o).withStatus(status);
    }

    private Reply withStatus(int status) {
        return new Reply(status, contentType, body);
    }
}
