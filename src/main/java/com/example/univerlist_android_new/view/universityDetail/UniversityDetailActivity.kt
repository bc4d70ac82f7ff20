/*
 * Shows one university's detail screen. It reads a university id from the launch intent and asks
 * the presenter for the detail; onUniversityDetailGet then fills the header, map, gallery,
 * features and stats, and starts the blog, department and question requests. Each of those
 * callbacks fills its adapter or hides its section. The content stays hidden behind a progress bar
 * until the blog answer arrives. Three toggle buttons form a single-choice degree filter that
 * reloads departments through departmentQueryString. initViews must run before any other step
 * touches a view field, because all of them are lateinit.
 */
package com.example.univerlist_android_new.view.universityDetail

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.borjabravo.readmoretextview.ReadMoreTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.RequestOptions
import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.gone
import com.example.univerlist_android_new.hide
import com.example.univerlist_android_new.isInternetAvailable
import com.example.univerlist_android_new.show
import com.example.univerlist_android_new.model.blog.Blog
import com.example.univerlist_android_new.model.department.DepartmentList
import com.example.univerlist_android_new.model.question.Question
import com.example.univerlist_android_new.model.question.QuestionRequest
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.model.universitydetail.OptionalImagesItem
import com.example.univerlist_android_new.model.universitydetail.StatsItem
import com.example.univerlist_android_new.model.universitydetail.UniversityDetail
import com.example.univerlist_android_new.view.blog.BlogDetailActivity2
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.stfalcon.frescoimageviewer.ImageViewer

import jp.wasabeef.glide.transformations.ColorFilterTransformation

import kotlin.comparisons.naturalOrder
import kotlin.comparisons.nullsLast

import ly.count.android.sdk.Countly

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

/**
 * Receives the presenter's UniversityDetailView callbacks; each override fills or hides one
 * section of the layout.
 */
class UniversityDetailActivity : BaseActivity(), UniversityDetailView {

    /**
     * Built in onCreate with this activity as both arguments; any access before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var presenter: UniversityDetailPresenter

    /**
     * Filled by getIntentExtra. Bundle.getInt returns 0 for a missing key, so an intent without
     * the extra requests id 0.
     */
    internal var university_id: Int = 0

    /**
     * Null until a filter toggle changes. It is "" after a filter is cleared, otherwise "online",
     * "bachelor" or "master"; the first department request in onUniversityDetailGet sends it as
     * null.
     */
    internal var departmentQueryString: String? = null

    lateinit var blog: Blog

    lateinit var university: University

    /**
     * Assigned at the start of onUniversityDetailGet; setUniversityInformation and
     * setUniversityPhotoGallery read it, so they must not run earlier.
     */
    lateinit var universityDetail: UniversityDetail

    private lateinit var mainContent: NestedScrollView

    private lateinit var progress: ProgressBar

    private lateinit var universityName: TextView

    private lateinit var universityImage: ImageView

    private lateinit var universityLogo: ImageView

    private lateinit var universityContent: ReadMoreTextView

    private lateinit var universityAddress: TextView

    private lateinit var featuresRecyclerView: RecyclerView

    private lateinit var blogsRecyclerView: RecyclerView

    private lateinit var statsRecyclerView: RecyclerView

    private lateinit var questionRecyclerView: RecyclerView

    private lateinit var featuresCard: TextView

    private lateinit var featuresButton: Button

    private lateinit var featuresView: View

    private lateinit var blogcard: CardView

    private lateinit var questionsButton: Button

    private lateinit var askQuestions: Button

    private lateinit var toolbar: Toolbar

    private lateinit var departmentsRecyclerView : RecyclerView

    private lateinit var departmentButton : Button

    /**
     * Carries the university id under Constants.UNIVERSITY_SLUG, put in onCreate once the id is
     * known.
     */
    private val detailBundle = Bundle()

    private lateinit var gallery_img: ImageView

    private lateinit var gallery_img2: ImageView

    private lateinit var gallery_img3: ImageView

    private lateinit var gallery_img4: ImageView

