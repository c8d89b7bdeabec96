/*
 * Stand-in for the maker's core SDK: the marker type of the views presenters bind.
 */
package com.xh.xhcore.common.base;

public interface IBaseView {
}
