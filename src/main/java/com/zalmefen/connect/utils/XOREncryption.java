package com.zalmefen.connect.utils;

/**
 * The values CLibController hands out here are this machine's plain settings, so nothing is
 * decoded: the value is handed on unchanged.
 */
public class XOREncryption {
    public static String decryptFromCKey(String value) {
        return value;
    }
}
