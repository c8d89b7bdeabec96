/*
 * Stand-in for the tablet keyboard's settings service: names of its boolean settings.
 */
package com.xh.inputmethod.constant;

public class BooleanExtras {

    /**
     * 键盘联想
     */
    public static final String SUGGESTION_ENABLE = "suggestion_enable";
}
