package com.zalmefen.connect.delivery.models.orderhistoryresponse;

import java.io.Serializable;

/**
 * A row of the order detail and reorder lists; the identifier says which kind of row it is.
 */
public class ModelSectionIdentifier implements Serializable {

    private static final long serialVersionUID = 1L;

    private transient int setionIdentifier;

    public int getSetionIdentifier() {
        return setionIdentifier;
    }

    public void setSetionIdentifier(int setionIdentifier) {
        this.setionIdentifier = setionIdentifier;
    }
}
