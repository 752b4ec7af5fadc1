/*
 * Shows the user's delivery order history as an expandable list of groups, with a yearly delivery
 * total above it. onViewCreated builds the views through initView, then loadData shows the
 * progress bar and sends the order history request; pull-to-refresh sends the same request again.
 * On success, handleOrderHistoryStatusResponse builds a new adapter from the response and expands
 * every group; failures show an error dialog whose text depends on connectivity. Tapping an order
 * either starts the reorder flow through ReOrderController, which can end on the outlet's merchant
 * screen, or opens the order detail screen.
 */
package com.zalmefen.connect.delivery.fargments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.delivery.ActivityOrderDetail;
import com.zalmefen.connect.delivery.adaptors.OrderHistoryExpandableAdapter;
import com.zalmefen.connect.delivery.controller.ReOrderController;
import com.zalmefen.connect.delivery.models.CustomOutletInfo;
import com.zalmefen.connect.delivery.models.ModelOrderHistoryStatusResponse;
import com.zalmefen.connect.delivery.models.ModelOrderHistoryStatusResponseData;
import com.zalmefen.connect.delivery.models.Order;
import com.zalmefen.connect.delivery.models.ReorderStatusData;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer;
import com.zalmefen.connect.utils.ConnectionDetector;
import com.zalmefen.yahalah.R;

import java.util.HashMap;

/**
 * The fragment is both the adapter's listener for order-row actions and the list's child-click
 * listener; order actions arrive through OnViewStatusClick and onOrderStatusDetail, not through
 * onChildClick.
 */
public class OrderHistoryFragment extends Fragment implements ExpandableListView.OnChildClickListener, OrderHistoryExpandableAdapter.ViewStatusClickListener {

    private ExpandableListView listViewExpendableList;
    private OrderHistoryExpandableAdapter listViewExpendableAdaptor;
    private View includerNoOrderHistory, llTotalDeliveries;
    private View progressBarHistory;
    private TextView tvTotalDeliveries, tvTotalDeliveryYears;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Created once in initView and reused for every tap, so each reorder tap replaces the
     * listeners set by the previous one.
     */
    ReOrderController reOrderController;
    /**
     * Used only to delay the reorder status request after a location is picked.
     */
    Handler handler = new Handler();

    /**
     * Renders a successful response. The header text is the localized label, one space, then the
     * current year from the data: a label L and year Y give "L Y".
     */
    private void handleOrderHistoryStatusResponse(ModelOrderHistoryStatusResponseData data) {
        progressBarHistory.setVisibility(View.GONE);
        tvTotalDeliveryYears.setText(String.format("%s%s%s", getString(R.string.total_deliveries_in), " ", data.getCurrent_year()));
        tvTotalDeliveries.setText("" + data.getTotal_deliveries());
        // A null month-wise list throws here; the call runs inside requestCompleted's try block,
        // so the user sees the generic error dialog instead of a crash.
        if (data.getMonth_wise_orders().size() == 0) {
            includerNoOrderHistory.setVisibility(View.VISIBLE);
            llTotalDeliveries.setVisibility(View.GONE);
        } else {
            includerNoOrderHistory.setVisibility(View.GONE);
            llTotalDeliveries.setVisibility(View.VISIBLE);
        }
        // A new adapter is built on every response, so a refresh replaces the old data rather than
        // merging with it.
        listViewExpendableAdaptor = new OrderHistoryExpandableAdapter(getContext(), data, this);
        listViewExpendableList.setAdapter(listViewExpendableAdaptor);
        listViewExpendableList.setOnChildClickListener(this);
        // Every group is opened by default: three groups lead to expandGroup(0), (1) and (2).
        for (int i = 0; i < listViewExpendableAdaptor.getGroupCount(); i++){
            listViewExpendableList.expandGroup(i);
        }
    }

