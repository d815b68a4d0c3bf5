/*
 * Container whose touch handling depends on a DragLayout's status. While the status is anything
 * but Close, it intercepts and consumes every touch, and closes the DragLayout when the finger
 * lifts. When the status is Close, it acts as a plain RelativeLayout. setDragLayout must be called
 * before the first touch, since both handlers read dragLayout.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ThemeRelativeLayout extends RelativeLayout {

    private DragLayout dragLayout;

    public ThemeRelativeLayout(Context context) {
        super(context);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDragLayout(DragLayout dragLayout) {
        this.dragLayout = dragLayout;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragLayout.getStatus() != DragLayout.Status.Close) {// 如果打开或者正在执行动画，拦截
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true; // 处理事件
        if (dragLayout.getStatus() != DragLayout.Status.Close) { // 如果是打开状态才需要处理
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only ACTION_UP closes, so a tap anywhere over the content closes the open
                // DragLayout.
                dragLayout.close();
            }
        } else {
            result = super.onTouchEvent(event);
        }
        return result;
    }

}
