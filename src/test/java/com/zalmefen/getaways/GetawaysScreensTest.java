package com.zalmefen.getaways;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalmefen.getaways.dialoges.DialogCountryCodeSelection;
import com.zalmefen.getaways.gallery.activity.ActivityGetAwaysGallery;
import com.zalmefen.getaways.gallery.activity.ActivityGetAwaysGalleryImageSlider;
import com.zalmefen.getaways.models.ModelCountryCodes;
import com.zalmefen.getaways.models.userbookings.ModelSection;
import com.zalmefen.getaways.models.userbookings.ModelSectionEmptyBooking;
import com.zalmefen.getaways.mybooking.MyBookingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GetawaysScreensTest {

    private static final ArrayList<String> IMAGES = new ArrayList<>(Arrays.asList("http://127.0.0.1:1/a.png", "http://127.0.0.1:1/b.png", "http://127.0.0.1:1/c.png"));

    @Test
    public void galleryOpensTheSliderAtTheTappedImageAndCountsPages() {
        Activity gallery = Robolectric.buildActivity(ActivityGetAwaysGallery.class,
                new Intent().putStringArrayListExtra("list", IMAGES)).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.rv_gallery);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ActivityGetAwaysGalleryImageSlider.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("position", -1));

        Activity slider = Robolectric.buildActivity(ActivityGetAwaysGalleryImageSlider.class, opened).setup().get();
        TextView counter = slider.findViewById(R.id.tv_counter);
        assertEquals("2/3", counter.getText().toString());
        ((ViewPager) slider.findViewById(R.id.vp_amenities)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals("3/3", counter.getText().toString());
    }

    @Test
    public void myBookingsShowTheEmptyPanelThenTheBookingsThatArrive() {
        ArrayList<ModelSectionEmptyBooking> empty = new ArrayList<>(Collections.singletonList(new ModelSectionEmptyBooking(
                Collections.singletonList(new ModelSectionEmptyBooking.EmptySection("Nothing booked yet", null)))));
        MyBookingFragment fragment = MyBookingFragment.Companion.newInstance(new ArrayList<ModelSection>(), empty);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        View panel = fragment.requireView().findViewById(R.id.emptyscreen);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Nothing booked yet", ((TextView) fragment.requireView().findViewById(R.id.txtw_empty_msg)).getText().toString());

        fragment.onDataSetChanged(new ArrayList<>(Arrays.asList(new ModelSection("Hotel A", "2 nights"), new ModelSection("Hotel B", "1 night"))), null);
        assertEquals(2, ((RecyclerView) fragment.requireView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void countryPickerReturnsTheTappedCountryOnDoneAndNothingWithoutOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ModelCountryCodes[] picked = new ModelCountryCodes[1];
        DialogCountryCodeSelection dialog = new DialogCountryCodeSelection(activity, "Country code:", country -> picked[0] = country);
        dialog.show();
        assertEquals("Country code", ((TextView) dialog.findViewById(R.id.textview_title)).getText().toString());

        dialog.findViewById(R.id.btn_done).performClick();
        assertNull(picked[0]);

        dialog = new DialogCountryCodeSelection(activity, "Country code:", country -> picked[0] = country);
        dialog.show();
        dialog.rowclick(1, 0);
        dialog.findViewById(R.id.btn_done).performClick();
        assertNotNull(picked[0]);
        assertEquals("+966", picked[0].getCode());
    }
}
