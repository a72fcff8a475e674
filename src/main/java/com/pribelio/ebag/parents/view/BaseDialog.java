/*
 * Abstract base for the app's dialogs, which also acts as the listener for network exchanges run
 * through its own ExchangeBase. Subclasses call setSizeParam to set the layout and a size in dp,
 * and they implement clearData, which runs on every dismiss. During an exchange, beforeThreadRun
 * shows a shared waiting dialog and onParseDataRun logs the raw reply. onAfterUIRun then closes
 * the waiting dialog and shows a toast when the state is "-1". The flag field turns the waiting
 * dialog off for quiet requests.
 */
package com.pribelio.ebag.parents.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.pribelio.ebag.parents.CloudBagApplication;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.http.ExchangeBase;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.http.IExchangeListener;
import com.pribelio.ebag.parents.util.ToastUtils;

@SuppressWarnings({"ALL", "AccessStaticViaInstance"})
public abstract class BaseDialog extends Dialog implements IExchangeListener{
    public ExchangeBase exchangeBase;
	
	// Defaults to true; when it is false, no waiting dialog is opened or closed around requests.
	private  boolean flag=true;
	
	public boolean isDialogIsShow() {
		return flag;
	}

	public void setDialogIsShow(boolean flag) {
		this.flag = flag;
	}

	@Override
	public void beforeThreadRun() {
		if(flag){
			DialogTools.showWaittingDialog(mContext);
		}
	}

	@Override
	public void onParseDataRun(ExchangeBean exchangebean) {
		if(exchangebean==null||exchangebean.callBackContent==null)
			return;
		Log.e("接口返回值：", exchangebean.callBackContent.toString());
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangebean) {
		if(flag){
			// The waiting dialog closes only when the exchange reports zero open connections, so
			// overlapping requests keep it up until the last one ends.
			if(DialogTools.mWaittingDialog!=null&&DialogTools.mWaittingDialog.isShowing()&&exchangeBase.getConnectCount()==0){
				DialogTools.closeWaittingDialog();
			}
		}
		// A state of "-1" leads to a long toast saying the server could not be reached.
		if(exchangebean.getState().equals("-1")){
			ToastUtils.showLong(mContext, "连接服务器失败");
		}
	}

	private Context mContext;
	// Stays at -1 until a caller sets it; setOperateCode returns this so calls can be chained.
	private int operateCode = -1;
	public BaseDialog(Context context, int theme) {
		super(context, theme);
        mContext=context;
        init();
        exchangeBase=new ExchangeBase();
    }

	// Unlike the theme constructor, this one skips init, so the caller's cancelable setting holds
	// and no window animation is set.
	protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
        mContext=context;
        exchangeBase=new ExchangeBase();
	}

	public BaseDialog(Context context) {
		this(context, R.style.BaseDialog);
        mContext=context;
        exchangeBase=new ExchangeBase();
	}

	private void init() {
		setCancelable(false);
		getWindow().setWindowAnimations(R.style.DialogAnimation);
	}

    /**
     * 获取屏幕密度
     * @return 屏幕密度
     */
    protected float getDensity() {
        // Density comes from the application's resources, not from the dialog's context.
        Resources res = CloudBagApplication.getInstance().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        return dm.density;
    }
    
    /**
     * 设置弹出框页面
     * @param view 布局资源id
     * @param width int
     * @param height int
     */
    protected void setSizeParam(int view ,int width, int height) {
        Window window = getWindow();
        window.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();

        float density = getDensity();
        // The cast truncates, so 320 dp at density 1.5 gives 480 px, and 241 dp at 1.5 gives 361
        // px.
        params.width = (int) (width * density);
        params.height = (int) (height * density);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
    
    public int getOperateCode(){
    	return operateCode;
    }
	
	public BaseDialog setOperateCode(int operateCode){
		this.operateCode = operateCode;
		return this;
	}
	
	@Override
	public void dismiss() {
		// clearData runs before super.dismiss, so subclasses reset their state while the views
		// still exist.
		clearData();
		
		super.dismiss();
	}
	
	/**
	 * 清空无用数据段
	 */
	public abstract void clearData();
	
	// Holds an arbitrary value that a caller can set and read back; BaseDialog itself never reads
	// it.
	private Object resultObj;
	
	public Object getResultObj() {
		return resultObj;
	}

	public void setResultObj(Object resultObj) {
		this.resultObj = resultObj;
	}
}
