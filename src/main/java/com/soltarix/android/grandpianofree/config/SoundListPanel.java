/*
 * Panel that shows a keyboard with a list of sound entries above it and sends the user's picks to
 * the engine. The engine fills the list through text parameter 210 and reports the current entry
 * and sustain state through parameters 214 and 215, which are copied into both the panel and the
 * adapter before a redraw. The picker's enabled state travels through session value 2014, posted
 * by sendPickerState and read back in onValueChanged.
 */
package com.soltarix.android.grandpianofree.config;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.soltarix.android.grandpianofree.adapter.SoundListAdapter;
import com.soltarix.android.grandpianofree.core.AppEngine;
import com.soltarix.android.grandpianofree.core.ParamEntry;
import com.soltarix.android.grandpianofree.core.ParamParser;
import com.soltarix.android.grandpianofree.panel.ListBinding;

import java.util.ArrayList;

public final class SoundListPanel extends BasePanel
implements SoundListAdapter.Listener
{
    /**
     * Last entry identifier reported by parameter 214, compared with clicked item ids.
     */
    private float currentKey;
    private boolean sustainOn;

    private ListBinding pickerPanel;
    private SoundListAdapter adapter;

    private KeyboardPanel keyboardView;
    
    public SoundListPanel(Context context)
    {
        super(context);

        this.engine = AppEngine.getInstance();
        setupViews();
    }

    @Override
    protected void setupViews()
    {
        this.keyboardView = new KeyboardPanel(getContext(), true);
        this.keyboardView.setId(3000);
        this.addView(this.keyboardView);

        // The list is sized with the keyboard's scale factor, so the keyboard has to be created
        // first.
        this.pickerPanel = ListBinding.create(getContext(), this,
            this.keyboardView.keyboardView.keyboard.getScaleFactor());
        this.addView(this.pickerPanel.root);

        this.adapter = new SoundListAdapter(getContext(), this);
        this.pickerPanel.listView.setAdapter(this.adapter);
        this.pickerPanel.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, 
                int position, long id) 
            {
                // Clicking the current entry while sustain is on sends 0 and any other click sends
                // 1: with currentKey 4 and sustain on, clicking id 4 gives 0 and id 5 gives 1.
                int sustainState = id == currentKey && sustainOn ? 0 : 1;

                AppEngine.sendParameter(211, (int)id, 0.0f);
                AppEngine.sendParameter(212, sustainState, 0.0f);
            }
        });
    }

    @Override
    public void sendSelection(int sustain) 
    {
        AppEngine.sendParameter(212, sustain, 0.0f);
    }

    @Override
    public void onValueChanged(int paramId, float paramVal) 
    {
        if (paramId == 2014)
        {
            // Only exactly 1.0 enables the picker; the redraw applies the change to every visible
            // row.
            this.adapter.pickerEnabled = (paramVal == 1.0f);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void sendItemClick(long currentKey) 
    {
        AppEngine.sendParameter(211, (int)currentKey, 0.0f);
    }

    @Override
    public void sendPickerState(boolean state) 
    {
        this.session.postValue(2014, state ? 1.0f : 0.0f);
    }

    public void register() 
    {
        this.engine.addEngineListener(this);
        this.session.addListener(this);
        this.keyboardView.onResume();

        // Parameter 208 is sent after the listeners are attached so that a reply posted by the
        // engine reaches this panel.
        AppEngine.sendParameter(208, 0, 0.0f);
    }

    public void unregister() 
    {
        this.engine.removeEngineListener(this);
        this.session.removeListener(this);
        this.keyboardView.onPause();
    }

    @Override
    public void onUpdateParameterText(int paramId, String paramData) 
    {
        if (paramId == 210)
        {
            ArrayList<ParamEntry> paletteList = 
                ParamParser.parsePaletteList(paramData);

            // The parsed list replaces the adapter's items whole rather than being merged into
            // them.
            this.adapter.items = paletteList;
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUpdateParameters(int paramId, float paramVal1, float paramVal2) 
    {
        if (paramId == 214)
        {
            this.currentKey = paramVal1;
            this.adapter.currentKey = paramVal1;
            this.adapter.notifyDataSetChanged();
        }
        else if (paramId == 215)
        {
            this.sustainOn = (paramVal1 == 1.0f);
            this.adapter.sustainOn = (paramVal1 == 1.0f);
            this.adapter.notifyDataSetChanged();
        }
    }
}
