/*
 * Constants is a single global object that mixes three kinds of values. The first are compile-time
 * constants: page sizes, flags, bundle keys and analytics names. The second are public mutable
 * runtime state: total page counts, filter states, token, currency and fragment ids. The third are
 * lateinit string keys filled in by the init block at the end. Kotlin runs the property
 * initializers and that init block once, in textual order, on the first non-const access to
 * Constants. Reads of const vals are inlined and do not trigger it. The nested objects each
 * initialize on their own first access, independently of Constants.
 */
package com.example.univerlist_android_new

/**
 * Uygulama çapında merkezi sabitler ve konfigürasyonlar.
 */
object Constants {

    // ---------------------------------------------------------------------------
    // Pagination defaults
    // ---------------------------------------------------------------------------
    const val HomePageDisciplineCount = 4
    /**
     * Departments use a smaller first page (16) than later pages (64).
     */
    const val DepartmentsDefaultLandingPageSize = 16
    const val DepartmentsDefaultPageSize = 64
    const val UniversityListDefaultSize = 8
    const val CountryListDefaultSize = 20

    // ---------------------------------------------------------------------------
    // Landing / popular bayrakları
    // ---------------------------------------------------------------------------
    const val landing = 1
    /**
     * landing/notLanding and popular/notPopular share the same values 1 and 0, so an Int alone
     * cannot tell which of the two flags it came from.
     */
    const val notLanding = 0
    const val popular = 1
    const val notPopular = 0

    // ---------------------------------------------------------------------------
    // Total page sayaçları (runtime'da güncellenir)
    // ---------------------------------------------------------------------------
    var BLOG_TOTAL_PAGES: Int = 0
    /**
     * These counters are public vars shared by the whole process, so the last writer wins. BLOG,
     * NEWS, UNIVERSITY and DEPARTMENTS start at 0.
     */
    var NEWS_TOTAL_PAGES: Int = 0
    /**
     * Unlike the other counters, this one starts at 36 rather than 0 until something overwrites
     * it.
     */
    var PROVINCE_TOTAL_PAGES: Int = 36
    var UNIVERSITY_TOTAL_PAGES: Int = 0
    var DEPARTMENTS_TOTAL_PAGES: Int = 0

    // ---------------------------------------------------------------------------
    // University filter state'leri
    // ---------------------------------------------------------------------------
    var BACHELOR_BUTTON_STATE: String = ""
    /**
     * The filter states start as the empty string, which equals Degree.unknown below, so an
     * untouched state compares equal to unknown.
     */
    var MASTER_BUTTON_STATE: String = ""
    var ONLINE_BUTTON_STATE: String = ""

    // ---------------------------------------------------------------------------
    // Runtime state
    // ---------------------------------------------------------------------------

    /** Kullanıcının seçili para birimi */
    var CURRENCY: String? = ""

    /** Oturum token'ı */
    var TOKEN: String? = ""

    /**
     * Holds the literal text NOTIFICATION_URL until some code assigns a real value.
     */
    var NOTIFICATION_LINK: String = "NOTIFICATION_URL"

    /**
     * 0 does not collide with NONE (-1) or with the fragment ids 1 to 7 below.
     */
    var HOME_FRAGMENT = 0

    // ---------------------------------------------------------------------------
    // Fragment ID'leri
    // ---------------------------------------------------------------------------
    const val NONE = -1
    /**
     * The fragment ids are public vars, so they stay distinct only as long as no code reassigns
     * them.
     */
    var DEPARTMENTS_FRAGMENT = 1
    var UNIVERSITIES_FRAGMENT = 2
    var COMPARE_UNIVERSITIES_FRAGMENT = 3
    var PROVINCE_FRAGMENT = 4
    var BLOGS_FRAGMENT = 5
    var MENTORS_FRAGMENT = 6
    var NEWS_FRAGMENT = 7

    // ---------------------------------------------------------------------------
    // Error codes
    // ---------------------------------------------------------------------------
    var ERROR_RESPONSE_NOT_SUCCESSFULL = 700
        /**
         * The error codes run from 700 to 704 in order. Because of the private setters, code
         * outside Constants can read them but not change them.
         */
        private set
    var ERROR_RESPONSE_NULL = 701
        private set
    var ERROR_RESPONSE_FAILED = 702
        private set
    var ERROR_AUTHENTICATION = 703
        private set
    var ERROR_REGISTRATION = 704
        private set

