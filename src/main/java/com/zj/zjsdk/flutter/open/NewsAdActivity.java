/*
 * Activity that loads news ad tabs for the posId and userId extras into a generated container and
 * reports how it ended through an Activity result. It forwards pause, resume and destroy to the
 * ZjNewsAd and lets it handle the back key first. In the result data, code 1003 (the REQUEST_CODE
 * value) marks a successful load, and any other code is an SDK error code.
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
import com.zj.zjsdk.ad.ZjNewsAd;
import com.zj.zjsdk.ad.ZjNewsListener;

public class NewsAdActivity extends AppCompatActivity {
    public static final String      KEY_POS_ID    = "posId";
    public static final String      KEY_UID       = "userId";
    public static final int         REQUEST_CODE  = 1003;

    private             int         code          = 0;
    private             String      msg;
    private             int         contentId;
    private             ZjNewsAd    newsAd;
    private             boolean     isClosed;

    private synchronized void jump(){
        if (isClosed) {
            return;
        }
        isClosed = true;
        Intent intent = null;
        // Data is attached on an error (non-empty msg) or after onSuccess set code to
        // REQUEST_CODE; e.g. back after loading returns code 1003 with a null msg, while back
        // before any callback returns no data.
        if (!TextUtils.isEmpty(msg) || code == REQUEST_CODE) {
            intent = new Intent();
            intent.putExtra("code", code);
            intent.putExtra("msg", msg);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void onViewCreated(){
        String posId = getIntent().getStringExtra(KEY_POS_ID);
        String userId = getIntent().getStringExtra(KEY_UID);
        newsAd = new ZjNewsAd(this, posId, new ZjNewsListener() {
            @Override
            public void onSuccess() {
                // REQUEST_CODE doubles as a success marker checked in jump; nothing closes here.
                code = REQUEST_CODE;
            }

            @Override
            public void onZjAdError(ZjAdError zjAdError) {
                code = zjAdError.getErrorCode();
                msg = zjAdError.getErrorMsg();
                jump();
            }

            @Override
            public void onZjAdClicked(String s) {

            }
        });
        newsAd.setUserId(userId);
        // Runs from the posted onViewCreated, so contentId already names the container attached in
        // onCreate.
        newsAd.loadAdTabs(contentId);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        contentId = View.generateViewId();
        frameLayout.setId(contentId);
        setContentView(frameLayout);
        frameLayout.post(this::onViewCreated);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // If the ad consumes back (returns true) the activity stays open; before the posted
            // load creates newsAd, back closes at once.
            if (newsAd == null || !newsAd.onBackPressed()) {
                msg = null;
                jump();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // newsAd exists only after the posted onViewCreated, so these lifecycle calls may arrive
        // before it is set.
        if (newsAd != null) {
            newsAd.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (newsAd != null) {
            newsAd.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (newsAd != null) {
            newsAd.onDestroy();
        }
    }
}
