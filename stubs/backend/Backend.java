/*
 * Backend stand-in: a small working replacement for the app's own server, which can't be had here.
 * It answers every path the app posts to under /admin/apis/ with {"status": ..., "data": ...},
 * keeps its state in memory, seeded at start from seed.json beside this file, and serves the
 * report images and invoice, receipt and link pages whose URLs it hands out.
 * Standalone: mvn test-compile exec:java -Dexec.args=PORT; tests start it in-process on a free port.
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
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves HTTP on 127.0.0.1. handle passes paths under /admin/apis/ to answer, along with the
 * URL-decoded form fields. It serves report images that add-report stored in the files map, and
 * returns a plain heading page for /pages/ paths. answer handles five endpoints without a session.
 * The rest need a user_id that the tokens map, filled by session at login or registration, holds
 * for the given access_token. Users, tokens and files are kept only in memory, and the users are
 * seeded from seed.json in the constructor.
 */
public class Backend {
    private static final String API = "/admin/apis/";

    private final HttpServer server;
    private final JSONObject seed;
    private final Map<String, JSONObject> users = new HashMap<>();
    /** access token to user id; a token is handed out at login or registration. */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int next = 100;

    public Backend(int port) throws IOException, JSONException {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8));
        JSONArray seedUsers = seed.getJSONArray("users");
        for (int i = 0; i < seedUsers.length(); i++)
            users.put(seedUsers.getJSONObject(i).getString("id"), seedUsers.getJSONObject(i));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws Exception {
        Backend backend = new Backend(Integer.parseInt(args[0]));
        backend.start();
        System.out.println("Backend stand-in at " + backend.baseUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The value Constants.BASE_URL takes to reach this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + API;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body;
        String type = "application/json";
        try {
            if (path.startsWith(API)) {
                body = answer(path.substring(API.length()), form(exchange.getRequestBody()), host).toString().getBytes(StandardCharsets.UTF_8);
            } else if (files.containsKey(path)) {
                body = files.get(path);
                type = "image/png";
            } else if (path.startsWith("/pages/")) {
                body = ("<html><body><h1>" + path.substring(7) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html";
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (JSONException e) {
            body = e.toString().getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; )
            bytes.write(buffer, 0, n);
        Map<String, String> params = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private JSONObject answer(String endpoint, Map<String, String> p, String host) throws JSONException {
        switch (endpoint) {
            case "user/check-user":
                return findUser("phone", p.get("mobile")) != null ? ok("You are a registered user.") : fail("This mobile number is not registered.");
            case "user/get-city-from-pincode":
                JSONObject place = seed.getJSONObject("pincodes").optJSONObject(String.valueOf(p.get("pincode")));
                return place != null ? ok(place) : fail("No city found for this pincode.");
            case "user/register-customer":
                if (findUser("email", p.get("email")) != null)
                    return fail("This email is already registered.");
                JSONObject newUser = new JSONObject(p);
                newUser.put("id", String.valueOf(next++));
                users.put(newUser.getString("id"), newUser);
                return ok(session(newUser));
            case "user/login":
                JSONObject user = findUser("email", p.get("username"));
                if (user == null || !user.getString("password").equals(p.get("password")))
                    return fail("Invalid email or password.");
                user.put("device_token", p.get("device_token"));
                return ok(session(user));
            case "user/forgot-password":
                return findUser("email", p.get("email")) != null
                        ? ok("A link to reset your password has been sent to " + p.get("email") + ".")
                        : fail("This email is not registered.");
        }

        JSONObject user = users.get(p.get("user_id"));
        if (user == null || !p.get("user_id").equals(tokens.get(p.get("access_token"))))
            return fail("Unauthorised access");

        switch (endpoint) {
            case "user/change-password":
                if (!user.getString("password").equals(p.get("old_password")))
                    return fail("Old password is not correct.");
                user.put("password", p.get("new_password"));
                return ok("Password changed successfully.");
            case "user/customer-logout":
                tokens.remove(p.get("access_token"));
                return ok("Logged out successfully.");
            case "user/end-user-agreement":
                return ok(seed.getString("agreement"));
            case "app-reivew/app-reivew":
                list(user, "reviews").put(System.currentTimeMillis());
                return ok("Thank you for reviewing the app.");
            case "user/track-redirection":
                String link = seed.getJSONObject("links").optString(p.get("type"), "");
                return link.isEmpty() ? fail("Unknown redirection.") : ok(new JSONObject().put("url", host + link));
            case "inquiry/get-enquire-ids":
                return ok(new JSONObject().put("order_id", keys(user.optJSONObject("orders")))
                        .put("service_id", keys(user.optJSONObject("services")))
                        .put("appointment_id", keys(user.optJSONObject("appointments"))));
            case "inquiry/get-order-status":
                if ("ITEM".equals(p.get("type"))) {
                    JSONArray stages = record(user, "orders").optJSONArray(p.get("order_id"));
                    return stages != null ? ok(stages) : fail("Order not found.");
                }
                JSONObject service = record(user, "services").optJSONObject(p.get("order_id"));
                return service != null ? ok(new JSONObject().put("Service status", service)) : fail("Service order not found.");
            case "inquiry/get-appointment-status":
                JSONObject appointment = record(user, "appointments").optJSONObject(p.get("order_id"));
                return appointment != null ? ok(new JSONObject().put("Appointment status", appointment)) : fail("Appointment not found.");
            case "inquiry/request-call-back":
                list(user, "call_backs").put(new JSONObject(p));
                return ok("We will call you back on " + p.get("phone") + ".");
            case "appointment-request/request-appointment":
                // The first request of a user is free; each later one is charged the fee.
                JSONArray requests = list(user, "appointment_requests");
                requests.put(new JSONObject(p));
                return requests.length() == 1 ? ok("Your request for the appointment has been registered.")
                        : ok(new JSONArray().put(new JSONObject().put("charge", seed.getString("fee"))));
            case "question/get-all-pending-question":
                return pending(user.optJSONArray("questions"), record(user, "answers"), "No pending questions.");
            case "question/answer-to-question":
                return store(new JSONArray(p.get("answer")), record(user, "answers"), "answer", "Thank you for your answers.");
            case "feedback/feedback-listing":
                return pending(seed.getJSONArray("feedback"), record(user, "feedback_answers"), "No feedback pending.");
            case "feedback/answer-to-feedback":
                return store(new JSONArray(p.get("feedbacks")), record(user, "feedback_answers"), "feedback", "Thank you for your feedback.");
            case "report/get-all-reports":
                JSONArray reports = list(user, "reports");
                if (reports.length() == 0)
                    return ok("No reports found.");
                JSONArray shown = new JSONArray();
                for (int i = 0; i < reports.length(); i++) {
                    JSONObject report = new JSONObject(reports.getJSONObject(i).toString());
                    if (!report.getString("report_image").isEmpty())
                        report.put("report_image", host + report.getString("report_image"));
                    shown.put(report);
                }
                return ok(shown);
            case "report/add-report":
                String id = String.valueOf(next++);
                String image = "";
                if (!p.get("report_image").isEmpty()) {
                    image = "/files/report-" + id + ".png";
                    files.put(image, Base64.getDecoder().decode(p.get("report_image")));
                }
                list(user, "reports").put(new JSONObject().put("report_id", id).put("report_name", p.get("report_name")).put("report_image", image));
                return ok("Report added successfully.");
            case "report/delete-report":
                JSONArray all = list(user, "reports");
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).getString("report_id").equals(p.get("report_id"))) {
                        files.remove(all.getJSONObject(i).getString("report_image"));
                        all.remove(i);
                        return ok("Report deleted.");
                    }
                }
                return fail("Report not found.");
            case "user/get-receipt-and-invoice-data":
                JSONArray invoices = list(user, "invoices");
                if (invoices.length() == 0)
                    return ok("No invoice found.");
                JSONArray rows = new JSONArray();
                for (int i = 0; i < invoices.length(); i++) {
                    String ticket = invoices.getJSONObject(i).getString("ticket_no");
                    JSONArray receipts = new JSONArray();
                    for (int r = 1; r <= invoices.getJSONObject(i).getInt("receipts"); r++)
                        receipts.put(host + "/pages/receipt-" + ticket + "-" + r);
                    rows.put(new JSONObject().put("ticket_no", ticket).put("invoice_url", host + "/pages/invoice-" + ticket).put("receipt_url", receipts));
                }
                return ok(rows);
            case "refer-friend/refer-a-friend":
                list(user, "referrals").put(new JSONObject(p));
                return ok("Your friend has been referred.");
            case "gift-friend/get-gift-rupee-with-detail":
                return ok(seed.getJSONObject("gift"));
            case "gift-friend/gift-a-friend":
                list(user, "gifts").put(new JSONObject(p));
                return ok("Your gift has been sent.");
        }
        return fail("Unknown request: " + endpoint);
    }

    private JSONObject findUser(String field, String value) {
        for (JSONObject user : users.values())
            if (user.optString(field).equals(value))
                return user;
        return null;
    }

    private JSONObject session(JSONObject user) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.getString("id"));
        JSONObject data = new JSONObject().put("access_token", token);
        for (String field : new String[]{"id", "email", "fullname", "phone", "country_code"})
            data.put(field, user.getString(field));
        return data;
    }

    /** The questions that have no stored answer yet, or the message when there are none. */
    private static JSONObject pending(JSONArray questions, JSONObject answers, String none) throws JSONException {
        JSONArray open = new JSONArray();
        for (int i = 0; questions != null && i < questions.length(); i++)
            if (!answers.has(questions.getJSONObject(i).getString("question_id")))
                open.put(questions.getJSONObject(i));
        return open.length() > 0 ? ok(open) : ok(none);
    }

    private static JSONObject store(JSONArray given, JSONObject answers, String field, String thanks) throws JSONException {
        for (int i = 0; i < given.length(); i++)
            answers.put(given.getJSONObject(i).getString("question_id"), given.getJSONObject(i).optString(field));
        return ok(thanks);
    }

    private static JSONObject record(JSONObject user, String name) throws JSONException {
        if (user.optJSONObject(name) == null)
            user.put(name, new JSONObject());
        return user.getJSONObject(name);
    }

    private static JSONArray list(JSONObject user, String name) throws JSONException {
        if (user.optJSONArray(name) == null)
            user.put(name, new JSONArray());
        return user.getJSONArray(name);
    }

    private static JSONArray keys(JSONObject object) {
        JSONArray names = new JSONArray();
        if (object != null)
            for (Iterator<String> it = object.keys(); it.hasNext(); )
                names.put(it.next());
        return names;
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("status", true).put("data", data instanceof String ? new JSONArray().put(data) : data);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("status", false).put("data", new JSONArray().put(message));
    }
}
