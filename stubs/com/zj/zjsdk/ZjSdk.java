/*
 * Part of the stand-in for the ad SDK com.zj.zjsdk (an ad service that no registry here serves):
 * keeps the privacy values and switches that the app sets, and starts without a network. An
 * empty app id fails the start.
 */
package com.zj.zjsdk;

import android.content.Context;
import android.text.TextUtils;

import standin.StandIn;

public final class ZjSdk {
    public static final String VERSION = "stand-in-1.0";
    private static final int ERROR_EMPTY_APP_ID = 40000;

    private static Integer personalizedState;
    private static Integer programmaticState;
    private static Boolean debug;
    private static Integer age;
    private static Integer coppa;
    private static Boolean gdpr;

    private ZjSdk() {
    }

    public static void setPersonalizedState(int state) {
        personalizedState = state;
    }

    public static void setProgrammaticState(int state) {
        programmaticState = state;
    }

    public static void isDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setAge(int value) {
        age = value;
    }

    public static void setCOPPA(int value) {
        coppa = value;
    }

    public static void setGDPR(boolean value) {
        gdpr = value;
    }

    public static String getSdkVersion(Context context) {
        return VERSION;
    }

    public static void init(Context context, String appId, ZjSdkInitListener listener) {
        if (TextUtils.isEmpty(appId)) {
            StandIn.post(() -> listener.initFail(ERROR_EMPTY_APP_ID, "appId is empty"), 0);
        } else {
            StandIn.post(listener::initSuccess, StandIn.LOAD_MILLIS);
        }
    }

    public static Integer getPersonalizedState() {
        return personalizedState;
    }

    public static Integer getProgrammaticState() {
        return programmaticState;
    }

    public static Boolean getDebug() {
        return debug;
    }

    public static Integer getAge() {
        return age;
    }

    public static Integer getCOPPA() {
        return coppa;
    }

    public static Boolean getGDPR() {
        return gdpr;
    }

    public interface ZjSdkInitListener {
        void initSuccess();

        void initFail(int code, String msg);
    }
}
