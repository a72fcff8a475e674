/*
 * Inflates each layout resource listed in R.layout, using a plain Robolectric activity as the
 * context. Each failure is collected as its field name plus the exception text, so one run lists
 * every broken layout.
 */
package com.pribelio.ebag.parents;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Every layout inflates: its views' classes exist and take the attributes the layout gives. */
public class LayoutsTest extends AppTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		List<String> broken = new ArrayList<>();
		for (Field f : R.layout.class.getFields()) {
			try {
				// The FrameLayout only gives the root its layout parameters; with false the
				// inflated tree is not attached to it.
				inflater.inflate(f.getInt(null), new FrameLayout(activity), false);
			} catch (RuntimeException e) {
				broken.add(f.getName() + ": " + e);
			}
		}
		assertEquals(new ArrayList<String>(), broken);
	}
}
