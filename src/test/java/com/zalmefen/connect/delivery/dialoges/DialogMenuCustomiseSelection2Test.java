/*
 * Builds the menu-item customisation dialog from a JSON product with two option groups and taps
 * its option checkboxes by adapter position to check the rules applied on confirm. Confirm either
 * opens a message dialog, read through ShadowDialog, or passes the item with its chosen options to
 * the listener, which stores it in chosen. The same failed and passing confirms are tried in
 * order, so each step depends on the checkbox state the earlier taps left.
 */
package com.zalmefen.connect.delivery.dialoges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zalmefen.connect.delivery.models.ModelDeliveryMenuProductItem;
import com.zalmefen.yahalah.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The customisation dialog of a menu item: a group's minimum and maximum are enforced on confirm,
 * single-choice options replace each other, and the choices reach the basket listener.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogMenuCustomiseSelection2Test {

    /**
     * Size requires exactly one choice and allows no multiple selection, so Small and Large
     * replace each other. Sauces allows multiple selection but a maximum of one, so two sauces can
     * be ticked yet fail on confirm.
     */
    private static final String BURGER = "{productId:'p1',name:'Burger',price:20,isCustomisable:true,customizations:[{sectionId:1,"
            + "sectionTitle:'Your burger',options:["
            + "{optionSectionId:10,title:'Size',minimumOptionSelection:1,maximumOptionSelection:1,validationMessage:'Pick a size',"
            + "options:[{itemId:100,title:'Small',price:0},{itemId:101,title:'Large',price:2.5}]},"
            + "{optionSectionId:11,title:'Sauces',minimumOptionSelection:0,maximumOptionSelection:1,allowMultipleSelection:true,"
            + "maximumValidationMessage:'One sauce at most',options:[{itemId:110,title:'Ketchup'},{itemId:111,title:'Mayo'}]}]}]}";

    /**
     * Set only by a successful confirm; it stays null after a failed one.
     */
    private ModelDeliveryMenuProductItem chosen;

    @Test
    public void groupLimitsAreCheckedAndChoicesReachTheBasket() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ModelDeliveryMenuProductItem burger = new Gson().fromJson(BURGER, ModelDeliveryMenuProductItem.class);
        // The listener records the item handed over on confirm; cancel is ignored.
        DialogMenuCustomiseSelection2 dialog = new DialogMenuCustomiseSelection2(activity, burger, null,
                new DialogMenuCustomiseSelection2.OnMenuModifiersSelected() {
                    @Override
                    public void onMenuCustomizationSelected(ModelDeliveryMenuProductItem itemSelected) {
                        chosen = itemSelected;
                    }

                    @Override
                    public void onMenuCustomizationCanceled(ModelDeliveryMenuProductItem itemSelected) {
                    }
                });
        dialog.show();
        // Idles the looper so the adapter's rows are in place before any lookup.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = dialog.findViewById(R.id.rv_vartiations);

        // Rows: 0 the customisation, 1 "Size", 2 Small, 3 Large, 4 "Sauces", 5 Ketchup, 6 Mayo.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertNull(chosen);
        assertEquals("Pick a size", message());
        // the caller gives the message no button word: the button keeps the layout's own
        assertEquals("Ok", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_primary)).getText().toString());

        // Small then Large leaves only Large ticked in Size. Ketchup and Mayo both stay ticked in
        // Sauces, which breaks its maximum of one.
        tap(rows, 2);
        tap(rows, 3);
        tap(rows, 5);
        tap(rows, 6);
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertNull(chosen);
        // A maximum failure shows maximumValidationMessage rather than validationMessage.
        assertEquals("One sauce at most", message());

        // Unticking Mayo leaves Large and Ketchup, which meet both groups' limits.
        tap(rows, 6);
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Selections come back in row order, each carrying its group's optionSectionId: Large from
        // section 10 first, then Ketchup.
        assertEquals(2, chosen.getSelectedCustomizations().size());
        assertEquals("Large", chosen.getSelectedCustomizations().get(0).getTitle());
        assertEquals(10, chosen.getSelectedCustomizations().get(0).getOptionSectionID());
        assertEquals("Ketchup", chosen.getSelectedCustomizations().get(1).getTitle());
        // A successful confirm closes the dialog.
        assertTrue(!dialog.isShowing());
    }

    /**
     * Idles, then lays the list out at 1080 by 4000 px before each tap so that all seven rows have
     * view holders; without a layout, findViewHolderForAdapterPosition has nothing to return.
     */
    private static void tap(RecyclerView rows, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cb_select_cutomize_item).performClick();
    }

    /**
     * The text of the latest dialog, which after a failed confirm is the message dialog.
     */
    private static String message() {
        Dialog shown = ShadowDialog.getLatestDialog();
        return ((TextView) shown.findViewById(R.id.tv_description)).getText().toString();
    }
}
