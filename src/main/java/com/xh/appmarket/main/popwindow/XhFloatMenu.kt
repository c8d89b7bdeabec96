/*
 * Shows a list of text rows as a popup menu near the last touch point on a host view. The
 * constructor creates an empty vertical container. It also installs a touch listener on the host
 * that saves raw ACTION_DOWN coordinates into clickX and clickY. One of the items overloads must
 * run before showing: it rebuilds the rows, measures the container without limits and sizes the
 * popup to match. show() then uses that size to choose a quadrant. Clicking a row dismisses the
 * popup and reports the row index to the OnItemClickListener.
 */
package com.xh.appmarket.main.popwindow

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.uilib.mentitem.Display
import com.uilib.mentitem.MenuItem
import com.xh.appmarket.R
import com.xh.common.util.Utils

/**
 * @description 自定义弹框（MenuItem）
 */
class XhFloatMenu : PopupWindow {
    companion object {
        /**
         * With top/start gravity, the x and y passed to showAtLocation are offsets from the
         * window's top-left corner.
         */
        private const val ANCHORED_GRAVITY = Gravity.TOP or Gravity.START
    }

    private val view: View
    private val menuLayout: LinearLayout
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Last touch position in screen pixels, set by MenuTouchListener or by show(point).
     */
    private var clickX = 0
    private var clickY = 0
    /**
     * Measured in generateLayout; stays 0 until an items overload has run.
     */
    private var menuHeight = 0
    private var menuWidth = 0
    private val screenPoint: Point
    /**
     * Read only while rows are built, so it must be set before items() is called.
     */
    private var wrapContent = false

    /**
     * Only the overload of generateLayout without a color reads this: the row at index selected -
     * 2 gets the highlight color. For example, selected = 3 highlights the second row, and a value
     * below 2 highlights none.
     */
    var selected = 0

    private var defaultColor = true

    /**
     * Anchors the popup on the activity's content root view.
     */
    constructor(activity: Activity, selected: Int) : this(
        activity, activity.findViewById(android.R.id.content), selected
    )

