/*
 * Stand-in for the maker's core SDK: base presenter holding the bound view.
 */
package com.xh.xhcore.common.base;

public class XhBasePresenter<V> implements IBasePresenter {

    protected V mView;

    public void attach(V view) {
        mView = view;
    }

    /**
     * 解绑后 mView 为 null
     */
    public void detach() {
        mView = null;
    }
}
