package com.jallevan.simplebutton;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Shares a picture with a text through Android intents. The picture is written to the app's cache
 * and handed on through the FileProvider declared in the manifest. Instagram and VK get the
 * intent directly when installed; otherwise, and for shareImage, the user picks an app.
 */
public class Sharer {

    private static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    private static final String VK_PACKAGE = "com.vkontakte.android";

    private final Activity mActivity;

    /**
     * vkAppId and appId would identify the app to a social SDK; sharing through intents needs
     * neither.
     */
    public Sharer(Activity activity, String vkAppId, String appId) {
        mActivity = activity;
    }

    /**
     * Only text and image reach the intent; title, link and caption have no place in it.
     */
    public void shareInstagram(String title, String text, String link, String caption, Bitmap image) {
        share(text, image, INSTAGRAM_PACKAGE);
    }

    public void shareVk(String title, String text, String link, String caption, Bitmap image) {
        share(text, image, VK_PACKAGE);
    }

    public void shareImage(String title, String text, String link, String caption, Bitmap image) {
        share(text, image, null);
    }

    /**
     * appPackage null, or not installed, sends the intent through the chooser.
     */
    private void share(String text, Bitmap image, String appPackage) {
        Uri uri = saveForSharing(image);
        if (uri == null) return;
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("image/png")
                .putExtra(Intent.EXTRA_TEXT, text)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .setPackage(appPackage);
        if (appPackage != null && send.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivity(send);
        } else {
            mActivity.startActivity(Intent.createChooser(send.setPackage(null), null));
        }
    }

    /**
     * Returns null if the picture cannot be written.
     */
    private Uri saveForSharing(Bitmap image) {
        File file = new File(new File(mActivity.getCacheDir(), "shared"), "result.png");
        if (!U.gallery.writePng(file, image)) return null;
        return FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
    }

    // Intent sharing keeps no state across the activity's lifecycle and awaits no result.

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
