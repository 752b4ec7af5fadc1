package com.zalmefen.connect.delivery.models;

/**
 * Reply of /cashless/edit_order; callers read nothing from it.
 */
public class ModelEditOrderApiResponse {

    private boolean success;
}
