/*
 * Each handler turns query or body parameters from Req into filters and a sort over the Store's
 * rows, maps each row through a JSON builder that localizes names and makes image paths absolute,
 * and passes the list to Req.page for paging. The detail handlers look up one row by the path pk
 * and throw a 404 ApiError through found when it is absent.
 */
package stubserver;

import static stubserver.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The read-only routes: countries, provinces, disciplines, department types, universities (list,
 * detail, search), a university's departments, blogs, blog categories and banners. Each builds the
 * JSON the app's model classes read (keys from their @SerializedName) from the store.
 */
final class Catalog {
    private static final String[] PROVINCE_SCORES = {"internet_speed", "safety_score", "pollution", "internet_score",
            "health_care", "purchasing_power", "air_score", "traffic_commute_time", "property_price_to_income_ratio",
            "quality_of_life", "cost_score"};
    /** Country field -> the province rating it averages. */
    private static final String[][] COUNTRY_AVERAGES = {{"internet_score_avg", "internet_score"},
            {"air_score_avg", "air_score"}, {"safety_score_avg", "safety_score"}, {"cost_score_avg", "cost_score"},
            {"purchasing_power", "purchasing_power"}, {"property_price_to_income_ratio", "property_price_to_income_ratio"},
            {"traffic_commute_time", "traffic_commute_time"}, {"pollution", "pollution"}};
    private static final Comparator<JsonObject> BY_PK = Comparator.comparing(o -> integer(o, "pk"));
    private static final Comparator<JsonObject> NEWEST_BLOG =
            Comparator.comparing((JsonObject b) -> str(b, "created_at", "")).thenComparing(BY_PK).reversed();

    private final Store store;

    Catalog(Store store) {
        this.store = store;
    }

    private static <T> T found(T o) {
        if (o == null) throw Req.ApiError.notFound();
        return o;
    }

    private static boolean contains(String haystack, String needle) {
        return needle == null || haystack.toLowerCase(Locale.ROOT).contains(needle.toLowerCase(Locale.ROOT));
    }

