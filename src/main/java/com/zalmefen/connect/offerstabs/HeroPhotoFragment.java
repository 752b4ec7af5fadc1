/*
 * Shows one image, whose URL comes from its arguments, using Universal Image Loader, and shows a
 * progress bar while the image loads. onCreateView binds the image and progress views, and
 * onViewCreated then starts the load, so both views exist before the loader's callbacks touch
 * them. Tapping the image finishes the whole host activity, not just this fragment.
 */
package com.zalmefen.connect.offerstabs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalmefen.yahalah.R;

public class HeroPhotoFragment extends Fragment implements View.OnClickListener {

    private ImageView imgViewSlide;
    private static final String INFO_PASS_KEY="current_hero_image";
    private ProgressBar progressBarLoading;

    /**
     * This is the only place the URL argument is set, so setImage needs instances created through
     * this factory.
     */
    public static Fragment newInstance(String currentHeroImgage) {
        Fragment fragment=new HeroPhotoFragment();
        Bundle args=new Bundle();
        args.putString(INFO_PASS_KEY,currentHeroImgage);
        fragment.setArguments(args);
        return fragment;

    }


    /**
     * An empty URI or a failed load shows the placeholder drawable. The view is reset before
     * loading, images are cached on disc without scaling, decoded as RGB_565 with EXIF orientation
     * applied, and faded in over 500 ms.
     */
    private void setImage() {
        String imageURL=getArguments().getString(INFO_PASS_KEY);
        ImageLoader imageLoader=ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.entertainer_smile).
                showImageOnFail(R.drawable.entertainer_smile).resetViewBeforeLoading(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500)).build();
        // The progress bar is shown when loading starts and hidden once the load completes or
        // fails.
        imageLoader.displayImage(imageURL,imgViewSlide,options, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBarLoading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBarLoading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBarLoading.setVisibility(View.VISIBLE);
            }
        } );
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Matches on the view id, so only the slide image closes the activity.
        if(id==R.id.imageView_slide)
        {
           getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.fragment_hero_photo,container,false);
        // Binds the views here so setImage, which runs later in onViewCreated, finds them set.
        setScreenViews(v);
        return v;
    }

    private void setScreenViews(View v) {
        imgViewSlide=(ImageView)v.findViewById(R.id.imageView_slide);
        progressBarLoading=(ProgressBar)v.findViewById(R.id.progressBar_loading_hero);
        imgViewSlide.setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts a new load each time the fragment's view is created.
        setImage();

    }



}
