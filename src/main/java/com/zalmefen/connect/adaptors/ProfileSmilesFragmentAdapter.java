/*
 * Lists the smiles balance in row 0 and the history entries after it, each shown as its title over
 * "smiles - date".
 */
package com.zalmefen.connect.adaptors;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvitor.models.getsmiles.GetSmiles;
import com.zalmefen.yahalah.R;

/** The profile's smiles page: the balance, then each entry of the smiles history; nothing without data. */
public class ProfileSmilesFragmentAdapter extends RecyclerView.Adapter<ProfileRowHolder> {
    private final GetSmiles.Data smiles;
    private final Context context;

    public ProfileSmilesFragmentAdapter(GetSmiles getSmiles, Context context) {
        this.smiles = getSmiles == null ? null : getSmiles.getData();
        this.context = context;
    }

    @Override
    public ProfileRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ProfileRowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(ProfileRowHolder holder, int position) {
        if (position == 0) {
            holder.show(context.getString(R.string.smiles), String.valueOf(smiles.getSmiles()), null);
        } else {
            // Row n shows history entry n-1, because row 0 is the balance.
            GetSmiles.Entry entry = smiles.getHistory().get(position - 1);
            // Example: an entry worth 50 smiles shows "50 - " followed by its date.
            holder.show(entry.getTitle(), entry.getSmiles() + " - " + entry.getDate(), null);
        }
    }

    @Override
    public int getItemCount() {
        // A missing history still leaves the balance row; for example, 3 history entries give 4
        // rows.
        return smiles == null ? 0 : 1 + (smiles.getHistory() == null ? 0 : smiles.getHistory().size());
    }
}
