package com.evletix.fwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.leaking.slideswitch.ToggleButton;
import com.evletix.fwatch.data.api.GetRailRsp;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

/**
 * A watch's fences: name and address, a switch and a delete button on each row; a tap on the row
 * opens the fence.
 */
public class RailAdapter extends RecyclerView.Adapter<RailAdapter.Holder> {

    public interface OnItemClick {
        void onItemClick(GetRailRsp.Enclosure item);

        void onRailDelete(GetRailRsp.Enclosure item);

        /** The switch is already moved; the listener rolls it back when the change fails. */
        void onToggleChanged(GetRailRsp.Enclosure item, boolean on, ToggleButton toggleButton);
    }

    private final Context mContext;
    private final OnItemClick mListener;
    private ArrayList<GetRailRsp.Enclosure> mRails;

    public RailAdapter(Context context, ArrayList<GetRailRsp.Enclosure> rails, OnItemClick listener) {
        mContext = context;
        mRails = rails;
        mListener = listener;
    }

    public void updateData(ArrayList<GetRailRsp.Enclosure> rails) {
        mRails = rails;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mRails == null ? 0 : mRails.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.listitem_rail, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final GetRailRsp.Enclosure rail = mRails.get(position);
        holder.name.setText(rail.getName());
        holder.address.setText(rail.getAddress());
        holder.toggle.setToggleWithoutListener(rail.isSwitch_status());
        holder.toggle.setOnToggleChanged(on -> mListener.onToggleChanged(rail, on, holder.toggle));
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(rail));
        holder.delete.setOnClickListener(v -> mListener.onRailDelete(rail));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;
        final ToggleButton toggle;
        final View delete;

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.tv_name);
            address = v.findViewById(R.id.tv_address);
            toggle = v.findViewById(R.id.toggle);
            delete = v.findViewById(R.id.delete);
        }
    }
}
