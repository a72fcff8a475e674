/*
 * Lists a generated set of practice questions and lets the parent swap them for a freshly
 * generated set. initDatas takes the starting questions, their count and a catalog id from the
 * intent, and change() posts the count and catalog id through a Volley queue and replaces mList
 * with the returned questions. Row buttons route through one listener that favourites a question,
 * toggles its analysis or opens the correction screen. Leaving with the back text or the back key
 * returns the current mList as the "list" result, so the caller receives the latest set.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.tihai.CorrectActivity;
import com.pribelio.ebag.parents.adapter.tihai.TiHaiAdapter;
import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.log.LogApi;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.view.DialogTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartPreviewActivity extends BaseActivity {
    /**
     * The list handed to the adapter in initDatas; change() refills this same object in place so
     * the adapter sees the new questions.
     */
    private ArrayList<Question> mList = new ArrayList<>();
    private ImageView mIv_change;
    private ListView mListView;
    private TiHaiAdapter mTiHaiAdapter;
    private int mBookToId;
    /**
     * Number of questions to request on each regeneration, taken from the "question_count" extra
     * (0 if absent).
     */
    private int mCount;
    /**
     * Created on first use in change() and stopped in onDestroy.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_smart_preview;
    }

    @Override
    protected void initViews() {
        TextView tv_back =  (TextView)findViewById(R.id.back_text);
        tv_back.setOnClickListener(new mOnClickListener());
        mListView =  (ListView)findViewById(R.id.listView);
        mIv_change =  (ImageView)findViewById(R.id.iv_change);
        mTiHaiAdapter = new TiHaiAdapter(mContext,new mOnClickListener());
        mListView.setAdapter(mTiHaiAdapter);
    }

    @Override
    protected void bindEvents() {
        mIv_change.setOnClickListener(new mOnClickListener());
    }

    @Override
    protected void initDatas() {
        // An intent without extras makes getExtras() return null, so the caller is expected to
        // always supply a bundle.
        ArrayList list = (ArrayList)getIntent().getExtras().get("list");
        mCount = getIntent().getIntExtra("question_count", 0);
        mBookToId = getIntent().getIntExtra("booktoid",0);
        // mList is handed to the adapter only when the incoming list has items.
        if(list != null && list.size()>0){
            mList.clear();
            mList.addAll(list);
            LogApi.d(TAG, "list的长度" + mList.size());
            mTiHaiAdapter.setSlist(mList);
            mTiHaiAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean setImmersionType() {
        return false;
    }

    private class mOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                // Returns the current questions to the caller, the same result as pressing the
                // back key.
                case R.id.back_text:
                    Intent intent = new Intent();
                    intent.putExtra("list", mList);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case R.id.iv_change:
                    change();
                    break;
                case R.id.collect_btn:
                    try {
                        // The tag holds the row position, used to look up the question in the
                        // adapter's list.
                        favourite((Button)v, mTiHaiAdapter.getList().get((int)v.getTag()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.check_parsing_btn:
                    Button btn = (Button)v;
                    // The tag holds the row's analysis view; the button text decides whether it is
                    // shown or hidden.
                    View content = (View) v.getTag();
                    String text = btn.getText().toString();
                    if("查看解析".equals(text)){
                        btn.setText("隐藏解析");
                        content.setVisibility(View.VISIBLE);
                    }else{
                        btn.setText("查看解析");
                        content.setVisibility(View.GONE);
                    }
                    break;
                case R.id.correct_btn:
                    Intent intent2 = new Intent(mContext,CorrectActivity.class);
                    // Here the tag holds the question id, passed to the correction screen as "id".
                    int id = (int)v.getTag();
                    intent2.putExtra("id",id);
                    startActivity(intent2);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Shows a waiting dialog, then posts the count and catalog id and swaps in the returned
     * questions; every branch closes the dialog, whether the reply succeeds, fails or the request
     * cannot be built.
     */
    private void change() {
        DialogTools.showWaittingDialog(mContext);
        try {
            //1.创建请求队列
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(this);
            }
            RequestQueue requestQueue = mRequestQueue;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(this));
            JSONObject json = new JSONObject();
            json.put("count", mCount);
            json.put("catalogId", mBookToId);
            // The filter is sent as a JSON string inside "body", matching the app's other
            // requests.
            jsonObject.put("body", json.toString());
            Log.d(TAG," request -> "+jsonObject.toString());
            //2.创建请求对象
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://service.example/portal/services/question/smartChoiceQuestion",
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogApi.d(TAG,"response -> "+response.toString());
                            DialogTools.closeWaittingDialog();
                            String code = response.optString("code");
                            if ("200".equals(code)) {
                                String body = response.optString("body");
                                Gson gson = new Gson();
                                Type type = new TypeToken<ArrayList<Question>>() {
                                }.getType();
                                // The body is parsed as a JSON array of Question objects.
                                ArrayList<Question> list = gson.fromJson(body, type);
                                // An empty or null result keeps the current questions and shows no
                                // message.
                                if (list != null && list.size() > 0) {
                                    mList.clear();
                                    mList.addAll(list);
                                    mTiHaiAdapter.notifyDataSetChanged();
                                    // Scrolls to the top so the new set is seen from its first
                                    // question.
                                    mListView.smoothScrollToPosition(0);
                                }
                            } else {
                                ToastUtils.show(mContext, "生成失败,请稍后重试", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("TAG", error.getMessage(), error);
                    DialogTools.closeWaittingDialog();
                    ToastUtils.show(mContext, "连接异常,请稍后重试!", Toast.LENGTH_SHORT);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };
            //3.将请求对象添加进请求队列中
            requestQueue.add(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            DialogTools.closeWaittingDialog();
            ToastUtils.showShort(this,"加载失败");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down event of a back press sets the result, so holding the key does
        // not repeat it.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.putExtra("list", mList);
            setResult(RESULT_OK, intent);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue only if change() ever created it.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangebean) {
        super.onAfterUIRun(exchangebean);
        // Each non-null reply is passed to favouriteReplied without checking its action.
        if (exchangebean != null && exchangebean.callBackContent != null) {
            try {
                favouriteReplied(new JSONObject(exchangebean.callBackContent));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
