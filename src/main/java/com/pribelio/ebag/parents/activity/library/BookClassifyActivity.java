/*
 * Shows the books of one publisher for a chosen grade, with options to read, add or download each
 * one. initDatas resolves the publisher key from the stored Published list, attaches the adapter,
 * and sends the BOOK_LIST request for grade 1 and the FOR_BOOK request. Each of the nine radio
 * tabs slides the marker image and requests that tab's grade. Every server reply comes back
 * through onAfterUIRun, which branches on the action string. Row buttons reach mOnClickListener,
 * which reads an unpacked book, sends ADD_BOOK, or downloads the zip, unpacks it and opens
 * ReaderActivity.
 */
package com.pribelio.ebag.parents.activity.library;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.CloudBagApplication;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.learn.ReaderActivity;
import com.pribelio.ebag.parents.adapter.library.BookClassifyAdapter;
import com.pribelio.ebag.parents.bean.Book;
import com.pribelio.ebag.parents.bean.Published;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.http.HttpApi;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.util.ZipUtils;
import com.pribelio.ebag.parents.view.DialogTools;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookClassifyActivity extends BaseActivity {

    /**
     * Publisher key sent as "published" in BOOK_LIST. It is null when the intent's "published"
     * name matches no stored keyName, and org.json then drops the field from the body.
     */
    private String mKeyString;

    private RadioGroup mRadioGroup;

    private RadioButton mRadioButton[];

	private AnimationSet animationSet;

	private TranslateAnimation translateAnimation;

	/**
	 * Pixel x where the marker image was last moved to. It starts at 0, so the first tab change
	 * animates from the left edge.
	 */
	private float mCurrentCheckedRadioLeft;

	private ImageView mImageView;

	private HorizontalScrollView mHorizontalScrollView;

	/**
	 * Holds the rows last parsed from BOOK_LIST. The click listener indexes it by row position, so
	 * it must hold the same list the adapter shows.
	 */
	private ArrayList<Book> bookList;
	
	/** 显示当前页的id */
	private int mCurrentPageId;
	
	/**
	 * Never changed in the shown code, so every BOOK_LIST request asks for page 1 of 10 items.
	 */
	private int page= 1;
	
	private ListView book_list;
	
	private BookClassifyAdapter bookClassifyAdapter;
	private TextView mTv_empty;
	/**
	 * The add button last clicked. The ADD_BOOK reply relabels it, and downBook clears it so its
	 * own ADD_BOOK reply leaves no row button changed.
	 */
	private Button addBtn;

	@Override
	protected int getInflateLayoutId() {
		return R.layout.book_classify_layout;
	}

	@Override
	protected void initViews() {
	    mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // Array slots 0 to 8 follow btn1 to btn9, and getCurrentCheckedRadioLeft depends on that
        // order to pick dimens rdo1 to rdo9.
        mRadioButton = new RadioButton[9];
        mRadioButton[0] = (RadioButton) findViewById(R.id.btn1);
        mRadioButton[1] = (RadioButton) findViewById(R.id.btn2);
        mRadioButton[2] = (RadioButton) findViewById(R.id.btn3);
        mRadioButton[3] = (RadioButton) findViewById(R.id.btn4);
        mRadioButton[4] = (RadioButton) findViewById(R.id.btn5);
        mRadioButton[5] = (RadioButton) findViewById(R.id.btn6);
        mRadioButton[6] = (RadioButton) findViewById(R.id.btn7);
        mRadioButton[7] = (RadioButton) findViewById(R.id.btn8);
        mRadioButton[8] = (RadioButton) findViewById(R.id.btn9);
        mImageView = (ImageView) findViewById(R.id.mark_img);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
      
        mTv_empty = (TextView) findViewById(R.id.tv_empty);
        book_list = (ListView) findViewById(R.id.book_list);
	}

	@Override
	protected void bindEvents() {
	    mRadioGroup.setOnCheckedChangeListener(new mOnCheckedChangeListener());
	}

	@Override
	protected void initDatas() {
        String title = this.getIntent().getStringExtra("book_classify");
        this.getIntent().getStringExtra("id");
        String published = this.getIntent().getStringExtra("published");
        // Builds a keyName to keyString map so the human-readable publisher name from the intent
        // can be turned into the key the server expects. With duplicate keyNames, the last entry
        // wins.
        ArrayList<Published> list = StorageUtil.getInstance().getPublishedEntity(mContext);
        Map<String, String> key_value = new HashMap<String, String>();
        for (Published p : list) {
        	key_value.put(p.getKeyName(), p.getKeyString());
		}
        if (!TextUtils.isEmpty(title)) {
        	setTitle(title);
		}
        mKeyString = key_value.get(published);
        bookList = new ArrayList<Book>();
        // The adapter starts with an empty list and gets the shared click listener, so its read,
        // add and download buttons all report to this activity.
        bookClassifyAdapter = new BookClassifyAdapter(BookClassifyActivity.this, bookList, new mOnClickListener());
        book_list.setAdapter(bookClassifyAdapter);
        // Grade 1 is loaded first, matching the first tab, and FOR_BOOK follows. The two replies
        // may arrive in either order because onAfterUIRun handles each action separately.
        hotBook(1);
        forBook();
	}


	//下载书籍
	private void downBook(final Book book, final ProgressBar progress_download, final ImageView iv_down, final TextView downPro, final Button download_btn) {
        final Integer book_id = book.getId();
        String book_url = "http://"+book.getIndex().getBucket()+"."+book.getIndex().getExtraDomain()+"/"+book.getIndex().getKey();
        final String fileName = book_url.substring(book_url.lastIndexOf("/") + 1,book_url.lastIndexOf("."));
        final String zipPath = ""+book.getId();
        // The folder is derived from the book id. The zip is saved as that folder plus fileName
        // plus ".zip", and upZip rebuilds the same path, so both must use the same id and
        // fileName.
        final String bookPath = CloudBagApplication.getBookPath(zipPath);
        String downUrl = bookPath + fileName+".zip";
		HttpApi.getInstance().downloadBook(book_url, downUrl, new AjaxCallBack<File>() {
            
			@Override
			public void onStart() {
				super.onStart();
				iv_down.setVisibility(View.VISIBLE);
				downPro.setVisibility(View.VISIBLE);
				ToastUtils.showShort(mContext, "下载开始");
			}
			
			@Override
			public void onSuccess(File file) {
				super.onSuccess(file);
				// Clearing addBtn first keeps the ADD_BOOK reply triggered by this download from
				// relabelling whichever add button was clicked earlier.
				addBtn = null;
				// The book is registered on the server as soon as the file arrives, before
				// unpacking, so it counts as added even if unzip then fails.
				addBook(book_id);
				downPro.setText("正在加载课本");
				//解压到本地
				boolean isUpSuccess = upZip(zipPath, fileName);
				if (isUpSuccess) {
					progress_download.setVisibility(View.GONE);
					downPro.setVisibility(View.GONE);
					iv_down.setVisibility(View.GONE);
					Intent intent = new Intent(mContext,ReaderActivity.class);
					intent.putExtra("id", ""+book.getId());
					intent.putExtra("fileName", fileName);
					intent.putExtra("catalog", book.getToc());
					intent.putExtra("isFree", true);
					startActivity(intent);
					ToastUtils.showShort(mContext, "下载完成");
				} else {
					progress_download.setVisibility(View.GONE);
					downPro.setVisibility(View.GONE);
					iv_down.setVisibility(View.GONE);
					ToastUtils.showShort(mContext, "课本解压失败");
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastUtils.showShort(mContext, strMsg);
			}
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				// 计算当前进度
			    int progress = count <= 0 ? 0 :(int)((float)current / (float)count * 100);
				progress_download.setProgress(progress);
				downPro.setText(""+progress+"%");
			}
		});
	}
	
	/**
	 * Unpacks the downloaded zip into the same book folder and reports success as a boolean.
	 * ZipException is caught before its parent IOException; both return false, while runtime
	 * exceptions still propagate.
	 */
	private boolean upZip(String zipId, String fileName) {
		boolean isUpSuccess = true;
		File zipFile;
		try {
			zipFile = new File(CloudBagApplication.getBookPath(zipId)+fileName+".zip");
            ZipUtils.upZipFile(zipFile, CloudBagApplication.getBookPath(zipId));
		} catch (ZipException e) {
			isUpSuccess = false;
			e.printStackTrace();
		} catch (IOException e) {
			isUpSuccess = false;
			e.printStackTrace();
		}
		return isUpSuccess;
	}
	
	//打开书籍
	private void readBook(Book book) {
		String book_url = "http://"+book.getIndex().getBucket()+"."+book.getIndex().getExtraDomain()+"/"+book.getIndex().getKey();
        String id = book_url.substring(book_url.lastIndexOf("/") + 1,book_url.lastIndexOf("."));
	    File file = new File(CloudBagApplication.getBookPath(""+book.getId())+id);
	    if (file.exists()) {
	    	Intent intent = new Intent(mContext,ReaderActivity.class);
			intent.putExtra("id", ""+book.getId());
			intent.putExtra("fileName", id);
			intent.putExtra("catalog", book.getToc());
			intent.putExtra("isFree", true);
			startActivity(intent);
		}else {
			ToastUtils.showShort(mContext, "该课本还没有下载，请先下载");
		}
	}
	
	
	@Override
	protected boolean setImmersionType() {
		return false;
	}
    
	/**
	 * Each branch slides the marker from its last x to the tab's dimen and loads that tab's grade,
	 * 1 to 9. An id outside btn1 to btn9 starts no animation or request, but the position update
	 * and scroll below still run.
	 */
	private class mOnCheckedChangeListener implements android.widget.RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A new set is built on every change. fillAfter keeps the marker at the destination
			// after the 100 ms move, since a TranslateAnimation does not move the view itself.
			animationSet = new AnimationSet(true);
			animationSet.setFillBefore(false);  
			animationSet.setFillAfter(true);  
			animationSet.setDuration(100);

			Log.i("zj", "checkedid=" + checkedId);

			if (checkedId == R.id.btn1) {
				translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo1), 0, 0);
				animationSet.addAnimation(translateAnimation);
				mImageView.startAnimation(animationSet);
				hotBook(1);
			} else if (checkedId == R.id.btn2) {
				translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo2), 0, 0);
				animationSet.addAnimation(translateAnimation);
				mImageView.startAnimation(animationSet);
				hotBook(2);
			} else if (checkedId == R.id.btn3) {
				translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo3), 0, 0);
				animationSet.addAnimation(translateAnimation);
				mImageView.startAnimation(animationSet);
				hotBook(3);
			} else if (checkedId == R.id.btn4) {
				translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo4), 0, 0);
				animationSet.addAnimation(translateAnimation);
				mImageView.startAnimation(animationSet);
				hotBook(4);
			} else if (checkedId == R.id.btn5) {
				translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo5), 0, 0);
				animationSet.addAnimation(translateAnimation);
				mImageView.startAnimation(animationSet);
				hotBook(5);
			} else if (checkedId == R.id.btn6) {
				translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo6), 0, 0);
				animationSet.addAnimation(translateAnimation);
				mImageView.startAnimation(animationSet);
				hotBook(6);
			} else if (checkedId == R.id.btn7) {
				translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo7), 0, 0);
				animationSet.addAnimation(translateAnimation);
				mImageView.startAnimation(animationSet);
				hotBook(7);
			} else if (checkedId == R.id.btn8) {
				translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo8), 0, 0);
				animationSet.addAnimation(translateAnimation);
				mImageView.startAnimation(animationSet);
				hotBook(8);
			} else if (checkedId == R.id.btn9) {
				translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo9), 0, 0);
				animationSet.addAnimation(translateAnimation);
				mImageView.startAnimation(animationSet);
				hotBook(9);
			}
			// Stored after the animation starts, so the next change animates from this tab's x
			// rather than from the previous one.
			mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
			Log.i("zj", "getCurrentCheckedRadioLeft=" + getCurrentCheckedRadioLeft());
			Log.i("zj", "getDimension=" + getResources().getDimension(R.dimen.rdo2));
			// Scrolls so the checked tab sits one rdo2 offset from the left edge. For example,
			// with rdo4 = 300 px and rdo2 = 100 px it scrolls to 200. A negative target is clamped
			// by the scroll view.
			mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2), 0);
		}
	}

	/**
	 * Returns the pixel dimen of whichever button is checked, testing them in order from the
	 * first. It returns 0 when none is checked.
	 */
	private float getCurrentCheckedRadioLeft() {
		if (mRadioButton[0].isChecked()) {
			return getResources().getDimension(R.dimen.rdo1);// getDimension取得的是像素值;
		} else if (mRadioButton[1].isChecked()) {
			return getResources().getDimension(R.dimen.rdo2);
		} else if (mRadioButton[2].isChecked()) {
			return getResources().getDimension(R.dimen.rdo3);
		} else if (mRadioButton[3].isChecked()) {
			return getResources().getDimension(R.dimen.rdo4);
		}else if (mRadioButton[4].isChecked()) {
			return getResources().getDimension(R.dimen.rdo5);
		}else if (mRadioButton[5].isChecked()) {
			return getResources().getDimension(R.dimen.rdo6);
		}else if (mRadioButton[6].isChecked()) {
			return getResources().getDimension(R.dimen.rdo7);
		}else if (mRadioButton[7].isChecked()) {
			return getResources().getDimension(R.dimen.rdo8);
		}else if (mRadioButton[8].isChecked()) {
			return getResources().getDimension(R.dimen.rdo9);
		}

		return 0;
	}
	
	/**
	 * Coming back to this screen, for instance from the reader, closes any waiting dialog and
	 * reloads the grade last requested so that row states are current.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		//关闭加载条
		DialogTools.closeWaittingDialog();
		hotBook(mCurrentPageId);
	}
	
	/**
	 * Posts a BOOK_LIST request. The envelope carries millis and token, and the body is a JSON
	 * object nested as a string rather than as an object. mCurrentPageId is only updated once the
	 * request has been started, so a failure while building it keeps the old grade for onRestart.
	 */
	private void hotBook(int page_id) {
		try {
			JSONObject jsonObject =new JSONObject();
			jsonObject.put("millis", System.currentTimeMillis());
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
			JSONObject body = new JSONObject();
			body.put("grade", page_id);
			body.put("published", mKeyString);
			body.put("pageSize", 10);
			body.put("page", page);
			jsonObject.put("body", body.toString());
			ExchangeBean exchangeBean=new ExchangeBean();
			exchangeBean.setUrl("https://www.portal.example/ebag-portal/services/book/list");
			exchangeBean.setAction("BOOK_LIST");
			exchangeBean.setPostContent(jsonObject.toString());
			exchangeBase.setRequestType("2");
			exchangeBase.start(this,exchangeBean);
			mCurrentPageId = page_id;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts ADD_BOOK with only the book id in the body. The reply is handled in onAfterUIRun,
	 * which relabels addBtn when it is set.
	 */
	private void addBook(int bookId) {
		try {
			JSONObject jsonObject =new JSONObject();
			jsonObject.put("millis", System.currentTimeMillis());
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
			JSONObject body = new JSONObject();
			body.put("bookId", bookId);
			jsonObject.put("body", body.toString());
			ExchangeBean exchangeBean=new ExchangeBean();
			exchangeBean.setUrl("https://www.portal.example/ebag-portal/services/book/saveBook");
			exchangeBean.setAction("ADD_BOOK");
			exchangeBean.setPostContent(jsonObject.toString());
			exchangeBase.setRequestType("2");
			exchangeBase.start(this,exchangeBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts FOR_BOOK with an empty body object serialized to "{}".
	 */
	private void forBook() {
		try {
			JSONObject jsonObject =new JSONObject();
			jsonObject.put("millis", System.currentTimeMillis());
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
			JSONObject body = new JSONObject();
			jsonObject.put("body", body.toString());
			ExchangeBean exchangeBean=new ExchangeBean();
			exchangeBean.setUrl("https://www.portal.example/ebag-portal/services/basedata/forBook");
			exchangeBean.setAction("FOR_BOOK");
			exchangeBean.setPostContent(jsonObject.toString());
			exchangeBase.setRequestType("2");
			exchangeBase.start(this,exchangeBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Ignores a null bean or a reply with no content. A code other than the string "200" shows the
	 * server message, and JSON parse errors are only printed.
	 */
	@Override
	public void onAfterUIRun(ExchangeBean exchangebean) {
		super.onAfterUIRun(exchangebean);
		if (exchangebean != null&&exchangebean.callBackContent!=null) {
			if (exchangebean.getAction().equals("BOOK_LIST")) {
				try {
					//请求成功之后
					JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
					String code = jsonObject.optString("code");
					String message = jsonObject.optString("message");
					if (code.equals("200")) {
						String body= jsonObject.optString("body");
						
						JSONObject bodyObject = new JSONObject(body);
						
						String list = bodyObject.optString("list");
						
						Gson gson=new Gson();
						
						Type type=new TypeToken<List<Book>>(){}.getType();
						
						// Replaces the field with a new list, which Gson builds as an ArrayList
						// for a List type. An empty or absent "list" can give null, and then the
						// next branch takes the empty path.
						bookList=(ArrayList<Book>) gson.fromJson(list, type);
						
						if (bookList != null&&bookList.size()>0) {
							book_list.setVisibility(View.VISIBLE);
							mTv_empty.setVisibility(View.GONE);
							bookClassifyAdapter.setBookList(bookList);
							bookClassifyAdapter.notifyDataSetChanged();
						}else {
							// On an empty result only visibility changes. The adapter keeps its
							// previous rows hidden behind the empty text.
							book_list.setVisibility(View.GONE);
							mTv_empty.setVisibility(View.VISIBLE);
						}
					}else {
						ToastUtils.showShort(mContext, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(exchangebean.getAction().equals("ADD_BOOK")){
				try {
					JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
					String code = jsonObject.optString("code");
					String message = jsonObject.optString("message");
					if (code.equals("200")) {
						// addBtn is only set once an add button has been clicked
						if (addBtn != null) {
							addBtn.setText("已添加");
							addBtn.setEnabled(false);
						}
						ToastUtils.showShort(mContext, "添加成功！");
					}else {
						ToastUtils.showShort(mContext, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(exchangebean.getAction().equals("FOR_BOOK")){
				try {
					JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
					String code = jsonObject.optString("code");
					String message = jsonObject.optString("message");
					if (code.equals("200")) {
						String body= jsonObject.optString("body");
						JSONObject object = new JSONObject(body);
						JSONArray array = object.optJSONArray("grade");
						if (array != null&&array.length()>0) {
							for (int i = 0; i < array.length(); i++) {
								 JSONObject json = array.optJSONObject(i);
								 String id = json.optString("keyValue");
								 String gradeName = json.optString("keyName");
								 Book book = new Book();
								 book.setId(Integer.valueOf(id));
								 book.setPublished(gradeName);
							}
						}
					}else {
						ToastUtils.showShort(mContext, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private class mOnClickListener implements View.OnClickListener {

		/**
		 * Every button routed here must carry its row position under the tag key
		 * R.id.add_book_btn. That tag is read before the switch for read and download buttons too,
		 * and a missing tag fails on unboxing.
		 */
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag(R.id.add_book_btn);
			final Book book = bookList.get(position);
			switch (v.getId()) {
			case R.id.read_btn:
				readBook(book);
				break;
			case R.id.add_book_btn:
			    // Kept so the ADD_BOOK reply can relabel this exact button. The label check below
			    // skips the request when it already shows the added text.
			    addBtn = (Button) v;
                String text = addBtn.getText().toString();
		        if ("已添加".equals(text)) {
		            ToastUtils.showShort(mContext, "已经添加到我的课本中");
		        }else{
		        	addBook(book.getId());
		        }
		        break;
			case R.id.download_btn:
				final Button download_btn = (Button) v;
				String down = download_btn.getText().toString();
				// A button already labelled as downloaded only gets a toast. Otherwise the
				// progress bar, icon and percent text are taken from the button's tags and handed
				// to downBook to update during the transfer.
				if (down.equals("已下载")) {
					ToastUtils.showShort(mContext, "该课本已经下载");
				}else {
					final ProgressBar progress_download = (ProgressBar) v.getTag(R.id.progress_download);
					final ImageView iv_down = (ImageView) v.getTag(R.id.iv_down);
					final TextView downPro = (TextView) v.getTag(R.id.tv_down_progress);
					downBook(book,progress_download,iv_down,downPro,download_btn);
				}
			}
		}
		
	}
}
