package com.zalmefen.connect.delivery.dialoges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zalmefen.connect.AppFlow;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelDeliveryLocationItem;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelLocationTagItem;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Delivery addresses against the backend stand-in: an address saved with a tag from the address
 * details dialog, then listed by the address picker and removed from there.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryAddressDialogsTest {
    private BackendServer server;
    private ModelDeliveryLocationItem added;
    private ModelDeliveryLocationItem deleted;

    @Before
    public void startServer() throws Exception {
        server = AppFlow.startSignedIn();
    }

    @After
    public void stopServer() {
        AppFlow.stopBackend(server);
    }

    @Test
    public void addressIsSavedListedAndRemoved() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ModelDeliveryLocationItem picked = new ModelDeliveryLocationItem();
        picked.setLatitude(25.2f);
        picked.setLongitude(55.27f);
        picked.setStreet("Beach Road");
        List<ModelLocationTagItem> tags = new ArrayList<>();
        tags.add(new Gson().fromJson("{tag_id:1,tag_name:'home',tag_label:'Home',allow_custom_name:false}", ModelLocationTagItem.class));

        DialogLocationAddress details = new DialogLocationAddress(activity, picked, false, true, tags);
        details.setListener(new DialogLocationAddress.OnDoneListener() {
            @Override
            public void onNewLocationAdded(ModelDeliveryLocationItem locationItem) {
                added = locationItem;
            }

            @Override
            public void onLocationUpdated(ModelDeliveryLocationItem mModelAddress) {
            }
        });
        details.show();
        ((EditText) details.findViewById(R.id.et_house_add)).setText("Villa 12");
        ((EditText) details.findViewById(R.id.et_area_city)).setText("Jumeirah");
        ((SwitchCompat) details.findViewById(R.id.sc_save_location)).setChecked(true);
        ((RadioGroup) ((android.view.ViewGroup) details.findViewById(R.id.ll_check_box)).getChildAt(0)).check(1);
        details.findViewById(R.id.tv_btn_done).performClick();
        for (int i = 0; i < 500 && added == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(added);
        assertTrue(added.getDeliveryLocationID() > 0);
        assertEquals("Home", added.getTitle());

        DialogDeliveryLocation picker = new DialogDeliveryLocation(activity, new DialogDeliveryLocation.OnLocationAdded() {
            @Override
            public void onNewLocationAdded(ModelDeliveryLocationItem item) {
            }

            @Override
            public void onLocationDeleted(ModelDeliveryLocationItem item) {
                deleted = item;
            }

            @Override
            public void onLocationUpdated(ModelDeliveryLocationItem item) {
            }
        });
        picker.show();
        RecyclerView rows = picker.findViewById(R.id.locations_recycler_view);
        for (int i = 0; i < 500 && (rows.getAdapter() == null || rows.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(1, rows.getAdapter().getItemCount());
        picker.rowclick(0, R.id.btn_delete, null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_yes_no_yes).performClick();
        assertEquals(added.getDeliveryLocationID(), deleted.getDeliveryLocationID());
        JSONObject left = null;
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            left = AppFlow.post(server.url() + "/py/user/delivery_locations", "session_token=" + LoginUserInfo.getSessionToken(AppClass.getContext()));
            if (left.getJSONObject("data").getJSONArray("delivery_locations").length() == 0) break;
            Thread.sleep(10);
        }
        assertEquals(0, left.getJSONObject("data").getJSONArray("delivery_locations").length());
    }
}
