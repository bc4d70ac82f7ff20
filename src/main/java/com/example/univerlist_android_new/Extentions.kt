/*
 * Extension helpers used across the app: Glide image loading into ImageViews with fixed error
 * images and full disk caching, null fallbacks for strings, regex input checks, Turkish-locale
 * formatting of yyyy-MM-dd'T'HH:mm:ss timestamps, view visibility and soft keyboard helpers, alert
 * dialogs and a network check. The image loaders send a nullable URL through the checkNull
 * functions, so a null URL becomes a fallback address before Uri.parse. The dialog builders wrap
 * both callbacks in PositiveClickListener and NegativeClickListener, each of which forwards a
 * click to one callback. No state is shared; each call builds its own formatters, options and
 * system managers.
 */
package com.example.univerlist_android_new

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.UnitTransformation
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.RequestOptions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedList
import java.util.Locale

import jp.wasabeef.glide.transformations.ColorFilterTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlin.math.abs
import kotlin.math.floor

/*
    Util class define extension functions for ease of use.
 */

fun ImageView.loadImageFromUrl(url: String?, fitCenter: Boolean = false, centerCrop: Boolean = true) {
    // From Lollipop on, the fitCenter and centerCrop flags choose the transforms; below it they
    // are ignored and a fixed crop, tint and corner chain is used.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // A null url is swapped for the fallback thumbnail address, so Uri.parse always gets a
        // string.
        val transformUri = Uri.parse(url.checkNullThumbnailUrl())

        val multiTransformation = getMultiTransform(fitCenter, centerCrop)

        // If the load fails, Glide shows image_background; DiskCacheStrategy.ALL caches both the
        // source and the transformed result.
        val options = RequestOptions().transform(multiTransformation)
            .error(R.drawable.image_background).diskCacheStrategy(DiskCacheStrategy.ALL)

        Glide.with(context).load(transformUri).apply(options).into(this)
    } else {

        val transformUri = Uri.parse(url.checkNullThumbnailUrl())

        // Transforms run in order: crop to fill, tint with black17, then round the corners with
        // radius 10 and margin 0.
        val multiTransformation = MultiTransformation(CenterCrop(), ColorFilterTransformation(ContextCompat.getColor(context, R.color.black17)), RoundedCornersTransformation(10, 0))

        val options = RequestOptions().transform(multiTransformation)
            .error(R.drawable.image_background).diskCacheStrategy(DiskCacheStrategy.ALL)

        Glide.with(context).load(transformUri).apply(options).into(this)
    }
}

/**
 * Maps the two flags to transforms, applied in the listed order. Both true runs FitCenter first,
 * then CenterCrop on its result; both false leaves the image as it is.
 */
private fun getMultiTransform(fitCenter: Boolean, centerCrop: Boolean): MultiTransformation<Bitmap> {
    return if (fitCenter && !centerCrop) {
        MultiTransformation(FitCenter())
    } else if (!fitCenter && centerCrop) {
        MultiTransformation(CenterCrop())
    } else if(fitCenter && centerCrop) {
        MultiTransformation(FitCenter(), CenterCrop())
    } else {
        MultiTransformation(UnitTransformation.get())
    }
}

/**
 * Same two branches as loadImageFromUrl, but loads a drawable resource id and always center-crops
 * on newer APIs.
 */
fun ImageView.loadImageFromDrawable(id: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        val multiTransformation = MultiTransformation(CenterCrop())

        val options = RequestOptions().transform(multiTransformation)
            .error(R.drawable.image_background).diskCacheStrategy(DiskCacheStrategy.ALL)

        Glide.with(context).load(id).apply(options).into(this)
    } else {

        val multiTransformation = MultiTransformation(CenterCrop(), ColorFilterTransformation(ContextCompat.getColor(context, R.color.black17)), RoundedCornersTransformation(10, 0))

        val options = RequestOptions().transform(multiTransformation)
            .error(R.drawable.image_background).diskCacheStrategy(DiskCacheStrategy.ALL)

        Glide.with(context).load(id).apply(options).into(this)
    }
}

/**
 * Non-null input comes back unchanged; null becomes the coordinate pair "0.0,0.0", comma-separated
 * with no space.
 */
fun String?.checkNullLocation(): String {
    if (this != null) {
        this?.let {
            return it
        }
    }

    return "0.0,0.0"
}

/**
 * Null becomes "?", any other value, empty included, comes back as is.
 */
fun String?.checkNullUniversityType(): String {
    if (this != null) {
        this?.let {
            return it
        }
    }

    return "?"
}

fun String?.checkNullProfileImageUrl(): String {
    return this ?: "http://cdn.iseated.com/assets/img/nopicture.jpg"
}

/**
 * Used by loadImageFromUrl and loadImage so a null URL still yields a request, which then falls
 * back to the error drawable if it fails.
 */
fun String?.checkNullThumbnailUrl(): String {
    return this ?: "http://images.example/error-code-18.jpeg"
}

/**
 * Null becomes an empty string; a non-null token is returned unchanged.
 */
fun String?.checkNullToken(): String {
    return this ?: ""
}

