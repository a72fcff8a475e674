/*
 * Builds a weekly timetable out of plain TextViews: one horizontal row per period under a header
 * row of weekday labels, with period numbers in the first column. setTimeTable rebuilds everything
 * on each call, keeping the cells in a 2D array so that lessons can then be painted into them by
 * weekday and period.
 */
package com.pribelio.ebag.parents.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 周课程表：列为星期一至日，行为节次
 */
public class TimeTableView extends LinearLayout {

	/**
	 * Index 0 is the blank corner cell, so WEEKS[col] lines up with weekdays 1..7.
	 */
	private static final String[] WEEKS = {"", "一", "二", "三", "四", "五", "六", "日"};
	/**
	 * The grid never shows fewer than 8 periods; it grows when a lesson ends later.
	 */
	private static final int MIN_PERIODS = 8;

	public TimeTableView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public TimeTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setTimeTable(List<TimeTableModel> list) {
		removeAllViews();
		// For example, lessons ending at periods 4 and 10 give periods = 10, so cells has 11 rows:
		// the header plus periods 1..10.
		int periods = MIN_PERIODS;
		for (TimeTableModel m : list) {
			periods = Math.max(periods, m.getEndnum());
		}
		// Row 0 is the header and column 0 holds period labels, so cells[p][week] can be indexed
		// directly by period number and weekday.
		TextView[][] cells = new TextView[periods + 1][8];
		for (int row = 0; row <= periods; row++) {
			LinearLayout line = new LinearLayout(getContext());
			for (int col = 0; col < 8; col++) {
				TextView cell = new TextView(getContext());
				cell.setGravity(Gravity.CENTER);
				cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				cell.setTextColor(Color.parseColor("#333333"));
				cell.setBackgroundColor(row == 0 || col == 0 ? Color.parseColor("#F2F2F2") : Color.WHITE);
				if (row == 0) {
					cell.setText(WEEKS[col]);
				} else if (col == 0) {
					cell.setText(String.valueOf(row));
				}
				// Width 0 with weight 1 splits each row evenly across the 8 columns; the header
				// row is 30dp high and the others 50dp.
				LayoutParams lp = new LayoutParams(0, dp(row == 0 ? 30 : 50), 1);
				lp.setMargins(1, 1, 0, 0);
				line.addView(cell, lp);
				cells[row][col] = cell;
			}
			addView(line);
		}
		// 课程放在 星期 × 开始..结束节次
		for (TimeTableModel m : list) {
			if (m.getWeek() < 1 || m.getWeek() > 7) {
				continue;
			}
			// Start is clamped to 1 so a lesson cannot overwrite the header row, and endnum never
			// exceeds periods, so the row index stays in range; a lesson on week 2 from 3 to 4
			// fills cells[3][2] and cells[4][2].
			for (int p = Math.max(1, m.getStartnum()); p <= m.getEndnum(); p++) {
				TextView cell = cells[p][m.getWeek()];
				cell.setBackgroundColor(Color.parseColor("#D6F0D8"));
				cell.setText(m.getName());
			}
		}
	}

	/**
	 * Rounds to the nearest pixel: 30dp at density 2.75 gives 82.5 + 0.5, truncated to 83.
	 */
	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
