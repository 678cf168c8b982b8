package com.evletix.fwatch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evletix.fwatch.data.api.GetWalkRankRsp;
import com.elnolin.forwatch.R;

import java.util.List;

/** The step ranking below the top three (those are shown in the screen's header). */
public class WalkRankAdapter extends RecyclerView.Adapter<WalkRankAdapter.Holder> {

    private static final int HEADER_PLACES = 3;

    private final List<GetWalkRankRsp.Ranking> mRanking;

    public WalkRankAdapter(List<GetWalkRankRsp.Ranking> ranking) {
        mRanking = ranking;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_walk_rank, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        GetWalkRankRsp.Ranking ranking = mRanking.get(position + HEADER_PLACES);
        holder.number.setText(String.valueOf(ranking.getSerial_no()));
        holder.name.setText(ranking.getNickname());
        holder.step.setText(String.valueOf(ranking.getStep()));
        Glide.with(holder.head).load(ranking.getHeader_url()).placeholder(R.drawable.default_watch_head)
                .error(R.drawable.default_watch_head).into(holder.head);
    }

    @Override
    public int getItemCount() {
        return Math.max(mRanking.size() - HEADER_PLACES, 0);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView number;
        final ImageView head;
        final TextView name;
        final TextView step;

        Holder(View view) {
            super(view);
            number = view.findViewById(R.id.rank_no);
            head = view.findViewById(R.id.rank_head);
            name = view.findViewById(R.id.rank_name);
            step = view.findViewById(R.id.rank_step);
        }
    }
}
