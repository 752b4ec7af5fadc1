/*
 * Backs a merchant detail screen. It formats outlet distances, switches offer-sharing mode and
 * sends share requests, builds and opens the delivery basket, checks whether an address falls
 * inside a merchant's delivery area, and launches phone calls and ride-app hand-offs. Results go
 * back to the screen through the InterfaceMerchantDetailControllerListener passed to the
 * constructor, and every dialog is built on the same Activity. Heavier work (basket JSON, basket
 * totals, region checks, loading saved addresses) runs on a new Thread and posts a Message to a
 * Handler, so the screen's callbacks run on that Handler's looper thread. The progress dialog, the
 * call dialog and the cached ride-time responses are fields shared across methods, so each call
 * sees what earlier calls left behind.
 */
package com.zalmefen.connect.offerstabs.offerstabcontroler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.DemographicVerificationListener;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.EUtils;
import com.zalmefen.connect.comunicationutils.EntertainerRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.delivery.controller.BranchAnalyticsHandler;
import com.zalmefen.connect.delivery.controller.ControllerPendingOrders;
import com.zalmefen.connect.delivery.controller.ControllerUpdateOrder;
import com.zalmefen.connect.delivery.dialoges.DialogDeliveryCommonMessage;
import com.zalmefen.connect.delivery.dialoges.DialogDeliveryLocation;
import com.zalmefen.connect.delivery.handler.EntertainerDeliveryDatabaseHandler;
import com.zalmefen.connect.delivery.interfaces.InterfaceMerchantDetailControllerListener;
import com.zalmefen.connect.delivery.models.CustomOutletInfo;
import com.zalmefen.connect.delivery.models.ModelBasketItem;
import com.zalmefen.connect.delivery.models.ModelDeliveryItemBasket;
import com.zalmefen.connect.delivery.models.ModelDeliveryMenuProductItem;
import com.zalmefen.connect.delivery.models.ModelDeliveryRegionCoordinateItem;
import com.zalmefen.connect.delivery.models.ModelEditPendingStatusResponce;
import com.zalmefen.connect.delivery.models.ModelMenuCustomizationOptionItemOption;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelDeliveryLocationItem;
import com.zalmefen.connect.delivery.models.updateDeliveryLocation.ModelDeliveryRegionItem;
import com.zalmefen.connect.delivery.models.updateDeliveryLocation.ModelDeliveryShapeInfo;
import com.zalmefen.connect.delivery.utils.IterationUtils;
import com.zalmefen.connect.dialoges.BookingRequestDialogNew;
import com.zalmefen.connect.dialoges.DialogCareemTimesProducts;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.dialoges.DialogCommonSuccess;
import com.zalmefen.connect.dialoges.DialogShareOffers;
import com.zalmefen.connect.dialoges.ProgressDialogCustom;
import com.zalmefen.connect.dialoges.WebViewDialogForCookies;
import com.zalmefen.connect.dialoges.WebviewDialog;
import com.zalmefen.connect.models.CareemErrorResponse;
import com.zalmefen.connect.models.CareemPriceResponse;
import com.zalmefen.connect.models.CareemTimeResponse;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelSectionedOfferItem;
import com.zalmefen.connect.models.ModelVerificationStateChangeResponse;
import com.zalmefen.connect.offerstabs.DialogBuyBackOffer;
import com.zalmefen.connect.offerstabs.DialogBuyBackOfferNoBalance;
import com.zalmefen.connect.offerstabs.DialogBuyBackOfferSuccess;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.CLibController;
import com.zalmefen.connect.utils.CallStateListenerForDelivery;
import com.zalmefen.connect.utils.ELog;
import com.zalmefen.connect.utils.ThreadUserProfileUpdate;
import com.zalmefen.connect.utils.XOREncryption;
import com.zalmefen.getaways.utils.ApisEncryptionUtils;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-screen state for one Activity. Build one instance per screen, because the dialogs,
 * cached responses and listener here all belong to that screen.
 */
public class MerchentDetailHandler {

	/**
	 * Starts empty. The share and buy-back flows overwrite it from the merchant before logging, so
	 * if a later merchant has no category, the previous value is still sent.
	 */
	private String analyticsCategoryCode = "";
	private String analyticsCategoryIDs = "";

	/**
	 * Receives every result this class produces. Most callbacks check it for null before calling
	 * it.
	 */
	private InterfaceMerchantDetailControllerListener merchantDetailScreenListener;

	/**
	 * Created lazily and reused by showBasket, the share request and the order-status check. Each
	 * of them shows it and later cancels or dismisses it.
	 */
	private ProgressDialogCustom progressDialog;
	private Activity context;
	private CallStateListenerForDelivery callStateListener;
	/**
	 * Filled by makeCareemTimeRequest and read by handleCareemClick and makeCareemPriceRequest. If
	 * both this field and the error field below are null, the times are still loading.
	 */
	private CareemTimeResponse careemTimeResponse;
	private CareemPriceResponse careemPriceResponse;
	/**
	 * Set when the time request fails with a parsable error body, and cleared when a later time
	 * request succeeds.
	 */
	private CareemErrorResponse careemTimeErrorResponse;
	/**
	 * Assigned by showCallDialog, so doCall can close the same confirmation dialog after launching
	 * the call.
	 */
	private Dialog dialogCall;

	public MerchentDetailHandler(Activity context, InterfaceMerchantDetailControllerListener merchantDetailScreenListener) {
		this.context = context;
		this.merchantDetailScreenListener = merchantDetailScreenListener;
	}

	/**
	 * Builds a listener that forwards only the position to handleOfferDisplay. The rssURL argument
	 * is not passed on.
	 */
	private OnVerificationDoneListener getVerificationListener(){
		return new OnVerificationDoneListener() {
			@Override
			public void onVerificationDone(int position, String rssURL) {
				if(merchantDetailScreenListener != null){
					merchantDetailScreenListener.handleOfferDisplay(position);
				}
			}

		};
	}

	/**
	 * Hands the check to EntertainerStaticMethods with the "merchant_detail" source and no
	 * listener. offerPosition is not passed on, so nothing is reported back to the screen from
	 * here.
	 */
	public void handleVerifications(final int offerPosition) {
		EntertainerStaticMethods.isDemoGraphicsDialogShow(context, "merchant_detail", null);
	}

