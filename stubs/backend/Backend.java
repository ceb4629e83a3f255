/*
 * Each request runs under the object's lock, the same lock held by the public methods that read or
 * change the users, codes, requests, alerts, payments and call counts. The handler splits the raw
 * path on slashes and decodes each segment with literal plus signs kept. It counts the call under
 * the third segment and routes by that name, passing the remaining segments and the URL-encoded
 * form body. An unknown name gives a 404 error object. A JSONException or runtime exception, such
 * as a missing path argument, gives a 400 error object whose message has double quotes turned into
 * single ones.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the app's backend, which can't be had here: a small HTTP server on a loopback port
 * that serves every path the app calls, whatever host its URL named (WebService's "yucasa.api"
 * setting sends them all here). It keeps real state, seeded from stubs/backend/seed.json and
 * changed by the calls: users, sign-up codes, friend requests, locations, alerts, tracking
 * notices, feedback and payments. Every reply is computed from that state and the request.
 * "Sending" a code prints it and keeps it for {@link #codeFor}; payments exist only when a test's
 * own call to {@link #addPayment} makes one.
 */
public class Backend {
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final List<JSONObject> requests = new ArrayList<>();
    private final List<JSONObject> alerts = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, List<JSONObject>> payments = new HashMap<>();
    /** Tracking notices as {from, to, message}, and feedback as {email, name, mob, subject, details}. */
    public final List<List<String>> notices = new ArrayList<>();
    public final List<List<String>> feedback = new ArrayList<>();
    private final Map<String, Integer> calls = new HashMap<>();

