/*
 * Shows the user's circles in a pull-to-refresh list, loaded ten at a time from the server.
 * Pulling down resets page to 1 and pulling up keeps the current page; both call circleList, which
 * posts a token-signed request. onAfterUIRun then stops the matching refresh indicator and merges
 * the reply into circleList, the same list the adapter displays. page and refreshState are shared
 * between the listeners and the callback, so each reply is read with whatever values they hold
 * when it arrives. Tapping a row opens that circle's messages by id, and the add icon opens the
 * create screen.
 */
package com.pribelio.ebag.parents.activity.circle;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pribelio.ebag.parents.BaseFragment;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.adapter.circle.CircleAdapter;
import com.pribelio.ebag.parents.bean.Circle;
import com.pribelio.ebag.parents.custom.PullToRefreshView;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.IntentUtils;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录界面
 */
public class CircleFragment extends BaseFragment {

	private ListView circle_list;
	private PullToRefreshView pullRefresh;
	private CircleAdapter adapter;
	private ArrayList<Circle> circleList;
	private ImageView add_img; 

	private int refreshState = 1 ; //标记刷新的状态 1：下拉刷新  2：上拉刷新 
	/**
	 * Page to request next. It only advances after a full page arrives, so after a short page the
	 * next pull-up fetches the same page again.
	 */
	private int page = 1 ;

	@Override
	protected int getLayoutId() {
		return R.layout.circle_layout;
	}

	@Override
	protected void initViews(View view) {
		circle_list = (ListView) view.findViewById(R.id.flock_list);
		add_img = (ImageView) view.findViewById(R.id.add_img); 
		pullRefresh = (PullToRefreshView) view.findViewById(R.id.pullRefresh);
		// The footer starts hidden and is hidden again after every pull-up completes.
		pullRefresh.mFooterView.setVisibility(View.GONE) ;
	}

	@Override
	protected void bindEvents() {
		circle_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				BasicNameValuePair parmar = new BasicNameValuePair("id", 
						String.valueOf(circleList.get(position).id));
				IntentUtils.start_activity(mContext, FlockMessageAcivity.class,parmar);
			}
		});
		
		add_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtils.start_activity(mContext, CreateFlockActivity.class);
			}
		});

		pullRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				page = 1 ;
				refreshState = 1 ;
				circleList();
			}
		});

		pullRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				refreshState = 2 ;
				circleList();
			}
		});
	}

	@Override
	protected void initDatas() {
		this.setTitle("通讯录");
		// The adapter wraps this exact list, and onAfterUIRun changes it in place rather than
		// replacing it.
		circleList = new ArrayList<>();
		adapter = new CircleAdapter(mContext, circleList);
		circle_list.setAdapter(adapter);
		
		circleList(); 
	} 
	
	@Override
	protected boolean setImmersionType() {
		return true ;
	}
	
	/**
	 * 获取群列表
	 */
	private void circleList() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("millis", System.currentTimeMillis());
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
			JSONObject json = new JSONObject();
			json.put("page", page) ;
			json.put("pageSize", 10) ;
			// body is put as a JSON string, not a nested object, so it travels double-encoded
			// inside the outer message.
			jsonObject.put("body", json.toString());
			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean.setUrl("https://www.portal.example/ebag-portal/services/user/getCircleList");
			exchangeBean.setPostContent(jsonObject.toString());
			// The request type is set on the shared exchangeBase before each start, and the reply
			// comes back through onAfterUIRun.
			exchangeBase.setRequestType("2");
			exchangeBase.start(this, exchangeBean);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onAfterUIRun(ExchangeBean exchangebean) {
		super.onAfterUIRun(exchangebean);
		// The indicator is stopped before the reply is checked, so it ends even when the reply is
		// null or unparsable.
		if(refreshState == 1) {
			pullRefresh.onHeaderRefreshComplete();
		}else if(refreshState == 2) {
			pullRefresh.onFooterRefreshComplete();
			pullRefresh.mFooterView.setVisibility(View.GONE) ;
		}
		
		if(exchangebean == null || exchangebean.callBackContent == null ) {
			return ;
		}
		try {
			JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
			String code = jsonObject.optString("code") ;
			String message = jsonObject.optString("message") ;
			if(code.equals("200")) {
				// Page 1 replaces everything. On a later page, items past (page-1)*10 are dropped
				// first so that refetching a short page does not duplicate rows: page 3 with 25
				// items keeps the first 20, then appends the new ones.
				if(page == 1) {
					circleList.clear() ;
				}else if(circleList.size() > (page - 1) * 10) {
					circleList.subList((page - 1) * 10, circleList.size()).clear() ;
				}
				String body = jsonObject.optString("body");
				JSONObject bodyJson = new JSONObject(body) ;
				JSONArray array = bodyJson.optJSONArray("cirList") ;
				if(array != null && array.length() > 0){
					for(int i = 0;i < array.length();i++){
						JSONObject object = array.optJSONObject(i);
						String circleName = object.optString("circleName") ;
						int id = object.optInt("id") ;
						Circle circle = new Circle();
						circle.id = id ;
						circle.name = circleName ;
						circleList.add(circle) ;
					}
				}
				adapter.setCircleList(circleList);
				adapter.notifyDataSetChanged();
				//判断加载更多时的数据量,若跟预期不匹配则提示用户无更多数据
				if(adapter.getCount() < page * 10 && adapter.getCount() != 0) {
					ToastUtils.showShort(mContext, "数据加载完毕") ;
				}else {
					page = page + 1 ;
				}
			}else {
				// Any code other than 200 shows the server's message and leaves the list and page
				// unchanged.
				ToastUtils.showShort(mContext, message) ;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
