/*
 * Renders one Question from the launching intent and picks its layout from the int "type" extra, 0
 * to 3. Each branch sets the title and reveals only the text views whose source strings are
 * non-empty. Question content is parsed with imgGetter, which serves inline images from a local
 * cache folder. On a cache miss it downloads the image to that folder, then re-parses the content
 * into mTvContent so the next pass finds the file. For type 0 the student's answer is an image URL
 * that xUtils binds into mImageWrite.
 */
package com.pribelio.ebag.parents.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.ebag.parents.NoSwipeBaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.common.Constants;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Shows the detail of a single question and the student's answer.
 */
@ContentView(value = R.layout.activity_workpaper_write)
public class WorkpaperDetailActivity extends NoSwipeBaseActivity {

	@ViewInject(R.id.tv_requirements)
	private TextView mTvRequirements;
	@ViewInject(R.id.tv_main_point)
	private TextView mTvMainPoint;
	@ViewInject(R.id.tv_content)
	private TextView mTvContent;
	@ViewInject(R.id.image_write)
	private ImageView mImageWrite;
	@ViewInject(R.id.tv_student_answer)
	private TextView mTvStudentAnswer;
	/**
	 * Set in onCreate and read again by the download callback when content is re-rendered, so it
	 * must be assigned before any HTML is parsed with imgGetter.
	 */
	private Question mQuestion;
	/**
	 * Built once in onCreate before the type-0 image bind: centre-crop, with the launcher icon as
	 * both the loading and the failure placeholder.
	 */
	private ImageOptions mImageOptions;

