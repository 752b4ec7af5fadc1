/*
 * Callback that receives a loaded product detail together with its payment information in one
 * call.
 */
package com.zalmefen.connect.interfaces;

import com.zalmefen.connect.models.ModelProductDetail;
import com.zalmefen.connect.models.ModelProductDetailResponce;

public interface ProductDetailListener {
    void onProductDetailLoaded(ModelProductDetail productDetail, ModelProductDetailResponce.PaymentInfo paymentInfo);
}
