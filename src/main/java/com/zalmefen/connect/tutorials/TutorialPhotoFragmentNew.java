/*
 * Shows one tutorial page built from a serialized TutorialApiItem: its title, its description and
 * a downloaded image, with a progress bar shown during the load. newInstance puts the item into
 * the arguments. onViewCreated then runs setScreenViews, which fills only the non-empty texts and
 * starts downloadTutorialImage. The image loader's listener shows the bar when loading starts and
 * hides it when loading fails or completes. OnPagerScroll moves the image by its top margin from
 * the pager's scroll fraction.
 */
package com.zalmefen.connect.tutorials;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalmefen.connect.common.FragmentAbstractOnPagerScroll;
import com.zalmefen.connect.models.TutorialApiItem;
import com.zalmefen.yahalah.R;

/**
 * This class use to maintain tutorial screens UI
 */

public class TutorialPhotoFragmentNew extends FragmentAbstractOnPagerScroll {
	private static final String INFO_PASS_KEY = "current_tut_data";
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ProgressBar progressBArLoading;
	
	/**
	 * These options keep downloaded images in memory and on disk, so revisiting a page can skip
	 * the network.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.delayBeforeLoading(0)
	.cacheOnDisc(true)
	.cacheInMemory(true)
	.imageScaleType(ImageScaleType.NONE)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.considerExifParams(true)
	.displayer(new FadeInBitmapDisplayer(100))
	.build();
	
	/**
	 * The item is stored with putSerializable, so TutorialApiItem must be Serializable for this to
	 * compile.
	 */
	public static Fragment newInstance(TutorialApiItem apiItem) {
		Fragment fragment = new TutorialPhotoFragmentNew();
		Bundle passData = new Bundle();
		passData.putSerializable(INFO_PASS_KEY, apiItem);
		fragment.setArguments(passData);
		return fragment;
	}

	private RelativeLayout.LayoutParams parmsImgViewSlide;
	private ImageView imgViewSlide;

	
	/**
	 * This method using to initialize views
	 * @param screen view
	 */
	private void setScreenViews(View screen) {
		
		progressBArLoading = (ProgressBar) screen.findViewById(R.id.progressBar_loading_more);
		TextView tvSlideTitle = (TextView) screen
				.findViewById(R.id.tv_slide_title);
		TextView tvSlideNote = (TextView) screen
				.findViewById(R.id.tv_slide_note);
		imgViewSlide = (ImageView) screen.findViewById(R.id.imageView_slide);
		// The cast throws ClassCastException unless the image's parent is a RelativeLayout.
		parmsImgViewSlide = (RelativeLayout.LayoutParams) imgViewSlide.getLayoutParams();

		// A missing item returns early, leaving the layout's default texts and no image. The
		// params are already cached, so the scroll effect still works.
		TutorialApiItem apiItem = (TutorialApiItem) getArguments().getSerializable(INFO_PASS_KEY);
		if (apiItem == null){
			return ;
		}
		
		
		// Null or empty title, description or URL keeps whatever the layout already shows for that
		// part.
		if (apiItem.getTitle() != null && !apiItem.getTitle().equals("")){
			tvSlideTitle.setText(apiItem.getTitle());
		}
		if (apiItem.getDescription() != null && !apiItem.getDescription().equals("")){
			tvSlideNote.setText(apiItem.getDescription());
		}
		if (apiItem.getImage_url() != null && !apiItem.getImage_url().equals("")){
			downloadTutorialImage(imgViewSlide, progressBArLoading, apiItem.getImage_url());
		}

		
	}

	private void downloadTutorialImage(ImageView imageSlide,
			final ProgressBar brodcastLoadingPrgBar, String thumb_image_url) {
		// Direct callers with a null or empty URL return here without starting a load.
		if (thumb_image_url == null || thumb_image_url.equalsIgnoreCase("")) {
			return;
		}
		
		imageLoader.displayImage(thumb_image_url, imageSlide, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// Shows the image and the bar, then clears any earlier drawable with
						// resource 0 so no old picture shows during the load.
						if (view != null) {
							view.setVisibility(View.VISIBLE);
							brodcastLoadingPrgBar.setVisibility(View.VISIBLE);
							((ImageView) view).setImageResource(0);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// On failure only the bar is hidden, and the options set no failure image.
						// The image stays blank, as onLoadingStarted left it.
						if (brodcastLoadingPrgBar != null)
							brodcastLoadingPrgBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (brodcastLoadingPrgBar != null)
							brodcastLoadingPrgBar.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public void OnPagerScroll(int currentItem, float percent,
			int positionOffsetPixels) {
		if (percent < 0) {
			percent = percent + 1;
		}
		// Same mapping as the older tutorial fragment: a fraction of -0.4 becomes 0.6, which gives
		// a 300 px top margin.
		int aScrollLimit = (int) (percent * 500);
		try {
			parmsImgViewSlide.setMargins(0, aScrollLimit, 0, 0);
			imgViewSlide.setLayoutParams(parmsImgViewSlide);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer,
			Bundle savedInstanceState) {
		return aInflater.inflate(R.layout.fragment_tutorial_screen, aContainer,
				false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onViewCreated(View aView, Bundle savedInstanceState) {
		super.onViewCreated(aView, savedInstanceState);
		// Must follow inflation because it looks up child views and casts their layout params.
		setScreenViews(aView);
	}
}
