/*
 * Adapts a home-section item into a horizontal list of header cards: each tile's identifier picks
 * one of three layouts (messaging/promotion, savings or freemium). Any other identifier gets a
 * bare empty view. getItemViewType and onBindViewHolder both re-read the tile at a position and
 * compare its identifier, so the view type and the binding stay in step. The promotion card loads
 * its background through the shared ImageLoader and reports the header's height to an optional
 * size listener once the image is shown. The promotion holder's close button flips one
 * adapter-wide flag and rebinds position 0 to hide the welcome text.
 */
package com.zalmefen.connect.adaptors;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.interfaces.InterfaceNextArrowClickListener;
import com.zalmefen.connect.interfaces.InterfaceOnHomeHeaderSizeListener;
import com.zalmefen.connect.models.EnumHomeScreenConstants;
import com.zalmefen.connect.models.ModelHomeSectionItem;
import com.zalmefen.connect.models.ModelHomeSectionTileItem;
import com.zalmefen.connect.wlutils.WLAppConfigurations;
import com.zalmefen.yahalah.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

/**
 * One adapter serves every header tile of a single section; the tile list is read live from
 * homeSectionItem on each call, so changes to it need a notify call to show.
 */
public class AdaptorHomeHeaderRecycler extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Read only when the next arrow is clicked, so it may be set after holders are created.
	 */
	private InterfaceNextArrowClickListener nextArrowClickListener;
	private Activity activity;
	private ModelHomeSectionItem homeSectionItem;
	private InterfaceOnHomeHeaderSizeListener interfaceOnHomeHeaderSizeListener;

	/**
	 * Adapter-wide, not per tile: once cleared by the close button, every later bind of a
	 * messaging tile hides its text.
	 */
	private boolean isPromotionTextEnabled = true;
	private int homeSectionCount = 0;

	AdaptorHomeHeaderRecycler(Activity activity, ModelHomeSectionItem homeSectionItem) {
		this.homeSectionItem = homeSectionItem;
		this.activity = activity;

	}

	/**
	 * Chooses a background source in order: the tile's own image, then the static asset, then a
	 * time-of-day asset for the user's location. A downloaded location background overrides the
	 * time-of-day one when its flag is "true". Any exception is printed and swallowed, so a bad
	 * tile leaves the view unchanged rather than failing the bind.
	 */
	private void loadBG(final ImageView imageBackground, ModelHomeSectionTileItem homeSectionTileItem) {
		try {
			String downloadBGLoc = "";
			if (!TextUtils.isEmpty(homeSectionTileItem.getMainTopImage())) {
				downloadBGLoc = homeSectionTileItem.getMainTopImage();
			} else if (WLAppConfigurations.IS_STATIC_HOME_BG_ENABLED) {
				downloadBGLoc = "assets://home_bg.jpg";
			} else {
				String isDownloadedCurrLoc = LoginUserInfo.getValueForKey(activity, "download_curr_loc_bg");
				Calendar calender = Calendar.getInstance();
				// Day covers hours 7 to 18 only: at 06:59 the hour is 6, so night is used, and at
				// 19:00 the test fails and night is used again.
				if (calender.get(Calendar.HOUR_OF_DAY) > 6 && calender.get(Calendar.HOUR_OF_DAY) < 19) {
					downloadBGLoc = String.format("assets://backgrounds/loc_day_%s.jpg", LoginUserInfo.getUserLocationID(activity));
				} else {
					downloadBGLoc = String.format("assets://backgrounds/loc_night_%s.jpg", LoginUserInfo.getUserLocationID(activity));
				}

				// Prefer the downloaded background of the current location
				if (isDownloadedCurrLoc != null && isDownloadedCurrLoc.equals("true")) {
					downloadBGLoc = LoginUserInfo.getSelectedLocBG(activity);
				}
			}

			// A null or empty source skips loading entirely, so the ImageView keeps whatever it
			// showed before.
			if (downloadBGLoc != null && !downloadBGLoc.equals("")) {
				ImageLoader.getInstance().displayImage(
						downloadBGLoc,
						imageBackground,
						new DisplayImageOptions.Builder()
								.delayBeforeLoading(0)
								.showImageOnFail(R.drawable.default_bg)
								.cacheOnDisc(true).cacheInMemory(true)
								.imageScaleType(ImageScaleType.NONE)
								.bitmapConfig(Bitmap.Config.ARGB_8888)
								.considerExifParams(true)
								.displayer(new FadeInBitmapDisplayer(0)).build(), new ImageLoadingListener() {

									@Override public void onLoadingStarted(String imageUri, View view) {}

									@Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

									@Override
									public void onLoadingComplete(String imageUri, final View view, Bitmap loadedImage) {
										// Posting defers the height read until after the new
										// bitmap has been laid out; reading it directly could
										// report the old height.
										view.post(new Runnable() {

											@Override public void run() {
												if (interfaceOnHomeHeaderSizeListener != null) {
													interfaceOnHomeHeaderSizeListener.setHeaderSize(view.getHeight());
												}
											}
										});
									}

									@Override public void onLoadingCancelled(String imageUri, View view) {}
								});


			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Zero when the section or its tiles are null, so the other callbacks are never asked for a
	 * position in that case.
	 */
	@Override
	public int getItemCount() {
		if (homeSectionItem != null && homeSectionItem.getTiles() != null) {
			return homeSectionItem.getTiles().size();
		} else {
			return 0;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Any unknown identifier returns 0. onBindViewHolder matches identifiers rather than this
		// value, so such a tile just gets no binding.
		if (homeSectionItem != null && homeSectionItem.getTiles() != null && homeSectionItem.getTiles().get(position).getIdentifier().equals(
				EnumHomeScreenConstants.MESSAGING.toString())) {
			return EnumHomeScreenConstants.MESSAGING.toInteger();
		} else if (homeSectionItem != null && homeSectionItem.getTiles() != null && homeSectionItem.getTiles().get(position).getIdentifier().equals(
				EnumHomeScreenConstants.SAVINGS.toString())) {
			return EnumHomeScreenConstants.SAVINGS.toInteger();
		} else if (homeSectionItem != null && homeSectionItem.getTiles() != null && homeSectionItem.getTiles().get(position).getIdentifier().equals(
				EnumHomeScreenConstants.FREEMIUM.toString())) {
			return EnumHomeScreenConstants.FREEMIUM.toInteger();
		} else {
			return 0;
		}
	}

	/**
	 * Each branch casts the holder on the assumption that onCreateViewHolder built it from the
	 * same identifier via getItemViewType.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		if (homeSectionItem.getTiles().get(position).getIdentifier().equals(EnumHomeScreenConstants.MESSAGING.toString())) {
			ViewHolderHomeHeaderPromotion promotion = (ViewHolderHomeHeaderPromotion) holder;
			loadBG(promotion.ivPromotionImage, homeSectionItem.getTiles().get(position));

			if (WLAppConfigurations.IS_HOME_WELCOME_TEXT_ENABLED &&
					homeSectionItem.getTiles().get(position).getMessages() != null && homeSectionItem.getTiles().get(position).getMessages().
					size() > 0 && isPromotionTextEnabled) {
				ModelHomeSectionTileItem promotionItem = homeSectionItem.getTiles().get(position);
				// A fresh random message is drawn on every bind: with 3 messages the index is 0, 1
				// or 2. Each rebind, including the one from the close button, may therefore show
				// different text. The size check above guarantees nextInt gets a positive bound.
				promotion.tvPromotionText.setText(promotionItem.getMessages().get(new Random().nextInt(homeSectionItem.getTiles().get(position).getMessages().size())));
				promotion.tvPromotionText.setVisibility(View.VISIBLE);

				//Color Formatting
				if (!TextUtils.isEmpty(promotionItem.getMainTopTextColor())) {
					promotion.tvPromotionText.setTextColor(EntertainerStaticMethods.getParsedColor(promotionItem.getMainTopTextColor(),
							Color.BLACK));
				}
				if (!TextUtils.isEmpty(promotionItem.getMainTopColor())) {
					// The fallback WHITE_COLOR_TRANSPARENT is white with alpha 0x99, about 60% opaque.
					promotion.tvPromotionText.setBackgroundColor(EntertainerStaticMethods.getParsedColor(promotionItem.getMainTopColor(),
							EntertainerConstants.WHITE_COLOR_TRANSPARENT));
				}
			} else {
				promotion.tvPromotionText.setVisibility(View.GONE);
			}

		} else if (homeSectionItem.getTiles().get(position).getIdentifier().equals(EnumHomeScreenConstants.SAVINGS.toString())) {
			ViewHolderHomeHeaderSavings savings = (ViewHolderHomeHeaderSavings)holder;
			if(homeSectionItem.getTiles().get(position).getSavings() != null) {

				// English symbols force comma grouping whatever the device locale. The pattern has
				// no fraction digits: an integer 1234567 prints as "1,234,567", and fractions are
				// not shown.
				DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
				DecimalFormat formatter = new DecimalFormat("###,###,###,###", otherSymbols);

				savings.tvSavingThisYear.setText(formatter.format(homeSectionItem.getTiles().get(position).getSavings().getSavings_this_year()));

				// A server label wins; otherwise the localized template is filled with the user's
				// currency code.
				if (homeSectionItem.getTiles().get(position).getSavings().getSavings_this_year_label() != null &&
						!homeSectionItem.getTiles().get(position).getSavings().getSavings_this_year_label().equals("")) {
					savings.tvSavingThisYearTitle.setText(homeSectionItem.getTiles().get(position).getSavings().getSavings_this_year_label());
				} else {
					savings.tvSavingThisYearTitle.setText(String.format(Locale.getDefault(),
							activity.getResources().getString(R.string.saved_amount_home),
							LoginUserInfo.getCurrencyCode(activity)));
				}

				savings.tvSmilesEarned.setText(formatter.format(homeSectionItem.getTiles().get(position).getSavings().getSmiles_earned()));
				savings.tvTotalOffers.setText(formatter.format(homeSectionItem.getTiles().get(position).getSavings().getOffers_used()));
			}
		} else if (homeSectionItem.getTiles().get(position).getIdentifier().equals(EnumHomeScreenConstants.FREEMIUM.toString())) {
			ViewHolderHomeHeaderFreemium freemiumViewHolder = (ViewHolderHomeHeaderFreemium)holder;
			// Both texts are made visible first because a recycled holder may still have them GONE
			// from an earlier tile with empty text.
			freemiumViewHolder.tvForegroundText.setVisibility(View.VISIBLE);
			freemiumViewHolder.tvAdditionalText.setVisibility(View.VISIBLE);
			if(homeSectionItem.getTiles().get(position) != null){
				ModelHomeSectionTileItem freemiumItem = homeSectionItem.getTiles().get(position);
				if(freemiumItem.getWelcomeTitle() != null){
					freemiumViewHolder.tvWelcome.setText(freemiumItem.getWelcomeTitle());
				}
				if(freemiumItem.getForegroundText() != null && freemiumItem.getForegroundText().length() > 0){
					freemiumViewHolder.tvForegroundText.setText(freemiumItem.getForegroundText());
				} else {
					freemiumViewHolder.tvForegroundText.setVisibility(View.GONE);
				}
				if(freemiumItem.getForegroundTextAdditional() != null && freemiumItem.getForegroundTextAdditional().length() > 0){
					freemiumViewHolder.tvAdditionalText.setText(freemiumItem.getForegroundTextAdditional());
				} else {
					freemiumViewHolder.tvAdditionalText.setVisibility(View.GONE);
				}
				// Clearing first stops a recycled view from showing the previous tile's image
				// while the new one loads, or when this tile has no image.
				freemiumViewHolder.ivBackground.setImageDrawable(null);
				if(freemiumItem.getImage() != null && freemiumItem.getImage().length() > 0){
					EntertainerStaticMethods.loadSingleImage(freemiumViewHolder.ivBackground, freemiumItem.getImage());
				}

			}
		}
	}

	/**
	 * The view type comes from getItemViewType. Any value other than the three known ones yields a
	 * holder around an empty View with no content.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

		//Inflate the layout initially
		if (viewType == EnumHomeScreenConstants.MESSAGING.toInteger()) {
			View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_header_promotion, parent, false);
			return new ViewHolderHomeHeaderPromotion(layout);
		} else if(viewType == EnumHomeScreenConstants.FREEMIUM.toInteger()){
			View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_header_freemium, parent, false);
			return new ViewHolderHomeHeaderFreemium(layout);
		} else if(viewType == EnumHomeScreenConstants.SAVINGS.toInteger()){
			View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_header_savings, parent, false);
			return new ViewHolderHomeHeaderSavings(layout);
		} else {
			return new RecyclerView.ViewHolder(new View(activity)) {
			};
		}
	}

	/**
	 * Same behavior as the listener inside loadBG: reports the view's height to the size listener
	 * after the next layout pass.
	 */
	public void onLoadingComplete(String imageUri, final View view, Bitmap loadedImage) {
		view.post(new Runnable() {
			@Override public void run() {
				if (interfaceOnHomeHeaderSizeListener != null) {
					interfaceOnHomeHeaderSizeListener.setHeaderSize(view.getHeight());
				}
			}
		});
	}

	/**
	 * The listener is read when each load completes, so setting it after binding still affects
	 * loads that are still pending.
	 */
	public void setHeaderSizeChangeListener(InterfaceOnHomeHeaderSizeListener headerSizeListener) {
		this.interfaceOnHomeHeaderSizeListener = headerSizeListener;
	}

	public void setHomeSectionCount(int homeSectionCount) {
		this.homeSectionCount = homeSectionCount;
	}

	public void setNextArrowClickListener(InterfaceNextArrowClickListener nextArrowClickListener) {
		this.nextArrowClickListener = nextArrowClickListener;
	}

	/**
	 * Holds the freemium card's views; all lookups happen once here, so binding only sets text,
	 * visibility and the image.
	 */
	public class ViewHolderHomeHeaderFreemium extends RecyclerView.ViewHolder {

		private TextView tvWelcome;
		private TextView tvForegroundText;
		private TextView tvAdditionalText;
		private ImageView ivBackground;

		ViewHolderHomeHeaderFreemium(View itemView) {
			super(itemView);
			tvWelcome = (TextView) itemView.findViewById(R.id.tv_welcome_message);
			tvForegroundText = (TextView) itemView.findViewById(R.id.tv_foreground_text);
			tvAdditionalText = (TextView) itemView.findViewById(R.id.tv_foreground_text_addional);
			ivBackground = (ImageView) itemView.findViewById(R.id.iv_home_header_freemium);
		}
	}

	/**
	 * Holds the savings card's views.
	 */
	public class ViewHolderHomeHeaderSavings extends RecyclerView.ViewHolder {

		private TextView tvSavingThisYearTitle;
		private TextView tvSavingThisYear;
		private TextView tvSmilesEarned;
		private TextView tvTotalOffers;

		ViewHolderHomeHeaderSavings(View itemView) {
			super(itemView);
			tvSavingThisYear = (TextView) itemView.findViewById(R.id.tv_saving_this_year);
			tvSavingThisYearTitle = (TextView) itemView.findViewById(R.id.tv_saving_this_year_title);
			tvTotalOffers = (TextView) itemView.findViewById(R.id.tv_total_offers);
			tvSmilesEarned = (TextView) itemView.findViewById(R.id.tv_smiles_earned);
			// The smile container is hidden once at creation and binding never shows it again.
			itemView.findViewById(R.id.ll_smile_container).setVisibility(View.GONE);
		}
	}

	/**
	 * Holds the promotion card's views and wires its buttons once, at creation, based on the
	 * white-label flags.
	 */
	public class ViewHolderHomeHeaderPromotion extends RecyclerView.ViewHolder {

		private ImageView ivPromotionImage;
		private TextView tvPromotionText;

		ViewHolderHomeHeaderPromotion(View itemView) {
			super(itemView);
			ivPromotionImage = (ImageView) itemView.findViewById(R.id.iv_home_header_promotion);
			tvPromotionText = (TextView) itemView.findViewById(R.id.tv_promotion_text);
			itemView.findViewById(R.id.iv_remove_promotion_home).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears the adapter-wide flag and rebinds position 0, so the next bind takes
					// the branch that hides the text.
					isPromotionTextEnabled = false;
					notifyItemChanged(0);
				}
			});

			if (WLAppConfigurations.IS_HAS_HOME_WL_LOGO) {
				itemView.findViewById(R.id.iv_wl_logo).setVisibility(View.VISIBLE);
			}

			// With this flag the text is pinned to the card's bottom and a next arrow is shown.
			// Clicks are forwarded only if a listener is set at click time.
			if (WLAppConfigurations.IS_HAS_HOME_CATEGORY_WL_LOGO) {

				((RelativeLayout.LayoutParams) tvPromotionText.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				View nextArrow = itemView.findViewById(R.id.iv_next_arrow_header_home);
				nextArrow.setVisibility(View.VISIBLE);
				nextArrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (nextArrowClickListener != null) {
							nextArrowClickListener.onNextArrowClicked();
						}
					}
				});
			}
		}
	}
}
