/*
 * Presents a form for writing a question and submits it to the portal service. On start, initDatas
 * creates the name lists and name-to-value maps, then requests base data. The response handler
 * fills both and gives each list to its spinner. The create button checks the spinner choices and
 * option rows, turns displayed names into server values through the maps, and passes everything to
 * createQuestion; a success reply closes the screen. Extra answer-option rows are inflated on
 * demand into items_ll and renumbered when one is removed.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.custom.spinner.CustomSpinner;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 创建试题
 */
public class CreataShiTiActivity extends BaseActivity {
	private CustomSpinner stage_spinner,grade_spinner,subject_spinner,type_spinner,knowledge_spinner,difficulty_spinner;
	private EditText topic_edit,item_edit1,item_content_edit1,right_answer_edit,answer_analysis_edit;
	private LinearLayout items_ll,answer_ll;
	private RadioButton open_cb, private_cb;
	private Button add_item_btn,creata_btn,cancel_btn;
	
	private LayoutInflater mInflater;
	/**
	 * Holds only the most recently inflated option row. Each remove button carries its own row in
	 * its tag, so removal does not depend on this field.
	 */
	private View mItemView;
	/**
	 * Each list holds display names, in server order, for one spinner; the matching map turns a
	 * chosen name back into the value the server expects. A duplicate name appears twice in a list
	 * but keeps only its last value in the map.
	 */
	private ArrayList<String> stageList,gradeList,subjectList,typeList,levelList;
	private HashMap<String, String> stageMap,gradeMap,subjectMap,typeMap,levelMap;
	
	@Override
	protected boolean setImmersionType() {
		return true;
	}

	@Override
	protected int getInflateLayoutId() {
		return R.layout.creata_shiti_layout;
	}

	@Override
	protected void initViews() {
		stage_spinner = (CustomSpinner) findViewById(R.id.stage_spinner);
		grade_spinner = (CustomSpinner) findViewById(R.id.grade_spinner);
		subject_spinner = (CustomSpinner) findViewById(R.id.subject_spinner);
		type_spinner = (CustomSpinner) findViewById(R.id.type_spinner);
		knowledge_spinner = (CustomSpinner) findViewById(R.id.knowledge_spinner);
		difficulty_spinner = (CustomSpinner) findViewById(R.id.difficulty_spinner);
		
		
		topic_edit = (EditText) findViewById(R.id.topic_edit);
		item_edit1 = (EditText) findViewById(R.id.item_edit1);
		item_content_edit1 = (EditText) findViewById(R.id.item_content_edit1);
		right_answer_edit = (EditText) findViewById(R.id.right_answer_edit);
		answer_analysis_edit = (EditText) findViewById(R.id.answer_analysis_edit);
		
		items_ll = (LinearLayout) findViewById(R.id.items_ll);
		answer_ll = (LinearLayout) findViewById(R.id.answer_ll);
		
		open_cb = (RadioButton) findViewById(R.id.open_cb);
		private_cb = (RadioButton) findViewById(R.id.private_cb);
		
		add_item_btn = (Button) findViewById(R.id.add_item_btn);
		creata_btn = (Button) findViewById(R.id.creata_btn);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
	
	}
	
