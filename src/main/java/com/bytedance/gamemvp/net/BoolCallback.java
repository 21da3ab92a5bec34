/*
 * Defines a single-method callback that hands one boolean result back to its caller.
 */
package com.bytedance.gamemvp.net;

public interface BoolCallback {
    void onResult(boolean result);
}
