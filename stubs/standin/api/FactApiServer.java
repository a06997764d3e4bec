/*
 * Stand-in of the app's REST API for local runs and tests (the real server is not available here).
 * A JDK HttpServer on 127.0.0.1 that serves the paths the app's presenters call, as query GET, form
 * POST or multipart POST, and answers every request with HTTP 200 and the envelope the app reads:
 * {"status": 200 or an error code, "message": text, "data": {...}}, keyed like the app's models.
 * State lives in memory only, seeded from the classpath resource /standin/api/seed.json; the mail a
 * password reset would send is written to log().
 */
package standin.api;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;

public class FactApiServer {

    /** One request's params in, the whole envelope out. */
    private interface Handler {
        JsonObject handle(Map<String, String> p) throws ApiError;
    }

    /** A refused request: its status and the message the app shows. */
    private static class ApiError extends Exception {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    // Seed shapes; the snake_case keys of seed.json map onto these fields.
    private static class Seed {
        JsonObject appVersion;
        String versionMessage;
        List<String> avatars = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Fact> facts = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
    }

    private static class User {
        int userId;
        String name;
        String email;
        String password;
        int isGuest;
        String profileImage = "";
        int notificationEnabled = 1;
        int rewardPoints;
        String timezone = "";
        String timezoneInfo = "";
        LinkedHashSet<Integer> favourites = new LinkedHashSet<>();
    }

    private static class Fact {
        int factId;
        String fact;
        int authorId;
        String addedBy;
        String addedOn;
        String userImage = "";
        int factStatus;
        boolean featured;
        // Votes of people outside this stand-in; the users' own votes are added from votes.
        int likeCount;
        int dislikeCount;
        Map<Integer, Integer> votes = new HashMap<>();
    }

    private static class Comment {
        int commentId;
        int factId;
        int userId;
        String userName;
        String commentText;
    }

    private final HttpServer server;
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> handlers = new HashMap<>();

    private JsonObject appVersion;
    private String versionMessage;
    private List<String> avatars;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Fact> facts = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, String> resetCodes = new HashMap<>();
    private int nextUserId = 1;
    private int nextFactId = 1;
    private int nextCommentId = 1;

    private FactApiServer(HttpServer server) throws IOException {
        this.server = server;
        loadSeed();
        handlers.put("app/version", this::appVersion);
        handlers.put("user/register", this::register);
        handlers.put("user/login", this::login);
        handlers.put("user/loginViaAccessToken", this::loginViaAccessToken);
        handlers.put("user/logout", this::logout);
        handlers.put("user/editProfile", this::editProfile);
        handlers.put("user/changePassword", this::changePassword);
        handlers.put("user/forgetPassword", this::forgetPassword);
        handlers.put("user/verifyOtp", this::verifyOtp);
        handlers.put("fact/today", this::today);
        handlers.put("fact/featured", this::featured);
        handlers.put("fact/v2/get", this::getFacts);
        handlers.put("fact/userAddedfact", this::userAddedFacts);
        handlers.put("fact/add", this::addFact);
        handlers.put("fact/like", this::like);
        handlers.put("fact/favourite/add", this::favourite);
        handlers.put("fact/comments", this::comments);
        handlers.put("fact/addComment", this::addComment);
        handlers.put("feedback/add", this::addFeedback);
        server.createContext("/", this::serve);
    }

