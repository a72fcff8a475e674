/*
 * Edits a spoken assignment, with a requirement and a content field, for one homework type.
 * onCreate takes the "type" extra and fills each field from the Spoken stored locally for that
 * type. On submit, both fields are required; a new Spoken is then saved under the type and
 * returned to the caller.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Spoken;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

public class AssignSpokenActivity extends Activity implements View.OnClickListener {

    private EditText mEditDemand;
    private EditText mEditContent;
    private String mType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_spoken);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        mEditDemand= (EditText) findViewById(R.id.edit_demand);
        mEditContent= (EditText) findViewById(R.id.edit_content);
        mType=getIntent().getStringExtra("type");
        Spoken spoken=StorageUtil.getInstance().getSpokenDetail(this,mType);
        // The two fields are restored separately, so a saved draft with only a demand leaves the
        // content field blank.
        if (spoken!=null){
            String demand=spoken.getDemand();
            if (!TextUtils.isEmpty(demand)){
                mEditDemand.setText(demand);
                mEditDemand.setSelection(demand.length());
            }
            String content=spoken.getContent();
            if (!TextUtils.isEmpty(content)){
                mEditContent.setText(content);
                // Moves the cursor to the end of the restored content.
                mEditContent.setSelection(content.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String demand=mEditDemand.getText().toString();
                String content=mEditContent.getText().toString();
                // The checks run in order, so when both fields are empty only the demand message
                // appears.
                if (TextUtils.isEmpty(demand)){
                    ToastUtils.showShort(this,"要求不能为空");
                }else if(TextUtils.isEmpty(content)){
                    ToastUtils.showShort(this,"生字不能为空");
                }else{
                    Spoken spoken=new Spoken();
                    spoken.setDemand(demand);
                    spoken.setContent(content);
                    // 只保存数据到本地
                    StorageUtil.getInstance().saveSpokenDetail(this,spoken,mType);
                    Intent intent =new Intent();
                    intent.putExtra("spoken",spoken);
                    // The result uses code 260, not RESULT_OK, and carries the object under the
                    // "spoken" extra.
                    setResult(260,intent);
                    finish();
                }
                break;

            default:
                break;
        }
    }
}
