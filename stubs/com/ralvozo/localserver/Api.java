// Stand-in for the app's server: the handler of each endpoint of the local replacement. A handler
// returns the JSON to answer with (200), or null for a status-only 204.
package com.ralvozo.localserver;

import com.fbt.Pubnub;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ralvozo.localserver.LocalServer.Call;
import com.ralvozo.localserver.LocalServer.Fail;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.ralvozo.localserver.DataSet.a;
import static com.ralvozo.localserver.DataSet.arr;
import static com.ralvozo.localserver.DataSet.b;
import static com.ralvozo.localserver.DataSet.has;
import static com.ralvozo.localserver.DataSet.km;
import static com.ralvozo.localserver.DataSet.matches;
import static com.ralvozo.localserver.DataSet.n;
import static com.ralvozo.localserver.DataSet.objs;
import static com.ralvozo.localserver.DataSet.pub;
import static com.ralvozo.localserver.DataSet.put;
import static com.ralvozo.localserver.DataSet.s;
import static com.ralvozo.localserver.DataSet.set;

final class Api {

    private static final int PAGE = 10;
    private static final double NEAR_KM = 50;
    private static final Pattern SHARE = Pattern.compile("updates\\[(\\w+)\\]\\[(share|twitter_share|facebook_share)\\]");
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAKAAAAB4CAIAAAD6wG44AAAAzklEQVR42u3RAQ0AAAjDsKtDDpqQio+nyRSsmT0VFwsAC7AAC7AAC7AAAxZgARZgARZgAQYswAIswAIswAIswIAFWIAFWIAFWIABC7AAC7AAC7AAAxZgARZgARZgARZgwAIswAIswAIswIAFWIAFWIAFWIABuwBYgAVYgAVYgAUYsAALsAALsAALMGABFmABFmABFmABBizAAizAAizAAgxYgAVYgAVYgAUYsAALsAALsAALsAADFmABFmABFmABBizAAizAAizAAgzYheYeMYmhzjSNA6YAAAAASUVORK5CYII=");

    final DataSet d;
    private final Pubnub mPubnub = new Pubnub("", "", "", "", false);

    Api(DataSet d) {
        this.d = d;
    }

    // ---- paging: offsets are list indexes, times are epoch seconds

    private static List<JsonObject> page(List<JsonObject> all, Call c, JsonObject out, String offsetKey, String nextKey) {
        int from = Math.min((int) c.num(offsetKey, 0), all.size());
        int to = Math.min(from + (int) c.num("limit", PAGE), all.size());
        out.addProperty(nextKey, to < all.size() ? to : -1);
        return new ArrayList<>(all.subList(from, to));
    }

    private static List<JsonObject> page(List<JsonObject> all, Call c, JsonObject out) {
        return page(all, c, out, "offset", "next_offset");
    }

    /** Newest first within after < time <= before (or anchored_at). Two-way lists page newer items by previous_offset, nearest the anchor first. */
    private static List<JsonObject> window(List<JsonObject> items, String key, Call c, JsonObject out) {
        double top = c.num("anchored_at", c.num("before", 0)), bottom = c.num("after", 0);
        top = top > 0 ? top : Double.MAX_VALUE;
        List<JsonObject> in = new ArrayList<>();
        boolean newer = false;
        for (JsonObject o : items) {
            double t = n(o, key);
            newer |= t > top;
            if (t > bottom && t <= top) {
                in.add(o);
            }
        }
        in.sort(Comparator.comparingDouble((JsonObject o) -> n(o, key)).reversed());
        boolean up = c.has("after") && (c.flag("rewind") || key.equals("anchored_at"));
        if (up) {
            Collections.reverse(in);
        }
        List<JsonObject> page = page(in, c, out, "offset", up ? "previous_offset" : "next_offset");
        if (up) {
            Collections.reverse(page);
        }
        if (c.has("anchored_at")) {
            out.addProperty("previous_offset", newer ? 0 : -1);
        }
        return page;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> items, String key) {
        items.sort(Comparator.comparingDouble((JsonObject o) -> n(o, key)).reversed());
        return items;
    }

