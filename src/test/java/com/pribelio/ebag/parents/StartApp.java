package com.pribelio.ebag.parents;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pribelio.ebag.parents.widget.RoundProgressBar;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command (README): starts the portal replacement, launches the manifest's
 * MAIN/LAUNCHER activity under Robolectric and prints what the screen shows; then reads commands
 * from standard input: {@code tap <text or id>}, {@code hold <text or id>} (long press), {@code type <id> <text>},
 * {@code enter <id>} (the keyboard's action key), {@code swipe} (next page), {@code pull <id>} / {@code more <id>}
 * (pull a list down / up), {@code back}, {@code show}, {@code quit}. Dialogs and popups over the screen come first;
 * results go back to the screen that asked, and the gallery, camera and crop screens answer with a plain picture.
 * Not a test: surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		System.setProperty("javax.net.ssl.trustStore", "target/portal-trust.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		System.setProperty("portal.keystore", "target/portal-tls.p12");
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	/** The intent each screen was started with for a result, to hand its result back. */
	private final Map<ActivityController<? extends Activity>, Intent> asked = new HashMap<>();

	@Test
	public void start() throws Exception {
		PortalRule.server();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).get(0).activityInfo.name;
		open(new ShadowActivity.IntentForResult(launcher.setClassName(RuntimeEnvironment.getApplication(), name), -1));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
			String[] words = line.trim().split(" ", 3);
			Activity top = stack.peek().get();
			List<View> windows = windows();
			View v = words.length > 1 ? find(windows, line.trim().substring(words[0].length() + 1)) : null;
			if ((words[0].equals("tap") || words[0].equals("hold")) && words.length > 1) {
				if (v == null) System.out.println("no such view");
				else if (words[0].equals("tap")) tap(v);
				else hold(v);
			} else if (words[0].equals("type") && words.length == 3) {
				v = find(windows, words[1]);
				if (v instanceof EditText) {
					focus(v, top);
					((EditText) v).setText(words[2]);
				} else System.out.println("no such field");
			} else if (words[0].equals("enter") && words.length == 2) {
				if (v instanceof TextView) {
					focus(v, top);
					((TextView) v).onEditorAction(((TextView) v).getImeOptions() & EditorInfo.IME_MASK_ACTION);
				} else System.out.println("no such field");
			} else if ((words[0].equals("pull") || words[0].equals("more")) && words.length == 2) {
				if (v == null) System.out.println("no such view");
				else drag(v, words[0].equals("pull") ? 1 : -1);
			} else if (words[0].equals("swipe")) {
				View pager = pager(top.getWindow().getDecorView());
				if (pager != null) {
					ViewPager p = (ViewPager) pager;
					p.setCurrentItem(p.getCurrentItem() + 1);
				}
			} else if (words[0].equals("back")) {
				if (windows.size() > 1) {
					View over = windows.get(windows.size() - 1);
					over.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					over.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				} else top.onBackPressed();
			}
			settle();
		}
	}

	/** Opens the screen over the top one, which pauses and then stops as on a device. */
	private void open(ShadowActivity.IntentForResult start) {
		ActivityController<? extends Activity> below = stack.peek();
		if (below != null) below.pause();
		stack.push(Robolectric.buildActivity(shadowClass(start.intent), start.intent).setup());
		if (start.requestCode >= 0) asked.put(stack.peek(), start.intent);
		if (below != null) below.stop();
		settle();
	}

	/** Answers the gallery, camera and crop screens as a device does, with a plain picture it writes. */
	private void answer(ShadowActivity.IntentForResult start) {
		String action = String.valueOf(start.intent.getAction());
		if (start.requestCode < 0 || !(action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT)
				|| action.equals(MediaStore.ACTION_IMAGE_CAPTURE) || action.equals("com.android.camera.action.CROP"))) return;
		Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(70, 130, 180));
		Uri output = start.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = output != null && "file".equals(output.getScheme()) ? new File(output.getPath())
				: new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture" + SystemClock.uptimeMillis() + ".png");
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Intent data = new Intent().setData(Uri.fromFile(file)).putExtra("data", picture);
		shadowOf(stack.peek().get()).receiveResult(start.intent, Activity.RESULT_OK, data);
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
		ShadowActivity.IntentForResult next = shadowOf(stack.peek().get()).getNextStartedActivityForResult();
		boolean returned = false;
		// every finishing screen on top goes; the first one below that is not finishing comes back
		List<ActivityController<? extends Activity>> finished = new ArrayList<>();
		while (!stack.isEmpty() && stack.peek().get().isFinishing()) finished.add(stack.pop().pause());
		if (!finished.isEmpty() && !stack.isEmpty()) {
			ActivityController<? extends Activity> done = finished.get(finished.size() - 1);
			stack.peek().restart();
			if (asked.containsKey(done)) {
				shadowOf(stack.peek().get()).receiveResult(asked.get(done),
						shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
			}
			stack.peek().resume();
			returned = true;
		}
		for (ActivityController<? extends Activity> done : finished) {
			asked.remove(done);
			done.stop().destroy();
		}
		// a screen that finished as it started the next one goes too
		for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
			if (c != stack.peek() && c.get().isFinishing()) {
				stack.remove(c);
				asked.remove(c);
				c.destroy();
			}
		}
		if (next != null && next.intent.getComponent() != null) {
			open(next);
			return;
		}
		if (stack.isEmpty()) {
			System.out.println("== the app has closed");
			System.exit(0);
		}
		if (next != null) answer(next);
		if (next != null || returned) {
			settle();
			return;
		}
		Activity top = stack.peek().get();
		System.out.println("== " + top.getClass().getSimpleName());
		List<View> windows = windows();
		for (View w : windows) {
			if (w != windows.get(0)) System.out.println("-- over it:");
			print(w, top);
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
	}

	/** The top screen's window, then the dialogs and popups of that screen still showing over it. */
	private List<View> windows() {
		Activity top = stack.peek().get();
		List<View> windows = new ArrayList<>();
		windows.add(top.getWindow().getDecorView());
		List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		for (View v : views) {
			Context c = v.getContext();
			while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
			if (c == top && v != windows.get(0) && v.isShown()) windows.add(v);
		}
		return windows;
	}

	private static void print(View v, Activity a) {
		if (!v.isShown() || offPage(v)) return;
		String id = v.getId() > 0 ? a.getResources().getResourceEntryName(v.getId()) : "";
		if (v instanceof RoundProgressBar) {
			System.out.println("  [" + id + "] progress " + ReflectionHelpers.getField(v, "progress"));
		}
		if (v instanceof TextView) {
			CharSequence t = v instanceof EditText ? ((EditText) v).getHint() : null;
			String text = ((TextView) v).getText().toString().trim();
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

	/** Clicks the view, or its nearest clickable parent, or the list row that holds it (its own listener first). */
	private static void tap(View v) {
		for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			if (p.getParent() instanceof AdapterView && !(p.getParent() instanceof Spinner) && !p.hasOnClickListeners()) {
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

	/** Focuses the field as touching it does (Robolectric keeps the activity's focus apart). */
	private static void focus(View v, Activity top) {
		v.requestFocus();
		if (v.getRootView() == top.getWindow().getDecorView()) shadowOf(top).setCurrentFocus(v);
	}

	/** Long-presses the view, or its nearest long-clickable parent, or the list row that holds it. */
	private static void hold(View v) {
		for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			if (p.getParent() instanceof AdapterView && ((AdapterView<?>) p.getParent()).getOnItemLongClickListener() != null) {
				AdapterView<?> list = (AdapterView<?>) p.getParent();
				int position = list.getPositionForView(p);
				list.getOnItemLongClickListener().onItemLongClick(list, p, position, list.getItemIdAtPosition(position));
				return;
			}
			if (p.isLongClickable()) {
				p.performLongClick();
				return;
			}
		}
	}

	/** Drags a finger down (1) or up (-1) across the view and lets go. */
	private static void drag(View v, int direction) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = direction > 0 ? 1 : v.getHeight() - 1;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + direction * i * 60 * v.getResources().getDisplayMetrics().density, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + direction * 600 * v.getResources().getDisplayMetrics().density, 0));
	}

	/** A page of a ViewPager other than the one on screen. */
	private static boolean offPage(View v) {
		if (!(v.getParent() instanceof ViewPager)) return false;
		Object info = ReflectionHelpers.callInstanceMethod(ViewPager.class, v.getParent(), "infoForChild", ReflectionHelpers.ClassParameter.from(View.class, v));
		return info == null || (int) ReflectionHelpers.getField(info, "position") != ((ViewPager) v.getParent()).getCurrentItem();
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

	/** In the top dialog or popup first, then down to the screen. */
	private static View find(List<View> windows, String word) {
		for (int i = windows.size() - 1; i >= 0; i--) {
			View f = find(windows.get(i), word);
			if (f != null) return f;
		}
		return null;
	}

	/** A shown view whose id name or text is the given word. */
	private static View find(View v, String word) {
		if (!v.isShown() || offPage(v)) return null;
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
