/*
 * Tracks a pull-down gesture in dispatchTouchEvent through the states NONE, PULL, RELEASE and
 * REFRESHING, and draws the matching hint in dispatchDraw. Letting go past the threshold calls
 * OnRefreshListener, and the owner must call onRefreshComplete to leave REFRESHING. Separately, a
 * click on the footer text calls the last-item listener and then blocks further clicks until
 * fenYeReset, onFenyeComplete or fenYeGone clears isLoading.
 */
package com.example.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、底部"加载更多"的列表。
 * 下拉状态画在列表顶部而不是加头部视图，所以点击位置就是适配器中的位置；
 * 底部视图不可选中，也不影响位置。
 */
public class MyListView extends ListView {
	// 下拉超过此距离(px)松开即刷新
	private static final int PULL_DISTANCE = 60;
	/**
	 * Only REFRESHING makes dispatchTouchEvent stop tracking, and only onRefreshComplete moves out
	 * of it.
	 */
	private static final int NONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private int state = NONE;
	/**
	 * Y of the touch where the pull began; -1 means no pull is being tracked.
	 */
	private float startY = -1;
	private OnRefreshListener refreshListener;
	private RefreshListViewLastItemOnclickLinsner lastItemListener;
	private TextView footText;
	/**
	 * Set by a footer click and cleared only by fenYeReset or fenYeGone, so a second click before
	 * the page arrives does nothing.
	 */
	private boolean isLoading = false;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * density);
		LinearLayout footer = new LinearLayout(context);
		footText = new TextView(context);
		footText.setText("加载更多");
		footText.setGravity(Gravity.CENTER);
		footText.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
		// The footer starts hidden; setLastItemOnclickLinsner or fenYeReset shows it.
		footText.setVisibility(View.GONE);
		footText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lastItemListener != null && !isLoading) {
					isLoading = true;
					footText.setText("正在加载...");
					lastItemListener.onRefresh();
				}
			}
		});
		footer.addView(footText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Added with isSelectable false, so the row never counts as a list item click; only
		// footText's own listener reacts to it.
		addFooterView(footer, null, false);
	}

	private boolean isAtTop() {
		// Counts as top when row 0 is visible and its top has not scrolled above the list padding;
		// an empty list also counts as top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// With no refresh listener set, or while refreshing, the gesture is not tracked at all.
		if (refreshListener != null && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Tracking starts only if the finger goes down while the list is already at the
				// top.
				startY = isAtTop() ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that scrolls the list back to the top starts tracking from that point
				// instead.
				if (startY < 0 && isAtTop()) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					float dy = ev.getY() - startY;
					// With PULL_DISTANCE 60: dy -5 gives NONE, 30 gives PULL, and 60 or more gives
					// RELEASE; dragging back below 60 returns to PULL.
					int newState = dy <= 0 ? NONE : (dy >= PULL_DISTANCE ? RELEASE : PULL);
					// Redraws only when the state changes, not on every move.
					if (newState != state) {
						state = newState;
						invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				startY = -1;
				// isAtTop is checked again, so a release after the list has scrolled away drops
				// the pull instead of refreshing.
				if (state == RELEASE && isAtTop()) {
					state = REFRESHING;
					invalidate();
					refreshListener.onRefresh();
				} else if (state != NONE) {
					state = NONE;
					invalidate();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				state = NONE;
				invalidate();
				break;
			}
		}
		// The event always reaches ListView as well, so the list still scrolls and takes clicks
		// during a pull.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		String text = null;
		if (state == PULL) {
			text = "下拉刷新";
		} else if (state == RELEASE) {
			text = "松开刷新";
		} else if (state == REFRESHING) {
			text = "正在刷新...";
		}
		if (text != null) {
			// Drawn after the children so the hint lies over the first rows, centred, 1.5 text
			// heights below the top padding.
			canvas.drawText(text, getWidth() / 2f, getListPaddingTop() + paint.getTextSize() * 1.5f, paint);
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新完成
	 */
	public void onRefreshComplete() {
		state = NONE;
		invalidate();
	}

	public void setLastItemOnclickLinsner(RefreshListViewLastItemOnclickLinsner lastItemListener) {
		this.lastItemListener = lastItemListener;
		// Setting a listener also resets the footer and makes it visible.
		fenYeReset();
	}

	/**
	 * 本次分页加载完成
	 */
	public void onFenyeComplete() {
		fenYeReset();
	}

	/**
	 * 没有更多数据，隐藏底部
	 */
	public void fenYeGone() {
		isLoading = false;
		footText.setVisibility(View.GONE);
	}

	public void fenYeReset() {
		isLoading = false;
		footText.setText("加载更多");
		footText.setVisibility(View.VISIBLE);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Same single callback shape as OnRefreshListener, but fired by the footer click.
	 */
	public interface RefreshListViewLastItemOnclickLinsner {
		void onRefresh();
	}
}
