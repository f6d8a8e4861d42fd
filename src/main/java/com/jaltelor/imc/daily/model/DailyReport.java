/*
 * Declares an empty model type with no fields and no behaviour.
 */
package com.jaltelor.imc.daily.model;

public class DailyReport {
}
