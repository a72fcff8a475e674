/*
 * Plays a student's recorded answer to a reading assignment and shows the text that was to be
 * read. onCreate reads the Question from the intent and creates one MediaPlayer. A tap on the
 * record image calls play unless audio is already playing. play resets the player, sets the answer
 * as its source and prepares it asynchronously, showing a wait dialog until prepared or failed.
 * onDestroy stops and releases the player.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.view.DialogTools;

import java.io.IOException;

/**
 * 口语作业播放Activity
 *
 */
public class OralActivity extends Activity implements View.OnClickListener{

    private TextView back_text;
    private TextView mTitleText;

    private ImageView record_img;
    /**
     * Created once in onCreate and reused for every play. It is released and set to null in
     * onDestroy.
     */
    private MediaPlayer mPlayer = null;
    public static final String TAG = OralActivity.class.getSimpleName();
    private TextView mHomeworkText;
    private Question mQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oral);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText("朗读作业");
        record_img = (ImageView) findViewById(R.id.record_img);
        back_text = (TextView) findViewById(R.id.back_text);
        record_img.setOnClickListener(this);
        back_text.setOnClickListener(this);
        mPlayer = new MediaPlayer();
        mHomeworkText = (TextView) findViewById(R.id.homework_text);
        // Expects the intent's extras to hold a Question under "question"; its content fills the
        // text and its studentAnswer is the audio source.
        mQuestion = (Question) getIntent().getExtras().get("question");
        mHomeworkText.setText("朗读内容:"+mQuestion.getContent());


    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_img:

                // A second tap while audio plays only shows a toast, so playback is never
                // restarted mid-stream.
                if(mPlayer.isPlaying()){
                    ToastUtils.showShort(this, "正在播放");
                }else{
                    play( mQuestion.getStudentAnswer());
                }



                break;
            case R.id.back_text:
                finish();
                break;
        }
    }
    private void play(String path) {
        try {
            // The wait dialog is closed on each exit path: in onPrepared, in onError, or in the
            // IOException catch.
            DialogTools.showWaittingDialog(this);
            // reset returns the reused player to the idle state, which MediaPlayer requires before
            // setDataSource can be called again.
            mPlayer.reset();
            mPlayer.setDataSource(path);
            // Listeners are set again on each play; they replace the previous ones on the same
            // player.
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    DialogTools.closeWaittingDialog();
                    mp.start();
                    Log.e(TAG, "开始播放");

                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    DialogTools.closeWaittingDialog();
                    ToastUtils.showShort(OralActivity.this,"播放失败,请稍后重试!");
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call an OnCompletionListener.
                    return true;
                }
            });
            // prepareAsync() returns at once; playback starts in onPrepared.
            mPlayer.prepareAsync();
        } catch (IOException e) {
            DialogTools.closeWaittingDialog();
            ToastUtils.showShort(this,"播放失败,请稍后重试!");
        }

    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Stops only if playing, since stop is not allowed in every player state, then releases
        // the player's native resources.
        if(null!=mPlayer){

            if(mPlayer.isPlaying()){
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer=null;
        }
    }
}
