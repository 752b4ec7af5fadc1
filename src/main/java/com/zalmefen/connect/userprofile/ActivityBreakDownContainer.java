/*
 * Hosts savings, redemption and order history as pages of a ViewPager with a tab strip. onCreate
 * runs setViews, which reads the show flags from the extras and picks the header title. It then
 * runs setupPager, which builds the tag list that decides which pages exist. Last it runs
 * checkDeepLinkingData, which onNewIntent also calls. That method selects a page 3000 ms later,
 * chosen by the data URI's host or by an intent extra. The page index constants follow the tag
 * order used when all three tabs are shown.
 */
package com.zalmefen.connect.userprofile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalmefen.connect.adaptors.AdaptorBreakdownPager;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;

/**
 * This screen use to wrap Redemption, Orders and Saving history in tabs
 */

public class ActivityBreakDownContainer extends AppCompatActivity implements View.OnClickListener{
	private ViewPager pagerBreakdownTabs;
	private TabLayout tabLayoutBreakdown;
	/**
	 * Each flag stays true unless an extra of the same name is present.
	 */
	private boolean showSaving = true, showRedemption = true, showOrders = true;

	/**
	 * These tags go to the adapter and are compared in the page listener to name the selected
	 * page.
	 */
	public static final String SAVING_TAB_TAG = "Savings";
	public static final String REDEMPTION_TAB_TAG = "Redemption";
	public static final String ORDER_HISTORY_TAB_TAG = "Order_History";

