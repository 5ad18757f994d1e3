/*
 * Shows the final score and offers saving or sharing an image of it. Each time the scene is shown,
 * onSceneShow reads the push count from the first scene in the activity's list and fills two text
 * templates. The buttons then use those strings. Each save or share renders a fresh off-screen
 * bitmap through takeScreenShot.
 */
package com.jallevan.simplebutton;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FragmentEndScene extends SceneControllerActivity.FragmentScene {

    private TextView mScoreHint;
    /**
     * Null until onSceneShow runs, so the share buttons rely on the scene having been shown first.
     */
    private String share_text;
    /**
     * Also filled by onSceneShow; it is used both for the on-screen hint and for the text in the
     * rendered image.
     */
    private String result_text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_end_scene, container, false);
        initButtons(v);
        mScoreHint = (TextView) v.findViewById(R.id.end_scene_text);

        return v;
    }

    @Override
    public void onSceneShow(boolean isResuming) {
        // Assumes index 0 of mSceneList holds the start scene; the cast fails otherwise.
        FragmentStartScene startScene = (FragmentStartScene) mActivity.mSceneList[0];
        String url = getString(R.string.share_url);
        // String.replace swaps every '*' for the push count and every '$' for the share URL; with
        // a count of 42, each '*' becomes 42.
        share_text = getString(R.string.share_string).replace("*", startScene.mPushNum + "").replace("$",url);
        result_text = getString(R.string.result_text).replace("*", startScene.mPushNum + "");
        mScoreHint.setText(result_text);

    }

    private void initButtons(View root){
        root.findViewById(R.id.but_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity's back handling, which on this scene flips back to the
                // previous scene and may show an interstitial.
                mActivity.onBackPressed();
            }
        });

        root.findViewById(R.id.but_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folder and file names are passed as string resource ids.
                U.gallery.saveImageToGallery(mActivity, R.string.ims_folder, R.string.saved_img, takeScreenShot());
            }
        });

        root.findViewById(R.id.but_insta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share call gets share_text and a newly rendered image; the empty strings
                // fill the other parameters.
                mActivity.mSharer.shareInstagram("", share_text, "", "", takeScreenShot());
            }
        });
        root.findViewById(R.id.but_vk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.mSharer.shareVk("", share_text, "", "", takeScreenShot());
            }
        });
        root.findViewById(R.id.but_othere).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.mSharer.shareImage("", share_text, "", "", takeScreenShot());
            }
        });

    }

    public Bitmap takeScreenShot(){
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The fragment's root is passed only for layout params; attachToRoot false keeps the view
        // off screen.
        View shareView = inflater.inflate(R.layout.share_layout, (ViewGroup) getView(), false);

        shareView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The view is laid out at a fixed 720 by 720 pixels, so the captured image has that size
        // on every screen.
        shareView.layout(0, 0, 720, 720);

        ((TextView) shareView.findViewById(R.id.score)).setText(result_text);
        return U.screenshot.takeViewScreenShot(shareView);
    }

}
