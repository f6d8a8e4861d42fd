/*
 * Checks a staff member's track on the map, the weekly track report built from all staff's tracks,
 * and the service that records the current user's track. Track points are seeded for user 2 in the
 * server's "track" table before navigating. openTrackOfLisi then walks from the sign screen
 * through statistics and department 10's week staff list to the track screen. The recorder tests
 * build the service directly, drive its periodic fixes by setting or clearing the location
 * client's test location and advancing the main looper, and read back the JSON array the service
 * keeps in shared preferences.
 */
package com.jaltelor.imc.daily;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.fragment.WeekCheckWorkFragment;
import com.jaltelor.imc.daily.service.TrackService;
import com.jaltelor.imc.daily.track.TrackActivity;
import com.jaltelor.imc.daily.track.TrackReportActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A staff member's track on the map, the weekly track report, and the recording service. */
public class TrackTest extends DailyTestBase {

    private void pointOfLisi(String time, String lat, String lng) {
        // The stored TrackTime joins today's date and the given time with a space. Latitude and
        // longitude are kept as strings.
        server.store.table("track").add(Store.row("User_ID", "2", "Latitude", lat, "Longitude", lng,
                "TrackTime", today() + " " + time));
    }

    /** The titles of the markers on the map. */
    private static List<String> markers(com.baidu.mapapi.map.BaiduMap map) {
        List<String> titles = new ArrayList<>();
        // Only markers still on the map count; removed overlays and other overlay kinds are
        // skipped.
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker && !o.isRemoved()) {
                titles.add(((Marker) o).getTitle());
            }
        }
        return titles;
    }

    /** Statistics → department 教务处 → week list → the name of 李四. */
    private TrackActivity openTrackOfLisi() {
        DailySignActivity a = openFromMain(DailySignActivity.class);
        await(() -> text(a.getWindow().getDecorView(), R.id.tv_name).equals("张三"));
        click(a.getWindow().getDecorView(), R.id.tv_sign_count);
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        CheckWorkStatisticsActivity stats = started(a, CheckWorkStatisticsActivity.class);
        RecyclerView departments = stats.findViewById(R.id.recl_depar);
        await(() -> departments.getAdapter() != null && departments.getAdapter().getItemCount() == 3);
        // The department item has no id to click by, so the touchable text reading "教务处" is found
        // and clicked.
        for (View v : item(departments, 1).getTouchables()) {
            if (v instanceof TextView && "教务处".equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
        // The request for DeptID "10" confirms that the click switched department, rather than
        // matching the earlier request for the default department.
        await(() -> server.last("Atte_DeptReport") != null && "10".equals(server.last("Atte_DeptReport").p("DeptID")));
        ListView staff = null;
        for (Fragment f : stats.getSupportFragmentManager().getFragments()) {
            if (f instanceof WeekCheckWorkFragment && f.getView() != null) {
                staff = f.getView().findViewById(R.id.listView);
            }
        }
        // Copied to an effectively final local so the lambda can use it.
        ListView list = staff;
        await(() -> rows(list) == 2);
        // The two staff rows come in no fixed order, so the row is chosen by name.
        int lisi = text(row(list, 0), R.id.tv_name).equals("李四") ? 0 : 1;
        click(row(list, lisi), R.id.tv_name);
        return started(stats, TrackActivity.class);
    }

    @Test
    public void theTrackOfAStaffMemberAndTheWeeksReport() {
        pointOfLisi("09:00:00", "30.6600", "104.0600");
        pointOfLisi("10:30:00", "30.6700", "104.0700");
        TrackActivity track = openTrackOfLisi();
        await(() -> server.last("Atte_TrackGetSingle") != null);
        assertEquals("2", server.last("Atte_TrackGetSingle").p("TargetUser_ID"));
        assertEquals(today(), server.last("Atte_TrackGetSingle").p("TargetDate"));
        com.baidu.mapapi.map.BaiduMap map = ((com.baidu.mapapi.map.MapView) track.findViewById(R.id.mapView)).getMap();
        // Each marker is titled with its point's time as HH:mm, for example "09:00:00" becomes
        // "09:00".
        await(() -> markers(map).size() == 2);
        assertEquals("[09:00, 10:30]", markers(map).toString());
        // Location permission is there, so the recording service is started.
        List<String> services = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so the loop drains the queue and
        // ends at null.
        for (Intent i = shadowOf(track).getNextStartedService(); i != null; i = shadowOf(track).getNextStartedService()) {
            services.add(i.getComponent().getClassName());
        }
        assertTrue(services.toString(), services.contains(TrackService.class.getName()));

        // 张三 manages 教务处, so the report is offered: of the three staff, only 李四 has a track today.
        assertEquals(View.VISIBLE, track.findViewById(R.id.tv_track_report).getVisibility());
        click(track.getWindow().getDecorView(), R.id.tv_track_report);
        TrackReportActivity report = started(track, TrackReportActivity.class);
        await(() -> server.last("Atte_TrackList") != null);
        ListView people = report.findViewById(R.id.listView);
        await(() -> rows(people) == 3);
        // The notice is prefixed with a count. Three staff minus the one with a track today gives
        // "2".
        assertTrue(texts(report.getWindow().getDecorView()).toString(), texts(report.getWindow().getDecorView()).contains("2" + report.getString(R.string.track_report_notice)));
    }

    @Test
    public void aDayPickedInLastWeeksReportShowsThatDaysFigures() {
        // Last week's strip: today's weekday is selected; 李四 has a track on the next day of the strip only.
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Today's position in a week that starts on the locale's first day. For example, with
        // Sunday first and today Wednesday: (4 − 1 + 7) % 7 = 3, so the next strip position is 4.
        int selected = (c.get(java.util.Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
        int other = (selected + 1) % 7;
        // Moves to the strip position "other" one week back. In the example, 4 − 3 − 7 = −6 gives
        // last week's Thursday. If today is the last day of the week, other wraps to 0 and −13
        // gives last week's first day.
        c.add(java.util.Calendar.DAY_OF_MONTH, other - selected - 7);
        server.store.table("track").add(Store.row("User_ID", "2", "Latitude", "30.66", "Longitude", "104.06",
                "TrackTime", new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 09:00:00"));
        TrackActivity track = openTrackOfLisi();
        click(track.getWindow().getDecorView(), R.id.tv_track_report);
        TrackReportActivity report = started(track, TrackReportActivity.class);
        View screen = report.getWindow().getDecorView();
        await(() -> rows(report.findViewById(R.id.listView)) == 3);
        // This week's BeginDate, so that the request for last week can be told apart.
        String thisWeek = server.last("Atte_TrackList").p("BeginDate");
        click(screen, R.id.iv_pre);
        await(() -> !thisWeek.equals(server.last("Atte_TrackList").p("BeginDate")));
        settle();
        String notice = report.getString(R.string.track_report_notice);
        // On last week's selected weekday nobody has a track, so all three are counted.
        assertEquals("3" + notice, text(screen, R.id.tv_notice));

        LinearLayout week = report.findViewById(R.id.ll_week);
        // The strip's children follow the week order used above, so child "other" is the seeded
        // day: 3 − 1 = 2.
        click(week.getChildAt(other), R.id.week_item_ll);
        assertEquals("2" + notice, text(screen, R.id.tv_notice));
        click(week.getChildAt(selected), R.id.week_item_ll);
        assertEquals("3" + notice, text(screen, R.id.tv_notice));
    }

    @Test
    public void theRecorderKeepsNoPointOfAFailedFix() throws Exception {
        TrackService service = recorderWithItsFirstPoint();
        // Indoors without a fix: the next periodic fix fails.
        com.baidu.location.LocationClient.clearTestLocation();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(1, new org.json.JSONArray(points(service)).length());
        service.onDestroy();
    }

    @Test
    public void theRecorderKeepsPointsMoreThanFiftyMetresApartInTheUploadShape() throws Exception {
        TrackService service = recorderWithItsFirstPoint();
        // About 11 m away: skipped; about 111 m away: kept.
        com.baidu.location.LocationClient.setTestLocation(30.6601, 104.06, "四川省", "成都市", "武侯区", "人民南路");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        com.baidu.location.LocationClient.setTestLocation(30.661, 104.06, "四川省", "成都市", "武侯区", "人民南路");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        org.json.JSONArray points = new org.json.JSONArray(points(service));
        assertEquals(2, points.length());
        // The stored points use the upload field names and keep the values as strings.
        assertEquals("30.661", points.getJSONObject(1).getString("Latitude"));
        assertEquals("104.06", points.getJSONObject(1).getString("Longitude"));
        assertTrue(points.getJSONObject(1).getString("TrackTime").startsWith(today() + " "));
        service.onDestroy();
    }

    /** Once logged in, the track recorder started and holding today's first point. */
    private TrackService recorderWithItsFirstPoint() throws Exception {
        loginToMain();
        // Created, then started with flags 0 and start id 1, the way the system would start it.
        TrackService service = org.robolectric.Robolectric.buildService(TrackService.class).create().startCommand(0, 1).get();
        // The stored text contains "Latitude" only once a point has been saved; until then it is
        // the empty default.
        await(() -> points(service).contains("Latitude"));
        return service;
    }

    /** The points the recorder has stored for today, as the JSON text it keeps. */
    private static String points(TrackService service) {
        // Both the preference file name and the key are built from MyConfig values; the key also
        // includes today's date, so each day's points are kept separately.
        return service.getSharedPreferences("track" + com.jaltelor.imc.util.utils.MyConfig.UNIT_ID, 0).getString(
                today() + com.jaltelor.imc.util.utils.MyConfig.UNIT_ID + com.jaltelor.imc.util.utils.MyConfig.USER_ID, "");
    }
}