    /** Matches a name in the request's language or in English. */
    private static boolean nameMatches(JsonObject o, String needle, String lang) {
        return contains(loc(o, "name", lang), needle) || contains(loc(o, "name", "en"), needle);
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static List<JsonObject> rows(Stream<JsonObject> items) {
        return items.collect(Collectors.toList());
    }

    // ---- 1-4: countries and provinces ------------------------------------------------------------

    /** Country: stored fields plus each rating as the mean over its provinces; only air_score_avg 0.0 when unrated. */
    JsonObject countryJson(JsonObject c, Req r) {
        int pk = integer(c, "pk");
        JsonObject o = new JsonObject();
        o.addProperty("pk", pk);
        o.addProperty("slug", str(c, "slug", ""));
        o.addProperty("name", loc(c, "name", r.lang));
        o.addProperty("image", r.abs(str(c, "image")));
        List<JsonObject> rated = store.provinces.values().stream()
                .filter(p -> integer(p, "country") == pk && present(p, "air_score")).collect(Collectors.toList());
        if (rated.isEmpty()) o.addProperty("air_score_avg", 0.0);  // the app hides the ratings on exactly 0.0
        for (String[] f : rated.isEmpty() ? new String[0][] : COUNTRY_AVERAGES) {
            OptionalDouble mean = rated.stream().filter(p -> present(p, f[1])).mapToDouble(p -> dbl(p, f[1])).average();
            if (present(c, f[0])) o.addProperty(f[0], dbl(c, f[0]));
            else if (mean.isPresent()) o.addProperty(f[0], Math.round(mean.getAsDouble() * 100) / 100.0);
        }
        return o;
    }

    /** country/: most popular first. */
    Object countries(Req r) {
        return r.page(rows(store.countries.values().stream()
                .sorted(Comparator.comparing((JsonObject c) -> Objects.requireNonNullElse(integer(c, "popularity"), 999)).thenComparing(BY_PK))
                .map(c -> countryJson(c, r))), 10);
    }

    Object country(Req r) {
        return countryJson(found(store.countries.get(r.pk())), r);
    }

    JsonObject provinceJson(JsonObject p, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("pk", integer(p, "pk"));
        o.addProperty("name", loc(p, "name", r.lang));
        o.addProperty("slug", str(p, "slug", ""));
        o.addProperty("image", r.abs(str(p, "image")));
        o.addProperty("country", integer(p, "country"));
        for (String k : PROVINCE_SCORES) if (present(p, k)) o.addProperty(k, dbl(p, k));
        return o;
    }

    /** province/?country=: pages of 8, the size the city list counts with. */
    Object provinces(Req r) {
        List<Integer> countries = r.qInts("country");
        return r.page(rows(store.provinces.values().stream()
                .filter(p -> countries.isEmpty() || countries.contains(integer(p, "country")))
                .map(p -> provinceJson(p, r))), 8);
    }

    Object province(Req r) {
        return provinceJson(found(store.provinces.get(r.pk())), r);
    }

    // ---- 5-7: disciplines and department types ---------------------------------------------------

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

    /** programs/: landing disciplines first; with country/province only those taught at a university there. */
    Object disciplines(Req r) {
        List<Integer> countries = r.qInts("country"), provinces = r.qInts("province");
        Set<Integer> taught = store.universities.values().stream()
                .filter(u -> countries.isEmpty() || countries.contains(store.countryPkOf(u)))
                .filter(u -> provinces.isEmpty() || provinces.contains(integer(u, "province")))
                .flatMap(u -> store.uniDisciplines.get(integer(u, "pk")).stream()).collect(Collectors.toSet());
        boolean filtered = !countries.isEmpty() || !provinces.isEmpty();
        Boolean landing = Req.flag(r.q("is_landing"));
        return r.page(rows(store.disciplines.values().stream()
                .filter(d -> !filtered || taught.contains(integer(d, "pk")))
                .filter(d -> landing == null || landing == present(d, "landing_order"))
                .sorted(Comparator.comparing((JsonObject d) -> Objects.requireNonNullElse(integer(d, "landing_order"), 999)).thenComparing(BY_PK))
                .map(d -> disciplineJson(d, r))), 10);
    }

    /** programs/{pk}: DisciplineDetail plus how many universities teach it. */
    Object discipline(Req r) {
        JsonObject d = found(store.disciplines.get(r.pk()));
        JsonObject o = disciplineJson(d, r);
        o.addProperty("university_count", store.uniDisciplines.values().stream().filter(s -> s.contains(integer(d, "pk"))).count());
        return o;
    }

    /** programs-bound-disciplines/: is_landing, bachelor_master_online (types with such a department), name. */
    Object departmentTypes(Req r) {
        Boolean landing = Req.flag(r.q("is_landing"));
        String degree = r.q("bachelor_master_online"), name = r.q("name");
        List<Integer> disciplines = r.qInts("discipline");
        return r.page(rows(store.deptTypes.values().stream()
                .filter(t -> landing == null || landing == bool(t, "landing"))
                .filter(t -> degree == null || store.departments.values().stream()
                        .anyMatch(d -> integer(d, "type").equals(integer(t, "pk")) && degree.equals(str(d, "degree"))))
                .filter(t -> contains(loc(t, "name", r.lang), name))  // the request's language only, as the app caches it
                .filter(t -> disciplines.isEmpty() || disciplines.contains(integer(t, "discipline")))
                .map(t -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("pk", integer(t, "pk"));
                    o.addProperty("name", loc(t, "name", r.lang));
                    o.addProperty("slug", str(t, "slug", ""));
                    o.addProperty("discipline", integer(t, "discipline"));
                    o.addProperty("is_landing", bool(t, "landing"));
                    return o;
                })), 10);
    }

    // ---- 8-10: universities ----------------------------------------------------------------------

