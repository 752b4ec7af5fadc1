/*
 * Reuses the country selection layout and its list view for any string values. The shorter
 * constructor passes a null view. A tap maps its row position back into the same array.
 */
package com.zalmefen.connect.dialoges;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmefen.yahalah.R;

/**
 * A titled list of values to pick one from, the current value checked. A tap hands the value,
 * and the view the dialog was opened for (if any), to the listener and closes the dialog.
 */
public class DialogItemSelection extends Dialog {

    public interface OnDoneClickListner {
        void onDoneClicked(String itemSelected, View view);
    }

    public DialogItemSelection(Context context, String title, String[] items, String selected, OnDoneClickListner listener) {
        this(context, title, items, null, selected, listener);
    }

    public DialogItemSelection(Context context, String title, final String[] items, final View anchor, String selected,
                               final OnDoneClickListner listener) {
        super(context, R.style.dialog_style_simple);
        setContentView(R.layout.dialog_country_selection);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        ListView listView = findViewById(R.id.lv_countries);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items));
        // Every entry equal to the current value is checked, null entries are skipped, and a null
        // current value checks none; in single-choice mode the last match stays checked.
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].equals(selected)) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This dialog dismisses before calling the listener, and with a null listener a
                // tap only closes it.
                dismiss();
                if (listener != null) {
                    // The view is passed back as given, so one listener can tell which field
                    // opened the dialog.
                    listener.onDoneClicked(items[position], anchor);
                }
            }
        });
    }
}
