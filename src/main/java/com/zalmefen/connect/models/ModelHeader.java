package com.zalmefen.connect.models;

/** Marks the header row of the friends list. */
public class ModelHeader {
}
