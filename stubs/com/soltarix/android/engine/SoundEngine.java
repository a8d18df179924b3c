/*
 * Every call to send is journaled and dispatched by param number. It updates in-memory state and
 * replies at once through the Host callbacks, and those answers are journaled too. An unknown
 * param is recorded but gets no answer.
 */
package com.soltarix.android.engine;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the native sound engine, which can't be had here. It keeps the state that the
 * numbered parameters need (knobs, variations, sounds, instruments, held notes, MIDI learn) and
 * answers every request from that state through the host's two callbacks. It makes no sound.
 */
public final class SoundEngine {
    /** The engine's two ways back into the app. */
    public interface Host {
        void updateParameterText(int param, String text);

        void updateParameters(int param, float value1, float value2);
    }

    /** The request that loads an instrument by its param. */
    public static final int LOAD = 402;

    /** Every request ("<- param value value2") and answer ("-> param ...") in order. */
    public static final List<String> journal = Collections.synchronizedList(new ArrayList<String>());

    private static final String[] KNOB_NAMES = {"Volume", "Low", "Mid Freq", "Mid", "High", "Lid",
            "Ambience", "Transpose", "Tuning", "Release"};
    private static final float[] KNOB_MAXIMA = {127, 127, 127, 127, 127, 127, 127, 24, 100, 127};
    private static final String[] SOUNDS = {"Concert", "Bright", "Mellow", "Honky Tonk"};
    private static final String[] INSTRUMENTS = {"Studio Grand", "New Grand", "Upright"};
    private static final String[] TANK_FILES = {"Studio Grand.stt", "New Steinway iGrand.stt", "Upright.stt"};
    private static final int[][] INSTRUMENT_RANGES = {{21, 108}, {21, 108}, {28, 103}};

    private final Host host;
    private final File dataPath;
    private final float[] knobs = {100, 64, 64, 64, 64, 127, 40, 12, 50, 64};
    private final Map<Integer, Float> assignments = new HashMap<Integer, Float>();
    private final boolean[] variations = new boolean[4];
    private final Set<Integer> notes = new HashSet<Integer>();
    private int selectedVariation = -1;
    private int sound;
    private float sustain;
    private int instrument = -1;
    private int learnKnob = -1;
    private boolean midiAvailable;

    public SoundEngine(Host host, File dataPath) {
        this.host = host;
        this.dataPath = dataPath;
    }

    public synchronized void send(int param, int value, float value2) {
        journal.add("<- " + param + " " + value + " " + value2);
        switch (param) {
            case 200:
                notes.add(value);
                answer(203, value, value2);
                break;
            case 201:
                notes.remove(value);
                answer(204, value, 0);
                break;
            case 208:
                answer(210, list(SOUNDS, false));
                answer(214, sound, 0);
                answer(215, sustain, 0);
                break;
            case 211:
                if (value >= 0 && value < SOUNDS.length) {
                    sound = value;
                }
                answer(214, sound, 0);
                break;
            case 212:
                sustain = value == 0 ? 0 : 1;
                answer(215, sustain, 0);
                break;
            case 300:
                for (int i = 0; i < variations.length; i++) {
                    answer(301, i, variations[i] ? 1 : 0);
                }
                answer(303, selectedVariation, 0);
                break;
            case 302:
                if (isVariation(value)) {
                    selectedVariation = value;
                }
                answer(303, selectedVariation, 0);
                break;
            case 305:
                if (isVariation(value)) {
                    variations[value] = true;
                    selectedVariation = value;
                    answer(301, value, 1);
                }
                answer(303, selectedVariation, 0);
                break;
            case 304:
                // The mode of the selected variation empties it; on another one it selects that.
                if (isVariation(value) && value == selectedVariation) {
                    variations[value] = false;
                    selectedVariation = -1;
                    answer(301, value, 0);
                } else if (isVariation(value)) {
                    selectedVariation = value;
                }
                answer(303, selectedVariation, 0);
                break;
            case 400:
                answer(401, list(INSTRUMENTS, false));
                answer(404, instrument, 0);
                break;
            case LOAD:
                if (value < 0 || value >= INSTRUMENTS.length) {
                    answer(404, -1, 0);
                } else if (new File(dataPath, TANK_FILES[value]).exists()) {
                    instrument = value;
                    answer(404, value, 0);
                } else {
                    answer(405, TANK_FILES[value]);
                }
                break;
            case 500:
                answer(501, list(KNOB_NAMES, true));
                break;
            case 502:
                for (int i = 0; i < knobs.length; i++) {
                    answer(503, i, knobs[i]);
                }
                break;
            case 504:
                if (value >= 0 && value < knobs.length) {
                    knobs[value] = Math.max(0, Math.min(KNOB_MAXIMA[value], value2));
                    answer(503, value, knobs[value]);
                }
                break;
            case 600:
                int[] range = INSTRUMENT_RANGES[Math.max(instrument, 0)];
                answer(601, 0, range[0]);
                answer(601, 1, range[1]);
                break;
            case 602:
                midiAvailable = value == 1;
                break;
            case 700:
                learnKnob = value;
                break;
            case 701:
                if (learnKnob < 0) {
                    break; // no knob chosen with 700 yet
                }
                assignments.put(learnKnob, (float) value);
                answer(702, learnKnob, value);
                break;
            default:
                break;
        }
    }

    private static boolean isVariation(int index) {
        return index >= 0 && index < 4;
    }

    private static String list(String[] names, boolean ranged) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            text.append(i).append('|').append(names[i]);
            if (ranged) {
                text.append("|0|").append((int) KNOB_MAXIMA[i]);
            }
            text.append('\n');
        }
        return text.toString();
    }

    private void answer(int param, String text) {
        journal.add("-> " + param + " " + text);
        host.updateParameterText(param, text);
    }

    private void answer(int param, float value1, float value2) {
        journal.add("-> " + param + " " + value1 + " " + value2);
        host.updateParameters(param, value1, value2);
    }
}
