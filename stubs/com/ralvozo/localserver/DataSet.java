// Stand-in for the app's server: the data set the local replacement serves and changes, read from
// data.json, and the JSON views of its records that the app's response classes parse. Keys that
// start with "_" are the server's own and are never sent.
package com.ralvozo.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ralvozo.localserver.LocalServer.Call;
import com.ralvozo.localserver.LocalServer.Fail;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DataSet {

    final JsonObject root;
    final Map<String, byte[]> uploads = new HashMap<>();
    private final String mRootUrl;
    private int mSeq = 1000;

    /** Every "{root}" in the file becomes the server's URL, so image URLs point at this server. */
    DataSet(String file, String rootUrl) throws IOException {
        mRootUrl = rootUrl;
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        root = new JsonParser().parse(text.replace("{root}", rootUrl)).getAsJsonObject();
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static boolean flag(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static JsonArray array(JsonObject o, String k) {
        if (!o.has(k)) {
            o.add(k, new JsonArray());
        }
        return o.getAsJsonArray(k);
    }

    static List<JsonObject> objs(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static JsonArray arrayOf(Iterable<? extends JsonElement> list) {
        JsonArray array = new JsonArray();
        for (JsonElement e : list) {
            array.add(e);
        }
        return array;
    }

    /** Adds a string or JSON value, leaving nulls out (the chat code would read "null"). */
    static void put(JsonObject o, String k, Object v) {
        if (v instanceof String) {
            o.addProperty(k, (String) v);
        } else if (v instanceof JsonElement && !((JsonElement) v).isJsonNull()) {
            o.add(k, (JsonElement) v);
        }
    }

    static boolean has(JsonArray array, String value) {
        return array.contains(new JsonPrimitive(value));
    }

    static void set(JsonArray array, String value, boolean in) {
        array.remove(new JsonPrimitive(value));
        if (in) {
            array.add(new JsonPrimitive(value));
        }
    }

    static boolean matches(String text, String query) {
        return query == null || text != null && text.toLowerCase(Locale.US).contains(query.toLowerCase(Locale.US));
    }

    /** A shallow copy without the server's own keys. */
    static JsonObject pub(JsonObject o) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                copy.add(e.getKey(), e.getValue());
            }
        }
        return copy;
    }

    /** Jackson (the older request code) binds setter names, so those keys go out as well. */
    private static void alias(JsonObject o, String from, String to) {
        if (o.has(from)) {
            o.add(to, o.get(from));
        }
    }

    static double km(JsonElement a, double lat, double lon) {
        if (a == null || !a.isJsonArray()) {
            return Double.MAX_VALUE;
        }
        double lat1 = Math.toRadians(a.getAsJsonArray().get(0).getAsDouble()), lat2 = Math.toRadians(lat);
        double dLon = Math.toRadians(lon - a.getAsJsonArray().get(1).getAsDouble());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    long now() {
        return System.currentTimeMillis() / 1000;
    }

    String newId(String prefix) {
        return prefix + ++mSeq;
    }

    List<JsonObject> list(String name) {
        return objs(array(root, name));
    }

    JsonObject find(String name, String key, String value) {
        for (JsonObject o : list(name)) {
            if (value != null && value.equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    JsonObject get(String name, String id) {
        JsonObject o = find(name, "id", id);
        if (o == null) {
            throw new Fail(404, "No " + name + " " + id);
        }
        return o;
    }

    /** An event or a place. */
    JsonObject spot(String id) {
        JsonObject event = find("events", "id", id);
        return event != null ? event : find("places", "id", id);
    }

    JsonObject userForToken(String token) {
        String id = token == null ? null : str(root.getAsJsonObject("tokens"), token);
        return id == null ? null : find("users", "id", id);
    }

    JsonObject account(JsonObject user, String provider) {
        for (JsonObject account : objs(array(user, "accounts"))) {
            if (provider == null || provider.equals(str(account, "provider_key"))) {
                return account;
            }
        }
        return null;
    }

    String upload(byte[] bytes) {
        String name = newId("upload") + ".jpg";
        uploads.put(name, bytes);
        return mRootUrl + "/images/" + name;
    }

    List<JsonObject> friends(JsonObject me) {
        List<JsonObject> friends = new ArrayList<>();
        for (JsonObject user : list("users")) {
            if (has(array(me, "_friends"), str(user, "id")) && !has(array(me, "_blocked"), str(user, "id")) && !has(array(user, "_blocked"), str(me, "id"))) {
                friends.add(user);
            }
        }
        return friends;
    }

    List<JsonObject> children(String parentId) {
        List<JsonObject> children = new ArrayList<>();
        for (JsonObject category : list("event_categories")) {
            if (parentId == null ? !category.has("_parent_id") : parentId.equals(str(category, "_parent_id"))) {
                children.add(category);
            }
        }
        return children;
    }

    /** The category's events; with flat, those of its subcategories too. */
    List<JsonObject> eventsOf(JsonObject category, boolean flat) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement id : array(category, "_event_ids")) {
            events.add(get("events", id.getAsString()));
        }
        if (flat) {
            for (JsonObject child : children(str(category, "id"))) {
                events.addAll(eventsOf(child, true));
            }
        }
        return events;
    }

    JsonObject account(JsonObject account) {
        JsonObject o = pub(account);
        alias(o, "username", "handle");
        alias(o, "provider_key", "provider");
        alias(o, "provider_id", "accountId");
        alias(o, "valid_token", "validToken");
        return o;
    }

    JsonObject user(JsonObject user, Call c) {
        JsonObject o = pub(user);
        JsonArray accounts = new JsonArray();
        for (JsonObject account : objs(array(user, "accounts"))) {
            accounts.add(account(account));
        }
        o.add("accounts", accounts);
        alias(o, "image_thumb_url", "imageUrl");
        o.addProperty("blocked", c.me != null && has(array(c.me, "_blocked"), str(user, "id")));
        if (c.me != null && c.me != user) {
            JsonArray mutual = new JsonArray();
            for (JsonObject friend : friends(c.me)) {
                if (has(array(user, "_friends"), str(friend, "id"))) {
                    mutual.add(friend.get("name"));
                }
            }
            o.addProperty("mutual_friends_count", mutual.size());
            o.add("mutual_friend_names", mutual);
        }
        return o;
    }

    /** MeUser: the user with its settings. */
    JsonObject me(Call c) {
        JsonObject o = user(c.me, c);
        o.add("settings", c.me.get("_settings"));
        return o;
    }

    /** Place or SocialEvent. */
    JsonObject place(JsonObject place, Call c) {
        JsonObject o = pub(place);
        alias(o, "image_url", "imageUrl");
        if (c.old && o.has("starts_at")) {
            o.addProperty("startsAt", (long) num(o, "starts_at") * 1000);
            o.addProperty("endsAt", (long) num(o, "ends_at") * 1000);
        }
        return o;
    }

    JsonArray places(List<JsonObject> places, Call c) {
        JsonArray array = new JsonArray();
        for (JsonObject place : places) {
            array.add(place(place, c));
        }
        return array;
    }

    /** EventCategory (and the older SocialEventCategory), optionally with its events (the newer code's with those of its subcategories). */
    JsonObject category(JsonObject category, Call c, boolean withEvents) {
        JsonObject o = pub(category);
        if (withEvents) {
            List<JsonObject> events = eventsOf(category, !c.old);
            if (c.has("from")) {
                events.removeIf(e -> num(e, "ends_at") < c.num("from", 0) || num(e, "starts_at") >= c.num("from", 0) + 86400);
            }
            o.add("events", places(events, c));
        }
        return o;
    }

    /** SocialUpdate, for both generations: "location" holds the LocationInfo keys and the place's id and name. */
    JsonObject update(JsonObject update, Call c) {
        JsonObject o = pub(update);
        JsonObject author = get("users", str(update, "_user_id"));
        o.add("user", user(author, c));
        JsonObject account = account(author, str(update, "_provider"));
        o.add("accounts", arrayOf(account == null ? Collections.<JsonObject>emptyList() : Collections.singletonList(account(account))));
        JsonObject spot = spot(update.has("_event_id") ? str(update, "_event_id") : str(update, "_place_id"));
        if (spot != null) {
            JsonObject location = spot.has("location") ? pub(spot.getAsJsonObject("location")) : new JsonObject();
            location.add("id", spot.get("id"));
            location.add("name", spot.get("name"));
            o.add("location", location);
        }
        o.addProperty("friend", c.me != null && has(array(c.me, "_friends"), str(author, "id")));
        return o;
    }

    JsonArray updates(List<JsonObject> updates, Call c) {
        JsonArray array = new JsonArray();
        for (JsonObject update : updates) {
            array.add(update(update, c));
        }
        return array;
    }

    /** ChatRoom with the given messages; "new" when the last message is someone else's and unacknowledged. */
    JsonObject room(JsonObject room, Call c, List<JsonObject> messages) {
        JsonObject o = pub(room);
        o.add("messages", arrayOf(messages));
        List<JsonObject> all = objs(array(room, "_messages"));
        JsonObject last = all.isEmpty() ? null : all.get(all.size() - 1);
        String me = str(c.me, "id");
        o.addProperty("new", last != null && !me.equals(str(last, "user_id")) && !str(last, "id").equals(str(room.getAsJsonObject("_acks"), me)));
        return o;
    }
}
