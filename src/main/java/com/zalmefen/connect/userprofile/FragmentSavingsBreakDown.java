/*
 * Shows a user's redemption savings as a line chart, a headline amount and a list, switching
 * between a this-month view and a lifetime view with one radio button. When the view is created,
 * setViews wires up the chart, list, radio button and pull-to-refresh, then loadData sends two
 * redemption-summary requests, monthly and yearly, whose callbacks store the returned summaries in
 * fields. A callback redraws the screen only if its period is the one currently selected; the
 * other summary waits until onCheckedChanged switches to it. Both render methods share
 * clearScreenData and getFormattedNumberValues, and each decides between the chart area and the
 * no-data layout.
 */
package com.zalmefen.connect.userprofile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.zalmefen.connect.adaptors.AdaptorSavingBreakDownRecyclerView;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.gamification.controller.gtm.GTMController;
import com.zalmefen.connect.models.ModelRedemptionSummeryResponse;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentSavingsBreakDown extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private  AdaptorSavingBreakDownRecyclerView adaptorBreakdownRecyclerView;
    /**
     * The last successful response data for each period. Each is null until its request returns
     * HTTP 200, and failed or non-200 responses leave it unchanged, so a refresh that fails keeps
     * showing the old figures.
     */
    private ModelRedemptionSummeryResponse.RedemptionSummeryObject monthlySavingsSummery,yearlySavingsSummery;
    private TextView  tvBreakDownSavingTitle,tvBreakDownSavingValue;
    /**
     * Its checked state alone decides which period is displayed; the request callbacks read it
     * before rendering.
     */
    private RadioButton rbThisMonthBreakDown;
    private RecyclerView recyclerViewBreakDown;
    private View coordinatorLayoutBreakdown;
    private View includerSomethingWrong;
    private LinearLayout noDataLayout;
    private View progressBarSavingBreakdown;
    private SwipeRefreshLayout swipeLayout;
    private LineChart chart;

    /**
     * Created on first use by getFormattedNumberValues and reused after that.
     */
    private DecimalFormat decimalFormat;


    public FragmentSavingsBreakDown() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments from it.
     */
    public static FragmentSavingsBreakDown newInstance() {
        FragmentSavingsBreakDown fragment = new FragmentSavingsBreakDown();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_savings_break_down, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setViews must run before loadData, because the request callbacks and render methods use
        // the views it looks up without null checks.
        setViews(view);
        // Shown only for the first load, since pull-to-refresh relies on the swipe indicator.
        // Whichever request callback finishes first hides it.
        progressBarSavingBreakdown.setVisibility(View.VISIBLE);
        loadData();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Registered only on the this-month button: checked means the monthly view and unchecked means
     * the lifetime view. Each switch redraws from the stored summary without sending a new
     * request, and logs an analytics event.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            setChartDataForMonthlySummery();
            AnalyticsEventJsonHandler.logEvent(getActivity(), "Savings Breakdown", "select_savings_monthly", false);
        }else{
            setChartDataForYearSummery();
            AnalyticsEventJsonHandler.logEvent(getActivity(), "Savings Breakdown", "select_savings_yearly", false);
        }
    }

    /**
     * Builds the label drawn above each chart point: the currency code from LoginUserInfo followed
     * by the rounded value, so a point of 0.3 reads as the code plus 1. It is an inner class
     * because it needs the fragment's activity for that lookup.
     */
    public class ValuesLabelFormatter implements IValueFormatter {

        ValuesLabelFormatter() {
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // The string is formatted with the device locale, but the number comes from
            // getFormattedNumberValues and so keeps English digits.
            return String.format(Locale.getDefault(), "%s %s", LoginUserInfo.getCurrencyCode(getActivity()), getFormattedNumberValues(value));
        }


    }

    /**
     * Turns an amount into a whole-number string with comma grouping. Values in (0, 1] become "1",
     * zero and negatives become "0", and anything larger is rounded by DecimalFormat's default
     * half-even mode, e.g. 1234567.8 gives "1,234,568" and 2.5 gives "2".
     */
    private String getFormattedNumberValues(double value) {
        if (decimalFormat == null) {
            // English symbols fix the grouping separator as a comma, whatever the device locale.
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
            decimalFormat = new DecimalFormat("###,###,###,###", symbols);  // always use English digits
        }
        if(value <= 1 && value > 0){
            // any saving between 0 and 1 is shown as 1
            return "1";
        }else
            if(value <= 0){
                return "0";
            }else{
            return "" + decimalFormat.format(value);
        }
    }

    /**
     * Renders the monthly summary in one of three cases: graph points present, an empty point
     * list, or a missing summary or point list. It then refreshes the list and chooses between the
     * content and the no-data layout. It can run before the monthly response arrives, when the
     * user toggles back early, and that lands in the third case.
     */
    public void setChartDataForMonthlySummery() {
        if(monthlySavingsSummery != null && monthlySavingsSummery.getGraph_data() != null && monthlySavingsSummery.getGraph_data().size() > 0 ){
            // Without a month name the title keeps whatever text it had, e.g. the lifetime title
            // if the user has just switched from that view.
            if (monthlySavingsSummery.getCurrent_month()!=null){
                tvBreakDownSavingTitle.setText(String.format(Locale.getDefault(),"%s %s" , monthlySavingsSummery.getCurrent_month() , getResources().getString(R.string.savings)));

            }
            // The headline uses the summary's own currency, while the point labels use the code
            // from LoginUserInfo.
            tvBreakDownSavingValue.setText(String.format(Locale.ENGLISH,"%s %s", monthlySavingsSummery.getCurrency() , getFormattedNumberValues(monthlySavingsSummery.getCurrent_month_saving())));
            ArrayList<Entry> entries = new ArrayList<>();

            List<ILineDataSet> dataSets = new ArrayList<>();
            // Points are placed by position: the x value is the list index, so three graph items
            // land at x = 0, 1 and 2.
            for (int i = 0; i < monthlySavingsSummery.getGraph_data().size(); i++) {
                entries.add(new Entry(i, monthlySavingsSummery.getGraph_data().get(i).getValue()));

            }
            LineDataSet dataSet = new LineDataSet(entries, "");
            dataSet.setLineWidth(getResources().getDimension(com.engagement.R.dimen.d_1));
            dataSet.setColor(ContextCompat.getColor(getActivity(),R.color.color_green_saving_breakdown));
            dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            dataSet.setDrawValues(true);
            dataSet.setCircleRadius(6f);
            dataSet.setCircleColor(ContextCompat.getColor(getActivity(),R.color.color_green_saving_breakdown));
            dataSet.setValueFormatter(new ValuesLabelFormatter());
            dataSet.setValueTextColor(ContextCompat.getColor(getActivity(),R.color.color_dark_gray));
            dataSet.setValueTextSize(10f);
            dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

            dataSets.add(dataSet); // add the datasets
            LineData data = new LineData(dataSets);


            // The old data set is dropped before the new one is set, and animateY replays the
            // vertical build-up over 2000 ms on every switch.
            chart.clear();
            chart.setData(data);
            chart.animateY(2000);


        }else if(monthlySavingsSummery != null && monthlySavingsSummery.getGraph_data() != null && monthlySavingsSummery.getGraph_data().size() == 0 ) {

            // clearScreenData sets the loading text, so the real empty-state text has to be set
            // after it.
            clearScreenData();
            // The hint to redeem offers appears only once the yearly summary has loaded and shows
            // no lifetime saving. While the yearly data is still missing, "..." is shown instead.
            if(yearlySavingsSummery != null && yearlySavingsSummery.getLife_time_saving() <=0) {
                chart.setNoDataText(getResources().getString(R.string.redeem_some_offers));
            }else{
                chart.setNoDataText("...");
            }

            if (monthlySavingsSummery.getCurrency() != null) {
                tvBreakDownSavingValue.setText(String.format(Locale.ENGLISH, "%s %s", monthlySavingsSummery.getCurrency(), getFormattedNumberValues(monthlySavingsSummery.getCurrent_month_saving())));
            }
            if(monthlySavingsSummery.getCurrent_month()!=null) {
                tvBreakDownSavingTitle.setText(String.format(Locale.getDefault(), "%s %s", monthlySavingsSummery.getCurrent_month(), getResources().getString(R.string.savings)));
            }else{
                tvBreakDownSavingTitle.setText(String.format(Locale.getDefault(), "%s", getResources().getString(R.string.savings)));
            }
        }else{
            // Covers a missing summary or a null point list: the amount is blanked and the title
            // falls back to the generic savings text.
            tvBreakDownSavingValue.setText("");
            clearScreenData();
            tvBreakDownSavingTitle.setText(String.format(Locale.getDefault(),"%s" , getResources().getString(R.string.savings)));

        }

        // The list is replaced whenever a summary is present, so an empty or missing progress list
        // empties it. Without a summary, clearScreenData has already emptied it above.
        if(monthlySavingsSummery != null) {
            adaptorBreakdownRecyclerView.setData(monthlySavingsSummery.getProgress_data());
            adaptorBreakdownRecyclerView.notifyDataSetChanged();
        }

        // The no-data layout replaces the content only when both the graph and the progress list
        // are empty or missing. Either one alone keeps the content visible, e.g. progress items
        // with no graph points show the list under an empty chart.
        if(!(monthlySavingsSummery != null && monthlySavingsSummery.getGraph_data() != null && monthlySavingsSummery.getGraph_data().size() > 0) &&
                (!(monthlySavingsSummery != null && monthlySavingsSummery.getProgress_data() != null && monthlySavingsSummery.getProgress_data().size() > 0)) ){
            coordinatorLayoutBreakdown.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }else{
            coordinatorLayoutBreakdown.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Resets the chart to its loading text and empties the list; callers set the titles and any
     * other no-data text afterwards. The adapter check matters only if this is called before
     * setViews.
     */
    private void clearScreenData() {
        chart.setNoDataText(getResources().getString(R.string.loading));
        chart.clear();

        if(adaptorBreakdownRecyclerView != null){
            adaptorBreakdownRecyclerView.setData(null);
            adaptorBreakdownRecyclerView.notifyDataSetChanged();
        }
    }

    /**
     * Mirrors the monthly renderer for the lifetime summary, with a fixed title. On an empty point
     * list it always shows the redeem-offers hint.
     */
    public void setChartDataForYearSummery() {

        if(yearlySavingsSummery != null && yearlySavingsSummery.getGraph_data() != null && yearlySavingsSummery.getGraph_data().size() > 0 ){

            tvBreakDownSavingTitle.setText(getResources().getString(R.string.life_time_saving));
            tvBreakDownSavingValue.setText(String.format(Locale.ENGLISH,"%s %s", yearlySavingsSummery.getCurrency() , getFormattedNumberValues(yearlySavingsSummery.getLife_time_saving())));
            ArrayList<Entry> entries = new ArrayList<>();

            List<ILineDataSet> dataSets = new ArrayList<>();
            for (int i = 0; i < yearlySavingsSummery.getGraph_data().size(); i++) {
                entries.add(new Entry(i, yearlySavingsSummery.getGraph_data().get(i).getValue()));

            }
            LineDataSet dataSet = new LineDataSet(entries, "");
            dataSet.setLineWidth(getResources().getDimension(com.engagement.R.dimen.d_1));
            dataSet.setColor(ContextCompat.getColor(getActivity(),R.color.color_green_saving_breakdown));
            dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            dataSet.setDrawValues(true);
            // Unlike the monthly chart, points here are drawn as solid dots without a hole.
            dataSet.setDrawCircleHole(false);
            dataSet.setCircleRadius(6f);
            dataSet.setCircleColor(ContextCompat.getColor(getActivity(),R.color.color_green_saving_breakdown));
            dataSet.setValueFormatter(new ValuesLabelFormatter());
            dataSet.setValueTextColor(ContextCompat.getColor(getActivity(),R.color.color_dark_gray));
            dataSet.setValueTextSize(10f);
            dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

            dataSets.add(dataSet); // add the datasets
            LineData data = new LineData(dataSets);


            chart.clear();
            chart.setData(data);
            chart.animateY(2000);


        }else if(yearlySavingsSummery != null && yearlySavingsSummery.getGraph_data() != null && yearlySavingsSummery.getGraph_data().size() == 0 ) {

            clearScreenData();
            chart.setNoDataText(getResources().getString(R.string.redeem_some_offers));

            if (yearlySavingsSummery.getCurrency() != null) {
                tvBreakDownSavingValue.setText(String.format(Locale.ENGLISH, "%s %s", yearlySavingsSummery.getCurrency(), getFormattedNumberValues(yearlySavingsSummery.getLife_time_saving())));
            }
            tvBreakDownSavingTitle.setText(getResources().getString(R.string.life_time_saving));
        }else{
            tvBreakDownSavingValue.setText("");
            clearScreenData();
            tvBreakDownSavingTitle.setText(getResources().getString(R.string.life_time_saving));
        }

        // As in the monthly view, a present summary replaces what the list is showing.
        if(yearlySavingsSummery != null) {
            adaptorBreakdownRecyclerView.setData(yearlySavingsSummery.getProgress_data());
            adaptorBreakdownRecyclerView.notifyDataSetChanged();
        }
        // Uses the same rule as the monthly view: the no-data layout appears only when both graph
        // and progress data are empty or missing.
        if(!(yearlySavingsSummery != null && yearlySavingsSummery.getGraph_data() != null && yearlySavingsSummery.getGraph_data().size() > 0) &&
                (!(yearlySavingsSummery != null && yearlySavingsSummery.getProgress_data() != null && yearlySavingsSummery.getProgress_data().size() > 0)) ){
            coordinatorLayoutBreakdown.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }else{
            coordinatorLayoutBreakdown.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up and configures every view once per view creation; the render methods and callbacks
     * assume all of these fields are set.
     */
    public void setViews(View view) {
        chart = (LineChart) view.findViewById(R.id.breakdown_chart);
        // Axes, grid lines, legend and description are all hidden, so only the line, its dots and
        // their value labels are drawn.
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setEnabled(false);
        chart.getXAxis().setDrawLabels(false);
        chart.getLegend().setEnabled(false);
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);
        chart.setScaleEnabled(false);
        chart.moveViewToX(200);
        // With touch turned off, the chart cannot be scrolled or zoomed, so the view port stays as
        // set here.
        chart.setTouchEnabled(false);
        chart.getLegend().setEnabled(false);
        // Fixed pixel offsets for left, top, right and bottom replace the chart library's
        // automatic offset calculation.
        chart.setViewPortOffsets(120f, 55f, 120f, 20f);
        chart.setNoDataText(getResources().getString(R.string.loading));




        coordinatorLayoutBreakdown = view.findViewById(R.id.coordinatorLayout_breakdown);

        includerSomethingWrong = view.findViewById(R.id.includer_something_wrong);

        noDataLayout = (LinearLayout) view.findViewById(R.id.ll_no_data);
        tvBreakDownSavingValue = (TextView) view.findViewById(R.id.tv_breakdown_saving);
        tvBreakDownSavingTitle = (TextView) view.findViewById(R.id.tv_total_saving_title);

        recyclerViewBreakDown = (RecyclerView) view.findViewById(R.id.recycler_savings_breakdown);
        // Starts with null data; the render methods and clearScreenData replace it later.
        adaptorBreakdownRecyclerView = new AdaptorSavingBreakDownRecyclerView(getActivity(),null);

        recyclerViewBreakDown.setAdapter(adaptorBreakdownRecyclerView);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewBreakDown.setLayoutManager(layoutManager);



        rbThisMonthBreakDown = (RadioButton) view.findViewById(R.id.rb_this_month_breakdown);
        // The button is checked before the listener is attached, so the initial monthly selection
        // does not trigger a render. The first render comes from the monthly request's callback.
        rbThisMonthBreakDown.setChecked(true);
        rbThisMonthBreakDown.setOnCheckedChangeListener(this);


        // Reports the screen opening with the user's location name as a prefix; this runs every
        // time the view is created.
        GTMController.pushOpenScreenEvent(LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - " + "savings_breakdown", "savings_breakdown");
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_saving_break_down);
        setUpRefreshListener();
        swipeLayout.setSoundEffectsEnabled(true);
        swipeLayout.setColorSchemeResources(R.color.color_orange, R.color.color_red, com.engagement.R.color.color_blue, R.color.color_green);

        progressBarSavingBreakdown = view.findViewById(R.id.progressBar_saving_breakdown);

    }

    private void setUpRefreshListener() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh requests both periods again but does not show the central progress
                // bar.
                loadData();
            }
        });
    }

    private void loadData() {
        // The error view is hidden first and shown again by either request's error callback. Both
        // requests start together and can finish in any order.
        includerSomethingWrong.setVisibility(View.GONE);
        hitMonthlySavingsApi();
        hitYearlySavingsApi();
    }

    /**
     * Requests the monthly summary (true flag). Only this request's requestStarted turns on the
     * swipe indicator, and every callback of both requests turns it off, so the indicator stops as
     * soon as either request finishes.
     */
    private void hitMonthlySavingsApi(){
        ApisRequestManager.hitRedemptionSummeryApi(true, new VolleyRequestListener() {
            @Override
            public void requestCompleted(Object model) {
                try{

                    ModelRedemptionSummeryResponse dataModel = (ModelRedemptionSummeryResponse) model;
                    // A null model or a status other than 200 keeps the previous summary, but the
                    // views below are still reset.
                    if(dataModel != null && dataModel.getHttp_response() == 200){
                        monthlySavingsSummery = dataModel.getData();
                        // The summary is stored whatever the selection, but it is drawn now only
                        // if the monthly view is showing; otherwise it is drawn when the user
                        // switches back.
                        if(( rbThisMonthBreakDown.isChecked())){
                            setChartDataForMonthlySummery();
                        }

                    }

                } catch (Exception ex) {
                    // A failed cast or rendering error is only logged, and control still reaches
                    // the view resets below.
                    ex.printStackTrace();
                }
                swipeLayout.setRefreshing(false);
                progressBarSavingBreakdown.setVisibility(View.GONE);
                // Because both requests write to these views, whichever finishes last decides
                // whether the error view stays visible. For example, a monthly error followed by a
                // yearly success ends with the error view hidden.
                includerSomethingWrong.setVisibility(View.GONE);

            }

            @Override
            public void requestEndedWithError(VolleyError error) {
                swipeLayout.setRefreshing(false);
                progressBarSavingBreakdown.setVisibility(View.GONE);
                includerSomethingWrong.setVisibility(View.VISIBLE);
            }

            @Override
            public void requestStarted() {
                swipeLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Requests the lifetime summary (false flag). It mirrors the monthly request but leaves
     * requestStarted empty.
     */
    private void hitYearlySavingsApi(){
        ApisRequestManager.hitRedemptionSummeryApi(false, new VolleyRequestListener() {
            @Override
            public void requestCompleted(Object model) {
                try{
                    ModelRedemptionSummeryResponse dataModel = (ModelRedemptionSummeryResponse) model;
                    if(dataModel != null && dataModel.getHttp_response() == 200){
                        yearlySavingsSummery = dataModel.getData();
                        // The summary is drawn now only when the lifetime view is selected;
                        // otherwise it waits for the user to switch.
                        if(!( rbThisMonthBreakDown.isChecked())){
                            setChartDataForYearSummery();
                        }

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                swipeLayout.setRefreshing(false);
                progressBarSavingBreakdown.setVisibility(View.GONE);
                includerSomethingWrong.setVisibility(View.GONE);

            }

            @Override
            public void requestEndedWithError(VolleyError error) {
                swipeLayout.setRefreshing(false);
                progressBarSavingBreakdown.setVisibility(View.GONE);
                includerSomethingWrong.setVisibility(View.VISIBLE);
            }

            @Override
            public void requestStarted() {
            }
        });
    }

}
