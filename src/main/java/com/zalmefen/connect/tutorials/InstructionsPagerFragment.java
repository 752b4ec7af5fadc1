/*
 * One page of an instructions pager, selected by the integer "position" argument that newInstance
 * stores. onViewCreated looks up the views, and onActivityCreated, which runs after it, fills
 * them. Positions 0 to 5 each get a title, description and small icon from resources, and every
 * position also gets a "top" and a "bottom" image from the app's assets through Universal Image
 * Loader. bindViews needs the fields initViews sets, so that order must hold.
 */
package com.zalmefen.connect.tutorials;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalmefen.yahalah.R;

import java.util.Locale;

public class InstructionsPagerFragment extends Fragment {

    private ImageView ivLogoTop;
    private ImageView ivLogoBottom;
    private TextView tvTitle;
    private ImageView ivSmalLogo;
    private TextView tvDescription;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * No memory or disc caching, so each display reads the asset again. Images are not scaled, use
     * RGB_565 at two bytes per pixel, respect EXIF orientation and fade in over 300 ms.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .delayBeforeLoading(0)
            .cacheOnDisc(false)
            .cacheInMemory(false)
            .imageScaleType(ImageScaleType.NONE)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .displayer(new FadeInBitmapDisplayer(300)).build();

    private void bindViews() {
        int position = getArguments().getInt("position");
        // Icons do not follow position order: 0 uses slide_0, 1 slide_6, 2 slide_1, 3 slide_2, 4
        // slide_3 and 5 slide_4. Any other position leaves title, icon and description as the
        // layout sets them, while the asset images are still requested.
        if (position == 0) {
            tvTitle.setText(getActivity().getResources().getString(R.string.instructions_category_title));
            ivSmalLogo.setImageResource(R.drawable.ic_instruction_slide_0);
            tvDescription.setText(getActivity().getResources().getString(R.string.instructions_category_desc));
        } else if (position == 1) {
            tvTitle.setText(getActivity().getResources().getString(R.string.instructions_freemium_title));
            ivSmalLogo.setImageResource(R.drawable.ic_instruction_slide_6);
            tvDescription.setText(getActivity().getResources().getString(R.string.instructions_freemium_desc));
        } else if (position == 2) {
            tvTitle.setText(getActivity().getResources().getString(R.string.instructions_register_now_title));
            ivSmalLogo.setImageResource(R.drawable.ic_instruction_slide_1);
            tvDescription.setText(getActivity().getResources().getString(R.string.instructions_register_now_desc));
        } else if (position == 3) {
            tvTitle.setText(getActivity().getResources().getString(R.string.instructions_calendar_title));
            ivSmalLogo.setImageResource(R.drawable.ic_instruction_slide_2);
            // Only this description is parsed as HTML, so its string can carry markup.
            tvDescription.setText(Html.fromHtml(getString(R.string.instructions_calendar_desc)));
        } else if (position == 4) {
            tvTitle.setText(getActivity().getResources().getString(R.string.instructions_sharing_title));
            ivSmalLogo.setImageResource(R.drawable.ic_instruction_slide_3);
            tvDescription.setText(getActivity().getResources().getString(R.string.instructions_sharing_desc));
        } else if (position == 5) {
            tvTitle.setText(getActivity().getResources().getString(R.string.instructions_rewards_title));
            ivSmalLogo.setImageResource(R.drawable.ic_instruction_slide_4);
            tvDescription.setText(getActivity().getResources().getString(R.string.instructions_rewards_desc));
        }
        imageLoader.displayImage(String.format(Locale.ENGLISH, "assets://instructions/%s_%d_%s.jpg",
                "slide",
                position,
                "top"),
                ivLogoTop,
                options);
        imageLoader.displayImage(String.format(Locale.ENGLISH, "assets://instructions/%s_%d_%s.jpg",
                "slide",
                position,
                "bottom"),
                ivLogoBottom,
                options);
    }

    public static InstructionsPagerFragment newInstance(int position) {
        InstructionsPagerFragment fragment = new InstructionsPagerFragment();
        final Bundle args = new Bundle();
        // The key must match the one bindViews reads; a Bundle returns 0 for a missing int key.
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    public void initViews(View view) {
        ivLogoTop = view.findViewById(R.id.iv_logo_top);
        ivLogoBottom = view.findViewById(R.id.iv_logo_bottom);
        tvTitle = view.findViewById(R.id.tv_title);
        ivSmalLogo = view.findViewById(R.id.iv_smal_logo);
        tvDescription = view.findViewById(R.id.tv_description);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because the view fields are assigned in onViewCreated, which precedes
        // onActivityCreated.
        bindViews();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_instructions_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
