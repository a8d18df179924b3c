package com.soltarix.android.grandpianofree.config;

import android.util.SparseArray;

import com.soltarix.android.grandpianofree.MainApp;
import com.soltarix.android.grandpianofree.core.AppEngine;
import com.soltarix.android.grandpianofree.core.ParamBus;
import com.soltarix.android.grandpianofree.widget.KnobLabel;

/**
 * KnobAssigner keeps the knob labels by their parameter ID, toggles their
 * visibility and applies the MIDI assignments reported by the engine.
 */
public final class KnobAssigner 
implements AppEngine.EngineWrapperListener,
		   ParamBus.SessionListener,
		   KnobLabel.Listener
{
	public static boolean enabled = false;
	
	/** 
	 * The {@code AppEngine} object.
	 */
	AppEngine engine;
	
	/**
	 * The {@code ParamBus} singleton object.
	 */
	ParamBus paramBus;
	
	/**
	 * An associative array of knob labels by their associated parameter
	 * ID.
	 */
	private SparseArray<KnobLabel> knobsById;
	
	/**
	 * Initializes and sets up this object.
	 */
	public KnobAssigner()
	{
		// ControlPanel adds this object as a listener on both engine and paramBus in its register
		// method.
		this.engine = MainApp.getInstance().getEngine();
		this.paramBus = ParamBus.getInstance();
		this.knobsById = new SparseArray<KnobLabel>();
	}
	
	/**
	 * Registers a {@code KnobLabel} with the supplied parameter ID.
	 * @param label The label for the knob.
	 * @param id The parameter ID for the knob.
	 */
	public void register(KnobLabel label, int id)
	{
		label.setListener(this);
		// Registering a second label under the same id replaces the first.
		this.knobsById.put(id, label);
	}

	@Override
	public void onValueChanged(int paramId, float paramValue) 
	{
		if (paramId == 2012)
		{
			// Labels are visible only while 2012 is exactly 1.0. Walking by index reaches every
			// registered label.
			for (int t = 0; t < this.knobsById.size(); t++)
			{
				int key = this.knobsById.keyAt(t);
				KnobLabel label = this.knobsById.get(key);
				
				label.setVisible(paramValue == 1.0f);
			}
		}
	}

	@Override
	public void sendMidiState(int setting) 
	{
		AppEngine.sendParameter(701, setting, 0.0f);
	}
	
	@Override
	public void onUpdateParameterText(int paramId, String paramData) {}

	@Override
	public void onUpdateParameters(int paramId, float aParam1, float aParam2) 
	{
		if (paramId == 702)
		{
			// aParam1 is truncated to the int id used in register. aParam2 is handed to the label
			// unchanged.
			KnobLabel label = this.knobsById.get((int)aParam1);
			label.setMidiAssign(aParam2);
		}
	}
}
