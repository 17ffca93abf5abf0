// Stand-in for the cloud's REST API that the watch companion (WearConnector) calls, an outside
// party not rebuilt here: the JDK's HTTP server on 127.0.0.1 at a free port. It answers POST
// /token (the account's USERNAME/PASSWORD give an ACCESS_TOKEN), GET /opus, POST /switches and
// PUT /arm, /control, /dismiss from the cloud stand-in's state (CloudService.state()); arm and
// control change that state. A token it did not issue gets 401. OPUS and SWITCHES are sent as
// JSON text inside a string, as the tasks parse them. The cloud stand-in starts it with its first
// session and tells the app its address (WS_INFO).
package com.ralvovo.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class RestService implements HttpHandler {

    private final HttpServer server;
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());

    private RestService() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public static RestService start() throws IOException {
        return new RestService();
    }

    /** The base URL (WearConnector's "rest_url" preference). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject out = new JSONObject();
        int status;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            status = answer(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(),
                    new JSONObject(body.isEmpty() ? "{}" : body), exchange.getRequestHeaders().getFirst("Authorization"), out);
        } catch (JSONException e) {
            status = 400;
        }
        byte[] answer = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private int answer(String request, JSONObject in, String auth, JSONObject out) throws JSONException {
        CloudState st = CloudService.state();
        synchronized (st) {
            if (request.equals("POST /token")) {
                JSONObject account = st.account();
                if (!account.optString("PHONE_NUM").equals(in.optString("USERNAME"))
                        || !account.optString("PASSWORD").equals(in.optString("PASSWORD"))) {
                    return 401;
                }
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                out.put("ACCESS_TOKEN", token);
                return 200;
            }
            if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
                return 401;
            }
            switch (request) {
                case "GET /opus": {
                    JSONArray opus = new JSONArray();
                    for (JSONObject opu : st.opus()) {
                        opus.put(pick(opu, "OPU_UID", "OWNER_UID", "ARM", "DISPLAYNAME", "LINESTATE", "CDA_STATUS",
                                "PLAN_STATUS", "TIMEZONE"));
                    }
                    out.put("OPUS", opus.toString());
                    return 200;
                }
                case "POST /switches": {
                    JSONObject opu = st.opu(in.optString("OPU_UID"));
                    if (opu == null) {
                        return 404;
                    }
                    JSONArray switches = new JSONArray();
                    for (JSONObject sensor : CloudState.list(opu, "SENSORS")) {
                        if (sensor.optString("TYPE_NAME").equals("SWITCH")) {
                            switches.put(pick(sensor, "SENSOR_UID", "CTRLVALUE", "LINESTATE", "DISPLAYNAME"));
                        }
                    }
                    if (switches.length() == 0) {
                        return 202;
                    }
                    out.put("SWITCHES", switches.toString());
                    return 200;
                }
                case "PUT /arm": {
                    JSONObject opu = st.opu(in.optString("OPU_UID"));
                    if (opu == null) {
                        return 404;
                    }
                    opu.put("ARM", in.getString("MODE"));
                    break;
                }
                case "PUT /control": {
                    JSONObject sensor = st.sensor("SENSOR_UID", in.optString("SENSOR_UID"));
                    if (sensor == null) {
                        return 404;
                    }
                    JSONArray controls = in.getJSONArray("CONTROL");
                    for (int i = 0; i < controls.length(); i++) {
                        if (controls.getJSONObject(i).optString("CTRLTYPE").equals("SWITCH")) {
                            sensor.put("CTRLVALUE", controls.getJSONObject(i).getString("CTRLVALUE"));
                        }
                    }
                    break;
                }
                case "PUT /dismiss": {
                    JSONObject opu = st.opuOf(in.optString("EVENT_ID"));
                    if (opu == null || !opu.optString("OPU_UID").equals(in.optString("OPU_UID"))) {
                        return 404;
                    }
                    break;
                }
                default:
                    return 404;
            }
            out.put("MESSAGE", "OK");
            return 200;
        }
    }

    private static JSONObject pick(JSONObject item, String... keys) throws JSONException {
        JSONObject result = new JSONObject();
        for (String key : keys) {
            result.put(key, item.optString(key));
        }
        return result;
    }
}
