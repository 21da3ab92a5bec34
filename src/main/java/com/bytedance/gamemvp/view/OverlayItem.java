/*
 * Base for the overlay holders: a view shows only while its visible flag is set and its hidden
 * flag is clear, so a temporary hide can be lifted without losing the requested visibility.
 */
package com.bytedance.gamemvp.view;

import android.view.View;

// 所有浮窗View继承这一个基础类，包装visible和hid两个特征
class OverlayItem {
    private boolean visibleFlag=false;
    private boolean hiddenFlag=false;
    View view;

    /**
     * Every flag change recomputes visibility from both flags; view must be assigned before either
     * setter is called.
     */
    private void updateVisibility() {
        if (visibleFlag&&!hiddenFlag){
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener){
        if (view == null){
            return;
        }
        view.setOnClickListener(onClickListener);
    }

    public void setVisibleFlag(boolean visibleFlag) {
        this.visibleFlag = visibleFlag;
        updateVisibility();
    }

    public void setHiddenFlag(boolean hiddenFlag) {
        this.hiddenFlag = hiddenFlag;
        updateVisibility();
    }
}