    private Backend(Path seed) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
        JSONArray seedUsers = data.getJSONArray("users");
        for (int i = 0; i < seedUsers.length(); i++) {
            users.put(seedUsers.getJSONObject(i).getString("mob"), seedUsers.getJSONObject(i));
        }
        JSONArray seedRequests = data.getJSONArray("requests");
        for (int i = 0; i < seedRequests.length(); i++) requests.add(seedRequests.getJSONObject(i));
        JSONArray seedAlerts = data.getJSONArray("alerts");
        for (int i = 0; i < seedAlerts.length(); i++) {
            alerts.add(seedAlerts.getJSONObject(i).put("id", String.valueOf(i + 1)));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a fresh stand-in, seeded from stubs/backend/seed.json, on a free loopback port. */
    public static Backend start() throws IOException, JSONException {
        return new Backend(Path.of("stubs/backend/seed.json"));
    }

    /** The value for the app's "yucasa.api" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The code last "e-mailed" to the user with this mobile number. */
    public synchronized String codeFor(String mob) {
        return codes.get(mob);
    }

    /** How many calls the endpoint with this name has had. */
    public synchronized int callCount(String name) {
        return calls.getOrDefault(name, 0);
    }

    public synchronized JSONObject user(String mob) {
        return users.get(mob);
    }

    /** Requests as {sender, receiver, is_accepted}: "0" pending, "1" approved, "2" rejected. */
    public synchronized String requestStatus(String sender, String receiver) throws JSONException {
        JSONObject request = findRequest(sender, receiver, false);
        return request == null ? null : request.getString("is_accepted");
    }

    public synchronized int alertCount(String mob) throws JSONException {
        int n = 0;
        for (JSONObject alert : alerts) if (alert.getString("to").equals(mob)) n++;
        return n;
    }

    /** A user's phone reports a new position. */
    public synchronized void moveUser(String mob, double lat, double lng) throws JSONException {
        users.get(mob).put("lat", String.valueOf(lat)).put("lng", String.valueOf(lng));
    }

    public synchronized void addPayment(String mob, String transactionId, String amount, String gateway,
                                        String paymentDate, String expiryDate) throws JSONException {
        payments.computeIfAbsent(mob, k -> new ArrayList<>()).add(new JSONObject()
                .put("transaction_id", transactionId).put("amount", amount).put("gateway", gateway)
                .put("payment_date", paymentDate).put("expiry_date", expiryDate));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            String path = exchange.getRequestURI().getRawPath();
            List<String> parts = new ArrayList<>(); // "", "api", name, arguments...
            for (String part : path.split("/", -1)) parts.add(URLDecoder.decode(part.replace("+", "%2B"), StandardCharsets.UTF_8));
            String name = parts.size() > 2 ? parts.get(2) : "";
            calls.merge(name, 1, Integer::sum);
            JSONObject reply = route(name, parts.subList(Math.min(3, parts.size()), parts.size()), form(exchange));
            if (reply == null) {
                status = 404;
                reply = new JSONObject().put("error", true).put("msg", "no such path " + path);
            }
            body = reply.toString();
        } catch (JSONException | RuntimeException e) {
            status = 400;
            body = "{\"error\":true,\"msg\":\"" + String.valueOf(e.getMessage()).replace("\"", "'") + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject route(String name, List<String> p, Map<String, String> f) throws JSONException {
        switch (name) {
            case "register": return register(f.get("mob"), f.get("pass"), f.get("email"), f.get("name"));
            case "verifyOtp": return verify(f.get("mob"), f.get("otp"));
            case "resendOtp": return resend(f.get("mob"));
            case "change-email-id": return changeEmail(f.get("oldemail"), f.get("newemail"));
            case "login": return login(f.get("user_name"), f.get("pass"));
            case "updateprofileEdit": return profile(f.get("mob"));
            case "changepassword": return changePassword(f.get("mob"), f.get("pass"), f.get("oldpass"));
            case "get-friend-locations": return friendLocations(p.get(0));
            case "delete-friends": return deleteFriend(p.get(0), p.get(1));
            case "get-friend-requests": return incomingRequests(p.get(0));
            case "get-number-details": return numberDetails(p.get(0));
            case "accepts-friend-request": return answerRequest(p.get(0), p.get(1), p.get(2));
            case "get-friend-requests-sender": return sentRequests(p.get(0));
            case "send-friend-request": return sendRequest(p.get(0), p.get(1));
            case "send_notification_tracking": return notice(p.get(0), p.get(1), String.join("/", p.subList(2, p.size())));
            case "read-notifications": return readAlerts(f.get("user_num"));
            case "delete_history": return deleteAlert(f.get("id"));
            case "send-feedback": return storeFeedback(p);
            case "payment-history": return paymentHistory(p.get(0));
            default: return null;
        }
    }

    private static JSONObject result(boolean error, String msg) throws JSONException {
        return new JSONObject().put("error", error).put("msg", msg);
    }

    private void sendCode(JSONObject user) throws JSONException {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(user.getString("mob"), code);
        System.out.println("[backend stand-in] e-mail to " + user.getString("email") + ": your Yucasa code is " + code);
    }

    private JSONObject register(String mob, String pass, String email, String name) throws JSONException {
        if (mob == null || pass == null || email == null || mob.isEmpty() || pass.isEmpty() || email.isEmpty()) {
            return result(true, "mobile number, password and e-mail are required");
        }
        JSONObject existing = users.get(mob);
        if (existing != null && existing.getBoolean("verified")) return result(true, "this mobile number is already registered");
        for (JSONObject other : users.values()) {
            if (!other.getString("mob").equals(mob) && other.getString("email").equalsIgnoreCase(email)) {
                return result(true, "this e-mail is already registered");
            }
        }
        JSONObject user = new JSONObject().put("mob", mob).put("pass", pass).put("email", email)
                .put("name", name == null ? "" : name).put("city", "").put("state", "").put("address", "")
                .put("photo", "N/A").put("dob", "").put("gender", "").put("pincode", "").put("verified", false)
                .put("lat", "0").put("lng", "0")
                .put("purchase_on", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).put("days", "0");
        users.put(mob, user);
        sendCode(user);
        return result(false, "a code was sent to " + email);
    }

    private JSONObject verify(String mob, String otp) throws JSONException {
        JSONObject user = users.get(mob);
        if (user == null) return result(true, "no account for this mobile number");
        if (otp == null || !otp.equals(codes.get(mob))) return result(true, "the code is not correct");
        user.put("verified", true);
        codes.remove(mob);
        return result(false, "mobile number verified");
    }

    private JSONObject resend(String mob) throws JSONException {
        JSONObject user = users.get(mob);
        if (user == null) return result(true, "no account for this mobile number");
        sendCode(user);
        return result(false, "a new code was sent");
    }

    private JSONObject changeEmail(String oldEmail, String newEmail) throws JSONException {
        if (newEmail == null || !newEmail.contains("@")) return result(true, "that is not an e-mail address");
        JSONObject owner = null;
        for (JSONObject user : users.values()) {
            if (user.getString("email").equalsIgnoreCase(newEmail)) return result(true, "this e-mail is already registered");
            if (user.getString("email").equalsIgnoreCase(String.valueOf(oldEmail))) owner = user;
        }
        if (owner == null) return result(true, "no account uses " + oldEmail);
        owner.put("email", newEmail);
        sendCode(owner);
        return result(false, "a code was sent to " + newEmail);
    }

    private JSONObject login(String mob, String pass) throws JSONException {
        JSONObject user = users.get(mob);
        if (user == null || !user.getString("pass").equals(pass)) return result(true, "wrong username or password");
        byte[] key = new byte[16];
        random.nextBytes(key);
        StringBuilder authKey = new StringBuilder();
        for (byte b : key) authKey.append(String.format("%02x", b));
        return new JSONObject().put("error", false).put("date", user.getString("purchase_on"))
                .put("days", user.getString("days")).put("auth_key", authKey.toString())
                .put("is_verify", user.getBoolean("verified") ? 1 : 0);
    }

    private JSONObject profile(String mob) throws JSONException {
        JSONObject user = users.get(mob);
        if (user == null) return result(true, "no account for this mobile number");
        JSONObject data = new JSONObject();
        for (String key : new String[]{"name", "email", "city", "state", "address", "photo", "dob", "gender", "pincode"}) {
            data.put(key, user.getString(key));
        }
        return new JSONObject().put("error", false).put("data", new JSONArray().put(data));
    }

    private JSONObject changePassword(String mob, String pass, String oldPass) throws JSONException {
        JSONObject user = users.get(mob);
        if (user == null) return new JSONObject().put("status", 1).put("msg", "no account for this mobile number");
        if (!user.getString("pass").equals(oldPass)) return new JSONObject().put("status", 2).put("msg", "the old password is not correct");
        if (pass == null || pass.isEmpty() || pass.equals(oldPass)) {
            return new JSONObject().put("status", 3).put("msg", "the new password must differ from the old one");
        }
        user.put("pass", pass);
        return new JSONObject().put("status", 0).put("msg", "password changed");
    }

    private JSONObject findRequest(String a, String b, boolean eitherWay) throws JSONException {
        for (JSONObject request : requests) {
            String sender = request.getString("sender"), receiver = request.getString("receiver");
            if ((sender.equals(a) && receiver.equals(b)) || (eitherWay && sender.equals(b) && receiver.equals(a))) {
                return request;
            }
        }
        return null;
    }

    private static String photoUrl(JSONObject user) throws JSONException {
        String photo = user.getString("photo");
        return photo.equals("N/A") || photo.isEmpty() ? "N/A" : "https://api.friendfinder.example/" + photo;
    }

    private JSONObject friendLocations(String mob) throws JSONException {
        JSONArray locations = new JSONArray();
        for (JSONObject request : requests) {
            if (!request.getString("is_accepted").equals("1")) continue;
            String friend = request.getString("sender").equals(mob) ? request.getString("receiver")
                    : request.getString("receiver").equals(mob) ? request.getString("sender") : null;
            JSONObject user = friend == null ? null : users.get(friend);
            if (user == null) continue;
            locations.put(new JSONArray().put(new JSONObject().put("name", user.getString("name"))
                    .put("mob", friend).put("photo", photoUrl(user))
                    .put("lat", user.getString("lat")).put("lng", user.getString("lng"))));
        }
        return new JSONObject().put("locations", locations);
    }

    private JSONObject deleteFriend(String mob, String other) throws JSONException {
        JSONObject request = findRequest(mob, other, true);
        if (request == null) return result(true, "no friendship or request between these numbers");
        requests.remove(request);
        return result(false, "deleted");
    }

    private JSONObject incomingRequests(String mob) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject request : requests) {
            if (request.getString("receiver").equals(mob) && request.getString("is_accepted").equals("0")) {
                list.put(new JSONObject().put("sender", request.getString("sender")));
            }
        }
        return new JSONObject().put("requests", list);
    }

