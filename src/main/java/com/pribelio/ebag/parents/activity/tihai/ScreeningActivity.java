/*
 * Builds a filter screen of single-choice grids, one per condition group, and returns the chosen
 * conditions to its caller as JSON. initDatas copies any preselected values from the "filter"
 * extra into selectMap. It then takes the response cached under the "screen" preference if there
 * is one, else requests the groups from the base-data service. Either way, parseData turns the
 * response into Filter rows, inflates one grid row per Filter through getView, and caches the
 * response. The check listener keeps at most one box checked per grid, reset clears every box, and
 * confirm gathers the checked box of each grid into fMap and returns it as the result.
 */
package com.pribelio.ebag.parents.activity.tihai;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.AssignPracticeActivity;
import com.pribelio.ebag.parents.adapter.tihai.ScreeningGridViewAdapter;
import com.pribelio.ebag.parents.bean.Condition;
import com.pribelio.ebag.parents.bean.Filter;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.util.ToolSharedUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreeningActivity extends BaseActivity {

	private LinearLayout screening_layout;
	private Button reset_btn,confirm_btn;
	/**
	 * Holds one Filter per shown grid, in the same order as the rows of screening_layout, so flist
	 * index i matches layout child i.
	 */
	private ArrayList<Filter> flist;
	private String filter;
	/**
	 * Maps a group key to "keyName,keyValue" of its checked condition; filled only on confirm.
	 */
	private HashMap<String, String> fMap;//选中的数据
	/**
	 * Public and static, so it is shared across instances; it is recreated on every initDatas
	 * call.
	 */
	public static HashMap<String, String> selectMap;//服务器反馈要选中的数据
	
	
	
	@Override
	protected int getInflateLayoutId() {
		return R.layout.screening_layout;
	}

	@Override
	protected void initViews() {
		screening_layout = (LinearLayout) findViewById(R.id.screening_layout);
		reset_btn = (Button) findViewById(R.id.reset_btn);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
	}

	@Override
	protected void bindEvents() {
		reset_btn.setOnClickListener(new mOnClickListener());
		confirm_btn.setOnClickListener(new mOnClickListener());
	}

	@Override
	protected void initDatas() {
		setTitle("条件筛选");
		filter = getIntent().getStringExtra("filter");
		flist = new ArrayList<Filter>();
		fMap = new HashMap<String, String>();
		System.out.println("filter==============>"+filter);
		selectMap = new HashMap<String, String>();
		if(!TextUtils.isEmpty(filter)){
			parseJson(filter);
		}
		
		// parseData saves each response with code "200" under this key, so after the first such
		// response the screen is built from the cache and no request is sent.
		String data = ToolSharedUtil.getDefaultSharedPreferences(mContext).getString("screen", "");
		if(!TextUtils.isEmpty(data)){
			parseData(data);
		}else{
			initData();
		}
		
	}
	private void parseJson(String jsonString){
		try {
			JSONObject json = new JSONObject(jsonString);
			String school_type = json.optString("school_type");
			String question_type = json.optString("question_type");
			String question_level = json.optString("question_level");
			String grade = json.optString("grade");
			// Only non-empty values are stored, so a missing key leaves that group with no
			// preselection.
			if(!TextUtils.isEmpty(school_type))selectMap.put("school_type", school_type);
			if(!TextUtils.isEmpty(question_type))selectMap.put("question_type", question_type);
			if(!TextUtils.isEmpty(question_level))selectMap.put("question_level", question_level);
			if(!TextUtils.isEmpty(grade))selectMap.put("grade", grade);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void initData() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("millis", System.currentTimeMillis());
			String jsonToken = StorageUtil.getInstance().getJsonToken(mContext);
			jsonObject.put("token", jsonToken);
			JSONObject json = new JSONObject();
			// The requested groups are sent as one comma-separated string.
			json.put("groups","school_type,grade,question_type,question_level");
			jsonObject.put("body", json.toString());
			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean.setUrl("https://portal.example/ebag-portal/services/basedata/getBaseDataOfGorups");
			exchangeBean.setPostContent(jsonObject.toString());
			exchangeBase.setContext(mContext);
			exchangeBase.setRequestType("2");
			exchangeBase.start(this, exchangeBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean setImmersionType() {
		return true;
	}
	/**
	 * 根据数据源动态生成条件筛选的gridview
	 */
	private void getView(int position) {
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.screening_item_layout, null);
		TextView type_text = (TextView) convertView.findViewById(R.id.type_text);
		GridView gridView = (GridView) convertView.findViewById(R.id.type_gridview);
		type_text.setText(flist.get(position).getType());
		// The adapter gets this row's index and group key along with the shared check listener,
		// which reads each check box's tag as "row,column".
		ScreeningGridViewAdapter gridViewAdapter = new ScreeningGridViewAdapter(mContext, flist.get(position).getConditions(),new mOnCheckedChangeListener(),position,flist.get(position).getGroup());
		gridView.setAdapter(gridViewAdapter);
		// The GridView is kept as the row's tag so both listeners can reach it through
		// screening_layout.getChildAt(i).
		convertView.setTag(gridView);
		// Inserted at its own index, so layout children stay in flist order.
		screening_layout.addView(convertView, position);
	}
	private class mOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reset_btn:
				for (int i = 0; i < flist.size(); i++) {
					   
					View view = screening_layout.getChildAt(i);
					GridView gridView = (GridView) view.getTag();
					// Each cell view carries a Holder tag whose text_cb is the check box; every
					// box in row i is cleared.
					for (int j = 0; j < gridView.getCount(); j++) {
						View convertViews = gridView.getChildAt(j);
						ScreeningGridViewAdapter.Holder h = (ScreeningGridViewAdapter.Holder) convertViews.getTag();
						CheckBox cb = (CheckBox) h.text_cb;
						cb.setChecked(false);
					}
				}
				break;
			case R.id.confirm_btn:
				for (int i = 0; i < flist.size(); i++) {
					   
					View view = screening_layout.getChildAt(i);
					GridView gridView = (GridView) view.getTag();
					for (int j = 0; j < gridView.getCount(); j++) {
						View convertViews = gridView.getChildAt(j);
						ScreeningGridViewAdapter.Holder h = (ScreeningGridViewAdapter.Holder) convertViews.getTag();
						CheckBox cb = (CheckBox) h.text_cb;
						boolean checked = cb.isChecked();
						// Only the first checked box of a grid is recorded before the inner loop
						// breaks; e.g. if cell 2 of the grade row is checked, fMap maps that row's
						// keyGroup to condition 2's "keyName,keyValue".
						if(checked){
							String type = flist.get(i).getGroup();
							String keyName = flist.get(i).getConditions().get(j).keyName;
							String keyValue = flist.get(i).getConditions().get(j).keyValue;
							fMap.put(type,keyName+","+keyValue);
							break;
						}
					}
				}
				// A group with no checked box adds no key to the result.
				JSONObject json = new JSONObject();
				Set<String> keySet = fMap.keySet();
				for (String key : keySet) {
					try {
						json.put(key, fMap.get(key));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				System.out.println("json===============>"+json);
				Intent intent = new Intent(ScreeningActivity.this,AssignPracticeActivity.class);
				intent.putExtra("data", json.toString());
				// The starting activity receives the JSON string under "data".
				setResult(Activity.RESULT_OK,intent);
				finish();
				break;

			default:
				break;
			}
			
		}
	}
	/**
	 * 重新布置作业条件筛选的监听器
	 *
	 */
	private class mOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The tag reads "row,column": row picks the grid in screening_layout and column picks
			// the cell in that grid.
			String[] params = ((String) buttonView.getTag()).split(",");
				int adapterPosition = Integer.valueOf(params[0]);
				int position = Integer.valueOf(params[1]);
				View view = screening_layout.getChildAt(adapterPosition);
				GridView gridView = (GridView) view.getTag();
				// Checking a box unchecks every other box in the same grid, e.g. checking column 1
				// sets columns 0 and 2 false; each of those setChecked(false) calls re-enters this
				// listener through the else branch, which only clears that same box again.
				if (isChecked) {
					for (int i = 0; i < gridView.getCount(); i++) {
						View v = gridView.getChildAt(i);
						ScreeningGridViewAdapter.Holder h = (ScreeningGridViewAdapter.Holder) v.getTag();
						CheckBox cb = (CheckBox) h.text_cb;
						if (position == i) {
							cb.setChecked(true);
						} else {
							cb.setChecked(false);
						}
					}
				} else {
					// Unchecking touches only that box, so the group is left with no choice.
					for (int i = 0; i < gridView.getCount(); i++) {
						View v = gridView.getChildAt(i);
						ScreeningGridViewAdapter.Holder h = (ScreeningGridViewAdapter.Holder) v.getTag();
						CheckBox cb = (CheckBox) h.text_cb;
						if (position == i) {
							cb.setChecked(false);
						}
					}

				}

			}


	}
	private void saveData(String data){
		// commit writes synchronously and stores the whole raw response string.
		ToolSharedUtil.getDefaultSharedPreferences(mContext).edit().putString("screen", data).commit();
	}
	private void parseData(String jsonStr){
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String code = jsonObject.optString("code");
			String message = jsonObject.optString("message");
			// Only a response with code "200" is parsed, drawn and cached; any other code only
			// shows the message.
			if (code.equals("200")) {
				String body = jsonObject.optString("body");
				JSONObject json = new JSONObject(body);
				Filter f = new Filter();
				ArrayList<Condition> clist = new ArrayList<Condition>();
				//解析question_type
				Filter f1 = new Filter();
				ArrayList<Condition> clist1 = new ArrayList<Condition>();
				// Groups are read in the fixed order question_type, question_level, grade, which
				// sets the row order; a missing or empty array adds no row.
				JSONArray types = json.optJSONArray("question_type");
				if(types != null && types.length()>0){
					clist = new ArrayList<Condition>();
					f = new Filter();
					for (int i = 0; i < types.length(); i++) {
						JSONObject object = (JSONObject) types.optJSONObject(i);
						String type = object.optString("groupName");
						String group = object.optString("keyGroup");
						String keyName = object.optString("keyName");
						String keyValue = object.optString("keyValue");
						Condition condition = new Condition();
						condition.keyName = keyName;
						condition.keyValue = keyValue;
						clist.add(condition);
						// Type and group are set on every element, so the last element's groupName
						// and keyGroup are the ones the row keeps.
						f.setType(type);
						f.setGroup(group);
						f.setConditions(clist);
					}
					flist.add(f);
				}
				//解析question_level
				Filter f2 = new Filter();
				ArrayList<Condition> clist2 = new ArrayList<Condition>();
				JSONArray levels = json.optJSONArray("question_level");
				if(levels != null && levels.length()>0){
					clist2 = new ArrayList<Condition>();
					f2 = new Filter();
					for (int i = 0; i < levels.length(); i++) {
						JSONObject object = (JSONObject) levels.optJSONObject(i);
						String type = object.optString("groupName");
						String group = object.optString("keyGroup");
						String keyName = object.optString("keyName");
						String keyValue = object.optString("keyValue");
						Condition condition = new Condition();
						condition.keyName = keyName;
						condition.keyValue = keyValue;
						clist2.add(condition);
						f2.setType(type);
						f2.setGroup(group);
						f2.setConditions(clist2);
					}
					flist.add(f2);
				}
				//解析grade
				Filter f3 = new Filter();
				ArrayList<Condition> clist3 = new ArrayList<Condition>();
				JSONArray grades = json.optJSONArray("grade");
				if(grades != null && grades.length() > 0){
					clist3 = new ArrayList<Condition>();
					f3 = new Filter();
					for (int i = 0; i < grades.length(); i++) {
						JSONObject object = (JSONObject) grades.optJSONObject(i);
						String type = object.optString("groupName");
						String group = object.optString("keyGroup");
						String keyName = object.optString("keyName");
						String keyValue = object.optString("keyValue");
						Condition condition = new Condition();
						condition.keyName = keyName;
						condition.keyValue = keyValue;
						clist3.add(condition);
						f3.setType(type);
						f3.setGroup(group);
						f3.setConditions(clist3);
					}
					flist.add(f3);
				}
				// Clearing the layout first keeps its children aligned with flist indexes before
				// getView inserts each row at index i.
				screening_layout.removeAllViews();
				for (int i = 0; i < flist.size(); i++) {
					getView(i);
				}
				// Also runs when the data came from the cache, writing the same string again.
				saveData(jsonStr);
			}else{
				ToastUtils.showShort(mContext, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onAfterUIRun(ExchangeBean exchangebean) {
		super.onAfterUIRun(exchangebean);
		if (null != exchangebean && null != exchangebean.callBackContent) {
			// Network replies go through the same parsing path as cached ones.
			parseData(exchangebean.callBackContent);
		}
	}
}
