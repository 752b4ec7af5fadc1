/*
 * onViewCreated sets a fixed title, an empty adapter of names and the row-click handler, then
 * requests the travel countries. A reply of the expected type refills the countries list and the
 * adapter from the same source in the same order. A row's position therefore indexes its
 * CountryItemModel. A click asks the home activity, if one is found, to add
 * FragmentContainerTravelOffersV5 for that country's short name and name.
 */
package com.zalmefen.connect.offerstabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.interfaces.OnInteractionHomeActivityListener;
import com.zalmefen.connect.models.CountryItemModel;
import com.zalmefen.connect.models.ModelHomeScreenInfo;
import com.zalmefen.connect.models.ModelTravelCountriesResult;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The travel category's first step: the countries with travel offers. A country opens its travel
 * offers (FragmentContainerTravelOffersV5) for that billing country.
 */
public class FragmentContainerTravelLocations extends OfferTabParentFragment {
    private static final String CATEGORY = "category";
    /**
     * Kept in step with countriesAdapter: entry i here is row i of the list.
     */
    private final List<CountryItemModel> countries = new ArrayList<>();
    /**
     * Holds only the display names; the models themselves stay in countries.
     */
    private ArrayAdapter<String> countriesAdapter;

    /**
     * Only the category is written to the arguments.
     */
    public static FragmentContainerTravelLocations newInstance(String category, ModelHomeScreenInfo.ModelHomeInfoData homeInfoData) {
        FragmentContainerTravelLocations fragment = new FragmentContainerTravelLocations();
        Bundle args = new Bundle();
        args.putString(CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_container_travel_locations, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final String category = getArguments().getString(CATEGORY);
        ((TextView) view.findViewById(R.id.tv_offer_cat)).setText(R.string.hotels_world_wide);
        ListView listView = view.findViewById(R.id.listview_travel_countries);
        countriesAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(countriesAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The position is valid because both lists are filled together. Before the reply
                // arrives the list has no rows, so no click can come earlier.
                CountryItemModel country = countries.get(position);
                OnInteractionHomeActivityListener home = OnInteractionHomeActivityListener.of(FragmentContainerTravelLocations.this);
                // When no home activity is found, the click does nothing.
                if (home != null)
                    home.addFragment(FragmentContainerTravelOffersV5.newInstance(category, country.getShortname(), country.getName()),
                            FragmentContainerTravelOffersV5.class.getName(), true);
            }
        });
        OnInteractionHomeActivityListener.setBackToHome(this, view.findViewById(R.id.iv_back));
        // Only requestCompleted is overridden here, so this class does nothing of its own when the
        // request fails.
        ApisRequestManager.hitTravelApi(new VolleyRequestListener() {
            @Override
            public void requestCompleted(Object response) {
                // Returns without changes when detached, on an unexpected type or when data is
                // null; the lists keep their previous contents.
                if (!isAdded() || !(response instanceof ModelTravelCountriesResult) || ((ModelTravelCountriesResult) response).getData() == null)
                    return;
                List<CountryItemModel> loaded = ((ModelTravelCountriesResult) response).getData().getCountries();
                // Both are cleared before refilling, so a repeated reply cannot duplicate rows. A
                // null country list leaves both empty.
                countries.clear();
                countriesAdapter.clear();
                if (loaded != null) {
                    countries.addAll(loaded);
                    for (CountryItemModel country : loaded)
                        countriesAdapter.add(country.getName());
                }
            }
        });
    }
}
