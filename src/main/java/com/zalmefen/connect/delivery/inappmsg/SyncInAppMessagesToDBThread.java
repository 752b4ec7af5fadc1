/*
 * Holds the JSON reply and trigger point given at construction and passes both unchanged to
 * InAppMessageHandler.insertMesagesToDB on whichever thread runs it.
 */
package com.zalmefen.connect.delivery.inappmsg;

/**
 * Stores a synced message schedule off the main thread.
 */
public class SyncInAppMessagesToDBThread implements Runnable {

	private final String responseJson;
	private final int triggerPoint;

	public SyncInAppMessagesToDBThread(String responseJson, int triggerPoint) {
		this.responseJson = responseJson;
		this.triggerPoint = triggerPoint;
	}

	@Override
	public void run() {
		InAppMessageHandler.insertMesagesToDB(responseJson, triggerPoint);
	}
}
