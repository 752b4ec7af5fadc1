/*
 * Backs an ExpandableListView whose groups are the entries of a raw list, each cast to
 * ModelMyProductISectionItem when it is used. Every group has exactly one child row. Group and
 * child rows are both built by ProfileRowHolder on each call: the group gets the product name
 * alone, and the child gets the getSku value and a currency-and-price line. setData keeps the
 * caller's list itself, so the adapter reads whatever that list holds afterwards.
 */
package com.zalmefen.connect.adaptors;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.zalmefen.connect.models.ModelMyProductISectionItem;

import java.util.ArrayList;
import java.util.List;

/** The member's products, one group each; an expanded group shows the product's code and price. */
public class AdaptorMyProductsExpandable extends BaseExpandableListAdapter {
    private final Activity activity;
    /**
     * Raw list. Each element must be a ModelMyProductISectionItem, or product() throws
     * ClassCastException when that row is drawn.
     */
    private List data = new ArrayList();

    public AdaptorMyProductsExpandable(Activity activity) {
        this.activity = activity;
    }

    public List getData() {
        return data;
    }

    /**
     * Keeps the caller's list object, not a copy. Null is allowed and gives zero groups.
     */
    public void setData(List data) {
        this.data = data;
        notifyDataSetChanged();
    }

    private ModelMyProductISectionItem product(int groupPosition) {
        return (ModelMyProductISectionItem) data.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per group: the row with the product's code and price.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the same product object as its group, because its one child only shows more
        // of that product.
        return data.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and hasStableIds returns false, so the list does not rely on
        // these ids across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return ProfileRowHolder.create(parent).show(product(groupPosition).getName(), null, null).itemView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ModelMyProductISectionItem product = product(groupPosition);
        // Currency and price are joined by string concatenation with one space. A null currency
        // would print as "null".
        return ProfileRowHolder.create(parent).show(product.getSku(), product.getCurrency() + " " + product.getPrice(), null).itemView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows can't be selected, so tapping the code-and-price row fires no child click.
        return false;
    }
}
