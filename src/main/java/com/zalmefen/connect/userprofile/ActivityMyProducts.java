/*
 * Lists the user's products, grouped into expandable sections. They load through
 * ApisRequestManager.getMyProducts on create and again on each swipe-to-refresh. The request
 * listener drives the refresh spinner and the no-results view, hands the products to the adapter
 * and expands every group. Each section item's isSelected flag tracks its group's state: 1 for
 * expanded, 0 for collapsed. Both expendList and onGroupClick keep that flag in step.
 */
package com.zalmefen.connect.userprofile;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.zalmefen.connect.adaptors.AdaptorMyProductsExpandable;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.models.ModelMyProductISectionItem;
import com.zalmefen.connect.models.ModelMyProductsResponse;
import com.zalmefen.yahalah.R;

/**
 * This screen shows the user's products
 */
public class ActivityMyProducts extends AppCompatActivity implements View.OnClickListener,
ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupClickListener,SwipeRefreshLayout.OnRefreshListener{
	private ExpandableListView listViewProducts;
	private AdaptorMyProductsExpandable adaptorMyProductsList;
	private View llNoResults;
	private SwipeRefreshLayout swipeLayout;
	
	/**
	 * This method use to expand all list
	 */
	private void expendList(){
		if(adaptorMyProductsList!=null && adaptorMyProductsList.getData()!=null){
			for (int i = 0; i < adaptorMyProductsList.getGroupCount(); i++) {
				if(adaptorMyProductsList.getData().size()> i)
					((ModelMyProductISectionItem) adaptorMyProductsList.getData().get(i)).setIsSelected(1);
				listViewProducts.expandGroup(i);
			}
		}
	}
	
	/**
	 * This method use to initialize list views
	 */
	private void setViews(){
		// Must run before getMyProducts, whose callbacks use swipeLayout and llNoResults.
		findViewById(R.id.iv_back).setOnClickListener(this);
		listViewProducts = (ExpandableListView)findViewById(R.id.ex_list_view_products);
		adaptorMyProductsList = new AdaptorMyProductsExpandable(ActivityMyProducts.this);
		listViewProducts.setOnGroupClickListener(this);
		listViewProducts.setAdapter(adaptorMyProductsList);
		listViewProducts.setOnChildClickListener(this);
		llNoResults = findViewById(R.id.ll_no_result);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_my_products);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setSoundEffectsEnabled(true);
		swipeLayout.setColorSchemeResources(R.color.color_orange, R.color.color_green,
				com.engagement.R.color.color_blue, R.color.color_red);
	}
	
	/**
	 * This method use to call api to get my product list
	 */
	public void getMyProducts(){
		ApisRequestManager.getMyProducts(new VolleyRequestListener(){

			@Override
			public void requestStarted(){
				super.requestStarted();
				// The spinner starts and any earlier no-results view is hidden while the request
				// runs.
				swipeLayout.setRefreshing(true);
				llNoResults.setVisibility(View.GONE);
			}
			
			@Override
			public void requestCompleted(Object response) {
				// Once the activity is finishing, no views are touched, but the superclass
				// callback still runs.
				if(!isFinishing()){
					if(response instanceof ModelMyProductsResponse){
						ModelMyProductsResponse res  = (ModelMyProductsResponse)response;
						// With null data, only the spinner stops. With an empty product list, the
						// adapter is emptied and the no-results view shows.
						if(res.getData()!=null){
							if(res.getData().getProducts()!= null && res.getData().getProducts().size()!=0){
								adaptorMyProductsList.setData(res.getData().getProducts());
								// Expansion follows setData so that the group count matches the
								// new products.
								expendList();
							}else{
								if(res.getData().getProducts()!= null)
									adaptorMyProductsList.setData(res.getData().getProducts());
								llNoResults.setVisibility(View.VISIBLE);
							}
						}
					}
					swipeLayout.setRefreshing(false);
				}
				super.requestCompleted(response);
			}

			@Override
			public void requestEndedWithError(VolleyError error) {
				if(!isFinishing()){
					swipeLayout.setRefreshing(false);
					// On error, the no-results view shows only when the adapter has nothing. A
					// failed refresh keeps the list that was shown before.
					if(adaptorMyProductsList==null || adaptorMyProductsList.getData()==null || adaptorMyProductsList.getData().size()==0){
						llNoResults.setVisibility(View.VISIBLE);
					}
				}
				super.requestEndedWithError(error);
			}
		});
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
	

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_my_products);
		setViews();
		getMyProducts();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
		// Returning false leaves child clicks to the list's default handling.
		return false;
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
		// This runs before the list toggles the group, since it returns false. An expanded group
		// is about to collapse, so its flag goes to 0, and a collapsed one gets 1.
		if(parent.isGroupExpanded(groupPosition)){
			if(adaptorMyProductsList!=null && adaptorMyProductsList.getData()!=null && adaptorMyProductsList.getData().size()> groupPosition)
				((ModelMyProductISectionItem) adaptorMyProductsList.getData().get(groupPosition)).setIsSelected(0);
		}else{
			if(adaptorMyProductsList!=null && adaptorMyProductsList.getData()!=null && adaptorMyProductsList.getData().size()> groupPosition)
				((ModelMyProductISectionItem) adaptorMyProductsList.getData().get(groupPosition)).setIsSelected(1);
		}
		return false;
	}

	@Override
	public void onRefresh() {
		// Each swipe sends a new request, and the listener replaces the adapter data when products
		// arrive.
		getMyProducts();
	}
}