    // ---------------------------------------------------------------------------
    // Network
    // ---------------------------------------------------------------------------
    lateinit var BASE_URL: String
        /**
         * BASE_URL and BASE_URL_TR are assigned in the init block. Since that block runs during
         * object initialization, outside code never sees them unassigned.
         */
        private set
    lateinit var BASE_URL_TR: String
        private set
    /**
     * Both timeouts start at 1 and, with private setters, can only be changed from inside
     * Constants.
     */
    var CONNECTION_TIMEOUT: Long = 1
        private set
    var READ_TIMEOUT: Long = 1
        private set

    /** v1 API base URL'i */
    const val firstVersionApiBaseUrl = "https://campusfinder.example/api/v1/"

    /** Staging API base URL'leri */
    const val BASE_URL_STAGING = "https://staging.campusfinder.example/api/v2/"
    /**
     * The staging URLs are fixed constants that do not go through apiUrl, so the
     * univerlist.api.root property has no effect on them.
     */
    const val BASE_URL_STAGING_TR = "https://staging.campusfinder.example/tr/api/v2/"

    /**
     * The setting univerlist.api.root (a JVM system property, e.g. http://127.0.0.1:8080) points the
     * app at another server: path is appended to it; without the setting the given address stays.
     */
    fun apiUrl(path: String, default: String): String =
        System.getProperty("univerlist.api.root")?.let { it + path } ?: default

    /** Facebook's Graph API, the first step of the Facebook sign-in. */
    val FACEBOOK_GRAPH_URL: String get() = apiUrl("/facebook/", "https://graph.facebook.com/")

    /** Facebook OAuth redirect URI'si. */
    const val facebookLoginRedirectUri = "https://campusfinder.example/login/facebook"

    // ---------------------------------------------------------------------------
    // FCM Deep Link sabitleri
    // ---------------------------------------------------------------------------
    const val PushNotif_Question = "universityQuestion"
    /**
     * These are the key names read from push notification payloads.
     */
    const val PushNotif_URL = "url"
    const val FireBaseNotification_URL = "URLPush"
    const val UKPk = 219
    const val USAPk = 220

    /**
     * Every one of these lateinit keys is set only in the init block below, through its private
     * setter.
     */
    lateinit var DEEPLINK_PROVINCE: String; private set
    lateinit var MESSAGE_NOTIFICATON: String; private set
    lateinit var MESSAGE_DETAIL_TARGET: String; private set
    lateinit var MESSAGE_DETAIL_SENDER: String; private set
    /**
     * This key, unlike its neighbours, is a plain public var with an initializer, so any code can
     * overwrite it.
     */
    var UNIVERSITY_DETAIL_DEEP: String = "university-detail-deep"

    // ---------------------------------------------------------------------------
    // NavArgument key sabitleri
    // ---------------------------------------------------------------------------
    lateinit var UNIVERSITY_DETAIL: String; private set
    /**
     * These are navigation argument keys. The sender and receiver of an argument must use the same
     * constant for the lookup to match.
     */
    lateinit var UNIVERSITY_DETAIL_BY_COUNTRY: String; private set
    lateinit var UNIVERSITY_DETAIL_BY_CITY: String; private set
    lateinit var UNIVERSITY_DETAIL_BY_DEP: String; private set
    lateinit var UNIVERSITY_DISCIPLINE: String; private set
    lateinit var UNIVERSITY_DISCIPLINE_COUNTRY: String; private set
    lateinit var UNIVERSITY_SLUG: String; private set

    lateinit var DISCIPLINE_PK: String; private set
    lateinit var DISCIPLINE_DETAIL: String; private set
    lateinit var DISCIPLINE_DETAIL_BY_COUNTRY: String; private set
    lateinit var DISCIPLINE_DETAIL_BY_CITY: String; private set

    lateinit var COUNTRY_DETAIL: String; private set
    lateinit var PROVINCE_LIST: String; private set
    lateinit var COUNTRY_PK: String; private set
    lateinit var CITY_PK: String; private set
    lateinit var DEP_PK: String; private set
    /**
     * The text behind this name is uni-pk, so any lookup made with a literal rather than the
     * constant must use that text.
     */
    lateinit var UNIVERSITY_DETAIL_BY_COUNTRY_PK: String; private set

    lateinit var BLOG_DETAIL: String; private set
    lateinit var BLOG_SLUG: String; private set

