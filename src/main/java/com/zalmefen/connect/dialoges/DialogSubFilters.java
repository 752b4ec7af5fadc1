/*
 * Builds a platform AlertDialog once, in the constructor, from a list of filter options, showing
 * each option's key as its label. A label's index is also its index in options, which is how taps
 * map back to items. The header's title is passed back with the section identifier so the listener
 * knows which section answered.
 */
package com.zalmefen.connect.dialoges;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalmefen.yahalah.R;
import com.zalmefen.connect.models.ModelFilterOptionsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick options of one filter section (e.g. cuisines). The header item gives the
 * title and the selection type: 1 picks a single option, any other type several.
 */
public class DialogSubFilters {

    public interface OnSubFilterSelectedListener {
        void onItemSelectionForMultiItems(List<ModelFilterOptionsItem> items, String sectionTitle, int sectionIdentifier);

        void onItemSelectionForSingleItem(ModelFilterOptionsItem item, String sectionTitle, int sectionIdentifier);
    }

    private final AlertDialog dialog;

    public DialogSubFilters(Activity activity, final int sectionIdentifier, final List<ModelFilterOptionsItem> options,
                            final ModelFilterOptionsItem header, final OnSubFilterSelectedListener listener) {
        final String title = header.getSection_name();
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = options.get(i).getKey();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title)
                .setNegativeButton(R.string.cancel, null);
        if (header.getSelection_type() == 1) {
            // In single mode, a tap reports that one option at once and the list closes; there is
            // no Done button.
            builder.setItems(labels, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    listener.onItemSelectionForSingleItem(options.get(which), title, sectionIdentifier);
                }
            });
        } else {
            // Starts all false each time this object is built, so nothing is pre-checked. The
            // array is updated on each toggle and read only when Done is pressed.
            final boolean[] checked = new boolean[labels.length];
            builder.setMultiChoiceItems(labels, checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface d, int which, boolean isChecked) {
                    checked[which] = isChecked;
                }
            }).setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    List<ModelFilterOptionsItem> selected = new ArrayList<>();
                    // Selected items keep the order of options, not the tap order: checking C and
                    // then A of [A, B, C] reports [A, C]. Pressing Done with nothing checked
                    // reports an empty list.
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            selected.add(options.get(i));
                        }
                    }
                    listener.onItemSelectionForMultiItems(selected, title, sectionIdentifier);
                }
            });
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }
}
