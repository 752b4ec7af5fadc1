/*
 * Subtotal row built in code from a subtotal string; the class declares only this one-argument
 * constructor.
 */
package com.zalmefen.connect.delivery.models.orderhistoryresponse;

/**
 * The subtotal row of an ordered item.
 */
public class ModelItemSubTotal extends ModelSectionIdentifier {

    private String subtotalprice;

    public String getSubtotalprice() {
        return subtotalprice;
    }

    public ModelItemSubTotal(String subtotalprice) {
        this.subtotalprice = subtotalprice;
    }
}
