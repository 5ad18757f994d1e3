/*
 * Hosts a fixed list of fragment scenes inside a ViewFlipper and moves between them with slide
 * animations, wrapping around at both ends. Each move disables the current scene, calls its
 * onSceneHide, flips the child, then calls onSceneShow on the new one. The in-animation's end
 * listener later enables the new scene and calls onSceneAppear, so the scene is disabled while a
 * flip runs. Lifecycle events go to the current scene, the Sharer and the AdmobLoader. A back
 * press goes first to the scene, then either finishes on scene 0 or steps back and tries an
 * interstitial.
 */
package com.jallevan.simplebutton;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class SceneControllerActivity extends ActionBarActivity {

    /**
     * Both direction codes are negative so they cannot match a real scene index, which
     * setSceneFlipInAnim takes through the same parameter.
     */
    private static final int FLIP_DIRECTION_NEXT = -1;
    private static final int FLIP_DIRECTION_PREV = -2;

    public boolean isDestroyed;
    public AdmobLoader mAdLoader;
    public ViewFlipper mSceneFlipper;
    /**
     * Index i must match flipper child i, because list indexes and flipper child indexes are used
     * interchangeably.
     */
    public FragmentScene[] mSceneList;
    public int mCurrentSceneIndex;
    public Sharer mSharer;
    protected SparseArray<Animation> mFlipAnims;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_controller);
        mSceneFlipper = (ViewFlipper) findViewById(R.id.scene_flipper);

        String vkid = this.getString(R.string.vk_app_id);
        String appId = this.getString(R.string.app_name);
        mSharer = new Sharer(this, vkid, appId);

        // Loads ads without the start interstitial; the banner id must exist in the content view
        // set above.
        mAdLoader = new AdmobLoader(true).loadAd(this, R.id.down_ad_banner, false);

        // Order matters: index 0 is the start scene that FragmentEndScene reads, and a back press
        // on index 0 finishes the activity.
        initScenes(R.id.scene_flipper, FragmentStartScene.class, FragmentEndScene.class);

        initSceneFlipAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);

    }

    /**
     * Each scene class needs a public no-argument constructor; a reflection failure is printed and
     * leaves that slot null.
     */
    private void initScenes(int container, Class... scenes) {
        final FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        mSceneList = new FragmentScene[scenes.length];
        for (int i = 0; i < scenes.length; i++) {
            try {
                // After a recreation the fragment manager has restored the scenes already.
                FragmentScene scene = (FragmentScene) getSupportFragmentManager().findFragmentByTag("Scene_" + i);
                if (scene == null) {
                    Constructor<?> cons = scenes[i].getConstructor();
                    scene = (FragmentScene) cons.newInstance();
                    trans.add(container, scene, "Scene_" + i);
                }
                mSceneList[i] = scene;
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        // The commit is asynchronous, so the scene views are not yet in the flipper when onCreate
        // returns.
        trans.commit();
    }

    private void initSceneFlipAnimations(int... animIds) {
        mFlipAnims = new SparseArray<>();
        for (int i = 0; i < animIds.length; i++) {
            int animId = animIds[i];
            Animation anim = AnimationUtils.loadAnimation(this, animId);
            // Keyed by resource id, so both setter methods reuse the same preloaded Animation
            // objects on every flip.
            mFlipAnims.append(animId, anim);

        }
    }

    /**
     * flipDirection is FLIP_DIRECTION_NEXT, FLIP_DIRECTION_PREV or a scene index. The incoming
     * scene's listener is attached to the animation so that scene is enabled when the slide ends.
     */
    public void setSceneFlipInAnim(int animId, int flipDirection) {
        Animation anim = mFlipAnims.get(animId);
        switch (flipDirection) {
            case FLIP_DIRECTION_PREV:
                mSceneList[getPreviousSceneIndex()].linkSceneAnimation(anim);
                break;
            case FLIP_DIRECTION_NEXT:
                mSceneList[getNextSceneIndex()].linkSceneAnimation(anim);
                break;
            default:
                mSceneList[flipDirection].linkSceneAnimation(anim);
                break;
        }
        mSceneFlipper.setInAnimation(anim);
    }

    public void setSceneFlipOutAnim(int animId){
        mSceneFlipper.setOutAnimation(mFlipAnims.get(animId));
    }


    public void showNextScene() {
        setSceneFlipInAnim(R.anim.slide_in_right, FLIP_DIRECTION_NEXT);
        setSceneFlipOutAnim(R.anim.slide_out_left);

        // The current scene is disabled before the flip; only the end of the in-animation enables
        // the new scene.
        mSceneList[mCurrentSceneIndex].disable();
        mSceneList[mCurrentSceneIndex].onSceneHide(false);
        int nextScene = getNextSceneIndex();
        mSceneFlipper.setDisplayedChild(nextScene);
        // The index is read back from the flipper rather than taken from nextScene.
        mCurrentSceneIndex = mSceneFlipper.getDisplayedChild();
        mSceneList[mCurrentSceneIndex].onSceneShow(false);
    }

    public void showPreviousScene() {
        setSceneFlipInAnim(R.anim.slide_in_left, FLIP_DIRECTION_PREV);
        setSceneFlipOutAnim(R.anim.slide_out_right);
        mSceneList[mCurrentSceneIndex].disable();
        mSceneList[mCurrentSceneIndex].onSceneHide(false);
        int prevScene = getPreviousSceneIndex();
        mSceneFlipper.setDisplayedChild(prevScene);
        mCurrentSceneIndex = mSceneFlipper.getDisplayedChild();
        mSceneList[mCurrentSceneIndex].onSceneShow(false);
    }

    public void showSceneByIndex(int sceneIndex) {
        // Always uses the backward slide pair, whatever the target's position.
        setSceneFlipInAnim(R.anim.slide_in_left, sceneIndex);
        setSceneFlipOutAnim(R.anim.slide_out_right);
        mSceneList[mCurrentSceneIndex].disable();
        mSceneList[mCurrentSceneIndex].onSceneHide(false);
        mSceneFlipper.setDisplayedChild(sceneIndex);
        mCurrentSceneIndex = mSceneFlipper.getDisplayedChild();
        mSceneList[mCurrentSceneIndex].onSceneShow(false);
    }



    private int getNextSceneIndex() {
        // Wraps around: with two scenes, index 1 goes to 0 and index 0 goes to 1.
        return mCurrentSceneIndex != mSceneList.length - 1 ? mCurrentSceneIndex + 1 : 0;
    }

    private int getPreviousSceneIndex() {
        // Wraps the other way: with two scenes, index 0 goes to 1.
        return mCurrentSceneIndex != 0 ? mCurrentSceneIndex - 1 : mSceneList.length - 1;
    }



    @Override
    public void onPause() {
        super.onPause();
        // onSceneHide(true) marks a pause rather than a flip; for the start scene it still saves
        // the count.
        mSceneList[mCurrentSceneIndex].disable();
        mSceneList[mCurrentSceneIndex].onSceneHide(true);
        mSharer.onPause();
        mAdLoader.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // No flip animation runs on resume, so the scene is enabled and onSceneAppear is called
        // here directly. This also runs after onCreate, showing scene 0.
        mSceneList[mCurrentSceneIndex].onSceneShow(true);
        mSceneList[mCurrentSceneIndex].enable();
        mSceneList[mCurrentSceneIndex].onSceneAppear();
        mSharer.onResume();
        mAdLoader.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after the superclass call and never cleared.
        isDestroyed = true;
        mSharer.onDestroy();
        mAdLoader.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on so the Sharer receives results of activities started from this one.
        mSharer.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A scene that returns true consumes the press, and nothing else happens.
        if (!mSceneList[mCurrentSceneIndex].onBackPressed()) {
            switch (mCurrentSceneIndex) {
                case 0:
                    finish();
                    break;
                default:
                    showPreviousScene();
                    // Shows only if an interstitial has already loaded.
                    mAdLoader.showInterstitial();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the menu key; all other keys get the default handling.
        return (keyCode == KeyEvent.KEYCODE_MENU) ? true : super.onKeyDown(keyCode, event);
    }

    /**
     * Base class for scenes. The isDisabled flag controls touch blocking: touches on the view are
     * swallowed while it is true. disable() sets it and enable() clears it.
     */
    public static class FragmentScene extends Fragment {

        /**
         * Starts true, so a scene ignores touches until an in-animation end or onResume calls
         * enable.
         */
        private boolean isDisabled = true;
        protected SceneControllerActivity mActivity;

        public boolean isDisabled() {
            return isDisabled;
        }

        public void enable() {
            this.isDisabled = false;
        }

        public void disable() {
            this.isDisabled = true;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The cast requires the host to be a SceneControllerActivity.
            mActivity = (SceneControllerActivity) activity;
        }

        @Override
        public void onViewCreated(final View v, Bundle state) {
            final ViewTreeObserver vto = v.getViewTreeObserver();
            // Waits for the first layout pass with a non-zero size, removes itself so it runs
            // once, then calls onLayoutInflated; below API 16 the older remove method is used.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (v.getWidth() > 0 && v.getHeight() > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        onLayoutInflated();
                    }
                }
            });
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Returning true consumes events that reach the root view while the scene is
                    // disabled.
                    return isDisabled;
                }
            });
        }

        @Override
        public void onDetach() {
            super.onDetach();
            // Cleared so a detached scene holds no reference to the activity.
            mActivity = null;
        }

        public void onLayoutInflated() {
        }

        public void onSceneShow(boolean isResuming) {
        }

        public void onSceneHide(boolean isPausing) {
        }

        public void onSceneAppear() {
        }

        public void linkSceneAnimation(Animation anim) {
            // Replaces any earlier listener on this shared Animation, so only the most recently
            // linked scene is enabled when it ends.
            anim.setAnimationListener(mInAnimListener);
        }

        private Animation.AnimationListener mInAnimListener = new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { }
            @Override public void onAnimationRepeat(Animation animation) { }
            @Override public void onAnimationEnd(Animation animation) {
                // Removes itself so a later run of the same animation does not notify this scene
                // again unless it is linked anew.
                animation.setAnimationListener(null);
                enable();
                onSceneAppear();
            }
        };

        public boolean onBackPressed() {
            return false;
        }

        public float getDimen(int dimenId) {
            return getResources().getDimension(dimenId);
        }

        public View findViewById(int viewId) {
            // Returns null before the view exists or after it is destroyed.
            return getView() != null ? getView().findViewById(viewId) : null;
        }
    }


}
