/*
 * Subclasses supply the layout, presenter and views through three abstract methods, which onCreate
 * calls in a fixed order. Each lifecycle override calls super first and then notifies the
 * listeners, except finish(), which notifies before super. On destroy the presenter is detached
 * last, after the listeners and onMyDestroy have run, so both can still use it.
 */
package com.xh.common.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.xh.common.util.ToastUtils;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of every screen: sets the layout, creates the presenter and attaches the activity (V) to it,
 * and reports numbered lifecycle states to OnActivityLifeListener.
 */
public abstract class BaseActivity<V, P extends XhBasePresenter> extends AppCompatActivity {

    protected P presenter;
    /**
     * Iteration works on a snapshot, so listeners may remove themselves while being called.
     */
    private final List<OnActivityLifeListener> lifeListeners = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout goes in first so that initView can find its views.
        setContentView(getLayoutResId());
        presenter = initPresenter();
        // Attaching before initView lets initView reach a presenter that already holds this view.
        presenter.attach(this);
        initView();
        // Listeners hear state 1 only after the views are set up.
        notifyLife(1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        notifyLife(2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        notifyLife(3);
    }

    @Override
    protected void onPause() {
        super.onPause();
        notifyLife(4);
    }

    @Override
    protected void onStop() {
        super.onStop();
        notifyLife(5);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        notifyLife(6);
    }

    @Override
    public void finish() {
        // 先通知，让依附的窗口在页面关闭前消失
        notifyLife(7);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        notifyLife(8);
        onMyDestroy();
        // Detaching last keeps the presenter usable from the destroy listeners and from
        // onMyDestroy.
        presenter.detach();
    }

    protected abstract int getLayoutResId();

    protected abstract void initView();

    protected abstract P initPresenter();

    public <T extends View> T generateFindViewById(int id) {
        // Returns null when no view has this id; the type is inferred at the call site, so a wrong
        // type fails with ClassCastException where the result is assigned.
        return findViewById(id);
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * 页面销毁时的清理，在 presenter 解绑之前调用
     */
    protected void onMyDestroy() {
    }

    /**
     * 网络变化回调，子类按需覆盖
     */
    public void netWorkChange(boolean hasNetWork, int netWorkType) {
    }

    public void addActivityLifeListener(OnActivityLifeListener listener) {
        lifeListeners.add(listener);
    }

    public void removeActivityLifeListener(OnActivityLifeListener listener) {
        lifeListeners.remove(listener);
    }

    private void notifyLife(int state) {
        for (OnActivityLifeListener listener : lifeListeners) {
            listener.onLifeCall(this, state);
        }
    }
}
