package com.zalmefen.connect.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.zalmefen.connect.comunicationutils.ApisRequestManagerTest;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelRedeemptionValues;
import com.zalmefen.yahalah.AppClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * A redemption stored while offline is sent to the server by the sync thread and then removed
 * from the local database.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadSyncOfflineRedeemptionsTest {

    @Test
    public void storedRedemptionIsSentAndRemoved() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("app.setting.server_url", server.url());
        try {
            ApisRequestManagerTest.logIn(Robolectric.buildActivity(Activity.class).setup().get());
            ModelRedeemptionValues redemption = new ModelRedeemptionValues();
            redemption.setOffer_id("1001");
            redemption.setOutlet_id("101");
            redemption.setMerchant_id("11");
            redemption.setQuantity("1");
            redemption.setIsshared("0");
            redemption.setTransaction_id("offline-1");
            redemption.setRedeemption_ref_no("R-1");
            redemption.setProduct_id("0");
            redemption.setTime_zone("Asia/Dubai");
            redemption.setRedemption_time("2026-12-17 10:00:00");
            EntertainerDatabaseHandler.intialiseDBObject(AppClass.getContext());
            EntertainerDatabaseHandler.insertORUpdateObject(ModelRedeemptionValues.class, redemption);
            assertEquals(1, EntertainerDatabaseHandler.getAllObjects(ModelRedeemptionValues.class).size());

            final boolean[] done = {false};
            new ThreadSyncOfflineRedeemptions(AppClass.getContext(), new OnThreadHandlerListener() {
                @Override
                public void onProcessDone(Context context) {
                    done[0] = true;
                }
            }).start();
            for (int i = 0; i < 500 && !done[0]; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(done[0]);
            assertTrue(EntertainerDatabaseHandler.getAllObjects(ModelRedeemptionValues.class).isEmpty());
        } finally {
            server.stop();
            System.clearProperty("app.setting.server_url");
        }
    }
}
