/*
 * A base screen for the app. onCreate sets the subclass layout and hooks up the optional title bar
 * and back button. It registers the screen with AppManager and creates an ExchangeBase, then runs
 * initViews, bindEvents and initDatas in that order. The class is also the exchange listener: it
 * shows a wait dialog before a request and closes it once no connections remain. request() wraps a
 * body in the app's envelope, and favourite() followed by favouriteReplied() share the stored
 * button and question across one round trip.
 */
package com.pribelio.ebag.parents;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.http.ExchangeBase;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.http.IExchangeListener;
import com.pribelio.ebag.parents.log.LogApi;
import com.pribelio.ebag.parents.util.AppManager;
import com.pribelio.ebag.parents.util.DisplayUtil;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.SystemBarTintManager;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.util.TranslucentStatusUtil;
import com.pribelio.ebag.parents.view.DialogTools;

import net.tsz.afinal.FinalActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the layout id and the three init hooks. request() passes this instance as the
 * listener, so replies come back through onAfterUIRun.
 */
public abstract class BaseActivity extends FinalActivity implements IExchangeListener {
	/**
	 * Taken from the runtime class, so log lines carry the subclass name rather than BaseActivity.
	 */
	protected final String TAG = getClass().getSimpleName();

	protected Activity mContext;

	private CloudBagApplication mApplication = null;

	private SystemBarTintManager tintManager;  //沉浸式

	private TextView back_text;
	protected TextView title_text;

	/**标题栏*/
	protected RelativeLayout titleBarView;

	/**
	 * A value of zero or below makes onCreate finish the activity at once, before any hook runs.
	 */
	protected abstract int getInflateLayoutId();
	/***
	 * 初始化Views
	 */
	protected abstract void initViews();

	/***
	 * 绑定事件
	 */
	protected abstract void bindEvents();
	/***
	 * 业务、数据交互
	 */
	protected abstract void initDatas();

	/**
	 * When true on API 19 or later, the status bar is tinted and the title bar is pushed down by
	 * the status bar height.
	 */
	protected abstract boolean setImmersionType();

	/**
	 * Null until onCreate runs; stopped on every onPause.
	 */
	public ExchangeBase exchangeBase;
	/**
	 * 布尔来判断是否需要菊花(默认显示)
	 */
	private boolean flag = true;

	public boolean isDialogIsShow() {
		return flag;
	}

	public void setDialogIsShow(boolean flag) {
		this.flag = flag;
	}

	@Override
	public void beforeThreadRun() {
		if (flag) {
			DialogTools.showWaittingDialog(this);
		}
	}

	@Override
	public void onParseDataRun(ExchangeBean exchangebean) {
		if (exchangebean != null && exchangebean.callBackContent != null) {
			Log.e("接口返回值：", exchangebean.callBackContent.toString());
		}
	}

	/**
	 * 当一个大接口里面包里多个小接口的时候，需要注意请求是否全部完成才销毁菊花
	 */
	@Override
	public void onAfterUIRun(ExchangeBean exchangebean){
		if (flag) {
			if (DialogTools.mWaittingDialog != null && DialogTools.mWaittingDialog.isShowing()) {
				// The dialog stays open while other requests are still counted. With two requests
				// in flight, only the second reply to arrive closes it.
				if (exchangeBase.getConnectCount() == 0) {
					DialogTools.closeWaittingDialog();
				}
			}
		}
		// Runs whether or not the dialog flag is set, so a failed request shows the
		// connection-failure toast even on silent calls.
		if (exchangebean.getState().equals("-1")) {
			ToastUtils.showLong(this, "连接服务器失败");
		}
	}

	/**
	 * Sends body to url in the app's envelope ({millis, token, body}); the reply comes to
	 * onAfterUIRun with the given action.
	 */
	protected void request(String url, String action, JSONObject body) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("millis", System.currentTimeMillis());
		jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
		// The body is stored as JSON text, not as a nested object: {"value":5} becomes
		// "body":"{\"value\":5}".
		jsonObject.put("body", body.toString());

