/*
 * Shows a searchable list of products passed in as arguments. onViewCreated reads the list and
 * hands it to RecyclerAdaptorProductsList. Every edit to the search field passes the current text
 * to the adapter's filter, and tapping the search icon only moves focus to the field.
 * notifyDataChange lets outside code ask the adapter to refresh.
 */
package com.zalmefen.connect.productssection;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.adaptors.RecyclerAdaptorProductsList;
import com.zalmefen.connect.models.ModelProductsApiResult;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;

@SuppressLint("ValidFragment")

public class FragmentProductListing extends Fragment {


    private RecyclerAdaptorProductsList recyclerAdaptorProductsList;
    private ArrayList<ModelProductsApiResult.Product> products;
    private EditText searchEditext;

    /**
     * Must run after getData, because the adapter is built from the products field; with no
     * arguments that field is null and the adapter receives null.
     */
    private void initViews(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        searchEditext = (EditText) view.findViewById(R.id.searchEditext);
        ImageView iv_search = (ImageView) view.findViewById(R.id.iv_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerAdaptorProductsList = new RecyclerAdaptorProductsList(getActivity(), products);
        recyclerView.setAdapter(recyclerAdaptorProductsList);

        searchEditext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter runs on every change and gets the whole current text, not just the
                // edited part.
                recyclerAdaptorProductsList.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditext.requestFocus();
            }
        });
    }


    /**
     * The list is stored under the key "data", which getData reads back; ArrayList is
     * Serializable, so the Bundle can hold it as long as each product is Serializable too.
     */
    public static FragmentProductListing newInstance(ArrayList<ModelProductsApiResult.Product> products) {
        FragmentProductListing fragmentProductListing = new FragmentProductListing();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", products);
        fragmentProductListing.setArguments(bundle);
        return fragmentProductListing;
    }

    public FragmentProductListing() {
    }

    public void getData() {
        if (getArguments() != null) {
            if (getArguments().containsKey("data")) {
                products = (ArrayList<ModelProductsApiResult.Product>) getArguments().getSerializable("data");
            }
        }
    }

    /**
     * Does nothing until initViews has created the adapter, so a call made before the view exists
     * is dropped rather than failing.
     */
    public void notifyDataChange() {
        if (recyclerAdaptorProductsList != null) {
            recyclerAdaptorProductsList.notifyData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_listing, container, false);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getData must come first so that initViews sees the products.
        getData();
        initViews(view);
    }


}
