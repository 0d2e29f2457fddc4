package com.ralvozo.localserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;

public class LocalServerTest {

    private static final String API_URL = "http://127.0.0.1:18080";

    private HttpURLConnection call(String method, String path, String token, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(API_URL + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("X-BANJO-AUTH-TOKEN", token);
        }
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    private JsonObject read(HttpURLConnection connection) throws Exception {
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JsonParser().parse(scanner.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    private String blockedIds(String token) throws Exception {
        StringBuilder ids = new StringBuilder();
        read(call("GET", "/v1/blocked_users", token, null)).getAsJsonArray("blocked_users")
                .forEach(user -> ids.append(user.getAsJsonObject().get("id").getAsString()).append(' '));
        return ids.toString().trim();
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void signsInThenReadsAndChangesBlockedUsers() throws Exception {
        LocalServer.start(API_URL);
        assertEquals(403, call("GET", "/v1/blocked_users", null, null).getResponseCode());

        String token = read(call("GET", "/auth/facebook_mobile/callback?code=fb-code-ann", null, null)).get("auth_token").getAsString();
        assertEquals("u4", blockedIds(token));

        assertEquals(204, call("POST", "/v1/blocked_users", token, "{\"id\":\"u2\"}").getResponseCode());
        assertEquals(204, call("DELETE", "/v1/blocked_users/u4", token, null).getResponseCode());
        assertEquals("u2", blockedIds(token));
    }
}
