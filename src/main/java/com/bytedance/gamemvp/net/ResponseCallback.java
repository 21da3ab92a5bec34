/*
 * Receives the outcome of a GameHttpClient request, with the URL stripped of its query and the
 * client that sent it.
 */
package com.bytedance.gamemvp.net;

public interface ResponseCallback {
    void onFailure(String url, GameHttpClient client);

    void onResponse(String url, GameHttpClient client, String response, int code);
}
