/*
 * Fills an ExpandableListView with order history: each group is one entry of month_wise_orders
 * showing the month and its deliveries count, and each child is one Order from that month. Group
 * and child views are recycled through holder objects kept in the convertView tag. Child rows load
 * the merchant logo through the shared Universal Image Loader instance while showing a progress
 * bar. Each bind writes the shown Order into the tags of the row's card and button, and click
 * listeners created once per inflated row read it back from those tags to call
 * ViewStatusClickListener.
 */
package com.zalmefen.connect.delivery.adaptors;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalmefen.connect.common.CategoriesController;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.delivery.models.ModelOrderHistoryStatusResponseData;
import com.zalmefen.connect.delivery.models.MonthWiseOrder;
import com.zalmefen.connect.delivery.models.Order;
import com.zalmefen.yahalah.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class OrderHistoryExpandableAdapter extends BaseExpandableListAdapter {

    private Context activityContext;
    private LayoutInflater layoutInflator;
    private String currency;
    private ImageLoader imageLoader;
    private ModelOrderHistoryStatusResponseData orderHistoryStatusData;
    private DecimalFormat numberformatter;
    private ViewStatusClickListener viewStatusClickListener;
    private DisplayImageOptions options;

    public OrderHistoryExpandableAdapter(Context context, ModelOrderHistoryStatusResponseData orderHistoryStatusData, ViewStatusClickListener viewStatusClickListener) {
        this.activityContext = context;
        this.viewStatusClickListener = viewStatusClickListener;
        this.currency = LoginUserInfo.getCurrencyName(activityContext);
        layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        this.orderHistoryStatusData = orderHistoryStatusData;
        // Symbols are fixed to English so grouping always uses a comma whatever the device locale;
        // the pattern groups digits in threes with no decimals, so 1234567 becomes "1,234,567".
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.ENGLISH);
        numberformatter = new DecimalFormat("###,###,###,###", dfs);
        // Logo options: a fallback drawable on failure, no load delay, disk and memory caching, no
        // scaling, RGB_565 bitmaps (two bytes per pixel, no alpha), EXIF orientation respected and
        // a 100 ms fade-in.
        options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.entertainer_smile).delayBeforeLoading(0).cacheOnDisc(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(100)).build();
    }

    /**
     * Looks up an icon for the given category ids and, when one is found, inserts an ImageView of
     * width d_15 and full height into tagSectionView. Because it inserts at index 0, each call
     * goes before the earlier ones, so the last icon added appears first. Any exception is printed
     * and otherwise ignored.
     */
    private void addTypes(String category_id_list,
                          LinearLayout tagSectionView) {
        try {
            String icon = CategoriesController.getCategoryImage(category_id_list);
            if (icon != null) {
                ImageView typeTypeImageView = new ImageView(activityContext);
                typeTypeImageView.setPadding(0, 0, 0, 0);
                typeTypeImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                        activityContext.getResources().getDimensionPixelOffset(com.engagement.R.dimen.d_15), LinearLayout.LayoutParams.FILL_PARENT);
                typeTypeImageView.setLayoutParams(layoutParam);
                tagSectionView.addView(typeTypeImageView, 0);
                EntertainerStaticMethods.loadSingleARGBImage(typeTypeImageView, icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a null or empty URL nothing happens, and the view and progress bar stay as they were.
     * Otherwise the progress bar is shown when loading starts and hidden again when loading
     * completes or fails.
     */
    private void downloadImageRes(final ImageView imageView, final ProgressBar brodcastLoadingPrgBar, final String imageUrl) {
        if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
            imageLoader.displayImage(imageUrl, imageView, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            brodcastLoadingPrgBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            brodcastLoadingPrgBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            brodcastLoadingPrgBar.setVisibility(View.VISIBLE);
                            // The view is made visible and its image is cleared with resource id
                            // 0, so a previous row's bitmap is not shown while the new one loads.
                            view.setVisibility(View.VISIBLE);
                            ((ImageView) view).setImageResource(0);
                        }
                    });
        }
    }

    /**
     * Zero or negative values give "0". Because price is an int, the first branch only catches
     * exactly 1. Other values go through numberformatter, so 1500 gives "1,500" and -3 gives "0".
     */
    private String getFormattedNumberValues(int price) {
        String strPrice;
        if (price <= 1 && price > 0) {
            return "1";
        }
        if (price <= 0) {
            return "0";
        }
        strPrice = numberformatter.format(price);
        return strPrice;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null instead of an Order; child and group views read their data straight from
        // orderHistoryStatusData by position.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        try {
            OffersViewHolder viewHolder;
            // The order is looked up before any inflation, so a bad position throws inside the
            // try, and the method then returns convertView as it was passed in.
            Order order = orderHistoryStatusData.getMonth_wise_orders().get(groupPosition).getOrders().get(childPosition);
            if (convertView == null) {
                convertView = layoutInflator.inflate(R.layout.order_history_child_item_layout, parent, false);
                viewHolder = new OffersViewHolder();
                viewHolder.tvItemTitle = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.cardView = (CardView) convertView.findViewById(R.id.cardView);
                viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status_value);
                viewHolder.tvDateTime = (TextView) convertView.findViewById(R.id.tv_date_time);
                viewHolder.tvTotalPriceSpent = (TextView) convertView.findViewById(R.id.tv_price_spent);
                viewHolder.tvTotalPriceSaved = (TextView) convertView.findViewById(R.id.tv_price_saved);
                viewHolder.tvBtnViewOrderStatus = (TextView) convertView.findViewById(R.id.tv_btn_view_order);
                viewHolder.ivBrandLogo = (ImageView) convertView.findViewById(R.id.iv_brand_logo);
                viewHolder.pbLoading = (ProgressBar) convertView.findViewById(R.id.pb_loading);
                // Listeners are attached once per inflated row and read the Order from the clicked
                // view's tag, so a recycled row reports the order it currently shows. Both skip
                // the call when no listener was supplied.
                viewHolder.tvBtnViewOrderStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewStatusClickListener != null) {
                            viewStatusClickListener.OnViewStatusClick(v.getTag());
                        }
                    }
                });
                viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewStatusClickListener != null) {
                            viewStatusClickListener.onOrderStatusDetail(v.getTag());
                        }
                    }
                });
            } else {
                // On reuse, the holder comes back from the tag and the old logo is removed before
                // the row is rebound.
                viewHolder = (OffersViewHolder) convertView.getTag();
                viewHolder.ivBrandLogo.setImageDrawable(null);
            }
            // The root's tag holds the holder, while the card and button each hold the Order in
            // their own tags.
            convertView.setTag(viewHolder);
            viewHolder.tvItemTitle.setText(order.getMerchant());
            if (!TextUtils.isEmpty(order.getOrder_status())) {
                viewHolder.tvStatus.setText(order.getOrder_status());
                // The text color comes from getParsedColor, given the order's status color and
                // color_gray.
                viewHolder.tvStatus.setTextColor(EntertainerStaticMethods.getParsedColor(order.getOrder_status_color(), activityContext.getResources().getColor(R.color.color_gray)));
            } else {
                viewHolder.tvStatus.setText("");
            }
            viewHolder.tvDateTime.setText(order.getDate());
            viewHolder.tvTotalPriceSpent.setText(order.getTotal());
            viewHolder.tvTotalPriceSaved.setText(order.getSavings());
            if (!TextUtils.isEmpty(order.getReorderButtonTitle())) {
                viewHolder.tvBtnViewOrderStatus.setText(order.getReorderButtonTitle());
            } else {
                viewHolder.tvBtnViewOrderStatus.setText("");
            }
            if (!TextUtils.isEmpty(order.getLogo())) {
                downloadImageRes(viewHolder.ivBrandLogo, viewHolder.pbLoading, order.getLogo());
            } else {
                // With no logo, a load still pending for the recycled row is cancelled and the
                // spinner hidden. The ImageView was already cleared on reuse.
                imageLoader.cancelDisplayTask(viewHolder.ivBrandLogo);
                viewHolder.pbLoading.setVisibility(View.GONE);
            }
            // These tags have to be set on every bind, since the listeners created at inflation
            // read the Order from them.
            viewHolder.tvBtnViewOrderStatus.setTag(order);
            viewHolder.cardView.setTag(order);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Null data, a null month list or a null orders list for that month all give zero
        // children; groupPosition is taken to be valid for the month list.
        if (orderHistoryStatusData != null && orderHistoryStatusData.getMonth_wise_orders() != null && orderHistoryStatusData.getMonth_wise_orders().get(groupPosition).getOrders() != null) {
            return orderHistoryStatusData.getMonth_wise_orders().get(groupPosition).getOrders().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // Null data or a null month list give zero groups, so nothing is shown.
        if (orderHistoryStatusData != null && orderHistoryStatusData.getMonth_wise_orders() != null) {
            return orderHistoryStatusData.getMonth_wise_orders().size();
        } else {
            return 0;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    /**
     * Caches a month header row's views; it is stored in the group convertView's tag.
     */
    private class TitleViewHolder {
        TextView monthTv;
        TextView totalTv;
        ImageView ivPlusMinus;
        RelativeLayout groupViewLayout;
    }

    /**
     * Caches an order row's views; it is stored in the child convertView's tag.
     */
    private class OffersViewHolder {
        ImageView ivBrandLogo;
        ProgressBar pbLoading;
        TextView tvItemTitle;
        TextView tvDateTime;
        TextView tvStatus;
        TextView tvTotalPriceSpent;
        TextView tvTotalPriceSaved;
        TextView tvBtnViewOrderStatus;
        CardView cardView;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        try {
            TitleViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflator.inflate(R.layout.order_history_group_item_layout, parent, false);
                holder = new TitleViewHolder();
                holder.groupViewLayout = (RelativeLayout) convertView.findViewById(R.id.groupViewLayout);
                holder.monthTv = (TextView) convertView.findViewById(R.id.month_tv);
                holder.totalTv = (TextView) convertView.findViewById(R.id.total_tv);
                holder.ivPlusMinus = (ImageView) convertView.findViewById(R.id.ivPlusMinus);
                convertView.setTag(holder);
            } else {
                holder = (TitleViewHolder) convertView.getTag();
                holder.monthTv.setText("");
                holder.totalTv.setText("");
            }
            // Prefixing an empty string turns the month and count into text; if
            // getDeliveries_count returns an int, passing it straight to setText would be read as
            // a resource id.
            holder.monthTv.setText("" + orderHistoryStatusData.getMonth_wise_orders().get(groupPosition).getMonth());
            holder.totalTv.setText("" + orderHistoryStatusData.getMonth_wise_orders().get(groupPosition).getDeliveries_count());
            // An expanded group gets the delivery color and a selected plus/minus icon;
            // setSelected changes the view's selected state, which a state-list drawable can use
            // to swap images.
            if (isExpanded) {
                holder.groupViewLayout.setBackgroundColor(activityContext.getResources().getColor(R.color.color_delivery));
                holder.ivPlusMinus.setSelected(true);
            } else {
                holder.groupViewLayout.setBackgroundColor(activityContext.getResources().getColor(R.color.color_lt_gray));
                holder.ivPlusMinus.setSelected(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // false tells the list not to rely on ids from getGroupId and getChildId, which are always
        // 0 here, to track rows across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows be selected, which ExpandableListView requires before it
        // reports child clicks.
        return true;
    }

    /**
     * Both callbacks receive the Order bound to the row, typed as Object: OnViewStatusClick comes
     * from the button and onOrderStatusDetail from the card.
     */
    public interface ViewStatusClickListener {
        void OnViewStatusClick(Object obj);

        void onOrderStatusDetail(Object obj);
    }
}
