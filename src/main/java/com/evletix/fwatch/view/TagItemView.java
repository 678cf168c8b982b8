/*
 * Shows a key label beside a horizontal list of values split from one '|'-separated string, and
 * tracks at most one selected value. The outer view and its inner adapter share mPosition: -1
 * means the key label is the active choice, and any other number is the index of the chosen value.
 * A click on the key or on a value updates mPosition, calls the OnItemClick callback, recolors the
 * key and rebinds the list. Call init after the constructor and before getText, because init
 * creates values and the adapter.
 */
package com.evletix.fwatch.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnolin.forwatch.R;

public class TagItemView extends LinearLayout{
	
	/**
	 * Kept so init can build the horizontal LinearLayoutManager with the same context.
	 */
	private Context context;
	private TextView textView;
	private RecyclerView recyclerView;
	private int mPosition = -1;
	private String[] values;
	private OnItemClick onItemClick;
	private TagAdapter mAdapter;
	
	public TagItemView(Context context, OnItemClick onItemClick) {
		super(context);
		this.context= context;
		LayoutInflater.from(context).inflate(R.layout.layout_tag, this);
		textView = (TextView) this.findViewById(R.id.key);
		recyclerView = (RecyclerView) findViewById(R.id.value);
		this.onItemClick = onItemClick;
	}	
	
	public void init(String key, String value) {
		this.textView.setText(key);
		// split takes a regex, so the pipe is escaped. "a|b|c" gives three items, "a||b" gives
		// three with an empty middle item, and "a|b|" gives two, because String.split drops
		// trailing empty pieces.
		values = value.split("\\|");
		mAdapter = new TagAdapter(values);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(mAdapter);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection is cleared before the callback runs, so a listener that calls
				// getText gets null.
				mPosition = -1;
				if (onItemClick != null){
					onItemClick.onItemClick();
				}
				// Rebinds every row so a value highlighted before goes back to the normal color.
				mAdapter.notifyDataSetChanged();
				textView.setTextColor(getResources().getColor(R.color.bottombar_text2));
			}
		});
		// The key is highlighted only while no value is selected.
		if (mPosition == -1) textView.setTextColor(getResources().getColor(R.color.bottombar_text2));
	}
	
	public String getText(){
		if (mPosition >= 0) return values[mPosition];
		return null;
	}
	

	public interface OnItemClick {
	    void onItemClick();
	}
	
	public class TagAdapter extends RecyclerView.Adapter {

        public String[] values;

        public TagAdapter(String[] values) {
            this.values = values;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_tag, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        	ViewHolder viewHolder = (ViewHolder)holder;
        	viewHolder.value.setText(values[position]);
        	// Only the row whose index equals the shared mPosition gets the highlight color.
        	if (mPosition == position)
        		viewHolder.value.setTextColor(getResources().getColor(R.color.bottombar_text2));
        	else
        		viewHolder.value.setTextColor(getResources().getColor(R.color.textcolor3));
        	viewHolder.value.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured when the row is bound. Each notifyDataSetChanged
					// rebinds the rows and replaces their listeners, so the captured index stays
					// in step with the row.
					mPosition = position;
					if (onItemClick != null){
						onItemClick.onItemClick();
					}
					// While a value is selected, the key label is drawn in the normal color.
					textView.setTextColor(getResources().getColor(R.color.textcolor3));
					TagAdapter.this.notifyDataSetChanged();
				}
        	});
        }

        @Override
        public int getItemCount() {
            return values.length;
        }
    }
	
	public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView value;

        public ViewHolder(View view) {
            super(view);
            value = (TextView) view.findViewById(R.id.value);
        }
    }

}
