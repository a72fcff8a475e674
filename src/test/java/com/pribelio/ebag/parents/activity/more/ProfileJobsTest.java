/*
 * Covers the parent's profile screen, editing its fields through the shared edit screen, viewing
 * another user's profile read-only, and the school search reached from the profile. Each edit
 * opens SetPersonalActivity for a result, types, confirms, and hands its result back to
 * MyInfoActivity. The checks then cover the shown text, the stored user and the portal's copy. The
 * profile's contact, sex and address arrive from the server after creation.
 */
package com.pribelio.ebag.parents.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.view.AddressPopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J6 the profile and editing it, J7 the school search reached from it. */
public class ProfileJobsTest extends AppTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the profile row, types into the edit screen it opens, confirms and hands the result back. */
	private static SetPersonalActivity edit(MyInfoActivity info, int row, String typed) {
		info.findViewById(row).performClick();
		// The edit screen is started for a result, so its intent is read from the for-result queue
		// to pass it back later.
		ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
		SetPersonalActivity set = Robolectric.buildActivity(SetPersonalActivity.class, started.intent).setup().get();
		((EditText) set.findViewById(R.id.public_edit)).setText(typed);
		set.findViewById(R.id.tv_confirm).performClick();
		// An empty entry is refused and the screen stays open with no result, so only a non-empty
		// entry waits for it to finish and hands the result back.
		if (!typed.isEmpty()) {
			// Confirming saves through the server first, and the screen finishes only when that
			// reply comes.
			waitFor(set::isFinishing);
			shadowOf(info).receiveResult(started.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		}
		return set;
	}

	@Test
	public void ownProfileEditsNicknameContactAndSex() {
		loggedInParent("13900000821", "家长资料");
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		assertEquals("家长资料", text(info, R.id.nickname_text));
		assertEquals("13900000821", text(info, R.id.account_text));
		// contact, address and sex come from the server
		waitFor(() -> "13900000821".equals(text(info, R.id.telephone_text)));

		info.findViewById(R.id.nickname_ll).performClick();
		Intent open = shadowOf(info).getNextStartedActivity();
		assertEquals("nickname", open.getStringExtra("key"));
		// The row passes the field's key and its current value to the edit screen.
		assertEquals("家长资料", open.getStringExtra("value"));

		edit(info, R.id.nickname_ll, "王爸爸");
		assertEquals("王爸爸", text(info, R.id.nickname_text));
		assertEquals("王爸爸", StorageUtil.getInstance().getUserEntity(app()).getNickName());
		// A saved nickname reaches the shown text, the stored user and the server's nickname
		// field.
		assertEquals("王爸爸", portal().userField("13900000821", "nickname"));

		edit(info, R.id.telephone_ll, "13811112222");
		assertEquals("13811112222", text(info, R.id.telephone_text));
		assertEquals("13811112222", portal().userField("13900000821", "mobile"));

		edit(info, R.id.sex_ll, "男");
		edit(info, R.id.address_ll, "南山大道9号");
		assertEquals("男", text(info, R.id.sex_text));
		assertEquals("男", portal().userField("13900000821", "sex"));
		// Sex and address go through the same edit screen, stored on the server as "sex" and
		// "nAddress".
		assertEquals("南山大道9号", portal().userField("13900000821", "nAddress"));
	}

	@Test
	public void emptyNameIsRefusedAndAnotherUsersProfileIsReadOnly() {
		loggedInParent("13900000822", "家长空名");
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		SetPersonalActivity set = edit(info, R.id.nickname_ll, "");
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(set.isFinishing());
		// The refused name leaves the server's nickname unchanged.
		assertEquals("家长空名", portal().userField("13900000822", "nickname"));

		// a class member's profile, as ClassMemberFragment opens it
		int other = portal().addUser("13900000823", "123456", "李妈妈");
		Intent intent = new Intent(app(), MyInfoActivity.class).putExtra("id", String.valueOf(other));
		// Passing another user's id as a string extra opens their profile instead of the logged-in
		// parent's.
		MyInfoActivity them = Robolectric.buildActivity(MyInfoActivity.class, intent).setup().get();
		waitFor(() -> "李妈妈".equals(text(them, R.id.nickname_text)));
		assertEquals("13900000823", text(them, R.id.telephone_text));
		shadowOf(them).clearNextStartedActivities();
		them.findViewById(R.id.nickname_ll).performClick();
		// Clearing the queue and then seeing no started activity shows that the row does not open
		// the edit screen.
		assertNull(shadowOf(them).getNextStartedActivity());
	}

	@Test
	public void schoolSearchByNameAndArea() {
		loggedInParent("13900000824", "家长学校");
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		info.findViewById(R.id.school_ll).performClick();
		Intent next = shadowOf(info).getNextStartedActivity();
		SchoolInfoActivity a = Robolectric.buildActivity(SchoolInfoActivity.class, next).setup().get();
		ListView list = a.findViewById(R.id.school_list);
		// With no search term or area, the list shows all eight seeded schools.
		waitFor(() -> list.getAdapter().getCount() == 8);

		((EditText) a.findViewById(R.id.search_edit)).setText("实验");
		a.findViewById(R.id.search_text).performClick();
		waitFor(() -> list.getAdapter().getCount() == 3);

		a.findViewById(R.id.area_text).performClick();
		// The address popup is held in a private field, so it is read by reflection to reach its
		// confirm button.
		AddressPopupWindow popup = ReflectionHelpers.getField(a, "addressPopupWindow");
		popup.getContentView().findViewById(R.id.confirm_text).performClick();
		assertEquals("广东省  深圳市  南山区", text(a, R.id.area_text));
		// Confirming the area reloads the list from the server, leaving one school.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("南山实验小学", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_text)).getText().toString());
	}
}
