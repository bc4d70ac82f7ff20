package stubserver;

import static stubserver.Store.bool;
import static stubserver.Store.dbl;
import static stubserver.Store.integer;
import static stubserver.Store.ints;
import static stubserver.Store.loc;
import static stubserver.Store.present;
import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The read-only routes: geography, disciplines and department types, universities (list, detail,
 * search), a university's departments, blogs and their categories, banners. Each builds the JSON
 * shape the app's model classes read (keys from their @SerializedName) from the store.
 */
final class Catalog {
    /** Rating fields of Province, and the Country fields averaged from them. */
    private static final String[] PROVINCE_SCORES = {"internet_speed", "safety_score", "pollution", "internet_score",
            "health_care", "purchasing_power", "air_score", "traffic_commute_time", "property_price_to_income_ratio",
            "quality_of_life", "cost_score"};
    private static final String[][] COUNTRY_AVERAGES = {{"internet_score_avg", "internet_score"},
            {"air_score_avg", "air_score"}, {"safety_score_avg", "safety_score"}, {"cost_score_avg", "cost_score"},
            {"purchasing_power", "purchasing_power"}, {"property_price_to_income_ratio", "property_price_to_income_ratio"},
            {"traffic_commute_time", "traffic_commute_time"}, {"pollution", "pollution"}};
    private static final List<String> DEGREES = List.of("bachelor", "master", "online");

    private final Store store;

    Catalog(Store store) {
        this.store = store;
    }

    private static <T> T found(T o) {
        if (o == null) throw Req.ApiError.notFound();
        return o;
    }

