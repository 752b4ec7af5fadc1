/*
 * Shows place autocomplete predictions as a list of text rows followed by one footer row. The
 * caller hands over the list through setResultList, and every count, view-type and bind decision
 * reads that same shared reference. A row tap goes to PlaceAutoCompleteInterface.onPlaceClick, and
 * a footer tap goes to ViewHolderClickListener.rowclick. The constructor turns the stored selected
 * location into a square LatLngBounds. getAutocomplete queries PlacesClient for address
 * predictions and waits for the result on the calling thread.
 */
package com.zalmefen.connect.delivery.adaptors;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.maps.android.SphericalUtil;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.delivery.interfaces.ViewHolderClickListener;
import com.zalmefen.connect.utils.ELog;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SuggestionsRecyclerViewAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null means the list shows nothing at all, and empty means only the footer shows. The
     * reference is stored as given, so clearList empties the caller's own list object.
     */
    private ArrayList<AutocompletePrediction> mResultList;
    private PlacesClient placesClient;
    private LatLngBounds mBounds;
    private ViewHolderClickListener mViewHolderListener;

    /**
     * Rows take the default view type from super.getItemViewType, which is 0, so the value 1 marks
     * only the footer.
     */
    private final static int FOOTER_VIEW = 1;

    List<AutocompletePrediction> placesSearch;
    ArrayList<AutocompletePrediction> filterData;
    private PlaceAutoCompleteInterface mListener;

    public SuggestionsRecyclerViewAdaptor(PlaceAutoCompleteInterface mListener, PlacesClient placesClient, ViewHolderClickListener mViewHolderListener) {
        this.placesClient = placesClient;
        this.mListener = mListener;
        this.mViewHolderListener = mViewHolderListener;
        try {
            // The stored latitude and longitude strings become a box reaching 50000 metres from
            // that point. Any failure, such as a null or non-numeric string, is swallowed and
            // leaves mBounds null.
            mBounds = toBounds(new LatLng(Double.parseDouble(LoginUserInfo.getSelectedLocLat(AppClass.getContext())), Double.parseDouble(LoginUserInfo.getSelectedLocLng(AppClass.getContext()))), 50000.0);
        } catch (Exception e) {

        }
    }

    private void getAutocomplete(String constraint) {

    }

    // Blocks until the prediction request completes or times out
    private List<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
        // This empty list is what comes back if no listener has stored a result by the time the
        // wait ends.
        placesSearch = new ArrayList<AutocompletePrediction>();
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();
        // A fresh session token is made on each call, and TypeFilter.ADDRESS limits predictions to
        // addresses.
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setTypeFilter(TypeFilter.ADDRESS)
                .setSessionToken(token)
                .setQuery(constraint.toString()).build();

        // The success listener replaces placesSearch with the response's predictions and the
        // failure listener sets it to null. The returned value is whatever the listeners have
        // stored when the wait returns.
        Task<FindAutocompletePredictionsResponse> task = placesClient.findAutocompletePredictions(request);
        task.addOnSuccessListener(new OnSuccessListener<FindAutocompletePredictionsResponse>() {
            @Override
            public void onSuccess(@NonNull FindAutocompletePredictionsResponse findAutocompletePredictionsResponse) {
                placesSearch = findAutocompletePredictionsResponse.getAutocompletePredictions();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    // Only ApiException failures log a status code, but every failure sets the
                    // result to null.
                    ELog.logDebug("Entertainer", "Place not found: " + apiException.getStatusCode());
                }
                placesSearch = null;
            }
        });
        try {
            // Timeout, interruption and task failure are printed and swallowed, so the method
            // never throws any of them.
            Tasks.await(task, 60, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            e.printStackTrace();
        }
        return placesSearch;
    }

    /**
     * Each corner lies radius·√2 from the centre, southwest at heading 225° and northeast at 45°,
     * measured clockwise from north. This gives a square whose sides lie about radius from the
     * centre. For 50000 m each corner sits about 70711 m away.
     */
    private LatLngBounds toBounds(LatLng center, double radius) {
        double distanceFromCenterToCorner = radius * Math.sqrt(2.0);
        LatLng southwestCorner =
                SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 225.0);
        LatLng northeastCorner =
                SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 45.0);
        return new LatLngBounds(southwestCorner, northeastCorner);
    }


    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view, final ViewHolderClickListener mViewHolderListener) {
            super(view);
            //Footer view of recyclerView
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the footer's adapter position, the clicked view's id
                    // and null.
                    mViewHolderListener.rowclick(getAdapterPosition(), v.getId(), null);
                }
            });
        }
    }

    public void clearList() {
        // Nothing is cleared or redrawn when the list is null or already empty.
        if (mResultList != null && mResultList.size() > 0) {
            mResultList.clear();
            notifyDataSetChanged();
        }
    }


    public AutocompletePrediction getItem(int position) {
        return mResultList.get(position);
    }


    @Override
    public int getItemCount() {
        // The extra position is the footer. For example, 3 predictions give 4 positions, and
        // position 3 is the footer.
        if (mResultList == null) {
            return 0;
        } else if (mResultList.size() == 0) {
            return 1;
        } else {
            return mResultList.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position == size is the footer. A null list is never reached here because
        // getItemCount then returns 0.
        return (position == mResultList.size()) ? FOOTER_VIEW : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {
        // Any exception while binding is swallowed, which leaves that row showing whatever text it
        // had before.
        try {
            if (vh instanceof ItemViewHolder) {
                final ItemViewHolder holder = (ItemViewHolder) vh;
                if (mResultList.size() > 0) {
                    // Passing null to getFullText returns the text with no style marking the
                    // matched part.
                    holder.tvName.setText(mResultList.get(position).getFullText(null).toString());
                }
                holder.tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is captured when the row is bound, and the whole list is
                        // passed along with it.
                        mListener.onPlaceClick(mResultList,position);
                    }
                });

            } else if (vh instanceof FooterViewHolder) {
                final FooterViewHolder holder = (FooterViewHolder) vh;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_VIEW) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggestion_item_footer, parent, false);
            return new FooterViewHolder(layoutView, mViewHolderListener);
        } else {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_suggestion, parent, false);
            return new ItemViewHolder(layoutView);
        }

    }


    /**
     * The adapter keeps this reference, so later changes the caller makes to the list appear after
     * the next notify.
     */
    public void setResultList(ArrayList<AutocompletePrediction> mResultList) {
        this.mResultList = mResultList;
        notifyDataSetChanged();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }

    public interface PlaceAutoCompleteInterface {
        void onPlaceClick(ArrayList<AutocompletePrediction> mResultList, int position);

        void onGetPlaces(Boolean isFound);

    }
}
