/*
 * Exercises circles against the portal, switching the logged-in parent between owner and visitor
 * to see each side. Circle lists come from a CircleFragment hosted in a bare activity, and the
 * circle page is opened by id with its topic tab selected. After each request the helpers wait
 * until the page has no open connections and then advance the main looper, so list rows exist
 * before they are read. Reply boxes and share menus are popup windows taken from the application
 * shadow.
 */
package com.pribelio.ebag.parents.activity.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Topic;
import com.pribelio.ebag.parents.bean.UserEntity;
import com.pribelio.ebag.parents.custom.PullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;

/** Circles (held by no activity of the app): list and create (E1, E2), the circle page (E3), publishing a topic (E4). */
public class CircleJobsTest extends AppTest {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static ListView circleList() {
		// A plain FragmentActivity hosts the fragment, and executing the pending transaction at
		// once makes the fragment's views findable before returning.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CircleFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return host.findViewById(R.id.flock_list);
	}

	private static ActivityController<FlockMessageAcivity> circlePage(int circleId) {
		// The page reads the circle id as a string extra.
		Intent intent = new Intent(app(), FlockMessageAcivity.class).putExtra("id", String.valueOf(circleId));
		ActivityController<FlockMessageAcivity> page = Robolectric.buildActivity(FlockMessageAcivity.class, intent).setup();
		// Selects the topic tab, whose list the cases read as listview2.
		page.get().findViewById(R.id.topic_text).performClick();
		settle(page.get());
		return page;
	}

	/** Waits for the page's replies and lets it lay out its lists. */
	private static void settle(FlockMessageAcivity a) {
		// No open connections means every reply has arrived. The extra second of virtual time then
		// runs posts delayed by up to a second, so getChildAt sees laid-out rows.
		waitFor(() -> a.exchangeBase.getConnectCount() == 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Types into the reply box the page shows and sends it; waits for the server's answer and the reloaded topics. */
	private static PopupWindow send(FlockMessageAcivity a, String words) {
		// The box is whichever popup was shown last, so the tap that opens it must come right
		// before this call.
		PopupWindow box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) box.getContentView().findViewById(R.id.reply_edit)).setText(words);
		box.getContentView().findViewById(R.id.send_msg).performClick();
		settle(a);
		return box;
	}

	@Test
	public void createdCircleIsListedAndOpensItsPage() {
		loggedInParent("13900000801", "圈主甲");
		ListView list = circleList();
		// The add button lies outside the list, so it is found from the root view.
		list.getRootView().findViewById(R.id.add_img).performClick();
		// The fragment's start request is read from the application shadow, not from the host
		// activity.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CreateFlockActivity.class.getName(), next.getComponent().getClassName());
		CreateFlockActivity create = Robolectric.buildActivity(CreateFlockActivity.class, next).setup().get();
		create.findViewById(R.id.tv_confirm).performClick();
		waitFor(() -> "圈子名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) create.findViewById(R.id.flock_et)).setText("一年级家长圈");
		((EditText) create.findViewById(R.id.content_et)).setText("交流孩子学习");
		create.findViewById(R.id.tv_confirm).performClick();
		waitFor(create::isFinishing);
		assertEquals("创建成功！", ShadowToast.getTextOfLatestToast());

		// the newest circle heads the list; its row opens its page
		ListView again = circleList();
		// A new fragment instance loads from the server again, so the created circle shows without
		// any refresh.
		waitFor(() -> again.getAdapter().getCount() > 0);
		View row = again.getAdapter().getView(0, null, again);
		assertEquals("一年级家长圈", text(row, R.id.item_text));
		again.performItemClick(row, 0, 0);
		next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FlockMessageAcivity.class.getName(), next.getComponent().getClassName());
		// The id extra from the row's intent opens the page, and a new circle has no topics.
		FlockMessageAcivity page = circlePage(Integer.parseInt(next.getStringExtra("id"))).get();
		assertEquals(0, ((ListView) page.findViewById(R.id.listview2)).getAdapter().getCount());

		// a second circle of the same name is refused
		create = Robolectric.buildActivity(CreateFlockActivity.class).setup().get();
		((EditText) create.findViewById(R.id.flock_et)).setText("一年级家长圈");
		// Only the name is filled in, and the duplicate-name refusal is awaited rather than read
		// at once.
		create.findViewById(R.id.tv_confirm).performClick();
		waitFor(() -> "圈子名称已存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Drags a finger up from the bottom of the scrolled-down list and lets go; waits for the page it loads. */
	private static void pullUp(ListView list) {
		// Scrolls to the last row and idles, so the list is laid out at its end before the drag.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		PullToRefreshView pull = (PullToRefreshView) list.getParent();
		// The drag starts mid-width one pixel above the bottom edge. The step is 60 dp in pixels,
		// for example 90 px at density 1.5.
		float x = pull.getWidth() / 2f, y = pull.getHeight() - 1, step = 60 * pull.getResources().getDisplayMetrics().density;
		// Five events 20 ms apart: a down at y, three moves, and an up at y minus four steps,
		// which is 240 dp above the start.
		for (int i = 0; i <= 4; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pull.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, x, y - i * step, 0));
		}
		// The footer shows right after release while the next page loads, and hides once that page
		// has arrived.
		assertEquals(View.VISIBLE, pull.mFooterView.getVisibility());
		waitFor(() -> pull.mFooterView.getVisibility() == View.GONE);
	}

