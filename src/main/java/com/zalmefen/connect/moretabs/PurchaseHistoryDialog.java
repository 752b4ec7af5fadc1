/*
 * The constructor starts the purchases request, so creating the dialog starts the load. Both
 * callbacks end in showPurchases, which hides the spinner and parses data.purchases from the raw
 * JSON text into two-line rows. When no rows result, the empty label shows.
 */
package com.zalmefen.connect.moretabs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.yahalah.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The member's purchases (/users/{id}/purchases, first page), one row per purchase with its name
 * and price; an empty or failed load says so.
 */
public class PurchaseHistoryDialog extends Dialog {

    /**
     * Sent as text together with offset "0", so only the first 50 purchases are requested; no
     * later page is ever fetched.
     */
    private static final String PAGE_SIZE = "50";
    private final ListView listView;
    private final TextView tvEmpty;
    private final ProgressBar progressBar;

    public PurchaseHistoryDialog(Activity activity) {
        super(activity, R.style.dialog_style_animation);
        setContentView(R.layout.dialog_purchase_history);
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.purchase_history);
        listView = findViewById(R.id.lv_purchases);
        tvEmpty = findViewById(R.id.tv_no_purchases);
        progressBar = findViewById(R.id.progress_bar_purchases);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // This listener gets the raw response String, which showPurchases parses by hand.
        ApisRequestManager.hitListPurchasesOffersApi(PAGE_SIZE, "0", new VolleyRequestListener() {
            @Override
            public void requestCompleted(String response) {
                showPurchases(response);
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
                showPurchases(null);
            }
        });
    }

    private void showPurchases(String response) {
        progressBar.setVisibility(View.GONE);
        ArrayList<String> rows = new ArrayList<>();
        try {
            // The error path passes null, which the JSONObject constructor cannot parse, so it
            // lands in the catch with zero rows. A missing data or purchases key throws the same
            // way.
            JSONArray purchases = new JSONObject(response).getJSONObject("data").getJSONArray("purchases");
            // If an entry is not an object, getJSONObject throws and ends the loop; rows added
            // before that entry are kept.
            for (int i = 0; i < purchases.length(); i++) {
                JSONObject purchase = purchases.getJSONObject(i);
                // Absent keys become "", so a purchase named "Gold" with price 49.0 and currency
                // "USD" gives "Gold\n49.0 USD", and one with no fields gives "\n ".
                rows.add(purchase.optString("name") + "\n" + purchase.optString("price") + " " + purchase.optString("currency"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
    }
}