    private static boolean contains(String haystack, String needle) {
        return haystack.toLowerCase(Locale.ROOT).contains(needle.toLowerCase(Locale.ROOT));
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static double round2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    // ---- countries and provinces (1-4) -----------------------------------------------------------

    /** Country: its stored fields plus each *_avg as the mean over its provinces' ratings; air_score_avg 0.0 when unrated. */
    JsonObject countryJson(JsonObject c, Req r) {
        JsonObject o = new JsonObject();
        int pk = integer(c, "pk");
        o.addProperty("pk", pk);
        o.addProperty("slug", str(c, "slug", ""));
        o.addProperty("name", loc(c, "name", r.lang));
        o.addProperty("image", r.abs(str(c, "image")));
        List<JsonObject> rated = store.provinces.values().stream()
                .filter(p -> integer(p, "country") == pk && present(p, "air_score")).collect(Collectors.toList());
        if (rated.isEmpty()) {
            o.addProperty("air_score_avg", 0.0);  // the app hides the country's rating block on exactly 0.0
            return o;
        }
        for (String[] pair : COUNTRY_AVERAGES) {
            if (present(c, pair[0])) {
                o.addProperty(pair[0], dbl(c, pair[0]));
                continue;
            }
            double sum = 0;
            int n = 0;
            for (JsonObject p : rated) {
                if (present(p, pair[1])) {
                    sum += dbl(p, pair[1]);
                    n++;
                }
            }
            if (n > 0) o.addProperty(pair[0], round2(sum / n));
        }
        return o;
    }

    Object countries(Req r) {
        List<Integer> pks = r.qInts("pk");
        List<JsonElement> rows = store.countries.values().stream()
                .filter(c -> pks.isEmpty() || pks.contains(integer(c, "pk")))
                .filter(c -> r.q("name") == null || contains(loc(c, "name", r.lang), r.q("name")))
                .sorted(Comparator.comparing((JsonObject c) -> integer(c, "popularity") == null ? Integer.MAX_VALUE : integer(c, "popularity"))
                        .thenComparing(c -> integer(c, "pk")))
                .map(c -> countryJson(c, r)).collect(Collectors.toList());
        return r.page(rows, 10);
    }

    Object country(Req r) {
        return countryJson(found(store.countries.get(r.argInt(1))), r);
    }

    JsonObject provinceJson(JsonObject p, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("pk", integer(p, "pk"));
        o.addProperty("name", loc(p, "name", r.lang));
        o.addProperty("slug", str(p, "slug", ""));
        o.addProperty("image", r.abs(str(p, "image")));
        o.addProperty("country", integer(p, "country"));
        for (String k : PROVINCE_SCORES) if (present(p, k)) o.addProperty(k, dbl(p, k));
        o.addProperty("university_count", store.universities.values().stream()
                .filter(u -> integer(u, "province").equals(integer(p, "pk"))).count());
        return o;
    }

    Object provinces(Req r) {
        List<Integer> countries = r.qInts("country");
        List<JsonElement> rows = store.provinces.values().stream()
                .filter(p -> countries.isEmpty() || countries.contains(integer(p, "country")))
                .filter(p -> r.q("name") == null || contains(loc(p, "name", r.lang), r.q("name")))
                .map(p -> provinceJson(p, r)).collect(Collectors.toList());
        return r.page(rows, 8);  // the city list counts pages of 8
    }

    Object province(Req r) {
        return provinceJson(found(store.provinces.get(r.argInt(1))), r);
    }

    // ---- disciplines and department types (5-7) ---------------------------------------------------

    /** A superset of Discipline and DisciplineDetail: pk, name, slug, description. */
    JsonObject disciplineJson(JsonObject d, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("pk", integer(d, "pk"));
        o.addProperty("name", loc(d, "name", r.lang));
        o.addProperty("slug", str(d, "slug", ""));
        o.addProperty("description", loc(d, "description", r.lang));
        o.addProperty("is_landing", present(d, "landing_order"));
        return o;
    }

    /** Universities in the country/province filters of the request (all when neither is given). */
    private List<JsonObject> universitiesIn(List<Integer> countries, List<Integer> provinces) {
        return store.universities.values().stream()
                .filter(u -> countries.isEmpty() || countries.contains(store.countryPkOf(u)))
                .filter(u -> provinces.isEmpty() || provinces.contains(integer(u, "province")))
                .collect(Collectors.toList());
    }

    Object disciplines(Req r) {
        List<Integer> countries = r.qInts("country"), provinces = r.qInts("province");
        Set<Integer> offered = universitiesIn(countries, provinces).stream()
                .flatMap(u -> store.uniDisciplines.get(integer(u, "pk")).stream()).collect(Collectors.toSet());
        boolean filtered = !countries.isEmpty() || !provinces.isEmpty();
        Boolean landing = r.qFlag("is_landing");
        List<JsonElement> rows = store.disciplines.values().stream()
                .filter(d -> !filtered || offered.contains(integer(d, "pk")))
                .filter(d -> landing == null || landing == present(d, "landing_order"))
                .filter(d -> r.q("name") == null || contains(loc(d, "name", r.lang), r.q("name")))
                .sorted(Comparator.comparing((JsonObject d) -> present(d, "landing_order") ? integer(d, "landing_order") : Integer.MAX_VALUE)
                        .thenComparing(d -> integer(d, "pk")))
                .map(d -> disciplineJson(d, r)).collect(Collectors.toList());
        return r.page(rows, 10);
    }

    Object discipline(Req r) {
        JsonObject d = found(store.disciplines.get(r.argInt(1)));
        JsonObject o = disciplineJson(d, r);
        int pk = integer(d, "pk");
        o.addProperty("university_count", store.universities.values().stream()
                .filter(u -> store.uniDisciplines.get(integer(u, "pk")).contains(pk)).count());
        JsonArray types = new JsonArray();
        store.deptTypes.values().stream().filter(t -> integer(t, "discipline") == pk).forEach(t -> types.add(departmentTypeJson(t, r)));
        o.add("department_types", types);
        return o;
    }

    JsonObject departmentTypeJson(JsonObject t, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("pk", integer(t, "pk"));
        o.addProperty("name", loc(t, "name", r.lang));
        o.addProperty("slug", str(t, "slug", ""));
        o.addProperty("discipline", integer(t, "discipline"));
        o.addProperty("is_landing", bool(t, "landing"));
        return o;
    }

    /** programs-bound-disciplines/: is_landing, bachelor_master_online (types with such a department), name, discipline. */
    Object departmentTypes(Req r) {
        Boolean landing = r.qFlag("is_landing");
        String degree = r.q("bachelor_master_online");
        String name = r.q("name");
        List<Integer> disciplines = r.qInts("discipline", "disciplines");
        List<JsonElement> rows = store.deptTypes.values().stream()
                .filter(t -> landing == null || landing == bool(t, "landing"))
                .filter(t -> degree == null || store.departments.values().stream()
                        .anyMatch(d -> integer(d, "type").equals(integer(t, "pk")) && degree.equals(str(d, "degree"))))
                .filter(t -> name == null || contains(loc(t, "name", r.lang), name) || contains(loc(t, "name", "en"), name))
                .filter(t -> disciplines.isEmpty() || disciplines.contains(integer(t, "discipline")))
                .map(t -> departmentTypeJson(t, r)).collect(Collectors.toList());
        return r.page(rows, 10);
    }

    // ---- universities (8-10) ----------------------------------------------------------------------

    private JsonObject provinceRef(JsonObject u, Req r) {
        JsonObject p = store.provinceOf(u);
        JsonObject o = new JsonObject();
        o.addProperty("pk", integer(p, "pk"));
        o.addProperty("name", loc(p, "name", r.lang));
        return o;
    }

    private JsonObject favoriteOf(JsonObject user, int universityPk) {
        if (user == null) return null;
        for (JsonObject f : store.favorites) {
            if (integer(f, "user").equals(integer(user, "pk")) && integer(f, "university") == universityPk) return f;
        }
        return null;
    }

    /** The University list item: province as {pk, name}, country as a Country object, ul_score a number. */
    JsonObject universityJson(JsonObject u, Req r, JsonObject user) {
        int pk = integer(u, "pk");
        JsonObject o = new JsonObject();
        o.addProperty("pk", pk);
        o.addProperty("name", loc(u, "name", r.lang));
        o.addProperty("slug", str(u, "slug", ""));
        o.addProperty("content", loc(u, "content", r.lang));
        o.add("province", provinceRef(u, r));
        o.add("country", countryJson(store.countries.get(store.countryPkOf(u)), r));
        o.addProperty("thumbnail", r.abs(str(u, "thumbnail")));
        o.addProperty("logo", r.abs(str(u, "logo")));
        o.addProperty("ul_score", dbl(u, "ul_score") == null ? 0.0 : dbl(u, "ul_score"));
        o.addProperty("features_count", ints(u, "features").size());
        o.addProperty("url", r.abs(str(u, "url")));
        o.addProperty("location", str(u, "location", ""));
        o.addProperty("type", str(u, "type", ""));
        JsonObject fav = favoriteOf(user, pk);
        o.addProperty("is_favorited", fav != null);
        o.addProperty("fav_id", fav == null ? -1 : integer(fav, "id"));
        return o;
    }

    /** UniversityShort (search results) and FavoriteUniversity: province and country as plain strings. */
    JsonObject universityShortJson(JsonObject u, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("pk", integer(u, "pk"));
        o.addProperty("name", loc(u, "name", r.lang));
        o.addProperty("slug", str(u, "slug", ""));
        o.addProperty("logo", r.abs(str(u, "logo")));
        o.addProperty("thumbnail", r.abs(str(u, "thumbnail")));
        o.addProperty("ul_score", dbl(u, "ul_score") == null ? 0.0 : dbl(u, "ul_score"));
        o.addProperty("province", loc(store.provinceOf(u), "name", r.lang));
        o.addProperty("country", loc(store.countries.get(store.countryPkOf(u)), "name", r.lang));
        return o;
    }

    /** Sort keys for ?ordering=: pk, name, slug, ul_score and every rank key of the seed (index_en, tier, ...). */
    private Function<JsonObject, Comparable<?>> universityKey(String key, String lang) {
        switch (key) {
            case "pk": return u -> integer(u, "pk");
            case "name": return u -> loc(u, "name", lang).toLowerCase(Locale.ROOT);
            case "slug": return u -> str(u, "slug");
            case "ul_score": return u -> dbl(u, "ul_score");
            default:
                if (!store.rankKeys.contains(key)) return null;
                return u -> present(u, "rank") ? dbl(u.getAsJsonObject("rank"), key) : null;
        }
    }

    private static final Comparator<JsonObject> BY_PK = Comparator.comparing(u -> integer(u, "pk"));

    /** university/: country, province, bachelor_master_info, dep_types, discipline(s), name, pk; ordering; pages of 8. */
    Object universities(Req r) {
        List<Integer> countries = r.qInts("country"), provinces = r.qInts("province"), types = r.qInts("dep_types");
        List<Integer> disciplines = r.qInts("discipline", "disciplines"), pks = r.qInts("pk");
        String degree = r.q("bachelor_master_info");
        String name = r.q("name") != null ? r.q("name") : r.q("search");
        Predicate<JsonObject> keep = u -> {
            int pk = integer(u, "pk");
            return (countries.isEmpty() || countries.contains(store.countryPkOf(u)))
                    && (provinces.isEmpty() || provinces.contains(integer(u, "province")))
                    && (degree == null || store.uniDegrees.get(pk).contains(degree))
                    && (types.isEmpty() || types.stream().anyMatch(store.uniTypes.get(pk)::contains))
                    && (disciplines.isEmpty() || disciplines.stream().anyMatch(store.uniDisciplines.get(pk)::contains))
                    && (pks.isEmpty() || pks.contains(pk))
                    && (name == null || contains(loc(u, "name", r.lang), name) || contains(loc(u, "name", "en"), name));
        };
        JsonObject user = r.user();
        List<JsonElement> rows = store.universities.values().stream().filter(keep)
                .sorted(Req.ordering(r.q("ordering"), k -> universityKey(k, r.lang), BY_PK))
                .map(u -> universityJson(u, r, user)).collect(Collectors.toList());
        return r.page(rows, 8);
    }

    /** UniversityDetail: stat (department_count, feature_count computed), features, blogs, images, average tuition. */
    Object university(Req r) {
        JsonObject u = found(store.universities.get(r.argInt(1)));
        int pk = integer(u, "pk");
        JsonObject o = universityJson(u, r, r.user());
        o.addProperty("address", str(u, "address", ""));
        List<JsonObject> deps = store.uniDepartments.get(pk);
        String own = store.currencyOf(u), wanted = r.currency() == null ? own : r.currency();
        double total = 0;
        for (JsonObject d : deps) total += store.convert(dbl(d, "tuition_fee"), departmentCurrency(d, u), wanted);
        o.addProperty("average_tuition", deps.isEmpty() ? "" : money(total / deps.size()));
        o.addProperty("average_tuition_currency", wanted);
        JsonObject stat = present(u, "stat") ? u.getAsJsonObject("stat").deepCopy() : new JsonObject();
        stat.addProperty("department_count", deps.size());
        stat.addProperty("feature_count", ints(u, "features").size());
        o.add("stat", stat);
        JsonArray features = new JsonArray();
        for (int f : ints(u, "features")) {
            JsonObject feature = store.features.get(f);
            JsonObject fo = new JsonObject();
            fo.addProperty("pk", f);
            fo.addProperty("name", loc(feature, "name", r.lang));
            fo.addProperty("icon", str(feature, "icon", ""));
            fo.addProperty("image", r.abs(str(feature, "image")));
            features.add(fo);
        }
        o.add("features", features);
        JsonArray blogs = new JsonArray();
        store.blogs.values().stream().filter(b -> ints(b, "universities").contains(pk)).sorted(NEWEST_BLOG)
                .forEach(b -> blogs.add(blogJson(b, r)));
        o.add("blogs", blogs);
        JsonArray images = new JsonArray();
        if (present(u, "optional_images")) {
            for (JsonElement e : u.getAsJsonArray("optional_images")) {
                JsonObject io = new JsonObject();
                io.addProperty("image", r.abs(e.getAsString()));
                images.add(io);
            }
        }
        o.add("optional_images", images);
        o.addProperty("department_count", deps.size());
        return o;
    }

    /**
     * POST university/search/: body q (substring of the name), countries, disciplines (non-empty = any of),
     * has_bachelor/has_master/has_online ("true" = must offer it; "false", "" or absent = no filter);
     * page/page_size from the query; UniversityShort items, best ul_score first.
     */
    Object search(Req r) {
        JsonObject b = r.json();
        String q = str(b, "q");
        if (q == null) q = str(b, "uni_name");
        String needle = q == null ? "" : q.trim();
        List<Integer> countries = idList(b, "countries"), disciplines = idList(b, "disciplines"), provinces = idList(b, "provinces");
        List<String> required = new ArrayList<>();
        for (String degree : DEGREES) {
            String flag = present(b, "has_" + degree) ? b.get("has_" + degree).getAsString() : null;
            if (Boolean.TRUE.equals(Req.flag(flag))) required.add(degree);
        }
        List<JsonElement> rows = store.universities.values().stream()
                .filter(u -> needle.isEmpty() || contains(loc(u, "name", r.lang), needle) || contains(loc(u, "name", "en"), needle))
                .filter(u -> countries.isEmpty() || countries.contains(store.countryPkOf(u)))
                .filter(u -> provinces.isEmpty() || provinces.contains(integer(u, "province")))
                .filter(u -> disciplines.isEmpty() || disciplines.stream().anyMatch(store.uniDisciplines.get(integer(u, "pk"))::contains))
                .filter(u -> store.uniDegrees.get(integer(u, "pk")).containsAll(required))
                .sorted(Comparator.comparing((JsonObject u) -> -dbl(u, "ul_score")).thenComparing(BY_PK))
                .map(u -> universityShortJson(u, r)).collect(Collectors.toList());
        return r.page(rows, 10);
    }

    /** A list of ids in a search body: [1, 2], "1,2" or a single number. */
    private static List<Integer> idList(JsonObject body, String key) {
        List<Integer> out = new ArrayList<>();
        if (!present(body, key)) return out;
        JsonElement e = body.get(key);
        try {
            if (e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsInt());
            } else {
                for (String s : e.getAsString().split(",")) if (!s.isBlank()) out.add(Integer.parseInt(s.trim()));
            }
        } catch (RuntimeException ex) {
            throw Req.ApiError.field(key, "Expected a list of ids.");
        }
        return out;
    }

