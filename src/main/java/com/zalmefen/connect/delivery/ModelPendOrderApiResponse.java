/*
 * Holds the reply as a data object carrying the list of pending-order sections and the UI settings
 * for the floating bubble. The fields have getters and no setters, and any field the reply did not
 * fill reads as null.
 */
package com.zalmefen.connect.delivery;

import com.zalmefen.connect.delivery.models.ModelFabUIinfo;
import com.zalmefen.connect.delivery.models.ModelPendingObjectSectionItem;

import java.util.ArrayList;

/**
 * Reply of /cashless/pending_order_status/.
 */
public class ModelPendOrderApiResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private ArrayList<ModelPendingObjectSectionItem> pendingObjectsItemsList;

        private ModelFabUIinfo fabUi;

        public ArrayList<ModelPendingObjectSectionItem> getPendingObjectsItemsList() {
            return pendingObjectsItemsList;
        }

        public ModelFabUIinfo getFabUi() {
            return fabUi;
        }
    }
}
