package com.telnetor.android.ui.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.paper.fragment.PaperPdfFrament;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/**
 * Printing the chosen wrong questions (telnetor://paper/print with jsonData): printing builds an A4
 * PDF of the preview pages, each numbered at its foot, and hands it to the printer or shares it.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperPrintTest {

    @After
    public void tearDown() {
        AppLinks.closeScreens();
    }

    @Test
    public void printsAPdfOfThePages() throws Exception {
        Intent extras = new Intent();
        extras.putExtra("jsonData", "[{\"imageUrl\":\"\",\"width\":600,\"height\":400}]");
        FragmentActivity activity = AppLinks.open("telnetor://paper/print", extras);

        PaperPdfFrament preview = (PaperPdfFrament) activity.getSupportFragmentManager().getFragments().get(0);
        activity.findViewById(R.id.btnBaseRight).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppLinks.until(() -> preview.pdfStr != null && new File(preview.pdfStr).length() > 0 && opens(preview.pdfStr));
        PdfReader pdf = new PdfReader(preview.pdfStr);
        assertEquals(1, pdf.getNumberOfPages());
        assertTrue(new PdfTextExtractor(pdf).getTextFromPage(1).contains("1"));

        // Sharing hands the same file on through the app's FileProvider.
        activity.findViewById(R.id.btnBaseRight2).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.telnetor.android.fileProvider", stream.getAuthority());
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