    // ---- departments (11) -------------------------------------------------------------------------

    private String departmentCurrency(JsonObject d, JsonObject university) {
        return str(d, "currency", store.currencyOf(university));
    }

    /** department/: a university's departments; bachelor_master_info filters ("" = all); fees in the UL-CURRENCY currency. */
    Object departments(Req r) {
        List<Integer> unis = r.qInts("university");
        String degree = r.q("bachelor_master_info");
        List<Integer> types = r.qInts("dep_types", "department_type");
        String wanted = r.currency();
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject d : store.departments.values()) {
            if (!unis.isEmpty() && !unis.contains(integer(d, "university"))) continue;
            if (degree != null && !degree.equals(str(d, "degree"))) continue;
            if (!types.isEmpty() && !types.contains(integer(d, "type"))) continue;
            JsonObject u = store.universities.get(integer(d, "university"));
            String from = departmentCurrency(d, u), to = wanted == null ? from : wanted;
            JsonObject type = store.deptTypes.get(integer(d, "type"));
            JsonObject o = new JsonObject();
            o.addProperty("pk", integer(d, "pk"));
            o.addProperty("name", present(d, "name_en") ? loc(d, "name", r.lang) : loc(type, "name", r.lang));
            o.addProperty("tuition_fee", money(store.convert(dbl(d, "tuition_fee"), from, to)));
            o.addProperty("tuition_fee_currency", to);
            o.addProperty("bachelor_master_info", str(d, "degree"));
            o.addProperty("university", integer(d, "university"));
            o.addProperty("department_type", integer(d, "type"));
            o.addProperty("discipline", integer(type, "discipline"));
            rows.add(o);
        }
        return r.page(rows, 10);
    }

    // ---- blogs, categories, banners (12-14, 27) ----------------------------------------------------

    private static final Comparator<JsonObject> NEWEST_BLOG = Comparator
            .comparing((JsonObject b) -> str(b, "created_at", "")).reversed()
            .thenComparing(Comparator.comparing((JsonObject b) -> integer(b, "pk")).reversed());

    /** Blog owner: the user keyed "id" (not "pk"), every field a string. */
    JsonObject ownerJson(JsonObject user, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", user == null ? -1 : integer(user, "pk"));
        o.addProperty("first_name", str(user, "first_name", ""));
        o.addProperty("last_name", str(user, "last_name", ""));
        o.addProperty("username", str(user, "username", ""));
        o.addProperty("profile_photo", r.abs(str(user, "profile_photo")));
        return o;
    }

    JsonObject blogJson(JsonObject b, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("pk", integer(b, "pk"));
        o.addProperty("name", loc(b, "name", r.lang));
        o.addProperty("slug", str(b, "slug", ""));
        o.addProperty("url", r.abs(str(b, "url")));
        o.addProperty("thumbnail", r.abs(str(b, "thumbnail")));
        o.addProperty("created_at", str(b, "created_at", ""));
        o.addProperty("updated_at", str(b, "updated_at", ""));
        o.add("owner", ownerJson(store.users.get(integer(b, "owner")), r));
        JsonArray cats = new JsonArray();
        for (int c : ints(b, "categories")) {
            JsonObject co = new JsonObject();
            co.addProperty("pk", c);
            co.addProperty("name", loc(store.blogCategories.get(c), "name", r.lang));
            cats.add(co);
        }
        o.add("categories", cats);
        JsonArray unis = new JsonArray();
        ints(b, "universities").forEach(unis::add);
        o.add("universities", unis);
        return o;
    }

    /** blog/: categories (repeated or comma-separated, any of), university; newest first. */
    Object blogs(Req r) {
        List<Integer> cats = r.qInts("categories", "category"), unis = r.qInts("university");
        List<JsonElement> rows = store.blogs.values().stream()
                .filter(b -> cats.isEmpty() || ints(b, "categories").stream().anyMatch(cats::contains))
                .filter(b -> unis.isEmpty() || ints(b, "universities").stream().anyMatch(unis::contains))
                .sorted(NEWEST_BLOG).map(b -> blogJson(b, r)).collect(Collectors.toList());
        return r.page(rows, 10);
    }

    /** BlogDetail: the list item plus the HTML content, its /media/ image sources made absolute. */
    Object blog(Req r) {
        JsonObject b = found(store.blogs.get(r.argInt(1)));
        JsonObject o = blogJson(b, r);
        String html = loc(b, "content", r.lang).replace("src=\"/", "src=\"" + r.root + "/");
        o.addProperty("content", html);
        return o;
    }

    Object blogCategories(Req r) {
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject c : store.blogCategories.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("pk", integer(c, "pk"));
            o.addProperty("name", loc(c, "name", r.lang));
            o.addProperty("icon_image", r.abs(str(c, "icon_image")));
            o.addProperty("icon_class", str(c, "icon_class", ""));
            o.addProperty("blog_count", store.blogs.values().stream().filter(b -> ints(b, "categories").contains(integer(c, "pk"))).count());
            rows.add(o);
        }
        return r.page(rows, 20);  // the blog tab reads page 1 only, so all eleven fit on it
    }

    /** v1 app-advs-banner/: the active banners, images absolute. */
    Object banners(Req r) {
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject b : store.banners.values()) {
            if (!bool(b, "is_active")) continue;
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> e : b.entrySet()) if (!e.getValue().isJsonNull()) o.add(e.getKey(), e.getValue());
            o.addProperty("banner_photo", r.abs(str(b, "banner_photo")));
            o.addProperty("mobile_photo", r.abs(str(b, "mobile_photo")));
            rows.add(o);
        }
        return r.page(rows, 10);
    }
}
