package com.jallevan.simplebutton;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertTrue;

/**
 * The host's part, run by `mvn -q test -Dtest=Start`: launches the app, prints the texts that the
 * shown scene holds and writes a picture of the window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() {
        SceneControllerActivity activity = Robolectric.setupActivity(SceneControllerActivity.class);
        printTexts(activity.mSceneList[activity.mCurrentSceneIndex].getView());

        Bitmap picture = U.screenshot.takeViewScreenShot(activity.getWindow().getDecorView());
        assertTrue(U.gallery.writePng(new File("target/start.png"), picture));
        System.out.println("Picture of the window: target/start.png");
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
