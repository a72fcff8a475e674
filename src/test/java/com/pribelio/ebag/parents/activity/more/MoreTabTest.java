/*
 * Exercises the More tab of the main screen and the screens reached from it. These are the
 * profile, my textbooks, the coin centre, settings and the guides, plus the about screen's call
 * dialog, the picture viewer the guides open and the teacher screen. Each test sets up a logged-in
 * parent, builds activities with Robolectric and checks views and the intents each click starts.
 * Server data such as coin records is seeded through the portal before the screen loads.
 */
package com.pribelio.ebag.parents.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.MainActivity;
import com.pribelio.ebag.parents.activity.myclass.ScanImgActivity;
import com.pribelio.ebag.parents.bean.UserEntity;
import com.pribelio.ebag.parents.util.StorageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** J1 the More tab, J5 about and the guides, J8 my teacher, M4 the coin centre. */
public class MoreTabTest extends AppTest {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so successive calls each see the next
	 * start; if nothing started it returns null and this throws.
	 */
	private static String next(android.app.Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void moreTabShowsStoredUserAndOpensItsScreens() {
		UserEntity user = loggedInParent("13900001801", "家长更多");
		selectedChild("13900001801", "小更");
		user.setHeadUrl("http://resources.example/usericon/" + user.getUserId());
		// The head URL is saved before the main screen is built, so the tab reads it from storage
		// on creation.
		StorageUtil.getInstance().saveUserEntity(app(), user);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		main.findViewById(R.id.home_rbt5).performClick();
		// Idling the main looper runs the fragment transaction the tab click posted, so the tag
		// lookup finds the fragment.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment more = main.getSupportFragmentManager().findFragmentByTag("tab5");
		View v = more.getView();
		assertEquals("更多", text(v, R.id.title_text));
		assertEquals("家长更多", text(v, R.id.name_text));
		// the head image is the stored user's picture, loaded over the placeholder
		ImageView head = v.findViewById(R.id.head_image);
		// The picture loads asynchronously over the placeholder, so the test waits until the
		// drawable no longer comes from the placeholder resource.
		waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.default_image);

		// with no nickname the account is shown
		user.setNickName("");
		StorageUtil.getInstance().saveUserEntity(app(), user);
		// Pausing and resuming makes the tab reread the stored user, which now has an empty
		// nickname, so the account is shown instead.
		c.pause().resume();
		assertEquals("13900001801", text(v, R.id.name_text));

		// Clearing the queue first makes each next() in the loop read only the intent its own
		// click started.
		shadowOf(main).clearNextStartedActivities();
		int[] rows = {R.id.head_image, R.id.mybook_rl, R.id.yun_coin_center, R.id.my_setting_rl, R.id.option_guide_rl};
		// The two arrays are parallel: tapping rows[i] must open screens[i].
		Class<?>[] screens = {MyInfoActivity.class, MyBookActivity.class, YunCoinCenterActivity.class, SettingActivity.class, OptionGuideActivity.class};
		for (int i = 0; i < rows.length; i++) {
			v.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next(main));
		}
	}

	@Test
	public void aboutDialsAfterConfirmAndGuidesShowTheirPictures() {
		loggedInParent("13900001802", "家长关于");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.phone_ll).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定拨打此号码吗？", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the positive button nothing is started.
		assertEquals(null, shadowOf(about).getNextStartedActivity());
		about.findViewById(R.id.phone_ll).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The neutral button is the one that starts the dial intent with the tel number.
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:10086", call.getDataString());

		OptionGuideActivity guide = Robolectric.buildActivity(OptionGuideActivity.class).setup().get();
		guide.findViewById(R.id.guide_bind_kid).performClick();
		assertEquals(GuideBindKidActivity.class.getName(), next(guide));
		guide.findViewById(R.id.guide_join_class).performClick();
		assertEquals(GuideJoinClassActivity.class.getName(), next(guide));

		GuideBindKidActivity kid = Robolectric.buildActivity(GuideBindKidActivity.class).setup().get();
		kid.findViewById(R.id.guide_bind_kid3).performClick();
		Intent pic = shadowOf(kid).getNextStartedActivity();
		// The guide passes the picture as a drawable resource id in the "bitmap" extra; 0 would
		// mean the extra is missing.
		assertEquals(R.drawable.guide_bind_kid3, pic.getIntExtra("bitmap", 0));
		GuideJoinClassActivity join = Robolectric.buildActivity(GuideJoinClassActivity.class).setup().get();
		join.findViewById(R.id.guide_join_class6).performClick();
		pic = shadowOf(join).getNextStartedActivity();
		assertEquals(ScanImgActivity.class.getName(), pic.getComponent().getClassName());
		ScanImgActivity scan = Robolectric.buildActivity(ScanImgActivity.class, pic).setup().get();
		ImageView img = scan.findViewById(R.id.scan_img);
		assertEquals(R.drawable.guide_join_class6, shadowOf(img.getDrawable()).getCreatedFromResId());
		img.performClick();
		// The viewer shows that resource and closes itself when the picture is tapped.
		assertTrue(scan.isFinishing());

		// J8: the teacher screen has its title only
		MyTeacherActivity teacher = Robolectric.buildActivity(MyTeacherActivity.class).setup().get();
		assertEquals("我的老师", text(teacher.getWindow().getDecorView(), R.id.title_text));
	}

	@Test
	public void coinCentreShowsBalanceMonthAndRecords() {
		loggedInParent("13900001803", "家长云币");
		portal().addCoins("13900001803", 5, "每日签到");
		// One record of +5 and one of -3 give a balance of 2, a month income of 5 and an expense
		// of 3; row 0 is the record added last.
		portal().addCoins("13900001803", -3, "兑换礼品");
		YunCoinCenterActivity a = Robolectric.buildActivity(YunCoinCenterActivity.class).setup().get();
		ListView list = a.findViewById(R.id.record_list);
		waitFor(() -> list.getAdapter().getCount() == 2 && "2".equals(text(list.getRootView(), R.id.balance_text)));
		assertEquals("本月收入:5  本月支出:3", text(list.getRootView(), R.id.month_text));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("兑换礼品  -3", text(row, android.R.id.text1));
		assertEquals(View.GONE, a.findViewById(R.id.tv_empty).getVisibility());

		// no records: the empty text shows
		loggedInParent("13900001804", "家长无币");
		YunCoinCenterActivity none = Robolectric.buildActivity(YunCoinCenterActivity.class).setup().get();
		View root = none.getWindow().getDecorView();
		// Only the prefix of the month text is checked, because this account has no records from
		// which to expect figures.
		waitFor(() -> "0".equals(text(root, R.id.balance_text)) && text(root, R.id.month_text).startsWith("本月"));
		assertEquals(View.VISIBLE, none.findViewById(R.id.tv_empty).getVisibility());
	}
}
