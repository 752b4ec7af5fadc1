/*
 * Drives the re-order flow for a past delivery order. checkReOrderFlow shows the delivery location
 * dialog, stores the chosen coordinates and zone in fields, and tells the LocationEventListener.
 * reorderStatusRequest then asks the server whether the order can be repeated, showing a progress
 * dialog while the request runs. handleReorderStatus either shows an explanatory dialog, for item
 * availability or a missing outlet, or passes the status straight on. In both routes the
 * StatusEventListener receives the data, stamped with the stored location, only when the server
 * allows proceeding. The location fields, the Activity and the progress dialog are instance state
 * shared across these calls.
 */
package com.zalmefen.connect.delivery.controller;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.delivery.dialoges.DialogDeliveryCommonMessage;
import com.zalmefen.connect.delivery.dialoges.DialogDeliveryLocation;
import com.zalmefen.connect.delivery.enums.EnumDeliveryReorderStatus;
import com.zalmefen.connect.delivery.models.CustomOutletInfo;
import com.zalmefen.connect.delivery.models.ReorderStatusData;
import com.zalmefen.connect.delivery.models.ReorderStatusResponse;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelDeliveryLocationItem;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.dialoges.ProgressDialogCustom;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.ConnectionDetector;
import com.zalmefen.yahalah.R;

import java.util.Calendar;

public class ReOrderController {
    private static ReOrderController reOrderController;
    /**
     * Activity from the last reorderStatusRequest; showReorderStatusDialog reads it, so that
     * request must have run before any status dialog is shown.
     */
    Activity context;
    /**
     * Created on the first request start and then reused for later requests.
     */
    private ProgressDialogCustom progressDialogCustom;
    LocationEventListener locationEventListener;
    private StatusEventListener statusEventListener;
    /**
     * Set by a location selection and copied into ReorderStatusData before it is forwarded. They
     * stay null if no location was ever chosen, and keep their earlier values when the dialog
     * returns no location.
     */
    String deliveryLat,deliveryLng,zoneId;

    public interface LocationEventListener {
        void onLocationSelect(String orderId);
    }

    public interface StatusEventListener {
        void onEvent(ReorderStatusData data);
    }

