/*
 * A TextView whose marquee scrolling can be switched: it reports itself focused whenever
 * scrollable is true, which lets marquee text scroll without real focus.
 */
package com.bytedance.gamemvp.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MarqueeTextView extends AppCompatTextView {
    private boolean scrollable =true;

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning false stops the marquee; the countdown in GameOverlayController relies on this to
     * hold its text still.
     */
    @Override
    public boolean isFocused() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
