/*
 * Lists a merchant's outlets in a ListView backed by AdaptorOtherLocationsListview, titled with
 * the merchant name and showing the adapter's row count. Tapping a row reports that outlet's name
 * and position to the listener and dismisses the dialog. The cancel button dismisses without
 * notifying anyone.
 */
package com.zalmefen.connect.offerstabs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmefen.connect.adaptors.AdaptorOtherLocationsListview;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.yahalah.R;

import java.util.List;
import java.util.Locale;

public class DialogOtherOutlets extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button btnCancal;
    private Context context;
    private String catagory, merchantName;
    /**
     * onItemClick indexes this list by row position, so it relies on the adapter showing the same
     * list in the same order.
     */
    List<ModelOutletItem> outlets;
    private OnOtherLocationClickListener onLocationClickListener;

    public DialogOtherOutlets(Context context, String category, List<ModelOutletItem> outlets , String merchantName,
                              OnOtherLocationClickListener onLocationClickListener) {
        super(context, R.style.dialog_style_animation);
        setContentView(R.layout.layout_popup_other_locations);
        this.onLocationClickListener = onLocationClickListener;
        this.context = context;
        this.catagory = category;
        this.outlets = outlets;
        this.merchantName = merchantName;
        setScreenViews();
    }

    private void setScreenViews() {
        ListView listView = findViewById(R.id.listview_other_locations);
        AdaptorOtherLocationsListview adaptorOtherLocationsListview;
        // A null category is passed to the adapter as "" instead.
        if (catagory != null) {
            adaptorOtherLocationsListview = new AdaptorOtherLocationsListview(context, outlets, catagory);
        } else {
            adaptorOtherLocationsListview = new AdaptorOtherLocationsListview(context, outlets, "");
        }
        listView.setAdapter(adaptorOtherLocationsListview);
        listView.setOnItemClickListener(this);
        TextView tv_merchant_name = findViewById(R.id.tv_dialoge_title);
        tv_merchant_name.setText(merchantName);
        btnCancal = findViewById(R.id.btn_diloge_cancal);
        btnCancal.setOnClickListener(this);
        TextView tvOutletCount = findViewById(R.id.tv_count_location);
        // The count comes from the adapter, for example three rows give "3 " plus the outlets
        // string.
        tvOutletCount.setText(String.format(Locale.getDefault(),"%d %s", adaptorOtherLocationsListview.getCount(),
                getContext().getResources().getString(R.string.outlets)));
    }

    @Override
    public void onClick(View v) {
        // Compared by identity with the button bound in setScreenViews.
        if (v == btnCancal) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // With no listener a row tap does nothing and the dialog stays open.
        if (onLocationClickListener != null) {
            onLocationClickListener.onItmeClick(outlets.get(i).getName(),i);
            dismiss();
        }
    }

    public interface OnOtherLocationClickListener {
        void onItmeClick(String outletName, int position);
    }
}