	/**
	 * Loads images from the local cache; missing ones are downloaded and the
	 * content is rendered again once the download has finished.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			// The cache file name is the text after the last '/', e.g. "a/b/c.png" gives "c.png";
			// with no '/' the whole source is used, and URLs ending in the same name share one
			// cache file.
			String imageName = source.substring(source.lastIndexOf("/") + 1, source.length());
			String fileString = Constants.IMG_CACHE_PATH + imageName;
			Log.i("DEBUG", "" + fileString);
			Log.i("DEBUG", "" + source);
			// Cache hit: decode synchronously and set bounds, since Html only lays out an image
			// whose bounds are set; it uses the bitmap's pixel size and falls back to the
			// intrinsic size.
			if (new File(fileString).exists()) {
				Log.i("DEBUG", fileString + "  eixts");
				drawable = Drawable.createFromPath(fileString);
				if (drawable != null) {
					BitmapDrawable bd = (BitmapDrawable) drawable;
					if (bd != null) {
						Bitmap bitmap = bd.getBitmap();
						if (bitmap != null) {
							drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
						} else {
							drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
						}
					} else {
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					}
				}
			} else {
				// Cache miss: the method returns null for now and starts an asynchronous download
				// to the same path the hit branch checks.
				Log.i("DEBUG", fileString + " Do not eixts");
				String bitmapCache = Constants.IMG_CACHE_PATH + imageName;
				RequestParams params = new RequestParams(source);
				// Auto-resume and auto-rename are turned off so the file is saved at exactly
				// bitmapCache; a renamed file would never be found by the exists() check.
				params.setAutoResume(false);
				params.setAutoRename(false);
				params.setSaveFilePath(bitmapCache);
				x.http().get(params, new Callback.CommonCallback<File>() {
					@Override
					public void onSuccess(File result) {
						// Re-parses the whole content, so every image already cached now resolves.
						// Images still missing start their own downloads, so the content is
						// rebuilt once per completed image. Visibility is not changed here.
						String content = mQuestion.getContent();
						if (!TextUtils.isEmpty(content)) {
							mTvContent.setText(TextUtils.concat("题目: ", Html.fromHtml(content, imgGetter, null)));
						}
					}

					// Failed or cancelled downloads are ignored; the image stays absent and is
					// only requested again when the content is parsed again.
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {
					}

					@Override
					public void onFinished() {
					}
				});
			}
			// Null on a miss; the real image appears only after onSuccess re-renders the content.
			return drawable;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mImageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.ic_launcher).setFailureDrawableId(R.drawable.ic_launcher).build();

		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent, so a missing type renders the type-0 layout.
		int type = intent.getIntExtra("type", 0);
		TextView title = (TextView) findViewById(R.id.title_text);
		// If no question is passed, no branch runs, and even the title is left at its layout
		// default.
		mQuestion = (Question) intent.getExtras().get("question");
		if (mQuestion != null) {
			String studentAnswer = mQuestion.getStudentAnswer();
			String requirements = mQuestion.getRequirements();
			String mainPoint = mQuestion.getMainPoint();
			String content = mQuestion.getContent();
			// Type 0 shows the requirements and the answer image; the question content is not
			// shown.
			if (type == 0) {
				if (!TextUtils.isEmpty(requirements)) {
					mTvRequirements.setVisibility(View.VISIBLE);
					// Concatenating the Spanned with "+" turns it into a plain String, so HTML
					// styling in requirements is dropped; only the content lines use
					// TextUtils.concat, which keeps spans.
					mTvRequirements.setText("书写要求: " + Html.fromHtml(requirements));
				}
				if (!TextUtils.isEmpty(studentAnswer)) {
					// Strips a single leading double quote before the answer is used as an image
					// URL, e.g. "\"x.png" becomes "x.png"; a trailing quote is left as is.
					if (studentAnswer.startsWith("\"")) {
						studentAnswer = studentAnswer.substring(1, studentAnswer.length());
					}
					mImageWrite.setVisibility(View.VISIBLE);
					x.image().bind(mImageWrite, studentAnswer, mImageOptions);
				}
				title.setText("书写");
			} else if (type == 1) {
				title.setText("作文");
				if (!TextUtils.isEmpty(requirements)) {
					mTvRequirements.setVisibility(View.VISIBLE);
					mTvRequirements.setText("作文要求: " + Html.fromHtml(requirements));
				}
				mTvContent.setVisibility(View.VISIBLE);
				// Type 1 shows the student's answer HTML as the body text; null becomes "", and
				// the view is made visible even when it is empty.
				mTvContent.setText(Html.fromHtml(studentAnswer == null ? "" : studentAnswer));
			} else if (type == 2) {
				// Types 2 and 3 fill the same four views and differ only in their title and label
				// prefixes.
				title.setText("填空");
				if (!TextUtils.isEmpty(requirements)) {
					mTvRequirements.setVisibility(View.VISIBLE);
					mTvRequirements.setText("填空要求: " + Html.fromHtml(requirements));
				}
				if (!TextUtils.isEmpty(mainPoint)) {
					mTvMainPoint.setVisibility(View.VISIBLE);
					mTvMainPoint.setText("填空要点: " + Html.fromHtml(mainPoint));
				}
				if (!TextUtils.isEmpty(content)) {
					mTvContent.setVisibility(View.VISIBLE);
					// TextUtils.concat keeps the spans from fromHtml, including the ImageSpans
					// supplied by imgGetter.
					mTvContent.setText(TextUtils.concat("题目: ", Html.fromHtml(content, imgGetter, null)));
				}
				if (!TextUtils.isEmpty(studentAnswer)) {
					mTvStudentAnswer.setVisibility(View.VISIBLE);
					mTvStudentAnswer.setText("答案: " + Html.fromHtml(studentAnswer));
				}
			} else if (type == 3) {
				title.setText("应用");
				if (!TextUtils.isEmpty(requirements)) {
					mTvRequirements.setVisibility(View.VISIBLE);
					mTvRequirements.setText("应用要求: " + Html.fromHtml(requirements));
				}
				if (!TextUtils.isEmpty(mainPoint)) {
					mTvMainPoint.setVisibility(View.VISIBLE);
					mTvMainPoint.setText("应用要点: " + Html.fromHtml(mainPoint));
				}
				if (!TextUtils.isEmpty(content)) {
					mTvContent.setVisibility(View.VISIBLE);
					mTvContent.setText(TextUtils.concat("题目: ", Html.fromHtml(content, imgGetter, null)));
				}
				if (!TextUtils.isEmpty(studentAnswer)) {
					mTvStudentAnswer.setVisibility(View.VISIBLE);
					mTvStudentAnswer.setText("答案: " + Html.fromHtml(studentAnswer));
				}
			}
		}
	}

	@Event(value = { R.id.back_text })
	private void back(View view) {
		finish();
	}
}
