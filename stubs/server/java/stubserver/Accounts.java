package stubserver;

import static stubserver.Store.integer;
import static stubserver.Store.present;
import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The routes about people: sign-in (password, registration, Facebook code exchange and product
 * sign-in), the profile edit, favourites, messages, questions, and the lead / contact / e-mail pool
 * forms. Signed-in means "Authorization: Token key" with a key from a sign-in (or the seed's tokens).
 */
final class Accounts {
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final String[] EDITABLE = {"first_name", "last_name", "email", "phone", "gender", "bio", "birthday",
            "uni_email", "user_device", "user_credit"};
    private static final String[] FLAGS = {"is_approved_mail", "is_graduated", "is_new_coming", "is_staff", "is_student",
            "is_superuser"};
    private static final String[] OPTIONAL = {"date_joined", "last_login", "birthday", "fb_id", "uni_email", "user_device",
            "user_credit"};
    private static final String REQUIRED = "This field is required.";

    private final Store store;
    private final Catalog catalog;

    Accounts(Store store, Catalog catalog) {
        this.store = store;
        this.catalog = catalog;
    }

    /** Field errors collected DRF-style: {"field": ["message", ...]}. */
    private static final class Errors {
        final Map<String, List<String>> map = new LinkedHashMap<>();

        void add(String field, String message) {
            map.computeIfAbsent(field, k -> new ArrayList<>()).add(message);
        }

        JsonObject json() {
            JsonObject o = new JsonObject();
            map.forEach((k, v) -> {
                JsonArray a = new JsonArray();
                v.forEach(a::add);
                o.add(k, a);
            });
            return o;
        }

        void throwIfAny() {
            if (!map.isEmpty()) throw new Req.ApiError(400, json());
        }
    }

    private static String text(Map<String, String> fields, String... keys) {
        for (String k : keys) {
            String v = fields.get(k);
            if (v != null && !v.isBlank()) return v.trim();
        }
        return null;
    }

    private static StubServer.Reply created(JsonElement body) {
        return new StubServer.Reply(201, body);
    }

    // ---- users -------------------------------------------------------------------------------------

    /** The User object of the password sign-in (keyed pk), never null for the fields the app types non-null. */
    JsonObject userJson(JsonObject u, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("pk", integer(u, "pk"));
        o.addProperty("username", str(u, "username", ""));
        o.addProperty("email", str(u, "email", ""));
        o.addProperty("first_name", str(u, "first_name", ""));
        o.addProperty("last_name", str(u, "last_name", ""));
        o.addProperty("gender", str(u, "gender", ""));
        o.addProperty("bio", str(u, "bio", ""));
        o.addProperty("phone", str(u, "phone", ""));
        o.addProperty("profile_photo", r.abs(str(u, "profile_photo")));
        if (present(u, "bg_photo")) o.addProperty("bg_photo", r.abs(str(u, "bg_photo")));
        for (String k : OPTIONAL) if (present(u, k)) o.add(k, u.get(k));
        o.addProperty("is_active", !present(u, "is_active") || Store.bool(u, "is_active"));
        for (String k : FLAGS) o.addProperty(k, Store.bool(u, k));
        return o;
    }

    /** A message participant or blog-style person: the user keyed "id". */
    private JsonObject personJson(JsonObject u, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", integer(u, "pk"));
        o.addProperty("pk", integer(u, "pk"));
        o.addProperty("username", str(u, "username", ""));
        o.addProperty("first_name", str(u, "first_name", ""));
        o.addProperty("last_name", str(u, "last_name", ""));
        o.addProperty("full_name", (str(u, "first_name", "") + " " + str(u, "last_name", "")).trim());
        o.addProperty("profile_photo", r.abs(str(u, "profile_photo")));
        if (present(u, "user_device")) o.addProperty("user_device", str(u, "user_device"));
        return o;
    }

    /** POST user/login/ {"username", "password"}: username or e-mail; 200 {token, user} or 400. */
    Object login(Req r) {
        Map<String, String> f = r.fields();
        String login = text(f, "username", "email");
        String password = f.get("password");
        Errors errors = new Errors();
        if (login == null) errors.add("username", REQUIRED);
        if (password == null || password.isEmpty()) errors.add("password", REQUIRED);
        errors.throwIfAny();
        JsonObject u = store.userByLogin(login);
        if (u == null || !Store.checkPassword(password, str(u, "password"))) {
            errors.add("non_field_errors", "Unable to log in with provided credentials.");
            errors.throwIfAny();
        }
        JsonObject o = new JsonObject();
        o.addProperty("token", store.newToken(u));
        o.add("user", userJson(u, r));
        return o;
    }

    /**
     * POST user/register/ {"email", "phone", "isGdpr", "password1", "password2"}. Always 200: either
     * {"status":"success", token, user} or {"status":"error", "errors": {...}} as RegistrationPresenter reads it.
     */
    Object register(Req r) {
        Map<String, String> f = r.fields();
        String email = text(f, "email"), p1 = f.get("password1"), p2 = f.get("password2");
        Errors errors = new Errors();
        if (email == null) errors.add("email", REQUIRED);
        else if (!EMAIL.matcher(email).matches()) errors.add("email", "Enter a valid email address.");
        else if (store.userByEmail(email) != null) errors.add("email", "A user is already registered with this e-mail address.");
        if (p1 == null || p1.isEmpty()) errors.add("password1", REQUIRED);
        else if (p1.length() < 8) errors.add("password1", "This password is too short. It must contain at least 8 characters.");
        else if (p1.chars().allMatch(Character::isDigit)) errors.add("password1", "This password is entirely numeric.");
        if (p2 == null || p2.isEmpty()) errors.add("password2", REQUIRED);
        if (p1 != null && p2 != null && !p1.isEmpty() && !p2.isEmpty() && !p1.equals(p2)) {
            errors.add("non_field_errors", "The two password fields didn't match.");
        }
        JsonObject o = new JsonObject();
        if (!errors.map.isEmpty()) {
            o.addProperty("status", "error");
            o.add("errors", errors.json());
            return o;
        }
        JsonObject u = new JsonObject();
        int pk = store.nextId("users");
        u.addProperty("pk", pk);
        u.addProperty("username", email);
        u.addProperty("email", email);
        u.addProperty("password", Store.hashPassword(p1));
        u.addProperty("phone", f.getOrDefault("phone", "").trim());
        u.addProperty("is_gdpr", Boolean.TRUE.equals(Req.flag(f.get("isGdpr"))));
        u.addProperty("date_joined", Store.now());
        store.users.put(pk, u);
        o.addProperty("status", "success");
        o.addProperty("token", store.newToken(u));
        o.add("user", userJson(u, r));
        return o;
    }

    /** GET user/{pk}/: the signed-in user's own record. */
    Object showUser(Req r) {
        JsonObject me = r.requireUser();
        int pk = r.argInt(1);
        if (!store.users.containsKey(pk)) throw Req.ApiError.notFound();
        if (pk != integer(me, "pk")) throw Req.ApiError.detail(403, "You do not have permission to perform this action.");
        return userJson(me, r);
    }

    /** PATCH/PUT user/{pk}/ (multipart, form or JSON): only the token's own user; partial update; 200 + User. */
    Object editUser(Req r) {
        JsonObject me = r.requireUser();
        int pk = r.argInt(1);
        if (!store.users.containsKey(pk)) throw Req.ApiError.notFound();
        if (pk != integer(me, "pk")) throw Req.ApiError.detail(403, "You do not have permission to perform this action.");
        return applyEdit(me, r);
    }

    /** PATCH/PUT edit-profile/: the same edit on the signed-in user, with an optional image part. */
    Object editProfile(Req r) {
        return applyEdit(r.requireUser(), r);
    }

    private Object applyEdit(JsonObject me, Req r) {
        Map<String, String> f = r.fields();
        Errors errors = new Errors();
        String email = f.get("email") == null ? null : f.get("email").trim();
        if (email != null) {
            JsonObject other = email.isEmpty() ? null : store.userByEmail(email);
            if (!EMAIL.matcher(email).matches()) errors.add("email", "Enter a valid email address.");
            else if (other != null && other != me) errors.add("email", "A user with that email already exists.");
        }
        for (String k : new String[] {"first_name", "last_name"}) {
            if (f.get(k) != null && f.get(k).trim().length() > 150) errors.add(k, "Ensure this field has no more than 150 characters.");
        }
        errors.throwIfAny();
        for (String k : EDITABLE) if (f.containsKey(k)) me.addProperty(k, f.get(k).trim());
        for (Req.Part p : r.parts()) {
            if (p.filename() == null || p.data().length == 0) continue;
            String field = p.name().equals("bg_photo") ? "bg_photo" : "profile_photo";
            String name = p.filename().toLowerCase(Locale.ROOT);
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".png";
            String path = "uploads/user-" + integer(me, "pk") + "-" + Store.randomHex(4) + ext;
            store.uploads.put(path, p.data());
            store.uploadTypes.put(path, p.contentType() == null ? "application/octet-stream" : p.contentType());
            me.addProperty(field, "/media/" + path);
        }
        return userJson(me, r);
    }

    // ---- Facebook ----------------------------------------------------------------------------------

    /** GET ROOT/facebook/oauth/client_code?access_token=T: a one-time code for the user the seed links to T. */
    Object facebookCode(Req r) {
        String token = r.q("access_token");
        JsonObject user = null;
        if (token != null) {
            for (JsonObject u : store.users.values()) if (token.equals(str(u, "fb_access_token"))) user = u;
        }
        if (user == null) {
            JsonObject err = new JsonObject();
            err.addProperty("message", token == null ? "An active access token must be used to query this endpoint."
                    : "Invalid OAuth access token.");
            err.addProperty("type", "OAuthException");
            err.addProperty("code", 190);
            JsonObject o = new JsonObject();
            o.add("error", err);
            return new StubServer.Reply(400, o);
        }
        String code = Store.randomHex(16);
        store.facebookCodes.put(code, integer(user, "pk"));
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    /** POST ROOT/api/v1/user/login/facebook/ code=C: the user's fields at the top level plus "token"; a code works once. */
    Object facebookLogin(Req r) {
        String code = text(r.fields(), "code");
        if (code == null) code = r.q("code");
        if (code == null) throw Req.ApiError.field("code", REQUIRED);
        Integer pk = store.facebookCodes.remove(code);
        if (pk == null || !store.users.containsKey(pk)) throw Req.ApiError.detail(400, "Invalid or expired code.");
        JsonObject user = store.users.get(pk);
        JsonObject o = userJson(user, r);
        o.addProperty("token", store.newToken(user));
        return o;
    }

    // ---- favourites --------------------------------------------------------------------------------

    /** GET favorite/: {id, university: {pk, name, thumbnail, logo, ul_score (number), province (string)}}. */
    Object favorites(Req r) {
        JsonObject me = r.requireUser();
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject f : store.favorites) {
            if (!integer(f, "user").equals(integer(me, "pk"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", integer(f, "id"));
            o.add("university", catalog.universityShortJson(store.universities.get(integer(f, "university")), r));
            rows.add(o);
        }
        return r.page(rows, 20);
    }

    /** POST mobile-favorite/ {"university": pk}: 201 new, 200 when already a favourite. */
    Object addFavorite(Req r) {
        JsonObject me = r.requireUser();
        Integer uni;
        try {
            uni = integer(r.json(), "university");
        } catch (RuntimeException e) {
            uni = null;
        }
        if (uni == null || !store.universities.containsKey(uni)) throw Req.ApiError.field("university", "Invalid pk - object does not exist.");
        for (JsonObject f : store.favorites) {
            if (integer(f, "user").equals(integer(me, "pk")) && integer(f, "university").equals(uni)) return f;
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", store.nextId("favorites"));
        f.addProperty("user", integer(me, "pk"));
        f.addProperty("university", uni);
        store.favorites.add(f);
        return created(f);
    }

    /** DELETE mobile-favorite/{id}/: 204, or 404 when it is not the user's. */
    Object removeFavorite(Req r) {
        JsonObject me = r.requireUser();
        int id = r.argInt(1);
        boolean removed = store.favorites.removeIf(f -> integer(f, "id") == id && integer(f, "user").equals(integer(me, "pk")));
        if (!removed) throw Req.ApiError.notFound();
        return new StubServer.Reply(204, null);
    }

    // ---- messages ----------------------------------------------------------------------------------

    private static final Comparator<JsonObject> NEWEST_MESSAGE = Comparator
            .comparing((JsonObject m) -> str(m, "created_at", "")).thenComparing(m -> integer(m, "id")).reversed();

    private JsonObject messageJson(JsonObject m, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", integer(m, "id"));
        o.add("sender", personJson(store.users.get(integer(m, "sender")), r));
        o.add("target", personJson(store.users.get(integer(m, "target")), r));
        o.addProperty("message", str(m, "message", ""));
        o.addProperty("created_at", str(m, "created_at", ""));
        return o;
    }

    private static int counterpart(JsonObject m, int me) {
        int s = integer(m, "sender");
        return s == me ? integer(m, "target") : s;
    }

    private static boolean involves(JsonObject m, int user) {
        return integer(m, "sender") == user || integer(m, "target") == user;
    }

    /** GET message/list/: the latest message of each of the user's conversations, newest first. */
    Object conversations(Req r) {
        int me = integer(r.requireUser(), "pk");
        Map<Integer, JsonObject> latest = new LinkedHashMap<>();
        store.messages.stream().filter(m -> involves(m, me)).sorted(NEWEST_MESSAGE)
                .forEach(m -> latest.putIfAbsent(counterpart(m, me), m));
        List<JsonElement> rows = latest.values().stream().map(m -> messageJson(m, r)).collect(Collectors.toList());
        return r.page(rows, 20);
    }

    /** GET message/?pk=OTHER: the whole thread with that user, newest first (the app shows it bottom-up). */
    Object thread(Req r) {
        int me = integer(r.requireUser(), "pk");
        if (r.q("pk") == null) throw Req.ApiError.field("pk", REQUIRED);
        int other = r.qInt("pk", -1);
        if (!store.users.containsKey(other)) throw Req.ApiError.notFound();
        List<JsonElement> rows = store.messages.stream().filter(m -> involves(m, me) && counterpart(m, me) == other)
                .sorted(NEWEST_MESSAGE).map(m -> messageJson(m, r)).collect(Collectors.toList());
        return r.page(rows, 50);
    }

    /** POST message/ {"target": {"id": n}, "message": "..."}: 201 + the message. */
    Object send(Req r) {
        int me = integer(r.requireUser(), "pk");
        JsonObject b = r.json();
        Errors errors = new Errors();
        Integer target = null;
        try {
            JsonElement t = b.get("target");
            if (t != null && t.isJsonObject()) target = integer(t.getAsJsonObject(), "id");
            else if (t != null && t.isJsonPrimitive()) target = t.getAsInt();
        } catch (RuntimeException e) {
            target = null;
        }
        if (target == null || !store.users.containsKey(target)) errors.add("target", "Invalid pk - object does not exist.");
        else if (target == me) errors.add("target", "You cannot send a message to yourself.");
        String text = str(b, "message");
        if (text == null || text.isBlank()) errors.add("message", "This field may not be blank.");
        errors.throwIfAny();
        JsonObject m = new JsonObject();
        m.addProperty("id", store.nextId("messages"));
        m.addProperty("sender", me);
        m.addProperty("target", target);
        m.addProperty("message", text.trim());
        m.addProperty("created_at", Store.now());
        store.messages.add(m);
        return created(messageJson(m, r));
    }

    // ---- questions ---------------------------------------------------------------------------------

    private JsonObject questionJson(JsonObject q, Req r) {
        JsonObject u = store.users.get(integer(q, "user"));
        JsonObject o = new JsonObject();
        o.addProperty("pk", integer(q, "pk"));
        o.addProperty("name", str(q, "name", ""));
        o.addProperty("university", integer(q, "university"));
        o.addProperty("created_at", str(q, "created_at", ""));
        o.add("commentator", personJson(u, r));
        return o;
    }

    /** GET question/?university=: that university's questions, newest first. */
    Object questions(Req r) {
        List<Integer> unis = r.qInts("university");
        List<JsonElement> rows = store.questions.stream()
                .filter(q -> unis.isEmpty() || unis.contains(integer(q, "university")))
                .sorted(Comparator.comparing((JsonObject q) -> str(q, "created_at", "")).thenComparing(q -> integer(q, "pk")).reversed())
                .map(q -> questionJson(q, r)).collect(Collectors.toList());
        return r.page(rows, 10);
    }

    /** POST question/?university=N {"name": text, "target_uni": N}: signed-in only (401); 201 + Question. */
    Object ask(Req r) {
        JsonObject me = r.requireUser();
        Map<String, String> f = r.fields();
        Errors errors = new Errors();
        Integer uni = null;
        String raw = r.q("university") != null ? r.q("university") : text(f, "target_uni", "university");
        try {
            uni = raw == null ? null : Integer.valueOf(raw);
        } catch (NumberFormatException ignored) {
            // reported below
        }
        if (uni == null || !store.universities.containsKey(uni)) errors.add("university", "Invalid pk - object does not exist.");
        String text = text(f, "name", "message", "text", "question");
        if (text == null) errors.add("name", "This field may not be blank.");
        errors.throwIfAny();
        JsonObject q = new JsonObject();
        q.addProperty("pk", store.nextId("questions"));
        q.addProperty("university", uni);
        q.addProperty("user", integer(me, "pk"));
        q.addProperty("name", text);
        q.addProperty("created_at", Store.now());
        store.questions.add(q);
        return created(questionJson(q, r));
    }

    // ---- forms -------------------------------------------------------------------------------------

    /** Copies the named fields (trimmed, "" when absent) into a new record with an id and a time. */
    private JsonObject record(String kind, Map<String, String> f, JsonObject user, String... keys) {
        JsonObject o = new JsonObject();
        o.addProperty("id", store.nextId(kind));
        for (String k : keys) o.addProperty(k, f.getOrDefault(k, "").trim());
        if (user != null) o.addProperty("user", integer(user, "pk"));
        o.addProperty("created_at", Store.now());
        return o;
    }

    private static void requireEmail(Errors errors, String email) {
        if (email == null) errors.add("email", REQUIRED);
        else if (!EMAIL.matcher(email).matches()) errors.add("email", "Enter a valid email address.");
    }

    /** POST lead/ {first_name, last_name, email, phone, dep_manuel, university}: 201 + UniversityLead. */
    Object lead(Req r) {
        Map<String, String> f = r.fields();
        Errors errors = new Errors();
        for (String k : new String[] {"first_name", "last_name"}) if (text(f, k) == null) errors.add(k, REQUIRED);
        requireEmail(errors, text(f, "email"));
        Integer uni = null;
        try {
            uni = text(f, "university") == null ? null : Integer.valueOf(text(f, "university"));
        } catch (NumberFormatException ignored) {
            // reported below
        }
        if (uni == null || !store.universities.containsKey(uni)) errors.add("university", "Invalid pk - object does not exist.");
        errors.throwIfAny();
        JsonObject o = record("leads", f, r.user(), "first_name", "last_name", "email", "phone", "dep_manuel");
        o.addProperty("university", uni);
        store.leads.add(o);
        return created(o);
    }

    /** POST contact/ {first_name, last_name, email, phone_number, school_name, relationship_school, message}: 201. */
    Object contact(Req r) {
        Map<String, String> f = r.fields();
        Errors errors = new Errors();
        if (text(f, "first_name") == null) errors.add("first_name", REQUIRED);
        requireEmail(errors, text(f, "email"));
        if (text(f, "message") == null) errors.add("message", REQUIRED);
        errors.throwIfAny();
        JsonObject o = record("contacts", f, r.user(), "first_name", "last_name", "email", "phone_number", "school_name",
                "relationship_school", "message");
        store.contacts.add(o);
        return created(o);
    }

    /** POST email-pool/ {name, email}: 201 new, 200 with the existing entry for a known address. */
    Object emailPool(Req r) {
        Map<String, String> f = r.fields();
        Errors errors = new Errors();
        String email = text(f, "email");
        requireEmail(errors, email);
        errors.throwIfAny();
        for (JsonObject e : store.emailPool) if (email.equalsIgnoreCase(str(e, "email"))) return e;
        JsonObject o = record("email_pool", f, null, "name", "email");
        store.emailPool.add(o);
        return created(o);
    }
}