		ExchangeBean exchangeBean = new ExchangeBean();
		exchangeBean.setUrl(url);
		exchangeBean.setAction(action);
		exchangeBean.setPostContent(jsonObject.toString());
		exchangeBase.setRequestType("2");
		exchangeBase.start(this, exchangeBean);
	}

	private Button favouriteBtn;
	private Question favouriteQuestion;

	/**
	 * 收藏 or 取消收藏 of a question row, as the question bank's collect button does; the reply
	 * (action "FAVORIT") goes to favouriteReplied.
	 */
	protected void favourite(Button btn, Question question) throws JSONException {
		// Only one favourite round trip is tracked; a second call before the reply overwrites both
		// fields.
		favouriteBtn = btn;
		favouriteQuestion = question;
		JSONObject json = new JSONObject();
		json.put("value", question.getId());
		json.put("type", "question");
		// The endpoint is chosen from the button text: "收藏" adds the favourite, any other text
		// removes it.
		request("https://www.portal.example/ebag-portal/services/favorit/"
				+ ("收藏".equals(btn.getText()) ? "addFavorit" : "deleteFavoritByUserAndRef"), "FAVORIT", json);
	}

	/** On code 200 flips the button and the question's mark, else shows the message. */
	protected void favouriteReplied(JSONObject reply) {
		// Must follow favourite(), which sets the fields. On a non-200 code the button and
		// question are left unchanged.
		if (!"200".equals(reply.optString("code"))) {
			ToastUtils.showShort(mContext, reply.optString("message"));
		} else if ("收藏".equals(favouriteBtn.getText())) {
			favouriteQuestion.setIsFavorite("Y");
			favouriteBtn.setText("取消收藏");
			ToastUtils.showShort(mContext, "收藏成功");
		} else {
			favouriteQuestion.setIsFavorite("N");
			favouriteBtn.setText("收藏");
			ToastUtils.showShort(mContext, "取消收藏成功");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		int layoutId = getInflateLayoutId();
		// Subclasses can return 0 to close without showing anything.
		if (layoutId <= 0) {
			finish();
			return;
		}
		setContentView(layoutId);
		// The title bar and back text are optional in a layout. setTitle, though, needs a view
		// with id title_text.
		titleBarView = (RelativeLayout) findViewById(R.id.titleBarView);
		if(titleBarView != null){
			titleBarView.setBackgroundResource(R.color.title_bg);
		}
		back_text = (TextView) findViewById(R.id.back_text);
		if (back_text != null) {
			back_text.setOnClickListener(new mOnClickListener());
		}
		title_text = (TextView) findViewById(R.id.title_text);
		mApplication = (CloudBagApplication) getApplicationContext();
		// Paired with finishActivity in onDestroy.
		AppManager.getInstance().addActivity(this);
		exchangeBase = new ExchangeBase();

		// Views exist before events are bound, and data loads last. The status bar tint is applied
		// after initDatas.
		initViews();
		bindEvents();
		initDatas();
		setTranslucentStatus(getStatusBarTintColor());
	}

	  /**
	  * 点击空白关闭键盘
	  */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		DisplayUtil.hideInputWhenTouchOthers(this, ev);
		return super.dispatchTouchEvent(ev);
	}

	protected void setTitle(String title) {
		// Requires the layout to contain a title_text view.
		title_text.setText(title);
	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_text:
					finish();
					break;
				default:
					break;
			}
		}

	}

	/**
	 * 设置沉浸式状态栏颜色
	 */
	protected int getStatusBarTintColor(){
		 return R.color.title_bg;
	}

	protected void setTranslucentStatus(int colorId) {
		if(Build.VERSION.SDK_INT >= 19){
			if(setImmersionType()){
				// The manager is created once, so later calls only change the tint colour.
				if (tintManager == null) {
					TranslucentStatusUtil.setTranslucentStatus(mContext, true);
					tintManager = new SystemBarTintManager(this);
				}
				tintManager.setStatusBarTintEnabled(true);
				tintManager.setStatusBarTintResource(colorId);
				setTitleBarViewPadding();
			}
		}
	}

	private void setTitleBarViewPadding(){
		if(titleBarView != null){
			int statusBarHeight = DisplayUtil.getStatusBarHeight(mContext);
			// A height of zero leaves the layout untouched.
			if(statusBarHeight != 0){
				// The cast requires the title bar's parent to be a LinearLayout. Its top margin
				// becomes the status bar height, and the other margins copy its paddings.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleBarView.getLayoutParams();
				layoutParams.setMargins(titleBarView.getPaddingLeft(),statusBarHeight, titleBarView.getPaddingRight(),titleBarView.getPaddingBottom());
				titleBarView.setLayoutParams(layoutParams);
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogApi.d(TAG, "BaseActivity-->onRestart()");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogApi.d(TAG, "BaseActivity-->onStart()");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Requests are stopped on every pause, not only on destroy. initDatas is not run again on
		// resume.
		exchangeBase.stop();
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogApi.d(TAG, "BaseActivity-->onStop()");
	}

	 @Override
	protected void onDestroy() {
		LogApi.d(TAG, "BaseActivity-->onDestroy()");
		// peekDecorView is null when no content was set, for example after the early finish in
		// onCreate.
		View localView = getWindow().peekDecorView();
		if (localView != null) {
			final InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(localView.getWindowToken(), 0);
		}
		AppManager.getInstance().finishActivity(this);
	    super.onDestroy();
	}

	public CloudBagApplication getBteApplication() {
		return mApplication;
	}

	/** 显示Toast */
	protected void showToast(int msgId) {
		// An id of zero or below is ignored rather than looked up.
		if (msgId > 0)
			showToast(mContext.getString(msgId));
	}

	/** 显示Toast */
	protected void showToast(String msg) {
		if (msg != null)
			ToastUtils.showLong(mContext, msg);
	}
}
