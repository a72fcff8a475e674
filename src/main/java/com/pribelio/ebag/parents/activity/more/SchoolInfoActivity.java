/*
 * Lists schools from a paged server query, filtered by an optional name typed in the search box
 * and by a province, city and county picked in an address popup. initDatas wires an adapter to
 * slist and fires the first loadData. loadData posts a JSON envelope through the inherited
 * exchangeBase, and the reply arrives in onAfterUIRun, which refills slist and refreshes the list
 * view. The shared click listener reruns the query when a search or an area choice is confirmed,
 * setting page to 1 each time so the reply replaces the list rather than extending it.
 */
package com.pribelio.ebag.parents.activity.more;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.adapter.more.SchoolAdapter;
import com.pribelio.ebag.parents.bean.School;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.view.AddressPopupWindow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolInfoActivity extends BaseActivity{

    private EditText search_edit;
    private TextView search_text,area_text;
    private RelativeLayout select_area_rl;
    private ListView school_list;
    private SchoolAdapter schoolAdapter;

    /**
     * Backing list shared with schoolAdapter; onAfterUIRun changes it in place and hands the same
     * reference back before notifying.
     */
    private ArrayList<School> slist;
    /**
     * Page number sent with each request; while it is 1 a reply clears slist before adding, and
     * any other value appends to the rows already shown.
     */
    private int page=1;
    private AddressPopupWindow addressPopupWindow;

    private String keyword;
    /**
     * Area filters copied from the popup on confirm; null or empty values are left out of the
     * request body instead of being sent blank.
     */
    private String province;
    private String city;
    private String county;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.school_info_layout;
    }

    @Override
    protected void initViews() {
        search_edit= (EditText) findViewById(R.id.search_edit);
        search_text= (TextView) findViewById(R.id.search_text);
        area_text= (TextView) findViewById(R.id.area_text);
        select_area_rl= (RelativeLayout) findViewById(R.id.select_area_rl);

        school_list= (ListView) findViewById(R.id.school_list);

    }

    @Override
    protected void bindEvents() {
        search_text.setOnClickListener(new mOnClickListener());
        area_text.setOnClickListener(new mOnClickListener());
        select_area_rl.setOnClickListener(new mOnClickListener());

        school_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            }
        });
    }

    @Override
    protected void initDatas() {
        setTitle("学校信息");
        // The popup receives an mOnClickListener; the confirm_text case below reads the selection
        // back from this same popup instance.
        addressPopupWindow=new AddressPopupWindow(mContext,new mOnClickListener());

        // slist must exist before the adapter is built and before loadData runs, since the reply
        // writes into it.
        slist=new ArrayList<School>();

        schoolAdapter=new SchoolAdapter(mContext,slist);
        school_list.setAdapter(schoolAdapter);

        loadData();


    }

    /**
     * Builds the request from the current UI state and starts it without waiting for a reply.
     * search_edit must already be bound, so this depends on initViews having run. Example: on page
     * 1, with the box holding "Central" and only a province picked, the body carries pageSize 10,
     * page 1, schoolName and province.
     */
    private void loadData(){
        try {

            JSONObject jsonObject=new JSONObject();

            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token",StorageUtil.getInstance().getJsonToken(mContext));


            JSONObject object=new JSONObject();
            object.put("pageSize",10);
            object.put("page",page);
            // The trimmed box text is read directly here, so input made only of spaces adds no
            // schoolName filter.
            if (!TextUtils.isEmpty(search_edit.getText().toString().trim())){
                object.put("schoolName",search_edit.getText().toString().trim());
            }
            if (!TextUtils.isEmpty(province)) {
                object.put("province",province);
            }
            if (!TextUtils.isEmpty(city)) {
                object.put("city",city);
            }
            if (!TextUtils.isEmpty(county)) {
                object.put("county",county);
            }

            // body is nested as a serialized string inside the outer object, not as a JSON object,
            // next to the timestamp and the stored token.
            jsonObject.put("body", object.toString());

            ExchangeBean exchange=new ExchangeBean();

            exchange.setUrl("https://www.school-portal.example/ebag-portal/services/school/getSchoolList");

            exchange.setPostContent(jsonObject.toString());

            exchangeBase.setRequestType("2");
            exchangeBase.start(this, exchange);

        }catch (Exception e){

            e.printStackTrace();
        }

    }

    @Override
    protected boolean setImmersionType() {
        return true;
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangebean) {
        super.onAfterUIRun(exchangebean);
        // Only a reply with code "200" touches the list; any other code shows the server message
        // as a long toast and leaves the current rows in place.
        if (exchangebean != null && exchangebean.callBackContent != null) {

            try{
                JSONObject jsonObject=new JSONObject(exchangebean.callBackContent);

                String code=jsonObject.optString("code");
                String message=jsonObject.optString("message");
                if (code.equals("200")){
                    String body=jsonObject.optString("body");
                    if (body != null) {

                        JSONObject obj=new JSONObject(body);
                        JSONArray jsonArray=obj.optJSONArray("schoolList");

                        // Clearing happens before the array check, so an empty or missing
                        // schoolList on page 1 leaves the list empty rather than showing stale
                        // rows.
                        if (page==1){
                            slist.clear();
                        }
                        if (jsonArray!=null&&jsonArray.length()>0){
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject object1=jsonArray.optJSONObject(i);
                                object1.optString("province");
                                object1.getString("city");
                                object1.optString("address");
                                // Each School built here carries only the name; the other fields
                                // read from the item are not stored.
                                String schoolName=object1.optString("schoolName");
                                School school=new School();
                                school.name=schoolName;
                                slist.add(school);
                            }
                        }
                        schoolAdapter.setSlist(slist);
                        schoolAdapter.notifyDataSetChanged();

                    }
                }else{

                    ToastUtils.showLong(mContext,message);
                }

            }catch (JSONException e){
                e.printStackTrace();
            }

        }

    }

    /**
     * One class serves the area row, the area label, the search label and the popup's confirm
     * button; the area row and the area label share a case that opens the popup at the bottom.
     */
    private class mOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.select_area_rl:
                case R.id.area_text:
                    addressPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.search_text:
                    keyword= search_edit.getText().toString().trim();
                    page=1;
                    loadData();
                    break;
                // Dismisses the popup, copies its current province, city and district into the
                // filters, shows them joined by two spaces, and reloads from page 1.
                case R.id.confirm_text:
                    addressPopupWindow.dismiss();
                    province=addressPopupWindow.getmCurrentProviceName();
                    city=addressPopupWindow.getmCurrentCityName();
                    county=addressPopupWindow.getmCurrentDistrictName();
                    page=1;
                    area_text.setText(province+"  "+city+"  "+county);
                    loadData();
                    break;
            }
        }
    }
}
