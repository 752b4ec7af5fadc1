/*
 * Shows a hotel booking request form as a dialog for one merchant and outlet, fills the contact
 * fields from stored user details, and posts the form to the booking endpoint. Text fields report
 * through afterTextChanged and the picker dialogs through their done callbacks, and every one of
 * these paths ends in onValueChanged, which only recolours the submit button. Picked dates are
 * kept in two Calendar fields, while room, adult and child counts live only as view text, and
 * child ages live as tags on rows added to containerAge. Submitting reruns the checks with error
 * marking, compares the dates, then sends the parameter map and shows the server's result in a
 * follow-up dialog.
 */
package com.zalmefen.connect.dialoges

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.android.volley.Request
import com.google.gson.GsonBuilder
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler
import com.zalmefen.connect.analyticshandlers.AppFlyerAnalyticHandler
import com.zalmefen.connect.common.LoginUserInfo
import com.zalmefen.connect.common.WebservicesLinks
import com.zalmefen.connect.comunicationutils.ApisRequestManager
import com.zalmefen.connect.comunicationutils.EntertainerRequestManager
import com.zalmefen.connect.comunicationutils.VolleyRequestListener
import com.zalmefen.connect.gamification.controller.gtm.GTMController
import com.zalmefen.connect.models.HotelBookingRequestResponse
import com.zalmefen.connect.models.ModelErrorResponce
import com.zalmefen.connect.models.ModelMerchant
import com.zalmefen.connect.models.ModelOutletItem
import com.zalmefen.connect.utils.ConnectionDetector
import com.zalmefen.yahalah.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.absoluteValue

/**
 * Acts as its own click listener and text watcher, so one onClick and one afterTextChanged serve
 * all registered views; throughout the form, a field title's selected state serves as the error
 * mark for the field below it.
 */
