/*
 * Lets the host hide or show the match views; DefaultUIController implements it.
 */
package com.bytedance.gamemvp;

public interface IUIController {
    void hideViews();

    void showViews();
}
