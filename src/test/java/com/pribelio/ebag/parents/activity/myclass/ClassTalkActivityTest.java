/*
 * Tests the class topic screens: publishing a topic with a picked picture, the reload of the topic
 * list, the class album, and commenting, replying, liking and deleting a reply inside one topic
 * row. talk builds ClassTalkActivity for a class given as the "id" extra, firstTopic skips the
 * list's header views to the first topic, replies reaches that topic's nested expandable list of
 * comments, and send fills and sends the reply popup. Because rows are rebuilt after each reply
 * from the server, the tests look firstTopic and replies up again after each change.
 */
package com.pribelio.ebag.parents.activity.myclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pribelio.ebag.parents.ClassAreaSupport;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Child;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Class topics: publish with a picture to the class of the topics screen (D5), then read, comment, reply, like and delete a reply (D4). */
public class ClassTalkActivityTest extends ClassAreaSupport {

	private static ClassTalkActivity talk(int classId) {
		return Robolectric.buildActivity(ClassTalkActivity.class,
				new Intent(app(), ClassTalkActivity.class).putExtra("id", classId)).setup().get();
	}

	/** The first topic's row, made afresh from the screen's data. */
	private static View firstTopic(ListView list) {
		// Topic rows start after any header views, so the first topic's position equals the header
		// count.
		return row(list.getAdapter(), list.getHeaderViewsCount());
	}

	private static ExpandableListView replies(ListView list) {
		return firstTopic(list).findViewById(R.id.reply_list);
	}

	private static void send(String text) {
		// Comment and reply inputs live in a popup window, found as the application shadow's
		// latest popup.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.reply_edit)).setText(text);
		popup.findViewById(R.id.send_msg).performClick();
	}

