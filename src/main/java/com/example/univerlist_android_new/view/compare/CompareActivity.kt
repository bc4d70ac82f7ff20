/*
 * Lets the user pick two universities in two autocomplete fields and shows their statistics side
 * by side, highlighting the better value in each row. Typing in either field sends the text to the
 * presenter as a search, and the results come back through onGetSearchUniversity, which refills
 * one shared name list behind the dropdowns. Choosing a suggestion requests that university's
 * details, which arrive in onGetFirstUniversity or onGetSecondUniversity, fill one column of
 * thirteen text views and then recolor each row. The columns are matched by list index, so a row
 * pairs up only while getUniFirstEntities and getUniSecondEntities add their views in the same
 * order. Column texts survive activity recreation through the saved-state bundle, and the colors
 * are worked out again after a restore.
 */
package com.example.univerlist_android_new.view.compare

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ProgressBar
import android.widget.TextView
import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.isInternetAvailable
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.discipline.Discipline
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.model.university.UniversityShort
import com.example.univerlist_android_new.model.universitydetail.UniversityDetail
import com.example.univerlist_android_new.view.search.SearchView
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Column one belongs to spinner1 and the uni1 views, and column two to spinner2 and the uni2
 * views. Many helpers take a spinner argument that defaults to spinner1 to choose which column
 * they act on.
 */
class CompareActivity : BaseActivity(), CompareView, SearchView {

    lateinit private var comparePresenter: ComparePresenter
    lateinit private var spinner1: AutoCompleteTextView
    lateinit private var spinner2: AutoCompleteTextView
    /**
     * Names shown in both dropdowns, kept index-aligned with universityHolderList so a clicked
     * position can be looked up there. When a search returns nothing, it holds only the "nothing
     * matched" text while the holder list is empty. It is changed in place so that adapters
     * wrapping it see the new contents.
     */
    private var universityNameList = mutableListOf<String>()
    private var universityHolderList = mutableListOf<University>()
    /**
     * Holds the adapter created most recently. Both fields' adapters wrap the same
     * universityNameList, and transferNames notifies only the adapter held here.
     */
    lateinit var adapterString: ArrayAdapter<String>

    lateinit private var progressBar: ProgressBar

    lateinit private var uni1StudentCount: TextView
    lateinit private var uni1IStudentCount: TextView
    lateinit private var uni1FeaturesCount: TextView
    lateinit private var uni1AverageTuition: TextView
    lateinit private var uni1PlacementRate: TextView
    lateinit private var uni1FacultyCount: TextView
    lateinit private var uni1DepartmentCount: TextView
    lateinit private var uni1LibraryCost: TextView
    lateinit private var uni1LibraryArea: TextView
    lateinit private var uni1ScholarshipRate: TextView
    lateinit private var uni1StudentArea: TextView
    lateinit private var uni1Studentexpense: TextView
    lateinit private var uni1IncomePerStudent: TextView


