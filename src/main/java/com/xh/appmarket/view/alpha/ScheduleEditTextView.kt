/*
 * A search bar that combines an input field, a clear icon and a cancel label, and reports what the
 * user types through the callbacks below. Once the field gains focus, a background scheduler
 * checks the text every two seconds and calls onPreSearch when the trimmed text differs from
 * oldContext. The keyboard's search action calls onSearch instead. Both paths update oldContext.
 * The scheduler is shut down when the view leaves the window.
 */
package com.xh.appmarket.view.alpha

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.xh.appmarket.R
import com.xh.appmarket.utils.KeyboardUtils

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class ScheduleEditTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val etSearch: EditText
    private val ivDelete: ImageView
    private val tvCancel: TextView
    /**
     * The last trimmed text passed to onSearch or onPreSearch. Polling compares against it so the
     * same text is not reported twice.
     */
    private var oldContext = ""
    /**
     * One background thread that only measures the delays. All view work is posted back to the UI
     * thread.
     */
    private var scheduleThread: ScheduledExecutorService? = Executors.newSingleThreadScheduledExecutor()
    var onCancelClick: (() -> Unit)? = null
    var onSearch: ((String) -> Unit)? = null
    var onPreSearch: ((String) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_schedule_edit_text, this)
        etSearch = findViewById(R.id.et_search)
        ivDelete = findViewById(R.id.iv_delete)
        tvCancel = findViewById(R.id.tv_cancel)
        etSearch.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            // Start polling the input for changes once the field gains focus
            if (hasFocus) {
                startSchedule()
            }
        }
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val content = etSearch.text.toString().trim()
                // Recording the submitted text here means the next poll sees no change and skips
                // onPreSearch for it.
                oldContext = content
                onSearch?.invoke(content)
                // Giving focus to the container takes it away from the input field before the
                // keyboard is hidden.
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
                KeyboardUtils.hideSoftInput(etSearch)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Cleared text hides the icon and reports an empty query at once, without waiting
                // for the next poll.
                if (etSearch.text.toString().isEmpty()) {
                    ivDelete.visibility = View.GONE
                    onPreSearch?.invoke("")
                    return
                }
                ivDelete.visibility = View.VISIBLE
            }
        })

        ivDelete.setOnClickListener {
            etSearch.setText("")
        }

        tvCancel.setOnClickListener {
            onCancelClick?.invoke()
        }
    }

    private fun startSchedule() {
        // Together with compareContent this forms a loop: wait two seconds, compare on the UI
        // thread, then schedule again.
        scheduleThread?.schedule({
            compareContent()
        }, 2, TimeUnit.SECONDS)
    }

    // Runs on the UI thread; notifies on changed content and reschedules itself
    private fun compareContent() {
        // The post moves the read of etSearch and the callback onto the UI thread.
        tvCancel.post {
            val content = etSearch.text.toString().trim()
            if (content != oldContext) {
                oldContext = content
                onPreSearch?.invoke(content)
            }
            startSchedule()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (scheduleThread != null && scheduleThread?.isShutdown == false) {
            // Once the field is null, the safe calls in startSchedule do nothing, so the polling
            // loop ends.
            scheduleThread?.shutdownNow()
            scheduleThread = null
        }
    }
}
