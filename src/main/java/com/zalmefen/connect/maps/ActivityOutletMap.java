/*
 * Shows one outlet on a Google map with a marker icon chosen by category. onCreate reads the
 * outlet and category from the launching intent, wires the header, then commits a
 * SupportMapFragment and requests the map asynchronously. When the map is ready, setupMap loads
 * the category icon, and every load outcome ends in setMapPoint, which places the marker and
 * centers the camera. startActivity packs the extras and picks a shared-element or plain launch.
 */
package com.zalmefen.connect.maps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalmefen.connect.common.CategoriesController;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.yahalah.R;

public class ActivityOutletMap extends AppCompatActivity {
	/**
	 * Intent extra keys; startActivity writes them and getOutletData reads them, so both sides
	 * must use these constants.
	 */
	private static final String SELECTED_CATEGORY="selected_merchant";
	private static final String SELECTED_OUTLET="selected_outlet";
	/**
	 * Null until onMapReady fires; setMapPoint checks it before adding the marker.
	 */
	private GoogleMap mapCurrentOutlet;
	private View tootlBarMap;
	/**
	 * Outlet read from the intent; it supplies the header title, the marker position and the
	 * marker label.
	 */
	private ModelOutletItem currentSelectedOutlet;
	private String selectedCategory;

	/*
	 * Initialize google map from google service
	 */
	private void addMap() {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			SupportMapFragment mapFragment = SupportMapFragment.newInstance();
			fragmentManager.beginTransaction().replace(R.id.map_container_outlet, mapFragment).commit();
			// The map arrives asynchronously, so setupMap is started from this callback, which
			// ensures mapCurrentOutlet is set before the icon load reaches setMapPoint.
			mapFragment.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					googleMap.getUiSettings().setMapToolbarEnabled(true);
					googleMap.getUiSettings().setMyLocationButtonEnabled(true);
					mapCurrentOutlet = googleMap;
					mapCurrentOutlet.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
						@Override
						public void onMapClick(LatLng position) {

						}
					});
					setupMap();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs right after the fragment commit without waiting for the map; tootlBarMap must
		// already be assigned by setScreenViews, which onCreate calls first.
		try {
			// View.animate needs API 12; older devices show the toolbar after the same 600 ms
			// through a Handler.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				tootlBarMap.setVisibility(View.VISIBLE);
				tootlBarMap.setAlpha(0);
				// Fades alpha from 0 to 1 over 600 ms after making the view visible.
				tootlBarMap.animate().alpha(1).setDuration(600).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animator) {
						tootlBarMap.setVisibility(View.VISIBLE);
					}
				});
			} else {
				handlerToShowToolBar();
			}
		} catch (Exception e) {
			// Any failure while animating falls back to the delayed show, so the toolbar still
			// appears.
			handlerToShowToolBar();
			e.printStackTrace();
		}
	}

	/*
	 * Show the toolbar after a delay when the fade-in animation can't be used
	 */
	private void handlerToShowToolBar() {
		Handler handlerToShowToolbar = new Handler();
		// The Handler is created on the main thread from onCreate, so the runnable touches the
		// view on the UI thread; 600 ms matches the fade duration.
		handlerToShowToolbar.postDelayed(new Runnable() {
			@Override
			public void run() {
				tootlBarMap.setVisibility(View.VISIBLE);
			}
		}, 600);
	}

	/*
	 * when finish loading add marker from the icon downloaded
	 */
	private void setMapPoint(Bitmap bitmap) {
		try {
			// A latitude of exactly 0 is treated as an outlet without coordinates, so no marker is
			// added and the camera stays at its default view.
			if (mapCurrentOutlet != null && currentSelectedOutlet != null && currentSelectedOutlet.getLat()!=0) {
				BitmapDescriptor bitmapDescriptor;
				// Failed or cancelled icon loads pass null, which falls back to the bundled blue
				// location drawable.
				if (bitmap == null) {
					bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.location_icon_blue);
				} else {
					bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
				}
				mapCurrentOutlet.addMarker(new MarkerOptions().position(new LatLng(currentSelectedOutlet.getLat(), currentSelectedOutlet
						.getLng())).title(currentSelectedOutlet.getName()).icon(bitmapDescriptor));
				// Zoom 12 with a 30 degree tilt, applied through moveCamera so the view jumps to
				// the outlet without animating.
				CameraPosition cameraPositionOutlet = new CameraPosition.Builder().target(new LatLng(currentSelectedOutlet.getLat(),
						currentSelectedOutlet.getLng())).zoom(12).tilt(30).build();
				mapCurrentOutlet.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPositionOutlet));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setScreenViews() {
		TextView textViewHeaderTitle = (TextView) findViewById(R.id.textview_header_title);
		tootlBarMap = findViewById(R.id.toolbar_outlet_map);
		// Kept hidden until addMap fades it in.
		tootlBarMap.setVisibility(View.INVISIBLE);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The title stays as laid out when the outlet or its name is missing.
		if(currentSelectedOutlet!=null && currentSelectedOutlet.getName()!=null)
			textViewHeaderTitle.setText(currentSelectedOutlet.getName());
	}

	private void setupMap() {
		// Add marker for outlet
		DisplayImageOptions options = new DisplayImageOptions.Builder().delayBeforeLoading(0).cacheOnDisc(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).displayer(new FadeInBitmapDisplayer(500)).build();
		// The icon URL is derived from the category; failure, cancellation and completion each
		// call setMapPoint, so a marker is placed even when the download does not succeed.
		ImageLoader.getInstance().loadImage(CategoriesController.getCategoryMapIcon(selectedCategory),
				options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						setMapPoint(null);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						setMapPoint(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						setMapPoint(null);
					}
				});

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outlet_map);
		// Must come first because setScreenViews reads the outlet for the title and setupMap later
		// reads the category; setScreenViews in turn must precede addMap because it assigns
		// tootlBarMap.
		getOutletData();
		setScreenViews();
		addMap();
	}

	/**
	 * The category extra is added only when a merchant is given, otherwise selectedCategory stays
	 * null. On Lollipop or later with a toolbar, the toolbar is shared as a scene transition
	 * element under its transition name; in every other case the activity starts with
	 * FLAG_ACTIVITY_NO_ANIMATION.
	 */
	public static void startActivity(Activity activity, ModelOutletItem modelOutletItem, ModelMerchant modelMerchant, View toolbar) {
		Intent i = new Intent(activity, ActivityOutletMap.class);
		try {
			i.putExtra(SELECTED_OUTLET, modelOutletItem);
			if(modelMerchant!=null)
				i.putExtra(SELECTED_CATEGORY, modelMerchant.getCategory());
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && toolbar != null) {
				ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, toolbar, toolbar.getTransitionName());
				ContextCompat.startActivity(activity, i, activityOptionsCompat.toBundle());
			} else {
				i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				activity.startActivity(i);
			}
		} catch (Exception e) {
			// If building or starting the transition throws, a plain start is retried so the
			// screen still opens.
			i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			activity.startActivity(i);
		}

	}

	/*
	 * Read the selected outlet and category from the intent extras
	 */
	public void getOutletData() {
		// Each value is read only when its key is present, so a launch without extras leaves both
		// fields null and setMapPoint adds no marker.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey(SELECTED_OUTLET)) {
				currentSelectedOutlet = getIntent().getExtras().getParcelable(
						SELECTED_OUTLET);
			}

			if (getIntent().getExtras().containsKey(SELECTED_CATEGORY)) {
				selectedCategory = getIntent().getExtras().getString(
						SELECTED_CATEGORY);
			}
		}
	}

	@Override
    public void onBackPressed() {
        // Hides the toolbar before the default back handling finishes the activity.
        tootlBarMap.setVisibility(View.INVISIBLE);
        super.onBackPressed();
    }
}
