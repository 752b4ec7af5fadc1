package com.zalmefen.connect.models;

/**
 * Careem's error reply.
 */
public class CareemErrorResponse {

    private String code;

    private String message;
}
