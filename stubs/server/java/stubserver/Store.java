/*
 * Loads the seed JSON from the class path once in the constructor and keeps its lists either as
 * insertion-ordered maps keyed by their id field or as plain lists, while recording each list's
 * highest id so nextId continues from it. The per-university maps are built in two passes: the
 * first creates empty entries for each university, and the second fills them from the departments,
 * so every department's university and type must exist in the seed. Sessions are random hex tokens
 * mapped to user pks. Passwords are checked against PBKDF2-SHA256 strings. The static helpers read
 * Gson objects and treat a missing or JSON-null field as null, false or empty.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.*;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The in-memory data: the seed (/stubserver/seed.json) as Gson objects indexed by primary key, the
 * sets derived from the departments, and the sessions (tokens, one-time Facebook codes, uploads).
 * Every server start loads a fresh copy; nothing is written back. Callers hold the store's monitor.
 */
final class Store {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int PBKDF2_ITERATIONS = 20000;

    final Map<String, Double> rates = new HashMap<>();
    final Map<Integer, JsonObject> countries, provinces, disciplines, deptTypes, features, universities,
            departments, blogCategories, blogs, banners, users;
    final List<JsonObject> messages, favorites, questions, emailPool, leads, contacts;
    final Map<String, Integer> tokens = new HashMap<>();         // session token -> user pk
    final Map<String, Integer> facebookCodes = new HashMap<>();  // one-time code -> user pk
    final Map<String, Req.Part> uploads = new HashMap<>();       // media path (after /media/) -> uploaded file

    // Derived once from the departments: per university its departments, degrees, types and disciplines.
    final Map<Integer, List<JsonObject>> uniDepartments = new HashMap<>();
    final Map<Integer, Set<String>> uniDegrees = new HashMap<>();
    final Map<Integer, Set<Integer>> uniTypes = new HashMap<>();
    final Map<Integer, Set<Integer>> uniDisciplines = new HashMap<>();
    /** Every rank key a university carries (index_en, tier, ...): the ordering keys the server knows. */
    final Set<String> rankKeys = new TreeSet<>();
    private final Map<String, Integer> lastIds = new HashMap<>();

