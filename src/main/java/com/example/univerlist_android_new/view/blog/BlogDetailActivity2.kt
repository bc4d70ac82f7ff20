/*
 * Shows one blog post, fetched by the id passed in the launching intent, and lets the reader
 * subscribe by entering a name and an email. onCreate binds the views, hides the content behind a
 * progress bar and asks BlogDetailPresenter for the post. The presenter answers through the
 * BlogDetailView overrides: onBlogDetailtGet either fills and reveals the content or shows an
 * error dialog. The subscribe button checks connectivity and non-empty fields before passing an
 * EmailPoolRequest to the presenter, whose outcome returns through onEmailSend or
 * onEmailSendFailed.
 */
package com.example.univerlist_android_new.view.blog

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.hide
import com.example.univerlist_android_new.hideKeyboard
import com.example.univerlist_android_new.isInternetAvailable
import com.example.univerlist_android_new.model.blog.BlogDetail
import com.example.univerlist_android_new.model.emailpool.EmailPoolRequest
import com.example.univerlist_android_new.show
import com.example.univerlist_android_new.then
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.firebase.analytics.FirebaseAnalytics
import ly.count.android.sdk.Countly
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter
import org.sufficientlysecure.htmltextview.HtmlTextView

class BlogDetailActivity2 : BaseActivity(), BlogDetailView {

