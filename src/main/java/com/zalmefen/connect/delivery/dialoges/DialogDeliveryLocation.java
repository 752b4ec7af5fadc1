/*
 * Shows the user's saved delivery locations in a dialog and reports the one they pick, add, edit
 * or geocode from the device position back to the owner. The list comes from the server and is
 * merged with locations stored in the local database. When last-mile delivery is on, any chosen or
 * newly saved location first goes to the outlet-state API, and the returned zone id and open flag
 * are stored on the item before it is reported. Results go to OnLocationSelectionForBasket and
 * OnLocationAdded, and then the dialog dismisses itself, which also stops its connectivity
 * listener.
 */
package com.zalmefen.connect.delivery.dialoges;

import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.Connectivity;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.delivery.adaptors.AdapterAddress;
import com.zalmefen.connect.delivery.controller.ColorController;
import com.zalmefen.connect.delivery.handler.EntertainerDeliveryDatabaseHandler;
import com.zalmefen.connect.delivery.interfaces.ViewHolderClickListener;
import com.zalmefen.connect.delivery.models.CustomOutletInfo;
import com.zalmefen.connect.delivery.models.ModelDeliveryLocationResponse;
import com.zalmefen.connect.delivery.models.OutletStateData;
import com.zalmefen.connect.delivery.models.OutletStateResponse;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelDeliveryLocationItem;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelLocationTagItem;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.dialoges.DialogCommonYesNo;
import com.zalmefen.connect.dialoges.ProgressDialogCustom;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.ConnectionDetector;
import com.zalmefen.connect.utils.ELog;
import com.zalmefen.connect.utils.InternetConnectionListener;
import com.zalmefen.connect.utils.InternetConnectionListener.OnInternetConnectionListener;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implementing ViewHolderClickListener lets AdapterAddress send row taps back through rowclick as
 * a list position plus the id of the tapped view.
 */
public class DialogDeliveryLocation extends Dialog implements View.OnClickListener, ViewHolderClickListener {

    /**
     * Created by setAddressData or loadLocalAddresses; stays null if the server returned nothing
     * and the database is empty.
     */
    private AdapterAddress mAdapterAddress;
    /**
     * Starts as an empty list and is replaced by the server's list in setAddressData. The adapter
     * is built on this same list object, so adapter positions index straight into it.
     */
    private List<ModelDeliveryLocationItem> mAddressTitleList;
    private TextView btnDeliverToCurrentLocation;
    private AppCompatActivity activityContext;
    /**
     * Set only when the server returns a non-empty tag list; otherwise null is handed to the child
     * dialogs.
     */
    private List<ModelLocationTagItem> mLocationTagsList;
    /**
     * For new locations the basket listener takes precedence over this one, while updates and
     * selections are reported to both.
     */
    private OnLocationAdded onLocationAddedListener;
    private OnLocationSelectionForBasket onLocationSelectionForBasket;
    /**
     * Left at 0 when preferences hold no value or hold "0"; onClick treats 0 as "position
     * unknown".
     */
    private float deviceLat, deviceLng;
    /**
     * Reused scratch item filled from reverse geocoding; GeocodeAsyncTask clears it before every
     * use.
     */
    private ModelDeliveryLocationItem mModelAddress;
    private View mView;
    private RecyclerView rvAddress;
    private TextView tv_Dialog_Header;
    private TextView tvAddLocation;
    private TextView tvInternetError;
    private OnInternetConnectionListener mInternetStatusReceiver;
    private ProgressDialogCustom progressDialog;
    /**
     * When true, selections and saves go through checkLastMileZone instead of being reported
     * directly; set through setLastMileDelivery.
     */
    boolean isLastMileDelivery;
    /**
     * Needed by checkLastMileZone; if it is null, that check returns without reporting anything
     * and the dialog stays open.
     */
    CustomOutletInfo customOutletInfo;
    ModelMerchant modelMerchant;

