/*
 * Keeps one shared copy of the pending orders and reservations list and the floating-button look
 * settings fetched from the server, and shows them as a draggable button drawn over other apps
 * through FloatingViewManager. refreshData stores the server response and then calls updatesFABs,
 * which sets the badge count and colours, or removes the overlay once no items remain. A tap goes
 * to performClick, which opens the one pending item directly, opens a basket deep link when
 * nothing is pending, or otherwise shows a drop-down list window placed beside the button. The
 * fields are shared across these methods: a non-null counterFABImageView means the overlay is on
 * screen, and isDropDownShowing keeps refreshes from changing the badge while the list is open.
 */
package com.zalmefen.connect.delivery.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.delivery.ActivityOrderDetail;
import com.zalmefen.connect.delivery.ModelPendOrderApiResponse;
import com.zalmefen.connect.delivery.adaptors.AdapterPendingFabItems;
import com.zalmefen.connect.delivery.customview.CounterFABImageView;
import com.zalmefen.connect.delivery.customview.FloatingView;
import com.zalmefen.connect.delivery.customview.FloatingViewListener;
import com.zalmefen.connect.delivery.customview.FloatingViewManager;
import com.zalmefen.connect.delivery.dialoges.DialogDeliveryFabPermissonMessage;
import com.zalmefen.connect.delivery.enums.EnumsFabPendingRVItemIdentifiers;
import com.zalmefen.connect.delivery.models.ModelBasketItem;
import com.zalmefen.connect.delivery.models.ModelFabUIinfo;
import com.zalmefen.connect.delivery.models.ModelPendingObjectItem;
import com.zalmefen.connect.delivery.models.ModelPendingObjectSectionItem;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.userprofile.ActivityBreakDownContainer;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ControllerPendingOrders {
    /**
     * The single shared instance; reset() sets it back to null so the next getInstance call builds
     * a new controller with empty state.
     */
    private static ControllerPendingOrders controllerPendingOrders;
    private AdapterPendingFabItems adapterPendingFabItems;
    private CardView rvContainer;
    /**
     * Entries are cast to ModelBasketItem when read; only the first entry is used to build the
     * basket deep link.
     */
    private List<?> cartItems;
    /**
     * Sections from the last response that carried data; each section's own list holds the items,
     * and the badge and drop-down sizes are derived from it.
     */
    private ArrayList<ModelPendingObjectSectionItem> pendingObjectsItemsList;
    private ModelFabUIinfo fabInfoModel;
    private View dropDownContainer;
    /**
     * Set by expendedFab and cleared by collpasedFab and removeOverLayFab; while it is true,
     * updatesFABs leaves the badge and image alone.
     */
    private boolean isDropDownShowing;
    private FloatingViewManager mFloatingViewManager;
    /**
     * Non-null only while an overlay button exists; isFabDisplaying, setFabVisibility and both
     * showFAB methods test it to decide whether the overlay must be added.
     */
    private CounterFABImageView counterFABImageView;

    private ControllerPendingOrders() {
    }

    /**
     * Creates the controller on the first call, or on the first call after reset(), and returns
     * the same object afterwards.
     */
    public static ControllerPendingOrders getInstance() {
        if (controllerPendingOrders == null) {
            synchronized (ControllerPendingOrders.class) {
                controllerPendingOrders = new ControllerPendingOrders();
            }
        }
        return controllerPendingOrders;
    }

    /**
     * Invoked after each refreshData request finishes, on both success and error.
     */
    public interface OnDataRefreshed {
        void onDataRefreshed();
    }

    private OnDataRefreshed onDataRefreshedCallBack;

    /**
     * ADD OVER LAY FAB
     */
    private void addOverLayFab() {
        // Clears any views the previous manager added, so calling this again does not leave two
        // buttons on screen.
        if (mFloatingViewManager != null) {
            mFloatingViewManager.removeAllViewToWindow();
        }

        View overLayView = LayoutInflater.from(AppClass.getContext()).inflate(R.layout.layout_fab_overlay, null, false);
        counterFABImageView = overLayView.findViewById(R.id.view_counter_fab);
        counterFABImageView.setCountCircleColor(AppClass.getContext().getResources().getColor(R.color.color_delivery));
        // Also runs updatesFABs, so the badge count and colours from the stored data are applied
        // before the view is added to the window.
        setupFabListener(overLayView);

        // When the floating view finishes, the button reference is dropped so isFabDisplaying
        // returns false and showFAB can add it again.
        mFloatingViewManager = new FloatingViewManager(AppClass.getContext(), new FloatingViewListener() {
            @Override public void onFinishFloatingView() {
                counterFABImageView = null;
            }

            @Override public void onTouchFinished(boolean outsideTrash, int x, int y) {
            }
        });
        // Runs before mFloatingViewManager is assigned, so it only affects the old manager; the
        // new one keeps its default trash setting unless setTrashEnabled is called later.
        setTrashEnabled(false);
        mFloatingViewManager.setFixedTrashIconImage(R.drawable.icon_trash_fixed);
        mFloatingViewManager.setActionTrashIconImage(R.drawable.icon_trash_back);
        final FloatingViewManager.Options options = new FloatingViewManager.Options();
        options.overMargin = AppClass.getContext().getResources().getDimensionPixelOffset(com.engagement.R.dimen.d_minus_13);
        options.floatingViewHeight = AppClass.getContext().getResources().getDimensionPixelOffset(com.engagement.R.dimen.d_60);
        options.floatingViewWidth = AppClass.getContext().getResources().getDimensionPixelOffset(com.engagement.R.dimen.d_60);

        // If the window service is missing, the metrics stay zero, so the button starts at x = 0
        // rather than at the right edge.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) AppClass.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        }
        int screenWidth = displaymetrics.widthPixels;
        // Starting x equals the screen width, and starting y equals the button height, one
        // button-height from the top.
        options.floatingViewX = screenWidth;
        options.floatingViewY = options.floatingViewHeight;
        mFloatingViewManager.addViewToWindow(overLayView, options);
    }


    /**
     * THIS METHOD HANDLE CLOSE FAB LOGIC
     */
    private void collpasedFab() {
        // Restores the unselected image and colour and shows the badge again; one item or fewer
        // passes -1, so 3 items show 3 and 1 item passes -1.
        if (counterFABImageView != null) {
            isDropDownShowing = false;
            if (fabInfoModel != null) {
                if (!TextUtils.isEmpty(fabInfoModel.getFabImageUnselected())) {
                    EntertainerStaticMethods.loadSingleARGBImage(counterFABImageView, fabInfoModel.getFabImageUnselected());
                }
                if (!TextUtils.isEmpty(fabInfoModel.getFabBackgroundColor())) {
                    setDrawable(counterFABImageView, EntertainerStaticMethods.getParsedColor(fabInfoModel.getFabBackgroundColor()));
                }
            }

            if (pendingObjectsItemsList != null) {
                int fabShowCount = getTotalPendingItemsCount();
                if (fabShowCount <= 1) {
                    counterFABImageView.setCount(-1);
                } else {
                    counterFABImageView.setCount(fabShowCount);
                }
            }
        }
    }

    /**
     * THIS METHOD HANDLE OPEN FAB LOGIC
     */
    private void expendedFab() {
        // Shows the selected image and always passes -1, so no count is shown while the list is
        // open.
        if (counterFABImageView != null) {
            isDropDownShowing = true;
            if (fabInfoModel != null) {
                if (!TextUtils.isEmpty(fabInfoModel.getFabImageSelected())) {
                    EntertainerStaticMethods.loadSingleARGBImage(counterFABImageView, fabInfoModel.getFabImageSelected());
                }
                if (!TextUtils.isEmpty(fabInfoModel.getFabBackgroundColor())) {
                    setDrawable(counterFABImageView, EntertainerStaticMethods.getParsedColor(fabInfoModel.getFabBackgroundColor()));
                }
            }
            counterFABImageView.setCount(-1);
        }
    }

    /**
     * Adds up the sizes of all section lists and skips sections whose list is null; sections
     * holding 2 and 3 items give 5.
     */
    private int getTotalPendingItemsCount() {
        int totalCount = 0;
        if (pendingObjectsItemsList != null) {
            for (ModelPendingObjectSectionItem sectionItem : pendingObjectsItemsList) {
                if (sectionItem.getSectionList() != null) {
                    totalCount = totalCount + sectionItem.getSectionList().size();
                }
            }
        }
        return totalCount;
    }

    /**
     * Counts sections, including empty ones; performClick uses it to add one header height per
     * section.
     */
    private int getTotalPendingSectionsCount() {
        int totalSectionsCount = 0;
        if (pendingObjectsItemsList != null) {
            totalSectionsCount = pendingObjectsItemsList.size();
        }
        return totalSectionsCount;
    }

    /**
     * MENU ACTION PERFORM
     */
    private void performClick() {
        // Starts an asynchronous fetch and replaces any stored refresh callback with null; the
        // branches below still use the list already stored, not this response.
        refreshData(null);
        if (pendingObjectsItemsList != null) {
            ModelPendingObjectItem objectItem = null;
            ModelPendingObjectSectionItem sectionItem = null;
            int ModelPendingObjectItemCount = getTotalPendingItemsCount();
            // With exactly one item, it walks the sections to the first one with a non-empty list
            // and takes its first item.
            if (ModelPendingObjectItemCount == 1) {
                for (ModelPendingObjectSectionItem modelPendingObjectSectionItem : pendingObjectsItemsList) {
                    sectionItem = modelPendingObjectSectionItem;
                    if (sectionItem.getSectionList() != null && sectionItem.getSectionList().size() > 0) {
                        objectItem = sectionItem.getSectionList().get(0);
                        break;
                    }
                }
                if (objectItem != null) {
                    // Section identifiers are matched to the enum names ignoring case; any other
                    // identifier does nothing.
                    if (sectionItem.getSectionIdentifier().equalsIgnoreCase(EnumsFabPendingRVItemIdentifiers.DELIVERY.toString())) {
                        ActivityOrderDetail.startThisActivity(AppClass.getContext(), (objectItem.getOrderId() + ""));
                        AnalyticsEventJsonHandler.logEvent(AppClass.getContext(), "Delivery", "click_delivery_fab", "{\"delivery_order_id\":\"" + objectItem.getOrderId() + "\"}", true);
                    } else if (sectionItem.getSectionIdentifier().equalsIgnoreCase(EnumsFabPendingRVItemIdentifiers.TABLE_BOOKING.toString())) {
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // the application context, not from an Activity.
                        Intent in = new Intent(AppClass.getContext(), ActivityBreakDownContainer.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        in.putExtra("showReservations", true);
                        AppClass.getContext().startActivity(in);
                    }
                }
            } else if (ModelPendingObjectItemCount == 0 && cartItems != null && cartItems.size() > 0) {
                ModelBasketItem basketItem = (ModelBasketItem) cartItems.get(0);
                try {
                    Intent mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.ENGLISH, "%s://%s?merchant_id=%s&outlet_id=%s", AppClass.getContext().getResources().getString(R.string.app_scheme), AppClass.getContext().getResources().getString(R.string.merchant_detail_deeplink), basketItem.getMerchantID() + "", basketItem.getOutletID() + "")));
                    AppClass.getContext().startActivity(mainIntent);
                } catch (ActivityNotFoundException e) {

                }
            } else {
                // Reached when there are two or more items, or when there are zero items and no
                // basket; the button switches to its selected look first.
                expendedFab();
                // The drop-down view and adapter are built once and reused, so both listeners
                // below stay attached across openings.
                if (dropDownContainer == null) {
                    dropDownContainer = LayoutInflater.from(AppClass.getContext()).inflate(R.layout.layout_pending_order_drop_down, null, false);
                    // A tap on the container outside the list closes it and restores the button.
                    dropDownContainer.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            collpasedFab();
                            WindowManager wm = (WindowManager) AppClass.getContext().getSystemService(Context.WINDOW_SERVICE);
                            if (dropDownContainer != null && wm != null) {
                                wm.removeViewImmediate(dropDownContainer);
                            }
                        }
                    });

                    RecyclerView rv = dropDownContainer.findViewById(R.id.recycler_pending_order);
                    rvContainer = dropDownContainer.findViewById(R.id.card_rv_container);
                    adapterPendingFabItems = new AdapterPendingFabItems(AppClass.getContext());
                    adapterPendingFabItems.setOnListItemClickListener(new AdapterPendingFabItems.OnListItemClickListener() {
                        // Choosing an item also closes the list; what the item itself opens is
                        // handled by the adapter.
                        @Override public void onItemClick(int itemIndex) {
                            collpasedFab();
                            WindowManager wm = (WindowManager) AppClass.getContext().getSystemService(Context.WINDOW_SERVICE);
                            if (dropDownContainer != null && wm != null) {
                                wm.removeViewImmediate(dropDownContainer);
                            }
                        }
                    });
                    LinearLayoutManager llm = new LinearLayoutManager(AppClass.getContext());
                    llm.setOrientation(RecyclerView.VERTICAL);
                    rv.setLayoutManager(llm);
                    rv.setAdapter(adapterPendingFabItems);
                }
                // The adapter gets the current list every time the drop-down opens.
                adapterPendingFabItems.setPendingOrderData((List) pendingObjectsItemsList, null);
                adapterPendingFabItems.notifyDataSetChanged();
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                // Up to Android 7.1 the phone-priority window type is used; newer versions need
                // TYPE_APPLICATION_OVERLAY for windows drawn over other apps.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                } else {
                    // not working below Android O
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
                // Not touch-modal and not focusable, so touches outside the window go to whatever
                // lies behind it and the window never takes key focus.
                params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                params.format = PixelFormat.TRANSLUCENT;
                WindowManager windowManager = (WindowManager) AppClass.getContext().getSystemService(Context.WINDOW_SERVICE);
                FloatingView view = mFloatingViewManager.getFloatingView();
                if (view != null && windowManager != null) {
                    Point size = new Point();
                    windowManager.getDefaultDisplay().getSize(size);
                    RelativeLayout.LayoutParams lp;
                    // With no items, the card is a fixed d_300 by d_90. With 1 to 6 items, its
                    // height is sections times d_20 plus items times d_55. Above 6 items, the item
                    // part is capped at six rows, so 2 sections and 9 items give 2·d_20 + 6·d_55.
                    if (ModelPendingObjectItemCount <= 0) {
                        lp = new RelativeLayout.LayoutParams(AppClass.getContext().getResources().getDimensionPixelOffset(com.engagement.R.dimen.d_300), AppClass.getContext().getResources().getDimensionPixelOffset(com.engagement.R.dimen.d_90));
                    } else {
                        if (ModelPendingObjectItemCount <= 6) {
                            lp = new RelativeLayout.LayoutParams(AppClass.getContext().getResources().getDimensionPixelOffset(com.engagement.R.dimen.d_300), getTotalPendingSectionsCount() * AppClass.getContext().getResources().getDimensionPixelOffset(com.engagement.R.dimen.d_20) + ModelPendingObjectItemCount * AppClass.getContext().getResources().getDimensionPixelOffset(com.engagement.R.dimen.d_55));
                        } else {
                            lp = new RelativeLayout.LayoutParams(AppClass.getContext().getResources().getDimensionPixelOffset(com.engagement.R.dimen.d_300), getTotalPendingSectionsCount() * AppClass.getContext().getResources().getDimensionPixelOffset(com.engagement.R.dimen.d_20) + AppClass.getContext().getResources().getDimensionPixelOffset(com.engagement.R.dimen.d_55) * 6);
                        }
                    }

                    int margin = AppClass.getContext().getResources().getDimensionPixelOffset(com.engagement.R.dimen.d_20);
                    lp.setMargins(margin, margin, margin, margin);
                    // The card is placed on the same horizontal half of the screen as the button.
                    if (view.getWindowsLayOutParams().x > size.x / 2) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
                        } else {
                            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            lp.addRule(RelativeLayout.ALIGN_PARENT_START);
                        } else {
                            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        }
                    }

                    // Button in the lower half: the card is aligned to the top with topMargin =
                    // screenHeight − y + margin, so a 2000 px screen, y 1500 and margin 40 give
                    // 540.
                    if (view.getWindowsLayOutParams().y > size.y / 2) {
                        lp.topMargin = size.y - view.getWindowsLayOutParams().y + margin;
                        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    } else {
                        // Button in the upper half: the card is aligned to the bottom and lifted
                        // by the button's y plus d_70.
                        lp.bottomMargin = view.getWindowsLayOutParams().y + AppClass.getContext().getResources().getDimensionPixelOffset(com.engagement.R.dimen.d_70);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    rvContainer.setLayoutParams(lp);
                    // The window is only added when both the floating view and the window manager
                    // exist.
                    windowManager.addView(dropDownContainer, params);
                }
            }
        } else {
            // With no pending list stored at all, the only possible action is the basket deep
            // link.
            if (cartItems != null && cartItems.size() > 0) {
                ModelBasketItem basketItem = (ModelBasketItem) cartItems.get(0);
                try {
                    Intent mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.ENGLISH, "%s://%s?merchant_id=%s&outlet_id=%s", AppClass.getContext().getResources().getString(R.string.app_scheme), AppClass.getContext().getResources().getString(R.string.merchant_detail_deeplink), basketItem.getMerchantID() + "", basketItem.getOutletID() + "")));
                    AppClass.getContext().startActivity(mainIntent);
                } catch (ActivityNotFoundException e) {

                }
            }
        }
    }

    /**
     * REMOVE OVER LAY FABS
     */
    private void removeOverLayFab() {
        // removeViewImmediate throws when the drop-down is not attached, for example after it was
        // already closed, and the catch absorbs this.
        try {
            if (mFloatingViewManager != null) {
                mFloatingViewManager.removeAllViewToWindow();
            }
            counterFABImageView = null;
            isDropDownShowing = false;
            if (dropDownContainer != null) {
                WindowManager wm = (WindowManager) AppClass.getContext().getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    wm.removeViewImmediate(dropDownContainer);
                }
            }
        } catch (Exception e) {

        }
    }


    private void removeAllFabs() {

    }

    /**
     * The view's background must be a LayerDrawable with itemStroke and itemInner layers; both are
     * tinted with SRC_ATOP. mutate() keeps the tint from reaching other users of the same
     * drawable.
     */
    private void setDrawable(ImageView imageView, int color) {
        LayerDrawable lDraw = (LayerDrawable) imageView.getBackground();
        if (lDraw != null) {
            Drawable itemInner = lDraw.findDrawableByLayerId(R.id.itemStroke);
            itemInner.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            lDraw.setDrawableByLayerId(R.id.itemStroke, itemInner);
            itemInner = lDraw.findDrawableByLayerId(R.id.itemInner);
            itemInner.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            lDraw.setDrawableByLayerId(R.id.itemInner, itemInner);
            imageView.setBackground(lDraw);
        }
    }

    /**
     * Every tap on the overlay goes to performClick; updatesFABs then applies the current count
     * and colours to the new button.
     */
    private void setupFabListener(View overLayView) {
        overLayView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                performClick();
            }
        });
        updatesFABs();
    }

    public int getOrdersCount() {
        return getTotalPendingItemsCount();
    }

    /**
     * True from the moment an overlay is added until it is removed or finished.
     */
    public boolean isFabDisplaying() {
        return counterFABImageView != null;
    }

    /**
     * THIS METHOD FETCH FAB DATA FROM SERVER
     * PENDING ORDERS LIST
     * FAB UI SETTINGS HANDLE POSSIBLE BELOW SCENARIOS
     * WHEN MULTIPLE ORDER COME UPDATE COUNT WITH CONTENT COLOR AND IMAGE DEPEND ON
     * FAB UI INFO MODEL
     * WHEN ONE ORDER COME REMOVE COUNT FROM FAB AND UPDATES CONTENT COLOR AND IMAGE DEPEND ON
     * FAB UI INFO MODEL
     * WHEN ORDERS ZERO REMOVE FAB FROM SCREEN
     */
    public void refreshData(OnDataRefreshed callback) {
        // Only one callback is kept: a later call replaces it, so whichever response arrives next
        // calls the most recently passed callback.
        onDataRefreshedCallBack = callback;
        ApisRequestManager.doPendingOrderApi(AppClass.getContext(), new VolleyRequestListener() {
            @Override public void requestStarted() {
                super.requestStarted();
            }

            @Override public void requestCompleted(Object responseObject) {
                super.requestCompleted(responseObject);
                // A null response or missing data leaves the previous list and look settings
                // unchanged.
                if (responseObject != null) {
                    ModelPendOrderApiResponse pendingOrderApiResponse = (ModelPendOrderApiResponse) responseObject;
                    if (pendingOrderApiResponse.getData() != null) {
                        pendingObjectsItemsList = pendingOrderApiResponse.getData().getPendingObjectsItemsList();
                        fabInfoModel = pendingOrderApiResponse.getData().getFabUi();
                    }
                }
                // Runs before the callback, so callers see the button already updated, or removed
                // when the count reached zero.
                updatesFABs();
                if (onDataRefreshedCallBack != null) {
                    onDataRefreshedCallBack.onDataRefreshed();
                }
            }

            @Override public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
                // On error, the button is redrawn from the data already stored.
                updatesFABs();
                super.requestEndedWithErrorResponce(errorResponce);
                if (onDataRefreshedCallBack != null) {
                    onDataRefreshedCallBack.onDataRefreshed();
                }
            }
        });
    }

    /**
     * THIS METHOD RESET PENDING ORDERS CONTROLLER OBJECT
     * REMOVE OVER LAY FAB IF AVAILABLE FROM MEMORY
     * SET PENDING ORDERS CONTROLLER AS NULL
     */
    public void reset() {
        // Removes the overlay and the drop-down, clears the basket and drops the shared instance;
        // this object keeps its other fields, but getInstance will return a new one.
        removeAllFabs();
        removeOverLayFab();
        cartItems = null;
        controllerPendingOrders = null;
    }

    /**
     * THIS VISIBILITY CONTROLS FROM OUTSIDE
     * FRAGMENTS AND ACTIVITY USE THIS METHOD TO HIDE FABS
     */
    public void setFabVisibility(int visibility) {
        // Visibility changes only when at least one pending item exists; with zero items the call
        // does nothing.
        if (counterFABImageView != null) {
            int pendingOrdersCount = getTotalPendingItemsCount();
            if (pendingOrdersCount > 0) {
                counterFABImageView.setVisibility(visibility);
            }
        }
    }

    public void removeForActivity(Activity activity) {

    }

    /**
     * Does nothing until an overlay has been added and its manager created.
     */
    public void setTrashEnabled(boolean isEnable) {
        if (mFloatingViewManager != null) {
            mFloatingViewManager.setTrashViewEnabled(isEnable);
        }
    }

    /**
     * Returns early for a null activity or when there is neither a pending item nor a basket
     * entry.
     */
    public void showFAB(Activity activity, View containerView) {
        if (activity == null) {
            return;
        }
        if ((pendingObjectsItemsList == null || pendingObjectsItemsList.size() <= 0) && (cartItems == null || cartItems.size() <= 0)) {
            return;
        }
        // showOverLayFAB is only evaluated when no button exists; it adds the overlay when allowed
        // and returns false only when overlay permission is missing.
        if (counterFABImageView == null && !showOverLayFAB(activity)) {
            String msg = activity.getResources().getString(R.string.fab_permission_dialog_message);
            int btnColorFlag = 0;
            // Every branch uses the same message resource; table-booking sections only change
            // btnColorFlag, which gives the dialog a blue button.
            if (pendingObjectsItemsList != null && pendingObjectsItemsList.size() > 0 && pendingObjectsItemsList.get(0).getSectionIdentifier().equalsIgnoreCase(EnumsFabPendingRVItemIdentifiers.DELIVERY.toString())) {
                msg = activity.getResources().getString(R.string.fab_permission_dialog_message);
                btnColorFlag = 0;
            } else if (pendingObjectsItemsList != null && pendingObjectsItemsList.size() > 0 && pendingObjectsItemsList.get(0).getSectionIdentifier().equalsIgnoreCase(EnumsFabPendingRVItemIdentifiers.TABLE_BOOKING.toString())) {
                msg = activity.getResources().getString(R.string.fab_permission_dialog_message);
                btnColorFlag = 1;
            }
            DialogDeliveryFabPermissonMessage dialogPermissionMsg = new DialogDeliveryFabPermissonMessage(activity, containerView, null, msg, null, null, null);
            dialogPermissionMsg.setClickHandlingListener(new DialogDeliveryFabPermissonMessage.DialogDeliveryBtnsClickListener() {
                @Override public void onPrimaryBtnClicked(Activity activity, View clickedView) {
                    // Opens the system overlay-permission screen for this package; the result
                    // returns to the activity with OVERLAY_PERMISSION_REQUEST_CODE.
                    Intent permission = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(permission, EntertainerConstants.OVERLAY_PERMISSION_REQUEST_CODE);
                }
            });
            dialogPermissionMsg.setCancelable(false);

            if (btnColorFlag != 0) {
                dialogPermissionMsg.setButtonColor(ContextCompat.getColor(activity, com.engagement.R.color.color_blue));
            }
            dialogPermissionMsg.show();
        } else {
            // A button that already exists but is GONE is shown again, subject to
            // setFabVisibility's item-count check.
            if (counterFABImageView != null && counterFABImageView.getVisibility() == View.GONE) {
                setFabVisibility(View.VISIBLE);
            } else {
                removeAllFabs();
            }
        }
    }

    /**
     * Does nothing while no list is stored. Zero or one item passes -1 to the badge; more passes
     * the total. Unlike collpasedFab, it also recolours the badge circle.
     */
    public void updatesFABs() {
        if (pendingObjectsItemsList != null) {
            int fabShowCount = getTotalPendingItemsCount();
            if (counterFABImageView != null && !isDropDownShowing) {
                if (fabShowCount <= 1) {
                    counterFABImageView.setCount(-1);
                } else {
                    counterFABImageView.setCount(fabShowCount);
                }
                if (fabInfoModel != null) {
                    if (!TextUtils.isEmpty(fabInfoModel.getFabImageUnselected())) {
                        EntertainerStaticMethods.loadSingleARGBImage(counterFABImageView, fabInfoModel.getFabImageUnselected());
                    }
                    if (!TextUtils.isEmpty(fabInfoModel.getFabBackgroundColor())) {
                        setDrawable(counterFABImageView, EntertainerStaticMethods.getParsedColor(fabInfoModel.getFabBackgroundColor()));
                        counterFABImageView.setCountCircleColor(EntertainerStaticMethods.getParsedColor(fabInfoModel.getFabBackgroundColor()));
                    }
                }
            }
            // Zero items removes the overlay even while the drop-down is open, and
            // removeOverLayFab also takes the drop-down off the window.
            if (fabShowCount == 0) {
                removeOverLayFab();
            }
        }
    }

    /**
     * Up to Android 5.1 there is no runtime overlay permission, so the overlay is added at once;
     * newer versions check canDrawOverlays first.
     */
    private boolean showOverLayFAB(Activity activity) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            addOverLayFab();
        } else {
            if (Settings.canDrawOverlays(AppClass.getContext())) {
                addOverLayFab();
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * THIS FUNCTION FIRST CHECK DRAW OVERLAY PERMISSION
     * THEN DISPLAY OVER LAY FAB
     */
    public void showFAB() {
        // Unlike showFAB(Activity, View), this version shows no dialog and needs at least one
        // pending item, so a basket alone never shows the button here.
        if ((counterFABImageView == null) && (getTotalPendingItemsCount() > 0)) {
            // Exceptions from adding the overlay on older versions are ignored, leaving no button
            // shown.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                try {
                    addOverLayFab();
                } catch (Exception e) {

                }
            } else {
                if (Settings.canDrawOverlays(AppClass.getContext())) {
                    addOverLayFab();
                }
            }
        }
    }
}
