/*
 * Lets the user pick a unit, or a section inside a unit, of one textbook from a two-level
 * expandable list. onCreate shows a loading layout and starts a background thread. The thread
 * reads the encrypted course list from shared preferences, decrypts it, parses it with Gson and
 * walks four levels of nesting to find the book whose toc id equals bookId. That book's children
 * become mSelectList, and a handler message on the UI thread swaps the loading layout for the
 * list. Picking a section, or a unit with no sections, stores the label "unit—section" and the toc
 * id under keys suffixed with subjectType, then closes the dialog. Callers set title, bookId and
 * subjectType before show, since onCreate and the thread read them.
 */
package com.pribelio.ebag.parents.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.CurriculumVoList;
import com.pribelio.ebag.parents.util.AESCrypt;
import com.pribelio.ebag.parents.util.ToolSharedUtil;
import com.pribelio.ebag.parents.widget.AnimatedExpandableListView;

import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

public class ChooseChaptersDialog extends BaseDialog {

	/**
	 * Starts empty and is replaced by the background thread. The adapter reads it for every group
	 * and child, so until data arrives the list has no groups.
	 */
	private ArrayList<CurriculumVoList> mSelectList = new ArrayList<>();
	private int bookId;
	private Context mContext;
	private AnimatedExpandableListView mExpandableListView;
	private ExpandableListViewAdapter mAdapter;
	private LinearLayout mLoadingLayout;
	private LinearLayout mContentLayout;
	private TextView mTv_title;
	private String title;
	private String grade;
	private String chaptersName;
	private String unitName;
	private int BookTocId;
	private String subjectType;
	/**
	 * Message 1 hides the loading layout, refreshes the adapter and shows the list. The no-arg
	 * Handler binds to the looper of the thread that builds the dialog.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					mLoadingLayout.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
					mContentLayout.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}
	};

	public ChooseChaptersDialog(Context context) {
		super(context);
		mContext = context;
		// The dialog is 320 by 420 dp, scaled by density in setSizeParam.
		setSizeParam(R.layout.dialog_choose_chapter, 320, 420);
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	/**
	 * Returns null until something is picked; after picking a unit with no sections the result
	 * ends in the dash, because chaptersName is then empty.
	 */
	public String getChaptersName(){
		if(unitName != null && chaptersName != null){
			return unitName + "—" + chaptersName;
		}else{
			return null;
		}
	}

	public int getBookTocId(){
		return BookTocId;
	}

