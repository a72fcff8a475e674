/*
 * Follows a book from the add screen into my textbooks (更多 → 我的课本) and on to the reader. The main
 * screen first stores the publishers, which the add screen reads. The add screen's result is then
 * handed back to my textbooks, which reloads its list from the server. The local helpers lay views
 * out so that lists build rows and spinners report their selection.
 */
package com.pribelio.ebag.parents.activity.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.MainActivity;
import com.pribelio.ebag.parents.activity.learn.ReaderActivity;
import com.pribelio.ebag.parents.activity.library.AddBookActivity;
import com.pribelio.ebag.parents.util.StorageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** My textbooks (更多 → 我的课本): adding a book through AddBookActivity, listing and opening it. */
public class MyBookJobsTest extends AppTest {

	private static View row(ListView list, int position) {
		// Laying the list out creates its row views; without it getChildAt returns null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void layout(Activity a) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	private static Intent nextStarted(Activity a) {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void addedBookIsListedInMyTextbooksAndOpens() {
		String account = "13913000001";
		loggedInParent(account, "家长");
		selectedChild(account, "孩子");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the learning centre (tab 1) stores the publishers these screens name
		waitFor(() -> StorageUtil.getInstance().getPublishedEntity(app()) != null);
		main.findViewById(R.id.home_rbt5).performClick();
		// The More tab's view exists only after its fragment is added, so the test waits before
		// clicking its row.
		waitFor(() -> main.findViewById(R.id.mybook_rl) != null);
		main.findViewById(R.id.mybook_rl).performClick();
		MyBookActivity mine = Robolectric.buildActivity(MyBookActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The empty view shows once the account's empty book list has come back from the server.
		waitFor(() -> mine.findViewById(R.id.no_data_rl).getVisibility() == View.VISIBLE);

		// 添加: grade 2's books, tap one
		mine.findViewById(R.id.iv_add).performClick();
		Intent open = shadowOf(mine).getNextStartedActivity();
		AddBookActivity add = Robolectric.buildActivity(AddBookActivity.class, open).setup().get();
		ListView books = add.findViewById(R.id.book_list);
		// grade 1 first (3 books), then grade 2; the spinner tells its selection on layout
		layout(add);
		waitFor(() -> books.getAdapter().getCount() == 3);
		((Spinner) add.findViewById(R.id.grade_spinner)).setSelection(1);
		layout(add);
		waitFor(() -> books.getAdapter().getCount() == 1);
		// Tapping a row adds that book to the account straight away; there is no separate add
		// button on this screen.
		books.performItemClick(row(books, 0), 0, 0);
		waitFor(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("数学 二年级下册"), portal().myBooks(account));

		// back in my textbooks the list is reloaded
		shadowOf(mine).receiveResult(open, shadowOf(add).getResultCode(), null);
		ListView list = mine.findViewById(R.id.listView);
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
		// The row label joins publisher, grade, book name and term with hyphens.
		assertEquals("北京师范大学出版社-二年级-数学 二年级下册-下册", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());

		list.performItemClick(row(list, 0), 0, 0);
		// The reader starts only after the book is fetched, so this polls for the intent.
		Intent reader = nextStarted(mine);
		assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("sx-2-2", reader.getStringExtra("fileName"));
	}
}
