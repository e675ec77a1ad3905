/*
 * Adapts chat Message objects to rows of a single layout, reusing each row view along with its
 * ViewHolder. The message's own showMessage decides what a row shows, working on the holder's
 * panels and texts.
 */
package com.altara.genshang.adapter.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altara.genshang.R;
import com.altara.genshang.bean.im.Message;

import java.util.List;

/**
 * The rows of a chat: each message fills its own row.
 */
public class ChatAdapter extends ArrayAdapter<Message> {

    private final int resourceId;

    public ChatAdapter(Context context, int resource, List<Message> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row stores its ViewHolder as the tag, and a recycled row takes it back from the
        // tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled row still shows what the previous message set until showMessage changes it.
        getItem(position).showMessage(viewHolder, getContext());
        return convertView;
    }

    /**
     * The fields are public so that showMessage, in another package, can fill the left or right
     * panels, the custom layout, the sender and the system text.
     */
    public static class ViewHolder {
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout customLayout;
        public TextView sender;
        public TextView systemMessage;

        ViewHolder(View view) {
            leftPanel = (RelativeLayout) view.findViewById(R.id.leftPanel);
            rightPanel = (RelativeLayout) view.findViewById(R.id.rightPanel);
            leftMessage = (RelativeLayout) view.findViewById(R.id.leftMessage);
            rightMessage = (RelativeLayout) view.findViewById(R.id.rightMessage);
            customLayout = (RelativeLayout) view.findViewById(R.id.customLayout);
            sender = (TextView) view.findViewById(R.id.sender);
            systemMessage = (TextView) view.findViewById(R.id.systemMessage);
        }
    }
}
