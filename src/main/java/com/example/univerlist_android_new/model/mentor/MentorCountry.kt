package com.example.univerlist_android_new.model.mentor

/**
 * A country a mentor covers; the app reads none of its fields yet.
 */
class MentorCountry
