/*
 * Lists the parents linked to the current account in a grid and lets the user add one. initDatas
 * attaches an adapter and calls loadData, which posts a paged search through the inherited
 * exchangeBase. The reply is handled in onAfterUIRun under the MY_PARENTS action, where faList
 * entries become Parent objects handed to the adapter. Adding goes through CreateParentsDialog,
 * and a confirmed dialog resets page to 1 and reloads the list.
 */
package com.pribelio.ebag.parents.activity.myclass;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.adapter.myclass.ParentAdapter;
import com.pribelio.ebag.parents.bean.Parent;
import com.pribelio.ebag.parents.custom.MyGridView;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.view.CreateParentsDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentsActivity extends BaseActivity {

    private CreateParentsDialog createParentsDialog;
    private MyGridView parent_gridview;
    private ImageView add_img;
    /**
     * The page sent with the next search; page 1 means the reply replaces plist instead of
     * extending it.
     */
    private int page = 1;
    private ArrayList<Parent> plist;
    private ParentAdapter parentAdapter;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.parents_layout;
    }

    @Override
    protected void initViews() {
        add_img = (ImageView) findViewById(R.id.add_img);
        parent_gridview = (MyGridView) findViewById(R.id.parent_gridview);
    }

    @Override
    protected void bindEvents() {
        add_img.setOnClickListener(new mOnClickListener());
        // A tap on the position just past the last loaded parent opens the add dialog; taps on the
        // parents themselves do nothing here.
        parent_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == plist.size()) {
                    // A new dialog is built for each open and kept in the field, because the
                    // dismiss listener reads its result through createParentsDialog.
                    createParentsDialog = new CreateParentsDialog(mContext);
                    createParentsDialog.setOnDismissListener(new mOnDismissListener());
                    createParentsDialog.show();
                }
            }
        });
    }

    @Override
    protected void initDatas() {
        setTitle("家长");
        // plist and the adapter must exist before loadData, since the reply handler clears and
        // fills plist and passes it on.
        plist = new ArrayList<>();
        parentAdapter = new ParentAdapter(mContext);
        parent_gridview.setAdapter(parentAdapter);
        loadData();
    }

    @Override
    protected boolean setImmersionType() {
        return true;
    }

    private class mOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_img:
                    createParentsDialog = new CreateParentsDialog(mContext);
                    createParentsDialog.setOnDismissListener(new mOnDismissListener());
                    createParentsDialog.show();
                    break;

                default:
                    break;
            }
        }
    }

    private class mOnDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // The dialog reports its outcome as a map. Only an action of confirm triggers a reload
            // from page 1, so a cancelled dialog leaves the grid as it is.
            HashMap<String, String> result = (HashMap<String, String>) createParentsDialog.getResultObj();
            if (result != null && result.get("action").equals("confirm")) {
                page = 1;
                loadData();
            }
        }
    }

    private void loadData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
            JSONObject json = new JSONObject();
            // The body goes as a JSON string inside the envelope, with the page size given as the
            // string 10 and the page as a number.
            json.put("pageSize", "10");
            json.put("page", page);
            jsonObject.put("body", json.toString());

            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("https://www.portal.example/ebag-portal/services/user/searchFamily");
            exchangeBean.setAction("MY_PARENTS");
            exchangeBean.setPostContent(jsonObject.toString());

            exchangeBase.setRequestType("2");
            exchangeBase.start(ParentsActivity.this, exchangeBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangebean) {
        super.onAfterUIRun(exchangebean);
        if (exchangebean != null && exchangebean.callBackContent != null) {
            // Replies are told apart by the action set on the ExchangeBean, so this string must
            // match the one in loadData.
            if (exchangebean.getAction().equals("MY_PARENTS")) {
                try {
                    JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if (code.equals("200")) {
                        String body = jsonObject.optString("body");
                        if (body != null) {
                            // plist is cleared only for page 1 and before parsing, so a reload
                            // after adding a parent shows the fresh list instead of appending to
                            // the old one.
                            if (page == 1) {
                                plist.clear();
                            }
                            JSONObject jobject = new JSONObject(body);
                            JSONArray flist = jobject.optJSONArray("faList");
                            // Each faList entry gives one Parent with its nickname and id; a
                            // missing or empty array adds nothing.
                            if (flist != null && flist.length() > 0) {
                                for (int i = 0; i < flist.length(); i++) {
                                    JSONObject object = flist.optJSONObject(i);
                                    String name = object.optString("nickname");
                                    String id = object.optString("id");
                                    Parent parent = new Parent();
                                    parent.name = name;
                                    parent.id = id;
                                    plist.add(parent);
                                }
                            }
                        }
                        // An empty result hides the grid and shows the add image instead, so the
                        // user still has a way to add the first parent.
                        if (plist != null && plist.size() > 0) {
                            parent_gridview.setVisibility(View.VISIBLE);
                            add_img.setVisibility(View.GONE);
                        } else {
                            parent_gridview.setVisibility(View.GONE);
                            add_img.setVisibility(View.VISIBLE);
                        }
                        parentAdapter.setPlist(plist);
                        parentAdapter.notifyDataSetChanged();
                    } else {
                        // Any code other than 200 only shows the server's message; plist and the
                        // grid keep their previous state.
                        ToastUtils.showShort(mContext, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (exchangebean.getAction().equals("BIND_PARENT")) {

            }
        }
    }
}
