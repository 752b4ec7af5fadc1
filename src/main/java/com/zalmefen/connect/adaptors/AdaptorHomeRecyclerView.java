/*
 * Drives the home screen list, where each ModelHomeSectionItem's identifier picks one of three
 * rows: a paging cover header, a horizontal categories strip or a featured strip with an optional
 * title. The cover holder's constructor stores its header list in the shared
 * recyclerViewHomeHeader field and hands it to the outer PullZoomRecyclerView as its zoom view and
 * header container. Later binds, the page-change callback and the two-section resize all reach the
 * header through that field. The header's next and back arrows fade in or out as the header
 * changes page, using two animations that every holder shares.
 */
package com.zalmefen.connect.adaptors;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.customlibs.recyclerviewpager.PullZoomRecyclerView;
import com.zalmefen.connect.customlibs.recyclerviewpager.RecyclerViewSnap;
import com.zalmefen.connect.customviews.VerticalDividerItemDecoration;
import com.zalmefen.connect.interfaces.FragmentHomeListener;
import com.zalmefen.connect.interfaces.InterfaceNextArrowClickListener;
import com.zalmefen.connect.interfaces.InterfaceOnHomeHeaderSizeListener;
import com.zalmefen.connect.models.EnumHomeScreenConstants;
import com.zalmefen.connect.models.ModelHomeSectionItem;
import com.zalmefen.connect.utils.GravitySnapHelper;
import com.zalmefen.connect.wlutils.WLAppConfigurations;
import com.zalmefen.yahalah.R;

import java.util.List;

