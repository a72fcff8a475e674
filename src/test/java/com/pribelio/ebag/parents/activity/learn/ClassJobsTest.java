/*
 * Drives the class screens against the portal. MyClassActivity lists and filters the child's
 * classes and opens ClassSpaceActivity. SearchClassActivity finds a class and joins it through a
 * code dialog, and CreateClassActivity creates a class that search can then find. Each test works
 * under its own account. Server answers arrive asynchronously, so results are read with waitFor on
 * the toast text or the adapter count rather than right after a click.
 */
package com.pribelio.ebag.parents.activity.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.ebag.parents.ClassAreaSupport;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.myclass.ClassSpaceActivity;
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.view.CreateClassSuccessDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The learning centre's class jobs: the child's classes (C1), search and join (C2), create (C4). */
public class ClassJobsTest extends ClassAreaSupport {

	@Test
	public void childsClassOpensItsClassSpace() {
		Child child = childInClass("13900000701", "三年级二班");
		portal().addNotice(child.getClassId(), "明天春游");
		// A second class for the same child, so the list holds two before filtering.
		portal().addClass("三年级四班", "3", "孙老师", "sx", child.getUserId());
		MyClassActivity a = Robolectric.buildActivity(MyClassActivity.class).setup().get();
		ListView list = a.findViewById(R.id.my_class_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// the list is filtered on the screen by the typed name
		EditText search = a.findViewById(R.id.et_myclass_seach);
		search.setText("二班");
		// Only an enter key event is sent, and the count is checked without waiting because this
		// filter makes no request.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(1, list.getAdapter().getCount());
		View row = row(list.getAdapter(), 0);
		assertEquals("三年级二班", text(row, R.id.tv_grade_name_img));
		assertEquals("班主任:王老师", text(row, R.id.tv_grade_teacher_name));
		assertEquals("学生人数:1人", text(row, R.id.tv_grade_name));

		list.performItemClick(row, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ClassSpaceActivity.class.getName(), next.getComponent().getClassName());
		// The class space is opened with the class id under "id".
		assertEquals(child.getClassId(), next.getIntExtra("id", 0));
		ClassSpaceActivity space = Robolectric.buildActivity(ClassSpaceActivity.class, next).setup().get();
		// Both the class name and the notice load asynchronously, and the code waits for both
		// before going on.
		waitFor(() -> "三年级二班".equals(text(space, R.id.tv_class_name)) && "明天春游".equals(text(space, R.id.tv_content)));
		assertEquals("王老师", text(space, R.id.tv_name));
		// the server's "成功" is not shown on success
		assertNotEquals("成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchedClassIsJoinedWithItsCode() {
		loggedInParent("13900000702", "家长乙");
		// addClass returns the class id, which is later compared with the id stored for the
		// logged-in user.
		int wanted = portal().addClass("星光四年级九班", "4", "李老师", "sx");
		portal().addClass("五年级一班", "5", "赵老师", "yy");
		SearchClassActivity a = Robolectric.buildActivity(SearchClassActivity.class).setup().get();
		ListView list = a.findViewById(R.id.class_list);
		// At least two classes are listed before the search, so narrowing to one shows that the
		// search took effect.
		waitFor(() -> list.getAdapter().getCount() >= 2);

		((EditText) a.findViewById(R.id.search_edit)).setText("星光四年级九班");
		a.findViewById(R.id.search_but).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = row(list.getAdapter(), 0);
		assertEquals("星光四年级九班", text(row, R.id.class_name_text));
		// The row shows the join code after a 验证码： prefix, and stripping the prefix gives the code
		// typed later.
		String code = text(row, R.id.class_code_text).replace("验证码：", "");

		row.findViewById(R.id.join_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		EditText codeEdit = dialog.findViewById(R.id.class_code_edit);
		// Refusals come in order: an empty code is rejected on the screen, and a wrong code is
		// rejected by the server, before the right code joins.
		dialog.findViewById(R.id.join_btn).performClick();
		assertEquals("邀请码不能为空！", ShadowToast.getTextOfLatestToast());
		codeEdit.setText("000000");
		dialog.findViewById(R.id.join_btn).performClick();
		waitFor(() -> "班级不存在，请检查验证码".equals(ShadowToast.getTextOfLatestToast()));

		codeEdit.setText(code);
		dialog.findViewById(R.id.join_btn).performClick();
		waitFor(() -> "加入成功！".equals(ShadowToast.getTextOfLatestToast()));
		// A successful join closes the dialog and stores the class id, as a string, in the saved
		// user entity.
		assertFalse(dialog.isShowing());
		assertEquals(String.valueOf(wanted), StorageUtil.getInstance().getUserEntity(app()).getClassId());

		// a second join of the same class is refused with the server's message
		row.findViewById(R.id.join_btn).performClick();
		// The second join clicks through the dialog reference kept from the first join, whose code
		// field still holds the right code.
		dialog.findViewById(R.id.join_btn).performClick();
		waitFor(() -> "您已在该班级中".equals(ShadowToast.getTextOfLatestToast()));

		// a student code (the seeded 四年级一班's) puts the parent's child in the class too
		loggedInParent("13900000704", "家长丁");
		// A new parent with a selected child joins with the class's student code, and afterwards
		// MyClassActivity lists exactly that class.
		selectedChild("13900000704", "小红");
		SearchClassActivity b = Robolectric.buildActivity(SearchClassActivity.class).setup().get();
		ListView list2 = b.findViewById(R.id.class_list);
		((EditText) b.findViewById(R.id.search_edit)).setText("四年级一班");
		b.findViewById(R.id.search_but).performClick();
		waitFor(() -> list2.getAdapter().getCount() == 1);
		row(list2.getAdapter(), 0).findViewById(R.id.join_btn).performClick();
		Dialog dialog2 = ShadowDialog.getLatestDialog();
		((EditText) dialog2.findViewById(R.id.class_code_edit)).setText("410002");
		dialog2.findViewById(R.id.join_btn).performClick();
		waitFor(() -> "加入成功！".equals(ShadowToast.getTextOfLatestToast()));
		ListView classes = Robolectric.buildActivity(MyClassActivity.class).setup().get().findViewById(R.id.my_class_list);
		waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 1);
		assertEquals("四年级一班", text(row(classes.getAdapter(), 0), R.id.tv_grade_name_img));
	}

	@Test
	public void createdClassIsSentAndCanBeFound() {
		loggedInParent("13900000703", "家长丙");
		CreateClassActivity a = Robolectric.buildActivity(CreateClassActivity.class).setup().get();
		((EditText) a.findViewById(R.id.class_name_edit)).setText("星火三年级三班");
		a.findViewById(R.id.create_class_btn).performClick();
		// Without a grade, create is refused with a toast.
		waitFor(() -> "请选择年级".equals(ShadowToast.getTextOfLatestToast()));

		// the grade picked from the spinner's list
		a.findViewById(R.id.grade_spinner).performClick();
		// The spinner's choices are the content view of the latest popup window, and choosing item
		// 3 sets the label checked next.
		ListView grades = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		grades.performItemClick(null, 3, 0);
		assertEquals("三年级3班", ((TextView) a.findViewById(R.id.grade_spinner)).getText().toString());
		a.findViewById(R.id.create_class_btn).performClick();
		// Creation answers asynchronously, and the success dialog appears once it does.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CreateClassSuccessDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.success_confirm_btn).performClick();
		assertFalse(dialog.isShowing());

		// A new search activity finds the created class by its name.
		SearchClassActivity search = Robolectric.buildActivity(SearchClassActivity.class).setup().get();
		ListView list = search.findViewById(R.id.class_list);
		((EditText) search.findViewById(R.id.search_edit)).setText("星火三年级三班");
		search.findViewById(R.id.search_but).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("星火三年级三班", text(row(list.getAdapter(), 0), R.id.class_name_text));
	}
}
