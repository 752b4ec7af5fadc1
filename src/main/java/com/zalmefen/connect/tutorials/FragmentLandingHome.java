/*
 * A landing pager page whose logo moves with the scroll offset. onViewCreated caches the logo view
 * and its LinearLayout params, and OnPagerScroll sets the logo's bottom margin from the offset.
 */
package com.zalmefen.connect.tutorials;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalmefen.connect.common.FragmentAbstractOnPagerScroll;
import com.zalmefen.yahalah.R;

public class FragmentLandingHome extends FragmentAbstractOnPagerScroll {
    private ImageView ivLogoSmile;
    private LinearLayout.LayoutParams parmsImgViewLogo;

    public static FragmentLandingHome newInstance() {
        FragmentLandingHome fragment = new FragmentLandingHome();
        // Save the parameters
        final Bundle args = new Bundle();
        // The bundle stays empty; this fragment reads no arguments.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void OnPagerScroll(int i, float v, int i1) {
        int marginBottom;
        // 700 px per unit of offset: v = 0.5 gives a 350 px bottom margin. A negative v, as sent
        // for the arriving page, gives a negative margin, e.g. -0.5 gives -350.
        marginBottom = (int) (700 * v);
        // Any exception, such as null params before onViewCreated, is ignored and the margin stays
        // as it was.
        try {
            parmsImgViewLogo.setMargins(0, 0, 0, marginBottom);
            ivLogoSmile.setLayoutParams(parmsImgViewLogo);
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_landing_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ivLogoSmile = view.findViewById(R.id.iv_logo_smile);
        // The cast requires the logo's parent to be a LinearLayout.
        parmsImgViewLogo = (LinearLayout.LayoutParams) ivLogoSmile.getLayoutParams();
        super.onViewCreated(view, savedInstanceState);
    }
}
