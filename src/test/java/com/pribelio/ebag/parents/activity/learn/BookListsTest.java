/*
 * Builds two book lists against portal data and reads their rows after forcing a layout.
 * MyTextBookActivity puts two books in a row, so three added books give two rows. Its read button
 * starts ReaderActivity with the book's portal id, and with no books the screen shows its no-data
 * view. BookFragment is hosted in a plain FragmentActivity, and its favourites are checked on the
 * same two-per-row layout.
 */
package com.pribelio.ebag.parents.activity.learn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Screens no code of the app opens: the other my-textbooks list (MyTextBookActivity) and the favourite books (BookFragment). */
public class BookListsTest extends AppTest {

	/**
	 * Lays the list out at 480 by 2000 pixels and returns the attached child at that index. The
	 * row's listeners are therefore those of the shown view, and the index counts from the first
	 * visible row.
	 */
	private static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(position);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void myTextbooksPairTheUsersBooksAndOpenOne() {
		loggedInParent("13914000001", "家长");
		MyTextBookActivity screen = Robolectric.buildActivity(MyTextBookActivity.class).setup().get();
		// First an account with no books, which leaves the no-data view visible.
		waitFor(() -> screen.findViewById(R.id.no_data_rl).getVisibility() == View.VISIBLE);

		// A second account is logged in, so the books added below are the only ones in its list.
		loggedInParent("13914000002", "家长");
		portal().addMyBook("13914000002", "数学 一年级上册");
		portal().addMyBook("13914000002", "语文 一年级上册");
		portal().addMyBook("13914000002", "数学 二年级下册");
		MyTextBookActivity mine = Robolectric.buildActivity(MyTextBookActivity.class).setup().get();
		ListView list = mine.findViewById(R.id.textbook_list);
		// Three books give two rows: two in the first and the odd one alone in the second.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = row(list, 0);
		// Each label joins a grade number and 年级, the subject, the book name and a volume suffix,
		// so 上册 appears twice in the expected text.
		assertEquals("1年级语文 一年级上册上册", text(row, R.id.book_name_text1));
		assertEquals("2年级数学 二年级下册下册", text(row, R.id.book_name_text2));
		assertEquals("出版社:bsd", text(row, R.id.press_name_text2));
		// the odd book has a row of its own, and 阅读 downloads it from its address and opens it
		assertEquals("1年级数学 一年级上册上册", text(row(list, 1), R.id.book_name_text1));
		row(list, 1).findViewById(R.id.read_btn1).performClick();
		// The reader is started asynchronously, so the code waits for the queued intent.
		waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
		Intent reader = shadowOf(mine).getNextStartedActivity();
		assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
		// The id extra is the string form of the portal's numeric id for that book.
		assertEquals(String.valueOf(portal().bookId("数学 一年级上册")), reader.getStringExtra("id"));
	}

	@Test
	public void favouriteBooksShowNameAndAuthor() {
		loggedInParent("13914000003", "家长");
		portal().favoriteBook("13914000003", "英语 一年级上册");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The fragment is added to android.R.id.content and the transaction runs at once, so its
		// views exist before book_list is looked up.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BookFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ListView list = host.findViewById(R.id.book_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("英语 一年级上册", text(row(list, 0), R.id.book_name_text1));
		assertEquals("外研社编写组", text(row(list, 0), R.id.author_text1));
	}

	@Test
	public void twoFavouriteBooksShareOneRow() {
		loggedInParent("13914000004", "家长");
		portal().favoriteBook("13914000004", "英语 一年级上册");
		portal().favoriteBook("13914000004", "数学 一年级上册");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BookFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ListView list = host.findViewById(R.id.book_list);
		// Waits for any row rather than exactly one, so the final count check would catch a second
		// row for the two books.
		waitFor(() -> list.getAdapter().getCount() > 0);
		// newest first: the second favourite on the left, the first beside it
		assertEquals("数学 一年级上册", text(row(list, 0), R.id.book_name_text1));
		assertEquals("英语 一年级上册", text(row(list, 0), R.id.book_name_text2));
		assertEquals(1, list.getAdapter().getCount());
	}
}