    constructor(context: Context?, view: View, selected: Int) : super(context) {
        this.view = view
        this.selected = selected
        isOutsideTouchable = true
        setFocusable(true)
        setBackgroundDrawable(BitmapDrawable())
        // This replaces any touch listener the host view already had.
        view.setOnTouchListener(MenuTouchListener())
        // Gap between the touch point and the menu edge, currently 0dp converted to pixels.
        VERTICAL_OFFSET = Display.dip2px(context, 0.0f)
        // Width in pixels used by items(Array) and when itemWidth is 0.
        DEFAULT_MENU_WIDTH = Display.dip2px(context, 160.0f)
        menuLayout = LinearLayout(context)
        menuLayout.setLayoutParams(
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
        menuLayout.setBackgroundDrawable(
            ContextCompat.getDrawable(
                context!!, R.drawable.bg_home_limit
            )
        )
        menuLayout.orientation = LinearLayout.VERTICAL
        // Screen size in pixels; show() compares the touch point against it.
        screenPoint = Display.getScreenMetrics(context)
    }

    fun setDefaultColor(defaultColor: Boolean) {
        this.defaultColor = defaultColor
    }

    fun setWrapContent(wrapContent: Boolean) {
        this.wrapContent = wrapContent
    }

    private val VERTICAL_OFFSET: Int
    private val DEFAULT_MENU_WIDTH: Int
    var recyclerItemPosition: Int = -1

    private val FULL_SCREEN_FLAG = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    private val menuItemList: MutableList<MenuItem> = ArrayList()

    /**
     * Uses the default width and the highlight color based on selected.
     */
    fun items(items: Array<String>) {
        items(DEFAULT_MENU_WIDTH, *items)
    }

    /**
     * 1、设置菜单Item
     * 2、由于需要计算菜单尺寸，所以需要在初始化之后即刻调用
     *
     * @param items 菜单item数据
     */
    fun items(itemWidth: Int, vararg items: String?) {
        // Clearing first makes each call replace the menu instead of adding to it.
        menuItemList.clear()
        for (i in items.indices) {
            val menuItem = MenuItem()
            menuItem.item = items[i]
            menuItemList.add(menuItem)
        }
        generateLayout(itemWidth)
    }

    /**
     * 1、设置菜单Item
     * 2、由于需要计算菜单尺寸，所以需要在初始化之后即刻调用
     *
     * @param itemWidth 为0时使用默认尺寸 160dp
     */
    fun items(itemColor: Int, itemWidth: Int, vararg items: String?) {
        menuItemList.clear()
        for (i in items.indices) {
            val menuItem = MenuItem()
            menuItem.item = items[i]
            menuItemList.add(menuItem)
        }
        // An itemWidth of 0 falls back to 160dp. A single itemColor is applied to every row.
        generateLayout(itemColor, if (itemWidth == 0) DEFAULT_MENU_WIDTH else itemWidth)
    }

    /**
     * Same as the vararg overload, but takes a List.
     */
    fun items(itemColor: Int, itemWidth: Int, items: List<String?>) {
        menuItemList.clear()
        for (i in items.indices) {
            val menuItem = MenuItem()
            menuItem.item = items[i]
            menuItemList.add(menuItem)
        }
        generateLayout(itemColor, if (itemWidth == 0) DEFAULT_MENU_WIDTH else itemWidth)
    }

    private fun generateLayout(itemWidth: Int) {
        menuLayout.removeAllViews()
        for (i in menuItemList.indices) {
            val item =
                LayoutInflater.from(Utils.getContext())
                    .inflate(R.layout.xh_floatmenu_textview_layout, null) as RelativeLayout
            val rlRoot = item.findViewById<RelativeLayout>(R.id.rl_root)
            val descTextview = item.findViewById<TextView>(R.id.tvmentName)
            val viewLine = item.findViewById<View>(R.id.viewline)
            descTextview.setWidth(itemWidth)
            // Colors are fetched through the application context from Utils, not the popup's
            // context.
            val colorId = if (i == selected - 2) R.color.comm_btn_menu_text_color else R.color.black
            descTextview.setTextColor(Utils.getContext().getResources().getColor(colorId))
            descTextview.setText(menuItemList.get(i).item)
            // A listener that exists now goes on the text view. A listener set later is attached
            // to the row roots by setOnItemClickListener instead.
            if (onItemClickListener != null) descTextview.setOnClickListener(
                ItemOnClickListener(
                    i
                )
            )
            // The divider is hidden only under the last row.
            if (i == menuItemList.size - 1) viewLine.setVisibility(View.GONE)
            else viewLine.setVisibility(View.VISIBLE)
            menuLayout.addView(item)
            // This runs after addView, so the row already has layout params to change.
            if (wrapContent) {
                rlRoot.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT
                descTextview.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT
            }
        }

        // UNSPECIFIED lets the container report its natural size. That size then becomes the popup
        // size and drives the positioning in show().
        val widthMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        menuLayout.measure(widthMeasureSpec, heightMeasureSpec)

        menuWidth = menuLayout.measuredWidth
        menuHeight = menuLayout.measuredHeight

        this.setContentView(menuLayout)
        this.setWidth(menuWidth)
        this.setHeight(menuHeight)
    }

    /**
     * Differs from the other overload only in applying itemColor to all rows, ignoring selected.
     */
    private fun generateLayout(itemColor: Int, itemWidth: Int) {
        menuLayout.removeAllViews()
        for (i in menuItemList.indices) {
            val item =
                LayoutInflater.from(Utils.getContext())
                    .inflate(R.layout.xh_floatmenu_textview_layout, null) as RelativeLayout
            val rlRoot = item.findViewById<RelativeLayout>(R.id.rl_root)
            val descTextview = item.findViewById<TextView>(R.id.tvmentName)
            val viewLine = item.findViewById<View>(R.id.viewline)
            descTextview.setWidth(itemWidth)
            descTextview.setTextColor(itemColor)
            descTextview.setText(menuItemList.get(i).item)
            if (onItemClickListener != null) descTextview.setOnClickListener(
                ItemOnClickListener(
                    i
                )
            )
            if (i == menuItemList.size - 1) viewLine.setVisibility(View.GONE)
            else viewLine.setVisibility(View.VISIBLE)
            menuLayout.addView(item)
            if (wrapContent) {
                rlRoot.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT
                descTextview.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT
            }
        }

        val widthMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        menuLayout.measure(widthMeasureSpec, heightMeasureSpec)
        menuWidth = menuLayout.measuredWidth
        menuHeight = menuLayout.measuredHeight

        this.setContentView(menuLayout)
        this.setWidth(menuWidth)
        this.setHeight(menuHeight)
    }

    /**
     * 因为使用的是PopupWindow，所以需要通过触摸事件获取当前坐标，也可以使用其他模拟方法
     */
    fun show(point: Point) {
        // An explicit point overrides the position saved by the touch listener.
        this.clickX = point.x
        this.clickY = point.y
        show()
    }

    /**
     * 通过传入Point来准确定义菜单出现的坐标, 只需要将此View的GETX和GETY直接传入进来
     * 即可
     * @param point 准确坐标
     * @param accurate 是否使用精确坐标
     */
    fun show(point: Point, accurate: Boolean) {
        this.clickX = point.x
        this.clickY = point.y
        if (accurate) accurateShow()
        else show()
    }

    /**
     * 分两种，一种是点击手势的右侧，一种是手势的左侧。细分就是四种，依次为右上 右下 左上 左下顺时针
     */
    fun show() {
        // Calling it while already showing does nothing.
        if (isShowing()) return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) setBackgroundDrawable(
            BitmapDrawable()
        )
        // Focus is off while the window is added and restored afterwards. Per PopupWindow, a
        // change made while showing takes effect on the next show or update().
        this.setFocusable(false)

        // Example: screen 1080x1920, menu 400x300. A tap at (300, 1700) is in the left half (300
        // <= 540). Since 1700 + 300 >= 1920, the menu opens above at (300, 1400).
        if (clickX <= screenPoint.x / 2) { //左侧弹出 activity的顶部坐标
            if (clickY + menuHeight < screenPoint.y) {
                //右下
                this.setAnimationStyle(R.style.Animation_top_left)
                this.showAtLocation(
                    view, ANCHORED_GRAVITY, clickX, clickY + VERTICAL_OFFSET
                )
            } else {
                //右上
                this.setAnimationStyle(R.style.Animation_bottom_left)
                this.showAtLocation(
                    view, ANCHORED_GRAVITY, clickX, clickY - menuHeight - VERTICAL_OFFSET
                )
            }
        } else {  //右侧弹出
            // Right half: the menu's right edge lines up with the touch x. A tap at (800, 500) on
            // the same screen gives (400, 500).
            if (clickY + menuHeight < screenPoint.y) {
                //左下
                this.setAnimationStyle(R.style.Animation_top_right)
                this.showAtLocation(
                    view, ANCHORED_GRAVITY, clickX - menuWidth, clickY + VERTICAL_OFFSET
                )
            } else {
                //左上
                this.setAnimationStyle(R.style.Animation_bottom_right)
                this.showAtLocation(
                    view, ANCHORED_GRAVITY, clickX - menuWidth, clickY - menuHeight - VERTICAL_OFFSET
                )
            }
        }
        this.setFocusable(true)
    }

