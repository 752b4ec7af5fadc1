/*
 * Collects a delivery address in a dialog and either creates a new location or updates an existing
 * one. The constructor builds a row of tag radio buttons, fills the fields from an optional model,
 * and only then attaches the tag listener. Pressing done validates the fields, copies them into
 * the shared model and routes the request. If the save switch is off, the result goes to the
 * OnDoneListener without a server call. Otherwise it goes to the add or update API, sometimes
 * after a DialogCustomTag or a yes/no confirmation. The fields mTagId, customNewTag, tempTag and
 * isSaveTrue carry the tag choice between these callbacks.
 */
package com.zalmefen.connect.delivery.dialoges;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.delivery.handler.EntertainerDeliveryDatabaseHandler;
import com.zalmefen.connect.delivery.models.ModelAddDeliveryResponse;
import com.zalmefen.connect.delivery.models.ModelUpdateDeliveryLocationResponse;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelDeliveryLocationItem;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelLocationTagItem;
import com.zalmefen.connect.delivery.utils.ThreadDeliveryLocationsUpdate;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.dialoges.DialogCommonYesNo;
import com.zalmefen.connect.dialoges.ProgressDialogCustom;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.utils.ConnectionDetector;
import com.zalmefen.connect.utils.ELog;
import com.zalmefen.connect.utils.OnThreadHandlerListener;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

@Deprecated
public class DialogLocationAddress extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DialogCustomTag.DialogCustomTagBtnClickListener {

    private EditText etHouseAddress;
    private EditText etInstruction;
    private EditText etAreaCity;
    private RadioGroup radioGroup;
    private SwitchCompat scSaveLocation;
    private TextView tvBtnDone;
    private ModelDeliveryLocationItem mModelAddress;
    private DialogCustomTag dialogCustomTag;
    private Boolean isSaveTrue = false;
    private Integer mTagId = 0;
    private RelativeLayout rlLayoutCheckBoxes;
    private LinearLayout llCheckBoxes;
    private List<ModelLocationTagItem> mLocationTagsList;
    private OnDoneListener listener;
    private ProgressDialogCustom progressDialog;
    private Boolean isAddNewAddress;
    private Boolean isUpdateExistingItem;
    private String customNewTag;
    private boolean isCustomeTagDialogShow = false;
    private String tempTag;


    /**
     * The Boolean flags are unboxed in the constructor and in initView, so passing null for
     * isUpdateMode or isAddNewLocation throws a NullPointerException.
     */
    DialogLocationAddress(@NonNull Context context, ModelDeliveryLocationItem addForEdit, Boolean isUpdateMode, Boolean isAddNewLocation, List<ModelLocationTagItem> locationTags)

    {
        super(context, R.style.dialog_style_simple);
        setContentView(R.layout.dialog_location_address);
        if (getWindow() != null)
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        isUpdateExistingItem = isUpdateMode;
        isAddNewAddress = isAddNewLocation;
        // The tag list must be non-null before initView, because initCheckBox iterates it to build
        // one radio button per tag.
        mLocationTagsList = locationTags;
        if (mLocationTagsList == null) {
            mLocationTagsList = new ArrayList<>();
        }
        // initView has to run before setAddress, which writes into the edit texts and radio group
        // that initView creates.
        initView();
        mModelAddress = addForEdit;
        if (mModelAddress != null) {
            setAddress(mModelAddress);
        } else {
            mModelAddress = new ModelDeliveryLocationItem();
        }
        // The tag listener is attached after setAddress, so preselecting a stored tag neither
        // opens the custom-tag dialog nor overwrites the model title or tempTag.
        if (radioGroup != null && radioGroup.getChildCount() > 0) {
            setCheckChangeListener();
        }
        if (isUpdateExistingItem) {
            tvBtnDone.setText(context.getResources().getString(R.string.done));
        }

    }

