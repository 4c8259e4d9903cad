/*
 * Runs the photo and video album opened by the add-travel link in Robolectric, against a fresh
 * external storage folder. setUp grants storage and camera permissions, points the external
 * directories at that folder, empties FileProvider's cached roots and serves a user-mark reply.
 * Each test adds media files, opens the album as a signed-in user and waits for its first request
 * and the expected row count. Picks, camera shots, recorder and cut results are driven by
 * delivering activity results by hand, and each test checks the intent the album starts next, from
 * filters and crop to the place entry.
 */
package com.telnetor.android.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.biz.photo.CropImageActivity;
import com.telnetor.android.ui.bean.ShopEntity;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;

import com.aliyun.svideo.snap.record.AliyunVideoRecorder;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** Picking from the device's media (telnetor://addTravel): the album lists the media rows, picked photos are cropped, filtered and go on to the place entry. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    private MockWebServer server;
    /**
     * The external storage root for this test, under whose Pictures folder the camera shots are
     * written.
     */
    private Path storage;

    /**
     * JUnit makes a new instance per test, so removing an entry in one test leaves the other
     * tests' replies intact.
     */
    private final Map<String, String> replies = AppLinks.replies();

    @Before
    public void setUp() throws Exception {
        // MANAGE_EXTERNAL_STORAGE is granted here as well; the all-files test withdraws access
        // through its app-op instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A new folder per test, used both as external storage and as its public directory.
        storage = ShadowEnvironment.addExternalDir("sdcard").toPath();
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // FileProvider keeps the storage roots of the first test that asked it; this test's storage is another folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // userIdentity 1 is the level the video tests expect to raise the limit to 300000 ms;
        // without this reply it stays at 60000.
        replies.put("/user/userMark.html", "{\"code\":200,\"data\":{\"userIdentity\":1}}");
        server = AppLinks.serve(replies);
    }

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    private PhotoFragment album(Intent extras, int items) throws Exception {
        // The token is set first so the album does not stop at the login screen, as the login test
        // shows.
        CBKApplication.getInstance().getAccountService().setToken("tok");
        return shown(AppLinks.open("telnetor://addTravel", extras), items);
    }

    private PhotoFragment shown(AlbumActivity activity, int items) throws Exception {
        // The album's first request must be the user-mark lookup, which AppLinks.next takes from
        // the server.
        assertEquals("/user/userMark.html", AppLinks.next(server).getPath());
        // The album page is a fragment added after the activity starts, so the test waits for it
        // before reading index 0.
        AppLinks.until(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        PhotoFragment album = (PhotoFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Waits until the adapter exists and shows exactly the expected number of rows.
        AppLinks.until(() -> album.adapter != null && album.adapter.getItemCount() == items);
        return album;
    }

    private void pick(PhotoFragment album, int position) throws Exception {
        // A RecyclerView has no holder for a position until it is laid out, so the list is laid
        // out before the holder is asked for.
        layOut(album);
        album.photoView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.select_icon).performClick();
    }

    private void layOut(PhotoFragment album) {
        // Lays out only the photo list, at 800x800 px, so that its holders exist.
        album.photoView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        album.photoView.layout(0, 0, 800, 800);
    }

    @Test
    public void picksPhotosCropsThemAndGoesOnThroughTheFiltersToTheEntry() throws Exception {
        List<File> files = Media.add(0, "a.png", "b.png");
        PhotoFragment album = album(null, 2);
        // Row 1 is picked before row 0, and the images passed on follow the pick order, not the
        // list order.
        pick(album, 1);
        pick(album, 0);
        // Waits for the album's load flag before confirming.
        AppLinks.until(() -> album.isLoadFinish);
        album.getView().findViewById(R.id.ok).performClick();
        Activity activity = album.getActivity();
        // Runs a second of main-looper time so the delayed work can start the filter screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent filters = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The filter screen is reached by a link whose host is filters.
        assertEquals("filters", filters.getData().getHost());
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) filters.getSerializableExtra("images");
        assertEquals(files.get(1).getPath(), images.get(0).imagePath);
        assertEquals(files.get(0).getPath(), images.get(1).imagePath);
        // Each picked image has a written, non-empty filter file.
        assertTrue(new File(images.get(0).filterPath).length() > 0 && new File(images.get(1).filterPath).length() > 0);
        // Returning the images from filters moves on to the place entry with the same list and
        // closes the album.
        shadowOf(activity).receiveResult(filters, Activity.RESULT_OK, new Intent().putExtra("images", images));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("addPlace", next.getData().getHost());
        assertEquals(images, next.getSerializableExtra("images"));
        assertTrue(activity.isFinishing());
    }

    private File shoot(PhotoFragment album) throws Exception {
        // Checking the camera option starts the system capture intent for a result.
        album.radioCamera.setChecked(true);
        Activity activity = album.getActivity();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture writes to the EXTRA_OUTPUT uri, whose last segment names the file under
        // storage/Pictures; the test writes a 16x16 PNG there itself.
        File shot = storage.resolve("Pictures").resolve(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment()).toFile();
        try (OutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data intent, so the album has to rely on the file it named.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        return shot;
    }

    @Test
    public void theBackArrowIsDrawnAndClosesTheAlbum() throws Exception {
        // An empty album still shows the back arrow, which must lie on the laid-out screen and
        // finish the activity.
        PhotoFragment album = album(null, 0);
        View back = album.getView().findViewById(R.id.back);
        PassPages.layOut(album.getActivity().getWindow().getDecorView());
        assertTrue(PassPages.onScreen(back));
        back.performClick();
        assertTrue(album.getActivity().isFinishing());
    }

    @Test
    public void aPhotoTakenWithTheCameraIsPickedAndGoesOn() throws Exception {
        Media.add(0, "a.png");
        PhotoFragment album = album(null, 1);
        File shot = shoot(album);
        Activity activity = album.getActivity();
        layOut(album);
        // A second of looper time lets the shot be taken in before the ok click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        album.getView().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) shadowOf(activity).getNextStartedActivityForResult().intent.getSerializableExtra("images");
        // Only the shot goes on; the a.png already in the album is not picked.
        assertEquals(1, images.size());
        assertEquals(shot.getPath(), images.get(0).imagePath);
    }

    @Test
    public void aPickedVideoIsCutWithinTheUsersLengthAndGoesOnWithItsPlace() throws Exception {
        File video = Media.add(5000, "clip.mp4").get(0);
        PhotoFragment album = album(null, 1);
        // The single video row is confirmed without a pick, and the album starts the cut screen
        // for a result.
        album.getView().findViewById(R.id.ok).performClick();
        Activity activity = album.getActivity();
        Intent cut = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(video.getPath(), cut.getStringExtra("video_path"));
        // 300000 ms, five minutes, is the limit expected for userIdentity 1.
        assertEquals(300000, cut.getIntExtra("max_video_duration", 0));
        // The cut returns /cut.mp4 at 4000 ms, and the album then asks for a shop through a
        // search_shop link.
        shadowOf(activity).receiveResult(cut, Activity.RESULT_OK, new Intent().putExtra("output_path", "/cut.mp4").putExtra("duration", 4000L));
        Intent shops = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("search_shop", shops.getData().getHost());
        ShopEntity shop = new ShopEntity();
        shop.id = "s1";
        // The chosen shop's result leads to the place entry with the cut path and length.
        shadowOf(activity).receiveResult(shops, Activity.RESULT_OK, new Intent().putExtra("shop", shop));
        Intent entry = shadowOf(activity).getNextStartedActivity();
        assertEquals("addPlace", entry.getData().getHost());
        assertEquals("/cut.mp4", entry.getStringExtra("videoPath"));
        assertEquals(4000L, entry.getLongExtra("videoLength", 0));
    }

    private PhotoFragment cropMode() throws Exception {
        // Crop mode, with the crop, height and mediaType extras; one photo row is expected.
        return album(new Intent().putExtra("crop", true).putExtra("height", 619F).putExtra("mediaType", 1), 1);
    }

    /** The crop link the album opened goes through the crop screen, and the file it crops to goes back. */
    private void cropped(Activity activity, File source) throws Exception {
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The crop link is opened as CropImageActivity with the album's own intent, so it sees the
        // same extras.
        CropImageActivity cropper = AppLinks.open(crop.getDataString(), crop);
        Intent uCrop = shadowOf(cropper).getNextStartedActivityForResult().intent;
        // The crop screen hands the source file to UCrop as its input.
        assertEquals(Uri.fromFile(source), uCrop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // UCrop answers with an empty OK intent, and the crop screen's resulting intent is relayed
        // back to the album as its crop result.
        shadowOf(cropper).receiveResult(uCrop, Activity.RESULT_OK, new Intent());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // The album returns the path of UCrop's output uri as image_path to whatever opened it.
        assertEquals(((Uri) uCrop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)).getPath(), shadowOf(activity).getResultIntent().getStringExtra("image_path"));
    }

    @Test
    public void inCropModeATappedPhotoIsCroppedAndGoesBack() throws Exception {
        File photo = Media.add(0, "a.png").get(0);
        PhotoFragment album = cropMode();
        layOut(album);
        // In crop mode a tap on the picture itself, not its select icon, starts cropping.
        album.photoView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        cropped(album.getActivity(), photo);
    }

    @Test
    public void inCropModeAPhotoTakenWithTheCameraIsCroppedAndGoesBack() throws Exception {
        Media.add(0, "a.png");
        PhotoFragment album = cropMode();
        // The shot file, not the album's a.png, must be the crop input.
        cropped(album.getActivity(), shoot(album));
    }

    @Test
    public void theAlbumWaitsForLoginAndGoesOnAfterIt() throws Exception {
        Media.add(0, "a.png");
        // No token is set, so the album first asks for login.
        AlbumActivity activity = AppLinks.open("telnetor://addTravel", null);
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("login", login.getData().getHost());
        CBKApplication.getInstance().getAccountService().setToken("tok");
        // After a login result with the token in place, the album goes on as usual and shows its
        // one row.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
        shown(activity, 1);
    }

    @Test
    public void withoutTheUsersLevelVideosKeepTheShortLength() throws Exception {
        // Without the user-mark reply the lookup still happens, but the cut limit stays at 60000
        // ms.
        replies.remove("/user/userMark.html");
        Media.add(5000, "clip.mp4");
        PhotoFragment album = album(null, 1);
        album.getView().findViewById(R.id.ok).performClick();
        assertEquals(60000, shadowOf(album.getActivity()).getNextStartedActivityForResult().intent.getIntExtra("max_video_duration", 0));
    }

    @Test
    public void photosAndVideosAreListedNewestFirstAndTheVideosAlbumShowsItsOwn() throws Exception {
        List<File> files = Media.add(5000, "a.png", "v.mp4", "b.png");
        PhotoFragment album = album(null, 3);
        for (int i = 0; i < 3; i++) {
            // The rows match the files in the order Media.add returned them.
            assertEquals(files.get(i).getPath(), album.dataList.get(i).imagePath);
        }
        // The title opens a popup listing the albums, and its list is laid out by hand so row 1
        // has a holder.
        album.title.performClick();
        RecyclerView albums = (RecyclerView) album.popupWindow.getContentView();
        albums.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        albums.layout(0, 0, 800, 800);
        // Row 1 of the popup is the all-videos album, which leaves only v.mp4.
        albums.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("/全部视频", album.title.getText().toString());
        assertEquals(1, album.adapter.getItemCount());
        assertEquals(files.get(1).getPath(), album.adapter.getItem(0).imagePath);
    }

    @Test
    public void aPickPastTheCountIsRefused() throws Exception {
        Media.add(0, "a.png", "b.png");
        // count 1 allows a single pick, so the second pick is refused with a toast.
        PhotoFragment album = album(new Intent().putExtra("count", 1), 2);
        pick(album, 0);
        pick(album, 1);
        assertEquals("此次最多选择1张照片", ShadowToast.getTextOfLatestToast());
        // The refused pick leaves one entry in the picked map.
        assertEquals(1, album.map.size());
    }

    @Test
    public void withoutAllFilesAccessTheAlbumAsksForItAndClosesWhenRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MODE_ERRORED on the all-files app-op withdraws access even though setUp granted the
        // permission.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        CBKApplication.getInstance().getAccountService().setToken("tok");
        AlbumActivity activity = AppLinks.open("telnetor://addTravel", null);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // Cancelling the settings screen closes the album.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVideoRecordedForAGivenPlaceGoesStraightToTheEntry() throws Exception {
        Media.add(0, "a.png");
        // A given shop id and name let the video skip the shop search.
        PhotoFragment album = album(new Intent().putExtra("shopId", "s1").putExtra("shopName", "Lake"), 1);
        // Checking the video option starts the recorder for a result, with a 300000 ms maximum.
        album.radioVideo.setChecked(true);
        Activity activity = album.getActivity();
        Intent recorder = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AliyunVideoRecorder.class.getName(), recorder.getComponent().getClassName());
        assertEquals(300000, recorder.getIntExtra("max_duration", 0));
        shadowOf(activity).receiveResult(recorder, Activity.RESULT_OK, new Intent().putExtra("output_path", "/rec.mp4").putExtra("duration", 6000L));
        Intent entry = shadowOf(activity).getNextStartedActivity();
        assertEquals("addPlace", entry.getData().getHost());
        assertEquals("/rec.mp4", entry.getStringExtra("videoPath"));
        assertEquals(6000L, entry.getLongExtra("videoLength", 0));
        // The entry gets the given shop as a parcelable with id s1.
        assertEquals("s1", ((ShopEntity) entry.getParcelableExtra("shop")).id);
    }

    @Test
    public void aPickedVideoGoesThroughTheCropScreenUncutToTheEntry() throws Exception {
        File video = Media.add(5000, "clip.mp4").get(0);
        // The shadow retriever reports 5000 ms for the file, within the 300000 ms limit.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        PhotoFragment album = album(new Intent().putExtra("shopId", "s1").putExtra("shopName", "Lake"), 1);
        album.getView().findViewById(R.id.ok).performClick();
        Activity activity = album.getActivity();
        Intent cut = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The cut intent is actually run here, and its result code and intent are relayed to the
        // album.
        Activity crop = AppLinks.open(cut);
        shadowOf(activity).receiveResult(cut, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Intent entry = shadowOf(activity).getNextStartedActivity();
        assertEquals("addPlace", entry.getData().getHost());
        // The entry gets the source path itself with its 5000 ms length, so the clip went on
        // uncut.
        assertEquals(video.getPath(), entry.getStringExtra("videoPath"));
        assertEquals(5000L, entry.getLongExtra("videoLength", 0));
    }
}
