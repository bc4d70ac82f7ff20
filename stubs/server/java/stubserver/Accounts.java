package stubserver;

import static stubserver.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The routes about people: password sign-in and registration, the Facebook code exchange and
 * product sign-in, profile edits, favourites, messages, questions, and the lead / contact / e-mail
 * pool forms. "Signed in" means "Authorization: Token key" with a key from a sign-in or the seed.
 */
final class Accounts {
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final String REQUIRED = "This field is required.", NO_SUCH = "Invalid pk - object does not exist.";
    private static final String[] EDITABLE = {"first_name", "last_name", "email", "phone", "gender", "bio", "birthday",
            "uni_email", "user_device", "user_credit"};
    private static final String[] OPTIONAL = {"date_joined", "last_login", "birthday", "fb_id", "uni_email", "user_device", "user_credit"};
    private static final String[] FLAGS = {"is_approved_mail", "is_graduated", "is_new_coming", "is_staff", "is_student", "is_superuser"};
    private static final Comparator<JsonObject> NEWEST_MESSAGE =
            Comparator.comparing((JsonObject m) -> str(m, "created_at", "")).thenComparing(m -> integer(m, "id")).reversed();

    private final Store store;
    private final Catalog catalog;

    Accounts(Store store, Catalog catalog) {
        this.store = store;
        this.catalog = catalog;
    }

    /** Field errors collected DRF-style: {"field": ["message", ...]}. */
    private static final class Errors {
        final JsonObject json = new JsonObject();

        void add(String field, String message) {
            if (!json.has(field)) json.add(field, new JsonArray());
            json.getAsJsonArray(field).add(message);
        }

        void throwIfAny() {
            if (json.size() > 0) throw new Req.ApiError(400, json);
        }
    }

    /** The first non-blank value among the keys, trimmed. */
    private static String text(Map<String, String> fields, String... keys) {
        for (String k : keys) if (fields.get(k) != null && !fields.get(k).isBlank()) return fields.get(k).trim();
        return null;
    }

