/*
 * Drives the result scene's save and share buttons through the activity after three pushes and
 * checks the output: the PNG in the Pictures sub-folder with its toast, or the ACTION_SEND intent
 * with its text and picture. An app counts as installed once a share activity for it is registered
 * with Robolectric's package manager, and that decides whether the intent goes to the app or
 * through the chooser. Native graphics mode gives bitmaps real pixels, so pictures can be decoded
 * back and checked.
 */
package com.jallevan.simplebutton;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentEndSceneTest {

    /**
     * Must match Sharer's package names; otherwise install registers another package and every
     * share falls back to the chooser.
     */
    private static final String INSTAGRAM = "com.instagram.android";
    private static final String VK = "com.vkontakte.android";

    private final SceneControllerActivity activity = Robolectric.setupActivity(SceneControllerActivity.class);
    /**
     * Built the way saveImageToGallery builds its folder, from the same string resource.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            activity.getString(R.string.ims_folder));

    /** FileProvider keeps its roots across tests, each of which has a cache folder of its own. */
    @Before
    public void forgetFileProviderRoots() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Pushes the button three times, opens the result scene and presses the given button there. */
    private void pushThreeTimesThenPress(int button) {
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.simple_button).performClick();
        }
        activity.findViewById(R.id.goto_share).performClick();
        activity.findViewById(button).performClick();
    }

    /** The picture holds white text on its red ground. */
    private static void assertIsResultPicture(Bitmap picture) {
        // Counting exact white pixels over all 720 × 720 = 518,400 and needing more than 1000
        // means text was drawn, not only the ground.
        assertEquals(720, picture.getWidth());
        assertEquals(720, picture.getHeight());
        int white = 0;
        for (int x = 0; x < 720; x++) {
            for (int y = 0; y < 720; y++) {
                if (picture.getPixel(x, y) == Color.WHITE) white++;
            }
        }
        assertTrue(white > 1000);
    }

    @Test
    public void saveWritesPictureToGalleryFolder() {
        pushThreeTimesThenPress(R.id.but_save);
        File[] saved = folder.listFiles();
        // Files are named by the current millisecond, so one press gives one file here.
        assertEquals(1, saved.length);
        assertIsResultPicture(BitmapFactory.decodeFile(saved[0].getPath()));
        assertEquals(activity.getString(R.string.saved_img), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveShowsNothingWhenFolderCannotBeMade() throws Exception {
        // A plain file where the folder should be makes mkdirs fail and FileOutputStream throw, so
        // writePng returns false and no toast is shown.
        folder.getParentFile().mkdirs();
        folder.createNewFile();
        pushThreeTimesThenPress(R.id.but_save);
        assertNull(ShadowToast.getLatestToast());
    }

    private void install(String appPackage) throws Exception {
        ComponentName share = new ComponentName(appPackage, appPackage + ".Share");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // Intent.resolveActivity matches only activities with the default category, and the type
        // must match the image/png that Sharer sets.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/png");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    /** Returns the share intent started by the button, opened out of the chooser if one was used. */
    private Intent share(int button, boolean throughChooser) throws Exception {
        pushThreeTimesThenPress(button);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(throughChooser ? Intent.ACTION_CHOOSER : Intent.ACTION_SEND, started.getAction());
        // The chooser carries the send intent as its EXTRA_INTENT.
        Intent send = throughChooser ? (Intent) started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
        String url = activity.getString(R.string.share_url);
        // After three pushes, "*" becomes 3 and "$" the share URL in the share string.
        assertEquals(activity.getString(R.string.share_string).replace("*", "3").replace("$", url),
                send.getStringExtra(Intent.EXTRA_TEXT));
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading through the content resolver goes through the FileProvider, so this also checks
        // its authority and the cached file.
        try (InputStream in = activity.getContentResolver().openInputStream(picture)) {
            assertIsResultPicture(BitmapFactory.decodeStream(in));
        }
        return send;
    }

    @Test
    public void instagramGetsPictureAndText() throws Exception {
        install(INSTAGRAM);
        assertEquals(INSTAGRAM, share(R.id.but_insta, false).getPackage());
    }

    @Test
    public void vkGetsPictureAndText() throws Exception {
        install(VK);
        assertEquals(VK, share(R.id.but_vk, false).getPackage());
    }

    @Test
    public void otherAppsArePickedInChooser() throws Exception {
        install(INSTAGRAM);
        // The other-apps button asks for no package, so the chooser is used even though Instagram
        // is installed.
        assertNull(share(R.id.but_othere, true).getPackage());
    }

    @Test
    public void absentAppFallsBackToChooser() throws Exception {
        // Nothing is installed, so resolveActivity finds no target and Sharer opens the chooser
        // with the package cleared.
        assertNull(share(R.id.but_insta, true).getPackage());
    }
}
