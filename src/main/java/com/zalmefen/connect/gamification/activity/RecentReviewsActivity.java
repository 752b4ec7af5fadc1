/*
 * Lists recent reviews for one location. The id extra from the launch intent becomes a string, a
 * progress bar is shown, and hitRecentReviewsApi is called. On success the JSON reply is parsed
 * into Reviews, and its Data list feeds RecentReviewsAdapter on the ListView. The adapter reuses
 * row views through a ViewHolder kept in each row's tag, and clears old content before binding a
 * title, a text and a rating image. The progress bar is hidden on every outcome: parsed reply,
 * parse failure or request error.
 */
package com.zalmefen.connect.gamification.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.customviews.ExpandableTextView;
import com.zalmefen.connect.gamification.tripadvisor.reviews.Data;
import com.zalmefen.connect.gamification.tripadvisor.reviews.Reviews;
import com.zalmefen.connect.gamification.tripadvisor.reviews.controller.RecentReviewsController;
import com.zalmefen.connect.utils.ELog;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecentReviewsActivity extends Activity implements View.OnClickListener {
    /**
     * Holds this activity so the anonymous listener can hand it to the adapter; inside that
     * listener, this refers to the listener.
     */
    private Activity activity;
    private RecentReviewsAdapter recentReviewsAdapter;
    private ListView listRecentReviews;
    private ImageView ivBack;
    private ProgressBar progressbarLevelLoading;
    private String locationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recent_reviews_activity);
        activity = this;
        Bundle bundle = getIntent().getExtras();
        // Appending "" turns any extra type into a String, and a missing id becomes the text
        // "null". The intent must carry extras, because getExtras() otherwise returns null and
        // this line throws.
        locationId = bundle.get("id") + "";
        setUpViews();
    }


    /**
     * Finds the views, shows the progress bar and starts loading the reviews
     */
    private void setUpViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        listRecentReviews = (ListView) findViewById(R.id.listRecentReviews);
        listRecentReviews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        progressbarLevelLoading = (ProgressBar) findViewById(R.id.progressbarLevelLoading);
        // The bar is made visible before the request starts, and every callback path below sets it
        // back to GONE.
        progressbarLevelLoading.setVisibility(View.VISIBLE);
        recentReviewsRestCall();
    }

    private void recentReviewsRestCall() {
        ApisRequestManager.hitRecentReviewsApi(locationId,
                new VolleyRequestListener() {
                    @Override
                    public void requestCompleted(String response) {
                        try {
                            // A malformed reply or a null data list throws inside this try, and
                            // the catch hides the progress bar and shows no list.
                            Reviews review = RecentReviewsController.getSingletonInstance().JsonParseRecentReviewsReponse(new JSONObject(response));
                            // Loading ends with the reply; an empty review list sets no adapter.
                            progressbarLevelLoading.setVisibility(View.GONE);
                            if (review.getData().size() > 0) {
                                recentReviewsAdapter = new RecentReviewsAdapter(activity, review.getData());
                                listRecentReviews.setAdapter(recentReviewsAdapter);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressbarLevelLoading.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void requestEndedWithError(VolleyError error) {
                        progressbarLevelLoading.setVisibility(View.GONE);
                        // The error path only logs and leaves the list without an adapter.
                        ELog.logDebug("VolleyError", error.toString());
                    }
                });

    }

    /**
     * Rows are built by getView below. dataList is the constructor's list by reference, and
     * getCount, getItem and getView read it directly.
     */
    public class RecentReviewsAdapter extends ArrayAdapter<Data> {
        private LayoutInflater inflater;
        private List<Data> dataList;

        public RecentReviewsAdapter(Activity context, List<Data> dataModel) {
            super(context, R.layout.recent_reviews_list_view_holder, R.id.tvBadgeName, dataModel);
            try {
                dataList = dataModel;
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            } catch (Exception e) {
            }
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            if (dataList != null)
                return dataList.size();
            else
                return 0;
        }

        @Override
        public Data getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            Data dataVariable = dataList.get(position);
            // A new row is inflated with parent but not attached, since ListView attaches the
            // returned view itself. Its child views are found once and kept in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.recent_reviews_list_view_holder, parent, false);
                holder = new RecentReviewsActivity.ViewHolder();
                holder.ivRating = (ImageView) convertView
                        .findViewById(R.id.ivRating);
                holder.tvRatingFeedText = (ExpandableTextView) convertView
                        .findViewById(R.id.tvRatingFeedText);
                holder.tv_title_reviews = (TextView) convertView.findViewById(R.id.tv_title_reviews);
                convertView.setTag(holder);

            } else {
                holder = (RecentReviewsActivity.ViewHolder) convertView.getTag();
                holder.ivRating.setImageDrawable(null);
                holder.tvRatingFeedText.setText("");
                holder.tv_title_reviews.setText("");
            }
            holder.tvRatingFeedText.setText(dataVariable.getText());
            holder.tv_title_reviews.setText(dataVariable.getTitle());
            // Rows whose rating image URL is null keep the empty image set above.
            if (null != dataVariable.getRatingImageUrl())
                ImageLoader.getInstance().displayImage(dataVariable.getRatingImageUrl(), holder.ivRating);
            return convertView;
        }

        /**
         * Replaces dataList with a new list holding tempList's items, so later changes to tempList
         * do not reach the rows.
         */
        public void setUpdateList(List<Data> tempList) {
            dataList = new ArrayList<>();
            dataList.addAll(tempList);
        }
    }

    /**
     * Caches the three child views of one row so getView avoids repeated findViewById calls on
     * recycled rows.
     */
    private class ViewHolder {
        ImageView ivRating;
        ExpandableTextView tvRatingFeedText;
        TextView tv_title_reviews;
    }

    @Override
    public void onClick(View v) {
        if (v == ivBack)
            finish();
    }
}
