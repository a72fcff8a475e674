/*
 * Asks for the title and an optional note of a new exam paper or homework, then sends the chosen
 * questions to the server. flag decides which kind is built: "shijuan" means a paper, and any
 * other value means homework. initData must run before initView and before any click, because both
 * read flag. initView also needs onCreate to have run first, since it fills the label views. Save
 * reads the question groups from the static tlist of CreateTaskActivity or CreateZuoYeActivity. On
 * code "200", onAfterUIRun dismisses the dialog and finishes that same activity.
 */
package com.pribelio.ebag.parents.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.learn.CreateTaskActivity;
import com.pribelio.ebag.parents.activity.learn.CreateZuoYeActivity;
import com.pribelio.ebag.parents.bean.ShiTi;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.AppManager;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对话框
 * 
 */
public class CreateTaskDialog extends BaseDialog {

	private static int default_width = 320; // 默认宽度
	private static int default_height = 220;// 默认高度

	private Context mContext;
	private TextView paper_label, note_label;
	private EditText paper_title_edit, paper_note_edit;
	private Button save_btn, cancel_btn;
	/**
	 * flag equal to "shijuan" selects the exam paper path; any other non-null value selects
	 * homework. subjectType and grade are copied unchanged into examPaperVo.
	 */
	private String subjectType, flag;
	private String grade;

	public CreateTaskDialog(Context context) {
		super(context);
		mContext = context;
		setSizeParam(R.layout.create_task_dialog, default_width, default_height);
	}

	/**
	 * Only stores the values. Call it before initView or any button click, or flag.equals will
	 * throw on null.
	 */
	public void initData(String flag, String grade, String subjectType) {
		this.flag = flag;
		this.grade = grade;
		this.subjectType = subjectType;
	}

	/**
	 * The label fields are assigned in onCreate, so this must run after the dialog is created.
	 * flag must already be set by initData.
	 */
	public void initView() {
		if (flag.equals("shijuan")) {
			paper_label.setText("试卷名称");
			note_label.setText("试卷备注");
		} else {
			paper_label.setText("作业名称");
			note_label.setText("作业备注");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		paper_label = (TextView) findViewById(R.id.paper_label);
		note_label = (TextView) findViewById(R.id.note_label);
		paper_title_edit = (EditText) findViewById(R.id.paper_title_edit);
		paper_note_edit = (EditText) findViewById(R.id.paper_note_edit);
		save_btn = (Button) findViewById(R.id.save_btn);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		save_btn.setOnClickListener(new mOnClickListener());
		cancel_btn.setOnClickListener(new mOnClickListener());
	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The switch has no default, so clicks on any other view do nothing.
			switch (v.getId()) {
			case R.id.save_btn:
				String paper_title = paper_title_edit.getText().toString().trim();
				// Only the title is required. The note may be empty and is sent as "" in "remark".
				if (TextUtils.isEmpty(paper_title)) {
					if (flag.equals("shijuan")) {
						ToastUtils.showShort(mContext, "试卷名称不能为空");
					} else {
						ToastUtils.showShort(mContext, "作业名称不能为空");
					}
					return;
				}
				// The same flag test as in initView picks the endpoint, so the labels and the
				// request type always match.
				if (flag.equals("shijuan")) {
					createShiJuan(paper_title);
				} else {
					createZuoYe(paper_title);
				}
				break;
			case R.id.cancel_btn:
				dismiss();
				break;
			}
		}

	}

	@Override
	public void clearData() {

	}

