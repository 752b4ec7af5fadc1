/*
 * Holds one offer within a product section of the merchant detail: ids, name, redeemability, ping
 * and smiles flags and values, savings estimates, the outlets it applies to, extra details,
 * booking and Merlin link data. Most fields come from the reply and are only read. redeemability
 * and sub_detail_label can be replaced, and two transient fields carry client-side state: the
 * share check mark and the owning section.
 */
package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * An offer of a merchant, shown in its section (product) of the merchant detail.
 */
public class ModelSectionedOfferItem implements Serializable {

    /**
     * A fixed id keeps serialized offers readable after compatible class changes. Serializing also
     * requires every non-transient field, including each additionalDetails element, to be
     * Serializable.
     */
    private static final long serialVersionUID = 1L;

    private long offer_id;

    private String name;

    private int redeemability;

    private boolean is_pinged;

    private boolean is_pingable;

    private boolean is_show_smiles;

    private boolean is_topup_offer_allowed;

    private int smiles_burn_value;

    private int smiles_earn_value;

    private String offer_pay_back_app_action_id;

    private String savings_estimate;

    private String savings_estimate_aed;

    /**
     * Outlet ids are kept as strings, and the list is null if the reply had none.
     */
    private List<String> outlet_ids;

    private String voucherTypeImage;

    private List<ModelOfferAdditionalDetailItem> additionalDetails;

    /**
     * Gson reads the JSON key isRequiredBooking into this field. Renaming the field keeps that
     * mapping, but changing the annotation breaks it.
     */
    @SerializedName("isRequiredBooking")
    private boolean requiredBooking;

    private String merlinTitle;

    private HashMap<String,String> outletMerlinUrls;

    private String sub_detail_label;

    private String product_sku;

    /**
     * transient keeps this out of Java serialization and, by Gson's default, out of JSON. It is
     * therefore 0 on any deserialized copy and must be set again.
     */
    private transient int isShareChecked;

    /**
     * Also transient, so ModelOffersSectionItem need not be Serializable; the link is null on any
     * deserialized copy.
     */
    private transient ModelOffersSectionItem sectionDetail;

    public long getOffer_id() {
        return offer_id;
    }

    public String getName() {
        return name;
    }

    public int getRedeemability() {
        return redeemability;
    }

    public void setRedeemability(int redeemability) {
        this.redeemability = redeemability;
    }

    public boolean is_pinged() {
        return is_pinged;
    }

    public boolean getIs_pingable() {
        return is_pingable;
    }

    public boolean is_show_smiles() {
        return is_show_smiles;
    }

    public boolean is_topup_offer_allowed() {
        return is_topup_offer_allowed;
    }

    public int getSmiles_burn_value() {
        return smiles_burn_value;
    }

    public int getSmiles_earn_value() {
        return smiles_earn_value;
    }

    public String getOffer_pay_back_app_action_id() {
        return offer_pay_back_app_action_id;
    }

    public String getSavings_estimate() {
        return savings_estimate;
    }

    public String getSavings_estimate_aed() {
        return savings_estimate_aed;
    }

    public List<String> getOutlet_ids() {
        return outlet_ids;
    }

    public String getVoucherTypeImage() {
        return voucherTypeImage;
    }

    public List<ModelOfferAdditionalDetailItem> getAdditionalDetails() {
        return additionalDetails;
    }

    public boolean isRequiredBooking() {
        return requiredBooking;
    }

    public String getMerlinTitle() {
        return merlinTitle;
    }

    public HashMap<String,String> getOutletMerlinUrls() {
        return outletMerlinUrls;
    }

    public String getSub_detail_label() {
        return sub_detail_label;
    }

    public void setSub_detail_label(String sub_detail_label) {
        this.sub_detail_label = sub_detail_label;
    }

    public String getProduct_sku() {
        return product_sku;
    }

    public int getIsShareChecked() {
        return isShareChecked;
    }

    public void setIsShareChecked(int isShareChecked) {
        this.isShareChecked = isShareChecked;
    }

    public ModelOffersSectionItem getSectionDetail() {
        return sectionDetail;
    }

    public void setSectionDetail(ModelOffersSectionItem sectionDetail) {
        this.sectionDetail = sectionDetail;
    }
}