	public void setSubjectType(String subjectType){
		this.subjectType = subjectType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
		mContentLayout = (LinearLayout) findViewById(R.id.layout_sync);
		mExpandableListView = (AnimatedExpandableListView) findViewById(R.id.expandableListView);
		mExpandableListView.setGroupIndicator(null);

		mTv_title = (TextView) findViewById(R.id.tv_listview_title);
		mTv_title.setText(title);

		mAdapter = new ExpandableListViewAdapter();
		mExpandableListView.setAdapter(mAdapter);
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// We call collapseGroupWithAnimation(int) and
				// expandGroupWithAnimation(int) to animate group
				// expansion/collapse.
				if (mExpandableListView.isGroupExpanded(groupPosition)) {
					mExpandableListView.collapseGroupWithAnimation(groupPosition);
				} else {
					mExpandableListView.expandGroupWithAnimation(groupPosition);
				}
				// A unit whose section list is null or empty counts as a leaf and is picked
				// directly. Any other unit only expands or collapses.
				if(mSelectList.get(groupPosition).getCurriculumVoList() == null || mSelectList.get(groupPosition).getCurriculumVoList().size() == 0){
					unitName = mSelectList.get(groupPosition).getName();
					BookTocId = mSelectList.get(groupPosition).getBookTocId();
					chaptersName = "";
					// With subjectType "math", the keys are "chaptermath" and "chapter_idmath", so
					// each subject keeps its own selection.
					ToolSharedUtil.putString(mContext,"chapter"+subjectType,unitName+"—"+chaptersName);
					ToolSharedUtil.putInt(mContext, "chapter_id"+subjectType, BookTocId);
					dismiss();
				}
				// Returning true consumes the click, so the list's default expand handling does
				// not also run on top of the animated one.
				return true;
			}
		});
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				unitName = mSelectList.get(groupPosition).getName();
				BookTocId = mSelectList.get(groupPosition).getCurriculumVoList().get(childPosition).getBookTocId();
				chaptersName = mSelectList.get(groupPosition).getCurriculumVoList().get(childPosition).getName();
				ToolSharedUtil.putString(mContext,"chapter"+subjectType,unitName+"—"+chaptersName);
				ToolSharedUtil.putInt(mContext, "chapter_id"+subjectType, BookTocId);
                // Dismiss runs the empty clearData, so the picked fields stay set for
                // getChaptersName and getBookTocId afterwards.
                dismiss();
				return true;
			}
		});

		initData();
	}

	private void initData() {
		mLoadingLayout.setVisibility(View.VISIBLE);
		mContentLayout.setVisibility(View.GONE);
		new Thread() {
			@Override
			public void run() {
				super.run();
				SharedPreferences sp = ToolSharedUtil.getDefaultSharedPreferences(mContext, "key_course_list");
				// When nothing has been stored, an empty string is passed on to decrypt.
				String courseStr = sp.getString("course", "");
				String encryptString;
				String decryptString;
				try {
					encryptString = courseStr;
					// If decrypt throws GeneralSecurityException, the catch below only prints it
					// and sends no message, so the loading layout stays on screen.
					decryptString = AESCrypt.decrypt("AES_PASSWORD_PLACEHOLDER", encryptString);

					Gson gson = new Gson();
					Type type = new TypeToken<List<CurriculumVoList>>() {
					}.getType();
					List<CurriculumVoList> data = gson.fromJson(decryptString, type);
					// 逐级查找与当前书本id匹配的章节列表
					for (CurriculumVoList subject : data) {
						ArrayList<CurriculumVoList> grades = subject.getCurriculumVoList();
						for (CurriculumVoList grade : grades) {
							ArrayList<CurriculumVoList> volumes = grade.getCurriculumVoList();
							for (CurriculumVoList volume : volumes) {
								ArrayList<CurriculumVoList> books = volume.getCurriculumVoList();
								for (CurriculumVoList book : books) {
									int bookId = book.getBookTocId();
									// Every book that matches replaces mSelectList and posts a
									// refresh, so if several match, the last one wins.
									if (bookId == ChooseChaptersDialog.this.bookId) {
										mSelectList = book.getCurriculumVoList();
										mHandler.sendEmptyMessage(1);
									}
								}
							}
						}
					}
					// This message is sent even when no book matched, so the list then appears
					// with no groups.
					mHandler.sendEmptyMessage(1);
				} catch (GeneralSecurityException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private class ExpandableListViewAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return (mSelectList.size()>0?mSelectList.size():0);
		}

		@Override
		public int getRealChildrenCount(int groupPosition) {
			// A group whose section list is null has no sections, as on the group-click path.
			return (mSelectList.get(groupPosition).getCurriculumVoList() != null && mSelectList.get(groupPosition).getCurriculumVoList().size()>0?mSelectList.get(groupPosition).getCurriculumVoList().size():0);
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mSelectList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Only called for groups that report children, so the section list is non-null here.
			return mSelectList.get(groupPosition).getCurriculumVoList().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions that change with the data, which is why hasStableIds returns
			// false.
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is not reused.
			View view = View.inflate(mContext, R.layout.item_sync_chapter, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_chapter);
			String name = mSelectList.get(groupPosition).getName();
			tv.setText(name);

			ImageView iv_is_expanded = (ImageView)view.findViewById(R.id.iv_is_expanded);
			ImageView iv_no_expanded = (ImageView)view.findViewById(R.id.iv_no_expanded);
			// An expanded leaf unit shows neither arrow, because the expanded icon needs at least
			// one section.
			if(isExpanded){
				if(mSelectList.get(groupPosition).getCurriculumVoList() != null && mSelectList.get(groupPosition).getCurriculumVoList().size() > 0){
					iv_is_expanded.setVisibility(View.VISIBLE);
				}
			}else{
				iv_no_expanded.setVisibility(View.VISIBLE);
			}
			return view;
		}

		@Override
		public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// Each section row is inflated fresh and shows only the section's name.
			View view = View.inflate(mContext, R.layout.item_sync_section, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_section);
			String name = mSelectList.get(groupPosition).getCurriculumVoList().get(childPosition).getName();
			tv.setText(name);
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the dialog through dismiss, which also runs clearData, and returning true
		// consumes the key.
		if(keyCode == event.KEYCODE_BACK){
			dismiss();
			return true;
		}
		return false;
	}

    /**
     * Left empty so the chosen unit, section and toc id survive dismiss and can be read by the
     * caller.
     */
    @Override
    public void clearData() {
		
	}
}