	/**
	 * 创建试卷
	 * Function : createShiJuan
	 * 
	 * @param title
	 */
	private void createShiJuan(String title) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("millis", System.currentTimeMillis());
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
			JSONObject json = new JSONObject();
			JSONObject examPaperVo = new JSONObject();
			examPaperVo.put("title", title); // 必填
			examPaperVo.put("remark", paper_note_edit.getText().toString().trim()); // 选填
			// The paper always gets a total score of "100" and type "1". The homework request
			// sends the same fields except type.
			examPaperVo.put("score", "100");
			examPaperVo.put("grade", grade);
			examPaperVo.put("type", "1");
			examPaperVo.put("subjectType", subjectType);
			json.put("examPaperVo", examPaperVo);
			JSONArray questions = new JSONArray();
			// sortNo keeps counting across all groups rather than restarting per group. For groups
			// of 2 and 3 questions, the sortNo values are 1, 2, then 3, 4, 5.
			int sortNo = 1;
			for (int i = 0; i < CreateTaskActivity.tlist.size(); i++) {
				ArrayList<ShiTi> slist = CreateTaskActivity.tlist.get(i);
				for (int j = 0; j < slist.size(); j++) {
					ShiTi st = slist.get(j);
					JSONObject questionObject = new JSONObject();
					questionObject.put("questionId", st.id);
					// Every question gets a fixed score of "2", set apart from the total of "100".
					questionObject.put("score", "2");
					questionObject.put("sortNo", sortNo); // 题目开始序号
					sortNo++;
					questions.put(questionObject);
				}
			}
			json.put("questions", questions);
			jsonObject.put("body", json.toString());

			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean.setUrl("https://www.portal.example/ebag-portal/services/exam/createExamPaper");
			exchangeBean.setPostContent(jsonObject.toString());
			exchangeBean.setAction("CREATE_PAPER");
			exchangeBase.setContext(mContext);
			exchangeBase.setRequestType("2");
			// The callback is this dialog, so the reply arrives in onAfterUIRun. The action tag is
			// "CREATE_PAPER".
			exchangeBase.start(this, exchangeBean);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 创建作业
	 * Function : createZuoYe
	 * 
	 * @param title
	 */
	private void createZuoYe(String title) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("millis", System.currentTimeMillis());
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));

			JSONObject json = new JSONObject();
			JSONObject examPaperVo = new JSONObject();
			examPaperVo.put("title", title); // 必填
			examPaperVo.put("remark", paper_note_edit.getText().toString().trim()); // 选填
			examPaperVo.put("score", "100");
			examPaperVo.put("grade", grade);
			examPaperVo.put("subjectType", subjectType);
			json.put("examPaperVo", examPaperVo);
			JSONArray questions = new JSONArray();
			int sortNo = 1;
			// Reads the question groups from CreateZuoYeActivity's static tlist. The paper path
			// reads CreateTaskActivity's instead.
			for (int i = 0; i < CreateZuoYeActivity.tlist.size(); i++) {
				ArrayList<ShiTi> slist = CreateZuoYeActivity.tlist.get(i);
				for (int j = 0; j < slist.size(); j++) {
					ShiTi st = slist.get(j);
					JSONObject questionObject = new JSONObject();
					questionObject.put("questionId", st.id);
					questionObject.put("score", "2");
					questionObject.put("sortNo", sortNo); // 题目开始序号
					sortNo++;
					questions.put(questionObject);
				}
			}
			json.put("questions", questions);

			// questionVos holds up to two extra items, sx and then ld, each added only when its
			// static field on CreateZuoYeActivity is non-null. An empty array is sent when both
			// are null.
			JSONArray questionVos = new JSONArray();
			if (CreateZuoYeActivity.sxZuoYe != null) {
				JSONObject sxObject = new JSONObject();
				sxObject.put("content", CreateZuoYeActivity.sxZuoYe.title);
				sxObject.put("questionType", "sx");
				sxObject.put("requirements", CreateZuoYeActivity.sxZuoYe.require);
				sxObject.put("mainPoint", CreateZuoYeActivity.sxZuoYe.mainPoint);
				questionVos.put(sxObject);
			}
			if (CreateZuoYeActivity.ldZuoYe != null) {
				JSONObject ldObject = new JSONObject();
				ldObject.put("content", CreateZuoYeActivity.ldZuoYe.title);
				ldObject.put("questionType", "ld");
				ldObject.put("requirements", CreateZuoYeActivity.ldZuoYe.require);
				ldObject.put("mainPoint", CreateZuoYeActivity.ldZuoYe.mainPoint);
				questionVos.put(ldObject);
			}
			json.put("questionVos", questionVos);
			jsonObject.put("body", json.toString());

			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean.setUrl("https://www.portal.example/ebag-portal/services/exam/createHomework");
			exchangeBean.setPostContent(jsonObject.toString());
			exchangeBean.setAction("CREATE_ZUOYE");
			exchangeBase.setContext(mContext);
			exchangeBase.setRequestType("2");
			// The reply comes back to onAfterUIRun under action "CREATE_ZUOYE".
			exchangeBase.start(this, exchangeBean);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangebean) {
		super.onAfterUIRun(exchangebean);

		if (null != exchangebean && null != exchangebean.callBackContent) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(exchangebean.callBackContent);
				String code = jsonObject.optString("code");
				String message = jsonObject.optString("message");
				// On success it dismisses, then finishes the activity that supplied the questions,
				// chosen by the same flag test.
				if (code.equals("200")) {
					ToastUtils.showShort(mContext, "创建成功");
					dismiss();
					if (flag.equals("shijuan")) {
						AppManager.getInstance().finishActivity(CreateTaskActivity.class);
					} else {
						AppManager.getInstance().finishActivity(CreateZuoYeActivity.class);
					}
				} else {
					ToastUtils.showShort(mContext, message);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				ToastUtils.showShort(mContext, "创建失败");
			}
		}
	}
}
