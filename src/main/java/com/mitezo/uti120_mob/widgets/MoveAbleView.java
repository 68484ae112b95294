/*
 * Lets the user drag this view by shifting its own bounds to follow the finger.
 */
package com.mitezo.uti120_mob.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MoveAbleView extends View {
	private int moveX;
	private int moveY;

	public MoveAbleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MoveAbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MoveAbleView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x=(int) event.getX();
		int y=(int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moveX=x;
			moveY=y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Touch coordinates are relative to the view, so after each offset the finger sits
			// back at the down point; for example, down at x 50 then a move to 60 shifts the view
			// by 10.
			offsetLeftAndRight(x-moveX);
			offsetTopAndBottom(y-moveY);
			break;
		case MotionEvent.ACTION_UP:

			break;
		}

		return true;
	}
}