    private static Integer number(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void checkEmail(Errors errors, String email) {
        if (email == null) errors.add("email", REQUIRED);
        else if (!EMAIL.matcher(email).matches()) errors.add("email", "Enter a valid email address.");
    }

    private static StubServer.Reply created(JsonElement body) {
        return new StubServer.Reply(201, body);
    }

    // ---- users: 20-22 ----------------------------------------------------------------------------

    /** The User object (keyed pk) with every field the app types non-null present. */
    JsonObject userJson(JsonObject u, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("pk", integer(u, "pk"));
        for (String k : new String[] {"username", "email", "first_name", "last_name", "gender", "bio", "phone"}) o.addProperty(k, str(u, k, ""));
        o.addProperty("profile_photo", r.abs(str(u, "profile_photo")));
        if (present(u, "bg_photo")) o.addProperty("bg_photo", r.abs(str(u, "bg_photo")));
        for (String k : OPTIONAL) if (present(u, k)) o.add(k, u.get(k));
        o.addProperty("is_active", !present(u, "is_active") || bool(u, "is_active"));
        for (String k : FLAGS) o.addProperty(k, bool(u, k));
        return o;
    }

    /** A message participant or question author: the user keyed "id" (and "pk"). */
    private JsonObject personJson(JsonObject u, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", integer(u, "pk"));
        o.addProperty("pk", integer(u, "pk"));
        for (String k : new String[] {"username", "first_name", "last_name"}) o.addProperty(k, str(u, k, ""));
        o.addProperty("full_name", (str(u, "first_name", "") + " " + str(u, "last_name", "")).trim());
        o.addProperty("profile_photo", r.abs(str(u, "profile_photo")));
        if (present(u, "user_device")) o.addProperty("user_device", str(u, "user_device"));
        return o;
    }

    /** POST user/login/ {"username", "password"}, the username may be the e-mail: 200 {token, user} or 400. */
    Object login(Req r) {
        Map<String, String> f = r.fields();
        String login = text(f, "username", "email"), password = f.get("password");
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
     * POST user/register/ {"email", "phone", "isGdpr", "password1", "password2"}, always 200, as
     * RegistrationPresenter reads it: {"status":"success", token, user} or {"status":"error", "errors":{...}}.
     */
    Object register(Req r) {
        Map<String, String> f = r.fields();
        String email = text(f, "email"), p1 = Objects.requireNonNullElse(f.get("password1"), ""), p2 = Objects.requireNonNullElse(f.get("password2"), "");
        Errors errors = new Errors();
        checkEmail(errors, email);
        if (email != null && !errors.json.has("email") && store.userByEmail(email) != null) {
            errors.add("email", "A user is already registered with this e-mail address.");
        }
        if (p1.isEmpty()) errors.add("password1", REQUIRED);
        else if (p1.length() < 8) errors.add("password1", "This password is too short. It must contain at least 8 characters.");
        else if (p1.chars().allMatch(Character::isDigit)) errors.add("password1", "This password is entirely numeric.");
        if (p2.isEmpty()) errors.add("password2", REQUIRED);
        else if (!p1.isEmpty() && !p1.equals(p2)) errors.add("non_field_errors", "The two password fields didn't match.");
        JsonObject o = new JsonObject();
        if (errors.json.size() > 0) {
            o.addProperty("status", "error");
            o.add("errors", errors.json);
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

    /** PATCH/PUT user/{pk}/ (multipart, form or JSON): the token's own user only; partial update; 200 + User. */
    Object editUser(Req r) {
        JsonObject me = r.requireUser();
        int pk = r.pk();
        if (!store.users.containsKey(pk)) throw Req.ApiError.notFound();
        if (pk != integer(me, "pk")) throw Req.ApiError.detail(403, "You do not have permission to perform this action.");
        return editProfile(r);
    }

    /** PATCH/PUT edit-profile/: the same edit on the signed-in user; a file part becomes the profile photo. */
    Object editProfile(Req r) {
        JsonObject me = r.requireUser();
        Map<String, String> f = r.fields();
        Errors errors = new Errors();
        if (f.containsKey("email")) {
            String email = f.get("email").trim();
            JsonObject holder = store.userByEmail(email);
            checkEmail(errors, email.isEmpty() ? null : email);
            if (holder != null && holder != me) errors.add("email", "A user with that email already exists.");
        }
        errors.throwIfAny();
        for (String k : EDITABLE) if (f.containsKey(k)) me.addProperty(k, f.get(k).trim());
        for (Req.Part p : r.parts()) {
            if (p.filename() == null || p.data().length == 0) continue;
            String name = p.filename().toLowerCase(Locale.ROOT);
            String path = "uploads/user-" + integer(me, "pk") + "-" + Store.randomHex(4) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            store.uploads.put(path, p);
            me.addProperty(p.name().equals("bg_photo") ? "bg_photo" : "profile_photo", "/media/" + path);
        }
        return userJson(me, r);
    }

    // ---- Facebook sign-in ------------------------------------------------------------------------

    /** GET ROOT/facebook/oauth/client_code?access_token=T: a one-time code for the user the seed links to T. */
    Object facebookCode(Req r) {
        // Only access_token is read here. The Graph API's oauth/client_code also needs client_id,
        // client_secret and redirect_uri, and answers with an error instead of a code when they
        // are missing.
        String token = r.q("access_token");
        JsonObject user = token == null ? null : store.users.values().stream()
                .filter(u -> token.equals(str(u, "fb_access_token"))).findFirst().orElse(null);
        if (user == null) {
            JsonObject err = new JsonObject(), o = new JsonObject();
            err.addProperty("message", token == null ? "An active access token must be used to query this endpoint." : "Invalid OAuth access token.");
            err.addProperty("type", "OAuthException");
            err.addProperty("code", 190);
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
        String code = Objects.requireNonNullElse(text(r.fields(), "code"), Objects.requireNonNullElse(r.q("code"), ""));
        if (code.isEmpty()) throw Req.ApiError.field("code", REQUIRED);
        Integer pk = store.facebookCodes.remove(code);
        if (pk == null || !store.users.containsKey(pk)) throw Req.ApiError.detail(400, "Invalid or expired code.");
        String token = store.newToken(store.users.get(pk));
        JsonObject o = userJson(store.users.get(pk), r);
        o.addProperty("token", token);
        return o;
    }

    // ---- 23: favourites (and mobile-favorite/, which no caller uses yet) -------------------------

    private boolean mine(JsonObject row, JsonObject me) {
        return integer(row, "user").equals(integer(me, "pk"));
    }

    /** GET favorite/: {id, university: {pk, name, thumbnail, logo, ul_score (number), province (string)}}. */
    Object favorites(Req r) {
        JsonObject me = r.requireUser();
        return r.page(store.favorites.stream().filter(f -> mine(f, me)).map(f -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", integer(f, "id"));
            o.add("university", catalog.universityShortJson(store.universities.get(integer(f, "university")), r));
            return o;
        }).collect(Collectors.toList()), 20);
    }

    /** POST mobile-favorite/ {"university": pk}: 201 new, 200 when it already is a favourite. */
    Object addFavorite(Req r) {
        JsonObject me = r.requireUser();
        Integer uni = number(r.fields().get("university"));
        if (uni == null || !store.universities.containsKey(uni)) throw Req.ApiError.field("university", NO_SUCH);
        for (JsonObject f : store.favorites) if (mine(f, me) && integer(f, "university").equals(uni)) return f;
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
        int id = r.pk();
        if (!store.favorites.removeIf(f -> integer(f, "id") == id && mine(f, me))) throw Req.ApiError.notFound();
        return new StubServer.Reply(204, null);
    }

    // ---- 24-26: messages -------------------------------------------------------------------------

    private JsonObject messageJson(JsonObject m, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", integer(m, "id"));
        o.add("sender", personJson(store.users.get(integer(m, "sender")), r));
        o.add("target", personJson(store.users.get(integer(m, "target")), r));
        o.addProperty("message", str(m, "message", ""));
        o.addProperty("created_at", str(m, "created_at", ""));
        return o;
    }

    /** The other participant of a message the user is in, or null when the user is not in it. */
    private static Integer counterpart(JsonObject m, int me) {
        int s = integer(m, "sender"), t = integer(m, "target");
        return s == me ? Integer.valueOf(t) : t == me ? Integer.valueOf(s) : null;
    }

    /** GET message/list/: the latest message of each of the user's conversations, newest first. */
    Object conversations(Req r) {
        int me = integer(r.requireUser(), "pk");
        Map<Integer, JsonObject> latest = new LinkedHashMap<>();
        store.messages.stream().filter(m -> counterpart(m, me) != null).sorted(NEWEST_MESSAGE).forEach(m -> latest.putIfAbsent(counterpart(m, me), m));
        return r.page(latest.values().stream().map(m -> messageJson(m, r)).collect(Collectors.toList()), 20);
    }

    /** GET message/?pk=OTHER: the whole thread with that user, newest first (the app lists it bottom-up). */
    Object thread(Req r) {
        int me = integer(r.requireUser(), "pk");
        Integer other = number(r.q("pk"));
        if (other == null) throw Req.ApiError.field("pk", REQUIRED);
        if (!store.users.containsKey(other)) throw Req.ApiError.notFound();
        return r.page(store.messages.stream().filter(m -> other.equals(counterpart(m, me))).sorted(NEWEST_MESSAGE)
                .map(m -> messageJson(m, r)).collect(Collectors.toList()), 50);
    }

    /** POST message/ {"target": {"id": n}, "message": "..."}: 201 + the message. */
    Object send(Req r) {
        int me = integer(r.requireUser(), "pk");
        JsonObject b = r.json();
        JsonElement t = b.get("target");
        Integer target = t == null ? null : number(t.isJsonObject() ? str(t.getAsJsonObject(), "id") : t.isJsonPrimitive() ? t.getAsString() : null);
        String text = str(b, "message", "").trim();
        Errors errors = new Errors();
        if (target == null || !store.users.containsKey(target)) errors.add("target", NO_SUCH);
        else if (target == me) errors.add("target", "You cannot send a message to yourself.");
        if (text.isEmpty()) errors.add("message", "This field may not be blank.");
        errors.throwIfAny();
        JsonObject m = new JsonObject();
        m.addProperty("id", store.nextId("messages"));
        m.addProperty("sender", me);
        m.addProperty("target", target);
        m.addProperty("message", text);
        m.addProperty("created_at", Store.now());
        store.messages.add(m);
        return created(messageJson(m, r));
    }

    // ---- 15-16: questions ------------------------------------------------------------------------

    private JsonObject questionJson(JsonObject q, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("pk", integer(q, "pk"));
        o.addProperty("name", str(q, "name", ""));
        o.addProperty("university", integer(q, "university"));
        o.addProperty("created_at", str(q, "created_at", ""));
        o.add("commentator", personJson(store.users.get(integer(q, "user")), r));
        return o;
    }

    /** GET question/?university=: newest first. */
    Object questions(Req r) {
        List<Integer> unis = r.qInts("university");
        return r.page(store.questions.stream().filter(q -> unis.isEmpty() || unis.contains(integer(q, "university")))
                .sorted(Comparator.comparing((JsonObject q) -> str(q, "created_at", "")).thenComparing(q -> integer(q, "pk")).reversed())
                .map(q -> questionJson(q, r)).collect(Collectors.toList()), 10);
    }

    /** POST question/?university=N {"name": text, "target_uni": N}: signed-in only (401 otherwise); 201 + Question. */
    Object ask(Req r) {
        JsonObject me = r.requireUser();
        Map<String, String> f = r.fields();
        Integer uni = number(r.q("university") != null ? r.q("university") : text(f, "target_uni", "university"));
        String text = text(f, "name", "message", "text", "question");
        Errors errors = new Errors();
        if (uni == null || !store.universities.containsKey(uni)) errors.add("university", NO_SUCH);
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

    // ---- 17-19: forms ----------------------------------------------------------------------------

    /** Stores the named fields (trimmed, "" when absent) as a new record of the list, with an id and a time. */
    private JsonObject record(String kind, List<JsonObject> into, Map<String, String> f, Req r, String... keys) {
        JsonObject o = new JsonObject(), user = r.user();
        o.addProperty("id", store.nextId(kind));
        for (String k : keys) o.addProperty(k, f.getOrDefault(k, "").trim());
        if (user != null) o.addProperty("user", integer(user, "pk"));
        o.addProperty("created_at", Store.now());
        into.add(o);
        return o;
    }

    /** POST lead/ {first_name, last_name, email, phone, dep_manuel, university}: 201 + UniversityLead. */
    Object lead(Req r) {
        Map<String, String> f = r.fields();
        Errors errors = new Errors();
        for (String k : new String[] {"first_name", "last_name"}) if (text(f, k) == null) errors.add(k, REQUIRED);
        checkEmail(errors, text(f, "email"));
        Integer uni = number(text(f, "university"));
        if (uni == null || !store.universities.containsKey(uni)) errors.add("university", NO_SUCH);
        errors.throwIfAny();
        JsonObject o = record("leads", store.leads, f, r, "first_name", "last_name", "email", "phone", "dep_manuel");
        o.addProperty("university", uni);
        return created(o);
    }

    /** POST contact/ {first_name, last_name, email, phone_number, school_name, relationship_school, message}: 201. */
    Object contact(Req r) {
        Map<String, String> f = r.fields();
        Errors errors = new Errors();
        if (text(f, "first_name") == null) errors.add("first_name", REQUIRED);
        checkEmail(errors, text(f, "email"));
        if (text(f, "message") == null) errors.add("message", REQUIRED);
        errors.throwIfAny();
        return created(record("contacts", store.contacts, f, r, "first_name", "last_name", "email", "phone_number",
                "school_name", "relationship_school", "message"));
    }

    /** POST email-pool/ {name, email}: 201 new, 200 with the existing entry for an address already in the pool. */
    Object emailPool(Req r) {
        Map<String, String> f = r.fields();
        Errors errors = new Errors();
        String email = text(f, "email");
        checkEmail(errors, email);
        errors.throwIfAny();
        for (JsonObject e : store.emailPool) if (email.equalsIgnoreCase(str(e, "email"))) return e;
        return created(record("email_pool", store.emailPool, f, r, "name", "email"));
    }
}
