/*
 * Mutable record that ParamParser fills; minimum and maximum stay 0 for lists parsed without
 * ranges.
 */
package com.soltarix.android.grandpianofree.core;

/**
 * One line of an engine list: an id, a name and, for knobs, a range.
 */
public final class ParamEntry {
    public int id;
    public String name;
    public float minimum;
    public float maximum;
}
