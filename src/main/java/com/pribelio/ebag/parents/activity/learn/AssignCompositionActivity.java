/*
 * Lets the user enter a composition topic for one homework type. onCreate reads the "type" extra
 * and prefills the field from the Composition stored locally for that type. On submit, onClick
 * rejects empty text, saves a new Composition under the same type, and returns it to the caller
 * before finishing.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Composition;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

public class AssignCompositionActivity extends Activity  implements View.OnClickListener{

    private EditText mEditDemand;
    private String mType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_composition);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        mEditDemand= (EditText) findViewById(R.id.edit_demand);
        // mType is the key for both the load below and the save in onClick, so a draft is restored
        // only for the same type.
        mType=getIntent().getStringExtra("type");
        Composition composition=StorageUtil.getInstance().getCompositionDetail(this,mType);
        if (composition!=null){
            String demand=composition.getDemand();
            if (!TextUtils.isEmpty(demand)){
                mEditDemand.setText(demand);
                // Puts the cursor after the restored text so that typing continues at its end.
                mEditDemand.setSelection(demand.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String demand=mEditDemand.getText().toString();
                // Empty input only shows a toast and leaves the screen open, so nothing is saved
                // or returned.
                if (TextUtils.isEmpty(demand)){
                   ToastUtils.showShort(this,"题目不能为空");
                }else{
                    Composition composition=new Composition();
                    composition.setDemand(demand);
                    // 只保存数据到本地
                    StorageUtil.getInstance().saveCompositionDetail(this,composition,mType);
                    Intent intent =new Intent();
                    intent.putExtra("composition",composition);
                    // The caller must look for result code 260 rather than RESULT_OK to read the
                    // "composition" extra.
                    setResult(260,intent);
                    finish();
                }
                break;

            default:
                break;
        }
    }
}
