/*
 * Sends app analytics events to Firebase Analytics and Branch, with an empty Facebook step,
 * enriched by user details read from LoginUserInfo. The singleton creates its Firebase instance
 * once, in init, from the application context. Each public custom or standard log method can merge
 * commonParams into the caller's map, then passes that same map to the Facebook, Firebase and
 * Branch steps in that order. The Firebase step lower-cases keys and replaces spaces with
 * underscores; the Branch step sends keys unchanged and adds the description to the shared map.
 * loadUserProperties links the signed-in user ID and email to Firebase and the Facebook logger.
 */
package com.zalmefen.connect.delivery.controller

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils

import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.zalmefen.connect.common.LoginUserInfo
import com.zalmefen.connect.utils.ELog
import com.zalmefen.utils.enums.EnumEventNames
import com.zalmefen.utils.enums.EnumScreenNames
import com.zalmefen.yahalah.AppClass

import io.branch.referral.util.BranchEvent

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object EntertainerAnalytics {

    private var mFirebaseAnalytics: FirebaseAnalytics?= null

    /**
     * Key under which logBranchEvent stores the description in the caller's map.
     */
    val DESCRIPTION = "description"

    const val EVENT_REGISTRATION_SUCCESS = "registration_success"

    const val EVENT_REDEMPTION_SUCCESS = "redemption_success"

    // Replaces spaces with underscores and lower-cases the value; null input throws
    private fun changeFormate(value : String?): String? {
        var REMOVE_WHIETSPACE : String?= value
        if (!TextUtils.isEmpty(REMOVE_WHIETSPACE)){
            REMOVE_WHIETSPACE = REMOVE_WHIETSPACE?.replace(" ", "_")?.lowercase()
        } else if(REMOVE_WHIETSPACE == null){
            throw NullPointerException()
        }
        return REMOVE_WHIETSPACE
    }

    init {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppClass.getContext())
    }

    /**
     * Does nothing until a user ID is stored, so it needs to be called again after sign-in to
     * attach the user.
     */
    fun loadUserProperties() {
        if (LoginUserInfo.getUserID(AppClass.getContext()) != null) {
            mFirebaseAnalytics?.setUserId(LoginUserInfo.getUserID(AppClass.getContext()))
            mFirebaseAnalytics?.setUserProperty("Email", LoginUserInfo.getUserEmail(AppClass.getContext()))

            AppEventsLogger.setUserID(LoginUserInfo.getUserID(AppClass.getContext()))
            updateUserProperties()
        }
    }


    /**
     * Unlike logCustomEvents, this does not add commonParams. A null eventName throws in
     * changeFormate after the Facebook step and before any Firebase or Branch logging.
     */
    fun logSignUpCustomEvent(eventName: String?, description: String?, hashMap: HashMap<String, String>?,
                             screenName: String?, activity: Activity?) {
        logFacebookEvent(eventName, description, hashMap)
        logFirebaseEvent(changeFormate(eventName), hashMap, screenName, activity)
        logBranchEvent(eventName, description, hashMap)
    }

    /**
     * If hashMap is null, commonParams is not added and the events go out with no parameters.
     * Firebase runs before Branch, so the description that logBranchEvent puts into the map never
     * reaches Firebase.
     */
    fun logCustomEvents(eventName: String?, description: String?, hashMap: HashMap<String, String>?,
                        screenName: String?, activity: Activity?) {
        hashMap?.putAll(commonParams())
        logFacebookEvent(eventName, description, hashMap)
        logFirebaseEvent(changeFormate(eventName), hashMap, screenName, activity)
        logBranchEvent(eventName, description, hashMap)
    }

    /**
     * The event name is passed through unformatted, so it must already be a valid Firebase name.
     */
    fun logFirebaseEventsOnly(eventName: String, hashMap: HashMap<String, String>?,
                              screenName: String?, activity: Activity?){
        hashMap?.putAll(commonParams())
        logFirebaseEvent(eventName,hashMap,screenName,activity)
    }

    /**
     * Takes a separate name for each service. The Firebase name is not run through changeFormate.
     */
    fun logStandardEvents(standardFbEventName: String?, standardFirebaseEventName: String?, standardBranchEventName: String?,
                          description: String, hashMap: HashMap<String, String>?,
                          screenName: String?, activity: Activity?) {
        hashMap?.putAll(commonParams())
        logFacebookEvent(standardFbEventName, description, hashMap)
        logFirebaseEvent(standardFirebaseEventName, hashMap, screenName, activity)
        logBranchEvent(standardBranchEventName, description, hashMap)
    }

    private fun logFacebookEvent(eventName: String?, description: String?, hashMap: HashMap<String, String>?) {
    }

    /**
     * Builds a Bundle from the map with formatted keys, for example "Browsing Platform" becomes
     * "browsing_platform". Null map values are stored as null strings.
     */
    private fun logFirebaseEvent(eventName: String?, hashMap: HashMap<String, String>?, screenName: String?,
                                 activity: Activity?) {
        val mInstance = mFirebaseAnalytics
        val params = Bundle()

        if (hashMap != null) {
            for ((key, value) in hashMap) {
                params.putString(changeFormate(key), value)
            }
        }

        // Only the exact name "view_pre-registration_screens" is renamed, to
        // "view_pre_sign_up_screens". Every other name is logged as given, and a null name logs
        // nothing.
        var tempEventName: String? = eventName
        var isRenameReqd = false
        tempEventName?.let {
            when (it) {
                "view_pre-registration_screens" -> {
                    tempEventName = it.replace("view_pre-registration_screens",
                    "view_pre_sign_up_screens")
                    isRenameReqd = true
                }
            }
        }

        ELog.logInfo("Entertainer Analytics: ", "Firebase Event Log: $tempEventName, params : $params")
        // The screen is set only when both a non-empty screen name and an activity are given. It
        // is set before the event is logged.
        if (!TextUtils.isEmpty(screenName) && activity != null) {
            mInstance?.setCurrentScreen(activity, screenName, null)
        }

        if (isRenameReqd) {
            if (tempEventName != null) {
                mInstance?.logEvent(tempEventName!!, params)
            }
        } else {
            eventName?.let {
                mInstance?.logEvent(eventName, params)
            }
        }
    }

    /**
     * Logs the Bundle as given, with no common parameters, key formatting or renaming. The first
     * argument is used as the event name.
     */
    fun logEvent(screenName: String?, bundle: Bundle) {
        if (screenName != null) {
            mFirebaseAnalytics?.logEvent(screenName, bundle)
        }
    }

    /**
     * Builds the standard Firebase LOGIN event from commonParams plus the login method, when one
     * is given. It formats the keys the same way logFirebaseEvent does and marks the login screen
     * as current when an activity is passed.
     */
    private fun logLoginStandardFirebase(loginType : String?, activity : Activity?){
        var params: MutableMap<String,String> = HashMap()
        val firebaseParams = Bundle()

        val commonParams = commonParams()
        params.putAll(commonParams)
        loginType?.let { params.put(EnumEventNames.LOGIN_METHOD.getEventNames(), it) }

        for ((key, value) in params) {
            firebaseParams.putString(changeFormate(key), value)
        }

        activity?.let {
            mFirebaseAnalytics?.setCurrentScreen(it, EnumScreenNames.LOGIN.getScreenNames(), null)
        }
        //FirebaseAnalytics
        mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.LOGIN, firebaseParams)
    }

    /**
     * Returns the age in whole years as text from a stored "dd/MM/yyyy" date of birth. It returns
     * an empty string if the date cannot be parsed, which tells commonParams to leave the age out.
     */
    private fun getAge(): String {
        val dateOfBirth  = LoginUserInfo.getDOB(AppClass.getContext())
        val dateFormat = "dd/MM/yyyy"
        val sdf = SimpleDateFormat(dateFormat, Locale.ENGLISH)
        var myDob: Date?= null

        try {
            myDob = sdf.parse(dateOfBirth)
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }

        val today = Calendar.getInstance()
        val dobDate = Calendar.getInstance()
        dobDate.time = myDob
        var age = today.get(Calendar.YEAR) - dobDate.get(Calendar.YEAR)
        // Subtracts a year when this year's birthday is still ahead, e.g. born on 30 May thirty
        // years back and today is 10 April gives 30 - 1 = 29.
        if (today.get(Calendar.MONTH) < dobDate.get(Calendar.MONTH) ||
                (today.get(Calendar.MONTH) == dobDate.get(Calendar.MONTH) &&
                        today.get(Calendar.DAY_OF_MONTH) < dobDate.get(Calendar.DAY_OF_MONTH))) {
            age--
        }

        return age.toString()
    }

    /**
     * The description is set on the event and also copied into the caller's map, so that map keeps
     * the extra entry after the call. Keys are sent unformatted, unlike the Firebase step.
     */
    private fun logBranchEvent(eventName: String?, description: String?, hashMap: HashMap<String, String>?) {

        val buoEvent = BranchEvent(eventName)
        buoEvent.setDescription(description)

        if (description != null && hashMap != null) {
            hashMap.put(DESCRIPTION, description)
        }

        if (hashMap != null) {
            for ((key, value) in hashMap) {
                buoEvent.addCustomDataProperty(key, value)
            }
        }

        ELog.logInfo("Entertainer Analytics: ", "Branch Event Log: $eventName, params : $hashMap")
        buoEvent.logEvent(AppClass.getContext())
    }

    /**
     * Sends the user ID and email to the Facebook logger. Any exception is ignored so that loading
     * user properties never fails.
     */
    private fun updateUserProperties() {
        try {
            val parameters = Bundle()
            parameters.putString("user_id", LoginUserInfo.getUserID(AppClass.getContext()))
            parameters.putString("email", LoginUserInfo.getUserEmail(AppClass.getContext()))
            AppEventsLogger.updateUserProperties(parameters, null)
        } catch (e: Exception) {
            /* no-op */
        }
    }

    /**
     * Each value is added only when it is non-empty, so a signed-out user gets just the platform
     * entry. Age is added only when the birth date parses. Callers put these entries into their
     * own map with putAll, so a caller key with the same name is overwritten.
     */
    fun commonParams(): HashMap<String,String> {
        val commonParams: HashMap<String,String> = HashMap()

        if (!TextUtils.isEmpty(LoginUserInfo.getUserID(AppClass.getContext()))) {
            commonParams.put(EnumEventNames.USER_ID.getEventNames(), LoginUserInfo.getUserID(AppClass.getContext()))
        }

        if (!TextUtils.isEmpty(LoginUserInfo.getNationality(AppClass.getContext()))) {
            commonParams.put(EnumEventNames.NATIONALITY.getEventNames(), LoginUserInfo.getNationality(AppClass.getContext()))
        }

        if (!TextUtils.isEmpty(LoginUserInfo.getValueForKey(AppClass.getContext(), "user_is_secondary"))) {
            commonParams.put(
                    EnumEventNames.SECONDARY_MEMBER_FLAG.getEventNames(),
                    LoginUserInfo.getValueForKey(
                    AppClass.getContext(), "user_is_secondary"
            ))
        }

        if (!TextUtils.isEmpty(LoginUserInfo.getMemberType(AppClass.getContext()))) {
            commonParams.put(EnumEventNames.MEMBER_STATUS.getEventNames(),
                    LoginUserInfo.getMemberType(AppClass.getContext()))
        }

        if (!TextUtils.isEmpty(LoginUserInfo.getDOB(AppClass.getContext()))) {
            val age = getAge()
            if (!TextUtils.isEmpty(age)) {
                commonParams.put(EnumEventNames.AGE.getEventNames(), age)
            }
        }

        if (!TextUtils.isEmpty(LoginUserInfo.getUserLocationID(AppClass.getContext()))) {
            commonParams.put(EnumEventNames.SELECTED_LOCATION.getEventNames(),
                    LoginUserInfo.getUserLocationID(AppClass.getContext()))
        }
        // Always added, including when no user is signed in.
        commonParams.put("Browsing Platform", "android")
        return commonParams
    }
}