    /*
    *
    *
    * In response to click on done button in UI
    * */
    private void Done() {
        // The house address is checked first, so only one field error is shown at a time. The area
        // error appears only once the address field is filled.
        if (TextUtils.isEmpty(etHouseAddress.getText().toString())) {
            etHouseAddress.requestFocus();
            etHouseAddress.setError(getContext().getString(R.string.error_msg_apt_office_villa));
        } else if (TextUtils.isEmpty(etAreaCity.getText().toString())) {
            etAreaCity.requestFocus();
            etAreaCity.setError(getContext().getString(R.string.error_msg_area_city));
        } else {
            saveLocationToSever();
        }
    }

    /*
    *
    *
    * Server API communication
    * */
    private void hitAddAddressApi() {
        // Title priority: a custom tag typed in DialogCustomTag, then the model's title, then the
        // three address parts joined by spaces. For example, "Villa 12", "Main St" and "Dubai"
        // give "Villa 12 Main St Dubai". The street is not editable in this dialog, so it comes
        // only from the model passed in.
        Map mapValues = new HashMap();
        if (!TextUtils.isEmpty(customNewTag)) {
            mapValues.put("title", customNewTag);
        } else if (!TextUtils.isEmpty(mModelAddress.getTitle())) {
            mapValues.put("title", mModelAddress.getTitle());
        } else {
            mapValues.put("title", mModelAddress.getHome_office_address() + " " + mModelAddress.getStreet() + " " + mModelAddress.getArea_city());
        }
        if (!TextUtils.isEmpty(String.valueOf(mModelAddress.getLatitude()))) {
            mapValues.put("latitude", String.valueOf(mModelAddress.getLatitude()));
        } else {
            mapValues.put("latitude", " ");
        }
        if (!TextUtils.isEmpty(String.valueOf(mModelAddress.getLongitude()))) {
            mapValues.put("longitude", String.valueOf(mModelAddress.getLongitude()));
        } else {
            mapValues.put("longitude", " ");
        }
        mapValues.put("home_office_address", mModelAddress.getHome_office_address());
        mapValues.put("street", mModelAddress.getStreet());
        mapValues.put("area_city", mModelAddress.getArea_city());


        // A tag is sent only when the save switch is on. An unsaved address is always sent with
        // tag_id "0".
        if (isSaveTrue) {
            mapValues.put("tag_id", String.valueOf(mTagId));
        } else {
            mapValues.put("tag_id", "0");
        }
        // Special instructions are sent only when typed. An instruction already stored on the
        // model is not sent.
        if (!TextUtils.isEmpty(etInstruction.getText().toString())) {
            mapValues.put("special_instructions", etInstruction.getText().toString());
        }
        ApisRequestManager.hitAddDeliveryLocationApi(getContext(), mapValues, new VolleyRequestListener() {
            @Override
            public void requestCompleted(Object responce) {
                // The response is ignored if the dialog was closed while the request ran.
                if (DialogLocationAddress.this.isShowing()) {
                    try {
                        ModelAddDeliveryResponse response = (ModelAddDeliveryResponse) responce;
                        if (DialogLocationAddress.this.listener != null && response.getModelLocation() != null) {
                            // The server returns the id as a string, and it is copied into the
                            // integer delivery id (for example "57" becomes 57). A non-numeric id
                            // throws and ends in the generic error branch.
                            if (response.getModelLocation().getId() != null)
                                response.getModelLocation().setDeliveryLocationID(Integer.valueOf(response.getModelLocation().getId()));
                            DialogLocationAddress.this.listener.onNewLocationAdded(response.getModelLocation());
                            DialogLocationAddress.this.dismiss();
                        }
                        // The location refresh thread starts after any parsed success, even when
                        // no listener is set or no location came back.
                        new ThreadDeliveryLocationsUpdate(AppClass.getContext(), null).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (DialogLocationAddress.this.isShowing()) {
                            if (!ConnectionDetector.checkInternetConnection(getContext())) {
                                new DialogCommonError(getContext(), getContext().getString(R.string.internet_connection_issue)).show();
                            } else {
                                new DialogCommonError(getContext(), getContext().getString(R.string.process_failed)).show();
                            }

                        }
                    }
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                }
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce responce) {
                if (DialogLocationAddress.this.isShowing()) {
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    try {

                        // The server message is shown only when the success flag is false. A null
                        // response or a null flag throws and falls back to the connectivity-based
                        // error.
                        if (!responce.getSuccess())
                            new DialogCommonError(getContext(), responce.getMessage()).showCommonDialog();
                    } catch (Exception e) {
                        if (DialogLocationAddress.this.isShowing()) {
                            if (!ConnectionDetector.checkInternetConnection(getContext())) {
                                new DialogCommonError(getContext(), getContext().getString(R.string.internet_connection_issue)).show();
                            } else {
                                new DialogCommonError(getContext(), getContext().getString(R.string.process_failed)).show();
                            }

                        }
                    }

                }
            }

            @Override
            public void requestStarted() {
                if (DialogLocationAddress.this.isShowing()) {
                    // The progress dialog is created once and reused by later requests from this
                    // dialog.
                    if (progressDialog == null) progressDialog = new ProgressDialogCustom(getContext());
                    progressDialog.show();
                }
            }
        });
    }


