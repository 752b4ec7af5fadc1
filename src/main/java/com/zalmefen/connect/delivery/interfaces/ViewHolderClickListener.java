package com.zalmefen.connect.delivery.interfaces;

/**
 * Row taps reported by the delivery adaptors: the row position, the id of the tapped view and an
 * optional value.
 */
public interface ViewHolderClickListener {
    void rowclick(int position, int viewId, String data);
}
