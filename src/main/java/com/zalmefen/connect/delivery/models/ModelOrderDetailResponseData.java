/*
 * Holds the order-detail payload that Gson fills from a JSON response. Snake_case keys map onto
 * fields through @SerializedName, and the four fields without it map through the field's own name.
 * Every member is a plain getter or setter with no validation or conversion, so amounts,
 * percentages, colours and icons stay as the strings the server sent. The nested order is
 * reachable through two getter/setter pairs that share one field.
 */
package com.zalmefen.connect.delivery.models;

import com.google.gson.annotations.SerializedName;
import com.zalmefen.connect.delivery.models.orderhistoryresponse.ModelSectionIdentifier;

/**
 * When a JSON key is absent, object fields stay null and primitive fields stay at false or 0, so
 * callers must null-check the reference-typed values before use.
 */
public class ModelOrderDetailResponseData extends ModelSectionIdentifier {
    @SerializedName("merchant_id")
    private String merchantId;
    /**
     * Primitive boolean, so a missing key makes the cancel button flag read as false rather than
     * null.
     */
    @SerializedName("is_show_cancel_button")
    private boolean isShowCancelButton;

    private CustomerDetails customer_details;

    @SerializedName("view_detail_text")
    private String viewDetailText;

    @SerializedName("view_less_text")
    private String viewLessText;

    @SerializedName("view_detail_icon")
    private String viewDetailIcon;

    @SerializedName("view_less_icon")
    private String viewLessIcon;

    @SerializedName("address_icon")
    private String addressIcon;

    @SerializedName("edit_order_cancellation_message")
    private String editOrderCancellationMessage;

    /**
     * The capitalised field names do not affect Gson here, because each annotation fixes the JSON
     * key independently of the Java name.
     */
    @SerializedName("order_percentage_title")
    private String OrderPercentageTitle;

    @SerializedName("order_percentage_value")
    private String OrderPercentageValue;

    @SerializedName("order_percentage_value_color")
    private String OrderPercentageValueColor;

    @SerializedName("order_percentage_sub_title")
    private String OrderPercentageSubTitle;

    @SerializedName("order_percentage_sub_title_color")
    private String OrderPercentageSubTitleColor;

    @SerializedName("order_percentage_sub_title_img")
    private String OrderPercentageSubTitleImg;

    /**
     * Refund title, value and colour are kept as separate strings; nothing here checks that they
     * are present together.
     */
    @SerializedName("order_refund_title")
    private String OrderRefundTitle;

    @SerializedName("order_refund_value")
    private String OrderRefundValue;

    @SerializedName("order_refund_color")
    private String OrderRefundColor;

    @SerializedName("order_delivery_title")
    private String OrderDeliveryTitle;

    @SerializedName("order_delivery_fee")
    private String OrderDeliveryFee;

    /**
     * Both subtotals arrive as display strings, and this class never computes the discounted one
     * from the plain one.
     */
    @SerializedName("order_sub_total_value")
    private String OrderSubTotalValue;

    @SerializedName("order_sub_total_value_after_discount")
    private String OrderSubTotalValueAfterDiscount;



    @SerializedName("order_value_title")
    private String OrderValueTitle;

    @SerializedName("order_total_sub_title")
    private String OrderTotalSubTitle;

    /**
     * A boxed Boolean initialised to false. Gson builds the object through the implicit
     * no-argument constructor, which runs this initialiser, so an absent is_order_rejected key
     * leaves false. The field binds by its own name.
     */
    private Boolean is_order_rejected=false;

    @SerializedName("order_total")
    private String orderTotal;

    /**
     * Binds to the JSON key order by field name. getOrder and getModelOrderDetail both read it,
     * and setOrder and setModelOrderDetail both write it.
     */
    private ModelOrderDetail order;

    /**
     * An int bound by field name, so a missing order_status_refresh_interval key yields 0; no unit
     * or minimum is enforced here.
     */
    private int order_status_refresh_interval;

    public String getAddressIcon() {
        return addressIcon;
    }

    public CustomerDetails getCustomer_details() {
        return customer_details;
    }

    public String getEditOrderCancellationMessage() {
        return editOrderCancellationMessage;
    }

    /**
     * Returns the boxed value. It is false by default but becomes null if setIs_order_rejected was
     * given null, so unboxing it needs a guard.
     */
    public Boolean getIs_order_rejected() {
        return is_order_rejected;
    }

    public String getMerchantId() {
        return merchantId;
    }

    /**
     * Alias of getOrder: both return the same field, so either name sees writes made through the
     * other.
     */
    public ModelOrderDetail getModelOrderDetail() {
        return order;
    }

    public ModelOrderDetail getOrder() {
        return order;
    }

    public String getOrderDeliveryFee() {
        return OrderDeliveryFee;
    }

    public String getOrderDeliveryTitle() {
        return OrderDeliveryTitle;
    }

    public String getOrderPercentageSubTitle() {
        return OrderPercentageSubTitle;
    }

    public String getOrderPercentageSubTitleColor() {
        return OrderPercentageSubTitleColor;
    }

    public String getOrderPercentageSubTitleImg() {
        return OrderPercentageSubTitleImg;
    }

    public String getOrderPercentageTitle() {
        return OrderPercentageTitle;
    }

    public String getOrderPercentageValue() {
        return OrderPercentageValue;
    }

    public String getOrderPercentageValueColor() {
        return OrderPercentageValueColor;
    }

    public String getOrderRefundColor() {
        return OrderRefundColor;
    }

