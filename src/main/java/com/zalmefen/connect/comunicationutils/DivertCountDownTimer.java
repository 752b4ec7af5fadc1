/*
 * Ignores ticks and, once the countdown expires, clears the shared redirect flag and starts a
 * background thread that syncs offline redemptions using the application context.
 */
package com.zalmefen.connect.comunicationutils;

import android.os.CountDownTimer;

import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.utils.ThreadSyncOfflineRedeemptions;
import com.zalmefen.yahalah.AppClass;

public class DivertCountDownTimer extends CountDownTimer{

	public DivertCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onFinish() {
		EntertainerConstants.is_redirect_active=false;
		ThreadSyncOfflineRedeemptions syncOfflineRedeems=new ThreadSyncOfflineRedeemptions(AppClass.getContext(), null);
		syncOfflineRedeems.start();
		this.cancel();
	}

	@Override
	public void onTick(long millisUntilFinished) {}
}
