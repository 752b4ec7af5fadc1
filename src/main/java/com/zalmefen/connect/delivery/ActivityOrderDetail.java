/*
 * Shows one placed order as a scrolling list of sections, keeps its status current by polling, and
 * lets the user cancel it or, for a limited time, edit it. onCreate reads the order id and edit
 * extras, marks the basket as pending and requests the order detail. A successful detail response
 * may start the edit countdown, then HandleOrderDetailResponse builds the section list off the
 * main thread and starts a Timer that polls the status every refresh interval. Each status
 * response updates the cancel button, the footer, the rejection notice and the first row, and
 * stops polling once the order is rejected or its last status is selected. The isClearBasket flag
 * is set or cleared by the edit, cancel, back and countdown paths, and onDestroy reads it to
 * decide whether to delete the stored basket and saved order id.
 */
package com.zalmefen.connect.delivery;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.delivery.adaptors.AdopterOrderDelivery;
import com.zalmefen.connect.delivery.controller.ControllerPendingOrders;
import com.zalmefen.connect.delivery.dialoges.DialogDeliveryCommonMessage;
import com.zalmefen.connect.delivery.handler.EntertainerDeliveryDatabaseHandler;
import com.zalmefen.connect.delivery.models.CustomerDetails;
import com.zalmefen.connect.delivery.models.CustomerWithStatus;
import com.zalmefen.connect.delivery.models.DiscountApplied;
import com.zalmefen.connect.delivery.models.ModelBasketItem;
import com.zalmefen.connect.delivery.models.ModelCancalOrderApiResponse;
import com.zalmefen.connect.delivery.models.ModelOrderDetailResponse;
import com.zalmefen.connect.delivery.models.ModelOrderDetailResponseData;
import com.zalmefen.connect.delivery.models.Option;
import com.zalmefen.connect.delivery.models.OrderDetails;
import com.zalmefen.connect.delivery.models.OrderItem;
import com.zalmefen.connect.delivery.models.OrderStatusRes;
import com.zalmefen.connect.delivery.models.SelecteDOption;
import com.zalmefen.connect.delivery.models.orderhistoryresponse.ModelItemSubTotal;
import com.zalmefen.connect.delivery.models.orderhistoryresponse.ModelSectionIdentifier;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.dialoges.ProgressDialogCustom;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.ConnectionDetector;
import com.zalmefen.connect.utils.ELog;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the details and the live status of a placed order
 */
