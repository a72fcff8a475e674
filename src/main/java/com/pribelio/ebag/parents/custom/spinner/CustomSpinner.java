/*
 * Acts as a drop-down on top of a TextView: a click opens a modal ListPopupWindow anchored below
 * it that lists the strings from setList, and choosing one puts that string into the text, closes
 * the popup and tells the listener the chosen position. Until something is chosen, the text is the
 * hint from the layout, from setTextString or the default.
 */
package com.pribelio.ebag.parents.custom.spinner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 下拉选择框：显示当前选项，点击弹出列表
 */
public class CustomSpinner extends TextView {

	/**
	 * setList keeps the caller's list itself, and the popup reads it each time it opens, so later
	 * changes to that list show on the next open.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private OnSpinnerItemClickListener onSpinnerItemClickListener;

	public CustomSpinner(Context context) {
		this(context, null);
	}

	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default hint is set only when the layout supplied no text.
		if (TextUtils.isEmpty(super.getText())) {
			setText("选择");
		}
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup();
			}
		});
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

	/** 设置提示文字，如“选择年级” */
	public void setTextString(String text) {
		setText(text);
	}

	/** 当前显示的文字（未选时为提示文字） */
	@Override
	public String getText() {
		CharSequence text = super.getText();
		return text == null ? null : text.toString();
	}

	public void setOnSpinnerItemClickListener(OnSpinnerItemClickListener listener) {
		onSpinnerItemClickListener = listener;
	}

	private void showPopup() {
		final ListPopupWindow popup = new ListPopupWindow(getContext());
		// A new adapter on every open, so the popup always reflects the list as it is at that
		// moment.
		popup.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, list));
		popup.setAnchorView(this);
		popup.setModal(true);
		popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setText(list.get(position));
				popup.dismiss();
				if (onSpinnerItemClickListener != null) {
					// The spinner itself is passed as the view so one listener can tell several
					// spinners apart.
					onSpinnerItemClickListener.onSpinnerItemClick(CustomSpinner.this, position);
				}
			}
		});
		popup.show();
	}

	public interface OnSpinnerItemClickListener {
		void onSpinnerItemClick(View view, int position);
	}
}
