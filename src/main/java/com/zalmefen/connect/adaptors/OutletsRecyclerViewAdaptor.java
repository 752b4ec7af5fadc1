/*
 * Adapts a mixed list of outlets, merchants, search suggestions and separators into RecyclerView
 * rows, with an optional loading footer after the last item. getItemViewType picks a row kind from
 * each element's runtime class, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder resets the recycled row before filling it from the model. The orientation set
 * by setOrientation decides whether the footer slot exists and how wide outlet and merchant rows
 * are. It should therefore be set before the first layout pass, because row width is fixed once,
 * when a holder is constructed. Images and type badges are delegated to ControllerOutletsAdaptor
 * and EntertainerStaticMethods.
 */
package com.zalmefen.connect.adaptors;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelSearchSuggestionItem;
import com.zalmefen.connect.models.ModelSeperator;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

public class OutletsRecyclerViewAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
   * onBindViewHolder; the footer code 0 is never tied to a model class, only to the index just
   * past the data.
   */
  private final int ITEM_TYPE_FOOTER = 0;
  private final int ITEM_TYPE_OUTLET = 1;
  private final int ITEM_TYPE_MERCHANT = 2;
  private final int ITEM_TYPE_SUGGESTION_ITEM = 3;
  private final int ITEM_TYPE_SEPARATOR_ITEM = 4;

  /**
   * Shared helper for every bound row; it downloads logos and fills the type-badge container,
   * built once from the activity given to the constructor.
   */
  private final ControllerOutletsAdaptor controllerOutletsAdaptor;
  private boolean isRefreshing = false;
  private Activity activityContext;
  /**
   * Starts at -1, which matches neither orientation, so a new adapter behaves as vertical (footer
   * present, rows at layout width) until setOrientation is called.
   */
  private int orientation = -1;
  /**
   * Holds the displayed models in display order; setOutletsArray refills this same instance, so
   * the reference from getDataList stays valid across updates.
   */
  private ArrayList<Object> outletsModelsArray = new ArrayList<>();
  /**
   * When true, outlet rows leave the distance text empty.
   */
  private boolean isDelivery = false;

  public OutletsRecyclerViewAdaptor(Activity context) {
    this(context, false);
  }

  public OutletsRecyclerViewAdaptor(Activity context, boolean isDelivery) {
    activityContext = context;
    controllerOutletsAdaptor = new ControllerOutletsAdaptor(activityContext);
    this.isDelivery = isDelivery;
  }

  /**
   * Returns the live backing list, not a copy, so changes made through it show up on the next bind
   * without going through setOutletsArray.
   */
  public List getDataList() {
    return outletsModelsArray;
  }

  /**
   * Returns null instead of throwing for positions outside the data, e.g. 5 on a 5-item list, or
   * the footer index; a negative index throws inside get and is also mapped to null.
   */
  public Object getItemAtPosition(int position) {
    try {
      if (outletsModelsArray.size() > position) {
        return outletsModelsArray.get(position);
      }
    } catch (IndexOutOfBoundsException ignored) {
    }
    return null;
  }

  @Override
  public int getItemCount() {
    if (outletsModelsArray != null) {
      // Horizontal lists show only the data; any other orientation adds one extra slot at index
      // size() for the loading footer, e.g. 10 models give 11 items.
      if (orientation == LinearLayoutManager.HORIZONTAL) {
        return outletsModelsArray.size();
      } else {
        return outletsModelsArray.size() + 1;
      }

    } else {
      return 0;
    }
  }

  @Override
  public int getItemViewType(int position) {
    if (outletsModelsArray != null) {
      // The index equal to the list size can only be the footer slot that getItemCount adds in
      // vertical mode.
      if (position == outletsModelsArray.size()) {
        return ITEM_TYPE_FOOTER;
      } else if (outletsModelsArray.get(position) instanceof ModelOutletItem) {
        return ITEM_TYPE_OUTLET;
      } else if (outletsModelsArray.get(position) instanceof ModelMerchant) {
        return ITEM_TYPE_MERCHANT;
      } else if (outletsModelsArray.get(position) instanceof ModelSearchSuggestionItem) {
        return ITEM_TYPE_SUGGESTION_ITEM;
      } else if (outletsModelsArray.get(position) instanceof ModelSeperator) {
        return ITEM_TYPE_SEPARATOR_ITEM;
      }
    }
    // Unrecognised element classes fall back to the outlet type; binding then fails the
    // ModelOutletItem cast and the exception is absorbed by onBindViewHolder's catch.
    return ITEM_TYPE_OUTLET;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
    // The whole bind runs inside one catch-all, so an exception part-way leaves the row with
    // whatever fields were reset or set before it.
    try {
      if (getItemViewType(position) == ITEM_TYPE_FOOTER) {
        ViewHolderOutletsFooter viewHolderFooter = (ViewHolderOutletsFooter) holder;
        // The footer only toggles its progress bar; setRefreshing re-binds this slot so the change
        // appears.
        if (isRefreshing) {
          viewHolderFooter.progressBArLoading.setVisibility(View.VISIBLE);
        } else {
          viewHolderFooter.progressBArLoading.setVisibility(View.GONE);
        }
      } else if (getItemViewType(position) == ITEM_TYPE_SEPARATOR_ITEM) {
        HeadersViewHolder separatorViewHolder = (HeadersViewHolder) holder;
        // Clearing first means a recycled row never keeps an old title if the following lines
        // fail.
        separatorViewHolder.tvSeparatorTitle.setText("");
        ModelSeperator seperator = (ModelSeperator) outletsModelsArray.get(position);
        separatorViewHolder.tvSeparatorTitle.setText(seperator.getTitle());
      } else if (getItemViewType(position) == ITEM_TYPE_SUGGESTION_ITEM) {
        ViewHolderNearMEItem suggestionViewHolder = (ViewHolderNearMEItem) holder;
        ModelSearchSuggestionItem data = (ModelSearchSuggestionItem) outletsModelsArray.get(position);
        // The logo is hidden and the name cleared before binding; an image is requested only for a
        // non-null, non-empty icon string.
        suggestionViewHolder.ivLogo.setVisibility(View.GONE);
        suggestionViewHolder.tvName.setText("");
        if (data.getIcon() != null && !data.getIcon().equals("")) {
          controllerOutletsAdaptor.downloadImageRes(suggestionViewHolder.ivLogo, null, data.getIcon());
        }
        suggestionViewHolder.tvName.setText(data.getName());

      } else if (getItemViewType(position) == ITEM_TYPE_MERCHANT) {
        MerchantItemViewHolder viewHolder = (MerchantItemViewHolder) holder;
        // Only the first row shows the top spacer, so the gap appears once above the list.
        if (position == 0) {
          viewHolder.spaceVieww.setVisibility(View.VISIBLE);
        } else {
          viewHolder.spaceVieww.setVisibility(View.GONE);
        }
        // Holders are reused, so every field the branches below may leave untouched is cleared
        // first.
        viewHolder.ivMerchantLogo.setImageDrawable(null);
        viewHolder.ivFavIndicator.setImageDrawable(null);
        viewHolder.pbLogoIV.setVisibility(View.GONE);
        viewHolder.layoutTypeContainer.removeAllViews();
        viewHolder.tvMerchantName.setText("");
        viewHolder.tvMerchantType.setText("");
        viewHolder.tvOutletsInfo.setText("");
        ModelMerchant merchant = (ModelMerchant) outletsModelsArray.get(position);
        if (merchant.getName() != null) {
          viewHolder.tvMerchantName.setText(merchant.getName());
        }
        if (merchant.getOutlets_info() != null) {
          viewHolder.tvOutletsInfo.setText(merchant.getOutlets_info());
        }

        // Cuisine takes priority; the digital section is shown only when cuisine is null, and the
        // type text stays empty when both are null.
        if (merchant.getCuisine() != null) {
          viewHolder.tvMerchantType.setText(merchant.getCuisine());
        } else if (merchant.getDigital_section() != null) {
          viewHolder.tvMerchantType.setText(merchant.getDigital_section());
        }
        controllerOutletsAdaptor.addTypes(null, merchant, viewHolder.layoutTypeContainer);

        // A favourite flag of exactly 1 shows the favourite corner badge; otherwise a locked-state
        // image is loaded only if a URL is present, else the badge stays cleared.
        if (merchant.getIsFavourite() == 1) {
          viewHolder.ivFavIndicator.setImageResource(R.drawable.favourite_indicator);
        } else {
          if (merchant.getLockedImageUrl() != null) {
            EntertainerStaticMethods.loadSingleARGBImage(viewHolder.ivFavIndicator, merchant.getLockedImageUrl());
          }
        }
        // Logo source order: the small URL, then the full URL, then the bundled placeholder; the
        // spinner is made visible only in the two download branches and handed to downloadImageRes
        // with the target view.
        if (!TextUtils.isEmpty(merchant.getLogo_small_url())) {
          viewHolder.pbLogoIV.setVisibility(View.VISIBLE);
          controllerOutletsAdaptor.downloadImageRes(viewHolder.ivMerchantLogo, viewHolder.pbLogoIV, merchant.getLogo_small_url());
        } else {
          if (!TextUtils.isEmpty(merchant.getLogo_url())) {
            viewHolder.pbLogoIV.setVisibility(View.VISIBLE);
            controllerOutletsAdaptor.downloadImageRes(viewHolder.ivMerchantLogo, viewHolder.pbLogoIV, merchant.getLogo_url());
          } else {
            viewHolder.pbLogoIV.setVisibility(View.GONE);
            viewHolder.ivMerchantLogo.setImageDrawable(activityContext.getResources().getDrawable(R.drawable.entertainer_smile));
          }

        }
      } else {
        OutletViewHolder viewHolder = (OutletViewHolder) holder;
        if (position == 0) {
          viewHolder.spaceVieww.setVisibility(View.VISIBLE);
        } else {
          viewHolder.spaceVieww.setVisibility(View.GONE);
        }
        // Reset every field the outlet branch may fill, including hiding the cuisine text and
        // online status, before reading the model.
        viewHolder.outletName.setText("");
        viewHolder.outletAddress.setText("");
        viewHolder.outletDistance.setText("");
        viewHolder.tvOnlineStatus.setText("");
        viewHolder.tvCusines.setText("");
        viewHolder.tvCusines.setVisibility(View.INVISIBLE);
        viewHolder.tvOnlineStatus.setVisibility(View.GONE);
        viewHolder.layoutTypeContainer.removeAllViews();
        viewHolder.ivOutletLogo.setImageDrawable(null);
        viewHolder.progressBarLoadingImage.setVisibility(View.GONE);
        viewHolder.ivCornerOutletIndicator.setImageDrawable(null);
        ModelOutletItem outlet = (ModelOutletItem) outletsModelsArray.get(position);
        // The title prefers the nested merchant's name, falling back to the outlet's own
        // merchant_name field; the outlet name itself goes into the address line.
        if (outlet.getMerchant() != null && outlet.getMerchant().getName() != null) {
          viewHolder.outletName.setText(outlet.getMerchant().getName());
        } else if (outlet.getMerchant_name() != null) {
          viewHolder.outletName.setText(outlet.getMerchant_name());
        }
        if (outlet.getName() != null) {
          viewHolder.outletAddress.setText(outlet.getName());
        }
        controllerOutletsAdaptor.addTypes(outlet, null, viewHolder.layoutTypeContainer);

        // Favourite state is read from the nested merchant, so outlets without one can only show
        // the locked-image badge.
        if (outlet.getMerchant() != null && outlet.getMerchant().getIsFavourite() == 1) {
          viewHolder.ivCornerOutletIndicator.setImageResource(R.drawable.favourite_indicator);
        } else {
          if (outlet.getLockedImageUrl() != null) {
            EntertainerStaticMethods.loadSingleARGBImage(viewHolder.ivCornerOutletIndicator, outlet.getLockedImageUrl());
          }
        }
        // Same fallback order as merchant rows, but both URLs come from the nested merchant; an
        // outlet with no merchant always gets the placeholder.
        if (outlet.getMerchant() != null && !TextUtils.isEmpty(outlet.getMerchant().getLogo_small_url())) {
          viewHolder.progressBarLoadingImage.setVisibility(View.VISIBLE);
          controllerOutletsAdaptor.downloadImageRes(viewHolder.ivOutletLogo, viewHolder.progressBarLoadingImage, outlet.getMerchant().getLogo_small_url());
        } else {
          if (outlet.getMerchant() != null && !TextUtils.isEmpty(outlet.getMerchant().getLogo_url())) {
            viewHolder.progressBarLoadingImage.setVisibility(View.VISIBLE);
            controllerOutletsAdaptor.downloadImageRes(viewHolder.ivOutletLogo, viewHolder.progressBarLoadingImage, outlet.getMerchant().getLogo_url());
          } else {
            viewHolder.progressBarLoadingImage.setVisibility(View.GONE);
            viewHolder.ivOutletLogo.setImageDrawable(activityContext.getResources().getDrawable(R.drawable.entertainer_smile));
          }
        }

        // The online-status line and cuisine text appear only when the outlet has a non-empty
        // cashless delivery parameter list.
        if (outlet.getCashlessDeliveryParams() != null && outlet.getCashlessDeliveryParams().size() > 0) {
          viewHolder.tvOnlineStatus.setVisibility(View.VISIBLE);
          if (outlet.getOpeningHours() != null && !outlet.getOpeningHours().equals("")) {
            viewHolder.tvOnlineStatus.setText(outlet.getOpeningHours());
          }
          // isOpen is a string: "1" or "true" gives a green dot, null hides the status line again,
          // and any other value gives a red dot.
          if (outlet.isOpen() != null && (outlet.isOpen().equals("1") || outlet.isOpen().equals("true"))) {
            viewHolder.tvOnlineStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_circle_10dp, 0, 0, 0);
          } else if (outlet.isOpen() == null) {
            viewHolder.tvOnlineStatus.setVisibility(View.GONE);
          } else {
            viewHolder.tvOnlineStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_circle_10dp, 0, 0, 0);
          }
          if (outlet.getCuisineDistance() != null) {
            viewHolder.tvCusines.setVisibility(View.VISIBLE);
            viewHolder.tvCusines.setText(outlet.getCuisineDistance());
          }
        }

        // Delivery lists skip distance, so the text cleared above stays empty.
        if (!isDelivery) {
          viewHolder.outletDistance.setText(EntertainerStaticMethods.getCalculatedDistance(outlet.getDistance()));
        }

        // Tracking fields are set on every bind, including clearing image and title, because this
        // block is not part of the reset above.
        if (outlet.getTrackingInfo() != null) {
          viewHolder.clTracking.setVisibility(View.VISIBLE);
          if (outlet.getTrackingInfo().getImageUrl() != null) {
            EntertainerStaticMethods.loadSingleARGBImage(viewHolder.ivTracking, outlet.getTrackingInfo().getImageUrl());
          } else {
            viewHolder.ivTracking.setImageDrawable(null);
          }
          if (!TextUtils.isEmpty(outlet.getTrackingInfo().getTitle())) {
            viewHolder.tvTracking.setText(outlet.getTrackingInfo().getTitle());
          } else {
            viewHolder.tvTracking.setText("");
          }
          // The title colour is applied only when a colour string is given; otherwise the layout's
          // colour is restored.
          if (!TextUtils.isEmpty(outlet.getTrackingInfo().getTitleColor())) {
            viewHolder.tvTracking.setTextColor(EntertainerStaticMethods.getParsedColor(outlet.getTrackingInfo().getTitleColor()));
          } else {
            viewHolder.tvTracking.setTextColor(viewHolder.defaultTrackingColors);
          }
        } else {
          viewHolder.clTracking.setVisibility(View.GONE);
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Inflates one layout per view type; any code not matched, including the outlet code 1, gets the
   * outlet layout and holder.
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    if (viewType == ITEM_TYPE_FOOTER) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_space_offer_tab, parent, false);
      return new ViewHolderOutletsFooter(view);
    } else if (viewType == ITEM_TYPE_MERCHANT) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_merchent_layout_new, parent, false);
      return new MerchantItemViewHolder(view);
    } else if (viewType == ITEM_TYPE_SUGGESTION_ITEM) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_searched_near_me, parent, false);
      return new ViewHolderNearMEItem(view);
    } else if (viewType == ITEM_TYPE_SEPARATOR_ITEM) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sperator_gray_tv_gray, parent, false);
      return new HeadersViewHolder(view);
    } else {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_outlet_layout, parent, false);
      return new OutletViewHolder(view);
    }
  }

  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }

  /**
   * Copies the given elements into the existing list, and a null argument just empties it; it does
   * not notify the RecyclerView, so the caller must trigger a refresh.
   */
  public void setOutletsArray(List<Object> outlets) {
    outletsModelsArray.clear();
    if (outlets != null) {
      outletsModelsArray.addAll(outlets);
    }
  }


  /**
   * Stores the flag and asks the RecyclerView to re-bind the footer index (data size); if the
   * notify throws IllegalStateException the flag is still kept and applies at the next bind of the
   * footer.
   */
  public void setRefreshing(boolean flag) {
    this.isRefreshing = flag;
    try {
      if (outletsModelsArray != null) {
        notifyItemChanged(outletsModelsArray.size());
      }
    } catch (IllegalStateException ex) {
      ex.getStackTrace();
    }
  }

  /**
   * Footer row holding only the loading-more spinner.
   */
  private static class ViewHolderOutletsFooter extends RecyclerView.ViewHolder {
    private ProgressBar progressBArLoading;

    ViewHolderOutletsFooter(View itemView) {
      super(itemView);
      progressBArLoading = itemView.findViewById(R.id.progressBar_loading_more);
    }
  }

  /**
   * Separator row showing a single title text.
   */
  public class HeadersViewHolder extends RecyclerView.ViewHolder {
    private TextView tvSeparatorTitle;

    HeadersViewHolder(View itemView) {
      super(itemView);
      tvSeparatorTitle = itemView.findViewById(R.id.tv_sperater);
    }
  }


  /**
   * Outlet row; as an inner class it reads the adapter's orientation and activity in its
   * constructor, so orientation must be set before holders are created.
   */
  public class OutletViewHolder extends RecyclerView.ViewHolder {
    public View parentView;
    TextView outletName;
    TextView outletAddress;
    TextView outletDistance;
    ImageView ivOutletLogo;
    ImageView ivCornerOutletIndicator;
    LinearLayout layoutTypeContainer;
    ProgressBar progressBarLoadingImage;
    ConstraintLayout clTracking;
    ImageView ivTracking;
    AppCompatTextView tvTracking;
    private ColorStateList defaultTrackingColors;
    private View spaceVieww;
    private TextView tvCusines;
    private TextView tvOnlineStatus;

    OutletViewHolder(View itemView) {
      super(itemView);
      parentView = itemView;
      tvOnlineStatus = itemView.findViewById(R.id.tv_online_Status);
      // Hidden from the start because the bind shows it only for outlets with cashless delivery
      // parameters.
      tvOnlineStatus.setVisibility(View.GONE);
      outletName = itemView.findViewById(R.id.textview_offername);
      clTracking = itemView.findViewById(R.id.clTracking);
      ivTracking = itemView.findViewById(R.id.ivTracking);
      tvTracking = itemView.findViewById(R.id.tvTracking);
      // Keeps the layout's original text colours so a bind without a title colour can restore them
      // after an earlier bind set a parsed colour.
      defaultTrackingColors = tvTracking.getTextColors();
      tvCusines = itemView.findViewById(R.id.textview_cusines);
      outletAddress = itemView.findViewById(R.id.textview_offer_location);
      outletDistance = itemView.findViewById(R.id.textview_distance);
      ivOutletLogo = itemView.findViewById(R.id.imageview_offer);
      ivCornerOutletIndicator = itemView.findViewById(R.id.imageview_row_indicator);
      layoutTypeContainer = itemView.findViewById(R.id.layout_container_types);
      progressBarLoadingImage = itemView.findViewById(R.id.progressBar_loading_out_let_image);
      spaceVieww = itemView.findViewById(R.id.header_space);

      // In horizontal mode each row is six sevenths of the screen width so the next card peeks in,
      // e.g. 1080 px gives 1080 - 154 = 926 px.
      if (orientation == RecyclerView.HORIZONTAL) {
        final WindowManager wm = activityContext.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        int width = size.x;

        if (width > 0) {
          RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();// set layoutParams
          params.width = (width - (width / 7));
          itemView.setLayoutParams(params);
          // The margins are written into the same params object after setLayoutParams, relying on
          // the view keeping that reference until its next layout.
          params.leftMargin = params.rightMargin = activityContext.getResources().getDimensionPixelOffset(com.engagement.R.dimen.d_5);
        }
      }
    }
  }

  /**
   * Merchant row; sized like the outlet row in horizontal mode, with the same screen-width rule
   * and margins.
   */
  public class MerchantItemViewHolder extends RecyclerView.ViewHolder {
    public View parentView;
    TextView tvMerchantName;
    TextView tvMerchantType;
    ImageView ivMerchantLogo;
    LinearLayout layoutTypeContainer;
    ProgressBar pbLogoIV;
    ImageView ivFavIndicator;
    TextView tvOutletsInfo;
    private View spaceVieww;

    MerchantItemViewHolder(View itemView) {
      super(itemView);
      parentView = itemView;
      tvMerchantName = itemView.findViewById(R.id.tv_merchent_name);
      tvMerchantType = itemView.findViewById(R.id.tv_merchent_type);
      ivMerchantLogo = itemView.findViewById(R.id.iv_mer_logo);
      layoutTypeContainer = itemView.findViewById(R.id.layout_container_types);
      pbLogoIV = itemView.findViewById(R.id.pb_loading_logo);
      ivFavIndicator = itemView.findViewById(R.id.fav_row_indicator);
      tvOutletsInfo = itemView.findViewById(R.id.tv_outlets_info);
      spaceVieww = itemView.findViewById(R.id.merchant_space);

      if (orientation == RecyclerView.HORIZONTAL) {
        final WindowManager wm = activityContext.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        int width = size.x;

        // A width of 0 or less skips resizing, leaving the inflated layout width in place.
        if (width > 0) {
          RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();// set layoutParams
          params.width = (width - (width / 7));
          itemView.setLayoutParams(params);
          params.leftMargin = params.rightMargin = activityContext.getResources().getDimensionPixelOffset(com.engagement.R.dimen.d_5);
        }
      }
    }
  }

  /**
   * Search-suggestion row with a name and an optional logo.
   */
  public class ViewHolderNearMEItem extends RecyclerView.ViewHolder {
    private TextView tvName;
    private ImageView ivLogo;

    ViewHolderNearMEItem(View itemView) {
      super(itemView);
      tvName = itemView.findViewById(R.id.tv_name);
      ivLogo = itemView.findViewById(R.id.iv_logo);
    }
  }
}