class BookingRequestDialogNew(
    val activityContext: Context,
    private val currentOutlet: ModelOutletItem,
    private val currentMarchentSelected: ModelMerchant
) :
    Dialog(activityContext, R.style.dialog_style_animation),
    View.OnClickListener,
    TextWatcher {

    /**
     * Holds the merchant's category for the Open event, then init replaces it with the outlet
     * merchant's category, which stays for the rest of the dialog's life.
     */
    private var selectedCategory: String? = null
    /**
     * Category string attached to every analytics event; it is never null, because an absent
     * category becomes an empty string.
     */
    private var analyticsCategoryCode: String = ""
    private val THREAD_ID_BOOKING = 11
    private var layoutInflator: LayoutInflater? = null
    private lateinit var ageStringAray: Array<String?>
    /**
     * Set only by the date picker callbacks and carries the current time of day; it stays null
     * until a date is picked and is read by getCheckInDate, getCheckOutDate and compairDates.
     */
    private var dateCheckInSelected: Calendar? = null
    private var dateCheckOutSelected: Calendar? = null
    /**
     * Created lazily on the first requestStarted and reused for later submits from the same
     * dialog.
     */
    private var progressDialog: ProgressDialogCustom? = null
    /**
     * Localised month names indexed by the zero-based month the picker reports; used only for the
     * visible date text.
     */
    private var monthsArray: Array<String>


    init {
        // The layout has to be set before setContentValues and every later findViewById, which
        // would otherwise find no views.
        setContentView(R.layout.booking_request_form_new)
        monthsArray = activityContext.resources.getStringArray(R.array.months_name_array)
        this.selectedCategory = currentMarchentSelected.category
        this.analyticsCategoryCode =
            if (selectedCategory != null) selectedCategory!! else ""
        // The Open event uses the merchant's own category and passes true where the submit and
        // success events pass false.
        AnalyticsEventJsonHandler.logEvent(
            activityContext,
            "BookingForm",
            "Open",
            "{\"merchant_id\":\"" + currentMarchentSelected.id.toString() + "\"}",
            true,
            analyticsCategoryCode,
            currentMarchentSelected.categoriesAnalytics
        )
        // From here on the category comes from the outlet's merchant; a missing merchant or
        // category leaves an empty string, so the !! below cannot fail.
        this.selectedCategory = this.currentOutlet.merchant?.category ?: ""
        analyticsCategoryCode = selectedCategory!!
        setContentValues()


    }

    /** Start Valuse Changed Listners**/
    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    /**
     * The same watcher is attached to four fields, so the changed field is found by comparing the
     * Editable by identity with each field's editableText. The matching title stays selected while
     * its field is empty and clears as soon as the field holds text; any other Editable skips
     * straight to the button recolour.
     */
    override fun afterTextChanged(editable: Editable?) {
        /*Set Error of text fields*/
        if (editable === findViewById<EditText>(R.id.etFName).editableText) {
            findViewById<TextView>(R.id.tvFNameTitle).isSelected =
                    TextUtils.isEmpty(findViewById<EditText>(R.id.etFName).text.toString())
        } else if (editable === findViewById<EditText>(R.id.etLName).editableText) {
            findViewById<TextView>(R.id.tvLNameTitle).isSelected =
                    TextUtils.isEmpty(findViewById<EditText>(R.id.etLName).text.toString())
        } else if (editable === findViewById<EditText>(R.id.etEmail).editableText) {
            findViewById<TextView>(R.id.tvEmailTitle).isSelected =
                    TextUtils.isEmpty(findViewById<EditText>(R.id.etEmail).text.toString())
        } else if (editable === findViewById<EditText>(R.id.etPhoneNumber).editableText) {
            findViewById<TextView>(R.id.tvPhoneNoTitle).isSelected =
                    TextUtils.isEmpty(findViewById<EditText>(R.id.etPhoneNumber).text.toString())
        }
        onValueChanged()
    }

    /**
     * Each title and its value view open the same picker, so tapping either the label or the value
     * works; a null view matches no branch and does nothing.
     */
    override fun onClick(view: View?) {

        when (view?.id) {
            R.id.ivCancal -> {
                this.dismiss()
            }
            // The submit analytics and GTM events are sent before validation, so they are recorded
            // even when the form is then rejected.
            R.id.btnSubmit -> {

                AnalyticsEventJsonHandler.logEvent(
                    activityContext,
                    "BookingForm",
                    "submit",
                    "{\"merchant_id\":\"" + currentMarchentSelected.id.toString() + "\"}",
                    false,
                    analyticsCategoryCode,
                    currentMarchentSelected.categoriesAnalytics
                )

                // The screen name is built as location - category - name - travel_booking_form and
                // is pushed only when both merchant fields are non-null; for example, a null name
                // means no GTM event.
                if (currentMarchentSelected.category!=null && currentMarchentSelected.name!=null) {
                    GTMController.pushOpenScreenEvent(LoginUserInfo.getUserLocationName(activityContext) + " - " + currentMarchentSelected.category + " - " + currentMarchentSelected.name + " - travel_booking_form", "booking_form_submit")
                }
                submitForm()
            }

            R.id.tvCheckInDateTitle -> {
                showCheckinDialog()
            }
            R.id.tvCheckInDate -> {
                showCheckinDialog()
            }
            R.id.tvCheckOutDateTitle -> {
                showCheckOutDialog()
            }
            R.id.tvCheckOutDate -> {
                showCheckOutDialog()
            }
            R.id.tvRoomNoTitle -> {
                showNoOfRoomsSelection()
            }
            R.id.tvRoomNo -> {
                showNoOfRoomsSelection()
            }
            R.id.tvAdultTitle -> {
                showNoOfGuestsAuditsSelection()
            }
            R.id.tvAdult -> {
                showNoOfGuestsAuditsSelection()
            }

            R.id.tvChildNoTitle -> {
                showNoOfGusetsChildrenSelection()
            }
            R.id.tvChildNo -> {
                showNoOfGusetsChildrenSelection()
            }

        }


    }

    /** End Valuse Changed Listners**/

    private fun setContentValues() {
        // Fourteen views share this dialog as their click listener; the routing to pickers or
        // submit happens in onClick.
        findViewById<View>(R.id.ivCancal).setOnClickListener(this)
        findViewById<View>(R.id.btnSubmit).setOnClickListener(this)
        findViewById<View>(R.id.tvCheckInDateTitle).setOnClickListener(this)
        findViewById<View>(R.id.tvCheckInDate).setOnClickListener(this)
        findViewById<View>(R.id.tvCheckOutDateTitle).setOnClickListener(this)
        findViewById<View>(R.id.tvCheckOutDate).setOnClickListener(this)
        findViewById<View>(R.id.tvRoomNoTitle).setOnClickListener(this)
        findViewById<View>(R.id.tvRoomNo).setOnClickListener(this)
        findViewById<View>(R.id.tvAdultTitle).setOnClickListener(this)
        findViewById<View>(R.id.tvAdult).setOnClickListener(this)
        findViewById<View>(R.id.tvChildNoTitle).setOnClickListener(this)
        findViewById<View>(R.id.tvChildNo).setOnClickListener(this)
        findViewById<View>(R.id.tvCountryTitle).setOnClickListener(this)
        findViewById<View>(R.id.tvCountry).setOnClickListener(this)
        // Contact fields start with the values LoginUserInfo returns for this context and remain
        // editable.
        findViewById<EditText>(R.id.etFName).setText(
            LoginUserInfo.getFirstName(
                activityContext
            )
        )
        findViewById<EditText>(R.id.etLName).setText(
            LoginUserInfo.getLastName(
                activityContext
            )
        )
        findViewById<EditText>(R.id.etEmail).setText(
            LoginUserInfo.getUserEmail(
                activityContext
            )
        )
        findViewById<EditText>(R.id.etPhoneNumber).setText(
            LoginUserInfo.getMobileNo(
                activityContext
            )
        )
        findViewById<TextView>(R.id.tvHotelName).text =
            currentMarchentSelected.name
        findViewById<TextView>(R.id.tvHeaderTitle).text =
            currentMarchentSelected.name
        // Country and city come from the outlet's name and neighborhood and are later sent
        // unchanged as the country and city parameters.
        findViewById<TextView>(R.id.tvCountry).text = currentOutlet.name
        findViewById<TextView>(R.id.tvCityName).text = currentOutlet.neighborhood
        // Watchers are added after the prefill above, so those setText calls do not trigger
        // afterTextChanged; the button colour is first computed on the first edit or pick.
        findViewById<EditText>(R.id.etFName).addTextChangedListener(this)
        findViewById<EditText>(R.id.etLName).addTextChangedListener(this)
        findViewById<EditText>(R.id.etEmail).addTextChangedListener(this)
        findViewById<EditText>(R.id.etPhoneNumber).addTextChangedListener(this)

    }

    /**
     * Opens a list picker with the current room text passed along as the current choice; picking
     * an item writes it to tvRoomNo, clears the title's error mark and recolours the button.
     */
    private  fun showNoOfRoomsSelection() {

        DialogItemSelection(
            context,
            context.resources.getString(R.string.no_of_room_text_title),
            activityContext.resources.getStringArray(R.array.no_of_rooms_array),
            findViewById<TextView>(R.id.tvRoomNo).text.toString(),
            object : DialogItemSelection.OnDoneClickListner {
                override fun onDoneClicked(itemSelected: String?, diaView: View?) {
                    findViewById<TextView>(R.id.tvRoomNo).text = itemSelected
                    findViewById<TextView>(R.id.tvRoomNoTitle).isSelected = false
                    onValueChanged()
                }
            }).show()
    }


    /**
     * The picker opens on today and cannot go earlier; it is not bounded by the chosen check-in
     * date, and that ordering is checked only by compairDates on submit.
     */
    private fun showCheckOutDialog() {
        val calender: Calendar = Calendar.getInstance()
        val dialogDatePicker = DialogDatePicker(
            activityContext,
            calender.get(Calendar.DAY_OF_MONTH),
            calender.get((Calendar.MONTH)),
            calender.get(Calendar.YEAR),
            object : DialogDatePicker.OnDateSelectedListener {
                override fun onDateSelected(day: Int, month: Int, year: Int) {
                    // %2d pads the day to two characters with a space, so day 5 shows as " 5"; the
                    // month value indexes monthsArray directly because it is zero-based like
                    // Calendar.MONTH.
                    findViewById<TextView>(R.id.tvCheckOutDate).text = String.format(
                        Locale.ENGLISH,
                        "%2d %s %4d",
                        day, monthsArray[month], year
                    )
                    // The request and the date comparison use this stored Calendar, not the
                    // displayed text.
                    dateCheckOutSelected = dateToCalander(day, month, year)
                    findViewById<TextView>(R.id.tvCheckOutDateTitle).isSelected = false
                    onValueChanged()
                }
            })
        dialogDatePicker.setMinDateSelection(calender)
        dialogDatePicker.show()
    }

    /**
     * Starts from the current instant and overwrites only day, month and year, so the time of day
     * is kept; compairDates drops it again by rebuilding the date from those three fields.
     */
    private fun dateToCalander(day: Int, month: Int, year: Int): Calendar {
        val date = Calendar.getInstance()
        date.set(Calendar.DAY_OF_MONTH, day)
        date.set(Calendar.MONTH, month)
        date.set(Calendar.YEAR, year)
        return date
    }


    /**
     * Same as showCheckOutDialog but writes the check-in fields; both pickers start from today
     * whatever date was chosen earlier.
     */
    private fun showCheckinDialog() {
        val calender: Calendar = Calendar.getInstance()
        val dialogDatePicker = DialogDatePicker(
            context,
            calender.get(Calendar.DAY_OF_MONTH),
            calender.get((Calendar.MONTH)),
            calender.get(Calendar.YEAR),
            object : DialogDatePicker.OnDateSelectedListener {
                override fun onDateSelected(day: Int, month: Int, year: Int) {
                    findViewById<TextView>(R.id.tvCheckInDate).text = String.format(
                        Locale.ENGLISH,
                        "%2d %s %4d",
                        day, monthsArray[month], year
                    )
                    dateCheckInSelected = dateToCalander(day, month, year)
                    findViewById<TextView>(R.id.tvCheckInDateTitle).isSelected = false
                    onValueChanged()
                }
            })

        dialogDatePicker.setMinDateSelection(calender)
        dialogDatePicker.show()
    }


    /**
     * Adult count picker; the chosen string is later sent unchanged as number_of_guests.
     */
    private fun showNoOfGuestsAuditsSelection() {
        DialogItemSelection(
            context,
            activityContext.resources.getString(R.string.no_of_guest_adults_text_title),
            activityContext.resources.getStringArray(R.array.no_guests_audits_array),
            findViewById<TextView>(R.id.tvAdult).text.toString(),
            object : DialogItemSelection.OnDoneClickListner {
                override fun onDoneClicked(itemSelected: String?, diaView: View?) {
                    findViewById<TextView>(R.id.tvAdult).text = itemSelected
                    findViewById<TextView>(R.id.tvAdultTitle).isSelected = false
                    onValueChanged()
                }
            }).show()
    }

    /**
     * Formats the date as day/month/year with zero padding for the request; Calendar.MONTH is
     * zero-based, so day 5 with MONTH 2 becomes "05/03/" followed by the four-digit year. It
     * returns an empty string when nothing was picked, though submitForm calls it only after both
     * date texts were found non-empty.
     */
    private fun getCheckInDate(): String {
        return if (dateCheckInSelected != null) {
            String.format(
                Locale.ENGLISH,
                "%02d/%02d/%04d",
                dateCheckInSelected!!.get(Calendar.DAY_OF_MONTH),
                dateCheckInSelected!!.get(Calendar.MONTH) + 1,
                dateCheckInSelected!!.get(Calendar.YEAR)
            )
        } else {
            ""
        }
    }

    /**
     * Same format and empty-string fallback as getCheckInDate, read from dateCheckOutSelected.
     */
    private fun getCheckOutDate(): String {
        return if (dateCheckOutSelected != null) {
            String.format(
                Locale.ENGLISH, "%02d/%02d/%04d",
                dateCheckOutSelected!!.get(Calendar.DAY_OF_MONTH),
                dateCheckOutSelected!!.get(Calendar.MONTH) + 1,
                dateCheckOutSelected!!.get(Calendar.YEAR)
            )
        } else {
            ""
        }
    }

    /**
     * After a child count is chosen, the button is recoloured, the age rows are resized to match
     * the count, and the form scrolls down to show the rows.
     */
    private fun showNoOfGusetsChildrenSelection() {
        DialogItemSelection(
            context,
            activityContext.resources.getString(R.string.no_of_guest_children_text_title),
            activityContext.resources.getStringArray(R.array.no_guests_childerns_array),
            findViewById<TextView>(R.id.tvChildNo).text.toString(),
            object : DialogItemSelection.OnDoneClickListner {
                override fun onDoneClicked(itemSelected: String?, diaView: View?) {
                    findViewById<TextView>(R.id.tvChildNo).text = itemSelected
                    findViewById<TextView>(R.id.tvChildNoTitle).isSelected = false
                    onValueChanged()
                    setChildrenAgesViews(itemSelected!!)
                    scrollToBottom()
                }
            }).show()
    }

    /**
     * fullScroll is posted so that it runs after the rows just added have been laid out; called
     * directly, it would scroll to the old bottom.
     */
    private fun scrollToBottom() {
        findViewById<ScrollView>(R.id.scroll).post(
            Runnable {
                findViewById<ScrollView>(R.id.scroll).fullScroll(
                    View.FOCUS_DOWN
                )
            }
        )
    }

    /**
     * Reconciles the rows in containerAge with the chosen count by adding or removing rows at the
     * end only, so ages already picked in the remaining rows survive.
     */
    private fun setChildrenAgesViews(itemSelected: String) {

        // Integer.valueOf throws NumberFormatException if the chosen item is not a plain integer.
        val childrenCount = Integer.valueOf(itemSelected)

        if (childrenCount != 0) {
            findViewById<TextView>(R.id.tvAgeTitle).visibility = View.VISIBLE
        } else {
            // For zero, all rows are removed at once, so viewCount below reads 0 and add is 0,
            // which leaves the add and remove loops with nothing to do.
            findViewById<LinearLayout>(R.id.containerAge).removeAllViews()
            findViewById<TextView>(R.id.tvAgeTitle).visibility = View.GONE
        }

        // The inflater is looked up once and reused on later count changes.
        if (layoutInflator == null) {
            layoutInflator =
                    activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        // Age choices are rebuilt on every call: index 0 is "<1" and indexes 1 to 17 hold "1" to
        // "17", eighteen entries in all.
        ageStringAray = arrayOfNulls(18)
        ageStringAray[0] = "<1"
        for (i in 1..17) {
            ageStringAray[i] = "" + i.toString()
        }
        val viewCount = findViewById<LinearLayout>(R.id.containerAge).childCount
        // A positive value is the number of rows to append and a negative value the number to
        // drop; with 2 existing rows, a choice of 5 gives 3 and a choice of 1 gives -1.
        val add = childrenCount - viewCount

        val strAge = activityContext.resources.getString(R.string.child_no)
        if (add > 0) {

            (0 until add).forEach { index ->
                var viewToAdd: View? = null
                // Inflated with the container as parent for layout params but left unattached,
                // because addView below attaches it.
                viewToAdd = layoutInflator?.inflate(
                    R.layout.layout_item_child_age_new, findViewById<LinearLayout>(R.id.containerAge),
                    false
                )

                viewToAdd?.findViewById<TextView>(R.id.tv_age_child_title)?.let {
                    // Row titles continue from the existing rows: with 2 rows already present, the
                    // new rows get the numbers 3, 4 and 5 in the child_no format.
                    it.text = String.format(strAge, viewCount + (index + 1))
                }

                // Each row's age field opens its own picker; viewToAdd is captured per iteration,
                // so the callback clears the title of its own row.
                viewToAdd?.findViewById<TextView>(R.id.tv_child)?.let {
                    it.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The tapped view is passed to the picker along with its current text,
                            // and the callback below treats diaView as that age TextView.
                            DialogItemSelection(
                                activityContext,
                                activityContext.resources.getString(R.string.select_child_again),
                                ageStringAray,
                                v,
                                (v as TextView).text.toString(), object :
                                    DialogItemSelection.OnDoneClickListner {
                                    override fun onDoneClicked(itemSelected: String?, diaView: View?) {
                                        // The raw choice goes into the tag and the formatted
                                        // years_old text into the view; getChildsAges checks the
                                        // text for emptiness but sends the tag, so choosing "5"
                                        // sends "5".
                                        try {
                                            (diaView as TextView).tag = itemSelected
                                            diaView.text = activityContext.getString(
                                                R.string.years_old,
                                                itemSelected
                                            )
                                            (diaView).isSelected = false
                                            viewToAdd?.findViewById<TextView>(R.id.tv_age_child_title)?.let {
                                                it.isSelected = false
                                            }
                                            onValueChanged()
                                        } catch (e: Exception) {
                                        }
                                    }

                                }
                            ).show()
                        }
                    })
                }

                // Rows are appended at the end, matching the numbering computed from viewCount.
                findViewById<LinearLayout>(R.id.containerAge).addView(viewToAdd)
            }
        } else {
            // Removes as many rows from the end as add is below zero; add -2 with 4 rows keeps
            // rows 1 and 2 with their ages.
            add.absoluteValue.let { validatedValue ->
                (0 until validatedValue).forEach {
                    findViewById<LinearLayout>(R.id.containerAge) // always remove the current last child
                        .removeViewAt(
                            findViewById<LinearLayout>(R.id.containerAge).childCount - 1
                        )
                }
            }
        }
    }


    /**
     * Collects the tag of each age row in order; if any row's age text is blank, the whole result
     * is an empty list, which callers treat as failure. With setFoucs true, the blank rows' title
     * and field are also marked selected; onValueChanged passes false to check without marking. A
     * count above zero with no rows also yields an empty list and so fails.
     */
    private fun getChildsAges(setFoucs: Boolean): List<String> {
        val ages: MutableList<String> = ArrayList<String>()
        var isValidated = true
        findViewById<LinearLayout>(R.id.containerAge).getChildCount().let { childCount ->
            (0 until childCount).forEach { index ->
                findViewById<LinearLayout>(R.id.containerAge).getChildAt(index)
                    .findViewById<TextView>(R.id.tv_child).text.toString()
                    .let { _age ->
                        if (_age.trim().isNotEmpty()) {
                            ages.add(
                                findViewById<LinearLayout>(R.id.containerAge).getChildAt(index)
                                    .findViewById<TextView>(R.id.tv_child).tag.toString().trim()
                            )
                        } else {
                            if (setFoucs) {
                                findViewById<LinearLayout>(R.id.containerAge).getChildAt(index)
                                    .findViewById<TextView>(R.id.tv_age_child_title).let { age ->
                                        age.isSelected = true
                                        findViewById<LinearLayout>(R.id.containerAge).getChildAt(
                                            index
                                        )
                                            .findViewById<TextView>(R.id.tv_child).let {
                                                it.isSelected = true
                                            }
                                    }
                            }
                            isValidated = false
                        }
                    }
            }
        }

        // An empty list stands for both "no rows" and "a row lacks an age"; callers only call this
        // when the child count is above zero, where either case means the form is invalid.
        return if (isValidated) ages else kotlin.collections.ArrayList<String>()
    }

    /**
     * Clears earlier error marks, then, when online, validates every required field, checks the
     * date order and posts the request. A validation failure or a date failure each shows one
     * error dialog and sends nothing.
     */
    private fun submitForm() {
        // Each field is focused in turn after its mark is cleared, which leaves focus on the email
        // field unless a later check moves it.
        findViewById<TextView>(R.id.tvFNameTitle).isSelected = false
        findViewById<EditText>(R.id.etFName).requestFocus()
        findViewById<TextView>(R.id.tvLNameTitle).isSelected = false
        findViewById<EditText>(R.id.etLName).requestFocus()
        findViewById<TextView>(R.id.tvPhoneNoTitle).isSelected = false
        findViewById<EditText>(R.id.etPhoneNumber).requestFocus()
        findViewById<TextView>(R.id.tvEmailTitle).isSelected = false
        findViewById<EditText>(R.id.etEmail).requestFocus()

        findViewById<TextView>(R.id.tvCheckInDateTitle).isSelected = false

        findViewById<TextView>(R.id.tvCheckOutDateTitle).isSelected = false

        findViewById<TextView>(R.id.tvRoomNoTitle).isSelected = false

        // Without a connection nothing is validated or sent; only the connection_down dialog
        // appears.
        if (ConnectionDetector.checkInternetConnection(activityContext)) {
            var isValidate = true
            // All checks run rather than stopping at the first failure, so every empty field is
            // marked at once; focus ends on the last empty text field in this order, so if first
            // name and phone are empty, the phone field is focused.
            if (findViewById<EditText>(R.id.etFName).text.toString().trim().isEmpty()) {
                findViewById<EditText>(R.id.etFName).requestFocus()
                findViewById<TextView>(R.id.tvFNameTitle).isSelected = true
                isValidate = false
            }

            if (findViewById<EditText>(R.id.etLName).text.toString().trim().isEmpty()) {
                findViewById<EditText>(R.id.etLName).requestFocus()
                findViewById<TextView>(R.id.tvLNameTitle).isSelected = true
                isValidate = false
            }

            if (findViewById<EditText>(R.id.etEmail).text.toString().trim().isEmpty()) {
                findViewById<EditText>(R.id.etEmail).requestFocus()
                findViewById<TextView>(R.id.tvEmailTitle).isSelected = true
                isValidate = false
            }

            if (findViewById<EditText>(R.id.etPhoneNumber).text.toString().trim().isEmpty()) {
                findViewById<EditText>(R.id.etPhoneNumber).requestFocus()
                findViewById<TextView>(R.id.tvPhoneNoTitle).isSelected = true
                isValidate = false
            }

            // Date and count fields are views filled by pickers, so they are only marked, not
            // focused.
            if (findViewById<TextView>(R.id.tvCheckInDate).text.toString().trim().isEmpty()) {
                findViewById<TextView>(R.id.tvCheckInDateTitle).isSelected = true
                isValidate = false
            }

            if (findViewById<TextView>(R.id.tvCheckOutDate).text.toString().trim().isEmpty()) {
                findViewById<TextView>(R.id.tvCheckOutDateTitle).isSelected = true
                isValidate = false
            }

            if (findViewById<TextView>(R.id.tvRoomNo).text.toString().trim().isEmpty()) {
                findViewById<TextView>(R.id.tvRoomNoTitle).isSelected = true
                isValidate = false
            }


            if (findViewById<TextView>(R.id.tvAdult).text.toString().trim().isEmpty()) {
                findViewById<TextView>(R.id.tvAdultTitle).isSelected = true
                isValidate = false
            }


            var ages: List<String>? = null

            // Children are optional: an empty count or "0" skips the age check, and ages stays
            // null, so no children_ages entries are sent.
            if (findViewById<TextView>(R.id.tvChildNo).text.toString().trim()
                    .isNotEmpty() && findViewById<TextView>(R.id.tvChildNo).text.toString()
                    .trim() != "0"
            ) {
                ages = getChildsAges(true)
                if (ages.isEmpty()) {
                    isValidate = false
                }

            }

            // Date order is compared only after all fields pass, so by then both date texts were
            // set by pickers, which also set both calendars.
            if (!isValidate) {
                DialogCommonError(
                    activityContext,
                    activityContext.resources.getString(R.string.please_fill_required_fields)
                )
                    .show()
            } else if (!compairDates()) {
                DialogCommonError(
                    activityContext,
                    activityContext.resources.getString(R.string.check_out_date_greater)
                )
                    .show()
                // Marks the check-out value view itself, not its title as the empty-field checks
                // do.
                findViewById<TextView>(R.id.tvCheckOutDate).isSelected = true
            } else {

                //Track Booking Form Submit
                AppFlyerAnalyticHandler.trackEvent(
                    activityContext,
                    "booking_form_submit"
                )

                // Keys are the booking request's form parameters; every value is trimmed view text
                // except the two ids, the two dates and is_custom_email.
                val parmsMap = HashMap<String, String>()
                // additional_details is left out entirely when blank rather than sent as an empty
                // value.
                if (findViewById<EditText>(R.id.etRequestDetail).text.toString().trim().isNotEmpty())
                    parmsMap["additional_details"] =
                            findViewById<EditText>(R.id.etRequestDetail).text.toString().trim()
                parmsMap["first_name"] =
                        findViewById<EditText>(R.id.etFName).text.toString().trim()
                parmsMap["family_name"] =
                        findViewById<EditText>(R.id.etLName).text.toString().trim()
                parmsMap["email"] = findViewById<EditText>(R.id.etEmail).text.toString().trim()
                parmsMap["mobile"] =
                        findViewById<EditText>(R.id.etPhoneNumber).text.toString().trim()
                parmsMap["city"] = findViewById<TextView>(R.id.tvCityName).text.toString().trim()
                parmsMap["country"] = findViewById<TextView>(R.id.tvCountry).text.toString().trim()
                parmsMap["merchant_id"] = currentMarchentSelected.id.toString()
                parmsMap["outlet_id"] = currentOutlet.id.toString()
                parmsMap["check_in_date"] = getCheckInDate()
                parmsMap["check_out_date"] = getCheckOutDate()
                parmsMap["number_of_rooms"] =
                        findViewById<TextView>(R.id.tvRoomNo).text.toString().trim()
                parmsMap["number_of_guests"] =
                        findViewById<TextView>(R.id.tvAdult).text.toString().trim()
                parmsMap["number_of_children"] =
                        findViewById<TextView>(R.id.tvChildNo).text.toString().trim()
                parmsMap["is_custom_email"] = "true"
                // Ages are sent as indexed keys: two children with ages "<1" and "7" give
                // children_ages[0]=<1 and children_ages[1]=7.
                if (!ages.isNullOrEmpty()) {
                    ages.forEachIndexed { index, strAge ->
                        parmsMap["children_ages[" + index + "]"] = strAge
                    }
                }

                // The map is passed to ApisRequestManager for the shared post parameters before it
                // is sent.
                ApisRequestManager.setApiCommonPostParmsWithSystmLanguage(activityContext, parmsMap)

                // THREAD_ID_BOOKING is passed as the request tag; the listener callbacks below
                // drive the progress dialog and the result dialogs.
                EntertainerRequestManager.volleyPostStringRequestWithTag(
                    activityContext,
                    THREAD_ID_BOOKING,
                    Request.Method.POST,
                    WebservicesLinks.getBookingRequestUrl(),
                    parmsMap,
                    object : VolleyRequestListener() {
                        // On any completed response, the progress dialog closes, the success event
                        // is logged and the form is dismissed before the body is parsed, so the
                        // result dialogs appear on their own. A null body, or one that parses to
                        // null, shows nothing.
                        override fun requestCompleted(responce: String?, requestTag: Any) {
                            super.requestCompleted(responce, requestTag)
                            if (progressDialog != null) {
                                progressDialog!!.dismiss()
                            }
                            AnalyticsEventJsonHandler.logEvent(
                                activityContext,
                                "BookingForm",
                                "Successfully Sent",
                                "{\"merchant_id\":\"" + currentMarchentSelected.id.toString() + "\"}",
                                false,
                                analyticsCategoryCode,
                                currentMarchentSelected.categoriesAnalytics
                            )
                            dismiss()
                            if (responce != null) {
                                val gson = GsonBuilder().create()
                                val modelResponce: HotelBookingRequestResponse? =
                                    gson.fromJson(
                                        responce,
                                        HotelBookingRequestResponse::class.java
                                    )
                                if (modelResponce != null) {

                                    // The request succeeds only when isSuccess is true and the
                                    // message equals "success", ignoring case; otherwise the
                                    // top-level message is shown as an error.
                                    if (modelResponce.isSuccess && modelResponce.message.equals(
                                            "success",
                                            true
                                        )
                                    ) {
                                        // The data flag decides between the success and error
                                        // dialogs, and both show data.message.
                                        if (modelResponce.data.isIsEnquirySaved) {
                                            DialogCommonSuccess(
                                                activityContext,
                                                modelResponce.data.message,
                                                ""
                                            ).show()
                                        } else {
                                            DialogCommonError(
                                                activityContext,
                                                modelResponce.data.message.toString()
                                            ).show()
                                        }

                                    } else {
                                        DialogCommonError(
                                            activityContext,
                                            modelResponce.message.toString()
                                        ).show()
                                    }
                                }
                            }
                        }

                        // Creates the progress dialog once per form and shows it at the start of
                        // each request.
                        override fun requestStarted() {
                            super.requestStarted()
                            if (progressDialog == null) {
                                progressDialog = ProgressDialogCustom(activityContext)
                            }
                            if (progressDialog != null) {
                                progressDialog!!.show()
                            }
                        }

                        // An error object with success true, or no error object at all, closes the
                        // progress dialog without any message; the form stays open in every error
                        // case.
                        override fun requestEndedWithErrorResponce(errorObj: ModelErrorResponce?) {
                            if (progressDialog != null) {
                                progressDialog!!.dismiss()
                            }
                            if (errorObj != null && !errorObj.success) {
                                DialogCommonError(
                                    activityContext, errorObj.message
                                ).showCommonDialog()
                            }
                        }
                    })
            }
        } else {
            DialogCommonError(
                activityContext,
                activityContext.resources.getString(R.string.connection_down)
            )
                .show()
        }
    }

    /**
     * Builds both dates as strings in the same way and parses them; Calendar.MONTH is zero-based,
     * hence +1. Precondition: both calendars are set, otherwise the text contains "null" and
     * parsing fails.
     */
    private fun compairDates(): Boolean {
        val format: SimpleDateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH)
        // Rebuilding the dates from year, month and day drops the time of day that dateToCalander
        // left in each Calendar, so two picks of the same day at different times compare equal.
        val checkInDate: Date = format.parse(
            StringBuilder().append(dateCheckInSelected?.get(Calendar.YEAR)).append("/")
                .append(dateCheckInSelected?.get(Calendar.MONTH)?.plus(1)).append("/")
                .append(dateCheckInSelected?.get(Calendar.DAY_OF_MONTH)).toString()
        )
        val checkoutDate: Date = format.parse(
            StringBuilder().append(dateCheckOutSelected?.get(Calendar.YEAR)).append("/")
                .append(dateCheckOutSelected?.get(Calendar.MONTH)?.plus(1)).append("/")
                .append(dateCheckOutSelected?.get(Calendar.DAY_OF_MONTH)).toString()
        )
        // Equal dates pass, so a same-day check-out is accepted; only a check-out before the
        // check-in returns false.
        return checkoutDate.time >= checkInDate.time
    }

    /**
     * Repeats submitForm's required-field checks without marking or focusing anything, and only
     * recolours the submit button: color_booking_form_btn when everything is filled and
     * color_primary_dark_gray otherwise. The button stays clickable either way, so submitForm
     * still does its own validation, and date order is not checked here.
     */
    private fun onValueChanged() {
        var isValidate = true
        if (findViewById<EditText>(R.id.etFName).text.toString().trim().isEmpty()) {
            isValidate = false
        }
        if (findViewById<EditText>(R.id.etLName).text.toString().trim().isEmpty()) {
            isValidate = false
        }

        if (findViewById<EditText>(R.id.etEmail).text.toString().trim().isEmpty()) {
            isValidate = false
        }

        if (findViewById<EditText>(R.id.etPhoneNumber).text.toString().trim().isEmpty()) {
            isValidate = false
        }

        if (findViewById<TextView>(R.id.tvCheckInDate).text.toString().trim().isEmpty()) {
            isValidate = false
        }

        if (findViewById<TextView>(R.id.tvCheckOutDate).text.toString().trim().isEmpty()) {
            isValidate = false
        }

        if (findViewById<TextView>(R.id.tvRoomNo).text.toString().trim().isEmpty()) {
            isValidate = false
        }

        if (findViewById<TextView>(R.id.tvAdult).text.toString().trim().isEmpty()) {
            isValidate = false
        }

        // Same optional-children rule as submitForm, but with setFoucs false, so rows are not
        // marked while the user is still filling them in.
        if (findViewById<TextView>(R.id.tvChildNo).text.toString().trim().isNotEmpty() && findViewById<TextView>(
                R.id.tvChildNo
            ).text.toString().trim() != "0"
        ) {
            val ages: List<String> = getChildsAges(false)
            if (ages.isEmpty()) {
                isValidate = false
            }
        }

        if (isValidate) {
            findViewById<Button>(R.id.btnSubmit).setBackgroundColor(
                ContextCompat.getColor(
                    activityContext,
                    R.color.color_booking_form_btn
                )
            )
        } else {
            findViewById<Button>(R.id.btnSubmit).setBackgroundColor(
                ContextCompat.getColor(
                    activityContext,
                    R.color.color_primary_dark_gray
                )
            )
        }


    }
}
