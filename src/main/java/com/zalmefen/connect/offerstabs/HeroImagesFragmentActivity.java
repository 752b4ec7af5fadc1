/*
 * Full-screen viewer that pages through image URLs passed in the launch intent, with a circle page
 * indicator, a title and a back button that closes it. Callers use the static startActivity, which
 * packs the URL list, starting index and optional merchant name as extras. onCreate reads those
 * extras first, then builds the pager adapter, binds the views and calls setScreenValues to attach
 * the pager and move the indicator to the requested index.
 */
package com.zalmefen.connect.offerstabs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.zalmefen.connect.adaptors.HeroPhotosPagerAdaptor;
import com.zalmefen.connect.common.CirclePageIndicator;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;

public class HeroImagesFragmentActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{

    private ViewPager swapPager;
    private CirclePageIndicator indicatorSwapPager;
    private HeroPhotosPagerAdaptor pagerAdaptor;
    private ArrayList<String> heroImagesArayList;
    private static  final String HERO_IMAGES_PASS_KEY="heros_urls";
    private static final String CURRENT_SELECTED_IMAGE="selected_image_index";
    private static final String MARCHENT_OUTLET_NAME="merchent_name";
    private ImageView imgViewBack;
    private TextView textViewTitle;
    private String title="";
    private  int selectedImageIndex=0;



    /**
     * When the intent has no extras, the fields keep their defaults: a null list, index 0 and an
     * empty title. When the name extra is absent, getString returns null, which setScreenValues
     * checks for.
     */
    private void checkLastActivityData() {
        if (getIntent().getExtras() != null) {
            try {
                heroImagesArayList = getIntent().getExtras().getStringArrayList(HERO_IMAGES_PASS_KEY);
                selectedImageIndex= getIntent().getExtras().getInt(CURRENT_SELECTED_IMAGE);
                title=getIntent().getExtras().getString(MARCHENT_OUTLET_NAME);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    private void setScreenValues() {
        swapPager.setAdapter(pagerAdaptor);
        // The pager starts at page 0; the final position comes from setSelecteImage, which goes
        // through the indicator rather than the pager.
        swapPager.setCurrentItem(0);
        // Keeps one page on each side of the current page alive.
        swapPager.setOffscreenPageLimit(1);
        indicatorSwapPager.setViewPager(swapPager);
        indicatorSwapPager.setCurrentItem(0);
        if(title!=null)
            textViewTitle.setText(title);
        setSelecteImage();

    }

    private void setSelecteImage() {
        if(indicatorSwapPager!=null)
        indicatorSwapPager.setCurrentItem(selectedImageIndex);
    }

    @Override
    public void onClick(View v) {

        // Only the back image closes the viewer; other clicks routed here do nothing.
        if(v==imgViewBack)
        {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_hero_images);
        checkLastActivityData();

        // Built after checkLastActivityData so the adapter receives the list read from the intent.
        pagerAdaptor = new HeroPhotosPagerAdaptor(getSupportFragmentManager());
        pagerAdaptor.setHeroImagesArray(heroImagesArayList);
        swapPager=(ViewPager)findViewById(R.id.pager);
        indicatorSwapPager=(CirclePageIndicator)findViewById(R.id.indicator);
        swapPager.addOnPageChangeListener(this);
        imgViewBack=(ImageView)findViewById(R.id.imageView_back);
        imgViewBack.setOnClickListener(this);

        textViewTitle=(TextView)findViewById(R.id.textview_title_hero_image);
        setScreenValues();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The index is not range-checked here. The name extra is added only when non-null, and any
     * exception while starting is printed and not rethrown to the caller.
     */
    public static void startActivity(Activity activity,ArrayList<String> heroImages,String merchantName,int CurrrentSelectedIndex) {

        try {
            Intent startIntent = new Intent(activity, HeroImagesFragmentActivity.class);
            // Starts the viewer without the usual activity transition animation.
            startIntent.setFlags(android.content.Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startIntent.putExtra(HERO_IMAGES_PASS_KEY, heroImages);
            startIntent.putExtra(CURRENT_SELECTED_IMAGE, CurrrentSelectedIndex);
            if (merchantName != null)
                startIntent.putExtra(MARCHENT_OUTLET_NAME, merchantName);
            activity.startActivity(startIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
