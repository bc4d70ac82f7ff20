/*
 * Shows a lead form for one university, whose id comes from the launching intent, and sends the
 * entered details through UniversityDetailPresenter. onCreate must inflate the layout and run
 * initViews before anything touches the lateinit views. It then builds a tappable privacy link in
 * the agreement text and wires up the buttons and focus listeners. The presenter reports back
 * through the UniversityDetailView callbacks, and only the two lead-send callbacks do anything
 * here, each showing a toast.
 */
package com.example.univerlist_android_new.view.universityDetail

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.gone
import com.example.univerlist_android_new.hideKeyboard
import com.example.univerlist_android_new.model.blog.Blog
import com.example.univerlist_android_new.model.department.DepartmentList
import com.example.univerlist_android_new.model.question.Question
import com.example.univerlist_android_new.model.university.UniversityLeadRequest
import com.example.univerlist_android_new.model.universitydetail.UniversityDetail
import com.example.univerlist_android_new.show
import com.example.univerlist_android_new.view.settings.PrivacyActivity
import com.google.android.material.switchmaterial.SwitchMaterial

import java.util.Locale

class UniversityLeadActivity : BaseActivity(), UniversityDetailView {
    private val detailBundle = Bundle()
    private lateinit var presenter: UniversityDetailPresenter
    lateinit var dialogName: EditText
    lateinit var dialogSurname: EditText
    lateinit var dialogEmail: EditText
    lateinit var dialogPhone: EditText
    lateinit var dialogDeps: EditText
    lateinit var dialogSwitch: SwitchMaterial
    lateinit var dialogSendLead: Button
    private var university_id = 0
    lateinit var dialogCancel: Button
    lateinit var dialogSentLead: Button
    private lateinit var privacyText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_lead)

        presenter = UniversityDetailPresenter(this, this@UniversityLeadActivity)
        // Must come after setContentView, because findViewById only finds views in the inflated
        // layout. It must also come before any use of the lateinit fields below, which would
        // otherwise throw UninitializedPropertyAccessException.
        initViews()
        if (intent.extras != null) {
            // If the extras exist but lack this key, getInt returns 0, the same as when there are
            // no extras at all. In both cases the request carries university id 0.
            university_id = intent.extras!!.getInt(Constants.LEAD_EXTRA)
        }

        val str = resources.getString(R.string.agreement_text_lead)
        val spannableString = SpannableString(str)

        // The span only receives taps because movementMethod is set to LinkMovementMethod further
        // down.
        val privacyActivity = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val newActivity = Intent(this@UniversityLeadActivity, PrivacyActivity::class.java)
                startActivity(newActivity)
            }
        }

        val currentLocale = Locale.getDefault().language
        // Rebuilding a Locale from the language code gives back the same code; for example, a
        // device set to Turkish yields "tr".
        val languageCode = Locale(currentLocale).language

        // The link text sits at a different position in the Turkish agreement text
        if (languageCode == "tr"){
            spannableString.setSpan(privacyActivity, 0, 10, 0)
            spannableString.setSpan(UnderlineSpan(), 0, 10, 0)
            spannableString.setSpan(ForegroundColorSpan(Color.BLACK), 0, 10, 0)

        }else{
            // Span ends are exclusive, so the click and the colour cover characters 10 to 19. The
            // underline starts one character later, at 11, and the flag 0 passes no span flags.
            spannableString.setSpan(privacyActivity, 10, 20, 0)
            spannableString.setSpan(UnderlineSpan(), 11, 20, 0)
            spannableString.setSpan(ForegroundColorSpan(Color.BLACK), 10, 20, 0)
        }

        privacyText.text = spannableString
        // Without LinkMovementMethod the TextView would not dispatch taps to the ClickableSpan.
        privacyText.movementMethod = LinkMovementMethod.getInstance()
        detailBundle.putInt(Constants.LEAD_EXTRA, university_id)
        dialogCancel.setOnClickListener {
            onBackPressed()
        }
        dialogSendLead.setOnClickListener {
               // This passes when at least one of name, surname or email is non-empty; phone and
               // departments are not checked. When all three are empty the tap does nothing.
               if (dialogName.text.toString() != "" || dialogSurname.text.toString() != "" ||
                   dialogEmail.text.toString() != ""
               ) {
                   // The switch must be on for the request to go out. When it is off, the toast
                   // shows the errorEmptyFields string.
                   if (dialogSwitch.isChecked) {
                       val leadSend = UniversityLeadRequest(dialogName.text.toString(),
                           dialogSurname.text.toString(), dialogEmail.text.toString(),
                           dialogPhone.text.toString(), dialogDeps.text.toString(),
                           university_id
                       )
                       presenter.sendUniversityLead(leadSend)
                       // The send button is swapped for the sent button as soon as the request is
                       // handed to the presenter. This happens before onLeadSendSuccess or
                       // onLeadSendFailed arrives, so the button stays hidden whichever callback
                       // follows.
                       dialogSendLead.gone()
                       dialogSentLead.show()
                   } else {
                       Toast.makeText(
                           this@UniversityLeadActivity,
                           getString(R.string.errorEmptyFields),
                           Toast.LENGTH_LONG
                       )
                           .show()
                   }
               }
        }

        // One listener is shared by all five fields. It runs on both focus gain and focus loss.
        val listener = View.OnFocusChangeListener { view, _ ->
            hideKeyBoardIfNoneFocused(view)
        }

        dialogName.onFocusChangeListener = listener
        dialogSurname.onFocusChangeListener = listener
        dialogEmail.onFocusChangeListener = listener
        dialogPhone.onFocusChangeListener = listener
        dialogDeps.onFocusChangeListener = listener


    }

    /**
     * Moving focus from one field to another keeps the keyboard open. Moving focus to a view that
     * is not an EditText, or to nothing, hides it.
     */
    private fun hideKeyBoardIfNoneFocused(view: View) {
        // If no view currently has focus, or the view that currently has focus is not an edittext
        if (currentFocus !is EditText) {
            view.hideKeyboard()

        }
    }

    /**
     * Binds every lateinit view field to its view in R.layout.dialog_lead. It depends on
     * setContentView having already been called.
     */
    fun initViews(){
        dialogCancel = findViewById(R.id.button_cancek)
        dialogSendLead = findViewById(R.id.button_send)
        dialogSentLead = findViewById(R.id.button_sent)
        dialogName = findViewById(R.id.lead_name)
        dialogSurname = findViewById(R.id.lead_last_name)
        dialogEmail = findViewById(R.id.lead_email)
        dialogPhone = findViewById(R.id.lead_phone)
        dialogDeps = findViewById(R.id.lead_deps)
        dialogSwitch = findViewById(R.id.switch_lead)
        privacyText = findViewById(R.id.contract_text)
        val  name = dialogName.text.toString()
        val  lastname = dialogSurname.text.toString()
        val  email = dialogEmail.text.toString()
        val  phone = dialogPhone.text.toString()
        val  deps = dialogDeps.text.toString()
    }

    /**
     * This screen ignores the question, department, detail, blog and comment callbacks, so their
     * bodies are empty.
     */
    override fun onQuestionGet(list: List<Question>) {

    }

    override fun onDepatmentGet(list: List<DepartmentList>) {
    }

    override fun onUniversityDetailGet(universityDetail: UniversityDetail) {
    }

    override fun onUniversityBlogGet(list: List<Blog>) {
    }

    override fun onCommentSendSuccess() {
    }

    override fun onCommentSendFailed() {
    }


    /**
     * The presenter calls this once sendUniversityLead succeeds; onLeadSendFailed below is its
     * counterpart for a failed send.
     */
    override fun onLeadSendSuccess() {
        Toast.makeText(this, resources.getString(R.string.requestReceived), Toast.LENGTH_LONG).show()
    }

    override fun onLeadSendFailed() {
        Toast.makeText(this, resources.getString(R.string.errorRequestFail), Toast.LENGTH_LONG).show()
    }


}
