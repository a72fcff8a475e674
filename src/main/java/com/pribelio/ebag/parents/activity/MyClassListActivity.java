/*
 * Shows a list of the user's classes fetched from a server and returns the chosen class to the
 * calling activity. onCreate starts a POST for page 1 through a Volley queue that the activity
 * keeps and stops in onDestroy. A successful response is parsed with Gson into the class list,
 * which replaces mClazzList and is handed to the adapter before the adapter is attached to the
 * list view. Tapping a row puts that class in the result intent under "class", sets result code
 * 260 and finishes.
 */
package com.pribelio.ebag.parents.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribelio.ebag.parents.NoSwipeBaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.ClazzList;
import com.pribelio.ebag.parents.bean.ClazzListList;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.widget.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_class_list)
public class MyClassListActivity extends NoSwipeBaseActivity {

    private String TAG = MyClassListActivity.class.getSimpleName();

    @ViewInject(R.id.title_text)
    private TextView mTitleText;
    @ViewInject(R.id.listview_my_class)
    private XListView mMyClassListView;
    private MyClassListAdapter mAdapter;
    /**
     * Starts empty; parse replaces it with the server's list, and the click handler indexes into
     * whichever list is current.
     */
    private List<ClazzList> mClazzList = new ArrayList<>();
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleText.setText("选择班级");
        // The adapter is not attached to the list view here; parse attaches it once data arrives.
        mAdapter = new MyClassListAdapter(this, mClazzList);
        loadData(1);
    }

    @Override
    protected void onDestroy() {
        if (mRequestQueue != null) {
            // Stopping the queue keeps pending requests from being sent after the screen closes;
            // clearing the field makes a later loadData build a new queue.
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    private void loadData(int page) {
        try {
            // One request queue is created on first use and stopped in onDestroy.
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(getApplicationContext());
            }
            RequestQueue requestQueue = mRequestQueue;
            JSONObject requestJson = new JSONObject();
            // The envelope carries the stored token and the current time in milliseconds next to
            // the body.
            requestJson.put("token", StorageUtil.getInstance().getJsonToken(this));
            requestJson.put("millis", System.currentTimeMillis());
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("pageSize", 10);
            bodyJson.put("page", page);
            // The body is sent as a JSON string inside the envelope, not as a nested object, e.g.
            // "{\"pageSize\":10,\"page\":1}".
            requestJson.put("body", bodyJson.toString());
            JsonRequest<JSONObject> request = new JsonObjectRequest(Request.Method.POST,
                    "https://www.school-portal.example/ebag-portal/services/clazz/searchMyClassList",
                    requestJson,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "response: " + response.toString());
                            parse(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Errors are only logged; the list stays as it was and the user sees
                            // no message.
                            Log.e(TAG, error.getMessage(), error);
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parse(JSONObject response) {
        Log.d(TAG, "loadData response: " + response);
        // optString returns an empty string for a missing key, so a response without "code" takes
        // the else branch and shows its message.
        String code = response.optString("code");
        String message = response.optString("message");
        if (code.equals("200")) {
            // Like the outer request, the response body is a JSON string, which Gson parses a
            // second time into ClazzListList.
            String body = response.optString("body");
            Gson gson = new Gson();
            Type type = new TypeToken<ClazzListList>() {}.getType();
            ClazzListList list = gson.fromJson(body, type);
            mClazzList = list.getClazzList();
            // setList only swaps the reference, so notifyDataSetChanged is still needed after it.
            mAdapter.setList(mClazzList);
            mMyClassListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showShort(this, message);
        }
    }

    @Event(value = R.id.listview_my_class, type = AdapterView.OnItemClickListener.class)
    private void onListviewMyClassItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
        // Row positions are one ahead of list indices: position 0 is never a class, and position p
        // maps to mClazzList[p - 1]. For example, with 3 classes, positions 1 to 3 are accepted
        // and position 4 is ignored.
        if (position > 0 && (position - 1 < mClazzList.size())) {
            Intent intent = new Intent();
            intent.putExtra("class", mClazzList.get(position - 1));
            // The caller tells this result apart by the code 260 and reads the chosen class from
            // the "class" extra.
            setResult(260, intent);
            MyClassListActivity.this.finish();
        }
    }

    /**
     * Adapts the class list to rows that show only the class name, reusing each row's text view
     * through a ViewHolder stored as the view tag.
     */
    class MyClassListAdapter extends BaseAdapter {

        private Context mContext;
        private List<ClazzList> mList;

        public MyClassListAdapter(Context context, List<ClazzList> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, since the items carry no id of their own here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_class, null);
                holder.mTvClassName = (TextView) convertView.findViewById(R.id.tv_class_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ClazzList item = mList.get(position);
            // A null entry leaves the row's text unchanged, so a reused row keeps the name it
            // showed before.
            if (null != item) {
                holder.mTvClassName.setText(item.getClassName());
            }
            return convertView;
        }

        public void setList(List<ClazzList> list) {
            mList = list;
        }

        class ViewHolder {
            TextView mTvClassName;
        }
    }

}
