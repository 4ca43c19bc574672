package com.lorrenia.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's HTTP API (no API host here): a local server that answers the routes of
 * the app's Retrofit clients in the shape each one parses into, read from the client's own return
 * type (so each client gets its own envelope). It keeps what the app sends: accounts registered by
 * email or phone log in with their password (a wrong one is refused with 202003, an unknown
 * account with 202001; a user it does not hold is not found), an email counts as verified once its code was asked for and a number signs
 * in by the code it was sent (no mail or SMS here), profiles and their edits (an avatar sent becomes the user's profile image; a profile page's user too, and a broadcaster's info where none was posted), follows, a recording's comments and replies (listed newest first, with their author), a comment's likes (counted where the comment is listed), a people search (the accounts whose
 * stage name or email holds its keyword), and everything else posted or put (kept
 * under its path, whatever app flavor, language and density the path names, and given back by a read of that path, files included). A read of what nothing
 * was sent for gets the empty list or object of its type. Billing and purchase routes keep nothing
 * and answer with the empty type: nothing is ever paid. The gateway and IM addresses it hands out
 * are those of the local stand-ins. The content languages it offers are those of the data file
 * beside it, content_languages.json. A post sent, or a recording created to be published, is listed first in
 * its author's moments (the profile page's one tab); a post also in the following feed of those who follow the author.
 * A family created is kept, and its home reads it with the reader's role in it: the creator owns it, a join applies, and
 * one who runs the family takes the applicant in (from the application list, or by a role given). A profile gives its
 * user's family with that role (to one in no family, whether it can apply; to its owner, elder or admin, the applicants),
 * and the reader's own profile in no family gives its section with no family. A group chat created is kept and
 * its calls (read, edit, invite, leave, join, members) answer it, its members' IM ids told to the IM stand-in. The upload
 * paths it gives the COS uploader are upload URLs of its own.
 * A live's PK invitations are those the gateway's stand-in holds, and a gift to a broadcaster in a PK counts there;
 * a gift sent in a party room goes to the room through the gateway's stand-in.
 */
public class ApiStandIn {

    /** The app's Retrofit clients; those not in the build yet are skipped. */
    private static final String[] CLIENTS = {"com.lorrenia.quasato.api.ApiService", "com.lorrenia.quasato.api.UserProfileApi",
            "com.lorrenia.quasato.user.network.ApiService", "com.lorrenia.live.network.ApiService",
            "com.lorrenia.livelib.network.ApiService", "com.lorrenia.quasato.ktv.network.ApiService",
            "com.lorrenia.chatlib.network.ApiService", "com.lorrenia.quasato.general.network.ApiService",
            "com.lorrenia.recorder.recorderlib.network.ApiService", "com.lorrenia.quasato.online.network.ApiService",
            "com.lorrenia.imsdk.api.ApiService", "com.lorrenia.quasato.uploader.version2.cos.network.ApiService",
            "com.lorrenia.quasato.purchase.network.ApiService", "com.lorrenia.quasato.purchase.network.PayApiService",
            "com.lorrenia.quasato.familylib.network.ApiService", "com.lorrenia.quasato.network.ApiService",
            "com.quasato.lorrenia.capturelib.network.ApiService"};
    private static final Pattern PREFIX = Pattern.compile("^/api/v\\d+/android/[^/]+/[^/]+/phone/[^/]+");
    private static final Pattern UNPAID = Pattern.compile("purchase|billing|pay|order|recharge|(?<!songs/)vip|coin|wallet");

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final List<Object[]> routes = new ArrayList<>();
    private final Map<String, List<JsonObject>> store = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    private final Map<Long, JsonObject> profiles = new ConcurrentHashMap<>();
    private final Map<Long, JsonObject> rooms = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> families = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> groups = new ConcurrentHashMap<>();
    /** Each family's members and applicants by user id, with their role_id (FamilyInfoBean's: 30 owner ... 1 member, 100 applying). */
    private final Map<String, Map<Long, Integer>> familyRoles = new ConcurrentHashMap<>();
    /** The applications to join a family, newest first, as the family application list (FamilyInviteInfoBean) holds them. */
    private final List<JsonObject> familyApplications = new CopyOnWriteArrayList<>();
    private final Set<String> follows = ConcurrentHashMap.newKeySet();
    /** The emails and numbers a code was sent to (no mail or SMS here). */
    private final Set<String> codesSent = ConcurrentHashMap.newKeySet();
    private final AtomicLong ids = new AtomicLong(1000);
    private final String gatewayHost;
    private final int gatewayPort;
    private final String imHost;
    private final int imPort;
    private volatile long lastUser;
    /** The room gateway's stand-in, which keeps the lives' PKs (StandInServers hands it over). */
    public GatewayStandIn gateway;

