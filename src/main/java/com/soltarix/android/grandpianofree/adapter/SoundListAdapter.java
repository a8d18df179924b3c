/*
 * Adapter that builds a fresh row for every position from the ParamEntry list in items, never
 * reusing convertView. The row whose id equals currentKey is highlighted, with a marker before its
 * bold name and two check boxes; other rows show only the name and a Pick button. Clicks do not
 * change the adapter's state: they go out through the Listener. The owner must update sustainOn,
 * pickerEnabled or currentKey and call notifyDataSetChanged for the rows to change.
 */
package com.soltarix.android.grandpianofree.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.android.grandpianofree.core.ParamEntry;

import java.util.ArrayList;

/**
 * Rows of the sound list: each sound's name and a Pick button (enabled while the picker is on);
 * the current sound's row is marked and holds the Sustain and Picker boxes.
 */
public final class SoundListAdapter extends BaseAdapter {
    public interface Listener {
        void sendSelection(int sustain);

        void sendItemClick(long id);

        void sendPickerState(boolean state);
    }

    public ArrayList<ParamEntry> items = new ArrayList<ParamEntry>();
    /**
     * A float compared with the int ids; the default of -1 marks no row unless some entry has id
     * -1.
     */
    public float currentKey = -1;
    public boolean sustainOn;
    public boolean pickerEnabled;

    private final Context context;
    private final Listener listener;

    public SoundListAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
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
        // The entry's id is the row id; the row's Pick button passes the same id to sendItemClick.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ParamEntry entry = items.get(position);
        // Example: with currentKey 3.0, the entry with id 3 is the current row.
        boolean current = entry.id == currentKey;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(current ? 0xFF2E5A88 : 0xFF202020);
        // The row's controls take no focus, so the list still gets the row's own click.
        row.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        TextView name = new TextView(context);
        name.setText(current ? "\u25B6 " + entry.name : entry.name);
        name.setTextColor(Color.WHITE);
        name.setTextSize(18);
        name.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
        // Zero width with weight 1 lets the name take all the space the button and boxes leave.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        Button pick = new Button(context);
        pick.setText("Pick");
        // With the picker off, the button still shows but takes no click.
        pick.setEnabled(pickerEnabled);
        // entry is final for each call, so each row's button reports its own id.
        pick.setOnClickListener(view -> listener.sendItemClick(entry.id));
        row.addView(pick);

        if (current) {
            CheckBox sustain = box(row, "Sustain", sustainOn);
            // Reads the box after the click has toggled it and sends 1 for checked, 0 for
            // unchecked; sustainOn itself is left unchanged.
            sustain.setOnClickListener(view -> listener.sendSelection(((CheckBox) view).isChecked() ? 1 : 0));
            CheckBox picker = box(row, "Picker", pickerEnabled);
            // Same pattern: the new checked state goes out, and pickerEnabled changes only if the
            // owner sets it.
            picker.setOnClickListener(view -> listener.sendPickerState(((CheckBox) view).isChecked()));
        }
        return row;
    }

    /**
     * Appends the box at the row's end, so the order is name, Pick, Sustain, Picker.
     */
    private CheckBox box(LinearLayout row, String label, boolean checked) {
        CheckBox box = new CheckBox(context);
        box.setText(label);
        box.setTextColor(Color.WHITE);
        box.setChecked(checked);
        row.addView(box);
        return box;
    }
}
