/*
 * Shows the result of a WeChat payment. The WeChat SDK reads the launching intent in onCreate, or
 * a later one in onNewIntent, and calls back onResp. On cancel or error, onResp shows a toast and
 * closes the screen. On success it shows a waiting dialog and posts a JSON request to the server,
 * carrying the time, the stored token and the trade number kept on the application object, to
 * confirm the payment. The server's reply body decides whether the success views appear or the
 * screen closes.
 */
package com.pribelio.ebag.parents.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.pribelio.ebag.parents.CloudBagApplication;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.log.LogApi;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.view.DialogTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements
        IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";

    /**
     * Created in onCreate; onNewIntent relies on it already existing.
     */
    private IWXAPI api;
    /**
     * Pending-state label, shown until the server confirms success.
     */
    private TextView mTv_state;
    private TextView mTv_success;
    private ImageView mIv;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);

        ((TextView) findViewById(R.id.title_text)).setText("支付结果");
        mTv_state = (TextView) findViewById(R.id.tv_state);
        mTv_state.setVisibility(View.VISIBLE);
        mTv_success = (TextView) findViewById(R.id.tv);

        mIv = (ImageView) findViewById(R.id.iv);

        findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXPayEntryActivity.this.finish();
            }
        });

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Hands the launching intent to the SDK, which calls back onReq or onResp on this
        // activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see the newest result rather than the intent that
        // created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogApi.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // A code other than -2, 0 or -1 matches no branch and leaves the screen open and
        // unchanged.
        if (resp.errCode == -2) {// 这是 取消操作
            ToastUtils.showShort(WXPayEntryActivity.this, "取消支付");
            WXPayEntryActivity.this.finish();
        } else if (resp.errCode == 0) {// 表示操作成功

            //走 和服务器那边确认支付结果的方法
            LogApi.d(TAG, "哈哈哈哈哈哈");

            // The dialog stays up until the server answers, the request fails, or the request JSON
            // cannot be built; each of these paths closes it.
            DialogTools.showWaittingDialog(WXPayEntryActivity.this);
            // 创建RequestQueue
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            // 创建JsonObjectRequest 请求param,
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("millis", System.currentTimeMillis());

                jsonObject.put("token", StorageUtil.getInstance().getJsonToken(this));

                JSONObject subObj = new JSONObject();

                subObj.put("outTradeNo", CloudBagApplication.getInstance().getWxTradeNo());
                subObj.put("type", "2");

                // The inner fields go out as a JSON string under body, not as a nested object.
                jsonObject.put("body", subObj.toString());

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(  Request.Method.POST, "https://www.portal.example/ebag-portal/services/fund/getPayResultByOrderNo", jsonObject,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                DialogTools.closeWaittingDialog();

                                // optString returns a non-null value, so equals cannot throw. A
                                // body other than SUCCESS or FAIL leaves the pending label on
                                // screen.
                                String resp = response.optString("body");

                                if (resp.equals("SUCCESS")) {// 成功

                                    mTv_state.setVisibility(View.GONE);
                                    mIv.setVisibility(View.VISIBLE);
                                    mTv_success.setVisibility(View.VISIBLE);

                                } else if (resp.equals("FAIL")) {// 失败

                                    ToastUtils.showShort(WXPayEntryActivity.this,"付款失败");
                                    WXPayEntryActivity.this.finish();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP failure the dialog closes, but the activity stays
                        // open with the pending label.
                        Log.e("TAG", error.getMessage(), error);

                        DialogTools.closeWaittingDialog();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        // Asks for a JSON reply and marks the posted body as UTF-8 JSON.
                        headers.put("Accept", "application/json");
                        headers.put("Content-Type", "application/json; charset=UTF-8");

                        return headers;

                    }
                };

                // Volley runs the request off the main thread and delivers both callbacks back on
                // it, so they can touch the views directly.
                requestQueue.add(jsonObjectRequest);


            } catch (JSONException e) {

                // No request was sent, so the dialog must be closed here or it would stay up.
                DialogTools.closeWaittingDialog();
                e.printStackTrace();
            }

        } else if (resp.errCode == -1) {
            ToastUtils.showShort(WXPayEntryActivity.this,"出现异常");
            WXPayEntryActivity.this.finish();
        }
    }


}
