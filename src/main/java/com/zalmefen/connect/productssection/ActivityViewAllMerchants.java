/*
 * Hosts the product-merchants fragment for the SKU taken from the launching URI's product_sku
 * query, with a back icon. The fragment is added only on first creation, leaving restoration after
 * recreation to the FragmentManager.
 */
package com.zalmefen.connect.productssection;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalmefen.yahalah.R;

public class ActivityViewAllMerchants extends AppCompatActivity implements View.OnClickListener{
    private String productSku;
    /**
     * productSku stays null when the intent has no URI or no product_sku parameter.
     */
    public void getPassedData(){
        if(getIntent()!=null && getIntent().getData()!=null){
            productSku = getIntent().getData().getQueryParameter("product_sku");
        }
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back){
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_merchants);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);
        getPassedData();
        if(savedInstanceState == null){
            addFragment();
        }
    }

    private Fragment fragmentProductMerchants;
    /**
     * The isFinishing check avoids adding to a closing activity, and an IllegalStateException from
     * committing, for example after the state was saved, is printed and ignored.
     */
    private void addFragment(){
      if(!isFinishing()){
          try{
              fragmentProductMerchants = FragmentProductMerchants.newInstance(null,null,productSku);
              FragmentManager fragmentManager = getSupportFragmentManager();
             FragmentTransaction  fragmentTransaction = fragmentManager.beginTransaction();
              fragmentTransaction.add(R.id.fl_fragment_container, fragmentProductMerchants);
              fragmentTransaction.commit();
          } catch (IllegalStateException e){
             e.printStackTrace();
          }
      }

    }
}