fun ImageView.loadImage(url: String?) {
    val transformUri = Uri.parse(url.checkNullThumbnailUrl())
    // Unlike the flag-driven loader, this always center-crops and tints with black17, with no
    // rounded corners and no API level split.
    val multiTransformation = MultiTransformation(CenterCrop(), ColorFilterTransformation(ContextCompat.getColor(context, R.color.black17)))

    val options = RequestOptions().transform(multiTransformation)
        .error(R.drawable.image_background).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)

    Glide.with(context).load(transformUri).apply(options).into(this)
}

fun ImageView.loadProfileImageFromUrl(url: String?) {
    val transformUri = Uri.parse(url.checkNullProfileImageUrl())
    // FitCenter scales the image into the view first, then CircleCrop cuts it to a circle; a
    // failed load shows the settings icon.
    val multiTransformation = MultiTransformation(FitCenter(), CircleCrop())

    val options = RequestOptions().transform(multiTransformation).skipMemoryCache(true)
        .error(R.drawable.ic_settings_black_24dp).diskCacheStrategy(DiskCacheStrategy.ALL)

    Glide.with(context).load(transformUri).apply(options).into(this)
}

/**
 * Divides by 30, drops the sign, then rounds down: 95.0 gives 3.17 then 3, and -45.0 gives 1.5
 * then 1.
 */
fun Double.roundToUpperUniCount(): Int = floor(abs(this.div(30))).toInt()

fun String.isEmail(): Boolean {
    return this.matches(Regex("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)\$"))
}

fun String.isNumeric() : Boolean {
    // Only ASCII digits, at least one, so an empty string or a sign or decimal point returns
    // false.
    return this.matches(Regex("^[0-9]+\$"))
}

fun String.isPhone(): Boolean {
    // Exactly 11 digits: a leading 1, then one of 3, 4, 5, 7 or 8, then nine more digits.
    return this.matches(Regex("^1([34578])\\d{9}$"))
}

infix fun String.equalsIgnoreCase(other: String): Boolean {
    // Both sides are lowercased with the device's default locale, so under a Turkish locale "I"
    // becomes a dotless i and does not match "i".
    return this.lowercase(Locale.getDefault()).contentEquals(other.lowercase(Locale.getDefault()))
}


fun String.formatDate (): String {
    // Input is read as yyyy-MM-dd'T'HH:mm:ss with English rules; text that does not fit makes
    // parse throw ParseException.
    val date = SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(this)
    // Output is day, Turkish month name, year, then a 24-hour time.
    return SimpleDateFormat( "dd MMMM yyyy, HH:mm", Locale("tr")).format(date).toString()
}

fun isSameDate (firstDate: String, secondDate: String):Boolean {
    val firstDateParsed = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale("tr")).parse(firstDate)
    val secondDateParsed = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale("tr")).parse(secondDate)

    val firstDateCalendar = Calendar.getInstance(Locale("tr"))
    val secondDateCalendar = Calendar.getInstance(Locale("tr"))

    firstDateCalendar.time = firstDateParsed
    secondDateCalendar.time = secondDateParsed

    // Two timestamps count as the same date when year and day of year match, so the time of day is
    // ignored.
    return firstDateCalendar.get(Calendar.YEAR) == secondDateCalendar.get(Calendar.YEAR) &&
            firstDateCalendar.get(Calendar.DAY_OF_YEAR) == secondDateCalendar.get(Calendar.DAY_OF_YEAR)
}
fun String.getHour (): String {
    val date = SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss", Locale("tr")).parse(this)
    // Only the 24-hour hour and minute of the parsed timestamp are returned.
    return SimpleDateFormat("HH:mm", Locale("tr")).format(date).toString()
}

fun String.getDay():String {
    val date = SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss", Locale("tr")).parse(this)

    val currentDateCalendar = Calendar.getInstance(Locale("tr"))
    val determineDateCalendar = Calendar.getInstance(Locale("tr"))

    currentDateCalendar.time = Date(System.currentTimeMillis())
    determineDateCalendar.time = Date(date.time)

    // When the timestamp's week number equals the current one, only the Turkish weekday name is
    // returned.
    return when (currentDateCalendar.get(Calendar.WEEK_OF_YEAR) == determineDateCalendar.get(Calendar.WEEK_OF_YEAR)) {
        true -> SimpleDateFormat("EEEE", Locale("tr")).format(date).toString()
        else -> when (currentDateCalendar.get(Calendar.YEAR) != determineDateCalendar.get(Calendar.YEAR)) {
            true -> SimpleDateFormat("dd MMMM yyyy EEEE", Locale("tr")).format(date).toString()
            else -> SimpleDateFormat("dd MMMM EEEE", Locale("tr")).format(date).toString()
        }
    }
}

fun TextView.font(font: String) {
    // The typeface is loaded from the asset path on each call; a path not found in the assets
    // makes createFromAsset throw.
    typeface = Typeface.createFromAsset(context.assets, font)
}

fun View.show() = apply {
    // Returns the view itself through apply, so calls can be chained.
    if (visibility == View.VISIBLE) return@apply
    visibility = View.VISIBLE
}

