/*
 * Application class that adds nothing beyond the locale handling LocaleAwareApplication provides.
 */
package com.example.univerlist_android_new

import com.zeugmasolutions.localehelper.LocaleAwareApplication

class AppClass  : LocaleAwareApplication() {

}
