/*
 * Settings screen offering a version check, links to notice, about and feedback screens, and
 * logout. Clicks route through one listener class. The version row calls checkUpdate, whose reply
 * is tagged with the VERSION_UPDATE action, matched in onAfterUIRun, and may open an upgrade
 * dialog. Accepting it runs download, which fetches an APK with xUtils, shows progress, and
 * launches the installer only after matchesInstalledPackage confirms the file carries this app's
 * package name and signatures.
 */
package com.pribelio.ebag.parents.activity.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.CloudBagApplication;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.LoginActivity;
import com.pribelio.ebag.parents.bean.Upgrade;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.AppManager;
import com.pribelio.ebag.parents.util.IntentUtils;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.util.ToolSharedUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SettingActivity extends BaseActivity {

    /**
     * clear_ll opens the feedback screen, as the click switch shows.
     */
    private LinearLayout about_ll, notice_ll,versions_ll,clear_ll;
    private Button exit_btn;
    private TextView mTvVersions;
    private ProgressDialog  mPrgDialog;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        about_ll = (LinearLayout) findViewById(R.id.about_ll);
        notice_ll = (LinearLayout) findViewById(R.id.notice_ll);
        versions_ll = (LinearLayout) findViewById(R.id.versions_ll);
        clear_ll = (LinearLayout) findViewById(R.id.clear_ll);
        exit_btn = (Button) findViewById(R.id.exit_btn);
        mTvVersions= (TextView) findViewById(R.id.tv_versions);
    }

    @Override
    protected void bindEvents() {
        versions_ll.setOnClickListener(new mOnClickListener());
        notice_ll.setOnClickListener(new mOnClickListener());
        about_ll.setOnClickListener(new mOnClickListener());
        clear_ll.setOnClickListener(new mOnClickListener());
        exit_btn.setOnClickListener(new mOnClickListener());
    }

    @Override
    protected void initDatas() {
        setTitle("设置");
        // Shows the version name held by the application object after the localized version label.
        mTvVersions.setText(getText(R.string.version)+":"+ CloudBagApplication.versionName);
    }

    @Override
    protected boolean setImmersionType() {
        return true;
    }

    @Override
    public void onParseDataRun(ExchangeBean exchangebean) {
        super.onParseDataRun(exchangebean);

    }

    private class mOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.versions_ll:
                    checkUpdate();
                    break;
                case R.id.notice_ll:
                    IntentUtils.start_activity(mContext,OfficialNoticeActivity.class);
                    break;
                case R.id.about_ll:
                    IntentUtils.start_activity(mContext,AboutActivity.class);
                    break;
                case R.id.clear_ll:
                    IntentUtils.start_activity(mContext, FeedBackActivity.class);
                    break;
                // Logout runs in this order: the stored user object is cleared, the key_is_first
                // flag is set to false, AppManager's exit is called, then the login screen is
                // started and this activity finished.
                case R.id.exit_btn:
                    StorageUtil.getInstance().clearObject(mContext);
                    ToolSharedUtil.putBoolean(CloudBagApplication.getInstance(),"key_is_first",false);

                    AppManager.getInstance().AppExit(mContext);
                    Intent intent=new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * Unlike the other requests in these screens, this envelope carries no token, only the
     * timestamp and a body naming the client kind and the current version code as a string;
     * version code 12, for example, is sent as "12".
     */
    private void checkUpdate(){
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("millis",System.currentTimeMillis());
            JSONObject object=new JSONObject();
            object.put("type","2");
            object.put("versionCode","parent");
            object.put("versionNumber", CloudBagApplication.versionCode+"");
            jsonObject.put("body",object.toString());

            ExchangeBean exchangeBean=new ExchangeBean();
            exchangeBean.setUrl("https://www.school-portal.example/ebag-portal/services/user/version");
            // The action tag is what onAfterUIRun checks to recognise this reply.
            exchangeBean.setAction("VERSION_UPDATE");
            exchangeBean.setPostContent(jsonObject.toString());
            exchangeBase.setRequestType("2");
            exchangeBase.start(this,exchangeBean);

        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangebean) {
        super.onAfterUIRun(exchangebean);
        if (exchangebean != null && exchangebean.callBackContent != null) {
            String action = exchangebean.getAction();
            // Replies carrying any other action are ignored here.
            if (action.equals("VERSION_UPDATE")){
                try{
                    JSONObject jsonObject=new JSONObject(exchangebean.callBackContent);
                    String code=jsonObject.optString("code");
                    String message=jsonObject.optString("message");
                    if (code.equals("200")){
                        String body=jsonObject.optString("body");
                        Gson gson=new Gson();
                        Type type = new TypeToken<Upgrade>(){}.getType();
                        // Gson turns the body into an Upgrade; an empty body yields null, which is
                        // reported to the user as already up to date.
                        Upgrade  upgrade= gson.fromJson(body,type);
                        if (upgrade!=null){
                            showUpgradeDialog(upgrade);
                        }else{
                            ToastUtils.showShort(mContext,"已经是最新版本!");
                        }
                    }else {
                        // A code other than "200" shows the server message instead.
                        ToastUtils.showShort(mContext,message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a dialog from the upgrade's remark text. Back and outside touches cannot dismiss it,
     * so the user must choose update or ignore. Only the update button starts download with the
     * upgrade's URL; ignore just closes the dialog.
     */
    private void showUpgradeDialog(Upgrade upgrade){
        final String updateUrl;
        updateUrl = upgrade.getUrl();

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.upgrade_propmt)
                .setMessage(upgrade.getMark());
        builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //更新
                dialog.dismiss();
                download(updateUrl);
            }
        });
        //取消
        builder.setNegativeButton(R.string.ignore, null);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    /**
     * Returns true only when the archive parses, its package name equals this app's, both
     * signature arrays are present, the archive has at least one signature, and the arrays match
     * element by element. If the installed package cannot be found, the result is false rather
     * than a thrown exception.
     */
    private boolean matchesInstalledPackage(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && installed.signatures != null
                    && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Saves to a fixed parents_ebag.apk under the application's file path, with xUtils auto resume
     * enabled for that file.
     */
    private void download(String url){
        // The user cannot cancel this dialog; it is shown in onStarted and dismissed in onSuccess
        // or onError.
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        RequestParams requestParams = new RequestParams(url);
        requestParams.setAutoResume(true);
        requestParams.setSaveFilePath(CloudBagApplication.getFilePath()+"/parents_ebag.apk");
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(final File result) {
                progressDialog.dismiss();
                // A file that fails the package check is deleted rather than left behind, and the
                // user sees the download-failed toast.
                if (result == null || !matchesInstalledPackage(result)) {
                    if (result != null) {
                        result.delete();
                    }
                    ToastUtils.showShort(mContext,"下载失败！");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is set on the intent, and the file URI paired with the APK MIME type
                // hands the file to the package installer.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
                startActivity(intent);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort(mContext,"下载失败！");
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                progressDialog.setMessage("正在下载安装包，请稍后");
                progressDialog.show();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                int percent = 0;
                // Equal byte counts show 100 directly, which also covers a zero total with nothing
                // received and so avoids dividing 0 by 0. Otherwise the fraction is truncated:
                // 2,500,000 of 10,000,000 bytes gives 25, and 999 of 1000 gives 99.
                if (current == total) {
                    percent = 100;
                } else {
                    percent = (int) (((float) current) / total * 100);
                }
                progressDialog.setMessage("正在下载" + percent + "%安装包，请稍后");
            }
        });
    }
}
