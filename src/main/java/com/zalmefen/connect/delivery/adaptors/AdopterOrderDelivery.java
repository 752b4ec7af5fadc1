/*
 * Shows one order's details as a RecyclerView of typed rows: each row reports a section identifier
 * that picks both the layout inflated in onCreateViewHolder and the bind method run in
 * onBindViewHolder. setAdapterData must come first. It stores the rows plus the order and response
 * objects that the total, footer and toggle rows read, and for lists of three or more it starts
 * collapsed by moving all rows but the first and last two into mLstClone. The toggle row's
 * listener moves those rows back in or out, sharing isCollapsed with bindExpand. The customer row
 * draws status as a segmented PieChart ring, a tracking WebView and a driver card.
 */
package com.zalmefen.connect.delivery.adaptors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.engagement.R;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.delivery.ActivityOrderDetail;
import com.zalmefen.connect.delivery.models.CustomerDetails;
import com.zalmefen.connect.delivery.models.CustomerWithStatus;
import com.zalmefen.connect.delivery.models.DiscountApplied;
import com.zalmefen.connect.delivery.models.DriverInformation;
import com.zalmefen.connect.delivery.models.ModelOrderDetail;
import com.zalmefen.connect.delivery.models.ModelOrderDetailResponseData;
import com.zalmefen.connect.delivery.models.Option;
import com.zalmefen.connect.delivery.models.OrderDetails;
import com.zalmefen.connect.delivery.models.OrderItem;
import com.zalmefen.connect.delivery.models.OrderStatus;
import com.zalmefen.connect.delivery.models.OrderStatusResData;
import com.zalmefen.connect.delivery.models.TrackingInformation;
import com.zalmefen.connect.delivery.models.orderhistoryresponse.ModelItemSubTotal;
import com.zalmefen.connect.delivery.models.orderhistoryresponse.ModelSectionIdentifier;
import com.zalmefen.connect.dialoges.WebviewDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the base ViewHolder type so one adapter can hand out ten holder classes. Each bind method
 * casts the holder to the class that onCreateViewHolder made for the same view type, so the two
 * switches must list matching cases and constants.
 */
