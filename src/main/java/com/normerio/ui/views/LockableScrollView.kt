/*
 * A ScrollView whose touch scrolling stays off until setScrollEnabled(true) is called. While it is
 * off, the view leaves touches to its children and declines new gestures. It never handles key
 * presses.
 */
package com.normerio.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * 하위뷰의 스크롤에 영향에 구애받지 않고 touch 차단할수 있는 Scrollview
 */
class LockableScrollView(
        context: Context?,
        attrs: AttributeSet?
) : ScrollView(context, attrs) {

    /**
     * This starts false, so a new view ignores touch scrolling.
     */
    private var scrollEnabled = false

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    fun setScrollEnabled(scrollEnabled: Boolean) {
        this.scrollEnabled = scrollEnabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (!scrollEnabled) {
            false
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (event.action == MotionEvent.ACTION_DOWN) {
            // Declining ACTION_DOWN means the rest of that gesture is not delivered here.
            scrollEnabled && super.onTouchEvent(event)
        } else {
            super.onTouchEvent(event)
        }
    }
}
