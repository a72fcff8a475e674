/*
 * Provides the base for the app's fragments. onCreateView inflates getLayoutId and then calls
 * initViews, bindEvents and initDatas in that order, so views exist before events are bound and
 * data is requested. Each fragment listens to its own ExchangeBase, which is created in onAttach.
 * It shows the shared waiting dialog before a request and closes it only when no connection is
 * still counted. A finished exchange with state "-1" shows a long toast about failing to reach the
 * server.
 */
package com.pribelio.ebag.parents;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribelio.ebag.parents.http.ExchangeBase;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.http.IExchangeListener;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.view.DialogTools;

/**
 * Fragment 基类，与 BaseActivity 相同的模板：子类给出布局 id 和初始化步骤，
 * 本类作为 ExchangeBase 请求的监听，显示和关闭等待框
 */
public abstract class BaseFragment extends Fragment implements IExchangeListener {

	/**
	 * Set in onAttach, so it is null until the fragment is attached; the dialog and toast calls
	 * use it.
	 */
	protected Activity mContext;

	/**
	 * Recreated on every attach; onAfterUIRun reads its connection count to decide whether the
	 * waiting dialog may close.
	 */
	public ExchangeBase exchangeBase;

	/** 根布局 */
	private View rootView;

	/**
	 * Only stored and returned here; the host decides when to call it.
	 */
	private OnfragmentListener fragmentListener;

	protected abstract int getLayoutId();

	/** 初始化Views */
	protected abstract void initViews(View root);

	/** 绑定事件 */
	protected abstract void bindEvents();

	/** 业务、数据交互 */
	protected abstract void initDatas();

	/**
	 * Defaults to no immersive status bar; nothing in this class reads it.
	 */
	protected boolean setImmersionType() {
		return false;
	}

	/**
	 * 宿主 Activity 把 onActivityResult 等转给当前 Fragment
	 */
	public interface OnfragmentListener {
		/**
		 * The arguments are untyped; their meaning is agreed between the host that calls it and
		 * the fragment that sets it.
		 */
		void mListener(Object... args);
	}

	public OnfragmentListener getFragmentListener() {
		return fragmentListener;
	}

	public void setFragmentListener(OnfragmentListener fragmentListener) {
		this.fragmentListener = fragmentListener;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		exchangeBase = new ExchangeBase();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(getLayoutId(), container, false);
		initViews(rootView);
		bindEvents();
		initDatas();
		return rootView;
	}

	protected void setTitle(String title) {
		// Works only after onCreateView has assigned rootView, and only if the layout contains a
		// title_text view.
		TextView title_text = (TextView) rootView.findViewById(R.id.title_text);
		title_text.setText(title);
	}

	@Override
	public void beforeThreadRun() {
		DialogTools.showWaittingDialog(mContext);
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
		// The dialog lives in a static field, so with several requests in flight it stays up until
		// the last one finishes and the count is back to zero.
		if (DialogTools.mWaittingDialog != null && DialogTools.mWaittingDialog.isShowing()
				&& exchangeBase.getConnectCount() == 0) {
			DialogTools.closeWaittingDialog();
		}
		if (exchangebean.getState().equals("-1")) {
			ToastUtils.showLong(mContext, "连接服务器失败");
		}
	}
}