public class ActivityOrderDetail extends AppCompatActivity implements View.OnClickListener {
    /**
     * Section identifiers stamped on each entry of the list handed to the adapter; the status
     * handler compares the last entry against the footer value and checks the first entry by type.
     */
    public static final int ITEM_TYPE_ORDER_DETAIL_ITEM_CUSTOMER_IDENTIFIER_VALUE = 0;
    public static final int ITEM_TYPE_ORDER_DETAIL_ITEM_ORDER_DETAIL_IDENTIFIER_VALUE = 1;
    public static final int ITEM_TYPE_ORDER_DETAIL_ITEM_NAME_IDENTIFIER_VALUE = 2;
    public static final int ITEM_TYPE_ORDER_DETAIL_ITEM_INCLUDE_IDENTIFIER_VALUE = 3;
    public static final int ITEM_TYPE_ORDER_DETAIL_ITEM_UPGRADE_IDENTIFIER_VALUE = 4;
    public static final int ITEM_TYPE_ORDER_DETAIL_ITEM_VOUCHER_APPLIED_IDENTIFIER_VALUE = 5;
    public static final int ITEM_TYPE_ORDER_DETAIL_ITEM_SUBTOTAL_IDENTIFIER_VALUE = 6;
    public static final int ITEM_TYPE_ORDER_DETAIL_ITEM_TOTAL_IDENTIFIER_VALUE = 7;
    public static final int ITEM_TYPE_ORDER_DETAIL_ITEM_FOOTER_IDENTIFIER_VALUE = 8;
    /**
     * Marks the entry added right after the total entry and before the footer.
     */
    public static final int ITEM_TYPE_ORDER_DETAIL_ITEM_EXPAND = 9;
    /**
     * The cancel button is shown by the detail response and shown or hidden by each status poll;
     * the edit button is shown only when the countdown starts and hidden when it ends.
     */
    private TextView tvCancelOrder, tvEditOrder;
    private RecyclerView recyclerOrderDelivery;
    /**
     * Starts empty and is replaced as a whole in onPostExecute, so the status handler does nothing
     * until the first detail list is built.
     */
    private List<ModelSectionIdentifier> listOrderDetail = new ArrayList<>();
    private AdopterOrderDelivery adopterOrderDelivery;
    /**
     * Data from the last successful detail response; stays null until then, so the back message
     * falls back to a string resource.
     */
    private ModelOrderDetailResponseData modelOrderDetailResponseData;
    private String orderID;
    private ProgressDialogCustom progressDialogCustom;
    private ImageView imgBack;
    /**
     * Polling timer, replaced on every setIntervalStatusCall and cancelled on rejection, on the
     * final status and in onDestroy.
     */
    private Timer timerObj;
    /**
     * Latest status response; written in the network callback and read later inside the runnable
     * posted to the main thread.
     */
    private OrderStatusRes statusRes;
    /**
     * Parsed from a String extra with Boolean.parseBoolean, so only "true" in any letter case
     * enables editing; cleared when the countdown finishes.
     */
    private boolean isEditable = false;
    /**
     * Guards the rejection dialog so repeated polls show it once; a detail response that already
     * reports rejection sets it and suppresses the dialog.
     */
    private Boolean isOrderRejected = false;
    /**
     * When true and the countdown exists, onDestroy deletes all basket items and the saved order
     * id; countdown ticks, cancel completion and the back confirmation set it, and a successful
     * edit clears it.
     */
    private boolean isClearBasket = false;
    /**
     * Edit window in seconds; defaults to 15 when the extra is absent, and 0 keeps the edit button
     * hidden.
     */
    private int editableTime;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Created at most once, on the first successful detail response while editable; its presence
     * also gates the basket cleanup in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * This method will call to Start this activity
     */
    public static void startThisActivity(Context context, String orderID) {
        Intent intent = new Intent(context, ActivityOrderDetail.class);
        intent.putExtra("id", orderID);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * isEditable travels as a String and is parsed in onCreate; the fragment gets a result only
     * after a successful edit, through finishOrderDetail.
     */
    public static void startThisActivityForResult(Fragment fragment, String orderID, String isEditable, int editableTime, int requestcode) {
        Intent intent = new Intent(fragment.getActivity(), ActivityOrderDetail.class);
        intent.putExtra("id", orderID);
        intent.putExtra("isEditable", isEditable);
        intent.putExtra("editableTime", editableTime);
        fragment.startActivityForResult(intent, requestcode);
    }

    /**
     * Returns the order id and the given status to the caller; its only caller passes "edited".
     */
    private void finishOrderDetail(String type) {
        final Intent resultIntent = new Intent();
        resultIntent.putExtra("order_id", orderID);
        resultIntent.putExtra("status", type);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Call Cancel Order API
     */

    private void hitCancalOrderApiCall() {
        // Both the success and error paths remove the saved order id before the isFinishing check,
        // so the preference is cleared even if the screen is already closing.
        ApisRequestManager.doCancalOrderCall(ActivityOrderDetail.this, orderID, new VolleyRequestListener() {

            @Override
            public void requestCompleted(Object result) {
                // Set on any completed response, successful or not, so leaving afterwards deletes
                // the basket if the countdown exists.
                isClearBasket = true;
                AppPreferences.removeValue(AppClass.getContext(), "order_id_" + LoginUserInfo.getUserID(AppClass.getContext()));
                if (isFinishing())
                    return;
                super.requestCompleted(result);
                if (progressDialogCustom != null)
                    progressDialogCustom.dismiss();
                // A null response shows nothing and leaves the screen open; success shows the
                // cancelled dialog, any other response shows the server message, and OK in both
                // closes the screen.
                ModelCancalOrderApiResponse apiResponse = (ModelCancalOrderApiResponse) result;
                if (apiResponse != null && apiResponse.isSuccess()) {
                    DialogDeliveryCommonMessage dialogDeliveryCommonMessage = new DialogDeliveryCommonMessage(ActivityOrderDetail.this, R.drawable.ic_coin, getResources().getString(R.string.order_cancell_title), getResources().getString(R.string.order_cancel_description), getResources().getString(R.string.ok), null);
                    dialogDeliveryCommonMessage.setClickHandlingListener(new DialogDeliveryCommonMessage.DialogDeliveryBtnsClickListener() {
                        @Override
                        public void onPrimaryBtnClicked() {
                            finish();
                        }

                        @Override
                        public void onSecondaryBtnClicked() {

                        }
                    });
                    dialogDeliveryCommonMessage.show();


                } else if (apiResponse != null) {

                    DialogDeliveryCommonMessage dialogDeliveryCommonMessage = new DialogDeliveryCommonMessage(ActivityOrderDetail.this, R.drawable.ic_exclamation, getResources().getString(R.string.order_status), apiResponse.getMessage(), getResources().getString(R.string.ok), null);
                    dialogDeliveryCommonMessage.setClickHandlingListener(new DialogDeliveryCommonMessage.DialogDeliveryBtnsClickListener() {
                        @Override
                        public void onPrimaryBtnClicked() {
                            finish();

                        }

                        @Override
                        public void onSecondaryBtnClicked() {


                        }
                    });
                    dialogDeliveryCommonMessage.show();

                }
            }


            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
                AppPreferences.removeValue(AppClass.getContext(), "order_id_" + LoginUserInfo.getUserID(AppClass.getContext()));
                if (isFinishing())
                    return;
                super.requestEndedWithErrorResponce(errorResponce);
                // The dialog appears only when the error carries a non-empty message; otherwise
                // the progress dialog just closes and the screen stays.
                if (errorResponce != null && !TextUtils.isEmpty(errorResponce.getMessage())) {
                    DialogDeliveryCommonMessage dialogDeliveryCommonMessage = new DialogDeliveryCommonMessage(ActivityOrderDetail.this, R.drawable.ic_exclamation, getResources().getString(R.string.order_status), errorResponce.getMessage(), getResources().getString(R.string.ok), null);
                    dialogDeliveryCommonMessage.setClickHandlingListener(new DialogDeliveryCommonMessage.DialogDeliveryBtnsClickListener() {
                        @Override
                        public void onPrimaryBtnClicked() {
                            finish();

                        }

                        @Override
                        public void onSecondaryBtnClicked() {


                        }
                    });
                    dialogDeliveryCommonMessage.show();
                }


                if (progressDialogCustom != null)
                    progressDialogCustom.dismiss();
            }

            @Override
            public void requestStarted() {
                if (isFinishing())
                    return;
                super.requestStarted();
                // One progress dialog is created lazily and shared by every request on this
                // screen, and each completion path dismisses it.
                if (progressDialogCustom == null)
                    progressDialogCustom = new ProgressDialogCustom(ActivityOrderDetail.this);
                progressDialogCustom.show();
            }
        });
    }

    /**
     * Call Edit Order API
     */

    private void hitEditOrderApiCall() {
        // Runs at once on tapping edit, without a confirmation dialog.
        ApisRequestManager.doEditOrderCall(ActivityOrderDetail.this, orderID, new VolleyRequestListener() {
            @Override
            public void requestCompleted(Object result) {
                // A successful edit keeps the basket, so onDestroy does not remove its items
                // before the user edits them; the countdown stops so that no later tick sets the
                // flag again.
                countDownTimer.cancel();
                isClearBasket = false;
                if (isFinishing())
                    return;
                // Sends "edited" back to the caller before the progress dialog is dismissed; the
                // dismissal still runs because finish only schedules the close.
                finishOrderDetail("edited");
                super.requestCompleted(result);
                if (progressDialogCustom != null)
                    progressDialogCustom.dismiss();

            }


            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
                if (isFinishing())
                    return;
                super.requestEndedWithErrorResponce(errorResponce);
                if (errorResponce != null && !TextUtils.isEmpty(errorResponce.getMessage())) {
                    // This dialog has no click listener, so OK leaves the screen open and the user
                    // can tap edit again.
                    new DialogDeliveryCommonMessage(ActivityOrderDetail.this, R.drawable.ic_exclamation, getResources().getString(R.string.order_status), errorResponce.getMessage(), getResources().getString(R.string.ok), null).show();
                }


                if (progressDialogCustom != null)
                    progressDialogCustom.dismiss();
            }

            @Override
            public void requestStarted() {
                if (isFinishing())
                    return;
                super.requestStarted();
                if (progressDialogCustom == null)
                    progressDialogCustom = new ProgressDialogCustom(ActivityOrderDetail.this);
                progressDialogCustom.show();
            }
        });
    }

