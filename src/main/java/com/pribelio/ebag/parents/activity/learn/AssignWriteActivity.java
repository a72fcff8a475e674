/*
 * Edits a writing assignment, with a requirement and a new-word field, for one homework type.
 * onCreate reads the "type" extra and fills each non-empty field from the Write stored locally for
 * that type. On submit, both fields must be filled; a new Write is then saved under that type and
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
import com.pribelio.ebag.parents.bean.Write;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

public class AssignWriteActivity extends Activity  implements View.OnClickListener{

    private EditText mEditDemand;
    private EditText mEditNewWord;
    private String mType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_write);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        mEditDemand= (EditText) findViewById(R.id.edit_demand);
        mEditNewWord= (EditText) findViewById(R.id.edit_new_word);
        mType=getIntent().getStringExtra("type");
        // The draft is looked up with the same mType that onClick saves under, so only a draft for
        // this type is restored.
        Write write=StorageUtil.getInstance().getWriteDetail(this,mType);
        if (write!=null){
            String demand=write.getDemand();
            if (!TextUtils.isEmpty(demand)){
                mEditDemand.setText(demand);
                mEditDemand.setSelection(demand.length());
            }
            String newWord=write.getNewWord();
            // Each field is restored only when its own saved value has text, so a partial draft
            // fills just one field.
            if (!TextUtils.isEmpty(newWord)){
                mEditNewWord.setText(newWord);
                mEditNewWord.setSelection(newWord.length());
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String demand=mEditDemand.getText().toString();
                String newWord=mEditNewWord.getText().toString();
                // The demand is checked before the new word, so when both are empty only the
                // demand toast shows.
                if (TextUtils.isEmpty(demand)){
                    ToastUtils.showShort(this,"要求不能为空");
                }else if(TextUtils.isEmpty(newWord)){
                    ToastUtils.showShort(this,"生字不能为空");
                }else{
                    Write write=new Write();
                    write.setDemand(demand);
                    write.setNewWord(newWord);
                    // 只保存数据到本地
                    StorageUtil.getInstance().saveWriteDetail(this,write,mType);
                    Intent intent =new Intent();
                    intent.putExtra("write",write);
                    // The caller must check for result code 260 and read the "write" extra.
                    setResult(260,intent);
                    finish();
                }
                break;

            default:
                break;
        }
    }
}
