package com.zalmefen.connect.maps;

/**
 * The outlets map's requests are tagged with this class's name, so that they can be told apart
 * and cancelled together.
 */
public class OutletsMapController {
}
