/*
 * Drives the library screens under Robolectric against the portal that AppTest provides: the main
 * screen's second tab, one publisher's books by grade, a book's detail page and the purchase
 * screen. Each test logs a parent in with the shared helpers, triggers clicks, and waits with
 * waitFor for the asynchronous server replies. It then checks views, started intents, toasts and
 * the portal's own records. The static helpers lay lists out before reading rows and poll for
 * activities that start only after an asynchronous step.
 */
package com.pribelio.ebag.parents.activity.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.MainActivity;
import com.pribelio.ebag.parents.activity.learn.ReaderActivity;
import com.pribelio.ebag.parents.bean.Book;
import com.pribelio.ebag.parents.custom.BookLayout;
import com.pribelio.ebag.parents.util.StorageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The library: recommended books and publishers (tab 2), a publisher's books by grade, a book's detail and buying it. */
public class LibraryJobsTest extends AppTest {

	/** Lays the list out so its rows exist, and returns the row at position. */
	static View row(ListView list, int position) {
		// The 4000-pixel height leaves room for every row these tests read, since ListView creates
		// row views only during layout and getChildAt returns null for a row it has not built.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		// Children are indexed from the first visible position, so the position is shifted by it;
		// with the list unscrolled the offset is 0 and position 2 is child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Waits until the activity starts another one; returns its intent. */
	static Intent nextStarted(Activity a) {
		// Peeking leaves the intent queued, so the following get returns and removes that same
		// intent.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The main screen after the learning centre stored the publishers (getBaseDataOfGorups). */
	static MainActivity mainWithPublishers(String account) {
		loggedInParent(account, "家长");
		selectedChild(account, "孩子");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The main screen fetches the publishers asynchronously, and the screens opened later read
		// them from storage, so callers must not go on before they are saved.
		waitFor(() -> StorageUtil.getInstance().getPublishedEntity(app()) != null);
		return main;
	}

	@Test
	public void libraryTabListsRecommendedBooksAndPublishersAndOpensThem() {
		MainActivity main = mainWithPublishers("13911000001");
		// tab 2's button is hidden: switch the tab host as its click would
		MainActivity.mTabHost.setCurrentTab(1);
		// The fragment is added only after the tab change is processed, so the test waits for it
		// before reading its view.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tab2") != null);
		View root = main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
		BookLayout hot = root.findViewById(R.id.book_layout);
		ListView publishers = root.findViewById(R.id.book_list);
		// Both lists load from the server on their own, so the wait covers two recommended books
		// and three publishers together.
		waitFor(() -> hot.getChildCount() == 2 && publishers.getAdapter().getCount() == 3);
		assertEquals("语文 一年级上册", text(hot.getChildAt(0), R.id.hot_book_name));
		assertEquals("外语教学与研究出版社", text(row(publishers, 2), R.id.item_text));

		// A publisher click starts BookClassifyActivity at once, passing the publisher name both
		// as the label and as the published filter.
		publishers.performItemClick(row(publishers, 0), 0, 0);
		Intent classify = shadowOf(main).getNextStartedActivity();
		assertEquals(BookClassifyActivity.class.getName(), classify.getComponent().getClassName());
		assertEquals("人民教育出版社", classify.getStringExtra("book_classify"));
		assertEquals("人民教育出版社", classify.getStringExtra("published"));

		// a recommended book is downloaded, unzipped and opened in the reader
		hot.getChildAt(1).performClick();
		// The reader opens only after the book is downloaded and unzipped, so this polls instead
		// of reading the intent straight away.
		Intent reader = nextStarted(main);
		assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
		// The id extra is the portal's numeric book id carried as a string.
		assertEquals(String.valueOf(portal().bookId("数学 一年级上册")), reader.getStringExtra("id"));
		assertEquals("sx-1-1", reader.getStringExtra("fileName"));
		// The catalog extra holds the table of contents as JSON, checked here through one chapter
		// title.
		assertTrue(reader.getStringExtra("catalog").contains("加减法"));
	}

	@Test
	public void publisherBooksByGradeAreAddedAndDownloaded() {
		mainWithPublishers("13911000002");
		// These extras mirror the ones the publisher click sets in the previous test, with the id
		// given as a string.
		Intent intent = new Intent(app(), BookClassifyActivity.class).putExtra("book_classify", "人民教育出版社")
				.putExtra("id", "1").putExtra("published", "人民教育出版社");
		BookClassifyActivity classify = Robolectric.buildActivity(BookClassifyActivity.class, intent).setup().get();
		ListView list = classify.findViewById(R.id.book_list);
		// Grade 1 is the screen's first selection, and this publisher has two books in it.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("人民教育出版社-一年级-语文-上学期", text(row(list, 0), R.id.book_name_text));

		// reading before downloading is refused
		row(list, 0).findViewById(R.id.read_btn).performClick();
		assertEquals("该课本还没有下载，请先下载", ShadowToast.getTextOfLatestToast());

		Button add = row(list, 0).findViewById(R.id.add_book_btn);
		add.performClick();
		// Adding is confirmed by a server reply, so the success toast is the signal to wait for
		// before reading the portal's list.
		waitFor(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("语文 一年级上册"), portal().myBooks("13911000002"));

		// downloading opens the reader and adds the book too
		row(list, 1).findViewById(R.id.download_btn).performClick();
		// A download click gives a reader intent and also adds the book to the account, which is
		// why the portal then holds two books.
		Intent reader = nextStarted(classify);
		assertEquals("sx-1-1", reader.getStringExtra("fileName"));
		waitFor(() -> portal().myBooks("13911000002").size() == 2);

		// grade 2 of this publisher has no book
		((RadioButton) classify.findViewById(R.id.btn2)).setChecked(true);
		// An empty grade shows the empty text and hides the list, so both views are checked.
		waitFor(() -> classify.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void bookListAndAddShowTheServerMessageWhenTheSessionIsGone() {
		mainWithPublishers("13911000003");
		Intent intent = new Intent(app(), BookClassifyActivity.class).putExtra("book_classify", "北京师范大学出版社")
				.putExtra("id", "2").putExtra("published", "北京师范大学出版社");
		BookClassifyActivity classify = Robolectric.buildActivity(BookClassifyActivity.class, intent).setup().get();
		// This publisher has no grade 1 books, so the empty text shows first; grade 2 then holds
		// one book.
		waitFor(() -> classify.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
		((RadioButton) classify.findViewById(R.id.btn2)).setChecked(true);
		ListView list = classify.findViewById(R.id.book_list);
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
		portal().login("13911000003"); // a new login elsewhere ends this session
		row(list, 0).findViewById(R.id.add_book_btn).performClick();
		// The refused add shows the server's message instead of the success toast, and the
		// portal's list stays empty.
		waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(portal().myBooks("13911000003").isEmpty());
	}

	@Test
	public void bookDetailOpensTheBookAndBuyingPaysNothing() {
		loggedInParent("13911000004", "家长");
		Book book = new Book();
		// The id comes from the portal so that server calls made from the detail screen find the
		// book.
		book.setId(portal().bookId("英语 一年级上册"));
		book.setBookName("英语 一年级上册");
		book.setPublished("外语教学与研究出版社");
		book.setPrice(13.0);
		book.setBookUrl("http://ebag-books.oss-cn-shenzhen.aliyuncs.com/books/yy-1-1.zip");
		book.setToc("{\"toc\":[{\"l\":\"1\",\"t\":\"Hello\",\"p\":1}]}");
		// The Book is sent as an intent extra, which compiles only because Book is Serializable or
		// Parcelable.
		BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
				new Intent(app(), BookDetailActivity.class).putExtra("book", book)).setup().get();
		assertEquals("英语 一年级上册", text(detail.getWindow().getDecorView(), R.id.name_text));
		// The price is a double, so 13.0 is shown as its Double text "13.0".
		assertEquals("13.0", text(detail.getWindow().getDecorView(), R.id.price_text));

		detail.findViewById(R.id.experience_btn).performClick();
		// The experience button opens the reader at once, with the file name taken from the book's
		// zip name.
		assertEquals("yy-1-1", nextStarted(detail).getStringExtra("fileName"));

		detail.findViewById(R.id.buy_btn).performClick();
		Intent buy = shadowOf(detail).getNextStartedActivity();
		assertEquals(BuyBookActivity.class.getName(), buy.getComponent().getClassName());
		BuyBookActivity pay = Robolectric.buildActivity(BuyBookActivity.class, buy).setup().get();
		((RadioButton) pay.findViewById(R.id.weixin_rb)).setChecked(true);
		// The payment choices form a radio group, so checking one unchecks the other.
		assertFalse(((RadioButton) pay.findViewById(R.id.alipay_rb)).isChecked());
		pay.findViewById(R.id.pay_btn).performClick();
		// no payment path answers paid: nothing opens and the book is not the user's
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertTrue(portal().myBooks("13911000004").isEmpty());
	}
}
