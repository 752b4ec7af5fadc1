package com.zalmefen.connect.interfaces;

/**
 * Click on the next arrow of a home header tile.
 */
public interface InterfaceNextArrowClickListener {
    void onNextArrowClicked();
}
