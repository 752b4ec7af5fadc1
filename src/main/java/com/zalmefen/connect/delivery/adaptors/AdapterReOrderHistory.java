/*
 * Lists past orders as cards showing the merchant, status, date, spent and saved totals, a logo
 * and a reorder button. Logos load through Universal Image Loader with one shared option set, and
 * a progress bar shows during each load. Both the card and the button carry the bound Order as
 * their tag, and taps pass it to ViewStatusClickListener: the button calls OnViewStatusClick and
 * the card calls onOrderStatusDetail.
 */
package com.zalmefen.connect.delivery.adaptors;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.delivery.models.Order;
import com.zalmefen.yahalah.R;

import java.util.List;

public class AdapterReOrderHistory extends RecyclerView.Adapter<AdapterReOrderHistory.ReOrderViewHolder> {

    private Context context;
    private List<Order> orderList;
    private ViewStatusClickListener viewStatusClickListener;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public AdapterReOrderHistory(Context context,
                                 List<Order> orderList,
                                 ViewStatusClickListener viewStatusClickListener) {
        this.context = context;
        this.orderList = orderList;
        this.viewStatusClickListener = viewStatusClickListener;
        imageLoader = ImageLoader.getInstance();
        // The options show a fallback image on failure, cache in memory and on disk, skip scaling,
        // and honour EXIF orientation. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888,
        // and the fade-in lasts 100 ms.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.entertainer_smile).delayBeforeLoading(0)
                .cacheOnDisc(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();
    }

    /**
     * Does nothing for a null or blank URL; onBindViewHolder handles the empty-logo case itself.
     * The listener shows the progress bar when loading starts and hides it when loading completes
     * or fails.
     */
    private void downloadImageRes(ImageView imageResLoader, final ProgressBar brodcastLoadingPrgBar, String imageUrl) {
        if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
            imageLoader.displayImage(imageUrl, imageResLoader, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view,
                                                      Bitmap loadedImage) {
                            brodcastLoadingPrgBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri,
                                                    View view,
                                                    FailReason failReason) {
                            brodcastLoadingPrgBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingStarted(String imageUri,
                                                     View view) {
                            brodcastLoadingPrgBar.setVisibility(View.VISIBLE);
                            // Clearing the image with resource 0 keeps a recycled row from showing
                            // the previous order's logo while the new one loads.
                            view.setVisibility(View.VISIBLE);
                            ((ImageView) view).setImageResource(0);
                        }
                    });
        }
    }

    @Override
    public int getItemCount() {
        // orderList must not be null; the count is read directly from it.
        return orderList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ReOrderViewHolder holder,
                                 int position) {
        Order order = orderList.get(position);
        holder.tvItemTitle.setText(order.getMerchant());

        if (!TextUtils.isEmpty(order.getOrder_status())) {
            holder.tvStatus.setText(order.getOrder_status());
            // The status colour string is parsed with gray as the fallback, so a missing or
            // unparsable colour still shows readable text.
            holder.tvStatus.setTextColor(EntertainerStaticMethods.getParsedColor(order.getOrder_status_color(), (context.getResources().getColor(R.color.color_gray))));
        } else {
            holder.tvStatus.setText("");
        }
        holder.tvDateTime.setText(order.getDate());
        holder.tvTotalPriceSpent.setText(order.getTotal());
        holder.tvTotalPriceSaved.setText(order.getSavings());

        if (!TextUtils.isEmpty(order.getLogo())) {
            downloadImageRes(holder.ivBrandLogo, holder.pbLoading, order.getLogo());
        } else {
            // Cancelling stops a load started for an earlier order on this recycled view;
            // otherwise that load could finish later and paint the wrong logo.
            imageLoader.cancelDisplayTask(holder.ivBrandLogo);
            holder.ivBrandLogo.setImageResource(0);
            holder.pbLoading.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(order.getReorderButtonTitle())) {
            holder.tvBtnViewOrderStatus.setText(order.getReorderButtonTitle());
        } else {
            holder.tvBtnViewOrderStatus.setText("");
        }

        // The tags are refreshed on every bind, so the click listeners always receive the order
        // currently shown in the row.
        holder.tvBtnViewOrderStatus.setTag(order);
        holder.cardView.setTag(order);
    }

    @NonNull
    @Override
    public ReOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                int viewType) {
        // Inflates with the adapter's context and does not attach to the parent, which
        // RecyclerView requires.
        View view = LayoutInflater.from(context).inflate(R.layout.order_history_child_item_layout, parent, false);
        return new ReOrderViewHolder(view);
    }

    public class ReOrderViewHolder extends RecyclerView.ViewHolder {
        final TextView tvItemTitle;
        final TextView tvStatus;
        final TextView tvDateTime;
        final TextView tvTotalPriceSpent;
        final TextView tvTotalPriceSaved;
        final TextView tvBtnViewOrderStatus;
        final ImageView ivBrandLogo;
        final ProgressBar pbLoading;
        final CardView cardView;

        public ReOrderViewHolder(View view) {
            super(view);

            tvItemTitle = view.findViewById(R.id.tv_title);
            tvStatus = view.findViewById(R.id.tv_status_value);
            tvDateTime = view.findViewById(R.id.tv_date_time);
            tvTotalPriceSpent = view.findViewById(R.id.tv_price_spent);
            tvTotalPriceSaved = view.findViewById(R.id.tv_price_saved);
            tvBtnViewOrderStatus = view.findViewById(R.id.tv_btn_view_order);
            ivBrandLogo = view.findViewById(R.id.iv_brand_logo);
            pbLoading = view.findViewById(R.id.pb_loading);
            cardView = view.findViewById(R.id.cardView);

            // The listeners set here read the Order from the clicked view's tag at tap time. A
            // null ViewStatusClickListener makes both taps do nothing.
            tvBtnViewOrderStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewStatusClickListener != null) {
                        viewStatusClickListener.OnViewStatusClick(v.getTag());
                    }
                }
            });
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewStatusClickListener != null) {
                        viewStatusClickListener.onOrderStatusDetail(v.getTag());
                    }
                }
            });

        }
    }

    /**
     * Clicked items arrive as Object, namely the Order tags set in onBindViewHolder, so
     * implementations cast them back to Order.
     */
    public interface ViewStatusClickListener {
        void OnViewStatusClick(Object clickedItem);

        void onOrderStatusDetail(Object clickedItem);
    }

}
