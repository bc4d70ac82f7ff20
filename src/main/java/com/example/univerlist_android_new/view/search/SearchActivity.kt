/*
 * Runs the university search screen. Typing in the search field, three degree-type toggles and two
 * pick dialogs, one for countries and one for disciplines, each ask SearchPresenter for results,
 * and the presenter answers through the SearchView callbacks that fill the adapters.
 * afterTextChanged rebuilds the result list's scroll listener for each query, and that listener
 * fetches later pages after a delay. nextPage appends those pages and clears isloading so that
 * another page can load. The toggle listeners are installed in beforeTextChanged, so they work
 * only after a text change has run, which setText in onCreate triggers. Selections and taps are
 * reported to Countly as "universitySearch" events, and the activity forwards its lifecycle to
 * Countly.
 */
package com.example.univerlist_android_new.view.search

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton
import android.app.Dialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.gone
import com.example.univerlist_android_new.hide
import com.example.univerlist_android_new.hideKeyboard
import com.example.univerlist_android_new.isInternetAvailable
import com.example.univerlist_android_new.show
import com.example.univerlist_android_new.then
import com.example.univerlist_android_new.helpers.PaginationScrollListener
import com.example.univerlist_android_new.helpers.ScrollViewExt
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.discipline.Discipline
import com.example.univerlist_android_new.model.university.SearchCountryRequest
import com.example.univerlist_android_new.model.university.SearchDisciplineRequest
import com.example.univerlist_android_new.model.university.SearchWithFilters
import com.example.univerlist_android_new.model.university.UniversitySearchRequest
import com.example.univerlist_android_new.model.university.UniversityShort
import com.example.univerlist_android_new.view.universityDetail.UniversityDetailActivity
import ly.count.android.sdk.Countly

/**
 * Implements the listener interfaces itself, so the activity serves as the click, text and touch
 * listener and as the presenter's SearchView.
 */
class SearchActivity : BaseActivity(), View.OnClickListener, TextWatcher, View.OnTouchListener, SearchView {

    private lateinit var progress: ProgressBar

    private lateinit var recyclerView: RecyclerView

    private lateinit var contentToolbar: RelativeLayout

    private lateinit var suggestionRecyclerView: RecyclerView

    private lateinit var buttonClose: ImageButton

    private lateinit var searchEditText: EditText

    private lateinit var buttonBachelor: ToggleButton

    private lateinit var buttonMaster: ToggleButton

    private lateinit var buttonOnline: ToggleButton

    private lateinit var buttonCountries: ToggleButton

    private lateinit var buttonDisciplines: ToggleButton

    private lateinit var buttonApplyCountry: Button

    private lateinit var buttonApplyDiscipline: Button

    private lateinit var contentSearch: LinearLayout

    private lateinit var searchLayout: LinearLayout

    private lateinit var searchNoneMatched: TextView

    lateinit var dialogContent: RecyclerView

    lateinit var dialogCountriesRv: RecyclerView

    /**
     * Both dialogs are created once in initViews and only hidden on apply, so their adapters and
     * current selections reappear when they are opened again.
     */
    @Suppress("PropertyName")
    lateinit var dialog_disciplines: Dialog

    @Suppress("PropertyName")
    lateinit var dialog_countries: Dialog

    private lateinit var scrool: ScrollViewExt

    private lateinit var searchPresenter: SearchPresenter
    /**
     * One adapter instance serves every query; afterTextChanged reattaches it, and
     * onUniversitySearchGet replaces its list while nextPage appends to it.
     */
    private val adapter = SearchAdapter()
    private val adapterDiscipline = SearchDisciplineAdapter()
    private val adapterCountries = SearchCountriesAdapter()