	@Test
	public void topicWithPictureIsPublishedAndTheListReloads() throws Exception {
		// the topics of the child's second class, not of the stored one
		Child child = childInClass("13900000731", "三年级二班");
		int classId = portal().addClass("四年级一班", "4", "李老师", "sx", child.getUserId());
		ClassTalkActivity talk = talk(classId);
		// A class with no topics yet shows the empty view before publishing.
		waitFor(() -> talk.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
		talk.findViewById(R.id.tv_release).performClick();
		// The intent is kept because the publish result is later delivered back against it.
		Intent publishIntent = shadowOf(talk).getNextStartedActivity();
		PublishAboutActivity publish = Robolectric.buildActivity(PublishAboutActivity.class, publishIntent).setup().get();
		publish.findViewById(R.id.tv_release).performClick();
		// Releasing with neither text nor picture is refused on the spot, without a request.
		assertEquals("至少发表一种内容", ShadowToast.getTextOfLatestToast());

		// the last cell adds a picture from the gallery
		GridView grid = publish.findViewById(R.id.img_gridview);
		// With no pictures the grid holds a single cell, the add cell at position 0; after one
		// pick it holds two.
		grid.performItemClick(grid, 0, 0);
		PopupWindow photo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		photo.getContentView().findViewById(R.id.photo_btn).performClick();
		Intent pick = shadowOf(publish).getNextStartedActivity();
		// Writes a real 8 by 8 PNG into the cache directory and returns its file URI as the
		// gallery's result.
		File png = new File(app().getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertEquals(2, grid.getAdapter().getCount());

		((EditText) publish.findViewById(R.id.content_edit)).setText("春游照片");
		publish.findViewById(R.id.tv_release).performClick();
		waitFor(publish::isFinishing);
		// After a successful upload the publish screen finishes with result code 260.
		assertEquals(260, shadowOf(publish).getResultCode());

		// Delivering code 260 to the topics screen makes it reload its list; no data intent is
		// needed.
		shadowOf(talk).receiveResult(publishIntent, 260, null);
		ListView list = talk.findViewById(R.id.lv_topic_list);
		waitFor(() -> rows(list) == 1);
		View row = firstTopic(list);
		assertEquals("春游照片", text(row, R.id.content_text));
		assertEquals("家长31", text(row, R.id.name_text));
		// Tapping the first picture starts the image viewer with the uploaded picture's URL in
		// "img_path".
		row.findViewById(R.id.posts_img1).performClick();
		Intent scan = shadowOf(talk).getNextStartedActivity();
		assertEquals(ScanImgActivity.class.getName(), scan.getComponent().getClassName());
		String url = scan.getStringExtra("img_path");
		assertTrue(url, url.startsWith("http://ebag-public-resource.oss-cn-shenzhen.aliyuncs.com/class/discuss/"));

		// the picture is in the class album too
		PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class,
				new Intent(app(), PhotoAlbumActivity.class).putExtra("id", classId)).setup().get();
		GridView photos = album.findViewById(R.id.photo_grid);
		waitFor(() -> photos.getAdapter().getCount() == 1);
		photos.performItemClick(null, 0, 0);
		// The album opens the viewer with the same URL as the topic, so both read one stored
		// picture.
		assertEquals(url, shadowOf(album).getNextStartedActivity().getStringExtra("img_path"));
	}

	@Test
	public void topicIsCommentedRepliedLikedAndOwnReplyDeleted() {
		Child child = childInClass("13900000732", "四年级二班");
		publishTopic("周末去哪儿");
		ClassTalkActivity talk = talk(child.getClassId());
		ListView list = talk.findViewById(R.id.lv_topic_list);
		waitFor(() -> rows(list) == 1);

		// comment
		firstTopic(list).findViewById(R.id.reply_img).performClick();
		// An empty comment is refused with a toast and nothing is sent.
		send("");
		assertEquals("评论不能为空！", ShadowToast.getTextOfLatestToast());
		// text and an emoji from the emoji pages
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.reply_edit)).setText("去公园");
		// Opening the emoji pager and tapping its first cell appends that emoji to the typed text,
		// as the content asserted below shows.
		popup.findViewById(R.id.btn_emoji).performClick();
		ViewGroup pages = popup.findViewById(R.id.vp_emoji);
		waitFor(() -> pages.getChildCount() > 0);
		GridView emojis = (GridView) pages.getChildAt(0);
		emojis.performItemClick(emojis, 0, 0);
		popup.findViewById(R.id.send_msg).performClick();
		// Once the server has stored the comment, the topic's reply list holds one group.
		waitFor(() -> replies(list).getExpandableListAdapter().getGroupCount() == 1);
		View comment = replies(list).getExpandableListAdapter().getGroupView(0, true, null, null);
		assertEquals("家长32:", text(comment, R.id.send_name));
		assertEquals("去公园😀", text(comment, R.id.content));

		// reply to the comment
		replies(list).performItemClick(null, 0, 0);
		send("好的");
		waitFor(() -> replies(list).getExpandableListAdapter().getChildrenCount(0) == 1);
		assertEquals("好的", text(replies(list).getExpandableListAdapter().getChildView(0, 0, true, null, null), R.id.content));

		// like once; a second like is refused
		View row = firstTopic(list);
		row.findViewById(R.id.like_img).performClick();
		waitFor(() -> "1".equals(text(row, R.id.like_count)));
		row.findViewById(R.id.like_img).performClick();
		waitFor(() -> "您已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));

		// long press on the own reply, then confirm
		ExpandableListView replies = replies(list);
		View reply = replies.getExpandableListAdapter().getChildView(0, 0, true, null, null);
		// The long-click listener is called directly: with the first comment expanded, flat
		// position 1 is its first reply.
		replies.getOnItemLongClickListener().onItemLongClick(replies, reply, 1, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// withText finds the dialog's confirm button by its label.
		withText(confirm.getWindow().getDecorView(), "确定").performClick();
		waitFor(() -> replies(list).getExpandableListAdapter().getChildrenCount(0) == 0);
	}
}
