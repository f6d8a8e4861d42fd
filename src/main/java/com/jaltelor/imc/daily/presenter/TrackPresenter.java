/*
 * Contract for own and staff tracks by date, a date-range report, and saved locations.
 */
package com.jaltelor.imc.daily.presenter;

import java.util.Date;

public interface TrackPresenter {
    void getTrack(String date);
    void getStaffTrack(String userId, String date);
    void getReport(Date beginDate, Date endDate);
    void getLocationList();

}