    /**
     * The four dialog fields belong to a separate Dialog built in initViews from dialog_question,
     * not to the activity layout.
     */
    internal lateinit var dialogMessage: EditText
    internal lateinit var dialog: Dialog
    private lateinit var dialogContent: ConstraintLayout
    internal lateinit var dialogSendButton: Button

    /**
     * These three buttons are kept mutually exclusive by makeUncheckedOthers; all three share one
     * listener.
     */
    private lateinit var bachelorButton: ToggleButton
    private lateinit var masterButton: ToggleButton
    private lateinit var onlineButton: ToggleButton

    /**
     * Shown when a filter change sends a request and hidden by onDepatmentGet when it sets a
     * non-empty or filtered list.
     */
    internal lateinit var departmentLoadingProgressBar : ProgressBar

    /**
     * Tracks the blog pager position; hidden together with the blog section when no blogs come
     * back.
     */
    private lateinit var indicator: ScrollingPagerIndicator

    /**
     * Assigned only inside onMapReady, so it is unset until the map fragment answers.
     */
    private lateinit var googleMap: GoogleMap


    /**
     * Adapters exist from construction so setRecyclers can attach them while empty; the callbacks
     * later call setList on them.
     */
    private var featuresAdapter = FeaturesAdapter()
    private var blogAdapter = UniversityDetailBlogAdapter()
    internal var departmentAdapter = UniversityDepartmentAdapter()
    private var questionAdapter = UniversityQuestionAdapter()
    val statsAdapter = StatsAdapter()


    /**
     * Steps run in this order: inflate the layout, bind the views, read the id, send the request,
     * then attach adapters and listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_university_detail)
        presenter = UniversityDetailPresenter(this, this)
        Countly.onCreate(this)
        // Must precede every view access below (gone/show, toolbar, recyclers), since the view
        // fields are lateinit.
        initViews()
        // The id has to be read before presenter.getUniversityDetail uses it further down.
        getIntentExtra()

        // Content stays hidden until onUniversityBlogGet shows it and hides the progress bar.
        mainContent.gone()
        progress.show()


        // Only informs the user; the detail request below is still sent when offline.
        showErrorDialogIfNecessary()
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        setToolbar()
        Fresco.initialize(this)
        val universityDetail = UniversityDetail()
        if (universityDetail.location != null) {
            Constants.UniversityDetail.LOCATION = universityDetail.location!!
        }
        // The answer arrives through onUniversityDetailGet, which drives the rest of the loading.
        presenter.getUniversityDetail(university_id)
        detailBundle.putInt(Constants.UNIVERSITY_SLUG, university_id)

        setRecyclers()
        setClickListeners()
    }

    /**
     * Builds and shows an alert only when isInternetAvailable reports no connection; its OK button
     * just dismisses it.
     */
    private fun showErrorDialogIfNecessary() {
        if (!isInternetAvailable()) {
            val alertDialogBuilder = AlertDialog.Builder(this)
            alertDialogBuilder.setTitle(R.string.fail)
            alertDialogBuilder.setMessage(R.string.no_internet_connection)
            alertDialogBuilder.setPositiveButton(R.string.okButton) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            val alertDialog = alertDialogBuilder.create()
            alertDialog.show()
        }
    }

