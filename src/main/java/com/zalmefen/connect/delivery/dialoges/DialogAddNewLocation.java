/*
 * Lets the user pick a delivery location on a map inside a dialog. It starts either from an
 * existing address being edited or from the device or selected location for a new one. Each time
 * the camera stops, the map center is reverse geocoded on a background task, and the result fills
 * a working address model and the address bar and enables Continue; any edit of the bar disables
 * Continue again. Typing a query and pressing done asks Places autocomplete for suggestions, and
 * picking one fetches its coordinates and moves the camera, which leads back to the same reverse
 * geocode. Continue hands the working model to DialogLocationAddress, whose result goes to the
 * listeners before this dialog closes.
 */
package com.zalmefen.connect.delivery.dialoges;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.maps.android.SphericalUtil;
import com.zalmefen.connect.common.BuildVariantsConstants;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.comunicationutils.Connectivity;
import com.zalmefen.connect.delivery.adaptors.SuggestionsRecyclerViewAdaptor;
import com.zalmefen.connect.delivery.interfaces.ViewHolderClickListener;
import com.zalmefen.connect.delivery.models.ModelDeliveryRegionCoordinateItem;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelDeliveryLocationItem;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelLocationTagItem;
import com.zalmefen.connect.delivery.models.updateDeliveryLocation.ModelDeliveryShapeInfo;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.ELog;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own map-ready, camera-idle, click, suggestion-adaptor and row-click listener, so
 * every UI event of the dialog arrives through methods of this one class.
 */
public class DialogAddNewLocation extends Dialog implements OnMapReadyCallback, View.OnClickListener, GoogleMap.OnCameraIdleListener, SuggestionsRecyclerViewAdaptor.PlaceAutoCompleteInterface, ViewHolderClickListener {
    /**
     * Zoom used by every camera move in animateMap, whether to the starting point, the relocate
     * target or a picked place.
     */
    private final float DEFAULT_ZOOM_LEVEL = 13f;
    /**
     * Latest autocomplete predictions; replaced by a new list on each successful search and
     * emptied on a failed one.
     */
    ArrayList<AutocompletePrediction> placesSearch = new ArrayList<>();
    private DialogDeliveryLocation.OnLocationAdded mOnLocationAddedListener;
    private View mView;
    private List<ModelLocationTagItem> mLocationTagsList;
    private GoogleMap mMap;
    private EditText etAddressBar;
    private Button btnContinue;
    private AppCompatActivity activityContext;
    /**
     * Working copy of the address being chosen; the reverse geocode resets and refills its area,
     * title, street and coordinates, and Continue passes it on.
     */
    private ModelDeliveryLocationItem mModelAddress;
    private DialogDeliveryLocation.OnLocationSelectionForBasket onLocationSelectionForBasket;
    private RecyclerView rvSuggestion;
    private SuggestionsRecyclerViewAdaptor suggestionsRecyclerViewAdaptor;
    private PlacesClient placesClient;
    //initial device lat ,lng
    private float deviceLat;
    private float deviceLng;
    /**
     * Always the opposite of addNewAddress; true when the dialog was opened with an existing
     * address.
     */
    private boolean updateAddress;
    private boolean addNewAddress;
    /**
     * Box around the selected location used to bias autocomplete; stays null when the stored
     * coordinates fail to parse.
     */
    private LatLngBounds mBounds;
    private ProgressBar pbSearchAddress;

    /**
     * Read only by setRegions, to draw the merchant's delivery areas.
     */
    ModelMerchant modelMerchant;