    public ApiStandIn(String gatewayHost, int gatewayPort, String imHost, int imPort) throws IOException {
        this.gatewayHost = gatewayHost;
        this.gatewayPort = gatewayPort;
        this.imHost = imHost;
        this.imPort = imPort;
        for (String name : CLIENTS) {
            try {
                for (Method method : Class.forName(name).getMethods()) {
                    addRoute(method);
                }
            } catch (ClassNotFoundException notInTheBuild) {
                // its routes are answered by path alone
            }
        }
        routes.sort((a, b) -> ((String) b[3]).length() - ((String) a[3]).length());
        // the content languages a server offers: a plain data file beside this one, read as an item kept under their path
        store.put(key("/users/multi-languages"), new CopyOnWriteArrayList<>(List.of(JsonParser.parseString(
                Files.readString(Path.of("stubs/com/lorrenia/standin/content_languages.json"))).getAsJsonObject())));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
        server.createContext("/", exchange -> {
            exchange.setAttribute("start", System.nanoTime());
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, error(-1, e.toString()).toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    /** The base URL the app's settings point at. */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** A party room's creator (0 where it has none), whom the gateway's stand-in gives the Founder role. */
    public long roomOwner(long rid) {
        JsonObject room = rooms.get(rid);
        return room != null && room.has("creator_id") ? room.get("creator_id").getAsLong() : 0;
    }

    /** A party room's mode (its room_mode, 0 where it has none), which the gateway's stand-in gives the room's members. */
    public int roomMode(long rid) {
        JsonObject room = rooms.get(rid);
        return room != null && room.has("room_mode") ? room.get("room_mode").getAsInt() : 0;
    }

    public void stop() {
        server.stop(0);
    }

    private void addRoute(Method method) {
        for (Annotation annotation : method.getAnnotations()) {
            String verb = annotation.annotationType().getSimpleName();
            if (!annotation.annotationType().getName().startsWith("retrofit2.http.") || !verb.matches("GET|POST|PUT|DELETE|PATCH")) {
                continue;
            }
            try {
                String path = (String) annotation.annotationType().getMethod("value").invoke(annotation);
                Type returned = method.getGenericReturnType();
                Type answer = returned instanceof ParameterizedType ? ((ParameterizedType) returned).getActualTypeArguments()[0] : returned;
                String literal = path.replaceAll("\\{[^}]*}", "");
                routes.add(new Object[]{verb, Pattern.compile(path.replaceAll("\\{[^}]*}", "[^/]+").replace(".", "\\.")), answer, literal});
            } catch (ReflectiveOperationException ignored) {
                // not a route
            }
        }
    }

    private Type answerType(String verb, String path) {
        for (Object[] route : routes) {
            if (route[0].equals(verb) && ((Pattern) route[1]).matcher(path).matches()) {
                return (Type) route[2];
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String verb = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String rel = PREFIX.matcher(path).replaceFirst("");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        JsonElement json = null;
        if (body.length > 0 && !type.contains("multipart") && !type.contains("octet")) {
            try {
                json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException notJson) {
                // kept as a file below
            }
        }
        JsonObject sent = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        long me = lastUser;
        for (JsonObject account : accounts.values()) {
            if (auth.contains(account.get("oauth_key").getAsString())) {
                me = account.get("user_id").getAsLong();
            }
        }
        Type answer = answerType(verb, path);
        Matcher m;
        if (rel.equals("/sm/register")) {
            String key = first(sent, "email", "token");
            if (key == null || accounts.containsKey(key)) {
                send(exchange, 400, error(202020, "This email has been registered"));
                return;
            }
            JsonObject account = newAccount(key, first(sent, "password", "extra_token"));
            JsonObject profile = profiles.get(account.get("user_id").getAsLong());
            if (sent.has("email")) {
                profile.addProperty("email", key);
            }
            send(exchange, 200, auth(account));
        } else if (rel.equals("/sm/login")) {
            String key = String.valueOf("email".equals(first(sent, "mode")) ? first(sent, "email") : first(sent, "token"));
            // a number signs in by the code it was sent, its account created the first time
            boolean byCode = "otp_message".equals(first(sent, "mode")) && codesSent.contains(key);
            JsonObject account = byCode && !accounts.containsKey(key) ? newAccount(key, UUID.randomUUID().toString()) : accounts.get(key);
            if (account == null) {
                send(exchange, 400, error(202001, "Account does not exist"));
            } else if (!byCode && !account.get("password").getAsString().equals(first(sent, "password"))) {
                send(exchange, 400, error(202003, "Username or password is not correct"));
            } else {
                send(exchange, 200, auth(account));
            }
        } else if (rel.equals("/sm/anonymous")) {
            JsonObject account = newAccount(UUID.randomUUID().toString(), UUID.randomUUID().toString());
            profiles.get(account.get("user_id").getAsLong()).addProperty("anonymous", true);
            send(exchange, 200, auth(account));
        } else if (rel.matches("/sm/login/otp/(email|message)")) {
            codesSent.add(String.valueOf(query.getOrDefault("email", query.get("phone"))));
            send(exchange, 200, shape(answer));
        } else if (rel.equals("/account/email/verified")) {
            // an email is verified once its code was requested
            JsonObject verified = new JsonObject();
            verified.addProperty("verified", codesSent.contains(query.get("email")));
            send(exchange, 200, verified);
        } else if (rel.matches("/account/(email|phone)/status")) {
            boolean known = accounts.containsKey(String.valueOf(query.getOrDefault("email", query.get("phone"))));
            JsonObject status = new JsonObject();
            status.addProperty("register", known);
            status.addProperty("password", known);
            status.addProperty("valid", true);
            send(exchange, 200, status);
        } else if ((m = Pattern.compile("/users/(\\d+)").matcher(rel)).matches() && verb.equals("GET")) {
            JsonObject profile = profiles.get(Long.parseLong(m.group(1)));
            if (profile != null) {
                JsonObject own = new JsonObject();
                if (Long.parseLong(m.group(1)) == me) {
                    own.add("im_token", profile.get("im_user_id")); // the user's own IM token, which the IM stand-in (io.rong) takes as its IM id
                }
                send(exchange, 200, merge(merge(shape(answer), profile), own));
            } else {
                send(exchange, 404, error(404, "User does not exist"));
            }
        } else if ((m = Pattern.compile("/users/profile/(\\d+)").matcher(rel)).matches() && verb.equals("GET")) {
            JsonObject profile = profiles.get(Long.parseLong(m.group(1)));
            JsonObject page = shape(answer).getAsJsonObject();
            // its one tab, the user's moments: the posts that sm/user/feeds lists for the user
            page.add("tab_list", JsonParser.parseString("[{\"name\":\"Moments\",\"key\":\"Moments\",\"url\":\"" + url()
                    + path.replaceFirst("users/profile/\\d+$", "sm/user/feeds?user_id=" + m.group(1)) + "\"}]"));
            if (profile != null) {
                page.add("user", profile);
            }
            JsonObject familyInfo = profileFamily(Long.parseLong(m.group(1)), me);
            if (familyInfo != null) {
                page.add("family_info", familyInfo);
            }
            send(exchange, 200, page);
        } else if (rel.equals("/live/user/broadcaster-info") && !store.containsKey(key(rel)) && broadcaster(query.get("user_id")) != null) {
            // a broadcaster's info, where nothing was posted: the user it holds, or the creator of a live it lists
            JsonObject info = new JsonObject();
            info.add("user", broadcaster(query.get("user_id")));
            send(exchange, 200, merge(shape(answer), info));
        } else if (rel.equals("/app/user-info") && json != null && json.isJsonArray()) {
            // users read by their ids (a room's chat users): those it holds, or that created a live it lists
            JsonArray users = new JsonArray();
            for (JsonElement id : json.getAsJsonArray()) {
                JsonObject user = broadcaster(id.getAsString());
                if (user != null) {
                    users.add(user);
                }
            }
            send(exchange, 200, users);
        } else if (rel.matches("/live/live/(stream-info|status)") && !store.containsKey(key(rel))) {
            // where nothing was posted here, a live it lists (feed/live), by its creator or id: its stream, or its status on (1)
            JsonObject live = listedLive(query.get("user_id"), query.get("live_id"));
            JsonElement info = shape(answer);
            if (live != null) {
                merge(info, rel.endsWith("status") ? JsonParser.parseString("{\"status\":1}").getAsJsonObject() : live);
            }
            send(exchange, 200, info);
        } else if (rel.equals("/users/profile/edit") && profiles.containsKey(me)) {
            for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
                profiles.get(me).add(field.getKey(), field.getValue());
            }
            send(exchange, 200, shape(answer));
        } else if ((m = Pattern.compile("/users/(\\d+)/images").matcher(rel)).matches() && verb.equals("PUT")
                && profiles.containsKey(Long.parseLong(m.group(1))) && sent.has("content")) {
            // an avatar, a base64 JPEG: kept as a file it serves, the user's profile image from then on
            String image = "/avatars/" + m.group(1) + "-" + ids.incrementAndGet() + ".jpg";
            files.put(image, Base64.getMimeDecoder().decode(sent.get("content").getAsString()));
            profiles.get(Long.parseLong(m.group(1))).addProperty("profile_image", url() + image);
            profiles.get(Long.parseLong(m.group(1))).addProperty("has_profile_image", true);
            send(exchange, 200, shape(answer));
        } else if ((m = Pattern.compile("/users/(\\d+)/followees/user_ids").matcher(rel)).matches() && json != null && json.isJsonArray()) {
            for (JsonElement followee : json.getAsJsonArray()) {
                follows.add(m.group(1) + ">" + followee.getAsString());
            }
            send(exchange, 200, shape(answer));
        } else if ((m = Pattern.compile("/users/(\\d+)/followees/(\\d+)").matcher(rel)).matches()) {
            if (verb.equals("DELETE")) {
                follows.remove(m.group(1) + ">" + m.group(2));
            } else {
                follows.add(m.group(1) + ">" + m.group(2));
            }
            send(exchange, 200, shape(answer));
        } else if ((m = Pattern.compile("/users/(\\d+)/(followees|followers)").matcher(rel)).matches() && verb.equals("GET")) {
            List<JsonObject> users = new ArrayList<>();
            for (String follow : follows) {
                String[] pair = follow.split(">");
                boolean mine = m.group(2).equals("followees") ? pair[0].equals(m.group(1)) : pair[1].equals(m.group(1));
                if (mine) {
                    users.add(userItem(Long.parseLong(pair[m.group(2).equals("followees") ? 1 : 0]), me));
                }
            }
            send(exchange, 200, withItems(shape(answer), users));
        } else if ((m = Pattern.compile("/recordings/comment/([^/]+)/like").matcher(rel)).matches() && verb.equals("POST")) {
            // a comment's like (delta 1) or unlike (-1): its count and liked flag, where the comment is listed
            int delta = Integer.parseInt(query.getOrDefault("delta", "1"));
            for (List<JsonObject> items : store.values()) {
                for (JsonObject item : items) {
                    if (item.has("comment_id") && item.get("comment_id").getAsString().equals(m.group(1))) {
                        item.addProperty("num_likes", Math.max(0, (item.has("num_likes") ? item.get("num_likes").getAsInt() : 0) + delta));
                        item.addProperty("is_liked", delta > 0);
                    }
                }
            }
            send(exchange, 200, shape(answer));
        } else if ((m = Pattern.compile("/recordings/([^/]+)/availability").matcher(rel)).matches()) {
            // a recording is available while the server holds it
            JsonObject available = new JsonObject();
            available.addProperty("valid", store.containsKey(key("/recordings/" + m.group(1))));
            send(exchange, 200, available);
        } else if ((m = Pattern.compile("/recordings/([^/]+)/comment").matcher(rel)).matches() && verb.equals("POST")) {
            // a comment on a recording, or a reply to one of its comments (parent_id): listed first among the recording's
            // comments with its new id, the recording, its author, its time and, for a reply, the replied comment's author
            List<JsonObject> comments = store.computeIfAbsent(key(rel), k -> new CopyOnWriteArrayList<>());
            JsonObject comment = sent.deepCopy();
            comment.addProperty("comment_id", String.valueOf(ids.incrementAndGet()));
            comment.addProperty("recording_id", m.group(1));
            comment.addProperty("user_id", String.valueOf(me));
            comment.add("user", profiles.getOrDefault(me, new JsonObject()));
            comment.addProperty("create_time", System.currentTimeMillis() / 1000);
            comments.stream().filter(parent -> String.valueOf(first(parent, "comment_id")).equals(first(sent, "parent_id")))
                    .findFirst().ifPresent(parent -> comment.add("reply_user", parent.get("user")));
            comments.add(0, comment);
            send(exchange, 200, merge(shape(answer), comment));
        } else if (rel.matches("/search/(users|people)|/sm/search/followuser") && verb.equals("GET")) {
            // the people found, on the first page: the accounts whose stage name or email holds the keyword
            String word = query.getOrDefault("keyword", query.getOrDefault("stage_name", "")).toLowerCase();
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject profile : profiles.values()) {
                String names = (Objects.toString(first(profile, "stage_name"), "") + "\n" + Objects.toString(first(profile, "email"), "")).toLowerCase();
                if (!word.isEmpty() && names.contains(word) && query.getOrDefault("page", "1").equals("1")) {
                    JsonObject user = userItem(profile.get("id").getAsLong(), me);
                    user.add("name", user.get("stage_name")); // the name a search result shows (SearchUser's)
                    users.add(user);
                }
            }
            send(exchange, 200, withItems(shape(answer), users));
        } else if ((m = Pattern.compile("/sm/publish/(\\w+)").matcher(rel)).matches() && verb.equals("POST")) {
            // a post (or a repost of one it holds) as a TweetBean, listed first among its author's moments (sm/user/feeds, read by user_id)
            JsonObject post = sent.deepCopy(), location = new JsonObject();
            String origin = first(sent, "origin_sm_id", "sm_id");
            store.getOrDefault(key("/sm/user/feeds"), List.of()).stream().filter(kept -> origin != null && kept.has("sm") && origin.equals(first(kept.getAsJsonObject("sm"), "sm_id")))
                    .findFirst().ifPresent(kept -> post.add("repost", kept.get("sm")));
            post.add("comment_status", sent.get("allow_comment"));
            post.add("images", post.remove("imgs"));
            // the uploaded media's addresses under the names that TweetBean's images and videos read
            for (String[] names : new String[][] {{"images", "path", "url"}, {"images", "path", "thumbnail_url"}, {"videos", "media_path", "media_url"}, {"videos", "cover_path", "cover_url"}}) {
                for (JsonElement media : post.has(names[0]) && post.get(names[0]).isJsonArray() ? post.getAsJsonArray(names[0]) : new JsonArray()) {
                    media.getAsJsonObject().add(names[2], media.getAsJsonObject().get(names[1]));
                }
            }
            if (sent.has("city")) {
                location.add("latitude", sent.get("lat"));
                location.add("longitude", sent.get("lng"));
                location.add("city", sent.get("city"));
                post.add("location", location);
            }
            send(exchange, 200, listInMoments(post, m.group(1), me, !"2".equals(first(sent, "is_public"))));
        } else if (rel.equals("/sm/detail") && verb.equals("GET") && query.containsKey("sm_id") && !store.containsKey(key(rel))) {
            // a post's page where nothing was posted here: the post it lists among its author's moments
            JsonObject kept = store.getOrDefault(key("/sm/user/feeds"), List.of()).stream()
                    .filter(item -> item.has("sm") && query.get("sm_id").equals(first(item.getAsJsonObject("sm"), "sm_id"))).findFirst().orElse(null);
            send(exchange, 200, kept != null ? merge(shape(answer), kept) : shape(answer));
        } else if (rel.matches("/feeds/newfollow|/sm/feeds/following") && verb.equals("GET")) {
            // the following feed: the public posts of those the reader follows, newest first
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject kept : store.getOrDefault(key("/sm/user/feeds"), List.of())) {
                if (follows.contains(me + ">" + first(kept, "user_id")) && kept.has("sm") && !"false".equals(first(kept.getAsJsonObject("sm"), "is_public"))) {
                    posts.add(kept);
                }
            }
            JsonObject following = new JsonObject();
            following.add("items", gson.toJsonTree(posts));
            send(exchange, 200, following);
        } else if (rel.equals("/live-go-service-v1/live/get-pk-requests") && gateway != null) {
            // a live's PK invitations are the gateway's, which relays them
            send(exchange, 200, withItems(shape(answer), gateway.pkRequests(Long.parseLong(query.get("live_id")), Integer.parseInt(query.get("type")))));
        } else if ((m = Pattern.compile("/v1/ktv/room/(\\d+)").matcher(rel)).matches() && gateway != null) {
            // the gateway's HTTP side (the address its join hands out): a party room's members, one page
            JsonObject page = new JsonObject();
            List<JsonObject> users = gateway.roomUsers(Long.parseLong(m.group(1)));
            page.add("items", gson.toJsonTree(users));
            page.addProperty("total_count", users.size());
            page.addProperty("next_page", -1);
            JsonObject list = new JsonObject();
            list.add("data", page);
            send(exchange, 200, list);
        } else if (rel.equals("/money/gift/sendgift") && gateway != null) {
            // a gift to a broadcaster in a PK counts its starlight (the gift panel's gift) to its side; one in a party room
            // (work type 2) goes to the room, through the gateway
            JsonObject sender = profiles.getOrDefault(me, new JsonObject()).deepCopy();
            sender.addProperty("user_id", me);
            long starlight = starlight(gson.toJsonTree(store.getOrDefault(key("/money/gift/info"), List.of())), first(sent, "gift_id"));
            int count = Integer.parseInt(String.valueOf(first(sent, "count")));
            gateway.gift(Long.parseLong(first(sent, "touid")), sender, starlight * count);
            if ("2".equals(first(sent, "work_type"))) {
                gateway.roomGift(Long.parseLong(first(sent, "work_id")), me, Long.parseLong(first(sent, "touid")), Integer.parseInt(first(sent, "gift_id")), count, starlight);
            }
            send(exchange, 200, shape(answer));
        } else if (rel.endsWith("/chat/dispatcher")) {
            JsonObject broker = new JsonObject();
            broker.addProperty("host", imHost);
            broker.addProperty("port", imPort);
            broker.addProperty("tls", false);
            JsonObject list = new JsonObject();
            list.addProperty("heartbeat_interval", 60);
            list.add("server_list", new JsonArray());
            list.getAsJsonArray("server_list").add(broker);
            send(exchange, 200, list);
        } else if (rel.endsWith("/user/geterrorinfo")) {
            JsonObject gateway = new JsonObject();
            gateway.addProperty("addr", gatewayHost + ":" + gatewayPort);
            gateway.addProperty("group", 1);
            JsonObject info = new JsonObject();
            info.addProperty("is_open", true);
            info.add("gateway", gateway);
            JsonObject answerJson = new JsonObject();
            answerJson.add("data", info);
            send(exchange, 200, answerJson);
        } else if (rel.equals("/media") && verb.equals("POST")) {
            // where the recording's file goes: its parts and the whole are put back here
            String upload = url() + "/uploads/" + ids.incrementAndGet();
            JsonObject parts = new JsonObject();
            for (int part = 1; first(sent, "recording_multipart") != null && sent.get("recording_multipart").getAsBoolean()
                    && part <= sent.get("recording_part_count").getAsInt(); part++) {
                parts.addProperty(String.valueOf(part), upload + "/" + part);
            }
            JsonObject recording = new JsonObject();
            recording.addProperty("upload_id", upload.substring(upload.lastIndexOf('/') + 1));
            recording.add("urls", parts);
            JsonObject media = new JsonObject();
            media.addProperty("upload_url", upload);
            media.addProperty("origin_upload_url", upload + "/origin");
            media.add("recording", recording);
            send(exchange, 200, media);
        } else if (rel.equals("/recordings") && verb.equals("POST")) {
            // a recording created to be published: kept, answered in its container and, as a user's recording post
            // (a TweetBean of type record, its text the description), listed first among the user's moments
            JsonObject recording = sent.deepCopy(), record = new JsonObject(), post = new JsonObject();
            recording.addProperty("id", String.valueOf(ids.incrementAndGet()));
            recording.add("recording_desc", sent.get("description"));
            store.computeIfAbsent(key(rel), k -> new CopyOnWriteArrayList<>()).add(recording);
            record.addProperty("container_type", "recording");
            record.add("recording", recording);
            if (profiles.containsKey(me)) {
                record.add("user", profiles.get(me));
                post.add("text", sent.get("description"));
                post.add("record", record);
                listInMoments(post, "record", me, true);
            }
            JsonObject created = new JsonObject();
            created.add("record", record);
            send(exchange, 200, created);
        } else if ((m = Pattern.compile("/ktv/rooms(?:/(\\d+))?").matcher(rel)).matches() && verb.matches(m.group(1) == null ? "POST" : "GET|PATCH")) {
            // a party room is answered as the client's RoomExtraBean holds it: under "room", with its id and its edits;
            // one posted here is created with a new id, its creator the user who posted it
            long rid = m.group(1) == null ? ids.incrementAndGet() : Long.parseLong(m.group(1));
            JsonObject room = rooms.computeIfAbsent(rid, id -> new JsonObject());
            JsonObject extra = new JsonObject();
            if (m.group(1) == null) {
                room.addProperty("creator_id", me);
                // the new room's cover, which the app puts to this upload URL (kept and read back there)
                JsonObject cover = new JsonObject();
                cover.addProperty("photo_id", ids.incrementAndGet());
                cover.addProperty("upload_url", url() + "/uploads/" + cover.get("photo_id").getAsLong());
                cover.add("cloud_url", cover.get("upload_url"));
                extra.add("cover", cover);
            }
            sent.entrySet().forEach(field -> room.add(field.getKey(), field.getValue()));
            room.addProperty("room_id", rid);
            if (!room.has("index")) {
                room.addProperty("index", rid); // the number the room shows as its id
            }
            JsonObject gateway = new JsonObject(); // the room gateway where the room is joined
            gateway.addProperty("host", gatewayHost);
            gateway.addProperty("port", gatewayPort);
            room.add("gateway", gateway);
            extra.add("room", room);
            extra.add("can_multi_sing", room.get("can_multi_sing")); // whether the room allows a chorus, as posted with it
            send(exchange, 200, merge(shape(answer), extra));
        } else if (rel.equals("/upload-path") && verb.equals("POST") && sent.has("content_types")) {
            // where COS uploads go, one path for each content type asked: an address of its own, where the file is put and then served
            JsonObject paths = new JsonObject();
            paths.add("paths", new JsonArray());
            sent.getAsJsonArray("content_types").forEach(asked -> paths.getAsJsonArray("paths").add(url() + "/uploads/" + ids.incrementAndGet()));
            send(exchange, 200, merge(shape(answer), paths));
        } else if (rel.equals("/family/create") && verb.equals("POST")) {
            // a family created is kept as the client's FamilyInfoBean holds it, with a new id, its creator (its owner) the user who sent it
            JsonObject family = new JsonObject();
            family.addProperty("family_id", String.valueOf(ids.incrementAndGet()));
            family.add("family_name", sent.get("title"));
            family.add("slogan", sent.get("slogan"));
            family.add("desc", sent.get("desc"));
            family.add("cover_url", sent.get("cover"));
            family.add("creator", profiles.get(me));
            families.put(family.get("family_id").getAsString(), family);
            familyRoles.put(family.get("family_id").getAsString(), Collections.synchronizedMap(new LinkedHashMap<>(Map.of(me, 30))));
            send(exchange, 200, merge(shape(answer), family(family.get("family_id").getAsString(), me, null)));
        } else if (rel.equals("/family/home") && families.containsKey(String.valueOf(query.get("family_id")))) {
            JsonObject home = new JsonObject();
            home.add("family", family(query.get("family_id"), me, null));
            send(exchange, 200, merge(shape(answer), home));
        } else if (rel.equals("/chat/group") && verb.equals("POST")) {
            // a group chat created is kept as the client's GroupDetailBean holds it: a new group_id, the poster its owner,
            // the picked users its members (each with its IM id), its name (where none is given, its members' names)
            JsonObject group = new JsonObject();
            group.addProperty("group_id", String.valueOf(ids.incrementAndGet()));
            group.addProperty("owner_user_id", String.valueOf(me));
            group.addProperty("owner_im_user_id", UserIdCodec.encodeUserId(String.valueOf(me)));
            group.addProperty("max_number", 50); // as many as the app's picker allows where a group names no limit
            group.addProperty("enable_invite", true);
            group.add("description", sent.get("description"));
            group.add("image", sent.get("image"));
            JsonArray members = new JsonArray();
            members.add(String.valueOf(me));
            (sent.has("user_ids") ? sent.getAsJsonArray("user_ids") : new JsonArray()).forEach(id -> members.add(id.getAsString()));
            group.add("member_ids", members);
            StringBuilder names = new StringBuilder();
            members.forEach(id -> names.append(names.length() > 0 ? ", " : "").append(Objects.toString(first(member(id.getAsString()), "stage_name"), "")));
            group.addProperty("group_name", Objects.toString(first(sent, "group_name"), "").isBlank() ? names.toString() : first(sent, "group_name"));
            groups.put(group.get("group_id").getAsString(), group);
            send(exchange, 200, merge(shape(answer), groupDetail(group)));
        } else if ((m = Pattern.compile("/chat/group/([^/]+)(/invite|/leave|/join|/upload-url)?").matcher(rel)).matches() && groups.containsKey(m.group(1))) {
            // a group's read, its edit (a name, a description, a picture put to its upload URL), its invite, leave
            // (answered with the ids that left) and join (the user who joins)
            JsonObject group = groups.get(m.group(1)), upload = new JsonObject();
            JsonArray members = group.getAsJsonArray("member_ids"), joined = new JsonArray(), left = new JsonArray();
            String action = String.valueOf(m.group(2));
            if (action.equals("/upload-url")) {
                group.addProperty("upload_url", url() + "/uploads/" + ids.incrementAndGet());
                upload.add("upload_url", group.get("upload_url"));
            } else if (action.equals("/invite")) {
                joined = sent.getAsJsonArray("user_ids");
            } else if (action.equals("/join")) {
                joined.add(String.valueOf(me));
            } else if (action.equals("/leave")) {
                sent.getAsJsonArray("members").forEach(id -> {
                    if (members.remove(new JsonPrimitive(id.getAsString()))) left.add(id.getAsString());
                });
            } else if (verb.equals("POST")) {
                // the client's UpdateGroupInfoRequest, which names its fields as its members are named
                group.add("group_name", sent.has("groupName") ? sent.get("groupName") : group.get("group_name"));
                group.add("description", sent.has("description") ? sent.get("description") : group.get("description"));
                group.add("image", "true".equals(first(sent, "refreshImage")) ? group.get("upload_url") : group.get("image"));
            }
            joined.forEach(id -> {
                if (!members.contains(new JsonPrimitive(id.getAsString()))) members.add(id.getAsString());
            });
            JsonObject detail = groupDetail(group);
            send(exchange, 200, action.equals("/leave") ? left : merge(shape(answer), action.equals("/upload-url") ? upload : detail));
        } else if (rel.equals("/family/members/mini") && groups.containsKey(String.valueOf(query.get("group_id")))) {
            // a group chat's members, each under user, as the client's GroupMemberList holds them
            List<JsonObject> members = new ArrayList<>();
            groups.get(query.get("group_id")).getAsJsonArray("member_ids").forEach(id -> {
                JsonObject item = new JsonObject();
                item.add("user", member(id.getAsString()));
                members.add(item);
            });
            send(exchange, 200, withItems(shape(answer), members));
        } else if (rel.equals("/family/join") && families.containsKey(String.valueOf(query.get("family_id")))) {
            // the reader applies (role 100, listed among the family's applications with a new invite id and code); one who runs
            // the family (owner, elder, admin) joining with an application's code takes its applicant in as a member
            Map<Long, Integer> roles = familyRoles.get(query.get("family_id"));
            JsonObject application = familyApplications.stream().filter(kept -> kept.get("family_id").getAsString().equals(query.get("family_id"))
                    && kept.get("code").getAsString().equals(query.get("invite_code"))).findFirst().orElse(null);
            if (application != null && runs(roles.get(me))) {
                roles.put(application.get("applicant").getAsLong(), 1);
                familyApplications.remove(application);
            } else if (!roles.containsKey(me)) {
                roles.put(me, 100);
                JsonObject applied = new JsonObject();
                applied.addProperty("invite_id", ids.incrementAndGet());
                applied.addProperty("code", UUID.randomUUID().toString());
                applied.addProperty("create_time", System.currentTimeMillis() / 1000);
                applied.addProperty("is_read", false);
                applied.addProperty("family_id", query.get("family_id"));
                applied.addProperty("applicant", me);
                familyApplications.add(0, applied);
            }
            send(exchange, 200, shape(answer));
        } else if (rel.equals("/family/members") && families.containsKey(String.valueOf(query.get("family_id")))) {
            // the family's members (applicants left out), each with its user (named by its stage name) and role, and the reader's own role
            List<JsonObject> members = new ArrayList<>();
            Map<Long, Integer> roles = familyRoles.get(query.get("family_id"));
            new LinkedHashMap<>(roles).forEach((user, role) -> {
                if (role != 100) {
                    JsonObject member = new JsonObject();
                    member.add("user", named(user));
                    member.add("role", JsonParser.parseString("{\"role_id\":" + role + "}"));
                    members.add(member);
                }
            });
            JsonObject page = withItems(shape(answer), members).getAsJsonObject();
            page.addProperty("self_role_id", roles.get(me));
            send(exchange, 200, page);
        } else if (rel.equals("/family/change-member") && verb.equals("POST")) {
            // a role given (role 0 takes the user out) in the family that the sender runs and the user is in or applied to;
            // an applicant given a role is taken in, and its application leaves the list
            JsonArray users = sent.has("user_ids") ? sent.getAsJsonArray("user_ids") : new JsonArray();
            if (sent.has("user_id")) {
                users.add(sent.get("user_id"));
            }
            int role = sent.has("role_id") ? sent.get("role_id").getAsInt() : 0;
            String changed = null;
            for (JsonElement user : users) {
                for (Map.Entry<String, Map<Long, Integer>> family : familyRoles.entrySet()) {
                    if (runs(family.getValue().get(me)) && family.getValue().containsKey(user.getAsLong())) {
                        family.getValue().compute(user.getAsLong(), (id, was) -> role == 0 ? null : role);
                        familyApplications.removeIf(kept -> kept.get("family_id").getAsString().equals(family.getKey()) && kept.get("applicant").getAsLong() == user.getAsLong());
                        changed = family.getKey();
                    }
                }
            }
            send(exchange, changed == null ? 400 : 200, changed == null ? error(400, "Not a member of a family you run") : merge(shape(answer), family(changed, me, role)));
        } else if (rel.matches("/family/(invite|join-messages)") && verb.equals("GET")) {
            // the applications to the families the reader runs, newest first, each with its applicant (named by its stage name)
            // and family, as the family application lists hold them (FamilyInviteInfoBean, MessageFamilyApplicationModel);
            // then what was posted there
            List<JsonObject> applications = new ArrayList<>();
            for (JsonObject kept : familyApplications) {
                if (runs(familyRoles.get(kept.get("family_id").getAsString()).get(me))) {
                    JsonObject application = kept.deepCopy();
                    application.add("user", named(kept.get("applicant").getAsLong()));
                    application.add(rel.endsWith("invite") ? "family" : "update_time", rel.endsWith("invite")
                            ? family(kept.get("family_id").getAsString(), me, null) : kept.get("create_time"));
                    application.addProperty("default_text", "Applied to join " + families.get(kept.get("family_id").getAsString()).get("family_name").getAsString());
                    applications.add(application);
                }
            }
            applications.addAll(store.getOrDefault(key(rel), List.of()));
            send(exchange, 200, withItems(shape(answer), applications));
        } else if (rel.equals("/family/join-apply") && runs(familyRoles.getOrDefault(String.valueOf(first(sent, "family_id")), Map.of()).get(me))
                && familyApplications.stream().anyMatch(kept -> kept.get("family_id").getAsString().equals(first(sent, "family_id"))
                && kept.get("applicant").getAsString().equals(first(sent, "user_id")))) {
            // an application agreed to (type 1: the applicant is a member) or declined (its applicant applies no more)
            familyApplications.removeIf(kept -> kept.get("family_id").getAsString().equals(first(sent, "family_id")) && kept.get("applicant").getAsString().equals(first(sent, "user_id")));
            familyRoles.get(first(sent, "family_id")).compute(Long.parseLong(first(sent, "user_id")), (id, was) -> "1".equals(first(sent, "type")) ? 1 : null);
            send(exchange, 200, shape(answer));
        } else if (rel.matches("/family/invite/(read|ignore)") && verb.equals("POST")) {
            // an application read (invite_id -1: all of them), or declined: it leaves the list and its applicant applies no more
            for (JsonObject kept : familyApplications) {
                if (runs(familyRoles.get(kept.get("family_id").getAsString()).get(me)) && List.of("-1", kept.get("invite_id").getAsString()).contains(first(sent, "invite_id"))) {
                    kept.addProperty("is_read", true);
                    if (rel.endsWith("ignore")) {
                        familyApplications.remove(kept);
                        familyRoles.get(kept.get("family_id").getAsString()).remove(kept.get("applicant").getAsLong());
                    }
                }
            }
            send(exchange, 200, shape(answer));
        } else if (UNPAID.matcher(rel).find()) {
            send(exchange, 200, shape(answer));
        } else if (verb.equals("GET") && files.containsKey(path)) {
            send(exchange, 200, files.get(path));
        } else if (!verb.equals("GET") && !verb.equals("DELETE") && body.length > 0 && json == null) {
            files.put(path, body);
            send(exchange, 200, shape(answer));
        } else if (verb.equals("GET") || verb.equals("POST") && body.length == 0 && store.containsKey(key(rel))) { // a bodiless POST read, as playlists
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject item : store.getOrDefault(key(rel), new ArrayList<>())) {
                if (query.entrySet().stream().allMatch(p -> !item.has(p.getKey()) || item.get(p.getKey()).getAsString().equals(p.getValue()))) {
                    items.add(item);
                }
            }
            JsonObject whole = items.isEmpty() ? null : items.get(items.size() - 1);
            send(exchange, 200, listedRooms((whole != null && isWhole(answer, whole, query) ? merge(shape(answer), whole) : withItems(shape(answer), items, key(rel).replaceAll(".*/", "") + "s")).deepCopy(), false));
        } else if (verb.equals("DELETE")) {
            store.remove(key(rel));
            String parent = key(rel.substring(0, rel.lastIndexOf('/')));
            String id = path.substring(path.lastIndexOf('/') + 1);
            store.getOrDefault(parent, new ArrayList<>()).removeIf(item -> item.has("id") && item.get("id").getAsString().equals(id));
            send(exchange, 200, shape(answer));
        } else {
            JsonObject item = sent.deepCopy();
            for (Map.Entry<String, String> param : query.entrySet()) {
                item.addProperty(param.getKey(), param.getValue());
            }
            if (!item.has("id")) {
                item.addProperty("id", ids.incrementAndGet());
            }
            if (!item.has("user_id") && me != 0) {
                item.addProperty("user_id", me);
            }
            store.computeIfAbsent(key(rel), k -> new CopyOnWriteArrayList<>()).add(item);
            JsonElement shaped = shape(answer);
            send(exchange, 200, shaped.isJsonObject() ? merge(shaped, item) : withItems(shaped, List.of(item)));
        }
    }

    /**
     * The collection a path writes and reads: an end "/add", "/create", "/list" or "_list" and a
     * plural "s" are dropped, and so is an end that repeats the segment before it, so that
     * recordings/1/comment and recordings/1/comment_list, comment/add and comment/comments meet.
     */
    static String key(String path) {
        String key = path.replaceAll("(/add|/create|/list|_list)$", "").replaceAll("s$", "");
        String[] parts = key.split("/");
        if (parts.length > 2 && parts[parts.length - 1].equals(parts[parts.length - 2].replaceAll("s$", ""))) {
            key = key.substring(0, key.lastIndexOf('/'));
        }
        return key;
    }

    /**
     * Whether the item kept for a read is its whole answer rather than one of its list's items: a
     * client that reads one object (a detail with its props or template) is sent an item whose
     * fields, besides the ids kept with it and the read's query, are all the answer's own (an
     * envelope's own are its data's too, where merge puts them).
     */
    private static boolean isWhole(Type answer, JsonObject item, Map<String, String> query) {
        Set<String> own = new java.util.HashSet<>();
        ownFields(answer instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) answer).getRawType()
                : answer instanceof Class ? (Class<?>) answer : Object.class, own);
        Set<String> rest = new java.util.HashSet<>(item.keySet());
        rest.removeAll(query.keySet());
        rest.removeAll(List.of("id", "user_id"));
        return !rest.isEmpty() && own.containsAll(rest);
    }

    private JsonObject newAccount(String key, String password) {
        long userId = ids.incrementAndGet();
        JsonObject account = new JsonObject();
        account.addProperty("user_id", userId);
        account.addProperty("password", String.valueOf(password));
        account.addProperty("oauth_key", UUID.randomUUID().toString());
        account.addProperty("oauth_secret", UUID.randomUUID().toString());
        accounts.put(key, account);
        JsonObject profile = new JsonObject();
        profile.addProperty("id", userId);
        profile.addProperty("anonymous", false);
        // the IM id the app's chat knows the user by, as the app computes it where it has none
        profile.addProperty("im_user_id", UserIdCodec.encodeUserId(String.valueOf(userId)));
        profile.addProperty("chat_enable", true); // no setting keeps anyone from chatting with the user here, so no chat starts as a request
        profiles.put(userId, profile);
        return account;
    }

    private JsonObject auth(JsonObject account) {
        lastUser = account.get("user_id").getAsLong();
        JsonObject auth = new JsonObject();
        auth.add("user_id", account.get("user_id"));
        auth.add("oauth_key", account.get("oauth_key"));
        auth.add("oauth_secret", account.get("oauth_secret"));
        JsonObject result = new JsonObject();
        result.add("auth", auth);
        return result;
    }

    /** An error as the server gives it, with its message. */
    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject result = new JsonObject();
        result.add("error", error);
        return result;
    }

    private static String first(JsonObject object, String... names) {
        for (String name : names) {
            if (object.has(name) && !object.get(name).isJsonNull()) {
                return object.get(name).getAsString();
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    /** The starlight of the gift among those kept for the gift panel, 0 for one not kept. */
    private static long starlight(JsonElement kept, String giftId) {
        long found = 0;
        if (kept.isJsonObject() && kept.getAsJsonObject().has("gift_id") && kept.getAsJsonObject().get("gift_id").getAsString().equals(giftId)) {
            return kept.getAsJsonObject().has("starlight") ? kept.getAsJsonObject().get("starlight").getAsLong() : 0;
        }
        for (JsonElement inner : kept.isJsonArray() ? kept.getAsJsonArray() : kept.isJsonObject() ? kept.getAsJsonObject().entrySet().stream().map(Map.Entry::getValue).toList() : List.<JsonElement>of()) {
            found = found > 0 ? found : starlight(inner, giftId);
        }
        return found;
    }

    private static JsonElement withItems(JsonElement answer, List<JsonObject> items) {
        return withItems(answer, items, null);
    }

    /**
     * Puts the items in the answer's list of the name (a read's path end: feed/live's lives, user/visitors'
     * visitors), else its first list (searched depth-first), or the answer is the list;
     * an answer with no list, or whose last item is a page of it (nothing but its lists, by their
     * names, as BgmMainRes's tabs follow its topics), takes the last item's fields.
     */
    private static JsonElement withItems(JsonElement answer, List<JsonObject> items, String name) {
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        if (!answer.isJsonObject()) {
            return list;
        }
        if (!items.isEmpty() && isPage(answer.getAsJsonObject(), items.get(items.size() - 1))) {
            return merge(answer, items.get(items.size() - 1));
        }
        if (!fill(answer.getAsJsonObject(), list, name) && !fill(answer.getAsJsonObject(), list, null) && !items.isEmpty()) {
            merge(answer, items.get(items.size() - 1));
        }
        return answer;
    }

    /** Writes the item's fields into the answer's data object, or into the answer itself. */
    private static JsonElement merge(JsonElement answer, JsonObject item) {
        JsonObject data = answer.getAsJsonObject();
        if (data.has("data") && data.get("data").isJsonObject()) {
            data = data.getAsJsonObject("data");
        }
        for (Map.Entry<String, JsonElement> field : item.entrySet()) {
            data.add(field.getKey(), field.getValue());
        }
        return answer;
    }

    /**
     * The answer with each party room that it holds and that a list in it names (room_id) given as the room's own
     * answer gives it (its gateway, streams, mode), over what the list was sent with, as a server lists its rooms.
     */
    private JsonElement listedRooms(JsonElement answer, boolean listed) {
        if (answer.isJsonArray()) {
            answer.getAsJsonArray().forEach(item -> listedRooms(item, true));
        } else if (answer.isJsonObject()) {
            JsonObject object = answer.getAsJsonObject();
            JsonObject room = listed && String.valueOf(first(object, "room_id")).matches("\\d+") ? rooms.get(object.get("room_id").getAsLong()) : null;
            if (room != null) {
                room.entrySet().forEach(field -> object.add(field.getKey(), field.getValue().deepCopy()));
            }
            object.entrySet().forEach(field -> listedRooms(field.getValue(), listed));
        }
        return answer;
    }

    /** The live it lists (feed/live) whose creator is the user, or whose id is the live's; null where none is. */
    private JsonObject listedLive(String userId, String liveId) {
        for (JsonObject live : store.getOrDefault(key("/live-go-service-v1/feed/live"), List.of())) {
            if (live.has("creator") && String.valueOf(userId).equals(first(live.getAsJsonObject("creator"), "uid"))
                    || String.valueOf(liveId).equals(first(live, "live_id"))) {
                return live;
            }
        }
        return null;
    }

    /** A broadcaster: the user it holds, or the creator of a live it lists; null where neither is. */
    private JsonObject broadcaster(String userId) {
        JsonObject live = listedLive(userId, null);
        JsonObject user = userId != null && userId.matches("\\d+") ? profiles.get(Long.parseLong(userId)) : null;
        return user != null ? user : live != null ? live.getAsJsonObject("creator") : null;
    }

    /** A group chat's member: the user it holds, or one it knows by id alone, with its IM id. */
    private JsonObject member(String id) {
        JsonObject profile = id.matches("\\d+") ? profiles.get(Long.parseLong(id)) : null;
        JsonObject member = profile != null ? profile.deepCopy() : new JsonObject();
        member.addProperty("id", id);
        member.addProperty("im_user_id", UserIdCodec.encodeUserId(id));
        return member;
    }

    /**
     * A group chat as GroupDetailBean reads it, its members and their count; the IM stand-in is told the members'
     * IM ids, as a server tells its IM service, so that it carries the group's messages to them.
     */
    private JsonObject groupDetail(JsonObject group) {
        JsonObject detail = group.deepCopy();
        JsonArray members = new JsonArray();
        List<String> imIds = new ArrayList<>();
        detail.remove("member_ids").getAsJsonArray().forEach(id -> members.add(member(id.getAsString())));
        members.forEach(member -> imIds.add(member.getAsJsonObject().get("im_user_id").getAsString()));
        detail.remove("upload_url");
        detail.add("members", members);
        detail.addProperty("member_count", members.size());
        io.rong.imlib.RongIMClient.setGroupMembers(group.get("group_id").getAsString(), imIds);
        return detail;
    }

    /**
     * The family as the reader sees it: its member count, and its role: the one given (a changed member's, as change-member
     * answers), else the reader's where the reader is in the family or applied; none for others.
     */
    private JsonObject family(String id, long reader, Integer role) {
        JsonObject family = families.get(id).deepCopy();
        Map<Long, Integer> roles = familyRoles.get(id);
        family.addProperty("member_num", roles.values().stream().filter(kept -> kept != 100).count());
        if (role != null || roles.containsKey(reader)) {
            family.add("role", JsonParser.parseString("{\"role_id\":" + (role != null ? role : roles.get(reader)) + "}"));
        }
        return family;
    }

    /**
     * A profile's family section (the client's ProfileFamilyGroup) as the reader sees it: the family the user is in (any
     * role but applying) with the user's role in it, and whether the reader, in no family and not applying to it, can
     * apply; on the own profile of one who runs it, its applicants. The reader's own profile in no family gets it with no
     * family (the client shows its guide); another user in no family, none.
     */
    private JsonObject profileFamily(long user, long reader) {
        String id = familyOf(user);
        if (id == null) {
            return user == reader ? new JsonObject() : null;
        }
        JsonObject info = new JsonObject();
        info.add("family", family(id, user, null));
        info.addProperty("can_apply", familyOf(reader) == null && !familyRoles.get(id).containsKey(reader));
        if (user == reader && runs(familyRoles.get(id).get(user))) {
            JsonArray applicants = new JsonArray();
            familyApplications.stream().filter(kept -> kept.get("family_id").getAsString().equals(id))
                    .forEach(kept -> applicants.add(named(kept.get("applicant").getAsLong())));
            info.addProperty("applicant_num", applicants.size());
            info.add("join_req", applicants);
        }
        return info;
    }

    /** The family the user is in (as any role but applying), or null. */
    private String familyOf(long user) {
        return familyRoles.entrySet().stream().filter(family -> family.getValue().getOrDefault(user, 100) != 100)
                .map(Map.Entry::getKey).findFirst().orElse(null);
    }

    /** The user as a family's lists and a post's author show it: its profile, with its stage name as the name they show. */
    private JsonObject named(long user) {
        JsonObject named = profiles.getOrDefault(user, new JsonObject()).deepCopy();
        named.add("name", named.get("stage_name"));
        return named;
    }

    /** Whether the role runs a family (owner, elder, admin), taking applicants in and giving roles. */
    private static boolean runs(Integer role) {
        return role != null && List.of(30, 20, 10).contains(role);
    }

    /** A user as a list of people gives it: id, stage name, whether the caller follows it, and its IM id. */
    /**
     * Makes the post a new one of the type by the user (a TweetBean's id, author, visibility and time) and lists it
     * first among the user's moments (sm/user/feeds, read by user_id); gives the post back.
     */
    private JsonObject listInMoments(JsonObject post, String type, long me, boolean isPublic) {
        post.addProperty("sm_id", String.valueOf(ids.incrementAndGet()));
        post.addProperty("sm_type", type);
        post.addProperty("user_id", String.valueOf(me));
        post.add("user", profiles.containsKey(me) ? named(me) : null);
        post.addProperty("is_public", isPublic);
        post.addProperty("create_time", System.currentTimeMillis() / 1000);
        post.addProperty("valid", true);
        JsonObject item = new JsonObject();
        item.addProperty("container_type", "sm");
        item.add("sm", post);
        item.add("user_id", post.get("user_id"));
        store.computeIfAbsent(key("/sm/user/feeds"), k -> new CopyOnWriteArrayList<>()).add(0, item);
        return post;
    }

    private JsonObject userItem(long id, long me) {
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        JsonObject profile = profiles.get(id);
        user.add("stage_name", profile != null && profile.has("stage_name") ? profile.get("stage_name") : JsonNull.INSTANCE);
        user.addProperty("is_follow", follows.contains(me + ">" + id));
        user.addProperty("im_user_id", UserIdCodec.encodeUserId(String.valueOf(id)));
        return user;
    }

    private static void ownFields(Class<?> type, Set<String> own) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                SerializedName serialized = field.getAnnotation(SerializedName.class);
                String name = serialized != null ? serialized.value() : field.getName();
                if (own.add(name) && name.equals("data") && field.getType() != type) {
                    ownFields(field.getType(), own);
                }
            }
        }
    }

    private static boolean isPage(JsonObject answer, JsonObject item) {
        JsonObject data = answer.has("data") && answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : answer;
        boolean lists = false;
        for (Map.Entry<String, JsonElement> field : item.entrySet()) {
            boolean list = field.getValue().isJsonArray() && data.has(field.getKey()) && data.get(field.getKey()).isJsonArray();
            if (!list && !field.getKey().equals("id") && !field.getKey().equals("user_id")) {
                return false;
            }
            lists |= list;
        }
        return lists;
    }

    private static boolean fill(JsonObject object, JsonArray list, String name) {
        for (Map.Entry<String, JsonElement> field : object.entrySet()) {
            if (field.getValue().isJsonArray() && (name == null || name.equals(field.getKey()))) {
                field.setValue(list);
                return true;
            }
            if (field.getValue().isJsonObject() && fill(field.getValue().getAsJsonObject(), list, name)) {
                return true;
            }
        }
        return false;
    }

    private JsonElement shape(Type type) {
        return type == null ? new JsonObject() : shape(type, new HashMap<>(), 0);
    }

    /**
     * The empty value of a type: [] for lists, {} for maps and objects, whose list and map fields
     * are filled the same way, and so is an envelope's data; other fields are left out (absent, as
     * a server leaves what it has not got); the client's own members (mXxx) are no part of it. A field that
     * holds the room gateway's address (room_addr, gateway) gets the stand-in's.
     */
    private JsonElement shape(Type type, Map<TypeVariable<?>, Type> vars, int depth) {
        if (type instanceof TypeVariable) {
            type = vars.getOrDefault(type, Object.class);
        }
        if (type instanceof GenericArrayType) {
            return new JsonArray();
        }
        Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : type instanceof Class ? (Class<?>) type : Object.class;
        if (raw.isArray() || Collection.class.isAssignableFrom(raw)) {
            return new JsonArray();
        }
        if (Map.class.isAssignableFrom(raw) || raw == Object.class) {
            return new JsonObject();
        }
        if (raw.isPrimitive() || raw.isEnum() || raw.getName().matches("(java|kotlin|android)\\..*") || depth > 4) {
            return JsonNull.INSTANCE;
        }
        JsonObject object = new JsonObject();
        Map<TypeVariable<?>, Type> own = new HashMap<>(vars);
        for (Type t = type; t != null && t != Object.class; ) {
            Class<?> c = t instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) t).getRawType() : (Class<?>) t;
            if (t instanceof ParameterizedType) {
                Type[] actual = ((ParameterizedType) t).getActualTypeArguments();
                for (int i = 0; i < actual.length; i++) {
                    own.put(c.getTypeParameters()[i], actual[i] instanceof TypeVariable ? own.getOrDefault(actual[i], Object.class) : actual[i]);
                }
            }
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
                    continue;
                }
                SerializedName serialized = field.getAnnotation(SerializedName.class);
                String name = serialized != null ? serialized.value() : field.getName();
                if (serialized == null && name.matches("m[A-Z].*")) {
                    continue; // a member the client keeps for itself (RecordContainerBean's mRecommendList), no key of the server's
                }
                if (name.equals("room_addr")) {
                    object.addProperty(name, gatewayHost + ":" + gatewayPort);
                } else if (name.equals("gateway") && hasFields(field.getType(), "host", "port")) {
                    JsonObject gateway = new JsonObject();
                    gateway.addProperty("host", gatewayHost);
                    gateway.addProperty("port", gatewayPort);
                    object.add(name, gateway);
                } else if (!object.has(name)) {
                    Class<?> kind = field.getType();
                    boolean container = kind.isArray() || Collection.class.isAssignableFrom(kind) || Map.class.isAssignableFrom(kind);
                    JsonElement value = container || name.equals("data") ? shape(field.getGenericType(), own, depth + 1) : JsonNull.INSTANCE;
                    if (!value.isJsonNull()) {
                        object.add(name, value);
                    }
                }
            }
            t = c.getGenericSuperclass();
        }
        return object;
    }

    private static boolean hasFields(Class<?> type, String... names) {
        for (String name : names) {
            try {
                type.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                return false;
            }
        }
        return true;
    }

    private void send(HttpExchange exchange, int status, JsonElement answer) throws IOException {
        send(exchange, status, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // the server's time on the request, which the app's retry reads as an answer not to retry
        exchange.getResponseHeaders().set("x-time-elapsed", String.valueOf((System.nanoTime() - (Long) exchange.getAttribute("start")) / 1000000));
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
