// Part of the stand-in server (see StubServer): the endpoints of the app's attendance (yxtAttendance)
// and culture circle (MSGCulturalRing) parts. Punches, posts, replies, follows and step counts that the
// app sends are kept in the store and listed back.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DailyEndpoints {

    /**
     * The punch slots of a working day, by the TimeIndex that names them in the app (1 上午到达打卡, 4 下午离开打卡),
     * and their times.
     */
    private static final int[] SLOTS = {1, 4};
    private static final String[] REQUIRED = {"08:00", "17:30"};

    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private DailyEndpoints() {
    }

    private static String now() {
        return new SimpleDateFormat("yyyy/M/d H:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String day(String date) {
        return date == null ? "" : date.trim().split(" ")[0].replace('/', '-');
    }

    private static String userName(StubServer s, String userId) {
        Map<String, Object> user = s.store.find("user", "User_ID", userId);
        return user == null ? "" : String.valueOf(user.get("UserName"));
    }

    static void register(StubServer s) {
        attendance(s);
        unusual(s);
        cultural(s);
        steps(s);
    }

    private static void attendance(StubServer s) {
        s.store.table("atteRule").add(Store.row("ConfigAtteRule_ID", 1, "RuleContent", "上午 08:00 前签到, 下午 17:30 后签退"));
        s.on("Atte_RuleGetList", r -> StubServer.ok("R", s.store.table("atteRule")));
        s.on("Atte_DailyMain", r -> {
            String userId = r.p("User_ID");
            String date = day(r.p("TargetDate"));
            Map<String, Object> user = s.store.find("user", "User_ID", userId);
            if (user == null) {
                return StubServer.fail("用户不存在");
            }
            Map<String, Object> today = dayOf(s, userId, date);
            // The figures of the date's month.
            java.time.LocalDate target = java.time.LocalDate.parse(date);
            Figures month = new Figures(s, user, target.withDayOfMonth(1).toString(), target.withDayOfMonth(target.lengthOfMonth()).toString());
            today.putAll(Store.row("UserName", user.get("UserName"), "OrganizationName", user.get("DepartmentName"),
                    "AtteCategory", "1", "TargetWeekName", "",
                    "TotalDays", String.valueOf(month.workDays), "AtteDays", String.valueOf(month.normalDays),
                    "LateDays", String.valueOf(month.late.size()), "LeaveEarlyDays", String.valueOf(month.early.size()),
                    "AbsenceDays", String.valueOf(month.missed.size()), "OutDays", String.valueOf(month.outDays.size()), "IsAskLeave", false));
            today.put("EID", "0");
            return StubServer.json(Store.row("Jaltelor", today));
        });
        s.on("Atte_DailyAdd2", r -> {
            String date = day(r.p("TargetDate"));
            int timeIndex = Integer.parseInt(r.p("TimeIndex"));
            if (punch(s, r.p("User_ID"), date, timeIndex) != null) {
                return StubServer.json(Store.row("Jaltelor", Store.row("EID", 1, "ErrorMessage", "该时段已打卡")));
            }
            s.store.table("atte").add(Store.row("User_ID", r.p("User_ID"), "TargetDate", date, "TimeIndex", timeIndex,
                    "AtteTime", now(), "Location", r.p("Location"), "FrontImageName", r.p("FrontImageName"),
                    "RearImageName", r.p("RearImageName"), "Longitude", r.p("Longitude"), "Latitude", r.p("Latitude")));
            return StubServer.json(Store.row("Jaltelor", Store.row("EID", 0)));
        });
        s.on("Atte_DailyAutoSave", r -> {
            s.store.table("atte").add(Store.row("User_ID", r.p("User_ID"), "TargetDate", day(now()),
                    "TimeIndex", r.p("TimeIndex"), "AtteTime", now(), "Location", r.p("Location")));
            return StubServer.ok();
        });
        s.on("Atte_SpecialEmployeeGetList", r -> StubServer.ok("R", new ArrayList<>()));
        s.on("Atte_HRGetList", r -> StubServer.ok("R", new ArrayList<>()));
        s.on("Atte_MyDeptGetList", r -> {
            Map<String, Object> user = s.store.find("user", "User_ID", r.p("User_ID"));
            return StubServer.ok("R", user == null ? new ArrayList<>() : listOf(Store.row("Organization_ID", user.get("Department_ID"))));
        });
        s.on("Atte_MyMonthlyReport", r -> {
            // One entry a day of the range; the slots of past working days without a punch are missed.
            Map<String, Object> user = s.store.find("user", "User_ID", r.p("User_ID"));
            if (user == null) {
                return StubServer.fail("用户不存在");
            }
            Figures f = new Figures(s, user, r.p("BeginDate"), r.p("EndDate"));
            List<Map<String, Object>> missed = new ArrayList<>();
            for (Map<String, Object> m : f.missed) {
                // The date as the app shows it: "yyyy-MM-dd(周X)".
                java.time.LocalDate d = java.time.LocalDate.parse(String.valueOf(m.get("Date")));
                missed.add(Store.row("Date", d + "(" + WEEK[d.getDayOfWeek().getValue() - 1] + ")", "TimeIndex", m.get("TimeIndex")));
            }
            return StubServer.ok("Daily", f.days, "WaiChu", f.out, "WeiDaKa", missed,
                    "AskForLeave", new ArrayList<>(), "OutQty", f.out.size(), "LateQty", f.late.size(), "LeaveEarylyQyt", f.early.size(),
                    "AskForLeaveQty", 0, "MissQty", missed.size());
        });
        s.on("Atte_OrgGetList", r -> {
            List<Map<String, Object>> orgs = new ArrayList<>();
            orgs.add(Store.row("ID", 10, "NAME", "教务处"));
            orgs.add(Store.row("ID", 11, "NAME", "办公室"));
            return StubServer.ok("Record", listOf(orgs));
        });
        s.on("Atte_DeptDailyFigure", r -> {
            // Half 1 is the day's first slot (morning), half 2 its last (afternoon): who punched it, who did not, who was late or early.
            String date = day(r.p("TargetDate"));
            List<Map<String, Object>> users = users(s, r.p("DeptID"));
            int[] punched = new int[2];
            int[] out = new int[2];
            List<List<Map<String, Object>>> missed = new ArrayList<>();
            List<List<Map<String, Object>>> late = new ArrayList<>();
            List<List<Map<String, Object>>> early = new ArrayList<>();
            for (int half = 0; half < 2; half++) {
                missed.add(new ArrayList<>());
                late.add(new ArrayList<>());
                early.add(new ArrayList<>());
            }
            for (Map<String, Object> u : users) {
                List<?> slots = (List<?>) dayOf(s, String.valueOf(u.get("User_ID")), date).get("R");
                for (int half = 0; half < 2; half++) {
                    Map<?, ?> slot = (Map<?, ?>) slots.get(half == 0 ? 0 : slots.size() - 1);
                    Object result = slot.get("AtteResult");
                    punched[half] += result.equals(0) ? 0 : 1;
                    if (result.equals(0)) {
                        missed.get(half).add(entry(u, date, slot));
                    } else if (result.equals(4)) {
                        late.get(half).add(entry(u, date, slot));
                    } else if (result.equals(8)) {
                        early.get(half).add(entry(u, date, slot));
                    }
                }
                // Out (persons) in the half day in which a visit of the day began, as the month counts the stored outings.
                boolean[] away = new boolean[2];
                for (Map<String, Object> o : begunVisits(s, u.get("User_ID"), date, date)) {
                    away[minuteOfDay(String.valueOf(o.get("BeginDate"))) < 12 * 60 ? 0 : 1] = true;
                }
                out[0] += away[0] ? 1 : 0;
                out[1] += away[1] ? 1 : 0;
            }
            return StubServer.ok("QtyYingDao", users.size(), "QtyShiDao1", punched[0], "QtyShiDao2", punched[1], "QtyWaiChu1", out[0], "QtyWaiChu2", out[1],
                    "QtyWeiDaKa1", missed.get(0).size(), "QtyWeiDaKa2", missed.get(1).size(), "QtyChiDao1", late.get(0).size(),
                    "QtyChiDao2", late.get(1).size(), "QtyZaoTui1", early.get(0).size(), "QtyZaoTui2", early.get(1).size(),
                    "WeiDaKa1", missed.get(0), "WeiDaKa2", missed.get(1), "ChiDao1", late.get(0), "ChiDao2", late.get(1));
        });
        s.on("Atte_DeptFigure", r -> {
            // Persons (Qty...) and times (Qty..._Ren) late, early and missed over the range; full attendance is none of them.
            List<Map<String, Object>> users = users(s, r.p("DeptID"));
            List<Map<String, Object>> late = new ArrayList<>();
            List<Map<String, Object>> early = new ArrayList<>();
            List<Map<String, Object>> missed = new ArrayList<>();
            List<Map<String, Object>> out = new ArrayList<>();
            int[] persons = new int[5];
            for (Map<String, Object> u : users) {
                Figures f = new Figures(s, u, r.p("BeginDate"), r.p("EndDate"));
                late.addAll(f.late);
                early.addAll(f.early);
                missed.addAll(f.missed);
                out.addAll(f.out);
                persons[0] += f.late.isEmpty() ? 0 : 1;
                persons[1] += f.early.isEmpty() ? 0 : 1;
                persons[2] += f.missed.isEmpty() ? 0 : 1;
                persons[3] += f.late.isEmpty() && f.early.isEmpty() && f.missed.isEmpty() ? 1 : 0;
                persons[4] += f.out.isEmpty() ? 0 : 1;
            }
            return StubServer.ok("QtyYingDao", users.size(), "QtyQuanQin", persons[3], "QtyWaiChu", persons[4], "QtyWaiChu_Ren", out.size(),
                    "QtyWeiDaKa", persons[2], "QtyWeiDaKa_Ren", missed.size(), "QtyChiDao", persons[0], "QtyChiDao_Ren", late.size(),
                    "QtyZaoTui", persons[1], "QtyZaoTui_Ren", early.size(), "WeiDaKa", missed, "ChiDao", late);
        });
        s.on("Atte_DeptReport", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : users(s, r.p("DeptID"))) {
                Figures f = new Figures(s, u, r.p("BeginDate"), r.p("EndDate"));
                rows.add(Store.row("User_ID", u.get("User_ID"), "IsDirector", 0, "UserName", u.get("UserName"),
                        "DeptName", u.get("DepartmentName"), "Organization_ID", u.get("Department_ID"), "TotalDays", f.workDays,
                        "AtteDays", f.normalDays, "LateQty", f.late.size(), "LeaveEarlyQty", f.early.size(), "AbsenceQty", f.missed.size(),
                        "ExtraMin", overtime(s, String.valueOf(u.get("User_ID")), day(r.p("BeginDate")), day(r.p("EndDate"))),
                        "ChiDao", f.late, "WeiDaKa", f.missed));
            }
            return StubServer.ok("IsDirectorVisable", 1, "R", rows);
        });
        s.on("Atte_ExtraTop", r -> {
            String begin = day(r.p("BeginDate"));
            String end = day(r.p("EndDate"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : users(s, "0")) {
                int minutes = overtime(s, String.valueOf(u.get("User_ID")), begin, end);
                if (minutes > 0) {
                    rows.add(Store.row("UserID", u.get("User_ID"), "UserName", u.get("UserName"), "ExtraMin", minutes));
                }
            }
            rows.sort((a, b) -> Integer.compare((Integer) b.get("ExtraMin"), (Integer) a.get("ExtraMin")));
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).put("RankIndex", i + 1);
            }
            return StubServer.ok("R", rows);
        });
        s.store.table("atteLocation").add(Store.row("LocationAddr", "四川省成都市武侯区人民南路", "Longitude", "104.06", "Latitude", "30.66"));
        s.on("Atte_Track", r -> {
            // TrackInfo: {"BeginTime":..,"EndTime":..,"TrackInfo":[{"Latitude":"..","Longitude":"..","TrackTime":"yyyy-MM-dd HH:mm:ss"},..]}
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{[^{}]*\"TrackTime\"[^{}]*\\}").matcher(String.valueOf(r.p("TrackInfo")));
            int n = 0;
            while (m.find()) {
                String point = m.group();
                s.store.table("track").add(Store.row("User_ID", r.p("User_ID"), "Latitude", field(point, "Latitude"),
                        "Longitude", field(point, "Longitude"), "TrackTime", field(point, "TrackTime")));
                n++;
            }
            return n == 0 ? StubServer.fail("没有轨迹点") : StubServer.ok();
        });
        s.on("Atte_MyTrack", r -> StubServer.ok("R", trackOf(s, r.p("User_ID"), day(r.p("TargetDate")))));
        s.on("Atte_TrackGetSingle", r -> StubServer.ok("R", trackOf(s, r.p("TargetUser_ID"), day(r.p("TargetDate")))));
        s.on("Atte_LocationGetList", r -> StubServer.ok("R", s.store.table("atteLocation")));
        s.on("Atte_TrackList", r -> {
            List<Map<String, Object>> days = new ArrayList<>();
            java.time.LocalDate end = java.time.LocalDate.parse(day(r.p("EndDate")));
            for (java.time.LocalDate d = java.time.LocalDate.parse(day(r.p("BeginDate"))); !d.isAfter(end); d = d.plusDays(1)) {
                List<Map<String, Object>> staff = new ArrayList<>();
                int warnings = 0;
                synchronized (s.store.table("user")) {
                    for (Map<String, Object> u : s.store.table("user")) {
                        boolean has = !"[]".equals(trackOf(s, String.valueOf(u.get("User_ID")), d.toString()));
                        warnings += has ? 0 : 1;
                        staff.add(Store.row("User_ID", u.get("User_ID"), "UserName", u.get("UserName"), "HasTrack", has ? 1 : 0, "IsTrackOK", has ? 1 : 0));
                    }
                }
                days.add(Store.row("TargetDate", d.toString(), "WarningCount", warnings, "Staff", staff));
            }
            return StubServer.ok("R", days);
        });
    }

    /** The users of a department, or all users for DeptID "0". */
    private static List<Map<String, Object>> users(StubServer s, String deptId) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (s.store.table("user")) {
            for (Map<String, Object> u : s.store.table("user")) {
                if ("0".equals(deptId) || String.valueOf(u.get("Department_ID")).equals(deptId)) {
                    list.add(u);
                }
            }
        }
        return list;
    }

    /** A slot of a user's day as the statistics list it: the slot, its punch time and the minutes late or early. */
    private static Map<String, Object> entry(Map<String, Object> user, String date, Map<?, ?> slot) {
        String time = String.valueOf(slot.get("AtteTime"));
        return Store.row("Date", date, "TimeIndex", slot.get("TimeIndex"), "AtteTime", time, "User_ID", user.get("User_ID"),
                "UserName", user.get("UserName"),
                "LateMin", time.isEmpty() ? 0 : Math.abs(minuteOfDay(time) - minuteOfDay(String.valueOf(slot.get("RequiredTime")))));
    }

    /** Overtime: the minutes after the last slot's time of each punch of that slot in the range. */
    private static int overtime(StubServer s, String userId, String begin, String end) {
        int minutes = 0;
        synchronized (s.store.table("atte")) {
            for (Map<String, Object> p : s.store.table("atte")) {
                String date = String.valueOf(p.get("TargetDate"));
                if (String.valueOf(p.get("User_ID")).equals(userId) && String.valueOf(SLOTS[SLOTS.length - 1]).equals(String.valueOf(p.get("TimeIndex")))
                        && date.compareTo(begin) >= 0 && date.compareTo(end) <= 0) {
                    minutes += Math.max(0, minuteOfDay(String.valueOf(p.get("AtteTime"))) - minuteOfDay(REQUIRED[REQUIRED.length - 1]));
                }
            }
        }
        return minutes;
    }

    /**
     * A user's attendance over a range, from the stored punches: the days, the late and early punches, the slots
     * missed on working days before today, the working days up to today, and the days with every slot punched in time;
     * and the outings (the sign part's visits that have begun) with their days.
     */
    private static final class Figures {
        final List<Map<String, Object>> days = new ArrayList<>();
        final List<Map<String, Object>> late = new ArrayList<>();
        final List<Map<String, Object>> early = new ArrayList<>();
        final List<Map<String, Object>> missed = new ArrayList<>();
        final List<Map<String, Object>> out = new ArrayList<>();
        final java.util.Set<String> outDays = new java.util.HashSet<>();
        int workDays;
        int normalDays;

        Figures(StubServer s, Map<String, Object> user, String begin, String end) {
            java.time.LocalDate today = java.time.LocalDate.now();
            java.time.LocalDate last = java.time.LocalDate.parse(day(end));
            for (java.time.LocalDate d = java.time.LocalDate.parse(day(begin)); !d.isAfter(last); d = d.plusDays(1)) {
                Map<String, Object> one = dayOf(s, String.valueOf(user.get("User_ID")), d.toString());
                days.add(one);
                boolean working = "0".equals(String.valueOf(one.get("IsRestDay")));
                workDays += working && !d.isAfter(today) ? 1 : 0;
                int normal = 0;
                for (Object o : (List<?>) one.get("R")) {
                    Map<?, ?> slot = (Map<?, ?>) o;
                    Object result = slot.get("AtteResult");
                    normal += result.equals(1) ? 1 : 0;
                    if (result.equals(4)) {
                        late.add(entry(user, d.toString(), slot));
                    } else if (result.equals(8)) {
                        early.add(entry(user, d.toString(), slot));
                    } else if (result.equals(0) && working && d.isBefore(today)) {
                        missed.add(entry(user, d.toString(), slot));
                    }
                }
                normalDays += normal == SLOTS.length ? 1 : 0;
            }
            for (Map<String, Object> o : begunVisits(s, user.get("User_ID"), day(begin), day(end))) {
                String date = String.valueOf(o.get("ChooseDate"));
                out.add(Store.row("Date", date, "OutUser_ID", String.valueOf(o.get("OutUser_ID")), "OutUnitName", o.get("OutUnitName"),
                        "Address", o.get("Address"), "SubmitDate", o.get("SubmitDate")));
                outDays.add(date);
            }
        }
    }

    /** The user's stored visits that began, chosen for a day from 'from' to 'to' (yyyy-MM-dd). */
    private static List<Map<String, Object>> begunVisits(StubServer s, Object userId, String from, String to) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (s.store.table("outuser")) {
            for (Map<String, Object> o : s.store.table("outuser")) {
                String date = String.valueOf(o.get("ChooseDate"));
                if (String.valueOf(o.get("User_ID")).equals(String.valueOf(userId)) && o.get("BeginDate") != null
                        && date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
                    list.add(o);
                }
            }
        }
        return list;
    }

    /** Minutes since midnight of the time in "H:mm", "HH:mm:ss" or "yyyy/M/d H:mm:ss". */
    private static int minuteOfDay(String time) {
        String t = time.trim();
        t = t.contains(" ") ? t.substring(t.lastIndexOf(' ') + 1) : t;
        String[] hm = t.split(":");
        return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
    }

    private static String field(String json, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    /** A user's track points of a day, as the JSON array text that the app parses out of "R". */
    private static String trackOf(StubServer s, String userId, String date) {
        List<Map<String, Object>> points = new ArrayList<>();
        synchronized (s.store.table("track")) {
            for (Map<String, Object> p : s.store.table("track")) {
                String time = String.valueOf(p.get("TrackTime"));
                if (String.valueOf(p.get("User_ID")).equals(userId) && day(time).equals(date)) {
                    points.add(Store.row("Longitude", p.get("Longitude"), "Latitude", p.get("Latitude"),
                            "TrackTime", time.contains(" ") ? time.substring(time.indexOf(' ') + 1) : time, "isValid", "0"));
                }
            }
        }
        return StubServer.json(points);
    }

    /** The approver of a user's unusual reports: the first other user of the same department. */
    private static Map<String, Object> approver(StubServer s, String userId) {
        Map<String, Object> user = s.store.find("user", "User_ID", userId);
        synchronized (s.store.table("user")) {
            for (Map<String, Object> u : s.store.table("user")) {
                if (user != null && !u.get("User_ID").equals(userId) && u.get("Department_ID").equals(user.get("Department_ID"))) {
                    return u;
                }
            }
        }
        return null;
    }

    private static List<Map<String, Object>> unusualOf(StubServer s, String key, String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (s.store.table("unusual")) {
            for (Map<String, Object> u : s.store.table("unusual")) {
                if (String.valueOf(u.get(key)).equals(userId)) {
                    list.add(0, u);
                }
            }
        }
        return list;
    }

    /** Unusual-record reports: a user reports one to the approver, who passes (Status 3) or rejects (Status 2) it. */
    private static void unusual(StubServer s) {
        s.on("Atte_UnusualApproverGet", r -> {
            Map<String, Object> a = approver(s, r.p("User_ID"));
            return a == null ? StubServer.fail("未设置审批人") : StubServer.ok("Approve", a.get("UserName"));
        });
        s.on("Atte_UnusualAdd", r -> {
            Map<String, Object> a = approver(s, r.p("User_ID"));
            if (a == null) {
                return StubServer.fail("未设置审批人");
            }
            if (r.p("Content") == null || r.p("Content").trim().isEmpty()) {
                return StubServer.fail("请填写异常说明");
            }
            s.store.table("unusual").add(Store.row("Apply_ID", s.store.nextId(), "User_ID", Integer.parseInt(r.p("User_ID")),
                    "UserName", userName(s, r.p("User_ID")), "AtteGroup_ID", r.p("AtteGroup_ID"), "Content", r.p("Content"),
                    "SubmitDate", now(), "Status", 0, "Approver_ID", a.get("User_ID"), "ApproverContent", ""));
            return StubServer.ok();
        });
        s.on("Atte_UnusualGetList", r -> StubServer.ok("R", unusualOf(s, "User_ID", r.p("User_ID"))));
        s.on("Atte_UnusualApproveGetList", r -> StubServer.ok("R", unusualOf(s, "Approver_ID", r.p("User_ID"))));
        s.on("Atte_UnusualApprove", r -> {
            Map<String, Object> u = s.store.find("unusual", "Apply_ID", r.p("Apply_ID"));
            if (u == null || !String.valueOf(u.get("Approver_ID")).equals(r.p("User_ID"))) {
                return StubServer.fail("没有审批权限");
            }
            if (!"0".equals(String.valueOf(u.get("Status")))) {
                return StubServer.fail("该异常已审批");
            }
            u.put("Status", "1".equals(r.p("Status")) ? 3 : 2);
            u.put("ApproverContent", r.p("Remark"));
            return StubServer.ok();
        });
    }

    /** A user's day: its group, whether it is a rest day (Saturday, Sunday) and its punch slots. */
    private static Map<String, Object> dayOf(StubServer s, String userId, String date) {
        List<Map<String, Object>> slots = new ArrayList<>();
        for (int i = 0; i < SLOTS.length; i++) {
            Map<String, Object> punch = punch(s, userId, date, SLOTS[i]);
            // A punch after an arrival slot's time (odd TimeIndex) is late (4), before a leaving slot's time early (8).
            int minutes = punch == null ? 0 : minuteOfDay(String.valueOf(punch.get("AtteTime"))) - minuteOfDay(REQUIRED[i]);
            int result = punch == null ? 0 : SLOTS[i] % 2 == 1 && minutes > 0 ? 4 : SLOTS[i] % 2 == 0 && minutes < 0 ? 8 : 1;
            slots.add(Store.row("TimeIndex", SLOTS[i], "HasRecord", punch == null ? 0 : 1, "RequiredTime", REQUIRED[i],
                    "AtteTime", punch == null ? "" : punch.get("AtteTime"), "AtteLocation", punch == null ? "" : punch.get("Location"),
                    "AutoLocation", "", "FrontImage", punch == null ? "" : punch.get("FrontImageName"),
                    "RearImage", punch == null ? "" : punch.get("RearImageName"), "AtteResult", result,
                    "AtteResultText", result == 0 ? "未打卡" : result == 4 ? "迟到" + minutes + "分钟" : result == 8 ? "早退" + -minutes + "分钟" : "正常"));
        }
        int weekDay = java.time.LocalDate.parse(date).getDayOfWeek().getValue();
        return Store.row("TargetDate", date, "AtteGroup_ID", "1", "IsRestDay", weekDay >= 6 ? 1 : 0, "R", slots);
    }

    private static Map<String, Object> punch(StubServer s, String userId, String date, int timeIndex) {
        synchronized (s.store.table("atte")) {
            for (Map<String, Object> p : s.store.table("atte")) {
                if (String.valueOf(p.get("User_ID")).equals(userId) && date.equals(p.get("TargetDate"))
                        && String.valueOf(p.get("TimeIndex")).equals(String.valueOf(timeIndex))) {
                    return p;
                }
            }
        }
        return null;
    }

    private static <T> List<T> listOf(T item) {
        List<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    private static void cultural(StubServer s) {
        s.store.table("org").add(Store.row("Organization_ID", 1, "OrganizationName", "篮球社", "Content", "每周三活动", "PicUrl", ""));
        s.on("WHQ_GetList", r -> {
            int pageSize = Integer.parseInt(r.p("PageSize"));
            return StubServer.ok("NoReadCount", String.valueOf(unread(s, r.p("User_ID")).size()), "PicUrl", cover(s, r.p("User_ID")),
                    "Dynamics", dynamics(s, null, null, pageSize));
        });
        // The app asks for an organization's posts without a page size: all of them.
        s.on("WHQ_GetListByOrg", r -> StubServer.ok("PicUrl", "", "Dynamics",
                dynamics(s, null, r.p("Organization_ID"), Integer.MAX_VALUE)));
        s.on("Dynamics_GetListByUserID", r -> StubServer.ok("PicUrl", cover(s, r.p("ObjectUser_ID")), "Dynamics",
                dynamics(s, r.p("ObjectUser_ID"), null, Integer.parseInt(r.p("PageSize")))));
        s.on("Dynamics_GetSingle", r -> {
            Map<String, Object> d = s.store.find("dynamics", "Dynamics_ID", r.p("Dynamics_ID"));
            return d == null ? StubServer.fail("动态不存在") : StubServer.ok("Dynamics", view(s, d));
        });
        s.on("Dynamics_Add", r -> {
            String pics = r.p("PicUrl") == null ? "" : r.p("PicUrl");
            s.store.table("dynamics").add(0, Store.row("Dynamics_ID", s.store.nextId(), "Content", r.p("Content"),
                    "SubmitDate", now(), "User_ID", Integer.parseInt(r.p("User_ID")), "UserName", userName(s, r.p("User_ID")),
                    "Organization_ID", r.p("Organization_ID"), "PicUrl", pics));
            return StubServer.ok();
        });
        s.on("Dynamics_Delete", r -> {
            Map<String, Object> d = s.store.find("dynamics", "Dynamics_ID", r.p("Dynamics_ID"));
            if (d == null || !String.valueOf(d.get("User_ID")).equals(r.p("User_ID"))) {
                return StubServer.fail("只能删除自己发布的");
            }
            s.store.table("dynamics").remove(d);
            return StubServer.ok();
        });
        s.on("DynamicsReply_Add", r -> {
            Map<String, Object> d = s.store.find("dynamics", "Dynamics_ID", r.p("Dynamics_ID"));
            if (d == null) {
                return StubServer.fail("动态不存在");
            }
            int id = s.store.nextId();
            s.store.table("reply").add(Store.row("DynamicsReply_ID", id, "Dynamics_ID", d.get("Dynamics_ID"),
                    "ReplyUser_ID", Integer.parseInt(r.p("User_ID")), "ReplyUserName", userName(s, r.p("User_ID")),
                    "Content", r.p("Content"), "Status", Integer.parseInt(r.p("Status")), "IsLeader", 0,
                    "ReplyObject_ID", r.p("ReplyObject_ID"), "IsObjectLeader", 0, "ReplyObjectName", r.p("ReplyObjectName")));
            if (!String.valueOf(d.get("User_ID")).equals(r.p("User_ID"))) {
                s.store.table("signNews").add(Store.row("SignNews_ID", s.store.nextId(), "User_ID", String.valueOf(d.get("User_ID")),
                        "Dynamics_ID", d.get("Dynamics_ID"), "ReplyUser_ID", Integer.parseInt(r.p("User_ID")),
                        "ReplyUserName", userName(s, r.p("User_ID")), "ReplyContent", r.p("Content"), "Content", d.get("Content"),
                        "Status", Integer.parseInt(r.p("Status")), "PicUrl", d.get("PicUrl")));
            }
            return StubServer.ok("DynamicsReply_ID", id);
        });
        s.on("DynamicsReply_Delete", r -> {
            Map<String, Object> reply = s.store.find("reply", "DynamicsReply_ID", r.p("DynamicsReply_ID"));
            if (reply == null || !String.valueOf(reply.get("ReplyUser_ID")).equals(r.p("User_ID"))) {
                return StubServer.fail("只能删除自己发布的");
            }
            s.store.table("reply").remove(reply);
            return StubServer.ok();
        });
        s.on("MSGCulturalRing.asmx/Org_GetList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (s.store.table("org")) {
                for (Map<String, Object> org : s.store.table("org")) {
                    Map<String, Object> row = Store.row();
                    row.putAll(org);
                    row.put("IsFollow", followed(s, r.p("User_ID"), org.get("Organization_ID")) == null ? 0 : 1);
                    list.add(row);
                }
            }
            return StubServer.ok("R", list);
        });
        s.on("Follow_Add", r -> {
            if (followed(s, r.p("User_ID"), r.p("Organization_ID")) == null) {
                s.store.table("follow").add(Store.row("User_ID", r.p("User_ID"), "Organization_ID", r.p("Organization_ID")));
            }
            return StubServer.ok();
        });
        s.on("Follow_Delete", r -> {
            s.store.table("follow").remove(followed(s, r.p("User_ID"), r.p("Organization_ID")));
            return StubServer.ok();
        });
        s.on("HeadPortrait_Save", r -> {
            Map<String, Object> org = s.store.find("org", "Organization_ID", r.p("Organization_ID"));
            if (org == null) {
                return StubServer.fail("组织不存在");
            }
            org.put("PicUrl", r.p("PicUrl"));
            return StubServer.ok();
        });
        s.on("CoverPhoto_Save", r -> {
            s.store.table("cover").removeIf(c -> String.valueOf(c.get("User_ID")).equals(r.p("User_ID")));
            s.store.table("cover").add(Store.row("User_ID", r.p("User_ID"), "PicUrl", r.p("PicUrl")));
            return StubServer.ok();
        });
        s.on("SignNews_GetList", r -> StubServer.ok("R", unread(s, r.p("User_ID"))));
        s.on("SignNews_Save", r -> {
            s.store.table("signNews").removeIf(n -> String.valueOf(n.get("SignNews_ID")).equals(r.p("SignNews_ID")));
            return StubServer.ok();
        });
    }

    private static Map<String, Object> followed(StubServer s, String userId, Object orgId) {
        synchronized (s.store.table("follow")) {
            for (Map<String, Object> f : s.store.table("follow")) {
                if (String.valueOf(f.get("User_ID")).equals(userId) && String.valueOf(f.get("Organization_ID")).equals(String.valueOf(orgId))) {
                    return f;
                }
            }
        }
        return null;
    }

    private static String cover(StubServer s, String userId) {
        Map<String, Object> c = s.store.find("cover", "User_ID", userId);
        return c == null ? "" : String.valueOf(c.get("PicUrl"));
    }

    private static List<Map<String, Object>> unread(StubServer s, String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (s.store.table("signNews")) {
            for (Map<String, Object> n : s.store.table("signNews")) {
                if (String.valueOf(n.get("User_ID")).equals(userId)) {
                    list.add(n);
                }
            }
        }
        return list;
    }

    /** Posts, newest first, of one user or one organization or all, with their pictures, likes and comments. */
    private static List<Map<String, Object>> dynamics(StubServer s, String userId, String orgId, int pageSize) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (s.store.table("dynamics")) {
            for (Map<String, Object> d : s.store.table("dynamics")) {
                if ((userId == null || String.valueOf(d.get("User_ID")).equals(userId))
                        && (orgId == null || String.valueOf(d.get("Organization_ID")).equals(orgId)) && list.size() < pageSize) {
                    list.add(view(s, d));
                }
            }
        }
        return list;
    }

    private static Map<String, Object> view(StubServer s, Map<String, Object> d) {
        Map<String, Object> row = Store.row();
        row.putAll(d);
        List<Map<String, Object>> pics = new ArrayList<>();
        for (String pic : String.valueOf(d.get("PicUrl")).split(",")) {
            if (!pic.isEmpty()) {
                pics.add(Store.row("PicUrl", pic));
            }
        }
        List<Map<String, Object>> good = new ArrayList<>();
        List<Map<String, Object>> reply = new ArrayList<>();
        synchronized (s.store.table("reply")) {
            for (Map<String, Object> r : s.store.table("reply")) {
                if (String.valueOf(r.get("Dynamics_ID")).equals(String.valueOf(d.get("Dynamics_ID")))) {
                    ("0".equals(String.valueOf(r.get("Status"))) ? good : reply).add(r);
                }
            }
        }
        // Like the app's server, an empty Good or Reply list is sent as one entry without fields: the
        // app reads the first entry's name or content to tell whether there are any.
        if (good.isEmpty()) {
            good.add(Store.row());
        }
        if (reply.isEmpty()) {
            reply.add(Store.row());
        }
        row.put("Pic", pics);
        row.put("Good", good);
        row.put("Reply", reply);
        return row;
    }

    private static void steps(StubServer s) {
        s.on("StepsNumbers_Update", r -> {
            String date = day(r.p("Date"));
            Map<String, Object> mine = null;
            synchronized (s.store.table("steps")) {
                for (Map<String, Object> st : s.store.table("steps")) {
                    if (String.valueOf(st.get("User_ID")).equals(r.p("User_ID")) && day(String.valueOf(st.get("SubmitDate"))).equals(date)) {
                        mine = st;
                    }
                }
            }
            if (mine == null) {
                mine = Store.row("StepsNumbers_ID", s.store.nextId(), "User_ID", r.p("User_ID"), "SubmitDate", r.p("Date"));
                s.store.table("steps").add(mine);
            }
            mine.put("StepsNumbers", Integer.parseInt(r.p("StepsNumbers")));
            return StubServer.ok();
        });
        s.on("UserAll_GetList", r -> {
            String date = day(r.p("Date"));
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (s.store.table("user")) {
                for (Map<String, Object> u : s.store.table("user")) {
                    Map<String, Object> st = null;
                    synchronized (s.store.table("steps")) {
                        for (Map<String, Object> x : s.store.table("steps")) {
                            if (String.valueOf(x.get("User_ID")).equals(String.valueOf(u.get("User_ID")))
                                    && day(String.valueOf(x.get("SubmitDate"))).equals(date)) {
                                st = x;
                            }
                        }
                    }
                    int stepsId = st == null ? 0 : (Integer) st.get("StepsNumbers_ID");
                    List<Map<String, Object>> goods = goods(s, stepsId);
                    boolean iLiked = false;
                    for (Map<String, Object> g : goods) {
                        iLiked |= String.valueOf(g.get("GoodUser_ID")).equals(r.p("User_ID"));
                    }
                    list.add(Store.row("User_ID", Integer.parseInt(String.valueOf(u.get("User_ID"))), "UserName", u.get("UserName"),
                            "StepsNumbers_ID", stepsId, "StepsNumbers", st == null ? 0 : st.get("StepsNumbers"),
                            "GoodNumbers", goods.size(), "IsGood", iLiked ? 1 : 0,
                            "IsFollow", s.store.table("stepFollow").stream().anyMatch(f -> String.valueOf(f.get("User_ID")).equals(r.p("User_ID"))
                                    && String.valueOf(f.get("FollowUser_ID")).equals(String.valueOf(u.get("User_ID")))) ? 1 : 0));
                }
            }
            list.sort((a, b) -> Integer.compare((Integer) b.get("StepsNumbers"), (Integer) a.get("StepsNumbers")));
            return StubServer.ok("R", list);
        });
        s.on("StepsGood_Add", r -> {
            s.store.table("stepGood").add(Store.row("StepsGood_ID", s.store.nextId(), "GoodUser_ID", Integer.parseInt(r.p("User_ID")),
                    "GoodUserName", r.p("UserName"), "GoodDate", now(), "StepsNumbers_ID", Integer.parseInt(r.p("StepsNumbers_ID"))));
            return StubServer.ok();
        });
        s.on("StepsGood_GetList", r -> StubServer.ok("R", goods(s, Integer.parseInt(r.p("StepsNumbers_ID")))));
        s.on("StepsFollow_Add", r -> {
            s.store.table("stepFollow").add(Store.row("User_ID", r.p("User_ID"), "FollowUser_ID", r.p("FollowUser_ID")));
            return StubServer.ok();
        });
        s.on("StepsFollow_Del", r -> {
            s.store.table("stepFollow").removeIf(f -> String.valueOf(f.get("User_ID")).equals(r.p("User_ID"))
                    && String.valueOf(f.get("FollowUser_ID")).equals(r.p("FollowUser_ID")));
            return StubServer.ok();
        });
        s.on("StepsNumbers_GetWeek", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (s.store.table("steps")) {
                for (Map<String, Object> st : s.store.table("steps")) {
                    if (String.valueOf(st.get("User_ID")).equals(r.p("User_ID"))) {
                        list.add(0, Store.row("StepsNumbers_ID", st.get("StepsNumbers_ID"), "StepsNumbers", String.valueOf(st.get("StepsNumbers")),
                                "SubmitDate", st.get("SubmitDate"), "GoodNumbers", goods(s, (Integer) st.get("StepsNumbers_ID")).size()));
                    }
                }
            }
            return StubServer.ok("R", list);
        });
    }

    private static List<Map<String, Object>> goods(StubServer s, int stepsId) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (s.store.table("stepGood")) {
            for (Map<String, Object> g : s.store.table("stepGood")) {
                if ((Integer) g.get("StepsNumbers_ID") == stepsId) {
                    list.add(g);
                }
            }
        }
        return list;
    }
}
