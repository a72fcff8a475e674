package com.pribelio.ebag.parents.activity.learn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.CloudBagApplication;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.adapter.learn.PageViewAdapter;
import com.pribelio.ebag.parents.custom.PageView;
import com.pribelio.ebag.parents.db.CloudBagDb;
import com.pribelio.ebag.parents.draw.PaintPad;
import com.pribelio.ebag.parents.draw.TrackTable;
import com.pribelio.ebag.parents.draw.tools.GsonUtil;
import com.pribelio.ebag.parents.http.HttpApi;
import com.pribelio.ebag.parents.util.ZipUtils;

import net.tsz.afinal.http.AjaxCallBack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The reader: turning pages, the catalogue, handwritten notes saved locally and on the server and merged with the server's copy. */
public class ReaderJobsTest extends AppTest {
	private static final String ACCOUNT = "13912000001";
	private static final String TOC = "{\"toc\":[{\"l\":\"1\",\"t\":\"天地人\",\"p\":1},{\"l\":\"2\",\"t\":\"金木水火土\",\"p\":3}]}";
	private static final String TWO_STROKES = "[{\"type\":0,\"color\":\"#ea1106\",\"width\":3,\"points\":[{\"x\":5,\"y\":5},{\"x\":9,\"y\":9}]},"
			+ "{\"type\":0,\"color\":\"#0e13fa\",\"width\":3,\"points\":[{\"x\":20,\"y\":5}]}]";

	private ReaderActivity reader;
	private int bookId;

	/** Downloads and unzips the book as the book screens do; returns the reader's intent as they give it. */
	private Intent downloaded(String bookName) throws Exception {
		bookId = portal().bookId(bookName);
		String dir = CloudBagApplication.getBookPath(String.valueOf(bookId));
		File[] zip = new File[1];
		HttpApi.getInstance().downloadBook("http://ebag-books.oss-cn-shenzhen.aliyuncs.com/books/yw-1-1.zip", dir + "yw-1-1.zip",
				new AjaxCallBack<File>() {
					@Override
					public void onSuccess(File file) {
						zip[0] = file;
					}
				});
		waitFor(() -> zip[0] != null);
		ZipUtils.upZipFile(zip[0], dir);
		return new Intent(app(), ReaderActivity.class).putExtra("id", String.valueOf(bookId)).putExtra("fileName", "yw-1-1")
				.putExtra("catalog", TOC).putExtra("isFree", true);
	}

	private void layout() {
		View root = reader.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	private String title() {
		return ((TextView) reader.findViewById(R.id.title_text)).getText().toString();
	}

	private void swipe(float fromX, float toX) {
		PageView pages = reader.findViewById(R.id.page_view);
		pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 200, 0));
		layout();
	}

	private PaintPad pad() {
		PageView pages = reader.findViewById(R.id.page_view);
		return ((PageViewAdapter.Holder) pages.getCurrentView().getTag()).paint_view;
	}

	private void stroke() {
		pad().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad().dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 60, 80, 0));
		pad().dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 60, 80, 0));
	}

	/** Page 3 through the catalogue: opens it, taps its second entry and hands its answer back to the reader. */
	private void catalogueToPage3() {
		reader.findViewById(R.id.title_text).performClick();
		Intent open = shadowOf(reader).getNextStartedActivity();
		Activity catalog = Robolectric.buildActivity(CatalogActivity.class, open).setup().get();
		ListView list = catalog.findViewById(R.id.catalog_list);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		list.performItemClick(list.getChildAt(1), 1, 1);
		shadowOf(reader).receiveResult(open, shadowOf(catalog).getResultCode(), shadowOf(catalog).getResultIntent());
		layout();
	}

	private TrackTable local(int page) {
		TrackTable key = new TrackTable();
		key.book_id = String.valueOf(bookId);
		key.book_page = page;
		return CloudBagDb.getInstance(app()).getTrackById(key);
	}

	private int serverStrokes(int page) {
		String note = portal().note(ACCOUNT, bookId, page).get("note").getAsString();
		return JsonParser.parseString(note).getAsJsonObject().getAsJsonArray("path").size();
	}

	@Test
	public void readerTurnsPagesJumpsByCatalogueAndSavesAndMergesNotes() throws Exception {
		CloudBagApplication.isFristRead = false; // as in a new run of the app
		loggedInParent(ACCOUNT, "家长");
		reader = Robolectric.buildActivity(ReaderActivity.class, downloaded("语文 一年级上册")).setup().get();
		layout();
		assertEquals("目录(1/4)", title());
		swipe(400, 40);
		assertEquals("目录(2/4)", title());
		swipe(40, 400);
		assertEquals("目录(1/4)", title());
		catalogueToPage3();
		assertEquals("目录(3/4)", title());

		// a stroke on page 3, saved: kept locally and on the server
		reader.findViewById(R.id.draw_text).performClick();
		assertEquals(View.VISIBLE, reader.findViewById(R.id.footer_rg).getVisibility());
		stroke();
		reader.findViewById(R.id.save_rb).performClick();
		waitFor(() -> local(3) != null && local(3).is_sync == 1);
		assertEquals(1, serverStrokes(3));
		assertEquals(1, GsonUtil.jsonToBean(local(3).track_data).size());

		// the server's copy is newer (written on another device): it replaces the local one
		portal().putNote(ACCOUNT, bookId, 3, "{\"page\":3,\"path\":" + TWO_STROKES + "}", "2099-01-01 00:00:00");
		catalogueToPage3();
		waitFor(() -> GsonUtil.jsonToBean(local(3).track_data).size() == 2);
		assertEquals(2, pad().getTrackList().size());
		assertEquals("2099-01-01 00:00:00", local(3).update_date);

		// the server's copy is older: the local one is kept and sent back to the server
		portal().putNote(ACCOUNT, bookId, 3, "{\"page\":3,\"path\":[]}", "2000-01-01 00:00:00");
		catalogueToPage3();
		waitFor(() -> serverStrokes(3) == 2 && reader.exchangeBase.getConnectCount() == 0);
		assertEquals(2, pad().getTrackList().size());

		// a save the server refuses shows its message and stays unsynced locally
		portal().login(ACCOUNT);
		reader.findViewById(R.id.draw_text).performClick();
		stroke();
		reader.findViewById(R.id.save_rb).performClick();
		waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()) && local(3).is_sync == 0);
		assertEquals(3, GsonUtil.jsonToBean(local(3).track_data).size());
		assertEquals(2, serverStrokes(3));
	}

	@Test
	public void serverNoteShowsOnPageWithoutLocalCopy() throws Exception {
		CloudBagApplication.isFristRead = false; // as in a new run of the app
		loggedInParent(ACCOUNT, "家长");
		reader = Robolectric.buildActivity(ReaderActivity.class, downloaded("语文 一年级上册")).setup().get();
		layout();

		// a note saved on another device for page 2, which has no local copy here: it is drawn
		portal().putNote(ACCOUNT, bookId, 2, "{\"page\":2,\"path\":" + TWO_STROKES + "}", "2099-01-01 00:00:00");
		swipe(400, 40);
		assertEquals("目录(2/4)", title());
		waitFor(() -> pad().getTrackList() != null);
		assertEquals(2, pad().getTrackList().size());
	}
}