    /**
     * Get the status of the placed  Order API
     */

    private void orderCurrentStatus(String orderID) {
        // A null id sends nothing; the device time zone id goes with the request, and failures are
        // ignored because the next timer tick retries.
        if (orderID != null) {
            ApisRequestManager.hitOrderCurrentStats(ActivityOrderDetail.this, orderID, Calendar.getInstance().getTimeZone().getID(), new VolleyRequestListener() {
                @Override
                public void requestCompleted(Object result) {
                    if (isFinishing())
                        return;
                    try {

                        // Stored in the field because the posted runnable reads it after this
                        // callback returns.
                        statusRes = (OrderStatusRes) result;
                        if (statusRes != null && statusRes.getSuccess()) {
                            // Status results that arrive before the detail list is built are
                            // dropped; the next tick tries again.
                            if (listOrderDetail.size() > 0) {
                                // Polls start on the Timer's background thread, so the view and
                                // list changes are posted to the main thread; runOnUiThread runs
                                // them at once when already there.
                                runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isFinishing())
                                                    return;
                                                if (statusRes != null && statusRes.getData() != null) {
                                                    // When cancelling is no longer offered, a footer
                                                    // entry is appended only if the last entry is not
                                                    // one already and a contact number exists, so
                                                    // repeated polls add at most one.
                                                    if (statusRes.getData().getIs_show_cancel_button()) {
                                                        tvCancelOrder.setVisibility(View.VISIBLE);
                                                    } else {
                                                        tvCancelOrder.setVisibility(View.GONE);
                                                        if (listOrderDetail.get(listOrderDetail.size() - 1).getSetionIdentifier() != ITEM_TYPE_ORDER_DETAIL_ITEM_FOOTER_IDENTIFIER_VALUE && modelOrderDetailResponseData.getModelOrderDetail() != null && modelOrderDetailResponseData.getModelOrderDetail().getOutlet_contact_number() != null) {
                                                            ModelSectionIdentifier modelSectionIdentifier = new ModelSectionIdentifier();
                                                            modelSectionIdentifier.setSetionIdentifier(ITEM_TYPE_ORDER_DETAIL_ITEM_FOOTER_IDENTIFIER_VALUE);
                                                            listOrderDetail.add(modelSectionIdentifier);
                                                        }
                                                    }

                                                    // A rejected order stops polling; the dialog has no
                                                    // listener, so the screen stays open after OK.
                                                    if (statusRes.getData().getIs_order_rejected()) {
                                                        if (timerObj != null) {
                                                            timerObj.cancel();
                                                            timerObj.purge();
                                                        }
                                                        if (!isOrderRejected) {

                                                            DialogDeliveryCommonMessage dialogDeliveryCommonMessage = new DialogDeliveryCommonMessage(ActivityOrderDetail.this, R.drawable.ic_rejected, ActivityOrderDetail.this.getResources().getString(R.string.order_rejected), ActivityOrderDetail.this.getResources().getString(R.string.order_rejection_message), ActivityOrderDetail.this.getResources().getString(R.string.ok), null);
                                                            dialogDeliveryCommonMessage.show();
                                                            isOrderRejected = true;
                                                        }
                                                    }

                                                    // Polling stops once the last status is selected;
                                                    // with four statuses, index 3 being selected cancels
                                                    // the timer.
                                                    int size = statusRes.getData().getOrder_statuses().size();
                                                    if (size > 0 && statusRes.getData().getOrder_statuses().get(size - 1).getIs_selected()) {
                                                        if (timerObj != null) {
                                                            timerObj.cancel();
                                                            timerObj.purge();
                                                        }
                                                    }
                                                    // Entry 0 is the order header when the order has no customer details.
                                                    if (listOrderDetail.get(0) instanceof CustomerWithStatus)
                                                        ((CustomerWithStatus) listOrderDetail.get(0)).setStatusResData(statusRes.getData());
                                                    // Only row 0 is redrawn, where the status data was
                                                    // just attached.
                                                    if (adopterOrderDelivery != null) {
                                                        adopterOrderDelivery.notifyItemChanged(0);
                                                    }
                                                }
                                            }
                                        });
                            }
                        }
                    } catch (Exception ignored) {

                    }
                }