    /** The University list item: province {pk, name}, country a Country object, ul_score a number. */
    JsonObject universityJson(JsonObject u, Req r, JsonObject user) {
        int pk = integer(u, "pk");
        JsonObject o = new JsonObject(), province = new JsonObject();
        o.addProperty("pk", pk);
        o.addProperty("name", loc(u, "name", r.lang));
        o.addProperty("slug", str(u, "slug", ""));
        o.addProperty("content", loc(u, "content", r.lang));
        province.addProperty("pk", integer(u, "province"));
        province.addProperty("name", loc(store.provinceOf(u), "name", r.lang));
        o.add("province", province);
        o.add("country", countryJson(store.countries.get(store.countryPkOf(u)), r));
        o.addProperty("thumbnail", r.abs(str(u, "thumbnail")));
        o.addProperty("logo", r.abs(str(u, "logo")));
        o.addProperty("ul_score", Objects.requireNonNullElse(dbl(u, "ul_score"), 0.0));
        o.addProperty("features_count", ints(u, "features").size());
        o.addProperty("url", r.abs(str(u, "url")));
        o.addProperty("location", str(u, "location", ""));
        o.addProperty("type", str(u, "type", ""));
        JsonObject fav = user == null ? null : store.favorites.stream()
                .filter(f -> integer(f, "user").equals(integer(user, "pk")) && integer(f, "university") == pk).findFirst().orElse(null);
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
        o.addProperty("ul_score", Objects.requireNonNullElse(dbl(u, "ul_score"), 0.0));
        o.addProperty("province", loc(store.provinceOf(u), "name", r.lang));
        o.addProperty("country", loc(store.countries.get(store.countryPkOf(u)), "name", r.lang));
        return o;
    }

    /** ?ordering= keys: pk, name, ul_score and every rank key of the seed (index_en, bachelors_index_tr, tier, ...). */
    private Function<JsonObject, Comparable<?>> universityKey(String key, String lang) {
        switch (key) {
            case "pk": return u -> integer(u, "pk");
            case "name": return u -> loc(u, "name", lang).toLowerCase(Locale.ROOT);
            case "ul_score": return u -> dbl(u, "ul_score");
            default: return store.rankKeys.contains(key) ? u -> dbl(u.getAsJsonObject("rank"), key) : null;
        }
    }

    /** university/: country, province, bachelor_master_info, dep_types, discipline(s), name (AND); ordering; pages of 8. */
    Object universities(Req r) {
        List<Integer> countries = r.qInts("country"), provinces = r.qInts("province"), types = r.qInts("dep_types"),
                disciplines = r.qInts("discipline", "disciplines");
        String degree = r.q("bachelor_master_info"), name = r.q("name");
        JsonObject user = r.user();
        return r.page(rows(store.universities.values().stream()
                .filter(u -> countries.isEmpty() || countries.contains(store.countryPkOf(u)))
                .filter(u -> provinces.isEmpty() || provinces.contains(integer(u, "province")))
                .filter(u -> degree == null || store.uniDegrees.get(integer(u, "pk")).contains(degree))
                .filter(u -> types.stream().allMatch(store.uniTypes.get(integer(u, "pk"))::contains))
                .filter(u -> disciplines.isEmpty() || disciplines.stream().anyMatch(store.uniDisciplines.get(integer(u, "pk"))::contains))
                .filter(u -> nameMatches(u, name, r.lang))
                .sorted(Req.ordering(r.q("ordering"), k -> universityKey(k, r.lang), BY_PK))
                .map(u -> universityJson(u, r, user))), 8);
    }

