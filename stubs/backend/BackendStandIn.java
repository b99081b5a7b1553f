/*
 * Stand-in for the app's JSON-RPC backend (https://sync.vendor.example/Sync/api) and for its media and
 * firmware file hosts (https://media.example/app/images/..., https://files.example/firmware/...), which
 * cannot be had here. POST /Sync/api answers the methods the app sends; accounts, sessions, synced
 * objects, preferences and sensors live in memory only. GET /app/images/... and /firmware/... are served
 * from FILES_DIR by their path (FILES_DIR/app/images/user/x.jpg, FILES_DIR/firmware/x.bin), 404 when the
 * file is absent; without FILES_DIR a new temporary folder is used. Error reports and feedback (reportError)
 * are kept in memory too; GET /admin/reports lists their params as a JSON array, oldest first.
 * The exercise catalogue, the countries, the news and the current app version come from FILES_DIR/data.json,
 * read at each call: {"body_segment": [...], ..., "country": [...], "news": [...], "app_version": N}, each
 * record {"id", "v", fields} as the catalogue's get methods answer it (stubs/backend/data.json is a small one).
 *
 * Start (JDK single-file launch, Java 17): java stubs/backend/BackendStandIn.java PORT [FILES_DIR]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class BackendStandIn {

    // codes of app/api/error/ErrorCode.java
    static final int USER_ALREADY_EXIST = 1;
    static final int MISSING_VALUE = 2;
    static final int ACCESS_DENIED = 4;
    static final int UNSUPPORTED_METHOD = 7;
    static final int PARSE_ERROR = 8;
    static final int METHOD_EXCEPTION = 9;
    static final int WRONG_VALUE = 11;
    static final int WRONG_CREDENTIALS = 15;

    /** Objects the app syncs (app/api/request/model): method suffix and params key, with get, send and delete. */
    static final String[][] SYNCED = {{"Workout", "workout"}, {"PlannedExercise", "planned_exercise"},
            {"Exercise", "exercise"}, {"Set", "set"}, {"Repetition", "repetition"}, {"CardioData", "cardio_data"},
            {"Schedule", "schedule"}, {"Anamnese", "anamnese"}, {"BodyData", "body_data"}};

    /** Server resources the app only reads (get only); country and news come from data.json. */
    static final String[][] RESOURCES = {{"Country", "country"}, {"News", "news"}, {"Sensor", "sensor"}};

    /** The exercise catalog from data.json, listed by getExercises. */
    static final String[][] CATALOG = {{"BodySegment", "body_segment"}, {"SubBodySegment", "sub_body_segment"},
            {"Equipment", "equipment"}, {"ExerciseCategory", "exercise_category"},
            {"ExerciseEquipment", "exercise_equipment"}, {"ExerciseSpecification", "exercise_specification"},
            {"ExerciseSpecificationMuscle", "specification_muscle"},
            {"ExerciseSpecificationSensorPosition", "ex_specification_sensor_position"}, {"Muscle", "muscle"},
            {"SensorPosition", "sensor_position"}};

    /** Child key and parent key of the ParentObjectBuilder children; the child names its parent in the field of that key. */
    static final String[][] PARENTS = {{"planned_exercise", "workout"}, {"exercise", "planned_exercise"},
            {"set", "exercise"}, {"repetition", "set"}, {"cardio_data", "set"}, {"account", "user"},
            {"address", "user"}};

    /** The one child that is a single object, not a list (UserSync.isMultiple). */
    static final String SINGLE = "address";

    /** Lists of getUpdates, as WorkoutSync.getServerUpdates reads them. */
    static final String[] UPDATE_KEYS = {"workout", "planned_exercise", "exercise", "set"};

    /** The fields User.fromJson reads; a new account's user has them all, unset. */
    static final String[] USER_FIELDS = {"account_expiry", "birth_date", "first_name", "homepage", "last_name",
            "motto", "picture", "sex", "status", "unit"};

    /**
     * A new account's values: empty texts and the app's defaults for sex, unit and status; the
     * other user fields stay unset.
     */
    static final Map<String, Object> NEW_USER = new HashMap<>();
    static {
        for (String text : new String[] {"first_name", "homepage", "last_name", "motto", "picture"}) {
            NEW_USER.put(text, "");
        }
        NEW_USER.put("sex", "UNKNOWN");
        NEW_USER.put("unit", "KG");
        NEW_USER.put("status", "PENDING");
    }

    static final Set<String> SIGNED = new HashSet<>(Arrays.asList("syncUser", "getUpdates", "getScheduleList",
            "getUserData", "getExercises", "getCountryList", "getNewsList", "getSensors", "checkSensor",
            "checkFirmware", "reportError", "sendProfilePicture", "sendGcmToken", "getPreference",
            "savePreference", "deletePreference"));

    static final Map<String, String> ENTITY_METHODS = new HashMap<>();
    static final Set<String> RESOURCE_KEYS = new HashSet<>();

    static {
        for (String[] e : SYNCED) {
            for (String verb : new String[] {"get", "send", "delete"}) {
                ENTITY_METHODS.put(verb + e[0], e[1]);
            }
        }
        for (String[][] table : new String[][][] {RESOURCES, CATALOG}) {
            for (String[] e : table) {
                ENTITY_METHODS.put("get" + e[0], e[1]);
                RESOURCE_KEYS.add(e[1]);
            }
        }
    }

    /** A stored object: its fields as the app sent them ({"cd", "val"} each), without "id" and "v". */
    static class Rec {
        final String key;
        final long sid;
        final Map<String, Object> fields = new LinkedHashMap<>();
        long version;
        Rec parent;
        boolean fresh;

        Rec(String key, long sid) {
            this.key = key;
            this.sid = sid;
        }
    }

    static class User {
        final long id;
        final Map<String, TreeMap<Long, Rec>> recs = new HashMap<>();
        final Map<String, Map<String, Object>> prefs = new HashMap<>();

        User(long id) {
            this.id = id;
        }

        TreeMap<Long, Rec> recs(String key) {
            return recs.computeIfAbsent(key, k -> new TreeMap<>());
        }
    }

    static class Login {
        final long userId;
        final String password;

        Login(long userId, String password) {
            this.userId = userId;
            this.password = password;
        }
    }

    static class Fault extends Exception {
        final int code;

        Fault(int code) {
            super("error " + code);
            this.code = code;
        }
    }

    final Path files;
    final Map<Long, User> users = new HashMap<>();
    final Map<String, Login> logins = new HashMap<>();
    final Map<String, Long> sessions = new HashMap<>();
    final Map<String, Long> sensorOwners = new HashMap<>();
    final List<Object> reports = new ArrayList<>();
    long nextId = 1;

    /** Per request: the local ids the request sent ("key:sid" to lid), and the object each sent node was stored as. */
    Map<String, Long> lids;
    Map<Object, Rec> stored;

    BackendStandIn(Path files) {
        this.files = files;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path files = args.length > 1 ? Paths.get(args[1]) : Files.createTempDirectory("backend");
        BackendStandIn backend = new BackendStandIn(files.toAbsolutePath().normalize());
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", backend::handle);
        server.start();
        System.out.println("Backend stand-in on port " + port + ", files from " + backend.files);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        byte[] body;
        if (path.equals("/Sync/api")) {
            String request = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            body = Json.write(rpc(request)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        } else if (path.equals("/admin/reports")) {
            body = Json.write(reports).getBytes(StandardCharsets.UTF_8);
        } else {
            Path file = files.resolve(path.substring(1)).normalize();
            boolean found = (path.startsWith("/app/images/") || path.startsWith("/firmware/"))
                    && file.startsWith(files) && Files.isRegularFile(file);
            body = found ? Files.readAllBytes(file) : new byte[0];
            status = found ? 200 : 404;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    Map<String, Object> rpc(String request) {
        Map<String, Object> response = map("jsonrpc", "2.0", "id", null);
        try {
            Object parsed = Json.parse(request);
            if (!(parsed instanceof Map)) {
                throw new Fault(PARSE_ERROR);
            }
            Map<String, Object> req = obj(parsed);
            response.put("id", req.get("id"));
            Map<String, Object> result = call(req);
            response.put("error", 0);
            response.put("result", result);
        } catch (Fault f) {
            response.put("error", f.code);
        } catch (ClassCastException e) {
            response.put("error", WRONG_VALUE);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            response.put("error", METHOD_EXCEPTION);
        }
        return response;
    }

    /**
     * The result of one call. "status" 0 tells the app that its cached answer (the one whose "hash" it sent)
     * still holds; any other answer carries "status" 1 (checkSensor's "status" is the sensor's).
     */
    Map<String, Object> call(Map<String, Object> req) throws Fault, IOException {
        lids = new HashMap<>();
        stored = new IdentityHashMap<>();
        String method = req.get("method") instanceof String ? (String) req.get("method") : "";
        Map<String, Object> params = req.get("params") instanceof Map ? obj(req.get("params")) : map();
        Map<String, Object> result = answer(method, params, req);
        if (!result.containsKey("status")) {
            result.put("status", 1);
        }
        return result;
    }

    Map<String, Object> answer(String method, Map<String, Object> p, Map<String, Object> req)
            throws Fault, IOException {
        switch (method) {
        case "createAccount":
            return createAccount(p);
        case "createTempAccount":
            return createTempAccount(p);
        case "login":
            return login(p);
        case "accountExists":
            return map("exists", logins.containsKey(String.valueOf(need(p, "type")) + ":" + need(p, "id")));
        case "checkAppVersion":
            return map("version", data().getOrDefault("app_version", 0L));
        }
        if (!SIGNED.contains(method) && !ENTITY_METHODS.containsKey(method)) {
            throw new Fault(UNSUPPORTED_METHOD);
        }
        User u = session(req);
        switch (method) {
        case "syncUser":
            if (p.get("user") != null) {
                store(u, "user", obj(p.get("user")), null);
            }
            return map("user", render(u, u.recs("user").get(u.id), true));
        case "getUpdates":
            return hashed(updates(u), p);
        case "getScheduleList":
            return hashed(map("schedule", versions(u, "schedule")), p);
        case "getUserData":
            return hashed(map("anamnese", versions(u, "anamnese"), "body_data", versions(u, "body_data")), p);
        case "getCountryList":
            return hashed(map("country", versions(data(), "country")), p);
        case "getNewsList":
            return hashed(map("news", versions(data(), "news")), p);
        case "getSensors":
            return hashed(map("sensor", versions(u, "sensor")), p);
        case "getExercises": {
            Map<String, Object> result = map();
            Map<String, Object> data = data();
            for (String[] e : CATALOG) {
                result.put(e[1], versions(data, e[1]));
            }
            result.put("date", System.currentTimeMillis());
            return hashed(result, p);
        }
        case "checkSensor":
            return checkSensor(u, String.valueOf(need(p, "sensor_id")));
        case "checkFirmware":
            return checkFirmware(String.valueOf(need(p, "sensor_id")), p.get("firmware"));
        case "reportError":
            System.out.println("Report from user " + u.id + ": " + need(p, "error_cause") + ", " + p.get("message"));
            reports.add(p);
            return map();
        case "sendProfilePicture":
            return sendProfilePicture(u, String.valueOf(need(p, "picture")));
        case "sendGcmToken":
            need(p, "gcm_token");
            return map();
        case "savePreference": {
            List<Object> prefs = new ArrayList<>();
            for (Object e : list(need(p, "pref"))) {
                Map<String, Object> pref = obj(e);
                String name = String.valueOf(val(need(pref, "key")));
                Map<String, Object> old = u.prefs.get(name);
                if (old == null || cd(pref.get("value")) >= cd(old.get("value"))) {
                    u.prefs.put(name, pref);
                }
                prefs.add(u.prefs.get(name));
            }
            return map("pref", prefs);
        }
        case "getPreference": {
            List<Object> prefs = new ArrayList<>();
            for (Object name : list(need(p, "pref"))) {
                if (u.prefs.containsKey(name)) {
                    prefs.add(u.prefs.get(name));
                }
            }
            return map("pref", prefs);
        }
        case "deletePreference":
            for (Object name : list(need(p, "pref"))) {
                u.prefs.remove(name);
            }
            return map();
        }
        String key = ENTITY_METHODS.get(method);
        if (method.startsWith("send")) {
            Map<String, Object> wrapper = obj(need(p, key));
            Rec r = store(u, key, wrapper, null);
            if (r.fresh) {
                return map(key, inserted(wrapper));
            }
            Map<String, Object> updated = render(u, r, false);
            updated.put("t", "U");
            return map(key, updated);
        }
        if (method.startsWith("delete")) {
            for (Object id : list(need(p, key))) {
                Rec r = u.recs(key).get(num(id));
                if (r != null) {
                    delete(u, r);
                }
            }
            return map();
        }
        List<Object> objects = new ArrayList<>();
        if (!key.equals("sensor") && RESOURCE_KEYS.contains(key)) {
            // the catalogue's records as they are, a country or news item as {"id", "o"}
            List<Object> wanted = new ArrayList<>();
            for (Object item : list(need(p, key))) {
                wanted.add(item instanceof Map ? obj(item).get("id") : item);
            }
            for (Object record : list(data().getOrDefault(key, new ArrayList<>()))) {
                if (wanted.contains(obj(record).get("id"))) {
                    objects.add(key.equals("country") || key.equals("news")
                            ? map("id", obj(record).get("id"), "o", record) : record);
                }
            }
            return map(key, objects);
        }
        for (Object item : list(need(p, key))) {
            // bare ids, or {"id", "type"} with the GetObjectType ordinal: 2 (CASCADE) brings the children along
            boolean typed = item instanceof Map;
            Rec r = u.recs(key).get(num(typed ? obj(item).get("id") : item));
            if (r != null) {
                objects.add(RESOURCE_KEYS.contains(key) ? renderResource(r)
                        : render(u, r, typed && num(obj(item).get("type")) == 2));
            }
        }
        return map(key, objects);
    }

    Map<String, Object> createAccount(Map<String, Object> p) throws Fault {
        String type = String.valueOf(need(p, "type"));
        String id;
        if (type.equals("EMAIL")) {
            id = String.valueOf(need(p, "email"));
            need(p, "password");
        } else if (type.equals("FACEBOOK")) {
            id = String.valueOf(need(p, "account_id"));
            need(p, "token");
        } else {
            throw new Fault(WRONG_VALUE);
        }
        if (logins.containsKey(type + ":" + id)) {
            throw new Fault(USER_ALREADY_EXIST);
        }
        // "id" names an existing user (a temporary one) that gets this login
        Object existing = p.get("id");
        User u = existing instanceof Number && users.containsKey(num(existing)) ? users.get(num(existing)) : newUser();
        logins.put(type + ":" + id, new Login(u.id, String.valueOf(p.get("password"))));
        // the user's account for the login; a temporary user's account becomes it
        Rec temp = null;
        for (Rec r : u.recs("account").values()) {
            temp = "TEMP".equals(val(r.fields.get("type"))) ? r : temp;
        }
        account(u, temp, type, id);
        return open(u);
    }

    Map<String, Object> createTempAccount(Map<String, Object> p) throws Fault {
        String token = String.valueOf(need(p, "token"));
        SimpleDateFormat format = new SimpleDateFormat("dd.MMMM.yyyy HH:mm:ss", Locale.US);
        Calendar time = Calendar.getInstance();
        time.set(Calendar.SECOND, 0);
        String now = sha256(format.format(time.getTime()));
        time.add(Calendar.MINUTE, -1);
        if (!token.equals(now) && !token.equals(sha256(format.format(time.getTime())))) {
            throw new Fault(ACCESS_DENIED);
        }
        User u = newUser();
        account(u, null, "TEMP", String.valueOf(u.id));
        return open(u);
    }

    /** Stores a user's account of the type and id: the given one changed, or a new one. */
    void account(User u, Rec account, String type, String id) {
        if (account == null) {
            account = new Rec("account", nextId++);
            account.parent = u.recs("user").get(u.id);
            account.fields.put("active", pv(true, 0));
            account.fields.put("user", pv(ref(0, u.id), 0));
            u.recs("account").put(account.sid, account);
        }
        account.version++;
        account.fields.put("account_id", pv(id, System.currentTimeMillis()));
        account.fields.put("type", pv(type, System.currentTimeMillis()));
    }

    Map<String, Object> login(Map<String, Object> p) throws Fault {
        String type = String.valueOf(need(p, "type"));
        String id = String.valueOf(need(p, "id"));
        Object password = need(p, "password");
        if (type.equals("FACEBOOK")) {
            need(p, "token");
        }
        Login login = logins.get(type + ":" + id);
        if (login == null || type.equals("EMAIL") && !login.password.equals(password)) {
            throw new Fault(WRONG_CREDENTIALS);
        }
        return open(users.get(login.userId));
    }

    User newUser() {
        User u = new User(nextId++);
        users.put(u.id, u);
        Rec user = new Rec("user", u.id);
        user.version = 1;
        for (String field : USER_FIELDS) {
            user.fields.put(field, pv(NEW_USER.get(field), 0));
        }
        u.recs("user").put(u.id, user);
        return u;
    }

    Map<String, Object> open(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.id);
        return map("user_id", u.id, "token", token, "device_token", UUID.randomUUID().toString().replace("-", ""));
    }

    /** The user of the request's session; a session it does not know (expired) is WRONG_CREDENTIALS, which asks the app to log in again. */
    User session(Map<String, Object> req) throws Fault {
        Object sec = req.get("sec");
        Long id = sec instanceof Map ? sessions.get(obj(sec).get("token")) : null;
        if (id == null) {
            throw new Fault(WRONG_CREDENTIALS);
        }
        return users.get(id);
    }

    /**
     * Stores a sent {"o": {fields, "id", "v"}, child key: [...]} node and its children. A field replaces the
     * stored one unless the stored one has a later "cd"; the version goes up when anything changed.
     */
    Rec store(User u, String key, Map<String, Object> node, Rec parent) throws Fault {
        Map<String, Object> o = obj(need(node, "o"));
        Map<String, Object> id = obj(val(need(o, "id")));
        long sid = key.equals("user") ? u.id : num(id.get("sid"));
        Rec r = u.recs(key).get(sid);
        if (sid == 0 && key.equals("account")) {
            // an account sent without server id but with the type and login of a kept one is that one
            for (Rec same : u.recs(key).values()) {
                if (Objects.equals(val(o.get("type")), val(same.fields.get("type")))
                        && Objects.equals(val(o.get("account_id")), val(same.fields.get("account_id")))) {
                    r = same;
                }
            }
        }
        r = r != null ? r : new Rec(key, nextId++);
        r.fresh = r.version == 0;
        u.recs(key).put(r.sid, r);
        if (sid != 0 || !lids.containsKey(key + ":" + r.sid)) {
            // an object sent with its server id keeps its local id against one taken as that object
            lids.put(key + ":" + r.sid, num(id.get("lid")));
        }
        stored.put(node, r);
        String parentKey = parentKey(key);
        if (parent != null) {
            // sent within its parent: the parent's new server id goes into the child's reference to it
            Object parentRef = val(o.get(parentKey));
            if (parentRef instanceof Map && num(obj(parentRef).get("sid")) == 0) {
                obj(parentRef).put("sid", parent.sid);
            }
            r.parent = parent;
        }
        boolean changed = r.fresh;
        for (Map.Entry<String, Object> field : o.entrySet()) {
            String name = field.getKey();
            if (!name.equals("id") && !name.equals("v")
                    && (!r.fields.containsKey(name) || cd(field.getValue()) >= cd(r.fields.get(name)))) {
                changed |= !Objects.equals(field.getValue(), r.fields.get(name));
                r.fields.put(name, field.getValue());
            }
        }
        if (parent == null && parentKey != null) {
            Object parentRef = val(r.fields.get(parentKey));
            r.parent = parentRef instanceof Map ? u.recs(parentKey).get(num(obj(parentRef).get("sid"))) : null;
        }
        if (changed) {
            r.version++;
        }
        for (Map.Entry<String, Object> child : node.entrySet()) {
            if (child.getValue() instanceof List) {
                for (Object element : list(child.getValue())) {
                    store(u, child.getKey(), obj(element), r);
                }
            } else if (!child.getKey().equals("o") && child.getValue() instanceof Map) {
                store(u, child.getKey(), obj(child.getValue()), r);
            }
        }
        return r;
    }

    /** The answer to a new object: {"t": "I", "o": {"lid", "sid"}} and the same for each child sent with it. */
    Map<String, Object> inserted(Map<String, Object> node) {
        Rec r = stored.get(node);
        Map<String, Object> answer = map("t", "I", "o", ref(lids.get(r.key + ":" + r.sid), r.sid));
        for (Map.Entry<String, Object> child : node.entrySet()) {
            if (child.getValue() instanceof List) {
                List<Object> children = new ArrayList<>();
                for (Object element : list(child.getValue())) {
                    children.add(inserted(obj(element)));
                }
                answer.put(child.getKey(), children);
            } else if (!child.getKey().equals("o") && child.getValue() instanceof Map) {
                answer.put(child.getKey(), inserted(obj(child.getValue())));
            }
        }
        return answer;
    }

    /**
     * {"id": sid, "status": 0, "o": {fields, "id", "v"}}, with the children under their keys when cascading.
     * The local id is only given back to the request that sent it; references to stored objects go by server id.
     */
    Map<String, Object> render(User u, Rec r, boolean cascade) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (Map.Entry<String, Object> field : r.fields.entrySet()) {
            Object ref = val(field.getValue());
            boolean known = ref instanceof Map && obj(ref).get("sid") instanceof Number && num(obj(ref).get("sid")) != 0;
            o.put(field.getKey(), known ? pv(ref(0, num(obj(ref).get("sid"))), cd(field.getValue())) : field.getValue());
        }
        if (r.key.equals("workout")) {
            // the server's workout shape: template and schedule always as references, "special" only
            // for a special workout and then as its availability dates
            for (String reference : new String[] {"template_id", "schedule"}) {
                if (o.containsKey(reference) && val(o.get(reference)) == null) {
                    o.put(reference, pv(ref(0, 0), cd(o.get(reference))));
                }
            }
            Object special = o.remove("special");
            if (special != null && Boolean.TRUE.equals(val(special))) {
                o.put("special", pv(map("start_date", r.fields.get("availableStartDate"),
                        "end_date", r.fields.get("availableEndDate")), cd(special)));
            }
        }
        Long lid = lids.get(r.key + ":" + r.sid);
        o.put("id", pv(ref(lid == null ? 0 : lid, r.sid), 0));
        o.put("v", pv(r.version, 0));
        Map<String, Object> node = map("id", r.sid, "status", 0, "o", o);
        if (cascade) {
            for (String[] pc : PARENTS) {
                if (pc[1].equals(r.key)) {
                    List<Object> children = new ArrayList<>();
                    for (Rec child : u.recs(pc[0]).values()) {
                        if (child.parent == r) {
                            children.add(render(u, child, true));
                        }
                    }
                    if (!pc[0].equals(SINGLE)) {
                        node.put(pc[0], children);
                    } else if (!children.isEmpty()) {
                        node.put(pc[0], children.get(0));
                    }
                }
            }
        }
        return node;
    }

    /** A server resource as ServerObjectBuilder reads it: {"id", "o": {fields, "v"}}. */
    static Map<String, Object> renderResource(Rec r) {
        Map<String, Object> o = new LinkedHashMap<>(r.fields);
        o.put("v", r.version);
        return map("id", r.sid, "o", o);
    }

    void delete(User u, Rec r) {
        u.recs(r.key).remove(r.sid);
        for (String[] pc : PARENTS) {
            if (pc[1].equals(r.key)) {
                for (Rec child : new ArrayList<>(u.recs(pc[0]).values())) {
                    if (child.parent == r) {
                        delete(u, child);
                    }
                }
            }
        }
    }

    /** Finished workouts that are no templates, with all below them, are "history"; the rest "workouts". */
    static Map<String, Object> updates(User u) {
        Map<String, Object> history = map();
        Map<String, Object> workouts = map();
        for (String key : UPDATE_KEYS) {
            List<Object> done = new ArrayList<>();
            List<Object> open = new ArrayList<>();
            for (Rec r : u.recs(key).values()) {
                Rec root = r;
                while (root != null && !root.key.equals("workout")) {
                    root = root.parent;
                }
                boolean finished = root != null && Boolean.TRUE.equals(val(root.fields.get("finished")))
                        && !Boolean.TRUE.equals(val(root.fields.get("is_template")));
                (finished ? done : open).add(map("id", r.sid, "v", r.version));
            }
            history.put(key, done);
            workouts.put(key, open);
        }
        return map("history", history, "workouts", workouts);
    }

    /** FILES_DIR/data.json, empty without it. */
    Map<String, Object> data() throws IOException, Fault {
        Path file = files.resolve("data.json");
        return Files.isRegularFile(file) ? obj(Json.parse(Files.readString(file))) : map();
    }

    /** The {"id", "v"} of each record of data.json under the key. */
    static List<Object> versions(Map<String, Object> data, String key) {
        List<Object> list = new ArrayList<>();
        for (Object record : list(data.getOrDefault(key, new ArrayList<>()))) {
            list.add(map("id", obj(record).get("id"), "v", obj(record).get("v")));
        }
        return list;
    }

    static List<Object> versions(User u, String key) {
        List<Object> list = new ArrayList<>();
        for (Rec r : u.recs(key).values()) {
            list.add(map("id", r.sid, "v", r.version));
        }
        return list;
    }

    /** A list answer with its "hash"; only {"status": 0, "hash"} when the app sent that hash already. */
    static Map<String, Object> hashed(Map<String, Object> result, Map<String, Object> p) {
        String hash = sha256(Json.write(result));
        if (hash.equals(p.get("hash"))) {
            return map("status", 0, "hash", hash);
        }
        result.put("hash", hash);
        return result;
    }

    /** A sensor nobody has is claimed by the asking user (FREE); later checks say YOURS or NOT_YOURS. */
    Map<String, Object> checkSensor(User u, String sensorId) {
        Long owner = sensorOwners.get(sensorId);
        if (owner == null) {
            sensorOwners.put(sensorId, u.id);
            Rec sensor = new Rec("sensor", nextId++);
            sensor.version = 1;
            sensor.fields.put("mac", null);
            sensor.fields.put("status", "CONFIRMED");
            sensor.fields.put("sensor_id", sensorId);
            u.recs("sensor").put(sensor.sid, sensor);
        }
        return map("status", owner == null ? "FREE" : owner == u.id ? "YOURS" : "NOT_YOURS");
    }

    /** The highest version among FILES_DIR/firmware/SENSOR_VERSION[.ext] and the sensor's own. */
    Map<String, Object> checkFirmware(String sensorId, Object current) {
        String version = current == null ? "" : String.valueOf(current);
        String file = "";
        File[] candidates = files.resolve("firmware").toFile().listFiles();
        for (File f : candidates == null ? new File[0] : candidates) {
            String name = f.getName();
            if (f.isFile() && name.startsWith(sensorId + "_")) {
                String v = name.substring(sensorId.length() + 1);
                v = v.lastIndexOf('.') > 0 ? v.substring(0, v.lastIndexOf('.')) : v;
                if (compareVersions(v, version) > 0) {
                    version = v;
                    file = name;
                }
            }
        }
        return map("version", version, "notes", "", "file", file);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long m = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long n = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (m != n) {
                return Long.compare(m, n);
            }
        }
        return 0;
    }

    /** Saves the picture for the media host and names it in the user's "picture" field. */
    Map<String, Object> sendProfilePicture(User u, String picture) throws IOException {
        byte[] content = Base64.getDecoder().decode(picture);
        String name = "user" + u.id + "_" + nextId++ + ".jpg";
        Path target = files.resolve("app/images/user").resolve(name);
        Files.createDirectories(target.getParent());
        Files.write(target, content);
        Rec user = u.recs("user").get(u.id);
        user.fields.put("picture", pv(name, System.currentTimeMillis()));
        user.version++;
        return map("picture", name);
    }

    static String parentKey(String key) {
        for (String[] pc : PARENTS) {
            if (pc[0].equals(key)) {
                return pc[1];
            }
        }
        return null;
    }

    static Object need(Map<String, Object> p, String key) throws Fault {
        if (p.get(key) == null) {
            throw new Fault(MISSING_VALUE);
        }
        return p.get(key);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object value) {
        return (Map<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object value) {
        return (List<Object>) value;
    }

    static long num(Object value) {
        return ((Number) value).longValue();
    }

    /** The "val" of a {"cd", "val"} value. */
    static Object val(Object value) {
        return value instanceof Map ? obj(value).get("val") : null;
    }

    /** The "cd" (change date) of a {"cd", "val"} value, 0 without one. */
    static long cd(Object value) {
        Object cd = value instanceof Map ? obj(value).get("cd") : null;
        return cd instanceof Number ? num(cd) : 0;
    }

    static Map<String, Object> pv(Object val, long cd) {
        return map("cd", cd, "val", val);
    }

    static Map<String, Object> ref(long lid, long sid) {
        return map("lid", lid, "sid", sid);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** JSON text to and from Map (LinkedHashMap), List, String, Long, Double, Boolean and null. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) throws Fault {
            Json parser = new Json(text);
            try {
                Object value = parser.value();
                parser.skip();
                if (parser.i == text.length()) {
                    return value;
                }
            } catch (RuntimeException e) {
                // not JSON
            }
            throw new Fault(PARSE_ERROR);
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private boolean next(char c) {
            skip();
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!next(c)) {
                throw new IllegalArgumentException("expected " + c + " at " + i);
            }
        }

        private Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> map = new LinkedHashMap<>();
                if (next('}')) {
                    return map;
                }
                do {
                    skip();
                    String key = string();
                    expect(':');
                    map.put(key, value());
                } while (next(','));
                expect('}');
                return map;
            }
            if (c == '[') {
                i++;
                List<Object> list = new ArrayList<>();
                if (next(']')) {
                    return list;
                }
                do {
                    list.add(value());
                } while (next(','));
                expect(']');
                return list;
            }
            if (c == '"') {
                return string();
            }
            for (Object literal : new Object[] {Boolean.TRUE, Boolean.FALSE, null}) {
                String word = String.valueOf(literal);
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return literal;
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String number = s.substring(start, i);
            if (number.matches("-?\\d{1,18}")) {
                return Long.parseLong(number);
            }
            return Double.parseDouble(number);
        }

        private String string() {
            if (s.charAt(i++) != '"') {
                throw new IllegalArgumentException("expected a string at " + i);
            }
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                c = s.charAt(i++);
                switch (c) {
                case 'u':
                    b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                    break;
                case 'b':
                    b.append('\b');
                    break;
                case 'f':
                    b.append('\f');
                    break;
                case 'n':
                    b.append('\n');
                    break;
                case 'r':
                    b.append('\r');
                    break;
                case 't':
                    b.append('\t');
                    break;
                default:
                    b.append(c);
                }
            }
            return b.toString();
        }

        static String write(Object value) {
            StringBuilder b = new StringBuilder();
            write(b, value);
            return b.toString();
        }

        private static void write(StringBuilder b, Object value) {
            if (value instanceof Map) {
                b.append('{');
                String separator = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    b.append(separator);
                    quote(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                    separator = ",";
                }
                b.append('}');
            } else if (value instanceof List) {
                b.append('[');
                String separator = "";
                for (Object element : (List<?>) value) {
                    b.append(separator);
                    write(b, element);
                    separator = ",";
                }
                b.append(']');
            } else if (value instanceof String) {
                quote(b, (String) value);
            } else {
                b.append(value);
            }
        }

        private static void quote(StringBuilder b, String text) {
            b.append('"');
            for (char c : text.toCharArray()) {
                if (c == '"' || c == '\\') {
                    b.append('\\').append(c);
                } else if (c < 0x20) {
                    b.append(String.format(Locale.US, "\\u%04x", (int) c));
                } else {
                    b.append(c);
                }
            }
            b.append('"');
        }
    }
}
