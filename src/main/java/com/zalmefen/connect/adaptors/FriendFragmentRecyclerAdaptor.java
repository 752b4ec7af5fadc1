/*
 * Binds a mixed list of row objects to the shared ProfileRowHolder and picks the content by each
 * object's type. The row list is held by reference and never changed here. A delete tap only calls
 * the listener, so removing the row and refreshing the view is up to the caller.
 */
package com.zalmefen.connect.adaptors;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.models.FriendListModel;
import com.zalmefen.connect.models.ModelDividerTitle;
import com.zalmefen.connect.models.ModelHeader;
import com.zalmefen.yahalah.R;

import java.util.List;
import java.util.Locale;

/** The friends list: a header, titled dividers and the friends' ranking, each friend but the member deletable. */
public class FriendFragmentRecyclerAdaptor extends RecyclerView.Adapter<ProfileRowHolder> {

    public interface OnClickListener {
        void onDeleteFriendClick(FriendListModel.UserFriendsRanking friend);
    }

    private final Context context;
    private final List<Object> rows;
    private final OnClickListener listener;

    public FriendFragmentRecyclerAdaptor(Context context, List<Object> rows, OnClickListener listener) {
        this.context = context;
        this.rows = rows;
        this.listener = listener;
    }

    @Override
    public ProfileRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ProfileRowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(ProfileRowHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof ModelHeader) {
            holder.show(context.getString(R.string.friends_ranking), null, null);
        } else if (row instanceof ModelDividerTitle) {
            holder.show(((ModelDividerTitle) row).getTitle(), null, null);
        } else {
            final FriendListModel.UserFriendsRanking friend = (FriendListModel.UserFriendsRanking) row;
            // The first line is the rank, a dot and the name, so rank 2 gives a line starting "2.
            // ". Savings are rounded to whole units with Western digits after the user's currency
            // code.
            holder.show(friend.getRank() + ". " + friend.getName(),
                    String.format(Locale.ENGLISH, "%s %.0f", LoginUserInfo.getCurrencyCode(context), friend.getSavings()), friend.getProfileImage());
            // The member's own row gets no delete action, so the member can't remove themselves
            // from the ranking.
            if (!friend.isMe()) {
                holder.action.setVisibility(android.view.View.VISIBLE);
                holder.action.setText(R.string.delete);
                // The lambda captures the friend bound now, so the listener gets that entry rather
                // than one looked up later by position.
                holder.action.setOnClickListener(v -> listener.onDeleteFriendClick(friend));
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