	/**
	 * Marks the user's verification state as "1" only when the response has the expected type,
	 * reports success, and its data says the state was updated. Error and start callbacks do
	 * nothing.
	 */
	private void makeVerificationStateChangeRequest() {
		ApisRequestManager.hitVerificationStateChangeRequest(context, new VolleyRequestListener() {
			@Override
			public void requestCompleted(Object successObject) {
				if ((successObject != null) && (successObject instanceof ModelVerificationStateChangeResponse)) {
					ModelVerificationStateChangeResponse response = (ModelVerificationStateChangeResponse) successObject;
					if (response.getSuccess() && response.getData().is_verification_state_updated()) {
						LoginUserInfo.setVerificationState("1");
					}
				}
			}

			@Override
			public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
			}

			@Override
			public void requestStarted() {
			}
		});
	}

	/**
	 * Treats "distance" as metres. Example: 0 gives "", 850 gives "850m" (unit text fixed in
	 * code), and 2750 gives "2" plus the km resource, because long division drops the remainder. A
	 * missing or non-numeric key throws, and the catch returns "".
	 */
	public String getDistance(JSONObject outletObject) {
		try {
			if (outletObject.getLong("distance") == 0) {
				return "";
			} else if (outletObject.getLong("distance") <= 1000) {
				return String.format("%sm", outletObject.getLong("distance"));
			} else {
				return String.format("%s%s", (outletObject.getLong("distance") / 1000), context.getResources().getString(R.string.km));
			}
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Same rules as getDistance, but the text starts with ", " and the units are fixed strings
	 * instead of resources. Example: 1000 gives ", 1000 m" and 1500 gives ", 1 km". Any exception,
	 * such as a missing key, gives "".
	 */
	public String getDistanceWithComma(JSONObject outletObject) {
		try {
			if (outletObject.getLong("distance") == 0) {
				return "";
			} else if (outletObject.getLong("distance") <= 1000) {
				return ", " + outletObject.getLong("distance") + " m";
			} else {
				return ", " + (outletObject.getLong("distance") / 1000) + " km";
			}
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Same thresholds as the JSON version, but both unit labels come from string resources.
	 * Example: 999 gives "999" plus the m resource, and 4200 gives "4" plus the km resource. Zero
	 * is checked before the try, so it never touches resources.
	 */
	public String getDistance(long distance) {
		if (distance == 0) {
			return "";
		} else {

			try {
				if (distance <= 1000) {
					return String.format("%s%s", distance, context.getResources().getString(R.string.m));
				} else {
					return String.format("%s%s", (distance / 1000), context.getResources().getString(R.string.km));
				}

			} catch (Exception e) {
				return "";
			}

		}
	}

	/**
	 * The merchant takes precedence. If a merchant is passed but has no cuisine, the result is
	 * null and the outlet's merchant is never consulted.
	 */
	public String getCuisineInfo(final ModelOutletItem outletItem, final ModelMerchant merchantItem) {
		if ((merchantItem != null)) {

			if (merchantItem.getCuisine() != null) {
				return merchantItem.getCuisine();
			}
		} else if (outletItem != null) {
			if ((outletItem.getMerchant() != null)) {
				if (outletItem.getMerchant().getCuisine() != null) {
					return outletItem.getMerchant().getCuisine();
				}
			}
		}
		return null;
	}

	/**
	 * A digital section is returned only when the chosen merchant also has a non-null category and
	 * the section is non-empty. An empty string is treated like null.
	 */
	public String getDigitalSectionInfo(final ModelOutletItem outletItem, final ModelMerchant merchantItem) {
		if ((merchantItem != null)) {

			if ((merchantItem.getCategory() != null)) {
				if ((merchantItem.getDigital_section() != null) && !merchantItem.getDigital_section().equals("")) {
					return merchantItem.getDigital_section();
				}

			}
		} else if (outletItem != null) {
			if ((outletItem.getMerchant() != null)) {
				if ((outletItem.getMerchant().getCategory() != null)) {
					if ((outletItem.getMerchant().getDigital_section() != null) && !outletItem.getMerchant().getDigital_section().equals("")) {
						return outletItem.getMerchant().getDigital_section();

					}
				}

			}
		}
		return null;
	}

	/**
	 * Sends a tel: URI with ACTION_VIEW to whatever app handles it. The call dialog is dismissed
	 * only after startActivity returns, so a failed launch leaves it open behind the toast.
	 */
	public void doCall(String callNumber) {
		try {
			Intent callIntent = new Intent(Intent.ACTION_VIEW);
			callIntent.setData(Uri.parse("tel:" + callNumber));
			context.startActivity(callIntent);
			if (dialogCall != null) {
				dialogCall.dismiss();
			}
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(context, "Call not supported", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}

	/**
	 * Toggles share mode based on the share button's current visibility. Leaving share mode hides
	 * the button, deselects the toggle and clears every offer's share flag. Entering it shows the
	 * button and resets its label. Exceptions are printed, and the same list instance is returned
	 * either way.
	 */
	public List<ModelSectionedOfferItem> doSharing(Button buttonshare, View btnShareToggle, List<ModelSectionedOfferItem> offerItems, ModelMerchant modelMerchant) {
		try {

			if ((buttonshare != null) && (buttonshare.getVisibility() == View.VISIBLE)) {
				buttonshare.setVisibility(View.GONE);
				if (btnShareToggle != null) {
					btnShareToggle.setSelected(false);
				}
				// The instanceof test also skips null entries, because instanceof is false for
				// null.
				for (int i = 0; i < offerItems.size(); i++) {
					if (offerItems.get(i) instanceof ModelSectionedOfferItem) {
						offerItems.get(i).setIsShareChecked(0);
					}
				}
			} else {

				buttonshare.setVisibility(View.VISIBLE);
				resetShareButton(buttonshare, modelMerchant);
				if (btnShareToggle != null) {
					btnShareToggle.setSelected(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return offerItems;
	}

	/**
	 * With no offers selected (the counts add up to 0), only an error dialog appears. Otherwise
	 * the share dialog opens with the first comma-separated token of the merchant category, for
	 * example "12,5" gives "12". The three analytics events below are logged in both cases.
	 */
	public void doSharingSelected(Activity activity, ModelMerchant modelMerchant, HashMap<Long, Integer> hashmap, final long marchentID,
			final long currentOutletID, final ArrayList<ModelSectionedOfferItem> selectedPingedOffer) {
		if (getSelectedOffersCounts(hashmap) == 0) {
			new DialogCommonError(activity, activity.getResources().getString(R.string.please_select_atleast)).show();
		} else {
			try {

				String shareCategory = "";
				String token[] = modelMerchant.getCategory().split(",");
				if (token.length > 0) {
					shareCategory = token[0];
				}
				showShareDialog(activity, modelMerchant, shareCategory, hashmap, currentOutletID, selectedPingedOffer);
			} catch (Exception e) {
			}
		}
		// Category and analytics IDs are refreshed only from a non-null merchant. The previous
		// values stay otherwise and go into all three events.
		String category = null;
		if (modelMerchant != null) {
			category = modelMerchant.getCategory();
			analyticsCategoryIDs = modelMerchant.getCategoriesAnalytics();
		}
		if (category != null) {
			analyticsCategoryCode = category;
		}
		AnalyticsEventJsonHandler.logEvent(activity, "Merchant Detail", "share_click", "{\"merchant_id\":\"" + marchentID + "\"}", false, analyticsCategoryCode,
				analyticsCategoryIDs);

		AnalyticsEventJsonHandler.logEvent(activity, "Pinged", "click_open", "{\"merchant_id\":\"" + marchentID + "\"}", true, analyticsCategoryCode,
				analyticsCategoryIDs);

		AnalyticsEventJsonHandler.logEvent(activity, "Pinged", "Outlet_selected", "{\"outlet_id\":\"" + currentOutletID + "\",\"merchant_id\":\"" + marchentID + "\"}",
				false, analyticsCategoryCode, analyticsCategoryIDs);
	}

	/**
	 * Worker-thread job that turns the basket map and chosen address into the cart JSON. It posts
	 * a Bundle holding "basket_json" and the merchant's "cart_url" to the given Handler.
	 */
	public class MakeBasketJson implements Runnable {
		private Handler handlerBasketPriceUpdate;
		private HashMap<String, ModelDeliveryItemBasket> hashmapDeliveryItems;
		private ModelMerchant modelMerchant;
		private ModelOutletItem modelOutletItem;
		private final double selectedDeliveryItemsTotalPrice;
		private final ModelDeliveryLocationItem modelDeliveryLocationItem;
		private final String orderID;
		private final Context contextPassed;

		MakeBasketJson(final Context contextPass, String orderIDPass, final Handler handler, final HashMap<String, ModelDeliveryItemBasket> hashmapDeliveryItems,
				final ModelMerchant modelMerchantItem, final ModelOutletItem modelOutletItemItem, final double deliveryTotalChargesInfo,
				final ModelDeliveryLocationItem modelDeliveryLocationItemPassed) {
			this.handlerBasketPriceUpdate = handler;
			this.hashmapDeliveryItems = hashmapDeliveryItems;
			this.modelMerchant = modelMerchantItem;
			this.modelOutletItem = modelOutletItemItem;
			this.contextPassed = contextPass;
			this.selectedDeliveryItemsTotalPrice = deliveryTotalChargesInfo;
			this.modelDeliveryLocationItem = modelDeliveryLocationItemPassed;
			this.orderID = orderIDPass;
		}

		/**
		 * Orders basket groups by ascending sortOrder. HashMap values arrive in no fixed order,
		 * and Collections.sort is stable, so groups with equal sortOrder stay in that unspecified
		 * order.
		 */
		private void sortOrderItems(List<ModelDeliveryItemBasket> basketOrderItems) {
			Collections.sort(basketOrderItems, new Comparator<ModelDeliveryItemBasket>() {
				@Override
				public int compare(ModelDeliveryItemBasket lhs, ModelDeliveryItemBasket rhs) {
					if (lhs.getSortOrder() > rhs.getSortOrder()) {
						return 1;
					} else if (lhs.getSortOrder() < rhs.getSortOrder()) {
						return -1;
					}
					return 0;
				}
			});
		}

		@Override
		public void run() {
			JSONObject parameterResult = new JSONObject();
			try {

				// An explicit order ID wins. Otherwise the ID saved under "order_id_" plus the
				// user ID is used. With neither, the key is left out.
				if (orderID != null) {
					parameterResult.put("order_id", orderID);
				} else {
					String orderIDSaved = AppPreferences.getValueForKey(AppClass.getContext(), "order_id_" + LoginUserInfo.getUserID(AppClass.getContext()));
					if (orderIDSaved != null) {

						parameterResult.put("order_id", orderIDSaved);
					}
				}
				JSONArray jsonArray = new JSONArray();

				// Copies the values into a new list so that sorting never reorders or touches the
				// map itself.
				List<ModelDeliveryItemBasket> basketOrderItems = new ArrayList<ModelDeliveryItemBasket>(hashmapDeliveryItems.values());
				sortOrderItems(basketOrderItems);

				for (ModelDeliveryItemBasket basketOrderItem : basketOrderItems) {

					// Each product entry becomes its own JSON item with count 1, so two of the
					// same product appear twice. itemSubtotalPrice adds every selected
					// customization price without checking isSelected, unlike the totals in
					// DeliveryBasketPriceChangeRunnable. Example: price 20 with options 3 and 2
					// gives 25.
					if (basketOrderItem.getModelDeliveryMenuProductItemsList().size() > 0) {
						for (ModelDeliveryMenuProductItem modelDeliveryMenuProductItem : basketOrderItem.getModelDeliveryMenuProductItemsList()) {

							JSONObject finalObject = new JSONObject();
							finalObject.put("productId", modelDeliveryMenuProductItem.getProductId());
							finalObject.put("is_customisable", modelDeliveryMenuProductItem.isCustomisable());
							finalObject.put("count", 1);
							finalObject.put("price", modelDeliveryMenuProductItem.getPrice());
							finalObject.put("voucherId", "" + modelDeliveryMenuProductItem.getVoucherId());
							finalObject.put("name", modelDeliveryMenuProductItem.getName());
							float itemSubTotalPrice = modelDeliveryMenuProductItem.getPrice();
							JSONArray selectedOptions = new JSONArray();
							if (modelDeliveryMenuProductItem.getSelectedCustomizations() != null) {
								for (ModelMenuCustomizationOptionItemOption customizationOptionItemOption : modelDeliveryMenuProductItem.getSelectedCustomizations()) {
									JSONObject selectedOptionsObject = new JSONObject();
									selectedOptionsObject.put("sectionId", customizationOptionItemOption.getSectionID());
									selectedOptionsObject.put("title", customizationOptionItemOption.getTitle());
									selectedOptionsObject.put("sectionOptionId", customizationOptionItemOption.getOptionSectionID());
									selectedOptionsObject.put("price", customizationOptionItemOption.getPrice());
									selectedOptionsObject.put("item_id", customizationOptionItemOption.getItemId());
									selectedOptions.put(selectedOptionsObject);
									itemSubTotalPrice = itemSubTotalPrice + customizationOptionItemOption.getPrice();
								}
							}

							finalObject.put("itemSubtotalPrice", itemSubTotalPrice);
							finalObject.put("selectedOptions", selectedOptions);

							jsonArray.put(finalObject);
						}
					}
				}

				parameterResult.put("addedProducts", jsonArray);

				// modelOutletItem and modelMerchant are dereferenced without null checks. If
				// either is null, the outer catch stops building here and the later fields are not
				// added.
				parameterResult.put("outletID", modelOutletItem.getId());
				parameterResult.put("outlet_name", modelOutletItem.getName());

				// The delivery telephone is preferred over the general one. If both are null,
				// "outlet_phonenumber" is left out.
				if (modelOutletItem.getDelivery_telephone() != null) {
					parameterResult.put("outlet_phonenumber", modelOutletItem.getDelivery_telephone());
				} else if (modelOutletItem.getTelephone() != null) {
					parameterResult.put("outlet_phonenumber", modelOutletItem.getTelephone());
				}
				parameterResult.put("outlet_sf_id", "" + modelOutletItem.getSfId());
				parameterResult.put("merchantID", modelMerchant.getId());
				parameterResult.put("merchant_sf_id", "" + modelMerchant.getMerchantSFId());
				parameterResult.put("deliveryCharges", modelMerchant.getDeliveryCharges());
				// Counts individual product entries, not basket groups. Two lines of one product
				// count as 2.
				parameterResult.put("total_items", jsonArray.length());
				// getJWToken returns the session token, or the common API "session_token"
				// parameter. The "token" key is added only when the result is non-empty.
				if (!TextUtils.isEmpty(getJWToken())) {
					parameterResult.put("token", getJWToken());
				}
				parameterResult.put("specialInstruction", "");
				parameterResult.put("discount_on_whole_basket", false);
				parameterResult.put("discountPrice", 0);
				if (!TextUtils.isEmpty(getJWToken())) {
					parameterResult.put("token", getJWToken());
				}

				// Subtotal and total both carry the total passed in by the caller. Discount is
				// fixed at false and 0, and applied vouchers are an empty array.
				parameterResult.put("subtotalPrice", selectedDeliveryItemsTotalPrice);
				parameterResult.put("totalPrice", selectedDeliveryItemsTotalPrice);

				if (modelMerchant.getOutletCurrency() != null) {
					parameterResult.put("currency", modelMerchant.getOutletCurrency());
				} else {
					parameterResult.put("currency", "");
				}

				JSONArray voucherJsonArray = new JSONArray();
				parameterResult.put("appliedVouchers", voucherJsonArray);
				// The merchant's cart params are serialized with Gson and parsed back into a
				// JSONObject so that zone_id can be added. Last-mile merchants use their own zone
				// ID. Other merchants use the zone of the first delivery region polygon that
				// contains the chosen address. A JSONException here is swallowed so the rest of
				// the payload is still built.
				if (modelMerchant.getDeliveryCartParams() != null) {
					try {
						parameterResult.put("delivery_cart_params", new JSONObject(new Gson().toJson(modelMerchant.getDeliveryCartParams())));

						if ((modelMerchant != null) && (modelMerchant.isLastMileDelivery())) {
							if ((modelMerchant.getZoneId() != null)) {
								ELog.logDebug("zoneId", modelMerchant.getZoneId());
								parameterResult.getJSONObject("delivery_cart_params").put("zone_id", modelMerchant.getZoneId());
							}
						} else if (modelDeliveryLocationItem != null) {

							// Coordinates are narrowed to float before the polygon test, matching
							// the type of ModelDeliveryRegionCoordinateItem.
							ModelDeliveryRegionCoordinateItem modelDeliveryRegionCoordinateItem = new ModelDeliveryRegionCoordinateItem();
							modelDeliveryRegionCoordinateItem.setLat(modelDeliveryLocationItem.getLatitude().floatValue());
							modelDeliveryRegionCoordinateItem.setLng(modelDeliveryLocationItem.getLongitude().floatValue());
							if (modelMerchant.getDeliveryRegions() != null) {
								for (ModelDeliveryRegionItem deliveryRegion : modelMerchant.getDeliveryRegions()) {

									if (EntertainerStaticMethods.isPointInPolygon(modelDeliveryRegionCoordinateItem, deliveryRegion.getCoordinates())) {

										if ((deliveryRegion.getZoneId() != null)) {
											parameterResult.getJSONObject("delivery_cart_params").put("zone_id", "" + deliveryRegion.getZoneId());
										}
										break;
									}
								}
							}

						}

					} catch (JSONException e) {
					}
				}

				// The name is first and last name joined by one space. If a part is null,
				// String.format writes "null" in its place.
				JSONObject userInfo = new JSONObject();
				userInfo.put("phoneNumber", LoginUserInfo.getMobileNo(contextPassed));
				userInfo.put("name", String.format(Locale.getDefault(), "%s %s", LoginUserInfo.getFirstName(contextPassed), LoginUserInfo.getLastName(contextPassed)));
				userInfo.put("userId", LoginUserInfo.getUserID(contextPassed));

				// The chosen address is marked is_current_location true. getCompleteAddress joins
				// home/office, street and area/city with spaces, for example "Flat 4 Main Street
				// Springfield".
				JSONObject selectedLocationObject = new JSONObject();
				selectedLocationObject.put("street", modelDeliveryLocationItem.getStreet());
				selectedLocationObject.put("latitude", modelDeliveryLocationItem.getLatitude());
				selectedLocationObject.put("longitude", modelDeliveryLocationItem.getLongitude());
				selectedLocationObject.put("is_current_location", true);
				selectedLocationObject.put("getCompleteAddress",
						String.format(Locale.getDefault(), "%s %s %s", modelDeliveryLocationItem.getHome_office_address(), modelDeliveryLocationItem.getStreet(), modelDeliveryLocationItem.getArea_city()));

				selectedLocationObject.put("home_office_address", modelDeliveryLocationItem.getHome_office_address());
				selectedLocationObject.put("area_city", modelDeliveryLocationItem.getArea_city());
				selectedLocationObject.put("deliveryAddressName", modelDeliveryLocationItem.getTitle());
				selectedLocationObject.put("special_instructions", modelDeliveryLocationItem.getSpecial_instructions());

				// A tag label, when present, replaces the address title in "title".
				// deliveryAddressName always keeps the title.
				if (modelDeliveryLocationItem.getTag() != null) {
					selectedLocationObject.put("title", modelDeliveryLocationItem.getTag().getTag_label());
				} else {
					selectedLocationObject.put("title", modelDeliveryLocationItem.getTitle());
				}

				userInfo.put("selectedLocationObject", selectedLocationObject);

				parameterResult.put("userInfo", userInfo);

				JSONArray selectedLocationsList = new JSONArray();
				// Every saved address from the local database is appended with is_current_location
				// false. The chosen address may therefore appear both here and in
				// selectedLocationObject.
				List<ModelDeliveryLocationItem> allAddresses = EntertainerDeliveryDatabaseHandler.getInstance().getAllObjects(ModelDeliveryLocationItem.class);

				if (allAddresses != null) {
					for (ModelDeliveryLocationItem item : allAddresses) {
						selectedLocationObject = new JSONObject();
						selectedLocationObject.put("street", item.getStreet());
						selectedLocationObject.put("latitude", item.getLatitude());
						selectedLocationObject.put("longitude", item.getLongitude());
						selectedLocationObject.put("is_current_location", false);
						selectedLocationObject.put("getCompleteAddress",
								String.format(Locale.getDefault(), "%s %s %s", item.getHome_office_address(), item.getStreet(), item.getArea_city()));

						selectedLocationObject.put("home_office_address", item.getHome_office_address());
						selectedLocationObject.put("area_city", item.getArea_city());
						selectedLocationObject.put("deliveryAddressName", item.getTitle());
						selectedLocationObject.put("special_instructions", item.getSpecial_instructions());

						if (item.getTag() != null) {
							selectedLocationObject.put("title", item.getTag().getTag_label());
						} else {
							selectedLocationObject.put("title", item.getTitle());
						}

						selectedLocationsList.put(selectedLocationObject);

					}
				}

				userInfo.put("selectedLocations", selectedLocationsList);

			} catch (Exception e) {
			}

			// Runs even when an exception above cut the build short, so the handler still gets the
			// partial JSON. If modelMerchant is null, the getdCartUrl call below throws on the
			// worker thread and no message is sent.
			Bundle bundle = new Bundle();
			bundle.putString("basket_json", parameterResult.toString());
			bundle.putString("cart_url", modelMerchant.getdCartUrl());

			// sendMessage queues the result on the looper of the Handler, which showBasket creates
			// on its calling thread.
			Message message = new Message();
			message.setData(bundle);
			handlerBasketPriceUpdate.sendMessage(message);
		}

		/**
		 * Prefers the stored session token. Otherwise it scans the common API params for a
		 * "session_token" key, matched case-insensitively, and returns the first non-null value as
		 * a String. Returns "" when neither exists.
		 */
		String getJWToken() {
			if (!TextUtils.isEmpty(LoginUserInfo.getSessionToken(contextPassed))) {
				return LoginUserInfo.getSessionToken(contextPassed);
			} else {
				for (Map.Entry entry : LoginUserInfo.getCommonApisParams(AppClass.getContext()).entrySet()) {
					if (((String) entry.getKey()).equalsIgnoreCase("session_token")) {
						if (entry.getValue() != null) {
							return String.valueOf(entry.getValue());
						}
					}
				}
			}

			return "";
		}

	}

	/**
	 * Shows the progress dialog, then builds the cart JSON on a new thread. The Handler created
	 * here binds to the calling thread's looper, so call this from the main thread. That Handler
	 * cancels the progress dialog, builds the cookie data and opens the basket web page.
	 */
	public void showBasket(final String orderID, final HashMap<String, ModelDeliveryItemBasket> hashmapDeliveryItems, final ModelMerchant modelMerchant, final ModelOutletItem modelOutletItem,
			final double deliveryTotalChargesInfo, final ModelDeliveryLocationItem modelDeliveryLocationItem) {
		Handler handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// If the Activity has gone away, the result is dropped before any dialog is
				// touched. The progress dialog is not cancelled in that case.
				if ((context == null) || (context.isFinishing())) {
					return false;
				}
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				Bundle bundle = msg.getData();
				String paramsJson = bundle.getString("basket_json");
				String basketUrl = bundle.getString("cart_url");
				// Replace-order events are forwarded as they arrive. Order-placed events first
				// start a profile refresh thread and then notify the screen.
				WebViewDialogForCookies diag = new WebViewDialogForCookies(context, new WebViewDialogForCookies.OnWebViewListener() {

					@Override
					public void onReplaceOrder() {
						super.onReplaceOrder();
						if (merchantDetailScreenListener != null) {
							merchantDetailScreenListener.onReplaceOrder();
						}
					}

					@Override
					public void onOrderPlaced(String currentUrl, String result) {
						new ThreadUserProfileUpdate(AppClass.getContext(), null).start();
						if (merchantDetailScreenListener != null) {
							merchantDetailScreenListener.onOrderPlaced(currentUrl, result);
						}
					}
				});
				// The final value is "__p=" with the encrypted, URL-encoded common params, then
				// "&__dts=" with the encrypted basket JSON. If anything throws, the page loads
				// with whatever cookie text was built so far, possibly "".
				String cookieData = "";
				try {
					JSONObject parameterResult = new JSONObject();

					String appVersion = EUtils.getVersionName();

					// "__t" is the session token, or the first non-null common "session_token"
					// parameter. If both are missing, "__t" is left out.
					String sessionToken = LoginUserInfo.getSessionToken(context);
					if (TextUtils.isEmpty(sessionToken)) {
						for (Map.Entry entry : LoginUserInfo.getCommonApisParams(AppClass.getContext()).entrySet()) {
							if (((String) entry.getKey()).equalsIgnoreCase("session_token")) {
								if (entry.getValue() != null) {
									parameterResult.put("__t", String.valueOf(entry.getValue()));
									break;
								}
							}
						}
					} else {
						parameterResult.put("__t", sessionToken);
					}

					parameterResult.put("__platform", "android");

					if (appVersion != null) {
						parameterResult.put("app_version", appVersion);
					}

					parameterResult.put("app_version", appVersion);
					parameterResult.put("company", "YAH");
					parameterResult.put("wlcompany", "YAH");
					// Sends the device's default time zone ID, taken from Calendar, as a string.
					parameterResult.put("time_zone", "" + Calendar.getInstance().getTimeZone().getID());
					// Adds the language params into the same object, so it must run before the
					// encryption below serializes parameterResult.
					ApisRequestManager.setApiCommonGetParamsSystemLanguage(context, parameterResult);

					// Both values are encrypted as whole JSON strings and then URL-encoded as
					// UTF-8, so characters such as '=' and '&' in the ciphertext do not break the
					// key=value pairs.
					cookieData = "__p=" + URLEncoder.encode(ApisEncryptionUtils.getInstance().encryptString(parameterResult.toString()), "UTF-8");
					cookieData = cookieData + "&" + "__dts=" + URLEncoder.encode(ApisEncryptionUtils.getInstance().encryptString(paramsJson), "UTF-8");


				} catch (Exception e) {
				}
				diag.loadPage(basketUrl, cookieData);
				diag.setTitle(context.getResources().getString(R.string.order_basket));
				diag.show();
				return true;
			}
		});
		// Reuses one progress dialog across flows instead of stacking a new one on each call.
		if (progressDialog == null) {
			progressDialog = new ProgressDialogCustom(context);
		}
		progressDialog.show();
		new Thread(new MakeBasketJson(context, orderID, handler, hashmapDeliveryItems, modelMerchant, modelOutletItem,
				deliveryTotalChargesInfo, modelDeliveryLocationItem)).start();

	}

	/**
	 * The share dialog gets the merchant, the first category token and the current selection. Its
	 * done callback passes the entered email and the dialog's selection map to
	 * makeShareOffersRequest.
	 */
	private void showShareDialog(Activity activity, final ModelMerchant merchant, String category, final HashMap<Long, Integer> hashMap, final long currentOutletID,
			final ArrayList<ModelSectionedOfferItem> selectedPingedOffer) {
		new DialogShareOffers(activity, merchant, category, hashMap, new DialogShareOffers.OnShareSendListener() {

			@Override
			public void onDoneClicked(String friendEmail, HashMap<Long, Integer> hashmapSelectedOffers) {
				makeShareOffersRequest(friendEmail, hashmapSelectedOffers, merchant,
						currentOutletID, selectedPingedOffer);
			}
		}).show();
	}

	/**
	 * Both the verified and the cancelled outcome call handleOfferDisplay, so the offer opens
	 * either way. The check only adds the demographic prompt in front of it.
	 */
	public void handleOfferClickDGVerifications(final int offerPosition) {
		EntertainerStaticMethods.isDemoGraphicsDialogShow(context, "pre_redemption", new DemographicVerificationListener() {

			@Override
			public void onDemographicVerified() {
				if (merchantDetailScreenListener != null) {
					merchantDetailScreenListener.handleOfferDisplay(offerPosition);
				}
			}

			@Override
			public void onDemographicVerificationCanceled() {
				if (merchantDetailScreenListener != null) {
					merchantDetailScreenListener.handleOfferDisplay(offerPosition);
				}
			}
		});
	}

	/**
	 * Any installed package resolves. PackageManager throws NameNotFoundException for an unknown
	 * name, which maps to false.
	 */
	private boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Category fields are refreshed first so that all ping analytics below carry this merchant's
	 * codes. Category is updated only when non-null, but the analytics IDs are always overwritten.
	 */
	private void makeShareOffersRequest(String friendEmail, final HashMap<Long, Integer> hashmapSelectedOffers, final ModelMerchant merchant,
			final long currentOutletID, final ArrayList<ModelSectionedOfferItem> selectedPingedOffer) {

		if (merchant.getCategory() != null) {
			analyticsCategoryCode = merchant.getCategory();
		}

		analyticsCategoryIDs = merchant.getCategoriesAnalytics();

		ApisRequestManager.makeShareOffersRequest(context, friendEmail, hashmapSelectedOffers, new VolleyRequestListener() {
			@Override
			public void requestStarted() {

				// When the Activity is finishing, the progress dialog is not shown, so there is
				// nothing to cancel later.
				if ((context == null) || (context.isFinishing())) {
					return;
				}

				super.requestStarted();
				if (progressDialog == null) {
					progressDialog = new ProgressDialogCustom(context);
				}
				progressDialog.show();
			}

			@SuppressLint("InlinedApi")
			@Override
			public void requestCompleted(String response) {
				if ((context == null) || (context.isFinishing())) {
					return;
				}
				super.requestCompleted(response);
				try {
					JSONObject jObject = null;
					if (response != null) {
						jObject = new JSONObject(response);
						// Success needs data.status to be true. The single & evaluates both sides.
						// getJSONObject throws when "data" is missing, and that lands in the outer
						// catch, so no event is logged, but the dialog is still cancelled and
						// offers refreshed below.
						boolean isSuccess = jObject.getJSONObject("data") != null & jObject.getJSONObject("data").getBoolean("status");
						if (isSuccess) {
							new DialogCommonSuccess(context, jObject.getJSONObject("data").getString("message")).show();

							try {
								// Builds the parameter map for the custom "send_ping" analytics
								// event. Exceptions while building or sending it are printed and
								// do not stop the ping logging that follows.
								HashMap<String, String> requestParams = new HashMap<>();
								requestParams.put("userID", LoginUserInfo.getUserID(context));
								if (merchant == null) {
									return;
								}
								if (merchant.getCategory() != null) {
									requestParams.put("Category", EntertainerConstants.getCatergoryNameByType(context, merchant.getCategory()).trim());
								}

								requestParams.put("Outlet ID", "" + currentOutletID);

								requestParams.put("Merchant ID", "" + merchant.getId());
								requestParams.put("Merchant Name", merchant.getName());
								// Offer IDs are comma-joined, and each ID is repeated once per
								// selected copy (see getOffersIds).
								requestParams.put("Offer ID", getOffersIds(hashmapSelectedOffers));
								BranchAnalyticsHandler.INSTANCE.logCustomEvent(context, "send_ping", "Send Ping", requestParams);
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Logs the pinged offers and the ping_sent event only after a
							// successful response.
							logPinngedOffer(merchant, selectedPingedOffer);
							AnalyticsEventJsonHandler.logEvent(context, "Ping Card", "ping_sent",
									"{\"merchant_id\":\"" + merchant.getId() + "\"}", false, analyticsCategoryCode,
									analyticsCategoryIDs);

						} else {
							AnalyticsEventJsonHandler.logEvent(context, "Ping Card", "ping_failed", "{\"merchant_id\":\"" + merchant.getId() + "\"}",
									false, analyticsCategoryCode, analyticsCategoryIDs);
						}

					} else {
						AnalyticsEventJsonHandler.logEvent(context, "Ping Card", "ping_failed", "{\"merchant_id\":\"" + merchant.getId() + "\"}", false,
								analyticsCategoryCode, analyticsCategoryIDs);
					}
				} catch (Exception e) {
				}

				// Runs after every completed response that got past the finishing check, success
				// or failure. The screen is asked to refresh offers so that share counts update.
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				if (merchantDetailScreenListener != null) {
					merchantDetailScreenListener.notifyRefreshOffers();
				}
			}

			@Override
			public void requestEndedWithError(VolleyError error) {
				if ((context == null) || (context.isFinishing())) {
					return;
				}
				if (progressDialog != null) {
					progressDialog.cancel();
				}

			}

			@Override
			public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {

				if ((context == null) || (context.isFinishing())) {
					return;
				}
				super.requestEndedWithErrorResponce(errorResponce);
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				if ((errorResponce != null) && (!TextUtils.isEmpty(errorResponce.getMessage()))) {
					new DialogCommonError(context, errorResponce.getMessage()).show();
				}

				// This failure event uses the logEvent overload without category codes, unlike the
				// other ping events.
				AnalyticsEventJsonHandler.logEvent(context, "Ping Card", "ping_failed", "{\"merchant_id\":\"" + merchant.getId() + "\"}", false);

			}

		});
	}

	/**
	 * Delegates the per-offer ping analytics to IterationUtils. Any exception is logged and does
	 * not reach the share flow.
	 */
	private void logPinngedOffer(ModelMerchant merchant, ArrayList<ModelSectionedOfferItem> selectedPingedOffer) {
		try {
			IterationUtils utils = new IterationUtils();
			utils.getPingsAnalyticsData(selectedPingedOffer, merchant, context);

		} catch (Exception e) {
			EntertainerStaticMethods.logException(e);
		}
	}

	/**
	 * Repeats each offer ID by its selected count and strips the JSON array brackets. Example:
	 * {5→2, 9→1} gives "5,5,9", in HashMap key order. A count of 0 adds nothing.
	 */
	private String getOffersIds(HashMap<Long, Integer> listSelectedOffersIds) {
		Set<Long> ids = listSelectedOffersIds.keySet();
		JSONArray jsonArray = new JSONArray();
		for (Long id : ids) {
			int count = listSelectedOffersIds.get(id);
			for (int i = 0; i < count; i++) {
				if (id != null) {
					jsonArray.put(id);
				}
			}
		}
		return jsonArray.toString().replace("[", "").replace("]", "");
	}

	/**
	 * Adds up the selected copies of all offers. A null map returns 0. Example: {5→2, 9→1} gives
	 * 3.
	 */
	public int getSelectedOffersCounts(HashMap<Long, Integer> listSelectedOffersIds) {
		if (listSelectedOffersIds == null) {
			return 0;
		}
		Set<Long> ids = listSelectedOffersIds.keySet();

		int count = 0;
		for (Long id : ids) {
			count = count + listSelectedOffersIds.get(id);
		}
		return count;
	}

	/**
	 * Opens the buy-back dialog. Only a successful purchase leads on to the success dialog, and
	 * closing does nothing.
	 */
	public void handleBuyBackOffer(ModelSectionedOfferItem modelSectionedOfferItem, ModelMerchant modelMerchant) {

		new DialogBuyBackOffer(context, modelSectionedOfferItem, modelMerchant, new DialogBuyBackOffer.OnBuyBackListener() {

			@Override
			public void onOfferBoughtSuccessfully(ModelSectionedOfferItem modelSectionedOfferItem, ModelMerchant modelMerchant) {
				showBuybackSuccessDialog(modelSectionedOfferItem, modelMerchant);
			}

			@Override
			public void onCloseClicked() {
			}
		}).show();
	}

	/**
	 * Shows the insufficient-balance variant. Its close callback does nothing.
	 */
	public void handleBuyBackOfferNoBalance(ModelSectionedOfferItem modelSectionedOfferItem, ModelMerchant modelMerchant) {

		new DialogBuyBackOfferNoBalance(context, modelSectionedOfferItem, modelMerchant, new DialogBuyBackOfferNoBalance.OnBuyBackListener() {

			@Override
			public void onCloseClicked() {
			}
		}).show();
	}

	/**
	 * Category fields are updated only when the merchant has a category. The analytics event is
	 * logged when the dialog is shown, not when it is closed. Closing sends the update broadcast
	 * and asks the screen to refresh offers.
	 */
	private void showBuybackSuccessDialog(ModelSectionedOfferItem modelSectionedOfferItem, ModelMerchant modelMerchant) {

		if ((modelMerchant != null) && (modelMerchant.getCategory() != null)) {
			analyticsCategoryCode = modelMerchant.getCategory();
			analyticsCategoryIDs = modelMerchant.getCategoriesAnalytics();
		}

		new DialogBuyBackOfferSuccess(context, modelSectionedOfferItem, modelMerchant, new DialogBuyBackOfferSuccess.OnBuyBackSuccessDialogListener() {

			@Override
			public void onCloseClicked() {
				EntertainerConstants.sendBroadcastForSmilesUpdate(context);
				if (merchantDetailScreenListener != null) {
					merchantDetailScreenListener.notifyRefreshOffers();
				}
			}
		}).show();

		if ((modelSectionedOfferItem != null) && (modelMerchant != null)) {
			AnalyticsEventJsonHandler.logEvent(context, "Merchant Detail", "click_offer_buyback",
					"{\"offer_id\":\"" + modelSectionedOfferItem.getOffer_id() + "\",\"merchant_id\":\"" + modelMerchant.getId() + "\"}",
					false, analyticsCategoryCode, analyticsCategoryIDs);
		}
	}

	/**
	 * Remaining shares are max allowed minus shares used minus the current selection. Example: max
	 * 10, used 3, selected 2 gives 5, which picks the multi string. Selected 1 with 1 left picks
	 * single_remaing. Selected 0 with 1 or fewer left falls to the last branch. A missing customer
	 * throws, and the plain share_offers label is used instead.
	 */
	public void setShareButtonValues(Button button, ModelMerchant modelMerchant, int selectedItemCount) {

		if (modelMerchant != null) {
			int allowedCount = 0;
			try {
				allowedCount = modelMerchant.getCustomer().getMax_number_allowed_shares() - modelMerchant.getCustomer().getTotal_shares() - selectedItemCount;

				if ((selectedItemCount == 1) && (allowedCount > 1)) {

					button.setText(String.format(context.getResources().getString(R.string.left_to_ping_single), "" + selectedItemCount, "" + allowedCount));
				} else if ((selectedItemCount == 1) && (allowedCount <= 1)) {
					button.setText(String.format(context.getResources().getString(R.string.left_to_ping_single_remaing), "" + selectedItemCount, "" + allowedCount));

				} else if ((selectedItemCount <= 0) && (allowedCount > 1)) {
					button.setText(String.format(context.getResources().getString(R.string.left_to_ping_zero), "" + selectedItemCount, "" + allowedCount));

				} else if ((selectedItemCount > 1) && (allowedCount > 1)) {
					button.setText(String.format(context.getResources().getString(R.string.left_to_ping_multi), "" + selectedItemCount, "" + allowedCount));

				} else if ((selectedItemCount > 1) && (allowedCount <= 1)) {
					button.setText(String.format(context.getResources().getString(R.string.left_to_ping_multi_remaing), "" + selectedItemCount, "" + allowedCount));

				} else {
					button.setText(String.format(context.getResources().getString(R.string.left_to_ping_single), "" + selectedItemCount, "" + allowedCount));

				}

			} catch (Exception e) {
				if (button != null) {
					// Formats share_offers with an empty argument and collapses any double space
					// this leaves.
					button.setText(String.format(context.getResources().getString(R.string.share_offers), "").replace("  ", " "));
				}
			}
		} else {
			button.setText(String.format(context.getResources().getString(R.string.share_offers), "").replace("  ", " "));
		}
	}

	/**
	 * Shows the shares left before anything is selected, which is max allowed minus shares used,
	 * with an empty selection count. Double spaces from that empty argument are collapsed. Does
	 * nothing when the merchant or button is null.
	 */
	public void resetShareButton(TextView button, ModelMerchant modelMerchant) {
		if ((modelMerchant != null) && (button != null)) {

			int allowedCount = 0;
			try {
				allowedCount = modelMerchant.getCustomer().getMax_number_allowed_shares() - modelMerchant.getCustomer().getTotal_shares();
				button.setText(String.format(context.getResources().getString(R.string.left_to_ping_zero), "", "" + allowedCount).replace("  ", " "));

			} catch (Exception e) {
				button.setText(String.format(context.getResources().getString(R.string.share_offers), "").replace("  ", " "));
			}
		}
	}

	/**
	 * Leaves share mode without touching the toggle view: hides the button if there is one and
	 * clears every offer's share flag.
	 */
	public void resetSharing(Button buttonshare, List<ModelSectionedOfferItem> offerItems) {
		if (buttonshare != null) {
			buttonshare.setVisibility(View.GONE);
		}
		resetSharingOffers(offerItems);
	}

	/**
	 * Clears the share flag on every non-null offer, in place. A null list does nothing.
	 */
	public void resetSharingOffers(List<ModelSectionedOfferItem> offerItems) {

		if (offerItems != null) {

			int size = offerItems.size();
			for (int i = 0; i < size; i++) {
				if (offerItems.get(i) instanceof ModelSectionedOfferItem) {
					offerItems.get(i).setIsShareChecked(0);
				}

			}
		}
	}

	/**
	 * This method is used for checking polygon
	 *
	 * @param deliveryLocationItem   The initialized selected address item
	 * @param deliveryLocationResult The call back listener of with return result
	 */
	private void checkPolyGon(ModelDeliveryLocationItem deliveryLocationItem, ModelMerchant merchant, Handler.Callback deliveryLocationResult) {

		// The Handler wraps the callback on the calling thread's looper, so the region result is
		// delivered there after the worker finishes.
		new Thread(new CheckLocationPolyGon(deliveryLocationItem, merchant, new Handler(deliveryLocationResult))).start();
	}

	/**
	 * Location.distanceBetween writes the distance in metres into result[0]. Only points strictly
	 * inside count. Example: radius 500 with distance 500 gives false.
	 */
	private boolean isInRadius(double pointLat, double pointLng, double circleLat, double circleLng, double radius) {
		float[] result = new float[1];
		Location.distanceBetween(pointLat, pointLng, circleLat, circleLng, result);
		return radius > result[0];
	}

	/**
	 * Worker that decides whether an address lies in any of the merchant's delivery regions. It
	 * posts "isInDeliveryRegion" in a Bundle to the given Handler.
	 */
	public class CheckLocationPolyGon implements Runnable {

		private ModelDeliveryLocationItem modelDeliveryLocationItem;
		private Handler handlerProcessDone;
		private ModelMerchant modelMerchant;

		CheckLocationPolyGon(ModelDeliveryLocationItem modelDeliveryLocationItem, ModelMerchant merchant, Handler handlerProcessDone) {
			this.handlerProcessDone = handlerProcessDone;
			this.modelDeliveryLocationItem = modelDeliveryLocationItem;
			this.modelMerchant = merchant;
		}

		@Override
		public void run() {

			// Stays false when the address or merchant is null, so the callback always receives a
			// value.
			boolean isInDeliveryRegion = false;
			if ((modelDeliveryLocationItem != null) && (modelMerchant != null)) {

				ModelDeliveryRegionCoordinateItem modelDeliveryRegionCoordinateItem = new ModelDeliveryRegionCoordinateItem();
				modelDeliveryRegionCoordinateItem.setLat(modelDeliveryLocationItem.getLatitude().floatValue());
				modelDeliveryRegionCoordinateItem.setLng(modelDeliveryLocationItem.getLongitude().floatValue());
				// The region list takes precedence. The single deliveryRegion polygon is checked
				// only when the list is null, not when it is empty.
				if (modelMerchant.getDeliveryRegions() != null) {

					for (ModelDeliveryRegionItem modelDeliveryRegionItem : modelMerchant.getDeliveryRegions()) {

						ModelDeliveryShapeInfo modelDeliveryShapeInfo = modelDeliveryRegionItem.getModelDeliveryShapeInfo();
						// Regions with no shape info or shape type are skipped. Any type other
						// than "circle" is tested as a polygon. The first region that matches ends
						// the loop.
						if ((modelDeliveryShapeInfo != null) && (modelDeliveryShapeInfo.getShapeType() != null)) {

							if (modelDeliveryShapeInfo.getShapeType().equals("circle")) {

								// Latitude and longitude go through float before being widened
								// back to double for the distance test, so this check uses the
								// same reduced precision as the polygon path.
								boolean radiusContains = isInRadius(modelDeliveryLocationItem.getLatitude().floatValue(), modelDeliveryLocationItem.getLongitude().floatValue(), modelDeliveryShapeInfo.getLat(), modelDeliveryShapeInfo.getLng(), modelDeliveryShapeInfo.getRadius());
								if (radiusContains) {
									isInDeliveryRegion = true;
									break;
								}
							} else {
								boolean isRegionContains = EntertainerStaticMethods.isPointInPolygon(modelDeliveryRegionCoordinateItem, modelDeliveryRegionItem.getCoordinates());
								if (isRegionContains) {
									isInDeliveryRegion = true;
									break;

								}
							}
						}
					}
				} else if (modelMerchant.getDeliveryRegion() != null) {
					isInDeliveryRegion = EntertainerStaticMethods.isPointInPolygon(modelDeliveryRegionCoordinateItem, modelMerchant.getDeliveryRegion());
				}

			}
			// Posted through the Handler, so the result callback runs on its looper thread, not on
			// this worker.
			Bundle bundle = new Bundle();
			bundle.putBoolean("isInDeliveryRegion", isInDeliveryRegion);

			Message msg = new Message();
			msg.setData(bundle);
			handlerProcessDone.sendMessage(msg);
		}
	}

	/**
	 * Loads the saved delivery locations and reports the one matching the stored delivery location id
	 */
	public void getDeliveryLocations(ModelDeliveryLocationItem deliveryLocationAddedItem) {
		// Loads the addresses on a worker thread. The handler reports only the first address whose
		// non-zero ID equals the saved "delivery_location_id". A saved ID of 0, an empty list or
		// no match sends nothing to the screen.
		new Thread(new GetDeliveryLocations(deliveryLocationAddedItem, new Handler(new Handler.Callback() {

			@SuppressWarnings("unchecked")
			@Override
			public boolean handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				if (bundle.containsKey("data")) {
					Serializable serializable = bundle.getSerializable("data");
					if (serializable != null) {
						List<ModelDeliveryLocationItem> deliveryLocations = (List<ModelDeliveryLocationItem>) serializable;
						if (deliveryLocations.size() > 0) {
							long selectedLocationID = AppPreferences.getValueForKey(context, "delivery_location_id", 0L);
							for (int i = 0; i < deliveryLocations.size(); i++) {
								if ((deliveryLocations.get(i).getDeliveryLocationID() != 0L)
										&& (deliveryLocations.get(i).getDeliveryLocationID() == selectedLocationID)) {
									merchantDetailScreenListener.deliveryLocationsLoaded(deliveryLocations.get(i));
									return false;
								}
							}
						}
					}
				}
				return false;
			}
		}))).start();
	}

	/**
	 * Worker that reads all saved addresses from the local database and posts them as "data".
	 */
	public class GetDeliveryLocations implements Runnable {

		private Handler handlerProcesDone;
		private ModelDeliveryLocationItem deliveryLocationAddedITem;

		GetDeliveryLocations(ModelDeliveryLocationItem deliveryLocationAddedITem, Handler handlerProcesDone) {
			this.handlerProcesDone = handlerProcesDone;
			this.deliveryLocationAddedITem = deliveryLocationAddedITem;
		}

		@Override
		public void run() {
			// The added address is put at index 0 only when the database returned a list. A null
			// list is posted as null, and the handler skips it.
			List<ModelDeliveryLocationItem> allAddresses = EntertainerDeliveryDatabaseHandler.getInstance().getAllObjects(ModelDeliveryLocationItem.class);
			Bundle bundle = new Bundle();
			if ((allAddresses != null) && (deliveryLocationAddedITem != null)) {
				// The newly added location goes first
				allAddresses.add(0, deliveryLocationAddedITem);
			}
			bundle.putSerializable("data", (Serializable) allAddresses);

			Message msg = new Message();
			msg.setData(bundle);
			handlerProcesDone.sendMessage(msg);
		}
	}

	/**
	 * Sends its result through the callback in one of three ways. Section 1 produces no callback.
	 * Section 2 reports true at once, on the calling thread. Otherwise the region check runs on a
	 * worker thread, or false is reported at once when the merchant has no regions. Null merchant
	 * or address also produces no callback.
	 */
	public void handleLocationItemsSelection(ModelMerchant merchant, ModelDeliveryLocationItem deliveryLocationItem, Handler.Callback deliveryLocationResult) {
		if ((merchant == null) || deliveryLocationItem == null) {
			return;
		}

		if (deliveryLocationItem.getSectionIdentifier() == 1) {
			return;
		} else if (deliveryLocationItem.getSectionIdentifier() == 2) {

			Bundle bundle = new Bundle();
			bundle.putBoolean("isInDeliveryRegion", true);

			Message msg = new Message();
			msg.setData(bundle);
			deliveryLocationResult.handleMessage(msg);
		} else {
			if ((merchant.getDeliveryRegions() != null) || (merchant.getDeliveryRegion() != null)) {

				checkPolyGon(deliveryLocationItem, merchant, deliveryLocationResult);
			} else {
				Bundle bundle = new Bundle();
				bundle.putBoolean("isInDeliveryRegion", false);

				Message msg = new Message();
				msg.setData(bundle);
				deliveryLocationResult.handleMessage(msg);
			}
		}

	}

	/**
	 * Empties the in-memory basket and the stored basket together, so neither survives alone. It
	 * then refreshes the pending-orders data and calls cancelThread on the order-update
	 * controller.
	 */
	public void clearBasket(HashMap<String, ModelDeliveryItemBasket> hashmapDeliveryItems) {
		if (hashmapDeliveryItems != null) {
			hashmapDeliveryItems.clear();
		}
		EntertainerDeliveryDatabaseHandler.getInstance().removeAllItems(ModelBasketItem.class);

		// Restart pending orders count
		ControllerPendingOrders.getInstance().refreshData(null);

		// Cancel cancellation controller
		ControllerUpdateOrder.getInstance().cancelThread();

	}

	/**
	 * Casts the Activity to AppCompatActivity, so the screen must be one. The flags passed to the
	 * screen are: added (false, false), updated (true, false), deleted (null item, true, true).
	 */
	public void showAddNewLocationDialog(final DialogDeliveryLocation.OnLocationSelectionForBasket onLocationSelectionForBasket, final ModelMerchant merchant, boolean isLastMileDelivery, CustomOutletInfo customOutletInfo) {

		DialogDeliveryLocation dialogDeliveryLocation = new DialogDeliveryLocation((AppCompatActivity) context, new DialogDeliveryLocation.OnLocationAdded() {

			@Override
			public void onNewLocationAdded(ModelDeliveryLocationItem modelDeliveryLocationItem) {
				if (merchantDetailScreenListener != null) {
					merchantDetailScreenListener.deliveryLocationAddedOrUpdated(modelDeliveryLocationItem, false, false);
				}
			}

			@Override
			public void onLocationUpdated(ModelDeliveryLocationItem modelDeliveryLocationItem) {
				if (merchantDetailScreenListener != null) {
					merchantDetailScreenListener.deliveryLocationAddedOrUpdated(modelDeliveryLocationItem, true, false);
				}
			}

			@Override
			public void onLocationDeleted(ModelDeliveryLocationItem modelDeliveryLocationItem) {
				if (merchantDetailScreenListener != null) {
					merchantDetailScreenListener.deliveryLocationAddedOrUpdated(null, true, true);
				}
			}

		}, merchant);
		dialogDeliveryLocation.setLastMileDelivery(isLastMileDelivery);
		dialogDeliveryLocation.setCustomOutletInfo(customOutletInfo);
		dialogDeliveryLocation.setOnLocationSelectionForBasket(onLocationSelectionForBasket);
		dialogDeliveryLocation.show();

	}

	/**
	 * This method is used to register the call state listener for detecting the
	 * call state
	 */
	public void registerCallStateListener() {
		// Creates the listener once and reuses it. Registering the same instance again goes
		// through TelephonyManager.listen. Any exception is printed and leaves the call state
		// unwatched.
		try {
			if (callStateListener == null) {
				callStateListener = new CallStateListenerForDelivery();
			}
			TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
			telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method is used to unregister the call state listener
	 */
	public void unRegisterCallStateListener() {
		// Stops delivery with LISTEN_NONE. This only happens if a listener was created by
		// registerCallStateListener.
		try {
			if (callStateListener != null) {
				TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
				telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method is used to set the edit listener
	 *
	 * @param appOrderID Order id
	 */
	public void setupEditListener(String appOrderID) {
		// Only installs the cancellation callback. appOrderID is not passed on.
		setupCountDownTimerListenerForEdit();

	}

	/**
	 * This method is used to get the edit pending order status
	 *
	 * @param orderID Order id
	 */
	public void checkOrderStatus(String orderID) {
		// A response with data goes to onOrderStatus. A response with only a message shows that
		// message and does not call onOrderStatus. Anything else shows the generic error and
		// reports null. Unlike the other callbacks, requestStarted shows the progress dialog
		// without checking whether the Activity is finishing.
		ApisRequestManager.hitOrderEditPendinStats(context, orderID, new VolleyRequestListener() {
			@Override
			public void requestStarted() {
				if (progressDialog == null) {
					progressDialog = new ProgressDialogCustom(context);
				}
				progressDialog.show();

			}

			@Override
			public void requestCompleted(Object successObject) {
				if ((context == null) || (context.isFinishing())) {
					return;
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (successObject != null) {
					if (successObject instanceof ModelEditPendingStatusResponce) {
						ModelEditPendingStatusResponce response = (ModelEditPendingStatusResponce) successObject;
						if (response.getData() != null) {
							merchantDetailScreenListener.onOrderStatus(response.getData());
							return;
						} else if (!TextUtils.isEmpty(response.getMessage())) {
							new DialogCommonError(context, response.getMessage()).show();
							return;
						}
					}
				}

				new DialogCommonError(context, context.getResources().getString(R.string.opps_wrong)).show();
				merchantDetailScreenListener.onOrderStatus(null);

			}

			@Override
			public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
				if ((context == null) || (context.isFinishing())) {
					return;
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if ((errorResponce != null) && !TextUtils.isEmpty(errorResponce.getMessage())) {
					new DialogCommonError(context, errorResponce.getMessage()).show();

				} else {
					new DialogCommonError(context, context.getResources().getString(R.string.opps_wrong)).show();

				}
				merchantDetailScreenListener.onOrderStatus(null);

			}

		});
	}

	/**
	 * This method is used to check whether gps or network location is enabled
	 */
	public boolean isGPSEnabled(boolean isShowAlertAlso) {
		// True when either the GPS or the network provider is on. Otherwise an optional dialog is
		// shown and false is returned. An exception, such as no location service, returns false
		// without showing the dialog.
		try {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			boolean networkEnabled = false;
			boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (gpsEnabled || networkEnabled) {
				return true;

			}
			if (isShowAlertAlso) {
				new DialogCommonError(context, context.getResources().getString(R.string.location_is_of_for_uber)).show();
			}
			return false;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * This method is used to set the order update timer callback
	 */
	private void setupCountDownTimerListenerForEdit() {
		// Registers the cancellation callback on the shared ControllerUpdateOrder. When an order
		// is cancelled while the Activity is alive, the screen decides whether to reset. The
		// message dialog appears only when resetOrderForCanceledStatus returns true.
		ControllerUpdateOrder.getInstance().setOnUpdateOrderTimerCallBack(new ControllerUpdateOrder.UpdateOrderTimerCallBack() {

			@Override
			public void onOrderCanceled(String appOrderID, String myOrderRef, String reasonType) {

				if ((context != null) && (!context.isFinishing())) {
					if (merchantDetailScreenListener != null) {

						if (merchantDetailScreenListener.resetOrderForCanceledStatus(myOrderRef, reasonType)) {
							new DialogDeliveryCommonMessage(context, R.drawable.ic_coin, context.getResources().getString(R.string.order_cancell_title),
									context.getResources().getString(R.string.order_cancel_description), context.getResources().getString(R.string.ok), null).show();
						}

					}

				}

			}

		});
	}

	/**
	 * This method is used to stop order cancellation monitoring
	 */
	public void stopOrderCancellationMonitor() {
		// Calls cancelThread on the shared order-update controller. clearBasket does the same.
		ControllerUpdateOrder.getInstance().cancelThread();
	}

	/**
	 * This method is used to start order cancellation monitoring
	 */
	public void startOrderCancellationMonitor(int timeMiliseconds, String appOrderID, String myOrderRef, String reasonType) {
		// Does nothing unless there is an order ID and a positive duration. It calls cancelThread
		// before re-registering the callback and starting the new countdown, so the new timer
		// starts from a cancelled state.
		if ((appOrderID != null) && (timeMiliseconds > 0)) {
			ControllerUpdateOrder.getInstance().cancelThread();
			setupCountDownTimerListenerForEdit();
			ControllerUpdateOrder.getInstance().startCountDownTimer(timeMiliseconds, appOrderID, myOrderRef, reasonType);
		}

	}

	/**
	 * Callback carrying an offer position and a URL string. getVerificationListener forwards only
	 * the position.
	 */
	public interface OnVerificationDoneListener {

		public void onVerificationDone(int position, String rssURL);

	}

	/**
	 * Worker that applies one add, remove or update to the shared basket map, then recounts items
	 * and price. It posts "total_items", "total_price" and the affected item to the given Handler.
	 */
	public class DeliveryBasketPriceChangeRunnable implements Runnable {

		private Handler handlerBasketPriceUpdate;
		private ModelDeliveryMenuProductItem modelDeliveryMenuProductItem;
		private HashMap<String, ModelDeliveryItemBasket> hashmapDeliveryItems;
		private int changeType;// 0 remove,1 add, other update

		DeliveryBasketPriceChangeRunnable(final Handler handler, final HashMap<String, ModelDeliveryItemBasket> hashmapItems, final ModelDeliveryMenuProductItem newItem,
				final int changeType) {
			this.handlerBasketPriceUpdate = handler;
			this.hashmapDeliveryItems = hashmapItems;
			this.modelDeliveryMenuProductItem = newItem;
			this.changeType = changeType;
		}

		@Override
		public void run() {
			// Locks the map so that concurrent changes started by handleBasketChange apply and
			// total one at a time. The lock only excludes code that synchronizes on the same map.
			synchronized (hashmapDeliveryItems) {

			int items = 0;
			float totalPrice = 0;

			ModelDeliveryMenuProductItem modelDeliveryMenuProductItem = null;
			if (this.modelDeliveryMenuProductItem != null) {
				String productId = this.modelDeliveryMenuProductItem.getProductId();

				ModelDeliveryItemBasket modelDeliveryItemBasket;
				// A product new to the basket gets a group with the next sort order, and that
				// group is stored even for a remove or update. Such an empty group adds nothing to
				// the totals because of the size check below. The clone is still reported under
				// removed_item or updated_item.
				if (!hashmapDeliveryItems.containsKey(productId)) {
					modelDeliveryItemBasket = new ModelDeliveryItemBasket();
					modelDeliveryItemBasket.setSortOrder(getNewSortOrder());
					modelDeliveryItemBasket.setItemID(productId);

					// Deep-clones the item so that later changes to the caller's object cannot
					// alter what is in the basket.
					modelDeliveryMenuProductItem = this.modelDeliveryMenuProductItem.deepClone();
					// A product new to the basket is only added on an add change
					if (changeType == 1) {
						modelDeliveryItemBasket.getModelDeliveryMenuProductItemsList().add(modelDeliveryMenuProductItem);
					}
					hashmapDeliveryItems.put(productId, modelDeliveryItemBasket);
				} else {
					if (changeType == 1) {
						modelDeliveryMenuProductItem = this.modelDeliveryMenuProductItem.deepClone();
						hashmapDeliveryItems.get(productId).getModelDeliveryMenuProductItemsList().add(modelDeliveryMenuProductItem);
					} else {
						// Removal uses List.contains and remove, which compare with equals and
						// drop only the first equal entry. If nothing matches, the local item
						// stays null, so no item key goes into the Bundle. An update on an
						// existing product changes nothing in the map.
						if (changeType == 0) {
							if (hashmapDeliveryItems.get(productId).getModelDeliveryMenuProductItemsList().contains(this.modelDeliveryMenuProductItem)) {
								modelDeliveryMenuProductItem = this.modelDeliveryMenuProductItem;
								hashmapDeliveryItems.get(productId).getModelDeliveryMenuProductItemsList().remove(this.modelDeliveryMenuProductItem);

							}
						}
					}
				}
			}

			// Counts every product entry across all groups and adds base price plus customizations
			// marked selected. Example: two entries at 10 with one selected 2 option each, and one
			// at 5, give 3 items and 29.
			for (Map.Entry<String, ModelDeliveryItemBasket> entry : hashmapDeliveryItems.entrySet()) {

				if (entry.getValue().getModelDeliveryMenuProductItemsList().size() > 0) {
					items = items + entry.getValue().getModelDeliveryMenuProductItemsList().size();

					float itemPrice = 0;

					// loop through items, get the price & calculate total amount
					for (ModelDeliveryMenuProductItem deliveryMenuProductItem : entry.getValue().getModelDeliveryMenuProductItemsList()) {
						itemPrice = deliveryMenuProductItem.getPrice();

						List<ModelMenuCustomizationOptionItemOption> selectedCustomizations = deliveryMenuProductItem.getSelectedCustomizations();
						if (selectedCustomizations != null) {
							for (ModelMenuCustomizationOptionItemOption modelMenuCustomizationOptionItemOption : selectedCustomizations) {
								if (modelMenuCustomizationOptionItemOption.isSelected()) {
									itemPrice = itemPrice + modelMenuCustomizationOptionItemOption.getPrice();

								}
							}
						}
						totalPrice = totalPrice + itemPrice;
					}

				}
			}

			Bundle bundle = new Bundle();
			bundle.putInt("total_items", items);
			// The price is added up as a float and stored as a double, so float rounding carries
			// into total_price.
			bundle.putDouble("total_price", totalPrice);

			if (modelDeliveryMenuProductItem != null) {
				if (changeType == 1) {

					bundle.putSerializable("added_item", modelDeliveryMenuProductItem);
				} else if (changeType == 0) {
					bundle.putSerializable("removed_item", modelDeliveryMenuProductItem);

				} else {
					bundle.putSerializable("updated_item", modelDeliveryMenuProductItem);

				}
			}

			Message msg = new Message();
			msg.setData(bundle);
			handlerBasketPriceUpdate.sendMessage(msg);
			}
		}

		/**
		 * One more than the highest sort order in the map, so new groups go last. An empty map
		 * gives 1. It runs inside run's lock.
		 */
		int getNewSortOrder() {
			int sortOrder = 0;
			for (Map.Entry<String, ModelDeliveryItemBasket> entry : hashmapDeliveryItems.entrySet()) {
				if (entry.getValue().getSortOrder() > sortOrder) {
					sortOrder = entry.getValue().getSortOrder();
				}

			}

			sortOrder = sortOrder + 1;
			return sortOrder;
		}
	}

	/**
	 * Saves only a non-empty basket and deletes any stored basket first, so at most one basket is
	 * kept. For an order being edited, the update time is moved back so that now minus the update
	 * time equals the idle window minus the remaining time. Example: 300 s window and 120000 ms
	 * remaining gives now − 180000. With 0 remaining, it gives now − 300000.
	 */
	public void saveBasket(String orderID, ModelMerchant modelMerchantSelected, ModelOutletItem modelOutletItemSelected, HashMap<String, ModelDeliveryItemBasket> hashmapDeliveryItems) {
		if ((hashmapDeliveryItems != null) && (hashmapDeliveryItems.size() > 0)) {
			ModelBasketItem modelBasketItem = new ModelBasketItem();
			modelBasketItem.setOutletID(modelOutletItemSelected.getId());
			modelBasketItem.setOutletName(modelOutletItemSelected.getName());
			modelBasketItem.setUserID(LoginUserInfo.getUserID(AppClass.getContext()));
			modelBasketItem.setMerchantID(modelMerchantSelected.getId());
			modelBasketItem.setMerchantName(modelMerchantSelected.getName());
			modelBasketItem.setLastUpdateDateTime(Calendar.getInstance().getTimeInMillis());
			modelBasketItem.setUpdateIdleTime(modelMerchantSelected.getEditOrderIdleTimerValue());
			if (orderID != null) {
				modelBasketItem.setRemainingIdleTime((int) ControllerUpdateOrder.getInstance().getRammingTime());
				if (ControllerUpdateOrder.getInstance().getRammingTime() == 0) {
					modelBasketItem.setLastUpdateDateTime(Calendar.getInstance().getTimeInMillis() - (modelMerchantSelected.getEditOrderIdleTimerValue() * 1000));
				} else {
					modelBasketItem.setLastUpdateDateTime(Calendar.getInstance().getTimeInMillis()
							- ((modelMerchantSelected.getEditOrderIdleTimerValue() * 1000) - ControllerUpdateOrder.getInstance().getRammingTime()));

				}

				modelBasketItem.setOrderID(orderID);

			}

			// The TypeToken keeps the generic map type, so Gson writes each value as a
			// ModelDeliveryItemBasket and the JSON can be read back with the same type.
			Type type = new TypeToken<HashMap<String, ModelDeliveryItemBasket>>() {
			}.getType();
			modelBasketItem.setBasketJson(new Gson().toJson(hashmapDeliveryItems, type));

			EntertainerDeliveryDatabaseHandler.getInstance().removeAllItems(ModelBasketItem.class);
			EntertainerDeliveryDatabaseHandler.getInstance().insertObject(ModelBasketItem.class, modelBasketItem);
			// Refreshes the pending-orders data right after the write, so it picks up the new
			// stored basket.
			ControllerPendingOrders.getInstance().refreshData(null);

		}
	}

	/**
	 * True only while used shares are below the maximum. Example: 9 of 10 gives true, 10 of 10
	 * gives false. A missing "customer" or field prints the error and returns false.
	 */
	public boolean isUserCanShareOffers(JSONObject merchantObject) {
		try {
			if (merchantObject.getJSONObject("customer").getInt("total_shares") < merchantObject.getJSONObject("customer").getInt("max_number_allowed_shares")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Starts a new thread for each change. The runnables lock the map, so changes that overlap
	 * still apply one at a time, but their completion order is not guaranteed.
	 */
	public void handleBasketChange(Handler handler, ModelDeliveryMenuProductItem newItem, HashMap<String, ModelDeliveryItemBasket> hashmapDeliveryItems, int changeType) {
		new Thread(new DeliveryBasketPriceChangeRunnable(handler, hashmapDeliveryItems, newItem, changeType)).start();
	}

	/**
	 * This method is used to do the call after dialog confirmation
	 * 
	 * @param phoneNumber
	 *            Call number
	 */
	public void showCallDialog(final String phoneNumber) {
		// Stored in dialogCall so that doCall can also close it. Cancel only dismisses. Call
		// dismisses, then hands a tel: URI to ACTION_VIEW, and shows a toast when no app can
		// handle it.
		dialogCall = new Dialog(context, R.style.dialog_style_simple);
		dialogCall.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogCall.setContentView(R.layout.layout_call_dialog);
		TextView textViewCallNumber = ((TextView) dialogCall.findViewById(R.id.textview_call_no));
		textViewCallNumber.setText(phoneNumber);
		View textViewCancel = dialogCall.findViewById(R.id.textview_cancel);
		textViewCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((dialogCall != null) && (dialogCall.isShowing())) {
					dialogCall.dismiss();
				}

			}
		});
		TextView textViewCall = ((TextView) dialogCall.findViewById(R.id.textview_call));
		textViewCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((dialogCall != null) && (dialogCall.isShowing())) {
					dialogCall.dismiss();
				}
				try {
					Intent callIntent = new Intent(Intent.ACTION_VIEW);
					callIntent.setData(Uri.parse("tel:" + phoneNumber));
					context.startActivity(callIntent);
					dialogCall.dismiss();
				} catch (android.content.ActivityNotFoundException ex) {
					Toast.makeText(context, "Call not supported", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		dialogCall.show();
	}

	/**
	 * This method is used to handle the careem click
	 * 
	 * @param dropoffLatitude
	 *            The dropoff latitude
	 * @param dropoffLongitude
	 *            The dropoff longitude
	 * @param nickname
	 *            The dropoff place text/title
	 */
	public void handleCareemClick(final Double dropoffLatitude, final Double dropoffLongitude, final String nickname, Activity context) {

		// Decides from the cached time response. Both still null shows a loading message. A stored
		// error, or zero times, shows the all-cars-full message. One time opens the ride app
		// directly. Several let the user pick a product. Dialogs use the Activity passed in, and
		// strings come from the field context.
		if ((this.careemTimeResponse == null) && (careemTimeErrorResponse == null)) {
			new DialogCommonSuccess(context, this.context.getResources().getString(R.string.wait_for_loading)).show();
		} else if (careemTimeErrorResponse != null) {
			new DialogCommonSuccess(context, this.context.getResources().getString(R.string.all_cars_are_full)).show();
		} else if ((this.careemTimeResponse != null) && (this.careemTimeResponse.getTimes().size() == 0)) {
			new DialogCommonSuccess(context, this.context.getResources().getString(R.string.all_cars_are_full)).show();

		} else if ((this.careemTimeResponse != null) && (this.careemTimeResponse.getTimes().size() == 1)) {
			openCareem(this.careemTimeResponse.getTimes().get(0), dropoffLatitude, dropoffLongitude, nickname);
		} else if ((this.careemTimeResponse != null) && (this.careemTimeResponse.getTimes().size() > 1)) {
			new DialogCareemTimesProducts(context, this.careemTimeResponse, dropoffLatitude, dropoffLongitude, nickname,

			new DialogCareemTimesProducts.CareemTimeProductSelectListener() {

				@Override
				public void onCareemProductSelected(CareemTimeResponse.CareemTime careemTime, Double dropoffLatitude, Double dropoffLongitude, String nickname) {
					openCareem(careemTime, dropoffLatitude, dropoffLongitude, nickname);
				}
			}).show();
		}
	}

	/**
	 * This method is used to order the careem time
	 * 
	 * @param careemTimeResponse
	 *            The careem time response
	 */
	public void orderCareenTime(CareemTimeResponse careemTimeResponse) {
		// Sorts the times in place by ascending eta. Afterwards index 0 holds the quickest
		// product, which the price request falls back to when no product is given.
		Collections.sort(careemTimeResponse.getTimes(), new Comparator<CareemTimeResponse.CareemTime>() {
			@Override
			public int compare(CareemTimeResponse.CareemTime lhs, CareemTimeResponse.CareemTime rhs) {
				if ((lhs.getEta() > rhs.getEta())) {
					return 1;
				} else if ((lhs.getEta() < rhs.getEta())) {
					return -1;
				} else {
					return 0;
				}
			}
		});
	}

	/**
	 * This method is used to open the careem
	 * 
	 * @param careemTime
	 *            The careem time model if selected any for careem
	 * @param dropoffLatitude
	 *            The dropoff latitude
	 * @param dropoffLongitude
	 *            The dropoff longitude
	 * @param nickname
	 *            The dropoff place text/title
	 */
	private void openCareem(CareemTimeResponse.CareemTime careemTime, Double dropoffLatitude, Double dropoffLongitude, String nickname) {
		// If the ride app is installed, a deep link is built and opened. Otherwise the store
		// listing is opened.
		if (isPackageInstalled("com.careem.acma", context)) {
			String pickUplaitude = AppPreferences.getDeviceLatitude(context);
			String pickUpLongitude = AppPreferences.getDeviceLongitude(context);

			String url = "careem://?client_id=" + XOREncryption.decryptFromCKey(CLibController.getInstance().getCR(""));

			url = url + "&action=setPickup";
			url = url + "&client_name=Entertainer";

			// The pickup coordinates are added only when neither stored value is the string "0".
			// Otherwise the link carries only the dropoff.
			if (!pickUplaitude.equals("0") && !pickUpLongitude.equals("0")) {

				url = url + "&pickup[latitude]=" + pickUplaitude;
				url = url + "&pickup[longitude]=" + pickUpLongitude;
			}
			url = url + "&dropoff[latitude]=" + "" + dropoffLatitude;
			url = url + "&dropoff[longitude]=" + "" + dropoffLongitude;
			if (careemTime != null) {
				url = url + "&product_id=" + careemTime.getProduct_id();
			}
			if (nickname != null) {
				// '&' in the nickname becomes %26 so it cannot start a new query parameter. Spaces
				// anywhere in the URL become %20 just before parsing.
				url = url + "&dropoff[nickname]=" + nickname.replace("&", "%26");
			}

			Intent careemIntent = new Intent(Intent.ACTION_VIEW);
			url = url.replace(" ", "%20");
			Uri uri = Uri.parse(url);
			careemIntent.setData(uri);
			context.startActivity(careemIntent);
		} else {
			try {
				// Tries the market: URI first. If no app handles it, the web listing is opened.
				// That second launch has no handler of its own.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.careem.acma")));
			} catch (android.content.ActivityNotFoundException ex) {
				ex.printStackTrace();
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.careem.acma")));
			}
		}
	}

	/**
	 * This method is used to make the request for the careem price estimate api
	 * 
	 * @param dropoffLatitude
	 *            The careem drop off latitude
	 * @param dropoffLongitude
	 *            The careem drop off longitude
	 */
	public void makeCareemPriceRequest(Double dropoffLatitude, Double dropoffLongitude, String productId) {
		// With no product given, the first cached time's product is used. If there are no cached
		// times, productId stays null and is passed on as null.
		if (productId == null) {
			if ((careemTimeResponse != null) && (careemTimeResponse.getTimes().size() > 0)) {

				productId = careemTimeResponse.getTimes().get(0).getProduct_id() + "";
			}
		}

		ApisRequestManager.hitCareemPriceEstimateApi(dropoffLatitude, dropoffLongitude, productId, new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				try {

					// If the response is not a CareemPriceResponse, the cast throws and the screen
					// receives null, the same as on a network error.
					careemPriceResponse = (CareemPriceResponse) response;
					ELog.logInfo("Careem Price : " + careemPriceResponse.toString());
					if (merchantDetailScreenListener != null) {
						merchantDetailScreenListener.onCareemPriceLoaded(careemPriceResponse);
					}
				} catch (Exception e) {

					if (merchantDetailScreenListener != null) {
						merchantDetailScreenListener.onCareemPriceLoaded(null);

					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (merchantDetailScreenListener != null) {
					merchantDetailScreenListener.onCareemPriceLoaded(null);

				}
			}

		});

	}

	/**
	 * This method is used to make the request for the careem time estimate api
	 */
	public void makeCareemTimeRequest() {
		ApisRequestManager.hitCareemTimeEstimateApi(new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				try {
					// A successful load clears any earlier error, so handleCareemClick moves from
					// the full message to real times.
					careemTimeResponse = (CareemTimeResponse) response;
					careemTimeErrorResponse = null;
					ELog.logInfo("Careem Time : " + careemTimeResponse.toString());
					if (merchantDetailScreenListener != null) {
						merchantDetailScreenListener.onCareemTimesLoaded(careemTimeResponse);
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (merchantDetailScreenListener != null) {
						merchantDetailScreenListener.onCareemTimesLoaded(null);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Only a parsable error body is cached. The cached time response is left as it
				// was, and handleCareemClick checks the error first, so it shows the full message.
				// Any other failure reports null and changes nothing cached.
				Object responce = EntertainerRequestManager.handleErrorParsing(error, CareemErrorResponse.class);
				if ((responce != null) && (responce instanceof CareemErrorResponse)) {
					ELog.logInfo("Careem Time Error : " + responce.toString());
					careemTimeErrorResponse = (CareemErrorResponse) responce;
					if (merchantDetailScreenListener != null) {
						merchantDetailScreenListener.onCareemTimesLoaded(careemTimeErrorResponse);
					}

				} else if (merchantDetailScreenListener != null) {

					merchantDetailScreenListener.onCareemTimesLoaded(null);

				}

			}
		});

	}

	/**
	 * Opens only when the offer has a non-empty URL stored for this outlet, keyed by the outlet ID
	 * as a string. Otherwise nothing happens.
	 */
	public void showMerlinOfferRedemption(ModelSectionedOfferItem modelSectionedOfferItem, ModelOutletItem outletItem) {

		if ((modelSectionedOfferItem != null) && (outletItem != null)
				&& ((modelSectionedOfferItem.getOutletMerlinUrls() != null) && (modelSectionedOfferItem.getOutletMerlinUrls().containsKey(outletItem.getId() + "")))
				&& !TextUtils.isEmpty(modelSectionedOfferItem.getOutletMerlinUrls().get(outletItem.getId() + ""))) {
			WebviewDialog webviewDialog = new WebviewDialog(context);
			if (!TextUtils.isEmpty(modelSectionedOfferItem.getMerlinTitle())) {
				webviewDialog.setTitle(modelSectionedOfferItem.getMerlinTitle());
			}
			webviewDialog.loadPage(modelSectionedOfferItem.getOutletMerlinUrls().get(outletItem.getId() + ""));
			webviewDialog.show();
		}
	}

	/**
	 * Loads the merchant's show-and-go URL, titled with the merchant name when it is non-empty.
	 * The steps are the same as in onDoShowAndGoOfferRedemption.
	 */
	public void showYahalaOfferRedemption(ModelMerchant modelMerchant) {
		WebviewDialog webviewDialog = new WebviewDialog(context);
		if (!TextUtils.isEmpty(modelMerchant.getName())) {
			webviewDialog.setTitle(modelMerchant.getName());
		}
		webviewDialog.loadPage(modelMerchant.getShowAndGoUrl());
		webviewDialog.show();
	}

	/**
	 * This method is used to handle the travel offer
	 * 
	 * @param modelOutletItem
	 *            The model outlet
	 * @param modelMerchant
	 *            The merchant
	 */
	public void showYahalaTravelOfferRedemption(ModelOutletItem modelOutletItem, ModelMerchant modelMerchant) {
		// Opens the booking request dialog for this outlet and merchant. Nothing is reported back
		// here.
		new BookingRequestDialogNew(context, modelOutletItem, modelMerchant).show();
	}

	/**
	 * Titles the web dialog with the merchant name only when it is non-empty, then loads the
	 * show-and-go URL. A null merchant throws here.
	 */
	public void onDoShowAndGoOfferRedemption(ModelMerchant modelMerchant) {
		WebviewDialog webviewDialog = new WebviewDialog(context);
		if (!TextUtils.isEmpty(modelMerchant.getName())) {
			webviewDialog.setTitle(modelMerchant.getName());
		}
		webviewDialog.loadPage(modelMerchant.getShowAndGoUrl());
		webviewDialog.show();

	}

}
