/*
 * Describes each remote data request as a value whose type argument names the result it yields,
 * grouped into sealed families for blogs, universities, departments, disciplines, countries and
 * banners. The type argument appears in no constructor or property, so it only ties a request to
 * its result type at compile time. Because every level is sealed, a `when` over a Caller can be
 * checked for exhaustiveness. Some nested requests extend Caller directly rather than their
 * family's sealed class, so they match a Caller branch but not their family's branch.
 */
package com.example.univerlist_android_new.datasource

import com.example.univerlist_android_new.model.blog.Blog
import com.example.univerlist_android_new.model.blog.BlogCategory
import com.example.univerlist_android_new.model.blog.BlogDetail
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.department.Departments
import com.example.univerlist_android_new.model.discipline.Discipline
import com.example.univerlist_android_new.model.model.Banner
import com.example.univerlist_android_new.model.university.University

sealed class Caller<Type> {
    sealed class BlogCaller<Type> : Caller<Type>(){
        data class AllBLogsCaller(val page : Int) : BlogCaller<List<Blog>>()
        /**
         * categoryPks is an IntArray, so the generated equals and hashCode compare it by
         * reference, and two callers holding equal category numbers in different arrays are
         * unequal.
         */
        data class CategorizedBLogsCaller(val page : Int, val categoryPks : IntArray)
            : BlogCaller<List<Blog>>()
        data class BlogCategoryCaller(val page: Int) : BlogCaller<List<BlogCategory>>()
        data class BlogDetailCaller(val pk : Int) : BlogCaller<BlogDetail>()
        /**
         * Takes no parameters, so this one instance serves every popular-blog request.
         */
        object PopularBlogs : BlogCaller<List<Blog>>()
    }
    sealed class UniversityCaller<Type> : Caller<Type>() {
        data class AllUniversitiesCaller(val page: Int,val ordering : String, val pageSize:Int) : UniversityCaller<List<University>>()
        data class UniversityByCountryCaller(val countryPk: Int) : UniversityCaller<List<University>>()
        /**
         * Extends Caller directly, not UniversityCaller; each subclass gives degree a default, for
         * example OnlineUniversityCaller(ordering = "x") has degree "online", but degree stays an
         * ordinary parameter that can be passed explicitly.
         */
        sealed class UniversityByDegreeCaller(
            val degree : String, val ordering : String): Caller<List<University>>(){
            class OnlineUniversityCaller(degree: String = "online", ordering: String)
                : UniversityByDegreeCaller(degree,ordering)
            class BachelorUniversityCaller(degree: String = "bachelor", ordering: String)
                : UniversityByDegreeCaller(degree,ordering)
            class MasterUniversityCaller(degree: String = "master", ordering: String)
                : UniversityByDegreeCaller(degree,ordering)
        }
        data class UniversityByCityCaller(val cityPk: Int) : UniversityCaller<List<University>>()
        /**
         * Extends Caller directly, unlike BachelorUniversityByCountryCaller below, so it is not a
         * UniversityCaller.
         */
        data class MasterUniversityByCountryCaller(
            val countryPk: Int ,
            val degree: String = "master"
        ) : Caller<List<University>>()

        data class BachelorUniversityByCountryCaller(
            val countryPk: Int ,
            val degree: String = "bachelor"
        ) : UniversityCaller<List<University>>()
        data class PopularUniversityCaller(
            val ordering: String
        ) : UniversityCaller<List<University>>()
    }
    sealed class DepartmentCaller<Type> : Caller<Type>() {
        /**
         * isLanding is a String defaulting to "true" rather than a Boolean.
         */
        data class LandingDepartmentCaller(
            val pageSize: Int,
            val isLanding: String = "true"
        ) : DepartmentCaller<List<Departments>>()

        data class DepartmentByPageCaller(
            val page : Int,val pageSize: Int
        ) : DepartmentCaller<List<Departments>>()
        data class DepartmentByPageAndDisciplineNameCaller(
            val page : Int, val name : String, val pageSize: Int
        ) : DepartmentCaller<List<Departments>>()
        /**
         * This and LandingMasterDepartmentCaller extend Caller directly, so neither is a
         * DepartmentCaller.
         */
        data class LandingBachelorDepartmentCaller(
            val pageSize: Int,
            val isLanding: String = "true",
            val degree: String = "bachelor"
        ) : Caller<List<Departments>>()
        data class LandingMasterDepartmentCaller(
            val pageSize: Int ,
            val isLanding: String = "true",
            val degree: String = "master"
        ) : Caller<List<Departments>>()
    }
    sealed class DisciplineCaller<Type> : Caller<Type>(){
         object LandingDiscipline : DisciplineCaller<List<Discipline>>()
        data class DisciplineByPageSizeCaller(
            val pageSize: Int
        ) : DisciplineCaller<List<Discipline>>()

    }
    sealed class CountryCaller<Type> : Caller<Type>(){
        object PopularCountryCaller : CountryCaller<List<Country>>()
        data class CountryListCaller(
            val pageSize: Int
        ) : CountryCaller<List<Country>>()
    }
    /**
     * Takes no arguments, so this singleton is the only banner request.
     */
    object BannerCaller : Caller<List<Banner>>()
}
