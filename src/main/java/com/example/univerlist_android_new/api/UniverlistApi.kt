/*
 * Declares every HTTP endpoint the app calls, as a Retrofit interface that
 * UniverlistApplication.getApi turns into a working proxy. Every path is relative with no leading
 * slash, so Retrofit appends it to the language-specific base URL the client was built with. The
 * suspend methods return the parsed body directly and throw when the response is unsuccessful. The
 * Call methods send nothing until the caller runs execute or enqueue. Lists come back wrapped in
 * ApiResponse, while single objects are returned unwrapped.
 */
package com.example.univerlist_android_new.api

import com.example.univerlist_android_new.model.authentication.AuthenticationRequest
import com.example.univerlist_android_new.model.authentication.AuthenticationResponse
import com.example.univerlist_android_new.model.authentication.User
import com.example.univerlist_android_new.model.authentication.UserCredit
import com.example.univerlist_android_new.model.blog.Blog
import com.example.univerlist_android_new.model.blog.BlogCategory
import com.example.univerlist_android_new.model.blog.BlogDetail
import com.example.univerlist_android_new.model.comment.BlogComment
import com.example.univerlist_android_new.model.comment.BlogCommentRequest
import com.example.univerlist_android_new.model.comment.UniversityComment
import com.example.univerlist_android_new.model.comment.UniversityCommentRequest
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.department.DepartmentDetail
import com.example.univerlist_android_new.model.department.DepartmentList
import com.example.univerlist_android_new.model.department.Departments
import com.example.univerlist_android_new.model.discipline.Discipline
import com.example.univerlist_android_new.model.discipline.DisciplineDetail
import com.example.univerlist_android_new.model.emailpool.ContactRequest
import com.example.univerlist_android_new.model.emailpool.EmailPoolRequest
import com.example.univerlist_android_new.model.mentor.Mentor
import com.example.univerlist_android_new.model.mentor.MentorDetail
import com.example.univerlist_android_new.model.message.MessageRequest
import com.example.univerlist_android_new.model.message.Messages
import com.example.univerlist_android_new.model.model.Banner
import com.example.univerlist_android_new.model.news.News
import com.example.univerlist_android_new.model.news.NewsDetail
import com.example.univerlist_android_new.model.province.Province
import com.example.univerlist_android_new.model.question.Question
import com.example.univerlist_android_new.model.question.QuestionRequest
import com.example.univerlist_android_new.model.register.RegistrationRequest
import com.example.univerlist_android_new.model.register.RegistrationResponse
import com.example.univerlist_android_new.model.university.FavoriteProfile
import com.example.univerlist_android_new.model.university.FavoriteRequest
import com.example.univerlist_android_new.model.university.SearchCountryRequest
import com.example.univerlist_android_new.model.university.SearchDisciplineRequest
import com.example.univerlist_android_new.model.university.SearchWithFilters
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.model.university.UniversityCompare
import com.example.univerlist_android_new.model.university.UniversityLead
import com.example.univerlist_android_new.model.university.UniversityLeadRequest
import com.example.univerlist_android_new.model.university.UniversitySearchRequest
import com.example.univerlist_android_new.model.university.UniversityShort
import com.example.univerlist_android_new.model.universitydetail.UniversityDetail

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface UniverlistApi {

    /** POPULAR */
    @GET("country/")
    suspend fun getPopularCountryList(): ApiResponse<List<Country>>

    /**
     * Sends no query parameters at all, unlike getAllBlogs and getCategorizedBlogs, which call the
     * same blog/ path with paging.
     */
    @GET("blog/")
    suspend fun getPopularBlogsList(): ApiResponse<List<Blog>>

    /**
     * Same programs/ path as getDisciplineList, but without page_size, so the size of the list is
     * left to the server.
     */
    @GET("programs/")
    suspend fun getDisciplineListHome(): ApiResponse<List<Discipline>>

    /**
     * ordering is forwarded untouched as a query value, so the caller must pass exactly the sort
     * key the server accepts.
     */
    @GET("university/")
    suspend fun getPopularUniversitiesList(
        @Query("ordering") ordering: String
    ): ApiResponse<List<University>>

    /**
     * page_size caps how many banners one response holds; calling with 5 produces
     * app-advs-banner/?page_size=5.
     */
    @GET("app-advs-banner/")
    suspend fun getBanners(
        @Query("page_size") page_size: Int,
    ): ApiResponse<List<Banner>>

    /**
     * is_landing is typed as String, not Boolean, so the caller chooses the exact text sent in the
     * query.
     */
    @GET("programs-bound-disciplines/")
    suspend fun getDepartments(
        @Query("page_size") page_size: Int,
        @Query("is_landing") is_landing: String
    ): ApiResponse<List<Departments>>

    /**
     * Same query as getDepartments plus bachelor_master_online, which narrows the departments by
     * that value as well.
     */
    @GET("programs-bound-disciplines/")
    suspend fun getDepartmentsByDegree(
        @Query("page_size") page_size: Int,
        @Query("is_landing") is_landing: String,
        @Query("bachelor_master_online") bachelor_master_online: String,
    ): ApiResponse<List<Departments>>

    @GET("programs/")
    suspend fun getDisciplineList(
        @Query("page_size") page_size: Int
    ): ApiResponse<List<Discipline>>

    @GET("country/")
    suspend fun getCountryAllList(
        @Query("page_size") page_size: Int
    ): ApiResponse<List<Country>>

    /**
     * Only page is sent, so the number of blogs per page is whatever the server uses by default.
     */
    @GET("blog/")
    suspend fun getAllBlogs(
        @Query("page") page: Int
    ): ApiResponse<List<Blog>>

    /**
     * Retrofit adds query parameters in declaration order, so calling with 2, "rank", 20 requests
     * university/?page=2&ordering=rank&page_size=20.
     */
    @GET("university/")
    suspend fun getAllUniversities(
        @Query("page") page: Int,
        @Query("ordering") ordering: String,
        @Query("page_size") page_size: Int,
    ): ApiResponse<List<University>>

    /**
     * The Kotlin argument pk travels under the query name country, so the URL carries
     * country=<pk>, not pk.
     */
    @GET("university/")
    suspend fun getBachelorUniversitiesListByCountry(
        @Query("bachelor_master_info") bachelor_master_info: String,
        @Query("country") pk: Int
    ): ApiResponse<List<University>>

    @GET("university/")
    suspend fun getUniversityByDegreeAndOrderingList(
        @Query("bachelor_master_info") bachelor_master_info: String,
        @Query("ordering") ordering: String
    ): ApiResponse<List<University>>

    /**
     * Retrofit repeats an array query once per element: page 1 with categories [3, 7] becomes
     * blog/?page=1&categories=3&categories=7. An empty array adds no categories parameter at all.
     */
    @GET("blog/")
    suspend fun getCategorizedBlogs(
        @Query("page") page: Int,
        @Query("categories") categories: IntArray
    ): ApiResponse<List<Blog>>

    /**
     * Overload without a name filter, paging by both page and page_size.
     */
    @GET("programs-bound-disciplines/")
    suspend fun getDepartmentsList(
        @Query("page_size") page_size: Int,
        @Query("page") page: Int
    ): ApiResponse<List<Departments>>

    /**
     * Retrofit drops a query whose value is null, so passing null for search sends the same
     * request as the two-argument overload. An empty string instead sends name= with no value.
     */
    @GET("programs-bound-disciplines/")
    suspend fun getDepartmentsList(
        @Query("page_size") page_size: Int,
        @Query("page") page: Int,
        @Query("name") search: String?
    ): ApiResponse<List<Departments>>

    /**
     * Categories are paged by page alone, with no page_size.
     */
    @GET("blog-category/")
    suspend fun getBlogCategories(
        @Query("page") page: Int
    ): ApiResponse<List<BlogCategory>>

    /**
     * Filters universities by country id only. The trailing comma after the parameter is legal
     * Kotlin and adds nothing to the request.
     */
    @GET("university/")
    suspend fun getDisciplineUniversitiesByCountry(
        @Query("country") pk: Int,
    ): ApiResponse<List<University>>

    /**
     * Same as getDisciplineUniversitiesByCountry, with the degree value added as
     * bachelor_master_info.
     */
    @GET("university/")
    suspend fun getDisciplineUniversitiesByCountryAndDegree(
        @Query("country") pk: Int,
        @Query("bachelor_master_info") bachelor_master_info: String
    ): ApiResponse<List<University>>

    /**
     * Filters by province rather than country, using the same university/ path.
     */
    @GET("university/")
    suspend fun getDisciplineUniversitiesByCity(
        @Query("province") pk: Int,
    ): ApiResponse<List<University>>

    /**
     * The id fills {pk} and the trailing slash is kept, so pk 12 resolves to blog/12/. The body is
     * a single BlogDetail, with no ApiResponse wrapper.
     */
    @GET("blog/{pk}/")
    suspend fun getBlogDetail(
        @Path("pk") pk: Int,
    ): BlogDetail


    /**
     * pk 5 resolves to country/5 with no trailing slash, unlike the blog/{pk}/ form above.
     */
    @GET("country/{pk}")
    fun getCountryDetail(@Path("pk") pk: Int): Call<Country>

    @GET("province/{pk}")
    fun getProvinceDetail(@Path("pk") pk: Int): Call<Province>

    /**
     * lang is sent as a query parameter, on top of the language the client's base URL already
     * carries.
     */
    @GET("province/")
    fun getAllCities(
        @Query("lang") lang: String): Call<ApiResponse<List<Province>>>

    /**
     * Pages through one province's universities; page and province are both query values.
     */
    @GET("university/")
    fun getAllUniversitiesByCity(@Query("page") page: Int,
                                 @Query("province") pk: Int): Call<ApiResponse<List<University>>>

    /**
     * Country listing that is paged and sorted; ordering is forwarded as given.
     */
    @GET("university/")
    fun getAllUniversitiesByCountry(
        @Query("page") page: Int,
        @Query("country") pk: Int,
        @Query("ordering") ordering: String): Call<ApiResponse<List<University>>>

    /**
     * The department type id goes out as dep_types, together with page_size and page.
     */
    @GET("university/")
    fun getAllUniversitiesByDep(
        @Query("page_size") page_size: Int,
        @Query("page") page: Int,
        @Query("dep_types") pk: Int,
    ): Call<ApiResponse<List<University>>>

    /**
     * Unpaged country listing with a sort key; it differs from getAllUniversitiesByCountry only by
     * having no page.
     */
    @GET("university/")
    fun getCountryUniversities(
        @Query("country") pk: Int,
        @Query("ordering") ordering: String
    ): Call<ApiResponse<List<University>>>

    /**
     * Retrofit URL-encodes name, so spaces and non-ASCII letters in the search text are
     * percent-encoded into the query.
     */
    @GET("university/")
    fun getCompareSearchResults(@Query("name") name: String
    ): Call<ApiResponse<List<University>>>

    /**
     * The university id is placed in the path as university/<pk>, and the response is a single
     * UniversityDetail.
     */
    @GET("university/{pk}")
    fun getUniversityDetail(
        @Path("pk")
        pk: Int
    ): Call<UniversityDetail>

    /**
     * Departments of one university for one degree value, without paging.
     */
    @GET("department/")
    fun getUniversitiesDepartments(
        @Query("university") pk: Int,
        @Query("bachelor_master_info") bachelor_master_info: String
    ): Call<ApiResponse<List<DepartmentList>>>

    /**
     * Same filter as getUniversitiesDepartments plus a page parameter, for paging through longer
     * department lists.
     */
    @GET("department/")
    fun getUniversitiesDepartmentsDetail(
        @Query("university") pk: Int,
        @Query("page") page: Int,
        @Query("bachelor_master_info") bachelor_master_info: String
    ): Call<ApiResponse<List<DepartmentList>>>

    /**
     * The blog id is sent under the query name b.
     */
    @GET("blogcomment/")
    fun getBlogComments(
        @Query("b") b: Int
    ): Call<ApiResponse<List<BlogComment>>>

    /**
     * Blogs linked to one university, filtered by the university query value.
     */
    @GET("blog/")
    fun getUniBlogs(
        @Query("university") university: Int
    ): Call<ApiResponse<List<Blog>>>

    /**
     * Returns DisciplineDetail items rather than the Discipline type used by the other programs/
     * list calls.
     */
    @GET("programs/")
    fun getCityDisciplines(@Query("province") pk: Int
    ): Call<ApiResponse<List<DisciplineDetail>>>

    /**
     * The university id is sent under the query name u.
     */
    @GET("comment/")
    fun getUniversityComment(@Query("u") u: Int
    ): Call<ApiResponse<List<UniversityComment>>>

    /**
     * Country counterpart of getCityDisciplines, also returning DisciplineDetail items.
     */
    @GET("programs/")
    fun getCountryDisciplines(@Query("country") pk: Int
    ): Call<ApiResponse<List<DisciplineDetail>>>

    /**
     * Unfiltered list of a province's universities, with no paging or ordering.
     */
    @GET("university/")
    fun getCityUniversities(
        @Query("province") pk: Int
    ): Call<ApiResponse<List<University>>>

    /**
     * Combines province with a single discipline id, sent as discipline in the singular.
     */
    @GET("university/")
    fun getCityUniversitiesDisciplines(
        @Query("province") pk: Int,
        @Query("discipline") discipline: Int
    ): Call<ApiResponse<List<University>>>

    /**
     * Country counterpart of getCityUniversitiesDisciplines, using the same singular discipline
     * key.
     */
    @GET("university/")
    fun getCountryUniversitiesDisciplines(
        @Query("country") pk: Int,
        @Query("discipline") discipline: Int
    ): Call<ApiResponse<List<University>>>

    /**
     * Here the query key is disciplines in the plural, and the discipline id comes first, whereas
     * getCityUniversitiesDisciplines uses discipline with province first.
     */
    @GET("university/")
    fun getCityDisciplineUniversities(
        @Query("disciplines") pk: Int,
        @Query("province") province: Int
    ): Call<ApiResponse<List<University>>>

    /**
     * Provinces of one country, unpaged.
     */
    @GET("province/")
    fun getCountryProvince(
        @Query("country") pk: Int
    ): Call<ApiResponse<List<Province>>>

    /**
     * Paged version of getCountryProvince.
     */
    @GET("province/")
    fun getCountryProvinceList(
        @Query("country") pk: Int,
        @Query("page") page: Int
    ): Call<ApiResponse<List<Province>>>

    /**
     * Call<Void> tells Retrofit not to parse a body, so the caller learns the outcome only from
     * the status code.
     */
    @POST("contact/")
    fun sendContact(@Body contactRequest: ContactRequest): Call<Void>

    /**
     * JSON-posts the EmailPoolRequest. Like sendContact, it reads no response body.
     */
    @POST("email-pool/")
    fun emailPool(@Body emailPoolRequest: EmailPoolRequest): Call<Void>

    /**
     * The query value is sent under the name i, and the result is one UniversityCompare object.
     */
    @GET("university/compare/")
    fun compareUniversity(@Query("i") i: Int): Call<UniversityCompare>

    @GET("departmenttype-detail/{department-slug}/")
    fun getDepartmentDetail(@Path("department-slug") departmentSlug: String,
                                                   @Query("lang") lang: String): Call<DepartmentDetail>

    @Multipart
    @Headers("x-requested-with: XMLHttpRequest",
        "Referer: https://portal.example"
    )
    @PATCH("user/{pk}/")
    fun editProfile(
        @Part("first_name") first_name: RequestBody,
        @Part("last_name") last_name: RequestBody,
        @Part("email") email: RequestBody,
        @Part("phone") phone: RequestBody,
        @Part("gender") gender: RequestBody,
        @Path("pk") pk: Int,
    ): Call<User>

    /**
     * Multipart PUT to edit-profile/ carrying only user_device. updateUserCredit uses the same
     * path and differs only in the part name.
     */
    @Multipart
    @Headers("x-requested-with: XMLHttpRequest",
        "Referer: https://portal.example"
    )

    @PUT("edit-profile/")
    fun putProfileDevice(
        @Part("user_device") user_device: RequestBody,
    ): Call<User>

    //UserCredit

    @Multipart
    @Headers("x-requested-with: XMLHttpRequest",
        "Referer: https://portal.example"
    )
    /**
     * Sends user_credit as the only part of a PUT to edit-profile/. Other profile fields are not
     * included in this request.
     */
    @PUT("edit-profile/")
    fun updateUserCredit(
        @Part("user_credit") user_credit: RequestBody,
    ): Call<User>

    /**
     * EDIT USER PROFILE WITH PHOTO
     * **/

    @Multipart
    @Headers("x-requested-with: XMLHttpRequest",
        "Referer: https://portal.example"
    )
    @PATCH("edit-profile/")
    fun editProfileWithPhoto(
        @Part image: MultipartBody.Part,
        @Part("first_name") first_name: RequestBody,
        @Part("last_name") last_name: RequestBody,
        @Part("email") email: RequestBody,
        @Part("bio") bio: RequestBody,
        @Part("gender") gender: RequestBody
    ): Call<User>

    @Multipart
    @Headers("x-requested-with: XMLHttpRequest",
        "Referer: https://portal.example"
    )
    /**
     * Same as editProfile but without an email part, so this patch sends no email field.
     */
    @PATCH("user/{pk}/")
    fun editProfileWithoutEmail(
        @Part("first_name") first_name: RequestBody,
        @Part("last_name") last_name: RequestBody,
        @Part("phone") phone: RequestBody,
        @Part("gender") gender: RequestBody,
        @Path("pk") pk: Int,
    ): Call<User>

    /**
     * The discipline's pk is sent as the disciplines query parameter.
     */
    @GET("university/")
    fun getDisciplineUniversities(
        @Query("disciplines") pk: Int
    ): Call<ApiResponse<List<University>>>

    /**
     * JSON-posts the lead and parses the created UniversityLead from the response.
     */
    @POST("lead/")
    fun sendLeadUniversity(
        @Body universityLeadRequest: UniversityLeadRequest
    ): Call<UniversityLead>

    /**
     * Mixes a JSON body with a query value, so the university id travels in the URL, for example
     * question/?university=8, and not inside the JSON.
     */
    @POST("question/")
    fun sendQuestionUniversity(
        @Body questionRequest: QuestionRequest,
        @Query("university") university: Int
    ): Call<Question>

    /**
     * Reads the questions for one university from the same question/ path that
     * sendQuestionUniversity posts to.
     */
    @GET("question/")
    fun getUniversitiesQuestion(
        @Query("university") university: Int
    ): Call<ApiResponse<List<Question>>>

    /**
     * Pages through university/ but parses each item as UniversityDetail rather than University.
     */
    @GET("university/")
    fun getUniversitiesFromStaging(
        @Query("page") page: Int): Call<ApiResponse<List<UniversityDetail>>>

    /**
     * Four methods POST to university/search/ and differ only in which body type Gson serializes.
     * Only getSearchResults also adds a page query value.
     */
    @POST("university/search/")
    fun getSearchWithCountries(
        @Body searchCountryRequest: SearchCountryRequest
    ): Call<ApiResponse<List<UniversityShort>>>

    /**
     * Call-based twin of getUniversityByDegreeAndOrderingList, sending the same two query values.
     */
    @GET("university/")
    fun getBachelorUniversitiesListByOrdering(
        @Query("bachelor_master_info") bachelor_master_info: String,
        @Query("ordering") ordering: String
    ): Call<ApiResponse<List<University>>>

    @POST("university/search/")
    fun getSearchResultsWithFilters(
        @Body searchWithFilters: SearchWithFilters
    ): Call<ApiResponse<List<UniversityShort>>>

    @POST("university/search/")
    fun getSearchWithDiscipline(
        @Body searchDisciplineRequest: SearchDisciplineRequest
    ): Call<ApiResponse<List<UniversityShort>>>

    @POST("university/search/")
    fun getSearchResults(
        @Body universitySearchRequest: UniversitySearchRequest,
        @Query("page") page: Int
    ): Call<ApiResponse<List<UniversityShort>>>


    /**
     * Login carries no extra static headers. The Authorization header from the interceptor is
     * present only if a token is already stored.
     */
    @POST("user/login/")
    fun authenticateUser(@Body authenticationRequest: AuthenticationRequest):
            Call<AuthenticationResponse>

    /**
     * Registration adds the two fixed headers that the profile and comment calls also send.
     */
    @POST("user/register/")
    @Headers("x-requested-with: XMLHttpRequest",
        "Referer: https://portal.example"
    )
    fun registrateUser(@Body registrationRequest: RegistrationRequest):
            Call<RegistrationResponse>

    @Headers("x-requested-with: XMLHttpRequest",
        "Referer: https://portal.example"
    )
    /**
     * Posts a university comment with the fixed headers. The response body is ignored.
     */
    @POST("comment/")
    fun sendUniversityComment(@Body universityCommentRequest: UniversityCommentRequest): Call<Void>

    @Headers("x-requested-with: XMLHttpRequest",
        "Referer: https://portal.example"
    )
    /**
     * Blog counterpart of sendUniversityComment, posting to blogcomment/.
     */
    @POST("blogcomment/")
    fun sendBlogComments(@Body blogCommentRequest: BlogCommentRequest): Call<Void>

    @GET("get-credit/")
    @Headers("x-requested-with: XMLHttpRequest",
        "Referer: https://portal.example")
    /**
     * Takes no arguments, so which user's credit comes back depends only on the Authorization
     * header the interceptor attaches.
     */
    fun getUserCredit(): Call<UserCredit>

    /**
     * Favorites are read from favorite/ but added and removed through mobile-favorite/.
     */
    @GET("favorite/")
    fun getUserFavorite(): Call<ApiResponse<List<FavoriteProfile>>>

    /**
     * Adds a favorite by posting a FavoriteRequest. No body is parsed from the response.
     */
    @POST("mobile-favorite/")
    fun setUserFav(@Body favoriteRequest: FavoriteRequest): Call<Void>

    /**
     * fav fills {fav-id}, so removing id 42 sends DELETE mobile-favorite/42/.
     */
    @DELETE("mobile-favorite/{fav-id}/")
    fun setUserUnFav(@Path("fav-id") fav: Int): Call<Void>


    @GET("message/list/")
    @Headers("x-requested-with: XMLHttpRequest",
        "Referer: https://portal.example"
    )
    /**
     * Lists conversations with no parameters; the user is identified only through the
     * Authorization header.
     */
    fun getMessageList(): Call<ApiResponse<List<Messages>>>

    @GET("message/")
    @Headers("x-requested-with: XMLHttpRequest",
        "Referer: https://portal.example")
    /**
     * Unlike the detail endpoints above, the message id goes in the query as pk, not in the path.
     */
    fun getMessagesDetail(@Query("pk") pk: Int): Call<ApiResponse<List<Messages>>>

    @GET("mentor-list/")
    fun getMentorList(@Query("lang") lang: String): Call<ApiResponse<List<Mentor>>>

    @GET("mentor-detail/{username}/")
    fun getMentorDetail(@Path("username") username: String): Call<MentorDetail>

    /**
     * pk fills programs/{pk} with no trailing slash.
     */
    @GET("programs/{pk}")
    fun getDisciplineDetail(@Path("pk") pk: Int): Call<DisciplineDetail>

    @GET("news-list/")
    fun getAllNews(@Query("page") page: Int,
                   @Query("lang") lang: String): Call<ApiResponse<List<News>>>

    /**
     * News is fetched by slug in the path rather than by numeric id.
     */
    @GET("news-detail/{news-slug}/")
    fun getNewsDetail(@Path("news-slug") newsSlug: String): Call<NewsDetail>

    @Headers("x-requested-with: XMLHttpRequest",
        "Referer: https://portal.example")
    /**
     * Posts a message with the fixed headers and ignores the response body.
     */
    @POST("message/")
    fun sendMessage(@Body messageRequest: MessageRequest): Call<Void>
}
