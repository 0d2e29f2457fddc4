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

import static com.ralvozo.localserver.DataSet.array;
import static com.ralvozo.localserver.DataSet.arrayOf;
import static com.ralvozo.localserver.DataSet.flag;
import static com.ralvozo.localserver.DataSet.has;
import static com.ralvozo.localserver.DataSet.km;
import static com.ralvozo.localserver.DataSet.matches;
import static com.ralvozo.localserver.DataSet.num;
import static com.ralvozo.localserver.DataSet.objs;
import static com.ralvozo.localserver.DataSet.pub;
import static com.ralvozo.localserver.DataSet.put;
import static com.ralvozo.localserver.DataSet.str;
import static com.ralvozo.localserver.DataSet.set;

/**
 * Each handler takes the parsed Call, reads its parameters, path groups (c.group), headers and
 * signed-in user (c.me), and changes the shared DataSet in place. A refusal is thrown as a Fail
 * carrying a status and message. Some handlers answer through fields of the Call rather than the
 * return value: authenticate sets c.location and image sets c.bytes, and both return null.
 */
final class Api {

    /**
     * Default page size when a request gives no "limit". It is also the cap on keyword-search
     * profiles and on the messages a chat reply carries.
     */
    private static final int PAGE = 10;
    /**
     * Radius in kilometres for the nearby feed and for the friends feed's "nearby" filter,
     * compared against km().
     */
    private static final double NEAR_KM = 50;
    /**
     * Matches share flags such as updates[twitter][share] or updates[x][facebook_share]. Group 1
     * is the bracketed name and group 2 is the flag kind; share() uses both to pick the provider.
     */
    private static final Pattern SHARE = Pattern.compile("updates\\[(\\w+)\\]\\[(share|twitter_share|facebook_share)\\]");
    /**
     * Fallback bytes that image() serves for any id with no stored upload.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAKAAAAB4CAIAAAD6wG44AAAAzklEQVR42u3RAQ0AAAjDsKtDDpqQio+nyRSsmT0VFwsAC7AAC7AAC7AAAxZgARZgARZgAQYswAIswAIswAIswIAFWIAFWIAFWIABC7AAC7AAC7AAAxZgARZgARZgARZgwAIswAIswAIswIAFWIAFWIAFWIABuwBYgAVYgAVYgAUYsAALsAALsAALMGABFmABFmABFmABBizAAizAAizAAgxYgAVYgAVYgAUYsAALsAALsAALsAADFmABFmABFmABBizAAizAAizAAgzYheYeMYmhzjSNA6YAAAAASUVORK5CYII=");

    /**
     * The one mutable store every handler reads and writes. Records, tokens, uploads and id
     * generation all go through it.
     */
    final DataSet data;
    /**
     * Publisher that send() uses to push each new chat message to its room's channel.
     */
    private final Pubnub mPubnub = new Pubnub("", "", "", "", false);

    Api(DataSet data) {
        this.data = data;
    }

    // ---- paging: offsets are list indexes, times are epoch seconds

    private static List<JsonObject> page(List<JsonObject> all, Call c, JsonObject out, String offsetKey, String nextKey) {
        // Offsets are clamped, so an offset past the end gives an empty page rather than an
        // exception. With 25 items and the default limit of 10, offset 10 gives items 10 to 19
        // with nextKey 20, and offset 20 gives items 20 to 24 with nextKey -1. The value -1
        // signals there is nothing more.
        int from = Math.min((int) c.num(offsetKey, 0), all.size());
        int to = Math.min(from + (int) c.num("limit", PAGE), all.size());
        out.addProperty(nextKey, to < all.size() ? to : -1);
        // Copies the sublist so later sorting or reversing by callers cannot disturb the source
        // list.
        return new ArrayList<>(all.subList(from, to));
    }

    private static List<JsonObject> page(List<JsonObject> all, Call c, JsonObject out) {
        return page(all, c, out, "offset", "next_offset");
    }

    /** Newest first within after < time <= before (or anchored_at). Two-way lists page newer items by previous_offset, nearest the anchor first. */
    private static List<JsonObject> window(List<JsonObject> items, String key, Call c, JsonObject out) {
        // The upper bound is anchored_at when present, then before, and 0 otherwise. A bound of 0
        // or less means no upper limit. The lower bound "after" defaults to 0, so without it every
        // item with a positive time qualifies.
        double top = c.num("anchored_at", c.num("before", 0)), bottom = c.num("after", 0);
        top = top > 0 ? top : Double.MAX_VALUE;
        List<JsonObject> in = new ArrayList<>();
        boolean newer = false;
        for (JsonObject o : items) {
            double t = num(o, key);
            // Notes whether any item lies beyond the upper bound, even though it is not returned.
            // The anchored case below reports this as previous_offset.
            newer |= t > top;
            if (t > bottom && t <= top) {
                in.add(o);
            }
        }
        in.sort(Comparator.comparingDouble((JsonObject o) -> num(o, key)).reversed());
        // Upward paging applies only with "after", and only when the caller asks to rewind or the
        // list is keyed by anchored_at. Editorial posts are the anchored_at case, so "after"
        // always pages them upward. Upward paging walks oldest first from the lower bound and
        // reports the cursor as previous_offset instead of next_offset.
        boolean up = c.has("after") && (c.flag("rewind") || key.equals("anchored_at"));
        if (up) {
            // Example: times 100, 200 and 300 with after=100 and rewind. The newest-first list
            // [300, 200] becomes [200, 300]. With limit 1 the page is [200] and previous_offset is
            // 1.
            Collections.reverse(in);
        }
        List<JsonObject> page = page(in, c, out, "offset", up ? "previous_offset" : "next_offset");
        if (up) {
            // Restores newest-first order inside the page, so callers always receive descending
            // times whichever way they paged.
            Collections.reverse(page);
        }
        if (c.has("anchored_at")) {
            // For an anchored request this replaces any previous_offset that paging wrote. It is 0
            // when something newer than the anchor exists and -1 when nothing does.
            out.addProperty("previous_offset", newer ? 0 : -1);
        }
        return page;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> items, String key) {
        // Sorts the caller's list in place by the given time field, descending, and returns the
        // same list for chaining.
        items.sort(Comparator.comparingDouble((JsonObject o) -> num(o, key)).reversed());
        return items;
    }