    /**
     * Copies the selected address field by field into a new model instead of keeping the caller's
     * object, so the resets in onPostExecute never touch the item passed in. The content view is
     * set before initView looks up views, and initView runs before initMap so the views, adaptor
     * and Places client exist when map callbacks use them.
     */
    DialogAddNewLocation(AppCompatActivity activityContext, List<ModelLocationTagItem> tagsList, ModelDeliveryLocationItem selectedAddress, DialogDeliveryLocation.OnLocationAdded onLocationAdded){
        super(activityContext, R.style.dialog_style_simple);
        setContentView(R.layout.dialog_add_new_location);
        this.activityContext = activityContext;
        mModelAddress = new ModelDeliveryLocationItem();
        mLocationTagsList = tagsList;
        this.mOnLocationAddedListener = onLocationAdded;
        if(getWindow() != null){
            mView = getWindow().getDecorView().findViewById(android.R.id.content);
            // Leaves the screen behind undimmed, and makes the window resize rather than pan when
            // the keyboard opens.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        if(selectedAddress != null) {
            updateAddress = true;
            addNewAddress = false;
            mModelAddress.setId(selectedAddress.getId());
            mModelAddress.setLongitude(selectedAddress.getLongitude());
            mModelAddress.setTag(selectedAddress.getTag());
            mModelAddress.setArea_city(selectedAddress.getArea_city());
            mModelAddress.setTitle(selectedAddress.getTitle());
            mModelAddress.setStreet(selectedAddress.getStreet());
            mModelAddress.setDeliveryLocationID(selectedAddress.getDeliveryLocationID());
            mModelAddress.setHome_office_address(selectedAddress.getHome_office_address());
            mModelAddress.setSpecial_instructions(selectedAddress.getSpecial_instructions());
            mModelAddress.setLatitude(selectedAddress.getLatitude());
            mModelAddress.setTagID(selectedAddress.getTagID());
            mModelAddress.setTagName(selectedAddress.getTagName());
            mModelAddress.setCurrentLocation(selectedAddress.isCurrentLocation());
            // In edit mode the camera starts on the saved address, so the first camera idle
            // reverse geocodes that spot, replacing the copied area and street and clearing the
            // title.
            deviceLat = selectedAddress.getLatitude();
            deviceLng = selectedAddress.getLongitude();
        } else {
            updateAddress = false;
            addNewAddress = true;
            // New addresses start from the device or selected location instead.
            getCurrentLocationLatLng();
        }

        initView();
        initMap();
    }

    DialogAddNewLocation(AppCompatActivity activityContext, List<ModelLocationTagItem> tagsList, ModelDeliveryLocationItem selectedAddress, DialogDeliveryLocation.OnLocationAdded onLocationAdded,ModelMerchant modelMerchant){
        // Same as the four-argument form, then keeps the merchant whose delivery regions
        // setRegions draws.
        this(activityContext, tagsList, selectedAddress, onLocationAdded);
        this.modelMerchant=modelMerchant;
    }

    /**
     * Prefers the stored device coordinates when GPS or network location is on and neither value
     * is null or the string "0"; otherwise both come from the selected location in LoginUserInfo.
     * For example "25.2" and "55.3" with location on are used as they are, while a latitude of "0"
     * switches both values to the fallback.
     */
    private void getCurrentLocationLatLng(){
        String latitude = AppPreferences.getDeviceLatitude(getContext());
        String longitude = AppPreferences.getDeviceLongitude(getContext());
        if(EntertainerStaticMethods.isGPSorNetworkLocationEnabled() && latitude != null && !latitude.equals("0") && longitude != null && !longitude.equals("0")){
            deviceLat = Float.parseFloat(latitude);
            deviceLng = Float.parseFloat(longitude);
        } else{
            deviceLat = Float.valueOf(LoginUserInfo.getSelectedLocLat(activityContext));
            deviceLng = Float.valueOf(LoginUserInfo.getSelectedLocLng(activityContext));
        }
    }

