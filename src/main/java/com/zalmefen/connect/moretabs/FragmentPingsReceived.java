/*
 * Inflates a list layout, then in onViewCreated requests either the received or the sent shared
 * offers, depending on isSentList. FragmentPingsSent overrides isSentList to pick the sent
 * request. Success and failure both end in showOffers, which hides the spinner, turns each offer
 * into one text row and shows the empty label when no rows result. Both directions are read as the
 * same ModelReceivedOffersApiResult type.
 */
package com.zalmefen.connect.moretabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelReceivedOffersApiResult;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers other members shared with this member ("pings" received), one row per offer with its
 * merchant, the sender and the state of the share. FragmentPingsSent lists the other direction.
 */
public class FragmentPingsReceived extends Fragment {

    private ListView listView;
    private TextView tvEmpty;
    private View progressBar;

    /**
     * FragmentPingsSent hides this with its own getInstance that returns the sent variant.
     */
    public static Fragment getInstance() {
        return new FragmentPingsReceived();
    }

    /** Whether this page lists the offers the member sent instead of received. */
    protected boolean isSentList() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.lv_pings);
        tvEmpty = view.findViewById(R.id.tv_no_pings);
        progressBar = view.findViewById(R.id.progress_bar_pings);
        // One listener serves either request, because both replies have the same shape.
        VolleyRequestListener listener = new VolleyRequestListener() {
            @Override
            public void requestCompleted(Object response) {
                // A response of any other type is handled like a failure: the spinner is hidden
                // and the empty label shows.
                showOffers(response instanceof ModelReceivedOffersApiResult
                        ? ((ModelReceivedOffersApiResult) response).getData().getOffers() : null);
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
                showOffers(null);
            }
        };
        if (isSentList()) {
            ApisRequestManager.hitSentSharedOffersApi(getActivity(), listener);
        } else {
            ApisRequestManager.hitReceivedSharedOffersApi(getActivity(), listener);
        }
    }

    private void showOffers(List<ModelReceivedOffersApiResult.SharedOffer> offers) {
        // The reply can arrive after the fragment is detached. getString and requireContext throw
        // in that state, so the method returns before touching anything.
        if (!isAdded()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        List<String> rows = new ArrayList<>();
        if (offers != null) {
            for (ModelReceivedOffersApiResult.SharedOffer offer : offers) {
                // Both row formats take four arguments in the order offer name, merchant, name,
                // status; only the format resource differs between sent and received.
                rows.add(getString(isSentList() ? R.string.ping_sent_row : R.string.ping_received_row,
                        offer.getOffer_name(), offer.getMerchant_name(), offer.getName(), offer.getStatus()));
            }
        }
        // A null list, an empty list or a failed request all give zero rows, and every one of
        // these shows tv_no_pings.
        tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter replaces any earlier rows instead of appending to them.
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
    }
}
