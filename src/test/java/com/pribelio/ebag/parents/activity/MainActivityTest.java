/*
 * Runs the main screen under Robolectric with a logged-in parent and one selected child, switching
 * tabs with the radio buttons and pressing back. Each check reads the fragment stored under the
 * tab host's current tag after draining the main looper, so the assertions follow what the user
 * would see rather than the last click.
 */
package com.pribelio.ebag.parents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.learn.ParentsLearningCenterFragment;
import com.pribelio.ebag.parents.activity.more.MoreFragment;
import com.pribelio.ebag.parents.activity.tihai.TihaiFragment;
import com.pribelio.ebag.parents.fragment.ClassSpaceFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The main screen: five tabs switched by the radio buttons; back returns to the first tab, a second back exits. */
public class MainActivityTest extends AppTest {

	private static Object tab(MainActivity a) {
		// A tab switch commits its fragment transaction through the main looper. Without idling,
		// the lookup can still return the previous tab's fragment or null.
		shadowOf(Looper.getMainLooper()).idle();
		return a.getSupportFragmentManager().findFragmentByTag(MainActivity.mTabHost.getCurrentTabTag());
	}

	private static void back(MainActivity a) {
		// Only a key-down is sent. The screen reacts to it alone, with no matching key-up.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void radioButtonsSwitchTabsAndBackReturnsThenExits() {
		loggedInParent("13700002001", "家长乙");
		selectedChild("13700002001", "小红");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(tab(a) instanceof ParentsLearningCenterFragment);

		a.findViewById(R.id.home_rbt3).performClick();
		assertTrue(tab(a) instanceof ClassSpaceFragment);
		a.findViewById(R.id.home_rbt4).performClick();
		assertTrue(tab(a) instanceof TihaiFragment);
		a.findViewById(R.id.home_rbt5).performClick();
		assertTrue(tab(a) instanceof MoreFragment);
		assertFalse(((RadioButton) a.findViewById(R.id.home_rbt1)).isChecked());

		// Back from the last tab returns to the first tab and re-checks its button instead of
		// leaving.
		back(a);
		assertTrue(tab(a) instanceof ParentsLearningCenterFragment);
		assertTrue(((RadioButton) a.findViewById(R.id.home_rbt1)).isChecked());
		assertFalse(((RadioButton) a.findViewById(R.id.home_rbt5)).isChecked());
		assertFalse(a.isFinishing());

		// On the first tab a single back only shows a warning toast, and a second back in a row
		// finishes the screen.
		back(a);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
	}
}
