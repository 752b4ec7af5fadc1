/*
 * Runs a paged keyword search: search resets the list and state and asks for the first page, and
 * scrolling to the end asks for the next page by offset. Each request captures the search
 * generation, so a reply that arrives after a newer search, or after the fragment is detached, is
 * dropped. onPageLoaded appends the page, advances the offset by its size and marks the end when a
 * page is short, missing or failed.
 */
package com.zalmefen.connect.searchs;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.zalmefen.connect.adaptors.OutletsRecyclerViewAdaptor;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.customviews.HorizontalDividerItemDecoration;
import com.zalmefen.connect.customviews.RecyclerViewScrollEndListener;
import com.zalmefen.connect.interfaces.OnInteractionHomeActivityListener;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelOutletsApiResult;
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer;
import com.zalmefen.connect.utils.RecyclerItemClickListener;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's quick search: outlets whose name matches the keyword, across all categories,
 * loaded a page at a time as the list reaches its end. A tap opens the outlet's merchant detail;
 * a new keyword can be searched from the field at the top.
 */
public class FragmentSearchKeyword extends Fragment {
    private static final String KEYWORD = "keyword";
    /**
     * Page size sent to the API; a reply with fewer outlets than this ends the paging.
     */
    private static final int LIMIT_PER_PAGE = 20;
    /**
     * The one list handed to the adaptor; it is cleared and appended in place and never replaced.
     */
    private final List<Object> outletsList = new ArrayList<>();
    private OutletsRecyclerViewAdaptor outletsAdaptor;
    private EditText etSearch;
    private TextView tvNoResults;
    private String keyword = "";
    /**
     * Number of outlets received so far in this search, used as the next request's offset.
     */
    private int pageOffset = 0;
    private boolean isLoading, isEndOfData;
    /**
     * Raised by each search; a reply whose captured value differs belongs to an older search.
     */
    private int searchGeneration = 0;

    public static FragmentSearchKeyword newInstance(String keyword) {
        FragmentSearchKeyword fragment = new FragmentSearchKeyword();
        Bundle args = new Bundle();
        args.putString(KEYWORD, keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_keyword, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etSearch = view.findViewById(R.id.et_search_keyword);
        tvNoResults = view.findViewById(R.id.tv_no_results);
        final RecyclerView recyclerView = view.findViewById(R.id.recycler_outlets);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).build());
        outletsAdaptor = new OutletsRecyclerViewAdaptor(getActivity());
        recyclerView.setAdapter(outletsAdaptor);
        recyclerView.addOnScrollListener(new RecyclerViewScrollEndListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public void onScrolledToEnd() {
                // While loading or after the end the scroll end is ignored, so one page is in
                // flight at a time.
                if (!isLoading && !isEndOfData)
                    loadNextPage();
                super.onScrolledToEnd();
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, RecyclerView parent) {
                // Only outlet items open the merchant detail; any other row type is ignored.
                Object item = outletsAdaptor.getItemAtPosition(position);
                if (item instanceof ModelOutletItem)
                    ActivityMerchentDetailContainer.startActivity(getActivity(), (ModelOutletItem) item, null, false);
            }
        }));
        OnInteractionHomeActivityListener.setBackToHome(this, view.findViewById(R.id.iv_back));
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false leaves other actions to their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    EntertainerConstants.hideKeyboard(getContext());
                    search(etSearch.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        // A missing argument searches with an empty keyword, so the screen still loads a first
        // page.
        String passed = getArguments() != null ? getArguments().getString(KEYWORD) : null;
        etSearch.setText(passed);
        search(passed == null ? "" : passed);
    }

    /**
     * Starts a new search from the first page; replies to an earlier search are then ignored.
     */
    private void search(String newKeyword) {
        keyword = newKeyword;
        searchGeneration++;
        pageOffset = 0;
        isEndOfData = false;
        // isLoading is cleared so the new first page is not blocked by the old search's request
        // still in flight; that request's reply is dropped by the generation check.
        isLoading = false;
        outletsList.clear();
        outletsAdaptor.setOutletsArray(outletsList);
        // The emptied list is shown before the first request so old results vanish at once.
        outletsAdaptor.notifyDataSetChanged();
        tvNoResults.setVisibility(View.GONE);
        loadNextPage();
    }

    private void loadNextPage() {
        isLoading = true;
        outletsAdaptor.setRefreshing(true);
        final int generation = searchGeneration;
        ApisRequestManager.hitSearchOutletKeywordAlphabaticalyApiV6(keyword, LIMIT_PER_PAGE, pageOffset, new VolleyRequestListener() {
            @Override
            public void requestCompleted(Object response) {
                // A dropped stale reply also leaves isLoading as the newer search set it.
                if (generation != searchGeneration || !isAdded())
                    return;
                List<ModelOutletItem> outlets = null;
                if (response instanceof ModelOutletsApiResult && ((ModelOutletsApiResult) response).getData() != null)
                    outlets = ((ModelOutletsApiResult) response).getData().getOutlets();
                onPageLoaded(outlets);
            }

            @Override
            public void requestEndedWithError(VolleyError error) {
                if (generation == searchGeneration && isAdded())
                    onPageLoaded(null);
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
                if (generation == searchGeneration && isAdded())
                    onPageLoaded(null);
            }
        });
    }

    private void onPageLoaded(List<ModelOutletItem> outlets) {
        isLoading = false;
        // Example: with 20 outlets listed and a page of 7 arriving, rows 20 to 26 are inserted,
        // the offset becomes 27 and, since 7 < 20, paging ends.
        int start = outletsList.size();
        if (outlets != null)
            outletsList.addAll(outlets);
        // A failed request counts as the end, so a later scroll does not retry; only a new search
        // does.
        if (outlets == null || outlets.size() < LIMIT_PER_PAGE)
            isEndOfData = true;
        pageOffset += outlets == null ? 0 : outlets.size();
        outletsAdaptor.setOutletsArray(outletsList);
        outletsAdaptor.notifyItemRangeInserted(start, outletsList.size() - start);
        outletsAdaptor.setRefreshing(false);
        // The empty message shows only when the whole search, not just this page, found nothing.
        tvNoResults.setVisibility(outletsList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
