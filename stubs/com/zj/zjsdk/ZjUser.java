/*
 * Part of the stand-in for the ad SDK com.zj.zjsdk (an ad service that no registry here serves):
 * the user that an H5 page is shown to.
 */
package com.zj.zjsdk;

public class ZjUser {
    private final String userId;

    /** The name and avatar are not shown by the placeholder. */
    public ZjUser(String userId, String userName, String userAvatar) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
