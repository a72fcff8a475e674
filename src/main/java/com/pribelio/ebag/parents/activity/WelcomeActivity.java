/*
 * Routes the app at launch and then closes itself: initDatas picks the guide, main or login screen
 * from stored values and finishes at once. While it exists, its static tView lets another
 * component write into the cid text view; onDestroy clears it.
 */
package com.pribelio.ebag.parents.activity;

import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.util.IntentUtils;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToolSharedUtil;

/**
 * 欢迎页(启动页): 首次运行进入引导页，已登录进入主页，否则进入登录页
 */
public class WelcomeActivity extends BaseActivity {

	/**
	 * 当前为欢迎页时不为空，PushMsgReceiver 把推送的 ClientId 写在这里
	 */
	public static TextView tView;

	@Override
	protected int getInflateLayoutId() {
		return R.layout.activity_welcome;
	}

	@Override
	protected void initViews() {
		tView = (TextView) findViewById(R.id.cid_text);
	}

	@Override
	protected void bindEvents() {

	}

	@Override
	protected void initDatas() {
		// "key_is_first" 只在引导页、退出登录时被写成 false，没写过就是首次运行
		if (ToolSharedUtil.getBoolean(mContext, "key_is_first", true)) {
			IntentUtils.start_activity(mContext, NavigationActivity.class);
		} else if (StorageUtil.getInstance().getUserId(mContext) != 0) {
			IntentUtils.start_activity(mContext, MainActivity.class);
		} else {
			IntentUtils.start_activity(mContext, LoginActivity.class);
		}
		// Finished so that pressing back does not return to this screen.
		finish();
	}

	@Override
	protected boolean setImmersionType() {
		return false;
	}

	@Override
	protected void onDestroy() {
		// Cleared so the static field does not keep the destroyed view, and through it the
		// activity, alive.
		tView = null;
		super.onDestroy();
	}
}
