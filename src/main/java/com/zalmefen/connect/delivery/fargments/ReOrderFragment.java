/*
 * Lists past orders for the merchant and outlet passed in as arguments, in a RecyclerView, so the
 * user can pick one to reorder. onViewCreated reads the ids, creates the ReOrderController, builds
 * the views, starts the history request and then sets up the adapter around orderList, which each
 * response refills in place. Tapping an order asks the controller for its reorder status; when the
 * answer arrives, the preselected products and status data go back to the host activity under
 * result code REORDER_SUCCESS and the activity finishes. A separate callback opens the order
 * detail screen.
 */
package com.zalmefen.connect.delivery.fargments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.delivery.ActivityOrderDetail;
import com.zalmefen.connect.delivery.ActivityReOrder;
import com.zalmefen.connect.delivery.adaptors.AdapterReOrderHistory;
import com.zalmefen.connect.delivery.controller.ReOrderController;
import com.zalmefen.connect.delivery.models.ModelOrderHistoryStatusResponse;
import com.zalmefen.connect.delivery.models.ModelOrderHistoryStatusResponseData;
import com.zalmefen.connect.delivery.models.Order;
import com.zalmefen.connect.delivery.models.ReorderStatusData;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.utils.ConnectionDetector;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

public class ReOrderFragment extends Fragment implements AdapterReOrderHistory.ViewStatusClickListener {

    /**
     * Result code passed to setResult when a reorder is chosen; the host activity can compare it
     * against the code it receives.
     */
    public static int REORDER_SUCCESS = 321;
    private View includerNoOrderHistory, llTotalDeliveries;
    private View progressBarHistory;
    private TextView tvTotalDeliveries, tvTotalDeliveryYears;
    private SwipeRefreshLayout swipeLayout;
    ReOrderController reOrderController;
    private RecyclerView rcvReOrder;
    private AdapterReOrderHistory adapterReOrderHistory;
    /**
     * Shared by reference with the adapter: responses clear and refill this same list and then
     * notify the adapter, so it must not be reassigned after initAdapter.
     */
    private List<Order> orderList;
    /**
     * Read from the arguments in onViewCreated with "" as the default for a missing key; both stay
     * null when there is no arguments Bundle.
     */
    private String outletId, merchantId;

    private void handleOrderHistoryStatusResponse(ModelOrderHistoryStatusResponseData data) {
        progressBarHistory.setVisibility(View.GONE);
        // On an empty result orderList is cleared and the no-history view is shown, so no
        // earlier rows stay in the list.
        if (data.getOrders().size() == 0) {
            includerNoOrderHistory.setVisibility(View.VISIBLE);
            orderList.clear();
        } else {
            includerNoOrderHistory.setVisibility(View.GONE);
            orderList.clear();
            orderList.addAll(data.getOrders());
        }
        // Called in both branches, so a cleared list is redrawn as empty.
        adapterReOrderHistory.notifyDataSetChanged();
    }

    /**
     * orderList and the adapter must exist before a response is handled, because
     * handleOrderHistoryStatusResponse uses both.
     */
    private void initAdapter(){
        orderList = new ArrayList<>();
        adapterReOrderHistory = new AdapterReOrderHistory(getContext(), orderList, this);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(RecyclerView.VERTICAL);
        rcvReOrder.setLayoutManager(llm);
        rcvReOrder.setAdapter(adapterReOrderHistory);
    }

    /**
     * Unlike OrderHistoryFragment, the controller is not created here; onViewCreated creates it
     * before this runs.
     */
    private void initView(View view) {
        includerNoOrderHistory = view.findViewById(R.id.includer_no_order_histroy);
        llTotalDeliveries = view.findViewById(R.id.ll_totalredeemed);
        tvTotalDeliveries = view.findViewById(R.id.tv_total_delivers_years_values);
        tvTotalDeliveryYears = view.findViewById(R.id.tv_total_delivers_years);
        rcvReOrder = view.findViewById(R.id.rcv_reorder_history);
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
     * Both ids are stored under ActivityReOrder's keys, and onViewCreated reads them back with the
     * same keys.
     */
    public static ReOrderFragment newInstance(String merchantId, String outletId) {
        ReOrderFragment fragmentOrderStatusDetail= new ReOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ActivityReOrder.PARAM_MERCHANT_ID, merchantId);
        bundle.putString(ActivityReOrder.PARAM_OUTLET_ID, outletId);
        fragmentOrderStatusDetail.setArguments(bundle);
        return fragmentOrderStatusDetail;
    }

    private void orderHistoryReq() {

        // Sends the merchant and outlet ids read from the arguments with the history request.
        ApisRequestManager.hitOrderHistoryApi(getActivity(), merchantId, outletId, new VolleyRequestListener() {
            @Override
            public void requestCompleted(Object res) {
                // Same guard, spinner reset and error dialogs as in OrderHistoryFragment: results
                // that arrive after the activity is gone are dropped.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                swipeLayout.setRefreshing(false);
                if (progressBarHistory != null)
                    progressBarHistory.setVisibility(View.GONE);
                try {
                    ModelOrderHistoryStatusResponse modelOrderHistoryStatusResponse = (ModelOrderHistoryStatusResponse) res;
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
                    // Only a response flagged as failed shows the server message; a null responce
                    // throws and falls to the generic dialogs below.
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
                // The spinner is cleared again in whichever callback ends the request.
                swipeLayout.setRefreshing(true);
                orderHistoryReq();
            }
        });
    }

    @Override
    public void OnViewStatusClick(Object object) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        Order order = (Order) object;
        if (order != null) {
            reOrderController.reorderStatusRequest(getActivity(), order.getId());
            reOrderController.setStatusEventListener(new ReOrderController.StatusEventListener() {
                @Override
                public void onEvent(ReorderStatusData data) {
                    // The status answer arrives later, so the activity is checked again before its
                    // result is set.
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    Intent intent = new Intent();
                    // The host activity receives the added products under "items_preselected" and
                    // the full ReorderStatusData under "reorder_status_data".
                    intent.putExtra("items_preselected", data.getAddedProductList());
                    intent.putExtra("reorder_status_data", data);
                    // setResult runs before finish so the result goes back with the closing
                    // activity.
                    getActivity().setResult(REORDER_SUCCESS, intent);
                    getActivity().finish();
                }
            });
            // Logged with the same event names and hand-built JSON payload as
            // OrderHistoryFragment: order id 7 gives {"order_id":"7"}.
            AnalyticsEventJsonHandler.logEvent(getActivity(), "Savings Breakdown", "click_view_order", "{\"order_id\":\""+order.getId()+"\"}", true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_reorder_fragment, container, false);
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ids must be read before loadData so the request is sent with them.
        if (getArguments() != null) {
            outletId = getArguments().getString(ActivityReOrder.PARAM_OUTLET_ID, "");
            merchantId = getArguments().getString(ActivityReOrder.PARAM_MERCHANT_ID, "");
        }
        // Created before any row can be tapped, because OnViewStatusClick uses it without a null
        // check.
        reOrderController = new ReOrderController();
        initView(view);
        loadData();
        // Runs after the request has been sent; the response is handled in a later callback, and
        // that callback uses orderList and the adapter set up here.
        initAdapter();
    }
}
