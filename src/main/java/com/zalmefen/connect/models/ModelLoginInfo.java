/*
 * Holds session, profile, membership and onboarding values. Almost every value, including ids,
 * dates and yes/no flags, is a String, so readers parse or compare text.
 */
package com.zalmefen.connect.models;

import java.util.HashMap;

/**
 * The session part of /sessions, /users and /validate/key replies; LoginUserInfo.processSessionInfo stores it by these JSON keys.
 */
public class ModelLoginInfo {

    /**
     * Kept as a String, so callers parse it where they need a number; a missing value stays null.
     */
    private String user_id;

    private String session_token;

    private String email;

    private String firstname;

    private String lastname;

    private String mobile_no;

    private String currency;

    private String currency_name;

    private String member_type;

    private String is_secondary;

    private String nationality;

    private String date_of_birth;

    private String country_of_residence;

    private String profile_image;

    private String affiliate_code;

    private String device_install_token;

    private String is_demographics_verified;

    private String is_user_has_sa_offers;

    private String member_expiry_date;

    private String using_trial;

    private String location_id;

    private String location_name;

    private String user_include_cheers;

    private HashMap<String,String> common_apis_params;

    /**
     * Unlike most flags here, these two are primitives, so they read false when never set.
     */
    private boolean registration_required;

    private boolean user_already_exist;

    private String user_already_exist_message;

    /**
     * A String, so each onboarding state is matched by its text.
     */
    private String onboarding_status;

    private String vipkeySuccessMsg;

    public String getUser_id() {
        return user_id;
    }

    public String getMember_type() {
        return member_type;
    }

    public String getLocation_id() {
        return location_id;
    }

    public boolean getRegistration_required() {
        return registration_required;
    }

    public boolean isUser_already_exist() {
        return user_already_exist;
    }

    public String getUser_already_exist_message() {
        return user_already_exist_message;
    }

    public String getOnboarding_status() {
        return onboarding_status;
    }

    public String getVipkeySuccessMsg() {
        return vipkeySuccessMsg;
    }
}