    /**
     * The merchant is only passed on when the "add new location" button opens
     * DialogAddNewLocation.
     */
    public DialogDeliveryLocation(AppCompatActivity activityContext, OnLocationAdded onLocationAddedListener, ModelMerchant modelMerchant) {
        this(activityContext, onLocationAddedListener);
        this.modelMerchant = modelMerchant;
    }

    /**
     * setContentView has to run before initView, because initView looks up the views from this
     * layout.
     */
    public DialogDeliveryLocation(AppCompatActivity activityContext, OnLocationAdded onLocationAddedListener) {
        super(activityContext, R.style.dialog_style_simple);
        setContentView(R.layout.dialog_delivery_location);
        this.activityContext = activityContext;
        this.onLocationAddedListener = onLocationAddedListener;
        mModelAddress = new ModelDeliveryLocationItem();
        mAddressTitleList = new ArrayList<>();

        // mView is the content root and serves as the Snackbar anchor. Clearing the dim flag keeps
        // the screen behind the dialog from darkening.
        if (getWindow() != null) {
            mView = getWindow().getDecorView().findViewById(android.R.id.content);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        }
        registerInternetReceiver();
        getCurrentLocationLatLng();
        initView();
        // The load starts only after the constructor returns, so the caller has a chance to call
        // show() first; the request callbacks ignore results while the dialog is not showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hitDeliveryLocationApi();
            }
        }, 100);
    }

    /**
     * pos selects the case: 0 or more is an index into mAddressTitleList, -1 is a location just
     * added, and -2 is a location just edited in DialogAddNewLocation. For example, pos 2 sends
     * item 2's coordinates and, on success, calls returnLocationResponse(2, state). A null
     * response or null outlet state reports nothing, and the dialog stays open.
     */
    private void checkLastMileZone(final int pos, final ModelDeliveryLocationItem deliveryLocationItem) {
        if (customOutletInfo == null) {
            ELog.logError("");
            return;
        }

        // These stay null when pos is negative and no item is given, and the null values are
        // passed to the request as is.
        String lat = null;
        String lng = null;

        if (pos >= 0) {
            lat = mAddressTitleList.get(pos).getLatitude().toString();
            lng = mAddressTitleList.get(pos).getLongitude().toString();
        } else if (deliveryLocationItem != null) {
            lat = deliveryLocationItem.getLatitude().toString();
            lng = deliveryLocationItem.getLongitude().toString();
        }

        ApisRequestManager.hitLastMileOutletStateApi(getContext(),
                customOutletInfo.getOutletId(),
                customOutletInfo.getOutletLat(),
                customOutletInfo.getOutletLng(),
                lat,
                lng,
                new VolleyRequestListener() {
                    @Override
                    public void requestStarted() {
                        // The progress dialog is created lazily and shared with the list request
                        // and the geocode task; it is shown only while the activity is alive and
                        // this dialog is visible.
                        if (activityContext != null && !activityContext.isFinishing()) {
                            if (DialogDeliveryLocation.this.isShowing()) {
                                if (progressDialog == null) {
                                    progressDialog = new ProgressDialogCustom(getContext());
                                }

                                progressDialog.show();
                            }
                        }
                    }

                    @Override
                    public void requestCompleted(Object response) {
                        if (activityContext != null && !activityContext.isFinishing()) {

                            if (DialogDeliveryLocation.this.isShowing()) {
                                try {
                                    // A failed cast or any other exception is swallowed, but the
                                    // progress dialog is still cancelled below because that code
                                    // sits outside the try.
                                    OutletStateResponse outletStateResponse = (OutletStateResponse) response;
                                    if (outletStateResponse != null && outletStateResponse.getOutletState() != null) {
                                        if (pos >= 0) {
                                            returnLocationResponse(pos, outletStateResponse.getOutletState());
                                        } else if (pos == -1) { // new location added
                                            locationAdded(deliveryLocationItem, outletStateResponse.getOutletState());
                                        } else if (pos == -2) { // location updated from dialog
                                            locationUpdated(deliveryLocationItem, outletStateResponse.getOutletState());
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }


                            // Unlike the error path, this cancel runs even if this dialog has been
                            // dismissed in the meantime.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }

                        }
                    }

                    @Override
                    public void requestEndedWithErrorResponce(ModelErrorResponce responce) {
                        if (activityContext != null && !activityContext.isFinishing()) {
                            if (DialogDeliveryLocation.this.isShowing()) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * The size check rejects positions past the end of the list. The item at pos is read for the
     * database delete (its id cast to int), for the server call and for the owner callback, so
     * removing the adapter row comes last.
     */
    private void deleteAddress(int pos) {

        if (mAddressTitleList != null && mAddressTitleList.size() > pos) {
            EntertainerDeliveryDatabaseHandler.getInstance().removeItems(ModelDeliveryLocationItem.class,
                    ModelDeliveryLocationItem.getLocationIDDBFeildName(),
                    (int) mAddressTitleList.get(pos).getDeliveryLocationID());
            hitRemoveDeliveryLocationApi(String.valueOf(mAddressTitleList.get(pos).getDeliveryLocationID()), pos);
            if (onLocationAddedListener != null) {
                onLocationAddedListener.onLocationDeleted(mAddressTitleList.get(pos));
            }
            if (isShowing())
                mAdapterAddress.removeItem(pos);

        }
    }

    /**
     * Only the "yes" answer deletes; dismissing the confirmation leaves the list untouched.
     */
    private void deleteConfirmation(final int pos) {
        new DialogCommonYesNo(getContext(), getContext().getString(R.string.message_location_delete), new DialogCommonYesNo.DialogYesNoSelection() {
            @Override
            public void onYesSelected() {
                deleteAddress(pos);
            }
        }).show();
    }

    /**
     * Reverse geocoding needs the network, so when offline a snackbar is shown and no task starts.
     */
    private void getCurrentAddress(LatLng latLng) {
        if (ConnectionDetector.checkInternetConnection(activityContext)) {
            new GeocodeAsyncTask().execute(latLng);
        } else {
            showSnackbarErrorMsg(getContext().getString(R.string.internet_connection_issue));
        }
    }

    /**
     * Coordinates are stored as strings, and "0" counts as absent, the same as null.
     */
    private void getCurrentLocationLatLng() {
        String deviceLatitude = AppPreferences.getDeviceLatitude(getContext());
        String deviceLongitude = AppPreferences.getDeviceLongitude(getContext());
        if (deviceLatitude != null && !deviceLatitude.equals("0")
                && deviceLongitude != null && !deviceLongitude.equals("0")) {
            deviceLat = Float.parseFloat(deviceLatitude);
            deviceLng = Float.parseFloat(deviceLongitude);
        }
    }

    /**
     * A non-empty server list is merged with database locations through setAddressData. An empty
     * or null list falls back to loadLocalAddresses alone. Tags are kept only when non-empty. Any
     * exception while reading the response, such as a null data block, is swallowed and leaves the
     * list as it was.
     */
    private void hitDeliveryLocationApi() {
        ApisRequestManager.hitDeliveryLocationApi(getContext(), new VolleyRequestListener() {
            @Override
            public void requestStarted() {

                if (activityContext != null && !activityContext.isFinishing() && DialogDeliveryLocation.this.isShowing()) {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialogCustom(getContext());
                    }

                    progressDialog.show();
                }

            }

            @Override
            public void requestCompleted(Object response) {
                if (activityContext != null && !activityContext.isFinishing()) {

                    if (DialogDeliveryLocation.this.isShowing()) {
                        try {
                            ModelDeliveryLocationResponse locationResponse = (ModelDeliveryLocationResponse) response;
                            if (locationResponse != null) {
                                if (locationResponse.getData().getDelivery_locations() != null && locationResponse.getData().getDelivery_locations().size() > 0)
                                    setAddressData(locationResponse.getData().getDelivery_locations());
                                else
                                    loadLocalAddresses();
                                if (locationResponse.getData().getLocation_tags() != null && locationResponse.getData().getLocation_tags().size() > 0)
                                    mLocationTagsList = locationResponse.getData().getLocation_tags();
                            }
                        } catch (Exception ignored) {
                        }
                    }


                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }

                }
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce responce) {
                if (activityContext != null && !activityContext.isFinishing()) {
                    if (DialogDeliveryLocation.this.isShowing()) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }
                }
            }
        });
    }

    /**
     * The database row and the adapter row are already removed by deleteAddress, whatever this
     * request returns; its callbacks do nothing.
     */
    private void hitRemoveDeliveryLocationApi(String locationID, final int position) {
        ApisRequestManager.hitRemoveDeliveryLocationApi(getContext(), locationID, new VolleyRequestListener() {
            @Override
            public void requestStarted() {
            }

            @Override
            public void requestCompleted(Object response) {
            }

            @Override
            public void requestEndedWithError(VolleyError error) {
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce responce) {
            }
        });
    }

    /**
     * The first compound drawable is tinted with the delivery colour. On API 17 and later the
     * relative (start) drawable is used so the icon follows right-to-left layouts; older versions
     * use the left one.
     */
    private void initView() {
        rvAddress = (RecyclerView) findViewById(R.id.locations_recycler_view);
        tv_Dialog_Header = (TextView) findViewById(R.id.tv_Dialog_Header);

        rvAddress.setNestedScrollingEnabled(false);
        rvAddress.setLayoutManager(new LinearLayoutManager(activityContext));

        tvInternetError = (TextView) findViewById(R.id.tv_internet_error);
        tvAddLocation = (TextView) findViewById(R.id.tv_add_new_location);
        tvAddLocation.setOnClickListener(this);
        btnDeliverToCurrentLocation = (TextView) findViewById(R.id.tv_deliver_to_current_loc);
        btnDeliverToCurrentLocation.setOnClickListener(this);
        findViewById(R.id.iv_back_icon).setOnClickListener(this);
        findViewById(R.id.iv_cross_icon).setOnClickListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            ColorController.tintDrawableToColor(tvAddLocation.getCompoundDrawablesRelative()[0], activityContext.getResources().getColor(R.color.color_delivery));
        else
            ColorController.tintDrawableToColor(tvAddLocation.getCompoundDrawables()[0], activityContext.getResources().getColor(R.color.color_delivery));
    }

    /**
     * Database items are appended to the current list, and the adapter is attached only when there
     * is at least one item. Failures are logged and leave the list as it was.
     */
    private void loadLocalAddresses() {
        try {
            List<ModelDeliveryLocationItem> mModelAddresses = EntertainerDeliveryDatabaseHandler.getInstance().getAllObjects(ModelDeliveryLocationItem.class);
            if (mModelAddresses != null && mModelAddresses.size() > 0 && mAddressTitleList != null) {
                mAddressTitleList.addAll(mModelAddresses);
                if (mAddressTitleList.size() > 0) {
                    mAdapterAddress = new AdapterAddress(mAddressTitleList, DialogDeliveryLocation.this);
                    rvAddress.setAdapter(mAdapterAddress);
                }
            }
        } catch (Exception e) {
            EntertainerStaticMethods.logException(e);
        }
    }

    /**
     * Only one listener hears about a new location: the basket listener if set, otherwise
     * onLocationAddedListener. outletStateData is null on the non-last-mile path, so the item's
     * open flag and zone id are left as they were.
     */
    private void locationAdded(ModelDeliveryLocationItem model, OutletStateData outletStateData) {
        if (outletStateData != null && model != null) {
            model.setOpen(outletStateData.isOpen());
            model.setZoneId(outletStateData.getZoneId());
        }

        if (onLocationSelectionForBasket != null) {
            onLocationSelectionForBasket.onLocationSelected(model);
        } else if (onLocationAddedListener != null) {
            onLocationAddedListener.onNewLocationAdded(model);
        }

        dismiss();
    }

    /**
     * Unlike locationAdded, this notifies both listeners when both are set.
     */
    private void locationUpdated(ModelDeliveryLocationItem model, OutletStateData outletStateData) {
        if (outletStateData != null && model != null) {
            model.setOpen(outletStateData.isOpen());
            model.setZoneId(outletStateData.getZoneId());
        }

        if (onLocationSelectionForBasket != null) {
            onLocationSelectionForBasket.onLocationSelected(model);
        }
        if (onLocationAddedListener != null) {
            onLocationAddedListener.onLocationUpdated(model);
        }

        dismiss();
    }

    /**
     * A null selectedAddress opens the dialog for a new location. Its results are wrapped so that,
     * under last-mile delivery, the zone check runs with -1 for an add or -2 for an edit before
     * anything is reported. Deletes from that dialog are ignored.
     */
    private void openAddNewLocationDialog(ModelDeliveryLocationItem selectedAddress, ModelMerchant modelMerchant) {
        new DialogAddNewLocation(activityContext, mLocationTagsList, selectedAddress, new OnLocationAdded() {
            @Override
            public void onNewLocationAdded(ModelDeliveryLocationItem model) {
                if (isLastMileDelivery) {
                    checkLastMileZone(-1, model);
                } else {
                    locationAdded(model, null);
                }
            }

            @Override
            public void onLocationUpdated(ModelDeliveryLocationItem model) {
                if (isLastMileDelivery) {
                    checkLastMileZone(-2, model);
                } else {
                    locationUpdated(model, null);
                }
            }

            @Override
            public void onLocationDeleted(ModelDeliveryLocationItem model) {

            }
        }, modelMerchant).show();
    }

    /**
     * Used for the geocoded current location (isToEdit false, isFromMap true). Its results are
     * reported directly and skip the last-mile zone check.
     */
    private void openDialogLocationAddress(ModelDeliveryLocationItem mModel, boolean isToEdit, Boolean isFromMap) {
        if (activityContext == null || activityContext.isFinishing()) {
            return;
        }

        DialogLocationAddress locationDeliveryAddressDialog = new DialogLocationAddress(activityContext, mModel, isToEdit, isFromMap, mLocationTagsList);
        locationDeliveryAddressDialog.setListener(new DialogLocationAddress.OnDoneListener() {

            @Override
            public void onLocationUpdated(ModelDeliveryLocationItem model) {
                if (onLocationSelectionForBasket != null) {
                    onLocationSelectionForBasket.onLocationSelected(model);
                }
                if (onLocationAddedListener != null) {
                    onLocationAddedListener.onLocationUpdated(model);
                }
                dismiss();
            }

            @Override
            public void onNewLocationAdded(ModelDeliveryLocationItem model) {
                if (onLocationSelectionForBasket != null) {
                    onLocationSelectionForBasket.onLocationSelected(model);
                } else if (onLocationAddedListener != null) {
                    onLocationAddedListener.onNewLocationAdded(model);
                }
                dismiss();
            }
        });
        locationDeliveryAddressDialog.show();
    }

    /**
     * Shows or hides the offline banner on each connectivity change. It is registered in the
     * constructor and removed in dismiss.
     */
    private void registerInternetReceiver() {
        mInternetStatusReceiver = new OnInternetConnectionListener() {
            @Override
            public void onConnectionChanged() {
                if (ConnectionDetector.checkInternetConnection(activityContext)) {
                    tvInternetError.setVisibility(View.GONE);
                } else {
                    tvInternetError.setVisibility(View.VISIBLE);
                }
            }
        };

        InternetConnectionListener.addInternetReceiver(mInternetStatusReceiver);
    }

    /**
     * The stored list item is changed in place and then passed to both listeners. The analytics
     * payload is built by string concatenation, so location id 42 gives {"location_id":"42"}.
     */
    private void returnLocationResponse(int pos, OutletStateData outletStateData) {
        if (outletStateData != null) {
            mAddressTitleList.get(pos).setZoneId(outletStateData.getZoneId());
            mAddressTitleList.get(pos).setOpen(outletStateData.isOpen());
        }

        AnalyticsEventJsonHandler.logEvent(activityContext, "Delivery", "select_user_location", "{\"location_id\":\"" + mAddressTitleList.get(pos).getDeliveryLocationID() + "\"}", false);

        if (onLocationSelectionForBasket != null) {
            onLocationSelectionForBasket.onLocationSelected(mAddressTitleList.get(pos));
        }
        if (onLocationAddedListener != null) {
            onLocationAddedListener.onLocationUpdated(mAddressTitleList.get(pos));
        }
        dismiss();
    }

    private void setAddress(Address address) {
        mModelAddress.setLatitude((float) address.getLatitude());
        mModelAddress.setLongitude((float) address.getLongitude());

        StringBuilder addressFragments = new StringBuilder();
        if (!TextUtils.isEmpty(address.getFeatureName())) {
            addressFragments.append(address.getFeatureName()).append(", ");
        } else if (!TextUtils.isEmpty(address.getThoroughfare())) {
            addressFragments.append(address.getThoroughfare()).append(", ");
        }
        if (!TextUtils.isEmpty(address.getSubLocality())) {
            addressFragments.append(address.getSubLocality()).append(", ");
        }
        if (!TextUtils.isEmpty(address.getLocality())) {
            addressFragments.append(address.getLocality());
        }

        if (address.getAddressLine(0) != null) {
            mModelAddress.setArea_city(address.getAddressLine(0));
        } else if (!TextUtils.isEmpty(addressFragments.toString())) {
            mModelAddress.setArea_city(addressFragments.toString());
        }

        openDialogLocationAddress(mModelAddress, false, true);
    }

    /**
     * The parameter hides the field, so after the first line the field points at the server's
     * list. Each server item removes at most one database item with the same id, and the break
     * stops iterating the database list right after it is changed. For example, server ids 1, 2
     * and database ids 2, 3 give the list 1, 2, 3.
     */
    private void setAddressData(List<ModelDeliveryLocationItem> mAddressTitleList) {
        this.mAddressTitleList = mAddressTitleList;

        List<ModelDeliveryLocationItem> mModelAddresses = EntertainerDeliveryDatabaseHandler.getInstance().getAllObjects(ModelDeliveryLocationItem.class);
        if (mModelAddresses != null && mModelAddresses.size() > 0 && this.mAddressTitleList != null) {
            ELog.logDebug("", "" + mModelAddresses.size());
            //Remove database locations which are already in the server locations list
            for (ModelDeliveryLocationItem onlineLocationModel : this.mAddressTitleList) {
                for (ModelDeliveryLocationItem offlineLocationModel : mModelAddresses) {
                    if (onlineLocationModel.getDeliveryLocationID() == offlineLocationModel.getDeliveryLocationID()) {
                        mModelAddresses.remove(offlineLocationModel);
                        break;
                    }
                }
            }

            //add remaining offline locations to master list
            this.mAddressTitleList.addAll(mModelAddresses);
        }

        mAdapterAddress = new AdapterAddress(this.mAddressTitleList, DialogDeliveryLocation.this);
        rvAddress.setAdapter(mAdapterAddress);
    }

    /**
     * Does nothing when no content view was found in the constructor.
     */
    private void showSnackbarErrorMsg(String message) {
        if (mView != null) {
            Snackbar.make(mView, message, Snackbar.LENGTH_SHORT).show();
        }
    }

    private void unregisterInternetReceiver(OnInternetConnectionListener onInternetConnectionListener) {
        InternetConnectionListener.removeReceiver(onInternetConnectionListener);
        InternetConnectionListener.unregisterReceiver();
    }

    /**
     * Every close path in this dialog calls dismiss(), so connectivity updates stop here too.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        unregisterInternetReceiver(mInternetStatusReceiver);
    }

    /**
     * "Deliver to current location" geocodes the stored position only if location services are on
     * and both coordinates are non-zero; otherwise it opens an empty add-location dialog with no
     * merchant. The back and cross icons both just close the dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_new_location:
                openAddNewLocationDialog(null, modelMerchant);
                break;

            case R.id.tv_deliver_to_current_loc:
                if (EntertainerStaticMethods.isGPSorNetworkLocationEnabled() && deviceLat != 0 && deviceLng != 0) {
                    getCurrentAddress(new LatLng(deviceLat, deviceLng));
                } else {
                    openAddNewLocationDialog(null, null);
                }
                break;

            case R.id.iv_back_icon:
                dismiss();
                break;

            case R.id.iv_cross_icon:
                dismiss();
                break;
        }
    }

    /**
     * A row tap reports that location, through the zone check under last-mile delivery. Delete
     * needs connectivity and asks for confirmation. Edit opens the add-location dialog with the
     * item at pos after a 350 ms delay.
     */
    @Override
    public void rowclick(final int pos, int viewid, String data) {
        switch (viewid) {
            case R.id.item_addres:

                if (isLastMileDelivery) {
                    checkLastMileZone(pos, null);
                } else {
                    returnLocationResponse(pos, null);
                }
                break;

            case R.id.btn_delete:
                if (Connectivity.isConnected(activityContext)) {
                    deleteConfirmation(pos);
                } else
                    new DialogCommonError(getContext(), getContext().getString(R.string.internet_connection_issue)).show();
                break;

            case R.id.btn_edit:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openAddNewLocationDialog(mAddressTitleList.get(pos), null);
                    }
                }, 350);
                break;

        }
    }

    /**
     * Reverse-geocodes one LatLng off the main thread and hands the first result to setAddress; it
     * shares progressDialog with the API requests.
     */
    class GeocodeAsyncTask extends AsyncTask<LatLng, Void, Address> {

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialogCustom(getContext());
            }

            progressDialog.show();
        }

        @Override
        protected Address doInBackground(LatLng... params) {
            // Only one address is requested. The result stays null when the LatLng is null, there
            // is no connectivity, or the Geocoder throws.
            Geocoder geocoder = new Geocoder(AppClass.getContext(), Locale.getDefault());
            List<Address> addresses = null;
            LatLng latLngData = params[0];
            if (latLngData != null && Connectivity.isConnected(getContext())) {
                try {
                    addresses = geocoder.getFromLocation(latLngData.latitude, latLngData.longitude, 1);
                } catch (IOException e) {
                    showSnackbarErrorMsg(getContext().getString(R.string.process_failed));
                } catch (IllegalArgumentException e) {
                    showSnackbarErrorMsg(getContext().getString(R.string.process_failed));
                }
            }

            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Address result) {

            if (isShowing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }
            // Clearing the scratch item first stops values from an earlier lookup from reaching
            // the address dialog; with a null result the item is cleared and no dialog opens.
            mModelAddress.setArea_city("");
            mModelAddress.setHome_office_address("");
            mModelAddress.setSpecial_instructions("");
            mModelAddress.setStreet("");
            mModelAddress.setTag(null);
            mModelAddress.setTitle("");
            mModelAddress.setLatitude(0f);
            mModelAddress.setLongitude(0f);
            if (result != null) {
                setAddress(result);
            }
        }
    }

    /**
     * Callbacks from the dialogs to their owner. onLocationDeleted gets the removed item, not an
     * index.
     */
    public interface OnLocationAdded {
        void onNewLocationAdded(ModelDeliveryLocationItem model);

        void onLocationUpdated(ModelDeliveryLocationItem model);

        void onLocationDeleted(ModelDeliveryLocationItem model);
    }


    /**
     * Once set, this listener receives new locations instead of onLocationAddedListener, and it
     * also receives updates and selections.
     */
    public void setOnLocationSelectionForBasket(OnLocationSelectionForBasket onLocationSelectionForBasket) {
        this.onLocationSelectionForBasket = onLocationSelectionForBasket;
    }

    public interface OnLocationSelectionForBasket {
        void onLocationSelected(ModelDeliveryLocationItem deliveryLocationItem);
    }

    /**
     * Has to be called before a last-mile selection; otherwise checkLastMileZone returns early.
     */
    public void setCustomOutletInfo(CustomOutletInfo customOutletInfo) {
        this.customOutletInfo = customOutletInfo;
    }

    public void setLastMileDelivery(boolean lastMileDelivery) {
        isLastMileDelivery = lastMileDelivery;
    }
}