    lateinit var NEWS_DETAIL: String; private set
    lateinit var NEWS_ITEM: String; private set
    /**
     * The four transition keys differ only in their numeric suffix, 1 to 4.
     */
    lateinit var NEWS_TRANSITION_1: String; private set
    lateinit var NEWS_TRANSITION_2: String; private set
    lateinit var NEWS_TRANSITION_3: String; private set
    lateinit var NEWS_TRANSITION_4: String; private set

    lateinit var PROVINCE_DETAIL: String; private set
    lateinit var PROVINCE_SLUG: String; private set

    lateinit var DEPARTMENT_DETAIL: String; private set
    lateinit var DEPARTMENT_SLUG: String; private set

    lateinit var USER_ID: String; private set

    // ---------------------------------------------------------------------------
    // Bundle key sabitleri
    // ---------------------------------------------------------------------------
    const val UNI_FIRST_DATA = "uniFirstData"
    /**
     * UNI_FIRST_DATA and UNI_SECOND_DATA are separate keys, so two university payloads can travel
     * in one bundle without overwriting each other.
     */
    const val UNI_SECOND_DATA = "uniSecondData"
    const val ASK_QUEST_NOT_LOGED = "FromAskUniversityActivity"
    const val ASK_QUEST_NOT_LOGED_KEY = "userIsNotLoged"

    // ---------------------------------------------------------------------------
    // UniversityDetail state
    // ---------------------------------------------------------------------------
    object UniversityDetail {
        /**
         * UniversityDetail is global mutable state. Each field is empty until written, and a later
         * write replaces the earlier value for every reader.
         */
        var UNIVERSITY_NAME: String = ""
        var UNIVERSITY_TYPE: String = ""
        var LOCATION: String = ""
        var SNIPPED: String = ""
    }

    // ---------------------------------------------------------------------------
    // Analytics event isimleri
    // ---------------------------------------------------------------------------
    object Events {
        lateinit var blogClick: String; private set
        lateinit var blogName: String; private set
        lateinit var search: String; private set
        lateinit var seenMain: String; private set

        /**
         * This init runs on the first access to Events, separately from the Constants init block.
         */
        init {
            blogClick = "Blog_Click"
            blogName = "Blog_Name"
            search = "Click_Search"
            seenMain = "Main_Page"
        }
    }

    // ---------------------------------------------------------------------------
    // Extra key'leri
    // ---------------------------------------------------------------------------
    lateinit var FEATURE_EXTRA: String; private set
    lateinit var QUESTIONS_EXTRA: String; private set
    lateinit var DEPARTMENT_EXTRA: String; private set
    lateinit var LEAD_EXTRA: String; private set

    // ---------------------------------------------------------------------------
    // Shared Preferences sabitleri
    // ---------------------------------------------------------------------------
    object SharedPreferences {
        /**
         * SP is const, so reading it neither triggers this object's init nor the Constants init.
         */
        const val SP = "UNIVERLIST_APPLICATON_SHAREDPREFERENCES"
        lateinit var USER: String; private set
        /**
         * This is the preference key under which the token is stored. It is different from
         * Constants.TOKEN, which holds the token value itself, and CURRENCY mirrors that split.
         */
        lateinit var TOKEN: String; private set
        lateinit var LANGUAGE: String; private set
        lateinit var CURRENCY: String; private set

        init {
            USER = "USER_DETAIL"
            TOKEN = "USER_TOKEN"
            LANGUAGE = "LANGUAGE_CHOICE"
            CURRENCY = "CURRENCY"
        }
    }

    // ---------------------------------------------------------------------------
    // Degree tipleri
    // ---------------------------------------------------------------------------
    object Degree {
        /**
         * unknown is the empty string rather than a named degree.
         */
        const val bachelor = "bachelor"
        const val master = "master"
        const val online = "online"
        const val unknown = ""
    }

