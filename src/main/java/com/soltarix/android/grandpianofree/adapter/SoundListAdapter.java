package com.soltarix.android.grandpianofree.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.soltarix.android.grandpianofree.core.ParamEntry;

import java.util.ArrayList;

// SKELETON: to be written for real (issue 7)
public final class SoundListAdapter extends BaseAdapter {
    public interface Listener {
        void sendSelection(int sustain);

        void sendItemClick(long id);

        void sendPickerState(boolean state);
    }

    public ArrayList<ParamEntry> items = new ArrayList<ParamEntry>();
    public float currentKey = -1;
    public boolean sustainOn;
    public boolean pickerEnabled;

    public SoundListAdapter(Context context, Listener listener) {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return new View(parent.getContext());
    }
}
