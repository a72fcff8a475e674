/*
 * Checks the class space screens and the address book against the test portal. Each test gets a
 * child from childInClass, seeds courses, notices or events for that child's class id, then walks
 * from screen to screen as the app does. The space helper opens the class space overview for the
 * child's class and waits until the class name shows. The open helper clicks a view, asserts which
 * screen the resulting intent targets and builds that screen with the same intent, so every screen
 * is exercised with the extras its caller actually passes.
 */
package com.pribelio.ebag.parents.activity.myclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.ebag.parents.ClassAreaSupport;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.more.MyInfoActivity;
import com.pribelio.ebag.parents.bean.Child;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Class space screens reached from the class space overview, and the address book (C5 to C8, D2, D3). */
public class ClassScreensTest extends ClassAreaSupport {

	private ClassSpaceActivity space(Child child) {
		// The overview receives the class through the "id" extra.
		ClassSpaceActivity a = Robolectric.buildActivity(ClassSpaceActivity.class,
				new Intent(app(), ClassSpaceActivity.class).putExtra("id", child.getClassId())).setup().get();
		// Waiting on the class name means the overview's first load has returned before any click
		// into it.
		waitFor(() -> !text(a, R.id.tv_class_name).isEmpty());
		return a;
	}

	/** Clicks the view and sets up the screen it starts. */
	private static <T extends android.app.Activity> T open(android.app.Activity from, View clicked, Class<T> expected) {
		clicked.performClick();
		// Robolectric removes the intent from the shadow's queue here, so each click's intent must
		// be read before the next click.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	@Test
	public void timetableShowsEachWeekdaysPeriods() {
		Child child = childInClass("13900000721", "三年级六班");
		// Courses are added with period 2 before period 1, so the Monday list checked below proves
		// rows are ordered by period and not by insertion.
		portal().addCourse(child.getClassId(), 1, 2, "数学");
		portal().addCourse(child.getClassId(), 1, 1, "语文");
		portal().addCourse(child.getClassId(), 2, 1, "英语");
		ClassSpaceActivity s = space(child);
		ScheduleActivity a = open(s, s.findViewById(R.id.layout_schedule), ScheduleActivity.class);
		// The pager turns visible only after the timetable has arrived.
		waitFor(() -> a.findViewById(R.id.pager).getVisibility() == View.VISIBLE);
		// the pager's page 0, 周一
		String tag = "android:switcher:" + R.id.pager + ":0";
		// Pager fragments are attached after layout, hence the wait before looking the tag up.
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
		Fragment monday = a.getSupportFragmentManager().findFragmentByTag(tag);
		ListView list = monday.getView().findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		View first = row(list.getAdapter(), 0);
		assertEquals("第1节", text(first, R.id.tv_section));
		assertEquals("语文", text(first, R.id.tv_name));
		assertEquals("数学", text(row(list.getAdapter(), 1), R.id.tv_name));

		// A second class that has no courses: opening its timetable gives a toast instead of
		// pages.
		Child other = childInClass("13900000722", "三年级七班");
		ClassSpaceActivity s2 = space(other);
		open(s2, s2.findViewById(R.id.layout_schedule), ScheduleActivity.class);
		waitFor(() -> "该班级没有课程表信息".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void classIntroListsMembersAndOpensTheirDetails() {
		Child child = childInClass("13900000723", "三年级八班");
		ClassSpaceActivity s = space(child);
		ClassInfoActivity info = open(s, s.findViewById(R.id.layout_class), ClassInfoActivity.class);
		assertEquals("三年级八班", text(info, R.id.title_text));
		assertEquals("王老师", text(info, R.id.tv_yunwen_teacher));
		assertEquals("2人", text(info, R.id.tv_count));

		ClassMenberActivity members = open(info, info.findViewById(R.id.layout_menber), ClassMenberActivity.class);
		GridView students = members.findViewById(R.id.gv_student);
		GridView teachers = members.findViewById(R.id.gv_teacher);
		assertEquals("小明", text(row(students.getAdapter(), 0), R.id.tv_username_item_class_menber));
		// The item listener works from the position alone, so a null view is enough here.
		students.performItemClick(null, 0, 0);
		// Clicking a student starts MyInfoActivity, which loads and shows that child's nickname.
		MyInfoActivity childInfo = Robolectric.buildActivity(MyInfoActivity.class, shadowOf(members).getNextStartedActivity()).setup().get();
		waitFor(() -> "小明".equals(text(childInfo, R.id.nickname_text)));

		// C7: the teacher's detail, by the id the member list gives
		teachers.performItemClick(null, 0, 0);
		String teacherId = shadowOf(members).getNextStartedActivity().getStringExtra("id");
		// Only the id comes from the member list's intent; the name, class and school extras are
		// supplied here by the test.
		TeacherDataActivity teacher = Robolectric.buildActivity(TeacherDataActivity.class, new Intent(app(), TeacherDataActivity.class)
				.putExtra("name", "王老师").putExtra("className", "三年级八班").putExtra("schoolName", "实验小学").putExtra("id", teacherId))
				.setup().get();
		waitFor(() -> !text(teacher, R.id.teacher_ebag_No).isEmpty());
		// The extra is a string, so it is parsed to look up the teacher's account number in the
		// portal.
		assertEquals(portal().accountOf(Integer.parseInt(teacherId)), text(teacher, R.id.teacher_ebag_No));
		assertEquals("三年级八班", text(teacher, R.id.teacher_className));

		PhotoAlbumActivity album = open(info, info.findViewById(R.id.layout_photo), PhotoAlbumActivity.class);
		// A class with no photos shows the album's empty view.
		waitFor(() -> album.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void addressBookAndCourseTableOfMyClass() {
		Child child = childInClass("13900000724", "三年级九班");
		// The day comes before the period in addCourse, as the Monday courses of the timetable
		// test show: this is Wednesday, second period.
		portal().addCourse(child.getClassId(), 3, 2, "美术");
		// A bare FragmentActivity hosts MyClassFragment so its rows can be clicked without the
		// app's main screen.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MyClassFragment fragment = new MyClassFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the commit now, so fragment.getView() below is not null.
		host.getSupportFragmentManager().executePendingTransactions();

		CourseTableActivity table = open(host, fragment.getView().findViewById(R.id.course_table_ll), CourseTableActivity.class);
		ViewGroup grid = table.findViewById(R.id.course_table_view);
		// row 2 (second period), column 3 (Wednesday)
		waitFor(() -> grid.getChildCount() > 2);
		assertEquals("美术", ((TextView) ((ViewGroup) grid.getChildAt(2)).getChildAt(3)).getText().toString());

		// The teacher, student and parent screens are all opened from this one roles screen, each
		// click's intent being consumed in turn.
		AddressBookRoleActivity roles = open(host, fragment.getView().findViewById(R.id.address_book_ll), AddressBookRoleActivity.class);
		TeacherActivity teachers = open(roles, roles.findViewById(R.id.teacher2_image), TeacherActivity.class);
		ListView list = teachers.findViewById(R.id.user_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("王老师", text(row(list.getAdapter(), 0), R.id.name_text));
		StudentActivity students = open(roles, roles.findViewById(R.id.student2_image), StudentActivity.class);
		ListView list2 = students.findViewById(R.id.user_list);
		waitFor(() -> list2.getAdapter().getCount() == 1);
		assertEquals("小明", text(row(list2.getAdapter(), 0), R.id.name_text));
		roles.findViewById(R.id.parents2_image).performClick();
		// The parents screen is only checked as the started target, not built.
		assertEquals(ParentsActivity.class.getName(), shadowOf(roles).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noticesPageOnAndEventsShow() {
		Child child = childInClass("13900000725", "三年级十班");
		// Twelve notices: two more than the first page of ten shown below.
		for (int i = 1; i <= 12; i++) {
			portal().addNotice(child.getClassId(), "通知" + i);
		}
		portal().addEvent(child.getClassId(), "班级运动会");
		ClassSpaceActivity s = space(child);
		// The overview shows the newest notice.
		waitFor(() -> "通知12".equals(text(s, R.id.tv_content)));
		NoticeActivity notices = open(s, s.findViewById(R.id.tv_more_notice), NoticeActivity.class);
		ListView list = notices.findViewById(R.id.listview);
		assertEquals(10, rows(list));
		// Adapter positions run one past the notice: the newest sits at 1, and after the second
		// page the oldest sits at 12.
		assertEquals("通知12", text(row(list.getAdapter(), 1), R.id.tv_content_item_class_dynamic));
		// Called directly instead of scrolling; it fetches the remaining two notices.
		notices.onLoadMore();
		waitFor(() -> rows(list) == 12);
		assertEquals("通知1", text(row(list.getAdapter(), 12), R.id.tv_content_item_class_dynamic));

		ClassEventActivity events = open(s, s.findViewById(R.id.layout_event), ClassEventActivity.class);
		ListView list2 = events.findViewById(R.id.listview);
		waitFor(() -> rows(list2) == 1);
		// The events list uses the same offset: its one event sits at position 1.
		assertEquals("班级运动会", text(row(list2.getAdapter(), 1), R.id.tv_content));
	}
}
