/*
 * Lets the user fill in seven contact fields and send them, beside a map showing a fixed point.
 * onCreate binds the views, gives this activity to a ContactPresenter, and starts loading the map,
 * whose callback places the camera and marker. On each press of send, any blank field brings up a
 * dialog; otherwise a ContactRequest goes to the presenter, which later calls onContactSend or
 * onContactSendFailed.
 */
package com.example.univerlist_android_new.view.settings.contact

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.example.univerlist_android_new.BaseActivity
import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.model.emailpool.ContactRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class ContactActivity : BaseActivity(), OnMapReadyCallback,ContactView {

    /**
     * Shared by the camera move and the marker in onMapReady, so both land on the same point.
     */
    val CONTACT_LOCATION = LatLng(38.453,27.2028)
    val ZOOM_LEVEL = 15f

    private lateinit var presenter: ContactPresenter
    lateinit var sendButton: Button
    lateinit var senderName: EditText
    lateinit var senderSurname: EditText
    lateinit var senderEmail: EditText
    lateinit var senderPhone: EditText
    lateinit var senderSchool: EditText
    lateinit var senderSchoolRelation: EditText
    lateinit var senderMessage: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)

        // The activity is passed twice: as the ContactView the presenter reports results to and as
        // the Context it needs.
        presenter = ContactPresenter(this,this)

        // Must run before the click listener is set, since sendButton and the fields are lateinit
        // and reading them earlier throws.
        initView()

        // The nullable cast lets a missing fragment through, but the !! then throws; getMapAsync
        // calls onMapReady once the map has loaded.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)

        sendButton.setOnClickListener()
        {
            if(checkIsAnyEmpty()){
                val builder = AlertDialog.Builder(this)
                builder.setTitle(resources.getString(R.string.emptyFields))
                builder.setMessage(resources.getString(R.string.FsCannotBeEmpty))
                // The empty lambda means OK only closes the dialog.
                builder.setPositiveButton(resources.getString(R.string.okButton)) { dialog, which ->  }
                builder.create().show()
            }
            else
            {
                // All seven arguments are strings in field order, so a swap here would still
                // compile and fill the wrong slots of ContactRequest.
                val contactRequest = ContactRequest(
                        senderName.text.toString(),
                        senderSurname.text.toString(),
                        senderEmail.text.toString(),
                        senderPhone.text.toString(),
                        senderSchool.text.toString(),
                        senderSchoolRelation.text.toString(),
                        senderMessage.text.toString()
                )

                presenter.sendContactForm(contactRequest)
            }


        }

    }

    /**
     * Compares each text with the empty string, so a field holding only spaces counts as filled;
     * returns true if at least one field is empty.
     */
    private fun checkIsAnyEmpty(): Boolean {
        return !(senderName.text.toString() != ""
            &&  senderSurname.text.toString() != ""
            &&  senderEmail.text.toString() != ""
            && senderPhone.text.toString() != ""
            && senderSchool.text.toString() != ""
            && senderSchoolRelation.text.toString() != ""
            && senderMessage.text.toString() != "")
    }

    private fun initView() {
        senderName = findViewById(R.id.contact_name)
        senderSurname = findViewById(R.id.contact_surname)
        senderEmail = findViewById(R.id.contact_email)
        senderPhone = findViewById(R.id.contact_phone)
        senderSchool = findViewById(R.id.contact_school)
        senderSchoolRelation = findViewById(R.id.contact_school_relation)
        senderMessage = findViewById(R.id.contact_message)
        sendButton = findViewById(R.id.contact_button)

    }

    /**
     * The camera centres on CONTACT_LOCATION at zoom 15 and one marker sits on that point.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(CONTACT_LOCATION, ZOOM_LEVEL))
        googleMap.addMarker(MarkerOptions().position(CONTACT_LOCATION))
    }

    /**
     * Reached through the presenter's Retrofit callback, which Retrofit delivers on the main
     * thread on Android, so the dialog is built here directly.
     */
    override fun onContactSend() {
        // A screen left before the answer came has no window to show the dialog in.
        if (isFinishing || isDestroyed) return
        val builder = AlertDialog.Builder(this)
        builder.setTitle(resources.getString(R.string.success))
        builder.setMessage(resources.getString(R.string.messageSentAlertPos))
        builder.setPositiveButton(resources.getString(R.string.okButton)) { dialog, which ->  }
        builder.create().show()
    }

    /**
     * Reached for both an error status and a network failure, and shows the same strings as the
     * empty-field dialog.
     */
    override fun onContactSendFailed() {
        if (isFinishing || isDestroyed) return
        val builder = AlertDialog.Builder(this)
        builder.setTitle(resources.getString(R.string.emptyFields))
        builder.setMessage(resources.getString(R.string.FsCannotBeEmpty))
        builder.setPositiveButton(resources.getString(R.string.okButton)) { dialog, which ->  }
        builder.create().show()
    }
}
