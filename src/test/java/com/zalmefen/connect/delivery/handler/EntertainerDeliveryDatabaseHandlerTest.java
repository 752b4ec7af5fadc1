package com.zalmefen.connect.delivery.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmefen.connect.delivery.models.ModelBasketItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The delivery basket kept in the delivery ORMLite database: saved as the merchant screen saves
 * it, found again for the user, its idle time written by the order-cancel countdown, cleared on
 * logout.
 */
@RunWith(RobolectricTestRunner.class)
public class EntertainerDeliveryDatabaseHandlerTest {

    @Test
    public void basketIsStoredFoundUpdatedByOrderAndCleared() {
        EntertainerDeliveryDatabaseHandler db = EntertainerDeliveryDatabaseHandler.getInstance();
        ModelBasketItem basket = new ModelBasketItem();
        basket.setUserID("7");
        basket.setMerchantID(11);
        basket.setOutletID(101);
        basket.setOrderID("5001");
        basket.setBasketJson("{\"p1\":{}}");
        db.removeAllItems(ModelBasketItem.class);
        assertEquals(1, db.insertObject(ModelBasketItem.class, basket));

        List<?> mine = db.getObjectsByColumValue(ModelBasketItem.class, ModelBasketItem.getUserIDFieldName(), "7");
        assertEquals(1, mine.size());
        assertEquals(101, ((ModelBasketItem) mine.get(0)).getOutletID());
        assertTrue(db.getObjectsByColumValue(ModelBasketItem.class, ModelBasketItem.getUserIDFieldName(), "8").isEmpty());

        // ControllerUpdateOrder passes the order id as an int against the text column.
        assertEquals(1, db.updateValueByByID(ModelBasketItem.class, ModelBasketItem.getOrderIDFieldName(), 5001,
                ModelBasketItem.getRemainingIdleTimeFieldName(), 42000L));
        assertEquals(42000, ((ModelBasketItem) db.getAllObjects(ModelBasketItem.class).get(0)).getRemainingIdleTime());

        db.removeAllItems(ModelBasketItem.class);
        assertEquals(0, db.getAllObjects(ModelBasketItem.class).size());
    }
}