    /**
     * The toolbar replaces the action bar with an up arrow and no title; tapping the arrow calls
     * onBackPressed and then finish.
     */
    private fun setToolbar() {
        this.setSupportActionBar(toolbar)
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.setHomeButtonEnabled(true)
        this.supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
                finish()
            }
        })

    }

    /**
     * Both extras are read from the adapters at click time, so the new screen gets whatever list
     * the adapter holds at that moment, wrapped in FeatureCarrier or QuestionCarrier.
     */
    private fun setClickListeners() {
        featuresButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(this@UniversityDetailActivity, FeaturesDetailActivity::class.java)
                intent.putExtra(Constants.FEATURE_EXTRA, FeatureCarrier(featuresAdapter.featuresList))
                startActivity(intent)
            }
        })
        questionsButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(this@UniversityDetailActivity, QuestionsActivity::class.java)
                intent.putExtra(Constants.QUESTIONS_EXTRA, QuestionCarrier(questionAdapter.questionList))
                startActivity(intent)
            }
        })

    }

    /**
     * Only attaches layout managers and empty adapters; no data is loaded here.
     */
    private fun setRecyclers() {
        setFeatureRecycler()
        setQuestionRecycler()
        setStatsRecycler()
        setBlogsRecycler()
        setDepartmentsRecycler()
    }

    private fun setDepartmentsRecycler() {
        departmentsRecyclerView.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        departmentsRecyclerView.adapter = departmentAdapter
    }

    /**
     * PagerSnapHelper makes the horizontal list stop on one blog per swipe, and the indicator
     * follows that position. A tap opens BlogDetailActivity2 with the blog's pk.
     */
    private fun setBlogsRecycler() {
        val snapHelper = PagerSnapHelper()
        blogsRecyclerView.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        snapHelper.attachToRecyclerView(blogsRecyclerView)
        blogsRecyclerView.adapter = blogAdapter
        indicator.attachToRecyclerView(blogsRecyclerView)
        blogAdapter.setOnBlogClickListener(object : UniversityDetailBlogAdapter.OnBlogClickListener {
            override fun onClick(blog: Blog) {
                val intent = Intent(this@UniversityDetailActivity, BlogDetailActivity2::class.java)
                intent.putExtra(Constants.BLOG_DETAIL, blog.pk)
                startActivity(intent)
            }
        }
        )
    }

    private fun setStatsRecycler() {
        statsRecyclerView.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        statsRecyclerView.adapter = statsAdapter
    }

    /**
     * Uses item_separator as the divider between questions; if getDrawable returns null, the
     * decoration keeps its default divider.
     */
    private fun setQuestionRecycler() {
        questionRecyclerView.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        questionRecyclerView.adapter = questionAdapter
        var dividerItemDecoration =
            DividerItemDecoration(this@UniversityDetailActivity.applicationContext, DividerItemDecoration.VERTICAL)
        this@UniversityDetailActivity.applicationContext.let {
            val drawable = ContextCompat.getDrawable(this@UniversityDetailActivity.applicationContext, R.drawable.item_separator)
            drawable?.let {
                dividerItemDecoration.setDrawable(it)
            }
        }
        questionRecyclerView.addItemDecoration(dividerItemDecoration)
    }

    private fun setFeatureRecycler() {
        featuresRecyclerView.layoutManager =
                LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        featuresRecyclerView.adapter = featuresAdapter
    }
    /**
     * extras?.getInt yields a non-null Int whenever extras exist, so this branch runs for any
     * intent with extras, and a missing key gives 0.
     */
    private fun getIntentExtra() {
        val extras = intent.extras
        if (extras?.getInt(Constants.UNIVERSITY_DETAIL) != null) {
            university_id = extras.getInt(Constants.UNIVERSITY_DETAIL)
        }
    }

    /**
     * Stores the detail first, because the section setters below read the field. It then sends the
     * three follow-up requests and wires the buttons that need the university pk.
     */
    override fun onUniversityDetailGet(universityDetail: UniversityDetail) {
        this.universityDetail = universityDetail
        setUniversityInformation()
        sendAnalyticsLogEvent(universityDetail.name)
        val map: HashMap<String, Any> = HashMap()
        map["universityName"] = universityDetail.name
        sendCountlyEvent("universityDetail", map)
        // The map is set up only when the detail carries a location string.
        universityDetail.location?.let { setUniversityMap(it) }
        setUniversityPhotoGallery()
        // The !! throws NullPointerException for a detail without pk, after the header and gallery
        // are filled but before any follow-up request is sent.
        presenter.getUniversityBlog(universityDetail.pk!!)
        presenter.getUniversityDepartments(universityDetail.pk, departmentQueryString)
        // Filter listeners are attached only now, so toggling a filter before the detail arrives
        // sends no department request.
        setToggleButtonsClickListener(universityDetail.pk!!)
        presenter.getUniversityQuestions(universityDetail.pk)
        initFeatures(universityDetail)
        initStats(universityDetail)
        setDepartmentButtonClickListener(universityDetail.pk)
        setAskQuestionsButtonClickListener(universityDetail.pk)
        setFabClickListener(universityDetail.pk)
    }

    /**
     * The pk is captured in the listener, so the departments screen receives this university's pk.
     */
    private fun setDepartmentButtonClickListener(pk: Int) {
        departmentButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(this@UniversityDetailActivity, DepartmentsActivity::class.java)
                intent.putExtra(Constants.DEPARTMENT_EXTRA, pk)
                startActivity(intent)
            }
        })
    }

    private fun setAskQuestionsButtonClickListener(pk: Int) {
        // Opens the question dialog; its send button posts the typed question for this university
        askQuestions.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dialog.show()
                // The send listener is replaced on every open, so only one is active. The dialog
                // stays open until onCommentSendSuccess or onCommentSendFailed hides it. The typed
                // text goes in the request's name field.
                dialogSendButton.setOnClickListener {
                    presenter.sendUniversityQuestion(QuestionRequest(name = dialogMessage.text.toString(), id = pk), pk)
                }
            }
        })

    }

    /**
     * The lead button is looked up here rather than in initViews and opens UniversityLeadActivity
     * with the pk.
     */
    private fun setFabClickListener(pk : Int) {
        val fabButton = findViewById<View>(R.id.button_lead)
        fabButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(this@UniversityDetailActivity, UniversityLeadActivity::class.java)
                intent.putExtra(Constants.LEAD_EXTRA, pk)
                startActivity(intent)
            }
        })
    }

    /**
     * Order matters: makeUncheckedOthers unchecks the previously selected button, which runs this
     * same listener again with isChecked false and sets the query to "". changeQueryString runs
     * afterwards, so the final filter is the new one. Switching directly between filters sends only
     * the new filter's request: the unchecked button's call is skipped while another is checked, as
     * two answers could arrive in either order.
     */
    private fun setToggleButtonsClickListener(pk: Int) {
        // Only one degree filter can be active; reload the departments with the selected filter
        val universityDetailSelectedListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            val toggleButton = buttonView as ToggleButton
            if (isChecked) {
                makeUncheckedOthers(toggleButton)
                changeQueryString(toggleButton)
            } else {
                departmentQueryString = ""
            }
            setBackground(toggleButton, isChecked)
            // Unchecking the only active filter leaves no button checked. For example, tapping a
            // checked bachelor button sets the query to "" and reloads the departments unfiltered.
            if (isChecked || !(bachelorButton.isChecked || masterButton.isChecked || onlineButton.isChecked)) {
                departmentLoadingProgressBar.show()
                presenter.getUniversityDepartments(pk, departmentQueryString)
            }
        }
        // The listener casts buttonView to ToggleButton, which holds for all three registrations.
        bachelorButton.setOnCheckedChangeListener(universityDetailSelectedListener)
        onlineButton.setOnCheckedChangeListener(universityDetailSelectedListener)
        masterButton.setOnCheckedChangeListener(universityDetailSelectedListener)

    }

    /**
     * Logs a seenUniversityDetail Firebase event with the name; a null name is stored as a null
     * string value.
     */
    private fun sendAnalyticsLogEvent(name: String?) {
        val bundle = Bundle()
        bundle.putString("university_name", name)
        firebaseAnalytics.logEvent("seenUniversityDetail", bundle)
    }

    /**
     * The cover image gets a center crop and a color filter; the logo is fitted and cut to a
     * circle.
     */
    private fun setUniversityInformation() {
        universityName.text = universityDetail.name
        universityImage.loadImage(universityDetail.thumbnail)
        universityLogo.loadProfileImageFromUrl(universityDetail.logo)
        universityContent.text = universityDetail.content
        universityAddress.text = universityDetail.address
    }

    /**
     * Up to four preview slots are filled. The more button is hidden when there are four or fewer
     * images; with 2 images, slots 3 and 4 have their parents set gone.
     */
    private fun setUniversityPhotoGallery() {
        if (universityDetail.optionalImages.isNotEmpty()) {

            if (universityDetail.optionalImages.size <= 4) {
                val moreButton = findViewById<View>(R.id.university_galery_more)
                moreButton.hide()
            }

            // Shared with the click listener below and overwritten on each tap with the tapped
            // slot's index.
            var startPosition = 0

            val imageViews = arrayListOf<ImageView>(gallery_img, gallery_img2, gallery_img3, gallery_img4)

            for (i in 0 until imageViews.size) {

                if (i >= universityDetail.optionalImages.size) {
                    (imageViews[i].parent as View).gone()
                    // After a slot's parent is gone, its grandparent is also hidden if every child
                    // it holds is now gone.
                    makeGoneIfChildsGone(imageViews[i].parent.parent!! as ViewGroup)
                } else {
                    imageViews[i].loadImageFromUrl(universityDetail.optionalImages[i].image)
                }
            }
            val onClickListener = object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Finds which of the four slots was tapped. The viewer gets the full
                    // optionalImages list, so it can page past the fourth image.
                    for (i in 0 until imageViews.size) {
                        if (p0 == imageViews[i]) {
                            startPosition = i
                            break
                        }
                    }
                    ImageViewer.Builder(this@UniversityDetailActivity, universityDetail.optionalImages)
                        .setFormatter(ImageViewer.Formatter<OptionalImagesItem> { it.image })
                        .setBackgroundColorRes(R.color.ColorDark)
                        .setStartPosition(startPosition)
                        .show()
                }
            }
            gallery_img.setOnClickListener(onClickListener)
            gallery_img2.setOnClickListener(onClickListener)
            gallery_img3.setOnClickListener(onClickListener)
            gallery_img4.setOnClickListener(onClickListener)
        } else {
            // With no optional images, both the gallery header and the image holder are removed.
            findViewById<View>(R.id.layout_app_gallery).gone()
            findViewById<View>(R.id.gallery_imgHolderLayout).gone()
        }
    }

    /**
     * Expects "lat,lng": "41.0,29.0" gives LatLng(41.0, 29.0). A string without a comma throws
     * IndexOutOfBoundsException; a non-numeric part throws NumberFormatException.
     */
    private fun setUniversityMap(universityLocation: String) {
        Constants.UniversityDetail.LOCATION = universityLocation
        val locationArray = Constants.UniversityDetail.LOCATION.split(",")

        val featurePoint = LatLng(locationArray[0].toDouble(), locationArray[1].toDouble())

        // The safe cast yields null when the fragment is missing, and then no map is requested.
        val mapFragment = (supportFragmentManager.findFragmentById(R.id.map_uni) as? SupportMapFragment)

        mapFragment?.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(p0: GoogleMap) {

                // Adds a slightly transparent marker and animates the camera to zoom 15 with a
                // 30-degree tilt over the point.
                googleMap = p0
                googleMap.uiSettings.isZoomControlsEnabled = true
                googleMap.addMarker(MarkerOptions().position(featurePoint).alpha(0.85f))

                val cameraPosition = CameraPosition.builder()
                    .target(featurePoint)
                    .zoom(15f)
                    .tilt(30f)
                    .build()

                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
            }
        })
    }

    /**
     * Setting isChecked to false on a checked button fires the shared listener again with
     * isChecked false. On an already unchecked button, CompoundButton does not notify.
     */
    fun makeUncheckedOthers(tb: ToggleButton) {
        if (tb == bachelorButton) {
            onlineButton.isChecked = false
            setBackground(onlineButton, false)

            masterButton.isChecked = false
            setBackground(masterButton, false)
        } else if (tb == masterButton) {
            onlineButton.isChecked = false
            setBackground(onlineButton, false)

            bachelorButton.isChecked = false
            setBackground(bachelorButton, false)
        } else if (tb == onlineButton) {
            bachelorButton.isChecked = false
            setBackground(bachelorButton, false)

            masterButton.isChecked = false
            setBackground(masterButton, false)
        }
    }

    /**
     * Selected buttons get the rounded background with light text; unselected ones get the white
     * background with dark text.
     */
    fun setBackground(button: ToggleButton, isSelected: Boolean) {
        if (isSelected) {
            button.setBackgroundResource(R.drawable.button_radius)
            button.setTextColor(resources.getColor(R.color.ColorWhiteLike))
        } else {
            button.setBackgroundResource(R.drawable.blog_categorie_button_white)
            button.setTextColor(resources.getColor(R.color.ColorDark))
        }
    }

    /**
     * Maps the pressed toggle to the department filter value; any other button yields "".
     */
    fun changeQueryString(button: ToggleButton) {
        departmentQueryString = if (button == onlineButton)
            "online"
        else if (button == bachelorButton)
            "bachelor"
        else if (button == masterButton)
            "master"
        else
            ""
    }
    fun String?.checkNullLocation(): String {
        return if (this == null) {
            "0.0,0.0"
        } else {
            this.toString()
        }
    }

    /**
     * A null URL falls back to a fixed placeholder image address; non-null values are returned as
     * they are.
     */
    fun String?.checkNullThumbnailUrl(): String {
        return if (this == null) {
            "http://images.example/projects/error-code-18.jpeg"
        } else {
            this.toString()
        }
    }

    /**
     * Same rule as the thumbnail check, with a separate placeholder for profile images.
     */
    fun String?.checkNullProfileImageUrl(): String {
        return if (this == null) {
            "http://cdn.example/assets/img/nopicture.jpg"
        } else {
            this.toString()
        }
    }

    /**
     * Skips loading below Lollipop and once the activity is destroyed. Glide rejects a destroyed
     * activity as its context.
     */
    fun ImageView.loadImage(imageUrl: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !this@UniversityDetailActivity.isDestroyed) {
            val glideUrl = Uri.parse("${imageUrl.checkNullThumbnailUrl()}")
            val multiTransformation = MultiTransformation(CenterCrop(), ColorFilterTransformation(R.color.black17))

            // The memory cache is skipped while the disk cache stores all versions, so reloads
            // come from disk. A failed load shows image_background.
            val requestOptions = RequestOptions()
                .transform(multiTransformation)
                .error(R.drawable.image_background)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)

            Glide.with(this@UniversityDetailActivity).load(glideUrl).apply(requestOptions).into(this)
        }
    }

    /**
     * Same guard and fallback as loadImage, but with only a center crop and with the memory cache
     * enabled.
     */
    fun ImageView.loadImageFromUrl(imageUrl: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !this@UniversityDetailActivity.isDestroyed) {
            val glideUrl = Uri.parse("${imageUrl.checkNullThumbnailUrl()}")
            val multiTransformation = MultiTransformation(CenterCrop())

            val requestOptions = RequestOptions()
                .transform(multiTransformation)
                .error(R.drawable.image_background)
                .diskCacheStrategy(DiskCacheStrategy.ALL)

            Glide.with(this@UniversityDetailActivity).load(glideUrl).apply(requestOptions).into(this)
        }

    }

    /**
     * Glide is bound to the view's context, not the activity. Failures show
     * ic_settings_black_24dp.
     */
    fun ImageView.loadProfileImageFromUrl(imageUrl: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !this@UniversityDetailActivity.isDestroyed) {
            val glideUrl = Uri.parse("${imageUrl.checkNullProfileImageUrl()}")
            val multiTransformation = MultiTransformation(FitCenter(), CircleCrop())

            val requestOptions = RequestOptions()
                .transform(multiTransformation)
                .skipMemoryCache(true)
                .error(R.drawable.ic_settings_black_24dp)
                .diskCacheStrategy(DiskCacheStrategy.ALL)

            Glide.with(this.context).load(glideUrl).apply(requestOptions).into(this)
        }
    }

    // Hides the container once every one of its children is gone
    private fun makeGoneIfChildsGone(containerView: ViewGroup) {
        // With 2 children both gone, count is 2 == 2 and the container hides. A container with no
        // children also matches, with 0 == 0.
        var count = 0
        for (i in 0 until containerView.childCount) {
            val view = containerView.getChildAt(i)
            if (view.visibility == View.GONE) {
                count++
            }
        }
        if (count == containerView.childCount) {
            containerView.gone()
        }
    }

    /**
     * With no blogs, the blog section, the second dump view and the indicator are removed, and the
     * FAB's height is added to dumpView's bottom margin. This is the only place the main content
     * is shown and the progress bar removed.
     */
    override fun onUniversityBlogGet(blogList: List<Blog>) {
        if (blogList.isEmpty()) {
            findViewById<View>(R.id.layout_app_blog).gone()
            findViewById<View>(R.id.layout_blog).gone()
            val dumpView  = findViewById<View>(R.id.dumpView)
            val fab = findViewById<View>(R.id.fab)
            val margins = dumpView.layoutParams as ViewGroup.MarginLayoutParams
            // fab.height is 0 if the FAB has not been laid out yet, which leaves the margin
            // unchanged.
            setMargins(dumpView, margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin + fab.height)
            val dumpView2 = findViewById<View>(R.id.dumpView2)
            dumpView2.gone()
            indicator.gone()
        } else {
            blogAdapter.setList(blogList)
        }
        mainContent.show()
        progress.gone()
    }
    /**
     * Changes nothing unless the view's layout params are MarginLayoutParams; requestLayout makes
     * the new margins take effect.
     */
    private fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        if (view.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = view.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(left, top, right, bottom)
            view.requestLayout()
        }
    }

    /**
     * The section is removed only when the list is empty with no filter checked. A filtered empty
     * result just empties the list so another filter can be tried.
     */
    override fun onDepatmentGet(departments: List<DepartmentList>) {
        if (departments.isEmpty() && !onlineButton.isChecked && !bachelorButton.isChecked && !masterButton.isChecked) {
            findViewById<View>(R.id.layout_app_departments).gone()
            findViewById<View>(R.id.layout_departments).gone()
            findViewById<View>(R.id.departments_button).gone()

        } else {
            // Sorted by name with null names last: ["b", null, "a"] becomes ["a", "b", null].
            departmentAdapter.setList(departments.sortedWith(compareBy(nullsLast(naturalOrder())) { it.name }))
            departmentLoadingProgressBar.hide()
        }
    }

    /**
     * An empty list removes the question header, list and button; otherwise the adapter gets the
     * questions in the received order.
     */
    override fun onQuestionGet(questions: List<Question>) {
        if (questions.isEmpty()) {
            findViewById<View>(R.id.layout_app_questions).gone()
            findViewById<View>(R.id.rv_university_detail_question).gone()
            findViewById<View>(R.id.button_questions).gone()

        } else {
            questionAdapter.setList(questions)
        }
    }

    /**
     * These view callbacks are left empty and change nothing on this screen.
     */
    override fun dismissWaitingDialog() {
    }

    override fun onLeadSendSuccess() {

    }

    override fun onLeadSendFailed() {
    }

    override fun showErrorMessage(returnCode: Int, message: String) {
    }

    override fun showWaitingDialog() {
    }

    /**
     * Binds every lateinit view field. The question dialog is created here with its own content,
     * so its views are found through dialog.findViewById.
     */
    fun initViews() {
        mainContent = findViewById(R.id.nested_uni_detail)
        progress = findViewById(R.id.progress_uni_detail)
        universityName = findViewById(R.id.uni_detail_name)
        universityImage = findViewById(R.id.iv_university_detail_image)
        universityLogo = findViewById(R.id.university_logo)
        universityContent = findViewById(R.id.uni_content)
        universityAddress = findViewById(R.id.detail_address)
        featuresRecyclerView = findViewById(R.id.rv_features)
        blogsRecyclerView = findViewById(R.id.rv_university_detail_blogs)
        statsRecyclerView = findViewById(R.id.rv_stats_detail)
        departmentsRecyclerView = findViewById(R.id.rv_department)
        departmentButton = findViewById(R.id.departments_button)
        questionRecyclerView = findViewById(R.id.rv_university_detail_question)
        featuresCard = findViewById(R.id.features_header)
        featuresButton = findViewById(R.id.features_button)
        featuresView = findViewById(R.id.feature_divider)
        questionsButton = findViewById(R.id.button_questions)
        askQuestions = findViewById(R.id.button_Askquestions)
        toolbar = findViewById(R.id.toolbar_university_detail)
        gallery_img = findViewById(R.id.gallery_img)
        gallery_img2 = findViewById(R.id.gallery_img2)
        gallery_img3 = findViewById(R.id.gallery_img3)
        gallery_img4 = findViewById(R.id.gallery_img4)
        dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_question)
        dialogContent = dialog.findViewById(R.id.question_layout)
        dialogSendButton = dialog.findViewById(R.id.question_send_button)
        dialogMessage = dialog.findViewById(R.id.question_text)
        bachelorButton = findViewById(R.id.blog_departmentBachelor)
        masterButton = findViewById(R.id.blog_departmentMaster)
        onlineButton = findViewById(R.id.blog_departmentOnline)
        departmentLoadingProgressBar = findViewById(R.id.uni_detail_departmentLoadingProgressBar)
        indicator = findViewById(R.id.universit_blog_indicator)
    }

    /**
     * The !! throws when features is null. The header and divider hide on an empty list. The more
     * button appears only from 4 features on: 3 hides it and 4 shows it.
     */
    private fun initFeatures(universityDetail: UniversityDetail) {
        if (universityDetail.features!!.isEmpty()) {
            featuresCard.visibility = View.GONE
            featuresView.visibility = View.GONE
        } else {
            featuresAdapter.setList(universityDetail.features)
        }
        if (universityDetail.features.size < 4) {
            featuresButton.visibility = View.GONE
        } else {
            featuresButton.visibility = View.VISIBLE
        }
    }

    /**
     * Builds five stat rows in a fixed order.
     */
    private fun initStats(universityDetail: UniversityDetail) {
        val techOfficeStat = StatsItem(getString(R.string.techOffice), "")
        val incubationCenterStat = StatsItem(getString(R.string.incubationCenter), "")
        val erasmusStat = StatsItem(getString(R.string.erasmus), "")
        val prepSchoolStat = StatsItem(getString(R.string.prepSchool), "")
        val totalStudent = StatsItem(getString(R.string.totalStudent), "")
        // The technopark row counts as available when technopark is non-null and either it or
        // incubation_center is true. A null technopark gives false even when incubation_center is
        // true.
        val didUniversityHaveTechnopark = universityDetail.stat.technopark?.let {
            it or (universityDetail.stat.incubation_center ?: false)
        } ?: false
        Log.e("TAG", "initStats: universityDetail " + universityDetail)
        val didUniversityHaveErasmus = universityDetail.stat.erasmus ?: false
        // Only non-null matters here: any fee value, zero included, is shown through toString.
        val didUniversityHavePrepSchoolFee = if (universityDetail.stat.prep_school_fee == null) false else true
        val didUniversityHaveCenterOfIncubition = universityDetail.stat.incubation_center ?: false
        techOfficeStat.value = if (didUniversityHaveTechnopark) getString(R.string.available) else getString(R.string.none)
        incubationCenterStat.value = if (didUniversityHaveCenterOfIncubition) getString(R.string.available) else getString(R.string.none)
        prepSchoolStat.value = if (didUniversityHavePrepSchoolFee) universityDetail.stat.prep_school_fee.toString() else getString(R.string.none)
        erasmusStat.value = if (didUniversityHaveErasmus) getString(R.string.available) else getString(R.string.none)
        totalStudent.value = universityDetail.stat.total_student.toString()
        statsAdapter.setList(mutableListOf(techOfficeStat, incubationCenterStat, prepSchoolStat, erasmusStat, totalStudent))
    }

    /**
     * Hides the dialog without clearing its text, so reopening it shows the last message.
     */
    override fun onCommentSendSuccess() {
        dialog.hide()
        Toast.makeText(this, resources.getString(R.string.messageSentAlertPos), Toast.LENGTH_LONG).show()
    }

    override fun onCommentSendFailed() {
        dialog.hide()
        Toast.makeText(this, resources.getString(R.string.messageSentAlertNeg), Toast.LENGTH_LONG).show()
    }

    /**
     * Countly's start, stop and configuration hooks are forwarded from the matching activity
     * lifecycle calls.
     */
    override fun onStart() {
        super.onStart()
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

}
