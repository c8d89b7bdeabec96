package com.xh.common.util;

import android.view.View;

/**
 * Calls onNoDoubleClick only for clicks that are not too quick a repeat of this listener's last one.
 */
public abstract class BaseNoDoubleClickListener implements View.OnClickListener {

    private final QuickClickCheckHelper clickCheck = new QuickClickCheckHelper();

    @Override
    public void onClick(View v) {
        if (!clickCheck.interceptQuickClickEvent()) {
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
