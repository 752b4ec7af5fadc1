package com.zalmefen.connect.delivery.models.orderhistoryresponse;

/**
 * What an ordered product includes; the reorder list joins them into one row's title.
 */
public class Include extends ModelSectionIdentifier {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
