package com.telnetor.android.ui.ugc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.travels.bean.PlaceBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Reordering a multi-place draft (telnetor://dragtravel): a dragged place changes the order handed back. */
@RunWith(RobolectricTestRunner.class)
public class DragTravelTest {

    @After
    public void tearDown() {
        // Closes every screen the test opened, so the next test starts with none.
        AppLinks.closeScreens();
    }

    @Test
    public void aDraggedPlaceComesBackInItsNewPlace() throws Exception {
        // Three places named in order Lake, Tower, Garden, which puts them at adapter positions 0,
        // 1 and 2.
        ArrayList<PlaceBean> places = new ArrayList<>();
        for (String name : new String[]{"Lake", "Tower", "Garden"}) {
            PlaceBean place = new PlaceBean();
            place.shopName = name;
            places.add(place);
        }
        Intent extras = new Intent();
        extras.putParcelableArrayListExtra("places", places);
        // The places travel as the link's extras, the same intent extra that the result intent
        // later carries back.
        DragTravelActivity activity = AppLinks.open("telnetor://dragtravel", extras);
        RecyclerView list = activity.recyclerView;
        // Runs the queued main-looper work so the adapter has bound the rows before the list is
        // measured.
        shadowOf(Looper.getMainLooper()).idle();
        // All three rows laid out, however tall their pictures are.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
        // Without a layout, findViewHolderForAdapterPosition would return null and onMoved would
        // get no holders.
        list.layout(0, 0, 480, list.getMeasuredHeight());

        // A move from 0 to 2 takes Lake out and puts it after Garden, so [Lake, Tower, Garden]
        // becomes [Tower, Garden, Lake].
        activity.itemDragAndSwipeCallback.onMoved(list, list.findViewHolderForAdapterPosition(0), 0,
                list.findViewHolderForAdapterPosition(2), 2, 0, 0);
        // The tv_right click sets the result that getResultIntent reads next.
        activity.findViewById(R.id.tv_right).performClick();

        ArrayList<PlaceBean> sorted = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("places");
        assertEquals("Tower", sorted.get(0).shopName);
        assertEquals("Garden", sorted.get(1).shopName);
        assertEquals("Lake", sorted.get(2).shopName);
    }
}
