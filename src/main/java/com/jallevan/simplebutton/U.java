package com.jallevan.simplebutton;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers for the result picture: drawing a view into a bitmap and saving a bitmap to the gallery.
 */
public class U {

    public static class screenshot {

        /**
         * The view must be laid out already. The bitmap has the view's size.
         */
        public static Bitmap takeViewScreenShot(View view) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        }
    }

    public static class gallery {

        /**
         * Writes the bitmap as a PNG into the Pictures sub-folder named by folderNameRes, lets the
         * gallery know of it and shows messageRes. Nothing is shown if the file cannot be written.
         */
        public static void saveImageToGallery(Activity activity, int folderNameRes, int messageRes, Bitmap bitmap) {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    activity.getString(folderNameRes));
            File file = new File(folder, System.currentTimeMillis() + ".png");
            if (!writePng(file, bitmap)) return;
            MediaScannerConnection.scanFile(activity, new String[]{file.getPath()}, null, null);
            Toast.makeText(activity, messageRes, Toast.LENGTH_SHORT).show();
        }

        /**
         * Makes the file's folder if needed and writes the bitmap into the file as a PNG. Returns
         * false if it cannot be written.
         */
        static boolean writePng(File file, Bitmap bitmap) {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}
