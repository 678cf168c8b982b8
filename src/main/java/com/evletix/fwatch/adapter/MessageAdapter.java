package com.evletix.fwatch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evletix.fwatch.data.api.GetMessageRsp;
import com.evletix.fwatch.utils.TimeUtil;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手表消息列表（提醒、报告、通话邀请）；点一条交给 OnMessageActionCallback 打开对应页面
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {

    /** msg_type 1 打开网页（param1 地址），2 打开功能页（param1 功能号，param2 其参数），3 启动应用（param1 包名，param2 类名） */
    public interface OnMessageActionCallback {
        void onMessageAction(int msg_type, String param1, String param2, String msg_title);
    }

    private final OnMessageActionCallback mCallback;
    private final List<GetMessageRsp.Message> mMessages = new ArrayList<>();

    public MessageAdapter(OnMessageActionCallback callback) {
        mCallback = callback;
    }

    public void setData(List<GetMessageRsp.Message> messages) {
        mMessages.clear();
        if (messages != null) {
            mMessages.addAll(messages);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final GetMessageRsp.Message msg = mMessages.get(position);
        holder.tv_title.setText(msg.getMsg_title());
        holder.tv_content.setText(msg.getMsg_content());
        holder.tv_time.setText(TimeUtil.getMessageTime(msg.getMsg_time() * 1000L));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onMessageAction(msg.getMsg_type(), msg.getParam1(), msg.getParam2(), msg.getMsg_title());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tv_title;
        final TextView tv_content;
        final TextView tv_time;

        Holder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
