/*
 * Shows one tutorial page from the shared tutorial layout and slides its image down as the pager
 * scrolls. newInstance stores an integer counter in the fragment arguments. onViewCreated calls
 * setScreenViews before the superclass, so the image view and its margin params are cached first.
 * OnPagerScroll then rewrites the image's top margin from the scroll fraction; if the views are
 * not cached yet, the exception is caught and printed.
 */
package com.zalmefen.connect.tutorials;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalmefen.connect.common.FragmentAbstractOnPagerScroll;
import com.zalmefen.yahalah.R;

/**
 * This class use to maintain tutorial screens UI
 */

public class TutorialPhotoFragment extends FragmentAbstractOnPagerScroll
		implements DialogInterface.OnClickListener {
	private static final String INFO_PASS_KEY = "current_tut_image";
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Load options with no memory or disk caching, no scaling, two-byte RGB_565 pixels and a 100
	 * ms fade-in.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.delayBeforeLoading(0)
	.cacheOnDisc(false)
	.cacheInMemory(false)
	.imageScaleType(ImageScaleType.NONE)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.considerExifParams(true)
	.displayer(new FadeInBitmapDisplayer(100))
	.build();
	
	/**
	 * The counter goes into the arguments bundle, which the framework restores when it recreates
	 * the fragment.
	 */
	public static Fragment newInstance(int aCounter) {
		Fragment fragment = new TutorialPhotoFragment();
		Bundle passData = new Bundle();
		passData.putInt(INFO_PASS_KEY, aCounter);
		fragment.setArguments(passData);
		return fragment;
	}

	/**
	 * Both stay null until onViewCreated has run setScreenViews.
	 */
	private ViewGroup.MarginLayoutParams parmsImgViewSlide;
	private ImageView imgViewSlide;

	
	/**
	 * This method using to initialize views
	 * @param screen view
	 */
	private void setScreenViews(View screen) {
		TextView tvSlideTitle = (TextView) screen
				.findViewById(R.id.tv_slide_title);
		TextView tvSlideNote = (TextView) screen
				.findViewById(R.id.tv_slide_note);
		imgViewSlide = (ImageView) screen.findViewById(R.id.imageView_slide);
		// The layout is shared with TutorialPhotoFragmentNew, whose image sits in a RelativeLayout;
		// only the margins are needed here.
		parmsImgViewSlide = (ViewGroup.MarginLayoutParams) imgViewSlide.getLayoutParams();

		// Requires creation through newInstance, because getArguments() returns null for a
		// fragment built without arguments.
		int mCurrentCounter = getArguments().getInt(INFO_PASS_KEY);
	}

	@Override
	public void OnPagerScroll(int currentItem, float percent,
			int positionOffsetPixels) {
		// Negative fractions are shifted into the positive range, so -0.25 becomes 0.75.
		if (percent < 0) {
			percent = percent + 1;
		}
		// Truncates to whole pixels: 0.75 gives a 375 px top margin and 0.5 gives 250 px.
		int aScrollLimit = (int) (percent * 500);
		try {
			parmsImgViewSlide.setMargins(0, aScrollLimit, 0, 0);
			// Reassigning the params makes the view lay itself out again with the changed margin.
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
		// Views are cached here, so OnPagerScroll has its targets once the view exists.
		setScreenViews(aView);
		super.onViewCreated(aView, savedInstanceState);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
