/*
 * Shows a list of ShiTi questions in the shiti_list view through a ShiTiAdapter. The adapter is
 * built in initDatas from the list field and a click listener, after the title is set. Like the
 * other screens, it sets its layout through getInflateLayoutId and returns true from
 * setImmersionType.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.view.View;
import android.widget.ListView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.adapter.learn.ShiTiAdapter;
import com.pribelio.ebag.parents.bean.ShiTi;

import java.util.ArrayList;

public class CuoTiDetailActivity extends BaseActivity {

	private ListView cuoti_List;
	private ShiTiAdapter adapter;
	
	private ArrayList<ShiTi> list;
	
	@Override
	protected int getInflateLayoutId() {
		return R.layout.cuoti_detail_layout;
	}

	@Override
	protected void initViews() {
		cuoti_List = (ListView) findViewById(R.id.shiti_list);
		
	}

	@Override
	protected void bindEvents() {
		
		
	}

	@Override
	protected void initDatas() {
		setTitle("我的错题");		
		adapter = new ShiTiAdapter(mContext, list, new mOnClickListener());
		cuoti_List.setAdapter(adapter);
		
	}

	@Override
	protected boolean setImmersionType() {
		return true;
	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		}
	}
	
}
