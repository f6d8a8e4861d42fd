/*
 * Integer codes for the repeat setting stored in the beans' IsRepeat field, also used as indexes
 * into the repeat labels.
 */
package com.jaltelor.imc.remind.model;

public class RemindFlag {

    public static final int NO_REPEAT = 0;
    public static final int DAY_REPEAT = 1;
    public static final int WEEK_REPEAT = 2;
    public static final int MONTH_REPEAT = 3;
    public static final int YEAR_REPEAT = 4;

}
