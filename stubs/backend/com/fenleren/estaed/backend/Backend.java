// Stands in for the messenger's REST server: serves the endpoints the app calls (under /api/) from
// in-memory state loaded from a seed JSON file, with the server's rules for sign-in, passwords,
// sessions, messages and statuses. Plain Java (com.sun.net.httpserver + Gson), no Android or app classes.
package com.fenleren.estaed.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class Backend {

    private static final String DEFAULT_SEED = "stubs/backend/seed.json";
    private static final List<String> PROFILE_FIELDS = Arrays.asList("_id", "first_name", "last_name", "email",
            "gender", "designation", "dob", "active", "country_code", "phone_number");
    private static final List<String> STATUSES = Arrays.asList("DELIVERED", "READ", "REACHED");
    private static final JsonObject NOT_FOUND = new JsonObject();

    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private JsonObject settings;
    private final Map<String, JsonObject> employees = new LinkedHashMap<>();   // by _id
    private final Map<String, JsonObject> messages = new LinkedHashMap<>();    // by _id, with employee_id / deleted_on
    private final Map<String, String> otps = new HashMap<>();                  // "+code-number" -> last OTP
    private final Map<String, String> sessions = new HashMap<>();              // session token -> employee id
    private final Map<String, String> resetTokens = new HashMap<>();           // reset token -> employee id
    private final Map<String, String> lastResetToken = new HashMap<>();        // e-mail -> last reset token
    private final Map<String, List<JsonObject>> statuses = new HashMap<>();    // message id -> recorded statuses

    private Backend(int port, JsonObject seed) throws IOException {
        settings = seed.getAsJsonObject("settings");
        for (JsonElement e : seed.getAsJsonArray("employees")) {
            JsonObject emp = e.getAsJsonObject().deepCopy();
            JsonArray msgs = emp.has("messages") ? emp.remove("messages").getAsJsonArray() : new JsonArray();
            String id = emp.get("_id").getAsString();
            employees.put(id, emp);
            for (JsonElement m : msgs) {
                JsonObject msg = m.getAsJsonObject().deepCopy();
                msg.addProperty("employee_id", id);
                messages.put(msg.get("_id").getAsString(), msg);
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/", this::handle);
    }

    // ---------------------------------------------------------------- API for tests and the launcher

    /** Starts the stand-in on localhost:port with the seed at the given path (null: the default seed). */
    public static Backend start(int port, String seedPathOrNull) throws IOException {
        Backend backend = new Backend(port, loadSeed(seedPathOrNull));
        backend.server.start();
        System.out.println("[backend] listening on http://localhost:" + backend.port() + "/api/");
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The last one-time password given for "+code-number". */
    public synchronized String lastOtp(String mobileNumber) {
        return otps.get(mobileNumber);
    }

    /** The last reset token issued for an e-mail. */
    public synchronized String lastResetToken(String email) {
        return lastResetToken.get(email.toLowerCase(Locale.US));
    }

    /** A copy of the stored employee: seed fields plus password, fcm_token, device_id, device_type,
     *  last_checked_in, employee_location, location_updated_on as stored by the app's calls. */
    public synchronized JsonObject employee(String employeeId) {
        JsonObject emp = employees.get(employeeId);
        return emp == null ? null : emp.deepCopy();
    }

    /** The statuses recorded for a message: status, employee_location, employee_time, recorded_on. */
    public synchronized List<JsonObject> statuses(String messageId) {
        return new ArrayList<>(statuses.getOrDefault(messageId, new ArrayList<>()));
    }

    /** Opens a session for the employee, as verifyOtp does, and returns its token. */
    public synchronized String signIn(String employeeId) {
        sessions.values().remove(employeeId);
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, employeeId);
        return token;
    }

    /** Adds a message for the employee created at the given time; lngLat null means no location. Returns its id. */
    public synchronized String addMessage(String employeeId, String id, String text, Date createdOn,
                                          float[] lngLat, String streetAddress, String landmark) {
        JsonObject msg = new JsonObject();
        msg.addProperty("_id", id != null ? id : UUID.randomUUID().toString().replace("-", "").substring(0, 24));
        msg.addProperty("message", text);
        msg.addProperty("created_on", format(createdOn.getTime()));
        msg.addProperty("location_enabled", lngLat != null);
        msg.addProperty("street_address", streetAddress);
        msg.addProperty("landmark", landmark);
        if (lngLat != null) {
            msg.add("destination_location", point(lngLat[0], lngLat[1]));
        }
        msg.addProperty("employee_id", employeeId);
        messages.put(msg.get("_id").getAsString(), msg);
        return msg.get("_id").getAsString();
    }

    /** Marks a message deleted at the given time. */
    public synchronized void deleteMessage(String messageId, Date deletedOn) {
        messages.get(messageId).addProperty("deleted_on", format(deletedOn.getTime()));
    }

    /** java ... Backend [port, default 8089] [seed path] */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : null);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().substring("/api/".length());
        int code = 200;
        JsonObject reply;
        try {
            synchronized (this) {
                reply = route(method, path, ex);
            }
            if (reply == null) {
                code = 401;
                reply = fail("Unauthorized");
            } else if (reply == NOT_FOUND) {
                code = 404;
                reply = fail("Not found");
            }
        } catch (RuntimeException e) {
            code = 400;
            reply = fail("Bad request: " + e.getMessage());
        }
        byte[] out = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        System.out.println("[backend] " + method + " " + ex.getRequestURI().getPath() + " " + code);
    }

    /** Returns the reply, null for 401, or NOT_FOUND for 404. */
    private JsonObject route(String method, String path, HttpExchange ex) throws IOException {
        String key = method + " " + path;
        switch (key) {
            case "GET settings": return ok("Settings", settings.deepCopy());
            case "POST employee/login/mobile": return login(body(ex), false);
            case "POST employee/resendOtp": return login(body(ex), true);
            case "POST employee/verifyOtp": return verifyOtp(body(ex));
            case "POST employee/forgotPassword": return forgotPassword(body(ex));
            case "POST employee/resetPassword": return resetPassword(body(ex));
            default: break;
        }
        boolean known = key.equals("GET employee/profile") || key.equals("PUT employee/lastCheckedIn")
                || key.equals("PUT messages/employeeLocation") || key.equals("POST employee/change_password")
                || key.equals("GET messages/employee") || key.equals("PUT messages/status")
                || (method.equals("PUT") && path.matches("employee/[^/]+"));
        if (!known) {
            return NOT_FOUND;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String employeeId = auth != null && auth.startsWith("Bearer ") ? sessions.get(auth.substring(7)) : null;
        if (employeeId == null) {
            return null;
        }
        JsonObject emp = employees.get(employeeId);
        switch (key) {
            case "GET employee/profile": return ok("Profile", profile(emp));
            case "PUT employee/lastCheckedIn":
                emp.addProperty("last_checked_in", format(System.currentTimeMillis()));
                return ok("Last checked in time updated", null);
            case "PUT messages/employeeLocation":
                JsonObject loc = body(ex);
                emp.add("employee_location", loc.get("employee_location"));
                emp.addProperty("location_updated_on", format(System.currentTimeMillis()));
                return ok("Location updated", null);
            case "POST employee/change_password": return changePassword(emp, body(ex));
            case "GET messages/employee": return messagesFor(employeeId, query(ex, "after"));
            case "PUT messages/status": return recordStatus(employeeId, body(ex));
            default: return updateEmployee(emp, path.substring("employee/".length()), body(ex));
        }
    }

    // ---------------------------------------------------------------- rules

    private JsonObject login(JsonObject req, boolean resend) {
        String number = str(req, "phone_number");
        JsonObject emp = null;
        for (JsonObject e : employees.values()) {
            if ((str(e, "country_code") + "-" + str(e, "phone_number")).equals(number)) {
                emp = e;
            }
        }
        if (emp == null) {
            return fail("This mobile number is not registered");
        }
        if (!emp.get("active").getAsBoolean()) {
            return fail("Your account is not active");
        }
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(number, otp);
        System.out.println("[backend] SMS to " + number + ": your one-time password is " + otp);
        return ok(resend ? "A new one-time password has been sent" : "A one-time password has been sent", null);
    }

    private JsonObject verifyOtp(JsonObject req) {
        String number = str(req, "phone_number");
        String otp = otps.get(number);
        if (otp == null || !otp.equals(str(req, "otp"))) {
            return fail("Invalid one-time password");
        }
        otps.remove(number);
        for (JsonObject e : employees.values()) {
            if ((str(e, "country_code") + "-" + str(e, "phone_number")).equals(number)) {
                JsonObject data = profile(e);
                data.addProperty("token", signIn(str(e, "_id")));
                return ok("Signed in", data);
            }
        }
        return fail("This mobile number is not registered");
    }

    private JsonObject forgotPassword(JsonObject req) {
        String email = str(req, "email").toLowerCase(Locale.US);
        for (JsonObject e : employees.values()) {
            if (str(e, "email").equalsIgnoreCase(email)) {
                String token = UUID.randomUUID().toString();
                resetTokens.put(token, str(e, "_id"));
                lastResetToken.put(email, token);
                JsonObject data = new JsonObject();
                data.addProperty("token", token);
                return ok("Password reset token issued", data);
            }
        }
        return fail("No employee with this e-mail address");
    }

    private JsonObject resetPassword(JsonObject req) {
        String employeeId = resetTokens.get(str(req, "token"));
        if (employeeId == null) {
            return fail("The reset link is invalid or has expired");
        }
        String pw = str(req, "new_password");
        if (pw.length() < 6 || !pw.equals(str(req, "confirm_password"))) {
            return fail("The new password must have at least 6 characters and match its confirmation");
        }
        resetTokens.remove(str(req, "token"));
        employees.get(employeeId).addProperty("password", pw);
        return ok("Your password has been reset", null);
    }

    private JsonObject changePassword(JsonObject emp, JsonObject req) {
        if (req.has("_id") && !str(req, "_id").equals(str(emp, "_id"))) {
            return fail("Employee not found");
        }
        if (!str(emp, "password").equals(str(req, "old_password"))) {
            return fail("The current password is wrong");
        }
        if (str(req, "new_password").length() < 6) {
            return fail("The new password must have at least 6 characters");
        }
        emp.addProperty("password", str(req, "new_password"));
        return ok("Your password has been changed", null);
    }

    private JsonObject updateEmployee(JsonObject emp, String id, JsonObject req) {
        if (!id.equals(str(emp, "_id"))) {
            return fail("Employee not found");
        }
        for (String f : Arrays.asList("device_type", "device_id", "fcm_token", "first_name", "last_name",
                "gender", "designation", "dob")) {
            if (req.has(f)) {
                emp.add(f, req.get(f));
            }
        }
        return ok("Employee updated", null);
    }

    private JsonObject messagesFor(String employeeId, String after) {
        long now = System.currentTimeMillis();
        long from = after == null || after.isEmpty() ? Long.MIN_VALUE : parse(after);
        JsonArray list = new JsonArray();
        JsonArray deleted = new JsonArray();
        for (JsonObject m : messages.values()) {
            if (!str(m, "employee_id").equals(employeeId)) {
                continue;
            }
            long created = parse(str(m, "created_on"));
            Long deletedOn = m.has("deleted_on") && !m.get("deleted_on").isJsonNull() ? parse(str(m, "deleted_on")) : null;
            if (deletedOn != null && deletedOn <= now) {
                if (deletedOn > from) {
                    deleted.add(str(m, "_id"));
                }
            } else if (created > from && created <= now) {
                JsonObject out = m.deepCopy();
                out.remove("employee_id");
                out.remove("deleted_on");
                list.add(out);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("upto", format(now));
        data.add("messages", list);
        data.add("deleted_ids", deleted);
        return ok("Messages", data);
    }

    private JsonObject recordStatus(String employeeId, JsonObject req) {
        String status = str(req, "status");
        if (!STATUSES.contains(status)) {
            return fail("Unknown status " + status);
        }
        JsonArray ids = req.has("message_ids") ? req.getAsJsonArray("message_ids") : new JsonArray();
        if (ids.size() == 0) {
            return fail("No message ids");
        }
        for (JsonElement id : ids) {
            JsonObject m = messages.get(id.getAsString());
            if (m == null || !str(m, "employee_id").equals(employeeId)) {
                return fail("Message not found: " + id.getAsString());
            }
        }
        for (JsonElement id : ids) {
            JsonObject record = new JsonObject();
            record.addProperty("status", status);
            record.add("employee_location", req.get("employee_location"));
            record.add("employee_time", req.get("employee_time"));
            record.addProperty("recorded_on", format(System.currentTimeMillis()));
            statuses.computeIfAbsent(id.getAsString(), k -> new ArrayList<>()).add(record);
        }
        return ok("Status updated", null);
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject profile(JsonObject emp) {
        JsonObject p = new JsonObject();
        for (String f : PROFILE_FIELDS) {
            if (emp.has(f)) {
                p.add(f, emp.get(f));
            }
        }
        return p;
    }

    private static JsonObject ok(String message, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject point(float lng, float lat) {
        JsonObject p = new JsonObject();
        p.addProperty("type", "Point");
        JsonArray c = new JsonArray();
        c.add(lng);
        c.add(lat);
        p.add("coordinates", c);
        return p;
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        try (Reader r = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement e = new JsonParser().parse(r);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    private static String query(HttpExchange ex, String name) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                String[] kv = pair.split("=", 2);
                if (URLDecoder.decode(kv[0], "UTF-8").equals(name)) {
                    return kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                }
            }
        }
        return null;
    }

    private static SimpleDateFormat timestampFormat() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    static String format(long millis) {
        return timestampFormat().format(new Date(millis));
    }

    static long parse(String timestamp) {
        try {
            return timestampFormat().parse(timestamp).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad timestamp " + timestamp);
        }
    }

    private static JsonObject loadSeed(String path) throws IOException {
        Path file = Paths.get(path != null ? path : DEFAULT_SEED);
        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                return new JsonParser().parse(r).getAsJsonObject();
            }
        }
        String resource = path != null ? path : "seed.json";
        InputStream in = Backend.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IOException("seed not found: " + resource);
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject();
        }
    }
}