	@Test
	public void pullingUpAfterTheLastPageAddsNoCircleTwice() {
		UserEntity me = loggedInParent("13900000807", "圈主庚");
		// Twelve circles fill the first page of 10 and spill onto a second page.
		for (int i = 1; i <= 12; i++) {
			portal().addCircle("家长圈" + i, me.getUserId());
		}
		ListView list = circleList();
		waitFor(() -> list.getAdapter().getCount() == 10);
		// the second page is the last (the other cases leave their circles on the server too)
		pullUp(list);
		// The count after the last page is kept rather than expected to be 12.
		int all = list.getAdapter().getCount();
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());
		// pulling again past the end brings the same circles, not them once more
		pullUp(list);
		assertEquals(all, list.getAdapter().getCount());
	}

	@Test
	public void commentAndReplyGoToTheTappedTopic() {
		UserEntity owner = loggedInParent("13900000802", "圈主乙");
		int circle = portal().addCircle("二年级家长圈", owner.getUserId());
		portal().addCircleTopic(circle, owner.getUserId(), "周末一起去图书馆");
		portal().addCircleTopic(circle, owner.getUserId(), "数学作业怎么辅导");
		loggedInParent("13900000803", "家长丁");

		FlockMessageAcivity a = circlePage(circle).get();
		ListView topics = a.findViewById(R.id.listview2);
		// Topics come newest first, so the topic added first sits at row 1.
		assertEquals(2, topics.getAdapter().getCount());
		View second = topics.getChildAt(1);
		assertEquals("周末一起去图书馆", text(second, R.id.content_text));
		// The topic's reply icon opens the comment box for that topic.
		second.findViewById(R.id.reply_img).performClick();
		send(a, "");
		assertEquals("评论不能为空！", ShadowToast.getTextOfLatestToast());
		// the box closes, empty, and the comment shows under that topic at once
		PopupWindow box = send(a, "我也去");
		assertFalse(box.isShowing());
		assertEquals("", text(box.getContentView(), R.id.reply_edit));
		// The row is read from the list again, and it now has one comment under that topic.
		assertEquals(1, ((ListView) topics.getChildAt(1).findViewById(R.id.reply_list)).getAdapter().getCount());

		// the owner sees the comment under that topic and replies to it
		loggedInParent("13900000802", "圈主乙");
		// Switching back to the owner and opening a fresh page shows the comment as it was stored.
		FlockMessageAcivity b = circlePage(circle).get();
		topics = b.findViewById(R.id.listview2);
		ListView replies = topics.getChildAt(1).findViewById(R.id.reply_list);
		assertEquals(1, replies.getAdapter().getCount());
		View comment = replies.getChildAt(0);
		assertEquals("家长丁:", text(comment, R.id.send_name));
		assertEquals("我也去", text(comment, R.id.content));
		// Tapping a comment opens the box to reply to it, and its empty check uses different
		// wording.
		comment.performClick();
		send(b, "");
		assertEquals("回复不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(send(b, "好的，周六见").isShowing());

		replies = topics.getChildAt(1).findViewById(R.id.reply_list);
		assertEquals(2, replies.getAdapter().getCount());
		View reply = replies.getChildAt(1);
		assertEquals("圈主乙", text(reply, R.id.send_name));
		// A reply shows its sender and the commenter it answers, while the other topic still has
		// no replies.
		assertEquals("家长丁:", text(reply, R.id.reply_name));
		assertEquals("好的，周六见", text(reply, R.id.content));
		assertEquals(0, ((ListView) topics.getChildAt(0).findViewById(R.id.reply_list)).getAdapter().getCount());
	}

	@Test
	public void joinAndShareFromTheCirclePage() {
		UserEntity owner = loggedInParent("13900000804", "圈主丙");
		int circle = portal().addCircle("三年级家长圈", owner.getUserId());
		loggedInParent("13900000805", "家长戊");
		FlockMessageAcivity a = circlePage(circle).get();
		// the tab (member rows have a view of that id too) lists the members
		a.findViewById(R.id.top_title_ll).findViewById(R.id.member_text).performClick();
		ListView members = a.findViewById(R.id.listview1);
		// Only the owner is a member before joining.
		assertEquals(1, members.getAdapter().getCount());
		assertEquals("圈主丙", text(members.getAdapter().getView(0, null, members), R.id.member_text));
		a.findViewById(R.id.action_btn).performClick();
		Dialog join = ShadowDialog.getLatestDialog();
		assertTrue(join.isShowing());
		((EditText) join.findViewById(R.id.circle_content)).setText("我是戊的妈妈");
		// Confirming closes the dialog and adds the visitor after the owner on the server.
		join.findViewById(R.id.add_confirm).performClick();
		waitFor(() -> !join.isShowing());
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("圈主丙", "家长戊"), portal().circleMembers(circle));
		// joining twice is refused and the dialog stays
		a.findViewById(R.id.action_btn).performClick();
		// The test keeps the first dialog reference, so the page must show that same dialog object
		// again.
		join.findViewById(R.id.add_confirm).performClick();
		waitFor(() -> "您已在该圈子中".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(join.isShowing());

		// sharing goes through the share service
		a.findViewById(R.id.tv_release).performClick();
		// The share menu is another popup, and its option leads to the success toast once the
		// share service answers.
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		share.getContentView().findViewById(R.id.wechat_text).performClick();
		waitFor(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void publishedTopicShowsWithItsPicture() throws Exception {
		UserEntity me = loggedInParent("13900000806", "家长己");
		int circle = portal().addCircle("四年级家长圈", me.getUserId());
		portal().addCircleTopic(circle, me.getUserId(), "周末去公园");
		ActivityController<FlockMessageAcivity> page = circlePage(circle);
		// The action button opens the topic publisher, and the page is then paused and stopped as
		// if it were left.
		page.get().findViewById(R.id.action_btn).performClick();
		Intent next = shadowOf(page.get()).getNextStartedActivity();
		page.pause().stop();
		ReleaseTopicActivity a = Robolectric.buildActivity(ReleaseTopicActivity.class, next).setup().get();
		// nothing to publish
		a.findViewById(R.id.tv_release).performClick();
		assertEquals("至少发表一种内容", ShadowToast.getTextOfLatestToast());
		// An empty topic is refused before any request is made.
		assertEquals(0, a.exchangeBase.getConnectCount());

		// a picture from the gallery, cropped
		ViewGroup grid = a.findViewById(R.id.img_gridview);
		((android.widget.GridView) grid).performItemClick(grid.getChildAt(0), 0, 0);
		// The grid tap opened a photo menu. Its photo button starts a pick, whose result in turn
		// starts a crop of the picked image.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photo_btn).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals(Uri.parse("content://media/external/images/media/7"), crop.getData());
		Bitmap picture = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		// The crop result returns a 30 by 30 bitmap under the data extra.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));

		((EditText) a.findViewById(R.id.content_edit)).setText("今天的手工作品");
		a.findViewById(R.id.tv_release).performClick();
		waitFor(a::isFinishing);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());

		// back on the circle page, the topic shows
		page.restart().resume();
		// Restarting and resuming the page reloads its topics, newest first.
		settle(page.get());
		ListView topics = page.get().findViewById(R.id.listview2);
		assertEquals(2, topics.getAdapter().getCount());
		assertEquals("今天的手工作品", text(topics.getChildAt(0), R.id.content_text));
		// a row reused for a topic without pictures shows none
		View row = topics.getAdapter().getView(0, null, topics);
		// Row 0 is built fresh and shows its picture. The same view is then reused for row 1,
		// which has none, and its picture views must be hidden again.
		assertEquals(View.VISIBLE, row.findViewById(R.id.posts_img1).getVisibility());
		topics.getAdapter().getView(1, row, topics);
		assertEquals(View.GONE, row.findViewById(R.id.img_layout).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.posts_img1).getVisibility());
		// The uploaded picture's address lies under the storage host's discussion folder for this
		// user.
		String url = ((Topic) topics.getAdapter().getItem(0)).user.getImgList().get(0);
		assertTrue(url, url.startsWith("http://ebag-public-resource.oss-cn-shenzhen.aliyuncs.com/class/discuss/" + me.getUserId() + "/"));
		// the picture went to the storage host
		waitFor(() -> jpeg(url));
	}

	private static boolean jpeg(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			// Any status but 200 counts as not yet uploaded.
			if (c.getResponseCode() != 200) return false;
			try (InputStream in = c.getInputStream()) {
				// FF D8 is the JPEG start-of-image marker.
				return in.read() == 0xFF && in.read() == 0xD8;
			}
		} catch (java.io.IOException e) {
			// Network errors return false, so waitFor keeps polling.
			return false;
		}
	}
}
