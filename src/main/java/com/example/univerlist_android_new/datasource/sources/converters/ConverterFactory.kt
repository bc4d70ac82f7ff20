/*
 * Maps pairs of storage-entity and domain-model classes to newly built converters between them.
 * Callers ask through getConverter, either with reified type arguments or with two Class objects.
 * The Class overload checks a fixed list of exact class pairs and returns a fresh converter for
 * the first pair that matches. Converters for joined entities such as BlogWithOwner or
 * UniversityWithProvince are built from the four converter properties, and each read of a property
 * resolves to its single-table converter. Nothing is cached: every lookup and every property read
 * constructs new objects, and an unknown pair ends in ClassNotFoundException.
 */
package com.example.univerlist_android_new.datasource.sources.converters

import android.util.Log

import com.example.univerlist_android_new.datasource.sources.converters.blog.BlogCategoryConverter
import com.example.univerlist_android_new.datasource.sources.converters.blog.BlogConverter
import com.example.univerlist_android_new.datasource.sources.converters.blog.BlogWithOwnerConverter
import com.example.univerlist_android_new.datasource.sources.converters.blog.OwnerConverter
import com.example.univerlist_android_new.datasource.sources.converters.blog.OwnerWithBlogAndCategoryConverter
import com.example.univerlist_android_new.datasource.sources.converters.country.CountryConverter
import com.example.univerlist_android_new.datasource.sources.converters.department.DepartmentConverter
import com.example.univerlist_android_new.datasource.sources.converters.discipline.DisciplineConverter
import com.example.univerlist_android_new.datasource.sources.converters.university.UniversityConverter
import com.example.univerlist_android_new.datasource.sources.converters.university.UniversityProvinceConverter
import com.example.univerlist_android_new.datasource.sources.converters.university.UniversityWithProvinceConverter
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogCategoryEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.BlogWithOwner
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.OwnerEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.OwnerWithBlogAndCategory
import com.example.univerlist_android_new.datasource.sources.local.entities.country.CountryEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.department.DepartmentEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.discipline.DisciplineEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityProvinceEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityWithProvince
import com.example.univerlist_android_new.model.blog.Blog
import com.example.univerlist_android_new.model.blog.BlogCategory
import com.example.univerlist_android_new.model.blog.Owner
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.department.Departments
import com.example.univerlist_android_new.model.discipline.Discipline
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.model.university.UniversityProvince

/**
 * All members sit in the companion object, so callers use the factory without creating an instance
 * of it.
 */