    lateinit var collapsable_toolbarLayout: CollapsingToolbarLayout
    lateinit var collapsable_relativeLayoutTextField: HtmlTextView
    lateinit var mainContent: CoordinatorLayout
    lateinit var progress: ProgressBar
    lateinit var blogName: TextView
    /**
     * Stays 0 when the intent carries no extras, and that 0 is then sent to the presenter.
     */
    private var blog_id:Int = 0
    private val detailBundle:Bundle = Bundle()
    lateinit var senderName:EditText
    lateinit var senderEmail:EditText
    lateinit var subscribeButton:Button
    lateinit var blog_detail_image: ImageView
    lateinit var toolbar: Toolbar
    private lateinit var presenter:BlogDetailPresenter

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // lifecycleScope is the activity's coroutine scope, which is cancelled when the activity
        // is destroyed.
        presenter = BlogDetailPresenter(this, this ,lifecycleScope)
        setContentView(R.layout.activity_blog_detail_activty)
        Countly.onCreate(this)
        // Must run before any view use below, since reading an unassigned lateinit field throws
        // UninitializedPropertyAccessException.
        initViews()
        // Content stays hidden, with the spinner showing, until processBlogDetail succeeds; on an
        // error it remains this way.
        mainContent.hide()
        progress.show()
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseAnalytics = mFirebaseAnalytics
        initToolbar()
        // The id has to be read before the request, otherwise blog_id is still 0.
        getBlogIdExtra()
        presenter.getBlogDetail(blog_id)
        detailBundle.putInt(Constants.UNIVERSITY_SLUG, blog_id)
        hideKeyBoardOnFocusLostOnTheEditTexts()
        setSubscribeButtonClickListener()

    }

    fun initViews(){
        mainContent = findViewById(R.id.container_blog_detail)
        progress = findViewById(R.id.progress_blog_detail)
        collapsable_toolbarLayout = findViewById(R.id.collapsable_toolbarLayout)
        collapsable_relativeLayoutTextField = findViewById(R.id.blog_context)
        blogName = findViewById(R.id.blog_detail_Header)
        senderName = findViewById(R.id.edit_name_text)
        senderEmail = findViewById(R.id.edit_mail_text)
        subscribeButton = findViewById(R.id.subscribeButtonBlog)
        blog_detail_image = findViewById(R.id.blog_detail_image)
        toolbar = findViewById(R.id.toolbar_blog_detail)

    }

    private fun initToolbar() {
        collapsable_toolbarLayout.setCollapsedTitleTextColor(Color.WHITE)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

    }

    private fun getBlogIdExtra() {
        val extras: Bundle? = intent.extras
        // getInt returns a non-null Int (0 when the key is missing), so this test only guards
        // against extras being null.
        if (extras?.getInt(Constants.BLOG_DETAIL) != null) {
            blog_id = extras.getInt(Constants.BLOG_DETAIL)
        }
    }

    private fun hideKeyBoardOnFocusLostOnTheEditTexts() {
        // The lambda ignores b, so hideKeyboard runs on every focus change, both when focus is
        // gained and when it is lost.
        senderName.setOnFocusChangeListener { view, b ->
            view.hideKeyboard()
        }
        senderEmail.setOnFocusChangeListener { view, b ->
            view.hideKeyboard()
        }
    }

    private fun setSubscribeButtonClickListener() {
        subscribeButton.setOnClickListener {
            // When offline, nothing is sent and only the dialog is shown.
            if (isInternetAvailable()) {
                sendEmailIfInputIsValid()
            } else {
                AlertDialog.Builder(this).apply {
                    setTitle(R.string.fail)
                    setMessage(R.string.no_internet_connection)
                    setPositiveButton(R.string.okButton, DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    })
                }.create().show()
            }
        }
    }

    private fun sendEmailIfInputIsValid() {
        // Only emptiness is tested: a value such as " " passes, and the email format is not
        // checked.
        val isEmailFieldNonEmpty = !senderEmail.text.isNullOrEmpty()
        val isNameFieldNonEmpty = !senderName.text.isNullOrEmpty()

        if (isEmailFieldNonEmpty && isNameFieldNonEmpty) {
            sendEmail()
        }

        else {
            AlertDialog.Builder(this).apply {
                setTitle(R.string.emptyFields)
                setMessage(R.string.FsCannotBeEmpty)
                setPositiveButton(R.string.okButton, DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                })
            }.create().show()
        }
    }

    private fun sendEmail() {

        val name = senderName.text.toString()
        val emailAdress = senderEmail.text.toString()
        val request = EmailPoolRequest(name, emailAdress)

            presenter.sendBlogEmail(request)
        }

        /**
         * Ends the activity directly; the toolbar navigation and the offline error dialog also
         * route through here.
         */
        override fun onBackPressed() {
            finish()
        }

        fun loadImageFromUrl(imageView: ImageView, url: String?) {

            // Below Lollipop no image is loaded at all; the isDestroyed check stops Glide.with
            // from being called on a destroyed activity, which throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!isDestroyed) {
                    // A null url is replaced by the fallback from checkNullThumbnailUrl;
                    // processBlogDetail only calls this with a non-empty thumbnail.
                    val uri = Uri.parse(checkNullThumbnailUrl(url))
                    val multiTransform = MultiTransformation(CenterCrop())
                    // On a load failure the image_background drawable is shown;
                    // DiskCacheStrategy.ALL caches both the source and the center-cropped result.
                    val options = RequestOptions()
                            .transform(multiTransform)
                            .error(R.drawable.image_background)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)

                    Glide.with(this).load(uri).apply(options).into(imageView)
                }
            }

    }

    /**
     * Presenter callback. A post with the empty placeholder body is treated as a failed load
     * rather than being displayed.
     */
    override fun onBlogDetailtGet(blogDetail : BlogDetail) {
        if (!hasEmptyBody(blogDetail)){
            val segmentationValue = HashMap<String, Any>()
            segmentationValue.put("blogName", blogDetail.name)
            super.sendCountlyEvent("viewBlogDetail", segmentationValue)
            processBlogDetail(blogDetail)
        }else showErrorDialogByTheProblem()
    }


    /**
     * All five fields must hold the placeholder values at once; for example, pk -1 with a
     * non-empty name counts as a real post.
     */
    private fun hasEmptyBody(blogDetail: BlogDetail) = blogDetail.pk == -1 && blogDetail.name == "" && blogDetail.slug == "" && blogDetail.thumbnail == "" && blogDetail.content == ""

    private fun processBlogDetail(blogDetail: BlogDetail) {
        val html: String? = blogDetail.content
        // Relative image sources in the HTML are resolved against the post's URL built from its
        // slug; the final true has the getter scale images to the view width.
        collapsable_relativeLayoutTextField.setHtml(html, HtmlHttpImageGetter(collapsable_relativeLayoutTextField, "https://www.campusguide.example/blog/" + blogDetail.slug, true) )
        blogName.text = blogDetail.name
        (!blogDetail.thumbnail.isNullOrEmpty()) then { loadImageFromUrl(blog_detail_image, blogDetail.thumbnail) }
        val bundle = Bundle()
        bundle.putString("blog_name", blogDetail.name)
        firebaseAnalytics.logEvent("seenBlogDetail", bundle)
        // This is the only place that swaps the spinner for the content.
        progress.hide()
        mainContent.show()
    }

    private fun showErrorDialogByTheProblem() {
        // Offline: the OK button closes the activity. Online: the user is offered a retry.
        if (!isInternetAvailable()) {
            AlertDialog.Builder(this).apply {
                setTitle(R.string.fail)
                setMessage(R.string.no_internet_connection)
                setPositiveButton(R.string.okButton, DialogInterface.OnClickListener { dialog, _ ->
                    onBackPressed()
                    dialog.dismiss()
                })
            }.create().show()
        }
        else showRetryErrorDialog()
    }


    override fun onStart() {
        super.onStart()
        // Countly session tracking is started here and stopped in onStop, so the two calls stay
        // paired with the visible lifecycle.
        Countly.sharedInstance().onStart(this)
    }

    override fun onStop() {
        super.onStop()
        Countly.sharedInstance().onStop()
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Countly.sharedInstance().onConfigurationChanged(newConfig)
    }

    /**
     * The positive button hands the dialog to the caller's lambda, which decides whether to
     * dismiss it or do more.
     */
    private fun showNoInternetConnectionErrorDialog(onPosButtonClickListener: (DialogInterface) -> Unit) {
        AlertDialog.Builder(this).apply {
            setTitle(R.string.fail)
            setMessage(R.string.no_internet_connection)
            setPositiveButton(R.string.okButton, DialogInterface.OnClickListener { dialog, _ ->  onPosButtonClickListener(dialog) })
        }.create().show()
    }

    private fun showRetryErrorDialog() {
        AlertDialog.Builder(this).apply {
            setTitle(R.string.fail)
            setMessage(R.string.error_something_went_wrong)
            setPositiveButton(R.string.retry, DialogInterface.OnClickListener { dialog, _ ->
                presenter.getBlogDetail(blog_id)
                dialog.dismiss()
            })
            // Cancelling leaves the activity showing only the progress bar.
            setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }

        }.create().show()
    }

    /**
     * Presenter callback after a successful subscription; the input fields are left filled.
     */
    override fun onEmailSend() {
        AlertDialog.Builder(this).apply {
            setTitle(R.string.success)
            setMessage(R.string.requestReceived)
            setPositiveButton(R.string.okButton, DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })
        }.create().show()
    }

    /**
     * Presenter callback when the subscription request fails; the entered name and email stay in
     * place so the user can press subscribe again.
     */
    override fun onEmailSendFailed() {
        AlertDialog.Builder(this).apply {
            setTitle(R.string.fail)
            setMessage(R.string.errorRequestFail)
            setPositiveButton(R.string.okButton, DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })
        }.create().show()
    }
    /**
     * Returns url unchanged when it is non-null, otherwise a fixed fallback image address.
     */
    private fun checkNullThumbnailUrl(url: String?): String =
            url ?: "http://images.example/projects/error-code-18.jpeg"
}
