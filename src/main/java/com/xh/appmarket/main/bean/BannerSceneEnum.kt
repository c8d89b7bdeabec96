/*
 * Banner display scenes; the constructor value is not kept as a property.
 */
package com.xh.appmarket.main.bean

enum class BannerSceneEnum(value: Int) {
    STUDENT(0),//学生端
    STUDENT_APP(1),//学生端应用市场
}