    public String getOrderRefundTitle() {
        return OrderRefundTitle;
    }

    public String getOrderRefundValue() {
        return OrderRefundValue;
    }

    public String getOrderSubTotalValue() {
        return OrderSubTotalValue;
    }

    public String getOrderSubTotalValueAfterDiscount() {
        return OrderSubTotalValueAfterDiscount;
    }

    public String getOrderTotal() {
        return orderTotal;
    }

    public String getOrderTotalSubTitle() {
        return OrderTotalSubTitle;
    }

    public String getOrderValueTitle() {
        return OrderValueTitle;
    }

    /**
     * Returns 0 when the response omitted the key, so a caller using it as a delay must handle
     * zero itself.
     */
    public int getOrder_status_refresh_interval() {
        return order_status_refresh_interval;
    }

    public String getViewDetailIcon() {
        return viewDetailIcon;
    }

    public String getViewDetailText() {
        return viewDetailText;
    }

    public String getViewLessIcon() {
        return viewLessIcon;
    }

    public String getViewLessText() {
        return viewLessText;
    }

    /**
     * Reads the primitive flag, so it never returns null.
     */
    public boolean isShowCancelButton() {
        return isShowCancelButton;
    }

    public void setAddressIcon(String addressIcon) {
        this.addressIcon = addressIcon;
    }

    public void setCustomer_details(CustomerDetails customer_details) {
        this.customer_details = customer_details;
    }

    public void setEditOrderCancellationMessage(String editOrderCancellationMessage) {
        this.editOrderCancellationMessage = editOrderCancellationMessage;
    }

    /**
     * Accepts null because the field is boxed; a later getIs_order_rejected then returns null
     * instead of false.
     */
    public void setIs_order_rejected(Boolean is_order_rejected) {
        this.is_order_rejected = is_order_rejected;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Alias of setOrder, writing the same field, so whichever of the two runs last decides the
     * stored order.
     */
    public void setModelOrderDetail(ModelOrderDetail order) {
        this.order = order;
    }

    public void setOrder(ModelOrderDetail order) {
        this.order = order;
    }

    /**
     * The parameter differs from the field only by its first letter's case, so the assignment
     * needs no this. Renaming the parameter to match the field would shadow it and make the
     * assignment a no-op. The same pattern holds for the other capitalised setters below.
     */
    public void setOrderDeliveryFee(String orderDeliveryFee) {
        OrderDeliveryFee = orderDeliveryFee;
    }

    public void setOrderDeliveryTitle(String orderDeliveryTitle) {
        OrderDeliveryTitle = orderDeliveryTitle;
    }

    public void setOrderPercentageSubTitle(String orderPercentageSubTitle) {
        OrderPercentageSubTitle = orderPercentageSubTitle;
    }

    public void setOrderPercentageSubTitleColor(String orderPercentageSubTitleColor) {
        OrderPercentageSubTitleColor = orderPercentageSubTitleColor;
    }

    public void setOrderPercentageSubTitleImg(String orderPercentageSubTitleImg) {
        OrderPercentageSubTitleImg = orderPercentageSubTitleImg;
    }

    public void setOrderPercentageTitle(String orderPercentageTitle) {
        OrderPercentageTitle = orderPercentageTitle;
    }

    public void setOrderPercentageValue(String orderPercentageValue) {
        OrderPercentageValue = orderPercentageValue;
    }

    public void setOrderPercentageValueColor(String orderPercentageValueColor) {
        OrderPercentageValueColor = orderPercentageValueColor;
    }

    public void setOrderRefundColor(String orderRefundColor) {
        OrderRefundColor = orderRefundColor;
    }

    public void setOrderRefundTitle(String orderRefundTitle) {
        OrderRefundTitle = orderRefundTitle;
    }

    public void setOrderRefundValue(String orderRefundValue) {
        OrderRefundValue = orderRefundValue;
    }

    public void setOrderSubTotalValue(String orderSubTotalValue) {
        OrderSubTotalValue = orderSubTotalValue;
    }

    public void setOrderSubTotalValueAfterDiscount(String orderSubTotalValueAfterDiscount) {
        OrderSubTotalValueAfterDiscount = orderSubTotalValueAfterDiscount;
    }

    public void setOrderTotal(String orderTotal) {
        this.orderTotal = orderTotal;
    }

    public void setOrderTotalSubTitle(String orderTotalSubTitle) {
        OrderTotalSubTitle = orderTotalSubTitle;
    }

    public void setOrderValueTitle(String orderValueTitle) {
        OrderValueTitle = orderValueTitle;
    }

    /**
     * Stores the value as given; zero or negative intervals are not rejected.
     */
    public void setOrder_status_refresh_interval(int order_status_refresh_interval) {
        this.order_status_refresh_interval = order_status_refresh_interval;
    }

    public void setShowCancelButton(boolean showCancelButton) {
        isShowCancelButton = showCancelButton;
    }

    public void setViewDetailIcon(String viewDetailIcon) {
        this.viewDetailIcon = viewDetailIcon;
    }

    public void setViewDetailText(String viewDetailText) {
        this.viewDetailText = viewDetailText;
    }

    public void setViewLessIcon(String viewLessIcon) {
        this.viewLessIcon = viewLessIcon;
    }

    /**
     * Each view text and icon setter only replaces its own string; no pairing between the detail
     * and less values is enforced.
     */
    public void setViewLessText(String viewLessText) {
        this.viewLessText = viewLessText;
    }
}