	private static final int SAVINGS_PAGE = 0;
	private static final int REDEMPTION_PAGE = 1;
	private static final int ORDER_PAGE = 2;
	
	
	/**
	 * Check deeplinking data if activity open from deeplinking 
	 * @param intentData intent to check, or null to use the activity's intent
	 */
	private void checkDeepLinkingData(Intent intentData){
		// Any exception, such as one from a URI without a host, is printed and skips the rest of
		// the routing, including the extra check.
		try {
			Intent intent;
			if (intentData != null){
				intent = intentData;
			}else{
				intent = getIntent();
			}
			Uri actualDeepLinkingUri = intent.getData();
			EntertainerStaticMethods.showPushNotifications(this, intent);

			if (actualDeepLinkingUri != null) {
				// Two different hosts both lead to the redemption page.
				if (actualDeepLinkingUri.getHost().equalsIgnoreCase(getResources().getString(R.string.redeemption_history_deeplink))) {
					moveToRedemptionHistory();
				} else if (actualDeepLinkingUri.getHost().equalsIgnoreCase(getResources().getString(R.string.redeptions_breakdown_deeplink))) {
					moveToRedemptionHistory();
				}else if (actualDeepLinkingUri.getHost().equalsIgnoreCase(getResources().getString(R.string.savings_breakdown_deeplink))){
					// The Handler is created on the calling UI thread, and the null check skips
					// the selection if the pager is gone.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (pagerBreakdownTabs != null) pagerBreakdownTabs.setCurrentItem(SAVINGS_PAGE);
						}
					}, 3000);
				}else if (actualDeepLinkingUri.getHost().equalsIgnoreCase(getResources().getString(R.string.order_history_deeplink))){
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (pagerBreakdownTabs != null) pagerBreakdownTabs.setCurrentItem(ORDER_PAGE);
						}
					}, 3000);
				}
			}
			//Open redemption history when requested through the intent extra
			int isRedemptionNotification = intent.getIntExtra("is_redemption_history", 0);
			// This is posted after any URI-based selection with the same delay, so it runs last. A
			// savings deep link with this extra set to 1 ends on the redemption page.
			if (isRedemptionNotification ==1){
				moveToRedemptionHistory();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Selects page index 1 after 3000 ms, the same delayed path used for the savings and order
	 * links.
	 */
	private void moveToRedemptionHistory() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pagerBreakdownTabs != null) pagerBreakdownTabs.setCurrentItem(REDEMPTION_PAGE);
			}
		}, 3000);
	}

	/**
	 * This method use to initialize views
	 */
	private void setViews(){
		
		// hasExtra and containsKey both test for the key's presence, so an absent key keeps the
		// default of true.
		if (getIntent()!=null && getIntent().getExtras()!=null) {
			if (getIntent().hasExtra("showSaving")){
				showSaving = getIntent().getExtras().getBoolean("showSaving");
			}
			
			if (getIntent().hasExtra("showRedemption")){
				showRedemption = getIntent().getExtras().getBoolean("showRedemption");
			}
			
			if (getIntent().getExtras().containsKey("showOrders")){
				showOrders = getIntent().getExtras().getBoolean("showOrders");
			}
			// The pending-orders list opens a table booking with "showReservations": its orders tab alone.
			if (getIntent().getBooleanExtra("showReservations", false)) {
				showSaving = showRedemption = false;
			}
			
		}
		
		pagerBreakdownTabs = (ViewPager) findViewById(R.id.pager_breakdown);
		tabLayoutBreakdown = (TabLayout) findViewById(R.id.tablayout_breakdown);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_breakdown_detail);
		setSupportActionBar(toolbar);
		// Clears the toolbar's own title, because the header TextView carries the title instead.
		toolbar.setTitle("");
		
		TextView tvTitle = (TextView) findViewById(R.id.textview_header_title);
		// Checked in order: savings plus redemption wins regardless of showOrders, and with all
		// three false the layout's title text stays. Savings false with redemption true gives the
		// redemption history title.
		if (showSaving && showRedemption){
			tvTitle.setText(getResources().getString(R.string.redemptions_and_saving_breakdown));
		}else if (showSaving && !showRedemption){
			tvTitle.setText(getResources().getString(R.string.saving_history));
		} else if (showRedemption && !showSaving){
			tvTitle.setText(getResources().getString(R.string.redemption_history));
		}else if (showOrders){
			tvTitle.setText(getResources().getString(R.string.order_history));
		}
		
		//Init back click
		ImageView ivBack;
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
	}
	/**
	 * Setup view pagers for the order/redemption/saving
	 */
	private void setupPager() {
		// All three titles are always passed, whatever number of tags follows.
		CharSequence titles[] = {getResources().getString(R.string.savings),
				getResources().getString(R.string.redemptions),
				getResources().getString(R.string.order_history)};
		final ArrayList<String> tabsTagArray = new ArrayList<String>();
		// All three tabs appear only when every flag is true. Otherwise one page is shown, and the
		// first true flag picks it in savings, redemption, orders order. For example, savings plus
		// orders gives only the savings page. With no flags set, the list stays empty.
		if (showSaving && showRedemption && showOrders){
			tabsTagArray.add(SAVING_TAB_TAG);
			tabsTagArray.add(REDEMPTION_TAB_TAG);
			tabsTagArray.add(ORDER_HISTORY_TAB_TAG);
			tabLayoutBreakdown.setVisibility(View.VISIBLE);
		}else if (showSaving){
			tabsTagArray.add(SAVING_TAB_TAG);
			tabLayoutBreakdown.setVisibility(View.GONE);
		}else if (showRedemption){
			tabsTagArray.add(REDEMPTION_TAB_TAG);
			tabLayoutBreakdown.setVisibility(View.GONE);
		}else if (showOrders){
			tabsTagArray.add(ORDER_HISTORY_TAB_TAG);
			tabLayoutBreakdown.setVisibility(View.GONE);
		}else if (showSaving && !showRedemption){
			tabsTagArray.add(SAVING_TAB_TAG);
			tabLayoutBreakdown.setVisibility(View.GONE);
		} else if (showRedemption && !showSaving){
			tabsTagArray.add(REDEMPTION_TAB_TAG);
			tabLayoutBreakdown.setVisibility(View.GONE);
		}
		
		// Pass titles and tab tags to the pager adapter
		AdaptorBreakdownPager adapter = new AdaptorBreakdownPager(getSupportFragmentManager(),
				titles, tabsTagArray);

		// A limit of three keeps every page alive instead of rebuilding it when it is swiped out
		// of range.
		pagerBreakdownTabs.setOffscreenPageLimit(titles.length);
		pagerBreakdownTabs.setAdapter(adapter);
		pagerBreakdownTabs.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The event follows the tag of the selected page; the orders page logs no event.
				String selectedTag = tabsTagArray.get(position);
				if (SAVING_TAB_TAG.equals(selectedTag)){
					AnalyticsEventJsonHandler.logEvent(ActivityBreakDownContainer.this, "Savings Breakdown", "select_savings",true);
				}else if (REDEMPTION_TAB_TAG.equals(selectedTag)){
					AnalyticsEventJsonHandler.logEvent(ActivityBreakDownContainer.this, "Savings Breakdown", "select_redemptions",true);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Called after setAdapter so the tabs take their labels from the adapter's page titles.
		tabLayoutBreakdown.setupWithViewPager(pagerBreakdownTabs);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_container_breakdown);
		setViews();
		setupPager();
		// Null makes the routing read getIntent(), the intent that launched the activity.
		checkDeepLinkingData(null);
	}

	@Override
	public void onDestroy() { 
		super.onDestroy();
	}



	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// The new intent is passed explicitly because getIntent() still returns the launching
		// intent here.
		checkDeepLinkingData(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);

	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
}
