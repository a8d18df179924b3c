/*
 * Three public entry points share one parser and differ only in whether they require four fields
 * or two. Each line is trimmed and split on the bar, and each field is trimmed again. A line with
 * the wrong field count or a number that does not parse is skipped without error.
 */
package com.soltarix.android.grandpianofree.core;

import java.util.ArrayList;

/**
 * Reads the engine's lists: one entry a line, "id|name", with "|minimum|maximum" after it in the
 * knob list. Lines that do not fit are left out.
 */
public final class ParamParser {
    private ParamParser() {
    }

    /** The knob list of 501. */
    public static ArrayList<ParamEntry> parseKnobList(String text) {
        return parse(text, true);
    }

    /** The instrument list of 401. */
    public static ArrayList<ParamEntry> parseInstruments(String text) {
        return parse(text, false);
    }

    /** The sound list of 210. */
    public static ArrayList<ParamEntry> parsePaletteList(String text) {
        return parse(text, false);
    }

    private static ArrayList<ParamEntry> parse(String text, boolean ranged) {
        ArrayList<ParamEntry> entries = new ArrayList<ParamEntry>();
        // Null input gives an empty list instead of an exception.
        if (text == null) {
            return entries;
        }
        for (String line : text.split("\n")) {
            // Example: " 7 | Volume | 0 | 127 " becomes id 7, name Volume and range 0 to 127.
            // String.split drops trailing empty fields, so "7|" yields one field and is skipped.
            String[] fields = line.trim().split("\\|");
            if (fields.length != (ranged ? 4 : 2)) {
                continue;
            }
            try {
                ParamEntry entry = new ParamEntry();
                // Integer.parseInt rejects a value such as "7.0", so a line like that is dropped.
                entry.id = Integer.parseInt(fields[0].trim());
                entry.name = fields[1].trim();
                if (ranged) {
                    entry.minimum = Float.parseFloat(fields[2].trim());
                    entry.maximum = Float.parseFloat(fields[3].trim());
                }
                entries.add(entry);
            } catch (NumberFormatException e) {
                // not an entry
            }
        }
        return entries;
    }
}
