/*
 * Binding of the filter dialog's layout. The close icon is exposed directly, while the title and
 * show-results texts change only through the setters, which write their values into the views at
 * once.
 */
package com.zalmefen.getaways.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmefen.getaways.R;
import com.zalmefen.getaways.models.configurationdata.ModelConfigurationUiConfig;

public class FragmentFiltersDialogGtaBinding extends GtaBinding {
    public final ImageView ivCross;
    private final TextView tvTitle;
    private final TextView tvShow;
    private ModelConfigurationUiConfig modelUiConfig;
    private String title;

    FragmentFiltersDialogGtaBinding(View root) {
        super(root);
        ivCross = root.findViewById(R.id.iv_cross);
        tvTitle = root.findViewById(R.id.tv_title);
        tvShow = root.findViewById(R.id.tvShow);
    }

    public ModelConfigurationUiConfig getModelUiConfig() {
        return modelUiConfig;
    }

    /** The configured button and title texts, where the configuration has them. */
    public void setModelUiConfig(ModelConfigurationUiConfig modelUiConfig) {
        this.modelUiConfig = modelUiConfig;
        // A null configuration, or a null text inside it, leaves the layout's own text in place.
        if (modelUiConfig != null && modelUiConfig.getFilterShowResultsBtnTitle() != null) {
            tvShow.setText(modelUiConfig.getFilterShowResultsBtnTitle());
        }
        if (modelUiConfig != null && modelUiConfig.getFilterTitle() != null) {
            tvTitle.setText(modelUiConfig.getFilterTitle());
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * The configuration setter and this one both write tvTitle, so whichever runs last decides the
     * shown title.
     */
    public void setTitle(String title) {
        this.title = title;
        tvTitle.setText(title);
    }
}
