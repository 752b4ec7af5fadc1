package com.zalmefen.connect.delivery.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button of the merchant header menu, tinted in the category colour, and white while
 * it is selected (e.g. the ping button in sharing mode).
 */
public class ImageViewTintAble extends AppCompatImageView {
    private int tintColor = Color.GRAY;

    public ImageViewTintAble(Context context) {
        super(context);
    }

    public ImageViewTintAble(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTintColor(int color) {
        this.tintColor = color;
        applyTint();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        applyTint();
    }

    private void applyTint() {
        setImageTintList(ColorStateList.valueOf(isSelected() ? Color.WHITE : tintColor));
        setBackgroundColor(isSelected() ? tintColor : Color.TRANSPARENT);
    }
}
