/*
 * Fills a single-choice list with the country names in the given order and remembers the index of
 * the preselected country. A tap maps the row position back to the same index in the country list.
 * The dialog is set up fully in the constructor and shown through showCommonDialog, which only
 * calls show.
 */
package com.zalmefen.connect.dialoges;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmefen.connect.models.CountryItemModel;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;

/**
 * A list of countries to pick one from; the preselected one (by short name) is checked and
 * scrolled to. A tap hands the country to the listener and closes the dialog.
 */
public class DialogCountrySelection extends Dialog {

    public interface OnDoneClickListener {
        void onDoneClicked(CountryItemModel countryItemModel);
    }

    public DialogCountrySelection(Context context, String title, final ArrayList<CountryItemModel> countries,
                                  String preselectedShortName, final OnDoneClickListener listener) {
        super(context, R.style.dialog_style_simple);
        setContentView(R.layout.dialog_country_selection);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        ArrayList<String> names = new ArrayList<>();
        // Stays -1 when the short name is null or matches no country, so nothing is checked. Short
        // names are compared ignoring case, and if several match the last one wins; e.g. "ae"
        // against "AE" at index 3 gives 3.
        int selected = -1;
        for (int i = 0; i < countries.size(); i++) {
            names.add(countries.get(i).getName());
            if (preselectedShortName != null && preselectedShortName.equalsIgnoreCase(countries.get(i).getShortname())) {
                selected = i;
            }
        }
        ListView listView = findViewById(R.id.lv_countries);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
        // Checking marks the radio button, and setSelection also scrolls the list so that a
        // country far down is in view.
        if (selected >= 0) {
            listView.setItemChecked(selected, true);
            listView.setSelection(selected);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here the listener runs before dismiss, and with a null listener a tap only
                // closes the dialog.
                if (listener != null) {
                    listener.onDoneClicked(countries.get(position));
                }
                dismiss();
            }
        });
    }

    public void showCommonDialog() {
        show();
    }
}
