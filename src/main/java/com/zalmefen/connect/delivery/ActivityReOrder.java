/*
 * Shows the reorder screen for one merchant and outlet. onCreate runs its three steps in a fixed
 * order: it reads the ids from the launching intent, sets up the header, and then adds a
 * ReOrderFragment built from those ids. The extras must be read before openFragment, because
 * newInstance takes merchantID and outletID at that moment; an extra that is absent leaves its
 * field null.
 */
package com.zalmefen.connect.delivery;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmefen.connect.delivery.fargments.ReOrderFragment;
import com.zalmefen.yahalah.R;

public class ActivityReOrder extends AppCompatActivity implements View.OnClickListener {
    private String selectedCategory;

    private String merchantID;
    private String outletID;

    public static String PARAM_MERCHANT_ID = "merchant_id";
    public static String PARAM_OUTLET_ID = "outlet_id";
    public static String REORDER_TAG = "reorder_fragment";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_order);

        getIntentExtra();
        initViews();
        openFragment();
    }

    private void getIntentExtra() {
        if (this.getIntent().hasExtra(PARAM_MERCHANT_ID)) {
            this.merchantID = this.getIntent().getStringExtra(PARAM_MERCHANT_ID);
        }
        if (this.getIntent().hasExtra(PARAM_OUTLET_ID)) {
            this.outletID = this.getIntent().getStringExtra(PARAM_OUTLET_ID);
        }
    }

    private void initViews() {
       TextView title = findViewById(R.id.tv_header_title);
       title.setText(getString(R.string.reorder));
       findViewById(R.id.iv_back).setOnClickListener(this);
    }

    private void openFragment() {
        // After recreation, such as a rotation, the fragment manager has already restored the
        // fragment under REORDER_TAG. Returning here keeps a second copy from being stacked in the
        // container.
        if (this.getSupportFragmentManager().findFragmentByTag(REORDER_TAG) != null) {
            return;
        }
        ReOrderFragment reOrderFragment = ReOrderFragment.newInstance(merchantID, outletID);
        this.getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, reOrderFragment, REORDER_TAG)
                .commit();
    }

    

    @Override
    public void onClick(View v) {
        // The back icon is the only view that registers this activity as its click listener, so
        // this is the only branch that does anything.
        if (v.getId() == R.id.iv_back){
            this.finish();
        }

    }
}