    var currentPage = 1
    private var searchData = HashMap<String, Any>()
    /**
     * Set when a scroll event starts a page load and cleared in nextPage or by a new query.
     * PaginationScrollListener reads it through isLoading().
     */
    var isloading: Boolean = false
    /**
     * Set by nextPage when a page comes back empty and reset by each new query; while it is true
     * the scroll listener fetches nothing.
     */
    var islastpage: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        // The presenter gets the activity both as context and as its SearchView, plus the
        // activity's lifecycleScope.
        searchPresenter  = SearchPresenter(this, this, lifecycleScope)
        Countly.onCreate(this)
        // Must run before progress.show below, because progress is assigned at the end of
        // initViews.
        initViews()
        showErrorDialogIfNoConnection()
        progress.show()
        // Setting the text runs the TextWatcher callbacks registered in initViews; that is where
        // the toggle listeners are installed and recyclerView and searchNoneMatched are first
        // looked up, so later callbacks depend on this call.
        searchEditText.setText("")
        searchPresenter.getDisciplineList(16)
        // The answers arrive in onSeachDisciplineGet and onGetCountryList and fill the dialog
        // adapters before either dialog is opened.
        searchPresenter.getCountryList()
    }

    private fun initViews() {
        contentToolbar = findViewById(R.id.content_search_toolbar)
        // Touching the toolbar or the content area hides the keyboard through onTouch.
        contentToolbar.setOnTouchListener(this)

        contentSearch = findViewById(R.id.content_search_activity)
        contentSearch.setOnTouchListener(this)

        searchEditText = findViewById(R.id.et_search)
        searchEditText.addTextChangedListener(this)

        buttonClose = findViewById(R.id.btn_search_close)

        buttonBachelor = findViewById(R.id.search_bachelor)
        buttonMaster = findViewById(R.id.search_master)
        buttonOnline = findViewById(R.id.search_online)

        buttonCountries = findViewById(R.id.search_countries)
        buttonDisciplines = findViewById(R.id.search_discipline)

        buttonClose.setOnClickListener(this)

        dialog_countries = Dialog(this)
        dialog_disciplines = Dialog(this)
        dialog_countries.setContentView(R.layout.dialog_search_countries)
        dialog_disciplines.setContentView(R.layout.dialog_search_disciplines)

        buttonApplyCountry = dialog_countries.findViewById(R.id.apply_button_country)
        // The apply buttons live inside the dialog layouts, so they can be found only after
        // setContentView above.
        buttonApplyDiscipline = dialog_disciplines.findViewById(R.id.apply_button_discipline)

        buttonCountries.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dialog_countries.show()
                // The apply listener is set again on every open. Clicking the toggle has already
                // flipped its checked state, so after apply the state is set again from whether
                // the adapter has anything checked.
                buttonApplyCountry.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // The checked country pks go out as an int array, for example [3, 7]
                        // becomes intArrayOf(3, 7); an empty selection sends an empty array.
                        searchPresenter.getSearchWithCountries(SearchCountryRequest(adapterCountries.pklist_countries.toIntArray()))
                        sendCountry(adapterCountries.countryList, adapterCountries.pklist_countries)
                        dialog_countries.hide()
                        if (adapterCountries.isAnythingChecked()){
                            buttonCountries.setChecked(true)
                            makeCheckedOrUnchecked(buttonCountries, true)
                        }else{
                            buttonCountries.setChecked(false)
                            makeCheckedOrUnchecked(buttonCountries, false)
                        }
                    }
                })
            }
        })

        buttonDisciplines.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dialog_disciplines.show()
                buttonApplyDiscipline.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // Unlike the country dialog, discipline names are reported only when at
                        // least one discipline is checked.
                        searchPresenter.getSearchWithDiscipline(SearchDisciplineRequest(adapterDiscipline.pklist_disciplines.toIntArray()))
                        dialog_disciplines.hide()
                        if (adapterDiscipline.isAnythingChecked()){
                            buttonDisciplines.setChecked(true)
                            makeCheckedOrUnchecked(buttonDisciplines, true)
                            sendDiscipline(adapterDiscipline.disciplineList, adapterDiscipline.pklist_disciplines)
                        }else{
                            buttonDisciplines.setChecked(false)
                            makeCheckedOrUnchecked(buttonDisciplines, false)
                        }
                    }
                })
            }
        })

        // Both dialog lists use vertical linear layouts backed by adapters that are filled when
        // the presenter answers.
        dialogContent = dialog_disciplines.findViewById(R.id.rv_search_discipline)
        dialogContent.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        dialogContent.adapter = adapterDiscipline


        dialogCountriesRv = dialog_countries.findViewById(R.id.rv_search_countries)
        dialogCountriesRv.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        dialogCountriesRv.adapter = adapterCountries

        progress = findViewById(R.id.progress_search)
    }

    private fun showErrorDialogIfNoConnection() {
        !isInternetAvailable() then {
            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.fail)
                .setMessage(R.string.no_internet_connection)
                .setPositiveButton(R.string.okButton,
                    object: DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, p1: Int) {
                            // Choosing OK leaves the screen as the back key would, then closes the
                            // dialog.
                            onBackPressed()
                            dialog?.dismiss()
                        }
                    })
            val alert: AlertDialog = builder.create()
            alert.show()
        }
    }

    override fun afterTextChanged(text: Editable) {
        // This local counter belongs to the current query. The scroll listener below captures it,
        // so each new text starts paging again from 1.
        var currentPage = 1
        isloading = false
        islastpage = false
        // The query is lowercased before it is sent, so "Oxford" is searched as "oxford".
        val query = UniversitySearchRequest(text.toString().toLowerCase())
        progress.hide()
        val mLayoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        // These views are looked up on each text change instead of in initViews; the first lookup
        // comes from the setText call in onCreate.
        recyclerView = findViewById(R.id.rv_search)
        searchLayout = findViewById(R.id.layout_search)
        scrool = findViewById(R.id.container_search)
        searchNoneMatched = findViewById(R.id.search_noneMatch)
        recyclerView.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter

        // Only the listener of the current query is kept, so older queries load no more pages.
        recyclerView.clearOnScrollListeners()
        // The listener reads isloading and islastpage from the activity fields, which nextPage and
        // each new query update.
        recyclerView.addOnScrollListener(object: PaginationScrollListener(mLayoutManager){
            override fun loadMoreItems() {
            }

            override fun isLastPage(): Boolean {
                return islastpage
            }

            override fun isLoading(): Boolean {
                return isloading
            }

            override fun getTotalPageCount(): Int {
                return 10
            }

            // Each scroll event while no page is loading and the last page has not arrived
            // increments the page at once and fetches 3000 ms later. Starting from 1, the first
            // event makes the captured page 2 before its delayed fetch runs.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isLoading() || isLastPage()) return
                isloading = true
                println("SCROLLEEE" + scrool.scrollY)
                // Requests the page current at run time, after the increment below
                Handler().postDelayed({
                    // Uses the query captured for this listener, so a delayed fetch still asks for
                    // the text that created it.
                    searchPresenter.getSearch(query, currentPage)
                    showRecyclerAndSetAdapter()

                }, 3000)
                adapter.notifyDataSetChanged()
                currentPage++
            }
        })

        // Page 1 of the new query is requested at once, without waiting for a scroll.
        searchPresenter.getSearch(query, currentPage)
        showRecyclerAndSetAdapter()
    }

    private fun showRecyclerAndSetAdapter(){
        recyclerView.show()
        // The listener is set again on every call. A tap reports the university name and opens the
        // detail screen with the university pk as an extra.
        adapter.setOnClickListener(object: SearchAdapter.OnClickListener {
            override fun onClick(value: UniversityShort) {
                val data = HashMap<String, Any>()
                data["universityName"] = value.name
                sendCountlyEvent("universitySearch", data)
                val intent = Intent(this@SearchActivity, UniversityDetailActivity::class.java).apply {
                    putExtra(Constants.UNIVERSITY_DETAIL, value.pk)
                }
                startActivity(intent)
            }
        })
    }

    /**
     * Restyles a toggle to match its checked state: a filled background with light text when
     * checked, a white background with dark text when not.
     */
    fun makeCheckedOrUnchecked(button: ToggleButton, checked: Boolean) {
        if(checked){
            button.setBackgroundResource(R.drawable.button_radius)
            button.setTextColor(resources.getColor(R.color.ColorWhiteLike))
        }else{
            button.setBackgroundResource(R.drawable.blog_categorie_button_white)
            button.setTextColor(resources.getColor(R.color.ColorDark))
        }
    }
    /**
     * One listener object is made per text change and shared by all three toggles. Its data map
     * lives as long as that listener, so keys added by earlier checks stay in later events until
     * the text changes again.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        val data = HashMap<String, Any>()
        val listener = object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                // All three states are cleared first, so an unchecked toggle goes out as "" on
                // either path. For example, with only bachelor checked the request is
                // SearchWithFilters("true", "", "").
                Constants.MASTER_BUTTON_STATE = ""
                Constants.BACHELOR_BUTTON_STATE = ""
                Constants.ONLINE_BUTTON_STATE = ""
                // The cast holds because this listener is registered only on the three
                // ToggleButtons below.
                makeCheckedOrUnchecked(button as ToggleButton, isChecked)

                // On a check, every toggle that is currently checked is written as "true". For
                // example, with master and online checked the request is SearchWithFilters("",
                // "true", "true").
                if (isChecked){
                    if (buttonMaster.isChecked) {
                        Constants.MASTER_BUTTON_STATE = "true"
                        data["typeMasterSelected"] = "typeMasterSelected"
                    }
                    if (buttonBachelor.isChecked) {
                        Constants.BACHELOR_BUTTON_STATE = "true"
                        data["typeBachelorSelected"] = "typeBachelorSelected"
                    }
                    if (buttonOnline.isChecked) {
                        Constants.ONLINE_BUTTON_STATE = "true"
                        data["typeOnlineSelected"] = "typeOnlineSelected"
                    }
                    progress.hide()
                    searchPresenter.getSearchWithFilters(SearchWithFilters(Constants.BACHELOR_BUTTON_STATE, Constants.MASTER_BUTTON_STATE, Constants.ONLINE_BUTTON_STATE))
                    showRecyclerAndSetAdapter()
                }else if (!isChecked){
                    // The filters are built from the buttons still checked, before the unchecked
                    // states are written
                    val filters = SearchWithFilters(if (buttonBachelor.isChecked) "true" else "",
                        if (buttonMaster.isChecked) "true" else "", if (buttonOnline.isChecked) "true" else "")
                    // Each unchecked toggle writes "false" to its state and sends the same filters
                    // again, and one more call follows. With only master checked, three identical
                    // requests go out.
                    if (!buttonBachelor.isChecked) {
                        Constants.BACHELOR_BUTTON_STATE = "false"
                        searchPresenter.getSearchWithFilters(filters)
                    }
                    if (!buttonMaster.isChecked) {
                        Constants.MASTER_BUTTON_STATE = "false"
                        searchPresenter.getSearchWithFilters(filters)
                    }
                    if (!buttonOnline.isChecked) {
                        Constants.ONLINE_BUTTON_STATE = "false"
                        searchPresenter.getSearchWithFilters(filters)
                    }
                    searchPresenter.getSearchWithFilters(filters)
                }
                // The event is sent on both paths; on an uncheck, data holds only the keys left
                // from earlier checks.
                sendCountlyEvent("universitySearch", data)
            }
        }
        buttonBachelor.setOnCheckedChangeListener(listener)
        buttonMaster.setOnCheckedChangeListener(listener)
        buttonOnline.setOnCheckedChangeListener(listener)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Only the close button is registered with this listener; closing hides the keyboard before
     * finishing.
     */
    override fun onClick(view: View) {
        when (view.id) {
            buttonClose.id -> {
                hideKeyboard()
                finish()
            }
        }
    }

    override fun onTouch(view: View, event: MotionEvent?): Boolean {
        when (view.id) {
            contentSearch.id -> {
                hideKeyboard()
            }
            contentToolbar.id -> {
                hideKeyboard()
            }
        }
        // Returning true consumes the touch, so the touched layouts get no further handling of it.
        return true
    }

    override fun showWaitingDialog() {
    }

    override fun dismissWaitingDialog() {
    }

    /**
     * The presenter's waiting and error callbacks are left empty, so they have no visible effect
     * on this screen.
     */
    override fun showErrorMessage(returnCode: Int, message: String) {
    }

    /**
     * An empty result shows the no-match text and hides the list and progress. A non-empty result
     * only removes the text, because showRecyclerAndSetAdapter is what shows the list again. The
     * list is replaced either way.
     */
    override fun onUniversitySearchGet(list: List<UniversityShort>) {
        if (list.isEmpty()){
            searchNoneMatched.show()
            progress.hide()
            recyclerView.hide()
        }else{
            searchNoneMatched.gone()
        }
        println("SEARCHHHHH")
        adapter.setList(list)
    }

    /**
     * Fills the discipline dialog; its checked pks are read when apply is pressed.
     */
    override fun onSeachDisciplineGet(list: List<Discipline>) {
        adapterDiscipline.setList(list)
    }

    /**
     * Fills the country dialog; its checked pks are read when apply is pressed.
     */
    override fun onGetCountryList(list: List<Country>) {
        adapterCountries.setList(list)
    }

    override fun onStart() {
        super.onStart()
        // The activity forwards its start, stop and configuration changes to the Countly shared
        // instance, as it forwards onCreate.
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
     * Appends to the current results instead of replacing them, and allows the next page load
     * unless the page came back empty, which marks the end of the results.
     */
    override fun nextPage(list: List<UniversityShort>) {
        isloading = false
        islastpage = list.isEmpty()
        adapter.addAll(list.toMutableList())
    }

    /**
     * Reports one name event and one separate id event for every discipline whose pk appears in
     * pkList. For example, disciplines with pks 1, 2 and 3 and pkList [2, 3] send four events. A
     * null name sends an empty map.
     */
    fun sendDiscipline(disciplineList: MutableList<Discipline>, pkList: MutableList<Int>){
        for (discipline in disciplineList){
            for (pkNumb in pkList) {
                if (discipline.pk == pkNumb) {
                    val data = HashMap<String, Any>()
                    val data1 = HashMap<String, Any>()
                    discipline.name?.let { data["disciplineName"] = it }
                    // The non-null assertion cannot throw here, because pk has just compared equal
                    // to an Int.
                    data1["disciplineID"] = discipline.pk!!
                    sendCountlyEvent("universitySearch", data)
                    sendCountlyEvent("universitySearch", data1)
                }
            }
        }
    }

    /**
     * Reports one name event for every country whose pk appears in pkList. A pk listed twice is
     * reported twice, and an empty pkList sends nothing.
     */
    fun sendCountry(countryList: MutableList<Country>, pkList: MutableList<Int>){
        for (country in countryList){
            for (pkNumb in pkList) {
                if (country.pk == pkNumb) {
                    val data = HashMap<String, Any>()
                    country.name?.let { data["countryName"] = it }
                    sendCountlyEvent("universitySearch", data)
                }
            }
        }
    }
}