    /**
     * The parameter shadows the customNewTag field. Only a tag passed in here takes top priority,
     * and updateConfirmation passes "" so the title falls through to the later choices.
     */
    private void hitUpdateAddressApi(String customNewTag) {
        Map mapValues = new HashMap();
        if (!TextUtils.isEmpty(customNewTag)) {
            mapValues.put("title", customNewTag);
        } else if (isUpdateExistingItem && !TextUtils.isEmpty(tempTag)) {
            mapValues.put("title", tempTag);
        } else if (!TextUtils.isEmpty(mModelAddress.getTitle())) {
            mapValues.put("title", mModelAddress.getTitle());
        } else {
            mapValues.put("title", mModelAddress.getHome_office_address() + " " + mModelAddress.getStreet() + " " + mModelAddress.getArea_city());
        }
        if (!TextUtils.isEmpty(String.valueOf(mModelAddress.getLatitude()))) {
            mapValues.put("latitude", String.valueOf(mModelAddress.getLatitude()));
        } else {
            mapValues.put("latitude", " ");
        }
        if (!TextUtils.isEmpty(String.valueOf(mModelAddress.getLongitude()))) {
            mapValues.put("longitude", String.valueOf(mModelAddress.getLongitude()));
        } else {
            mapValues.put("longitude", " ");
        }
        mapValues.put("home_office_address", mModelAddress.getHome_office_address());
        mapValues.put("street", mModelAddress.getStreet());
        mapValues.put("area_city", mModelAddress.getArea_city());
        // Unlike the add request, the tag is sent whatever the save switch state. Reaching this
        // call already requires the switch to be on, or a custom tag to be saved.
        if (mTagId != null) {
            mapValues.put("tag_id", String.valueOf(mTagId));
        } else {
            mapValues.put("tag_id", "0");
        }
        if (!TextUtils.isEmpty(etInstruction.getText().toString())) {
            mapValues.put("special_instructions", etInstruction.getText().toString());
        }
        // The existing location is identified by the model's delivery id, so the model passed to
        // the constructor must carry it.
        mapValues.put("delivery_location_id", String.valueOf(mModelAddress.getDeliveryLocationID()));


        ApisRequestManager.hitUpdateDeliveryLocationApi(getContext(), mapValues, new VolleyRequestListener() {

            @Override
            public void requestCompleted(Object responce) {
                // The progress dialog is closed before the visibility check, so it also closes
                // when the dialog was dismissed during the request.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.cancel();
                if (DialogLocationAddress.this.isShowing()) {
                    try {
                        ModelUpdateDeliveryLocationResponse response = (ModelUpdateDeliveryLocationResponse) responce;

                        if (DialogLocationAddress.this.listener != null && response.getModelUpdateDeliveryLocation() != null) {
                            // Location Item
                            DialogLocationAddress.this.mModelAddress.setArea_city(response.getModelUpdateDeliveryLocation().getArea_city());
                            DialogLocationAddress.this.mModelAddress.setHome_office_address(response.getModelUpdateDeliveryLocation().getHome_office_address());
                            DialogLocationAddress.this.mModelAddress.setTitle(response.getModelUpdateDeliveryLocation().getTitle());
                            DialogLocationAddress.this.mModelAddress.setSpecial_instructions(response.getModelUpdateDeliveryLocation().getSpecial_instructions());
                            DialogLocationAddress.this.mModelAddress.setLatitude(response.getModelUpdateDeliveryLocation().getLatitude());
                            DialogLocationAddress.this.mModelAddress.setLongitude(response.getModelUpdateDeliveryLocation().getLongitude());
                            DialogLocationAddress.this.mModelAddress.setStreet(response.getModelUpdateDeliveryLocation().getStreet());
                            DialogLocationAddress.this.listener.onLocationUpdated(DialogLocationAddress.this.mModelAddress);
                            DialogLocationAddress.this.dismiss();
                        }
                        new ThreadDeliveryLocationsUpdate(AppClass.getContext(), new OnThreadHandlerListener() {
                            @Override
                            public void onProcessDone(Context applicationContext) {
                                super.onProcessDone(applicationContext);
                            }
                        }).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (DialogLocationAddress.this.isShowing()) {
                            if (!ConnectionDetector.checkInternetConnection(getContext())) {
                                new DialogCommonError(getContext(), getContext().getString(R.string.internet_connection_issue)).show();
                            } else {
                                new DialogCommonError(getContext(), getContext().getString(R.string.process_failed)).show();
                            }

                        }

                    }
                }
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce responce) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.cancel();
                if (DialogLocationAddress.this.isShowing()) {
                    try {
                        if (!responce.getSuccess())
                            new DialogCommonError(getContext(), responce.getMessage()).showCommonDialog();
                    } catch (Exception e) {
                        if (DialogLocationAddress.this.isShowing()) {
                            if (!ConnectionDetector.checkInternetConnection(getContext())) {
                                new DialogCommonError(getContext(), getContext().getString(R.string.internet_connection_issue)).show();
                            } else {
                                new DialogCommonError(getContext(), getContext().getString(R.string.process_failed)).show();
                            }

                        }

                    }
                }

            }

            @Override
            public void requestStarted() {
                if (DialogLocationAddress.this.isShowing()) {
                    if (progressDialog == null) progressDialog = new ProgressDialogCustom(getContext());
                    progressDialog.show();
                }
            }
        });
    }


    private void initCheckBox() {
        // The group and its buttons are built with the application context, while sizes, drawables
        // and colours are read through the dialog context.
        radioGroup = new RadioGroup(AppClass.getContext());
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        // A single LayoutParams instance sizes every button: d_90 wide and d_30 high, with d_20
        // right and bottom margins.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(getContext().getResources().getDimensionPixelOffset(com.engagement.R.dimen.d_90),
                getContext().getResources().getDimensionPixelOffset(com.engagement.R.dimen.d_30));
        layoutParams.setMargins(0, 0, getContext().getResources().getDimensionPixelOffset(com.engagement.R.dimen.d_20),
                getContext().getResources().getDimensionPixelOffset(com.engagement.R.dimen.d_20));
        for (int index = 0; index < mLocationTagsList.size(); index++) {
            RadioButton radioButton = new RadioButton(AppClass.getContext());
            radioButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.selector_white_blue_gray_stroke));

            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setGravity(Gravity.CENTER);
            // Each button's view id is its tag id, which lets radioGroup.check(tagId) in
            // setAddress and the id received by the tag listener map straight back to a tag.
            radioButton.setId(mLocationTagsList.get(index).getTag_id());
            radioButton.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.selector_color_grey_white));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(com.engagement.R.dimen.t_14));
            radioButton.setText(mLocationTagsList.get(index).getTag_name());
            radioGroup.addView(radioButton, layoutParams);
        }
        // Hidden button, checked to clear the tag selection
        RadioButton customeTag = new RadioButton(AppClass.getContext());
        customeTag.setVisibility(View.GONE);
        customeTag.setId(R.id.hidden_radio_btn);
        // The hidden button is added last, at index mLocationTagsList.size(), which is where
        // onCancelBtnClicked looks for it.
        radioGroup.addView(customeTag, layoutParams);
        llCheckBoxes.addView(radioGroup);

    }

    private void initView() {
        rlLayoutCheckBoxes = (RelativeLayout) findViewById(R.id.rl_check_box);
        llCheckBoxes = (LinearLayout) findViewById(R.id.ll_check_box);
        // The radio group is added to llCheckBoxes, so that layout must be found before
        // initCheckBox runs.
        initCheckBox();
        findViewById(R.id.iv_back_icon).setOnClickListener(this);
        etHouseAddress = (EditText) findViewById(R.id.et_house_add);
        etAreaCity = (EditText) findViewById(R.id.et_area_city);
        etInstruction = (EditText) findViewById(R.id.et_instruction);
        tvBtnDone = (TextView) findViewById(R.id.tv_btn_done);
        tvBtnDone.setOnClickListener(this);
        findViewById(R.id.tv_btn_delete).setOnClickListener(this);

        scSaveLocation = (SwitchCompat) findViewById(R.id.sc_save_location);
        scSaveLocation.setOnCheckedChangeListener(this);
        TextView tvHeaderText = (TextView) findViewById(R.id.tv_Dialog_Header);
        // The header text changes only in new-location mode. Otherwise the layout's own header is
        // kept.
        if (isAddNewAddress) {
            tvHeaderText.setText(getContext().getResources().getString(R.string.current_location));
        }
    }

    /** Copies the typed fields into the model. Empty fields never overwrite stored values. */
    private void copyTypedFields() {
        if (!TextUtils.isEmpty(etHouseAddress.getText().toString()))
            mModelAddress.setHome_office_address(etHouseAddress.getText().toString());
        if (!TextUtils.isEmpty(etAreaCity.getText().toString()))
            mModelAddress.setArea_city(etAreaCity.getText().toString());
        if (!TextUtils.isEmpty(etInstruction.getText().toString()))
            mModelAddress.setSpecial_instructions(etInstruction.getText().toString());
    }

    private void saveLocationToSever() {
        // Done has already required the address and area, so only the instructions can keep an
        // older value.
        copyTypedFields();
        // Resets the model's section identifier to 0 before it is handed on or stored.
        mModelAddress.setSectionIdentifier(0);

        // A tag is required only when the user asks to save. With the switch off, any tag choice
        // is ignored.
        if (isUpdateExistingItem) {
            // Updating Existing Location Item
            if (isSaveTrue && mTagId == 0) {
                // User wants to save the location but did not selected a tag against the location item
                new DialogCommonError(getContext(), getContext().getString(R.string.location_tag_error)).show();
            } else {
                // Closes a custom-tag dialog left open from an earlier choice, so that a new one
                // is not stacked over it.
                if (dialogCustomTag != null && dialogCustomTag.isShowing()) {
                    dialogCustomTag.dismiss();
                    dialogCustomTag = null;
                }
                // An unsaved edit is applied only on the caller's side. The server and the local
                // database are left unchanged.
                if (!isSaveTrue && listener != null) {
                    // User don't want to save the location but want the selected item to be updated.
                    listener.onLocationUpdated(mModelAddress);
                    dismiss();


                } else {
                    // Update the location item on the server with its tag
                    Boolean isCustomName = false;
                    // Finds the chosen tag to learn whether it allows a custom name. If mTagId
                    // matches no tag, isCustomName stays false and the confirmation path is taken.
                    for (int index = 0; index < mLocationTagsList.size(); index++) {
                        if (mTagId != null && mTagId.equals(mLocationTagsList.get(index).getTag_id())) {
                            isCustomName = mLocationTagsList.get(index).getAllow_custom_name();
                            break;
                        }
                    }
                    // For a custom-name tag, the update request is sent from onSaveBtnClicked once
                    // the user saves a name. The prefill is the pending tempTag, or else the
                    // stored title.
                    if (isCustomName) {
                        if (!TextUtils.isEmpty(tempTag))
                            dialogCustomTag = new DialogCustomTag(getContext(), tempTag);
                        else
                            dialogCustomTag = new DialogCustomTag(getContext(), mModelAddress.getTitle());
                        dialogCustomTag.setClickHandlingListener(this);
                        dialogCustomTag.show();
                    } else {
                        isCustomeTagDialogShow = false;
                        if (isUpdateExistingItem) {
                            updateConfirmation();
                        }
                    }

                }
            }
        } else {
            // Adding New Address Item
            if (isSaveTrue && mTagId == 0) {
                // User wants to save the location but did not selected a tag against the location item
                new DialogCommonError(getContext(), getContext().getString(R.string.location_tag_error)).show();
            } else if (!isSaveTrue && listener != null) {
                // A location that is kept only locally gets a random id from 0 to 9,999,999. It is
                // inserted into the local database before the listener is told.
                mModelAddress.setDeliveryLocationID(new Random().nextInt(10000000));
                EntertainerDeliveryDatabaseHandler.getInstance().insertObject(ModelDeliveryLocationItem.class, mModelAddress);
                listener.onNewLocationAdded(mModelAddress);
                dismiss();
            } else {
                // Also reached when the switch is off but no listener is set, so that address is
                // then sent to the server.
                hitAddAddressApi();
            }


        }
    }

    /**
     * Only non-empty values replace the layout's text. A stored tag is preselected only when it
     * has both a label and an id.
     */
    private void setAddress(ModelDeliveryLocationItem mModelAddress) {
        if (!TextUtils.isEmpty(mModelAddress.getHome_office_address()))
            etHouseAddress.setText(mModelAddress.getHome_office_address());
        if (!TextUtils.isEmpty(mModelAddress.getArea_city()))
            etAreaCity.setText(mModelAddress.getArea_city());
        if (!TextUtils.isEmpty(mModelAddress.getSpecial_instructions()))
            etInstruction.setText(mModelAddress.getSpecial_instructions());
        if (mModelAddress.getTag() != null && !TextUtils.isEmpty(mModelAddress.getTag().getTag_label()) && mModelAddress.getTag().getTag_id() != null) {
            // The tag listener is not attached yet, so this check only moves the selection.
            radioGroup.check(mModelAddress.getTag().getTag_id());
            mTagId = mModelAddress.getTag().getTag_id();
            // Turning the switch on fires onCheckedChanged, which sets isSaveTrue and shows the
            // tag row.
            scSaveLocation.setChecked(true);
        }
    }

    private void setCheckChangeListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The hidden clearing button has an id that matches no tag, so checking it leaves
                // all tag state unchanged.
                for (int index = 0; index < mLocationTagsList.size(); index++) {
                    if (i == mLocationTagsList.get(index).getTag_id()) {
                        if (mLocationTagsList.get(index).getAllow_custom_name()) {
                            mTagId = mLocationTagsList.get(index).getTag_id();
                            // A new empty DialogCustomTag is created on each selection. In add
                            // mode the model title is cleared, so a cancelled custom name does not
                            // leave an old title behind.
                            if (isUpdateExistingItem) {
                                dialogCustomTag = new DialogCustomTag(getContext(), "");
                            } else {
                                mModelAddress.setTitle("");
                                dialogCustomTag = new DialogCustomTag(getContext(), "");
                            }
                            dialogCustomTag.setClickHandlingListener(DialogLocationAddress.this);
                            // The flag stops a second dialog from opening while one is pending.
                            // Cancel, save and a done press without a custom-name tag reset it.
                            if (!isCustomeTagDialogShow) {
                                dialogCustomTag.show();
                                isCustomeTagDialogShow = true;
                            }

                        } else {
                            // Choosing a fixed tag drops any custom name typed earlier. In update
                            // mode the label is kept in tempTag so the stored title is untouched
                            // until the server confirms.
                            if (isUpdateExistingItem)
                                tempTag = mLocationTagsList.get(index).getTag_label();
                            else
                                mModelAddress.setTitle(mLocationTagsList.get(index).getTag_label());
                            mTagId = mLocationTagsList.get(index).getTag_id();
                            customNewTag = null;
                        }
                    }
                }
            }
        });
    }

    private void updateConfirmation() {
        new DialogCommonYesNo(getContext(), getContext().getString(R.string.message_location_update), new DialogCommonYesNo.DialogYesNoSelection() {
            @Override
            public void onYesSelected() {
                // Passing an empty tag makes the request take its title from tempTag, the model
                // title or the joined address.
                hitUpdateAddressApi("");
            }
        }).show();
    }

    // Global Methods
    @Override
    public void dismiss() {
        // Clearing the model here means no callback may use mModelAddress after dismiss.
        if (mModelAddress != null) {
            mModelAddress = null;
        }
        // A child custom-tag dialog would otherwise remain on screen after this dialog closes.
        if (dialogCustomTag != null && dialogCustomTag.isShowing()) {
            dialogCustomTag.dismiss();
        }
        super.dismiss();
    }

    @Override
    public void onCancelBtnClicked() {
        // Checking the hidden button clears the visible tag selection. Resetting mTagId to 0 makes
        // a later save with the switch on stop at the missing-tag error.
        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(mLocationTagsList.size());
        radioButton.setChecked(true);
        mTagId = 0;
        customNewTag = null;
        this.isCustomeTagDialogShow = false;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.sc_save_location:
                // Each change flips the tag row's visibility instead of reading b. The row
                // therefore tracks the switch only as long as every change passes through here,
                // and the check made by setAddress during construction is one such change.
                isSaveTrue = b;
                if (rlLayoutCheckBoxes.getVisibility() == View.GONE) {
                    rlLayoutCheckBoxes.setVisibility(View.VISIBLE);
                } else {
                    rlLayoutCheckBoxes.setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The delete button only closes the dialog here, with no server request and no
            // listener call.
            case R.id.tv_btn_delete:
            case R.id.iv_back_icon:
                dismiss();
                break;
            case R.id.tv_btn_done:
                Done();
                break;
        }
    }

    @Override
    public void onSaveBtnClicked(String customTag) {
        // In add mode the name is only stored, and it becomes the title when done is pressed. In
        // update mode the request is sent at once.
        this.customNewTag = customTag;
        ELog.logDebug("LocationTag", mModelAddress.getTitle() + "=" + mTagId);
        isCustomeTagDialogShow = false;
        if (isUpdateExistingItem) {
            // This path can start straight from a radio selection without a done press, so the
            // typed fields are copied first to include them in the request.
            copyTypedFields();
            hitUpdateAddressApi(customTag);
        }

    }

    public void setListener(OnDoneListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the model after a new location is added, or after an existing location is updated
     * locally or on the server.
     */
    public interface OnDoneListener {
        void onNewLocationAdded(ModelDeliveryLocationItem locationItem);

        void onLocationUpdated(ModelDeliveryLocationItem mModelAddress);

    }
}
