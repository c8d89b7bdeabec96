/*
 * Stand-in for the maker's core SDK: the marker type of presenters.
 */
package com.xh.xhcore.common.base;

public interface IBasePresenter {
}
