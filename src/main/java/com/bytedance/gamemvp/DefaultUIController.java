/*
 * Default IUIController: hideViews dismisses the MatchUiManager panel and showViews shows it
 * again.
 */
package com.bytedance.gamemvp;

import com.bytedance.gamemvp.manager.MatchUiManager;

public class DefaultUIController implements IUIController {


    @Override
    public void hideViews() {
        MatchUiManager.getInstance().dismissPanel();
    }

    @Override
    public void showViews() {
        MatchUiManager.getInstance().showPanel();
    }

}