    /**
     * Must run before loadData, because loadData and the request callbacks use progressBarHistory
     * and swipeLayout without null checks on swipeLayout.
     */
    private void initView(View view) {

        reOrderController = new ReOrderController();
        includerNoOrderHistory = view.findViewById(R.id.includer_no_order_histroy);
        llTotalDeliveries = view.findViewById(R.id.ll_totalredeemed);
        tvTotalDeliveries = view.findViewById(R.id.tv_total_delivers_years_values);
        tvTotalDeliveryYears = view.findViewById(R.id.tv_total_delivers_years);
        listViewExpendableList = view.findViewById(R.id.expandableListView_history);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_redemption_history);
        // Called only after swipeLayout has been assigned, because the listener is attached to it.
        setUpRefreshListener();
        swipeLayout.setSoundEffectsEnabled(true);
        swipeLayout.setColorSchemeResources(R.color.color_orange, R.color.color_red,
                com.engagement.R.color.color_blue, R.color.color_green);
        progressBarHistory = view.findViewById(R.id.progressBar_redemption_history);
    }

    private void loadData() {
        progressBarHistory.setVisibility(View.VISIBLE);
        orderHistoryReq();
    }

    /**
     * Sets an empty arguments Bundle so getArguments() returns non-null even though no parameters
     * are passed.
     */
    public static OrderHistoryFragment newInstance() {
        OrderHistoryFragment fragmentOrderStatusDetail= new OrderHistoryFragment();
        fragmentOrderStatusDetail.setArguments(new Bundle());
        return fragmentOrderStatusDetail;
    }

    /**
     * Marks the outlet for cashless delivery by attaching outlet_id, taken from the outlet's id,
     * and cashless_delivery set to "true". It then opens the merchant screen with the preselected
     * products, the zone and the delivery coordinates.
     */
    private void onReorderSuccess(ReorderStatusData data, String zoneId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("outlet_id", String.valueOf(data.getOutlet().getId()));
        hashMap.put("cashless_delivery", "true");
        data.getOutlet().setCashlessDeliveryParams(hashMap);
        ActivityMerchentDetailContainer.startActivity(getActivity(), data.getOutlet(), "", false,
                data.getAddedProductList() , zoneId, data.getDeliveryLat(), data.getDeliveryLng());
    }

    private void orderHistoryReq() {

        // Passes null for the merchant and outlet arguments, where ReOrderFragment passes the ids
        // it was created with.
        ApisRequestManager.hitOrderHistoryApi(getActivity(), null, null, new VolleyRequestListener() {
            @Override
            public void requestCompleted(Object res) {
                // Network callbacks can arrive after the host activity has gone; returning early
                // keeps them from touching views or resources.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // Clears the swipe spinner for both the first load and a pull refresh.
                swipeLayout.setRefreshing(false);
                if (progressBarHistory != null)
                    progressBarHistory.setVisibility(View.GONE);
                try {
                    ModelOrderHistoryStatusResponse modelOrderHistoryStatusResponse = (ModelOrderHistoryStatusResponse) res;
                    // A null or unsuccessful response only hides the spinners; no dialog is shown
                    // on this path.
                    if (modelOrderHistoryStatusResponse != null && modelOrderHistoryStatusResponse.getSuccess()) {
                        handleOrderHistoryStatusResponse(modelOrderHistoryStatusResponse.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (progressBarHistory != null)
                        progressBarHistory.setVisibility(View.GONE);
                    if (!ConnectionDetector.checkInternetConnection(getActivity()))
                        new DialogCommonError(getActivity(), getActivity().getResources().getString(R.string.internet_connection_issue)).show();
                    else
                        new DialogCommonError(getActivity(), getResources().getString(R.string.process_failed)).show();
                }
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce responce) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                swipeLayout.setRefreshing(false);
                if (progressBarHistory != null)
                    progressBarHistory.setVisibility(View.GONE);
                try {
                    // A dialog with the server message appears only when the response reports
                    // failure; a null responce throws here and falls through to the generic
                    // dialogs below.
                    if (!responce.getSuccess()) {
                        new DialogCommonError(getActivity(), responce.getMessage()).showCommonDialog();
                    }
                } catch (Exception e) {
                    if (progressBarHistory != null)
                        progressBarHistory.setVisibility(View.GONE);
                    if (!ConnectionDetector.checkInternetConnection(getActivity()))
                        new DialogCommonError(getActivity(), getResources().getString(R.string.internet_connection_issue)).show();
                    else
                        new DialogCommonError(getActivity(), getResources().getString(R.string.process_failed)).show();
                }
            }

            @Override
            public void requestStarted() {
                // Shows the progress bar only while the activity is alive and the view has been
                // found.
                if (getActivity() != null && !getActivity().isFinishing() && progressBarHistory != null)
                    progressBarHistory.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Method to setListener to swipe refresh layout
     */
    private void setUpRefreshListener() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The spinner is turned off again in whichever callback ends the request.
                swipeLayout.setRefreshing(true);
                orderHistoryReq();
            }
        });
    }

    @Override
    public void OnViewStatusClick(Object object) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        // Casts the adapter's payload; anything other than an Order throws ClassCastException.
        Order order = (Order) object;
        if (order != null) {
            // A delivery type equal to "Quiqup", ignoring case, marks the order as last-mile; any
            // other type, or a null type, clears the flag. The flag is then passed to
            // checkReOrderFlow.
            if (order.isReorderEnabled()) {
                if (order.getDeliveryType() != null && order.getDeliveryType().equalsIgnoreCase("Quiqup"))
                    order.setLastMileDelivery(true);
                else
                    order.setLastMileDelivery(false);
                CustomOutletInfo customOutletInfo = new CustomOutletInfo();
                customOutletInfo.setOutletId(order.getOutlet_id());
                // Outlet coordinates are turned into strings by concatenation before they go to
                // CustomOutletInfo.
                customOutletInfo.setOutletLat(""+order.getOutlet_lat());
                customOutletInfo.setOutletLng(""+order.getOutlet_lng());
                reOrderController.checkReOrderFlow(getActivity(), order.getId(), order.isLastMileDelivery(), customOutletInfo);
                // The listeners are attached after checkReOrderFlow is called, so they take effect
                // only for events the controller raises later.
                reOrderController.setLocationEventListener(new ReOrderController.LocationEventListener() {
                    @Override
                    public void onLocationSelect(String orderId) {
                        // After a location is chosen, the status request for the order id the
                        // controller returns is sent 200 ms later on the handler.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reOrderController.reorderStatusRequest(getActivity(), orderId);
                            }
                        }, 200);
                    }
                });
                reOrderController.setStatusEventListener(new ReOrderController.StatusEventListener() {
                    @Override
                    public void onEvent(ReorderStatusData reorderStatusData) {
                        // The merchant screen opens only when the status validation says the
                        // reorder can proceed; otherwise the event is ignored.
                        if (reorderStatusData.getReorderStatusValidation().isCanProceed())
                            onReorderSuccess(reorderStatusData, reorderStatusData.getZoneId());
                    }
                });
            } else {
                // Orders without reorder go straight to the detail screen.
                ActivityOrderDetail.startThisActivity(getActivity(), order.getId());
            }
            // Logged for both branches; the payload is a JSON string built by hand, so order id 42
            // gives {"order_id":"42"}.
            AnalyticsEventJsonHandler.logEvent(getActivity(), "Savings Breakdown", "click_view_order", "{\"order_id\":\""+order.getId()+"\"}", true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_order_history, container, false);
    }

    @Override
    public void onOrderStatusDetail(Object object) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        Order order = (Order) object;
        if (order != null)
            ActivityOrderDetail.startThisActivity(getActivity(), order.getId());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must exist before loadData, which shows the progress bar and starts the
        // request.
        initView(view);
        loadData();
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int parentPosition, int childPosition, long l) {
        return false;
    }
}
