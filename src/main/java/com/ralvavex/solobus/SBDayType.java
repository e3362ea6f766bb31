/*
 * Pairs a DayType with a fixed display label, folding any value other than SATURDAY or HOLIDAY
 * into BUSINESS. getDefault picks the type for the current calendar day, and getAll builds one
 * wrapper per DayType value, in declaration order, for use as a list of choices.
 */
package com.ralvavex.solobus;

import com.ralvavex.solobus.datatypes.DayType;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class SBDayType {
    private static final String BUSINESS_KEY = "Días Hábiles";
    private static final String HOLIDAY_KEY = "Domingo/Festivo";
    private static final String SATURDAY_KEY = "Sábado";

    private DayType dayType;
    private String traduction;

    public SBDayType(DayType dayType) {
        switch(dayType) {
            case SATURDAY:
                this.dayType = dayType;
                this.traduction = SATURDAY_KEY;
                break;
            case HOLIDAY:
                this.dayType = dayType;
                this.traduction = HOLIDAY_KEY;
                break;
            case BUSINESS:
            // Any other enum value falls through here, so both the stored type and the label
            // become BUSINESS; getAll then yields a business entry for each such value.
            default:
                this.dayType = DayType.BUSINESS;
                this.traduction = BUSINESS_KEY;
                break;
        }
    }

    public DayType getDayType() {
        return dayType;
    }

    public String getTraduction() {
        return traduction;
    }

    public int getOrdinal() {
        return dayType.ordinal();
    }

    @Override
    public String toString(){
        return this.getTraduction();
    }

    public static SBDayType getDefault() {
        // Uses the device's default time zone and locale, so for example a Wednesday gives
        // BUSINESS and a Sunday gives HOLIDAY.
        int dayOfWeek = new GregorianCalendar().get(GregorianCalendar.DAY_OF_WEEK);
        DayType dayType = DayType.BUSINESS;

        // Sunday counts as holiday, Saturday has its own type
        if(dayOfWeek == GregorianCalendar.SUNDAY) dayType = DayType.HOLIDAY;
        if(dayOfWeek == GregorianCalendar.SATURDAY) dayType = DayType.SATURDAY;

        return new SBDayType(dayType);
    }

    public static SBDayType[] getAll() {
        ArrayList<SBDayType> arrayList = new ArrayList<SBDayType>();

        for (DayType dayType : DayType.values()) {
            arrayList.add(new SBDayType(dayType));
        }

        SBDayType[] array = new SBDayType[arrayList.size()];
        return arrayList.toArray(array);
    }

}
