/*
 * Hosts a tabbed pager for one of four teacher screens (student homework, student papers, assign
 * homework, correct homework), chosen by the int extra "flag". onCreate reads the CourseType list
 * and the flag, titles the screen from the flag, then calls init, which ties a ViewPager to a
 * TabPageIndicator. The inner adapter makes one tab per CourseType and builds the fragment class
 * picked by the same mFlag. It passes the course's keyName and keyValue to that fragment as its
 * "title" and "type" arguments. Tapping the back text finishes the activity.
 */
package com.pribelio.ebag.parents.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.CourseType;
import com.pribelio.ebag.parents.fragment.AssignHomeworkFragment;
import com.pribelio.ebag.parents.fragment.CorrectHomeworkFragment;
import com.pribelio.ebag.parents.fragment.MyChildExaminationFragment;
import com.pribelio.ebag.parents.fragment.StudentExamFragment;
import com.pribelio.ebag.parents.widget.viewpage.indicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * 老师端布置作业，批改作业，学生作业，学生试卷
 *
 */
public class TeacherHomeworkActivity extends FragmentActivity implements View.OnClickListener{

	private TextView back_text;
	/**
	 * Read in onCreate before init, so it is set by the time the adapter builds fragments; 0 or
	 * any value outside 1 to 4 leaves the title unset.
	 */
	private int mFlag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_homework);
		back_text = (TextView) findViewById(R.id.back_text);
		TextView title = (TextView) findViewById(R.id.title_text);
		back_text.setOnClickListener(this);
		Intent intent = getIntent();
		@SuppressWarnings("unchecked")
		ArrayList<CourseType> list = (ArrayList<CourseType>) intent.getExtras().get("list");
		mFlag = intent.getIntExtra("flag", 0);
		switch (mFlag) {
		case 1:
			title.setText("学生作业");
			break;
		case 2:
			title.setText("学生试卷");
			break;
		case 3:
			title.setText("布置作业");
			break;
		case 4:
			title.setText("批改作业");
			break;
		default:
			break;
		}
		init(list);
	}
	private void init(ArrayList<CourseType> list) {
		ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager(),list);
		mViewPager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mViewPager);
		// All three page callbacks are empty.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	class TabPageIndicatorAdapter extends FragmentPagerAdapter{
		private ArrayList<CourseType> mList;
		public TabPageIndicatorAdapter(FragmentManager fm,ArrayList<CourseType> list) {
			super(fm);
			this.mList = list;
		}

		@Override
		public Fragment getItem(int position) {
			// Starts as StudentExamFragment, so flag 1 and any unknown flag both produce that
			// fragment.
			Fragment fragment = new StudentExamFragment();
			switch (mFlag) {
			case 1:
				fragment = new StudentExamFragment();
				break;
			case 2:
				fragment = new MyChildExaminationFragment();
				break;
			case 3:
				fragment = new AssignHomeworkFragment();
				break;
			case 4:
				fragment = new CorrectHomeworkFragment();
				break;
			default:
				break;
			}
			// Each tab's fragment gets the keyName of its CourseType as "title" and the keyValue
			// as "type"; e.g. position 2 reads mList.get(2).
			Bundle bundle = new Bundle();
			bundle.putString("title", mList.get(position).getKeyName());
			bundle.putString("type", mList.get(position).getKeyValue());
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The pager asks only for positions below getCount, so the modulo leaves the index
			// unchanged, e.g. 2 % 5 = 2.
			return mList.get(position % mList.size()).getKeyName();
		}

		@Override
		public int getCount() {
			// One tab per CourseType; an empty list shows no tabs.
			return mList.size();
		}
	}
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.back_text:
			finish();
			break;

		default:
			break;
		}
	}
}
