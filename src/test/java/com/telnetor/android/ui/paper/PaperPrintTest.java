package com.telnetor.android.ui.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.paper.fragment.PaperPdfFrament;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Printing the chosen wrong questions (telnetor://paper/print with jsonData): the questions are laid out on pages
 * dated and numbered 第N页 at their foot, which scroll; printing builds an A4 PDF of the preview pages, each numbered
 * at its foot, and hands it to the printer or shares it.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperPrintTest {

    @After
    public void tearDown() {
        AppLinks.closeScreens();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void printsAPdfOfThePages() throws Exception {
        StringBuilder questions = new StringBuilder("[");
        for (int i = 0; i < 4; i++) {
            questions.append(i == 0 ? "" : ",").append("{\"imageUrl\":\"\",\"width\":600,\"height\":150}");
        }
        Intent extras = new Intent();
        extras.putExtra("jsonData", questions.append(']').toString());
        FragmentActivity activity = AppLinks.open("telnetor://paper/print", extras);
        PaperPdfFrament preview = (PaperPdfFrament) activity.getSupportFragmentManager().getFragments().get(0);
        View screen = activity.getWindow().getDecorView();
        PassPages.layOut(screen);

        // Three questions fill the first page and the fourth starts the second; on each page the date, 第N页 and the
        // questions lie apart.
        assertEquals(2, preview.pageViews.size());
        assertApart(preview.pageViews.get(0), 3);
        assertApart(preview.pageViews.get(1), 1);
        // The second page lies below the first screen, and a finger scrolls it in.
        TextView secondPage = preview.pageViews.get(1).findViewById(R.id.item_page_sum);
        assertEquals("第2页", secondPage.getText().toString());
        assertFalse(PassPages.onScreen(secondPage));
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 1800, 0));
        for (int i = 1; i <= 10; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 540, 1800 - 150 * i, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 540, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PassPages.layOut(screen);
        assertTrue(PassPages.onScreen(secondPage));

        // 打印 writes an A4 page of each preview page as it is laid out, its parts apart.
        PassPages.tap(activity.findViewById(R.id.btnBaseRight));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppLinks.until(() -> preview.pdfStr != null && new File(preview.pdfStr).length() > 0 && opens(preview.pdfStr));
        PdfReader pdf = new PdfReader(preview.pdfStr);
        assertEquals(2, pdf.getNumberOfPages());
        assertTrue(new PdfTextExtractor(pdf).getTextFromPage(2).contains("2"));
        assertApart(preview.pageViews.get(0), 3);
        // The preview keeps its pages in their places, one under the other.
        View first = preview.pageViews.get(0);
        assertTrue(first.getTop() > 0 && preview.pageViews.get(1).getTop() >= first.getBottom());

        // Sharing hands the same file on through the app's FileProvider.
        PassPages.tap(activity.findViewById(R.id.btnBaseRight2));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.telnetor.android.fileProvider", stream.getAuthority());
    }

    /** The page's date, 第N页 and its questions each drawn within the page, none over another. */
    private static void assertApart(View page, int questions) {
        ViewGroup rows = page.findViewById(R.id.layout_paper_page);
        assertEquals(questions, rows.getChildCount());
        List<Rect> parts = new ArrayList<>();
        List<View> views = new ArrayList<>(Arrays.asList(page.findViewById(R.id.txt_dateTime), page.findViewById(R.id.item_page_sum)));
        for (int i = 0; i < questions; i++) {
            views.add(rows.getChildAt(i));
        }
        for (View view : views) {
            Rect part = new Rect(0, 0, view.getWidth(), view.getHeight());
            ((ViewGroup) page).offsetDescendantRectToMyCoords(view, part);
            assertTrue(part + " in " + page.getWidth() + "x" + page.getHeight(), !part.isEmpty()
                    && new Rect(0, 0, page.getWidth(), page.getHeight()).contains(part));
            for (Rect other : parts) {
                assertFalse(part + " over " + other, Rect.intersects(part, other));
            }
            parts.add(part);
        }
    }

    private static boolean opens(String path) {
        try {
            new PdfReader(path).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
