/*
 * Tests the launch path and the two dialogs SplashActivity can show. The launcher intent must
 * resolve to SplashActivity, which here stops at a CommonDialog2 from the genuine-app check, with
 * no ProtocolDialog and no next screen; tapping that dialog's ok button closes it and kills the
 * process. A second test shows the protocol dialog directly and taps its two links where they are
 * drawn, each of which must start a privacy link carrying its agreement page. A third installs a
 * package with a known signature and checks AppCheck against that signature's MD5.
 */
package com.telnetor.android.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Process;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.web.PrivacyActivity;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.dialog.CommonDialog2;
import com.telnetor.android.dialog.ProtocolDialog;
import com.telnetor.android.util.AppCheck;
import com.telnetor.android.util.ViewUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import java.math.BigInteger;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void tearDown() {
        AppLinks.closeScreens();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void launcherStopsAtTheGenuineAppCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the manifest's application class, and the test requires it to be
        // CBKApplication.
        assertTrue(app instanceof CBKApplication);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(),
                app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);

        // Opening the launcher intent runs SplashActivity's start-up, which in this test ends at
        // the app-check dialog.
        SplashActivity splash = AppLinks.open(launch);

        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager()
                .findFragmentByTag(CommonDialog2.class.getName());
        assertTrue(dialog.getDialog().isShowing());
        // The dialog receives its message as the messageTag argument.
        assertEquals("请下载官方正版悦途App", dialog.getArguments().getString("messageTag"));
        // While the check fails, neither the protocol dialog nor any further activity may appear.
        assertNull(splash.getSupportFragmentManager().findFragmentByTag(ProtocolDialog.class.getName()));
        assertNull(shadowOf(app).getNextStartedActivity());

        // On a 1080x1920 screen the dialog is its 280 dp wide and 退出 lies inside it; a tap closes it and ends the app.
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper first lets the dialog's window be laid out, so the sizes and
        // positions read below are real.
        android.app.Dialog shown = dialog.getDialog();
        View window = shown.getWindow().getDecorView();
        // At xxhdpi the density is 3, so 280 dp becomes 840 px, the window width of the dialog.
        assertEquals(ViewUtils.dip2px(splash, 280), window.getWidth());
        View exit = window.findViewById(R.id.tvOk);
        int[] at = new int[2];
        exit.getLocationInWindow(at);
        // The button must have a nonzero size and lie wholly inside the dialog window, or a real
        // finger could not reach it.
        assertTrue(exit.getWidth() > 0 && exit.getHeight() > 0
                && at[0] + exit.getWidth() <= window.getWidth() && at[1] + exit.getHeight() <= window.getHeight());
        exit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.isShowing());
        // ShadowProcess records killProcess calls, which proves that the tap ends the app's own
        // process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The links are found where the text is drawn, so the text is measured as a phone measures it (native graphics). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void privacyDialogsLinksOpenTheirPagesByFinger() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = AppLinks.open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()));
        // Behind the genuine-app check, as onStart shows it once the check has passed.
        splash.showProtocolDialog();
        // Idling runs the dialog's pending show, so its message view has text, spans and a layout.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog shown = splash.protocolDialog.getDialog();
        android.widget.TextView message = splash.protocolDialog.messageView;
        Spanned text = (Spanned) message.getText();
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        // Exactly two links, in text order: the user agreement, then the privacy page, matching
        // the order of pages.
        assertEquals(2, links.length);
        String[] pages = {"https://m.travelapp.example/m/user/agreement/index",
                "https://m.travelapp.example/m/user/agreement/privacy"};
        for (int i = 0; i < links.length; i++) {
            // Offset start + 1 lands inside the link rather than on its left boundary with the
            // preceding plain character.
            tapAt(message, text.getSpanStart(links[i]) + 1);
            Intent opened = shadowOf(app).getNextStartedActivity();
            // Mapping a missing intent to null turns a would-be NullPointerException on getData
            // into a failure that names the link index.
            assertEquals("a finger on link " + i, "privacy", opened == null ? null : opened.getData().getHost());
            assertEquals(pages[i], opened.getData().getQueryParameter("url"));
            assertEquals(PrivacyActivity.class.getName(),
                    app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        }
        // A finger on text without a link passes on to the scroll view, as before the links took taps: it opens nothing.
        int[] passed = new int[1];
        // The listener counts the events that reach the scroll view and returns false so that it
        // consumes none of them.
        splash.protocolDialog.scrollView.setOnTouchListener((v, e) -> {
            passed[0]++;
            return false;
        });
        // tapAt dispatches one down and one up event, so a tap that passes through counts 2.
        tapAt(message, 2);
        assertEquals(2, passed[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shown.isShowing());
    }

    /** A finger, through the message's window, on the character at the offset of the message. */
    private static void tapAt(android.widget.TextView message, int offset) {
        // Idling first lets pending layout finish, so getLayout returns the text as measured in
        // the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Layout layout = message.getLayout();
        int line = layout.getLineForOffset(offset);
        int[] at = new int[2];
        message.getLocationInWindow(at);
        // x is the window offset plus total left padding plus the character's leading edge, moved
        // 1 px right to fall on the glyph.
        float x = at[0] + message.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset) + 1;
        // y is the middle of the character's line, halfway between its top and bottom.
        float y = at[1] + message.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        View window = message.getRootView();
        // A point outside the root view would never reach the message, so the tap fails here with
        // a clear cause.
        assertTrue(x > 0 && y > 0 && x < window.getWidth() && y < window.getHeight());
        // Events enter at the root view, as a finger's do, so parents such as the scroll view see
        // them on the way to the text.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down after 50 ms, a short press rather than a long one.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appCheckComparesTheSigningCertificateMd5() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Arbitrary bytes form the signature; reinstalling the package info with it makes
        // getPackageInfo hand this signature to AppCheck.
        Signature signature = new Signature(new byte[] {1, 2, 3, 4});
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.signatures = new Signature[] {signature};
        shadowOf(app.getPackageManager()).installPackage(info);
        // Signum 1 keeps the digest positive, and %032x pads it to 32 hex digits, so leading zero
        // bytes are not dropped.
        String md5 = String.format("%032x",
                new BigInteger(1, MessageDigest.getInstance("MD5").digest(signature.toByteArray())));

        // The digest given in upper case is accepted, and an unrelated digest is rejected.
        assertTrue(new AppCheck(app, md5.toUpperCase()).isValid());
        assertFalse(new AppCheck(app, "d337192df728942df848b2330901fc10").isValid());
    }
}
