/*
 * Drives one RecyclerView for a merchant's detail screen from a single mixed list of header,
 * detail, attribute, offer, delivery-menu and cashless product rows. getItemViewType maps each
 * element's runtime class to a row kind, onCreateViewHolder inflates its holder, and
 * onBindViewHolder routes it to a bind routine. Setters only store merchant, outlet, list, sharing
 * and loading state, so changes show once the owner notifies the adapter. Holders read click
 * listeners and the merchant in their constructors, so those must be set before rows are created.
 * Ride estimates arrive later and go both into fields and into the last bound header.
 */
package com.zalmefen.connect.delivery.adaptors;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalmefen.connect.adaptors.AdaptorMerchantAttributes;
import com.zalmefen.connect.adaptors.AdaptorOfferAttributes;
import com.zalmefen.connect.adaptors.DeliveryTutorialPagerAdapter;
import com.zalmefen.connect.adaptors.HeaderHeroImagePagerAdapter;
import com.zalmefen.connect.common.CirclePageIndicator;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.customlibs.recyclerviewpager.PullZoomRecyclerView;
import com.zalmefen.connect.customlibs.stickyrecyclerdecorator.PinnedHeaderItemDecoration;
import com.zalmefen.connect.delivery.customview.ImageViewTintAble;
import com.zalmefen.connect.delivery.enums.EnumOffersSectionsIDs;
import com.zalmefen.connect.delivery.fargments.FragmentMerchantOffers;
import com.zalmefen.connect.delivery.holders.ViewHolderCashlessMenuItem;
import com.zalmefen.connect.delivery.interfaces.OnDeliveryItemsSelectionChangeListener;
import com.zalmefen.connect.delivery.models.ModelDeliveryMenuProductItem;
import com.zalmefen.connect.delivery.models.ModelMenuCategory;
import com.zalmefen.connect.delivery.models.ModelMerchantMenuItem;
import com.zalmefen.connect.delivery.models.ModelMerchantMenuSegmentTitle;
import com.zalmefen.connect.delivery.models.ModelOutletDeliveryInfoSegment;
import com.zalmefen.connect.delivery.models.ModelOutletMenuTabsSegment;
import com.zalmefen.connect.interfaces.InterfaceOfferAdaptorListener;
import com.zalmefen.connect.models.CareemPriceResponse;
import com.zalmefen.connect.models.CareemTimeResponse;
import com.zalmefen.connect.models.DeliverySectionModel;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelMerchantAdditionalInfo;
import com.zalmefen.connect.models.ModelMerchantAttributesSeperator;
import com.zalmefen.connect.models.ModelMerchantDetailItem;
import com.zalmefen.connect.models.ModelOfferAdditionalDetailItem;
import com.zalmefen.connect.models.ModelOfferTypeSperator;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelSectionAttributeItem;
import com.zalmefen.connect.models.ModelSectionedOfferItem;
import com.zalmefen.connect.models.ModelViewMoreAttrivutes;
import com.zalmefen.connect.offerstabs.offerstabcontroler.MerchentDetailHandler;
import com.zalmefen.connect.utils.AppSettingsPreference;
import com.zalmefen.connect.utils.ConnectionDetector;
import com.zalmefen.connect.utils.RecyclerItemClickListener;
import com.zalmefen.connect.utils.RunnableWithObject;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements PinnedHeaderAdapter so the sticky-header decoration can ask isPinnedViewType about
 * each row kind; everything else follows the standard adapter contract over adaptorDataList.
 */
public class MerchentOffersRecyclerViewAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PinnedHeaderItemDecoration.PinnedHeaderAdapter {
    private final AppCompatActivity activityContext;
    /**
     * Null until setMerchant. Most bind routines fall back to currentOutlet or skip work when it
     * is null. The menu-tab binding, the tab selection handler, cashless price formatting and the
     * delivery header constructor read it directly, so those row kinds should only appear after a
     * merchant is set.
     */
    private ModelMerchant selectedMerchant = null;
    /**
     * Starts true so the header spinner shows from the first bind. notifyLoadingResult(false)
     * hides it on the next bind and also allows the no-offers and load-failure messages, which
     * both require loading to be over.
     */
    private boolean isLoading = true;
    /**
     * Shared click handler. Holder constructors attach it once, so replacing it later only affects
     * holders created afterwards and the menu buttons, which are re-inflated on every header bind.
     */
    private View.OnClickListener onClickListener;
    private CompoundButton.OnCheckedChangeListener checkBoxListener;
    private ModelOutletItem currentOutlet;
    /**
     * When true, pingable offer rows show a share checkbox and ping menu buttons are drawn
     * selected; it takes effect on the next bind.
     */
    private boolean isSharing;
    private InterfaceOfferAdaptorListener interfaceOfferAdaptorListener;
    /**
     * Toggled by taps on the attribute grid or the view-more row, reported to the adapter listener
     * together with a position, and handed to the attribute adapter on each attribute bind.
     */
    private boolean isAttributesExpended;
    /**
     * Raw list of model objects in which the class of each element decides its row kind. The
     * adapter keeps this one instance; setOffersData copies elements into it, so later edits to
     * the caller's list do not show here.
     */
    private List adaptorDataList;
    /**
     * Formatted ride time and price. Both start empty, are filled by the two estimate callbacks,
     * and are reapplied on each header bind.
     */
    private String uberTimeText;
    private String uberEstimatedPrice;
    /**
     * Holder from the latest header bind, assigned inside the posted runnable. It stays null until
     * the first posted bind runs, and the estimate callbacks write into it directly.
     */
    private MerchantViewHolder headerViewHolder;
    /**
     * Pull-to-zoom list hosting this adapter. Header binds register their pager and container with
     * it, so the zoom follows whichever header was bound last.
     */
    private PullZoomRecyclerView recyclerViewMerchantsOffers;
    /**
     * Supplies the cuisine, secondary-info and distance strings shown in the detail row.
     */
    private MerchentDetailHandler merchantController;
    private OnDeliveryItemsSelectionChangeListener onDeliveryItemsChangeListener;

    /**
     * Estimates start as empty strings rather than null because bindHeader calls equals on them
     * and passes them to setText.
     */
    public MerchentOffersRecyclerViewAdaptor(AppCompatActivity activityContext, ModelOutletItem currentOutlet, PullZoomRecyclerView recyclerViewMerchantsOffers) {
        this.uberTimeText = "";
        this.uberEstimatedPrice = "";
        this.isSharing = false;
        this.isAttributesExpended = false;
        this.adaptorDataList = new ArrayList();
        this.activityContext = activityContext;
        this.currentOutlet = currentOutlet;
        this.merchantController = new MerchentDetailHandler(activityContext, null);
        this.recyclerViewMerchantsOffers = recyclerViewMerchantsOffers;
    }

    /**
     * Passed to each cashless product holder on bind, so it applies to rows bound after this call.
     */
    public void setOnDeliveryItemsChangeListener(OnDeliveryItemsSelectionChangeListener onDeliveryItemsChangeListener) {
        this.onDeliveryItemsChangeListener = onDeliveryItemsChangeListener;
    }

