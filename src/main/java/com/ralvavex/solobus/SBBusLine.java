/*
 * Wraps a bus line as an SBBusLine and adds a sentinel line with id -1, labelled with the
 * localized all-lines string, so callers can tell a real line from the all-lines choice.
 */
package com.ralvavex.solobus;

import android.content.Context;

import com.ralvavex.solobus.datatypes.BusLine;

public class SBBusLine extends BusLine {
    private static final int ALL_BUS_LINES_BUS_LINE_ID = -1;

    public SBBusLine(Integer id, String line) {
        super(id, line);
    }
    
    public SBBusLine(BusLine busLine) {
        super(busLine.getId(), busLine.getLine());
    }

    public boolean isAllBusLinesBusLine() {
        return getId() == ALL_BUS_LINES_BUS_LINE_ID;
    }

    public static SBBusLine getAllBusLinesBusLine(Context ctx) {
        String traduction = ctx.getString(R.string.all_lines);
        return new SBBusLine(ALL_BUS_LINES_BUS_LINE_ID, traduction);
    }
}
