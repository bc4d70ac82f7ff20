package com.example.univerlist_android_new.model.university

/**
 * The university of a favourite comes in the search results' shape: the province as its name and
 * the score as a number.
 */
typealias FavoriteUniversity = UniversityShort