    /** university/{pk}: UniversityDetail with stat, features, blogs, images and the average tuition in UL-CURRENCY. */
    Object university(Req r) {
        JsonObject u = found(store.universities.get(r.pk()));
        int pk = integer(u, "pk");
        JsonObject o = universityJson(u, r, r.user());
        o.addProperty("address", str(u, "address", ""));
        List<JsonObject> deps = store.uniDepartments.get(pk);
        String currency = Objects.requireNonNullElse(r.currency(), store.currencyOf(u));
        OptionalDouble fee = deps.stream().mapToDouble(d -> store.convert(dbl(d, "tuition_fee"), store.currencyOf(u), currency)).average();
        o.addProperty("average_tuition", fee.isPresent() ? money(fee.getAsDouble()) : "");
        o.addProperty("average_tuition_currency", currency);
        JsonObject stat = present(u, "stat") ? u.getAsJsonObject("stat").deepCopy() : new JsonObject();
        stat.addProperty("department_count", deps.size());
        stat.addProperty("feature_count", ints(u, "features").size());
        o.add("stat", stat);
        JsonArray features = new JsonArray(), blogs = new JsonArray(), images = new JsonArray();
        for (int f : ints(u, "features")) {
            JsonObject feature = store.features.get(f), fo = new JsonObject();
            fo.addProperty("pk", f);
            fo.addProperty("name", loc(feature, "name", r.lang));
            fo.addProperty("icon", str(feature, "icon", ""));
            fo.addProperty("image", r.abs(str(feature, "image")));
            features.add(fo);
        }
        store.blogs.values().stream().filter(b -> ints(b, "universities").contains(pk)).sorted(NEWEST_BLOG).forEach(b -> blogs.add(blogJson(b, r)));
        for (JsonElement e : present(u, "optional_images") ? u.getAsJsonArray("optional_images") : new JsonArray()) {
            JsonObject io = new JsonObject();
            io.addProperty("image", r.abs(e.getAsString()));
            images.add(io);
        }
        o.add("features", features);
        o.add("blogs", blogs);
        o.add("optional_images", images);
        return o;
    }

    /**
     * POST university/search/: body q (name substring), countries and disciplines (non-empty: any of),
     * has_bachelor/has_master/has_online ("true": must offer it; "false", "" or absent: no filter);
     * page from the query; UniversityShort items, best ul_score first.
     */
    Object search(Req r) {
        JsonObject b = r.json();
        String q = str(b, "q", str(b, "uni_name"));
        List<Integer> countries = idList(b, "countries"), disciplines = idList(b, "disciplines");
        List<String> degrees = Stream.of("bachelor", "master", "online")
                .filter(d -> Boolean.TRUE.equals(Req.flag(str(b, "has_" + d)))).collect(Collectors.toList());
        return r.page(rows(store.universities.values().stream()
                .filter(u -> q == null || nameMatches(u, q.trim(), r.lang))
                .filter(u -> countries.isEmpty() || countries.contains(store.countryPkOf(u)))
                .filter(u -> disciplines.isEmpty() || disciplines.stream().anyMatch(store.uniDisciplines.get(integer(u, "pk"))::contains))
                .filter(u -> store.uniDegrees.get(integer(u, "pk")).containsAll(degrees))
                .sorted(Comparator.comparing((JsonObject u) -> -dbl(u, "ul_score")).thenComparing(BY_PK))
                .map(u -> universityShortJson(u, r))), 10);
    }

    /** Ids in a search body: [1, 2], "1,2" or 1. */
    private static List<Integer> idList(JsonObject body, String key) {
        List<Integer> out = new ArrayList<>();
        try {
            if (!present(body, key)) return out;
            if (body.get(key).isJsonArray()) for (JsonElement x : body.getAsJsonArray(key)) out.add(x.getAsInt());
            else for (String s : body.get(key).getAsString().split(",")) if (!s.isBlank()) out.add(Integer.parseInt(s.trim()));
            return out;
        } catch (RuntimeException e) {
            throw Req.ApiError.field(key, "Expected a list of ids.");
        }
    }

    // ---- 11: departments -------------------------------------------------------------------------

    /** department/?university=&bachelor_master_info=: ("" = all degrees); fees converted to UL-CURRENCY. */
    Object departments(Req r) {
        List<Integer> unis = r.qInts("university");
        String degree = r.q("bachelor_master_info");
        return r.page(rows(store.departments.values().stream()
                .filter(d -> unis.isEmpty() || unis.contains(integer(d, "university")))
                .filter(d -> degree == null || degree.equals(str(d, "degree")))
                .map(d -> {
                    String from = store.currencyOf(store.universities.get(integer(d, "university")));
                    String to = Objects.requireNonNullElse(r.currency(), from);
                    JsonObject type = store.deptTypes.get(integer(d, "type")), o = new JsonObject();
                    o.addProperty("pk", integer(d, "pk"));
                    o.addProperty("name", loc(type, "name", r.lang));
                    o.addProperty("tuition_fee", money(store.convert(dbl(d, "tuition_fee"), from, to)));
                    o.addProperty("tuition_fee_currency", to);
                    o.addProperty("bachelor_master_info", str(d, "degree"));
                    o.addProperty("university", integer(d, "university"));
                    o.addProperty("department_type", integer(type, "pk"));
                    o.addProperty("discipline", integer(type, "discipline"));
                    return o;
                })), 10);
    }

