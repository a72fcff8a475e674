/*
 * This activity shows the logged-in parent's children, lets the user pick one, and lets the user
 * create a new child account. The views are looked up in initViews, and initDatas uses them, so
 * initViews must run first. initDatas reads the launch extras, attaches mAdapter to the shared
 * mChildList and calls loadData. loadData posts the search through a static Volley queue and hands
 * the reply to parseChild, which refills mChildList and switches between the list and the
 * retry/tips views. generate sends the create request through the inherited exchangeBase, and its
 * reply comes back through onAfterUIRun, which reloads the list on success.
 */
package com.pribelio.ebag.parents.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.more.MyInfoActivity;
import com.pribelio.ebag.parents.adapter.learn.ChildAdapter;
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.bean.ChildList;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.IntentUtils;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.util.ToolSharedUtil;
import com.pribelio.ebag.parents.view.DialogTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小孩数据列表
 */
public class SelectChildActivity extends BaseActivity{
    private ListView child_list;
    private Button generate_but;
    private Button mBtnEnterMain;
    private LinearLayout mLl_nickName ;//昵称
    private LinearLayout mLl_pws ;//密码
    private EditText nickname_edt ;//昵称
    private EditText pws_edt ;//密码
    private TextView mMyInfo;
    /**
     * Both the adapter and the item-click handler read this one list. parseChild clears and
     * refills it in place, so the adapter keeps the same reference and only needs
     * notifyDataSetChanged.
     */
    private List<Child> mChildList = new ArrayList<>() ;
    private ChildAdapter mAdapter ;
    private int page = 1 ;
    /**
     * Created lazily on the first loadData from the application context. Because the field is
     * static, every instance of this activity shares one queue.
     */
    private static RequestQueue sRequestQueue ;

    private TextView mTv_again ;//刷新
    private TextView mTv_tips ;//tips

    /**
     * Set from the "jump_2_main" extra. It is checked before isLocation, so if both extras are
     * true, a click saves the child and opens MainActivity.
     */
    private boolean isFinish=false;// 是否是finish 到主页

    /**
     * Set from the "location" extra. It affects item clicks only when isFinish is false, and it
     * also hides the account-creation controls in initDatas.
     */
    private boolean isLocation=false;// 定位状态

    @Override
    protected void initViews() {
        mMyInfo = (TextView) findViewById(R.id.tv_release);
        mMyInfo.setText("个人资料");
        mMyInfo.setVisibility(View.VISIBLE);
        child_list = (ListView) findViewById(R.id.child_list);
        generate_but = (Button) findViewById(R.id.generate_but);
        mBtnEnterMain = (Button) findViewById(R.id.btn_enter_main);
        mLl_nickName = (LinearLayout) findViewById(R.id.ll_nickname);
        mLl_pws = (LinearLayout) findViewById(R.id.ll_pws);

        nickname_edt = (EditText) findViewById(R.id.nickname_edt);
        pws_edt = (EditText) findViewById(R.id.pws_edt);
        mTv_again = (TextView) findViewById(R.id.tv_again);
        mTv_tips = (TextView) findViewById(R.id.tv_tips);
        // This text stays hidden until parseChild gets a 200 reply with no children.
        mTv_tips.setText("你暂时没有绑定小孩\n"+"请在学生版中绑定或者直接在下方为小孩生成书包号\n"+"小孩绑定后请点击重新获取");

    }

    @Override
    protected int getInflateLayoutId() {
        return R.layout.mychild_layout;
    }