    private List<JsonObject> updatesWhere(String key, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject update : d.list("updates")) {
            if (value == null || value.equals(s(update, key))) {
                list.add(update);
            }
        }
        return list;
    }

    private JsonObject author(JsonObject update) {
        return d.get("users", s(update, "_user_id"));
    }

    private boolean isMine(JsonObject o, Call c) {
        return s(c.me, "id").equals(s(o, "_user_id"));
    }

    int newNotifications(Call c) {
        int count = 0;
        for (JsonObject note : d.list("notifications")) {
            count += isMine(note, c) && !b(note, "viewed") ? 1 : 0;
        }
        return count;
    }

    int newChats(Call c) {
        int count = 0;
        for (JsonObject room : rooms(c)) {
            count += b(d.room(room, c, Collections.<JsonObject>emptyList()), "new") ? 1 : 0;
        }
        return count;
    }

    // ---- auth, sessions, me

    /** SSO: the provider credential names a linked account; with a valid token it links one to that user. */
    JsonElement sso(Call c) {
        String provider = c.g(1).replaceAll("_mobile$|_reverse_auth$", "");
        String code = c.has("code") ? c.str("code") : c.has("access_token") ? c.str("access_token") : c.str("oauth_token");
        if (code == null && !c.has("user_id")) {
            throw new Fail(422, "Missing " + provider + " credentials");
        }
        JsonObject owner = null, account = null;
        for (JsonObject user : d.list("users")) {
            for (JsonObject a : objs(a(user, "accounts"))) {
                if (provider.equals(s(a, "provider_key")) && (code != null && code.equals(s(a, "_code")) || c.has("user_id") && c.str("user_id").equals(s(a, "provider_id")))) {
                    owner = user;
                    account = a;
                }
            }
        }
        String name = c.has("screen_name") ? c.str("screen_name") : provider + " user";
        JsonObject out = new JsonObject();
        out.addProperty("auth_token", signIn(c, provider, owner, account, code, c.str("user_id"), name));
        return out;
    }

    /** The WebView sign-in: straight to return_url?auth_token=..., as the first user with that provider (or a new one). */
    JsonElement authenticate(Call c) {
        String provider = c.str("provider");
        if (provider == null || !c.has("return_url")) {
            throw new Fail(400, "Needs provider and return_url");
        }
        JsonObject owner = null;
        for (JsonObject user : d.list("users")) {
            if (owner == null && d.account(user, provider) != null && (c.me == null || user == c.me)) {
                owner = user;
            }
        }
        c.location = c.str("return_url") + "?auth_token=" + signIn(c, provider, owner, owner == null ? null : d.account(owner, provider), null, null, provider + " user");
        return null;
    }

    private String signIn(Call c, String provider, JsonObject owner, JsonObject account, String code, String providerId, String name) {
        if (c.me != null && owner != null && owner != c.me) {
            throw new Fail(409, "That " + provider + " account belongs to another user");
        }
        JsonObject user = c.me != null ? c.me : owner;
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", d.newId("u"));
            user.addProperty("name", name);
            user.addProperty("active", true);
            user.add("_settings", new JsonParser().parse(d.root.get("default_settings").toString()));
            a(d.root, "users").add(user);
        }
        if (account == null) {
            account = new JsonObject();
            account.addProperty("id", d.newId("a"));
            account.addProperty("provider_guid", d.newId("g"));
            account.addProperty("provider_key", provider);
            account.addProperty("provider_name", provider.substring(0, 1).toUpperCase() + provider.substring(1).replace('_', ' '));
            account.addProperty("provider_id", providerId != null ? providerId : d.newId(provider + "-"));
            account.addProperty("username", name);
            account.addProperty("name", name);
            a(user, "accounts").add(account);
        }
        account.addProperty("valid_token", true);
        if (code != null) {
            account.addProperty("_code", code);
        }
        if (c.me != null) {
            return c.token;
        }
        String token = UUID.randomUUID().toString();
        d.root.getAsJsonObject("tokens").addProperty(token, s(user, "id"));
        return token;
    }

    JsonElement signOut(Call c) {
        if (c.token != null) {
            d.root.getAsJsonObject("tokens").remove(c.token);
        }
        return null;
    }

    JsonElement status(Call c) {
        return null;
    }

    JsonElement image(Call c) {
        c.bytes = d.uploads.containsKey(c.g(1)) ? d.uploads.get(c.g(1)) : PNG;
        return null;
    }

    /** The configured translation service: answers with the text as given. */
    JsonElement translate(Call c) {
        JsonObject config = d.root.getAsJsonObject("configurations").getAsJsonObject("translation"), out = new JsonObject();
        out.addProperty(s(config, "result_json_key"), c.str(s(config, "text_param")));
        return out;
    }

    /** Answers before sign-in too; the user and settings only come with a valid token. */
    JsonElement session(Call c) {
        JsonObject session = pub(c.p), out = new JsonObject();
        session.addProperty("id", d.newId("session-"));
        if (c.me != null) {
            session.add("_user_id", c.me.get("id"));
            pushToken(c);
            out.add("user", d.me(c));
            out.add("settings", c.me.get("_settings"));
        }
        a(d.root, "sessions").add(session);
        out.add("id", session.get("id"));
        out.add("configurations", d.root.get("configurations"));
        return out;
    }

    JsonElement pushToken(Call c) {
        if (c.has("push_token")) {
            c.me.add("_push_token", c.p.get("push_token"));
        }
        return null;
    }

    JsonElement me(Call c) {
        JsonObject out = new JsonObject();
        out.add("user", d.me(c));
        return out;
    }

    /** A picture must be a PNG or JPEG (by its first byte). */
    JsonElement updateMe(Call c) {
        String image = c.has("user[image]") ? c.str("user[image]") : null;
        byte[] bytes = image == null ? null : d.uploads.get(image.substring(image.lastIndexOf('/') + 1));
        if (bytes != null && (bytes.length == 0 || (bytes[0] & 0xff) != 0x89 && (bytes[0] & 0xff) != 0xff)) {
            throw new Fail(422, "The picture is not an image");
        }
        for (String key : new String[] {"name", "description", "email", "url"}) {
            if (c.has("user[" + key + "]")) {
                c.me.addProperty(key, c.str("user[" + key + "]"));
            }
        }
        if (c.has("user[image]")) {
            c.me.addProperty("image_url", c.str("user[image]"));
            c.me.addProperty("image_thumb_url", c.str("user[image]"));
        }
        return null;
    }

    JsonElement deleteAccount(Call c) {
        for (JsonObject account : objs(a(c.me, "accounts"))) {
            if (c.g(1).equals(s(account, "provider_guid")) || c.g(1).equals(s(account, "id"))) {
                a(c.me, "accounts").remove(account);
                return null;
            }
        }
        throw new Fail(404, "No account " + c.g(1));
    }

    /** PUT (form) and POST (JSON): each known setting keeps its type. */
    JsonElement settings(Call c) {
        JsonObject settings = c.me.getAsJsonObject("_settings");
        for (Map.Entry<String, JsonElement> e : c.p.entrySet()) {
            JsonElement old = settings.get(e.getKey());
            if (old != null && e.getValue().isJsonPrimitive()) {
                JsonPrimitive value = e.getValue().getAsJsonPrimitive(), was = old.getAsJsonPrimitive();
                settings.add(e.getKey(), was.isBoolean() ? new JsonPrimitive(value.getAsBoolean()) : was.isNumber() ? new JsonPrimitive(value.getAsDouble()) : value);
            }
        }
        return null;
    }

    /** The location comes in the X-BANJO-LOCATION headers. */
    JsonElement location(Call c) {
        Double lat = c.header("X-BANJO-LOCATION-LAT"), lon = c.header("X-BANJO-LOCATION-LON");
        if (lat == null || lon == null) {
            throw new Fail(400, "No location");
        }
        c.me.add("_location", arr(Arrays.asList(new JsonPrimitive(lat), new JsonPrimitive(lon))));
        return null;
    }

    JsonElement foursquareSettings(Call c) {
        JsonObject settings = new JsonObject(), mine = c.me.getAsJsonObject("_settings"), out = new JsonObject();
        settings.add("twitter_share", mine.get("twitter_share"));
        settings.add("facebook_share", mine.get("facebook_share"));
        out.add("settings", settings);
        return out;
    }

    JsonElement configuration(Call c) {
        return d.root.get("configuration");
    }

    // ---- dashboard, categories, trending

    /** The newer code gets tiles with their events, categories and trending; the older one tiles and buttons. */
    JsonElement dashboard(Call c) {
        JsonObject dashboard = d.root.getAsJsonObject("dashboard"), out = new JsonObject();
        JsonArray tiles = new JsonArray(), events = new JsonArray(), categories = new JsonArray();
        for (JsonObject tile : objs(a(dashboard, "tiles"))) {
            String type = s(tile, "type"), resource = s(tile, "resource");
            if (c.old) {
                if (type.startsWith("event")) {
                    JsonObject old = new JsonObject();
                    old.addProperty("view", type);
                    put(old, "text", tile.get("title"));
                    put(old, "image_url", tile.get("image_url"));
                    old.addProperty("resource", resource);
                    if (type.equals("event")) {
                        old.add("coordinates", d.get("events", resource).get("coordinates"));
                    }
                    tiles.add(old);
                }
                continue;
            }
            tiles.add(pub(tile));
            if (type.equals("event")) {
                events.add(d.place(d.get("events", resource), c));
            } else if (type.equals("event_category")) {
                JsonObject category = d.category(d.get("event_categories", resource), c, true);
                category.add("event_categories", subcategories(resource, c, true));
                categories.add(category);
            }
        }
        out.add("tiles", tiles);
        if (c.old) {
            out.add("buttons", dashboard.get("_buttons"));
        } else {
            out.add("events", events);
            out.add("event_categories", categories);
            out.add("trending", trending(c, new JsonObject()));
        }
        return out;
    }

    private JsonArray subcategories(String parentId, Call c, boolean nested) {
        JsonArray list = new JsonArray();
        for (JsonObject child : d.children(parentId)) {
            JsonObject category = d.category(child, c, nested || c.flag("prefetch_events"));
            if (nested) {
                category.add("event_categories", subcategories(s(child, "id"), c, true));
            }
            list.add(category);
        }
        return list;
    }

    /** The older code's category tree, with events (of the day "from" when given). */
    JsonElement categories(Call c) {
        JsonObject out = new JsonObject();
        out.add("event_categories", subcategories(null, c, true));
        return out;
    }

    JsonElement category(Call c) {
        JsonObject category = d.get("event_categories", c.g(1)), out = new JsonObject();
        out.add("id", category.get("id"));
        out.add("name", category.get("name"));
        out.add("event_categories", subcategories(c.g(1), c, c.old));
        if (c.old) {
            out.add("image_url", category.get("image_url"));
            out.add("icon_url", category.get("icon_url"));
            return out;
        }
        List<JsonObject> events = d.eventsOf(category, c.flag("flat_events"));
        if (c.flag("calendar")) {
            events.sort(Comparator.comparingDouble(e -> n(e, "starts_at")));
        }
        if (c.has("highlighted_event_id")) {
            out.add("highlighted_event", d.place(d.get("events", c.str("highlighted_event_id")), c));
        }
        out.add("events", d.places(page(events, c, out), c));
        return out;
    }

    /** TrendingTile: sections of event tiles and their events. */
    private JsonObject trending(Call c, JsonObject out) {
        JsonObject trending = d.root.getAsJsonObject("trending");
        Set<String> ids = new LinkedHashSet<>();
        ids.add(c.has("highlighted_event_id") ? c.str("highlighted_event_id") : s(trending, "highlighted_event_id"));
        JsonArray sections = new JsonArray();
        for (JsonObject section : objs(a(trending, "sections"))) {
            JsonArray resources = new JsonArray();
            for (JsonElement id : a(section, "_event_ids")) {
                JsonObject tile = new JsonObject();
                tile.addProperty("type", "event");
                tile.add("resource", id);
                resources.add(tile);
                ids.add(id.getAsString());
            }
            JsonObject o = pub(section);
            o.add("resources", resources);
            sections.add(o);
        }
        List<JsonObject> events = new ArrayList<>();
        for (String id : ids) {
            events.add(d.get("events", id));
        }
        out.add("sections", sections);
        out.add("events", d.places(events, c));
        return out;
    }

    JsonElement trending(Call c) {
        JsonObject out = trending(c, new JsonObject());
        out.add("highlighted_event", out.getAsJsonArray("events").get(0));
        return out;
    }

    JsonElement editorials(Call c) {
        d.get("events", c.g(1));
        JsonObject out = new JsonObject();
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : d.list("editorial_posts")) {
            if (c.g(1).equals(s(post, "_event_id"))) {
                posts.add(pub(post));
            }
        }
        out.add("editorial_posts", arr(window(posts, "anchored_at", c, out)));
        return out;
    }

    JsonElement sportsScore(Call c) {
        JsonElement score = d.get("events", c.g(1)).get("_score");
        if (score == null) {
            throw new Fail(404, "No score");
        }
        return score;
    }

    // ---- feeds and searches

    /** FeedUpdatesResponse (and the older EventUpdatesResponse): a page of updates with what the feed shows around them. */
    private JsonObject feed(Call c, List<JsonObject> updates, JsonObject spot) {
        JsonObject out = new JsonObject();
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject update : updates) {
            boolean media = update.has("image_url") || update.has("video_thumb_url");
            if ((media || !"media".equals(c.str("filter"))) && (matches(s(update, "text"), c.str("query")) || matches(s(author(update), "name"), c.str("query")))) {
                picked.add(update);
            }
        }
        out.add("updates", d.updates(window(picked, "created_at", c, out), c));
        out.addProperty("before", (long) (c.num("before", 0) > 0 ? c.num("before", 0) : d.now()));
        if (spot == null) {
            return out;
        }
        boolean event = spot.has("starts_at");
        out.add(event ? "event" : "place", d.place(spot, c));
        if (event && !c.has("offset")) {
            List<JsonObject> categories = new ArrayList<>();
            for (JsonElement id : a(spot, "calendar_category_ids")) {
                categories.add(pub(d.get("event_categories", id.getAsString())));
            }
            out.add("event_categories", arr(categories));
            for (String kind : new String[] {"sponsored_posts", "headlines", "editorial_posts"}) {
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject item : d.list(kind)) {
                    if (s(spot, "id").equals(s(item, "_event_id"))) {
                        items.add(pub(item));
                    }
                }
                out.add(kind, arr(items));
            }
            out.add("modules", a(spot, "_modules"));
            out.add("shares", a(spot, "_shares"));
            if (spot.has("_score")) {
                out.addProperty("sportscore_url", c.api + "events/" + s(spot, "id") + "/sports_score");
            }
        }
        if (!c.has("offset") && !c.has("after") && c.me != null) {
            visit(c, spot);
        }
        return out;
    }

    /** Opening a feed records a recent visit. */
    private void visit(Call c, JsonObject spot) {
        for (JsonObject visit : d.list("recent_visits")) {
            if (isMine(visit, c) && s(spot, "id").equals(s(visit, "resource"))) {
                a(d.root, "recent_visits").remove(visit);
            }
        }
        JsonObject visit = new JsonObject();
        visit.addProperty("id", d.newId("rv"));
        visit.add("resource", spot.get("id"));
        visit.add("coordinates", spot.get("coordinates"));
        visit.add("_user_id", c.me.get("id"));
        visit.addProperty("_at", d.now());
        a(d.root, "recent_visits").add(visit);
    }

    JsonElement eventFeed(Call c) {
        return feed(c, updatesWhere("_event_id", c.g(1)), d.get("events", c.g(1)));
    }

    JsonElement placeFeed(Call c) {
        return feed(c, updatesWhere("_place_id", c.g(1)), d.get("places", c.g(1)));
    }

    /** The map: a JSON body with a GeoJSON polygon of [lng,lat] corners. Its first page leads with the places and events in it. */
    JsonElement mapFeed(Call c) {
        double south = 90, north = -90, west = 180, east = -180;
        for (JsonElement corner : c.p.getAsJsonObject("geo").getAsJsonArray("coordinates").get(0).getAsJsonArray()) {
            double lng = corner.getAsJsonArray().get(0).getAsDouble(), lat = corner.getAsJsonArray().get(1).getAsDouble();
            south = Math.min(south, lat);
            north = Math.max(north, lat);
            west = Math.min(west, lng);
            east = Math.max(east, lng);
        }
        List<List<JsonObject>> inside = new ArrayList<>();
        for (String kind : new String[] {"updates", "places", "events"}) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : d.list(kind)) {
                JsonArray at = o.getAsJsonArray("coordinates");
                if (at != null && at.get(0).getAsDouble() >= south && at.get(0).getAsDouble() <= north && at.get(1).getAsDouble() >= west && at.get(1).getAsDouble() <= east) {
                    list.add(o);
                }
            }
            inside.add(list);
        }
        JsonObject out = feed(c, inside.get(0), null);
        out.add("places", d.places(inside.get(1), c));
        out.add("events", d.places(inside.get(2), c));
        JsonArray nearby = new JsonArray();
        inside.get(1).addAll(inside.get(2));
        for (JsonObject spot : inside.get(1)) {
            JsonObject tile = new JsonObject();
            tile.addProperty("type", "event");
            tile.add("resource", spot.get("id"));
            nearby.add(tile);
        }
        if (nearby.size() > 0 && c.num("offset", 0) == 0) {
            JsonObject module = new JsonObject();
            module.addProperty("type", "nearby_resource");
            module.addProperty("position", 0);
            out.add("modules", arr(Collections.singletonList(module)));
            out.add("nearby_resources", nearby);
        }
        return out;
    }

    /** Updates near lat/lon. The older code pages friends' and others' updates apart. */
    JsonElement nearbyFeed(Call c) {
        double lat = c.num("lat", 0), lon = c.num("lon", 0);
        List<JsonObject> friends = new ArrayList<>(), others = new ArrayList<>();
        for (JsonObject update : newestFirst(d.list("updates"), "created_at")) {
            if (km(update.get("coordinates"), lat, lon) <= NEAR_KM && (update.has("image_url") || !"media".equals(c.str("filter")))) {
                (has(a(c.me, "_friends"), s(update, "_user_id")) ? friends : others).add(update);
            }
        }
        JsonObject out = new JsonObject();
        List<JsonObject> page = new ArrayList<>();
        if (c.has("friends_offset") || c.has("mutual_friends_offset")) {
            page.addAll(c.has("friends_offset") ? page(friends, c, out, "friends_offset", "next_friends_offset") : friends);
            out.addProperty("next_mutual_friends_offset", -1);
            if (c.has("public_offset")) {
                page.addAll(page(others, c, out, "public_offset", "next_public_offset"));
            }
        } else {
            friends.addAll(others);
            page = page(newestFirst(friends, "created_at"), c, out, "public_offset", "next_public_offset");
        }
        out.add("updates", d.updates(page, c));
        JsonObject nearest = null;
        for (JsonObject place : d.list("places")) {
            if (nearest == null || km(place.get("coordinates"), lat, lon) < km(nearest.get("coordinates"), lat, lon)) {
                nearest = place;
            }
        }
        JsonObject location = pub(nearest.getAsJsonObject("location"));
        location.add("id", nearest.get("id"));
        location.add("name", nearest.get("name"));
        out.add("location", location);
        out.add("place", d.place(nearest, c));
        out.addProperty("local_epoch", d.now());
        return out;
    }

    JsonElement friendsFeed(Call c) {
        List<JsonObject> updates = new ArrayList<>();
        JsonArray here = c.me.getAsJsonArray("_location");
        for (JsonObject update : d.list("updates")) {
            if (has(a(c.me, "_friends"), s(update, "_user_id")) && (!c.flag("nearby") || here != null
                    && km(update.get("coordinates"), here.get(0).getAsDouble(), here.get(1).getAsDouble()) <= NEAR_KM)) {
                updates.add(update);
            }
        }
        JsonObject out = new JsonObject();
        out.add("updates", d.updates(window(updates, "created_at", c, out), c));
        return out;
    }

    /** The older keyword search: updates whose text matches, and updates of users whose name matches. */
    JsonElement keywordSearch(Call c) {
        List<JsonObject> posts = new ArrayList<>(), profiles = new ArrayList<>();
        for (JsonObject update : d.list("updates")) {
            if (matches(s(update, "text"), c.str("query"))) {
                posts.add(update);
            }
            if (matches(s(author(update), "name"), c.str("query"))) {
                profiles.add(update);
            }
        }
        JsonObject out = new JsonObject();
        put(out, "query", c.p.get("query"));
        out.add("updates", d.updates(window(posts, "created_at", c, out), c));
        out.add("profiles", d.updates(newestFirst(profiles, "created_at").subList(0, Math.min(PAGE, profiles.size())), c));
        return out;
    }

    /** SingleUpdateResponse: the update itself is the top-level object. */
    JsonElement update(Call c) {
        return d.update(d.get("updates", c.g(1)), c);
    }

    JsonElement deleteUpdate(Call c) {
        JsonObject update = d.get("updates", c.g(1));
        if (!isMine(update, c)) {
            throw new Fail(400, "Only its author can delete an update");
        }
        a(d.root, "updates").remove(update);
        return null;
    }

    JsonElement userFeed(Call c) {
        JsonObject out = new JsonObject();
        d.get("users", c.g(1));
        out.add("updates", d.updates(page(newestFirst(updatesWhere("_user_id", c.g(1)), "created_at"), c, out), c));
        return out;
    }

    /** EventSearchResponse: matching categories and events as results, with the records they name. */
    JsonElement search(Call c) {
        List<JsonObject> results = new ArrayList<>();
        Set<JsonObject> within = new LinkedHashSet<>(c.has("context_id") ? d.eventsOf(d.get("event_categories", c.str("context_id")), true) : d.list("events"));
        for (String kind : new String[] {"event_categories", "events"}) {
            for (JsonObject o : kind.equals("events") ? new ArrayList<>(within) : d.list(kind)) {
                if (matches(s(o, "name"), c.str("query")) || matches(s(o, "short_name"), c.str("query"))) {
                    JsonObject result = new JsonObject();
                    result.add("id", o.get("id"));
                    result.addProperty("type", kind.equals("events") ? "event" : "event_category");
                    result.add("resource", o.get("id"));
                    results.add(result);
                }
            }
        }
        JsonObject out = new JsonObject();
        JsonArray events = new JsonArray(), categories = new JsonArray();
        List<JsonObject> page = page(results, c, out);
        for (JsonObject result : page) {
            if (s(result, "type").equals("event")) {
                events.add(d.place(d.get("events", s(result, "resource")), c));
            } else {
                categories.add(pub(d.get("event_categories", s(result, "resource"))));
            }
        }
        out.add("results", arr(page));
        out.add("events", events);
        out.add("event_categories", categories);
        return out;
    }

    // ---- places

    JsonElement recentVisits(Call c) {
        List<JsonObject> visits = new ArrayList<>();
        for (JsonObject visit : newestFirst(d.list("recent_visits"), "_at")) {
            if (isMine(visit, c)) {
                visits.add(visit);
            }
        }
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray(), places = new JsonArray(), events = new JsonArray();
        for (JsonObject visit : page(visits, c, out)) {
            JsonObject spot = d.spot(s(visit, "resource"));
            if (spot == null) {
                continue;
            }
            list.add(pub(visit));
            (spot.has("starts_at") ? events : places).add(d.place(spot, c));
        }
        out.add("recent_visits", list);
        out.add("places", places);
        out.add("events", events);
        out.addProperty("preview_count", 3);
        return out;
    }

    /** One visit, or all of them with "clear". */
    JsonElement deleteVisit(Call c) {
        for (JsonObject visit : d.list("recent_visits")) {
            if (isMine(visit, c) && (c.g(1).equals("clear") || c.g(1).equals(s(visit, "id")))) {
                a(d.root, "recent_visits").remove(visit);
            }
        }
        return null;
    }

    /** SocialVenues of a linked provider, nearest first, with their distance in meters. */
    JsonElement venues(Call c) {
        String provider = c.g(1) != null ? c.g(1) : c.g(2);
        JsonObject account = d.account(c.me, provider);
        if (account == null || !b(account, "valid_token")) {
            throw new Fail(422, "Link your " + provider + " account again");
        }
        List<JsonObject> venues = new ArrayList<>();
        for (JsonObject venue : d.list("venues")) {
            if (provider.equals(s(venue, "_provider")) && matches(s(venue, "name"), c.str("query"))) {
                JsonObject o = pub(venue);
                o.addProperty("distance", (float) (1000 * km(venue.get("coordinates"), c.num("lat", 0), c.num("lon", 0))));
                venues.add(o);
            }
        }
        venues.sort(Comparator.comparingDouble(v -> n(v, "distance")));
        JsonObject out = new JsonObject();
        out.add(provider.equals("facebook") ? "places" : "venues", arr(page(venues, c, out)));
        return out;
    }

    JsonElement favorites(Call c) {
        List<JsonObject> favorites = new ArrayList<>();
        for (JsonObject favorite : d.list("favorite_places")) {
            if (isMine(favorite, c)) {
                favorites.add(pub(favorite));
            }
        }
        JsonObject out = new JsonObject();
        out.add("places", arr(page(favorites, c, out)));
        return out;
    }

    /** A favorite of mine from what the older screens post: name, lat, lon and, for an event, its resource_id. */
    JsonElement addFavorite(Call c) {
        JsonObject favorite = new JsonObject();
        favorite.addProperty("id", d.newId("f"));
        put(favorite, "name", c.str("name"));
        put(favorite, "event_id", c.str("resource_id"));
        JsonArray coordinates = new JsonArray();
        coordinates.add(new JsonPrimitive(c.num("lat", 0)));
        coordinates.add(new JsonPrimitive(c.num("lon", 0)));
        favorite.add("coordinates", coordinates);
        favorite.add("_user_id", c.me.get("id"));
        a(d.root, "favorite_places").add(favorite);
        return null;
    }

    JsonElement deleteFavorite(Call c) {
        for (JsonObject favorite : d.list("favorite_places")) {
            if (isMine(favorite, c) && c.g(1).equals(s(favorite, "id"))) {
                a(d.root, "favorite_places").remove(favorite);
                return null;
            }
        }
        throw new Fail(404, "No favorite place " + c.g(1));
    }

    JsonElement placeSearch(Call c) {
        List<JsonObject> places = new ArrayList<>();
        for (JsonObject place : d.list("places")) {
            if (matches(s(place, "name"), c.str("query"))) {
                places.add(place);
            }
        }
        JsonObject out = new JsonObject();
        out.add("places", d.places(places, c));
        return out;
    }

    /** The geocoder (PlaceSearchRequest's own host): places whose name or city matches the address, as geocoding results. */
    JsonElement geocode(Call c) {
        JsonArray results = new JsonArray();
        for (JsonObject place : d.list("places")) {
            JsonObject at = place.getAsJsonObject("location");
            if (matches(s(place, "name") + " " + s(at, "city"), c.str("address"))) {
                JsonArray components = new JsonArray();
                String[][] parts = {{s(place, "name"), s(place, "name"), "point_of_interest"}, {s(at, "city"), s(at, "city"), "locality"},
                        {s(at, "region"), s(at, "region_code"), "administrative_area_level_1"}, {s(at, "country"), s(at, "country_code"), "country"}};
                for (String[] part : parts) {
                    JsonObject component = new JsonObject();
                    component.addProperty("long_name", part[0]);
                    component.addProperty("short_name", part[1]);
                    component.add("types", arr(Collections.singletonList(new JsonPrimitive(part[2]))));
                    components.add(component);
                }
                JsonObject location = new JsonObject(), geometry = new JsonObject(), result = new JsonObject();
                location.add("lat", place.getAsJsonArray("coordinates").get(0));
                location.add("lng", place.getAsJsonArray("coordinates").get(1));
                geometry.add("location", location);
                result.add("formatted_address", at.get("formatted_address"));
                result.add("geometry", geometry);
                result.add("address_components", components);
                results.add(result);
            }
        }
        JsonObject out = new JsonObject();
        out.add("results", results);
        return out;
    }

    // ---- friends, alerts, notifications

    /** Friends with an account on the provider: {invited, user, account} entries, or plain users on friends/banjo. */
    JsonElement friends(Call c) {
        String provider = "banjo".equals(c.str("provider")) ? null : c.str("provider");
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject friend : d.friends(c.me)) {
            JsonObject account = d.account(friend, provider);
            if (account == null || !matches(s(friend, "name"), c.str("query"))) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("invited", has(a(c.me, "_invited"), s(account, "provider_id")));
            entry.add("user", d.user(friend, c));
            entry.add("account", d.account(account));
            entries.add(c.g(1) != null ? entry.getAsJsonObject("user") : entry);
        }
        JsonObject out = new JsonObject();
        out.addProperty("total_count", entries.size());
        out.add("friends", arr(page(entries, c, out)));
        return out;
    }

    JsonElement friendAlerts(Call c) {
        List<JsonObject> alerts = new ArrayList<>();
        for (JsonObject friend : d.friends(c.me)) {
            if (matches(s(friend, "name"), c.str("query"))) {
                JsonObject alert = new JsonObject();
                boolean paused = has(a(c.me, "_paused_alerts"), s(friend, "id"));
                alert.add("id", friend.get("id"));
                alert.addProperty("alert", !paused);
                alert.addProperty("paused", paused);
                alert.add("user", d.user(friend, c));
                alert.add("account", d.account(d.account(friend, null)));
                alerts.add(alert);
            }
        }
        JsonObject out = new JsonObject();
        out.add("friend_alerts", arr(page(alerts, c, out)));
        return out;
    }

    JsonElement pauseFriend(Call c) {
        d.get("users", c.g(1));
        set(a(c.me, "_paused_alerts"), c.g(1), c.g(2).equals("pause"));
        return null;
    }

    /** CategoryAlerts: every category, on unless paused, with its ancestors' ids. */
    private JsonArray categoryAlerts(Call c) {
        JsonArray alerts = new JsonArray();
        for (JsonObject category : d.list("event_categories")) {
            JsonObject alert = new JsonObject();
            alert.add("id", category.get("id"));
            alert.add("name", category.get("name"));
            alert.addProperty("alert", !has(a(c.me, "_alerts_off"), s(category, "id")));
            JsonArray ancestors = new JsonArray();
            for (JsonObject parent = category; parent.has("_parent_id"); ) {
                ancestors.add(parent.get("_parent_id"));
                parent = d.get("event_categories", s(parent, "_parent_id"));
            }
            alert.add("ancestor_category_ids", ancestors);
            alerts.add(alert);
        }
        return alerts;
    }

    JsonElement eventAlerts(Call c) {
        List<JsonObject> alerts = new ArrayList<>();
        for (JsonObject event : d.list("events")) {
            if (matches(s(event, "name"), c.str("query"))) {
                JsonObject alert = new JsonObject();
                alert.add("id", event.get("id"));
                alert.addProperty("source", "event");
                alert.add("text", event.get("name"));
                alert.addProperty("viewed", true);
                alert.add("created_at", event.get("starts_at"));
                alert.addProperty("alert", !has(a(c.me, "_alerts_off"), s(event, "id")));
                alert.add("image_url", event.get("image_url"));
                alert.add("event", d.place(event, c));
                alerts.add(alert);
            }
        }
        JsonObject out = new JsonObject();
        out.add("event_alerts", arr(page(alerts, c, out)));
        out.add("event_categories", categoryAlerts(c));
        return out;
    }

    /** With category_ids the categories are paused or resumed, otherwise the events. */
    private JsonElement alertsOff(Call c, boolean pause, List<String> eventIds) {
        for (String id : c.has("category_ids") ? c.list("category_ids") : eventIds) {
            set(a(c.me, "_alerts_off"), id, pause);
        }
        return null;
    }

    JsonElement pauseEvent(Call c) {
        d.get("events", c.g(1));
        return alertsOff(c, c.g(2).equals("pause"), Collections.singletonList(c.g(1)));
    }

    JsonElement pauseAllEvents(Call c) {
        List<String> ids = new ArrayList<>();
        for (JsonObject event : d.list("events")) {
            ids.add(s(event, "id"));
        }
        return alertsOff(c, c.g(1).equals("pause"), ids);
    }

    JsonElement notifications(Call c) {
        List<JsonObject> notes = new ArrayList<>();
        for (JsonObject note : newestFirst(d.list("notifications"), "created_at")) {
            if (isMine(note, c) && (!note.has("_update_id") || d.find("updates", "id", s(note, "_update_id")) != null)) {
                notes.add(note);
            }
        }
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject note : page(notes, c, out)) {
            JsonObject o = pub(note);
            if (note.has("_update_id")) {
                o.add("update", d.update(d.get("updates", s(note, "_update_id")), c));
            }
            if (note.has("_event_id")) {
                o.add("event", d.place(d.get("events", s(note, "_event_id")), c));
            }
            list.add(o);
        }
        if (c.flag("clear")) {
            clearNotifications(c);
        }
        out.add("notifications", list);
        out.add("event_categories", categoryAlerts(c));
        return out;
    }

    JsonElement clearNotifications(Call c) {
        for (JsonObject note : d.list("notifications")) {
            if (isMine(note, c)) {
                note.addProperty("viewed", true);
            }
        }
        return null;
    }

    JsonElement viewNotification(Call c) {
        JsonObject note = d.get("notifications", c.g(1));
        if (!isMine(note, c)) {
            throw new Fail(404, "No notification " + c.g(1));
        }
        note.addProperty("viewed", true);
        return null;
    }

    private void notify(JsonObject update, Call c, String text) {
        if (!isMine(update, c)) {
            JsonObject note = new JsonObject();
            note.addProperty("id", d.newId("n"));
            note.addProperty("source", "update");
            note.addProperty("text", s(c.me, "name") + " " + text);
            note.addProperty("viewed", false);
            note.addProperty("alert", true);
            note.addProperty("created_at", d.now());
            note.add("image_url", c.me.get("image_thumb_url"));
            note.add("_user_id", update.get("_user_id"));
            note.add("_update_id", update.get("id"));
            a(d.root, "notifications").add(note);
        }
    }

    JsonElement user(Call c) {
        JsonObject out = new JsonObject();
        out.add("user", d.user(d.get("users", c.g(1)), c));
        return out;
    }

    JsonElement mutualFriends(Call c) {
        List<JsonObject> mutual = new ArrayList<>();
        JsonArray theirs = a(d.get("users", c.g(1)), "_friends");
        for (JsonObject friend : d.friends(c.me)) {
            if (has(theirs, s(friend, "id"))) {
                mutual.add(d.user(friend, c));
            }
        }
        JsonObject out = new JsonObject();
        out.add("mutual_friends", arr(page(mutual, c, out)));
        return out;
    }

    /** How two users are connected: the providers on which both have an account, when they are friends. */
    JsonElement connections(Call c) {
        JsonObject user = d.get("users", c.g(1)), other = d.get("users", c.g(2));
        JsonArray connections = new JsonArray();
        if (has(a(user, "_friends"), s(other, "id"))) {
            JsonObject connection = new JsonObject();
            connection.add("user_id", user.get("id"));
            connection.add("friend_id", other.get("id"));
            JsonArray providers = new JsonArray();
            for (JsonObject account : objs(a(user, "accounts"))) {
                if (d.account(other, s(account, "provider_key")) != null) {
                    providers.add(account.get("provider_key"));
                }
            }
            connection.add("providers", providers);
            connections.add(connection);
        }
        JsonObject out = new JsonObject();
        out.add("connections", connections);
        return out;
    }

    JsonElement follow(Call c) {
        if (!c.has("provider_id")) {
            throw new Fail(400, "No provider_id");
        }
        String provider = c.g(1) != null ? c.g(1) : c.g(3), action = c.g(2) != null ? c.g(2) : c.g(4);
        set(a(c.me, "_follows"), provider + ":" + c.str("provider_id"), !action.startsWith("un"));
        return null;
    }

    // ---- chat

    private List<JsonObject> rooms(Call c) {
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonObject room : d.list("chats")) {
            boolean blocked = false;
            for (JsonElement id : a(room, "user_ids")) {
                blocked |= has(a(c.me, "_blocked"), id.getAsString());
            }
            if (has(a(room, "user_ids"), s(c.me, "id")) && !has(a(room, "_hidden"), s(c.me, "id")) && !blocked) {
                rooms.add(room);
            }
        }
        return rooms;
    }

    private JsonObject room(Call c) {
        JsonObject room = d.get("chats", c.g(1));
        if (!has(a(room, "user_ids"), s(c.me, "id"))) {
            throw new Fail(404, "No chat " + c.g(1));
        }
        return room;
    }

    private JsonArray members(Iterable<JsonObject> rooms, Call c) {
        Set<String> ids = new TreeSet<>();
        for (JsonObject room : rooms) {
            for (JsonElement id : a(room, "user_ids")) {
                ids.add(id.getAsString());
            }
        }
        JsonArray users = new JsonArray();
        for (String id : ids) {
            users.add(d.user(d.get("users", id), c));
        }
        return users;
    }

    private static List<JsonObject> lastMessages(JsonObject room, int count) {
        List<JsonObject> messages = objs(a(room, "_messages"));
        return messages.subList(Math.max(0, messages.size() - count), messages.size());
    }

    JsonElement chats(Call c) {
        List<JsonObject> rooms = rooms(c);
        rooms.sort(Comparator.comparingDouble((JsonObject r) -> lastMessages(r, 1).isEmpty() ? 0 : n(lastMessages(r, 1).get(0), "created_at")).reversed());
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        rooms = page(rooms, c, out);
        for (JsonObject room : rooms) {
            list.add(d.room(room, c, lastMessages(room, 1)));
        }
        out.add("chats", list);
        out.add("users", members(rooms, c));
        return out;
    }

    private JsonObject chatReply(JsonObject room, Call c) {
        JsonObject out = new JsonObject();
        out.add("chat", d.room(room, c, lastMessages(room, PAGE)));
        out.add("users", members(Collections.singletonList(room), c));
        return out;
    }

    /** Opens the room of exactly these users (and me), creating it when there is none. */
    JsonElement newChat(Call c) {
        Set<String> ids = new TreeSet<>(c.list("user_ids"));
        ids.add(s(c.me, "id"));
        for (String id : ids) {
            d.get("users", id);
        }
        for (JsonObject room : d.list("chats")) {
            Set<String> members = new TreeSet<>();
            for (JsonElement id : a(room, "user_ids")) {
                members.add(id.getAsString());
            }
            if (members.equals(ids)) {
                set(a(room, "_hidden"), s(c.me, "id"), false);
                return chatReply(room, c);
            }
        }
        JsonObject room = new JsonObject();
        room.addProperty("id", d.newId("ch"));
        JsonArray userIds = new JsonArray();
        for (String id : ids) {
            userIds.add(new JsonPrimitive(id));
        }
        room.add("user_ids", userIds);
        room.addProperty("paused", false);
        room.add("_acks", new JsonObject());
        a(d.root, "chats").add(room);
        return chatReply(room, c);
    }

    JsonElement chat(Call c) {
        return chatReply(room(c), c);
    }

    /** Takes the room out of my list; a new message brings it back. */
    JsonElement deleteChat(Call c) {
        set(a(room(c), "_hidden"), s(c.me, "id"), true);
        return null;
    }

    JsonElement messages(Call c) {
        List<JsonObject> messages = objs(a(room(c), "_messages"));
        Collections.reverse(messages);
        JsonObject out = new JsonObject();
        out.add("messages", arr(page(messages, c, out)));
        return out;
    }

    /** Stores the message, answers {message} and publishes it on the room's channel as the chat code reads it. */
    JsonElement send(Call c) throws JSONException {
        JsonObject room = room(c), message = new JsonObject();
        if (!c.has("text") && !c.has("image")) {
            throw new Fail(400, "Empty message");
        }
        message.addProperty("id", d.newId(""));
        message.add("user_id", c.me.get("id"));
        put(message, "text", c.p.get("text"));
        put(message, "image_url", c.p.get("image"));
        put(message, "image_thumb_url", c.p.get("image"));
        // Whole seconds, as the chat code reads them, rounded up: a message is never dated before its sender's own copy of an earlier one.
        message.addProperty("created_at", (System.currentTimeMillis() + 999) / 1000);
        a(room, "_messages").add(message);
        room.add("_hidden", new JsonArray());
        room.getAsJsonObject("_acks").add(s(c.me, "id"), message.get("id"));

        JsonObject payload = new JsonObject();
        payload.add("id", message.get("id"));
        payload.add("chat_id", room.get("id"));
        payload.add("user_id", message.get("user_id"));
        put(payload, "text", message.get("text"));
        put(payload, "large_image_url", message.get("image_url"));
        put(payload, "thumb_image_url", message.get("image_thumb_url"));
        payload.add("created_at_epoch", message.get("created_at"));
        mPubnub.publish("chats/" + s(room, "id"), new JSONObject(payload.toString()), null);

        JsonObject out = new JsonObject();
        out.add("message", message);
        return out;
    }

    JsonElement ack(Call c) {
        room(c).getAsJsonObject("_acks").addProperty(s(c.me, "id"), c.g(2));
        return null;
    }

    // ---- blocked users

    JsonElement blockedUsers(Call c) {
        List<JsonObject> blocked = new ArrayList<>();
        for (JsonElement id : a(c.me, "_blocked")) {
            JsonObject user = d.get("users", id.getAsString());
            if (matches(s(user, "name"), c.str("query"))) {
                blocked.add(d.user(user, c));
            }
        }
        JsonObject out = new JsonObject();
        out.add("blocked_users", arr(page(blocked, c, out)));
        return out;
    }

    JsonElement block(Call c) {
        set(a(c.me, "_blocked"), s(d.get("users", c.str("id")), "id"), true);
        return null;
    }

    JsonElement unblock(Call c) {
        set(a(c.me, "_blocked"), c.g(1), false);
        return null;
    }

    // ---- sharing and social actions

    /** A post by me through a linked provider account: it becomes an update of the data set. */
    private JsonObject post(Call c, String provider, String text, String image, boolean geo) {
        JsonObject update = new JsonObject();
        linked(c, provider);
        update.addProperty("id", d.newId("up"));
        update.addProperty("update_id", d.newId(provider + "-"));
        put(update, "text", text);
        put(update, "image_url", image);
        update.addProperty("created_at", d.now());
        if (geo && c.me.has("_location")) {
            update.add("coordinates", c.me.get("_location"));
        }
        update.add("_user_id", c.me.get("id"));
        update.addProperty("_provider", provider);
        a(d.root, "updates").add(update);
        return update;
    }

    JsonElement share(Call c) {
        Set<String> providers = new LinkedHashSet<>();
        JsonElement venue = null;
        for (Map.Entry<String, JsonElement> e : c.p.entrySet()) {
            Matcher m = SHARE.matcher(e.getKey());
            if (m.matches() && e.getValue().getAsBoolean()) {
                providers.add(m.group(2).equals("share") ? m.group(1) : m.group(2).replace("_share", ""));
            } else if (e.getKey().matches("updates\\[\\w+\\]\\[(place|venue)_id\\]")) {
                venue = e.getValue();
            }
        }
        if (providers.isEmpty()) {
            throw new Fail(400, "Nothing to share to");
        }
        for (String provider : providers) {
            put(post(c, provider, c.str("text"), c.str("photo"), c.flag("updates[" + provider + "][geo]")), "_venue_id", venue);
        }
        return null;
    }

    JsonElement facebookPost(Call c) {
        post(c, "facebook", c.has("link") ? ((c.has("text") ? c.str("text") : "") + " " + c.str("link")).trim() : c.str("text"), null, false);
        return null;
    }

    JsonElement tweet(Call c) {
        post(c, "twitter", c.str("text"), c.str("media"), c.flag("geo"));
        return null;
    }

    JsonElement retweet(Call c) {
        JsonObject original = d.find("updates", "update_id", c.str("id"));
        if (original == null) {
            throw new Fail(404, "No update " + c.str("id"));
        }
        post(c, "twitter", s(original, "text"), s(original, "image_url"), false);
        return null;
    }

    /** Acting on a provider needs my account there, with a valid token. */
    private void linked(Call c, String provider) {
        JsonObject account = d.account(c.me, provider);
        if (account == null || !b(account, "valid_token")) {
            throw new Fail(422, "Link your " + provider + " account again");
        }
    }

    private JsonObject socialUpdate(Call c) {
        linked(c, c.g(1));
        String id = c.has("media_id") ? c.str("media_id") : c.str("update_id");
        JsonObject update = d.find("updates", "update_id", id);
        if (update == null) {
            throw new Fail(404, "No update " + id);
        }
        return update;
    }

    JsonElement like(Call c) {
        JsonObject update = socialUpdate(c);
        boolean like = c.g(2).equals("like");
        if (like && !has(a(update, "_likes"), s(c.me, "id"))) {
            notify(update, c, "liked your post");
        }
        set(a(update, "_likes"), s(c.me, "id"), like);
        return null;
    }

    JsonElement comment(Call c) {
        JsonObject update = socialUpdate(c), comment = new JsonObject();
        comment.add("user_id", c.me.get("id"));
        put(comment, "text", c.p.get("text"));
        comment.addProperty("created_at", d.now());
        a(update, "_comments").add(comment);
        notify(update, c, "commented: " + c.str("text"));
        return null;
    }

    /** The older invite screen names the account by its own id, which stands for its provider id. */
    JsonElement invite(Call c) {
        for (String id : c.list("provider_ids")) {
            for (JsonObject user : d.list("users")) {
                for (JsonObject account : objs(a(user, "accounts"))) {
                    id = id.equals(s(account, "id")) ? s(account, "provider_id") : id;
                }
            }
            set(a(c.me, "_invited"), id, true);
        }
        return null;
    }

    JsonElement feedback(Call c) {
        JsonObject feedback = pub(c.p);
        feedback.add("_user_id", c.me.get("id"));
        a(d.root, "feedback").add(feedback);
        return null;
    }

    JsonElement shorten(Call c) {
        if (!c.has("url")) {
            throw new Fail(400, "No url");
        }
        JsonArray urls = a(d.root, "short_urls");
        urls.add(c.p.get("url"));
        JsonObject out = new JsonObject();
        out.addProperty("shortened_url", c.root + "/s/" + urls.size());
        return out;
    }
}
