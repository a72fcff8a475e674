/*
 * Drives SelectChildActivity, ChildLocationActivity and LocationActivity against the portal
 * replacement. Children and positions are added on the server, the screen is started, and the test
 * waits for the list adapter to fill. It then taps rows and checks the stored child, toasts and
 * the next screen. Each test uses its own parent account, so other tests' server data does not
 * change the row counts.
 */
package com.pribelio.ebag.parents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.ebag.parents.AccountAreaSupport;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.util.StorageUtil;

import org.junit.Test;

/** B1 select or switch the current child, B2 generate a child account, B6 child location. */
public class ChildJobsTest extends AccountAreaSupport {

	private static ListView list(SelectChildActivity a) {
		return a.findViewById(R.id.child_list);
	}

	/**
	 * Rows are built through the adapter rather than read from the laid-out list, so their views
	 * can be read before layout. The position is also passed as the item id of the click.
	 */
	private static View tapRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		return row;
	}

	@Test
	public void switchingChildStoresItAndCloses() {
		loggedInParent("13600005021", "家长");
		selectedChild("13600005021", "小明");
		int id = portal().addChild("13600005021", "小红");
		SelectChildActivity select = start(SelectChildActivity.class, new Intent());
		// Two rows: the child stored by selectedChild and the one added here. Row 1 is expected to
		// be the added child, so the list keeps server order.
		waitFor(() -> list(select).getAdapter().getCount() == 2);
		View row = tapRow(list(select), 1);
		assertEquals("书包号:" + portal().accountOf(id), ((TextView) row.findViewById(R.id.tv_ebagNo)).getText().toString());
		toast("切换到小孩\"小红\"");
		assertTrue(select.isFinishing());
		assertEquals(id, StorageUtil.getInstance().getChildEntity(app()).getUserId());
	}

	@Test
	public void generatedChildAccountIsListed() {
		loggedInParent("13600005022", "家长");
		SelectChildActivity select = start(SelectChildActivity.class, new Intent().putExtra("jump_2_main", true));
		// tv_again shows once an empty child list has loaded. The generate form is then tried with
		// no nickname, then with no password, before it succeeds.
		waitFor(() -> select.findViewById(R.id.tv_again).getVisibility() == View.VISIBLE);
		tap(select, R.id.generate_but);
		toast("昵称不能为空!");
		type(select, R.id.nickname_edt, "小刚");
		tap(select, R.id.generate_but);
		toast("密码不能为空!");
		type(select, R.id.pws_edt, "123456");
		tap(select, R.id.generate_but);
		waitFor(() -> list(select).getAdapter().getCount() == 1);
		assertEquals("", text(select, R.id.nickname_edt));
		assertEquals(View.GONE, select.findViewById(R.id.tv_again).getVisibility());
		tapRow(list(select), 0);
		// Because the screen was started with jump_2_main, picking a child goes on to
		// MainActivity.
		next(select, MainActivity.class);
		Child child = StorageUtil.getInstance().getChildEntity(app());
		assertEquals("小刚", child.getNickname());
		assertNotNull(portal().accountOf(child.getUserId()));
	}

	@Test
	public void childLocationListsTheChildsPlaces() {
		loggedInParent("13600005023", "家长");
		Child current = selectedChild("13600005023", "小明");
		int other = portal().addChild("13600005023", "小红");
		ChildLocationActivity empty = start(ChildLocationActivity.class, new Intent());
		// No positions exist yet, so the empty view is expected.
		waitFor(() -> empty.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

		portal().addPosition(current.getUserId(), "深圳市南山区");
		portal().addPosition(other, "广州市天河区");
		ChildLocationActivity mine = start(ChildLocationActivity.class, new Intent());
		ListView places = mine.findViewById(R.id.location_list);
		// Only the selected child's position is listed, not the other child's.
		waitFor(() -> places.getAdapter().getCount() == 1);
		assertEquals("深圳市南山区", ((TextView) places.getAdapter().getView(0, null, places).findViewById(android.R.id.text1)).getText().toString());

		// a child picked from the list in location mode
		SelectChildActivity select = start(SelectChildActivity.class, new Intent().putExtra("location", true));
		// With the location extra, tapping a child leads to LocationActivity, which the test
		// starts with the intent that next returns.
		waitFor(() -> list(select).getAdapter().getCount() == 2);
		tapRow(list(select), 1);
		LocationActivity location = start(LocationActivity.class, next(select, LocationActivity.class));
		ListView hers = location.findViewById(R.id.location_list);
		waitFor(() -> hers.getAdapter().getCount() == 1);
		assertEquals("广州市天河区", ((TextView) hers.getAdapter().getView(0, null, hers).findViewById(android.R.id.text1)).getText().toString());
	}
}