    private JSONObject numberDetails(String number) throws JSONException {
        JSONArray friends = new JSONArray();
        JSONObject user = users.get(number);
        if (user != null) {
            friends.put(new JSONObject().put("mob", number).put("name", user.getString("name")).put("photo", photoUrl(user)));
        }
        return new JSONObject().put("friends", friends);
    }

    private JSONObject answerRequest(String mob, String sender, String code) throws JSONException {
        JSONObject request = findRequest(sender, mob, false);
        if (request == null || !request.getString("is_accepted").equals("0")) return result(true, "no pending request from " + sender);
        if (!code.equals("1") && !code.equals("2")) return result(true, "the answer must be 1 or 2");
        request.put("is_accepted", code);
        return result(false, code.equals("1") ? "approved" : "rejected");
    }

    private JSONObject sentRequests(String mob) throws JSONException {
        JSONArray friends = new JSONArray();
        for (JSONObject request : requests) {
            if (request.getString("sender").equals(mob)) {
                friends.put(new JSONObject().put("receiver", request.getString("receiver"))
                        .put("is_accepted", request.getString("is_accepted")));
            }
        }
        return new JSONObject().put("friends", friends);
    }

    private JSONObject sendRequest(String mob, String number) throws JSONException {
        if (!users.containsKey(number)) return new JSONObject().put("message", "no user with this number").put("status", 404);
        JSONObject existing = findRequest(mob, number, true);
        if (existing != null && !existing.getString("is_accepted").equals("2")) {
            return new JSONObject().put("message", "friend request already sent or accepted").put("status", 409);
        }
        if (existing != null) requests.remove(existing);
        requests.add(new JSONObject().put("sender", mob).put("receiver", number).put("is_accepted", "0"));
        return new JSONObject().put("message", "request sent").put("status", 200);
    }

