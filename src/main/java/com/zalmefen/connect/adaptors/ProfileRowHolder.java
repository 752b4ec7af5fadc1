/*
 * Holds the four views of the item_profile_row layout and fills them for one row. show always
 * hides the action view and clears any click listener, so a recycled row starts plain. Callers
 * must set any click listener after calling show.
 */
package com.zalmefen.connect.adaptors;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmefen.yahalah.R;

/** A row of the profile and products lists: an optional image, a title, a detail line and an optional action. */
class ProfileRowHolder extends RecyclerView.ViewHolder {
    final ImageView image;
    final TextView title;
    final TextView detail;
    final TextView action;

    ProfileRowHolder(View view) {
        super(view);
        image = view.findViewById(R.id.iv_row_image);
        title = view.findViewById(R.id.tv_row_title);
        detail = view.findViewById(R.id.tv_row_detail);
        action = view.findViewById(R.id.tv_row_action);
    }

    static ProfileRowHolder create(ViewGroup parent) {
        return new ProfileRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_row, parent, false));
    }

    ProfileRowHolder show(CharSequence title, CharSequence detail, String imageUrl) {
        this.title.setText(title);
        this.detail.setText(detail);
        // A null detail hides the detail line, but an empty string still shows it.
        this.detail.setVisibility(detail == null ? View.GONE : View.VISIBLE);
        image.setVisibility(imageUrl == null ? View.GONE : View.VISIBLE);
        // With no URL the image view is hidden and keeps its previous picture; only a URL starts a
        // load.
        if (imageUrl != null) ImageLoader.getInstance().displayImage(imageUrl, image);
        action.setVisibility(View.GONE);
        itemView.setOnClickListener(null);
        return this;
    }
}
