/*
 * Serves as the base for screens that host support fragments. onCreate sets the layout, wires the
 * optional title bar and back text, and registers the activity with AppManager. It then creates an
 * ExchangeBase, runs initViews, bindEvents and initDatas, and last applies the status bar tint.
 * The class listens to its own requests: it shows the static waiting dialog before each one and
 * closes it only when the exchange reports no open connections. Requests stop in onPause, and
 * onDestroy hides the soft keyboard and removes the activity from AppManager.
 */
package com.pribelio.ebag.parents;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.ebag.parents.http.ExchangeBase;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.http.IExchangeListener;
import com.pribelio.ebag.parents.util.AppManager;
import com.pribelio.ebag.parents.util.DisplayUtil;
import com.pribelio.ebag.parents.util.SystemBarTintManager;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.util.TranslucentStatusUtil;
import com.pribelio.ebag.parents.view.DialogTools;

/**
 * 含 Fragment 的界面的基类，与 BaseActivity 相同的模板（support FragmentActivity）
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements IExchangeListener {
	/**
	 * Simple name of the concrete subclass at runtime, usable as a log tag.
	 */
	protected final String TAG = getClass().getSimpleName();

	protected Activity mContext;

	/**
	 * Created lazily the first time setTranslucentStatus takes the immersive path, then reused for
	 * later colour changes.
	 */
	private SystemBarTintManager tintManager;  //沉浸式

	private TextView back_text;
	protected TextView title_text;

	/**标题栏*/
	protected RelativeLayout titleBarView;

	protected abstract int getInflateLayoutId();

	/** 初始化Views */
	protected abstract void initViews();

	/** 绑定事件 */
	protected abstract void bindEvents();

	/** 业务、数据交互 */
	protected abstract void initDatas();

	/**
	 * Returning true asks for the translucent, tinted status bar on API 19 and above.
	 */
	protected abstract boolean setImmersionType();

	public ExchangeBase exchangeBase;

	@Override
	public void beforeThreadRun() {
		DialogTools.showWaittingDialog(this);
	}

	@Override
	public void onParseDataRun(ExchangeBean exchangebean) {
		if (exchangebean != null && exchangebean.callBackContent != null) {
			Log.e("接口返回值：", exchangebean.callBackContent.toString());
		}
	}

	/**
	 * 所有请求完成后才关闭等待框
	 */
	@Override
	public void onAfterUIRun(ExchangeBean exchangebean) {
		// Checking the count keeps one finished request from hiding a dialog that other running
		// requests still need.
		if (DialogTools.mWaittingDialog != null && DialogTools.mWaittingDialog.isShowing()
				&& exchangeBase.getConnectCount() == 0) {
			DialogTools.closeWaittingDialog();
		}
		// State "-1" marks a failed connection and is reported with a long toast.
		if (exchangebean.getState().equals("-1")) {
			ToastUtils.showLong(this, "连接服务器失败");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(getInflateLayoutId());
		// The title bar is optional; layouts without it skip the background.
		titleBarView = (RelativeLayout) findViewById(R.id.titleBarView);
		if (titleBarView != null) {
			titleBarView.setBackgroundResource(R.color.title_bg);
		}
		back_text = (TextView) findViewById(R.id.back_text);
		// The back text is optional; when present, a click finishes the activity.
		if (back_text != null) {
			back_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		// Not null-checked, so setTitle needs a layout that contains title_text.
		title_text = (TextView) findViewById(R.id.title_text);
		AppManager.getInstance().addActivity(this);
		// Must exist before initDatas, since subclasses start requests there and onPause calls
		// stop on it.
		exchangeBase = new ExchangeBase();

		// Runs after the common views are found, so subclasses can use title_text and
		// titleBarView.
		initViews();
		bindEvents();
		initDatas();
		// Applied after the subclass hooks so any layout they change is already in place.
		setTranslucentStatus(R.color.title_bg);
	}

	/**
	 * 点击空白关闭键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The helper may hide the keyboard for touches outside input; the event is then dispatched
		// as usual so views still receive it.
		DisplayUtil.hideInputWhenTouchOthers(this, ev);
		return super.dispatchTouchEvent(ev);
	}

	protected void setTitle(String title) {
		title_text.setText(title);
	}

	protected void setTranslucentStatus(int colorId) {
		// Immersive mode needs API 19 and an opt-in from the subclass; otherwise nothing changes.
		if (Build.VERSION.SDK_INT >= 19 && setImmersionType()) {
			// Guarded so the window flag and tint manager are set up once, even when called again
			// with a new colour.
			if (tintManager == null) {
				TranslucentStatusUtil.setTranslucentStatus(mContext, true);
				tintManager = new SystemBarTintManager(this);
			}
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(colorId);
			if (titleBarView != null) {
				int statusBarHeight = DisplayUtil.getStatusBarHeight(mContext);
				// A height of 0 means it could not be read, so the margins are left alone.
				if (statusBarHeight != 0) {
					// 标题栏下移一个状态栏高度
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleBarView.getLayoutParams();
					layoutParams.setMargins(titleBarView.getPaddingLeft(), statusBarHeight, titleBarView.getPaddingRight(), titleBarView.getPaddingBottom());
					titleBarView.setLayoutParams(layoutParams);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops pending exchanges whenever the activity leaves the foreground.
		exchangeBase.stop();
	}

	@Override
	protected void onDestroy() {
		// peekDecorView returns null if the window has no decor yet, and then there is no keyboard
		// to hide.
		View localView = getWindow().peekDecorView();
		if (localView != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(localView.getWindowToken(), 0);
		}
		AppManager.getInstance().finishActivity(this);
		super.onDestroy();
	}
}
