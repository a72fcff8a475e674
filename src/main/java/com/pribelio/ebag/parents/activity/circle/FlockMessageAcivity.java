/*
 * Shows one circle's details: a member list and a topic list that the user switches between, a
 * popup input for commenting on a topic or replying to a comment, and sharing through OnekeyShare.
 * Every request wraps its fields in a JSON envelope (millis, token, and the body as a JSON string)
 * and goes out through exchangeBase. Each reply comes back in onAfterUIRun and is routed by the
 * action string set on its ExchangeBean. The fields state, type, topic and reply are shared
 * between click handlers, adapter callbacks and the send button. A topic click must set topic and
 * type, and a reply click must set reply, before a send can build its request.
 */
package com.pribelio.ebag.parents.activity.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.pribelio.ebag.parents.BaseFragmentActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.adapter.circle.CircleTopicAdapter;
import com.pribelio.ebag.parents.adapter.circle.MemberAdapter;
import com.pribelio.ebag.parents.bean.Reply;
import com.pribelio.ebag.parents.bean.Topic;
import com.pribelio.ebag.parents.bean.UserEntity;
import com.pribelio.ebag.parents.custom.MyListView;
import com.pribelio.ebag.parents.custom.MyScrollView;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.DisplayUtil;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;
import com.pribelio.ebag.parents.util.IntentUtils;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.view.AddCircleDialog;
import com.pribelio.ebag.parents.view.SharePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明： 群信息
 */
@SuppressLint("HandlerLeak")
public class FlockMessageAcivity extends BaseFragmentActivity implements MyScrollView.OnScrollListener {
	private MyListView listview1,listview2;
	private MyScrollView myScrollView;
	private LinearLayout mTitleLayout,mTopTitleLayout;
	private MemberAdapter adapter;
	private CircleTopicAdapter circleTopicAdapter;
	private AddCircleDialog addCircleDialog;
	private TextView member_text,topic_text,group_name_text,group_intro_text,creater_text;
	private ArrayList<Topic> topics;
	private ArrayList<UserEntity> members;
	protected ImageView imageView,head_img;
	private Button action_btn;
	private SharePopupWindow sharePopupWindow;
	private TextView tv_release ;
	/**
	 * 1 means the member list is visible and 2 means the topic list is visible. The action button,
	 * the tab clicks and the floating title's touch handler all read this value.
	 */
	private int state=1;//用来标记当前的截面
	/**
	 * Circle id read from the "id" intent extra. It is sent as circleId by every request here
	 * except deleteMessage.
	 */
	private String id;
	private PopupWindow editWindow;
	private LinearLayout topLayout;
	private EditText replyEdit;
	private Button sendBtn;
	private InputMethodManager manager;
	/**
	 * Picks which request the send button fires: 1 calls pingLunList and 2 calls huiFuList.
	 * showDiscussDialog sets it from the id of the clicked view.
	 */
	private int type=1;//1为回复留言 2为回复回复
	/**
	 * Set from the clicked row's position in showDiscussDialog. Both send methods read topic.id,
	 * so it must be set before any send.
	 */
	private Topic topic;//点击的话题
	/**
	 * Stored by handReply from the adapter. huiFuList reads its user id and friend id.
	 */
	private Reply reply;//点击的回复
	/**
	 * Sent with a fixed pageSize of 10. It starts at 1.
	 */
	private int page=1;
	@Override
	protected int getInflateLayoutId() {
		return R.layout.flock_message_layout;
	}

	@Override
	protected void initViews() {
		tv_release = (TextView) findViewById(R.id.tv_release);
		tv_release.setText("分享");
		tv_release.setVisibility(View.VISIBLE);
		head_img = (ImageView) findViewById(R.id.head_img);
		myScrollView = (MyScrollView) findViewById(R.id.myscrollview);
		mTitleLayout = (LinearLayout) findViewById(R.id.title_ll);
		mTopTitleLayout = (LinearLayout) findViewById(R.id.top_title_ll);
		member_text = (TextView) findViewById(R.id.member_text);
		topic_text = (TextView) findViewById(R.id.topic_text);
		group_name_text = (TextView) findViewById(R.id.group_name_text);
		group_intro_text = (TextView) findViewById(R.id.group_intro_text);
		creater_text = (TextView) findViewById(R.id.creater_text);
		listview1 = (MyListView) findViewById(R.id.listview1);
		listview2 = (MyListView) findViewById(R.id.listview2);
		action_btn = (Button) findViewById(R.id.action_btn);
		topLayout = (LinearLayout) findViewById(R.id.parent_layout);
		listview1.setFocusable(false);
		listview2.setFocusable(false);
		// Builds the popup here so that replyEdit and sendBtn exist before bindEvents attaches the
		// send listener to sendBtn.
		initPopWindow();	
	}


