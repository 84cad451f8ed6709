/*
 * Stand-in for the web service (HTTP 8010, /GreeWebServer/ and /AppWebServer/
 * WebServiceForAppAccess.asmx/<call>): Login, Update_Room (update and list), Add_Group,
 * Get_GroupList, Delete_Group, Get_SceneList, Add_Scene, Update_Scene, Delete_Scene, UploadPhoto
 * (photos served back under /photos/), UserFeedBack and Get_Version (the app version it offers),
 * answering bare UTF-8 JSON from what it stores in memory. Users are the relay stand-in's.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

final class WebService {
    static final int PORT = 8010;
    private final Relay accounts;
    private HttpServer server;
    /** table name + user id -> rows, each row the JSON object the app reads */
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
    private final Map<String, byte[]> photos = new HashMap<String, byte[]>();
    final List<String> feedback = new ArrayList<String>();
    /** versionCode of the newest app build this service offers */
    volatile int appVersion = 1;
    /** how many times the app asked for the version */
    volatile int versionChecks;
    /** milliseconds the service waits before it answers a call */
    volatile int delay;
    private int nextId = 1;

    WebService(Relay accounts) {
        this.accounts = accounts;
    }

    void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/GreeWebServer/WebServiceForAppAccess.asmx/", this::handle);
        server.createContext("/AppWebServer/WebServiceForAppAccess.asmx/", this::handle);
        server.createContext("/photos/", this::handle);
        server.start();
        System.out.println("web service listening on http://127.0.0.1:" + PORT
                + "/GreeWebServer/ and /AppWebServer/");
    }

    void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange x) throws IOException {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String path = x.getRequestURI().getPath();
        String call = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        if (path.startsWith("/photos/")) {
            body = photos.get(call);
            x.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            Map<String, String> q = new HashMap<String, String>();
            for (String kv : new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int i = kv.indexOf('=');
                q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
            System.out.println("web: " + call);
            String json = answer(call, q, x.getRequestHeaders().getFirst("Host"));
            body = json == null ? null : json.getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        x.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private String answer(String call, Map<String, String> q, String host) {
        if (call.equals("Login")) {
            Relay.User v = accounts.user(arg(q, "username"));
            return v != null && v.md5.equalsIgnoreCase(arg(q, "password"))
                    ? json(row("code", 0, "msg", "", "session_id", "" + v.id))
                    : json(row("code", 1, "msg", "wrong user name or password"));
        }
        if (call.equals("UploadPhoto")) {
            String name = nextId++ + "-" + arg(q, "filename").replaceAll("[^\\w.-]", "");
            try {
                photos.put(name, Base64.getMimeDecoder().decode(arg(q, "imgdata")));
            } catch (IllegalArgumentException e) {
                return json(row("code", 1, "msg", "bad image data"));
            }
            return json(row("code", 0, "msg", "", "scene_url", "http://" + host + "/photos/" + name));
        }
        if (call.equals("Get_Version")) {
            int v = appVersion;
            versionChecks++;
            return json(row("code", 0, "version", v, "url", "http://" + host + "/download/greecloud-" + v + ".apk"));
        }
        Relay.User u;
        try {
            u = accounts.user(Integer.parseInt(arg(q, "session_id")));
        } catch (NumberFormatException e) {
            u = null;
        }
        if (u == null) {
            return json(row("code", 1, "result", 1, "msg", "invalid session", "sceneid", ""));
        }
        List<Map<String, Object>> rooms = table("room", u);
        List<Map<String, Object>> groups = table("group", u);
        List<Map<String, Object>> scenes = table("scene", u);
        Map<String, Object> r;
        switch (call) {
        case "Update_Room":
            // with an empty room_mac it is the app's "list my rooms" call; a room is the indoor unit's
            // id from the controller, or -1 for one without an id (found by its MAC)
            String mac = arg(q, "room_mac").toLowerCase();
            String id = arg(q, "room_id");
            if (!mac.isEmpty()) {
                r = id.equals("-1") ? find(rooms, "room_mac", mac) : find(rooms, "roomid", id);
                if (r == null) {
                    r = row("roomid", id.equals("-1") ? "" + nextId++ : id, "user_id", "" + u.id, "room_name", "",
                            "room_mac", mac, "pic_url", "");
                    rooms.add(r);
                }
                r.put("room_name", arg(q, "room_name"));
                if (!arg(q, "pic_url").isEmpty()) {
                    r.put("pic_url", arg(q, "pic_url"));
                }
            }
            return json(row("code", 0, "msg", "", "List", rooms));
        case "Add_Group":
            r = find(groups, "device_id", arg(q, "device_id"));
            if (r == null) {
                r = row("Group_id", "" + nextId++, "device_id", arg(q, "device_id"));
                groups.add(r);
            }
            r.put("Group_name", arg(q, "group_name"));
            r.put("pic_url", arg(q, "pic_url"));
            return json(row("code", 0, "msg", ""));
        case "Get_GroupList":
            return json(row("code", 0, "msg", "", "List", groups));
        case "Delete_Group":
            return removed(groups.remove(find(groups, "device_id", arg(q, "device_id"))));
        case "Get_SceneList":
            // the app sends the ids and times it has; answer the ids gone and the scenes new or changed
            List<String> gone = new ArrayList<String>();
            List<Map<String, Object>> changed = new ArrayList<Map<String, Object>>(scenes);
            String[] ids = arg(q, "sceneid").split(",");
            String[] times = arg(q, "scenetime").split(",");
            for (int i = 0; i < ids.length; i++) {
                r = find(scenes, "scene_id", ids[i]);
                if (r == null && !ids[i].isEmpty()) {
                    gone.add(ids[i]);
                } else if (r != null && i < times.length && times[i].equals(r.get("scene_time"))) {
                    changed.remove(r);
                }
            }
            return json(row("code", 0, "msg", "", "DeleteSceneID", String.join(",", gone), "List", changed));
        case "Add_Scene":
            r = row("scene_id", "" + nextId++);
            scenes.add(r);
            putScene(r, q);
            return json(row("result", 0, "msg", "", "sceneid", r.get("scene_id")));
        case "Update_Scene":
            r = find(scenes, "scene_id", arg(q, "scene_id"));
            if (r == null) {
                return json(row("code", 1, "msg", "no such scene"));
            }
            putScene(r, q);
            return json(row("code", 0, "msg", ""));
        case "Delete_Scene":
            return removed(scenes.remove(find(scenes, "scene_id", arg(q, "scene_id"))));
        case "UserFeedBack":
            feedback.add(u.name + ": " + arg(q, "comment"));
            return json(row("code", 0, "msg", ""));
        default:
            return null;
        }
    }

    /** The room the user of that session id stored under that MAC, or null. */
    synchronized Map<String, Object> room(int sessionId, String mac) {
        Relay.User u = accounts.user(sessionId);
        Map<String, Object> r = u == null ? null : find(table("room", u), "room_mac", mac);
        return r == null ? null : new LinkedHashMap<String, Object>(r);
    }

    /** Adds or renames group no of the user, as Add_Group does; null name: the group row, if any. */
    synchronized Map<String, Object> group(Relay.User u, int no, String name) {
        Map<String, Object> r = find(table("group", u), "device_id", "" + no);
        if (name != null) {
            if (r == null) {
                r = row("Group_id", "" + nextId++, "device_id", "" + no, "pic_url", "");
                table("group", u).add(r);
            }
            r.put("Group_name", name);
        }
        return r;
    }

    /** The scenes kept for the user, each row as the app reads it (the live list). */
    synchronized List<Map<String, Object>> scenes(String user) {
        return table("scene", accounts.user(user));
    }

    private static void putScene(Map<String, Object> r, Map<String, String> q) {
        r.put("scene_name", arg(q, "scene_name"));
        r.put("scene_command", arg(q, "scene_command"));
        r.put("scene_url", arg(q, "scene_url"));
        r.put("scene_type", arg(q, "scene_type").isEmpty() ? 0 : Integer.parseInt(arg(q, "scene_type")));
        r.put("scene_time", arg(q, "scene_time"));
    }

    private static String removed(boolean done) {
        return json(done ? row("result", 0, "msg", "ok") : row("result", 1, "msg", "not found"));
    }

    private static String arg(Map<String, String> q, String key) {
        return q.getOrDefault(key, "");
    }

    private List<Map<String, Object>> table(String name, Relay.User u) {
        return tables.computeIfAbsent(name + u.id, k -> new ArrayList<Map<String, Object>>());
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value) {
        for (Map<String, Object> r : rows) {
            if (value.equals(r.get(key))) {
                return r;
            }
        }
        return null;
    }

    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }

    private static String json(Object v) {
        if (v instanceof Map<?, ?> m) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            m.forEach((k, e) -> j.add(json(k) + ":" + json(e)));
            return j.toString();
        }
        if (v instanceof List<?> l) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            l.forEach(e -> j.add(json(e)));
            return j.toString();
        }
        if (v instanceof String s) {
            StringBuilder b = new StringBuilder("\"");
            for (char c : s.toCharArray()) {
                b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
            }
            return b.append('"').toString();
        }
        return String.valueOf(v);
    }
}