    /**
     * The MapView is driven by hand: created with the dialog's saved-state bundle and resumed at
     * once, before the map is requested. Any failure in MapsInitializer, even out of memory, is
     * printed and ignored so getMapAsync still runs.
     */
    private void initMap(){
        MapView mapView = findViewById(R.id.fragment_map_delivery_add);
        mapView.onCreate(onSaveInstanceState());
        mapView.onResume();
        try {
            MapsInitializer.initialize(getContext().getApplicationContext());
        } catch (OutOfMemoryError ex){
            ex.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        mapView.getMapAsync(this);
    }

    private void initView(){
        initRvSuggestion(getContext());
        FloatingActionButton fBtnRelocate = findViewById(R.id.fab_btn_relocate);
        fBtnRelocate.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activityContext, com.engagement.R.color.color_blue)));
        fBtnRelocate.setOnClickListener(this);
        findViewById(R.id.iv_back_icon).setOnClickListener(this);
        etAddressBar = findViewById(R.id.et_address_bar);
        etAddressBar.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etAddressBar.setRawInputType(InputType.TYPE_CLASS_TEXT);
        pbSearchAddress = findViewById(R.id.pb_search_add);
        changeProgressColor(pbSearchAddress, ContextCompat.getColor(activityContext, R.color.color_red));

        btnContinue = findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(this);
        btnEnable(btnContinue, false);
        // Searching starts only from the keyboard, on Enter or the DONE action with a non-empty
        // bar. Offline, only an error is shown; otherwise old suggestions are cleared and hidden
        // and the spinner shows until the callbacks in getAutocomplete hide it.
        etAddressBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    if(!TextUtils.isEmpty(etAddressBar.getText())) {
                        if (!Connectivity.isConnected(activityContext)) {
                            hideKeyboard(activityContext, rvSuggestion);
                            showSnackbarErrorMsg(getContext().getString(R.string.connection_down));
                        } else {

                            if (suggestionsRecyclerViewAdaptor.getItemCount() > 0) {
                                suggestionsRecyclerViewAdaptor.clearList();
                            }
                            if (rvSuggestion.getVisibility() == View.VISIBLE)
                                rvSuggestion.setVisibility(View.GONE);
                            pbSearchAddress.setVisibility(View.VISIBLE);
                            getAutocomplete(etAddressBar.getText().toString().trim());
                            hideKeyboard(activityContext, rvSuggestion);
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling of
                // the action still runs.
                return false;
            }
        });

        etAddressBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(btnContinue.isEnabled()){
                    btnEnable(btnContinue, false);
                }
                if(etAddressBar.getText().toString().length() == 0){
                    rvSuggestion.setVisibility(View.GONE);
                    pbSearchAddress.setVisibility(View.GONE);
                }
            }
        });

        try{
            // The 50000 m radius gives a box about 100 km across centered on the selected location
            // (see toBounds). Any parse failure is swallowed, leaving mBounds null.
            mBounds = toBounds(new LatLng(Double.parseDouble(LoginUserInfo.getSelectedLocLat(AppClass.getContext())), Double.parseDouble(LoginUserInfo.getSelectedLocLng(AppClass.getContext()))), 50000);
        } catch (Exception ex){
        }
    }

    private void changeProgressColor(ProgressBar progressBar, int colorId){
        try {
            // SRC_IN recolors the spinner's indeterminate drawable while keeping its shape; any
            // error here, such as a missing drawable, is ignored.
            progressBar.getIndeterminateDrawable().setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
        }catch(Exception e ){}
    }

    private void initRvSuggestion(Context context){
        rvSuggestion = findViewById(R.id.suggestion_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSuggestion.setLayoutManager(linearLayoutManager);
        // One Places client serves this dialog's searches and place fetches and is also handed to
        // the adaptor.
        placesClient = Places.createClient(activityContext);
        suggestionsRecyclerViewAdaptor = new SuggestionsRecyclerViewAdaptor(this, placesClient, this);
        rvSuggestion.setAdapter(suggestionsRecyclerViewAdaptor);
    }

    private void animateMap(LatLng latLng){
        // Does nothing before onMapReady has set mMap, or for a place without coordinates.
        if(mMap == null || latLng == null) return;

        // A finished animation ends in onCameraIdle, so a move made here leads to a fresh reverse
        // geocode of the new center.
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(latLng.latitude, latLng.longitude), DEFAULT_ZOOM_LEVEL);
        try {
            mMap.animateCamera(cu);
        }catch (OutOfMemoryError ex){
            ex.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Runs whenever the camera stops, after a drag by the user or after animateMap, and treats the
     * map center as the chosen point: suggestions are dropped, the keyboard hidden and the target
     * reverse geocoded. It reads mMap unchecked because the listener is only registered in
     * onMapReady after mMap is set.
     */
    @Override
    public void onCameraIdle() {
        if(suggestionsRecyclerViewAdaptor != null && suggestionsRecyclerViewAdaptor.getItemCount() > 0 ){
            suggestionsRecyclerViewAdaptor.clearList();
        }
        if(rvSuggestion.getVisibility() == View.VISIBLE)
            rvSuggestion.setVisibility(View.GONE);
        hideKeyboard(activityContext, mView);
        getCurrentAddress(mMap.getCameraPosition().target);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_continue:
                // area_city is non-empty only after a successful reverse geocode or when copied
                // from the edited address, so pressing Continue with no resolved place shows an
                // error dialog instead.
                if (!TextUtils.isEmpty(mModelAddress.getArea_city())) {
                    openDialogLocationAddress(mModelAddress, updateAddress, addNewAddress);
                } else
                    new DialogCommonError(activityContext, getContext().getString(R.string.select_delivery_location)).show();
                break;

            case R.id.iv_back_icon:
                this.dismiss();
                break;
            case R.id.fab_btn_relocate:
                // deviceLat and deviceLng are set only in the constructor, so relocating returns
                // to the starting point, not to a fresh device fix.
                if(deviceLat != 0f && deviceLng != 0){
                    animateMap(new LatLng(deviceLat, deviceLng));
                } else
                    showSnackbarErrorMsg(getContext().getString(R.string.current_location_not_available));
                break;
        }
    }

    /**
     * Opens the detail dialog over this one; its result is forwarded to this dialog's listeners,
     * and then this dialog dismisses itself.
     */
    private void openDialogLocationAddress(ModelDeliveryLocationItem selectedAddress, boolean updateAddress, Boolean addNewAddress){
        DialogLocationAddress dialogLocationAddress = new DialogLocationAddress(getContext(), selectedAddress, updateAddress, addNewAddress, mLocationTagsList);
        dialogLocationAddress.setListener(new DialogLocationAddress.OnDoneListener() {
            @Override
            public void onLocationUpdated(ModelDeliveryLocationItem updatedAddress) {
                // An update is reported to both the basket listener and the added-location
                // listener, whichever are set.
                if(onLocationSelectionForBasket != null){
                    onLocationSelectionForBasket.onLocationSelected(updatedAddress);
                }
                if(mOnLocationAddedListener != null){
                    mOnLocationAddedListener.onLocationUpdated(updatedAddress);
                }
                dismiss();
            }

            @Override
            public void onNewLocationAdded(ModelDeliveryLocationItem newAddress) {
                // A new address goes to the basket listener if there is one, and to the
                // added-location listener only otherwise.
                if(onLocationSelectionForBasket != null){
                    onLocationSelectionForBasket.onLocationSelected(newAddress);
                } else if(mOnLocationAddedListener != null){
                    mOnLocationAddedListener.onNewLocationAdded(newAddress);
                }
                dismiss();
            }
        });

        dialogLocationAddress.show();
    }

    /**
     * Called by the suggestions adaptor to report whether it got places: true shows the list,
     * false a not-found message, and both hide the spinner.
     */
    @Override
    public void onGetPlaces(Boolean placesRetrieved) {
        if(placesRetrieved){
            pbSearchAddress.setVisibility(View.GONE);
            rvSuggestion.setVisibility(View.VISIBLE);
        } else{
            showSnackbarErrorMsg(getContext().getString(R.string.location_not_found));
            pbSearchAddress.setVisibility(View.GONE);
            rvSuggestion.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing while the activity is finishing. Each search gets a new session token and is
     * biased, not restricted, to mBounds; without mBounds it has no bias.
     */
    private void getAutocomplete(CharSequence query) {
        if (activityContext != null && !activityContext.isFinishing()) {
            RectangularBounds bounds = mBounds == null ? null : RectangularBounds.newInstance(mBounds);

            AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();

            FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                    .setSessionToken(token)
                    .setLocationBias(bounds)
                    .setQuery(query.toString())
                    .build();

            placesClient.findAutocompletePredictions(request).addOnSuccessListener(new OnSuccessListener<FindAutocompletePredictionsResponse>() {
                @Override
                public void onSuccess(FindAutocompletePredictionsResponse response) {
                    // Results arrive after the request, so each callback rechecks that the
                    // activity is not finishing before touching views.
                    if (activityContext != null && !activityContext.isFinishing()) {
                        // The response list is copied into a new ArrayList that replaces
                        // placesSearch; an empty result hides the list and shows not-found
                        // instead.
                        placesSearch = new ArrayList<>(response.getAutocompletePredictions());
                        pbSearchAddress.setVisibility(View.GONE);

                        if (placesSearch != null && placesSearch.size() > 0) {
                            suggestionsRecyclerViewAdaptor.setResultList(placesSearch);
                            rvSuggestion.setVisibility(View.VISIBLE);
                        } else {
                            rvSuggestion.setVisibility(View.GONE);
                            showSnackbarErrorMsg(getContext().getString(R.string.location_not_found));
                        }
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    if (activityContext != null && !activityContext.isFinishing()) {
                        if (exception instanceof ApiException) {
                            ELog.logDebug("Entertainer", "Place not found: " + ((ApiException) exception).getStatusCode());
                        }
                        // The last results are cleared and the adaptor is given the emptied list,
                        // so stale suggestions are not left behind.
                        if (placesSearch != null && suggestionsRecyclerViewAdaptor != null) {
                            placesSearch.clear();
                            suggestionsRecyclerViewAdaptor.setResultList(placesSearch);
                        }
                        showSnackbarErrorMsg(getContext().getString(R.string.location_not_found));
                        pbSearchAddress.setVisibility(View.GONE);
                        rvSuggestion.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Registers the idle listener before the first camera move, so that move's idle geocodes the
     * starting point. Delivery regions are drawn only when
     * BuildVariantsConstants.IS_PREFIX_CHANGE_ENABLED is true.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnCameraIdleListener(this);

        if(deviceLat != 0f && deviceLng != 0){
            animateMap(new LatLng(deviceLat, deviceLng));
        }

        if(BuildVariantsConstants.IS_PREFIX_CHANGE_ENABLED)
            setRegions();
    }

    /**
     * Prefers the merchant's list of delivery regions; the single delivery region is drawn only
     * when that list is null. In the list, a shape type of exactly "circle" becomes a circle from
     * its center and radius, any other type a polygon from that region's coordinates, and entries
     * without shape info or type are skipped. Nothing is drawn without a merchant.
     */
    private void setRegions(){

        if(modelMerchant!=null&&modelMerchant.getDeliveryRegions()!=null){
            for(int k=0;k<modelMerchant.getDeliveryRegions().size();k++){
                ModelDeliveryShapeInfo modelDeliveryShapeInfo=modelMerchant.getDeliveryRegions().get(k).getModelDeliveryShapeInfo();
                if(modelDeliveryShapeInfo!=null&&modelDeliveryShapeInfo.getShapeType()!=null){
                    if(modelDeliveryShapeInfo.getShapeType().equals("circle")){
                        addCircle(modelDeliveryShapeInfo.getLat(),modelDeliveryShapeInfo.getLng(),modelDeliveryShapeInfo.getRadius());
                    }
                    else {
                        addPolygon(modelMerchant.getDeliveryRegions().get(k).getCoordinates());
                    }
                }
            }
        }else if(modelMerchant!=null&&modelMerchant.getDeliveryRegion()!=null){
            addPolygon(modelMerchant.getDeliveryRegion());
        }
    }

    /**
     * Points are joined in list order, so the coordinates must follow the outline of the area; a
     * null list draws nothing.
     */
    private void addPolygon(List<ModelDeliveryRegionCoordinateItem> regions){
        if(regions==null){
            return;
        }
        List<LatLng> latLngs=new ArrayList<>();
        for(int i=0;i<regions.size();i++){
            latLngs.add(new LatLng(regions.get(i).getLat(), regions.get(i).getLng()));
        }
        Polygon polygon = mMap.addPolygon(new PolygonOptions()
                .clickable(true).addAll(latLngs));

        // Style the polygon.
        polygon.setStrokeWidth(5);
        polygon.setStrokeColor(ContextCompat.getColor(activityContext, R.color.chears_color));
        polygon.setFillColor(ContextCompat.getColor(activityContext,R.color.cheers_color_trans));
    }

    private void addCircle(double lat,double lon,double radius){
        // CircleOptions takes the radius in meters; stroke width and colors match the polygons.
        mMap.addCircle(new CircleOptions()
                .center(new LatLng(lat, lon))
                .radius(radius)
                .strokeWidth(5)
                .strokeColor(ContextCompat.getColor(activityContext, R.color.chears_color))
                .fillColor(ContextCompat.getColor(activityContext,R.color.cheers_color_trans))
                .clickable(true));

    }

    /**
     * Runs the lookup off the main thread through GeocodeAsyncTask, which shows the spinner while
     * it works.
     */
    private void getCurrentAddress(LatLng position) {
        GeocodeAsyncTask geocodeAsyncTask = new GeocodeAsyncTask();
        geocodeAsyncTask.execute(position);
    }

    /**
     * Inner class so its main-thread steps can reach the dialog's views and mModelAddress
     * directly.
     */
    class GeocodeAsyncTask extends AsyncTask<LatLng, Void, Address> {
        @Override
        protected void onPreExecute() {
            pbSearchAddress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Address doInBackground(LatLng... params) {
            Geocoder geocoder = new Geocoder(AppClass.getContext(), Locale.getDefault());
            LatLng position = params[0];
            List<Address> addresses = null;

            // No lookup is made for a null position or while offline; the task then returns null
            // and onPostExecute clears the address.
            if (position != null && Connectivity.isConnected(getContext())) {
                try {
                    // Asks for at most one result. IO and argument errors post a failure message
                    // to the main thread, since this runs in the background, and leave the result
                    // null.
                    addresses = geocoder.getFromLocation(position.latitude, position.longitude, 1);
                } catch (IOException ioException) {
                    activityContext.runOnUiThread(() -> showSnackbarErrorMsg(getContext().getString(R.string.process_failed)));
                } catch (IllegalArgumentException illegalArgumentException) {
                    activityContext.runOnUiThread(() -> showSnackbarErrorMsg(getContext().getString(R.string.process_failed)));
                }
            }

            // Handle case where no address was found.
            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Address address) {
            // Clears the fields from any earlier lookup first, so a failed lookup leaves an empty
            // area and Continue then reports that no location is chosen.
            pbSearchAddress.setVisibility(View.GONE);
            mModelAddress.setArea_city("");
            mModelAddress.setTitle("");
            mModelAddress.setStreet("");
            mModelAddress.setLatitude(0f);
            mModelAddress.setLongitude(0f);

            if (address != null) {
                setAddress(address);
            }else {
                etAddressBar.setText("");
                btnEnable(btnContinue, false);

            }
        }
    }

    /**
     * Coordinates are narrowed to float, as the model stores them.
     */
    private void setAddress(Address address) {
        mModelAddress.setLatitude((float) address.getLatitude());
        mModelAddress.setLongitude((float) address.getLongitude());
        // Builds fallback text from the feature name or else the thoroughfare, then the
        // sub-locality, then the locality, with ", " after each part but the locality. For example
        // "Tower 5", "Old Town" and "Springfield" give "Tower 5, Old Town, Springfield"; with no
        // locality the text ends in "Old Town, ".
        StringBuilder mAddressOutput = new StringBuilder();
        if (!TextUtils.isEmpty(address.getFeatureName())) {
            mAddressOutput.append(address.getFeatureName());
            mAddressOutput.append(", ");
        } else if (!TextUtils.isEmpty(address.getThoroughfare())) {
            mAddressOutput.append(address.getThoroughfare());
            mAddressOutput.append(", ");
        }

        if (!TextUtils.isEmpty(address.getSubLocality())) {
            mAddressOutput.append(address.getSubLocality());
            mAddressOutput.append(", ");
        }

        if (!TextUtils.isEmpty(address.getLocality())) {
            mAddressOutput.append(address.getLocality());
        }

        // The first address line wins whenever it exists; the built text is used only without it.
        if (address.getAddressLine(0) != null){
            mModelAddress.setArea_city(address.getAddressLine(0));
            etAddressBar.setText(address.getAddressLine(0));
        } else if (!TextUtils.isEmpty(mAddressOutput.toString())) {
            mModelAddress.setArea_city(mAddressOutput.toString());
            etAddressBar.setText(mAddressOutput.toString());
        }
        // Enabling comes after setText because setText fires the TextWatcher that disables
        // Continue; in the other order Continue would stay disabled. It is enabled even when
        // neither text was available.
        btnEnable(btnContinue, true);
    }

    /**
     * Acts only while the dialog is showing, so calls made before show() change nothing. The
     * enabled and disabled states get different background colors.
     */
    private void btnEnable(Button btnDone, Boolean b) {
        if (btnDone != null && isShowing()) {
            if (b) {
                btnContinue.setBackgroundColor(btnContinue.getContext().getResources().getColor(R.color.color_orange_btn));
                btnContinue.setEnabled(b);
            } else {
                btnDone.setBackgroundColor(activityContext.getResources().getColor(R.color.color_lt_gray));
                btnDone.setEnabled(b);
            }
        }
    }

    /**
     * Handles only the manual-entry row: it drops the suggestions, hides the keyboard and empties
     * the bar so the user can pick on the map, with Continue disabled. Any other id is ignored.
     */
    @Override
    public void rowclick(int position, int id, String fromList) {
        if (id == R.id.rl_add_address_manually) {
            if(suggestionsRecyclerViewAdaptor.getItemCount() > 0){
                suggestionsRecyclerViewAdaptor.clearList();
            }
            if(rvSuggestion.getVisibility() == View.VISIBLE)
                rvSuggestion.setVisibility(View.GONE);
            hideKeyboard(activityContext, mView);
            etAddressBar.setText("");
            btnEnable(btnContinue, false);
        }
    }

    @Override
    public void onPlaceClick(ArrayList<AutocompletePrediction> resultList, int position) {
        // Setting the text fires the TextWatcher, which disables Continue until the place's
        // address is known.
        etAddressBar.setText(resultList.get(position).getFullText(null));
        // Only moves the camera to the chosen place. The camera idle that follows runs the reverse
        // geocode, which fills mModelAddress, rewrites the address bar and enables Continue.
        mGooglePlacesDetail(resultList.get(position).getPlaceId());
        suggestionsRecyclerViewAdaptor.clearList();
        rvSuggestion.setVisibility(View.GONE);
        hideKeyboard(activityContext, rvSuggestion);
    }

    private void mGooglePlacesDetail(String strPlaceId) {
        // Requests only the ID, name and coordinates, and uses just the coordinates.
        List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

        // Construct a request object, passing the place ID and fields array.
        FetchPlaceRequest request = FetchPlaceRequest.builder(strPlaceId, placeFields).build();
        placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
            @Override
            public void onSuccess(FetchPlaceResponse response) {
                Place place = response.getPlace();
                if (place != null) {
                    // A place without coordinates makes animateMap return without moving.
                    animateMap(place.getLatLng());
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Only an ApiException shows a message; other failures are silent.
                if (exception instanceof ApiException) {
                    ((ApiException) exception).getStatusCode();
                    showSnackbarErrorMsg(getContext().getString(R.string.connection_down));
                }
            }
        });
    }

    /**
     * Offsets the center by radius times the square root of 2 along the 225 and 45 degree
     * headings, giving the south-west and north-east corners of a square whose half-side is about
     * the radius. For 50000 m each corner is about 70711 m away, so the box is about 100 km on a
     * side.
     */
    private LatLngBounds toBounds(LatLng center, double radiusInMeters) {
        double distanceFromCenterToCorner = radiusInMeters * Math.sqrt(2.0);
        LatLng southwestCorner = SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 225.0);
        LatLng northeastCorner = SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 45.0);
        return new LatLngBounds(southwestCorner, northeastCorner);
    }


    private void showSnackbarErrorMsg(String msg) {
        // mView is null when the dialog had no window at construction, and messages are then
        // dropped.
        if(mView != null)
            Snackbar.make(mView, msg, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Any exception, such as a null view, is ignored.
     */
    private void hideKeyboard(AppCompatActivity activity, View v) {
        try {
            InputMethodManager imm =(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
            if(imm !=null) imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e){}
    }

}
