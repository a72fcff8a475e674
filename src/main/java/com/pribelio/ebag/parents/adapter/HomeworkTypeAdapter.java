/*
 * Shows one row per group of questions, giving the group's question type as a readable label and
 * the number of questions in it. The type is read from the group's first question alone, so each
 * group is taken to share one type. getType turns the short type codes into labels.
 */
package com.pribelio.ebag.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Question;

import java.util.ArrayList;

public class HomeworkTypeAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ArrayList<Question>> mList;

    public HomeworkTypeAdapter(Context context, ArrayList<ArrayList<Question>> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setList(ArrayList<ArrayList<Question>> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null outer list gives a count of 0; setList does not notify, so the caller must
        // refresh the view after replacing it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homework_type, null);
            holder = new ViewHolder();
            holder.tvQuestionType = (TextView) convertView.findViewById(R.id.tv_question_type);
            holder.tvQuestionNum = (TextView) convertView.findViewById(R.id.tv_question_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both texts are set only for a non-null, non-empty group; otherwise the row keeps
        // whatever its views already hold.
        if (mList != null && mList.size() > 0 && mList.get(position) != null && mList.get(position).size() > 0) {
            ArrayList<Question> list = mList.get(position);
            holder.tvQuestionType.setText(getType(list.get(0).getQuestionType()));
            // The group size as text, e.g. a group of 3 questions shows "3".
            holder.tvQuestionNum.setText(list.size() + "");
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvQuestionType;
        TextView tvQuestionNum;
    }

    /**
     * Maps "dx", "dxs", "tk", "pd", "yy" and "zw" to the labels for single choice, multiple
     * choice, fill-in, true/false, application and composition. Any other code is returned
     * unchanged, e.g. "abc" stays "abc", and matching is exact and case-sensitive.
     */
    private String getType(String questionType) {
        String type;
        if (questionType.equals("dx")) {
            type = "单选";
        } else if (questionType.equals("dxs")) {
            type = "多选";
        } else if (questionType.equals("tk")) {
            type = "填空";
        } else if (questionType.equals("pd")) {
            type = "判断";
        } else if (questionType.equals("yy")) {
            type = "应用";
        } else if (questionType.equals("zw")) {
            type = "作文";
        } else {
            type = questionType;
        }

        return type;
    }

}
