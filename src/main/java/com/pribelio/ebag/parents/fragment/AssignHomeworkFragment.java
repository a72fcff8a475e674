/*
 * Fragment whose single button opens AssignPracticeActivity, passing on the type string it
 * received in its arguments; the layout comes from getLayoutId, and the base class's other view
 * and data hooks are left empty.
 */
package com.pribelio.ebag.parents.fragment;

import android.content.Intent;
import android.view.View;

import com.pribelio.ebag.parents.BaseFragment;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.AssignPracticeActivity;

public class AssignHomeworkFragment extends BaseFragment implements
		View.OnClickListener {
	private String TAG = AssignHomeworkFragment.class.getSimpleName();
	private String mType;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_assign_homework;
	}

	@Override
	protected void initViews(View view) {
		// Needs an arguments Bundle; the type read here is stored so that onClick can pass it on
		// unchanged.
		mType = getArguments().getString("type");
		view.findViewById(R.id.btn_practice).setOnClickListener(this);
	}

	@Override
	protected void bindEvents() {

	}

	@Override
	protected void initDatas() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_practice:
			Intent intent = new Intent(getActivity(),
					AssignPracticeActivity.class);
			intent.putExtra("type", mType);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