    public static FactApiServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            FactApiServer api = new FactApiServer(http);
            http.start();
            return api;
        } catch (IOException e) {
            throw new IllegalStateException("API stand-in could not start", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        FactApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(api.baseUrl());
        Thread.currentThread().join();
    }

    private void log(String line) {
        log.add(line);
        System.out.println(line);
    }

    private void loadSeed() throws IOException {
        Gson seedGson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        Seed seed;
        try (Reader in = new InputStreamReader(
                FactApiServer.class.getResourceAsStream("/standin/api/seed.json"), StandardCharsets.UTF_8)) {
            seed = seedGson.fromJson(in, Seed.class);
        }
        appVersion = seed.appVersion;
        versionMessage = seed.versionMessage;
        avatars = seed.avatars;
        for (User u : seed.users) {
            users.put(u.userId, u);
            nextUserId = Math.max(nextUserId, u.userId + 1);
        }
        for (Fact f : seed.facts) {
            facts.put(f.factId, f);
            nextFactId = Math.max(nextFactId, f.factId + 1);
        }
        for (Comment c : seed.comments) {
            c.commentId = nextCommentId++;
            comments.add(c);
        }
    }

    //
    // HTTP
    //

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        log(exchange.getRequestMethod() + " " + path);
        JsonObject reply;
        try {
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, params);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Handler handler = handlers.get(path);
            if (handler == null) throw new ApiError(404, "Unknown path " + path);
            reply = handler.handle(params);
        } catch (ApiError e) {
            reply = envelope(e.status, e.getMessage(), new JsonObject());
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Text parts become params; file parts (those with a filename) become data URLs of their bytes. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> params) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so the parts can be cut as text and decoded as UTF-8.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt < 0) continue;
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            int typeAt = headers.toLowerCase(Locale.ROOT).indexOf("content-type:");
            String mime = typeAt < 0 ? "application/octet-stream" : headers.substring(typeAt + 13).split("\r\n")[0].trim();
            params.put(name, headers.contains("filename=")
                    ? "data:" + mime + ";base64," + java.util.Base64.getEncoder().encodeToString(bytes)
                    : new String(bytes, StandardCharsets.UTF_8));
        }
    }

    //
    // Replies and params
    //

    private static JsonObject envelope(int status, String message, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject ok(String message, JsonObject data) {
        return envelope(200, message, data);
    }

    private static String required(Map<String, String> p, String name) throws ApiError {
        String value = p.get(name);
        if (value == null || value.trim().isEmpty()) throw new ApiError(400, name + " is required");
        return value;
    }

    private static int requiredInt(Map<String, String> p, String name) throws ApiError {
        return toInt(name, required(p, name));
    }

    private static int optionalInt(Map<String, String> p, String name, int fallback) throws ApiError {
        String value = p.get(name);
        return value == null || value.trim().isEmpty() ? fallback : toInt(name, value);
    }

    private static int toInt(String name, String value) throws ApiError {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, name + " must be a number");
        }
    }

    private User auth(Map<String, String> p) throws ApiError {
        String token = p.get("access_token");
        Integer userId = token == null ? null : tokens.get(token);
        if (userId == null) throw new ApiError(401, "Your session has expired. Please log in again.");
        return users.get(userId);
    }

    private Fact requiredFact(Map<String, String> p) throws ApiError {
        Fact fact = facts.get(requiredInt(p, "fact_id"));
        if (fact == null) throw new ApiError(404, "Fact not found");
        return fact;
    }

    private User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    private String newToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.userId);
        return token;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** data of UserAPIResponse: {"userInfo": UserDetails}. */
    private JsonObject userInfo(User u, String token) {
        int approved = 0, pending = 0, rejected = 0;
        for (Fact f : facts.values()) {
            if (f.authorId != u.userId) continue;
            if (f.factStatus == 1) approved++;
            else if (f.factStatus == 0) pending++;
            else rejected++;
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("total_count", approved + pending + rejected);
        counts.addProperty("approved_count", approved);
        counts.addProperty("pending_count", pending);
        counts.addProperty("rejected_count", rejected);
        JsonObject details = new JsonObject();
        details.addProperty("user_id", u.userId);
        details.addProperty("name", u.name);
        details.addProperty("email", u.email);
        details.addProperty("access_token", token);
        details.addProperty("is_guest", u.isGuest);
        details.addProperty("profile_image", u.profileImage);
        details.add("userFactCount", counts);
        details.addProperty("reward_points", u.rewardPoints);
        details.addProperty("notification_enabled", u.notificationEnabled);
        details.add("avatars", gson.toJsonTree(avatars));
        JsonObject data = new JsonObject();
        data.add("userInfo", details);
        return data;
    }

    private static int likes(Fact f, int vote) {
        int count = vote == 1 ? f.likeCount : f.dislikeCount;
        for (int v : f.votes.values()) {
            if (v == vote) count++;
        }
        return count;
    }

    /** User's like status: 1 like, 0 dislike, 2 neither (the app's meaning). */
    private static int likeStatus(Fact f, User u) {
        return f.votes.getOrDefault(u.userId, 2);
    }

    /** A FactDetails, with this user's like and favourite state. */
    private static JsonObject factJson(Fact f, User u) {
        JsonObject json = new JsonObject();
        json.addProperty("fact_id", f.factId);
        json.addProperty("like_count", likes(f, 1));
        json.addProperty("dislike_count", likes(f, 0));
        json.addProperty("user_like_status", likeStatus(f, u));
        json.addProperty("user_fav_status", u.favourites.contains(f.factId) ? 1 : 0);
        json.addProperty("added_by", f.addedBy);
        json.addProperty("added_on", f.addedOn);
        json.addProperty("fact", f.fact);
        json.addProperty("user_image", f.userImage);
        return json;
    }

    /** Facts matching the test, newest first. */
    private List<Fact> newestFirst(Predicate<Fact> test) {
        List<Fact> list = new ArrayList<>();
        for (Fact f : facts.values()) {
            if (test.test(f)) list.add(f);
        }
        list.sort(Comparator.comparing((Fact f) -> f.addedOn).thenComparingInt(f -> f.factId).reversed());
        return list;
    }

    /** The skip/limit page of the list; without a limit, everything from skip on. */
    private static <T> List<T> page(List<T> list, Map<String, String> p) throws ApiError {
        int skip = Math.max(0, optionalInt(p, "skip", 0));
        int limit = optionalInt(p, "limit", list.size());
        if (skip >= list.size()) return new ArrayList<>();
        return list.subList(skip, Math.min(list.size(), skip + Math.max(0, limit)));
    }

    private JsonObject factList(String key, List<Fact> list, User u) {
        JsonArray array = new JsonArray();
        for (Fact f : list) array.add(factJson(f, u));
        JsonObject data = new JsonObject();
        data.add(key, array);
        return data;
    }

    //
    // app/
    //

    private JsonObject appVersion(Map<String, String> p) {
        return ok(versionMessage, appVersion.deepCopy());
    }

    //
    // user/
    //

    private JsonObject register(Map<String, String> p) throws ApiError {
        String name = required(p, "name").trim();
        String email = required(p, "email").trim();
        String password = required(p, "password");
        if (userByEmail(email) != null) throw new ApiError(409, "An account with this email already exists");
        User u = new User();
        u.userId = nextUserId++;
        u.name = name;
        u.email = email;
        u.password = password;
        u.isGuest = optionalInt(p, "is_guest", 0) == 1 ? 1 : 0;
        u.profileImage = avatars.isEmpty() ? "" : avatars.get(0);
        u.timezone = p.getOrDefault("timezone", "");
        u.timezoneInfo = p.getOrDefault("timezone_info", "");
        users.put(u.userId, u);
        return ok("Registered successfully", userInfo(u, newToken(u)));
    }

    private JsonObject login(Map<String, String> p) throws ApiError {
        String email = required(p, "email");
        String password = required(p, "password");
        User u = userByEmail(email);
        if (u == null) throw new ApiError(404, "No account found with this email");
        if (!u.password.equals(password)) throw new ApiError(401, "Wrong password");
        return ok("Logged in successfully", userInfo(u, newToken(u)));
    }

    private JsonObject loginViaAccessToken(Map<String, String> p) throws ApiError {
        User u = auth(p);
        return ok("Logged in successfully", userInfo(u, p.get("access_token")));
    }

    private JsonObject logout(Map<String, String> p) throws ApiError {
        auth(p);
        tokens.remove(p.get("access_token"));
        return ok("Logged out successfully", new JsonObject());
    }

    private JsonObject editProfile(Map<String, String> p) throws ApiError {
        User u = auth(p);
        if (p.containsKey("password")) u.password = required(p, "password");
        if (p.containsKey("profile_image")) u.profileImage = required(p, "profile_image");
        if (p.containsKey("notification_enabled")) {
            u.notificationEnabled = requiredInt(p, "notification_enabled") == 1 ? 1 : 0;
        }
        if (p.containsKey("timezone")) u.timezone = p.get("timezone");
        if (p.containsKey("timezone_info")) u.timezoneInfo = p.get("timezone_info");
        return ok("Profile updated successfully", userInfo(u, p.get("access_token")));
    }

    private JsonObject changePassword(Map<String, String> p) throws ApiError {
        User u = auth(p);
        String oldPassword = required(p, "old_password");
        String newPassword = required(p, "new_password");
        if (!u.password.equals(oldPassword)) throw new ApiError(401, "Old password is wrong");
        u.password = newPassword;
        return ok("Password changed successfully", new JsonObject());
    }

    private JsonObject forgetPassword(Map<String, String> p) throws ApiError {
        User u = userByEmail(required(p, "email"));
        if (u == null) throw new ApiError(404, "No account found with this email");
        String code = String.format("%04d", random.nextInt(10000));
        resetCodes.put(u.userId, code);
        log("mail to " + u.email + ": your code is " + code);
        return ok("A code has been sent to your email", new JsonObject());
    }

    private JsonObject verifyOtp(Map<String, String> p) throws ApiError {
        User u = userByEmail(required(p, "email"));
        String otp = required(p, "otp").trim();
        if (u == null || !otp.equals(resetCodes.get(u.userId))) throw new ApiError(400, "The code is wrong");
        resetCodes.remove(u.userId);
        JsonObject data = new JsonObject();
        data.addProperty("access_token", newToken(u));
        return ok("Code verified", data);
    }

    //
    // fact/
    //

    /** data of TodaysAPIResponse: the day's approved fact, chosen by the date. */
    private JsonObject today(Map<String, String> p) throws ApiError {
        User u = auth(p);
        List<Fact> approved = newestFirst(f -> f.factStatus == 1);
        if (approved.isEmpty()) throw new ApiError(404, "No fact for today");
        approved.sort(Comparator.comparingInt(f -> f.factId));
        Fact f = approved.get((int) (LocalDate.now(ZoneOffset.UTC).toEpochDay() % approved.size()));
        JsonObject data = new JsonObject();
        data.add("fact", factJson(f, u));
        data.addProperty("user_fav_status", u.favourites.contains(f.factId) ? 1 : 0);
        data.addProperty("like_count", likes(f, 1));
        data.addProperty("dislike_count", likes(f, 0));
        data.addProperty("user_like_status", likeStatus(f, u));
        return ok("Today's fact", data);
    }

    /** data of HomeResponse. */
    private JsonObject featured(Map<String, String> p) throws ApiError {
        User u = auth(p);
        return ok("Featured facts", factList("featured", newestFirst(f -> f.factStatus == 1 && f.featured), u));
    }

    /**
     * data of FactResponse: one fact by fact_id (approved, or the user's own), the user's favourites
     * (need_user_fav_facts=1, last added first) or all approved facts; search_string filters, skip
     * and limit page.
     */
    private JsonObject getFacts(Map<String, String> p) throws ApiError {
        User u = auth(p);
        List<Fact> list;
        if (p.containsKey("fact_id")) {
            Fact f = requiredFact(p);
            if (f.factStatus != 1 && f.authorId != u.userId) throw new ApiError(404, "Fact not found");
            list = new ArrayList<>(List.of(f));
        } else if (optionalInt(p, "need_user_fav_facts", 0) == 1) {
            list = new ArrayList<>();
            for (int id : u.favourites) list.add(0, facts.get(id));
        } else {
            list = newestFirst(f -> f.factStatus == 1);
        }
        String search = p.getOrDefault("search_string", "").trim().toLowerCase(Locale.ROOT);
        if (!search.isEmpty()) list.removeIf(f -> !f.fact.toLowerCase(Locale.ROOT).contains(search));
        return ok("Facts", factList("facts", page(list, p), u));
    }

    /** data of FactResponse: the user's own facts of one fact_status (0 pending, 1 approved, 2 rejected). */
    private JsonObject userAddedFacts(Map<String, String> p) throws ApiError {
        User u = auth(p);
        int status = requiredInt(p, "fact_status");
        List<Fact> list = newestFirst(f -> f.authorId == u.userId && f.factStatus == status);
        return ok("Facts", factList("facts", page(list, p), u));
    }

    private JsonObject addFact(Map<String, String> p) throws ApiError {
        User u = auth(p);
        Fact f = new Fact();
        f.factId = nextFactId++;
        f.fact = required(p, "fact").trim();
        f.authorId = u.userId;
        f.addedBy = u.name;
        f.addedOn = now();
        f.userImage = u.profileImage;
        f.factStatus = 0;
        facts.put(f.factId, f);
        return ok("Your fact has been sent for review", factJson(f, u));
    }

    /** status 1 like, 0 dislike, 2 neither; data of LikeAPIResponse. */
    private JsonObject like(Map<String, String> p) throws ApiError {
        User u = auth(p);
        Fact f = requiredFact(p);
        int status = requiredInt(p, "status");
        if (status < 0 || status > 2) throw new ApiError(400, "status must be 0, 1 or 2");
        if (status == 2) f.votes.remove(u.userId);
        else f.votes.put(u.userId, status);
        JsonObject data = new JsonObject();
        data.addProperty("like_count", likes(f, 1));
        data.addProperty("dislike_count", likes(f, 0));
        data.addProperty("user_like_status", status);
        return ok("Your vote has been saved", data);
    }

    /** status 1 adds the fact to the user's favourites, 0 removes it. */
    private JsonObject favourite(Map<String, String> p) throws ApiError {
        User u = auth(p);
        Fact f = requiredFact(p);
        int status = requiredInt(p, "status");
        if (status != 0 && status != 1) throw new ApiError(400, "status must be 0 or 1");
        u.favourites.remove(f.factId);
        if (status == 1) u.favourites.add(f.factId);
        return ok(status == 1 ? "Added to favourites" : "Removed from favourites", factJson(f, u));
    }

    private static JsonObject commentJson(Comment c) {
        JsonObject json = new JsonObject();
        json.addProperty("id", c.commentId);
        json.addProperty("comment_text", c.commentText);
        json.addProperty("fact_id", c.factId);
        json.addProperty("user_id", c.userId);
        json.addProperty("user_name", c.userName);
        json.addProperty("is_active", 1);
        return json;
    }

    /** data of CommentsResponse: the fact's comments, newest first, paged by skip and limit if sent. */
    private JsonObject comments(Map<String, String> p) throws ApiError {
        auth(p);
        Fact f = requiredFact(p);
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.factId == f.factId) list.add(0, c);
        }
        JsonArray array = new JsonArray();
        for (Comment c : page(list, p)) array.add(commentJson(c));
        JsonObject data = new JsonObject();
        data.add("comments", array);
        return ok("Comments", data);
    }

    private JsonObject addComment(Map<String, String> p) throws ApiError {
        User u = auth(p);
        Fact f = requiredFact(p);
        Comment c = new Comment();
        c.commentId = nextCommentId++;
        c.factId = f.factId;
        c.userId = u.userId;
        c.userName = u.name;
        c.commentText = required(p, "comment_text").trim();
        comments.add(c);
        return ok("Comment added", commentJson(c));
    }

    //
    // feedback/
    //

    private JsonObject addFeedback(Map<String, String> p) throws ApiError {
        User u = auth(p);
        int rating = requiredInt(p, "rating");
        if (rating < 1 || rating > 3) throw new ApiError(400, "rating must be 1, 2 or 3");
        String chosen = required(p, "comments");
        log("feedback from " + u.email + ": rating " + rating + ", " + chosen + " " + p.getOrDefault("feedback", ""));
        return ok("Thank you for your feedback", new JsonObject());
    }
}
