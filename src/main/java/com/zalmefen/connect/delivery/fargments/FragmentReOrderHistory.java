/*
 * Turns one order-history object into a flat list of tagged rows and shows them in a vertical
 * RecyclerView. newInstance passes the object as a Serializable argument, onCreate reads it back,
 * and onViewCreated flattens it. For each order, each product adds a name row, an includes row
 * when it has includes, one row per selected option and a subtotal row, and the order itself
 * closes the block as a footer row. The integer constants tag each row with its kind for the
 * adapter.
 */
package com.zalmefen.connect.delivery.fargments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.delivery.adaptors.AdopterReOrderHistory;
import com.zalmefen.connect.delivery.models.orderhistoryresponse.AddedProduct;
import com.zalmefen.connect.delivery.models.orderhistoryresponse.All_order;
import com.zalmefen.connect.delivery.models.orderhistoryresponse.Include;
import com.zalmefen.connect.delivery.models.orderhistoryresponse.ModelItemSubTotal;
import com.zalmefen.connect.delivery.models.orderhistoryresponse.ModelSectionIdentifier;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentReOrderHistory extends Fragment implements View.OnClickListener {

    /**
     * Row kind tags, stored on each item through setSetionIdentifier. Value 3 is never assigned in
     * this fragment.
     */
    public static final int ITEM_TYPE_ORDER_HISTORY_ITEM_NAME_IDENTIFIER_VALUE = 0;
    public static final int ITEM_TYPE_ORDER_HISTORY_ITEM_INCLUDE_IDENTIFIER_VALUE = 1;
    public static final int ITEM_TYPE_ORDER_HISTORY_ITEM_UPGRADE_IDENTIFIER_VALUE = 2;
    public static final int ITEM_TYPE_ORDER_HISTORY_ITEM_VOUCHER_APPLIED_IDENTIFIER_VALUE = 3;
    public static final int ITEM_TYPE_ORDER_HISTORY_ITEM_SUBTOTAL_IDENTIFIER_VALUE = 4;
    public static final int ITEM_TYPE_ORDER_HISTORY_ITEM_FOOTER_IDENTIFIER_VALUE = 5;
    /**
     * Rebuilt by setViews each time the view is created and cleared first, so a recreated view
     * does not repeat rows.
     */
    private List<ModelSectionIdentifier> listReOrderHistoryData = new ArrayList<>();
    private All_order dataPassed;

    /**
     * The order data travels in the arguments bundle under the key data_obj, and onCreate reads it
     * back from there.
     */
    public static Fragment newInstance(All_order data) {
        Fragment myFragment = new FragmentReOrderHistory();
        Bundle args = new Bundle();

        args.putSerializable("data_obj", data);
        myFragment.setArguments(args);
        return myFragment;
    }

    private void onClickView() {

    }

    /**
     * Example: an order with one product that has includes A and B and one selected option gives
     * five rows: product (0), "Includes: A,B" (1), option (2), subtotal (4) and order footer (5).
     */
    private void setViews(View view) {

        listReOrderHistoryData.clear();
        // A single builder is reused for every product's includes line and is emptied after each
        // use.
        StringBuilder stringBuilder = new StringBuilder();
        if (dataPassed != null) {
            for (int i = 0; i < dataPassed.getOrders().size(); i++) {
                List<AddedProduct> addedProductList = dataPassed.getOrders().get(i).getAddedProducts();
                if (addedProductList.size() > 0) {
                    for (int j = 0; j < addedProductList.size(); j++) {
                        AddedProduct addedProduct = addedProductList.get(j);
                        addedProduct.setSetionIdentifier(ITEM_TYPE_ORDER_HISTORY_ITEM_NAME_IDENTIFIER_VALUE);
                        listReOrderHistoryData.add(addedProduct);
                        // An include row is created for every product but added only when the
                        // product has includes.
                        Include model = new Include();

                        if (addedProduct.getIncludes().size() > 0) {

                            stringBuilder.append("Includes: ");

                            for (int k = 0; k < addedProduct.getIncludes().size(); k++) {
                                // Titles are joined with a comma and no space, and the first title
                                // has no leading comma.
                                if (k == 0) {
                                    stringBuilder.append(addedProduct.getIncludes().get(k).getTitle());

                                } else {
                                    stringBuilder.append("," + addedProduct.getIncludes().get(k).getTitle());
                                }


                            }

                            model.setTitle(stringBuilder.toString());
                            stringBuilder.setLength(0);
                            model.setSetionIdentifier(ITEM_TYPE_ORDER_HISTORY_ITEM_INCLUDE_IDENTIFIER_VALUE);
                            listReOrderHistoryData.add(model);
                        }
                        if (addedProduct.getSelectedOptions().size() > 0) {

                            for (int k = 0; k < addedProduct.getSelectedOptions().size(); k++) {
                                ModelSectionIdentifier identifier = addedProduct.getSelectedOptions().get(k);
                                identifier.setSetionIdentifier(ITEM_TYPE_ORDER_HISTORY_ITEM_UPGRADE_IDENTIFIER_VALUE);
                                listReOrderHistoryData.add(identifier);
                            }
                        }


                        // The subtotal becomes its own row object so it can carry its own tag.
                        ModelSectionIdentifier modelSectionIdentifier = new ModelItemSubTotal(addedProduct.getSubtotal());
                        modelSectionIdentifier.setSetionIdentifier(ITEM_TYPE_ORDER_HISTORY_ITEM_SUBTOTAL_IDENTIFIER_VALUE);
                        listReOrderHistoryData.add(modelSectionIdentifier);


                    }
                }
                // The order is added as a footer even when it has no products, so every order ends
                // with exactly one footer row.
                dataPassed.getOrders().get(i).setSetionIdentifier(ITEM_TYPE_ORDER_HISTORY_ITEM_FOOTER_IDENTIFIER_VALUE);
                listReOrderHistoryData.add(dataPassed.getOrders().get(i));
            }
        }


        RecyclerView recyclerView = view.findViewById(R.id.recycler_re_order_history);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        // The adapter also gets the raw order list, or a new empty list when no data was passed.
        recyclerView.setAdapter(new AdopterReOrderHistory(getActivity(), listReOrderHistoryData, dataPassed != null ? dataPassed.getOrders() : new ArrayList<>()));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("data_obj")) {
                // Without the key, dataPassed stays null and setViews shows an empty list.
                dataPassed = (All_order) getArguments().getSerializable("data_obj");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reorder, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setViews needs the inflated view to find the RecyclerView, so it runs only once the view
        // exists.
        setViews(view);
        onClickView();
    }
}