    @Override
    protected void bindEvents() {
        child_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes straight into mChildList because the adapter was built over
                // the same list.
                Child c = mChildList.get(position) ;
                if (isFinish){
                    StorageUtil.getInstance().saveChildDetail(mContext,c);
                    IntentUtils.start_activity(mContext,MainActivity.class);
                    finish();
                }else if (isLocation){
                    Intent intent = new Intent(mContext, LocationActivity.class);
                    // The row's avatar view is rendered to a bitmap by the map library's
                    // BitmapDescriptorFactory and sent with the child's user id. In this branch
                    // the selection is not saved and the activity stays open.
                    intent.putExtra("bitmap", BitmapDescriptorFactory.fromView(view.findViewById(R.id.head_images)).getBitmap());
                    intent.putExtra("id",c.getUserId());
                    startActivity(intent);
                }else {
                    // This default branch saves the chosen child, names it in a toast and returns
                    // to the caller.
                    StorageUtil.getInstance().saveChildDetail(mContext,c);
                    ToastUtils.show(mContext,"切换到小孩\""+c.getNickname()+"\"",0);
                    finish();
                }
            }
        });

        mBtnEnterMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectChildActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        generate_but.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Trimming makes whitespace-only input count as empty. The nickname is checked
                    // first, so at most one toast appears per click.
                    String nickName = nickname_edt.getText().toString().trim();
                    String password = pws_edt.getText().toString().trim();
                    if(TextUtils.isEmpty(nickName)){
                        ToastUtils.showShort(mContext,"昵称不能为空!");
                    }
                    else if(TextUtils.isEmpty(password)){
                        ToastUtils.showShort(mContext,"密码不能为空!");
                    }
                    else{
                        generate(nickName,password);
                    }
            }
        });

        mMyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.start_activity(mContext,MyInfoActivity.class);
            }
        });
        mTv_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs the same first-page query again, for example after a child is bound
                // elsewhere.
                loadData();
            }
        });

    }

    @Override
    protected void initDatas() {
        setTitle("选择小孩");
        Intent intent=getIntent();
        // Both flags default to false, which selects the save-and-finish branch on item clicks.
        isFinish=intent.getBooleanExtra("jump_2_main",false);
        isLocation=intent.getBooleanExtra("location",false);
        if(isLocation){
            generate_but.setVisibility(View.GONE);
            mBtnEnterMain.setVisibility(View.GONE);
            mLl_nickName.setVisibility(View.GONE);
            mLl_pws.setVisibility(View.GONE);
        }
        // The adapter must exist before loadData, because parseChild calls notifyDataSetChanged on
        // it.
        mAdapter = new ChildAdapter(mContext,mChildList) ;
        child_list.setAdapter(mAdapter);
        loadData();
    }

    @Override
    protected boolean setImmersionType() {
        return false;
    }

    private void loadData(){
        // The wait dialog is closed on every exit: the success listener, the error listener and
        // the JSONException catch.
        DialogTools.showWaittingDialog(mContext);
        try {
            if (sRequestQueue == null) sRequestQueue = Volley.newRequestQueue(getApplicationContext());
            RequestQueue requestQueue = sRequestQueue;
            JSONObject jsonObject = new JSONObject() ;
            // Each request is wrapped in an envelope of millis, token and body. The body is stored
            // as a JSON string, not a nested object, for example "{\"pageSize\":20,\"page\":1}".
            jsonObject.put("millis",System.currentTimeMillis()) ;
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(this)) ;
            JSONObject body = new JSONObject() ;
            body.put("pageSize",20) ;
            // The request always asks for the first page of up to 20 children.
            body.put("page",1) ;
            jsonObject.put("body",body.toString()) ;
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/ebag-portal/services/user/searchMychildren", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d(TAG, "response -> " + response.toString());
                    DialogTools.closeWaittingDialog();
                    parseChild(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error only the dialog is closed, and the list and retry views
                    // keep their previous state.
                    Log.e(TAG, error.getMessage(), error);
                    DialogTools.closeWaittingDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                };
            };
            requestQueue.add(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            DialogTools.closeWaittingDialog();

        }
    }

    private void parseChild(JSONObject response){
        Log.e(TAG,response.toString());
        try {
            // The code is read with optString, so a numeric 200 in the reply also matches the
            // string "200".
            JSONObject jb = new JSONObject(response.toString()) ;
            String code = jb.optString("code");
            String message = jb.optString("message");
            if (code.equals("200")){
                String body = jb.optString("body");
                // The raw body is cached under "key_child_list" before parsing, even when it holds
                // no children.
                ToolSharedUtil.putString(mContext,"key_child_list",body);
                Gson gson = new Gson() ;
                Type t = new TypeToken<ChildList>() {}.getType();
                // The list is cleared before parsing so children from an earlier load don't
                // linger.
                mChildList.clear();
                ChildList childList = gson.fromJson(body, t) ;
                if (childList != null){
                    List<Child> childs = childList.getChildrenList() ;
                    // A non-empty result shows the list and hides retry and tips. An empty result
                    // hides the list and shows both.
                    if (childs != null && childs.size()>0){
                        mChildList.addAll(childs) ;
                        mAdapter.notifyDataSetChanged();
                        child_list.setVisibility(View.VISIBLE);
                        mTv_again.setVisibility(View.GONE);
                        mTv_tips.setVisibility(View.GONE);
                    }else {
                        child_list.setVisibility(View.GONE);
                        mTv_again.setVisibility(View.VISIBLE);
                        mTv_tips.setVisibility(View.VISIBLE);
                    }
                }
            }else {
                // For a non-200 code the server's message is shown, the list is hidden and retry
                // is offered. The tips view keeps its current visibility.
                ToastUtils.showShort(mContext,message);
                child_list.setVisibility(View.GONE);
                mTv_again.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            // A malformed reply is only logged, and the screen keeps its previous state.
            e.printStackTrace();
        }
    }

    private void generate(String nickname,String password){
        try{
            // The envelope has the same shape as in loadData, but the body carries the new child's
            // nickname and password.
            JSONObject jsonObject = new JSONObject() ;
            jsonObject.put("millis",System.currentTimeMillis()) ;
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext)) ;
            JSONObject body = new JSONObject() ;
            body.put("nickname",nickname) ;
            body.put("password",password) ;
            jsonObject.put("body",body.toString()) ;
            ExchangeBean ec = new ExchangeBean() ;
            ec.setUrl("https://api.example/ebag-portal/services/user/createByParent");
            // onAfterUIRun uses this action tag to recognise the reply.
            ec.setAction("CREATE_BY_PARENT");
            ec.setPostContent(jsonObject.toString());
            exchangeBase.setContext(mContext);
            exchangeBase.setRequestType("2");
            // The exchange is started with this activity as the target, so its result arrives in
            // onAfterUIRun.
            exchangeBase.start(this,ec);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAfterUIRun(final ExchangeBean exchangebean)
    {
        super.onAfterUIRun(exchangebean);
        // Only replies tagged CREATE_BY_PARENT are handled here. super.onAfterUIRun runs first for
        // every reply.
        if (exchangebean.getAction().equals("CREATE_BY_PARENT")){
            if(exchangebean!=null&&exchangebean.callBackContent!=null)
            {
                try
                {
                    JSONObject jb = new JSONObject(exchangebean.callBackContent) ;
                    String code = jb.optString("code");
                    String message = jb.optString("message");
                    // On success the inputs are cleared and the list is reloaded so the new child
                    // appears. Any other code shows the server message in a long toast and keeps
                    // the inputs for another try.
                    if (code.equals("200")){
                        String body = jb.optString("body");
                        JSONObject jbody = new JSONObject(body) ;
                        String userAccount = jbody.optString("userAccount");
                        String password = jbody.optString("password");
                        nickname_edt.setText("");
                        pws_edt.setText("");
                        loadData();
                    }else {
                        ToastUtils.showLong(mContext,message);
                    }
                } catch (JSONException e)
                {
                    // A malformed reply is only logged, and the inputs are kept.
                    e.printStackTrace();
                }
            }
        }
    }

}
