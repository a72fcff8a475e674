/*
 * Lets the user pick a grade from a spinner, lists the books the server returns for that grade,
 * and adds a tapped book to the user's collection. Setting the spinner adapter in initDatas
 * triggers the first selection, so the first grade's list is fetched without an explicit call.
 * Both requests go through request with an action tag. onAfterUIRun uses that tag to tell a
 * book-list reply from an add-book reply. bookList and rows are filled together in the same order,
 * so a tapped row position can be used directly as an index into bookList.
 */
package com.pribelio.ebag.parents.activity.library;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Book;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加课本: 按年级列出课本，点一本加入我的课本(MyBookActivity 以 101 打开，返回后刷新)
 */
public class AddBookActivity extends BaseActivity {

	/**
	 * Spinner entries. Position 0 here is sent as grade 1 and position 8 as grade 9.
	 */
	private static final String[] GRADES = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级"};

	private Spinner grade_spinner;
	private ListView book_list;
	private TextView tv_empty;
	/**
	 * Books parsed from the last list reply, kept index-aligned with rows.
	 */
	private List<Book> bookList;
	/**
	 * Display maps bound to the SimpleAdapter. The adapter holds this same list, so it is cleared
	 * and refilled rather than replaced.
	 */
	private List<Map<String, String>> rows;
	private SimpleAdapter adapter;

	@Override
	protected int getInflateLayoutId() {
		return R.layout.activity_add_book;
	}

	@Override
	protected void initViews() {
		grade_spinner = (Spinner) findViewById(R.id.grade_spinner);
		book_list = (ListView) findViewById(R.id.book_list);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
	}

	@Override
	protected void bindEvents() {
		grade_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 年级从 1 开始
				loadBooks(position + 1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		book_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This works only because rows was built from bookList in order: position 2 is the
				// third book in both.
				addBook(bookList.get(position).getId());
			}
		});
	}

	@Override
	protected void initDatas() {
		setTitle("添加课本");
		bookList = new ArrayList<>();
		rows = new ArrayList<>();
		adapter = new SimpleAdapter(mContext, rows, android.R.layout.simple_list_item_2,
				new String[]{"bookName", "published"}, new int[]{android.R.id.text1, android.R.id.text2});
		book_list.setAdapter(adapter);
		ArrayAdapter<String> gradeAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, GRADES);
		gradeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 设置适配器后 Spinner 会选中第一项，由 onItemSelected 加载一年级
		grade_spinner.setAdapter(gradeAdapter);
	}

	@Override
	protected boolean setImmersionType() {
		return true;
	}

	private void loadBooks(int grade) {
		try {
			JSONObject body = new JSONObject();
			body.put("grade", grade);
			// Only the first page of up to 20 books is requested, and nothing here asks for later
			// pages.
			body.put("pageSize", 20);
			body.put("page", 1);
			request("https://www.portal.example/ebag-portal/services/book/list", "BOOK_LIST", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void addBook(int bookId) {
		try {
			JSONObject body = new JSONObject();
			body.put("bookId", bookId);
			request("https://www.portal.example/ebag-portal/services/book/saveBook", "ADD_BOOK", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangebean) {
		super.onAfterUIRun(exchangebean);
		if (exchangebean != null && exchangebean.callBackContent != null) {
			try {
				JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
				String code = jsonObject.optString("code");
				String message = jsonObject.optString("message");
				if (!code.equals("200")) {
					ToastUtils.showShort(mContext, message);
				} else if (exchangebean.getAction().equals("BOOK_LIST")) {
					JSONObject body = new JSONObject(jsonObject.optString("body"));
					List<Book> list = new Gson().fromJson(body.optString("list"), new TypeToken<List<Book>>() {
					}.getType());
					// Previous books are cleared even if the new list is missing, so a null list
					// shows the empty label instead of stale books.
					bookList.clear();
					rows.clear();
					if (list != null) {
						bookList.addAll(list);
					}
					for (Book book : bookList) {
						Map<String, String> row = new HashMap<>();
						row.put("bookName", book.getBookName());
						row.put("published", book.getPublished());
						rows.add(row);
					}
					tv_empty.setVisibility(rows.size() > 0 ? View.GONE : View.VISIBLE);
					adapter.notifyDataSetChanged();
				} else if (exchangebean.getAction().equals("ADD_BOOK")) {
					ToastUtils.showShort(mContext, "添加成功！");
					// The activity stays open after a successful add, so more books can be added.
					// The OK result reaches the caller whenever this screen is closed.
					setResult(RESULT_OK);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
