// A stand-in for the app's own server, which can't be had here. It serves every endpoint the app
// calls (login, services, service, owner, filters, reserva, history, images and the place search)
// on 127.0.0.1, computing each answer from stubs/backend/data.json and from what was posted.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {

    private final HttpServer server;
    private final String base;
    private final List<JSONObject> owners = new ArrayList<>();
    private final List<JSONObject> services = new ArrayList<>();
    private final List<JSONObject> filters = new ArrayList<>();
    private final Map<String, JSONObject> usersByEmail = new LinkedHashMap<>();
    private final List<JSONObject> bookings = new ArrayList<>();
    private int nextUserId = 1;
    private int nextBookingId = 1;

    private BackendServer(HttpServer server, String json) throws JSONException {
        this.server = server;
        this.base = "http://127.0.0.1:" + server.getAddress().getPort();
        JSONObject data = new JSONObject(json);
        JSONArray o = data.getJSONArray("owners");
        for (int i = 0; i < o.length(); i++) owners.add(o.getJSONObject(i));
        JSONArray s = data.getJSONArray("services");
        for (int i = 0; i < s.length(); i++) {
            JSONObject item = s.getJSONObject(i);
            JSONObject owner = findOwner(item.getString("OwnerId"));
            item.put("OwnerName", owner == null ? "" : owner.getString("Nombre"));
            item.put("ImageURL", item.getInt("Type") == 1
                    ? base + "/images/owner/" + item.getString("InternalId")
                    : base + "/images/service/" + item.getString("InternalId") + "/0");
            services.add(item);
        }
        JSONArray f = data.getJSONArray("filters");
        for (int i = 0; i < f.length(); i++) filters.add(f.getJSONObject(i));
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::dispatch);
    }

    public static BackendServer start() throws IOException {
        String json = new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")),
                StandardCharsets.UTF_8);
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        BackendServer backend;
        try {
            backend = new BackendServer(http, json);
        } catch (JSONException e) {
            throw new IOException("bad stubs/backend/data.json: " + e.getMessage(), e);
        }
        backend.writeRemoteConfig();
        http.start();
        return backend;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void writeRemoteConfig() throws IOException {
        String path = System.getProperty("remoteconfig.file");
        if (path == null || path.isEmpty()) {
            path = new File("target/remote-config.properties").getAbsolutePath();
            System.setProperty("remoteconfig.file", path);
        }
        String[][] keys = {{"API_LOGIN_USERS_URL", "/login"}, {"API_SERVICES_URL", "/services"},
                {"API_SERVICE_DETAIL_URL", "/service"}, {"API_OWNER_URL", "/owner"},
                {"API_DEFAULT_FILTERS_URL", "/filters"}, {"API_RESERVA_URL", "/reserva"},
                {"API_HISTORY_URL", "/history"},
                {"SERVICE_IMAGE_URL", "/images/service/{SERVICE_ID}/{INDEX}"},
                {"OWNER_IMAGE_URL", "/images/owner/{OWNER_ID}"}};
        StringBuilder sb = new StringBuilder();
        for (String[] k : keys) sb.append(k[0]).append('=').append(base).append(k[1]).append('\n');
        File file = new File(path);
        if (file.getAbsoluteFile().getParentFile() != null) file.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- HTTP plumbing ----

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                send(ex, 200, "image/png", png(path.split("/")[2]));
                return;
            }
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            JSONObject answer;
            int code = 200;
            switch (path) {
                case "/login": answer = login(p); break;
                case "/services": answer = searchServices(p); break;
                case "/service": answer = copy(findService(p.get("ServiceId"))); break;
                case "/owner": answer = copy(findOwner(p.get("BusinessId"))); break;
                case "/filters": answer = filters(); break;
                case "/reserva": answer = reserva(p); break;
                case "/history": answer = history(p); break;
                case "/maps/api/place/nearbysearch/json": answer = places(p); break;
                default: answer = message("Ruta desconocida: " + path); code = 404;
            }
            send(ex, code, "application/json; charset=utf-8",
                    answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8",
                    String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parse(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String part : s.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    private static byte[] png(String kind) throws IOException {
        int rgb = "service".equals(kind) ? 0x2E7D32 : "owner".equals(kind) ? 0x1565C0
                : "filter".equals(kind) ? 0xF9A825 : 0x9E9E9E;
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    /** The posted number, or null when missing or not a number. */
    private static Double num(Map<String, String> p, String key) {
        try {
            return Double.valueOf(str(p, key));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double dbl(JSONObject o, String key) {
        try {
            return o.getDouble(key);
        } catch (JSONException e) {
            return 0;
        }
    }

    private static JSONObject message(String text) throws JSONException {
        return new JSONObject().put("Mensaje", text);
    }

    private static JSONObject copy(JSONObject o) throws JSONException {
        return o == null ? new JSONObject() : new JSONObject(o.toString());
    }

    private JSONObject findOwner(String id) {
        for (JSONObject o : owners)
            if (o.optString("id").equals(id) || o.optString("InternalId").equals(id)) return o;
        return null;
    }

    private JSONObject findService(String internalId) {
        for (JSONObject s : services) if (s.optString("InternalId").equals(internalId)) return s;
        return null;
    }

    private synchronized JSONObject userByKey(String apiKey) {
        if (apiKey == null || apiKey.trim().isEmpty()) return null;
        for (JSONObject u : usersByEmail.values()) if (u.optString("ApiKey").equals(apiKey.trim())) return u;
        return null;
    }

    // ---- endpoints ----

    private synchronized JSONObject login(Map<String, String> p) throws JSONException {
        String email = str(p, "email");
        if (email.isEmpty() || str(p, "token").isEmpty())
            return message("Correo y token son obligatorios para iniciar sesión");
        String key = email.toLowerCase(Locale.ROOT);
        JSONObject user = usersByEmail.get(key);
        if (user == null) {
            String name = str(p, "nombre").isEmpty() ? email.split("@")[0] : str(p, "nombre");
            user = new JSONObject().put("id", String.valueOf(nextUserId++)).put("Nombre", name)
                    .put("Email", email).put("ApiKey", UUID.randomUUID().toString())
                    .put("ImageURL", "").put("Rate", 0);
            usersByEmail.put(key, user);
        }
        return copy(user);
    }

    private JSONObject searchServices(Map<String, String> p) throws JSONException {
        String query = str(p, "Query").toLowerCase(Locale.ROOT);
        String ownerId = str(p, "OwnerId");
        Double type = num(p, "Type"), min = num(p, "valorminimo"), max = num(p, "valormaximo");
        Double status = num(p, "PublishStatus");
        final Double lat = num(p, "userLatitude"), lng = num(p, "userLongitude");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : services) {
            if (!query.isEmpty() && !s.getString("Nombre").toLowerCase(Locale.ROOT).contains(query)) continue;
            if (!ownerId.isEmpty() && !ownerId.equals(s.getString("OwnerId"))) continue;
            if (type != null && s.getInt("Type") != type.intValue()) continue;
            if (min != null && s.getInt("Value") < min) continue;
            if (max != null && s.getInt("Value") > max) continue;
            if (status != null && s.getInt("PublishStatus") != status.intValue()) continue;
            found.add(s);
        }
        if (lat != null && lng != null) {
            found.sort((a, b) -> Double.compare(
                    Math.hypot(dbl(a, "Lat") - lat, dbl(a, "Lng") - lng),
                    Math.hypot(dbl(b, "Lat") - lat, dbl(b, "Lng") - lng)));
        }
        JSONArray data = new JSONArray();
        for (JSONObject s : found) data.put(copy(s));
        return new JSONObject().put("Data", data);
    }

    private JSONObject filters() throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject f : filters) {
            data.put(new JSONObject().put("Text", f.getString("Text"))
                    .put("ImageURL", base + f.getString("Image"))
                    .put("Nivel", f.getInt("Nivel")).put("ServiceType", f.getInt("ServiceType")));
        }
        return new JSONObject().put("Data", data);
    }

    private static JSONObject status(int status, String text, String code) throws JSONException {
        return new JSONObject().put("Status", status).put("Mensaje", text).put("Codigo", code);
    }

    private synchronized JSONObject reserva(Map<String, String> p) throws JSONException {
        JSONObject user = userByKey(p.get("ApiKey"));
        if (user == null) return status(1, "Usuario no válido, inicie sesión de nuevo", "");
        JSONObject service = findService(str(p, "ServiceId"));
        if (service == null || service.getInt("Type") != 0)
            return status(2, "El servicio no existe", "");
        Double fecha = num(p, "Fecha");
        if (fecha == null || fecha.longValue() <= System.currentTimeMillis())
            return status(3, "La fecha debe ser futura", "");
        int id = nextBookingId++;
        String code = String.format(Locale.ROOT, "R%05d", id);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        long start = fecha.longValue();
        long end = start + service.getInt("Duracion") * 3600000L;
        bookings.add(new JSONObject().put("id", String.valueOf(id))
                .put("UserName", user.getString("Nombre")).put("Codigo", code)
                .put("StartDate", fmt.format(new Date(start))).put("EndDate", fmt.format(new Date(end)))
                .put("Estado", 0).put("ServiceId", service.getString("InternalId"))
                .put("ServiceName", service.getString("Nombre"))
                .put("UserId", user.getInt("id"))
                .put("ScheduleValue", service.getInt("Value"))
                .put("ScheduleDuracion", service.getInt("Duracion"))
                .put("ServiceValue", service.getInt("Value"))
                .put("ServiceDuration", service.getInt("Duracion"))
                .put("OwnerRate", service.getDouble("Rate"))
                .put("UserRate", user.getDouble("Rate")));
        return status(0, "Reserva creada", code);
    }

    private synchronized JSONObject history(Map<String, String> p) throws JSONException {
        JSONObject user = userByKey(p.get("ApiKey"));
        if (user == null) return message("Usuario no válido, inicie sesión de nuevo");
        JSONArray data = new JSONArray();
        for (JSONObject b : bookings) if (b.getInt("UserId") == user.getInt("id")) data.put(copy(b));
        return new JSONObject().put("Data", data);
    }

    /**
     * Answers in the shape of a Google Places nearby search, but it searches only this server's
     * own services of Type 0 rather than Google's places. It also takes no account of rankby, type
     * or any other parameter besides key, location, radius and keyword.
     */
    private JSONObject places(Map<String, String> p) throws JSONException {
        JSONArray results = new JSONArray();
        // Any non-empty key passes here, whereas Google answers REQUEST_DENIED for a key it does
        // not recognise.
        if (str(p, "key").isEmpty())
            return new JSONObject().put("status", "REQUEST_DENIED").put("results", results);
        String[] loc = str(p, "location").split(",");
        double lat, lng;
        try {
            lat = Double.parseDouble(loc[0].trim());
            lng = Double.parseDouble(loc[1].trim());
        } catch (RuntimeException e) {
            return new JSONObject().put("status", "INVALID_REQUEST").put("results", results);
        }
        Double radius = num(p, "radius");
        String keyword = str(p, "keyword").toLowerCase(Locale.ROOT);
        for (JSONObject s : services) {
            if (s.getInt("Type") != 0) continue;
            double sLat = s.getDouble("Lat"), sLng = s.getDouble("Lng");
            // With no radius the stub assumes 1500 metres, where Google requires radius unless
            // rankby=distance is given. Results also keep the order of the services in data.json
            // instead of Google's ranking by prominence.
            if (distanceMetres(lat, lng, sLat, sLng) > (radius == null ? 1500 : radius)) continue;
            String text = (s.getString("Nombre") + " " + s.optString("Descripcion")).toLowerCase(Locale.ROOT);
            // The keyword is matched only as a plain lower-case substring of the name and
            // description joined by a space, not against the wider place data that Google
            // searches.
            if (!keyword.isEmpty() && !text.contains(keyword)) continue;
            JSONObject location = new JSONObject().put("lat", sLat).put("lng", sLng);
            // Every match comes back in this one reply, with no next_page_token and no cap of 20
            // results per page as in Google's answer. The icon URL points at this server's /images
            // route, where the kind "place" matches no colour in png and gets the flat grey
            // square.
            results.put(new JSONObject().put("place_id", s.getString("InternalId"))
                    .put("name", s.getString("Nombre")).put("vicinity", s.getString("Direccion"))
                    .put("icon", base + "/images/place/" + s.getString("InternalId"))
                    .put("geometry", new JSONObject().put("location", location)));
        }
        return new JSONObject().put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS")
                .put("results", results);
    }

    /** Haversine distance in metres. */
    private static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