	/**
	 * The popup spans the full width and wraps its content height. The true argument makes it
	 * focusable so the EditText can take input. The transparent background together with outside
	 * touch lets a tap outside the popup dismiss it.
	 */
	private void initPopWindow(){
		View editView=mContext.getLayoutInflater().inflate(R.layout.replay_input_layout, null);
		editWindow = new PopupWindow(editView,LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT,true);
		editWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
		editWindow.setOutsideTouchable(true);
		replyEdit=(EditText) editView.findViewById(R.id.reply_edit);
		sendBtn=(Button) editView.findViewById(R.id.send_msg);
	}

	/**
	 * Focuses the input, shows the popup pinned to the bottom of the parent layout, and then
	 * toggles the soft keyboard open. The dismiss listener hides the keyboard again using the
	 * parent layout's window token.
	 */
	private void showDiscuss() {
		replyEdit.setFocusable(true);
		replyEdit.requestFocus();
		editWindow.setFocusable(true);
		editWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		editWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		editWindow.showAtLocation(topLayout, Gravity.BOTTOM, 0, 0);
		manager = (InputMethodManager)((mContext).getSystemService(Context.INPUT_METHOD_SERVICE));  
		manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
		// Registered again on every call, which replaces the previous listener rather than
		// stacking them.
		editWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				manager.hideSoftInputFromWindow(topLayout.getWindowToken(), 0);
			}
		});
	}
	
	@Override
	protected void bindEvents() {
		// Each view gets its own mOnClickListener instance. The listener keeps no state of its
		// own, so all instances behave the same.
		member_text.setOnClickListener(new mOnClickListener());
		topic_text.setOnClickListener(new mOnClickListener());
		tv_release.setOnClickListener(new mOnClickListener());
		action_btn.setOnClickListener(new mOnClickListener());
		myScrollView.setOnScrollListener(this);
		
		// 当布局的状态或者控件的可见性发生改变回调的接口  
        findViewById(R.id.parent_layout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
            @Override  
            public void onGlobalLayout() {  
                onScroll(myScrollView.getScrollY());  
            }  
        });
         
        sendBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty. The toast wording depends
				// on type, and any type other than 1 or 2 sends nothing.
				String msg=replyEdit.getText().toString().trim();
				if(TextUtils.isEmpty(msg)){
					if(type==1){
						ToastUtils.showShort(mContext, "评论不能为空！");
					}else if(type==2){
						ToastUtils.showShort(mContext, "回复不能为空！");
					}
					return;
				}else{
					if(type==1){
						pingLunList(msg);
					}else if(type==2){
						huiFuList(msg);
					}
					
				}
			}
		});
       
	}
	
	/**
	 * Posts a comment on the selected topic with the topic id, the topic author's user id and the
	 * text. The reply is handled under CIRCLE_SUB_MESSAGE, which on code 200 closes the popup,
	 * clears the input and reloads the topics.
	 */
	private void pingLunList(String replyContent){
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("millis",System.currentTimeMillis());
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
			
			JSONObject json=new JSONObject();
			json.put("circleId",id);
			json.put("subjectId",String.valueOf(topic.id));
			json.put("userId",topic.user.getUserId());
			json.put("content",replyContent);
			
			// The body is nested as a string, not an object. For example the result is
			// {"millis":…, "token":…, "body":"{\"circleId\":\"7\",…}"}.
			jsonObject.put("body", json.toString());
			ExchangeBean exchangeBean=new ExchangeBean();
			exchangeBean.setUrl("https://www.api.example/ebag-portal/services/user/subMessage");
			exchangeBean.setPostContent(jsonObject.toString());
			exchangeBean.setAction("CIRCLE_SUB_MESSAGE");
			exchangeBase.setRequestType("2");
			exchangeBase.start(this, exchangeBean);
		} catch (Exception e) {
			
			// If topic is null, topic.id throws a NullPointerException that lands here, so only a
			// stack trace is printed and no request is sent.
			e.printStackTrace();
		}	
	}
	
	/**
	 * Posts a reply to a comment. userId and disId come from the stored reply, and the text goes
	 * under "replyContent". The response is handled together with CIRCLE_SUB_MESSAGE.
	 */
	private void huiFuList(String replyContent){
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("millis",System.currentTimeMillis());
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
			
			JSONObject json=new JSONObject();
			json.put("circleId",id);
			json.put("subjectId",String.valueOf(topic.id));
			json.put("userId",reply.getUserId());
			json.put("disId",reply.getFriendId());
			json.put("replyContent",replyContent);
			
			jsonObject.put("body", json.toString());
			ExchangeBean exchangeBean=new ExchangeBean();
			exchangeBean.setUrl("https://www.api.example/ebag-portal/services/user/replySubmessage");
			exchangeBean.setPostContent(jsonObject.toString());
			exchangeBean.setAction("CIRCLE_REPLY");
			exchangeBase.setRequestType("2");
			exchangeBase.start(this, exchangeBean);
		} catch (Exception e) {
			
			e.printStackTrace();
		}	
	}
	@Override
	protected void initDatas() {
		// Each adapter is attached to its list before the request that fills it is sent. The
		// adapters share the members and topics lists, so the response handlers only need to fill
		// those lists and notify.
		setTitle("群信息");
		id=getIntent().getStringExtra("id");
		topics=new ArrayList<Topic>();
		members=new ArrayList<UserEntity>();
		adapter=new MemberAdapter(mContext,members);
		listview1.setAdapter(adapter);
		createCircle(id);
		circleTopicAdapter=new CircleTopicAdapter(mContext,topics,new mCallBackListener(),new mOnClickListener());
		listview2.setAdapter(circleTopicAdapter);
		liuYanList(id);
		addCircleDialog = new AddCircleDialog(mContext);	
		sharePopupWindow=new SharePopupWindow(mContext,new mOnClickListener());
	}
	
	/**
	 * Requests the circle's member list under action USER_CIRCLE. It is the only request here that
	 * also sets the exchange context.
	 */
	private void createCircle(String id){
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("millis",System.currentTimeMillis());
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
			
			JSONObject json=new JSONObject();
			json.put("circleId",id);
			jsonObject.put("body", json.toString());
			ExchangeBean exchangeBean=new ExchangeBean();
			exchangeBean.setUrl("https://www.api.example/ebag-portal/services/user/seachUsersByCircleId");
			exchangeBean.setAction("USER_CIRCLE");
			exchangeBean.setPostContent(jsonObject.toString());
			exchangeBase.setContext(mContext);
			exchangeBase.setRequestType("2");
			exchangeBase.start(this, exchangeBean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests one page of the circle's topics under CIRCLE_SUBJECT. It runs at start, after each
	 * successful comment or reply, and in onRestart.
	 */
	private void liuYanList(String id){
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("millis",System.currentTimeMillis());
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
			
			JSONObject json=new JSONObject();
			json.put("circleId",id);
			json.put("pageSize",10);
			json.put("page",page);
			
			jsonObject.put("body", json.toString());
			ExchangeBean exchangeBean=new ExchangeBean();
			exchangeBean.setUrl("https://www.api.example/ebag-portal/services/user/searchCircleSubject");
			exchangeBean.setPostContent(jsonObject.toString());
			exchangeBean.setAction("CIRCLE_SUBJECT");
			exchangeBase.setRequestType("2");
			exchangeBase.start(this, exchangeBean);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles clicks from the header tabs, the share button and the action button. The same class
	 * is passed to SharePopupWindow and CircleTopicAdapter, so the share targets are routed here
	 * too.
	 */
	private class mOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_release:	
				sharePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				break;
			case R.id.topic_text:
				// Changing visibility triggers a relayout. The global layout callback then runs
				// onScroll, which updates the tab indicator to match the new state.
				state=2;
				listview1.setVisibility(View.GONE);
				listview2.setVisibility(View.VISIBLE);
				action_btn.setText("发表话题");
				break;
			case R.id.member_text:
				state=1;
				listview1.setVisibility(View.VISIBLE);
				listview2.setVisibility(View.GONE);
				action_btn.setText("加入此通讯录");
				break;
			case R.id.action_btn:
				// With members showing, the button opens the join dialog. With topics showing, it
				// opens ReleaseTopicActivity.
				if(state==1){
					addCircleDialog.show();
				}else if(state==2){
					BasicNameValuePair parmar=new BasicNameValuePair("id", id);
					// Passes the circle id as the "id" extra. When the user comes back, onRestart
					// reloads the topic list.
					IntentUtils.start_activity(mContext, ReleaseTopicActivity.class, parmar);
				}
				break;
			case R.id.wechat_text:
				// Each share target closes the popup first and then shares silently to that one
				// platform.
				sharePopupWindow.dismiss();
				showShare(true, Wechat.NAME, null);
				break;
			case R.id.wechat_fri_text:
				sharePopupWindow.dismiss();
				showShare(true, WechatMoments.NAME, null);
				break;
			case R.id.qq_text:
				sharePopupWindow.dismiss();
				showShare(true, QQ.NAME, null);
				break;
			case R.id.sina_text:
				sharePopupWindow.dismiss();
				showShare(true, SinaWeibo.NAME, null);
				break;
			}
		}
	}


	@Override
	protected boolean setImmersionType() {
		return true;
	}

	@Override
	public void onScroll(int scrollY) {
		// Makes the floating title sticky. For example, if the title sits at 400 and scrollY is
		// 150, top is 400 and the copy covers the original. At scrollY 600, top is 600 and the
		// copy stays at the visible top.
		int top = Math.max(scrollY, mTitleLayout.getTop());  
        mTopTitleLayout.layout(0, top, mTopTitleLayout.getWidth(), top + mTopTitleLayout.getHeight());  
        // Replaced on every scroll. Each new listener captures the scrollY of the call that
        // created it.
        mTopTitleLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only while the title is pinned. It scrolls to a fixed dimension offset, and
				// a touch on the right half of the screen switches to topics while the left half
				// switches to members. Returning false lets the touch carry on to other handlers.
				if (scrollY>mTitleLayout.getTop()) {
					myScrollView.smoothScrollTo(0,(int)mContext.getResources().getDimension(R.dimen.layout_x_220));
					if (state == 1 && event.getX()>DisplayUtil.getScreenWidth(mContext)/2) {
						state =2;
						listview1.setVisibility(View.GONE);
						listview2.setVisibility(View.VISIBLE);
						action_btn.setText("发表话题");
					}else if (state == 2&& event.getX()<DisplayUtil.getScreenWidth(mContext)/2) {
						state =1;
						listview1.setVisibility(View.VISIBLE);
						listview2.setVisibility(View.GONE);
						action_btn.setText("加入此通讯录");
					}
				}
				return false;
			}
		});
        
        // The second child holds two indicator views. Child 0 is shown for the member tab and
        // child 1 for the topic tab.
        LinearLayout imgll=(LinearLayout) mTopTitleLayout.getChildAt(1);
        if (state==1) {
        	imgll.getChildAt(0).setVisibility(View.VISIBLE);
        	imgll.getChildAt(1).setVisibility(View.INVISIBLE);
		}
        else if (state==2) {
        	imgll.getChildAt(0).setVisibility(View.INVISIBLE);
        	imgll.getChildAt(1).setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * The title and text both come from the shareText resource, and only the SinaWeibo text has
	 * the link appended. silent with a platform set shares straight to that platform. The dialog
	 * mode, disabled SSO and callback apply to every platform.
	 */
	private void showShare(boolean silent, String platform,String picPath) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(getResources().getString(R.string.shareText));
		if (platform.equals(SinaWeibo.NAME)) {
			oks.setText(getResources().getString(R.string.shareText) + "http://www.baidu.com/");
		}else{
			oks.setText(getResources().getString(R.string.shareText));
		}
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl("http://www.baidu.com/");
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://www.baidu.com/");
		// 是否直接分享（true则直接分享）
		oks.setSilent(silent);
		// 指定分享平台，和slient一起使用可以直接分享到指定的平台
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize(); 
		 oks.setCallback(new OneKeyShareCallback());
		oks.show(this);
	}

	@SuppressLint("HandlerLeak")
	Handler shareHander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtils.showShort(FlockMessageAcivity.this, "分享成功！");
				break;
			case 2:
				ToastUtils.showShort(FlockMessageAcivity.this, "分享失败！");
				break;
			}
		};
	};

	/**
	 * Turns the share outcomes into handler messages. A cancel is only logged and shows no toast.
	 */
	public class OneKeyShareCallback implements PlatformActionListener {

		@Override
		public void onComplete(Platform plat, int action,
				HashMap<String, Object> res) {
			Log.e("","--------------------分享成功---------------" + plat.getName());
			shareHander.sendEmptyMessage(1);
		}

		@Override
		public void onError(Platform plat, int action, Throwable t) {
			t.printStackTrace();
			shareHander.sendEmptyMessage(2);
			Log.e("","--------------分享失败--------------" + plat.getName());
		}

		@Override
		public void onCancel(Platform plat, int action) {
			Log.e("","-----------取消分享--------------" + plat.getName());
		}
	}
    
    /**
     * Builds the same envelope as the other requests, with only the subject id in the body, under
     * action DELETE_CIRCLE_PUBLISH.
     */
    private void deleteMessage(int id){
    	JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("millis",System.currentTimeMillis());
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
			
			JSONObject json=new JSONObject();
			json.put("subjectId",String.valueOf(id));
			
			jsonObject.put("body", json.toString());
			ExchangeBean exchangeBean=new ExchangeBean();
			exchangeBean.setUrl("https://www.api.example/ebag-portal/services/user/deleteMessage");
			exchangeBean.setPostContent(jsonObject.toString());
			exchangeBean.setAction("DELETE_CIRCLE_PUBLISH");
			exchangeBase.setRequestType("2");
			exchangeBase.start(this, exchangeBean);
		} catch (Exception e) {
			
			e.printStackTrace();
		}		      
    }
    
    @Override
    public void onAfterUIRun(ExchangeBean exchangebean) {
    	super.onAfterUIRun(exchangebean);
    	// The base class runs first. A null bean or a missing response body returns before any
    	// parsing.
    	if(exchangebean==null || exchangebean.callBackContent==null)return;
    	if (exchangebean.getAction().equals("USER_CIRCLE")) {
    		try {
				JSONObject jsonObject=new JSONObject(exchangebean.callBackContent);
				String code=jsonObject.optString("code");
				// getString throws if "message" is missing. The catch below then swallows it, and
				// nothing is shown even for code 200.
				String message=jsonObject.getString("message");		
				if(code.equals("200")){
					String body=jsonObject.optString("body");
					// The body arrives as a string and has to be parsed as JSON a second time.
					JSONObject bodyObject=new JSONObject(body);
					JSONArray array=bodyObject.optJSONArray("uList");
					if(array!=null&&array.length()>0){
						for (int i = 0; i < array.length(); i++) {
							JSONObject userObject=array.optJSONObject(i);
							UserEntity member=new UserEntity();
							member.setUserId(userObject.optInt("id"));
							member.setNickName(userObject.optString("nickname"));
							member.setHeadUrl(userObject.optString("headUrl"));
							// Entries are appended without clearing members first, so a second
							// USER_CIRCLE response adds its members on top of the current ones.
							members.add(member);
						}				
					}
					adapter.notifyDataSetChanged();
				}else{
					ToastUtils.showShort(mContext, message);
				}
			} catch (JSONException e) {			
				e.printStackTrace();
			}	
		}else if (exchangebean.getAction().equals("CIRCLE_SUBJECT")) {
			try {
				JSONObject jsonObject=new JSONObject(exchangebean.callBackContent);
				String code=jsonObject.optString("code");
				String message=jsonObject.getString("message");		
				if(code.equals("200")){
					String body=jsonObject.optString("body");
					JSONObject json=new JSONObject(body);
					JSONArray array=json.optJSONArray("subList");
					// Cleared before the refill, so each reload after a post or restart replaces
					// the list instead of growing it.
					topics.clear();
					if(array!=null&&array.length()>0){
						for (int i = 0; i < array.length(); i++) {
							JSONObject topicObject=array.optJSONObject(i);
							int userId=topicObject.optInt("userId");
							String circleId=topicObject.optString("circleId");
							String nickName=topicObject.optString("nickName");
							String content=topicObject.optString("content");
							String createBy=topicObject.optString("createBy");
							int topicId=topicObject.optInt("id");
							
							Topic topic=new Topic();
							topic.user=new UserEntity();
							topic.id=topicId;
							topic.user.setUserId(userId);
							topic.user.setClassId(circleId);
							topic.user.setNickName(nickName);							
							// The avatar URL is the fixed usericon path with createBy appended
							// directly.
							topic.user.setPhotoUrl("http://public-resource.example/usericon/"+createBy);
							topic.user.setContent(content);
							
							String headImage="http://public-resource.example/usericon/"+createBy;
							ImageLoadingUtil.loadingImg(head_img, headImage);
							
							
							// Replies are flattened into one list. Each disList entry is type "0",
							// followed right away by its imaList entries as type "1". For example,
							// A with [a1, a2] followed by B gives [A(0), a1(1), a2(1), B(0)].
							JSONArray disList=topicObject.optJSONArray("disList");
							ArrayList<Reply> replies=new ArrayList<Reply>();
							if(disList!=null&&disList.length()>0){
								for (int j = 0; j < disList.length(); j++) {
									JSONObject disObject=disList.optJSONObject(j);
									String replyName=disObject.optString("replyName");
									String replyContent=disObject.optString("replyContent");
									String replyUserId=disObject.optString("userId");
									String replyBy=disObject.optString("replyBy");
									
									Reply reply=new Reply();
									reply.setUserId(replyUserId);
									reply.setReplyName(replyName);
									reply.setContent(replyContent);
									reply.setReplyUserId(replyBy);
									reply.setFriendId(disObject.optInt("id"));
									reply.type="0";
									replies.add(reply);
									
									
									JSONArray items=disObject.optJSONArray("imaList");
									if(items!=null&&items.length()>0){
										System.out.println("=================" +items.length());
										for (int k = 0; k < items.length(); k++) {
											JSONObject imaObject=items.optJSONObject(k);
											String userName=imaObject.optString("userName");
											String imaReplyName=imaObject.optString("replyName");
											String imaReplyContent=imaObject.optString("replyContent");
											String imaReplyBy=imaObject.optString("replyBy");
											String imaUserId=imaObject.optString("userId");
											int disId=imaObject.optInt("disId");
											
											Reply imaReply=new Reply();
											imaReply.setReplyName(imaReplyName);
											imaReply.setContent(imaReplyContent);
											imaReply.setUserId(imaUserId);
											imaReply.setReplyUserId(imaReplyBy);
											imaReply.setSendName(userName);
											imaReply.setFriendId(disId);
											imaReply.type="1";
											replies.add(imaReply);
										}
									}
								}
							}		
							
							// Image addresses come from aliyunAddr in each aliyunList entry. An
							// empty list is still set on the topic's user.
							JSONArray imgList=topicObject.optJSONArray("aliyunList");
							ArrayList<String> imageList=new ArrayList<String>();
							if(imgList!=null&&imgList.length()>0){
								for (int k = 0; k < imgList.length(); k++) {
									JSONObject imageObject=imgList.optJSONObject(k);
									String aliyunAddr=imageObject.optString("aliyunAddr");
									imageList.add(aliyunAddr);
									System.out.println("aliyunAddr=========="+aliyunAddr);
								}
							}
							topic.user.setImgList(imageList);
							topic.replys=replies;
							topics.add(topic);
						}				
					}
					
					// The adapter gets the same topics list again before it is notified.
					circleTopicAdapter.setTopics(topics);
					circleTopicAdapter.notifyDataSetChanged();
					listview2.setAdapter(circleTopicAdapter);
				}else{
					ToastUtils.showShort(mContext, message);
				}
			} catch (JSONException e) {		
				e.printStackTrace();
			}
		}else if (exchangebean.getAction().equals("CIRCLE_SUB_MESSAGE")||exchangebean.getAction().equals("CIRCLE_REPLY")) {
			try {
				JSONObject jsonObject=new JSONObject(exchangebean.callBackContent);
				if(jsonObject.optString("code").equals("200")){
					editWindow.dismiss();
					replyEdit.setText("");
					liuYanList(id);
				}else{
					ToastUtils.showShort(mContext, jsonObject.optString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads topics when the user comes back, for example after posting in
		// ReleaseTopicActivity.
		liuYanList(id);
	}
	
	/**
	 * Receives callbacks from the topic adapter. Only showDiscussDialog and handReply change any
	 * state.
	 */
	private class mCallBackListener implements CircleTopicAdapter.CallBackListener{

		@Override
		public void getViewPosition(int position) {
						
		}

		@Override
		public void showDiscussDialog(View view) {
			// The topic is chosen from the row holding the clicked view before type is set. A
			// click on the reply icon starts a comment, and a click on a reply name starts a
			// reply.
			topic=topics.get(listview2.getPositionForView(view));
			switch (view.getId()) {
			case R.id.reply_img:
				type=1;
				showDiscuss();			
				break;

			case R.id.reply_name:
				type=2;
				// huiFuList uses whatever reply handReply last stored.
				showDiscuss();	
				break;
			}
		}

		@Override
		public void saveReply(Reply reply) {
			
		}

		@Override
		public void handReply(Reply reply) {
			FlockMessageAcivity.this.reply=reply;
		}

		@Override
		public void getReplyByTrendId(Object object) {
			
		}

		@Override
		public void flush() {
			
		}

	
	}
}
