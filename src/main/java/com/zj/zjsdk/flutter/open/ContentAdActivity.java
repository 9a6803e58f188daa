/*
 * Full-screen Activity that loads a content video ad for the posId extra, shows it in a generated
 * container and then finishes with a result. Load failure and the back key both close through
 * jump, which sets RESULT_OK and attaches code and msg only when an error message was recorded.
 */
package com.zj.zjsdk.flutter.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjContentVideo;

public class ContentAdActivity extends AppCompatActivity {
    public static final String KEY_POS_ID = "posId";
    public static final int    REQUEST_CODE            = 1002;

    private int     code     = 0;
    private String  msg;
    private int contentId;
    private boolean isClosed;

    /**
     * synchronized plus isClosed make the result and finish happen once, even if an error callback
     * and a back press both arrive.
     */
    private synchronized void jump(){
        if (isClosed) {
            return;
        }
        isClosed = true;

        Intent intent = null;
        // No data intent means a normal close; an error whose message is empty also returns no
        // data.
        if (!TextUtils.isEmpty(msg)) {
            intent = new Intent();
            intent.putExtra("code", code);
            intent.putExtra("msg", msg);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void onViewCreated(){
        String posId = getIntent().getStringExtra(KEY_POS_ID);
        ZjContentVideo zjContentVideo = new ZjContentVideo(posId, new ZjContentVideo.LoadListener() {


            @Override
            public void onZjAdLoadError(ZjAdError zjAdError) {
                code = zjAdError.getErrorCode();
                msg = zjAdError.getErrorMsg();
                jump();
            }

            @Override
            public void onZjAdLoadSuccess(ZjContentVideo.ContentVideoAd contentVideoAd) {
                // Shows into the FrameLayout created in onCreate, located by its generated id.
                contentVideoAd.showAd(ContentAdActivity.this, contentId);
            }
        });
        zjContentVideo.loadAd();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        contentId = View.generateViewId();
        frameLayout.setId(contentId);
        setContentView(frameLayout);
        // Posting runs the load on a later pass of the main loop, after setContentView has
        // attached the container that contentId names.
        frameLayout.post(this::onViewCreated);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Clearing msg makes a back press always close with no data.
            msg = null;
            jump();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
