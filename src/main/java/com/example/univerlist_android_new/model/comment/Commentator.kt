package com.example.univerlist_android_new.model.comment

/**
 * The author of a comment; the app reads none of its fields yet.
 */
class Commentator
