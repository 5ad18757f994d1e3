/*
 * Runs the counter game: each tap on the button raises mPushNum and shows it. The count is read
 * from SharedPreferences when the view is created. It is written back whenever the scene hides,
 * including when the activity pauses. The end scene reads mPushNum directly. The first tap hides
 * the hint and animates the score and share button into view, and the share button asks the
 * activity for the next scene.
 */
package com.jallevan.simplebutton;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public class FragmentStartScene extends SceneControllerActivity.FragmentScene implements View.OnClickListener {

    private View mShare;
    private View mStarScore;
    private View mSimpleButton;
    private View mPushHint;
    private View mScoreLayout;
    private TextView mScoreText;
    /**
     * Public because FragmentEndScene reads it to build its texts.
     */
    public long mPushNum;
    /**
     * Guards the appear animation so it runs once per fragment instance; it is not stored, so each
     * new instance starts with false.
     */
    boolean pushedOnce;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_start_scene, container, false);

        mSimpleButton = v.findViewById(R.id.simple_button);
        mSimpleButton.setOnClickListener(this);

        mScoreLayout = v.findViewById(R.id.scoreLayout);
        mStarScore = v.findViewById(R.id.starScore);
        mScoreText = (TextView) v.findViewById(R.id.scoreText);

        mPushHint = v.findViewById(R.id.push);

        mShare = v.findViewById(R.id.goto_share);
        mShare.setOnClickListener(this);

        // Loaded before display so the text shows the stored count; on a first launch it shows 0.
        mPushNum = loadPushNum();
        mScoreText.setText(mPushNum + "");

        return v;
    }

    private void startScoreAppearAnimation() {
        // Slides from one own width to the right back into place over 300 ms, bouncing at the end.
        TranslateAnimation textMoving = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f,  // x start offset is 1.f
                Animation.RELATIVE_TO_SELF, 0.0f,  // x end offset is 0
                Animation.RELATIVE_TO_SELF, 0.0f,    // y start offset is 0
                Animation.RELATIVE_TO_SELF, 0.0f     // y end offset is 0
        );
        textMoving.setDuration(300);
        textMoving.setFillAfter(true);
        textMoving.setInterpolator(new BounceInterpolator());

        // false lets each child keep its own interpolator. The set's 400 ms duration applies to
        // both children, so the star turns once about its centre while growing from 0 to full
        // size.
        AnimationSet starAnimation = new AnimationSet(false);
        starAnimation.setDuration(400);
        starAnimation.setFillAfter(true);
        RotateAnimation rot = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        starAnimation.addAnimation(rot);
        starAnimation.addAnimation(scale);

        mStarScore.startAnimation(starAnimation);
        mScoreText.startAnimation(textMoving);
        // The same animation object is started on both the score text and the share button, so
        // they move together.
        mShare.startAnimation(textMoving);

        // Made visible as the animations start, so the first tap reveals the score row and share
        // button.
        mScoreLayout.setVisibility(View.VISIBLE);
        mShare.setVisibility(View.VISIBLE);
    }

    private void savePushNum(){
        final SharedPreferences pref = mActivity.getSharedPreferences("Pushes", Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread.
        pref.edit().putLong("num", mPushNum).commit();
    }
    private long loadPushNum(){
        final SharedPreferences pref = mActivity.getSharedPreferences("Pushes", Context.MODE_PRIVATE);
        // A missing key gives 0; when the key exists, the -1 default is never returned.
        return pref.contains("num") ? pref.getLong("num", -1) : 0;
    }


    @Override
    public void onSceneShow(boolean isResuming) { }

    @Override
    public void onSceneHide(boolean isPausing) {

        // Saving here covers both leaving for the end scene and the activity pausing, because the
        // activity calls onSceneHide in both cases.
        savePushNum();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.simple_button:
                // On the first tap the count still increments, so the first value shown is the
                // stored count plus one.
                if (!pushedOnce) {
                    pushedOnce = true;
                    mPushHint.setVisibility(View.GONE);
                    startScoreAppearAnimation();
                }
                mPushNum++;
                mScoreText.setText(mPushNum + "");
                break;
            case R.id.goto_share:
                // Leaves the counter, which triggers onSceneHide and so saves the count before the
                // end scene reads it.
                mActivity.showNextScene();
                break;

        }
    }

}
