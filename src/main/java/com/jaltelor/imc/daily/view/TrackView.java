/*
 * Three result callbacks: a track string, a list of string-to-string maps, and a TrackReport list.
 * Each one is paired with an error string.
 */
package com.jaltelor.imc.daily.view;

import com.jaltelor.imc.daily.model.TrackReport;

import java.util.List;
import java.util.Map;

/**
 * 轨迹接口类
 */
public interface TrackView {
    /**
     * Each callback carries error alongside its payload.
     */
    void getTrack(String track, String error);

    void getLocationLost(List<Map<String, String>> listMap, String error);

    void getReportResponse(List<TrackReport> list, String error);
}
