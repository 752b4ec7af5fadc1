/*
 * Turns the time list of a ride-time response into one text row per product and shows them in a
 * list. A row's position maps straight back to the same entry in the stored list. That entry is
 * handed to the listener with the drop-off coordinates and nickname kept from construction.
 */
package com.zalmefen.connect.dialoges;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmefen.connect.models.CareemTimeResponse;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the ride products with their arrival time in minutes; the one picked is handed on with
 * the drop-off place.
 */
public class DialogCareemTimesProducts extends Dialog implements AdapterView.OnItemClickListener {
    /**
     * Kept so a tapped row index can be resolved to its product; the rows are built in this list's
     * order.
     */
    private final List<CareemTimeResponse.CareemTime> times;
    private final Double dropoffLatitude;
    private final Double dropoffLongitude;
    private final String nickname;
    private final CareemTimeProductSelectListener listener;

    public interface CareemTimeProductSelectListener {
        void onCareemProductSelected(CareemTimeResponse.CareemTime careemTime, Double dropoffLatitude, Double dropoffLongitude, String nickname);
    }

    public DialogCareemTimesProducts(Context context, CareemTimeResponse careemTimeResponse, Double dropoffLatitude, Double dropoffLongitude,
                                     String nickname, CareemTimeProductSelectListener listener) {
        super(context, R.style.dialog_style_simple);
        setContentView(R.layout.dialog_careem_products);
        this.times = careemTimeResponse.getTimes();
        this.dropoffLatitude = dropoffLatitude;
        this.dropoffLongitude = dropoffLongitude;
        this.nickname = nickname;
        this.listener = listener;
        List<String> rows = new ArrayList<>();
        for (CareemTimeResponse.CareemTime time : times) {
            // The eta is divided by 60 with integer division and raised to at least 1, so a very
            // near ride never reads as zero; e.g. 150 gives 2, and 45 gives 0, which is shown as
            // 1.
            rows.add(String.format(Locale.ENGLISH, "%s - " + context.getString(R.string.in_mints), time.getDisplay_name(), Math.max(1, time.getEta() / 60)));
        }
        ListView listView = findViewById(R.id.listview_careem_products);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The listener is not null-checked, so one must be given; it is called after dismiss with
        // the stored drop-off values unchanged.
        dismiss();
        listener.onCareemProductSelected(times.get(position), dropoffLatitude, dropoffLongitude, nickname);
    }
}
