/*
 * Loads a friends ranking list through ApisRequestManager and shows it in a vertical RecyclerView,
 * optionally preceded by a header row and a "my friends" divider row. onCreateView wires the list
 * and progress bar, then onActivityCreated reads the isLeaderBoard argument and starts the
 * request, so both views exist before any callback touches them. Every successful response builds
 * a fresh row list and a new adapter. Deleting a friend goes through a confirmation dialog, the
 * unfriend request, and a success dialog whose Done button reloads the whole list.
 */
package com.zalmefen.connect.userprofile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.adaptors.FriendFragmentRecyclerAdaptor;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.dialoges.DialogCommonSuccess;
import com.zalmefen.connect.dialoges.DialogCommonYesNo;
import com.zalmefen.connect.models.FriendListModel;
import com.zalmefen.connect.models.ModelDividerTitle;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelHeader;
import com.zalmefen.connect.models.ModelUnfriendResponse;
import com.zalmefen.connect.utils.ELog;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProfileFriendFragment extends Fragment implements FriendFragmentRecyclerAdaptor.OnClickListener {
    private RecyclerView recyclerView;
    private FriendListModel friendListModel;
    /**
     * Mixed row items for the adapter: a ModelHeader and a ModelDividerTitle first unless
     * isLeaderBoard is true, then every UserFriendsRanking entry from the response; rebuilt on
     * each load.
     */
    private List<Object> listData;
    /**
     * Read from the arguments in onActivityCreated; the false default only holds until then.
     */
    private boolean isLeaderBoard = false;
    private ProgressBar progressBar;

    /**
     * Each callback first checks isAdded, so a reply that arrives after the fragment has left its
     * activity does not touch views, resources or getActivity(). The progress bar is shown in
     * requestStarted and hidden on a success or an error response.
     */
    private void getFriendList() {
        ApisRequestManager.getFriendsList(new VolleyRequestListener() {
            @Override
            public void requestCompleted(Object response) {
                if (!isAdded())
                    return;
                // Any exception in here, such as a failed cast of the response or a null
                // getData(), is caught and only printed, so the list already on screen stays as it
                // was.
                try {
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                    friendListModel = (FriendListModel) response;
                    ELog.logInfo("Api Response : Friends List : " + response.toString());
                    if (friendListModel != null) {
                        // Example: with isLeaderBoard false and three rankings, the list holds
                        // five rows: header, divider, then the three friends; with it true, just
                        // the three friends.
                        listData = new ArrayList<>();
                        if (!isLeaderBoard) {
                            ModelHeader modelHeader = new ModelHeader();
                            listData.add(modelHeader);
                            ModelDividerTitle modelDividerTitle = new ModelDividerTitle();
                            modelDividerTitle.setTitle(getActivity().getResources().getString(R.string.my_friends));
                            listData.add(modelDividerTitle);
                        }
                        listData.addAll(friendListModel.getData().getUserFriendsRanking());
                        setRecyclerView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce errorResponse) {
                super.requestEndedWithErrorResponce(errorResponse);
                if (!isAdded())
                    return;
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }

            @Override
            public void requestStarted() {
                super.requestStarted();
                if (!isAdded())
                    return;
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The "isLeaderBoard" key must match the one read back in onActivityCreated.
     */
    public static ProfileFriendFragment newInstance(boolean isLeaderBoard) {
        ProfileFriendFragment profileFriendFragment = new ProfileFriendFragment();
        Bundle args = new Bundle();
        args.putBoolean("isLeaderBoard", isLeaderBoard);
        profileFriendFragment.setArguments(args);
        return profileFriendFragment;
    }

    /**
     * Sets a new adapter rather than notifying the old one, so each reload redraws the whole list
     * from listData; needs recyclerView from onCreateView.
     */
    private void setRecyclerView() {
        FriendFragmentRecyclerAdaptor adapter = new FriendFragmentRecyclerAdaptor(getActivity(), listData, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments are expected to come from newInstance. The request starts here, after
        // onCreateView has already set recyclerView and progressBar.
        Bundle bundle = getArguments();
        isLeaderBoard = bundle.getBoolean("isLeaderBoard");
        getFriendList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_friends, container, false);
        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressBar = v.findViewById(R.id.progressBar);
        return v;
    }

    /**
     * A null friend is ignored. Confirming calls the unfriend API with the friend's user id as a
     * string; on success the server's unfriend status text is shown in a success dialog, and only
     * its Done button triggers a reload.
     */
    @Override
    public void onDeleteFriendClick(FriendListModel.UserFriendsRanking friend) {
        if (friend == null)
            return;
        DialogCommonYesNo dialogCommonYesNo = new DialogCommonYesNo(getActivity(), getString(R.string.delete_friend_alert), new DialogCommonYesNo.DialogYesNoSelection() {
            @Override
            public void onYesSelected() {
                ApisRequestManager.hitUnfriendApi(getActivity(), String.valueOf(friend.getUserId()), new VolleyRequestListener() {
                    @Override
                    public void requestCompleted(Object response) {
                        super.requestCompleted(response);
                        if (!isAdded())
                            return;
                        // The cast assumes the unfriend call delivers a ModelUnfriendResponse; the
                        // isAdded check above keeps getActivity() usable for the dialog.
                        ModelUnfriendResponse unfriendResponse = (ModelUnfriendResponse) response;
                        DialogCommonSuccess dialogCommonSuccess = new DialogCommonSuccess(getActivity(), unfriendResponse.getData().getUnfriend_status(), new DialogCommonSuccess.OnDoneClickListener() {
                            @Override
                            public void onDoneClicked() {
                                getFriendList(); // hit api again to get the list
                            }
                        });
                        dialogCommonSuccess.show();
                    }
                });
            }
        });
        dialogCommonYesNo.show();
    }
}