    lateinit private var uni2StudentCount: TextView
    lateinit private var uni2IStudentCount: TextView
    lateinit private var uni2FeaturesCount: TextView
    lateinit private var uni2AverageTuition: TextView
    lateinit private var uni2PlacementRate: TextView
    lateinit private var uni2FacultyCount: TextView
    lateinit private var uni2DepartmentCount: TextView
    lateinit private var uni2LibraryCost: TextView
    lateinit private var uni2LibraryArea: TextView
    lateinit private var uni2ScholarshipRate: TextView
    lateinit private var uni2StudentArea: TextView
    lateinit private var uni2StudentExpense: TextView
    lateinit private var uni2IncomePerStudent: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compare)

        // The activity is passed for both constructor arguments.
        comparePresenter = ComparePresenter(this, this)
        // Must run before the adapter and listener setup below, because the spinner fields are
        // lateinit and reading them earlier throws.
        initViews()
        showErrorDialogIfNoConnection()
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        adapterString = ArrayAdapter(this, android.R.layout.simple_list_item_1, universityNameList)
        spinner1.setAdapter(adapterString)
        spinner1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Runs after every edit, including the text a chosen suggestion writes into the field.
            // It searches with the current text, attaches a fresh adapter over the shared list,
            // and blanks column one. It also resets the colors of both columns, so a finished
            // comparison is gone once the field changes.
            override fun afterTextChanged(s: Editable?) {
                comparePresenter.getSearch(spinner1.text.toString())
                adapterString = ArrayAdapter(
                    this@CompareActivity,
                    android.R.layout.simple_list_item_1,
                    universityNameList
                )
                spinner1.setAdapter(adapterString)
                clearAllComparison()
            }
        })
        adapterString = ArrayAdapter(this, android.R.layout.simple_list_item_1, universityNameList)
        spinner2.setAdapter(adapterString)
        spinner2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                comparePresenter.getSearch(spinner2.text.toString())
                adapterString = ArrayAdapter(
                    this@CompareActivity,
                    android.R.layout.simple_list_item_1,
                    universityNameList
                )
                spinner2.setAdapter(adapterString)
                // Passing spinner2 makes the clear act on column two instead of the default column
                // one.
                clearAllComparison(spinner2)
            }
        })
        spinner1.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                // A clicked position indexes universityHolderList directly. The placeholder row
                // has no university behind it, so its text is checked first. Picking it empties
                // the field, which fires the watcher and starts a new search with empty text. The
                // pk!! throws if the picked university has no primary key.
                if (parent.getItemAtPosition(position).toString() != resources.getString(R.string.nothingMatched)) {
                    comparePresenter.getFirstUniversityDetail(universityHolderList[position].pk!!)
                    println("SELECTED!111" + universityHolderList[position])
                } else {
                    spinner1.setText("")
                }
            }
        }
        // Mirrors the spinner1 handler but requests the details for column two.
        spinner2.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                if (parent.getItemAtPosition(position).toString() != resources.getString(R.string.nothingMatched)) {
                    comparePresenter.getSecondUniversityDetail(universityHolderList[position].pk!!)
                    println("SELECTED!111" + universityHolderList[position])
                } else {
                    spinner2.setText("")
                }
            }
        }
    }

    private fun initViews() {
        // Binds each lateinit view from activity_compare. The findViewById calls have no required
        // order among themselves.
        progressBar = findViewById(R.id.progress_compare)

        spinner1 = findViewById(R.id.spinner_university_1)
        spinner2 = findViewById(R.id.spinner_university_2)

        uni1StudentCount = findViewById(R.id.tv_compare_total_student1)
        uni1IStudentCount = findViewById(R.id.tv_compare_international_stu1)
        uni1FeaturesCount = findViewById(R.id.tv_compare_features_count1)
        uni1AverageTuition = findViewById(R.id.tv_compare_average_tuition1)
        uni1PlacementRate = findViewById(R.id.tv_compare_placement_rate1)
        uni1FacultyCount = findViewById(R.id.tv_compare_faculty1)
        uni1DepartmentCount = findViewById(R.id.tv_compare_department1)
        uni1LibraryCost = findViewById(R.id.tv_compare_library_cost1)
        uni1LibraryArea = findViewById(R.id.tv_compare_library_area1)
        uni1ScholarshipRate = findViewById(R.id.tv_compare_scholarship1)
        uni1StudentArea = findViewById(R.id.tv_compare_student_area1)
        uni1Studentexpense = findViewById(R.id.tv_compare_student_expense1)
        uni1IncomePerStudent = findViewById(R.id.tv_compare_student_income1)

        uni2StudentCount = findViewById(R.id.tv_compare_total_student2)
        uni2IStudentCount = findViewById(R.id.tv_compare_international_stu2)
        uni2FeaturesCount = findViewById(R.id.tv_compare_features_count2)
        uni2AverageTuition = findViewById(R.id.tv_compare_average_tuition2)
        uni2PlacementRate = findViewById(R.id.tv_compare_placement_rate2)
        uni2FacultyCount = findViewById(R.id.tv_compare_faculty2)
        uni2DepartmentCount = findViewById(R.id.tv_compare_department2)
        uni2LibraryCost = findViewById(R.id.tv_compare_library_cost2)
        uni2LibraryArea = findViewById(R.id.tv_compare_library_area2)
        uni2ScholarshipRate = findViewById(R.id.tv_compare_scholarship2)
        uni2StudentArea = findViewById(R.id.tv_compare_student_area2)
        uni2StudentExpense = findViewById(R.id.tv_compare_student_expense2)
        uni2IncomePerStudent = findViewById(R.id.tv_compare_student_income2)
    }

    /**
     * When the device is offline, it shows a modal dialog whose OK button leaves the screen
     * through back navigation. onCreate keeps running after the dialog opens, so the presenter and
     * listeners are set up either way.
     */
    private fun showErrorDialogIfNoConnection() {
        if (!this.isInternetAvailable()) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.fail)
            builder.setMessage(R.string.no_internet_connection)
            builder.setPositiveButton(R.string.okButton) { _, _ ->
                this@CompareActivity.onBackPressed()
            }
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
    }

    /**
     * Replaces the holder list's contents in place rather than reassigning it, so the names
     * rebuilt next stay aligned with it by index.
     */
    override fun onGetSearchUniversity(list: List<University>) {
        universityHolderList.clear()
        universityHolderList.addAll(list)
        transferNames()
    }

    /**
     * Example: results [A, B] give the names [A, B]; an empty result gives a single "nothing
     * matched" entry. The name!! throws if a result has a null name.
     */
    private fun transferNames() {
        universityNameList.clear()
        if (universityHolderList.isNotEmpty()) {
            for (i in 0 until universityHolderList.size) {
                universityNameList.add(universityHolderList[i].name!!)
            }
        } else {
            universityNameList.add(resources.getString(R.string.nothingMatched))
        }
        adapterString.notifyDataSetChanged()
    }

    /**
     * The stat!! throws when the details carry no stat. Each value goes through toString, which
     * turns a null into the text "null", and changeIfNull then shows it as "-".
     */
    override fun onGetFirstUniversity(university: UniversityDetail) {
        uni1StudentCount.text = changeIfNull(university.stat!!.total_student.toString())
        uni1IStudentCount.text = changeIfNull(university.stat!!.student_exchange.toString())
        uni1FeaturesCount.text = changeIfNull(university.stat!!.feature_count.toString())
        uni1PlacementRate.text = changeIfNull(university.stat!!.placement_rate.toString())
        val compareText: String = "${university.average_tuition} ${university.average_tuition_currency}"
        // Needs its own null check because the template above would give text such as "null EUR",
        // which changeIfNull does not match.
        if (university.average_tuition == null) {
            uni1AverageTuition.text = "-"
        } else {
            uni1AverageTuition.text = changeIfNull(compareText)
        }
        uni1FacultyCount.text = changeIfNull(university.stat!!.faculty_count.toString())
        uni1DepartmentCount.text = changeIfNull(university.stat!!.department_count.toString())
        uni1LibraryCost.text = changeIfNull(university.stat!!.library_expenditure.toString())
        uni1LibraryArea.text = changeIfNull(university.stat!!.library_field.toString())
        uni1ScholarshipRate.text = changeIfNull(university.stat!!.scholarship_rate.toString())
        uni1StudentArea.text = changeIfNull(university.stat!!.student_area_ratio.toString())
        uni1Studentexpense.text = changeIfNull(university.stat!!.student_expence_ratio.toString())
        uni1IncomePerStudent.text = changeIfNull(university.stat!!.student_total_income.toString())

        // Colors are only added here. The reset happens in clearAllComparison whenever either
        // field's text changes.
        stressGreaterOne()
        stressLessOne()

        // Logs the first university's name to Firebase Analytics.
        val bundle = Bundle()
        bundle.putString("compare_first_uni_name", university.name)
        firebaseAnalytics.logEvent("compare_selected_uni1", bundle)
    }

    /**
     * Does the same as onGetFirstUniversity for column two and logs under the second-university
     * event and key.
     */
    override fun onGetSecondUniversity(university: UniversityDetail) {
        uni2StudentCount.text = changeIfNull(university.stat!!.total_student.toString())
        uni2IStudentCount.text = changeIfNull(university.stat!!.student_exchange.toString())
        uni2FeaturesCount.text = changeIfNull(university.stat!!.feature_count.toString())
        uni2PlacementRate.text = changeIfNull(university.stat!!.placement_rate.toString())
        val compareText: String = "${university.average_tuition} ${university.average_tuition_currency}"
        if (university.average_tuition == null) {
            uni2AverageTuition.text = "-"
        } else {
            uni2AverageTuition.text = changeIfNull(compareText)
        }
        uni2FacultyCount.text = changeIfNull(university.stat!!.faculty_count.toString())
        uni2DepartmentCount.text = changeIfNull(university.stat!!.department_count.toString())
        uni2LibraryCost.text = changeIfNull(university.stat!!.library_expenditure.toString())
        uni2LibraryArea.text = changeIfNull(university.stat!!.library_field.toString())
        uni2ScholarshipRate.text = changeIfNull(university.stat!!.scholarship_rate.toString())
        uni2StudentArea.text = changeIfNull(university.stat!!.student_area_ratio.toString())
        uni2StudentExpense.text = changeIfNull(university.stat!!.student_expence_ratio.toString())
        uni2IncomePerStudent.text = changeIfNull(university.stat!!.student_total_income.toString())

        // Passing spinner2 swaps the argument order given to compareList. The outcome is the same,
        // because compareList colors whichever side is larger.
        stressGreaterOne(spinner2)
        stressLessOne(spinner2)

        val bundle = Bundle()
        bundle.putString("compare_second_uni_name", university.name)
        firebaseAnalytics.logEvent("compare_selected_uni2", bundle)
    }

    //  Clears the values of the given spinner's uni and resets the colors of both unis
    private fun clearAllComparison(spinner: AutoCompleteTextView = spinner1) {
        // Both lists hold the rows in the same order. Only the chosen column loses its text, but
        // both columns go back to ColorDark, since any highlight on the other side came from a
        // comparison that no longer holds.
        val compareThis = getUniFirstEntities().toMutableList()
        val withThis = getUniSecondEntities().toMutableList()
        if (spinner == spinner1) {
            for (i in 0 until compareThis.size) {
                compareThis[i].text = ""
                compareThis[i].setTextColor(resources.getColor(R.color.ColorDark))
                withThis[i].setTextColor(resources.getColor(R.color.ColorDark))
            }
        } else {
            for (i in 0 until withThis.size) {
                withThis[i].text = ""
                withThis[i].setTextColor(resources.getColor(R.color.ColorDark))
                compareThis[i].setTextColor(resources.getColor(R.color.ColorDark))
            }
        }
    }

    /**
     * Removes the two ratio rows by identity from both lists. The other eleven rows keep their
     * index pairing and get a green highlight on the larger value.
     */
    private fun stressGreaterOne(spinner: AutoCompleteTextView = spinner1) {
        val compareThis = getUniFirstEntities().toMutableList()
        compareThis.remove(uni1StudentArea)
        compareThis.remove(uni1Studentexpense)
        val withThis = getUniSecondEntities().toMutableList()
        withThis.remove(uni2StudentArea)
        withThis.remove(uni2StudentExpense)
        if (spinner == spinner1) {
            compareList(compareThis, withThis, Color.GREEN)
        } else {
            compareList(withThis, compareThis, Color.GREEN)
        }

    }

    /**
     * Covers the two ratio rows, built in the same order (expense, area) on both sides so the
     * indices match. The larger value is still the one colored, but in red.
     */
    private fun stressLessOne(spinner: AutoCompleteTextView = spinner1) {
        val compareThis = mutableListOf<TextView>()
        compareThis.add(uni1Studentexpense)
        compareThis.add(uni1StudentArea)
        val withThis = mutableListOf<TextView>()
        withThis.add(uni2StudentExpense)
        withThis.add(uni2StudentArea)
        if (spinner == spinner1) {
            compareList(compareThis, withThis, Color.RED)
        } else {
            compareList(withThis, compareThis, Color.RED)
        }
    }

    /**
     * For each index, the row is skipped when either side is empty or "-" or has no digits.
     * Otherwise both texts are reduced to digits, parsed as Long, and the larger side gets
     * colorId. Equal values leave both colors unchanged. Example: "45%" against "60%" becomes 45
     * against 60, so withThis is colored, and "12000 USD" parses as 12000. The loop runs over
     * compareThis, so withThis must be at least as long.
     */
    private fun compareList(
        compareThis: List<TextView>,
        withThis: List<TextView>,
        colorId: Int
    ) {
        for (i in 0 until compareThis.size) {
            if (containsValidData(withThis[i]) && containsValidData(compareThis[i])) {
                // The digit checks come after containsValidData because text other than "-" can
                // still have no digits, and toLong on an empty string would throw.
                if (removeAllNonNumerics(compareThis[i].text.toString()).length > 0) {
                    if (removeAllNonNumerics(withThis[i].text.toString()).length > 0) {
                        val comparisonValue =
                            removeAllNonNumerics(compareThis[i].text.toString()).toLong()
                        val valueToCompare =
                            removeAllNonNumerics(withThis[i].text.toString()).toLong()
                        if (comparisonValue > valueToCompare) {
                            compareThis[i].setTextColor(colorId)
                        } else if (comparisonValue < valueToCompare) {
                            withThis[i].setTextColor(colorId)
                        }
                    }
                }
            }
        }
    }

    //  Checks that the view holds a value that is neither empty nor "-"
    private fun containsValidData(textView: TextView?): Boolean {
        // Empty views fail this check, so compareList skips the rows of a column that is not
        // loaded yet or was just cleared. The null-safe call means a null view also returns false.
        if (textView?.text != null &&
            textView.text.toString().lowercase(resources.configuration.locale) != "-" &&
            textView.text.toString().length > 0) {
            return true
        } else {
            return false
        }
    }

    //    received value is like 45% and return 45
    private fun removeAllNonNumerics(str: String): String {
        // Keeps only the characters 0 to 9 by comparing each one with the first character of each
        // digit's string. Signs, spaces, separators and decimal points are dropped, so "1,200 TL"
        // becomes "1200". The closing trim has nothing to remove, because no spaces are kept.
        val numbers = StringBuilder()
        str.forEachIndexed { index, char ->
            for (i in 0..9) {
                if (char == i.toString()[0]) {
                    numbers.append(str[index])
                }
            }
        }
        return numbers.toString().trim()
    }

    override fun nextPage(list: List<UniversityShort>) {
    }

    override fun onSeachDisciplineGet(list: List<Discipline>) {
    }

    override fun onGetCountryList(list: List<Country>) {
    }

    override fun onUniversitySearchGet(list: List<UniversityShort>) {

    }

    //    If null becomes -
    private fun changeIfNull(value: String?): String {
        // The value!! throws on a null argument. Callers pass toString results, which are never
        // null. The match ignores case, so "NULL" also becomes "-".
        if (value!!.lowercase(resources.configuration.locale) == "null") {
            return "-"
        } else {
            return value
        }
    }

    /**
     * Saves the displayed text of both columns in row order. Colors are not saved;
     * onRestoreInstanceState works them out again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val uniFirstData = getUniData(1)
        outState.putStringArrayList("uniFirstData", uniFirstData)
        val uniSecondData = getUniData(2)
        outState.putStringArrayList("uniSecondData", uniSecondData)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // The super call restores the fields' own text, which can fire the watchers that blank the
        // columns. That is why the saved values are written after it.
        super.onRestoreInstanceState(savedInstanceState)
        // The !! throws if the bundle lacks these keys. Indexing assumes the saved lists have the
        // same length and row order as the entity lists.
        val uniFirstData: ArrayList<String> =
            savedInstanceState.getStringArrayList("uniFirstData")!!
        val uniSecondData: ArrayList<String> =
            savedInstanceState.getStringArrayList("uniSecondData")!!
        var uniData = getUniFirstEntities()
        for (i in 0 until uniData.size) {
            uniData[i].text = uniFirstData[i]
        }
        uniData = getUniSecondEntities()
        for (i in 0 until uniData.size) {
            uniData[i].text = uniSecondData[i]
        }
        // Both columns are filled at this point, so the default column-one orientation gives the
        // same highlights as a fresh comparison.
        stressGreaterOne()
        stressLessOne()
    }

    /**
     * Any value other than 1 returns column two.
     */
    private fun getUniData(uni: Int): ArrayList<String> {
        var data = arrayListOf<String>()
        if (uni == 1) {
            val uniData = getUniFirstEntities()
            for (i in 0 until uniData.size) {
                data.add(uniData[i].text.toString())
            }
        } else {
            val uniData = getUniSecondEntities()
            for (i in 0 until uniData.size) {
                data.add(uniData[i].text.toString())
            }
        }
        return data
    }

    /**
     * Builds a new list on each call, so callers such as stressGreaterOne can remove items without
     * side effects. The order here sets the row pairing with getUniSecondEntities and the indices
     * used in saved state.
     */
    private fun getUniFirstEntities(): ArrayList<TextView> {
        var list = arrayListOf<TextView>()
        list.add(uni1StudentCount)
        list.add(uni1IStudentCount)
        list.add(uni1FeaturesCount)
        list.add(uni1AverageTuition)
        list.add(uni1PlacementRate)
        list.add(uni1FacultyCount)
        list.add(uni1DepartmentCount)
        list.add(uni1LibraryCost)
        list.add(uni1LibraryArea)
        list.add(uni1ScholarshipRate)
        list.add(uni1StudentArea)
        list.add(uni1Studentexpense)
        list.add(uni1IncomePerStudent)
        return list
    }

    /**
     * Must list the column-two views in the same row order as getUniFirstEntities.
     */
    private fun getUniSecondEntities(): ArrayList<TextView> {
        var list = arrayListOf<TextView>()
        list.add(uni2StudentCount)
        list.add(uni2IStudentCount)
        list.add(uni2FeaturesCount)
        list.add(uni2AverageTuition)
        list.add(uni2PlacementRate)
        list.add(uni2FacultyCount)
        list.add(uni2DepartmentCount)
        list.add(uni2LibraryCost)
        list.add(uni2LibraryArea)
        list.add(uni2ScholarshipRate)
        list.add(uni2StudentArea)
        list.add(uni2StudentExpense)
        list.add(uni2IncomePerStudent)
        return list
    }
}