    Store() {
        JsonObject seed;
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) throw new IllegalStateException("/stubserver/seed.json is not on the class path");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed", e);
        }
        seed.getAsJsonObject("currency_rates").entrySet().forEach(e -> rates.put(e.getKey(), e.getValue().getAsDouble()));
        countries = byPk(seed, "countries", "pk");
        provinces = byPk(seed, "provinces", "pk");
        disciplines = byPk(seed, "disciplines", "pk");
        deptTypes = byPk(seed, "department_types", "pk");
        features = byPk(seed, "features", "pk");
        universities = byPk(seed, "universities", "pk");
        departments = byPk(seed, "departments", "pk");
        blogCategories = byPk(seed, "blog_categories", "pk");
        blogs = byPk(seed, "blogs", "pk");
        banners = byPk(seed, "banners", "id");
        users = byPk(seed, "users", "pk");
        messages = list(seed, "messages", "id");
        favorites = list(seed, "favorites", "id");
        questions = list(seed, "questions", "pk");
        emailPool = list(seed, "email_pool", "id");
        leads = list(seed, "leads", "id");
        contacts = list(seed, "contacts", "id");
        for (JsonObject t : list(seed, "tokens", null)) tokens.put(str(t, "key"), integer(t, "user"));
        for (JsonObject u : universities.values()) {
            int pk = integer(u, "pk");
            uniDepartments.put(pk, new ArrayList<>());
            uniDegrees.put(pk, new HashSet<>());
            uniTypes.put(pk, new HashSet<>());
            uniDisciplines.put(pk, new HashSet<>());
            if (u.has("rank")) rankKeys.addAll(u.getAsJsonObject("rank").keySet());
        }
        for (JsonObject d : departments.values()) {
            int uni = integer(d, "university"), type = integer(d, "type");
            uniDepartments.get(uni).add(d);
            uniDegrees.get(uni).add(str(d, "degree"));
            uniTypes.get(uni).add(type);
            uniDisciplines.get(uni).add(integer(deptTypes.get(type), "discipline"));
        }
    }

    private Map<Integer, JsonObject> byPk(JsonObject seed, String key, String idField) {
        Map<Integer, JsonObject> map = new LinkedHashMap<>();
        for (JsonObject o : list(seed, key, idField)) map.put(integer(o, idField), o);
        return map;
    }

    private List<JsonObject> list(JsonObject seed, String key, String idField) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray()) {
            out.add(e.getAsJsonObject());
            if (idField != null) lastIds.merge(key, integer(e.getAsJsonObject(), idField), Math::max);
        }
        return out;
    }

    /** The next free id of a seed list ("users", "messages", ...). */
    int nextId(String kind) {
        return lastIds.merge(kind, 1, Integer::sum);
    }

    JsonObject provinceOf(JsonObject university) {
        return provinces.get(integer(university, "province"));
    }

    int countryPkOf(JsonObject university) {
        return integer(provinceOf(university), "country");
    }

    String currencyOf(JsonObject university) {
        return str(countries.get(countryPkOf(university)), "currency");
    }

    /** Converts with the seed's rates (units per US dollar); an unknown currency on either side means no conversion. */
    double convert(double amount, String from, String to) {
        Double f = rates.get(from), t = rates.get(to);
        return f == null || t == null ? amount : amount / f * t;
    }

    // ---- users and sessions ----------------------------------------------------------------------

    JsonObject userByToken(String token) {
        Integer pk = token == null ? null : tokens.get(token);
        return pk == null ? null : users.get(pk);
    }

    /** By username (exact) or e-mail (any case): the app signs in with the e-mail in the username field. */
    JsonObject userByLogin(String login) {
        for (JsonObject u : users.values()) {
            if (login.equals(str(u, "username")) || login.equalsIgnoreCase(str(u, "email"))) return u;
        }
        return null;
    }

    JsonObject userByEmail(String email) {
        for (JsonObject u : users.values()) if (email.equalsIgnoreCase(str(u, "email"))) return u;
        return null;
    }

    String newToken(JsonObject user) {
        String key = randomHex(20);
        tokens.put(key, integer(user, "pk"));
        user.addProperty("last_login", now());
        return key;
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Stored form, as Django writes it: pbkdf2_sha256$iterations$salt$base64(hash). */
    static String hashPassword(String password) {
        String salt = randomHex(8);
        return "pbkdf2_sha256$" + PBKDF2_ITERATIONS + "$" + salt + "$" + pbkdf2(password, salt, PBKDF2_ITERATIONS);
    }

    static boolean checkPassword(String password, String stored) {
        String[] p = stored == null ? new String[0] : stored.split("\\$");
        if (p.length != 4 || !p[0].equals("pbkdf2_sha256")) return false;
        byte[] actual = pbkdf2(password, p[2], Integer.parseInt(p[1])).getBytes(StandardCharsets.UTF_8);
        return MessageDigest.isEqual(actual, p[3].getBytes(StandardCharsets.UTF_8));
    }

    private static String pbkdf2(String password, String salt, int iterations) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), iterations, 256);
            return Base64.getEncoder().encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- small JSON helpers ----------------------------------------------------------------------

    static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    static boolean present(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull();
    }

    static String str(JsonObject o, String key) {
        return present(o, key) ? o.get(key).getAsString() : null;
    }

    static String str(JsonObject o, String key, String fallback) {
        return present(o, key) ? o.get(key).getAsString() : fallback;
    }

    static Integer integer(JsonObject o, String key) {
        return present(o, key) ? o.get(key).getAsInt() : null;
    }

    static Double dbl(JsonObject o, String key) {
        return present(o, key) ? o.get(key).getAsDouble() : null;
    }

    static boolean bool(JsonObject o, String key) {
        return present(o, key) && o.get(key).getAsBoolean();
    }

    static List<Integer> ints(JsonObject o, String key) {
        List<Integer> out = new ArrayList<>();
        if (present(o, key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsInt());
        return out;
    }

    /** The field in the request's language: name_tr for tr when present, else name_en, else name, else "". */
    static String loc(JsonObject o, String field, String lang) {
        String s = str(o, field + "_" + lang);
        if (s == null) s = str(o, field + "_en");
        if (s == null) s = str(o, field);
        return s == null ? "" : s;
    }
}
