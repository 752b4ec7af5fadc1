package com.zalmefen.connect.dbhandlers;

import static org.junit.Assert.assertEquals;

import com.zalmefen.connect.models.ModelFavouriteInfo;
import com.zalmefen.yahalah.AppClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * Favourites in the main local database as the merchant screens keep them: added, found for the
 * user and by merchant ids, removed by user and merchant.
 */
@RunWith(RobolectricTestRunner.class)
public class EntertainerDatabaseHandlerTest {

    private static ModelFavouriteInfo favourite(long user, long merchant) {
        ModelFavouriteInfo item = new ModelFavouriteInfo();
        item.setUser_id(user);
        item.setMerchent_id(merchant);
        return item;
    }

    @Test
    public void favouritesAreAddedFoundAndRemoved() {
        EntertainerDatabaseHandler.intialiseDBObject(AppClass.getContext());
        EntertainerDatabaseHandler.insertORUpdateObject(ModelFavouriteInfo.class, favourite(7, 11));
        EntertainerDatabaseHandler.insertORUpdateObject(ModelFavouriteInfo.class, favourite(7, 12));
        EntertainerDatabaseHandler.insertORUpdateObject(ModelFavouriteInfo.class, favourite(8, 11));

        List<ModelFavouriteInfo> mine = EntertainerDatabaseHandler.getObjectsByID(ModelFavouriteInfo.class,
                ModelFavouriteInfo.getUserIDFieldName(), 7L);
        assertEquals(2, mine.size());
        assertEquals(2, EntertainerDatabaseHandler.getObjectsColumsByIDsList(ModelFavouriteInfo.class,
                ModelFavouriteInfo.getMerchentIDFieldName(), Arrays.asList(11L)).size());

        EntertainerDatabaseHandler.removeObjectByIds(ModelFavouriteInfo.class, ModelFavouriteInfo.getUserIDFieldName(), 7L,
                ModelFavouriteInfo.getMerchentIDFieldName(), 11L);
        List<ModelFavouriteInfo> left = EntertainerDatabaseHandler.getObjectsColumsByIDValues(ModelFavouriteInfo.class,
                ModelFavouriteInfo.getUserIDFieldName(), 7L, ModelFavouriteInfo.getMerchentIDFieldName(), 12L);
        assertEquals(1, left.size());
        assertEquals(2, EntertainerDatabaseHandler.getAllObjects(ModelFavouriteInfo.class).size());
    }
}