	@Override
	protected void bindEvents() {
		add_item_btn.setOnClickListener(new mOnClickListener());
		creata_btn.setOnClickListener(new mOnClickListener());
		cancel_btn.setOnClickListener(new mOnClickListener());
		
		type_spinner.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
			
			@Override
			public void onSpinnerItemClick(View view, int position) {
				// The toggle goes by the display name at the clicked position, so it relies on
				// typeList matching the spinner's order. answer_ll is shown only for the
				// single-choice, multiple-choice and true/false names.
				String type = typeList.get(position);
				if(type.equals("单选题") || type.equals("多选题") || type.equals("判断题")){
					answer_ll.setVisibility(View.VISIBLE);
				}else{
					answer_ll.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void initDatas() {
		setTitle("创建试题");
		// mInflater must exist before add_item_btn is clicked, because option rows are inflated
		// through it.
		mInflater = LayoutInflater.from(mContext);
		stageList = new ArrayList<String>();
		stageMap = new HashMap<String, String>();
		gradeList = new ArrayList<String>();
		gradeMap = new HashMap<String, String>();
		subjectList = new ArrayList<String>();
		subjectMap = new HashMap<String, String>();
		typeList = new ArrayList<String>();
		typeMap = new HashMap<String, String>();
		levelList = new ArrayList<String>();
		levelMap = new HashMap<String, String>();
		
		// The lists and maps are created above, before the request is sent, because the response
		// handler appends to them.
		initData();
	}

	private class mOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_item_btn:
				// The row is inflated without a parent, so the layout params set below are the
				// ones items_ll uses.
				mItemView = mInflater.inflate(R.layout.answer_item_layout, null);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// LayoutParams margins are in raw pixels, not dp.
				lp.topMargin = 10;
				mItemView.setLayoutParams(lp);
				EditText item_edit = (EditText) mItemView.findViewById(R.id.item_edit);
				EditText item_content_edit = (EditText) mItemView.findViewById(R.id.item_content_edit);
				Button remove_item_btn = (Button) mItemView.findViewById(R.id.remove_item_btn);
				items_ll.addView(mItemView);
				// items_ll is shown once it has a child; the remove branch hides it again when the
				// count returns to zero.
				if (items_ll.getChildCount()>0 && items_ll.getVisibility() == View.GONE) {
					items_ll.setVisibility(View.VISIBLE);
				}
				
				 // Numbering starts at 2 because item_edit1 is option 1. After the first add the
				 // count is 1, giving 选项2; after the third add it is 3, giving 选项4.
				 item_edit.setHint("选项"+(items_ll.getChildCount()+1));
				 item_content_edit.setHint("选项内容"+(items_ll.getChildCount()+1));
				 // The tag ties the button to its own row, so the shared listener knows which view
				 // to remove.
				 remove_item_btn.setTag(mItemView);
				 remove_item_btn.setOnClickListener(new mOnClickListener());
				break;
			case R.id.remove_item_btn:
				View view = (View)v.getTag();
				items_ll.removeView(view);
				// After a removal, rows are renumbered by position (index 0 becomes 选项2), but only
				// where the field is empty, since a hint shows only then. For example, removing
				// the middle of three empty rows leaves hints 选项2 and 选项3.
				if (items_ll.getChildCount()>0) {
					for (int i = 0; i < items_ll.getChildCount(); i++) {
						View temp = items_ll.getChildAt(i);
						EditText tempItem = (EditText) temp.findViewById(R.id.item_edit);
						EditText tempItemContent = (EditText) temp.findViewById(R.id.item_content_edit);
						if (TextUtils.isEmpty(tempItem.getText().toString().trim())) {
							tempItem.setHint("选项"+(i+2));
						}
						if (TextUtils.isEmpty(tempItemContent.getText().toString().trim())) {
							tempItemContent.setHint("选项内容"+(i+2));
						}
					}
				}
				if (items_ll.getChildCount()==0 && items_ll.getVisibility() == View.VISIBLE) {
					items_ll.setVisibility(View.GONE);
				}
				break;
			case R.id.creata_btn:
				// A spinner whose text still equals 选择 counts as unselected. The checks run in
				// stage, grade, subject, type, difficulty order and stop at the first missing
				// choice with a toast.
				String stage = stage_spinner.getText();
				if(stage.equals("选择")){
					ToastUtils.showShort(mContext, "请选择学习阶段");
					return;
				}
				String grade = grade_spinner.getText();
				if(grade.equals("选择")){
					ToastUtils.showShort(mContext, "请选择年级");
					return;
				}
				String subject = subject_spinner.getText();
				if(subject.equals("选择")){
					ToastUtils.showShort(mContext, "请选择科目");
					return;
				}
				String type = type_spinner.getText();
				if(type.equals("选择")){
					ToastUtils.showShort(mContext, "请选择题目类型");
					return;
				}
				String level = difficulty_spinner.getText();
				if(level.equals("选择")){
					ToastUtils.showShort(mContext, "请选择难易度");
					return;
				}
				// Displayed names are turned into server values through the maps filled by the
				// base-data response.
				String stageValue = stageMap.get(stage);
				String gradeValue = gradeMap.get(grade);
				String subjectValue = subjectMap.get(subject);
				String levelValue = levelMap.get(level);
				String typeValue = typeMap.get(type);
				// Keys run from 0 to n with no gaps: 0 for the fixed first row and i+1 for each
				// added row. createQuestion relies on this when it reads them back by index up to
				// size().
				HashMap<Integer,HashMap<String, String>> items = new HashMap<Integer, HashMap<String,String>>();
				String item0 = item_edit1.getText().toString().trim();
				String context0 = item_content_edit1.getText().toString().trim();
				// The first option, its content and the right answer are required only for the dx,
				// dxs and pd type values; other types pass blank values through.
				if (typeValue.equals("dx") || typeValue.equals("dxs") || typeValue.equals("pd")) {
					if (TextUtils.isEmpty(item0)) {
						ToastUtils.showShort(mContext, item_edit1.getHint()+"不能为空");
						return;
					}
					if (TextUtils.isEmpty(context0)) {
						ToastUtils.showShort(mContext, item_content_edit1.getHint()+"不能为空");
						return;
					}
					if (TextUtils.isEmpty(right_answer_edit.getText().toString().trim())) {
						ToastUtils.showShort(mContext, "正确答案不能为空");
						return;
					}
				}
				HashMap<String, String> map0 = new HashMap<String, String>();
				map0.put("itemOption", item0);
				map0.put("itemContext", context0);
				items.put(0, map0);
				for (int i = 0; i < items_ll.getChildCount(); i++) {
					View view1 = items_ll.getChildAt(i);
					EditText temp = (EditText) view1.findViewById(R.id.item_edit);
					EditText tempContext = (EditText) view1.findViewById(R.id.item_content_edit);
					String item = temp.getText().toString().trim();
					String context = tempContext.getText().toString().trim();
					// The same requirement applies to each added row, and the toast names the row
					// by its current hint.
					if (typeValue.equals("dx") || typeValue.equals("dxs") || typeValue.equals("pd")) {
						if (TextUtils.isEmpty(item)) {
							ToastUtils.showShort(mContext, temp.getHint().toString().trim()+"不能为空");
							return;
						}
						if (TextUtils.isEmpty(context)) {
							ToastUtils.showShort(mContext, tempContext.getHint().toString().trim()+"不能为空");
							return;
						}
					}
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("itemOption", item);
					map.put("itemContext", context);
					items.put(i+1, map);
				}
				
				createQuestion(stageValue,gradeValue,subjectValue,typeValue,levelValue,items);
				break;
			case R.id.cancel_btn:
				CreataShiTiActivity.this.finish();
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Requests the form's base data with an empty body, serialized to a string inside the
	 * envelope. The reply is handled under the GET_DATA_FOR_QUESTION action.
	 */
	private void initData(){
		try {
			JSONObject json = new JSONObject();
			json.put("millis", System.currentTimeMillis());
			json.put("token", StorageUtil.getInstance().getJsonToken(mContext));
			JSONObject body = new JSONObject();
			json.put("body", body.toString());
			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("https://api.example/ebag-portal/services/basedata/getBaseDataForQuession");
			bean.setPostContent(json.toString());
			bean.setAction("GET_DATA_FOR_QUESTION");
			// The request type is set on the shared exchangeBase before each start call.
			exchangeBase.setRequestType("2");
			exchangeBase.start(CreataShiTiActivity.this, bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds an envelope with a millis timestamp, the token and a body holding questionVo; the
	 * option arrays are added only for dx, dxs and pd. The body object is serialized to a string
	 * before it goes into the envelope.
	 */
	private void createQuestion(String stage,String grade,String subject,String type,String level,HashMap<Integer,HashMap<String, String>> items){
		try {
			JSONObject json = new JSONObject();
			json.put("millis", System.currentTimeMillis());
			json.put("token", StorageUtil.getInstance().getJsonToken(mContext));
			JSONObject body = new JSONObject();
			JSONObject questionVo = new JSONObject();
			questionVo.put("content", "<p>"+topic_edit.getText().toString()+"</p>");
			questionVo.put("analytical", answer_analysis_edit.getText().toString());
			questionVo.put("studyStage", stage);
			questionVo.put("grade", grade);
			questionVo.put("subjectType", subject);
			questionVo.put("questionLevel", level);
			questionVo.put("questionType", type);
			// knowledge is always sent as the constant 0; knowledge_spinner is not read here.
			questionVo.put("knowledge", 0);
			// isOpen is Y only when open_cb is checked; private_cb is not consulted.
			if(open_cb.isChecked()){
				questionVo.put("isOpen", "Y");
			}else{
				questionVo.put("isOpen", "N");
			}
			
			if(type.equals("dx") || type.equals("dxs") || type.equals("pd")){
				//选择题、判断题
				questionVo.put("rightAnswer", right_answer_edit.getText().toString().trim());
				JSONArray answerOptions = new JSONArray();
				JSONArray answers = new JSONArray();
				// answerOptions and answers are parallel arrays in key order. With two added rows,
				// keys 0, 1 and 2 give three entries in each array, the fixed first row first.
				for (int i = 0; i < items.size(); i++) {
					answerOptions.put(items.get(i).get("itemOption"));
					answers.put(items.get(i).get("itemContext"));
				}
				body.put("answerOptions", answerOptions);
				body.put("answers", answers);
			}
			body.put("questionVo", questionVo);
			json.put("body", body.toString());
			ExchangeBean bean = new ExchangeBean();
			bean.setUrl("https://api.example/ebag-portal/services/question/createQuestion");
			bean.setPostContent(json.toString());
			bean.setAction("CREATE_QUESTION");
			exchangeBase.setRequestType("2");
			exchangeBase.start(CreataShiTiActivity.this, bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangebean) {
		super.onAfterUIRun(exchangebean);
		// Null responses or null content are ignored; otherwise the action set when the request
		// was built selects the handler.
		if (exchangebean != null && exchangebean.callBackContent != null) {
			if (exchangebean.getAction().equals("GET_DATA_FOR_QUESTION")) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(exchangebean.callBackContent);
					String code = jsonObject.optString("code");
					String message = jsonObject.optString("message");
					// The code is compared as a string; any code other than 200 shows the server
					// message instead.
					if (code.equals("200")) {
						// The body arrives as a JSON string and is parsed a second time.
						String body = jsonObject.optString("body");
						JSONObject jsonData = new JSONObject(body);
						JSONArray school_type = jsonData.optJSONArray("school_type");
						// Each category is optional: a missing or empty array leaves its list and
						// map untouched. Entries are appended without clearing, so a repeated
						// response would add them again.
						if(school_type != null && school_type.length() > 0){
							for (int i = 0; i < school_type.length(); i++) {
								JSONObject temp = school_type.optJSONObject(i);
								String keyName = temp.optString("keyName");
								String keyValue = temp.optString("keyValue");
								stageList.add(keyName);
								stageMap.put(keyName, keyValue);
							}
						}
						JSONArray question_type = jsonData.optJSONArray("question_type");
						if(question_type != null && question_type.length() > 0){
							for (int i = 0; i < question_type.length(); i++) {
								JSONObject temp = question_type.optJSONObject(i);
								String keyName = temp.optString("keyName");
								String keyValue = temp.optString("keyValue");
								typeList.add(keyName);
								typeMap.put(keyName, keyValue);
							}
						}
						JSONArray question_level = jsonData.optJSONArray("question_level");
						if(question_level != null && question_level.length() > 0){
							for (int i = 0; i < question_level.length(); i++) {
								JSONObject temp = question_level.optJSONObject(i);
								String keyName = temp.optString("keyName");
								String keyValue = temp.optString("keyValue");
								levelList.add(keyName);
								levelMap.put(keyName, keyValue);
							}
						}
						JSONArray grade = jsonData.optJSONArray("grade");
						if(grade != null && grade.length() > 0){
							for (int i = 0; i < grade.length(); i++) {
								JSONObject temp = grade.optJSONObject(i);
								String keyName = temp.optString("keyName");
								String keyValue = temp.optString("keyValue");
								gradeList.add(keyName);
								gradeMap.put(keyName, keyValue);
							}
						}
						JSONArray course_type = jsonData.optJSONArray("course_type");
						if(course_type != null && course_type.length() > 0){
							for (int i = 0; i < course_type.length(); i++) {
								JSONObject temp = course_type.optJSONObject(i);
								String keyName = temp.optString("keyName");
								String keyValue = temp.optString("keyValue");
								subjectList.add(keyName);
								subjectMap.put(keyName, keyValue);
							}
						}
						
						// Spinners receive their lists only after every category has been parsed.
						grade_spinner.setList(gradeList);
						stage_spinner.setList(stageList);
						subject_spinner.setList(subjectList);
						difficulty_spinner.setList(levelList);
						type_spinner.setList(typeList);
					}else {
						ToastUtils.showShort(mContext, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (exchangebean.getAction().equals("CREATE_QUESTION")) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(exchangebean.callBackContent);
					String code = jsonObject.optString("code");
					String message = jsonObject.optString("message");
					// On success the screen closes; on failure the message is shown and the form
					// keeps its contents.
					if (code.equals("200")) {
						ToastUtils.showShort(mContext, "创建成功");
						CreataShiTiActivity.this.finish();
					}else {
						ToastUtils.showShort(mContext, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
