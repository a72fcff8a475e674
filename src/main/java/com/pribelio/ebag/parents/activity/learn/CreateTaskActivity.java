/*
 * Shows questions loaded page by page from the searchQuestion service and lets the user pick some
 * for homework ("zuoye") or for a paper ("shijuan"). Each response arrives in onAfterUIRun, which
 * turns it into ShiTi items ranked by typeNo and appends them. Paging is driven by page, loadedAll
 * and refreshState through pull-to-refresh. Tapping an item's add button toggles it in the
 * adapter's selection, and getSelectList then rebuilds the static tlist as same-type groups for
 * the side panel. In homework mode tlist is the same object as CreateZuoYeActivity.tlist, while
 * paper mode hands the selection to CreateTaskDialog.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.tihai.ScreeningActivity;
import com.pribelio.ebag.parents.adapter.learn.TihaiShitiAdapter;
import com.pribelio.ebag.parents.adapter.tihai.ConditionGridViewAdapter;
import com.pribelio.ebag.parents.adapter.tihai.TopicAdapter;
import com.pribelio.ebag.parents.bean.ShiTi;
import com.pribelio.ebag.parents.custom.MyGridView;
import com.pribelio.ebag.parents.custom.PullToRefreshView;
import com.pribelio.ebag.parents.custom.panel.EasingType;
import com.pribelio.ebag.parents.custom.panel.ExpoInterpolator;
import com.pribelio.ebag.parents.custom.panel.Panel;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.view.CreateTaskDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateTaskActivity extends BaseActivity {

	private TextView title_text;
	private Button create_btn;
	private EditText search_edit;
	private MyGridView condition_gridview;

	private PullToRefreshView pullRefresh;
	private ListView list;
	private Panel panel;
	private ListView topic_list;
	private ImageView screening_img;
	private TopicAdapter topicAdapter;
	private TihaiShitiAdapter adapter;
	private RelativeLayout no_data_rl;

	private ConditionGridViewAdapter conditionGridViewAdapter;
	private CreateTaskDialog createDialog;

	private ArrayList<String> cList;
	private String subjectType;
	private String flag;
	private String grade;
	/**
	 * One-based number of the page to request next. It advances only after a full page has
	 * arrived.
	 */
	private int page = 1;
	/**
	 * Set once a response leaves fewer items than page*10. After that, footer refreshes stop
	 * sending requests.
	 */
	private boolean loadedAll = false;
	private int refreshState = 1; // 刷新状态 1：头部刷新 2：底部刷新
	/**
	 * Selected questions grouped by type. It is static so other screens can read it after this one
	 * finishes.
	 */
	public static ArrayList<ArrayList<ShiTi>> tlist;

	@Override
	protected int getInflateLayoutId() {
		return R.layout.create_task_layout;
	}

	@Override
	protected void initViews() {

		flag = getIntent().getStringExtra("flag");
		grade = getIntent().getStringExtra("grade");
		subjectType = getIntent().getStringExtra("subjectType");
		search_edit = (EditText) findViewById(R.id.search_edit);
		screening_img = (ImageView) findViewById(R.id.screening_img);
		condition_gridview = (MyGridView) findViewById(R.id.condition_gridview);
		conditionGridViewAdapter = new ConditionGridViewAdapter(mContext, cList);
		condition_gridview.setAdapter(conditionGridViewAdapter);

		no_data_rl = (RelativeLayout) findViewById(R.id.no_data_rl);
		list = (ListView) findViewById(R.id.list);
		pullRefresh = (PullToRefreshView) findViewById(R.id.pullRefresh);
		pullRefresh.mFooterView.setVisibility(View.GONE);
		panel = (Panel) findViewById(R.id.rightPanel);
		panel.setInterpolator(new ExpoInterpolator(EasingType.Type.OUT));
		topic_list = (ListView) findViewById(R.id.topic_list);
		title_text = (TextView) findViewById(R.id.title_text);
		create_btn = (Button) findViewById(R.id.create_btn);

		if (flag.equals("zuoye")) {
			title_text.setText("我的作业");
			create_btn.setText("确定");
		} else if (flag.equals("shijuan")) {
			title_text.setText("我的试卷");
			create_btn.setText("生成试卷");
		}

	}

	@Override
	protected void bindEvents() {

		screening_img.setOnClickListener(new mOnClickListener());
		create_btn.setOnClickListener(new mOnClickListener());
		// 头部刷新
		pullRefresh
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Header refresh restarts at page 1. onAfterUIRun clears the adapter when
						// page is 1, so the list is replaced rather than appended to.
						page = 1;
						loadedAll = false;
						refreshState = 1;
						loadData();
					}
				});
		// 尾部加载更多
		pullRefresh
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Records which refresh indicator onAfterUIRun must close when the
						// response comes back.
						refreshState = 2;
						// Once everything is loaded, the footer is closed at once and no request
						// is sent.
						if (loadedAll) {
							pullRefresh.onFooterRefreshComplete();
							pullRefresh.mFooterView.setVisibility(View.GONE);
							ToastUtils.showShort(mContext, "数据加载完毕");
							return;
						}
						loadData();
					}
				});
	}

	// Groups the selected questions by question type, ordered by typeNo
	private void getSelectList() {
		
		// tlist is rebuilt from scratch on every call, so deselected questions drop out of it.
		tlist.clear();
		// Sorting by typeNo, which onAfterUIRun derives from questionType, places questions of one
		// type next to each other, so one pass can group them. For example, a selection of [tk(3),
		// dx(1), tk(3)] sorts to [dx, tk, tk] and gives the groups [[dx], [tk, tk]].
		Collections.sort(adapter.getSelectList(), new Comparator<ShiTi>() {
			@Override
			public int compare(ShiTi lhs, ShiTi rhs) {
				return lhs.typeNo < rhs.typeNo ? -1 : (lhs.typeNo == rhs.typeNo ? 0: 1);
			}
		});

		// str holds the type of the group being built. An empty value means no group has started
		// yet.
		String str = "";
		ArrayList<ShiTi> stList = null;
		for (int i = 0; i < adapter.getSelectList().size(); i++) {
			if(str.equals("")) {
				str = adapter.getSelectList().get(i).questionType;
				if(stList == null) {
					stList = new ArrayList<ShiTi>();
				}
				stList.add(adapter.getSelectList().get(i));
			} else if (str.equals(adapter.getSelectList().get(i).questionType)) {
				stList.add(adapter.getSelectList().get(i));
			} else {
				// When the type changes, the finished group is closed and a new one starts with
				// the current question.
				tlist.add(stList);
				str = adapter.getSelectList().get(i).questionType;
				stList = new ArrayList<ShiTi>();
				stList.add(adapter.getSelectList().get(i));
			}
		}
		
		// The last group is added after the loop. stList stays null only when nothing is selected,
		// which leaves tlist empty.
		if (stList != null) {
			tlist.add(stList);
		}
		
	}

	@Override
	protected void initDatas() {
		
		loadData();
		adapter = new TihaiShitiAdapter(mContext, new mOnClickListener(), flag);
		list.setAdapter(adapter);
		// Homework mode swaps in a new empty CreateZuoYeActivity.tlist and shares it. This lets
		// CreateZuoYeActivity see the selection after finish, but it also drops any earlier
		// exercise selection each time this screen opens.
		if (flag.equals("shijuan")) {
			tlist = new ArrayList<ArrayList<ShiTi>>();
		} else {
			CreateZuoYeActivity.tlist = new ArrayList<ArrayList<ShiTi>>();
			tlist = CreateZuoYeActivity.tlist;
		}
		topicAdapter = new TopicAdapter(mContext);
		topic_list.setAdapter(topicAdapter);
	}

	private void loadData() {
		try {
			// The request puts millis and token at the top level and the search fields, serialized
			// as a JSON string, under "body".
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("millis", System.currentTimeMillis());
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));

			JSONObject json = new JSONObject();
			json.put("subjectType", subjectType);
			json.put("testScope", "\'dx\',\'dxs\',\'pd\',\'tk\',\'yy\',\'zw\'");
			// A page size of 10 matches the page*10 completeness check in onAfterUIRun.
			json.put("pageSize", "10");
			json.put("page", page);
			jsonObject.put("body", json.toString());

			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean.setUrl("https://www.portal-server.example/ebag-portal/services/question/searchQuestion");
			exchangeBean.setPostContent(jsonObject.toString());
			exchangeBase.setRequestType("2");
			// Passing this makes the response come back through the onAfterUIRun override below.
			exchangeBase.start(this, exchangeBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean setImmersionType() {
		return true;
	}

	private class mOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.screening_img:
				Intent intent = new Intent(mContext, ScreeningActivity.class);
				startActivityForResult(intent, 100);
				break;

			case R.id.create_btn:
				// At least one question must be selected. Paper mode then opens CreateTaskDialog
				// with flag, grade and subjectType. Homework mode simply finishes, because the
				// selection already lives in CreateZuoYeActivity.tlist.
				if (tlist.size() > 0) {
					if (flag.equals("shijuan")) {
						createDialog = new CreateTaskDialog(mContext);
						createDialog.initData(flag, grade, subjectType);
						createDialog.show();
						createDialog.initView();
					} else {
						finish();
					}
				} else {
					if (flag.equals("shijuan")) {
						ToastUtils.showShort(mContext, "请选择试题");
					} else {
						ToastUtils.showShort(mContext, "请选择题目");
					}
				}
				break;

			case R.id.add_task_btn:
				// The button's tag holds its adapter position, which is used to look up the
				// question.
				int position = (Integer) v.getTag();
				Button addBtn = (Button) v;
				ShiTi shiti = (ShiTi) adapter.getItem(position);
				
				// The selection is a toggle. A selected question is removed and its button goes
				// back to the add label with login_selector; otherwise the question is added and
				// the button shows the remove label with gray_selector.
				if (adapter.getSelectList().contains(shiti)) { // 取消选中
					adapter.getSelectList().remove(shiti);
					if (flag.equals("shijuan")) {
						addBtn.setText("加入试卷");
					} else 	if (flag.equals("zuoye")){
						addBtn.setText("加入作业");
					}
					addBtn.setBackgroundResource(R.drawable.login_selector);
				} else { // 选中
					adapter.getSelectList().add(shiti);
					if (flag.equals("shijuan")) {
						addBtn.setText("移出试卷");
					} else if (flag.equals("zuoye")){
						addBtn.setText("移出作业");
					}
					addBtn.setBackgroundResource(R.drawable.gray_selector);
				}
				
				// After every toggle the groups are rebuilt and the side panel is refreshed, so
				// the panel always matches the current selection.
				getSelectList();
				
				topicAdapter.setSlist(tlist);
				topicAdapter.notifyDataSetChanged();

				
				break;
				
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangebean) {
		super.onAfterUIRun(exchangebean);
		// The refresh indicator is closed before parsing, so it stops even when the response is
		// null or cannot be parsed.
		if (refreshState == 1) {
			pullRefresh.onHeaderRefreshComplete();
		} else if (refreshState == 2) {
			pullRefresh.onFooterRefreshComplete();
			pullRefresh.mFooterView.setVisibility(View.GONE);
		}
		if (exchangebean != null && exchangebean.callBackContent != null) {
			try {
				JSONObject jsonObject = new JSONObject(
						exchangebean.callBackContent);
				String code = jsonObject.optString("code");
				String message = jsonObject.optString("message");

				// Only code "200" counts as success. Any other code shows the server's message and
				// leaves the list unchanged.
				if (code.equals("200")) {
					// Page 1 means a fresh load, either the first one or a header refresh, so old
					// items are cleared before the new ones are appended.
					if (page == 1) {
						adapter.clearAll();
					}

					String body = jsonObject.optString("body");
					JSONObject json = new JSONObject(body);
					JSONArray questionList = json.optJSONArray("questionList");
					if (questionList != null && questionList.length() > 0) {
						for (int i = 0; i < questionList.length(); i++) {
							JSONObject object = questionList.getJSONObject(i);
							int id = object.optInt("id");
							int score = object.optInt("score", 0);
							String content = object.optString("content");
							String analytical = object.optString("analytical");
							String isFavorite = object.optString("isFavorite");
							String questionType = object
									.optString("questionType");

							ShiTi shiti = new ShiTi();
							shiti.id = id;
							shiti.score = score;
							shiti.topic = content.toString();
							shiti.questionType = questionType;
							shiti.parsing = analytical;
							shiti.isCollect = isFavorite;
							// typeNo ranks question types for the sort in getSelectList: dx 1, dxs
							// 2, tk 3, pd 4, yy 5, zw 6, and any other type 7.
							if (questionType.equals("dx")) {
								shiti.typeNo = 1;
							} else if (questionType.equals("dxs")) {
								shiti.typeNo = 2;
							} else if (questionType.equals("tk")) {
								shiti.typeNo = 3;
							} else if (questionType.equals("pd")) {
								shiti.typeNo = 4;
							} else if (questionType.equals("yy")) {
								shiti.typeNo = 5;
							} else if (questionType.equals("zw")) {
								shiti.typeNo = 6;
							} else {
								shiti.typeNo = 7;
							}
							adapter.addItem(shiti);
						}
					}

					// The placeholder is shown in place of the list when no items are loaded.
					if (adapter.getCount() <= 0) {
						no_data_rl.setVisibility(View.VISIBLE);
						list.setVisibility(View.GONE);
					} else {
						no_data_rl.setVisibility(View.GONE);
						list.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();

					// Completeness is judged on the total item count. On page 2, a total of 20
					// means a full page, so page becomes 3. A total of 17 means this was the last
					// page, so loadedAll is set and page stays at 2.
					if (adapter.getCount() < (page * 10)) {
						loadedAll = true;
						ToastUtils.showShort(mContext, "数据加载完毕");
					} else {
						page++;
					}
				} else {
					ToastUtils.showShort(mContext, message);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
