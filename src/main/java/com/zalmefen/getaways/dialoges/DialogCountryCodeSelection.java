/*
 * Dialog that shows country codes from a bundled JSON resource in a RecyclerView and reports the
 * chosen entry. A row tap arrives through the adapter's ItemClickListener, which stores the
 * position in selectedCountryPosition and highlights the row. Done passes the model at that
 * position to OnDoneClickListener and closes the dialog. The close button only closes it.
 */
package com.zalmefen.getaways.dialoges;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmefen.getaways.R;
import com.zalmefen.getaways.adaptors.AdaptorCountryRV;
import com.zalmefen.getaways.models.ModelCountryCodes;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

public class DialogCountryCodeSelection extends Dialog
        implements
        View.OnClickListener, AdaptorCountryRV.ItemClickListener {
    private RecyclerView rvCountryCodesList;
    private Button btnClose;
    private Button btnDone;
    private Context mContext;
    private OnDoneClickListener onDoneClikedListner;
    /**
     * -1 means no row has been tapped; Done then closes without calling the listener.
     */
    private int selectedCountryPosition = -1;
    private List<ModelCountryCodes> countryCodesList;
    private AdaptorCountryRV adaptorCountryRV;

    public interface OnDoneClickListener {
        public void onDoneClicked(ModelCountryCodes selectedCountryCodeModel);
    }

    /**
     * The order matters: the layout must be set before setViews finds views, and rvCountryCodesList
     * must exist before the list is loaded. A null title throws.
     */
    public DialogCountryCodeSelection(Context context, String title, OnDoneClickListener l) {
        super(context, R.style.dialog_style_animation_gta);
        setContentView(R.layout.dialog_currency_list_gta);
        this.mContext = context;
        setViews();
        getCountryCodesList();
        onDoneClikedListner = l;
        TextView tv = (TextView) findViewById(R.id.textview_title);
        tv.setVisibility(View.VISIBLE);
        title = title.replace(":","");
        tv.setText(title);
    }
    /**
     * Must run after setViews because it uses rvCountryCodesList. The adapter receives the same
     * list object, so positions coming back through rowclick index straight into countryCodesList.
     */
    private void getCountryCodesList() {
        countryCodesList = loadCountryCodes();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCountryCodesList.setLayoutManager(layoutManager);
        adaptorCountryRV  = new AdaptorCountryRV(mContext, this, countryCodesList);
        rvCountryCodesList.setAdapter(adaptorCountryRV);
    }

    /**
     * Reads the raw resource line by line and joins the lines with no separator, which JSON
     * tolerates. Gson then builds the list, using a TypeToken to carry the generic element type.
     * On any read or parse error, the trace is printed and null is returned, and that null then
     * reaches the adapter.
     */
    private List<ModelCountryCodes> loadCountryCodes() {
        try (InputStream is = getContext().getResources().openRawResource(R.raw.country_codes);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line;
            StringBuilder countryCodesObj = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                countryCodesObj.append(line);
            }

            Gson gson = new Gson();

            Type listType = new TypeToken<List<ModelCountryCodes>>() {
            }.getType();
            return gson.fromJson(countryCodesObj.toString(), listType);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * Highlights and scrolls to the first entry whose code equals the trimmed argument, so " +44 "
     * matches code "+44". It leaves selectedCountryPosition unchanged, so Done still uses the last
     * tapped row. Errors such as a null argument or list are caught.
     */
    private void setSelection(String phoneNo)
    {
        try {
            phoneNo = phoneNo.trim();
            for (int i = 0; i < countryCodesList.size(); i++)
            {
                if(countryCodesList.get(i).getCode().equals(phoneNo))
                {
                    adaptorCountryRV.setSelectedCurency(i);
                    rvCountryCodesList.smoothScrollToPosition(i);
                    break;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    private void setViews() {
        rvCountryCodesList = (RecyclerView) findViewById(R.id.listview_countries);
        btnClose = (Button) findViewById(R.id.btn_cancal);
        btnClose.setOnClickListener(this);
        btnDone = (Button) findViewById(R.id.btn_done);
        btnDone.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Done closes the dialog even when nothing was picked or no listener is set.
        if (v == btnDone) {
            try {
                if (onDoneClikedListner != null && selectedCountryPosition != -1) {
                    onDoneClikedListner.onDoneClicked(countryCodesList.get(selectedCountryPosition));
                }
                cancel();
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else if (v == btnClose) {
            cancel();
        }

    }

    @Override
    public void rowclick(int position, int helpdeskType) {
        selectedCountryPosition = position;

        if(adaptorCountryRV!=null) {
            adaptorCountryRV.setSelectedCurency(position);
        }
    }
}
