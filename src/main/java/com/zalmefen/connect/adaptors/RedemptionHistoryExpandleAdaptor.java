/*
 * Feeds an ExpandableListView from a redemption history model: the month list gives the groups,
 * and each month's redemptions are its children. Group rows show the month. Child rows show the
 * merchant, outlet, saving with currency name and logo, plus a share button that passes the
 * redemption to the listener. Ids are plain positions and declared unstable.
 */
package com.zalmefen.connect.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.models.RedemptionHistoryModel;
import com.zalmefen.yahalah.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Redemption history by month: each month is a group and its redemptions the children, in the
 * model's order. A child's share button hands its redemption to the listener.
 */
public class RedemptionHistoryExpandleAdaptor extends BaseExpandableListAdapter {

    public interface ShareRedemptionClickListener {
        /**
         * Called with the redemption of the tapped child; the parameter is typed Object, so the
         * receiver must cast it.
         */
        void OnShareRedemptionClick(Object redemption);
    }

    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Must hold data with a month list, because the counts read it without null checks.
     */
    private final RedemptionHistoryModel model;
    private final ShareRedemptionClickListener listener;

    public RedemptionHistoryExpandleAdaptor(Context context, RedemptionHistoryModel model, ShareRedemptionClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.model = model;
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return model.getData().getMonthWiseRedemmptions().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts through getGroup, so the same month list supplies both levels.
        return getGroup(groupPosition).getRedemptions().size();
    }

    @Override
    public RedemptionHistoryModel.MonthWiseRedemption getGroup(int groupPosition) {
        return model.getData().getMonthWiseRedemmptions().get(groupPosition);
    }

    @Override
    public RedemptionHistoryModel.Redemption getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getRedemptions().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids; because hasStableIds is false, the list does not rely on them
        // surviving a data change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; the month text is set on every call, so no
        // stale title remains.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_redemption_month, parent, false);
        ((TextView) view.findViewById(R.id.tv_month_title)).setText(getGroup(groupPosition).getMonth());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_redemption_history, parent, false);
        // Declared final so the click listener below uses this child's redemption.
        final RedemptionHistoryModel.Redemption redemption = getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.tv_redemption_merchant)).setText(redemption.getMerchant());
        ((TextView) view.findViewById(R.id.tv_redemption_outlet)).setText(redemption.getOutlet());
        // Formats up to two decimals, grouped by thousands with English symbols. For example,
        // 12345.678 gives "12,345.68" and 5.0 gives "5".
        String saving = new DecimalFormat("###,###,##0.##", new DecimalFormatSymbols(Locale.ENGLISH)).format(redemption.getSavings());
        ((TextView) view.findViewById(R.id.tv_redemption_saving)).setText(
                context.getString(R.string.saving_amount, LoginUserInfo.getCurrencyName(context), saving));
        ImageView logo = view.findViewById(R.id.iv_redemption_logo);
        // Null and empty URLs both get the placeholder; otherwise a recycled row would keep the
        // previous logo.
        if (redemption.getLogoUrl() != null && !redemption.getLogoUrl().isEmpty()) {
            ImageLoader.getInstance().displayImage(redemption.getLogoUrl(), logo);
        } else {
            logo.setImageResource(R.drawable.placeholder_gray);
        }
        // Each bind sets a new listener, replacing the one left on a recycled row, so the share
        // goes to the redemption shown now.
        view.findViewById(R.id.iv_share_redemption).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnShareRedemptionClick(redemption);
                }
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable so the list can deliver child clicks.
        return true;
    }
}
