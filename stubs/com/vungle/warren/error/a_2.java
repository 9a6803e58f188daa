/*
 * Stand-in for the Vungle SDK (an ad service that no registry here serves), under the name that
 * the adapters call: an error with a numeric code, a().
 */
package com.vungle.warren.error;

public class a_2 extends Exception {
    private final int code;

    public a_2(int code, String message) {
        super(message);
        this.code = code;
    }

    public int a() {
        return code;
    }
}
