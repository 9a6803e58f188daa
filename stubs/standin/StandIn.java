/*
 * What the ad service stand-ins in stubs/ share (none of the ad services is served here): nothing
 * goes to a network, callbacks are posted to the main looper, never made inside the call, and an
 * ad shows as one solid placeholder view, tagged "placeholder", that reports its clicks.
 */
package standin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class StandIn {
    public static final long LOAD_MILLIS = 200;
    public static final long PLAY_MILLIS = 3000;

    private StandIn() {
    }

    public static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    public static <T extends View> T placeholder(T view, int color, Runnable onClick) {
        view.setBackgroundColor(color);
        view.setTag("placeholder");
        view.setOnClickListener(v -> onClick.run());
        return view;
    }

    public static int px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void remove(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