public class AdaptorHomeRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read on every call. A null list gives a count of 0 and a view type of 0.
     */
    private List<ModelHomeSectionItem> itemsList;
    /**
     * Assigned only in setupHeaderRecylerListener, and only when IS_HAS_HOME_CATEGORY_WL_LOGO is
     * set. Otherwise it stays null when it is passed to each header adapter.
     */
    private InterfaceNextArrowClickListener interfaceOnArrowClick;
    private FragmentHomeListener fragmentHomeListener;
    /**
     * The outer pull-zoom list. Its inner RecyclerView is used to look up row holders by position
     * or by child index.
     */
    private PullZoomRecyclerView recyclerViewHome;
    /**
     * Null until a ViewHolderCover is created. Each new cover holder overwrites it, so the latest
     * one wins.
     */
    private RecyclerViewSnap recyclerViewHomeHeader;
    /**
     * One pair of animation instances is shared by the arrows of every cover holder.
     */
    private Animation fadeInAnimation, fadeOutAnimation;

    /**
     * @usage Initialize ItemList
     */
    public AdaptorHomeRecyclerView(FragmentActivity activity, List<ModelHomeSectionItem> itemsList, FragmentHomeListener fragmentHomeListener, PullZoomRecyclerView recyclerViewHome) {
        this.activity = activity;
        this.itemsList = itemsList;
        this.fragmentHomeListener = fragmentHomeListener;
        this.recyclerViewHome = recyclerViewHome;
        fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_fade_out);
        // Both durations are forced to 300 ms here, whatever the animation resources specify.
        fadeInAnimation.setDuration(300);
        fadeOutAnimation.setDuration(300);
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position or an unmatched identifier falls through to 0.
        // onCreateViewHolder then sends it to its cover branch, unless one of the enum integers is
        // itself 0.
        if (itemsList != null && position < itemsList.size()) {
            if (itemsList.get(position).getIdentifier().equals(EnumHomeScreenConstants.COVER.toString())) {
                return EnumHomeScreenConstants.COVER.toInteger();
            } else if (itemsList.get(position).getIdentifier().equals(EnumHomeScreenConstants.CATEGORIES.toString())) {
                return EnumHomeScreenConstants.CATEGORIES.toInteger();
            } else if (itemsList.get(position).getIdentifier().equals(EnumHomeScreenConstants.FEATURED.toString())) {
                return EnumHomeScreenConstants.FEATURED.toInteger();
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type other than categories or featured, including the fallback 0, inflates the
        // cover layout.
        if (viewType == EnumHomeScreenConstants.CATEGORIES.toInteger()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_categroies, parent, false);
            return new ViewHolderCategories(view);
        } else if (viewType == EnumHomeScreenConstants.FEATURED.toInteger()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_extras, parent, false);
            return new ViewHolderExtras(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_cover, parent, false);
            return new ViewHolderCover(view);
        }

    }

    @Override
    public int getItemCount() {
        if (itemsList != null) {
            return itemsList.size();
        }
        return 0;
    }

    /**
     * The layout direction is only read on API 17 (JELLY_BEAN_MR1) and later. Earlier versions
     * report false, so no snap helper is ever attached there.
     */
    public boolean isLTR() {
        Configuration conf = activity.getResources().getConfiguration();
        boolean isLTR = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isLTR = (conf.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR);
        }
        return isLTR;
    }


    /**
     * Adds start-gravity snapping only for left-to-right layouts, so in RTL the strip scrolls
     * freely. Any exception is printed and the list is left without snapping.
     */
    private void attachSnapHelper(RecyclerView recyclerView, View view) {
        try {
            if (isLTR()) {
                new GravitySnapHelper(Gravity.START).attachToRecyclerView(recyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The identifier picks the binder, and each binder casts the holder. This relies on
     * getItemViewType having created the matching holder for the same identifier. Any exception
     * here, including a null identifier, is caught and its stack trace printed, and the row keeps
     * whatever the recycled holder last showed.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            if (itemsList.get(position).getIdentifier().equals(EnumHomeScreenConstants.CATEGORIES.toString())) {
                bindCategoriesView(holder, position);
            } else if (position < itemsList.size() && itemsList.get(position).getIdentifier().equals(EnumHomeScreenConstants.FEATURED.toString())) {
                bindFeaturedView(holder, position);
            } else if (itemsList.get(position).getIdentifier().equals(EnumHomeScreenConstants.COVER.toString())) {
                setUpHeaderPagerAdaptor(holder, itemsList.get(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param holder
     * @param position
     * @usage to set up categories view
     */
    private void bindCategoriesView(RecyclerView.ViewHolder holder, int position) {
        ViewHolderCategories holderCategories = (ViewHolderCategories) holder;
        if (itemsList != null) {
            AdaptorHomeScreenSections adaptorHomeScreenSections = new AdaptorHomeScreenSections(activity, itemsList.get(position), fragmentHomeListener);
            holderCategories.recyclerViewHomeSections.setAdapter(adaptorHomeScreenSections);
            // With exactly two sections the outer list holds the cover at position 0 and
            // categories at position 1. The header is then stretched so that the two rows together
            // fill the outer list.
            if (itemsList.size() == 2 && recyclerViewHomeHeader != null) {
                // Posted so that it runs after layout, once the category row has a measured
                // height. For example, an outer height of 1800 minus a row height of 600 gives a
                // header of 1200.
                holderCategories.recyclerViewHomeSections.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the list can change between posting and running.
                        if (getItemCount() == 2) {
                            RecyclerView.ViewHolder categoryViewHolder = recyclerViewHome.getRecyclerView().findViewHolderForAdapterPosition(1);
                            // This cast needs the header's parent to be a RelativeLayout. It runs
                            // outside the try in onBindViewHolder, so a failure here is not
                            // caught.
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerViewHomeHeader.getLayoutParams();
                            // If row 1 has no holder yet, the current height is kept but is still
                            // reapplied and passed to setHeaderHeight.
                            if (categoryViewHolder != null && categoryViewHolder.itemView != null)
                                layoutParams.height = recyclerViewHome.getHeight() - categoryViewHolder.itemView.getHeight();
                            recyclerViewHomeHeader.setLayoutParams(layoutParams);
                            recyclerViewHome.setHeaderHeight(layoutParams.height);
                        }
                    }
                });
            }
        }
    }

    /**
     * @param holder
     * @param position
     * @usage to set up featured view
     */
    private void bindFeaturedView(RecyclerView.ViewHolder holder, int position) {
        ViewHolderExtras viewHolderExtras = (ViewHolderExtras) holder;
        // A new section adapter is made on every bind, so a recycled holder never keeps the
        // previous section's tiles.
        AdaptorHomeScreenSections adaptorHomeScreenSections = new AdaptorHomeScreenSections(activity, itemsList.get(position), fragmentHomeListener);
        viewHolderExtras.recyclerViewHomeSections.setAdapter(adaptorHomeScreenSections);
        if (itemsList.get(position).getTitle() != null && !itemsList.get(position).getTitle().equals("")) {
            viewHolderExtras.tvTitle.setText("");
            viewHolderExtras.tvTitle.setVisibility(View.VISIBLE);
            viewHolderExtras.tvTitle.setText(itemsList.get(position).getTitle());
            // Both branches set the text colour and the background colour. A recycled holder
            // therefore never shows the previous section's colours: a non-empty value is parsed,
            // and an empty one falls back to black text on the primary colour.
            if (itemsList.get(position).getSection_title_color() != null && !itemsList.get(position).getSection_title_color().equals(""))
                viewHolderExtras.tvTitle.setTextColor(EntertainerStaticMethods.getParsedColor(itemsList.get(position).getSection_title_color()));
            else viewHolderExtras.tvTitle.setTextColor(Color.BLACK);
            if (itemsList.get(position).getSection_bg_color() != null && !itemsList.get(position).getSection_bg_color().equals(""))
                viewHolderExtras.tvTitle.setBackgroundColor(EntertainerStaticMethods.getParsedColor(itemsList.get(position).getSection_bg_color()));
            else
                viewHolderExtras.tvTitle.setBackgroundColor(activity.getResources().getColor(R.color.color_primary));
        } else {
            // A hidden title is also cleared, so a recycled holder with no title shows nothing.
            viewHolderExtras.tvTitle.setVisibility(View.GONE);
            viewHolderExtras.tvTitle.setText("");
        }

    }

    /**
     * @func Binding the categories section view to the ViewHolderCategories instance
     */
    public class ViewHolderCategories extends RecyclerView.ViewHolder {
        private RecyclerView recyclerViewHomeSections;


        ViewHolderCategories(View convertView) {
            super(convertView);
            // Sets up a horizontal strip. Nested scrolling is off so the strip does not pass
            // nested scroll events to the outer pull-zoom list.
            recyclerViewHomeSections = (RecyclerView) convertView.findViewById(R.id.recycler_home_categories);
            // The logo view is hidden when this flag is true.
            if (WLAppConfigurations.IS_HAS_HOME_CATEGORY_WL_LOGO) {
                convertView.findViewById(R.id.iv_wl_category_logo).setVisibility(View.GONE);
            }
            recyclerViewHomeSections.setNestedScrollingEnabled(false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(convertView.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerViewHomeSections.setLayoutManager(linearLayoutManager);
        }
    }

    /**
     * @func Binding the featured section view to the ViewHolderExtras instance
     */
    public class ViewHolderExtras extends RecyclerView.ViewHolder {
        private RecyclerView recyclerViewHomeSections;
        private TextView tvTitle;

        ViewHolderExtras(View convertView) {
            super(convertView);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_section_title);
            recyclerViewHomeSections = (RecyclerView) convertView.findViewById(R.id.recycler_home_extras);
            recyclerViewHomeSections.setNestedScrollingEnabled(false);
            // A transparent divider (colour 0) the width of dimension d_3 separates the tiles.
            recyclerViewHomeSections.addItemDecoration(new VerticalDividerItemDecoration.Builder(activity).color(0).sizeResId(com.engagement.R.dimen.d_3).build());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(convertView.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerViewHomeSections.setLayoutManager(linearLayoutManager);
            // The snap helper attaches only for left-to-right layouts. See attachSnapHelper.
            attachSnapHelper(recyclerViewHomeSections, convertView);
        }
    }

    /**
     * @func Binding the cover section view to the ViewHolderCover instance
     */
    public class ViewHolderCover extends RecyclerView.ViewHolder implements InterfaceOnHomeHeaderSizeListener {
        private View parent, homeHeaderNextArrow, homeHeaderBackArrow;

        /**
         * Writes the shared header field first, because setupHeaderRecylerListener and the outer
         * list calls below all read it. It then wires up the arrows and registers the header with
         * the outer list for zooming.
         */
        public ViewHolderCover(View convertView) {
            super(convertView);
            parent = convertView;
            recyclerViewHomeHeader = (RecyclerViewSnap) convertView.findViewById(R.id.recycler_home_cover);
            recyclerViewHomeHeader.setNestedScrollingEnabled(false);
            attachSnapHelper(recyclerViewHomeHeader, parent);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerViewHomeHeader.setLayoutManager(linearLayoutManager);
            homeHeaderNextArrow = parent.findViewById(R.id.iv_next_arrow_header_home);
            homeHeaderBackArrow = parent.findViewById(R.id.iv_back_arrow_header_home);
            setupHeaderRecylerListener(homeHeaderNextArrow, homeHeaderBackArrow);
            recyclerViewHome.setZoomView(recyclerViewHomeHeader);
            recyclerViewHome.setHeaderContainer(recyclerViewHomeHeader);

            if (WLAppConfigurations.IS_HAS_HOME_CATEGORY_WL_LOGO) {
                // With the flag set, the header gets a fixed height taken from dimension d_240.
                recyclerViewHomeHeader.getLayoutParams().height = activity.getResources().getDimensionPixelOffset(com.engagement.R.dimen.d_240);
            }
        }


        @Override
        public void setHeaderSize(int size) {
            recyclerViewHomeHeader.getLayoutParams().height = size;
            recyclerViewHome.setHeaderHeight(size);
        }
    }

    /**
     * @param holder
     * @param item
     * @usage set the up the header recycler
     */
    private void setUpHeaderPagerAdaptor(final RecyclerView.ViewHolder holder, ModelHomeSectionItem item) {
        ViewHolderCover coverViewHolder = (ViewHolderCover) holder;
        // A new header adapter is made on every bind. It is given the total number of sections and
        // this holder as its size listener.
        AdaptorHomeHeaderRecycler adaptorHeaderRecycler = new AdaptorHomeHeaderRecycler(activity, item);
        if (itemsList != null) {
            adaptorHeaderRecycler.setHomeSectionCount(itemsList.size());
        }
        adaptorHeaderRecycler.setHeaderSizeChangeListener(coverViewHolder);
        recyclerViewHomeHeader.setAdapter(adaptorHeaderRecycler);
        // This may pass null when IS_HAS_HOME_CATEGORY_WL_LOGO is off, because the field is only
        // assigned when it is on.
        adaptorHeaderRecycler.setNextArrowClickListener(interfaceOnArrowClick);
        adaptorHeaderRecycler.notifyDataSetChanged();
        // The next arrow is only ever shown here, when there is more than one tile. Otherwise it
        // keeps whatever visibility it had before.
        if (!WLAppConfigurations.IS_HAS_HOME_CATEGORY_WL_LOGO) {
            if (item.getTiles() != null && item.getTiles().size() > 1)
                coverViewHolder.homeHeaderNextArrow.setVisibility(View.VISIBLE);
        }
    }


    public void setupHeaderRecylerListener(View nextArrow, View backArrow) {
        recyclerViewHomeHeader.addOnPageChangedListener(new RecyclerViewSnap.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                try {
                    // Takes the outer list's first child as the cover row. If another row type is
                    // first, the cast throws and the exception is only printed, so the arrows stay
                    // as they were.
                    ViewHolderCover viewHolderCover = (ViewHolderCover) recyclerViewHome.getRecyclerView().getChildViewHolder(recyclerViewHome.getRecyclerView().getChildAt(0));
                    int position = newPosition;

                    // Pages map to arrows as follows, with 4 pages as the example. Page 0 hides
                    // the back arrow. Page 3 is the last, so the next arrow is hidden and the back
                    // arrow shown. Pages 1 and 2 show both arrows. With one page, 0 takes the
                    // first branch before the last-page check.
                    if (position <= 0) {
                        // On the first page the next arrow is hidden when the flag is set and
                        // faded in when it is not.
                        if (WLAppConfigurations.IS_HAS_HOME_CATEGORY_WL_LOGO) {
                            viewHolderCover.homeHeaderNextArrow.setVisibility(View.GONE);
                        } else {
                            viewHolderCover.homeHeaderNextArrow.setVisibility(View.VISIBLE);
                            viewHolderCover.homeHeaderNextArrow.startAnimation(fadeInAnimation);
                        }
                        viewHolderCover.homeHeaderBackArrow.setVisibility(View.GONE);
                        viewHolderCover.homeHeaderBackArrow.startAnimation(fadeOutAnimation);
                    } else if (position == recyclerViewHomeHeader.getAdapter().getItemCount() - 1) {
                        viewHolderCover.homeHeaderNextArrow.setVisibility(View.GONE);
                        viewHolderCover.homeHeaderBackArrow.setVisibility(View.VISIBLE);
                        viewHolderCover.homeHeaderBackArrow.startAnimation(fadeInAnimation);
                        viewHolderCover.homeHeaderNextArrow.startAnimation(fadeOutAnimation);
                    } else if (position < recyclerViewHomeHeader.getAdapter().getItemCount()) {
                        viewHolderCover.homeHeaderNextArrow.setVisibility(View.VISIBLE);
                        viewHolderCover.homeHeaderBackArrow.setVisibility(View.VISIBLE);
                        viewHolderCover.homeHeaderNextArrow.startAnimation(fadeInAnimation);
                        viewHolderCover.homeHeaderBackArrow.startAnimation(fadeInAnimation);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // This callback is handed to each header adapter bound afterwards. It scrolls one item
        // past the last visible item, as the next arrow below does.
        if (WLAppConfigurations.IS_HAS_HOME_CATEGORY_WL_LOGO) {
            interfaceOnArrowClick = new InterfaceNextArrowClickListener() {
                @Override
                public void onNextArrowClicked() {
                    recyclerViewHomeHeader.smoothScrollToPosition(((LinearLayoutManager) recyclerViewHomeHeader.getLayoutManager()).findLastVisibleItemPosition() + 1);
                }
            };
        }
        nextArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances by one item relative to the last fully or partly visible item.
                recyclerViewHomeHeader.smoothScrollToPosition(((LinearLayoutManager) recyclerViewHomeHeader.getLayoutManager()).findLastVisibleItemPosition() + 1);
            }
        });
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back one item from the first visible item.
                recyclerViewHomeHeader.smoothScrollToPosition(((LinearLayoutManager) recyclerViewHomeHeader.getLayoutManager()).findFirstVisibleItemPosition() - 1);
            }
        });
    }

    /**
     * Supplies the resources, the configuration and the context for inflation, animations, colours
     * and the child adapters.
     */
    private FragmentActivity activity;


    /**
     * Reads the section and tile indices from the view's two tags, so both tags must be set
     * beforehand and hold integer text. A missing tag or non-numeric text throws inside onClick.
     * The selected tile's API name goes to the fragment listener.
     */
    private void setupClickListener(ImageView imageView) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentHomeListener != null) {
                    int sectionIndex = Integer.valueOf(v.getTag(R.id.tag_first_value).toString());
                    int tileIndex = Integer.valueOf(v.getTag(R.id.tag_second_value).toString());
                    fragmentHomeListener.onCategorySelected(itemsList.get(sectionIndex).getTiles().get(tileIndex).getApiName());
                }
            }
        });
    }
}
