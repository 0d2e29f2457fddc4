// Stand-in for the app's server, whose HTTP JSON API can't be had: a small working replacement
// on 127.0.0.1 for both generations of the app's request code. It serves the data set in
// data.json, which every POST, PUT and DELETE changes in memory. Started and stopped in process.
package com.ralvozo.localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalServer {

    static final String DATA_FILE = "stubs/com/ralvozo/localserver/data.json";
    private static final Pattern LIST_KEY = Pattern.compile("(.+)\\[\\d+\\]");
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static HttpServer sServer;
    private static Api sApi;

    interface Handler {
        JsonElement handle(Call c) throws Exception;
    }

    /** A client error: answered with the status and {"errors":[message]}. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: its params (query, form, JSON or multipart), path groups and signed-in user. */
    static final class Call {
        final JsonObject params;
        final Matcher groups;
        final String root;
        final String api;
        final boolean old;
        final Headers headers;
        String token;
        JsonObject me;
        String location;
        byte[] bytes;

        Call(JsonObject params, Matcher groups, String root, String api, Headers headers) {
            this.params = params;
            this.groups = groups;
            this.root = root;
            this.api = api;
            this.headers = headers;
            old = headers.containsKey("X-BANJO-CLIENT-TYPE");
        }

        String group(int i) {
            return groups.group(i);
        }

        boolean has(String k) {
            return params.has(k) && !params.get(k).isJsonNull();
        }

        String str(String k) {
            return has(k) ? params.get(k).getAsString() : null;
        }

        double num(String k, double fallback) {
            return has(k) ? params.get(k).getAsDouble() : fallback;
        }

        boolean flag(String k) {
            return has(k) && params.get(k).getAsBoolean();
        }

        List<String> list(String k) {
            List<String> list = new ArrayList<>();
            if (has(k)) {
                for (JsonElement e : params.get(k).isJsonArray() ? params.getAsJsonArray(k) : Collections.singletonList(params.get(k))) {
                    list.add(e.getAsString());
                }
            }
            return list;
        }

        Double header(String name) {
            String value = headers.getFirst(name);
            return value == null ? null : Double.valueOf(value);
        }
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean open;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.open = path.startsWith("/") || path.equals("sessions");
            this.handler = handler;
        }
    }

    private LocalServer() {
    }

    /** Binds 127.0.0.1 on the port of apiUrl (the app's api_url) with a fresh copy of the data set. */
    public static synchronized void start(String apiUrl) throws IOException {
        stop();
        Api api = new Api(new DataSet(DATA_FILE, apiUrl));
        List<Route> routes = routes(api);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(apiUrl).getPort()), 0);
        server.createContext("/", exchange -> serve(exchange, api, routes, apiUrl));
        server.start();
        sServer = server;
        sApi = api;
    }

    /** The live data set (as data.json names its keys), for tests to read what the app changed. */
    public static synchronized JsonObject data() {
        return sApi.data.root;
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    private static List<Route> routes(Api a) {
        return Arrays.asList(
                new Route("GET", "/auth/([^/]+)/callback", a::sso),
                new Route("GET", "/auth/authenticate", a::authenticate),
                new Route("DELETE", "/auth/signout", a::signOut),
                new Route("POST", "/auth/migrate", a::status),
                new Route("GET", "/images/(.+)", a::image),
                new Route("POST", "/translate", a::translate),
                new Route("GET", "/search", a::geocode),
                new Route("POST", "sessions", a::session),
                new Route("POST", "(clients|devices)", a::pushToken),
                new Route("GET", "users/me", a::me),
                new Route("PUT", "users/me", a::updateMe),
                new Route("DELETE", "(?:users/me/)?accounts/([^/]+)", a::deleteAccount),
                new Route("GET", "settings", c -> c.me.get("_settings")),
                new Route("PUT", "settings", a::settings),
                new Route("POST", "settings", a::settings),
                new Route("POST", "user_locations", a::location),
                new Route("GET", "foursquare/settings", a::foursquareSettings),
                new Route("GET", "configuration", a::configuration),
                new Route("GET", "dashboard", a::dashboard),
                new Route("GET", "event_categories", a::categories),
                new Route("GET", "event_categories/([^/]+)", a::category),
                new Route("GET", "trending", a::trending),
                new Route("GET", "events/([^/]+)/editorial_posts", a::editorials),
                new Route("GET", "events/([^/]+)/sports_score", a::sportsScore),
                new Route("GET", "events/([^/]+)/feed", a::eventFeed),
                new Route("GET", "places/search", a::placeSearch),
                new Route("GET", "places/([^/]+)/feed", a::placeFeed),
                new Route("POST", "places/feed", a::mapFeed),
                new Route("GET", "updates/feed", a::nearbyFeed),
                new Route("GET", "updates/friends", a::friendsFeed),
                new Route("GET", "updates/search", a::keywordSearch),
                new Route("GET", "(?:events/[^/]+/)?updates/([^/]+)", a::update),
                new Route("DELETE", "updates/([^/]+)", a::deleteUpdate),
                new Route("GET", "search", a::search),
                new Route("GET", "recent_visits", a::recentVisits),
                new Route("DELETE", "recent_visits/([^/]+)", a::deleteVisit),
                new Route("GET", "(facebook)/places|(foursquare)/venues", a::venues),
                new Route("GET", "favorite_places", a::favorites),
                new Route("POST", "favorite_places", a::addFavorite),
                new Route("DELETE", "favorite_places/([^/]+)", a::deleteFavorite),
                new Route("GET", "friends(/banjo)?", a::friends),
                new Route("GET", "friend_alerts", a::friendAlerts),
                new Route("POST", "friend_alerts/([^/]+)/(pause|resume)", a::pauseFriend),
                new Route("GET", "event_alerts", a::eventAlerts),
                new Route("POST", "event_alerts/(pause|resume)_all", a::pauseAllEvents),
                new Route("POST", "event_alerts/([^/]+)/(pause|resume)", a::pauseEvent),
                new Route("GET", "notifications", a::notifications),
                new Route("POST", "notifications/clear", a::clearNotifications),
                new Route("PUT", "notifications/([^/]+)", a::viewNotification),
                new Route("GET", "users/([^/]+)/mutual_friends", a::mutualFriends),
                new Route("GET", "users/([^/]+)/connections/([^/]+)", a::connections),
                new Route("GET", "users/([^/]+)/feed", a::userFeed),
                new Route("GET", "users/([^/]+)", a::user),
                new Route("POST", "(twitter|instagram)/(follow|unfollow)|(foursquare)/(friend|unfriend)", a::follow),
                new Route("GET", "chats", a::chats),
                new Route("POST", "chats", a::newChat),
                new Route("GET", "chats/([^/]+)", a::chat),
                new Route("DELETE", "chats/([^/]+)", a::deleteChat),
                new Route("GET", "chats/([^/]+)/messages", a::messages),
                new Route("POST", "chats/([^/]+)/messages", a::send),
                new Route("POST", "chats/([^/]+)/messages/([^/]+)/ack", a::ack),
                new Route("GET", "blocked_users", a::blockedUsers),
                new Route("POST", "blocked_users", a::block),
                new Route("DELETE", "blocked_users/([^/]+)", a::unblock),
                new Route("POST", "social_shares", a::share),
                new Route("POST", "banjo_invites", a::invite),
                new Route("POST", "feedback", a::feedback),
                new Route("POST", "shorten_url", a::shorten),
                new Route("POST", "facebook/post", a::facebookPost),
                new Route("POST", "twitter/tweet", a::tweet),
                new Route("POST", "twitter/retweet", a::retweet),
                new Route("POST", "([a-z_]+)/(like|unlike)", a::like),
                new Route("POST", "([a-z_]+)/comment", a::comment));
    }

    private static void serve(HttpExchange ex, Api api, List<Route> routes, String root) throws IOException {
        int status = 200;
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        Headers out = ex.getResponseHeaders();
        try {
            // /v1/users/me -> users/me; /auth/..., /images/... and /translate keep their leading slash.
            String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
            String[] parts = path.split("/", 3);
            boolean top = path.matches("/(auth|images|translate)(/.*)?");
            String key = top || parts.length < 3 ? path : parts[2];
            for (Route route : routes) {
                Matcher matcher = route.path.matcher(key);
                if (!route.method.equals(ex.getRequestMethod()) || !matcher.matches()) {
                    continue;
                }
                Call c = new Call(params(ex, api.data), matcher, root, root + "/" + (top ? "" : parts[1] + "/"), ex.getRequestHeaders());
                Matcher cookie = Pattern.compile("remember_token=([^;]+)").matcher(String.valueOf(c.headers.getFirst("Cookie")));
                c.token = c.headers.containsKey("X-BANJO-AUTH-TOKEN") ? c.headers.getFirst("X-BANJO-AUTH-TOKEN") : cookie.find() ? cookie.group(1) : null;
                synchronized (api) {
                    if (DataSet.flag(api.data.root, "maintenance")) {
                        throw new Fail(503, "Down for maintenance");
                    }
                    if (DataSet.flag(api.data.root, "force_upgrade")) {
                        out.set("X-Banjo-Force-Upgrade", "true");
                    }
                    c.me = api.data.userForToken(c.token);
                    if (c.me == null && !route.open) {
                        throw new Fail(403, "Sign in first");
                    }
                    JsonElement result = route.handler.handle(c);
                    if (c.me != null) {
                        out.set("X-Banjo-New-Notifications", String.valueOf(api.newNotifications(c)));
                        out.set("X-Banjo-New-Chats", String.valueOf(api.newChats(c)));
                    }
                    if (c.location != null) {
                        out.set("Location", c.location);
                        status = 302;
                    } else if (c.bytes != null) {
                        body = c.bytes;
                        type = key.endsWith(".png") ? "image/png" : "image/jpeg";
                    } else if (result == null) {
                        status = 204;
                    } else {
                        body = result.toString().getBytes(StandardCharsets.UTF_8);
                    }
                }
                break;
            }
            if (status == 200 && body == null) {
                throw new Fail(404, "Not found: " + ex.getRequestMethod() + " " + path);
            }
        } catch (Exception e) {
            status = e instanceof Fail ? ((Fail) e).status : 500;
            if (status == 500) {
                e.printStackTrace();
            }
            JsonObject errors = new JsonObject();
            errors.add("errors", DataSet.arrayOf(Collections.singletonList(new JsonPrimitive(e instanceof Fail ? e.getMessage() : e.toString()))));
            body = errors.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (body != null) {
            out.set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    /** Query string, then the body: a JSON object, multipart parts (files become uploads) or a form. */
    private static JsonObject params(HttpExchange ex, DataSet d) throws IOException {
        JsonObject p = new JsonObject();
        form(p, ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(buffer.toByteArray(), StandardCharsets.ISO_8859_1);
        if (body.isEmpty()) {
            return p;
        } else if (type.startsWith("application/json") || body.startsWith("{")) {
            JsonElement json = new JsonParser().parse(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    p.add(e.getKey(), e.getValue());
                }
            }
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : body.split(Pattern.quote("--" + boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = PART_NAME.matcher(split < 0 ? "" : part.substring(0, split));
                if (name.find()) {
                    byte[] content = part.substring(split + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0)).getBytes(StandardCharsets.ISO_8859_1);
                    put(p, name.group(1), part.substring(0, split).contains("filename=") ? d.upload(content) : new String(content, StandardCharsets.UTF_8));
                }
            }
        } else {
            form(p, new String(buffer.toByteArray(), StandardCharsets.UTF_8));
        }
        return p;
    }

    private static void form(JsonObject p, String query) throws IOException {
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                put(p, URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** key[0]=a&key[1]=b, the client's form of a list, becomes "key":["a","b"]. */
    private static void put(JsonObject p, String key, String value) {
        Matcher list = LIST_KEY.matcher(key);
        if (list.matches()) {
            DataSet.array(p, list.group(1)).add(new JsonPrimitive(value));
        } else {
            p.addProperty(key, value);
        }
    }
}
