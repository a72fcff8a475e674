/*
 * Shows the create_number layout without immersion mode and looks up its button and grid view. The
 * button gets a click listener whose handler does nothing, and initDatas loads no data.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;

public class CreateNumberActivity extends BaseActivity {
	private Button button ;
	private GridView gridView;
	@Override
	protected boolean setImmersionType() {
		return false;
	}

	@Override
	protected int getInflateLayoutId() {
		return R.layout.create_number_layout;
	}

	@Override
	protected void initViews() {
		button=(Button) findViewById(R.id.number_but);
		gridView=(GridView) findViewById(R.id.create_number_gridview);
	}

	@Override
	protected void bindEvents() {
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}

	@Override
	protected void initDatas() {
		
	}

}
