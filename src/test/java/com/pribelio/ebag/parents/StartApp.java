package com.pribelio.ebag.parents;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start command (README): starts the portal replacement, launches the manifest's
 * MAIN/LAUNCHER activity under Robolectric and prints what the screen shows; then reads commands
 * from standard input: {@code tap <text or id>}, {@code type <id> <text>}, {@code swipe} (next page), {@code back},
 * {@code show}, {@code quit}. Not a test: surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		System.setProperty("javax.net.ssl.trustStore", "target/portal-trust.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		System.setProperty("portal.keystore", "target/portal-tls.p12");
		System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
	}

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

	@Test
	public void start() throws Exception {
		PortalRule.server();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).get(0).activityInfo.name;
		open(launcher.setClassName(RuntimeEnvironment.getApplication(), name));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
			String[] words = line.trim().split(" ", 3);
			Activity top = stack.peek().get();
			if (words[0].equals("tap") && words.length > 1) {
				View v = find(top.getWindow().getDecorView(), line.trim().substring(4));
				if (v == null) System.out.println("no such view");
				else tap(v);
			} else if (words[0].equals("type") && words.length == 3) {
				View v = find(top.getWindow().getDecorView(), words[1]);
				if (v instanceof EditText) ((EditText) v).setText(words[2]);
				else System.out.println("no such field");
			} else if (words[0].equals("swipe")) {
				View pager = pager(top.getWindow().getDecorView());
				if (pager != null) {
					ViewPager p = (ViewPager) pager;
					p.setCurrentItem(p.getCurrentItem() + 1);
				}
			} else if (words[0].equals("back")) {
				top.onBackPressed();
			}
			settle();
		}
	}

	private void open(Intent intent) {
		stack.push(Robolectric.buildActivity(shadowClass(intent), intent).setup());
		settle();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> shadowClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets replies arrive, follows started and finished screens, then prints the top one. */
	private void settle() {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
		Intent next = shadowOf(stack.peek().get()).getNextStartedActivity();
		while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
			stack.pop().pause().stop().destroy();
			if (!stack.isEmpty()) stack.peek().restart().resume();
		}
		if (next != null && next.getComponent() != null) {
			open(next);
			return;
		}
		if (stack.isEmpty()) {
			System.out.println("== the app has closed");
			System.exit(0);
		}
		Activity top = stack.peek().get();
		System.out.println("== " + top.getClass().getSimpleName());
		print(top.getWindow().getDecorView(), top);
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
	}

	private static void print(View v, Activity a) {
		if (!v.isShown()) return;
		if (v instanceof TextView) {
			CharSequence t = v instanceof EditText ? ((EditText) v).getHint() : null;
			String text = ((TextView) v).getText().toString().trim();
			String id = v.getId() > 0 ? a.getResources().getResourceEntryName(v.getId()) : "";
			if (!text.isEmpty() || t != null) {
				String checked = v instanceof CompoundButton && ((CompoundButton) v).isChecked() ? " (checked)" : "";
				System.out.println("  [" + id + "] " + text + (t != null ? " (" + t + ")" : "") + checked);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), a);
			}
		}
	}

	/** Clicks the view, or its nearest clickable parent, or the list row that holds it. */
	private static void tap(View v) {
		for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			if (p.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p.getParent();
				int position = list.getPositionForView(p);
				list.performItemClick(p, position, list.getItemIdAtPosition(position));
				return;
			}
			if (p.isClickable()) {
				p.performClick();
				return;
			}
		}
	}

	private static View pager(View v) {
		if (v instanceof ViewPager) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = pager(((ViewGroup) v).getChildAt(i));
				if (f != null) return f;
			}
		}
		return null;
	}

	/** A shown view whose id name or text is the given word. */
	private static View find(View v, String word) {
		if (!v.isShown()) return null;
		if (v.getId() > 0 && word.equals(idName(v))) return v;
		if (v instanceof TextView && word.equals(((TextView) v).getText().toString().trim())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), word);
				if (f != null) return f;
			}
		}
		return null;
	}

	private static String idName(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return "";
		}
	}
}