    // ---------------------------------------------------------------------------
    // Init
    // ---------------------------------------------------------------------------
    init {
        // apiUrl appends the given path to the univerlist.api.root system property when that
        // property is set, and otherwise returns the default. For example, a root of R gives
        // R/en/api/v2/ here and R/tr/api/v2/ for BASE_URL_TR. The result is computed only once, so
        // changing the property after Constants has initialized does not change BASE_URL.
        // FACEBOOK_GRAPH_URL, by contrast, has a getter and re-reads the property on every access.
        BASE_URL = apiUrl("/en/api/v2/", "https://campusfinder.example/en/api/v2/")
        BASE_URL_TR = apiUrl("/tr/api/v2/", "https://campusfinder.example/tr/api/v2/")

        // Feature extras
        FEATURE_EXTRA = "feature"
        // These extra keys are plain lowercase words, unlike the hyphenated navigation keys that
        // follow.
        QUESTIONS_EXTRA = "question"
        DEPARTMENT_EXTRA = "department"
        LEAD_EXTRA = "lead"

        // Navigation keys
        DEEPLINK_PROVINCE = "deeplink-province"
        // MESSAGE_DETAIL_TARGET and MESSAGE_DETAIL_SENDER share the same prefix, so a profile
        // screen can tell from the key which side of a message it was opened for.
        MESSAGE_NOTIFICATON = "message-notification"
        MESSAGE_DETAIL_TARGET = "message-detail-profile-target"
        MESSAGE_DETAIL_SENDER = "message-detail-profile-sender"

        // University
        UNIVERSITY_DETAIL = "university-detail"
        UNIVERSITY_DETAIL_BY_COUNTRY = "university-detail-country"
        UNIVERSITY_DETAIL_BY_CITY = "university-detail-city"
        UNIVERSITY_DETAIL_BY_DEP = "university-detail-dep"
        UNIVERSITY_DISCIPLINE = "university-discipline"
        UNIVERSITY_DISCIPLINE_COUNTRY = "university-discipline-country"
        UNIVERSITY_SLUG = "university-slug"

        // Discipline
        DISCIPLINE_PK = "discipline-pk"
        DISCIPLINE_DETAIL = "discipline-detail"
        DISCIPLINE_DETAIL_BY_COUNTRY = "discipline-detail-country"
        DISCIPLINE_DETAIL_BY_CITY = "discipline-detail-city"

        // Country / Province
        COUNTRY_DETAIL = "country-detail"
        PROVINCE_LIST = "province-list"
        COUNTRY_PK = "country-pk"
        CITY_PK = "city-pk"
        DEP_PK = "dep-pk"
        UNIVERSITY_DETAIL_BY_COUNTRY_PK = "uni-pk"

        // Blog
        BLOG_DETAIL = "blog-detail"
        BLOG_SLUG = "blog-slug"

        // News
        NEWS_DETAIL = "news-detail"
        NEWS_ITEM = "news-item"
        NEWS_TRANSITION_1 = "news-transition_1"
        NEWS_TRANSITION_2 = "news-transition_2"
        NEWS_TRANSITION_3 = "news-transition_3"
        NEWS_TRANSITION_4 = "news-transition_4"

        // Province detail
        PROVINCE_DETAIL = "province-detail"
        PROVINCE_SLUG = "province-slug"

        // Department detail
        DEPARTMENT_DETAIL = "department-detail"
        DEPARTMENT_SLUG = "department-slug"

        // USER_ID is the last assignment, so every lateinit key in Constants is set by the time
        // initialization finishes.
        USER_ID = "user-id"
    }

    // ---------------------------------------------------------------------------
    // Countly analytics event isimleri
    // ---------------------------------------------------------------------------
    object Countly {
        /**
         * These Countly names are separate from the names in Events. For example, blogName here is
         * blogName, while Events.blogName is Blog_Name, so the two sets of names are not
         * interchangeable.
         */
        const val blogName = "blogName"
        const val typeBachelor = "typeBachelorSelected"
        const val typeMaster = "typeMasterSelected"
        const val typeOnline = "typeOnlineSelected"
        const val blog_id = "blog_id"
        const val name = "name"
        const val type = "type"
        const val trial = "trial"
        const val accountCreated = "accountCreated"
        /**
         * The value contains a hyphen (accountLogged-In), even though the Kotlin name does not.
         */
        const val accountLoggedIn = "accountLogged-In"
        const val viewBlogDetail = "viewBlogDetail"
        const val viewBlogList = "viewBlogList"
        const val disciplineName = "disciplineName"
        const val disciplineID = "disciplineID"
        const val cityID = "cityID"
        const val countryName = "countryName"
        const val viewCityDetail = "viewCityDetail"
        const val selectBachelorOnline = "selectBachelorOnline"
        const val selectBlogFromList = "selectBlogFromList"
        const val viewCityList = "viewCityList"
        const val selectBlogCategory = "selectBlogCategory"
        const val universityDetail = "universityDetail"
        const val universitySearch = "universitySearch"
        /**
         * universityName and universityDetail differ, so a screen view event and its name
         * attribute use separate strings.
         */
        const val universityName = "universityName"
    }

}
