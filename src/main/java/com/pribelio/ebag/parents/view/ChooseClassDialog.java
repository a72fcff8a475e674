/*
 * Lets the parent pick one child and assigns the selected questions to that child as homework.
 * onCreate builds the list from the cached child list, falls back to the current child, and
 * pre-checks the current child. Confirm joins the question ids into a comma-separated string and
 * sends them, with the subject type and the child id, through the inherited exchange request.
 * onAfterUIRun shows the server message and closes the dialog on code "200". setQuestionList and
 * setType must be called before confirming.
 */
package com.pribelio.ebag.parents.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.bean.ChildList;
import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.common.PreferenceKeys;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.util.ToolSharedUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布作业：选择孩子（默认当前孩子），把选中的题目布置给他
 */
public class ChooseClassDialog extends BaseDialog implements View.OnClickListener {
	private Context mContext;
	private ListView child_list;
	private List<Child> children = new ArrayList<Child>();
	/**
	 * Must be set before confirm; if it is null, the loop in createHomework throws, the catch logs
	 * it, and no request is sent.
	 */
	private ArrayList<Question> questionList;
	private String type;	// 科目 yw|sx|yy

	public ChooseClassDialog(Context context) {
		super(context);
		mContext = context;
		setSizeParam(R.layout.dialog_choose_class, 300, 360);
	}

	public void setQuestionList(ArrayList<Question> questionList) {
		this.questionList = questionList;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		child_list = (ListView) findViewById(R.id.choose_child_list);
		findViewById(R.id.choose_confirm_btn).setOnClickListener(this);
		findViewById(R.id.choose_cancel_btn).setOnClickListener(this);

		// 孩子列表取选择孩子时缓存的 body，没有则只有当前孩子
		Child current = StorageUtil.getInstance().getChildEntity(mContext);
		String body = ToolSharedUtil.getString(mContext, PreferenceKeys.CHILD_LIST);
		if (!TextUtils.isEmpty(body)) {
			ChildList childList = new Gson().fromJson(body, ChildList.class);
			if (childList != null && childList.getChildrenList() != null) {
				children.addAll(childList.getChildrenList());
			}
		}
		// A non-empty cached list is used even if it lacks the current child; then no row matches
		// and the first row is checked.
		if (children.isEmpty() && current != null) {
			children.add(current);
		}
		List<String> names = new ArrayList<String>();
		int checked = 0;
		for (int i = 0; i < children.size(); i++) {
			names.add(children.get(i).getNickname());
			// Compared by user id rather than object identity, because the cached children are new
			// objects built by Gson.
			if (current != null && children.get(i).getUserId() == current.getUserId()) {
				checked = i;
			}
		}
		child_list.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_single_choice, names));
		child_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if (!children.isEmpty()) {
			child_list.setItemChecked(checked, true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.choose_confirm_btn:
				int position = child_list.getCheckedItemPosition();
				// -1 means nothing is checked, for example when the list is empty.
				if (position < 0 || position >= children.size()) {
					ToastUtils.showShort(mContext, "请选择孩子");
					return;
				}
				createHomework(children.get(position).getUserId());
				break;
			case R.id.choose_cancel_btn:
				dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * 家长布置作业
	 */
	private void createHomework(int studentId) {
		try {
			StringBuilder ids = new StringBuilder();
			for (Question q : questionList) {
				if (ids.length() > 0) {
					ids.append(",");
				}
				// Questions with ids 3, 7 and 9 give "3,7,9".
				ids.append(q.getId());
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("millis", System.currentTimeMillis());
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
			JSONObject json = new JSONObject();
			json.put("subjectType", type);
			json.put("studentId", studentId);
			json.put("questionIds", ids.toString());
			// The inner object is added as a JSON string, not a nested object, so the body field
			// holds quoted text.
			jsonObject.put("body", json.toString());

			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean.setUrl("https://www.portal.example/ebag-portal/services/exam/createHomeworkByParent");
			exchangeBean.setPostContent(jsonObject.toString());
			exchangeBean.setAction("CREATE_HOMEWORK_BY_PARENT");
			exchangeBase.setContext(mContext);
			exchangeBase.setRequestType("2");
			exchangeBase.start(this, exchangeBean);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangebean) {
		super.onAfterUIRun(exchangebean);
		if (null != exchangebean && null != exchangebean.callBackContent) {
			try {
				JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
				String code = jsonObject.optString("code");
				ToastUtils.showShort(mContext, jsonObject.optString("message"));
				// Any other code leaves the dialog open so the user can try again; the message is
				// shown either way.
				if (code.equals("200")) {
					dismiss();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public void clearData() {
	}
}