public class AdopterOrderDelivery extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows currently on screen. It starts as an empty list, so getItemCount is 0 and no bind
     * method runs before setAdapterData supplies the response data. After setAdapterData it is the
     * caller's own list object, which the collapse and expand code edits in place.
     */
    private List<ModelSectionIdentifier> listOrder = new ArrayList<>();

    /**
     * Set from the Activity passed to the constructor. It is used for Glide, string and colour
     * lookups and for startActivity, which works here without a new-task flag because the context
     * is an Activity.
     */
    private Context activityContext;

    /**
     * True while the middle rows sit in mLstClone instead of listOrder. Only setAdapterData (for
     * lists of three or more) and the toggle listener change it; bindExpand reads it to pick the
     * toggle label.
     */
    private boolean isCollapsed = false;

    /**
     * The middle rows removed by setAdapterData. The collapse path does not refill it: it removes
     * size minus three rows, which equals mLstClone.size() as long as listOrder is the first row,
     * these rows and the last two, so the same objects can be reinserted on the next expand.
     */
    public List<ModelSectionIdentifier> mLstClone;
    /**
     * Source for the totals card, the toggle label and icon, and the merchant ID logged on a
     * problem tap. These are read from this object, not from the row being bound.
     */
    private ModelOrderDetailResponseData modelOrderDetailResponseData;
    /**
     * Supplies the footer text, colours, icon and outlet number. While it is null, bindFooter
     * leaves the footer unbound and onProblemClick does nothing.
     */
    private ModelOrderDetail orderDetail;

    public AdopterOrderDelivery(final Activity activity) {
        this.activityContext = activity;
        mLstClone = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return (listOrder != null) ? listOrder.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each row object carries its own view type. A position past the end yields -1, which
        // matches no case in either switch.
        return (listOrder != null && listOrder.size () > position) ? listOrder.get(position).getSetionIdentifier() : -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,int position) {


        // Reads the type the holder was created with rather than looking at listOrder again, so
        // the cast inside each bind method always meets the holder class built for that type.
        int viewType = holder.getItemViewType();
        // A type with no case here leaves the holder unbound, which is what happens to the blank
        // fallback holder.
        switch (viewType) {
            case ActivityOrderDetail.ITEM_TYPE_ORDER_DETAIL_ITEM_ORDER_DETAIL_IDENTIFIER_VALUE:
                orderHeader(holder, position);
                break;
            case ActivityOrderDetail.ITEM_TYPE_ORDER_DETAIL_ITEM_NAME_IDENTIFIER_VALUE:
                bindName(holder, position);
                break;
            case ActivityOrderDetail.ITEM_TYPE_ORDER_DETAIL_ITEM_INCLUDE_IDENTIFIER_VALUE:
                bindIncludes(holder, position);
                break;
            case ActivityOrderDetail.ITEM_TYPE_ORDER_DETAIL_ITEM_TOTAL_IDENTIFIER_VALUE:
                bindTotal(holder, position);
                break;
            case ActivityOrderDetail.ITEM_TYPE_ORDER_DETAIL_ITEM_VOUCHER_APPLIED_IDENTIFIER_VALUE:
                bindVoucher(holder, position);
                break;
            case ActivityOrderDetail.ITEM_TYPE_ORDER_DETAIL_ITEM_UPGRADE_IDENTIFIER_VALUE:
                bindUpgrade(holder, position);
                break;
            case ActivityOrderDetail.ITEM_TYPE_ORDER_DETAIL_ITEM_SUBTOTAL_IDENTIFIER_VALUE:
                bindSubTotal(holder, position);
                break;
            case ActivityOrderDetail.ITEM_TYPE_ORDER_DETAIL_ITEM_CUSTOMER_IDENTIFIER_VALUE:
                bindCustomer(holder, position);
                break;
            case ActivityOrderDetail.ITEM_TYPE_ORDER_DETAIL_ITEM_FOOTER_IDENTIFIER_VALUE:
                bindFooter(holder, position);
                break;
            case ActivityOrderDetail.ITEM_TYPE_ORDER_DETAIL_ITEM_EXPAND:
                bindExpand(holder, position);
                break;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Stays null for a view type that no case handles, which leads to the fallback below.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case ActivityOrderDetail.ITEM_TYPE_ORDER_DETAIL_ITEM_ORDER_DETAIL_IDENTIFIER_VALUE:
                view = inflater.inflate(com.zalmefen.yahalah.R.layout.item_order_detail_header, parent, false);
                holder = new ViewHolderOrderDetailHeader(view);
                break;
            case ActivityOrderDetail.ITEM_TYPE_ORDER_DETAIL_ITEM_NAME_IDENTIFIER_VALUE:
                view = inflater.inflate(com.zalmefen.yahalah.R.layout.item_order_detail_name, parent, false);
                holder = new ViewHolderOrderName(view);
                break;
            case ActivityOrderDetail.ITEM_TYPE_ORDER_DETAIL_ITEM_INCLUDE_IDENTIFIER_VALUE:
                view = inflater.inflate(com.zalmefen.yahalah.R.layout.item_order_detail_includes, parent, false);
                holder = new ViewHolderOrderInclude(view);
                break;
            case ActivityOrderDetail.ITEM_TYPE_ORDER_DETAIL_ITEM_TOTAL_IDENTIFIER_VALUE:
                view = inflater.inflate(com.zalmefen.yahalah.R.layout.item_order_detail_total, parent, false);
                holder = new ViewHolderOrderTotal(view);
                break;
            case ActivityOrderDetail.ITEM_TYPE_ORDER_DETAIL_ITEM_VOUCHER_APPLIED_IDENTIFIER_VALUE:
                view = inflater.inflate(com.zalmefen.yahalah.R.layout.item_order_detail_voucher_applied, parent, false);
                holder = new ViewHolderOrderVoucherApplied(view);
                break;
            case ActivityOrderDetail.ITEM_TYPE_ORDER_DETAIL_ITEM_UPGRADE_IDENTIFIER_VALUE:
                view = inflater.inflate(com.zalmefen.yahalah.R.layout.item_order_detail_addon, parent, false);
                holder = new ViewHolderOrderUpgrades(view);
                break;
            case ActivityOrderDetail.ITEM_TYPE_ORDER_DETAIL_ITEM_SUBTOTAL_IDENTIFIER_VALUE:
                view = inflater.inflate(com.zalmefen.yahalah.R.layout.item_order_detail_subtotal, parent, false);
                holder = new ViewHolderOrderSubtotal(view);
                break;
            case ActivityOrderDetail.ITEM_TYPE_ORDER_DETAIL_ITEM_CUSTOMER_IDENTIFIER_VALUE:
                view = inflater.inflate(com.zalmefen.yahalah.R.layout.item_order_delivery_status, parent, false);
                holder = new ViewHolderOrderStatus(view);
                break;
            case ActivityOrderDetail.ITEM_TYPE_ORDER_DETAIL_ITEM_FOOTER_IDENTIFIER_VALUE:
                view = inflater.inflate(com.zalmefen.yahalah.R.layout.item_order_detail_problem, parent, false);
                holder = new ViewHolderOrderProblem(view);
                break;
            case ActivityOrderDetail.ITEM_TYPE_ORDER_DETAIL_ITEM_EXPAND:
                view = inflater.inflate(com.zalmefen.yahalah.R.layout.item_order_delivery_expand, parent, false);
                holder = new ViewHolderOrdersExpand(view);
                break;
        }
        if (holder != null) {
            return holder;
        } else {
            // ViewHolder is abstract, hence the empty anonymous subclass. A type matching no case
            // still gets a holder, backed by a bare View, so RecyclerView never receives null.
            return new RecyclerView.ViewHolder(new View(activityContext)){};
        }

    }


    /**
     * Encapsulates the views for a customer status.
     */
    private class ViewHolderOrderStatus extends RecyclerView.ViewHolder {
        private ImageView mImg;
        private TextView mTvCustomerName, mTvCustomerAddres, mTvCustomerContactNo, mTvStatusTitle,mTvOrderStatusTime;
        private CardView statusCardView, cvDriver;
        private ImageView ivDriver, ivCall,ivAddress,ivLastMileStatus;
        private TextView tvDeliveryMsg, tvDeliveryTimeTxt, tvDeliveryTimeVal, tvDriverTxt, tvDriverName, tvDriverNumber;
        private View separator;
        private ConstraintLayout clContent;
        private LinearLayout lastMileOrderArrivedContent;
        private TextView tvLastMileTitle,tvLastMileOrderNum,tvLastMileDesc;
        private WebView webView;
        private View wbClick;
        private PieChart mChart;

        /**
         * Looks up every view once per holder and configures the WebView and chart here, so
         * bindCustomer only sets data and visibility. The three listeners read a position tag that
         * bindCustomer writes, because the holder itself keeps no row.
         */
        private ViewHolderOrderStatus(View itemView) {
            super(itemView);
            mTvCustomerName = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.tv_customer_name);
            ivAddress = (ImageView) itemView.findViewById(com.zalmefen.yahalah.R.id.ivAddress);
            mTvCustomerAddres = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.tv_customer_address);
            mTvCustomerContactNo = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.tv_contact_number);
            mTvStatusTitle = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.delivery_order_status1);

            webView = (WebView) itemView.findViewById(com.zalmefen.yahalah.R.id.webView);
            // JavaScript, geolocation and DOM storage are switched on for the tracking page that
            // bindCustomer loads into this WebView.
            final WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setDomStorageEnabled(true);

            wbClick =  itemView.findViewById(com.zalmefen.yahalah.R.id.wbClick);
            cvDriver = (CardView) itemView.findViewById(com.zalmefen.yahalah.R.id.card_view_driver);
            tvDeliveryMsg = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.tvDeliveryMsg);
            tvDeliveryTimeTxt = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.tvDeliveryTimeTxt);
            tvDeliveryTimeVal = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.tvDeliveryTimeVal);
            separator = itemView.findViewById(com.zalmefen.yahalah.R.id.separator);
            tvDriverTxt = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.tvDriverTxt);
            ivDriver = (ImageView) itemView.findViewById(com.zalmefen.yahalah.R.id.ivDriver);
            tvDriverName = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.tvDriverName);
            tvDriverNumber = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.tvDriverNumber);
            ivCall = (ImageView) itemView.findViewById(com.zalmefen.yahalah.R.id.ivCall);

            lastMileOrderArrivedContent = (LinearLayout) itemView.findViewById(com.zalmefen.yahalah.R.id.lastMileOrderArrivedContent);
            ivLastMileStatus = (ImageView) itemView.findViewById(com.zalmefen.yahalah.R.id.ivLastMileStatus);
            tvLastMileTitle = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.tvLastMileTitle);
            tvLastMileDesc = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.tvLastMileDesc);
            tvLastMileOrderNum = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.tvLastMileOrderNum);

            clContent = (ConstraintLayout) itemView.findViewById(com.zalmefen.yahalah.R.id.clContent);

            mImg = (ImageView) itemView.findViewById(com.zalmefen.yahalah.R.id.img_status);
            statusCardView = (CardView) itemView.findViewById(com.zalmefen.yahalah.R.id.card_view_order_status);
            mTvOrderStatusTime = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.delivery_order_status_time);

            mChart= (PieChart) itemView.findViewById(com.zalmefen.yahalah.R.id.chart);
            // A 90 percent hole leaves a thin ring. Description, legend, tap highlighting and
            // touch rotation are all off, so the ring only displays progress; setPieChart hides
            // the value labels as well.
            mChart.setUsePercentValues(false);
            mChart.setDrawHoleEnabled(true);
            mChart.setHoleColor(Color.WHITE);
            mChart.getDescription().setEnabled(false);
            mChart.setTransparentCircleAlpha(Color.parseColor("#3BB143"));
            mChart.setHoleRadius(90f);
            mChart.setRotationAngle(270f);
            mChart.setRotationEnabled(false);
            mChart.setHighlightPerTapEnabled(false);
            mChart.getLegend().setEnabled(false);

            // The overlay view takes taps meant for the map. The tag is set only when last mile is
            // enabled, so taps on a holder bound without last mile are ignored.
            wbClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activityContext == null) return;
                    if (v.getTag() == null) return;
                    int position = (int)v.getTag();
                    // The cast requires the tagged row to still be a CustomerWithStatus with
                    // status data when the tap arrives.
                    CustomerWithStatus customerWithStatus = (CustomerWithStatus) listOrder.get(position);
                    OrderStatusResData orderStatusResData = customerWithStatus.getStatusResData();
                    TrackingInformation trackingInfo = orderStatusResData.getTrackingInfo();

                    // Opens the dialog only when both a title and a URL are present. The dialog
                    // title comes from the live_tracking string, not from trackingInfo's title.
                    if(trackingInfo != null && trackingInfo.getTitle() != null && trackingInfo.getTrackingUrl() != null) {
                        WebviewDialog dialog = new WebviewDialog(activityContext);
                        dialog.setTitle(activityContext.getString(com.zalmefen.yahalah.R.string.live_tracking));
                        dialog.loadPage(trackingInfo.getTrackingUrl());
                        dialog.show();
                    }
                }
            });

            // The embedded tracking map is display-only; taps go to wbClick instead
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // The number text and the call icon share one handler. Their tags are set in
            // bindCustomer only when driver info exists, and a missing tag makes the tap a no-op.
            tvDriverNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int position = (int) v.getTag();
                        onCallDriver(position);
                    }
                }
            });

            ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int position = (int) v.getTag();
                        onCallDriver(position);
                    }
                }
            });

        }

        /**
         * Looks the row up again at tap time, stopping at the first missing level (row, status
         * data, driver info). A null number does nothing, while an empty one still reaches the
         * intent.
         */
        private void onCallDriver(int position){
            CustomerWithStatus customerWithStatus = (CustomerWithStatus) listOrder.get(position);

            if (customerWithStatus == null || customerWithStatus.getStatusResData() == null || customerWithStatus.getStatusResData().getDriverInfo() == null)
                return;

            DriverInformation driverInformation = customerWithStatus.getStatusResData().getDriverInfo();

            if (driverInformation.getDriver_number() != null) {
                try {
                    // ACTION_VIEW with a tel: URI hands the number to whichever app views such
                    // URIs, so this code places no call itself and asks for no call permission.
                    Intent callIntent = new Intent(Intent.ACTION_VIEW);
                    callIntent.setData(Uri.parse("tel:" + driverInformation.getDriver_number()));
                    activityContext.startActivity(callIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The footer row; tapping either its text or its icon runs the same outlet-call handler.
     */
    private class ViewHolderOrderProblem extends RecyclerView.ViewHolder {
        private CardView mCardFooter;
        private TextView mTvOrderProblem;
        private ImageView ivProblemIcon;

        private ViewHolderOrderProblem(View itemView) {
            super(itemView);
            mTvOrderProblem = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.order_detail_problem);
            mCardFooter = (CardView) itemView.findViewById(com.zalmefen.yahalah.R.id.card_view_order_detail_problem);
            ivProblemIcon = (ImageView) itemView.findViewById(com.zalmefen.yahalah.R.id.order_detail_problem_icon);

            mTvOrderProblem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onProblemClick();
                }
            });

            ivProblemIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onProblemClick();
                }
            });
        }
    }

    /**
     * The collapse and expand toggle row. Its listener edits listOrder directly, relying on the
     * layout that setAdapterData produced: first row, hidden middle, last two rows.
     */
    private class ViewHolderOrdersExpand extends RecyclerView.ViewHolder {

        private TextView mTvExpand;
        private CardView mCv;
        private AppCompatImageView ivIcon;

        private ViewHolderOrdersExpand(View itemView) {
            super(itemView);


            mCv = (CardView) itemView.findViewById(com.zalmefen.yahalah.R.id.card_view_status);
            mTvExpand = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.tv_expand);
            ivIcon = (AppCompatImageView) itemView.findViewById(com.zalmefen.yahalah.R.id.ivIcon);

            // Updates this holder's own label and icon at once, because range insert and remove
            // notifications do not rebind a row outside the changed range.
            mCv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isCollapsed) {
                        isCollapsed = false;
                        // Puts the stored rows straight after the first row. For example,
                        // collapsed [C, X, F] with mLstClone [A, B, D, E] becomes [C, A, B, D, E,
                        // X, F], and rows 1 to 4 are announced as inserted.
                        listOrder.addAll(1, mLstClone);

                        if (!TextUtils.isEmpty(modelOrderDetailResponseData.getViewLessText())) {
                            mTvExpand.setText(modelOrderDetailResponseData.getViewLessText());
                        }else{
                            mTvExpand.setText("");
                        }


                        if(!TextUtils.isEmpty(modelOrderDetailResponseData.getViewLessIcon())){
                            ivIcon.setVisibility(View.VISIBLE);
                            EntertainerStaticMethods.loadSingleARGBImage(ivIcon, modelOrderDetailResponseData.getViewLessIcon());
                        }else{
                            ivIcon.setVisibility(View.GONE);
                        }

                        // Skips the notification when there is nothing to insert, such as after
                        // setAdapterData returned early for a short list.
                        if (mLstClone.size() > 0)
                            notifyItemRangeInserted(1, (mLstClone.size()));

                    } else {

                        if (!TextUtils.isEmpty(modelOrderDetailResponseData.getViewDetailText())) {
                            mTvExpand.setText(modelOrderDetailResponseData.getViewDetailText());
                        }else{
                            mTvExpand.setText("");
                        }


                        if(!TextUtils.isEmpty(modelOrderDetailResponseData.getViewDetailIcon())){
                            ivIcon.setVisibility(View.VISIBLE);
                            EntertainerStaticMethods.loadSingleARGBImage(ivIcon, modelOrderDetailResponseData.getViewDetailIcon());
                        }else{
                            ivIcon.setVisibility(View.GONE);
                        }

                        // Collapse mirrors setAdapterData: keep index 0 and the last two rows, and
                        // drop everything in between.
                        isCollapsed = true;

                        // Counts the rows the clear will remove. For an expanded list of 7 this is
                        // 4, and subList(1, 5) removes indices 1 to 4, leaving 3 rows. With
                        // exactly 3 rows nothing is removed and no notification is sent.
                        int initialSize = listOrder.size() - 3;
                        listOrder.subList(1, listOrder.size() - 2).clear();
                        if (initialSize > 0)
                            notifyItemRangeRemoved(1, initialSize);
                    }
                }
            });
        }
    }

    /**
     * The four divider views belong to sections of bindTotal: the first to the order value, the
     * second to the percentage subtitle, the third to the discounted subtotal and the fourth to
     * the delivery fee. Each is hidden together with its section.
     */
    private static class ViewHolderOrderTotal extends RecyclerView.ViewHolder {
        private TextView mTvOrderValueTitle, mTvOrderSubTotalValue;
        private TextView mTvOrderPercentageTitle, mTvOrderPercentageValue, mTvOrderPercentageSubTitle;
        private TextView mTvOrderDeliveryTitle, mTvOrderDeliveryFee,mTvPlus;
        private ImageView mSmileImg;
        private TextView mTvOrderTotalSubTitle, mTvOrderSubTotalValueAfterDiscount, mTvOrderSubtotalTitle,
                mTvOrderTotalPrice, mTvAmountRefunded, mTvAmountRefundedPrice;
        private View firstView,secondView,thirdView,fourthView;

        private ViewHolderOrderTotal(View itemView) {
            super(itemView);

            mTvOrderValueTitle = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.order_value_title);
            mTvOrderSubTotalValue = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.order_subtotal_value);
            mTvOrderPercentageTitle = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.order_percentage_title);
            mTvOrderPercentageValue = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.order_percentage_value);
            mTvOrderPercentageSubTitle = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.order_percentage_subtitle);
            mTvOrderDeliveryTitle = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.order_delivery_title);
            mTvOrderDeliveryFee = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.order_delivery_fee);
            mTvPlus= (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.mTvPlus);
            mSmileImg= (ImageView) itemView.findViewById(com.zalmefen.yahalah.R.id.smile_img);
            mTvOrderTotalSubTitle = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.order_total_sub_title);
            mTvOrderSubTotalValueAfterDiscount = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.order_subtotal_value_after_discount);
            mTvOrderSubtotalTitle = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.order_subtotal_title);
            mTvOrderTotalPrice = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.order_detail_total_price);
            mTvAmountRefunded =  (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.order_detail_amount_refunded);
            mTvAmountRefundedPrice = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.order_detail_amount_refunded_price);
            firstView=itemView.findViewById(com.zalmefen.yahalah.R.id.vw);
            secondView=itemView.findViewById(com.zalmefen.yahalah.R.id.vw1);
            thirdView=itemView.findViewById(com.zalmefen.yahalah.R.id.vw2);
            fourthView=itemView.findViewById(com.zalmefen.yahalah.R.id.vw3);

        }
    }

    /**
     * One option row: title, price text and an add-on label that bindUpgrade shows only for rows
     * flagged by getFirst.
     */
    private static class ViewHolderOrderUpgrades extends RecyclerView.ViewHolder {
        private TextView mTvReOrderItemUpgrade, mTvReOrderItemUpgradePrice,mTvOrderAddon ;

        private ViewHolderOrderUpgrades(View itemView) {
            super(itemView);

            mTvReOrderItemUpgrade = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.order_detail_item_upgrades);
            mTvReOrderItemUpgradePrice = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.order_detail_item_upgrade_price);
            mTvOrderAddon=(TextView)itemView.findViewById(com.zalmefen.yahalah.R.id.order_detail_item_addon);


        }
    }

    /**
     * One subtotal line, filled from a ModelItemSubTotal row.
     */
    private static class ViewHolderOrderSubtotal extends RecyclerView.ViewHolder {
        private TextView mTvReOrderSubtotalPrice;

        private ViewHolderOrderSubtotal(View itemView) {
            super(itemView);

            mTvReOrderSubtotalPrice = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.order_detail_subtotal_price);
        }
    }

    /**
     * One discount line with its title and value.
     */
    private static class ViewHolderOrderVoucherApplied extends RecyclerView.ViewHolder {
        private TextView mTvOrderVoucherTitle, mTvReOrderVoucherAppliedPrice;

        private ViewHolderOrderVoucherApplied(View itemView) {
            super(itemView);

            mTvOrderVoucherTitle = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.order_detail_voucher_applied);
            mTvReOrderVoucherAppliedPrice = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.order_detail_voucher_applied_price);
        }
    }

    /**
     * One ordered item: optional image, name and total price.
     */
    private static class ViewHolderOrderName extends RecyclerView.ViewHolder {
        private ImageView imgItem;

        private TextView mTvReOrderItemName, mTvReOrderItemPrice;

        private ViewHolderOrderName(View itemView) {
            super(itemView);
            imgItem = (ImageView) itemView.findViewById(com.zalmefen.yahalah.R.id.item_icon);
            mTvReOrderItemName = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.order_detail_item_name);
            mTvReOrderItemPrice = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.order_detail_item_pricee);
        }
    }

    /**
     * Include rows bind nothing; they show only what their inflated layout contains.
     */
    private static class ViewHolderOrderInclude extends RecyclerView.ViewHolder {
        private ViewHolderOrderInclude(View itemView) {
            super(itemView);
        }
    }

    /**
     * Header row with the order title and the reference subtitle.
     */
    private static class ViewHolderOrderDetailHeader extends RecyclerView.ViewHolder {
        private TextView mTvOrderDetailHeader, mTvOrderDetailHeaderRef;

        private ViewHolderOrderDetailHeader(View itemView) {
            super(itemView);

            mTvOrderDetailHeader = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.tv_order_detail_header);
            mTvOrderDetailHeaderRef = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.tv_order_detail_reference_number);
        }
    }

    /**
     * Replaces the displayed rows and starts the list collapsed. Example with seven rows [C, A, B,
     * D, E, X, F]: mLstClone becomes [A, B, D, E], listOrder becomes [C, X, F] and isCollapsed
     * becomes true.
     */
    public void setAdapterData(List<ModelSectionIdentifier> list, ModelOrderDetail orderDetail,
                               ModelOrderDetailResponseData modelOrderDetailResponseData) {
        // A null or empty list is ignored, so the previous rows and response objects stay on
        // screen.
        if (list == null) {
            return;
        }

        if (list.size() == 0) {
            return;
        }

        // The list is kept by reference, so the subList clear below also shortens the caller's
        // list.
        listOrder = list;
        this.orderDetail = orderDetail;
        this.modelOrderDetailResponseData = modelOrderDetailResponseData;
        // Cleared before the short-list return so that a toggle tap can never reinsert rows from
        // an earlier order.
        mLstClone.clear();
        // Without an order object the list holds only the customer row: nothing to collapse.
        if (listOrder.size() < 3) {
            notifyDataSetChanged();
            return;
        }
        // Copies every row and then drops the first and the last two, leaving only the rows that
        // the collapse will hide.
        mLstClone.addAll(listOrder);
        mLstClone.remove(0);
        mLstClone.remove(mLstClone.size() - 1);
        mLstClone.remove(mLstClone.size() - 1);
        // Removes indices 1 up to size minus 2, matching exactly the rows just kept in mLstClone.
        listOrder.subList(1, listOrder.size() - 2).clear();
        // The detail rows are now out of listOrder, and the toggle shows the view-detail text and
        // icon.
        isCollapsed = true;
        notifyDataSetChanged();
    }

    /**
     * The header texts come from the row object, which must be an OrderDetails.
     */
    private void orderHeader(RecyclerView.ViewHolder holder, int position) {
        ViewHolderOrderDetailHeader orderDetailHeader = (ViewHolderOrderDetailHeader) holder;
        OrderDetails obj = (OrderDetails) listOrder.get(position);
        orderDetailHeader.mTvOrderDetailHeader.setText(obj.getOrder_header_title());
        orderDetailHeader.mTvOrderDetailHeaderRef.setText(obj.getOrder_header_subtitle());
    }

    private void bindName(RecyclerView.ViewHolder holder, int position) {
        ViewHolderOrderName name = (ViewHolderOrderName) holder;
        OrderItem orderItem = (OrderItem) listOrder.get(position);


        // Reset first because holders are recycled. INVISIBLE rather than GONE keeps the image's
        // space, so item names stay aligned whether or not an image exists.
        name.imgItem.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(orderItem.getImageURL())) {
            name.imgItem.setVisibility(View.VISIBLE);
            Glide.with(activityContext).load(orderItem.getImageURL())
                    .into(name.imgItem);
        }

        name.mTvReOrderItemName.setText(orderItem.getName());
        // The price shown is the selected item's total as a ready-formatted string; no arithmetic
        // is done here.
        name.mTvReOrderItemPrice.setText(orderItem.getSelected_item_total_price());
    }

    /**
     * Include rows carry no data to bind.
     */
    private void bindIncludes(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * Fills the totals card entirely from modelOrderDetailResponseData; the row at position only
     * selects this layout. Every section sets its visibility in both branches so a recycled holder
     * keeps nothing from a previous bind. A section appears only when all of its strings are
     * non-empty.
     */
    private void bindTotal(RecyclerView.ViewHolder holder, int position) {
        ViewHolderOrderTotal orderTotal = (ViewHolderOrderTotal) holder;

        // The order value section and its divider need both a title and a value.
        if (!TextUtils.isEmpty(modelOrderDetailResponseData.getOrderValueTitle()) &&
                !TextUtils.isEmpty(modelOrderDetailResponseData.getOrderSubTotalValue())) {
            orderTotal.mTvOrderSubTotalValue.setVisibility(View.VISIBLE);
            orderTotal.mTvOrderValueTitle.setVisibility(View.VISIBLE);
            orderTotal.firstView.setVisibility(View.VISIBLE);


            orderTotal.mTvOrderSubTotalValue.setText(modelOrderDetailResponseData.getOrderSubTotalValue());
            orderTotal.mTvOrderValueTitle.setText(modelOrderDetailResponseData.getOrderValueTitle());
        }
        else{
            orderTotal.mTvOrderSubTotalValue.setVisibility(View.GONE);
            orderTotal.mTvOrderValueTitle.setVisibility(View.GONE);
            orderTotal.firstView.setVisibility(View.GONE);

        }

        if (!TextUtils.isEmpty(modelOrderDetailResponseData.getOrderPercentageTitle()) &&
                !TextUtils.isEmpty(modelOrderDetailResponseData.getOrderPercentageValue())) {
            orderTotal.mTvOrderPercentageTitle.setVisibility(View.VISIBLE);
            orderTotal.mTvOrderPercentageValue.setVisibility(View.VISIBLE);

            orderTotal.mTvOrderPercentageTitle.setText(modelOrderDetailResponseData.getOrderPercentageTitle());
            orderTotal.mTvOrderPercentageValue.setText(modelOrderDetailResponseData.getOrderPercentageValue());

            // Both the percentage title and the value are coloured with the value colour, with
            // color_red_dark passed to getParsedColor as the second argument.
            orderTotal.mTvOrderPercentageTitle.setTextColor( EntertainerStaticMethods.getParsedColor(modelOrderDetailResponseData.getOrderPercentageValueColor(),
                    activityContext.getResources().getColor(com.zalmefen.yahalah.R.color.color_red_dark)));

            orderTotal.mTvOrderPercentageValue.setTextColor( EntertainerStaticMethods.getParsedColor(modelOrderDetailResponseData.getOrderPercentageValueColor(),
                    activityContext.getResources().getColor(com.zalmefen.yahalah.R.color.color_red_dark)));

        }
        else
        {
            orderTotal.mTvOrderPercentageTitle.setVisibility(View.GONE);
            orderTotal.mTvOrderPercentageValue.setVisibility(View.GONE);

        }


        // The subtitle, plus sign, smile image and second divider appear or disappear together,
        // decided only by whether the subtitle is empty.
        if(TextUtils.isEmpty(modelOrderDetailResponseData.getOrderPercentageSubTitle())){
            orderTotal.mTvOrderPercentageSubTitle.setVisibility(View.GONE);
            orderTotal.mTvPlus.setVisibility(View.GONE);
            orderTotal.mSmileImg.setVisibility(View.GONE);
            orderTotal.secondView.setVisibility(View.GONE);
        }
        else  if (!TextUtils.isEmpty(modelOrderDetailResponseData.getOrderPercentageSubTitle())) {
            orderTotal.mTvOrderPercentageSubTitle.setVisibility(View.VISIBLE);
            orderTotal.mTvPlus.setVisibility(View.VISIBLE);
            orderTotal.mSmileImg.setVisibility(View.VISIBLE);
            orderTotal.secondView.setVisibility(View.VISIBLE);


            orderTotal.mTvOrderPercentageSubTitle.setText(modelOrderDetailResponseData.getOrderPercentageSubTitle());
            // The subtitle and the plus sign share the subtitle colour, with color_yellow passed
            // as the second argument.
            orderTotal.mTvOrderPercentageSubTitle.setTextColor(EntertainerStaticMethods.getParsedColor(modelOrderDetailResponseData.getOrderPercentageSubTitleColor(),
                    activityContext.getResources().getColor(com.zalmefen.yahalah.R.color.color_yellow)));

            orderTotal.mTvPlus.setTextColor(EntertainerStaticMethods.getParsedColor(modelOrderDetailResponseData.getOrderPercentageSubTitleColor(),
                    activityContext.getResources().getColor(com.zalmefen.yahalah.R.color.color_yellow)));

            // Inside the visible section, the smile image is hidden again when no image URL is
            // given.
            if(TextUtils.isEmpty(modelOrderDetailResponseData.getOrderPercentageSubTitleImg())){
                orderTotal.mSmileImg.setVisibility(View.GONE);
            }
            else{
            EntertainerStaticMethods.loadSingleARGBImage(orderTotal.mSmileImg, modelOrderDetailResponseData.getOrderPercentageSubTitleImg());
             }
            }
        else {
            orderTotal.mTvOrderPercentageSubTitle.setVisibility(View.GONE);
            orderTotal.mSmileImg.setVisibility(View.GONE);
            orderTotal.mTvPlus.setVisibility(View.GONE);
            orderTotal.secondView.setVisibility(View.GONE);

        }

        // Only the value text is set here; the subtotal title keeps whatever text its layout gives
        // it.
        if (!TextUtils.isEmpty(modelOrderDetailResponseData.getOrderSubTotalValueAfterDiscount())) {

            orderTotal.mTvOrderSubTotalValueAfterDiscount.setVisibility(View.VISIBLE);
            orderTotal.mTvOrderSubtotalTitle.setVisibility(View.VISIBLE);
            orderTotal.thirdView.setVisibility(View.VISIBLE);
            orderTotal.mTvOrderSubTotalValueAfterDiscount.setText(modelOrderDetailResponseData.getOrderSubTotalValueAfterDiscount());
        }
        else{
            orderTotal.mTvOrderSubTotalValueAfterDiscount.setVisibility(View.GONE);
            orderTotal.mTvOrderSubtotalTitle.setVisibility(View.GONE);
            orderTotal.thirdView.setVisibility(View.GONE);
        }

        // The delivery section and its divider need both a title and a fee.
        if (!TextUtils.isEmpty(modelOrderDetailResponseData.getOrderDeliveryTitle()) &&
                !TextUtils.isEmpty(modelOrderDetailResponseData.getOrderDeliveryFee())) {

            orderTotal.mTvOrderDeliveryTitle.setVisibility(View.VISIBLE);
            orderTotal.mTvOrderDeliveryFee.setVisibility(View.VISIBLE);
            orderTotal.fourthView.setVisibility(View.VISIBLE);

            orderTotal.mTvOrderDeliveryTitle.setText(modelOrderDetailResponseData.getOrderDeliveryTitle());
            orderTotal.mTvOrderDeliveryFee.setText(modelOrderDetailResponseData.getOrderDeliveryFee());
        }
        else
        {
            orderTotal.mTvOrderDeliveryTitle.setVisibility(View.GONE);
            orderTotal.mTvOrderDeliveryFee.setVisibility(View.GONE);
            orderTotal.fourthView.setVisibility(View.GONE);

        }


        // The refund lines use the refund colour, with color_red passed as the second argument.
        // There is no divider for this section.
        if (!TextUtils.isEmpty(modelOrderDetailResponseData.getOrderRefundTitle()) &&
                !TextUtils.isEmpty(modelOrderDetailResponseData.getOrderRefundValue())) {
            orderTotal.mTvAmountRefunded.setVisibility(View.VISIBLE);
            orderTotal.mTvAmountRefundedPrice.setVisibility(View.VISIBLE);

            orderTotal.mTvAmountRefunded.setText(modelOrderDetailResponseData.getOrderRefundTitle());
            orderTotal.mTvAmountRefundedPrice.setText(modelOrderDetailResponseData.getOrderRefundValue());

            orderTotal.mTvAmountRefunded.setTextColor( EntertainerStaticMethods.getParsedColor(modelOrderDetailResponseData.getOrderRefundColor(),
                    activityContext.getResources().getColor(com.zalmefen.yahalah.R.color.color_red)));
            orderTotal.mTvAmountRefundedPrice.setTextColor( EntertainerStaticMethods.getParsedColor(modelOrderDetailResponseData.getOrderRefundColor(),
                    activityContext.getResources().getColor(com.zalmefen.yahalah.R.color.color_red)));

        } else {
            orderTotal.mTvAmountRefunded.setVisibility(View.GONE);
            orderTotal.mTvAmountRefundedPrice.setVisibility(View.GONE);
        }

        // INVISIBLE, unlike the other sections, keeps the subtitle's space so the total below does
        // not move up.
        if (!TextUtils.isEmpty(modelOrderDetailResponseData.getOrderTotalSubTitle())) {
            orderTotal.mTvOrderTotalSubTitle.setVisibility(View.VISIBLE);
            orderTotal.mTvOrderTotalSubTitle.setText(modelOrderDetailResponseData.getOrderTotalSubTitle());
        }
        else
        {
            orderTotal.mTvOrderTotalSubTitle.setVisibility(View.INVISIBLE);
        }

        // The total is always written, even when it is empty.
        orderTotal.mTvOrderTotalPrice.setText(modelOrderDetailResponseData.getOrderTotal());
    }

    /**
     * Footer content comes from orderDetail, not from the row at position. When orderDetail is
     * null a recycled footer keeps what it showed before.
     */
    private void bindFooter(RecyclerView.ViewHolder holder, int position) {
        ViewHolderOrderProblem orderProblem = (ViewHolderOrderProblem) holder;
        if (orderDetail != null) {
            orderProblem.mCardFooter.setBackgroundColor(EntertainerStaticMethods.getParsedColor(orderDetail.getOrder_status_bottom_text_bg_color()
                    , activityContext.getResources().getColor(R.color.color_white)));
            orderProblem.mTvOrderProblem.setText(orderDetail.getOrder_status_bottom_text());
            // The call icon shows only when a phone icon URL exists; the text stays tappable
            // either way.
            if(!TextUtils.isEmpty(orderDetail.getPhoneIcon())){
                orderProblem.ivProblemIcon.setVisibility(View.VISIBLE);
                EntertainerStaticMethods.loadSingleARGBImage(orderProblem.ivProblemIcon,  orderDetail.getPhoneIcon());
            }else{
                orderProblem.ivProblemIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Always fills name, address and phone. Status, the map and the driver card are handled only
     * when status data exists; otherwise those views keep their layout or earlier state.
     */
    private void bindCustomer(RecyclerView.ViewHolder holder, int position) {
        ViewHolderOrderStatus customer = (ViewHolderOrderStatus) holder;
        CustomerWithStatus customerWithStatus = (CustomerWithStatus) listOrder.get(position);

        CustomerDetails customerDetails = customerWithStatus.getCustomerDetails();
        customer.mTvCustomerName.setText(customerDetails.getCustomer_name());

        // The address icon URL goes to loadSingleARGBImage with no empty check, unlike most icons
        // in this adapter.
        EntertainerStaticMethods.loadSingleARGBImage(customer.ivAddress, customerDetails.getAddressIcon());
        customer.mTvCustomerAddres.setText(customerDetails.getCustomer_address());
        customer.mTvCustomerContactNo.setText(customerDetails.getPhone_number());

        if(customerWithStatus.getStatusResData() != null) {
            OrderStatusResData customerWithStatusData = customerWithStatus.getStatusResData();


            customer.statusCardView.setVisibility(View.VISIBLE);
            // getOrder_status must be non-null here. For rejected or refunded orders the time text
            // is not written, so it keeps whatever the layout or an earlier bind left.
            if(!customerWithStatusData.getOrder_status().contentEquals("rejected") && !customerWithStatusData.getOrder_status().contentEquals("refunded") )

                customer.mTvOrderStatusTime.setText(customerWithStatusData.getEstimated_delivery_time());

            // Index of the latest selected status, or -1 if none or it is the last one
            int pos = -1;
            // Scans from the last status back, so the latest selected one wins. With four statuses
            // flagged selected, selected, not, not: i=3 and i=2 are skipped, i=1 matches and pos
            // is 1. If all four are selected, i=3 matches and pos is -1. When none is selected,
            // the title, image and content blocks are left untouched.
            for(int i = customerWithStatusData.getOrder_statuses().size() - 1; i >= 0; i--) {
                if(customerWithStatusData.getOrder_statuses().get(i).getIs_selected()) {
                    OrderStatus orderStatus = customerWithStatusData.getOrder_statuses().get(i);
                    customer.mTvStatusTitle.setText(orderStatus.getOrder_status_text());
                    customer.mTvStatusTitle.setTextColor( EntertainerStaticMethods.getParsedColor(customerWithStatusData.getOrder_status_color()));
                    EntertainerStaticMethods.loadSingleARGBImage(customer.mImg, orderStatus.getOrder_status_image_url());


                    // Last mile

                    customer.tvLastMileTitle.setText(orderStatus.getOrder_status_text());
                    customer.tvLastMileTitle.setTextColor( EntertainerStaticMethods.getParsedColor(customerWithStatusData.getOrder_status_color()));
                    EntertainerStaticMethods.loadSingleARGBImage(customer.ivLastMileStatus, orderStatus.getOrder_status_image_url());

                    // The arrived card always shows the estimated time as its description, unlike
                    // the main card, which skips it for rejected or refunded orders.
                    customer.tvLastMileDesc.setText(customerWithStatusData.getEstimated_delivery_time());
                    customer.tvLastMileOrderNum.setText(orderStatus.getOrder_number());

                    pos = i != (customerWithStatusData.getOrder_statuses().size() - 1) ? i : -1;

                    // A completed last-mile order swaps the main status block for the arrived
                    // block. The same condition further down trims the driver card.
                    if(customerWithStatusData.getIs_last_mile_enabled() && customerWithStatusData.getLast_mile_order_completed()){
                        customer.clContent.setVisibility(View.GONE);
                        customer.lastMileOrderArrivedContent.setVisibility(View.VISIBLE);
                    }else{
                        customer.clContent.setVisibility(View.VISIBLE);
                        customer.lastMileOrderArrivedContent.setVisibility(View.GONE);
                    }
                    break;
                }
            }

            // Runs even when no status is selected; pos is then -1 and every status gets a single
            // plain segment.
            setPieChart(customer, customerWithStatusData.getOrder_statuses(), pos);

            if(customerWithStatusData.getIs_last_mile_enabled()) {
                // This tag is what the wbClick listener reads to find the row again when the map
                // is tapped.
                customer.wbClick.setTag(position);
                TrackingInformation trackingInfo = customerWithStatusData.getTrackingInfo();
                if(trackingInfo != null) {
                    customer.webView.setVisibility(View.VISIBLE);

                    // getUrl() is null until this WebView loads something, so rebinding the same
                    // holder keeps the loaded tracking page instead of reloading it.
                    if(customer.webView.getUrl() == null) {
                        customer.webView.loadUrl(trackingInfo.getTrackingUrl());
                    }
                }else{
                    customer.webView.setVisibility(View.GONE);
                }

                DriverInformation driverInfo = customerWithStatusData.getDriverInfo();
                if (driverInfo != null) {
                    customer.cvDriver.setVisibility(View.VISIBLE);
                    // These tags let the number text and the call icon find this row in
                    // onCallDriver.
                    customer.tvDriverNumber.setTag(position);
                    customer.ivCall.setTag(position);

                    // Each text is written only when non-empty, so an empty field keeps the
                    // layout's text or one from an earlier bind of this holder.
                    if (!TextUtils.isEmpty(driverInfo.getDelivery_message())) {
                        customer.tvDeliveryMsg.setText(driverInfo.getDelivery_message());
                    }
                    if (!TextUtils.isEmpty(driverInfo.getDelivery_time_text())) {
                        customer.tvDeliveryTimeTxt.setText(driverInfo.getDelivery_time_text());
                    }
                    if (!TextUtils.isEmpty(driverInfo.getDelivery_time_value())) {
                        customer.tvDeliveryTimeVal.setText(driverInfo.getDelivery_time_value());
                    }
                    if (!TextUtils.isEmpty(driverInfo.getDriver_text())) {
                        customer.tvDriverTxt.setText(driverInfo.getDriver_text());
                    }
                    if (!TextUtils.isEmpty(driverInfo.getDriver_name())) {
                        customer.tvDriverName.setText(driverInfo.getDriver_name());
                    }
                    if (!TextUtils.isEmpty(driverInfo.getDriver_number())) {
                        customer.tvDriverNumber.setText(driverInfo.getDriver_number());
                    }
                    EntertainerStaticMethods.loadSingleARGBImage(customer.ivCall, driverInfo.getPhoneIcon());


                    // A completed last-mile order keeps only the driver's label, name and number;
                    // otherwise the delivery message, time and separator show too. In both
                    // branches the number and call icon hide when there is no number to dial.
                    if(customerWithStatusData.getIs_last_mile_enabled() && customerWithStatusData.getLast_mile_order_completed()){
                        customer.tvDeliveryMsg.setVisibility(View.GONE);
                        customer.tvDeliveryTimeTxt.setVisibility(View.GONE);
                        customer.tvDeliveryTimeVal.setVisibility(View.GONE);
                        customer.separator.setVisibility(View.GONE);

                        customer.tvDriverTxt.setVisibility(View.VISIBLE);
                        customer.tvDriverName.setVisibility(View.VISIBLE);


                        if(!TextUtils.isEmpty(driverInfo.getDriver_number())) {
                            customer.tvDriverNumber.setVisibility(View.VISIBLE);
                            customer.ivCall.setVisibility(View.VISIBLE);
                        }else {
                            customer.tvDriverNumber.setVisibility(View.GONE);
                            customer.ivCall.setVisibility(View.GONE);
                        }

                    }else{


                        customer.tvDeliveryMsg.setVisibility(View.VISIBLE);
                        customer.tvDeliveryTimeTxt.setVisibility(View.VISIBLE);
                        customer.tvDeliveryTimeVal.setVisibility(View.VISIBLE);
                        customer.separator.setVisibility(View.VISIBLE);

                        customer.tvDriverTxt.setVisibility(View.VISIBLE);
                        customer.tvDriverName.setVisibility(View.VISIBLE);


                        if(!TextUtils.isEmpty(driverInfo.getDriver_number())) {
                            customer.tvDriverNumber.setVisibility(View.VISIBLE);
                            customer.ivCall.setVisibility(View.VISIBLE);
                        }else {
                            customer.tvDriverNumber.setVisibility(View.GONE);
                            customer.ivCall.setVisibility(View.GONE);
                        }
                    }


                } else {
                    customer.cvDriver.setVisibility(View.GONE);
                }
            } else {
                // Without last mile, both the map and the driver card are hidden, whatever
                // tracking or driver data the row holds.
                customer.webView.setVisibility(View.GONE);
                customer.cvDriver.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills an option row from an Option object; its sub-title is shown in the price slot.
     */
    private void bindUpgrade(RecyclerView.ViewHolder holder, int position) {
        ViewHolderOrderUpgrades upGrades = (ViewHolderOrderUpgrades) holder;
        Option includeOption =  (Option)listOrder.get(position);
        upGrades.mTvReOrderItemUpgrade.setText(includeOption.getTitle());
        upGrades.mTvReOrderItemUpgradePrice.setText(includeOption.getSub_title());
       upGrades.mTvOrderAddon.setText(includeOption.getAddon());
       // The add-on label is set on every bind but visible only when getFirst is true, so most
       // rows hide it.
       if(includeOption.getFirst())
       {
           upGrades.mTvOrderAddon.setVisibility(View.VISIBLE);
       }
       else{
           upGrades.mTvOrderAddon.setVisibility(View.GONE);
       }
    }

    private void bindSubTotal(RecyclerView.ViewHolder holder, int position) {
        ViewHolderOrderSubtotal subtotal = (ViewHolderOrderSubtotal) holder;
        // The row must be a ModelItemSubTotal; its price string is shown unchanged.
        ModelItemSubTotal  obj = (ModelItemSubTotal) listOrder.get(position);

        subtotal.mTvReOrderSubtotalPrice.setText(obj.getSubtotalprice());
    }

    private void bindVoucher(RecyclerView.ViewHolder holder, int position) {
        ViewHolderOrderVoucherApplied voucherApplied = (ViewHolderOrderVoucherApplied) holder;
        // The row must be a DiscountApplied; its title and value are shown as given.
        DiscountApplied discountApplied = (DiscountApplied) listOrder.get(position);
        voucherApplied.mTvOrderVoucherTitle.setText(discountApplied.getDiscount_title());
        voucherApplied.mTvReOrderVoucherAppliedPrice.setText(discountApplied.getDiscount_value());
    }

    private void bindExpand(RecyclerView.ViewHolder holder, int position) {
        ViewHolderOrdersExpand viewHolderOrdersExpand = (ViewHolderOrdersExpand) holder;

        // The toggle label follows isCollapsed on every bind, so a row scrolled off and back shows
        // the same text as after the last tap.
        if (isCollapsed) {
            if(!TextUtils.isEmpty(modelOrderDetailResponseData.getViewDetailText())) {
                viewHolderOrdersExpand.mTvExpand.setText(modelOrderDetailResponseData.getViewDetailText());
            }else{
                // An empty string, rather than leaving the text alone, clears a label that a
                // recycled holder could still show.
                viewHolderOrdersExpand.mTvExpand.setText("");
            }


            if(!TextUtils.isEmpty(modelOrderDetailResponseData.getViewDetailIcon())){
                viewHolderOrdersExpand.ivIcon.setVisibility(View.VISIBLE);
                EntertainerStaticMethods.loadSingleARGBImage(viewHolderOrdersExpand.ivIcon, modelOrderDetailResponseData.getViewDetailIcon());
            }else{
                viewHolderOrdersExpand.ivIcon.setVisibility(View.GONE);
            }

        } else {
            if(!TextUtils.isEmpty(modelOrderDetailResponseData.getViewLessText())) {
                viewHolderOrdersExpand.mTvExpand.setText(modelOrderDetailResponseData.getViewLessText());
            }else{
                viewHolderOrdersExpand.mTvExpand.setText("");
            }
            if(!TextUtils.isEmpty(modelOrderDetailResponseData.getViewLessIcon())){
                viewHolderOrdersExpand.ivIcon.setVisibility(View.VISIBLE);
                EntertainerStaticMethods.loadSingleARGBImage(viewHolderOrdersExpand.ivIcon, modelOrderDetailResponseData.getViewLessIcon());
            }else {
                viewHolderOrdersExpand.ivIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the outlet's number the same way onCallDriver does, then logs a click_call_merchant
     * analytics event. Nothing happens while orderDetail is null.
     */
    private void onProblemClick() {
        if (orderDetail != null) {
            try {
                Intent callIntent = new Intent(Intent.ACTION_VIEW);
                // No empty check here: the outlet number is appended to tel: as it is.
                callIntent.setData(Uri.parse("tel:" + orderDetail.getOutlet_contact_number()));
                activityContext.startActivity(callIntent);

                String merchantID = modelOrderDetailResponseData.getMerchantId();
                // Builds the JSON by concatenation. Merchant ID 42 gives {"Merchant_ID":"42"}.
                String gaString = "{\"Merchant_ID\":\"" + merchantID + "\"}";
                // Logged only after startActivity returns, so a failed launch skips the analytics
                // event; the empty catch hides both kinds of failure.
                AnalyticsEventJsonHandler.logEvent(activityContext, "Order Status", "click_call_merchant",
                        gaString, true);

            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the status ring. entries and colorArr grow in lockstep, one colour per entry, because
     * the data set colours slices by index. Slice sizes are relative to the sum of all entries,
     * not to 100.
     */
    private void setPieChart(ViewHolderOrderStatus holder, List<OrderStatus> orderStatuses, int pos) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colorArr = new ArrayList<>();

        int lineColor;
        for(int i = 0; i < orderStatuses.size(); i++) {
            OrderStatus status = orderStatuses.get(i);

            // Only the status at pos is split into fading segments; with pos -1 every status is
            // one solid slice.
            if (i == pos) {
                // Current status: half its progress solid, then five fading segments
                int yVal = (status.getProgress_percentage() / 2);
                entries.add(new PieEntry(yVal));
                lineColor = EntertainerStaticMethods.getParsedColor(status.getOrder_status_line_color());
                colorArr.add(lineColor);

                int singleProgress = yVal / 5;
                // The alpha steps down by 45 per slice: 250, 205, 160, 115, 70. This makes the
                // tail of the current status fade out.
                int initTransparency = 250;

                for(int j = 0; j < 5; j++) {
                    entries.add(new PieEntry(singleProgress));
                    // The hex colour string goes through ColorTemplate.rgb here but through
                    // getParsedColor elsewhere, so it must suit both.
                    int transparentColor = ColorTemplate.colorWithAlpha(ColorTemplate.rgb(status.getOrder_status_line_color()), initTransparency);
                    colorArr.add(transparentColor);
                    initTransparency -= 45;
                }
            } else {
                // A status other than pos is drawn at its full progress value in one slice.
                entries.add(new PieEntry(status.getProgress_percentage()));
                lineColor = EntertainerStaticMethods.getParsedColor(status.getOrder_status_line_color());
                colorArr.add(lineColor);
            }

            // A thin white slice follows every status and acts as the gap between segments, which
            // is why slice spacing is set to 0 below.
            entries.add(new PieEntry(0.5f));
            lineColor = EntertainerStaticMethods.getParsedColor("#FFFFFF");
            colorArr.add(lineColor);
        }

        PieDataSet dataSet = new PieDataSet(entries,"");
        dataSet.setSliceSpace(0f);
        dataSet.setColors(colorArr);

        PieData pieData = new PieData(dataSet);
        // A zero text size hides the numbers the chart would draw on each slice.
        pieData.setValueTextSize(0f);

        holder.mChart.setData(pieData);
        // Redraws the ring at once with the new data.
        holder.mChart.invalidate();
    }
}
