package com.ixrivik.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetBehaviorCustom<V extends View>extends BottomSheetBehavior<V>{

    public BottomSheetBehaviorCustom() {
    }

    public BottomSheetBehaviorCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A NullPointerException thrown by the parent's onInterceptTouchEvent is swallowed here and false is returned.
     * Other exception types still propagate.
     */
    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        try{
            return super.onInterceptTouchEvent(parent, child, event);
        }
        catch(NullPointerException e){
            //No hacer nada si se genera la excepción conocida:
            return false;
        }
    }
}
