/*
 * Lets a user choose a textbook version and chapter, fetch a server-chosen set of questions of a
 * given count, preview them, and then publish them to a class. Picking a version in
 * SelectCourseActivity sets mVolumeId and mType, and the chapter dialog then sets chapterId.
 * generate() posts the count and chapterId through Volley, fills mList and opens
 * SmartPreviewActivity. Its result replaces mList, rebuilds the per-type rows and relabels the
 * create button, so the next press publishes instead. mList, mCount, chapterId and mType are
 * shared across these asynchronous callbacks.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.log.LogApi;
import com.pribelio.ebag.parents.util.DisplayUtil;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.view.ChooseChaptersDialog;
import com.pribelio.ebag.parents.view.ChooseClassDialog;
import com.pribelio.ebag.parents.view.DialogTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartPushActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mLayout_dx;
	private RelativeLayout mLayout_dxs;
	private RelativeLayout mLayout_tk;
	private RelativeLayout mLayout_pd;
	private RelativeLayout mLayout_yy;
	private Button mBtn_count_1;
	private Button mBtn_count_2;
	private Button mBtn_count_3;
	private Button mBtn_create;
	private EditText mEt_count;
	private TextView mTv_version;
	private TextView mTv_chapters;
	private TextView mTv_empty;
	private TextView mTv_title;
	private TextView mTv_dx_count;
	private TextView mTv_dxs_count;
	private TextView mTv_tk_count;
	private TextView mTv_pd_count;
	private TextView mTv_yy_count;
	/**
	 * Request code for the preview screen, whose OK result carries the edited question list under
	 * "list".
	 */
	protected static final int REQUEST_CODE_1 = 0x10;
	/**
	 * Request code for the course picker, whose result carries the "version" title and the
	 * "booktoid" volume id.
	 */
	protected static final int REQUEST_CODE_2 = 0x20;
	/**
	 * Current question set: filled in place by generate(), replaced by the preview result, and
	 * handed to both the preview screen and the class dialog.
	 */
	private ArrayList<Question> mList = new ArrayList<>();
	/**
	 * Count of questions per type code, emptied and rebuilt on each preview result.
	 */
	private Map<String,Integer> question_map = new HashMap<>();
	/**
	 * Trimmed count text from the last generate() call; it is parsed as an int whenever the
	 * preview is opened.
	 */
	private String mCount;
	/**
	 * Subject code derived from the version title; it stays null until a title matching one of the
	 * three subjects is returned.
	 */
	private String mType;
	/**
	 * Stays 0 until a chapter is chosen, and is sent to the server as catalogId.
	 */
	private int chapterId;
	private int mVolumeId;
	/**
	 * Created lazily on the first generate() call and stopped in onDestroy.
	 */
	private RequestQueue mRequestQueue;

	@Override
	protected int getInflateLayoutId() {
		return R.layout.activity_smart_push;
	}

	@Override
	protected void initViews() {
		mTv_title = (TextView) findViewById(R.id.title_text);
		mTv_title.setText("智能推送");
		mBtn_create = (Button) findViewById(R.id.btn_create);
		mEt_count = (EditText) findViewById(R.id.et_count);
		mTv_version = (TextView) findViewById(R.id.tv_select_version);
		mTv_chapters = (TextView) findViewById(R.id.tv_select_chapters);
		mTv_empty = (TextView) findViewById(R.id.tv_empty);
		mLayout_dx = (RelativeLayout) findViewById(R.id.layout_dx);
		mTv_dx_count = (TextView) findViewById(R.id.tv_dx_count);
		mLayout_dxs = (RelativeLayout) findViewById(R.id.layout_dxs);
		mTv_dxs_count = (TextView) findViewById(R.id.tv_dxs_count);
		mLayout_tk = (RelativeLayout) findViewById(R.id.layout_tk);
		mTv_tk_count = (TextView) findViewById(R.id.tv_tk_count);
		mLayout_pd = (RelativeLayout) findViewById(R.id.layout_pd);
		mTv_pd_count = (TextView) findViewById(R.id.tv_pd_count);
		mLayout_yy = (RelativeLayout) findViewById(R.id.layout_yy);
		mTv_yy_count = (TextView) findViewById(R.id.tv_yy_count);
		mBtn_count_1 = (Button) findViewById(R.id.btn_count_1);
		mBtn_count_2 = (Button) findViewById(R.id.btn_count_2);
		mBtn_count_3 = (Button) findViewById(R.id.btn_count_3);
	}

	@Override
	protected void bindEvents() {
		mBtn_create.setOnClickListener(this);
		mBtn_count_1.setOnClickListener(this);
		mBtn_count_2.setOnClickListener(this);
		mBtn_count_3.setOnClickListener(this);
		mLayout_dx.setOnClickListener(this);
		mLayout_dxs.setOnClickListener(this);
		mLayout_tk.setOnClickListener(this);
		mLayout_yy.setOnClickListener(this);
		mLayout_pd.setOnClickListener(this);
		mTv_version.setOnClickListener(this);
		mTv_chapters.setOnClickListener(this);
	}

	@Override
	protected boolean setImmersionType() {
		return false;
	}

	@Override
	protected void initDatas() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The queue exists only if a generation was attempted, hence the null check.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// The button label selects the mode: it generates until an accepted preview relabels
			// it, and after that it publishes.
			case R.id.btn_create:
				String createBtn = mBtn_create.getText().toString();
				DisplayUtil.closeKeyboard(this);
				if ("快速生成".equals(createBtn)){
					generate();
				}else {
					publishHomework();
				}
				break;
			case R.id.tv_select_version:
				Intent intent3 = new Intent(this,SelectCourseActivity.class);
				startActivityForResult(intent3,REQUEST_CODE_2);
				break;
			case R.id.tv_select_chapters:
				final String version = mTv_version.getText().toString();
				// Chapters depend on the chosen volume, so while the version label still shows its
				// placeholder the dialog is not opened.
				if ("请选择版本".equals(version)){
					ToastUtils.showShort(this.mContext,"请选择版本");
					return;
				}
				final ChooseChaptersDialog chaptersDialog = new ChooseChaptersDialog(this.mContext);
				chaptersDialog.setBookId(mVolumeId);
				chaptersDialog.setTitle(version);
				chaptersDialog.setSubjectType(mType);
				chaptersDialog.setGrade("一年级"); //加载什么年级的
				chaptersDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						String chaptersName = chaptersDialog.getChaptersName();
						// A null name means the dialog closed without a selection, so the previous
						// label and chapterId are kept.
						if (chaptersName != null){
							mTv_chapters.setText("当前选择:" + chaptersDialog.getChaptersName());
							chapterId = chaptersDialog.getBookTocId();
						}
					}
				});
				chaptersDialog.show();
				break;
			// The preset buttons only copy their label into the count field; nothing is validated
			// until generate().
			case R.id.btn_count_1:
				mEt_count.setText(mBtn_count_1.getText());
				break;
			case R.id.btn_count_2:
				mEt_count.setText(mBtn_count_2.getText());
				break;
			case R.id.btn_count_3:
				mEt_count.setText(mBtn_count_3.getText());
				break;
			// Every type row opens the preview with the whole list, not only that type, using the
			// count from the last generate().
			case R.id.layout_dx:
			case R.id.layout_dxs:
			case R.id.layout_tk:
			case R.id.layout_yy:
			case R.id.layout_pd:
				Intent intent = new Intent(this, SmartPreviewActivity.class);
				intent.putExtra("list",mList);
				intent.putExtra("question_count",Integer.valueOf(mCount));
				startActivityForResult(intent,REQUEST_CODE_1);
				break;
		}
	}

	/**
	 * Publishing uses whatever mList holds at that moment, together with the subject code.
	 */
	private void publishHomework() {
		ChooseClassDialog chooseClassDialog = new ChooseClassDialog(this);
		chooseClassDialog.setQuestionList(mList);
		chooseClassDialog.setType(mType);
		chooseClassDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_1) {
			if (resultCode == RESULT_OK){
				mTv_empty.setVisibility(View.GONE);
				mBtn_create.setText("发布作业");
				mBtn_create.setBackgroundResource(R.drawable.icon_publish);
				// The returned list replaces the reference outright; later in-place changes act on
				// this new list.
				mList = (ArrayList<Question>) data.getExtras().get("list");
				// Clearing prevents counts from an earlier set from adding to the new one.
				if (question_map.size() > 0) {
					question_map.clear();
				}
				// All rows are hidden first so that only types present in the new list are shown
				// again.
				mLayout_dx.setVisibility(View.GONE);
				mLayout_dxs.setVisibility(View.GONE);
				mLayout_yy.setVisibility(View.GONE);
				mLayout_pd.setVisibility(View.GONE);
				mLayout_tk.setVisibility(View.GONE);

				// Example: types dx, dx and pd give {dx=2, pd=1}, so the dx row shows 2, the pd
				// row shows 1 and the other three stay hidden. Type codes outside the five handled
				// below are counted but never displayed.
				for (Question question : mList) {
					String type = question.getQuestionType();
					LogApi.d(TAG, "type" + type);
					if (question_map.containsKey(type)) {
						Integer value = question_map.get(type);
						value += 1;
						question_map.put(type, value);
					} else {
						question_map.put(type, 1);
					}
				}
				for (Map.Entry<String, Integer> entry : question_map.entrySet()) {
					if (entry.getKey().equals("dx")) {
						mLayout_dx.setVisibility(View.VISIBLE);
						mTv_dx_count.setText("单选题*" + String.valueOf(entry.getValue()));
					} else if (entry.getKey().equals("dxs")) {
						mLayout_dxs.setVisibility(View.VISIBLE);
						mTv_dxs_count.setText("多选题*" + String.valueOf(entry.getValue()));
					} else if (entry.getKey().equals("yy")) {
						mLayout_yy.setVisibility(View.VISIBLE);
						mTv_yy_count.setText("应用题*" + String.valueOf(entry.getValue()));
					} else if (entry.getKey().equals("pd")) {
						mLayout_pd.setVisibility(View.VISIBLE);
						mTv_pd_count.setText("判断题*" + String.valueOf(entry.getValue()));
					} else if (entry.getKey().equals("tk")) {
						mLayout_tk.setVisibility(View.VISIBLE);
						mTv_tk_count.setText("填空题*" + String.valueOf(entry.getValue()));
					}
				}
			}
		}else if (requestCode == REQUEST_CODE_2){
			if (resultCode == RESULT_OK){
				if (data!=null){
					String version = data.getStringExtra("version");
					mVolumeId = data.getIntExtra("booktoid", -1);
					mTv_version.setText(version);
					// The first keyword match wins. A title with none of the three leaves mType at
					// its previous value.
					if (version.contains("语文")){
						mType = "yw";
					}else if (version.contains("数学")){
						mType = "sx";
					}else if (version.contains("英语")){
						mType = "yy";
					}
				}
			}
		}
	}

	/**
	 * 快速生成题目
	 */
	private void generate() {
		mCount = mEt_count.getText().toString().trim();
		// An empty count stops the call before any dialog or request is made.
		if (TextUtils.isEmpty(mCount)) {
			ToastUtils.showShort(mContext,"请输入数量");
			return;
		}
		// Every path after this point closes the wait dialog: the response handler, the error
		// handler and the catch block.
		DialogTools.showWaittingDialog(mContext);
		try {
			if (mRequestQueue == null) {
				mRequestQueue = Volley.newRequestQueue(this);
			}
			RequestQueue requestQueue = mRequestQueue;
			// The envelope holds millis, the stored token and body, where body is embedded as a
			// JSON string, not as a nested object.
			final JSONObject request = new JSONObject();
			request.put("millis",System.currentTimeMillis());
			request.put("token",StorageUtil.getInstance().getJsonToken(this));
			JSONObject body = new JSONObject();
			// Non-numeric or out-of-range text such as "abc" or "99999999999" throws
			// NumberFormatException here, which is handled by the catch below.
			body.put("count", Integer.valueOf(mCount));
			body.put("catalogId",chapterId);
			request.put("body",body.toString());
			// the token is left out of the log
			Log.d(TAG, " request -> " + body.toString());
			JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
					"https://api.example/ebag-portal/services/question/smartChoiceQuestion", request, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogApi.d(TAG,"response -> "+ response.toString());
						DialogTools.closeWaittingDialog();
						// optString returns "" when code is absent, so a missing code is treated
						// as a failure; a numeric 200 also reads as "200".
						String code = response.optString("code");
						if ("200".equals(code)){
							String body = response.optString("body");
							Gson gson = new Gson();
							Type type = new TypeToken<ArrayList<Question>>() {}.getType();
							ArrayList<Question> list = gson.fromJson(body, type);
							// A null or empty list means the chapter has no questions, so a toast
							// is shown and no preview opens.
							if (list != null && list.size() > 0){
								// mList is refilled in place, so the reference held by earlier
								// callers stays the same object.
								mList.clear();
								mList.addAll(list);
								Intent intent = new Intent(SmartPushActivity.this, SmartPreviewActivity.class);
								intent.putExtra("list",mList);
								// The preview receives the requested count as well as the list,
								// since the server may return a different number of questions.
								intent.putExtra("question_count",Integer.valueOf(mCount));
								intent.putExtra("booktoid",chapterId);
								startActivityForResult(intent,REQUEST_CODE_1);
							}else {
								ToastUtils.showShort(mContext,"该章节下没有题目");
							}
						}else{
							ToastUtils.show(mContext,"生成失败,请稍后重试",0);
						}
					}
				}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("TAG", error.getMessage(), error);
					DialogTools.closeWaittingDialog();
					ToastUtils.show(mContext,"连接异常,请稍后重试!",0);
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
			requestQueue.add(jsonRequest);
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
			DialogTools.closeWaittingDialog();
			ToastUtils.showShort(this,"加载失败");
		}
	}
}
