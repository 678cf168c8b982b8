package com.evletix.fwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evletix.fwatch.data.RingId;
import com.evletix.fwatch.data.RingInfo;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 联系人铃声列表。普通模式下点一行选中该铃声并试听（OnRingCLick）；删除模式下勾选自定义铃声待删除
 */
public class RingAdapter extends RecyclerView.Adapter<RingAdapter.Holder> {

    public interface OnRingCLick {
        void onRingPlay(String url);
    }

    private final Context mContext;
    private final OnRingCLick mListener;
    private final List<RingInfo> mRings = new ArrayList<>();
    private final Set<Integer> mDelIds = new HashSet<>();
    private int mCheckedId = -1;
    private boolean mDelMode = false;

    public RingAdapter(Context context) {
        mContext = context;
        mListener = context instanceof OnRingCLick ? (OnRingCLick) context : null;
    }

    public void addData(List<RingInfo> rings) {
        if (rings != null) {
            mRings.addAll(rings);
            notifyDataSetChanged();
        }
    }

    public void addData(RingInfo ring) {
        if (ring != null) {
            mRings.add(ring);
            notifyDataSetChanged();
        }
    }

    /** 删除已在服务器删掉的铃声；被删的若是选中的，取消选中 */
    public void delData(List<RingId> ids) {
        for (RingId id : ids) {
            for (int i = mRings.size() - 1; i >= 0; i--) {
                if (mRings.get(i).ring_id == id.ring_id) {
                    mRings.remove(i);
                }
            }
            mDelIds.remove(id.ring_id);
            if (mCheckedId == id.ring_id) {
                mCheckedId = -1;
            }
        }
        notifyDataSetChanged();
    }

    public void setRingId(int ringId) {
        mCheckedId = ringId;
        notifyDataSetChanged();
    }

    /** 选中的铃声，没有选中时为 null */
    public RingInfo getCheckedRing() {
        for (RingInfo ring : mRings) {
            if (ring.ring_id == mCheckedId) {
                return ring;
            }
        }
        return null;
    }

    public ArrayList<RingId> getDelList() {
        ArrayList<RingId> list = new ArrayList<>();
        for (RingInfo ring : mRings) {
            if (mDelIds.contains(ring.ring_id)) {
                RingId id = new RingId();
                id.ring_id = ring.ring_id;
                id.ring_name = ring.ring_name;
                list.add(id);
            }
        }
        return list;
    }

    public int getDiyCount() {
        int count = 0;
        for (RingInfo ring : mRings) {
            if (ring.ring_type == RingInfo.RING_TYPE_DIY) {
                count++;
            }
        }
        return count;
    }

    public void switchDelMode() {
        mDelMode = !mDelMode;
        mDelIds.clear();
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.listitem_ring, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final RingInfo ring = mRings.get(position);
        holder.name.setText(ring.ring_name);
        // 删除模式下只有自定义铃声可勾选
        boolean enabled = !mDelMode || ring.ring_type == RingInfo.RING_TYPE_DIY;
        holder.check.setEnabled(enabled);
        holder.check.setChecked(mDelMode ? mDelIds.contains(ring.ring_id) : ring.ring_id == mCheckedId);
        holder.play.setVisibility(mDelMode ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelMode) {
                    if (ring.ring_type == RingInfo.RING_TYPE_DIY && !mDelIds.remove(ring.ring_id)) {
                        mDelIds.add(ring.ring_id);
                    }
                } else {
                    mCheckedId = ring.ring_id;
                    if (mListener != null) {
                        mListener.onRingPlay(ring.ring_url);
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRings.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        CheckBox check;
        TextView name;
        View play;

        Holder(View view) {
            super(view);
            check = (CheckBox) view.findViewById(R.id.cb_ring);
            name = (TextView) view.findViewById(R.id.tv_ring_name);
            play = view.findViewById(R.id.iv_play);
        }
    }
}
