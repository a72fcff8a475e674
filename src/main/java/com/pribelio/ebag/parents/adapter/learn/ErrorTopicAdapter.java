/*
 * Binds a list of ErrorTopic entries to item_error_topic rows, reusing recycled rows through a
 * ViewHolder kept in the row's tag. Each row shows the topic's HTML content as plain text with all
 * whitespace removed, the first 11 characters of the creation date followed by a fixed source
 * label, and a status icon chosen from the redo status. The icon carries its ErrorTopic as tag and
 * the listener passed to the constructor, so the caller finds the clicked topic through the view's
 * tag.
 */
package com.pribelio.ebag.parents.adapter.learn;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.ErrorTopic;
import com.pribelio.ebag.parents.util.AsynImageGetter;

import java.util.List;

public class ErrorTopicAdapter extends BaseAdapter {

	private Context mContext;
	private List<ErrorTopic> mList;
	private OnClickListener mListener;

	/**
	 * Caches the row's child views so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	private class ViewHolder {
		TextView tv_topic;
		TextView tv_timeandtype;
		TextView tv_analytical;
		ImageView error_topic_status;
		
		/**
		 * 通过控件对象
		 * 
		 * @param view
		 */
		private ViewHolder(View view) {
			this.tv_topic = (TextView) view.findViewById(R.id.tv_error_topic_content);
			this.tv_timeandtype = (TextView) view.findViewById(R.id.item_error_topic_timeandtype);
			this.error_topic_status = (ImageView) view.findViewById(R.id.error_topic_status);
		}
	}

	public ErrorTopicAdapter(Context context, List<ErrorTopic> list,
			OnClickListener listener) {
		this.mContext = context;
		this.mList = list;
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		// A null list gives an empty adapter; getItem and getView still assume the list is
		// non-null.
		return null == this.mList ? 0 : this.mList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			// Inflated with no parent, so the root's layout params are not resolved against the
			// list.
			convertView = View.inflate(this.mContext, R.layout.item_error_topic,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ErrorTopic error_topic = mList.get(position);
		// The image getter gets the TextView and the raw content so images referenced in the HTML
		// can be fetched for that view; replaceAll("\\s", "") drops every whitespace character, so
		// "a b\n" becomes "ab".
		holder.tv_topic.setText(Html.fromHtml(error_topic.getContent(),
				new AsynImageGetter(holder.tv_topic, error_topic.getContent()), null).toString().replaceAll("\\s", ""));
		// 日期 + 来源
		holder.tv_timeandtype.setText(error_topic.getCreateDate().substring(0, 11)+" 我的作业");
		// getRedoStatus must not be null; "1", "2" or "4" show the not-checked icon, and any other
		// value, such as "3", shows the checked icon.
		if (error_topic.getRedoStatus().equals("1") || error_topic.getRedoStatus().equals("2") || error_topic.getRedoStatus().equals("4")) {
			holder.error_topic_status.setImageResource(R.drawable.error_topic_item_not_check);
		} else {
			holder.error_topic_status.setImageResource(R.drawable.error_topic_item_checked);
		}
		// The tag and listener are set on every bind because a recycled row would otherwise still
		// point at the topic it showed before.
		holder.error_topic_status.setTag(error_topic);
		holder.error_topic_status.setOnClickListener(this.mListener);

		return convertView;
	}

}