    /**
     * 精确坐标显示, 一般是点击坐标
     */
    fun accurateShow() {
        // Puts the top-left corner exactly at the saved point, with no quadrant check and no
        // animation change.
        if (isShowing()) return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) setBackgroundDrawable(
            BitmapDrawable()
        )
        showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY)
    }

    override fun setOnDismissListener(onDismissListener: PopupWindow.OnDismissListener) {
        super.setOnDismissListener(onDismissListener)
    }

    /**
     * Passing null stores null and leaves existing listeners in place. Those listeners check for
     * null when clicked.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
        if (onItemClickListener != null) {
            val childCount = menuLayout.childCount
            for (i in 0..<childCount) {
                // Listeners go on each row's root, not its text view, and use the child index as
                // the position.
                menuLayout.getChildAt(i).setOnClickListener(ItemOnClickListener(i))
            }
        }
    }

    /**
     * Counts stored items, which may differ from the built rows only if items() has not run.
     */
    fun getMenuItemListSize(): Int {
        return menuItemList.size
    }

    fun interface OnItemClickListener {
        fun onClick(view: View?, position: Int)
    }

    inner class MenuTouchListener : View.OnTouchListener {
        /**
         * Returns false, so the host view still handles the touch normally. rawX and rawY are
         * screen coordinates.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this@XhFloatMenu.clickX = event.getRawX().toInt()
                this@XhFloatMenu.clickY = event.getRawY().toInt()
            }
            return false
        }
    }

    inner class ItemOnClickListener : View.OnClickListener {
        var position: Int = 0

        constructor(position: Int) {
            this.position = position
        }

        override fun onClick(v: View) {
            // The popup closes before the callback runs, so with no listener a click only
            // dismisses it.
            this@XhFloatMenu.dismiss()
            if (onItemClickListener != null) onItemClickListener!!.onClick(v, position)
        }
    }
}
