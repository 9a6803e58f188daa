/*
 * Launch-screen Activity that shows an optional background image, fetches a splash ad into a
 * full-size frame, then finishes with an Activity result. The background is a drawable or mipmap
 * named by intent extras, or the app's launch_background when the type is default. Errors and load
 * timeout close at once with code and msg. Dismissal and countdown end close with no data, but
 * after an ad click the close waits until onResume. The back key is consumed and does nothing.
 */
package com.zj.zjsdk.flutter.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjSplashAd;
import com.zj.zjsdk.ad.ZjSplashAdListener;

public class SplashActivity extends Activity{
    public static final String KEY_POS_ID         = "posId";
    public static final String KEY_BG_RES_TYPE    = "bgResType";
    public static final String KEY_BG_RES_NAME    = "bgResName";
    public static final int    REQUEST_CODE       = 1001;

    private             int    code               = 0;
    private             String msg;
    private boolean            isPaused, isClosed, isClicked;

    /**
     * Guarded by isClosed, so only the first close path (error, timeout, dismiss, tick over or
     * resume) sets the result and finishes.
     */
    private synchronized void jump(){
        if (isClosed) {
            return;
        }
        isClosed = true;

        Intent intent = null;
        // Only error and timeout attach data, since they set msg; dismiss and tick over clear it
        // first.
        if (!TextUtils.isEmpty(msg)) {
            intent = new Intent();
            intent.putExtra("code", code);
            intent.putExtra("msg", msg);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        FrameLayout frame = new FrameLayout(this);
        root.addView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        String posId = getIntent().getStringExtra(KEY_POS_ID);
        String bgResType = getIntent().getStringExtra(KEY_BG_RES_TYPE);
        String bgResName = getIntent().getStringExtra(KEY_BG_RES_NAME);
        // 加载背景图
        if ("default".equals(bgResType) || (("mipmap".equals(bgResType) || "drawable".equals(bgResType)) && !TextUtils.isEmpty(bgResName))) {
            // The check above admits type default, or mipmap or drawable with a non-empty name;
            // default is rewritten to drawable launch_background, so bgResType is non-null here.
            if (bgResType.equals("default")) {
                bgResType = "drawable";
                bgResName = "launch_background";
            }
            // getIdentifier returns 0 for a name that does not exist, and then no background view
            // is added.
            int imgId = getResources().getIdentifier(bgResName, bgResType, getApplication().getPackageName());
            if (imgId != 0) {
                ImageView imageView = new ImageView(this);
                imageView.setImageResource(imgId);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setVisibility(View.VISIBLE);
                frame.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        ZjSplashAd zjSplashAd = new ZjSplashAd(this, new ZjSplashAdListener() {

             @Override
             public void onZjAdClicked() {
                 isClicked = true;
             }

             @Override
             public void onZjAdDismissed() {
                 msg = null;
                 // If a click already led to a pause, closing is left to onResume; otherwise the
                 // activity closes now.
                 if (!isPaused) {
                     jump();
                 }
             }

             @Override
             public void onZjAdError(ZjAdError zjAdError) {
                 code = zjAdError.getErrorCode();
                 msg = zjAdError.getErrorMsg();
                 jump();
             }

             @Override
             public void onZjAdLoadTimeOut() {
                 // A timeout has no error object, so a fixed code 4004 and a message are set to
                 // make jump attach data.
                 code = 4004;
                 msg = "加载超时";
                 jump();
             }

             @Override
             public void onZjAdLoaded() {

             }

             @Override
             public void onZjAdShow() {

             }


             @Override
             public void onZjAdTickOver() {
                 msg = null;
                 if (!isPaused) {
                     jump();
                 }
             }

         }
               , posId);
        zjSplashAd.fetchAndShowIn(frame);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back is consumed and ignored; the activity closes only through the ad callbacks or
            // onResume.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isPaused is set only for a pause that follows a click; the close then waits for
        // onResume.
        if (isClicked) {
            isPaused = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isPaused is never reset, so this closes on the first resume after a post-click pause;
        // the guard in jump makes any later call a no-op.
        if (isPaused) {
            jump();
        }
    }
}