fun View.hide() = apply {
    // Returns the view for chaining; INVISIBLE keeps the view's space in layout, while gone()
    // below uses GONE, which removes it.
    if (visibility != View.INVISIBLE || visibility != View.GONE) visibility = View.INVISIBLE
}

fun View.gone() = apply {
    if (visibility != View.INVISIBLE || visibility != View.GONE) visibility = View.GONE
}

fun Any?.isNull(): Boolean     = this == null
fun Any?.isNotNull(): Boolean = !isNull()

/**
 * Runs the block only when the receiver is true, written as condition then { ... }.
 */
infix fun Boolean.then(whenTrue: () -> Unit) {
    if (this) whenTrue()
}

/**
 * Starts the given activity class with an explicit Intent from this context.
 */
infix inline fun Context.openActivity(openThis: Class<out AppCompatActivity>) =
    startActivity(Intent(this, openThis))


inline fun <E> LinkedList<E>.noDupAdd(elem: E) {
    // If the list already holds an equal element, remove(elem) drops the first such one, so the
    // element moves to the tail instead of being added twice.
    if (contains(elem)) remove(elem)
    add(elem)
}

fun View.hideKeyboard(): Boolean {
    // Returns what hideSoftInputFromWindow reports, or false if getting the manager or the call
    // throws a RuntimeException.
    return try {
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    } catch (ignored: RuntimeException) {
        false
    }
}

fun View.showKeyboard() {
    val inputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The view takes focus first so the input method has the view to show the keyboard for.
    this.requestFocus()
    inputMethodManager.showSoftInput(this, 0)
}

fun Activity.hideKeyboard() {
    // With no focused view there is no window token to pass, so nothing is done.
    if (currentFocus != null) {
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
    }
}

fun Context.createDialog(
    titleId: Int,
    messageId: Int,
    posButtonLabelId: Int,
    negButtonLabelId: Int,
    onPosButtonClickListener: (DialogInterface) -> Unit,
    onNegButtonClickListener: (DialogInterface) -> Unit
): AlertDialog {
    return AlertDialog.Builder(this).apply {
        setTitle(titleId)
        setMessage(messageId)
        // Both listeners receive all six values, but each calls only its own callback when its
        // button is clicked.
        setPositiveButton(posButtonLabelId, PositiveClickListener(titleId, messageId, posButtonLabelId, onPosButtonClickListener, negButtonLabelId, onNegButtonClickListener))

        // Passing -1 as the negative label id leaves the dialog with only a positive button.
        if (negButtonLabelId != -1) {
            setNegativeButton(negButtonLabelId, NegativeClickListener(titleId, messageId, posButtonLabelId, onPosButtonClickListener, negButtonLabelId, onNegButtonClickListener))
        }
    }.create()
}

/**
 * Builds the same dialog as createDialog but shows it at once and returns nothing, so the caller
 * cannot dismiss it later through a reference.
 */
fun Context.createAndShowDialog(
    titleId: Int,
    messageId: Int,
    posButtonLabelId: Int,
    negButtonLabelId: Int,
    onPosButtonClickListener: (DialogInterface) -> Unit,
    onNegButtonClickListener: (DialogInterface) -> Unit
) {
    AlertDialog.Builder(this).apply {
        setTitle(titleId)
        setMessage(messageId)
        setPositiveButton(posButtonLabelId, PositiveClickListener(titleId, messageId, posButtonLabelId, onPosButtonClickListener, negButtonLabelId, onNegButtonClickListener))

        if (negButtonLabelId != -1) {
            setNegativeButton(negButtonLabelId, NegativeClickListener(titleId, messageId, posButtonLabelId, onPosButtonClickListener, negButtonLabelId, onNegButtonClickListener))
        }
    }.create().apply {
        show()
    }
}

fun Context.isInternetAvailable(): Boolean {
    var result = false
    val connectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // On API 23 and above, false comes back when there is no active network or it has no
        // capabilities; the first value is the Network, the second its capabilities.
        val networkCapabilities = connectivityManager.activeNetwork ?: return false
        val activeNetwork =
            connectivityManager.getNetworkCapabilities(networkCapabilities) ?: return false
        // Only Wi-Fi, cellular or Ethernet transport counts as available; any other transport
        // returns false.
        result = when {
            activeNetwork.hasTransport(TRANSPORT_WIFI) -> true
            activeNetwork.hasTransport(TRANSPORT_CELLULAR) -> true
            activeNetwork.hasTransport(TRANSPORT_ETHERNET) -> true
            else -> false
        }
    } else {
        connectivityManager.run {
            // Below API 23 the older network info is read; if it is null, result stays false.
            activeNetworkInfo?.run {
                result = when (type) {
                    ConnectivityManager.TYPE_WIFI -> true
                    ConnectivityManager.TYPE_MOBILE -> true
                    ConnectivityManager.TYPE_ETHERNET -> true
                    else -> false
                }
            }
        }
    }
    return result
}

/**
 * Sets the text to an empty string and returns nothing.
 */
fun EditText.clear() = this.setText("")