    public void reorderStatusRequest(final Activity context, String orderId) {
        this.context = context;
        // The device's time zone ID is sent along with the order ID.
        ApisRequestManager.hitReorderStatusApi(context, orderId, Calendar.getInstance().getTimeZone().getID(), new VolleyRequestListener() {

            @Override
            public void requestCompleted(Object object) {
                // Check if Activity Is Active or not
                try {
                    // If the Activity has finished, the response is dropped with no further
                    // handling.
                    if (context != null && !context.isFinishing()) {
                        // Dismiss the Popup
                        try {
                            if (progressDialogCustom != null) {
                                progressDialogCustom.dismiss();
                            }
                        } catch (Exception e) {

                        }

                    } else {
                        return;
                    }
                } catch (Exception e) {

                }

                try {
                    // A response of another type throws here and lands in the catch below, as does
                    // any exception thrown while handling the status.
                    ReorderStatusResponse response = (ReorderStatusResponse) object;
                    if (response != null && response.isSuccess()) {
                        handleReorderStatus(response.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (progressDialogCustom != null) {
                        progressDialogCustom.dismiss();
                    }
                    // The message depends on connectivity: with no connection the internet message
                    // is shown, otherwise a generic failure message.
                    if (!ConnectionDetector.checkInternetConnection(context)) {
                        String message = context.getResources().getString(R.string.internet_connection_issue);
                        new DialogCommonError(context, message).show();
                    } else {
                        String message = context.getString(R.string.process_failed);
                        new DialogCommonError(context, message).show();
                    }
                }
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce responce) {
                if (context != null && !context.isFinishing()) {
                    // Dismiss the Popup
                    try {
                        if (progressDialogCustom != null)
                            progressDialogCustom.dismiss();
                    } catch (Exception e) {
                    }

                    try {
                        // A server-reported failure shows the server's own message. A null
                        // response, or any other exception here, falls to the catch, which picks a
                        // message by connectivity just as requestCompleted does.
                        if(!responce.getSuccess()){
                            new DialogCommonError(context, responce.getMessage()).showCommonDialog();
                        }

                    } catch (Exception e) {
                        try {
                            if (progressDialogCustom != null) {
                                progressDialogCustom.dismiss();
                            }
                        } catch (Exception e1) {
                        }
                        if (!ConnectionDetector.checkInternetConnection(context)) {
                            String message = context.getString(R.string.internet_connection_issue);
                            new DialogCommonError(context, message).show();
                        } else {

                            String message = context.getString(R.string.process_failed);
                            new DialogCommonError(context, message).show();
                        }
                    }

                }
            }

            @Override
            public void requestStarted() {

                try {

                    // The progress dialog is shown only while the Activity is still alive.
                    if (context != null && !context.isFinishing()) {
                        if (progressDialogCustom == null) {
                            progressDialogCustom = new ProgressDialogCustom(context);
                        }
                        progressDialogCustom.show();

                    } else {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    private void handleReorderStatus(final ReorderStatusData data) {
        if (data == null)
            return;

        // Without a validation object or a status type nothing happens and no listener is called.
        if (data.getReorderStatusValidation() == null || data.getReorderStatusValidation().getStatusType() == null)
            return;

        // Status types are compared by their enum's string form; the two known types differ only
        // in the dialog icon.
        if (data.getReorderStatusValidation().getStatusType().equals(EnumDeliveryReorderStatus.ITEM_AVAILABILITY.toString())) {
            showReorderStatusDialog(data.getReorderStatusValidation().isCanProceed(), data.getReorderStatusValidation().getTitle(), data.getReorderStatusValidation().getMessage(), R.drawable.ic_availability, data);
        } else if (data.getReorderStatusValidation().getStatusType().equals(EnumDeliveryReorderStatus.OUTLET_NOT_EXIST.toString())) {
            showReorderStatusDialog(data.getReorderStatusValidation().isCanProceed(), data.getReorderStatusValidation().getTitle(), data.getReorderStatusValidation().getMessage(), R.drawable.ic_outlet_closed_icon, data);
        } else {
            // Any other status type skips the dialog. It is forwarded at once when proceeding is
            // allowed and dropped silently otherwise.
            if (data.getReorderStatusValidation().isCanProceed()) {
                if (statusEventListener != null) {
                    data.setZoneId(zoneId);
                    data.setDeliveryLat(deliveryLat);
                    data.setDeliveryLng(deliveryLng);
                    statusEventListener.onEvent(data);
                }
            }
        }
    }

    private void showReorderStatusDialog(final boolean canProceed, String title, String message, int icon, final ReorderStatusData reorderStatusData) {
        if (context != null && !context.isFinishing()) {
            // The dialog offers one close button and no secondary label; the primary button is
            // wired below.
            DialogDeliveryCommonMessage dialogDeliveryCommonMessage = new DialogDeliveryCommonMessage(context, icon, title, message, context.getString(R.string.close), null);
            dialogDeliveryCommonMessage.setClickHandlingListener(new DialogDeliveryCommonMessage.DialogDeliveryBtnsClickListener() {
                @Override
                public void onPrimaryBtnClicked() {
                    // Closing forwards the data only when the server allowed proceeding, so a
                    // blocked re-order ends here.
                    if (canProceed) {
                        if (statusEventListener != null) {
                            reorderStatusData.setZoneId(zoneId);
                            reorderStatusData.setDeliveryLat(deliveryLat);
                            reorderStatusData.setDeliveryLng(deliveryLng);
                            statusEventListener.onEvent(reorderStatusData);
                        }
                    }
                }

                @Override
                public void onSecondaryBtnClicked() {
                }
            });
            dialogDeliveryCommonMessage.show();
        }
    }

    public void checkReOrderFlow(final Activity context, final String orderId, boolean lastMileDelivery, CustomOutletInfo customOutletInfo) {
        showAddNewLocationDialog(context, new DialogDeliveryLocation.OnLocationSelectionForBasket() {
            @Override
            public void onLocationSelected(ModelDeliveryLocationItem modelDeliveryLocationItem) {
                if (modelDeliveryLocationItem != null) {
                    deliveryLat = modelDeliveryLocationItem.getLatitude() + "";
                    deliveryLng = modelDeliveryLocationItem.getLongitude() + "";
                    // The chosen location's ID is also saved in preferences under
                    // delivery_location_id.
                    AppPreferences.setValueForKey(context, "delivery_location_id", modelDeliveryLocationItem.getDeliveryLocationID());
                    zoneId = modelDeliveryLocationItem.getZoneId() + "";
                }
                {
                    // The listener is called even when the dialog returned no location; the
                    // location fields then keep their earlier values.
                    if (locationEventListener != null) {
                        locationEventListener.onLocationSelect(orderId);
                    }
                }
            }
        }, null, lastMileDelivery, customOutletInfo);
    }

    public void setLocationEventListener(LocationEventListener locationEventListener) {
        this.locationEventListener = locationEventListener;
    }

    public void setStatusEventListener(StatusEventListener statusEventListener) {
        this.statusEventListener = statusEventListener;
    }

    /**
     * context must be an AppCompatActivity because it is cast for the dialog; checkReOrderFlow
     * passes no merchant.
     */
    public void showAddNewLocationDialog(Activity context, DialogDeliveryLocation.OnLocationSelectionForBasket onLocationSelectionForBasket, ModelMerchant modelMerchant, boolean isLastMileDelivery, CustomOutletInfo customOutletInfo) {
        // The add, update and delete callbacks are empty, so only the basket selection listener
        // set below reacts.
        DialogDeliveryLocation mDialogDeliveryLocation = new DialogDeliveryLocation((AppCompatActivity) context, new DialogDeliveryLocation.OnLocationAdded() {
            @Override
            public void onNewLocationAdded(ModelDeliveryLocationItem modelDeliveryLocationItem) {

            }

            @Override
            public void onLocationUpdated(ModelDeliveryLocationItem modelDeliveryLocationItem) {

            }

            @Override
            public void onLocationDeleted(ModelDeliveryLocationItem modelDeliveryLocationItem) {

            }
        }, modelMerchant);
        mDialogDeliveryLocation.setLastMileDelivery(isLastMileDelivery);
        mDialogDeliveryLocation.setCustomOutletInfo(customOutletInfo);
        mDialogDeliveryLocation.setOnLocationSelectionForBasket(onLocationSelectionForBasket);
        mDialogDeliveryLocation.show();
    }
}
