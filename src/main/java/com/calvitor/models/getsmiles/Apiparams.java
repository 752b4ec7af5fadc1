/*
 * Gson model whose fields take snake_case keys through @SerializedName; for example app_action_id
 * fills appActionId. The two ids are ints, so a missing key leaves 0 and a non-numeric value fails
 * the parse.
 */
package com.calvitor.models.getsmiles;

import com.google.gson.annotations.SerializedName;

/**
 * The parameters a smiles offer is bought with.
 */
public class Apiparams {
    @SerializedName("app_action_id")
    private int appActionId;
    @SerializedName("app_action_name")
    private String appActionName;
    @SerializedName("type")
    private String type;
    @SerializedName("vip_group_id")
    private int vipGroupId;

    public int getAppActionId() {
        return appActionId;
    }

    public String getAppActionName() {
        return appActionName;
    }

    public String getType() {
        return type;
    }

    public int getVipGroupId() {
        return vipGroupId;
    }
}