    // ---- 12-14, 27: blogs, categories, banners ---------------------------------------------------

    /** Blog list item; the owner is keyed "id" (not "pk") and every owner field is a string. */
    JsonObject blogJson(JsonObject b, Req r) {
        JsonObject o = new JsonObject(), owner = new JsonObject(), user = store.users.get(integer(b, "owner"));
        o.addProperty("pk", integer(b, "pk"));
        o.addProperty("name", loc(b, "name", r.lang));
        o.addProperty("slug", str(b, "slug", ""));
        o.addProperty("url", r.abs(str(b, "url")));
        o.addProperty("thumbnail", r.abs(str(b, "thumbnail")));
        o.addProperty("created_at", str(b, "created_at", ""));
        o.addProperty("updated_at", str(b, "updated_at", ""));
        owner.addProperty("id", user == null ? -1 : integer(user, "pk"));
        for (String k : new String[] {"first_name", "last_name", "username"}) owner.addProperty(k, str(user, k, ""));
        owner.addProperty("profile_photo", r.abs(str(user, "profile_photo")));
        o.add("owner", owner);
        JsonArray cats = new JsonArray(), unis = new JsonArray();
        for (int c : ints(b, "categories")) {
            JsonObject co = new JsonObject();
            co.addProperty("pk", c);
            co.addProperty("name", loc(store.blogCategories.get(c), "name", r.lang));
            cats.add(co);
        }
        ints(b, "universities").forEach(unis::add);
        o.add("categories", cats);
        o.add("universities", unis);
        return o;
    }

    /** blog/: categories (repeated or comma-separated: any of), university; newest first. */
    Object blogs(Req r) {
        List<Integer> cats = r.qInts("categories"), unis = r.qInts("university");
        return r.page(rows(store.blogs.values().stream()
                .filter(b -> cats.isEmpty() || ints(b, "categories").stream().anyMatch(cats::contains))
                .filter(b -> unis.isEmpty() || ints(b, "universities").stream().anyMatch(unis::contains))
                .sorted(NEWEST_BLOG).map(b -> blogJson(b, r))), 10);
    }

    /** blog/{pk}/: BlogDetail, the HTML content's image sources made absolute. */
    Object blog(Req r) {
        JsonObject b = found(store.blogs.get(r.pk()));
        JsonObject o = blogJson(b, r);
        o.addProperty("content", loc(b, "content", r.lang).replace("src=\"/", "src=\"" + r.root + "/"));
        return o;
    }

    /** blog-category/: pages of 20, because the blog tab reads page 1 only and needs all of 3..13. */
    Object blogCategories(Req r) {
        return r.page(rows(store.blogCategories.values().stream().map(c -> {
            JsonObject o = new JsonObject();
            o.addProperty("pk", integer(c, "pk"));
            o.addProperty("name", loc(c, "name", r.lang));
            o.addProperty("icon_image", r.abs(str(c, "icon_image")));
            o.addProperty("icon_class", str(c, "icon_class", ""));
            return o;
        })), 20);
    }

    /** v1 app-advs-banner/: the active banners, images absolute. */
    Object banners(Req r) {
        return r.page(rows(store.banners.values().stream().filter(b -> bool(b, "is_active")).map(b -> {
            JsonObject o = new JsonObject();
            b.entrySet().stream().filter(e -> !e.getValue().isJsonNull()).forEach(e -> o.add(e.getKey(), e.getValue()));
            o.addProperty("banner_photo", r.abs(str(b, "banner_photo")));
            o.addProperty("mobile_photo", r.abs(str(b, "mobile_photo")));
            return o;
        })), 10);
    }
}
