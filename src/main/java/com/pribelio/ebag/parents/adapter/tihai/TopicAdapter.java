/*
 * Summarises questions by type: each row is one inner list of ShiTi, shown with a label derived
 * from its first item's questionType code and with the number of items in that list. The list is
 * set through setSlist, and until then the adapter reports zero rows.
 */
package com.pribelio.ebag.parents.adapter.tihai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.ShiTi;

import java.util.ArrayList;

public class TopicAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<ArrayList<ShiTi>> slist;
    public TopicAdapter(Context mContext){
        this.mContext = mContext;
    }
    public void setSlist(ArrayList<ArrayList<ShiTi>> slist){
        this.slist = slist;
    }
    @Override
    public int getCount() {
        return slist == null ? 0 : slist.size();
    }

    @Override
    public Object getItem(int position) {
        return slist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        Holder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_topic_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        // getView runs only for positions below getCount, so slist is non-null here. Null or empty
        // inner lists are skipped.
        if(slist.size() > 0){
            if(slist.get(position) != null && slist.get(position).size() > 0) {
                // Example: an inner list of four items whose first item has the code "tk" shows 填空
                // and 4.
                holder.question_type_text.setText(getType(slist.get(position).get(0).questionType));
                holder.question_num_text.setText(slist.get(position).size() + "");
            }
        }
        return convertView;
    }

    /**
     * Maps codes to labels: dx single choice, dxs multiple choice, tk fill in the blank, pd true
     * or false, yy application, zw composition. An unknown code is shown as it is, and a null code
     * throws because equals is called on it.
     */
    private String getType(String questionType) {
        String type = "";
        if(questionType.equals("dx")){
            type = "单选";
        }else if(questionType.equals("dxs")){
            type = "多选";
        }else if(questionType.equals("tk")){
            type = "填空";
        }else if(questionType.equals("pd")){
            type = "判断";
        }else if(questionType.equals("yy")){
            type = "应用";
        }else if(questionType.equals("zw")){
            type = "作文";
        }else {
            type = questionType;
        }
        return type;
    }

    class Holder {
        TextView question_type_text;
        TextView question_num_text;
        public Holder(View v){
            question_type_text = (TextView)v.findViewById(R.id.question_type_text);
            question_num_text = (TextView)v.findViewById(R.id.question_num_text);
        }
    }
}
