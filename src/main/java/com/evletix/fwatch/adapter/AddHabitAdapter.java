package com.evletix.fwatch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evletix.fwatch.data.api.NewHabitRsp;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

/** One category of the habits on offer: name, how many children keep it, and whether it is chosen. */
public class AddHabitAdapter extends BaseAdapter {

    private ArrayList<NewHabitRsp.cate_list.habit_list> mHabits = new ArrayList<>();

    public void setHabitses(ArrayList<NewHabitRsp.cate_list.habit_list> habits) {
        mHabits = habits;
    }

    @Override
    public int getCount() {
        return mHabits.size();
    }

    @Override
    public NewHabitRsp.cate_list.habit_list getItem(int position) {
        return mHabits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getHabit_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_add_habit, parent, false);
        }
        NewHabitRsp.cate_list.habit_list habit = getItem(position);
        ((TextView) convertView.findViewById(R.id.add_habit_name)).setText(habit.getHabit_name());
        ((TextView) convertView.findViewById(R.id.add_habit_people)).setText(
                parent.getContext().getString(R.string.habit_people, habit.getPeople_num()));
        ((CheckBox) convertView.findViewById(R.id.add_habit_check)).setChecked(habit.is_select());
        return convertView;
    }
}
