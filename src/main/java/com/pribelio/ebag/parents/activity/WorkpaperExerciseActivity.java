/*
 * Sorts the questions from the "list" extra into nine per-type lists by type code. Each type's
 * entry and divider are revealed only if at least one question of that type exists. Clicking an
 * entry opens that type's activity and passes its list as a Serializable extra. The lists are
 * filled once in onCreate and read later by the click handlers, so an entry that stays hidden
 * carries an empty list. Composition questions open the fill-in screen with an extra "type" of 1.
 */
package com.pribelio.ebag.parents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pribelio.ebag.parents.NoSwipeBaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Question;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Exercise homework screen, groups the questions by type.
 */
@ContentView(value = R.layout.activity_workpaper_exercise)
public class WorkpaperExerciseActivity extends NoSwipeBaseActivity {

	@ViewInject(R.id.tv_dx)
	private TextView mTvDx;
	@ViewInject(R.id.line_dx)
	private View mLineDx;
	@ViewInject(R.id.tv_dxs)
	private TextView mTvDxs;
	@ViewInject(R.id.line_dxs)
	private View mLineDxs;
	@ViewInject(R.id.tv_pd)
	private TextView mTvPd;
	@ViewInject(R.id.line_pd)
	private View mLinePd;
	@ViewInject(R.id.tv_tk)
	private TextView mTvTk;
	@ViewInject(R.id.line_tk)
	private View mLineTk;
	@ViewInject(R.id.tv_yy)
	private TextView mTvYy;
	@ViewInject(R.id.line_yy)
	private View mLineYy;
	@ViewInject(R.id.tv_jd)
	private TextView mTvJd;
	@ViewInject(R.id.line_jd)
	private View mLineJd;
	@ViewInject(R.id.tv_ydlj)
	private TextView mTvYdlj;
	@ViewInject(R.id.line_ydlj)
	private View mLineYdlj;
	@ViewInject(R.id.tv_zm)
	private TextView mTvZm;
	@ViewInject(R.id.line_zm)
	private View mLineZm;
	@ViewInject(R.id.tv_zw)
	private TextView mTvZw;
	@ViewInject(R.id.line_zw)
	private View mLineZw;

	/**
	 * One list per type code, starting empty and filled only in onCreate.
	 */
	private List<Question> mDxQuestionList = new ArrayList<Question>();
	private List<Question> mDxsQuestionList = new ArrayList<Question>();
	private List<Question> mPdQuestionList = new ArrayList<Question>();
	private List<Question> mTkQuestionList = new ArrayList<Question>();
	private List<Question> mYyQuestionList = new ArrayList<Question>();
	private List<Question> mYdljQuestionList = new ArrayList<Question>();
	private List<Question> mJdQuestionList = new ArrayList<Question>();
	private List<Question> mZmQuestionList = new ArrayList<Question>();
	private List<Question> mZwQuestionList = new ArrayList<Question>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = (TextView) findViewById(R.id.title_text);
		tv.setText("练习作业");

		// The "list" extra must be present, and every question must have a non-null type, since
		// equals is called on it; unknown codes are skipped.
		List<Question> list = (List<Question>) getIntent().getExtras().get("list");
		for (int i = 0; i < list.size(); i++) {
			Question que = list.get(i);
			String type = que.getQuestionType();
			// Questions keep their input order within each list; revealing an entry again when it
			// is already visible has no further effect.
			if (type.equals("dx")) {
				mTvDx.setVisibility(View.VISIBLE);
				mLineDx.setVisibility(View.VISIBLE);
				mDxQuestionList.add(que);
			} else if (type.equals("dxs")) {
				mTvDxs.setVisibility(View.VISIBLE);
				mLineDxs.setVisibility(View.VISIBLE);
				mDxsQuestionList.add(que);
			} else if (type.equals("pd")) {
				mTvPd.setVisibility(View.VISIBLE);
				mLinePd.setVisibility(View.VISIBLE);
				mPdQuestionList.add(que);
			} else if (type.equals("tk")) {
				mTvTk.setVisibility(View.VISIBLE);
				mLineTk.setVisibility(View.VISIBLE);
				mTkQuestionList.add(que);
			} else if (type.equals("yy")) {
				mTvYy.setVisibility(View.VISIBLE);
				mLineYy.setVisibility(View.VISIBLE);
				mYyQuestionList.add(que);
			} else if (type.equals("jd")) {
				mTvJd.setVisibility(View.VISIBLE);
				mLineJd.setVisibility(View.VISIBLE);
				mJdQuestionList.add(que);
			} else if (type.equals("zm")) {
				mTvZm.setVisibility(View.VISIBLE);
				mLineZm.setVisibility(View.VISIBLE);
				mZmQuestionList.add(que);
			} else if (type.equals("zw")) {
				mTvZw.setVisibility(View.VISIBLE);
				mLineZw.setVisibility(View.VISIBLE);
				mZwQuestionList.add(que);
			} else if (type.equals("yd")) {
				mTvYdlj.setVisibility(View.VISIBLE);
				mLineYdlj.setVisibility(View.VISIBLE);
				mYdljQuestionList.add(que);
			}
		}
	}

	@Event(value = { R.id.back_text })
	private void back(View view) {
		finish();
	}

	@Event(value = { R.id.tv_dx })
	private void onDxClick(View view) {
		Intent intent = new Intent(this, WorkpaperExerciseDxActivity.class);
		// The cast works because these fields are ArrayLists; the DXS screen casts the extra back
		// to ArrayList, so the list type must stay ArrayList.
		intent.putExtra("list", (Serializable) mDxQuestionList);
		startActivity(intent);
	}

	@Event(value = { R.id.tv_dxs })
	private void onDxsClick(View view) {
		Intent intent = new Intent(this, WorkpaperExerciseDXSActivity.class);
		intent.putExtra("list", (Serializable) mDxsQuestionList);
		startActivity(intent);
	}

	@Event(value = { R.id.tv_pd })
	private void onPdClick(View view) {
		Intent intent = new Intent(this, WorkpaperExercisePdActivity.class);
		intent.putExtra("list", (Serializable) mPdQuestionList);
		startActivity(intent);
	}

	@Event(value = { R.id.tv_tk })
	private void onTkClick(View view) {
		Intent intent = new Intent(this, WorkpaperExerciseTkActivity.class);
		intent.putExtra("list", (Serializable) mTkQuestionList);
		startActivity(intent);
	}

	@Event(value = { R.id.tv_yy })
	private void onYyClick(View view) {
		Intent intent = new Intent(this, WorkpaperExerciseYyActivity.class);
		intent.putExtra("list", (Serializable) mYyQuestionList);
		startActivity(intent);
	}

	@Event(value = { R.id.tv_ydlj })
	private void onYdljClick(View view) {
		Intent intent = new Intent(this, WorkpaperExerciseYdljActivity.class);
		intent.putExtra("list", (Serializable) mYdljQuestionList);
		startActivity(intent);
	}

	@Event(value = { R.id.tv_jd })
	private void onJdClick(View view) {
	}

	@Event(value = { R.id.tv_zm })
	private void onZmClick(View view) {
	}

	@Event(value = { R.id.tv_zw })
	private void onCompositionClick(View view) {
		// Composition reuses the fill-in screen; type 1 is passed so that screen can tell the two
		// cases apart.
		Intent intent = new Intent(this, WorkpaperExerciseTkActivity.class);
		intent.putExtra("list", (Serializable) mZwQuestionList);
		intent.putExtra("type", 1);
		startActivity(intent);
	}
}