class ConverterFactory {
     /**
      * Generics are erased, so the casts of each when result to EntityConverter with concrete type
      * arguments cannot be checked at runtime. This annotation silences that warning for the whole
      * companion object.
      */
     @Suppress("UNCHECKED_CAST")
     companion object {
         /**
          * Log tag used when a constructor or cast throws inside one of the lookups below.
          */
         const val TAG = "ConverterFactory"

        /**
         * getConverter reads this when it builds OwnerWithBlogAndCategoryConverter and
         * BlogWithOwnerConverter. The getter runs again on every read and returns a new converter
         * rather than a stored one.
         */
        val ownerConverter: EntityConverter<OwnerEntity, Owner>
            get() {
                // The try covers only branch selection, construction and the cast. The elvis throw
                // comes after the catch, so a missing converter raises ClassNotFoundException
                // without being logged here.
                return try {
                    // Both sides of every comparison are fixed class literals, so the outcome is
                    // the same on every read. Branches are tried in order, and && stops at the
                    // first false comparison, so a branch that fails its first check does not run
                    // its constructor.
                    when {

                        Owner::class.java == Blog::class.java && OwnerEntity::class.java == BlogEntity::class.java -> BlogConverter()


                        // Here Owner and OwnerEntity are each compared with themselves, so this
                        // branch matches and a new OwnerConverter is returned.
                        Owner::class.java == Owner::class.java && OwnerEntity::class.java == OwnerEntity::class.java -> OwnerConverter()


                        Owner::class.java == BlogCategory::class.java && OwnerEntity::class.java == BlogCategoryEntity::class.java -> BlogCategoryConverter()


                        Owner::class.java == Blog::class.java && OwnerEntity::class.java == OwnerWithBlogAndCategory::class.java -> OwnerWithBlogAndCategoryConverter(ownerConverter,blogConverter)


                        Owner::class.java == Blog::class.java && OwnerEntity::class.java == BlogWithOwner::class.java -> BlogWithOwnerConverter(blogConverter,ownerConverter)


                        Owner::class.java == University::class.java && OwnerEntity::class.java == UniversityEntity::class.java -> UniversityConverter()


                        Owner::class.java == UniversityProvince::class.java && OwnerEntity::class.java == UniversityProvinceEntity::class.java -> UniversityProvinceConverter()


                        Owner::class.java == University::class.java && OwnerEntity::class.java == UniversityWithProvince::class.java -> UniversityWithProvinceConverter(universityConverter, universityProvinceConverter)


                        Owner::class.java == Departments::class.java && OwnerEntity::class.java == DepartmentEntity::class.java -> DepartmentConverter()


                        Owner::class.java == Discipline::class.java && OwnerEntity::class.java == DisciplineEntity::class.java -> DisciplineConverter()


                        Owner::class.java == Country::class.java && OwnerEntity::class.java == CountryEntity::class.java -> CountryConverter()

                      

                       else -> null
                    } as EntityConverter<OwnerEntity, Owner>?
                } catch (ex: Exception) {
                    // When ex.message is null, toString logs the text "null". The exception is
                    // then rethrown unchanged, so the caller still sees the original failure.
                    Log.e(TAG, ex.message.toString())
                    throw ex
                }?:throw ClassNotFoundException("Given Converter is not found -> EntityConverter<${OwnerEntity::class.java.name},${Owner::class.java.name}>")
            }
  
  
        /**
         * getConverter passes this into the OwnerWithBlogAndCategory and BlogWithOwner converters
         * it builds. Each read yields a separate instance.
         */
        val blogConverter: EntityConverter<BlogEntity, Blog>
            get() {
                return try {
                    // The nullable cast lets the else branch produce null, which the elvis after
                    // the catch turns into ClassNotFoundException.
                    when {

                        // Blog and BlogEntity are each compared with themselves, so the first
                        // branch already matches and returns a new BlogConverter.
                        Blog::class.java == Blog::class.java && BlogEntity::class.java == BlogEntity::class.java -> BlogConverter()


                        Blog::class.java == Owner::class.java && BlogEntity::class.java == OwnerEntity::class.java -> OwnerConverter()


                        Blog::class.java == BlogCategory::class.java && BlogEntity::class.java == BlogCategoryEntity::class.java -> BlogCategoryConverter()


                        Blog::class.java == Blog::class.java && BlogEntity::class.java == OwnerWithBlogAndCategory::class.java -> OwnerWithBlogAndCategoryConverter(ownerConverter,blogConverter)


                        Blog::class.java == Blog::class.java && BlogEntity::class.java == BlogWithOwner::class.java -> BlogWithOwnerConverter(blogConverter,ownerConverter)


                        Blog::class.java == University::class.java && BlogEntity::class.java == UniversityEntity::class.java -> UniversityConverter()


                        Blog::class.java == UniversityProvince::class.java && BlogEntity::class.java == UniversityProvinceEntity::class.java -> UniversityProvinceConverter()


                        Blog::class.java == University::class.java && BlogEntity::class.java == UniversityWithProvince::class.java -> UniversityWithProvinceConverter(universityConverter, universityProvinceConverter)


                        Blog::class.java == Departments::class.java && BlogEntity::class.java == DepartmentEntity::class.java -> DepartmentConverter()


                        Blog::class.java == Discipline::class.java && BlogEntity::class.java == DisciplineEntity::class.java -> DisciplineConverter()


                        Blog::class.java == Country::class.java && BlogEntity::class.java == CountryEntity::class.java -> CountryConverter()

                      

                       else -> null
                    } as EntityConverter<BlogEntity, Blog>?
                } catch (ex: Exception) {
                    // Same log-and-rethrow as the owner getter. A failure inside a nested
                    // constructor is logged here and again by any caller's catch that rethrows it.
                    Log.e(TAG, ex.message.toString())
                    throw ex
                }?:throw ClassNotFoundException("Given Converter is not found -> EntityConverter<${BlogEntity::class.java.name},${Blog::class.java.name}>")
            }
  
  
        /**
         * getConverter reads this to build UniversityWithProvinceConverter, and the property
         * supplies that converter's first argument.
         */
        val universityConverter: EntityConverter<UniversityEntity, University>
            get() {
                return try {
                    when {

                        University::class.java == Blog::class.java && UniversityEntity::class.java == BlogEntity::class.java -> BlogConverter()


                        University::class.java == Owner::class.java && UniversityEntity::class.java == OwnerEntity::class.java -> OwnerConverter()


                        University::class.java == BlogCategory::class.java && UniversityEntity::class.java == BlogCategoryEntity::class.java -> BlogCategoryConverter()


                        University::class.java == Blog::class.java && UniversityEntity::class.java == OwnerWithBlogAndCategory::class.java -> OwnerWithBlogAndCategoryConverter(ownerConverter,blogConverter)


                        University::class.java == Blog::class.java && UniversityEntity::class.java == BlogWithOwner::class.java -> BlogWithOwnerConverter(blogConverter,ownerConverter)


                        // This branch matches because University and UniversityEntity are compared
                        // with themselves. The branches above it pair University with another
                        // model class, fail on the first comparison and skip their constructors.
                        University::class.java == University::class.java && UniversityEntity::class.java == UniversityEntity::class.java -> UniversityConverter()


                        University::class.java == UniversityProvince::class.java && UniversityEntity::class.java == UniversityProvinceEntity::class.java -> UniversityProvinceConverter()


                        University::class.java == University::class.java && UniversityEntity::class.java == UniversityWithProvince::class.java -> UniversityWithProvinceConverter(universityConverter, universityProvinceConverter)


                        University::class.java == Departments::class.java && UniversityEntity::class.java == DepartmentEntity::class.java -> DepartmentConverter()


                        University::class.java == Discipline::class.java && UniversityEntity::class.java == DisciplineEntity::class.java -> DisciplineConverter()


                        University::class.java == Country::class.java && UniversityEntity::class.java == CountryEntity::class.java -> CountryConverter()

                      

                       else -> null
                    } as EntityConverter<UniversityEntity, University>?
                } catch (ex: Exception) {
                    Log.e(TAG, ex.message.toString())
                    throw ex
                }?:throw ClassNotFoundException("Given Converter is not found -> EntityConverter<${UniversityEntity::class.java.name},${University::class.java.name}>")
            }
  
  
        /**
         * getConverter reads this for the second argument of UniversityWithProvinceConverter, and
         * a new instance comes back on each read.
         */
        val universityProvinceConverter: EntityConverter<UniversityProvinceEntity, UniversityProvince>
            get() {
                return try {
                    when {

                        UniversityProvince::class.java == Blog::class.java && UniversityProvinceEntity::class.java == BlogEntity::class.java -> BlogConverter()


                        UniversityProvince::class.java == Owner::class.java && UniversityProvinceEntity::class.java == OwnerEntity::class.java -> OwnerConverter()


                        UniversityProvince::class.java == BlogCategory::class.java && UniversityProvinceEntity::class.java == BlogCategoryEntity::class.java -> BlogCategoryConverter()


                        UniversityProvince::class.java == Blog::class.java && UniversityProvinceEntity::class.java == OwnerWithBlogAndCategory::class.java -> OwnerWithBlogAndCategoryConverter(ownerConverter,blogConverter)


                        UniversityProvince::class.java == Blog::class.java && UniversityProvinceEntity::class.java == BlogWithOwner::class.java -> BlogWithOwnerConverter(blogConverter,ownerConverter)


                        UniversityProvince::class.java == University::class.java && UniversityProvinceEntity::class.java == UniversityEntity::class.java -> UniversityConverter()


                        // Matching branch for this property: UniversityProvince and its entity
                        // class are each compared with themselves, so a new
                        // UniversityProvinceConverter is returned.
                        UniversityProvince::class.java == UniversityProvince::class.java && UniversityProvinceEntity::class.java == UniversityProvinceEntity::class.java -> UniversityProvinceConverter()


                        UniversityProvince::class.java == University::class.java && UniversityProvinceEntity::class.java == UniversityWithProvince::class.java -> UniversityWithProvinceConverter(universityConverter, universityProvinceConverter)


                        UniversityProvince::class.java == Departments::class.java && UniversityProvinceEntity::class.java == DepartmentEntity::class.java -> DepartmentConverter()


                        UniversityProvince::class.java == Discipline::class.java && UniversityProvinceEntity::class.java == DisciplineEntity::class.java -> DisciplineConverter()


                        UniversityProvince::class.java == Country::class.java && UniversityProvinceEntity::class.java == CountryEntity::class.java -> CountryConverter()

                      

                       else -> null
                    } as EntityConverter<UniversityProvinceEntity, UniversityProvince>?
                } catch (ex: Exception) {
                    Log.e(TAG, ex.message.toString())
                    throw ex
                }?:throw ClassNotFoundException("Given Converter is not found -> EntityConverter<${UniversityProvinceEntity::class.java.name},${UniversityProvince::class.java.name}>")
            }
  
  
        // Picks the converter registered for the given entity / domain model pair.
        /** The converter between the entity and model classes given as type arguments. */
        inline fun <reified Entity : Any, reified DomainModel : Any> getConverter(): EntityConverter<Entity, DomainModel> =
            getConverter(Entity::class.java, DomainModel::class.java)

        /**
         * Classes are compared with ==, so only the exact listed classes match, and a subclass of
         * a listed entity or model falls through to else. Example:
         * getConverter(BlogWithOwner::class.java, Blog::class.java) passes over the first four
         * branches and returns a BlogWithOwnerConverter built from fresh blog and owner
         * converters.
         */
        fun <Entity : Any, DomainModel : Any> getConverter(
            entityClass: Class<Entity>, domainModelClass: Class<DomainModel>
        ): EntityConverter<Entity, DomainModel> {

            // Composite branches read the converter properties, so a failing nested constructor is
            // caught and logged first in that property's getter and then again here.
            return try {
                // The first true branch wins. The model class alone does not pick the converter,
                // because Blog appears with three entity classes and University with two, so the
                // entity class decides between them.
                when {

                    // Plain blog row: both classes must match exactly, so Blog paired with a
                    // joined entity class moves on to the later branches.
                    domainModelClass == Blog::class.java && entityClass == BlogEntity::class.java -> BlogConverter()


                    domainModelClass == Owner::class.java && entityClass == OwnerEntity::class.java -> OwnerConverter()


                    domainModelClass == BlogCategory::class.java && entityClass == BlogCategoryEntity::class.java -> BlogCategoryConverter()


                    // For the joined owner entity, the converter receives an owner converter and a
                    // blog converter, each a new instance from reading the property.
                    domainModelClass == Blog::class.java && entityClass == OwnerWithBlogAndCategory::class.java -> OwnerWithBlogAndCategoryConverter(ownerConverter,blogConverter)


                    // BlogWithOwner maps to the same Blog model, and here the blog converter is
                    // passed first, then the owner converter.
                    domainModelClass == Blog::class.java && entityClass == BlogWithOwner::class.java -> BlogWithOwnerConverter(blogConverter,ownerConverter)


                    // Plain university row, listed ahead of the joined UniversityWithProvince
                    // branch. The two branches differ in entity class, so their order does not
                    // change which one matches.
                    domainModelClass == University::class.java && entityClass == UniversityEntity::class.java -> UniversityConverter()


                    domainModelClass == UniversityProvince::class.java && entityClass == UniversityProvinceEntity::class.java -> UniversityProvinceConverter()


                    // UniversityWithProvince maps to the same University model as
                    // UniversityEntity. It receives the university converter and the province
                    // converter, read from the properties above.
                    domainModelClass == University::class.java && entityClass == UniversityWithProvince::class.java -> UniversityWithProvinceConverter(universityConverter, universityProvinceConverter)


                    // The model class here is Departments, so a caller must pass exactly that
                    // class together with DepartmentEntity.
                    domainModelClass == Departments::class.java && entityClass == DepartmentEntity::class.java -> DepartmentConverter()


                    domainModelClass == Discipline::class.java && entityClass == DisciplineEntity::class.java -> DisciplineConverter()


                    // Last listed pair. Any other combination reaches else and yields null,
                    // including a call with entity and model classes swapped, such as Blog as the
                    // entity and BlogEntity as the model.
                    domainModelClass == Country::class.java && entityClass == CountryEntity::class.java -> CountryConverter()

                    else -> null
                } as EntityConverter<Entity, DomainModel>?
            } catch (ex: Exception) {
                // Logs and rethrows failures from construction or the cast. The
                // ClassNotFoundException for an unknown pair is raised after the try, so it is not
                // logged.
                Log.e(TAG, ex.message.toString())
                throw ex
            } ?:throw ClassNotFoundException("Given Converter is not found -> EntityConverter<${entityClass.name},${domainModelClass.name}>")

        }

    }

}
