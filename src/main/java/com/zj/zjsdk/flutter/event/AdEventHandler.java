/*
 * Builds JSON event messages for ad initialization, lifecycle and error events and sends each one
 * over a Flutter BasicMessageChannel. Every message carries a type, which is either the caller's
 * ad kind from TYPE or INIT, and an action string from ACTION. Depending on the event it may also
 * carry viewId, code, msg and extra, all keyed by the names in KEY. Overloads without a viewId
 * delegate with -1, which leaves that field out. Errors with a fixed cause use fixed negative
 * codes from -2 to -7, while onAdError forwards the caller's code.
 */
package com.zj.zjsdk.flutter.event;

import androidx.fragment.app.FragmentActivity;

import io.flutter.plugin.common.BasicMessageChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class AdEventHandler {

    /**
     * Sends an initialization success event: type is fixed to TYPE.INIT (0) rather than an ad
     * kind, and no code or msg is included.
     */
    public static void onInitSuccess(BasicMessageChannel<Object> channel) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, TYPE.INIT);
            jsonObject.put(KEY.ACTION, ACTION.INIT_SUCCESS);
        } catch (JSONException ignored) {
        }
        // JSONObject.put only throws for a null key or a non-finite number, and neither occurs
        // here, so the empty catch never skips the send.
        channel.send(jsonObject);
    }


    /**
     * Same as onInitSuccess but with the SDK's failure code and message; a null msg leaves the msg
     * key out, because JSONObject.put with a null value removes the mapping.
     */
    public static void onInitFailed(BasicMessageChannel<Object> channel, int code, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, TYPE.INIT);
            jsonObject.put(KEY.ACTION, ACTION.INIT_FAILED);
            jsonObject.put(KEY.CODE, code);
            jsonObject.put(KEY.MSG, msg);
        } catch (JSONException ignored) {
        }
        channel.send(jsonObject);
    }

    /**
     * Delegates with viewId -1, so the message carries no viewId field.
     */
    public static void onActivityNullWhenLoad(BasicMessageChannel<Object> channel, int type) {
        onActivityNullWhenLoad(channel, type, -1);
    }

    /**
     * Reports a missing Activity at load time with code -3, kept apart from the show-time case
     * (-4); msg and extra carry the same fixed text.
     */
    public static void onActivityNullWhenLoad(BasicMessageChannel<Object> channel, int type, int viewId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, type);
            // Only positive ids are written: both -1 from the short overload and 0 leave the field
            // out, so viewId 0 yields just type, action, code, msg and extra.
            if (viewId > 0) {
                jsonObject.put(KEY.VIEW_ID, viewId);
            }
            jsonObject.put(KEY.ACTION, ACTION.ERROR);
            jsonObject.put(KEY.CODE, -3);
            jsonObject.put(KEY.MSG, "Activity无效");
            jsonObject.put(KEY.EXTRA, "Activity无效");
        } catch (JSONException ignored) {
        }
        channel.send(jsonObject);
    }

    public static void onActivityNullWhenShow(BasicMessageChannel<Object> channel, int type) {
        onActivityNullWhenShow(channel, type, -1);
    }

    /**
     * Same shape as the load-time variant but with code -4, so the receiver can tell in which
     * phase the Activity was missing.
     */
    public static void onActivityNullWhenShow(BasicMessageChannel<Object> channel, int type, int viewId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, type);
            if (viewId > 0) {
                jsonObject.put(KEY.VIEW_ID, viewId);
            }
            jsonObject.put(KEY.ACTION, ACTION.ERROR);
            jsonObject.put(KEY.CODE, -4);
            jsonObject.put(KEY.MSG, "Activity无效");
            jsonObject.put(KEY.EXTRA, "Activity无效");
        } catch (JSONException ignored) {
        }
        channel.send(jsonObject);
    }

    /**
     * Code -7: extra names the given class and the full FragmentActivity class name, so the
     * message states both sides of the mismatch.
     */
    public static void onActivityNotFlutterFragmentActivity(BasicMessageChannel<Object> channel, int type, int viewId, String clsName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, type);
            if (viewId > 0) {
                jsonObject.put(KEY.VIEW_ID, viewId);
            }
            jsonObject.put(KEY.ACTION, ACTION.ERROR);
            jsonObject.put(KEY.CODE, -7);
            jsonObject.put(KEY.MSG, "非FragmentActivity");
            jsonObject.put(KEY.EXTRA, "class [" + clsName + "] is not instance of " +
                    FragmentActivity.class.getName() + ". Please make your MainActivity extends FlutterFragmentActivity.");
        } catch (JSONException ignored) {
        }
        channel.send(jsonObject);
    }

    /**
     * Code -5 for a null ad object; this helper, like onAdRequesting, onAdLoaded and onAdInvalid,
     * has no viewId overload.
     */
    public static void onAdObjNull(BasicMessageChannel<Object> channel, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, type);
            jsonObject.put(KEY.ACTION, ACTION.ERROR);
            jsonObject.put(KEY.CODE, -5);
            jsonObject.put(KEY.MSG, "请先加载激励视频");
            jsonObject.put(KEY.EXTRA, "激励视频对象为空");
        } catch (JSONException ignored) {
        }
        channel.send(jsonObject);
    }

    /**
     * Code -2, sent through the error action with fixed msg and extra texts.
     */
    public static void onAdRequesting(BasicMessageChannel<Object> channel, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, type);
            jsonObject.put(KEY.ACTION, ACTION.ERROR);
            jsonObject.put(KEY.CODE, -2);
            jsonObject.put(KEY.MSG, "加载中");
            jsonObject.put(KEY.EXTRA, "忽略重复请求");
        } catch (JSONException ignored) {
        }
        channel.send(jsonObject);
    }

    /**
     * Load success carries only type and action.
     */
    public static void onAdLoaded(BasicMessageChannel<Object> channel, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, type);
            jsonObject.put(KEY.ACTION, ACTION.LOADED);
        } catch (JSONException ignored) {
        }
        channel.send(jsonObject);
    }

    public static void onAdShow(BasicMessageChannel<Object> channel, int type) {
        onAdShow(channel, type, -1);
    }

    /**
     * With the short overload and TYPE.BANNER this sends {"type":5,"action":"onAdShow"}.
     */
    public static void onAdShow(BasicMessageChannel<Object> channel, int type, int viewId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, type);
            if (viewId > 0) {
                jsonObject.put(KEY.VIEW_ID, viewId);
            }
            jsonObject.put(KEY.ACTION, ACTION.SHOW);
        } catch (JSONException ignored) {
        }
        channel.send(jsonObject);
    }

    public static void onAdClose(BasicMessageChannel<Object> channel, int type) {
        onAdClose(channel, type, -1);
    }

    /**
     * Close, click and show events share one shape and differ only in the action string.
     */
    public static void onAdClose(BasicMessageChannel<Object> channel, int type, int viewId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, type);
            if (viewId > 0) {
                jsonObject.put(KEY.VIEW_ID, viewId);
            }
            jsonObject.put(KEY.ACTION, ACTION.CLOSE);
        } catch (JSONException ignored) {
        }
        channel.send(jsonObject);
    }

    public static void onAdClick(BasicMessageChannel<Object> channel, int type) {
        onAdClick(channel, type, -1);
    }

    public static void onAdClick(BasicMessageChannel<Object> channel, int type, int viewId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, type);
            if (viewId > 0) {
                jsonObject.put(KEY.VIEW_ID, viewId);
            }
            jsonObject.put(KEY.ACTION, ACTION.CLICK);
        } catch (JSONException ignored) {
        }
        channel.send(jsonObject);
    }

    public static void onAdError(BasicMessageChannel<Object> channel, int type, int code, String errorMsg) {
        onAdError(channel, type, code, errorMsg, -1);
    }

    /**
     * Generic error path: code and message come from the caller and, unlike the fixed-cause
     * errors, no extra field is set.
     */
    public static void onAdError(BasicMessageChannel<Object> channel, int type, int code, String errorMsg, int viewId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, type);
            if (viewId > 0) {
                jsonObject.put(KEY.VIEW_ID, viewId);
            }
            jsonObject.put(KEY.ACTION, ACTION.ERROR);
            jsonObject.put(KEY.CODE, code);
            jsonObject.put(KEY.MSG, errorMsg);
        } catch (JSONException ignored) {
        }
        channel.send(jsonObject);
    }

    /**
     * Code -6 with fixed msg and extra texts.
     */
    public static void onAdInvalid(BasicMessageChannel<Object> channel, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, type);
            jsonObject.put(KEY.ACTION, ACTION.ERROR);
            jsonObject.put(KEY.CODE, -6);
            jsonObject.put(KEY.MSG, "广告已过期，请重新加载");
            jsonObject.put(KEY.EXTRA, "广告无效");
        } catch (JSONException ignored) {
        }
        channel.send(jsonObject);
    }


    public static void onAdRewardVerify(BasicMessageChannel<Object> channel, int type, String data) {
        onAdRewardVerify(channel, type, data, -1);
    }

    /**
     * The reward payload is passed through unchanged as the extra string; a null data leaves extra
     * out.
     */
    public static void onAdRewardVerify(BasicMessageChannel<Object> channel, int type, String data, int viewId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, type);
            if (viewId > 0) {
                jsonObject.put(KEY.VIEW_ID, viewId);
            }
            jsonObject.put(KEY.ACTION, ACTION.REWARD_VERIFY);
            jsonObject.put(KEY.EXTRA, data);
        } catch (JSONException ignored) {
        }
        channel.send(jsonObject);
    }

    /**
     * Public so callers pass matching numbers as the type argument; within this class INIT is used
     * only by the two init helpers.
     */
    public interface TYPE {
        int INIT = 0;
        int SPLASH = 1;
        int REWARD_VIDEO = 2;
        int INTERSTITIAL = 3;
        int FULL_SCREEN_VIDEO = 4;
        int BANNER = 5;
        int NATIVE_EXPRESS = 6;
        int DRAW_AD = 7;
        int CONTENT_AD = 8;
        int NEWS_AD = 9;
        int H5_PAGE = 10;
    }

    /**
     * Private, so action strings are produced only through these helpers; several error causes
     * share ERROR and are told apart by code.
     */
    private interface ACTION {
        String INIT_SUCCESS = "onInitSuccess";
        String INIT_FAILED = "onInitFailed";
        String LOADED = "onAdLoaded";
        String SHOW = "onAdShow";
        String CLOSE = "onAdClose";
        String CLICK = "onAdClick";
        String ERROR = "onAdError";
        String REWARD_VERIFY = "onAdReward";
    }

    /**
     * Field names used by every message; public so other code can build or read the same keys.
     */
    public interface KEY {
        String TYPE = "type";
        String VIEW_ID = "viewId";
        String ACTION = "action";
        String CODE = "code";
        String MSG = "msg";
        String EXTRA = "extra";
    }
}