    /**
     * Hides both links first so a recycled holder never keeps a previous email or website. Each
     * link is then shown only when its value is non-null and non-empty; an element of another
     * class leaves both hidden.
     */
    private void bindAddinalInfo(RecyclerView.ViewHolder holder, int position) {
        ViewHolderAdditionalInfo viewHolderAdditionalInfo = (ViewHolderAdditionalInfo) holder;
        viewHolderAdditionalInfo.tvEmail.setVisibility(View.GONE);
        viewHolderAdditionalInfo.tvWebsite.setVisibility(View.GONE);
        if (adaptorDataList.get(position) instanceof ModelMerchantAdditionalInfo) {
            ModelMerchantAdditionalInfo additionalInfo = ((ModelMerchantAdditionalInfo) adaptorDataList.get(position));
            if (additionalInfo.getEmail() != null && !additionalInfo.getEmail().equalsIgnoreCase("")) {
                viewHolderAdditionalInfo.tvEmail.setText(additionalInfo.getEmail());
                viewHolderAdditionalInfo.tvEmail.setVisibility(View.VISIBLE);
            }

            if (additionalInfo.getWebsite() != null && !additionalInfo.getWebsite().equalsIgnoreCase("")) {
                viewHolderAdditionalInfo.tvWebsite.setText(additionalInfo.getWebsite());
                viewHolderAdditionalInfo.tvWebsite.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * The expansion flag is handed over before the attribute list, so the nested adapter already
     * holds the current state when it receives data. Elements of other classes leave the nested
     * grid untouched.
     */
    private void bindAttributesSegment(RecyclerView.ViewHolder holder, int position) {
        ViewHolderAttributes viewHolderAttributes = (ViewHolderAttributes) holder;
        if (adaptorDataList.get(position) instanceof ModelSectionAttributeItem) {
            viewHolderAttributes.adapterHomeAttributes.setIsAttributesExpended(isAttributesExpended);
            viewHolderAttributes.adapterHomeAttributes.setAttributes(((ModelSectionAttributeItem) adaptorDataList.get(position)).getAttributes());
        }
    }

    /**
     * setInfoData first hands the merchant, product and change listener to the holder. The steps
     * after it reset each visible field before filling it, because a recycled holder would
     * otherwise keep the last product's text, image and quantity. The picker and customise button
     * carry the adapter position as a tag for their handlers, and the picker's maximum comes from
     * the product.
     */
    private void bindCashLessDeliveryMenuItem(RecyclerView.ViewHolder holder, int position) {
        ViewHolderCashlessMenuItem holderCashlessMenuItem = (ViewHolderCashlessMenuItem) holder;
        ModelDeliveryMenuProductItem productItem = (ModelDeliveryMenuProductItem) adaptorDataList.get(position);
        holderCashlessMenuItem.setInfoData(activityContext, selectedMerchant, productItem, onDeliveryItemsChangeListener);
        holderCashlessMenuItem.btnCustomise.setVisibility(View.GONE);
        holderCashlessMenuItem.numberPickerQuantity.setVisibility(View.VISIBLE);
        holderCashlessMenuItem.tvDescription.setText("");
        holderCashlessMenuItem.tvPrice.setText("");
        holderCashlessMenuItem.tvTitle.setText("");
        holderCashlessMenuItem.numberPickerQuantity.setTag(position);
        holderCashlessMenuItem.btnCustomise.setTag(position);
        holderCashlessMenuItem.numberPickerQuantity.setMax(productItem.getMaximumOrderNumber());
        holderCashlessMenuItem.ivLogo.setImageDrawable(null);

        if (productItem.getName() != null)
            holderCashlessMenuItem.tvTitle.setText(productItem.getName());
        // A zero price shows nothing. With an outlet currency the text is the currency, a space,
        // then two decimals in the default locale, so USD and 12.5 give "USD 12.50". Without a
        // currency the price is cut to an int, so 12.5 gives "12". The currency branch reads
        // selectedMerchant directly.
        if (productItem.getPrice() == 0)
            holderCashlessMenuItem.tvPrice.setText("");
        else if (selectedMerchant.getOutletCurrency() != null)
            holderCashlessMenuItem.tvPrice.setText(String.valueOf(String.format(Locale.getDefault(), "%s %.2f", selectedMerchant.getOutletCurrency(), productItem.getPrice())));
        else
            holderCashlessMenuItem.tvPrice.setText(String.valueOf((int) productItem.getPrice()));

        if (productItem.getDescription() != null)
            holderCashlessMenuItem.tvDescription.setText(productItem.getDescription());

        // The image loads only for a non-empty URL; otherwise the logo stays cleared by the reset
        // above.
        if (!TextUtils.isEmpty(productItem.getImageURL())) {
            EntertainerStaticMethods.loadSingleARGBImage(holderCashlessMenuItem.ivLogo, productItem.getImageURL());
        }

        // A quantity of zero or less shows as 0, so a recycled picker never carries a count over
        // from another product.
        if (productItem.getQuantitySelected() > 0) {
            holderCashlessMenuItem.numberPickerQuantity.setVisibility(View.VISIBLE);
            holderCashlessMenuItem.numberPickerQuantity.setValue(productItem.getQuantitySelected());
        } else
            holderCashlessMenuItem.numberPickerQuantity.setValue(0);
    }

    /**
     * Fills the delivery header row: spinner, outlet name, pager registration and the ping and
     * reorder buttons. The whole body sits inside a catch-all, so any exception leaves the row
     * partly bound without reaching the caller.
     */
    private void bindDeliveryHeader(RecyclerView.ViewHolder holder, int position) {
        try {
            final DeliveryHeaderViewHolder viewHolder = (DeliveryHeaderViewHolder) holder;
            // Buttons are re-inflated on every bind, so the container is emptied first to keep
            // them from stacking up.
            viewHolder.llMenuBtnsContainer.removeAllViews();
            // The category comes from the merchant, otherwise from the outlet's merchant, and is
            // null when neither has one. The resulting color tints both the spinner and the
            // buttons.
            String categoryName = null;
            if (selectedMerchant != null && selectedMerchant.getCategory() != null)
                categoryName = selectedMerchant.getCategory();
            else if (currentOutlet != null && currentOutlet.getMerchant() != null && currentOutlet.getMerchant().getCategory() != null)
                categoryName = currentOutlet.getMerchant().getCategory();
            int catColor = EntertainerConstants.getCategoryColor(categoryName);
            // Disabled by default; it becomes tappable only when the merchant has more than one
            // outlet to pick from.
            viewHolder.tvOutletName.setEnabled(false);
            if (isLoading) {
                viewHolder.progressLoadingOfers.setVisibility(View.VISIBLE);
            } else
                viewHolder.progressLoadingOfers.setVisibility(View.GONE);

            if (selectedMerchant != null && selectedMerchant.getDelivery_section() != null) {

                // Makes this header's tutorial pager the zoom target. The height is the
                // container's measured height at bind time, which is 0 if it has not been measured
                // yet.
                recyclerViewMerchantsOffers.setZoomView(viewHolder.viewPager);
                recyclerViewMerchantsOffers.setHeaderContainer(viewHolder.rlPagerContainer);
                recyclerViewMerchantsOffers.setHeaderHeight(viewHolder.rlPagerContainer.getMeasuredHeight());
                // The name falls back from the current outlet to the merchant's first outlet when
                // the outlet has no name or an empty one.
                if (currentOutlet != null && currentOutlet.getName() != null && !currentOutlet.getName().equals(""))
                    viewHolder.tvOutletName.setText(currentOutlet.getName());
                else {
                    List<ModelOutletItem> outletItemList = selectedMerchant.getOutlets();
                    if (outletItemList != null && outletItemList.size() > 0)
                        viewHolder.tvOutletName.setText(outletItemList.get(0).getName());
                }
                if (selectedMerchant.getOutlets() != null && selectedMerchant.getOutlets().size() > 1)
                    viewHolder.tvOutletName.setEnabled(true);
                else
                    viewHolder.tvOutletName.setEnabled(false);
            }
            changeProgressColor(viewHolder.progressLoadingOfers, catColor);

            // Qualification per button type: call needs a non-blank delivery telephone, ping needs
            // shareable delivery offers and a pingable merchant, reorder needs cashless delivery,
            // and any other type qualifies. Of these, only ping and reorder buttons are added to
            // the container below.
            if (selectedMerchant != null && selectedMerchant.getMenuButtons() != null) {
                for (ModelMerchantMenuItem offer : selectedMerchant.getMenuButtons()) {
                    boolean isQualified = false;
                    if (offer.getType().equalsIgnoreCase("call")) {
                        if (currentOutlet != null && currentOutlet.getDelivery_telephone() != null && !currentOutlet.getDelivery_telephone().trim().equals(""))
                            isQualified = true;
                    } else if (offer.getType().equalsIgnoreCase("ping")) {
                        if (selectedMerchant.isHasSharedAbleDeliverableOffers() && selectedMerchant.getIs_pingable())
                            isQualified = true;
                    } else {
                        // Check for cashless
                        if (offer.getType().equalsIgnoreCase("reorder")) {
                            if (selectedMerchant.isCashlessDelivery()) {
                                isQualified = true;
                            }
                        } else {
                            isQualified = true;
                        }
                    }

                    if (!isQualified)
                        continue;
                    // Inflated against the container with attach set to false, so it gets the
                    // container's layout params but stays detached until addView.
                    final ImageViewTintAble btn = (ImageViewTintAble) LayoutInflater.from(activityContext).inflate(R.layout.item_merchant_menu_iv, viewHolder.llMenuBtnsContainer, false);
                    // The type tag lets the shared click handler tell buttons apart. The second
                    // tag marks the delivery section, while the main header tags the same button
                    // types with the my-offers section.
                    btn.setTag(offer.getType());
                    EntertainerStaticMethods.loadSingleARGBImage(btn, offer.getImageUrl());
                    btn.setOnClickListener(onClickListener);
                    btn.setTintColor(catColor);
                    if (offer.getType().equalsIgnoreCase("ping")) {
                        btn.setTag(R.id.tag_second_value, EnumOffersSectionsIDs.SECTION_DELIVERY_OFFERS.toString());
                        // The selected state mirrors sharing mode, so the ping button redraws
                        // correctly after setIsSharing and a rebind.
                        btn.setSelected(isSharing);
                        viewHolder.llMenuBtnsContainer.addView(btn);
                    } else if (offer.getType().equalsIgnoreCase("call")
                    ) {

                    } else if (offer.getType().equalsIgnoreCase("reorder")) {
                        btn.setTag(R.id.tag_second_value, EnumOffersSectionsIDs.SECTION_DELIVERY_OFFERS.toString());
                        viewHolder.llMenuBtnsContainer.addView(btn);
                    }

                }
            }


        } catch (Exception e) {
        }
    }

    /**
     * Clears the nested items first, so a merchant without offer details shows an empty grid
     * instead of old data. The column count follows the item count up to three: 1 item gives 1
     * column, 2 give 2, and 0 or 3 or more give 3. The nested adapter is notified in every case,
     * including when nothing was set.
     */
    private void bindDeliveryInfo(RecyclerView.ViewHolder holder, int position) {
        ViewHolderDeliveryInfoSegment viewHolderAttributes = (ViewHolderDeliveryInfoSegment) holder;
        viewHolderAttributes.adaptorMerchantDelveryInfoRV.setInfoItems(null);
        if (selectedMerchant != null && selectedMerchant.getOffersDetail() != null) {
            if (selectedMerchant.getOffersDetail().size() == 1) {
                viewHolderAttributes.layoutManager.setSpanCount(1);
            } else if (selectedMerchant.getOffersDetail().size() == 2) {
                viewHolderAttributes.layoutManager.setSpanCount(2);
            } else {
                viewHolderAttributes.layoutManager.setSpanCount(3);
            }
            viewHolderAttributes.adaptorMerchantDelveryInfoRV.setInfoItems(selectedMerchant.getOffersDetail());
        }
        viewHolderAttributes.adaptorMerchantDelveryInfoRV.notifyDataSetChanged();
    }

    /**
     * A selectedTabPosition of -1 marks a segment whose tabs are not built yet; only then are tabs
     * cleared and rebuilt from the merchant's menu categories. Up to three categories fill the
     * width in fixed mode; more make the strip scrollable. Each tab is tagged with this row's
     * adapter position.
     */
    private void bindDeliveryMenuItemsSegment(RecyclerView.ViewHolder holder, int position) {
        ViewHolderMenuItemsSegment viewHolderAttributes = (ViewHolderMenuItemsSegment) holder;
        int selectedPosition = ((ModelOutletMenuTabsSegment) (adaptorDataList.get(position))).getSelectedTabPosition();
        if (selectedMerchant.getMenusCategories() != null && selectedPosition == -1) {
            viewHolderAttributes.tabLayout.removeAllTabs();
            int menusCount = selectedMerchant.getMenusCategories().size();
            if (menusCount <= 3) {
                viewHolderAttributes.tabLayout.setTabMode(TabLayout.MODE_FIXED);
                viewHolderAttributes.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            } else
                viewHolderAttributes.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            if (selectedMerchant != null && selectedMerchant.getMenusCategories() != null) {
                for (int i = 0; i < selectedMerchant.getMenusCategories().size(); i++) {
                    ModelMenuCategory category = selectedMerchant.getMenusCategories().get(i);
                    TabLayout.Tab tab = viewHolderAttributes.tabLayout.newTab();
                    tab.setTag(position);
                    tab.setText(category.getMenuName());
                    // With the material TabLayout, adding the first tab to an empty layout selects
                    // it. That runs onTabSelected in the holder, which stores 0 as the segment's
                    // selected position and asks for that category's items.
                    viewHolderAttributes.tabLayout.addTab(tab);
                }
            }
        }
        // A rebind reselects the stored tab. Selecting a tab that is already selected only
        // triggers onTabReselected, which does nothing, so menu items are not inserted twice.
        // While the local value is still -1, getTabAt returns null and nothing is selected.
        if (viewHolderAttributes.tabLayout.getTabCount() > selectedPosition)
            if (viewHolderAttributes.tabLayout.getTabAt(selectedPosition) != null)
                viewHolderAttributes.tabLayout.getTabAt(selectedPosition).select();
    }

    /**
     * Fills the outlet detail row from currentOutlet plus the merchant description. Cuisine and
     * distance start hidden, and each optional title and value pair is shown only when its value
     * is non-empty. When there is no outlet, only the description part runs.
     */
    private void bindDetailItem(RecyclerView.ViewHolder holder) {
        final DetailViewHolder myViewHolder = (DetailViewHolder) holder;
        if (currentOutlet != null) {
            myViewHolder.tvCuisineTitle.setVisibility(View.GONE);
            myViewHolder.tvCuisineValue.setVisibility(View.GONE);
            myViewHolder.tvDistanceValue.setVisibility(View.GONE);
            myViewHolder.tvDistanceTitle.setVisibility(View.GONE);
            if (currentOutlet.getName() != null)
                myViewHolder.tvOutletName.setText(currentOutlet.getName());
            if (currentOutlet.getNeighborhood() != null && !currentOutlet.getNeighborhood().equals("")) {
                myViewHolder.tvOutletArea.setVisibility(View.VISIBLE);
                myViewHolder.tvAreaTitle.setVisibility(View.VISIBLE);
                myViewHolder.tvOutletArea.setText(currentOutlet.getNeighborhood());
            } else {
                myViewHolder.tvAreaTitle.setVisibility(View.GONE);
                myViewHolder.tvOutletArea.setVisibility(View.GONE);
            }
            if (currentOutlet.getHotel() != null && !currentOutlet.getHotel().equals("")) {
                myViewHolder.tvHotalTitle.setVisibility(View.VISIBLE);
                myViewHolder.tvHotalName.setVisibility(View.VISIBLE);
                myViewHolder.tvHotalName.setText(currentOutlet.getHotel());
            } else {
                myViewHolder.tvHotalName.setVisibility(View.GONE);
                myViewHolder.tvHotalTitle.setVisibility(View.GONE);
            }

            if (currentOutlet.getMall() != null && !currentOutlet.getMall().equals("")) {
                myViewHolder.tvOutletMallTitle.setVisibility(View.VISIBLE);
                myViewHolder.tvOutletMallName.setVisibility(View.VISIBLE);
                myViewHolder.tvOutletMallName.setText(currentOutlet.getMall());
            } else {
                myViewHolder.tvOutletMallTitle.setVisibility(View.GONE);
                myViewHolder.tvOutletMallName.setVisibility(View.GONE);
            }
            if (currentOutlet.getHuman_location() != null && !currentOutlet.getHuman_location().equals("")) {
                myViewHolder.tvOutletLocation.setText(currentOutlet.getHuman_location());
                myViewHolder.tvOutletLocationTitle.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.tvOutletLocation.setText("");
                myViewHolder.tvOutletLocationTitle.setVisibility(View.GONE);
            }

            // The cuisine string wins. Failing that, the secondary info is shown under a rating
            // title when the category contains "Travel" and under a type title otherwise. The
            // category is taken from the merchant when one is set, and from the outlet's merchant
            // otherwise.
            String cuisine = merchantController.getCuisineInfo(currentOutlet, selectedMerchant);

            if (cuisine != null && !cuisine.trim().equals("")) {
                myViewHolder.tvCuisineValue.setText(cuisine);
                myViewHolder.tvCuisineTitle.setText(activityContext.getResources().getString(R.string.cuisine_colon));
                myViewHolder.tvCuisineTitle.setVisibility(View.VISIBLE);
                myViewHolder.tvCuisineValue.setVisibility(View.VISIBLE);
            } else {
                String digitalCuisineInfo = merchantController.getDigitalSectionInfo(currentOutlet, selectedMerchant);
                if (digitalCuisineInfo != null && !digitalCuisineInfo.equals("")) {
                    myViewHolder.tvCuisineValue.setText(digitalCuisineInfo);
                    myViewHolder.tvCuisineValue.setVisibility(View.VISIBLE);
                    String title = null;
                    if (selectedMerchant != null) {
                        if (selectedMerchant.getCategory() != null && selectedMerchant.getCategory().contains("Travel"))
                            title = activityContext.getResources().getString(R.string.rating_colon);
                        else
                            title = activityContext.getResources().getString(R.string.type_colon);
                    } else if (currentOutlet != null) {
                        if (currentOutlet.getMerchant() != null && currentOutlet.getMerchant().getCategory() != null && currentOutlet.getMerchant().getCategory().contains("Travel"))
                            title = activityContext.getResources().getString(R.string.rating_colon);
                        else
                            title = activityContext.getResources().getString(R.string.type_colon);
                    }
                    if (title != null) {
                        myViewHolder.tvCuisineTitle.setText(title);
                        myViewHolder.tvCuisineTitle.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The controller formats the outlet's raw distance; the pair stays hidden when the
            // result is null or empty.
            String distance = merchantController.getDistance(currentOutlet.getDistance());
            if (distance != null && !distance.equals("")) {
                myViewHolder.tvDistanceValue.setText(distance);
                myViewHolder.tvDistanceValue.setVisibility(View.VISIBLE);
                myViewHolder.tvDistanceTitle.setVisibility(View.VISIBLE);
            }


            // The review block appears only for an outlet whose review id is set and is not "0".
            // The rating image URL is also stored as a tag on the image view. Without an id, the
            // count text resets to "(0)".
            if (currentOutlet.getTripadvisor_id() != null && !currentOutlet.getTripadvisor_id().equals("0")) {
                myViewHolder.rlTAContainer.setVisibility(View.VISIBLE);
                if (currentOutlet.getTripAdvRatingReviewsCount() != null) {
                    myViewHolder.tvReadReviewsCounts.setText(String.format(Locale.ENGLISH, "(%s)", currentOutlet.getTripAdvRatingReviewsCount()));
                }
                if (currentOutlet.getTripAdvRatingImage() != null) {
                    myViewHolder.ivTripAdvRating.setTag(R.id.attr_img, currentOutlet.getTripAdvRatingImage());
                    EntertainerStaticMethods.loadSingleImage(myViewHolder.ivTripAdvRating, currentOutlet.getTripAdvRatingImage());
                }
            } else {
                myViewHolder.rlTAContainer.setVisibility(View.GONE);
                myViewHolder.tvReadReviewsCounts.setText("(0)");
            }

        }
        // This sits outside the outlet check, so the description and its expand toggle show even
        // when no outlet is known. An empty description hides both.
        if (selectedMerchant != null && selectedMerchant.getDescription() != null && !selectedMerchant.getDescription().equalsIgnoreCase("")) {
            myViewHolder.tvDetail.setText(selectedMerchant.getDescription());
            myViewHolder.tvDetail.setVisibility(View.VISIBLE);
            myViewHolder.ivExpendDetail.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.tvDetail.setText("");
            myViewHolder.tvDetail.setVisibility(View.GONE);
            myViewHolder.ivExpendDetail.setVisibility(View.GONE);
        }


    }


    /**
     * Binds the merchant header from a posted runnable. It first stores the holder for the
     * estimate callbacks, then hides the error text, indicator, ride block and old buttons so each
     * bind starts from a clean state.
     */
    private void bindHeader(RecyclerView.ViewHolder holder) {
        headerViewHolder = (MerchantViewHolder) holder;
        headerViewHolder.tvLodaingError.setVisibility(View.GONE);
        headerViewHolder.tvOutletName.setEnabled(false);

        headerViewHolder.circlePageIndicator.setVisibility(View.GONE);
        headerViewHolder.llMenuBtnsContainer.removeAllViews();
        headerViewHolder.llUber.setVisibility(View.GONE);

        String categoryName = null;
        if (selectedMerchant != null && selectedMerchant.getCategory() != null)
            categoryName = selectedMerchant.getCategory();
        else if (currentOutlet != null && currentOutlet.getMerchant() != null && currentOutlet.getMerchant().getCategory() != null)
            categoryName = currentOutlet.getMerchant().getCategory();

        int catColor = EntertainerConstants.getCategoryColor(categoryName);


        if (isLoading) {
            headerViewHolder.progressLoadingOfers.setVisibility(View.VISIBLE);
        } else
            headerViewHolder.progressLoadingOfers.setVisibility(View.GONE);

        // After loading has finished, a list holding a single row, the header alone, means there
        // are no offers, so that message shows. While loading it stays hidden.
        if (adaptorDataList.size() == 1 && !isLoading)
            headerViewHolder.tvNoDineInOffers.setVisibility(View.VISIBLE);
        else
            headerViewHolder.tvNoDineInOffers.setVisibility(View.GONE);
        // The connection error takes precedence. The load-failure text appears only when there is
        // no merchant, loading has finished and the list holds at most the header row.
        if (!ConnectionDetector.checkInternetConnection(activityContext)) {
            headerViewHolder.tvLodaingError.setText(activityContext.getResources().getString(R.string.internet_connection_issue));
            headerViewHolder.tvLodaingError.setVisibility(View.VISIBLE);
        } else if (selectedMerchant == null && !isLoading && adaptorDataList.size() <= 1) {
            headerViewHolder.tvLodaingError.setText(activityContext.getResources().getString(R.string.failed_to_load_merhent));
            headerViewHolder.tvLodaingError.setVisibility(View.VISIBLE);
        }

        // Without a merchant, the outlet's own name is used. With a merchant, the name falls back
        // to its first outlet and becomes tappable only when there are several outlets.
        if (selectedMerchant == null && currentOutlet != null) {
            if (currentOutlet.getName() != null && !currentOutlet.getName().equals(""))
                headerViewHolder.tvOutletName.setText(currentOutlet.getName());
            else if (selectedMerchant != null) {
                List<ModelOutletItem> outletItemList = selectedMerchant.getOutlets();
                if (outletItemList != null && outletItemList.size() > 0)
                    headerViewHolder.tvOutletName.setText(outletItemList.get(0).getName());
            }
        } else if (selectedMerchant != null) {
            if (currentOutlet != null && currentOutlet.getName() != null && !currentOutlet.getName().equals(""))
                headerViewHolder.tvOutletName.setText(currentOutlet.getName());
            else {
                List<ModelOutletItem> outletItemList = selectedMerchant.getOutlets();
                if (outletItemList != null && outletItemList.size() > 0)
                    headerViewHolder.tvOutletName.setText(outletItemList.get(0).getName());
            }
            if (selectedMerchant.getOutlets() != null && selectedMerchant.getOutlets().size() > 1)
                headerViewHolder.tvOutletName.setEnabled(true);
            else
                headerViewHolder.tvOutletName.setEnabled(false);
        }


        // The hero pager reloads only while it holds at most one page, so once several hero images
        // show, later binds leave it alone. With a merchant only its hero URLs are used; without
        // one, the outlet merchant's photo. Example: built with no merchant it has 0 pages, a
        // later bind with 3 hero URLs loads 3 and shows the indicator, and further binds skip this
        // block.
        if (headerViewHolder.adapterHeroImagesPager != null && headerViewHolder.adapterHeroImagesPager.getCount() <= 1) {
            headerViewHolder.adapterHeroImagesPager.setMerchantData(selectedMerchant);
            ArrayList<String> imageUrls = new ArrayList<>();
            if (selectedMerchant != null) {
                if (selectedMerchant.getHero_urls() != null)
                    imageUrls.addAll(selectedMerchant.getHero_urls());
            } else if (currentOutlet != null && currentOutlet.getMerchant() != null && currentOutlet.getMerchant().getPhoto_url() != null) {
                imageUrls.add(currentOutlet.getMerchant().getPhoto_url());
            }
            headerViewHolder.adapterHeroImagesPager.setNewData(imageUrls);
            headerViewHolder.adapterHeroImagesPager.notifyDataSetChanged();
            // The offscreen limit equals the page count, which keeps every hero page alive while
            // swiping.
            headerViewHolder.pagerViewHerosImages.setOffscreenPageLimit(headerViewHolder.adapterHeroImagesPager.getCount());
        }
        if (headerViewHolder.adapterHeroImagesPager != null && headerViewHolder.adapterHeroImagesPager.getCount() > 1) {
            headerViewHolder.circlePageIndicator.setVisibility(View.VISIBLE);
        } else {
            headerViewHolder.circlePageIndicator.setVisibility(View.GONE);
        }

        // The time text is written only when a price is present; the price itself is always
        // written, whether empty or not.
        if (!uberEstimatedPrice.equals(""))
            headerViewHolder.tvUberTimeEstimated.setText(uberTimeText);

        headerViewHolder.tvUberPriceEstimated.setText(uberEstimatedPrice);

        // Cashless merchants swap the outlet locations block for the mode selection block. Every
        // other case, including no merchant, shows the locations block.
        if (selectedMerchant != null && selectedMerchant.isCashlessDelivery()) {
            headerViewHolder.rlOutletsLocations.setVisibility(View.GONE);
            headerViewHolder.rlOffersModeSelection.setVisibility(View.VISIBLE);
        } else {
            headerViewHolder.rlOffersModeSelection.setVisibility(View.GONE);
            headerViewHolder.rlOutletsLocations.setVisibility(View.VISIBLE);
        }
        if (selectedMerchant != null && !selectedMerchant.isCashlessDelivery()) {
            if (selectedMerchant.getHas_delivery_offers() != null && selectedMerchant.getHas_delivery_offers().equals("true") && selectedMerchant.getDelivery_section() != null) {
                headerViewHolder.tvDeliveryOffer.setVisibility(View.VISIBLE);
            } else
                headerViewHolder.tvDeliveryOffer.setVisibility(View.GONE);
        } else
            headerViewHolder.tvDeliveryOffer.setVisibility(View.GONE);
        // This runs for every non-null merchant after the block above and overwrites its result.
        // With a merchant set, the delivery label's final visibility therefore follows this flag
        // being 1.
        if (selectedMerchant != null) {
            if (selectedMerchant.getIsShowCashLessBackBtn() == 1)
                headerViewHolder.tvDeliveryOffer.setVisibility(View.VISIBLE);
            else
                headerViewHolder.tvDeliveryOffer.setVisibility(View.GONE);
        }
        changeProgressColor(headerViewHolder.progressLoadingOfers, catColor);

        // Same rules as the delivery header with three differences: call uses the outlet's main
        // telephone, which must be non-empty and not "0"; ping checks shareable dine-in offers;
        // and added buttons are tagged with the my-offers section.
        if (selectedMerchant != null && selectedMerchant.getMenuButtons() != null) {
            for (ModelMerchantMenuItem offer : selectedMerchant.getMenuButtons()) {
                boolean isQualified = false;
                if (offer.getType().equalsIgnoreCase("call")) {
                    if (currentOutlet != null && currentOutlet.getTelephone() != null && !currentOutlet.getTelephone().equals("") && !currentOutlet.getTelephone().equals("0"))
                        isQualified = true;
                } else if (offer.getType().equalsIgnoreCase("ping")) {
                    if (selectedMerchant.isHasSharedAbleDineInOffers() && selectedMerchant.getIs_pingable())
                        isQualified = true;
                } else {
                    if (offer.getType().equalsIgnoreCase("reorder")) {
                        if (selectedMerchant.isCashlessDelivery()) {
                            isQualified = true;
                        }
                    } else {
                        isQualified = true;
                    }
                }

                if (!isQualified)
                    continue;
                final ImageViewTintAble btn = (ImageViewTintAble) LayoutInflater.from(activityContext).inflate(R.layout.item_merchant_menu_iv, headerViewHolder.llMenuBtnsContainer, false);
                btn.setTag(offer.getType());
                EntertainerStaticMethods.loadSingleARGBImage(btn, offer.getImageUrl());
                btn.setOnClickListener(onClickListener);
                btn.setTintColor(catColor);
                if (offer.getType().equalsIgnoreCase("ping")) {
                    btn.setTag(R.id.tag_second_value, EnumOffersSectionsIDs.SECTION_MY_OFFERS.toString());
                    btn.setSelected(isSharing);
                    headerViewHolder.llMenuBtnsContainer.addView(btn);
                } else if (offer.getType().equalsIgnoreCase("call")
                ) {

                } else if (offer.getType().equalsIgnoreCase("reorder")) {
                    btn.setTag(R.id.tag_second_value, EnumOffersSectionsIDs.SECTION_MY_OFFERS.toString());
                    headerViewHolder.llMenuBtnsContainer.addView(btn);
                }

            }
        }
        // The ride block shows only for a non-cashless merchant whose category is not exactly
        // "Travel", and only when an app setting that defaults to 1 is non-zero. It was hidden at
        // the start of the bind.
        if (selectedMerchant != null && !selectedMerchant.isCashlessDelivery()) {
            if (!selectedMerchant.getCategory().equals("Travel") && AppSettingsPreference.getIntegerValueForKey("is_careen_enabled_for_location", 1) != 0) {
                headerViewHolder.llUber.setVisibility(View.VISIBLE);
            }
        }
        // Registered last, so after a header bind the hero pager is the zoom target even if a
        // delivery header registered its own pager earlier.
        recyclerViewMerchantsOffers.setZoomView(headerViewHolder.pagerViewHerosImages);
        recyclerViewMerchantsOffers.setHeaderContainer(headerViewHolder.rlHeroPagerContainer);
        recyclerViewMerchantsOffers.setHeaderHeight(headerViewHolder.rlHeroPagerContainer.getMeasuredHeight());
    }

    /**
     * Tints the indeterminate spinner drawable with SRC_IN so only its drawn pixels take the
     * color. Any failure, such as a missing drawable, is ignored and the spinner keeps its
     * previous color.
     */
    private void changeProgressColor(ProgressBar progress, int color) {
        try {
            progress.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } catch (Exception ignored) {
        }
    }


    public boolean getIsSharing() {
        return isSharing;
    }

    /**
     * Each list element is one row, so the row count is the list size.
     */
    @Override
    public int getItemCount() {
        if (adaptorDataList != null)
            return adaptorDataList.size();
        else
            return 0;
    }

    /**
     * The row kind is chosen by the runtime class of each list element. These types must stay in
     * step with onCreateViewHolder, onBindViewHolder and isPinnedViewType. Any unrecognised
     * element maps to ITEM_TYPE_OFFER, which gets an offer row and is cast to
     * ModelSectionedOfferItem when bound. Positions outside the list return -1.
     */
    @Override
    public int getItemViewType(int position) {
        // The checks run in order and the first match wins, so a model that extends an earlier
        // listed class takes that earlier kind.
        if (position >= 0 && adaptorDataList != null && position < adaptorDataList.size()) {
            Object object = adaptorDataList.get(position);
            if (object instanceof ModelMerchant)
                return FragmentMerchantOffers.ITEM_TYPE_HEADER;
            else if (object instanceof ModelMerchantDetailItem)
                return FragmentMerchantOffers.ITEM_TYPE_DETAIL;
            else if (object instanceof ModelOfferTypeSperator)
                return FragmentMerchantOffers.ITEM_TYPE_SEPARATOR;
            else if (object instanceof DeliverySectionModel)
                return FragmentMerchantOffers.ITEM_TYPE_DELIVERY_HEADER;
            else if (object instanceof ModelMerchantAttributesSeperator)
                return FragmentMerchantOffers.ITEM_TYPE_ATTRIBUTE_SEGMENT_TITLE;
            else if (object instanceof ModelMerchantMenuSegmentTitle)
                return FragmentMerchantOffers.ITEM_TYPE_MENU_SEGMENT_TITLE;
            else if (object instanceof ModelSectionAttributeItem)
                return FragmentMerchantOffers.ITEM_TYPE_ATTRIBUTE_SEGMENT;
            else if (object instanceof DeliverySectionModel.MenuSection)
                return FragmentMerchantOffers.ITEM_TYPE_DELIVERY_MENU_SECTION;
            else if (object instanceof DeliverySectionModel.Menu)
                return FragmentMerchantOffers.ITEM_TYPE_DELIVERY_MENU_DETAIL;
            else if (object instanceof ModelViewMoreAttrivutes)
                return FragmentMerchantOffers.ITEM_TYPE_ATTRIBUTE_VIEW_MORE;
            else if (object instanceof ModelMerchantAdditionalInfo)
                return FragmentMerchantOffers.ITEM_TYPE_ADDITIONAL_INFO;
            else if (object instanceof ModelOutletMenuTabsSegment)
                return FragmentMerchantOffers.ITEM_TYPE_DELIVERY_MNEU_TABS;
            else if (object instanceof ModelOutletDeliveryInfoSegment)
                return FragmentMerchantOffers.ITEM_TYPE_DELIVERY_INFO_SEGMENT;
            else if (object instanceof ModelDeliveryMenuProductItem)
                return FragmentMerchantOffers.ITEM_TYPE_CASHLESS_MENU_ITEM;
            else
                return FragmentMerchantOffers.ITEM_TYPE_OFFER;
        } else
            return -1;
    }

    /**
     * Only stores the flag. The spinner and empty-state messages change on the next header bind,
     * so the header row must be refreshed afterwards.
     */
    public void notifyLoadingResult(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Each kind has its own branch. Rows not matched earlier, including delivery menu details,
        // fall to the final branch, which separates menu details from offer rows.
        final int itemType = getItemViewType(position);
        if (itemType == FragmentMerchantOffers.ITEM_TYPE_HEADER) {
            // Header binding is posted to the row's view, so it runs on a later turn of the main
            // thread after this call returns. The holder travels inside the runnable, and an
            // exception there is dropped, ending that bind where it failed.
            holder.itemView.post(new RunnableWithObject(holder) {
                @Override
                public void run() {
                    try {
                        bindHeader((RecyclerView.ViewHolder) dataPassed);
                    } catch (Exception ignored) {
                    }
                }
            });
        } else if (itemType == FragmentMerchantOffers.ITEM_TYPE_SEPARATOR) {
            if (holder != null) {
                ViewHolderOffersSeparator viewHolder = (ViewHolderOffersSeparator) holder;
                // Clears, then fills the title and restores the expand state from the model,
                // because a recycled separator may have shown another section.
                viewHolder.cbExpend.setSelected(false);
                viewHolder.tvTitle.setText("");
                viewHolder.tvTitle.setText(((ModelOfferTypeSperator) adaptorDataList.get(position)).getProductTitle());
                viewHolder.cbExpend.setSelected(((ModelOfferTypeSperator) adaptorDataList.get(position)).isExpended());
            }
        } else if (itemType == FragmentMerchantOffers.ITEM_TYPE_DETAIL) {
            if (holder != null)
                bindDetailItem(holder);
        } else if (itemType == FragmentMerchantOffers.ITEM_TYPE_ATTRIBUTE_VIEW_MORE || itemType == FragmentMerchantOffers.ITEM_TYPE_MENU_SEGMENT_TITLE) {

        } else if (itemType == FragmentMerchantOffers.ITEM_TYPE_ATTRIBUTE_SEGMENT_TITLE) {
            if (holder != null) {
                ViewHolderAttributeTitle titleViewHolder = (ViewHolderAttributeTitle) holder;
                titleViewHolder.tvSeparatorTitle.setText("");
                // The class check guards the cast; any other element leaves the title blank.
                if (adaptorDataList.get(position) instanceof ModelMerchantAttributesSeperator)
                    titleViewHolder.tvSeparatorTitle.setText(((ModelMerchantAttributesSeperator) adaptorDataList.get(position)).getTitle());
            }
        } else if (itemType == FragmentMerchantOffers.ITEM_TYPE_ATTRIBUTE_SEGMENT) {
            if (holder != null)
                bindAttributesSegment(holder, position);

        } else if (itemType == FragmentMerchantOffers.ITEM_TYPE_ADDITIONAL_INFO) {
            if (holder != null)
                bindAddinalInfo(holder, position);

        } else if (itemType == FragmentMerchantOffers.ITEM_TYPE_DELIVERY_HEADER) {
            bindDeliveryHeader(holder, position);

        } else if (itemType == FragmentMerchantOffers.ITEM_TYPE_DELIVERY_MENU_SECTION) {
            try {
                DeliveryMenuSectionViewHolder viewHolder = (DeliveryMenuSectionViewHolder) holder;
                // Exceptions from the cast or lookup are dropped, which leaves a recycled view
                // showing its previous title.
                DeliverySectionModel.MenuSection section = (DeliverySectionModel.MenuSection) adaptorDataList.get(position);
                viewHolder.tvSectionTitle.setText(section.getTitle());
            } catch (Exception e) {
            }
        } else if (itemType == FragmentMerchantOffers.ITEM_TYPE_DELIVERY_MNEU_TABS) {
            bindDeliveryMenuItemsSegment(holder, position);

        } else if (itemType == FragmentMerchantOffers.ITEM_TYPE_DELIVERY_INFO_SEGMENT) {
            bindDeliveryInfo(holder, position);

        } else if (itemType == FragmentMerchantOffers.ITEM_TYPE_CASHLESS_MENU_ITEM) {
            bindCashLessDeliveryMenuItem(holder, position);

        } else {
            try {
                if (itemType == FragmentMerchantOffers.ITEM_TYPE_DELIVERY_MENU_DETAIL) {
                    DeliveryMenuViewHolder viewHolder = (DeliveryMenuViewHolder) holder;
                    // The position tag lets the row's click handler find its menu item in the
                    // list. Text and image are cleared before refilling.
                    viewHolder.mainContent.setTag(position);
                    viewHolder.ivCategory.setImageDrawable(null);
                    viewHolder.tvTitle.setText("");
                    viewHolder.tvPrice.setText("");
                    viewHolder.tvDescription.setText("");
                    DeliverySectionModel.Menu menu = (DeliverySectionModel.Menu) adaptorDataList.get(position);
                    viewHolder.tvTitle.setText(menu.getTitle());
                    viewHolder.tvPrice.setText(menu.getPrice());
                    viewHolder.tvDescription.setText(menu.getDescription());
                    // Only deliverable items load an image; other items keep the cleared image.
                    if (menu.is_deliverable()) {
                        EntertainerStaticMethods.loadSingleImage(viewHolder.ivCategory, menu.getImg());
                    }
                    // Selection colors come from the model's flag, so a recycled row shows its own
                    // item's state. The click handler writes the same flag back.
                    if (menu.is_selected()) {
                        viewHolder.mainContent.setSelected(true);
                        viewHolder.mainContent.setBackgroundColor(ContextCompat.getColor(activityContext, com.engagement.R.color.color_blue));
                        viewHolder.ivCategory.setColorFilter(Color.WHITE);
                    } else {
                        viewHolder.mainContent.setSelected(false);
                        viewHolder.mainContent.setBackgroundColor(ContextCompat.getColor(activityContext, com.engagement.R.color.color_white));
                        viewHolder.ivCategory.clearColorFilter();
                    }
                } else {

                    // Each view the helper routines might change is reset to its default first:
                    // alpha, lock, share box, buy-back, icon tint and attributes. The helpers only
                    // ever set some of them.
                    final OfferViewHolder myViewHolder = (OfferViewHolder) holder;
                    myViewHolder.tvOfferName.setText("");
                    myViewHolder.llContainer.setAlpha(1.0f);
                    myViewHolder.cbOfferShare.setText("");
                    myViewHolder.cbOfferShare.setVisibility(View.GONE);
                    myViewHolder.rlBuyBack.setVisibility(View.GONE);
                    myViewHolder.ivCategoryIcon.setImageDrawable(null);
                    myViewHolder.ivCategoryIcon.clearColorFilter();
                    myViewHolder.adapterOfferAttributes.clearAllData();
                    myViewHolder.ivLock.setVisibility(View.GONE);

                    ModelSectionedOfferItem item = (ModelSectionedOfferItem) adaptorDataList.get(position);
                    if (item.getName() != null)
                        myViewHolder.tvOfferName.setText(item.getName());

                    // Order matters: setSmilesValues runs after setIconsAndBackground and may undo
                    // its dimming and lock for top-up offers.
                    setIconsAndBackground(myViewHolder, item);
                    setSmilesValues(myViewHolder, item);
                    // An offer not valid at this outlet gets one attribute line with the not-valid
                    // text and a fixed color instead of its additional details. Otherwise the
                    // details are shown when present.
                    if (checkIsNotValidAtThisLocation(item)) {
                        ModelOfferAdditionalDetailItem noValidAlocation = new ModelOfferAdditionalDetailItem();
                        noValidAlocation.setTitle(activityContext.getResources().getString(R.string.no_valid_at_this_location));
                        noValidAlocation.setColor("#ff0000");
                        myViewHolder.adapterOfferAttributes.setOfferItem(item);
                        myViewHolder.adapterOfferAttributes.add(noValidAlocation);

                    } else if (item.getAdditionalDetails() != null) {
                        myViewHolder.adapterOfferAttributes.setOfferItem(item);
                        myViewHolder.adapterOfferAttributes.addAllData(item.getAdditionalDetails());
                    }
                    myViewHolder.adapterOfferAttributes.notifyDataSetChanged();

                    // The share box shows only in sharing mode for pingable offers, and the
                    // buy-back block is then hidden as well.
                    if (isSharing && item.getIs_pingable()) {
                        myViewHolder.rlBuyBack.setVisibility(View.GONE);
                        myViewHolder.cbOfferShare.setVisibility(View.VISIBLE);

                    } else {
                        myViewHolder.cbOfferShare.setVisibility(View.GONE);
                    }
                    // The listener is detached before setChecked so that restoring the box from
                    // the model does not fire checkBoxListener, then reattached. The box is
                    // checked only when sharing is on and the model's flag is 1.
                    if (isSharing && item.getIsShareChecked() == 1) {
                        myViewHolder.cbOfferShare.setOnCheckedChangeListener(null);
                        myViewHolder.cbOfferShare.setChecked(true);
                        myViewHolder.cbOfferShare.setOnCheckedChangeListener(checkBoxListener);
                    } else {
                        myViewHolder.cbOfferShare.setOnCheckedChangeListener(null);
                        myViewHolder.cbOfferShare.setChecked(false);
                        myViewHolder.cbOfferShare.setOnCheckedChangeListener(checkBoxListener);
                    }
                    // The row keeps a reference to its checkbox, and the checkbox carries the
                    // offer id and the row position as tags for the checkbox listener.
                    myViewHolder.llOfferItem.setTag(R.id.offer_check_box_tag, myViewHolder.cbOfferShare);
                    myViewHolder.cbOfferShare.setTag(R.id.tag_first_value, item.getOffer_id());
                    // Set position value to second tag
                    myViewHolder.cbOfferShare.setTag(R.id.tag_second_value, position);


                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * True only for offers with redeemability 2 whose outlet id list does not contain the current
     * outlet's id converted to text. It reads currentOutlet without a null check, so an outlet
     * must be set before such offers are bound.
     */
    private boolean checkIsNotValidAtThisLocation(ModelSectionedOfferItem item) {
        boolean isNotAva = false;
        // Check if This offer is redeem-able At this location
        if (item.getRedeemability() == 2 && item.getOutlet_ids() != null) {
            if (!item.getOutlet_ids().contains("" + currentOutlet.getId())) {
                isNotAva = true;
            }
        }
        return isNotAva;
    }

    /**
     * Dims the row to 0.6 alpha in four cases: redeemability 0 and not pinged (which also shows
     * the lock), redeemability 1, pinged, or an outlet id list that lacks the current outlet.
     * Example: redeemability 2, not pinged and no id list keeps full alpha, while redeemability 2
     * and pinged dims it. A null item skips all of this.
     */
    private void setIconsAndBackground(OfferViewHolder myViewHolder, ModelSectionedOfferItem item) {
        // Set icons and background
        if (item != null) {
            EntertainerStaticMethods.loadSingleARGBImage(myViewHolder.ivCategoryIcon, item.getVoucherTypeImage());
            // Check redeemable and pinged
            if (item.getRedeemability() == 0 && !item.is_pinged()) {
                myViewHolder.ivLock.setVisibility(View.VISIBLE);
                myViewHolder.llContainer.setAlpha(0.6f);
            }
            // Taken together, these two branches dim whenever redeemability is 1 or the offer is
            // pinged.
            if (item.getRedeemability() == 1 && !item.is_pinged()) {
                myViewHolder.llContainer.setAlpha(0.6f);
            } else if (item.is_pinged() || item.getRedeemability() == 1)
                myViewHolder.llContainer.setAlpha(0.6f);
            // Dim offers not valid at the current outlet
            if (item.getOutlet_ids() != null && currentOutlet != null) {
                if (!item.getOutlet_ids().contains("" + currentOutlet.getId())) {
                    myViewHolder.llContainer.setAlpha(0.6f);
                }

            }
        }
    }

    /**
     * Applies only to users whose member type is "2" or whose secondary flag is "1"; for them the
     * burn value is shown. A redeemability-2 offer with a positive earn value and smiles shown
     * hides buy-back. A redeemability-1 offer that is unpinged, has a positive burn value and
     * allows top-up gets full alpha, shows buy-back and hides the lock, overriding
     * setIconsAndBackground.
     */
    private void setSmilesValues(OfferViewHolder myViewHolder, ModelSectionedOfferItem item) {
        // Set smiles values
        String isSecondary = LoginUserInfo.getValueForKey(activityContext, "user_is_secondary");
        if (LoginUserInfo.getMemberType(activityContext).equalsIgnoreCase("2") || (isSecondary != null && isSecondary.equalsIgnoreCase("1"))) {

            myViewHolder.tvOfferSmilesToBuy.setText(String.valueOf(item.getSmiles_burn_value()));
            if (item.getRedeemability() == 2 && item.getSmiles_earn_value() > 0 && item.is_show_smiles()) {
                myViewHolder.rlBuyBack.setVisibility(View.GONE);
            } else if (item.getRedeemability() == 1 && !item.is_pinged() && item.getSmiles_burn_value() > 0 && item.is_topup_offer_allowed()) {
                myViewHolder.llContainer.setAlpha(1.0f);

                myViewHolder.rlBuyBack.setVisibility(View.VISIBLE);
                myViewHolder.ivLock.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the estimate, or an empty string when the response has none, for later header binds.
     * If a header is already bound, its price text updates right away. A null response changes
     * nothing.
     */
    public void onCareemPriceLoaded(CareemPriceResponse careemPriceResponse) {
        if (careemPriceResponse != null) {
            this.uberEstimatedPrice = careemPriceResponse.getEstimate() != null ? careemPriceResponse.getEstimate() : "";
            if (uberEstimatedPrice != null && headerViewHolder != null && headerViewHolder.tvUberPriceEstimated != null)
                headerViewHolder.tvUberPriceEstimated.setText(uberEstimatedPrice);
        }
    }

    /**
     * Takes the first entry's ETA, integer-divides it by 60 and raises anything below 1 to 1: 250
     * gives 4, and 30 gives 0, raised to 1. The text is built from a string resource in the
     * English locale and stored before the header write. If no header is bound yet, that write
     * fails and is caught, and a later header bind shows the stored text once a price is present.
     */
    public void onCareemTimeLoaded(CareemTimeResponse careemTimeResponse) {
        try {
            if (careemTimeResponse != null && careemTimeResponse.getTimes().size() > 0) {
                long estiamtedTime = careemTimeResponse.getTimes().get(0).getEta();
                estiamtedTime = estiamtedTime / 60;
                if (estiamtedTime < 1)
                    estiamtedTime = 1;
                this.uberTimeText = String.format(Locale.ENGLISH, activityContext.getResources().getString(R.string.in_mints), estiamtedTime);
                headerViewHolder.tvUberTimeEstimated.setText(uberTimeText);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Mirrors getItemViewType. Any unlisted type, including -1, becomes an offer row, so each new
     * row kind needs a branch here and in onBindViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FragmentMerchantOffers.ITEM_TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_merchent_offer_detail, parent, false);
            return new MerchantViewHolder(v);
        } else if (viewType == FragmentMerchantOffers.ITEM_TYPE_DETAIL) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_merchent_detail, parent, false);
            return new DetailViewHolder(v);
        } else if (viewType == FragmentMerchantOffers.ITEM_TYPE_ATTRIBUTE_SEGMENT) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_merchant_attributes_segment, parent, false);
            return new ViewHolderAttributes(v);
        } else if (viewType == FragmentMerchantOffers.ITEM_TYPE_ATTRIBUTE_VIEW_MORE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_view_more_attributes, parent, false);
            return new ViewHolderViewMoreAttribute(v);
        } else if (viewType == FragmentMerchantOffers.ITEM_TYPE_SEPARATOR) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sperator_offers, parent, false);
            return new ViewHolderOffersSeparator(v);
        } else if (viewType == FragmentMerchantOffers.ITEM_TYPE_ATTRIBUTE_SEGMENT_TITLE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sperator_white_start, parent, false);
            return new ViewHolderAttributeTitle(v);
        } else if (viewType == FragmentMerchantOffers.ITEM_TYPE_MENU_SEGMENT_TITLE) {

            // Menu segment titles get a bare View with no content. RecyclerView.ViewHolder is
            // abstract, hence the empty anonymous subclass.
            View emptyLayout = new View(activityContext);
            return new RecyclerView.ViewHolder(emptyLayout) {
            };
        } else if (viewType == FragmentMerchantOffers.ITEM_TYPE_ADDITIONAL_INFO) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_merchant_aditional_info, parent, false);
            return new ViewHolderAdditionalInfo(v);
        } else if (viewType == FragmentMerchantOffers.ITEM_TYPE_DELIVERY_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_delivery_offer, parent, false);
            return new DeliveryHeaderViewHolder(v);
        } else if (viewType == FragmentMerchantOffers.ITEM_TYPE_DELIVERY_MENU_SECTION) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.delivery_menu_section_layout, parent, false);
            return new DeliveryMenuSectionViewHolder(v);
        } else if (viewType == FragmentMerchantOffers.ITEM_TYPE_DELIVERY_MENU_DETAIL) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.delivery_menu_detail_layout, parent, false);
            return new DeliveryMenuViewHolder(v);
        } else if (viewType == FragmentMerchantOffers.ITEM_TYPE_DELIVERY_MNEU_TABS) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_merchant_menu_segment, parent, false);
            return new ViewHolderMenuItemsSegment(v);
        } else if (viewType == FragmentMerchantOffers.ITEM_TYPE_DELIVERY_INFO_SEGMENT) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_delivery_info_segment, parent, false);
            return new ViewHolderDeliveryInfoSegment(v);
        } else if (viewType == FragmentMerchantOffers.ITEM_TYPE_CASHLESS_MENU_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_merchant_menu_item, parent, false);
            // The cashless holder receives the adapter listener at creation, so
            // setOnAdaptorListener must be called before these rows are created.
            return new ViewHolderCashlessMenuItem(v, interfaceOfferAdaptorListener);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_offer, parent, false);
            return new OfferViewHolder(v);
        }

    }

    /**
     * Attached to the offer share boxes on each bind, between detaching and reattaching around
     * setChecked.
     */
    public void setCheckBoxListener(CompoundButton.OnCheckedChangeListener checkBoxListener) {
        this.checkBoxListener = checkBoxListener;
    }

    /**
     * Only stores the outlet. The detail row, header and offer validity checks read it on their
     * next bind.
     */
    public void setCurrentOutlet(ModelOutletItem currentOutlet) {
        this.currentOutlet = currentOutlet;
    }

    public void setIsSharing(boolean isSharing) {
        this.isSharing = isSharing;
    }

    /**
     * Only stores the merchant. Existing rows keep their content until rebound, and holders
     * created later read it in their constructors.
     */
    public void setMerchant(ModelMerchant merchant) {
        this.selectedMerchant = merchant;
    }

    /**
     * Replaces the contents rather than the list itself, so holders and callbacks that index
     * adaptorDataList keep working on the same instance. The adapter still has to be notified.
     */
    public void setOffersData(List adaptorDataList) {
        this.adaptorDataList.clear();
        this.adaptorDataList.addAll(adaptorDataList);
    }

    public void setOnAdaptorListener(InterfaceOfferAdaptorListener interfaceOfferAdaptorListener) {
        this.interfaceOfferAdaptorListener = interfaceOfferAdaptorListener;
    }

    /**
     * Call this before rows are created, because holder constructors attach the listener once.
     */
    public void setOnViewsClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Offer separators (ITEM_TYPE_SEPARATOR), menu section titles (ITEM_TYPE_DELIVERY_MENU_SECTION),
     * attribute titles (ITEM_TYPE_ATTRIBUTE_SEGMENT_TITLE) and the empty menu-title rows
     * (ITEM_TYPE_MENU_SEGMENT_TITLE) stick to the top while scrolling.
     */
    @Override
    public boolean isPinnedViewType(int j) {
        if (j == FragmentMerchantOffers.ITEM_TYPE_SEPARATOR)
            return true;
        else if (j == FragmentMerchantOffers.ITEM_TYPE_DELIVERY_MENU_SECTION)
            return true;
        else if (j == FragmentMerchantOffers.ITEM_TYPE_ATTRIBUTE_SEGMENT_TITLE)
            return true;
        else if (j == FragmentMerchantOffers.ITEM_TYPE_MENU_SEGMENT_TITLE)
            return true;

        // Every other row kind scrolls normally.
        return false;
    }


    /**
     * Holder for the attribute grid, a nested five-column list with its own scrolling turned off
     * so the outer list does all the scrolling.
     */
    private class ViewHolderAttributes extends RecyclerView.ViewHolder {


        private RecyclerView recyclerViewAttributes;
        private AdaptorMerchantAttributes adapterHomeAttributes;

        ViewHolderAttributes(View v) {
            super(v);
            recyclerViewAttributes = v.findViewById(R.id.recycler_attributes);
            recyclerViewAttributes.setNestedScrollingEnabled(false);
            LinearLayoutManager layoutManager = new GridLayoutManager(activityContext, 5);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerViewAttributes.setLayoutManager(layoutManager);
            adapterHomeAttributes = new AdaptorMerchantAttributes(activityContext);
            recyclerViewAttributes.setAdapter(adapterHomeAttributes);
            // Tapping any attribute toggles the shared expansion flag and reports it with the
            // position of the row below this one.
            recyclerViewAttributes.addOnItemTouchListener(new RecyclerItemClickListener(activityContext, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, RecyclerView parent) {
                    isAttributesExpended = !isAttributesExpended;
                    if (interfaceOfferAdaptorListener != null)
                        interfaceOfferAdaptorListener.onViewMoreAttributesClicked(isAttributesExpended, getAdapterPosition() + 1);

                }
            }));
        }
    }

    private class ViewHolderAdditionalInfo extends RecyclerView.ViewHolder {

        private final TextView tvEmail;
        private final TextView tvWebsite;

        private ViewHolderAdditionalInfo(View v) {
            super(v);
            tvEmail = v.findViewById(R.id.tv_email);
            tvWebsite = v.findViewById(R.id.tv_website);
            // Both links use the shared click handler attached at creation. The underline flag is
            // OR-ed onto the existing paint flags so other flags are kept.
            tvEmail.setOnClickListener(onClickListener);
            tvWebsite.setOnClickListener(onClickListener);
            tvEmail.setPaintFlags(tvEmail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tvWebsite.setPaintFlags(tvWebsite.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    /**
     * Holder for the delivery header. Its constructor builds the tutorial pager from
     * selectedMerchant's delivery section, so a merchant must be set before this row kind is
     * created.
     */
    private class DeliveryHeaderViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressLoadingOfers;
        private TextView tvOutletName;
        private TextView tvDineInOffers;
        private LinearLayout llMenuBtnsContainer;
        private ViewPager viewPager;
        private RelativeLayout rlPagerContainer;
        private CirclePageIndicator circlePageIndicator;

        private DeliveryHeaderViewHolder(View v) {
            super(v);
            progressLoadingOfers = v.findViewById(R.id.progressbar_loading);
            tvDineInOffers = v.findViewById(R.id.tv_dine_in_offers);
            llMenuBtnsContainer = v.findViewById(R.id.ll_continer_buttons);
            viewPager = v.findViewById(R.id.pager);
            rlPagerContainer = v.findViewById(R.id.rl_pager_container);
            circlePageIndicator = v.findViewById(R.id.indicator);
            v.findViewById(R.id.tv_outlet_selection).setOnClickListener(onClickListener);
            tvOutletName = v.findViewById(R.id.tv_outlet_name_delivery);
            tvOutletName.setOnClickListener(onClickListener);
            tvDineInOffers.setOnClickListener(onClickListener);
            viewPager.setAdapter(new DeliveryTutorialPagerAdapter(activityContext.getSupportFragmentManager(), selectedMerchant.getDelivery_section()));
            // The offscreen limit equals the tutorial count, keeping every tutorial page alive;
            // the indicator then follows the pager.
            if (selectedMerchant.getDelivery_section() != null && selectedMerchant.getDelivery_section().getDelivery_tutorials_info() != null)
                viewPager.setOffscreenPageLimit(selectedMerchant.getDelivery_section().getDelivery_tutorials_info().size());
            circlePageIndicator.setViewPager(viewPager);
        }
    }

    private class DeliveryMenuSectionViewHolder extends RecyclerView.ViewHolder {

        private TextView tvSectionTitle;

        private DeliveryMenuSectionViewHolder(View v) {
            super(v);
            tvSectionTitle = v.findViewById(R.id.tv_section_title);
        }
    }

    /**
     * Holder for a delivery menu item; a tap toggles its selection in place without a rebind.
     */
    private class DeliveryMenuViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mainContent;
        private ImageView ivCategory;
        private TextView tvTitle;
        private TextView tvPrice;
        private TextView tvDescription;

        private DeliveryMenuViewHolder(View v) {
            super(v);
            mainContent = v.findViewById(R.id.mainContent);
            ivCategory = v.findViewById(R.id.iv_category);
            tvTitle = v.findViewById(R.id.tv_title);
            tvPrice = v.findViewById(R.id.tv_price);
            tvDescription = v.findViewById(R.id.tv_description);
            mainContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position tag comes from the last bind. A tap flips the selection,
                    // recolors the row and icon, and writes the state to the model so rebinding
                    // keeps it. A non-integer tag or a non-menu element at that position throws
                    // ClassCastException, which is ignored.
                    Object tag = view.getTag();
                    if (tag != null) {
                        try {
                            int position = (int) tag;
                            if (view.isSelected()) {
                                view.setSelected(false);
                                view.setBackgroundColor(ContextCompat.getColor(activityContext, com.engagement.R.color.color_white));
                                ((ImageView) view.findViewById(R.id.iv_category)).clearColorFilter();
                                ((DeliverySectionModel.Menu) adaptorDataList.get(position)).setIs_selected(false);
                            } else {
                                view.setSelected(true);
                                view.setBackgroundColor(ContextCompat.getColor(activityContext, com.engagement.R.color.color_blue));
                                ((ImageView) view.findViewById(R.id.iv_category)).setColorFilter(Color.WHITE);
                                ((DeliverySectionModel.Menu) adaptorDataList.get(position)).setIs_selected(true);

                            }
                        } catch (ClassCastException ignored) {
                        }
                    }
                }
            });
        }
    }

    /**
     * View-more holder. A tap toggles the expansion flag and reports it with this row's own
     * position, whereas the grid reports the row after it.
     */
    private class ViewHolderViewMoreAttribute extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View viewMoreAttributes;

        private ViewHolderViewMoreAttribute(View view) {
            super(view);
            viewMoreAttributes = view.findViewById(R.id.iv_view_more);
            viewMoreAttributes.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            isAttributesExpended = !isAttributesExpended;
            if (interfaceOfferAdaptorListener != null)
                interfaceOfferAdaptorListener.onViewMoreAttributesClicked(isAttributesExpended, getAdapterPosition());
        }
    }

    private class ViewHolderAttributeTitle extends RecyclerView.ViewHolder {

        private TextView tvSeparatorTitle;

        private ViewHolderAttributeTitle(View v) {
            super(v);
            tvSeparatorTitle = v.findViewById(R.id.tv_sperater);
        }

    }

    /**
     * Separator holder. Tapping the expand control flips its selected state and reports the new
     * state with this row's position; without a listener the tap does nothing.
     */
    private class ViewHolderOffersSeparator extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvTitle;
        private View cbExpend;

        private ViewHolderOffersSeparator(View v) {
            super(v);
            tvTitle = v.findViewById(R.id.tv_title);
            cbExpend = v.findViewById(R.id.cb_expend_offers);
            cbExpend.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (interfaceOfferAdaptorListener != null) {
                cbExpend.setSelected(!cbExpend.isSelected());
                interfaceOfferAdaptorListener.onExpendViewClicked(cbExpend.isSelected(), getAdapterPosition());
            }
        }
    }

    /**
     * Main header holder, holding the views that bindHeader and the estimate callbacks update.
     */
    private class MerchantViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressLoadingOfers;
        private TextView tvDeliveryOffer;
        private LinearLayout llMenuBtnsContainer;
        private View rlOffersModeSelection;
        private TextView tvLodaingError;
        private View rlOutletsLocations;
        private TextView tvOutletName;
        private RelativeLayout llUber;
        private TextView tvUberTimeEstimated;
        private TextView tvUberPriceEstimated;
        private TextView tvHotalRules;
        private TextView tvNoDineInOffers;
        private ViewPager pagerViewHerosImages;
        private RelativeLayout rlHeroPagerContainer;
        private HeaderHeroImagePagerAdapter adapterHeroImagesPager;
        private CirclePageIndicator circlePageIndicator;

        private MerchantViewHolder(View v) {
            super(v);

            progressLoadingOfers = v.findViewById(R.id.progressbar_loading);
            llMenuBtnsContainer = v.findViewById(R.id.ll_continer_buttons);
            rlOffersModeSelection = v.findViewById(R.id.rl_offers_mode_selection);
            tvLodaingError = v.findViewById(R.id.tv_error_laoding_offers);
            rlOutletsLocations = v.findViewById(R.id.rl_locations_container);
            tvOutletName = v.findViewById(R.id.tv_outlet_name);
            tvOutletName.setOnClickListener(onClickListener);
            v.findViewById(R.id.tv_outlet_selection).setOnClickListener(onClickListener);
            tvDeliveryOffer = v.findViewById(R.id.tv_delivery_offers);
            tvDeliveryOffer.setOnClickListener(onClickListener);
            rlOffersModeSelection.setOnClickListener(onClickListener);
            llUber = v.findViewById(R.id.ll_uber_booking);
            llUber.setOnClickListener(onClickListener);
            tvUberTimeEstimated = v.findViewById(R.id.tv_uber_time);
            tvUberPriceEstimated = v.findViewById(R.id.tv_uber_price);
            tvHotalRules = v.findViewById(R.id.tv_hotal_rules);
            tvNoDineInOffers = v.findViewById(R.id.tv_no_dinein_offers);
            tvHotalRules.setOnClickListener(onClickListener);
            pagerViewHerosImages = v.findViewById(R.id.pager_hero_images_merchant);
            rlHeroPagerContainer = v.findViewById(R.id.rl_hero_pager_container);
            // The pager starts with the merchant's photo followed by its hero URLs, or with no
            // images when no merchant is set yet. bindHeader later replaces them while the pager
            // has at most one page.
            ArrayList<String> imageUrls = new ArrayList<>();
            if (selectedMerchant != null && selectedMerchant.getPhoto_url() != null)
                imageUrls.add(selectedMerchant.getPhoto_url());
            if (selectedMerchant != null && selectedMerchant.getHero_urls() != null)
                imageUrls.addAll(selectedMerchant.getHero_urls());
            adapterHeroImagesPager = new HeaderHeroImagePagerAdapter(activityContext, imageUrls);
            if (selectedMerchant != null)
                adapterHeroImagesPager.setMerchantData(selectedMerchant);
            pagerViewHerosImages.setAdapter(adapterHeroImagesPager);
            circlePageIndicator = v.findViewById(R.id.indicator_hero_images);
            circlePageIndicator.setViewPager(pagerViewHerosImages);
        }
    }


    /**
     * Holder for outlet details. Tapping the description or its expand icon toggles between a
     * two-line and a hundred-line limit.
     */
    private class DetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public int height;
        private TextView tvDetail;
        private View ivExpendDetail;
        private TextView tvOutletName;
        private TextView tvOutletLocation;
        private TextView tvOutletLocationTitle;
        private TextView tvDistanceTitle;
        private TextView tvDistanceValue;
        private TextView tvCuisineTitle;
        private TextView tvCuisineValue;
        private TextView tvOutletArea;
        private TextView tvAreaTitle;
        private TextView tvHotalTitle;
        private TextView tvHotalName;
        private TextView tvOutletMallTitle;
        private TextView tvOutletMallName;
        private View mapContainerFL;
        private RelativeLayout rlTAContainer;
        private TextView tvReadReviewsCounts;
        private ImageView ivTripAdvRating;

        private DetailViewHolder(View view) {
            super(view);
            tvDetail = view.findViewById(R.id.tv_merchent_detail);
            tvDetail.setOnClickListener(this);
            ivExpendDetail = view.findViewById(R.id.iv_expend_detail);
            ivExpendDetail.setOnClickListener(this);
            tvOutletName = view.findViewById(R.id.tv_outlet_name);
            tvOutletLocation = view.findViewById(R.id.tv_human_location);
            tvOutletLocationTitle = view.findViewById(R.id.tv_location_title);
            tvDistanceTitle = view.findViewById(R.id.tv_distance_title);
            tvDistanceValue = view.findViewById(R.id.tv_distance_value);
            tvCuisineTitle = view.findViewById(R.id.tv_cusine_title);
            tvCuisineValue = view.findViewById(R.id.tv_cuisine_value);
            tvOutletArea = view.findViewById(R.id.textview_area_outlet);
            tvAreaTitle = view.findViewById(R.id.textview_area_title);
            tvHotalTitle = view.findViewById(R.id.textview_hotal_title);
            tvHotalName = view.findViewById(R.id.textview_hotal_outlet);
            tvOutletMallTitle = view.findViewById(R.id.textview_mall_title);
            tvOutletMallName = view.findViewById(R.id.textview_mall_outlet);
            mapContainerFL = view.findViewById(R.id.map_container);

            rlTAContainer = view.findViewById(R.id.rl_container_trip_adv);
            rlTAContainer.setOnClickListener(onClickListener);
            tvReadReviewsCounts = view.findViewById(R.id.tv_trip_ad_rating_counts);
            ivTripAdvRating = view.findViewById(R.id.iv_trip_ad_rating);

        }

        @Override
        public void onClick(View view) {
            // The choice depends on the current rendered line count: anything other than 2 lines
            // collapses to 2, and exactly 2 expands to 100. Example: a six-line text collapses on
            // the first tap and expands on the second.
            if (view.getId() == R.id.iv_expend_detail || view.getId() == R.id.tv_merchent_detail) {
                if (tvDetail.getLineCount() != 2)
                    tvDetail.setMaxLines(2);
                else
                    tvDetail.setMaxLines(100);
            }
        }
    }

    /**
     * Holder for the menu-category tabs. It listens to its own TabLayout and turns selection
     * changes into list insertions and removals just after this row.
     */
    private class ViewHolderMenuItemsSegment extends RecyclerView.ViewHolder implements TabLayout.OnTabSelectedListener {
        private TabLayout tabLayout;

        private ViewHolderMenuItemsSegment(View v) {
            super(v);
            tabLayout = v.findViewById(R.id.tabs_menu_categories);
            tabLayout.addOnTabSelectedListener(this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(v.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }

        /**
         * Marks the category selected and stores the tab index in the segment model so rebinds
         * reselect it. It then asks the adapter listener to insert that category's items starting
         * at the next row. A position of -1, meaning the holder is not on a row, skips the list
         * work.
         */
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (selectedMerchant.getMenusCategories() != null && selectedMerchant.getMenusCategories().size() > tab.getPosition()) {
                ModelMenuCategory category = selectedMerchant.getMenusCategories().get(tab.getPosition());
                category.setSelectedCategory(true);
                int pos = getAdapterPosition();
                if (pos > -1) {
                    ((ModelOutletMenuTabsSegment) adaptorDataList.get(pos)).setSelectedTabPosition(tab.getPosition());
                    if (interfaceOfferAdaptorListener != null)
                        interfaceOfferAdaptorListener.notifyItemsAdded(category.getMenuItems(), pos + 1);
                }
            }
        }

        /**
         * Clears the category flag and asks the listener to remove its items after this row.
         * TabLayout reports the old tab's unselection before the new tab's selection, so the old
         * items go before the new ones arrive at the same place.
         */
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            int tabIndex = tab.getPosition();
            if (selectedMerchant != null && selectedMerchant.getMenusCategories() != null && selectedMerchant.getMenusCategories().size() > tabIndex) {
                ModelMenuCategory category = selectedMerchant.getMenusCategories().get(tabIndex);
                category.setSelectedCategory(false);
                int pos = getAdapterPosition();
                if (pos > -1 && interfaceOfferAdaptorListener != null) {
                    interfaceOfferAdaptorListener.notifyRangeRemoved(category.getMenuItems(), pos + 1);
                }
            }
        }

        /**
         * Reselecting the current tab does nothing, so rebinds that select the stored tab do not
         * insert its items again.
         */
        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    /**
     * Holder for the delivery info grid. It starts with three columns, and bindDeliveryInfo
     * resizes it to the item count.
     */
    private class ViewHolderDeliveryInfoSegment extends RecyclerView.ViewHolder {

        private final AdaptorMerchantDelveryInfoRV adaptorMerchantDelveryInfoRV;
        private final RecyclerView rvMenuItems;
        private final GridLayoutManager layoutManager;

        private ViewHolderDeliveryInfoSegment(View v) {
            super(v);
            rvMenuItems = v.findViewById(R.id.rv_delivery_info);

            layoutManager = new GridLayoutManager(activityContext, 3);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvMenuItems.setLayoutManager(layoutManager);
            adaptorMerchantDelveryInfoRV = new AdaptorMerchantDelveryInfoRV(activityContext);
            rvMenuItems.setAdapter(adaptorMerchantDelveryInfoRV);
        }


    }
}
