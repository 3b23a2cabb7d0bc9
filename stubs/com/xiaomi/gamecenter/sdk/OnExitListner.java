package com.xiaomi.gamecenter.sdk;

/**
 * Stand-in for the Xiaomi platform's exit dialog callback.
 */
public interface OnExitListner {
    void onExit(int code);
}
