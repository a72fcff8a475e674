package com.pribelio.ebag.parents;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.ebag.parents.activity.myclass.PublishAboutActivity;
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.util.StorageUtil;

import org.robolectric.Robolectric;

/** Helpers of the class and class space job tests: a child in a class, texts on screen. */
public abstract class ClassAreaSupport extends AppTest {

	/** A logged-in parent whose selected child is a student of a new class (head teacher 王老师, yw); returns the child. */
	protected static Child childInClass(String account, String className) {
		loggedInParent(account, "家长" + account.substring(account.length() - 2));
		Child child = selectedChild(account, "小明");
		child.setClassId(portal().addClass(className, "3", "王老师", "yw", child.getUserId()));
		StorageUtil.getInstance().saveChildDetail(app(), child);
		return child;
	}

	/** A text topic in the child's class, published on the publish screen. */
	protected static void publishTopic(String content) {
		PublishAboutActivity publish = Robolectric.buildActivity(PublishAboutActivity.class).setup().get();
		((EditText) publish.findViewById(R.id.content_edit)).setText(content);
		publish.findViewById(R.id.tv_release).performClick();
		waitFor(publish::isFinishing);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The data rows of a list, without its header and footer. */
	protected static int rows(ListView list) {
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row view the list's adapter makes for the position. */
	protected static View row(ListAdapter adapter, int position) {
		return adapter.getView(position, null, null);
	}

	/** A shown view whose text is the given one, or null. */
	protected static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = withText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}
}
