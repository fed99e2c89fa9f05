/*
 * Adds a footer button, a small ProgressBar beside a label, that calls AddClick.getAdd when tapped
 * while no load is pending. showAddBtnPro(true) marks a load as pending and shows the spinner;
 * onRefreshComplete or showAddBtnPro(false) clears it. The owner can also call showAddBtnPro(true)
 * itself to block clicks.
 */
package com.example.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 底部带"加载更多"按钮的列表，底部视图不可选中，不影响点击位置
 */
public class MyListView1 extends ListView {
	private LinearLayout addBtn;
	private ProgressBar addPro;
	private TextView addText;
	private AddClick addClick;
	/**
	 * True from a click until the owner ends the load; while it is true, further clicks are
	 * ignored.
	 */
	private boolean isLoading = false;

	public MyListView1(Context context) {
		super(context);
		init(context);
	}

	public MyListView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout footer = new LinearLayout(context);
		addBtn = new LinearLayout(context);
		addBtn.setOrientation(LinearLayout.HORIZONTAL);
		addBtn.setGravity(Gravity.CENTER);
		addBtn.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
		addPro = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addPro.setVisibility(View.GONE);
		addText = new TextView(context);
		addText.setText("加载更多");
		addText.setPadding((int) (8 * density), 0, 0, 0);
		addBtn.addView(addPro);
		addBtn.addView(addText);
		addBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (addClick != null && !isLoading) {
					// The load is marked pending before calling out, so a click during getAdd or
					// before its data arrives is ignored.
					showAddBtnPro(true);
					addClick.getAdd();
				}
			}
		});
		footer.addView(addBtn, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// isSelectable false keeps item clicks from ever landing on the footer.
		addFooterView(footer, null, false);
	}

	public void setAddClick(AddClick addClick) {
		this.addClick = addClick;
	}

	/**
	 * 显示或隐藏"加载更多"
	 */
	public void showAddBtn(boolean show) {
		int v = show ? View.VISIBLE : View.GONE;
		// Only addBtn is hidden; the footer container stays in the list as an empty row.
		if (addBtn.getVisibility() != v) {
			addBtn.setVisibility(v);
		}
	}

	/**
	 * 是否显示加载进度
	 */
	public void showAddBtnPro(boolean show) {
		isLoading = show;
		addPro.setVisibility(show ? View.VISIBLE : View.GONE);
		addText.setText(show ? "正在加载..." : "加载更多");
	}

	/**
	 * 加载完成
	 */
	public void onRefreshComplete() {
		showAddBtnPro(false);
	}

	public interface AddClick {
		void getAdd();
	}
}
