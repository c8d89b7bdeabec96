package com.xh.appmarket.main.bean

/**
 * Has no entry for 4 (学龄前), although AppBean stage codes include it.
 */
enum class StagesEnum(value: Int) {
    ALL(0),//全学段
    SMALL(1),//小学
    MIDDLE(2),//初中
    HIGH(3),//高中
}
