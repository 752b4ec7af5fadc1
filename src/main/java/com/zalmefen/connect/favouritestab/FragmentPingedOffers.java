/*
 * Lists the outlets of offers the user has been pinged with, loaded from an API one page at a time
 * and appended to a single list that backs the recycler. doOutletsCall asks for limitPerPage items
 * starting at pageOffSet; handleOutletsApiResponce appends the page, advances the offset, detects
 * the last page and rebinds the list, then checkFavMerchents marks merchants of that page found in
 * the user's stored favourites and refreshes the visible rows. isLoadingOutlets and isEndOfData
 * gate new requests from scrolling to the end, and isLoadingOutlets alone gates pull-to-refresh.
 * An empty-message view is shown when a request ends with nothing loaded.
 */
package com.zalmefen.connect.favouritestab;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.zalmefen.connect.adaptors.OutletsRecyclerViewAdaptor;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.customviews.RecyclerViewScrollEndListener;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelFavouriteInfo;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelOutletsApiResult;
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer;
import com.zalmefen.connect.utils.OnThreadHandlerListener;
import com.zalmefen.connect.utils.RecyclerItemClickListener;
import com.zalmefen.connect.utils.ThreadHandlers;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentPingedOffers extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerViewOffers;
    private OutletsRecyclerViewAdaptor recyclerViewOffersAdaptor;
    /**
     * Page size sent with every request; a page with fewer items than this marks the end of the
     * data.
     */
    private int limitPerPage = 20;
    /**
     * Number of items received so far, sent as the offset of the next request: after pages of 20
     * and 13 items it is 33.
     */
    private int pageOffSet = 0;
    /**
     * Set when a request starts and cleared when it ends with either result; while set, scroll-end
     * and refresh send nothing.
     */
    private boolean isLoadingOutlets;
    /**
     * Once true, scrolling to the end sends no more requests; nothing here sets it back to false.
     */
    private boolean isEndOfData = false;
    /**
     * Holds every outlet item received, in arrival order; adaptor rows and tap positions index
     * into it.
     */
    private List<Object> allOutletsJsonArrayList;
    private View massageViewContainer;

    private void checkFavMerchents(final List<ModelOutletItem> merchentsList) {
        // Favourites are stored per user, so without a user ID the page is left unmarked.
        if (LoginUserInfo.getUserID(getActivity()) != null) {
            new ThreadHandlers(getActivity(), merchentsList, new OnThreadHandlerListener() {
                @Override
                public void onDoProcess(Context context, Object obj) {
                    try {
                        // obj is the page list passed to the ThreadHandlers constructor.
                        List<ModelOutletItem> merchentsList = (List<ModelOutletItem>) obj;
                        EntertainerDatabaseHandler.intialiseDBObject(AppClass.getContext());
                        List<ModelFavouriteInfo> favouritesList = EntertainerDatabaseHandler.getObjectsByID(ModelFavouriteInfo.class, ModelFavouriteInfo.getUserIDFieldName(), Integer.valueOf(LoginUserInfo.getUserID(context)));
                        // Only the new page is checked. Its items are the same objects that
                        // handleOutletsApiResponce appended to the shared list.
                        List<Object> pageItems = new ArrayList<Object>(merchentsList);
                        if (favouritesList != null && favouritesList.size() > 0) {
                            // Each page item is compared with each favourite by merchant ID, so
                            // the work is page size times favourites count; the first match sets
                            // the flag and ends the inner loop.
                            for (int i = 0; i < pageItems.size(); i++) {
                                long id = -1;
                                ModelMerchant modelMerchant = null;
                                try {
                                    // Items may be outlets wrapping a merchant or merchants
                                    // themselves; anything else is skipped because modelMerchant
                                    // stays null.
                                    if (pageItems.get(i) instanceof ModelOutletItem) {
                                        modelMerchant = ((ModelOutletItem) pageItems.get(i)).getMerchant();
                                        id = modelMerchant.getId();
                                    } else if (pageItems.get(i) instanceof ModelMerchant) {
                                        modelMerchant = (ModelMerchant) pageItems.get(i);
                                        id = modelMerchant.getId();
                                    }

                                    if (modelMerchant != null) {
                                        for (int j = 0; j < favouritesList.size(); j++) {
                                            if (favouritesList.get(j).getMerchent_id() == id) {
                                                // Only sets the flag; a merchant that is no longer a
                                                // favourite is not set back here.
                                                modelMerchant.setIsFavourite(1);
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // A failing item is skipped and the loop goes on with the next
                                    // one.
                                    e.getStackTrace();
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    super.onDoProcess(context, obj);
                }

                @Override
                public void onProcessDone(Context context, Object obj) {
                    try {
                        List<ModelOutletItem> merchentsList = (List<ModelOutletItem>) obj;
                        int offset = allOutletsJsonArrayList.size() - merchentsList.size();
                        int size = merchentsList.size();
                        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerViewOffers.getLayoutManager());
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        // Only rows now on screen are rebound, e.g. first 3 and last 9 give 7 rows
                        // from position 3; other rows show the flag when they are bound while
                        // scrolling.
                        recyclerViewOffersAdaptor.notifyItemRangeChanged(firstVisibleItem, lastVisibleItem - firstVisibleItem + 1);
                    } catch (Exception e) {
                    }
                    super.onProcessDone(context, obj);
                }
            }).start();
        }
    }

    private void doOutletsCall() {
        // Offset and limit are sent as strings; requestStarted marks the load as in progress
        // before any response arrives.
        ApisRequestManager.hitPingedOfferOutlets(String.valueOf(limitPerPage), String.valueOf(pageOffSet), new VolleyRequestListener() {
            @Override
            public void requestStarted() {
                isLoadingOutlets = true;
            }

            @Override
            public void requestCompleted(Object response) {
                // The page is handled before the flag is cleared and spinners hidden, so it is
                // already in the list when the empty check below runs.
                ModelOutletsApiResult responseObj = (ModelOutletsApiResult) response;
                handleOutletsApiResponce(responseObj);
                isLoadingOutlets = false;
                hideProgressBarMore();
                hideProgressBarTop();
                // Shown when the request completed but the list is still empty, e.g. the first
                // page came back with no outlets.
                if (allOutletsJsonArrayList.isEmpty()) {
                    massageViewContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void requestEndedWithError(VolleyError error) {
                isLoadingOutlets = false;
                hideProgressBarMore();
                hideProgressBarTop();
                // A failed request shows the message only when no rows exist; earlier pages stay
                // visible.
                if (allOutletsJsonArrayList.isEmpty()) {
                    massageViewContainer.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
                // API error responses take the same path as network errors, passing null as the
                // error.
                requestEndedWithError(null);
            }
        });
        // Hidden once a request is sent. It is shown again when the request ends and the list is
        // still empty.
        massageViewContainer.setVisibility(View.GONE);
    }

    private void handleOutletsApiResponce(ModelOutletsApiResult responseObj) {
        hideProgressBarTop();
        if (responseObj != null) {
            List<ModelOutletItem> merchentsList = responseObj.getData().getOutlets();
            if (merchentsList != null) {
                // The offset advances by what was received, not by limitPerPage, so a short page
                // leaves it at the exact item count.
                pageOffSet += merchentsList.size();
                allOutletsJsonArrayList.addAll(merchentsList);
                // A short page, including an empty one, counts as the last: e.g. 13 items out of
                // 20 sets isEndOfData.
                if (merchentsList.size() < limitPerPage) {
                    isEndOfData = true;
                }
                notifyOutletsViews(merchentsList.size());
            }
            // Runs after the rows are rebound, so the favourite marks are set on items already in
            // the shared list.
            checkFavMerchents(merchentsList);
        }
    }

    private void hideProgressBarMore() {
        if (recyclerViewOffersAdaptor != null) {
            recyclerViewOffersAdaptor.setRefreshing(false);
        }
    }

    private void hideProgressBarTop() {
        swipeLayout.setRefreshing(false);
    }

    public static FragmentPingedOffers newInstance() {
        FragmentPingedOffers fragment = new FragmentPingedOffers();
        // if you have data to send with fragment's object, obtain it in arguments and send with fragment's object.
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    private void notifyOutletsViews(int size) {
        // Rebinds the whole accumulated list after each page; the size argument is not used.
        recyclerViewOffersAdaptor.setOutletsArray(allOutletsJsonArrayList);
        recyclerViewOffersAdaptor.notifyDataSetChanged();
        try {
            if (allOutletsJsonArrayList.size() == 0) {
                massageViewContainer.setVisibility(View.VISIBLE);

            } else {
                massageViewContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRecyclerScrollView() {
        // onScrolledToEnd sends a request only when none is in flight and the last page has not
        // yet arrived.
        recyclerViewOffers.addOnScrollListener(new RecyclerViewScrollEndListener((LinearLayoutManager) recyclerViewOffers.getLayoutManager()) {
            @Override
            public void onScrolledToEnd() {
                if (!isLoadingOutlets && !isEndOfData) {
                    doOutletsCall();
                    showProgressBaMore();
                }
                super.onScrolledToEnd();
            }
        });
    }

    private void setScreenViews(View view) {
        recyclerViewOffers = view.findViewById(R.id.recycler_outlets);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewOffers.setLayoutManager(linearLayoutManager);
        recyclerViewOffersAdaptor = new OutletsRecyclerViewAdaptor(getActivity());
        recyclerViewOffers.setAdapter(recyclerViewOffersAdaptor);
        setupRecyclerItemClickListener();
        swipeLayout = view.findViewById(R.id.swipe_container_outlets);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(com.engagement.R.color.color_blue,
                R.color.color_red,
                R.color.color_orange,
                R.color.color_green);

        // Looked up last; doOutletsCall uses it, and the first call is posted from onViewCreated
        // after this has run.
        massageViewContainer = view.findViewById(R.id.includer_no_received_offers);
    }

    private void setupRecyclerItemClickListener() {
        recyclerViewOffers.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, RecyclerView parentview) {

                        try {
                            // Treats every list item as a ModelOutletItem; a failed cast or stale
                            // position is caught and the tap does nothing.
                            ActivityMerchentDetailContainer.startActivity(getActivity(), (ModelOutletItem) allOutletsJsonArrayList.get(position), null, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
        );
    }

    private void showProgressBaMore() {
        if (recyclerViewOffersAdaptor != null) {
            recyclerViewOffersAdaptor.setRefreshing(true);
        }
    }

    private void showProgressBarTop() {
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_all_offers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must exist before any response arrives, since the response handlers append to it and
        // check it.
        allOutletsJsonArrayList = new ArrayList<>();
        setScreenViews(view);
        setRecyclerScrollView();
        // Posted so the first request and spinner run after onViewCreated returns and the layout
        // is attached.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                doOutletsCall();
                showProgressBarTop();
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onClick(View view) {
    }

    @Override
    public void onRefresh() {
        // Ignored while a request is in flight, so the same offset is not fetched twice.
        if (isLoadingOutlets) {
            return;
        }
        // pageOffSet and the list are not reset, so a refresh asks for the page after those
        // already loaded and appends it.
        doOutletsCall();
        showProgressBarTop();

    }
}
