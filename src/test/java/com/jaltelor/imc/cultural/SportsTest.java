/*
 * Checks the sports part: the step ranking, likes and follows on it, the list of who liked my
 * steps, and my week screen with its live count. Setup gives the device a step-counter sensor and
 * stores 3200 steps for today in the phone's local step table. Opening the ranking uploads that
 * local count, and the ranking then lists the server's rows by steps. The last test binds a real
 * StepService instance to the week screen, so sensor events sent to the service show up on that
 * screen and in the local table.
 */
package com.jaltelor.imc.cultural;

import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.cultural.stepUtil.bean.StepEntity;
import com.jaltelor.imc.cultural.stepUtil.db.StepDataDao;
import com.jaltelor.imc.cultural.stepUtil.service.StepService;
import com.jaltelor.imc.cultural.stepUtil.utils.TimeUtil;
import com.jaltelor.imc.daily.DailyTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import server.Req;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sports: the step ranking with likes and follows, the likes on my steps, my week and the live count. */
public class SportsTest extends DailyTestBase {

    /**
     * The step-counter sensor added in setup; the live-count test sends its events to the service.
     */
    private Sensor counter;

    @Before
    public void phoneWithAStepCounter() {
        Context app = RuntimeEnvironment.getApplication();
        counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // Registers the sensor with the shadow sensor manager so the step service can find a step
        // counter.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(counter);
        // Steps counted earlier today on this phone.
        new StepDataDao(app).addNewData(new StepEntity(TimeUtil.getCurrentDate(), "3200"));
    }

    /** 李四's steps of today, uploaded from his phone. */
    private Map<String, Object> stepsOfLisi(int steps) {
        // SubmitDate is today at 08:00 in slash format, so the row counts as today's. The id comes
        // from the store so a later like can point at this row.
        Map<String, Object> row = Store.row("StepsNumbers_ID", server.store.nextId(), "User_ID", "2",
                "SubmitDate", new SimpleDateFormat("yyyy/MM/dd 08:00:00").format(new Date()), "StepsNumbers", steps);
        server.store.table("steps").add(row);
        return row;
    }

    private StepCountActivity openRanking() {
        CulturalActivity feed = openFromMain(CulturalActivity.class);
        // The ranking is reached through the step-count entry in the feed's header.
        CulturalTest.header(feed).findViewById(R.id.step_count).performClick();
        return started(feed, StepCountActivity.class);
    }

    @Test
    public void rankingUploadsMyStepsAndLikesAndFollowsOthers() {
        Map<String, Object> lisi = stepsOfLisi(5000);
        StepCountActivity a = openRanking();
        // Opening the ranking uploads the phone's count first; the 3200 is the value stored in
        // setup.
        await(() -> server.last("StepsNumbers_Update") != null);
        assertEquals("3200", server.last("StepsNumbers_Update").p("StepsNumbers"));
        ListView list = a.findViewById(R.id.lv_step_count);
        // Rows are ordered by steps, highest first, so my 3200 sits at position 1 below the 5000
        // of User_ID 2.
        await(() -> rows(list) == 3 && text(row(list, 1), R.id.tv_step_number).equals("3200"));
        // Lets every request in flight come back, so no late reply redraws the list while the rows
        // are read.
        settle();
        assertEquals("李四", text(row(list, 0), R.id.tv_step_name));
        assertEquals("5000", text(row(list, 0), R.id.tv_step_number));
        assertEquals("张三", text(row(list, 1), R.id.tv_step_name));

        click(row(list, 0), R.id.tv_step_good);
        await(() -> server.last("StepsGood_Add") != null);
        // A like names the step row it is for, not the user who owns it.
        assertEquals(String.valueOf(lisi.get("StepsNumbers_ID")), server.last("StepsGood_Add").p("StepsNumbers_ID"));
        // The like button then shows as liked with a count of 1.
        await(() -> text(row(list, 0), R.id.tv_step_good).equals("已赞 1"));

        click(row(list, 0), R.id.tv_step_follow);
        await(() -> server.last("StepsFollow_Add") != null);
        Req follow = server.last("StepsFollow_Add");
        // A follow names the followed user, here User_ID 2.
        assertEquals("2", follow.p("FollowUser_ID"));
        await(() -> text(row(list, 0), R.id.tv_step_follow).equals("已关注"));
    }

    @Test
    public void whoLikedMyStepsAndMyWeekWithTheLiveCount() {
        StepCountActivity a = openRanking();
        ListView list = a.findViewById(R.id.lv_step_count);
        // With no row from User_ID 2, my 3200 leads the list.
        await(() -> rows(list) == 3 && text(row(list, 0), R.id.tv_step_name).equals("张三"));
        settle();
        // Finds my uploaded step row so a like can be attached to it.
        Map<String, Object> mine = server.store.find("steps", "User_ID", "1");
        // Adds a like from User_ID 2 on my row, so the list of who liked me has one entry.
        server.store.table("stepGood").add(Store.row("StepsGood_ID", server.store.nextId(), "GoodUser_ID", 2,
                "GoodUserName", "李四", "GoodDate", "2026/12/15 9:00:00", "StepsNumbers_ID", mine.get("StepsNumbers_ID")));
        // On my own row the like button opens the list of who liked me rather than liking.
        click(row(list, 0), R.id.tv_step_good);
        MyGoodListActivity likes = started(a, MyGoodListActivity.class);
        ListView who = likes.findViewById(R.id.lv_good_list);
        await(() -> rows(who) == 1);
        // The list is asked for by the id of my step row.
        assertEquals(String.valueOf(mine.get("StepsNumbers_ID")), server.last("StepsGood_GetList").p("StepsNumbers_ID"));

        // My week: the phone's step service is bound and its count shows live.
        StepService service = Robolectric.buildService(StepService.class).create().get();
        // Registers the service's binder for the StepService component, so a bindService from the
        // week screen connects to this instance and the test can drive its sensor callback.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), StepService.class), service.onBind(null));
        // Tapping my own row opens my week.
        clickRow(list, 0);
        MySportsActivity sports = started(a, MySportsActivity.class);
        // The week is asked for by my User_ID, 1.
        assertEquals("1", server.last("StepsNumbers_GetWeek").p("User_ID"));
        assertEquals("3200", text(sports.getWindow().getDecorView(), R.id.movement_total_steps_tv));
        // Two readings of the counter, 1000 then 1050. The test expects the 50-step difference to
        // be added to the stored 3200, giving 3250.
        service.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{1000}).build());
        service.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{1050}).build());
        await(() -> text(sports.getWindow().getDecorView(), R.id.movement_total_steps_tv).equals("3250"));
        // The new count is also written to the local table for today.
        assertEquals("3250", new StepDataDao(sports).getCurDataByDate(TimeUtil.getCurrentDate()).getSteps());
    }
}