                // Errors are dropped without a dialog; the timer keeps polling.
                @Override
                public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
                    if (isFinishing())
                        return;
                }

                @Override
                public void requestStarted() {
                    super.requestStarted();
                    if (isFinishing())
                        return;
                }
            });
        }
    }

    /**
     * refreshValue is in seconds, so 30 gives a 30000 ms period.
     */
    private void setIntervalStatusCall(int refreshValue) {
        long interVaLTime = refreshValue * 1000;

        // Any earlier timer is cancelled first, so a pull-to-refresh that rebuilds the list does
        // not leave two pollers running.
        if (timerObj != null) {
            timerObj.cancel();
            timerObj.purge();
        }
        timerObj = new Timer();
        TimerTask orderStatusTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread; ticks while offline are skipped, not queued.
                if (isFinishing())
                    return;
                if (ConnectionDetector.checkInternetConnection(ActivityOrderDetail.this)) {
                    orderCurrentStatus(orderID);
                    ELog.logError("Status");
                }
            }
        };
        // Delay 0 runs the first poll immediately instead of waiting one full interval.
        timerObj.schedule(orderStatusTask, 0, interVaLTime);
    }

    private void setOnClickView() {
        tvCancelOrder.setOnClickListener(this);
        tvEditOrder.setOnClickListener(this);
        imgBack.setOnClickListener(this);

    }

    /**
     * Initialize the views
     */
    private void setViews() {
        tvCancelOrder = (TextView) findViewById(R.id.cancel_order);
        tvEditOrder = (TextView) findViewById(R.id.edit_order);
        imgBack = (ImageView) findViewById(R.id.iv_back);
        recyclerOrderDelivery = (RecyclerView) findViewById(R.id.recycler_order_delivery);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerOrderDelivery.setLayoutManager(linearLayoutManager);
        // The adapter is attached empty and receives its data only in onPostExecute.
        adopterOrderDelivery = new AdopterOrderDelivery(this);
        recyclerOrderDelivery.setAdapter(adopterOrderDelivery);
        recyclerOrderDelivery.setNestedScrollingEnabled(false);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_order_detail);
        setUpRefreshListener();
        swipeLayout.setSoundEffectsEnabled(true);
        swipeLayout.setColorSchemeResources(R.color.color_orange, R.color.color_red, com.engagement.R.color.color_blue, R.color.color_green);
    }

    private void setUpRefreshListener() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the detail; both detail callbacks stop the spinner. The countdown is not
                // restarted because it already exists.
                swipeLayout.setRefreshing(true);
                orderHistoryDetailReq(orderID);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the edit button is showing, back asks for confirmation instead of leaving; the
        // system back action runs only otherwise.
        if (isEditable && tvEditOrder.getVisibility() == View.VISIBLE) {
            showNavigationBackMessage();
        } else
            super.onBackPressed();
    }

    private void showNavigationBackMessage() {
        // Falls back to the string resource when no detail has loaded or the server message is
        // empty.
        String message = modelOrderDetailResponseData != null && !TextUtils.isEmpty(modelOrderDetailResponseData.getEditOrderCancellationMessage()) ?
                modelOrderDetailResponseData.getEditOrderCancellationMessage() :
                getResources().getString(R.string.close_order_status_dialoge_detail);
        DialogDeliveryCommonMessage dialogDeliveryCommonMessage = new DialogDeliveryCommonMessage(ActivityOrderDetail.this, R.drawable.ic_exclamation, null, message, getResources().getString(R.string.continue_text), getResources().getString(R.string.cancel));
        dialogDeliveryCommonMessage.setClickHandlingListener(new DialogDeliveryCommonMessage.DialogDeliveryBtnsClickListener() {

            @Override
            public void onPrimaryBtnClicked() {

                // Confirming to leave marks the basket for deletion in onDestroy.
                isClearBasket = true;
                finish();


            }

            @Override
            public void onSecondaryBtnClicked() {

            }
        });
        dialogDeliveryCommonMessage.show();


    }

    @Override
    public void onClick(View v) {
        // Edit calls the API directly, cancel first asks for confirmation, and back follows the
        // same rule as onBackPressed; each logs an analytics event.
        switch (v.getId()) {
            case R.id.edit_order:
                hitEditOrderApiCall();
                if (!TextUtils.isEmpty(orderID))
                    AnalyticsEventJsonHandler.logEvent(ActivityOrderDetail.this, "Order Status", "click_edit", "{\"order_id\":" + "\"" + orderID + "\"" + "}", true);
                break;
            case R.id.cancel_order:
                DialogDeliveryCommonMessage dialogDeliveryCommonMessage = new DialogDeliveryCommonMessage(ActivityOrderDetail.this, R.drawable.ic_exclamation, null, ActivityOrderDetail.this.getResources().getString(R.string.cancel_order_detial), ActivityOrderDetail.this.getResources().getString(R.string.confirm), ActivityOrderDetail.this.getResources().getString(R.string.cancel));
                dialogDeliveryCommonMessage.setClickHandlingListener(new DialogDeliveryCommonMessage.DialogDeliveryBtnsClickListener() {

                    @Override
                    public void onPrimaryBtnClicked() {
                        hitCancalOrderApiCall();


                    }

                    @Override
                    public void onSecondaryBtnClicked() {

                    }
                });
                dialogDeliveryCommonMessage.show();
                // Logged when the confirmation dialog opens, before the user confirms or declines.
                if (!TextUtils.isEmpty(orderID))
                    AnalyticsEventJsonHandler.logEvent(ActivityOrderDetail.this, "Order Status", "click_cancel", "{\"order_id\":" + "\"" + orderID + "\"" + "}", true);

                break;
            case R.id.iv_back:
                if (isEditable && tvEditOrder.getVisibility() == View.VISIBLE) {
                    showNavigationBackMessage();
                } else
                    finish();
                // Logged whether the screen closes or the confirmation dialog opens instead.
                AnalyticsEventJsonHandler.logEvent(ActivityOrderDetail.this, "Order Status", "click_back", true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // A missing "id" extra leaves orderID null, and the detail and status requests then send
        // nothing.
        orderID = getIntent().getStringExtra("id");
        if (getIntent().hasExtra("isEditable"))
            isEditable = Boolean.parseBoolean(getIntent().getStringExtra("isEditable"));
        // Read as an int, so a caller must pass an int extra for the default of 15 to be replaced.
        editableTime = getIntent().getIntExtra("editableTime", 15);
        setViews();
        setOnClickView();
        orderHistoryDetailReq(orderID);
        // Runs before the detail arrives, marking the stored basket items for this order as
        // pending.
        updatePendingOrder();
        // Hidden here and shown again in onDestroy.
        ControllerPendingOrders.getInstance().setFabVisibility(View.GONE);
    }

    /**
     * Call Order detail API
     */
    private void orderHistoryDetailReq(final String orderID) {
        if (orderID != null) {

            ApisRequestManager.hitOrderDetailApi(ActivityOrderDetail.this, orderID, new VolleyRequestListener() {
                @Override
                public void requestCompleted(Object result) {
                    if (isFinishing())
                        return;
                    swipeLayout.setRefreshing(false);
                    if (progressDialogCustom != null)
                        progressDialogCustom.dismiss();
                    ModelOrderDetailResponse modelOrderDetailResponse;
                    try {
                        modelOrderDetailResponse = (ModelOrderDetailResponse) result;
                        if (modelOrderDetailResponse != null) {
                            if (modelOrderDetailResponse.getSuccess()) {
                                // The countDownTimer null check keeps pull-to-refresh from
                                // restarting the edit window.
                                if (isEditable && editableTime != 0 && countDownTimer == null) {
                                    tvEditOrder.setVisibility(View.VISIBLE);// Show Edit Button
                                    startCountDown();
                                }
                                if (modelOrderDetailResponse.getData() != null) {
                                    modelOrderDetailResponseData = modelOrderDetailResponse.getData();
                                    // This only shows the cancel button; hiding it is left to the
                                    // status polls.
                                    if (modelOrderDetailResponse.getData().isShowCancelButton())
                                        tvCancelOrder.setVisibility(View.VISIBLE);
                                    // Overwritten by every detail response, including refreshes.
                                    isOrderRejected = modelOrderDetailResponse.getData().getIs_order_rejected();
                                    // Only the first argument is read by doInBackground; the two
                                    // nulls are ignored.
                                    new HandleOrderDetailResponse().execute(modelOrderDetailResponse.getData(), null, null);
                                }
                            }
                        }

                    } catch (Exception e) {
                        // A failure while reading the response, such as a cast error, picks its
                        // message from the current connectivity.
                        if (!ConnectionDetector.checkInternetConnection(ActivityOrderDetail.this)) {
                            String errorMessage = getResources().getString(R.string.internet_connection_issue);
                            new DialogCommonError(ActivityOrderDetail.this, errorMessage).show();
                        } else {
                            String errorMessage = getResources().getString(R.string.process_failed);
                            new DialogCommonError(ActivityOrderDetail.this, errorMessage).show();
                        }
                    }
                }

                @Override
                public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
                    if (isFinishing())
                        return;
                    swipeLayout.setRefreshing(false);
                    if (progressDialogCustom != null)
                        progressDialogCustom.dismiss();
                    try {
                        // A null error response throws here and falls into the catch, which shows
                        // the connectivity-based message.
                        if (!errorResponce.getSuccess()) {
                            String errorMessage = errorResponce.getMessage();
                            new DialogCommonError(ActivityOrderDetail.this, errorMessage).showCommonDialog();
                        }
                    } catch (Exception ignored) {
                        if (!ConnectionDetector.checkInternetConnection(ActivityOrderDetail.this)) {
                            String errorMessage = getResources().getString(R.string.internet_connection_issue);
                            new DialogCommonError(ActivityOrderDetail.this, errorMessage).show();
                        } else {
                            String errorMessage = getResources().getString(R.string.process_failed);
                            new DialogCommonError(ActivityOrderDetail.this, errorMessage).show();
                        }
                    }
                }

                @Override
                public void requestStarted() {
                    if (isFinishing())
                        return;
                    super.requestStarted();
                    if (progressDialogCustom == null)
                        progressDialogCustom = new ProgressDialogCustom(ActivityOrderDetail.this);
                    progressDialogCustom.show();
                }
            });
        }
    }

    /**
     * This method will calculate the all section in order detail and parse value
     *
     * @see ModelSectionIdentifier#setSetionIdentifier(int)
     */
    private class HandleOrderDetailResponse extends AsyncTask<ModelOrderDetailResponseData, Void, Integer> {
        /**
         * Kept so onPostExecute can pass the same response data to the adapter.
         */
        ModelOrderDetailResponseData data;
        // The sections are built into this task's own list, which replaces the screen's list on
        // the main thread, so the list the adapter shows is never changed from the background.
        private final List<ModelSectionIdentifier> listOrderDetail = new ArrayList<>();

        @Override
        protected Integer doInBackground(ModelOrderDetailResponseData... placeOrders) {

            listOrderDetail.clear();
            data = placeOrders[0];
            // A customer entry is added only when customer details exist; otherwise the order
            // header becomes entry 0.
            CustomerDetails customerDetails = placeOrders[0].getCustomer_details();
            CustomerWithStatus customerWithStatus = new CustomerWithStatus();
            customerWithStatus.setCustomerDetails(customerDetails);
            if (customerDetails != null) {
                customerWithStatus.setSetionIdentifier(ITEM_TYPE_ORDER_DETAIL_ITEM_CUSTOMER_IDENTIFIER_VALUE);
                listOrderDetail.add(customerWithStatus);
            }
            OrderDetails orderHeader = new OrderDetails();
            // Without an order detail, the list holds at most the customer entry, so no item,
            // total or footer rows appear.
            if (placeOrders[0].getModelOrderDetail() != null) {
                orderHeader.setOrder_header_title(placeOrders[0].getModelOrderDetail().getOrder_header_title());
                orderHeader.setOrder_header_subtitle(placeOrders[0].getModelOrderDetail().getOrder_header_subtitle());
                orderHeader.setSetionIdentifier(ITEM_TYPE_ORDER_DETAIL_ITEM_ORDER_DETAIL_IDENTIFIER_VALUE);
                listOrderDetail.add(orderHeader);
                List<OrderItem> order_itemList = placeOrders[0].getModelOrderDetail().getOrder_items();
                if (order_itemList != null) {
                    // One item with a two-option group and a discount adds name(2), option(4),
                    // option(4), voucher(5) and subtotal(6); with customer, header, total(7),
                    // expand(9) and footer(8) the list holds 10 entries.
                    for (int i = 0; i < order_itemList.size(); i++) {
                        OrderItem orderItem = order_itemList.get(i);
                        orderItem.setSetionIdentifier(ITEM_TYPE_ORDER_DETAIL_ITEM_NAME_IDENTIFIER_VALUE);
                        listOrderDetail.add(orderItem);
                        List<SelecteDOption> selectedOptions = orderItem.getSelectedOptions();
                        if (selectedOptions != null) {
                            for (int j = 0; j < selectedOptions.size(); j++) {
                                SelecteDOption option = selectedOptions.get(j);
                                if (option.getOptions() != null) {
                                    for (int a = 0; a < option.getOptions().size(); a++) {
                                        Option option1 = option.getOptions().get(a);
                                        // Option objects from the response are changed in place:
                                        // with a group titled Size, each option gets the addon
                                        // label "Size:" and only the option at index 0 in that
                                        // group is flagged first.
                                        option1.setSetionIdentifier(ITEM_TYPE_ORDER_DETAIL_ITEM_UPGRADE_IDENTIFIER_VALUE);
                                        option1.setAddon(option.getSection_title() + ":");
                                        if (a == 0)
                                            option1.setFirst(true);
                                        listOrderDetail.add(option1);
                                    }
                                }
                            }
                        }
                        // A discount entry follows the item's options only when the item reports a
                        // discount.
                        if (orderItem.getDiscount_applied()) {
                            DiscountApplied discountApplied = new DiscountApplied(orderItem.getDiscount_title(), orderItem.getDiscount_value(), orderItem.getDiscount_currency());
                            discountApplied.setSetionIdentifier(ITEM_TYPE_ORDER_DETAIL_ITEM_VOUCHER_APPLIED_IDENTIFIER_VALUE);
                            listOrderDetail.add(discountApplied);
                        }
                        ModelItemSubTotal modelItemSubTotal = new ModelItemSubTotal(orderItem.getSub_total());
                        modelItemSubTotal.setSetionIdentifier(ITEM_TYPE_ORDER_DETAIL_ITEM_SUBTOTAL_IDENTIFIER_VALUE);
                        listOrderDetail.add(modelItemSubTotal);
                    }
                }
                // The order detail object itself serves as the total entry.
                placeOrders[0].getModelOrderDetail().setSetionIdentifier(ITEM_TYPE_ORDER_DETAIL_ITEM_TOTAL_IDENTIFIER_VALUE);
                listOrderDetail.add(placeOrders[0].getModelOrderDetail());
                ModelSectionIdentifier orderexpandIdentifier = new ModelSectionIdentifier();
                orderexpandIdentifier.setSetionIdentifier(ITEM_TYPE_ORDER_DETAIL_ITEM_EXPAND);
                listOrderDetail.add(orderexpandIdentifier);


                ModelSectionIdentifier footer = new ModelSectionIdentifier();
                footer.setSetionIdentifier(ITEM_TYPE_ORDER_DETAIL_ITEM_FOOTER_IDENTIFIER_VALUE);
                listOrderDetail.add(footer);

            }
            // Returned even when the list is empty; onPostExecute then skips polling.
            return placeOrders[0].getOrder_status_refresh_interval();
        }

        @Override
        protected void onPostExecute(final Integer refereshInterval) {
            // The new list replaces the screen's list here, on the main thread, before polling
            // starts or the adapter is updated.
            ActivityOrderDetail.this.listOrderDetail = listOrderDetail;
            if (progressDialogCustom != null)
                progressDialogCustom.dismiss();
            // Polling starts only when the list has entries and the interval is positive; each
            // rebuilt list restarts the timer.
            if (listOrderDetail.size() > 0) {
                if (refereshInterval > 0)
                    setIntervalStatusCall(refereshInterval);
            }
            if (adopterOrderDelivery == null) {
                adopterOrderDelivery = new AdopterOrderDelivery(ActivityOrderDetail.this);
                recyclerOrderDelivery.setAdapter(adopterOrderDelivery);
                // Both branches hand the adapter the new list, the order detail and the response
                // data.
                adopterOrderDelivery.setAdapterData(listOrderDetail, modelOrderDetailResponseData.getModelOrderDetail(), data);
            } else
                adopterOrderDelivery.setAdapterData(listOrderDetail, modelOrderDetailResponseData.getModelOrderDetail(), data);
        }
    }


    @Override
    protected void onDestroy() {
        // The basket cleanup is nested under the countdown check, so a screen that never started
        // the countdown never deletes the basket, whatever isClearBasket holds.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            if (isClearBasket) {
                EntertainerDeliveryDatabaseHandler.getInstance().removeAllItems(ModelBasketItem.class);
                AppPreferences.removeValue(AppClass.getContext(), "order_id_" + LoginUserInfo.getUserID(AppClass.getContext()));
            }
        }
        // Cancelling here stops Timer ticks from firing after the screen is gone.
        if (timerObj != null) {
            timerObj.cancel();
            timerObj.purge();
        }
        ControllerPendingOrders.getInstance().setFabVisibility(View.VISIBLE);
        super.onDestroy();
    }

    private void updatePendingOrder() {
        // Runs only for editable orders; orderID must be numeric text, since Integer.valueOf
        // parses it to match the basket's order id field.
        if (isEditable && orderID != null)
            EntertainerDeliveryDatabaseHandler.getInstance().updateValueByByID(ModelBasketItem.class, ModelBasketItem.getOrderIDFieldName(), Integer.valueOf(orderID), ModelBasketItem.getBasketModeFieldName(), ModelBasketItem.BasketMode.PENDING.getValue());
    }

    /**
     * Starts the countdown for the time the order can still be edited
     */
    private void startCountDown() {
        // editableTime is in seconds, so 15 gives a 15000 ms window with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(editableTime * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Every tick sets the flag again, so leaving at any point in the window deletes
                // the basket unless a successful edit has cancelled the countdown.
                isClearBasket = true;
            }

            // When the window ends the edit button hides and isEditable clears, so back and the
            // back arrow no longer ask for confirmation.
            public void onFinish() {
                isClearBasket = true;
                if (isFinishing())
                    return;
                tvEditOrder.setVisibility(View.GONE);
                isEditable = false;
            }

        }.start();
    }
}
