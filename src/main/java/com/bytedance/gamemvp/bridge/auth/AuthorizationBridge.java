package com.bytedance.gamemvp.bridge.auth;

/**
 * Decides whether a page may call a bridge method or receive a bridge event of a given access.
 *
 * @param <T> how the page is named (its URL)
 */
public interface AuthorizationBridge<T> {

    boolean isAuthorized(T page, String access);
}
