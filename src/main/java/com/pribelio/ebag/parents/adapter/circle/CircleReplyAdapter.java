/*
 * Renders the replies under one topic, with one row per Reply bean. Each row is built by getView
 * from reply_item. The row's layout depends on Reply.type. Tapping a row forwards the reply and
 * its name view to the same CallBackListener type used by CircleTopicAdapter, so the host can open
 * a reply dialog.
 */
package com.pribelio.ebag.parents.adapter.circle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Reply;

import java.util.ArrayList;

/**
 * 话题下的回复列表。type "0"：“replyName: 内容”；type "1"：“sendName 回复 replyName: 内容”（同班级话题的回复行）。
 * 点击一行交给 CallBackListener 回复这条回复
 */
public class CircleReplyAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Reply> replys;
	/**
	 * Shared callback owned by the topic list; it receives both the chosen reply and the view used
	 * to anchor the discussion dialog.
	 */
	private CircleTopicAdapter.CallBackListener listener;

	public CircleReplyAdapter(Context mContext, ArrayList<Reply> replys, CircleTopicAdapter.CallBackListener listener) {
		this.mContext = mContext;
		this.replys = replys;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return replys == null ? 0 : replys.size();
	}

	@Override
	public Object getItem(int position) {
		return replys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.reply_item, null);
		}
		TextView send_name = (TextView) convertView.findViewById(R.id.send_name);
		TextView reply_temp = (TextView) convertView.findViewById(R.id.reply_temp);
		final TextView reply_name = (TextView) convertView.findViewById(R.id.reply_name);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		final Reply reply = replys.get(position);
		// In the type "1" layout, send_name holds the sender and the two middle views become
		// visible. For example, if the sender is A and the target is B, the row reads "A 回复 B:"
		// followed by the content.
		if ("1".equals(reply.type)) {
			send_name.setText(reply.getSendName());
			reply_temp.setVisibility(View.VISIBLE);
			reply_name.setVisibility(View.VISIBLE);
			reply_name.setText(reply.getReplyName() + ":");
		} else {
			// Any other type puts the reply name in the first slot. The middle views must be
			// hidden explicitly, because a recycled row may still show them from an earlier type
			// "1" reply.
			send_name.setText(reply.getReplyName() + ":");
			reply_temp.setVisibility(View.GONE);
			reply_name.setVisibility(View.GONE);
		}
		content.setText(reply.getContent());
		// The listener is replaced on every bind, so a recycled row always captures the reply for
		// its current position. Otherwise it would keep the one from its earlier position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// handReply runs before showDiscussDialog, so the host knows the target reply by
				// the time the dialog opens.
				listener.handReply(reply);
				listener.showDiscussDialog(reply_name);
			}
		});
		return convertView;
	}
}