    private JSONObject notice(String mob, String friend, String message) throws JSONException {
        notices.add(Arrays.asList(mob, friend, message));
        return result(false, "notified");
    }

    private JSONObject readAlerts(String mob) throws JSONException {
        JSONArray messages = new JSONArray();
        for (JSONObject alert : alerts) {
            if (!alert.getString("to").equals(mob)) continue;
            JSONObject message = new JSONObject(alert.toString());
            message.remove("to");
            messages.put(message);
        }
        return new JSONObject().put("messages", messages);
    }

    private JSONObject deleteAlert(String id) throws JSONException {
        for (Iterator<JSONObject> it = alerts.iterator(); it.hasNext(); ) {
            if (it.next().getString("id").equals(id)) {
                it.remove();
                return result(false, "deleted");
            }
        }
        return result(true, "no alert " + id);
    }

    private JSONObject storeFeedback(List<String> p) throws JSONException {
        if (p.size() < 5 || p.get(3).trim().isEmpty() || p.get(4).trim().isEmpty()) {
            throw new IllegalArgumentException("subject and details are required");
        }
        feedback.add(new ArrayList<>(p.subList(0, 5)));
        return result(false, "thank you");
    }

    private JSONObject paymentHistory(String mob) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject payment : payments.getOrDefault(mob, new ArrayList<>())) list.put(payment);
        return new JSONObject().put("payments", list);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(bytes);
        }
        String text = bytes.toString(StandardCharsets.UTF_8);
        if (text.isEmpty()) return form;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }
}