    private List<JsonObject> updatesWhere(String key, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject update : data.list("updates")) {
            // A null value matches every update, so updatesWhere(key, null) returns them all.
            if (value == null || value.equals(str(update, key))) {
                list.add(update);
            }
        }
        return list;
    }

    private JsonObject author(JsonObject update) {
        return data.get("users", str(update, "_user_id"));
    }

    private boolean isMine(JsonObject o, Call c) {
        // Compares the record's _user_id with the signed-in user's id.
        return str(c.me, "id").equals(str(o, "_user_id"));
    }

    int newNotifications(Call c) {
        int count = 0;
        for (JsonObject note : data.list("notifications")) {
            // Counts only unviewed notifications owned by the signed-in user.
            count += isMine(note, c) && !flag(note, "viewed") ? 1 : 0;
        }
        return count;
    }

    int newChats(Call c) {
        int count = 0;
        for (JsonObject room : rooms(c)) {
            // Each visible room is rendered with no messages, and the count takes its "new" flag
            // from that rendering.
            count += flag(data.room(room, c, Collections.<JsonObject>emptyList()), "new") ? 1 : 0;
        }
        return count;
    }

    // ---- auth, sessions, me

    /** SSO: the provider credential names a linked account; with a valid token it links one to that user. */
    JsonElement sso(Call c) {
        // Route aliases collapse to one provider key. For example "twitter_reverse_auth" and
        // "twitter_mobile" both become "twitter".
        String provider = c.group(1).replaceAll("_mobile$|_reverse_auth$", "");
        // The credential is "code" first, then "access_token", then "oauth_token". It may end up
        // null, in which case only user_id can identify the account.
        String code = c.has("code") ? c.str("code") : c.has("access_token") ? c.str("access_token") : c.str("oauth_token");
        if (code == null && !c.has("user_id")) {
            throw new Fail(422, "Missing " + provider + " credentials");
        }
        JsonObject owner = null, account = null;
        for (JsonObject user : data.list("users")) {
            for (JsonObject a : objs(array(user, "accounts"))) {
                // An account matches on the same provider when either the stored _code equals the
                // credential or the provider_id equals user_id. There is no break, so if several
                // users match, the last one scanned becomes the owner.
                if (provider.equals(str(a, "provider_key")) && (code != null && code.equals(str(a, "_code")) || c.has("user_id") && c.str("user_id").equals(str(a, "provider_id")))) {
                    owner = user;
                    account = a;
                }
            }
        }
        String name = c.has("screen_name") ? c.str("screen_name") : provider + " user";
        JsonObject out = new JsonObject();
        // signIn may create the user and account, and it returns either the caller's existing
        // token or a fresh one.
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
        for (JsonObject user : data.list("users")) {
            // Picks the first user linked to the provider. When someone is already signed in, only
            // that same user object qualifies.
            if (owner == null && data.account(user, provider) != null && (c.me == null || user == c.me)) {
                owner = user;
            }
        }
        // The reply is a redirect: the token is appended to return_url as the auth_token query
        // parameter.
        c.location = c.str("return_url") + "?auth_token=" + signIn(c, provider, owner, owner == null ? null : data.account(owner, provider), null, null, provider + " user");
        return null;
    }

    private String signIn(Call c, String provider, JsonObject owner, JsonObject account, String code, String providerId, String name) {
        // A signed-in caller cannot take over an account already owned by another user.
        if (c.me != null && owner != null && owner != c.me) {
            throw new Fail(409, "That " + provider + " account belongs to another user");
        }
        JsonObject user = c.me != null ? c.me : owner;
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", data.newId("u"));
            user.addProperty("name", name);
            user.addProperty("active", true);
            // Default settings are copied by serializing and re-parsing. Each new user therefore
            // gets an independent tree, and later settings() edits do not change default_settings.
            user.add("_settings", new JsonParser().parse(data.root.get("default_settings").toString()));
            array(data.root, "users").add(user);
        }
        if (account == null) {
            account = new JsonObject();
            account.addProperty("id", data.newId("a"));
            account.addProperty("provider_guid", data.newId("g"));
            account.addProperty("provider_key", provider);
            // The display name capitalises the first letter and turns underscores into spaces, so
            // "google_plus" becomes "Google plus".
            account.addProperty("provider_name", provider.substring(0, 1).toUpperCase() + provider.substring(1).replace('_', ' '));
            // Without a provider id from the request, one is generated with the provider as
            // prefix.
            account.addProperty("provider_id", providerId != null ? providerId : data.newId(provider + "-"));
            account.addProperty("username", name);
            account.addProperty("name", name);
            array(user, "accounts").add(account);
        }
        // Every sign-in marks the account's token valid. linked() and venues() require this before
        // acting on the provider.
        account.addProperty("valid_token", true);
        if (code != null) {
            // Storing the credential lets a later sso call with the same code find this account
            // again.
            account.addProperty("_code", code);
        }
        if (c.me != null) {
            // An already signed-in caller keeps its current token. Only anonymous sign-ins mint a
            // new token.
            return c.token;
        }
        String token = UUID.randomUUID().toString();
        // Tokens map to user ids in the "tokens" object. signOut removes the entry again.
        data.root.getAsJsonObject("tokens").addProperty(token, str(user, "id"));
        return token;
    }

    JsonElement signOut(Call c) {
        if (c.token != null) {
            // Only the mapping is removed; the user and its accounts stay.
            data.root.getAsJsonObject("tokens").remove(c.token);
        }
        return null;
    }

    JsonElement status(Call c) {
        return null;
    }

    JsonElement image(Call c) {
        // The path's first group names an upload. An unknown name gets the fixed fallback image
        // instead of a 404.
        c.bytes = data.uploads.containsKey(c.group(1)) ? data.uploads.get(c.group(1)) : PNG;
        return null;
    }

    /** The configured translation service: answers with the text as given. */
    JsonElement translate(Call c) {
        // The "translation" configuration names both the request parameter holding the text and
        // the reply key. The text comes back unchanged under that key.
        JsonObject config = data.root.getAsJsonObject("configurations").getAsJsonObject("translation"), out = new JsonObject();
        out.addProperty(str(config, "result_json_key"), c.str(str(config, "text_param")));
        return out;
    }

    /** Answers before sign-in too; the user and settings only come with a valid token. */
    JsonElement session(Call c) {
        JsonObject session = pub(c.params), out = new JsonObject();
        // Every call creates and stores a session record, signed in or not.
        session.addProperty("id", data.newId("session-"));
        if (c.me != null) {
            session.add("_user_id", c.me.get("id"));
            // Signed-in sessions also store the push token when one is sent.
            pushToken(c);
            out.add("user", data.me(c));
            out.add("settings", c.me.get("_settings"));
        }
        array(data.root, "sessions").add(session);
        out.add("id", session.get("id"));
        out.add("configurations", data.root.get("configurations"));
        return out;
    }

    JsonElement pushToken(Call c) {
        if (c.has("push_token")) {
            // The raw parameter element is stored as the user's _push_token, replacing any earlier
            // one.
            c.me.add("_push_token", c.params.get("push_token"));
        }
        return null;
    }

    JsonElement me(Call c) {
        JsonObject out = new JsonObject();
        out.add("user", data.me(c));
        return out;
    }

    /** A picture must be a PNG or JPEG (by its first byte). */
    JsonElement updateMe(Call c) {
        String image = c.has("user[image]") ? c.str("user[image]") : null;
        // The image value is treated as a path, and its last segment is the upload key:
        // ".../uploads/abc" looks up "abc". A value that names no upload gives null bytes, which
        // skips the format check below.
        byte[] bytes = image == null ? null : data.uploads.get(image.substring(image.lastIndexOf('/') + 1));
        // The first byte must be 0x89, which starts a PNG signature, or 0xFF, which starts a JPEG.
        // An empty upload is refused too.
        if (bytes != null && (bytes.length == 0 || (bytes[0] & 0xff) != 0x89 && (bytes[0] & 0xff) != 0xff)) {
            throw new Fail(422, "The picture is not an image");
        }
        // Only these four profile fields can change. Absent fields keep their old values.
        for (String key : new String[] {"name", "description", "email", "url"}) {
            if (c.has("user[" + key + "]")) {
                c.me.addProperty(key, c.str("user[" + key + "]"));
            }
        }
        if (c.has("user[image]")) {
            // The same URL serves as both the full image and the thumbnail.
            c.me.addProperty("image_url", c.str("user[image]"));
            c.me.addProperty("image_thumb_url", c.str("user[image]"));
        }
        return null;
    }

    JsonElement deleteAccount(Call c) {
        for (JsonObject account : objs(array(c.me, "accounts"))) {
            // Either the provider_guid or the account id in the path identifies the account. Only
            // the first match is removed.
            if (c.group(1).equals(str(account, "provider_guid")) || c.group(1).equals(str(account, "id"))) {
                array(c.me, "accounts").remove(account);
                return null;
            }
        }
        throw new Fail(404, "No account " + c.group(1));
    }

    /** PUT (form) and POST (JSON): each known setting keeps its type. */
    JsonElement settings(Call c) {
        JsonObject settings = c.me.getAsJsonObject("_settings");
        for (Map.Entry<String, JsonElement> e : c.params.entrySet()) {
            JsonElement old = settings.get(e.getKey());
            // Only settings that already exist and arrive as primitives are taken. Unknown keys
            // and nested values are ignored.
            if (old != null && e.getValue().isJsonPrimitive()) {
                JsonPrimitive value = e.getValue().getAsJsonPrimitive(), was = old.getAsJsonPrimitive();
                // The stored type wins. A boolean setting reads the value with getAsBoolean, so
                // the form string "true" becomes true and any other string false. A numeric
                // setting reads it with getAsDouble, so "5" becomes 5.0. Any other setting stores
                // the value as sent.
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
        // Stored as [lat, lon]. friendsFeed and post() read _location in that order.
        c.me.add("_location", arrayOf(Arrays.asList(new JsonPrimitive(lat), new JsonPrimitive(lon))));
        return null;
    }

    JsonElement foursquareSettings(Call c) {
        // Only the two share settings are exposed, copied from the user's own settings.
        JsonObject settings = new JsonObject(), mine = c.me.getAsJsonObject("_settings"), out = new JsonObject();
        settings.add("twitter_share", mine.get("twitter_share"));
        settings.add("facebook_share", mine.get("facebook_share"));
        out.add("settings", settings);
        return out;
    }

    JsonElement configuration(Call c) {
        // Reads the root key "configuration", which is separate from the "configurations" object
        // that session() returns.
        return data.root.get("configuration");
    }

    // ---- dashboard, categories, trending

    /** The newer code gets tiles with their events, categories and trending; the older one tiles and buttons. */
    JsonElement dashboard(Call c) {
        JsonObject dashboard = data.root.getAsJsonObject("dashboard"), out = new JsonObject();
        JsonArray tiles = new JsonArray(), events = new JsonArray(), categories = new JsonArray();
        for (JsonObject tile : objs(array(dashboard, "tiles"))) {
            String type = str(tile, "type"), resource = str(tile, "resource");
            // Older clients get only tiles whose type starts with "event", reshaped into view,
            // text, image_url and resource. Every other tile is skipped for them.
            if (c.old) {
                if (type.startsWith("event")) {
                    JsonObject old = new JsonObject();
                    old.addProperty("view", type);
                    put(old, "text", tile.get("title"));
                    put(old, "image_url", tile.get("image_url"));
                    old.addProperty("resource", resource);
                    if (type.equals("event")) {
                        // Only a plain "event" tile carries the event's coordinates.
                        old.add("coordinates", data.get("events", resource).get("coordinates"));
                    }
                    tiles.add(old);
                }
                continue;
            }
            // Newer clients get each tile as stored. Event tiles also add the full event, and
            // event_category tiles add the category with its nested subtree.
            tiles.add(pub(tile));
            if (type.equals("event")) {
                events.add(data.place(data.get("events", resource), c));
            } else if (type.equals("event_category")) {
                JsonObject category = data.category(data.get("event_categories", resource), c, true);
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
        for (JsonObject child : data.children(parentId)) {
            // Whether a category record is built with its events depends on nesting or on the
            // prefetch_events flag, since data.category's third argument receives nested ||
            // prefetch_events.
            JsonObject category = data.category(child, c, nested || c.flag("prefetch_events"));
            // Nested mode recurses through the whole subtree. Otherwise only the direct children
            // are listed.
            if (nested) {
                category.add("event_categories", subcategories(str(child, "id"), c, true));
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
        JsonObject category = data.get("event_categories", c.group(1)), out = new JsonObject();
        out.add("id", category.get("id"));
        out.add("name", category.get("name"));
        // Older clients get the full nested subtree plus image and icon and no events. Newer
        // clients get one level of children and a page of events.
        out.add("event_categories", subcategories(c.group(1), c, c.old));
        if (c.old) {
            out.add("image_url", category.get("image_url"));
            out.add("icon_url", category.get("icon_url"));
            return out;
        }
        List<JsonObject> events = data.eventsOf(category, c.flag("flat_events"));
        if (c.flag("calendar")) {
            // With "calendar", events run by start time, earliest first.
            events.sort(Comparator.comparingDouble(e -> num(e, "starts_at")));
        }
        if (c.has("highlighted_event_id")) {
            out.add("highlighted_event", data.place(data.get("events", c.str("highlighted_event_id")), c));
        }
        // The page writes next_offset into the reply before the events are rendered.
        out.add("events", data.places(page(events, c, out), c));
        return out;
    }

    /** TrendingTile: sections of event tiles and their events. */
    private JsonObject trending(Call c, JsonObject out) {
        JsonObject trending = data.root.getAsJsonObject("trending");
        Set<String> ids = new LinkedHashSet<>();
        // Highlighted id first: the request's own, or else the stored one. The insertion-ordered
        // set keeps it at index 0 and drops repeats of any id listed in several sections. The
        // public trending() relies on this order.
        ids.add(c.has("highlighted_event_id") ? c.str("highlighted_event_id") : str(trending, "highlighted_event_id"));
        JsonArray sections = new JsonArray();
        for (JsonObject section : objs(array(trending, "sections"))) {
            JsonArray resources = new JsonArray();
            for (JsonElement id : array(section, "_event_ids")) {
                JsonObject tile = new JsonObject();
                tile.addProperty("type", "event");
                tile.add("resource", id);
                resources.add(tile);
                // Each section id is also gathered, so the reply carries every referenced event
                // once.
                ids.add(id.getAsString());
            }
            JsonObject o = pub(section);
            o.add("resources", resources);
            sections.add(o);
        }
        List<JsonObject> events = new ArrayList<>();
        for (String id : ids) {
            events.add(data.get("events", id));
        }
        out.add("sections", sections);
        out.add("events", data.places(events, c));
        return out;
    }

    JsonElement trending(Call c) {
        JsonObject out = trending(c, new JsonObject());
        // Element 0 is the highlighted event, because its id was added to the ordered set first.
        out.add("highlighted_event", out.getAsJsonArray("events").get(0));
        return out;
    }

    JsonElement editorials(Call c) {
        data.get("events", c.group(1));
        JsonObject out = new JsonObject();
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : data.list("editorial_posts")) {
            if (c.group(1).equals(str(post, "_event_id"))) {
                posts.add(pub(post));
            }
        }
        // Posts are windowed by anchored_at. Passing "after" therefore always pages upward toward
        // newer posts, as set in window().
        out.add("editorial_posts", arrayOf(window(posts, "anchored_at", c, out)));
        return out;
    }

    JsonElement sportsScore(Call c) {
        JsonElement score = data.get("events", c.group(1)).get("_score");
        // Only events with a stored _score have a score. The rest answer 404.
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
            // The "media" filter keeps updates with a photo or a video thumbnail. The query may
            // match either the update text or its author's name.
            boolean media = update.has("image_url") || update.has("video_thumb_url");
            if ((media || !"media".equals(c.str("filter"))) && (matches(str(update, "text"), c.str("query")) || matches(str(author(update), "name"), c.str("query")))) {
                picked.add(update);
            }
        }
        // Windowing writes the paging cursors into the reply before the updates are rendered.
        out.add("updates", data.updates(window(picked, "created_at", c, out), c));
        // Echoes the upper bound used, or the current time when none was given, as whole seconds.
        out.addProperty("before", (long) (c.num("before", 0) > 0 ? c.num("before", 0) : data.now()));
        if (spot == null) {
            return out;
        }
        // An event is told apart from a place by having starts_at.
        boolean event = spot.has("starts_at");
        out.add(event ? "event" : "place", data.place(spot, c));
        // The first page only, meaning no offset: the event's calendar categories, the sponsored
        // posts, headlines and editorial posts tied to it, and its modules and shares.
        if (event && !c.has("offset")) {
            List<JsonObject> categories = new ArrayList<>();
            for (JsonElement id : array(spot, "calendar_category_ids")) {
                categories.add(pub(data.get("event_categories", id.getAsString())));
            }
            out.add("event_categories", arrayOf(categories));
            for (String kind : new String[] {"sponsored_posts", "headlines", "editorial_posts"}) {
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject item : data.list(kind)) {
                    if (str(spot, "id").equals(str(item, "_event_id"))) {
                        items.add(pub(item));
                    }
                }
                out.add(kind, arrayOf(items));
            }
            out.add("modules", array(spot, "_modules"));
            out.add("shares", array(spot, "_shares"));
            if (spot.has("_score")) {
                // Built from the request's API base and the event id.
                out.addProperty("sportscore_url", c.api + "events/" + str(spot, "id") + "/sports_score");
            }
        }
        // The visit is recorded only when a signed-in user opens the feed fresh. Paging with
        // offset or polling with after leaves recent visits untouched.
        if (!c.has("offset") && !c.has("after") && c.me != null) {
            visit(c, spot);
        }
        return out;
    }

    /** Opening a feed records a recent visit. */
    private void visit(Call c, JsonObject spot) {
        for (JsonObject visit : data.list("recent_visits")) {
            if (isMine(visit, c) && str(spot, "id").equals(str(visit, "resource"))) {
                // Drops my earlier visit to the same spot, so reopening moves it to the newest
                // position instead of adding a duplicate.
                array(data.root, "recent_visits").remove(visit);
            }
        }
        JsonObject visit = new JsonObject();
        visit.addProperty("id", data.newId("rv"));
        visit.add("resource", spot.get("id"));
        visit.add("coordinates", spot.get("coordinates"));
        visit.add("_user_id", c.me.get("id"));
        visit.addProperty("_at", data.now());
        array(data.root, "recent_visits").add(visit);
    }

    JsonElement eventFeed(Call c) {
        return feed(c, updatesWhere("_event_id", c.group(1)), data.get("events", c.group(1)));
    }

    JsonElement placeFeed(Call c) {
        return feed(c, updatesWhere("_place_id", c.group(1)), data.get("places", c.group(1)));
    }

    /** The map: a JSON body with a GeoJSON polygon of [lng,lat] corners. Its first page leads with the places and events in it. */
    JsonElement mapFeed(Call c) {
        // The bounds start inverted, so the first corner sets all four. Corners are [lng, lat]:
        // [[2,48],[3,48],[3,49],[2,49]] gives south 48, north 49, west 2 and east 3.
        double south = 90, north = -90, west = 180, east = -180;
        for (JsonElement corner : c.params.getAsJsonObject("geo").getAsJsonArray("coordinates").get(0).getAsJsonArray()) {
            double lng = corner.getAsJsonArray().get(0).getAsDouble(), lat = corner.getAsJsonArray().get(1).getAsDouble();
            south = Math.min(south, lat);
            north = Math.max(north, lat);
            west = Math.min(west, lng);
            east = Math.max(east, lng);
        }
        List<List<JsonObject>> inside = new ArrayList<>();
        for (String kind : new String[] {"updates", "places", "events"}) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : data.list(kind)) {
                JsonArray at = o.getAsJsonArray("coordinates");
                // Stored coordinates are [lat, lng], the reverse of the GeoJSON corners. Bounds
                // are inclusive, and records without coordinates are skipped.
                if (at != null && at.get(0).getAsDouble() >= south && at.get(0).getAsDouble() <= north && at.get(1).getAsDouble() >= west && at.get(1).getAsDouble() <= east) {
                    list.add(o);
                }
            }
            inside.add(list);
        }
        // Only updates go through the paged feed. With no spot, feed() adds no event extras and
        // records no visit.
        JsonObject out = feed(c, inside.get(0), null);
        out.add("places", data.places(inside.get(1), c));
        out.add("events", data.places(inside.get(2), c));
        JsonArray nearby = new JsonArray();
        // Events are appended to the places list only after both lists were already rendered into
        // the reply. The nearby tiles then cover places followed by events, all typed "event".
        inside.get(1).addAll(inside.get(2));
        for (JsonObject spot : inside.get(1)) {
            JsonObject tile = new JsonObject();
            tile.addProperty("type", "event");
            tile.add("resource", spot.get("id"));
            nearby.add(tile);
        }
        // The nearby module appears only on the first page and only when the map contains any
        // place or event.
        if (nearby.size() > 0 && c.num("offset", 0) == 0) {
            JsonObject module = new JsonObject();
            module.addProperty("type", "nearby_resource");
            module.addProperty("position", 0);
            out.add("modules", arrayOf(Collections.singletonList(module)));
            out.add("nearby_resources", nearby);
        }
        return out;
    }

    /** Updates near lat/lon. The older code pages friends' and others' updates apart. */
    JsonElement nearbyFeed(Call c) {
        double lat = c.num("lat", 0), lon = c.num("lon", 0);
        List<JsonObject> friends = new ArrayList<>(), others = new ArrayList<>();
        for (JsonObject update : newestFirst(data.list("updates"), "created_at")) {
            // Here the media filter checks image_url only, not video thumbnails. Updates then
            // split by whether the author is in my _friends.
            if (km(update.get("coordinates"), lat, lon) <= NEAR_KM && (update.has("image_url") || !"media".equals(c.str("filter")))) {
                (has(array(c.me, "_friends"), str(update, "_user_id")) ? friends : others).add(update);
            }
        }
        JsonObject out = new JsonObject();
        List<JsonObject> page = new ArrayList<>();
        // Older paging: friends are paged by friends_offset, or all returned when only
        // mutual_friends_offset is given, and mutual friends are always reported as exhausted with
        // -1. Others are added only when public_offset is also sent.
        if (c.has("friends_offset") || c.has("mutual_friends_offset")) {
            page.addAll(c.has("friends_offset") ? page(friends, c, out, "friends_offset", "next_friends_offset") : friends);
            out.addProperty("next_mutual_friends_offset", -1);
            if (c.has("public_offset")) {
                page.addAll(page(others, c, out, "public_offset", "next_public_offset"));
            }
        } else {
            // Otherwise friends and others are merged and re-sorted, because the others were
            // appended after the friends, and the result is paged by public_offset.
            friends.addAll(others);
            page = page(newestFirst(friends, "created_at"), c, out, "public_offset", "next_public_offset");
        }
        out.add("updates", data.updates(page, c));
        JsonObject nearest = null;
        for (JsonObject place : data.list("places")) {
            // Linear scan for the place closest to lat/lon, using the same km() distance.
            if (nearest == null || km(place.get("coordinates"), lat, lon) < km(nearest.get("coordinates"), lat, lon)) {
                nearest = place;
            }
        }
        JsonObject location = pub(nearest.getAsJsonObject("location"));
        location.add("id", nearest.get("id"));
        location.add("name", nearest.get("name"));
        out.add("location", location);
        out.add("place", data.place(nearest, c));
        out.addProperty("local_epoch", data.now());
        return out;
    }

    JsonElement friendsFeed(Call c) {
        List<JsonObject> updates = new ArrayList<>();
        JsonArray here = c.me.getAsJsonArray("_location");
        for (JsonObject update : data.list("updates")) {
            // The nearby flag keeps only friends' updates within NEAR_KM of my stored location.
            // With no stored location it keeps none.
            if (has(array(c.me, "_friends"), str(update, "_user_id")) && (!c.flag("nearby") || here != null
                    && km(update.get("coordinates"), here.get(0).getAsDouble(), here.get(1).getAsDouble()) <= NEAR_KM)) {
                updates.add(update);
            }
        }
        JsonObject out = new JsonObject();
        out.add("updates", data.updates(window(updates, "created_at", c, out), c));
        return out;
    }

    /** The older keyword search: updates whose text matches, and updates of users whose name matches. */
    JsonElement keywordSearch(Call c) {
        List<JsonObject> posts = new ArrayList<>(), profiles = new ArrayList<>();
        for (JsonObject update : data.list("updates")) {
            // An update can land in both lists: once for its text and once for its author's name.
            if (matches(str(update, "text"), c.str("query"))) {
                posts.add(update);
            }
            if (matches(str(author(update), "name"), c.str("query"))) {
                profiles.add(update);
            }
        }
        JsonObject out = new JsonObject();
        put(out, "query", c.params.get("query"));
        out.add("updates", data.updates(window(posts, "created_at", c, out), c));
        // Profiles are never paged. They are always the newest PAGE matches.
        out.add("profiles", data.updates(newestFirst(profiles, "created_at").subList(0, Math.min(PAGE, profiles.size())), c));
        return out;
    }

    /** SingleUpdateResponse: the update itself is the top-level object. */
    JsonElement update(Call c) {
        return data.update(data.get("updates", c.group(1)), c);
    }

    JsonElement deleteUpdate(Call c) {
        JsonObject update = data.get("updates", c.group(1));
        // Only the author may delete. Anyone else gets 400.
        if (!isMine(update, c)) {
            throw new Fail(400, "Only its author can delete an update");
        }
        array(data.root, "updates").remove(update);
        return null;
    }

    JsonElement userFeed(Call c) {
        JsonObject out = new JsonObject();
        data.get("users", c.group(1));
        // Plain offset paging over the user's updates, newest first, unlike the time windows of
        // the other feeds.
        out.add("updates", data.updates(page(newestFirst(updatesWhere("_user_id", c.group(1)), "created_at"), c, out), c));
        return out;
    }

    /** EventSearchResponse: matching categories and events as results, with the records they name. */
    JsonElement search(Call c) {
        List<JsonObject> results = new ArrayList<>();
        // With context_id, events are limited to that category's flattened events, and the ordered
        // set drops repeats. Categories are always searched in full.
        Set<JsonObject> within = new LinkedHashSet<>(c.has("context_id") ? data.eventsOf(data.get("event_categories", c.str("context_id")), true) : data.list("events"));
        for (String kind : new String[] {"event_categories", "events"}) {
            // Results list matching categories first, then matching events. A name or short_name
            // match is enough.
            for (JsonObject o : kind.equals("events") ? new ArrayList<>(within) : data.list(kind)) {
                if (matches(str(o, "name"), c.str("query")) || matches(str(o, "short_name"), c.str("query"))) {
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
        // Paging applies to the combined results, and only the page's records are fetched for the
        // events and event_categories arrays.
        List<JsonObject> page = page(results, c, out);
        for (JsonObject result : page) {
            if (str(result, "type").equals("event")) {
                events.add(data.place(data.get("events", str(result, "resource")), c));
            } else {
                categories.add(pub(data.get("event_categories", str(result, "resource"))));
            }
        }
        out.add("results", arrayOf(page));
        out.add("events", events);
        out.add("event_categories", categories);
        return out;
    }

    // ---- places

    JsonElement recentVisits(Call c) {
        List<JsonObject> visits = new ArrayList<>();
        for (JsonObject visit : newestFirst(data.list("recent_visits"), "_at")) {
            if (isMine(visit, c)) {
                visits.add(visit);
            }
        }
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray(), places = new JsonArray(), events = new JsonArray();
        for (JsonObject visit : page(visits, c, out)) {
            JsonObject spot = data.spot(str(visit, "resource"));
            // A visit whose resource no longer resolves is skipped. The page can then hold fewer
            // items than the limit, while next_offset still counts the skipped ones.
            if (spot == null) {
                continue;
            }
            list.add(pub(visit));
            (spot.has("starts_at") ? events : places).add(data.place(spot, c));
        }
        out.add("recent_visits", list);
        out.add("places", places);
        out.add("events", events);
        // Fixed at 3 regardless of the data.
        out.addProperty("preview_count", 3);
        return out;
    }

    /** One visit, or all of them with "clear". */
    JsonElement deleteVisit(Call c) {
        for (JsonObject visit : data.list("recent_visits")) {
            if (isMine(visit, c) && (c.group(1).equals("clear") || c.group(1).equals(str(visit, "id")))) {
                array(data.root, "recent_visits").remove(visit);
            }
        }
        return null;
    }

    /** SocialVenues of a linked provider, nearest first, with their distance in meters. */
    JsonElement venues(Call c) {
        // Two route shapes supply the provider in either group 1 or group 2.
        String provider = c.group(1) != null ? c.group(1) : c.group(2);
        JsonObject account = data.account(c.me, provider);
        if (account == null || !flag(account, "valid_token")) {
            throw new Fail(422, "Link your " + provider + " account again");
        }
        List<JsonObject> venues = new ArrayList<>();
        for (JsonObject venue : data.list("venues")) {
            if (provider.equals(str(venue, "_provider")) && matches(str(venue, "name"), c.str("query"))) {
                JsonObject o = pub(venue);
                // Distance in metres from the request's lat/lon: 0.25 km becomes 250.0.
                o.addProperty("distance", (float) (1000 * km(venue.get("coordinates"), c.num("lat", 0), c.num("lon", 0))));
                venues.add(o);
            }
        }
        venues.sort(Comparator.comparingDouble(v -> num(v, "distance")));
        JsonObject out = new JsonObject();
        // The facebook provider answers under "places"; every other provider answers under
        // "venues".
        out.add(provider.equals("facebook") ? "places" : "venues", arrayOf(page(venues, c, out)));
        return out;
    }

    JsonElement favorites(Call c) {
        List<JsonObject> favorites = new ArrayList<>();
        for (JsonObject favorite : data.list("favorite_places")) {
            if (isMine(favorite, c)) {
                favorites.add(pub(favorite));
            }
        }
        JsonObject out = new JsonObject();
        out.add("places", arrayOf(page(favorites, c, out)));
        return out;
    }

    /** A favorite of mine from what the older screens post: name, lat, lon and, for an event, its resource_id. */
    JsonElement addFavorite(Call c) {
        JsonObject favorite = new JsonObject();
        favorite.addProperty("id", data.newId("f"));
        put(favorite, "name", c.str("name"));
        // resource_id is stored as the favorite's event_id. The coordinates become [lat, lon],
        // each defaulting to 0.
        put(favorite, "event_id", c.str("resource_id"));
        JsonArray coordinates = new JsonArray();
        coordinates.add(new JsonPrimitive(c.num("lat", 0)));
        coordinates.add(new JsonPrimitive(c.num("lon", 0)));
        favorite.add("coordinates", coordinates);
        favorite.add("_user_id", c.me.get("id"));
        array(data.root, "favorite_places").add(favorite);
        return null;
    }

    JsonElement deleteFavorite(Call c) {
        for (JsonObject favorite : data.list("favorite_places")) {
            // Removes only the first of my favorites with that id. A missing one, or one belonging
            // to someone else, is 404.
            if (isMine(favorite, c) && c.group(1).equals(str(favorite, "id"))) {
                array(data.root, "favorite_places").remove(favorite);
                return null;
            }
        }
        throw new Fail(404, "No favorite place " + c.group(1));
    }

    JsonElement placeSearch(Call c) {
        List<JsonObject> places = new ArrayList<>();
        for (JsonObject place : data.list("places")) {
            if (matches(str(place, "name"), c.str("query"))) {
                places.add(place);
            }
        }
        JsonObject out = new JsonObject();
        // Every match is returned; there is no paging.
        out.add("places", data.places(places, c));
        return out;
    }

    /** The geocoder (PlaceSearchRequest's own host): places whose name or city matches the address, as geocoding results. */
    JsonElement geocode(Call c) {
        JsonArray results = new JsonArray();
        for (JsonObject place : data.list("places")) {
            JsonObject at = place.getAsJsonObject("location");
            // The address is matched against the place name and city joined by a space.
            if (matches(str(place, "name") + " " + str(at, "city"), c.str("address"))) {
                JsonArray components = new JsonArray();
                // Each row is long name, short name and type. Region and country use their codes
                // as the short names.
                String[][] parts = {{str(place, "name"), str(place, "name"), "point_of_interest"}, {str(at, "city"), str(at, "city"), "locality"},
                        {str(at, "region"), str(at, "region_code"), "administrative_area_level_1"}, {str(at, "country"), str(at, "country_code"), "country"}};
                for (String[] part : parts) {
                    JsonObject component = new JsonObject();
                    component.addProperty("long_name", part[0]);
                    component.addProperty("short_name", part[1]);
                    component.add("types", arrayOf(Collections.singletonList(new JsonPrimitive(part[2]))));
                    components.add(component);
                }
                JsonObject location = new JsonObject(), geometry = new JsonObject(), result = new JsonObject();
                location.add("lat", place.getAsJsonArray("coordinates").get(0));
                // Coordinates are read in stored [lat, lng] order.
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
        // That provider value is passed to data.account as null. Any other value filters friends
        // to those with an account on it.
        String provider = "banjo".equals(c.str("provider")) ? null : c.str("provider");
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject friend : data.friends(c.me)) {
            JsonObject account = data.account(friend, provider);
            if (account == null || !matches(str(friend, "name"), c.str("query"))) {
                continue;
            }
            JsonObject entry = new JsonObject();
            // "invited" tests the friend account's provider_id against my _invited list, which
            // invite() fills.
            entry.addProperty("invited", has(array(c.me, "_invited"), str(account, "provider_id")));
            entry.add("user", data.user(friend, c));
            entry.add("account", data.account(account));
            // The route variant with group 1 set answers plain user records instead of {invited,
            // user, account} entries.
            entries.add(c.group(1) != null ? entry.getAsJsonObject("user") : entry);
        }
        JsonObject out = new JsonObject();
        // The count covers all matches before paging.
        out.addProperty("total_count", entries.size());
        out.add("friends", arrayOf(page(entries, c, out)));
        return out;
    }

    JsonElement friendAlerts(Call c) {
        List<JsonObject> alerts = new ArrayList<>();
        for (JsonObject friend : data.friends(c.me)) {
            if (matches(str(friend, "name"), c.str("query"))) {
                JsonObject alert = new JsonObject();
                // "alert" and "paused" are always opposites, both taken from my _paused_alerts.
                boolean paused = has(array(c.me, "_paused_alerts"), str(friend, "id"));
                alert.add("id", friend.get("id"));
                alert.addProperty("alert", !paused);
                alert.addProperty("paused", paused);
                alert.add("user", data.user(friend, c));
                alert.add("account", data.account(data.account(friend, null)));
                alerts.add(alert);
            }
        }
        JsonObject out = new JsonObject();
        out.add("friend_alerts", arrayOf(page(alerts, c, out)));
        return out;
    }

    JsonElement pauseFriend(Call c) {
        data.get("users", c.group(1));
        set(array(c.me, "_paused_alerts"), c.group(1), c.group(2).equals("pause"));
        return null;
    }

    /** CategoryAlerts: every category, on unless paused, with its ancestors' ids. */
    private JsonArray categoryAlerts(Call c) {
        JsonArray alerts = new JsonArray();
        for (JsonObject category : data.list("event_categories")) {
            JsonObject alert = new JsonObject();
            alert.add("id", category.get("id"));
            alert.add("name", category.get("name"));
            // Event and category ids share one _alerts_off list. A category is on unless its id is
            // there.
            alert.addProperty("alert", !has(array(c.me, "_alerts_off"), str(category, "id")));
            JsonArray ancestors = new JsonArray();
            // Walks up the _parent_id chain. A category C under B under A gets [B, A], and a root
            // gets an empty list.
            for (JsonObject parent = category; parent.has("_parent_id"); ) {
                ancestors.add(parent.get("_parent_id"));
                parent = data.get("event_categories", str(parent, "_parent_id"));
            }
            alert.add("ancestor_category_ids", ancestors);
            alerts.add(alert);
        }
        return alerts;
    }

    JsonElement eventAlerts(Call c) {
        List<JsonObject> alerts = new ArrayList<>();
        for (JsonObject event : data.list("events")) {
            if (matches(str(event, "name"), c.str("query"))) {
                JsonObject alert = new JsonObject();
                alert.add("id", event.get("id"));
                alert.addProperty("source", "event");
                alert.add("text", event.get("name"));
                // Event alerts are always reported as viewed, dated by the event's start time.
                alert.addProperty("viewed", true);
                alert.add("created_at", event.get("starts_at"));
                alert.addProperty("alert", !has(array(c.me, "_alerts_off"), str(event, "id")));
                alert.add("image_url", event.get("image_url"));
                alert.add("event", data.place(event, c));
                alerts.add(alert);
            }
        }
        JsonObject out = new JsonObject();
        out.add("event_alerts", arrayOf(page(alerts, c, out)));
        out.add("event_categories", categoryAlerts(c));
        return out;
    }

    /** With category_ids the categories are paused or resumed, otherwise the events. */
    private JsonElement alertsOff(Call c, boolean pause, List<String> eventIds) {
        // When category_ids is sent it takes precedence, so the path's event ids are ignored and
        // only those categories change.
        for (String id : c.has("category_ids") ? c.list("category_ids") : eventIds) {
            set(array(c.me, "_alerts_off"), id, pause);
        }
        return null;
    }

    JsonElement pauseEvent(Call c) {
        data.get("events", c.group(1));
        // The path event is the target unless category_ids overrides it in alertsOff.
        return alertsOff(c, c.group(2).equals("pause"), Collections.singletonList(c.group(1)));
    }

    JsonElement pauseAllEvents(Call c) {
        List<String> ids = new ArrayList<>();
        // Collects every event id, so pause or resume applies to all of them at once.
        for (JsonObject event : data.list("events")) {
            ids.add(str(event, "id"));
        }
        return alertsOff(c, c.group(1).equals("pause"), ids);
    }

    JsonElement notifications(Call c) {
        List<JsonObject> notes = new ArrayList<>();
        for (JsonObject note : newestFirst(data.list("notifications"), "created_at")) {
            // Notifications whose update has since been deleted are left out, but they stay
            // stored.
            if (isMine(note, c) && (!note.has("_update_id") || data.find("updates", "id", str(note, "_update_id")) != null)) {
                notes.add(note);
            }
        }
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject note : page(notes, c, out)) {
            JsonObject o = pub(note);
            if (note.has("_update_id")) {
                o.add("update", data.update(data.get("updates", str(note, "_update_id")), c));
            }
            if (note.has("_event_id")) {
                o.add("event", data.place(data.get("events", str(note, "_event_id")), c));
            }
            list.add(o);
        }
        // Clearing runs after the page is built, so this reply still shows the earlier viewed
        // flags.
        if (c.flag("clear")) {
            clearNotifications(c);
        }
        out.add("notifications", list);
        out.add("event_categories", categoryAlerts(c));
        return out;
    }

    JsonElement clearNotifications(Call c) {
        for (JsonObject note : data.list("notifications")) {
            if (isMine(note, c)) {
                note.addProperty("viewed", true);
            }
        }
        return null;
    }

    JsonElement viewNotification(Call c) {
        JsonObject note = data.get("notifications", c.group(1));
        // Someone else's notification answers 404, the same as a missing one.
        if (!isMine(note, c)) {
            throw new Fail(404, "No notification " + c.group(1));
        }
        note.addProperty("viewed", true);
        return null;
    }

    private void notify(JsonObject update, Call c, String text) {
        // Acting on your own update creates no notification. Otherwise the note goes to the
        // update's author, and its text starts with my name, as in "<name> liked your post".
        if (!isMine(update, c)) {
            JsonObject note = new JsonObject();
            note.addProperty("id", data.newId("n"));
            note.addProperty("source", "update");
            note.addProperty("text", str(c.me, "name") + " " + text);
            note.addProperty("viewed", false);
            note.addProperty("alert", true);
            note.addProperty("created_at", data.now());
            note.add("image_url", c.me.get("image_thumb_url"));
            note.add("_user_id", update.get("_user_id"));
            note.add("_update_id", update.get("id"));
            array(data.root, "notifications").add(note);
        }
    }

    JsonElement user(Call c) {
        JsonObject out = new JsonObject();
        out.add("user", data.user(data.get("users", c.group(1)), c));
        return out;
    }

    JsonElement mutualFriends(Call c) {
        List<JsonObject> mutual = new ArrayList<>();
        JsonArray theirs = array(data.get("users", c.group(1)), "_friends");
        for (JsonObject friend : data.friends(c.me)) {
            // A mutual friend is one of my friends who is also in the other user's _friends.
            if (has(theirs, str(friend, "id"))) {
                mutual.add(data.user(friend, c));
            }
        }
        JsonObject out = new JsonObject();
        out.add("mutual_friends", arrayOf(page(mutual, c, out)));
        return out;
    }

    /** How two users are connected: the providers on which both have an account, when they are friends. */
    JsonElement connections(Call c) {
        JsonObject user = data.get("users", c.group(1)), other = data.get("users", c.group(2));
        JsonArray connections = new JsonArray();
        // Only the first user's friend list decides the relationship, so connections(A,B) and
        // connections(B,A) can differ. There is at most one connection, listing providers where
        // both users have an account.
        if (has(array(user, "_friends"), str(other, "id"))) {
            JsonObject connection = new JsonObject();
            connection.add("user_id", user.get("id"));
            connection.add("friend_id", other.get("id"));
            JsonArray providers = new JsonArray();
            for (JsonObject account : objs(array(user, "accounts"))) {
                if (data.account(other, str(account, "provider_key")) != null) {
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
        // Two route shapes supply provider and action in groups 1 and 2, or in groups 3 and 4.
        String provider = c.group(1) != null ? c.group(1) : c.group(3), action = c.group(2) != null ? c.group(2) : c.group(4);
        set(array(c.me, "_follows"), provider + ":" + c.str("provider_id"), !action.startsWith("un"));
        return null;
    }

    // ---- chat

    private List<JsonObject> rooms(Call c) {
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonObject room : data.list("chats")) {
            boolean blocked = false;
            for (JsonElement id : array(room, "user_ids")) {
                // A room is hidden if any member is in my _blocked list.
                blocked |= has(array(c.me, "_blocked"), id.getAsString());
            }
            // Visible rooms include me, are not hidden for me, and hold no blocked member.
            if (has(array(room, "user_ids"), str(c.me, "id")) && !has(array(room, "_hidden"), str(c.me, "id")) && !blocked) {
                rooms.add(room);
            }
        }
        return rooms;
    }

    private JsonObject room(Call c) {
        JsonObject room = data.get("chats", c.group(1));
        // Non-members get 404, as if the room did not exist.
        if (!has(array(room, "user_ids"), str(c.me, "id"))) {
            throw new Fail(404, "No chat " + c.group(1));
        }
        return room;
    }

    private JsonArray members(Iterable<JsonObject> rooms, Call c) {
        // The sorted set gives each member once, in id order, across all the given rooms.
        Set<String> ids = new TreeSet<>();
        for (JsonObject room : rooms) {
            for (JsonElement id : array(room, "user_ids")) {
                ids.add(id.getAsString());
            }
        }
        JsonArray users = new JsonArray();
        for (String id : ids) {
            users.add(data.user(data.get("users", id), c));
        }
        return users;
    }

    private static List<JsonObject> lastMessages(JsonObject room, int count) {
        List<JsonObject> messages = objs(array(room, "_messages"));
        // The last count messages, as a view of the room's message list. For count 1 it is the
        // latest message, or empty when there are none.
        return messages.subList(Math.max(0, messages.size() - count), messages.size());
    }

    JsonElement chats(Call c) {
        List<JsonObject> rooms = rooms(c);
        // Rooms with their latest message most recent come first. Empty rooms rank as time 0, so
        // they fall to the end.
        rooms.sort(Comparator.comparingDouble((JsonObject r) -> lastMessages(r, 1).isEmpty() ? 0 : num(lastMessages(r, 1).get(0), "created_at")).reversed());
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        rooms = page(rooms, c, out);
        for (JsonObject room : rooms) {
            list.add(data.room(room, c, lastMessages(room, 1)));
        }
        out.add("chats", list);
        // Only members of the rooms on this page are included.
        out.add("users", members(rooms, c));
        return out;
    }

    private JsonObject chatReply(JsonObject room, Call c) {
        JsonObject out = new JsonObject();
        out.add("chat", data.room(room, c, lastMessages(room, PAGE)));
        out.add("users", members(Collections.singletonList(room), c));
        return out;
    }

    /** Opens the room of exactly these users (and me), creating it when there is none. */
    JsonElement newChat(Call c) {
        // The member set is the requested ids plus me. Each id must resolve to a user.
        Set<String> ids = new TreeSet<>(c.list("user_ids"));
        ids.add(str(c.me, "id"));
        for (String id : ids) {
            data.get("users", id);
        }
        for (JsonObject room : data.list("chats")) {
            Set<String> members = new TreeSet<>();
            for (JsonElement id : array(room, "user_ids")) {
                members.add(id.getAsString());
            }
            // Reuses the room whose member set is exactly equal. Reopening it clears my hidden
            // mark.
            if (members.equals(ids)) {
                set(array(room, "_hidden"), str(c.me, "id"), false);
                return chatReply(room, c);
            }
        }
        JsonObject room = new JsonObject();
        room.addProperty("id", data.newId("ch"));
        JsonArray userIds = new JsonArray();
        for (String id : ids) {
            userIds.add(new JsonPrimitive(id));
        }
        room.add("user_ids", userIds);
        // A new room starts unpaused with no acknowledgements. Its member ids are sorted because
        // they come from the TreeSet.
        room.addProperty("paused", false);
        room.add("_acks", new JsonObject());
        array(data.root, "chats").add(room);
        return chatReply(room, c);
    }

    JsonElement chat(Call c) {
        return chatReply(room(c), c);
    }

    /** Takes the room out of my list; a new message brings it back. */
    JsonElement deleteChat(Call c) {
        set(array(room(c), "_hidden"), str(c.me, "id"), true);
        return null;
    }

    JsonElement messages(Call c) {
        List<JsonObject> messages = objs(array(room(c), "_messages"));
        // The messages are reversed so they run newest first before offset paging.
        Collections.reverse(messages);
        JsonObject out = new JsonObject();
        out.add("messages", arrayOf(page(messages, c, out)));
        return out;
    }

    /** Stores the message, answers {message} and publishes it on the room's channel as the chat code reads it. */
    JsonElement send(Call c) throws JSONException {
        JsonObject room = room(c), message = new JsonObject();
        // A message needs text or an image. Without both the request is refused with 400.
        if (!c.has("text") && !c.has("image")) {
            throw new Fail(400, "Empty message");
        }
        message.addProperty("id", data.newId(""));
        message.add("user_id", c.me.get("id"));
        put(message, "text", c.params.get("text"));
        put(message, "image_url", c.params.get("image"));
        put(message, "image_thumb_url", c.params.get("image"));
        // Whole seconds, as the chat code reads them, rounded up: a message is never dated before its sender's own copy of an earlier one.
        message.addProperty("created_at", (System.currentTimeMillis() + 999) / 1000);
        array(room, "_messages").add(message);
        // Replacing _hidden with an empty array unhides the room for every member, including those
        // who deleted it.
        room.add("_hidden", new JsonArray());
        // The sender has implicitly read their own message, so their ack moves to it.
        room.getAsJsonObject("_acks").add(str(c.me, "id"), message.get("id"));

        JsonObject payload = new JsonObject();
        payload.add("id", message.get("id"));
        payload.add("chat_id", room.get("id"));
        payload.add("user_id", message.get("user_id"));
        put(payload, "text", message.get("text"));
        put(payload, "large_image_url", message.get("image_url"));
        put(payload, "thumb_image_url", message.get("image_thumb_url"));
        payload.add("created_at_epoch", message.get("created_at"));
        // The store is converted to org.json by a string round trip and published on "chats/<room
        // id>" after the message is stored, so a reader reacting to the publish can already fetch
        // it.
        mPubnub.publish("chats/" + str(room, "id"), new JSONObject(payload.toString()), null);

        JsonObject out = new JsonObject();
        out.add("message", message);
        return out;
    }

    JsonElement ack(Call c) {
        // My ack for the room becomes the message id from the path's second group.
        room(c).getAsJsonObject("_acks").addProperty(str(c.me, "id"), c.group(2));
        return null;
    }

    // ---- blocked users

    JsonElement blockedUsers(Call c) {
        List<JsonObject> blocked = new ArrayList<>();
        for (JsonElement id : array(c.me, "_blocked")) {
            JsonObject user = data.get("users", id.getAsString());
            if (matches(str(user, "name"), c.str("query"))) {
                blocked.add(data.user(user, c));
            }
        }
        JsonObject out = new JsonObject();
        out.add("blocked_users", arrayOf(page(blocked, c, out)));
        return out;
    }

    JsonElement block(Call c) {
        set(array(c.me, "_blocked"), str(data.get("users", c.str("id")), "id"), true);
        return null;
    }

    JsonElement unblock(Call c) {
        set(array(c.me, "_blocked"), c.group(1), false);
        return null;
    }

    // ---- sharing and social actions

    /** A post by me through a linked provider account: it becomes an update of the data set. */
    private JsonObject post(Call c, String provider, String text, String image, boolean geo) {
        JsonObject update = new JsonObject();
        // The provider link is checked before anything is stored. A refusal leaves no partial
        // update.
        linked(c, provider);
        update.addProperty("id", data.newId("up"));
        // update_id is the provider-prefixed id that retweet(), like() and comment() use to find
        // this update.
        update.addProperty("update_id", data.newId(provider + "-"));
        put(update, "text", text);
        put(update, "image_url", image);
        update.addProperty("created_at", data.now());
        if (geo && c.me.has("_location")) {
            update.add("coordinates", c.me.get("_location"));
        }
        update.add("_user_id", c.me.get("id"));
        update.addProperty("_provider", provider);
        array(data.root, "updates").add(update);
        return update;
    }

    JsonElement share(Call c) {
        Set<String> providers = new LinkedHashSet<>();
        JsonElement venue = null;
        for (Map.Entry<String, JsonElement> e : c.params.entrySet()) {
            Matcher m = SHARE.matcher(e.getKey());
            // Only a share flag whose value reads as true selects a provider.
            // updates[twitter][share] gives "twitter", and updates[x][facebook_share] gives
            // "facebook".
            if (m.matches() && e.getValue().getAsBoolean()) {
                providers.add(m.group(2).equals("share") ? m.group(1) : m.group(2).replace("_share", ""));
            } else if (e.getKey().matches("updates\\[\\w+\\]\\[(place|venue)_id\\]")) {
                // A place or venue id under any provider key is kept. If several are sent, the
                // last one in parameter order wins.
                venue = e.getValue();
            }
        }
        if (providers.isEmpty()) {
            throw new Fail(400, "Nothing to share to");
        }
        for (String provider : providers) {
            // One update per provider, each with its own geo flag, tagged with the shared venue
            // id.
            put(post(c, provider, c.str("text"), c.str("photo"), c.flag("updates[" + provider + "][geo]")), "_venue_id", venue);
        }
        return null;
    }

    JsonElement facebookPost(Call c) {
        // With a link, the text and link are joined and trimmed: no text and link "L" gives "L".
        post(c, "facebook", c.has("link") ? ((c.has("text") ? c.str("text") : "") + " " + c.str("link")).trim() : c.str("text"), null, false);
        return null;
    }

    JsonElement tweet(Call c) {
        post(c, "twitter", c.str("text"), c.str("media"), c.flag("geo"));
        return null;
    }

    JsonElement retweet(Call c) {
        // The original is looked up by its provider update_id, not by the store's own id.
        JsonObject original = data.find("updates", "update_id", c.str("id"));
        if (original == null) {
            throw new Fail(404, "No update " + c.str("id"));
        }
        post(c, "twitter", str(original, "text"), str(original, "image_url"), false);
        return null;
    }

    /** Acting on a provider needs my account there, with a valid token. */
    private void linked(Call c, String provider) {
        JsonObject account = data.account(c.me, provider);
        if (account == null || !flag(account, "valid_token")) {
            throw new Fail(422, "Link your " + provider + " account again");
        }
    }

    private JsonObject socialUpdate(Call c) {
        linked(c, c.group(1));
        // media_id is preferred over update_id when both are sent.
        String id = c.has("media_id") ? c.str("media_id") : c.str("update_id");
        JsonObject update = data.find("updates", "update_id", id);
        if (update == null) {
            throw new Fail(404, "No update " + id);
        }
        return update;
    }

    JsonElement like(Call c) {
        JsonObject update = socialUpdate(c);
        boolean like = c.group(2).equals("like");
        // A notification is sent only when the like is new. Repeating a like, or unliking,
        // notifies no one.
        if (like && !has(array(update, "_likes"), str(c.me, "id"))) {
            notify(update, c, "liked your post");
        }
        set(array(update, "_likes"), str(c.me, "id"), like);
        return null;
    }

    JsonElement comment(Call c) {
        JsonObject update = socialUpdate(c), comment = new JsonObject();
        comment.add("user_id", c.me.get("id"));
        put(comment, "text", c.params.get("text"));
        comment.addProperty("created_at", data.now());
        array(update, "_comments").add(comment);
        notify(update, c, "commented: " + c.str("text"));
        return null;
    }

    /** The older invite screen names the account by its own id, which stands for its provider id. */
    JsonElement invite(Call c) {
        for (String id : c.list("provider_ids")) {
            for (JsonObject user : data.list("users")) {
                for (JsonObject account : objs(array(user, "accounts"))) {
                    // Any account whose own id equals the given value turns it into that account's
                    // provider_id. Values that match no account are stored unchanged.
                    id = id.equals(str(account, "id")) ? str(account, "provider_id") : id;
                }
            }
            set(array(c.me, "_invited"), id, true);
        }
        return null;
    }

    JsonElement feedback(Call c) {
        JsonObject feedback = pub(c.params);
        feedback.add("_user_id", c.me.get("id"));
        array(data.root, "feedback").add(feedback);
        return null;
    }

    JsonElement shorten(Call c) {
        if (!c.has("url")) {
            throw new Fail(400, "No url");
        }
        JsonArray urls = array(data.root, "short_urls");
        urls.add(c.params.get("url"));
        JsonObject out = new JsonObject();
        // The short form is 1-based, taken from the list size after adding. The first URL becomes
        // <root>/s/1, and a repeated URL gets a new number.
        out.addProperty("shortened_url", c.root + "/s/" + urls.size());
        return out;
    }
}
