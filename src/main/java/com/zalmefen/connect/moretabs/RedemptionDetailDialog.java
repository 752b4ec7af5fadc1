/*
 * Fills dialog_redemption_detail from a RedemptionHistoryModel.Redemption. The merchant and outlet
 * names are set directly, while the saving and the code are wrapped in string resources. Only the
 * logo is loaded through ImageLoader.
 */
package com.zalmefen.connect.moretabs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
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
 * One redemption in detail: merchant logo and name, outlet, the saving in the member's currency
 * and the redemption code.
 */
public class RedemptionDetailDialog extends Dialog {

    public RedemptionDetailDialog(Activity activity, RedemptionHistoryModel.Redemption redemption) {
        super(activity, R.style.dialog_style_animation);
        setContentView(R.layout.dialog_redemption_detail);
        ((TextView) findViewById(R.id.tv_merchant_name)).setText(redemption.getMerchant());
        ((TextView) findViewById(R.id.tv_outlet_name)).setText(redemption.getOutlet());
        // The pattern groups digits by thousands and keeps at most two decimals, dropping trailing
        // zeros. ENGLISH symbols fix "," and "." whatever the device locale, so 12345.5 prints as
        // "12,345.5" and 7.0 as "7".
        String saving = new DecimalFormat("###,###,##0.##", new DecimalFormatSymbols(Locale.ENGLISH)).format(redemption.getSavings());
        ((TextView) findViewById(R.id.tv_saving)).setText(activity.getString(R.string.saving_amount, LoginUserInfo.getCurrencyName(activity), saving));
        ((TextView) findViewById(R.id.tv_redemption_code)).setText(activity.getString(R.string.redemption_code, redemption.getCode()));
        // When the URL is null or empty, no load is started and the image view keeps what the
        // layout gives it.
        if (redemption.getLogoUrl() != null && !redemption.getLogoUrl().isEmpty()) {
            ImageLoader.getInstance().displayImage(redemption.getLogoUrl(), (ImageView) findViewById(R.id.iv_merchant_logo));
        }
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
