/*
 * A pager page that shows one image loaded from a URL and slides it vertically as the pager
 * scrolls. newInstance stores the URL in the arguments. onViewCreated reads it, loads the image
 * and caches the image's RelativeLayout params, which OnPagerScroll then uses to change the
 * image's top margin.
 */
package com.zalmefen.connect.tutorials;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.FragmentAbstractOnPagerScroll;
import com.zalmefen.yahalah.R;

public class DeliveryTutorialFragment extends FragmentAbstractOnPagerScroll {
    private ImageView imgViewSlide;
    /**
     * Cached in setScreenViews; the cast requires the image's parent in the layout to be a
     * RelativeLayout.
     */
    private RelativeLayout.LayoutParams parmsImgViewSlide;


    /**
     * Create a fragment that shows the image at the given URL
     *
     * @param url the image URL to display
     * @return Fragment instance after setting constructor parameters
     */
    public static Fragment newInstance(String url) {
        // Instantiate a new fragment
        Fragment fragment = new DeliveryTutorialFragment();
        // Save the parameters
        final Bundle args = new Bundle();
        // The key must match the one read in setScreenViews.
        args.putString("URL", url);
        fragment.setArguments(args);
        return fragment;
    }

    private void setScreenViews(final View v) {
        TextView tv_slide_title = v.findViewById(R.id.tv_slide_title);
        TextView tvSlideDesc = v.findViewById(R.id.tv_slide_desc);
        imgViewSlide = v.findViewById(R.id.imageView_slide);
        parmsImgViewSlide = (RelativeLayout.LayoutParams) imgViewSlide.getLayoutParams();

        // Arguments exist only when the fragment was built through newInstance; otherwise
        // getArguments returns null.
        String url = getArguments().getString("URL");
        EntertainerConstants.loadSingleImage(imgViewSlide, url);
    }


    @Override
    public void OnPagerScroll(int i, float v, int i1) {
        int pixel;
        // The leaving page gets v from 0 to 1 and a top margin of 500*v, e.g. 0.4 gives 200 px.
        // The arriving page gets a negative v and 500*(v+1), e.g. -0.4 gives 300, falling to 0 as
        // it settles. So the image drops away on one page and rises into place on the other.
        if (v >= 0) {
            pixel = (int) (500 * (v));
        } else {
            pixel = (int) (500 * (v + 1));
        }
        // Before onViewCreated the cached params are null, and the resulting exception is caught.
        try {
            parmsImgViewSlide.setMargins(0, pixel, 0, 0);
            imgViewSlide.setLayoutParams(parmsImgViewSlide);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delivery_tutorial_screen, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setScreenViews(view);
        super.onViewCreated(view, savedInstanceState);
    }
}
