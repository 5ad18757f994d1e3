/*
 * Checks the activity's scene flow: the start scene, counting pushes, the result scene, going
 * back, wrapping between scenes, and the count kept in the "Pushes" preferences across launches
 * and recreation. Tests read the activity's package-visible fields directly and keep the
 * controller so they can drive its lifecycle.
 */
package com.jallevan.simplebutton;

import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)

public class SceneControllerActivityTest {

    private final ActivityController<SceneControllerActivity> controller =
            Robolectric.buildActivity(SceneControllerActivity.class).setup();
    private final SceneControllerActivity activity = controller.get();

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void push(int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(R.id.simple_button).performClick();
        }
    }

    private static boolean swallowsTouch(View view) {
        long now = SystemClock.uptimeMillis();
        // True when some view consumes an ACTION_DOWN at (1, 1); the scene test reads this as
        // whether a scene blocks touches.
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void launchShowsStartSceneAndSlidesInBanner() {
        assertEquals(0, activity.mSceneFlipper.getDisplayedChild());
        assertTrue(activity.findViewById(R.id.simple_button).isShown());
        assertTrue(activity.findViewById(R.id.push).isShown());
        assertFalse(activity.findViewById(R.id.scoreLayout).isShown());
        assertFalse(activity.findViewById(R.id.goto_share).isShown());
        // An animation on the banner at launch is how its slide-in shows here.
        assertNotNull(activity.findViewById(R.id.down_ad_banner).getAnimation());
    }

    @Test
    public void pushCountsAndFirstPushRevealsScore() {
        push(3);
        assertEquals("3", text(R.id.scoreText));
        assertFalse(activity.findViewById(R.id.push).isShown());
        assertTrue(activity.findViewById(R.id.starScore).isShown());
        assertTrue(activity.findViewById(R.id.goto_share).isShown());
    }

    @Test
    public void countIsKeptAcrossLaunches() {
        push(2);
        // Tearing the activity down first shows the count was written as a long under "num", and
        // the next launch reads it back.
        controller.pause().stop().destroy();
        assertEquals(2, activity.getSharedPreferences("Pushes", Context.MODE_PRIVATE).getLong("num", 0));

        SceneControllerActivity again = Robolectric.setupActivity(SceneControllerActivity.class);
        assertEquals("2", ((TextView) again.findViewById(R.id.scoreText)).getText().toString());
    }

    @Test
    public void resultSceneShowsCountAndSavesIt() {
        push(3);
        activity.findViewById(R.id.goto_share).performClick();
        assertEquals(1, activity.mSceneFlipper.getDisplayedChild());
        assertEquals(activity.getString(R.string.result_text).replace("*", "3"), text(R.id.end_scene_text));
        // Opening the result scene stores the count as well, with the activity still running.
        assertEquals(3, activity.getSharedPreferences("Pushes", Context.MODE_PRIVATE).getLong("num", 0));
    }

    @Test
    public void backReturnsToStartWithInterstitialThenFinishes() {
        final int[] shown = {0};
        // Replaced after setup, so the activity's own loader is dropped and showInterstitial only
        // counts calls.
        activity.mAdLoader = new AdmobLoader(true) {
            @Override
            public void showInterstitial() {
                shown[0]++;
            }
        };
        activity.showNextScene();
        // From scene 1 the back button returns to scene 0 and shows one interstitial without
        // finishing.
        activity.findViewById(R.id.but_back).performClick();
        assertEquals(0, activity.mCurrentSceneIndex);
        assertEquals(1, shown[0]);
        assertFalse(activity.isFinishing());

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        // On scene 0, back finishes the activity and shows no further interstitial.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1, shown[0]);
    }

    @Test
    public void scenesWrapAroundAndBlockTouchesUntilTheyAppear() {
        View start = activity.mSceneList[0].getView();
        View end = activity.mSceneList[1].getView();
        // The start scene is on screen, so nothing takes the touch.
        assertFalse(swallowsTouch(start));

        activity.showPreviousScene();
        // Going back from index 0 wraps round to index 1.
        assertEquals(1, activity.mCurrentSceneIndex);
        assertTrue(swallowsTouch(start));
        // While the switch is under way both scenes swallow touches.
        assertTrue(swallowsTouch(end));
        // Robolectric's ViewFlipper flips without animating: run the in-animation as it would.
        end.startAnimation(activity.mSceneFlipper.getInAnimation());
        // A second of idling lets the in-animation end, after which the end scene stops swallowing
        // touches.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(swallowsTouch(end));

        // Forward from index 1 wraps back to 0.
        activity.showNextScene();
        assertEquals(0, activity.mCurrentSceneIndex);
        activity.showSceneByIndex(1);
        assertEquals(1, activity.mSceneFlipper.getDisplayedChild());
    }

    @Test
    public void recreatedActivityKeepsOneViewPerScene() {
        SceneControllerActivity again = controller.recreate().get();
        // Recreation must not add a scene's view twice, so the flipper holds one child per scene.
        assertEquals(again.mSceneList.length, again.mSceneFlipper.getChildCount());
        again.showNextScene();
        // The shown view belongs to scene 1 of the new activity, not the old one.
        assertEquals(again.mSceneList[1].getView(), again.mSceneFlipper.getCurrentView());
    }
}
