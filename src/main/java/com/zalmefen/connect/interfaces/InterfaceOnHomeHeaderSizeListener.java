/*
 * Callback through which a listener receives a header height as an int.
 */
package com.zalmefen.connect.interfaces;

public interface InterfaceOnHomeHeaderSizeListener {

    void setHeaderSize(int headerSize);
}
