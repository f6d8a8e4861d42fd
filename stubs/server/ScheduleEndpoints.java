// Part of the stand-in server (see StubServer): the endpoints of the app's schedule part (schedules,
// sections, terms, statistics), its reminders (bell events) and its projects (cases). What the app posts
// is kept in the Store's tables:
//   schedule   {MySchedule_ID, User_ID, UserName, Date, IsAllDay, BeginTime, EndTime, Work, Content, Address,
//               RelatedUser, Case_ID, CaseName, TimeSpans, Plan_ID, AddDate}        personal schedules (Type 3)
//   bellevent  {BellEvent_ID, User_ID, BellEventName, BellEventCont, BellEventDate, TimeSpans, IsRepeat,
//               Unit_ID, BellEventAddr, AddDate}                                     reminders
//   bell_deleted {Bell_ID}                                  single rings removed from the day lists
//   belllog    (see MessageEndpoints)                      each add, edit and delete of a reminder's bell
//   project    {Case_ID, CaseName, IsOrg, Level, Content, InvolveIDs, CreateUser_ID, CreateDate, IsFiled}
//   keywork    {Date, Index, SubTitle, Content}            the school's key work of a week (seed)
//   unitschedule {ID, Type (1 the unit's, 2 a department's), Department_ID, Date, IsAllDay, BeginTime, EndTime,
//               Work, Address, Leaders, Members, Remark}   schedules that the unit's office enters
//   schedulebell {Type, ID, User_ID, TimeSpans}           a user's reminders of a unit or department schedule
//   course     {Course_ID, User_ID, Weekday (1 Monday … 7 Sunday), BeginTime, EndTime, Work, Address}   timetables
// Seed data: the unit's sections (全天, 上午, 下午), one term around today, a week of key work, one public
// and one archived project of 李四, and 李四's plan audit rights.
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the schedule, reminder and project calls from the Store's tables: register seeds them,
 * then binds one handler per method name, each reading the request's fields, checking and changing
 * rows, and answering through env, StubServer.ok or StubServer.fail. Reads go through rows, which
 * copies a table while holding that list's monitor. Adding, saving or deleting a personal schedule
 * moves the shared lastUpdate time. Every reminder add, edit and delete also writes a belllog row
 * for its next ring, identified by bellId as reminder id times 100000 plus the day number, the
 * same id that the day lists and Bell_Delete use.
 */
final class ScheduleEndpoints {

    private ScheduleEndpoints() {
    }

    /** Day, server style date-time, and the week's Monday of a date. */
    private static final String DAY = "yyyy-MM-dd";
    private static final String SERVER_TIME = "yyyy/M/d H:mm:ss";

    static void register(StubServer s) {
        Store st = s.store;
        seed(st);
        final String[] lastUpdate = {fmt(new Date(), SERVER_TIME)};

        // ---------- sections, terms and weeks ----------
        s.on("ScheduleSection_GetXD2", r -> env(kv("EID", "0", "IsSchOpen", 1, "Time", sections())));
        s.on("Term_GetList", r -> {
            Date monday = termBegin();
            return env(kv("EID", "0", "VersionTypeName", "学校", "R", list(Store.row("Term_ID", "1",
                    "TermName", "本学期", "BeginDate", fmt(monday, "yyyy/M/d"), "EndDate", fmt(addDays(monday, 20 * 7 - 1), "yyyy/M/d"),
                    "Unit_ID", nz(r.p("Unit_ID"))))));
        });
        s.on("TermWeek_GetList", r -> {
            List<Object> weeks = new ArrayList<>();
            Date monday = termBegin();
            String today = fmt(new Date(), DAY);
            for (int i = 0; i < 20; i++) {
                String begin = fmt(addDays(monday, i * 7), DAY);
                String end = fmt(addDays(monday, i * 7 + 6), DAY);
                boolean current = today.compareTo(begin) >= 0 && today.compareTo(end) <= 0;
                weeks.add(Store.row("Time", begin + "," + end, "Name", "第" + (i + 1) + "周", "IsCurrent", current ? "1" : "0"));
            }
            return env(kv("EID", "0", "R", weeks));
        });

        // ---------- the schedule grid ----------
        s.on("Schedule_GetTotalList", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> m : schedulesOf(st, r.p("User_ID"), r.p("BeginDay"), r.p("EndDay"))) {
                l.add(scheduleOut(m));
            }
            for (Map<String, Object> m : unitSchedulesOf(st, r.p("User_ID"), r.p("BeginDay"), r.p("EndDay"))) {
                l.add(unitScheduleOut(st, m, r.p("User_ID")));
            }
            return env(kv("EID", "0", "R", l));
        });
        // The user's timetable, lesson by lesson on the days of the range.
        s.on("CourseSchedule_GetList", r -> {
            List<Object> l = new ArrayList<>();
            Date end = parse(r.p("EndDay"));
            for (Date d = parse(r.p("BeginDay")); d != null && end != null && !d.after(end); d = addDays(d, 1)) {
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                int weekday = c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : c.get(Calendar.DAY_OF_WEEK) - 1;
                for (Map<String, Object> m : rows(st, "course")) {
                    if (str(m, "User_ID").equals(r.p("User_ID")) && toInt(str(m, "Weekday")) == weekday) {
                        l.add(Store.row("ID", m.get("Course_ID"), "Date", fmt(d, DAY), "IsAllDay", 0, "BeginTime", m.get("BeginTime"),
                                "EndTime", m.get("EndTime"), "Work", m.get("Work"), "Address", m.get("Address")));
                    }
                }
            }
            return env(kv("EID", "0", "R", l));
        });
        s.on("Schedule_GetLastUpdateDate", r -> env(kv("EID", "0", "LastUpdateDate", lastUpdate[0])));
        // The plan audit rights (24068_7, 24068_8) that the schedule tab checks: seed data, held by 张三 (who
        // sees 日程统计) and by 李四 as the plan part's approver (its User_CheckRight), not by 王五.
        s.on("User_CheckModuleRights", r -> {
            StringBuilder has = new StringBuilder();
            for (String id : nz(r.p("ModuleRightIDs")).split(",")) {
                has.append(has.length() == 0 ? "" : ",").append(!"3".equals(r.p("User_ID")) ? "1" : "0");
            }
            return StubServer.ok("HasRight", has.toString());
        });
        s.on("SchSchedule_GetWeekSchdule2", r -> {
            String monday = fmt(mondayOf(parse(r.p("TargetDate"))), DAY);
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> m : rows(st, "keywork")) {
                if (monday.equals(m.get("Date"))) {
                    l.add(Store.row("Index", m.get("Index"), "SubTitle", m.get("SubTitle"), "Content", m.get("Content")));
                }
            }
            return env(kv("EID", "0", "R", l));
        });

        // ---------- personal schedules ----------
        StubServer.Handler add = r -> {
            String error = checkSchedule(r);
            if (error != null) {
                return StubServer.fail(error);
            }
            Map<String, Object> m = Store.row("MySchedule_ID", st.nextId(), "User_ID", r.p("User_ID"),
                    "UserName", userName(st, r.p("User_ID")), "AddDate", fmt(new Date(), SERVER_TIME),
                    "TimeSpans", nz(r.p("TimeSpans")), "Plan_ID", nz(r.p("Plan_ID")));
            fill(m, r);
            st.table("schedule").add(m);
            lastUpdate[0] = fmt(new Date(), SERVER_TIME);
            return StubServer.ok("MySchedule_ID", m.get("MySchedule_ID"));
        };
        s.on("MySchedule_AddNew2", add);
        s.on("MySchedule_AddFromPlan2", add);
        s.on("MySchedule_Save", r -> {
            Map<String, Object> m = st.find("schedule", "MySchedule_ID", r.p("MySchedule_ID"));
            if (m == null || !String.valueOf(m.get("User_ID")).equals(r.p("User_ID"))) {
                return StubServer.fail("日程不存在");
            }
            String error = checkSchedule(r);
            if (error != null) {
                return StubServer.fail(error);
            }
            fill(m, r);
            lastUpdate[0] = fmt(new Date(), SERVER_TIME);
            return StubServer.ok();
        });
        s.on("MySchedule_Delete", r -> {
            Map<String, Object> m = st.find("schedule", "MySchedule_ID", r.p("MySchedule_ID"));
            if (m == null || !String.valueOf(m.get("User_ID")).equals(r.p("User_ID"))) {
                return StubServer.fail("日程不存在或无权删除");
            }
            st.table("schedule").remove(m);
            lastUpdate[0] = fmt(new Date(), SERVER_TIME);
            return StubServer.ok();
        });
        s.on("Schedule_GetSingle", r -> {
            if ("1".equals(r.p("Type")) || "2".equals(r.p("Type"))) {
                Map<String, Object> m = unitSchedule(st, r.p("ID"), r.p("Type"));
                if (m == null) {
                    return StubServer.fail("日程不存在");
                }
                Map<String, Object> out = unitScheduleOut(st, m, r.p("User_ID"));
                out.put("EID", "0");
                return env(out);
            }
            return single(st.find("schedule", "MySchedule_ID", r.p("ID")));
        });
        s.on("MySchedule_GetSingle", r -> single(st.find("schedule", "MySchedule_ID", r.p("MySchedule_ID"))));
        s.on("MySchedule_SetBellEvent", r -> setBell(st, r.p("MySchedule_ID"), r));
        s.on("SchSchedule_SetBellEvent", r -> setUnitBell(st, r.p("SchSchedule_ID"), "1", r));
        s.on("DeptSchedule_SetBellEvent", r -> setUnitBell(st, r.p("DeptSchedule_ID"), "2", r));

        // ---------- statistics ----------
        s.on("MySchedule_GetOrgList", r -> {
            Map<String, Map<String, Object>> orgs = new LinkedHashMap<>();
            for (Map<String, Object> u : rows(st, "user")) {
                String id = String.valueOf(u.get("Department_ID"));
                Map<String, Object> o = orgs.get(id);
                if (o == null) {
                    o = Store.row("Organization_ID", Integer.parseInt(id), "POrganization_ID", 0, "OrgType_ID", 1,
                            "OrganizationName", u.get("DepartmentName"), "SortID", orgs.size() + 1, "IsVirtual", "0",
                            "IsSystem", "0", "OrgTypeName", "部门", "UserCount", 0, "OrgCount", 0, "OrgLeaders", "");
                    orgs.put(id, o);
                }
                o.put("UserCount", (Integer) o.get("UserCount") + 1);
            }
            return env(kv("EID", "0", "R", new ArrayList<>(orgs.values())));
        });
        s.on("MySchedule_GetListByOrg", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> u : usersOf(st, r.p("Org_ID"))) {
                List<Object> sl = new ArrayList<>();
                for (Map<String, Object> m : schedulesOf(st, str(u, "User_ID"), r.p("BeginDate"), r.p("EndDate"))) {
                    sl.add(statOut(m));
                }
                // a person without schedules comes without S
                l.add(Store.row("ID", Integer.parseInt(str(u, "User_ID")), "Name", u.get("UserName"), "S", sl.isEmpty() ? null : sl));
            }
            return env(kv("EID", "0", "R", l));
        });
        s.on("MySchedule_GetStatByOrg", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> u : usersOf(st, r.p("Org_ID"))) {
                int count = schedulesOf(st, str(u, "User_ID"), r.p("BeginDate"), r.p("EndDate")).size();
                l.add(Store.row("User_ID", Integer.parseInt(str(u, "User_ID")), "UserName", u.get("UserName"),
                        "MyScheduleCount", count));
            }
            return env(kv("EID", "0", "R", l));
        });
        s.on("MySchedule_GetListByUser", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> m : schedulesOf(st, r.p("SomeUser_ID"), r.p("BeginDate"), r.p("EndDate"))) {
                l.add(statOut(m));
            }
            return env(kv("EID", "0", "R", l));
        });

        // ---------- reminders ----------
        s.on("BellEvent_Add2New", r -> {
            String error = checkBell(r);
            if (error != null) {
                return StubServer.fail(error);
            }
            Map<String, Object> m = Store.row("BellEvent_ID", st.nextId(), "User_ID", r.p("User_ID"),
                    "IsRepeat", toInt(r.p("IsRepeat")), "Unit_ID", nz(r.p("Unit_ID")), "AddDate", fmt(new Date(), SERVER_TIME));
            fillBell(m, r);
            st.table("bellevent").add(m);
            bellLog(st, m, 1);
            return StubServer.ok("BellEvent_ID", m.get("BellEvent_ID"));
        });
        s.on("BellEvent_Save2", r -> {
            Map<String, Object> m = st.find("bellevent", "BellEvent_ID", r.p("BellEvent_ID"));
            if (m == null || !String.valueOf(m.get("User_ID")).equals(r.p("User_ID"))) {
                return StubServer.fail("提醒不存在");
            }
            String error = checkBell(r);
            if (error != null) {
                return StubServer.fail(error);
            }
            Map<String, Object> before = new LinkedHashMap<>(m);
            fillBell(m, r);
            if (r.p("IsRepeat") != null) {
                m.put("IsRepeat", toInt(r.p("IsRepeat")));
            }
            // a bell moved to another day is another bell: the old one goes
            if (nextBellId(before) != nextBellId(m)) {
                bellLog(st, before, 3);
            }
            bellLog(st, m, 2);
            return StubServer.ok();
        });
        s.on("BellEvent_Delete", r -> {
            Map<String, Object> m = st.find("bellevent", "BellEvent_ID", r.p("BellEvent_ID"));
            if (m == null || !String.valueOf(m.get("User_ID")).equals(r.p("User_ID"))) {
                return StubServer.fail("提醒不存在");
            }
            st.table("bellevent").remove(m);
            bellLog(st, m, 3);
            return StubServer.ok();
        });
        s.on("Bell_Delete", r -> {
            int id = toInt(r.p("Bell_ID"));
            Map<String, Object> m = st.find("bellevent", "BellEvent_ID", id / 100000);
            if (m == null || !String.valueOf(m.get("User_ID")).equals(r.p("User_ID"))) {
                return StubServer.fail("提醒不存在");
            }
            st.table("bell_deleted").add(Store.row("Bell_ID", id));
            return StubServer.ok();
        });
        s.on("BellEvent_GetSingle", r -> {
            Map<String, Object> m = st.find("bellevent", "BellEvent_ID", r.p("BellEvent_ID"));
            if (m == null) {
                return StubServer.fail("提醒不存在");
            }
            Map<String, Object> out = bellEventOut(st, m);
            out.put("EID", "0");
            return env(out);
        });
        s.on("BellEvent_GetList", r -> bellEventPage(st, r, false, ""));
        s.on("BellEvent_GetListExpire", r -> bellEventPage(st, r, true, nz(r.p("Keyword"))));
        s.on("BellEvent_GetListByKeyword", r -> {
            String key = nz(r.p("Keyword"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> m : bellEventsOf(st, r.p("User_ID"))) {
                if (str(m, "BellEventName").contains(key) || str(m, "BellEventCont").contains(key)) {
                    found.add(m);
                }
            }
            return env(kv("EID", "0", "R", page(st, found, r)));
        });
        s.on("Bell_GetListByToday", r -> env(kv("EID", "0", "R", bellsOn(st, r.p("User_ID"), fmt(new Date(), DAY), true))));
        s.on("Bell_GetListByDate", r -> {
            List<Object> l = new ArrayList<>();
            Date begin = parse(r.p("BeginDate"));
            Date end = parse(r.p("EndDate"));
            for (Date d = begin; begin != null && end != null && !d.after(end); d = addDays(d, 1)) {
                l.addAll(bellsOn(st, r.p("User_ID"), fmt(d, DAY), false));
            }
            return env(kv("EID", "0", "R", l));
        });

        // ---------- projects ----------
        s.on("Case_ListGet", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> p : rows(st, "project")) {
                if (!"1".equals(str(p, "IsFiled")) && involves(p, r.p("User_ID"))) {
                    l.add(projectOut(st, p, r.p("User_ID")));
                }
            }
            return env(kv("EID", "0", "R", l));
        });
        s.on("Case_ApplyListGet", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> p : rows(st, "project")) {
                if (!"1".equals(str(p, "IsFiled")) && "0".equals(str(p, "IsOrg")) && !involves(p, r.p("User_ID"))) {
                    Map<String, Object> out = projectOut(st, p, r.p("User_ID"));
                    out.put("ApplyStatus", "0");
                    l.add(out);
                }
            }
            return env(kv("EID", "0", "R", l));
        });
        s.on("Case_MyFiledListGet", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> p : rows(st, "project")) {
                if ("1".equals(str(p, "IsFiled")) && involves(p, r.p("User_ID"))) {
                    l.add(projectOut(st, p, r.p("User_ID")));
                }
            }
            return env(kv("EID", "0", "R", l));
        });
        s.on("Case_Add", r -> {
            if (nz(r.p("CaseName")).trim().isEmpty()) {
                return StubServer.fail("请输入项目名称");
            }
            if (nz(r.p("InvolveIDs")).isEmpty()) {
                return StubServer.fail("请选择参与人");
            }
            Map<String, Object> p = Store.row("Case_ID", String.valueOf(st.nextId()), "CreateUser_ID", r.p("User_ID"),
                    "CreateDate", fmt(new Date(), SERVER_TIME), "IsFiled", "0");
            fillProject(p, r);
            st.table("project").add(p);
            return StubServer.ok("Case_ID", p.get("Case_ID"));
        });
        s.on("Case_Edit", r -> {
            Map<String, Object> p = st.find("project", "Case_ID", r.p("Case_ID"));
            if (p == null || !String.valueOf(p.get("CreateUser_ID")).equals(r.p("User_ID"))) {
                return StubServer.fail("项目不存在或无权编辑");
            }
            if (nz(r.p("CaseName")).trim().isEmpty()) {
                return StubServer.fail("请输入项目名称");
            }
            fillProject(p, r);
            return StubServer.ok();
        });
        s.on("Case_InfoGet", r -> {
            Map<String, Object> p = st.find("project", "Case_ID", r.p("Case_ID"));
            if (p == null) {
                return StubServer.fail("项目不存在");
            }
            // The timeline: the schedules filed under the project, grouped by month.
            Map<String, List<Object>> days = new LinkedHashMap<>();
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> m : rows(st, "schedule")) {
                if (str(m, "Case_ID").equals(str(p, "Case_ID"))) {
                    items.add(m);
                }
            }
            items.sort((a, b) -> (str(a, "Date") + str(a, "BeginTime")).compareTo(str(b, "Date") + str(b, "BeginTime")));
            for (Map<String, Object> m : items) {
                String day = str(m, "Date");
                days.computeIfAbsent(day.substring(0, 7) + "-01", k -> new ArrayList<>()).add(Store.row("Item_ID", str(m, "MySchedule_ID"),
                        "ItemType_ID", "1", "Case_ID", str(p, "Case_ID"), "ItemName", str(m, "Work"),
                        "ItemInvolved", str(m, "UserName"), "ItemLink", "", "ItemDate", day + " " + str(m, "BeginTime"),
                        "AddDate", str(m, "AddDate"), "Date", day));
            }
            List<Object> dates = new ArrayList<>();
            for (Map.Entry<String, List<Object>> e : days.entrySet()) {
                dates.add(Store.row("ID", String.valueOf(dates.size() + 1), "Date", e.getKey(), "Item", e.getValue()));
            }
            return env(kv("EID", "0", "CaseName", str(p, "CaseName"), "InvolveName", involveNames(st, p), "Date", dates));
        });
    }

    // ---------- seed ----------

    private static void seed(Store st) {
        st.table("keywork").add(Store.row("Date", fmt(mondayOf(new Date()), DAY), "Index", 1,
                "SubTitle", "期末教学检查", "Content", "各教研组完成本学期教学检查。"));
        st.table("project").add(Store.row("Case_ID", "501", "CaseName", "校园读书节", "IsOrg", "0", "Level", "1",
                "Content", "组织全校读书活动", "InvolveIDs", "2,3", "CreateUser_ID", "2", "CreateDate", "2026/9/1 8:00:00",
                "IsFiled", "0"));
        st.table("project").add(Store.row("Case_ID", "502", "CaseName", "春季运动会", "IsOrg", "1", "Level", "1",
                "Content", "运动会筹备", "InvolveIDs", "1,2", "CreateUser_ID", "2", "CreateDate", "2026/3/1 8:00:00",
                "IsFiled", "1"));
    }

    private static List<Object> sections() {
        List<Object> l = new ArrayList<>();
        l.add(Store.row("Name", "全天", "Section", list(section("全天", "00:00", "23:59"))));
        l.add(Store.row("Name", "上午", "Section", list(section("第1节", "08:00", "08:45"), section("第2节", "09:00", "09:45"),
                section("第3节", "10:00", "10:45"), section("第4节", "11:00", "11:45"))));
        l.add(Store.row("Name", "下午", "Section", list(section("第5节", "14:00", "14:45"), section("第6节", "15:00", "15:45"),
                section("第7节", "16:00", "16:45"))));
        return l;
    }

    private static Map<String, Object> section(String name, String begin, String end) {
        return Store.row("Name", name, "Begin", begin, "End", end);
    }

    /** The term starts on the Monday eight weeks before this week and lasts twenty weeks. */
    private static Date termBegin() {
        return addDays(mondayOf(new Date()), -8 * 7);
    }

    // ---------- schedules ----------

    private static String checkSchedule(Req r) {
        if (nz(r.p("Work")).trim().isEmpty()) {
            return "请填写主题";
        }
        if (parse(r.p("Date")) == null) {
            return "请填写日期";
        }
        return null;
    }

    private static void fill(Map<String, Object> m, Req r) {
        m.put("Date", fmt(parse(r.p("Date")), DAY));
        m.put("IsAllDay", "true".equalsIgnoreCase(r.p("IsAllDay")) || "1".equals(r.p("IsAllDay")) ? 1 : 0);
        m.put("BeginTime", nz(r.p("BeginTime")));
        m.put("EndTime", nz(r.p("EndTime")));
        m.put("Work", nz(r.p("Work")));
        m.put("Content", nz(r.p("Content")));
        m.put("Address", nz(r.p("Address")));
        m.put("RelatedUser", nz(r.p("RelatedUser")));
        m.put("Case_ID", nz(r.p("Case_ID")).isEmpty() ? "0" : r.p("Case_ID"));
        m.put("CaseName", nz(r.p("CaseName")));
    }

    private static List<Map<String, Object>> schedulesOf(Store st, String userId, String begin, String end) {
        String from = parse(begin) == null ? "" : fmt(parse(begin), DAY);
        String to = parse(end) == null ? "9999" : fmt(parse(end), DAY);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> m : rows(st, "schedule")) {
            String day = str(m, "Date");
            if (str(m, "User_ID").equals(userId) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                l.add(m);
            }
        }
        l.sort((a, b) -> (str(a, "Date") + str(a, "BeginTime")).compareTo(str(b, "Date") + str(b, "BeginTime")));
        return l;
    }

    private static Map<String, Object> scheduleOut(Map<String, Object> m) {
        return Store.row("ID", m.get("MySchedule_ID"), "Date", m.get("Date"), "IsAllDay", m.get("IsAllDay"),
                "BeginTime", m.get("BeginTime"), "EndTime", m.get("EndTime"), "Work", m.get("Work"),
                "Address", m.get("Address"), "Type", 3, "IsMember", 0, "TimeSpans", m.get("TimeSpans"),
                "RelatedUser", m.get("RelatedUser"), "Leaders", "", "Remark", "", "Members", "", "WMembers", "");
    }

    private static Map<String, Object> statOut(Map<String, Object> m) {
        return Store.row("MySchedule_ID", m.get("MySchedule_ID"), "Date", m.get("Date"),
                "IsAllDay", String.valueOf(m.get("IsAllDay")), "BeginTime", m.get("BeginTime"), "EndTime", m.get("EndTime"),
                "Work", m.get("Work"), "Content", m.get("Content"), "Address", m.get("Address"),
                "RelatedUser", m.get("RelatedUser"), "CaseName", m.get("CaseName"), "Remark", "");
    }

    private static String single(Map<String, Object> m) {
        if (m == null) {
            return StubServer.fail("日程不存在");
        }
        return StubServer.ok("Work", m.get("Work"), "Date", m.get("Date"), "BeginTime", m.get("BeginTime"),
                "EndTime", m.get("EndTime"), "IsAllDay", m.get("IsAllDay"), "Address", m.get("Address"),
                "Case_ID", m.get("Case_ID"), "CaseName", m.get("CaseName"), "TimeSpans", m.get("TimeSpans"),
                "Content", m.get("Content"), "Remark", "", "Support", "", "RelatedUser", m.get("RelatedUser"));
    }

    private static String setBell(Store st, String id, Req r) {
        Map<String, Object> m = st.find("schedule", "MySchedule_ID", id);
        if (m == null) {
            return StubServer.fail("日程不存在");
        }
        m.put("TimeSpans", nz(r.p("TimeSpans")));
        return StubServer.ok();
    }

    // ---------- the unit's and departments' schedules ----------

    private static Map<String, Object> unitSchedule(Store st, String id, String type) {
        for (Map<String, Object> m : rows(st, "unitschedule")) {
            if (str(m, "ID").equals(id) && str(m, "Type").equals(type)) {
                return m;
            }
        }
        return null;
    }

    /** The unit's schedules and those of the user's department, in the range. */
    private static List<Map<String, Object>> unitSchedulesOf(Store st, String userId, String begin, String end) {
        Map<String, Object> user = st.find("user", "User_ID", userId);
        String from = parse(begin) == null ? "" : fmt(parse(begin), DAY);
        String to = parse(end) == null ? "9999" : fmt(parse(end), DAY);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> m : rows(st, "unitschedule")) {
            boolean his = "1".equals(str(m, "Type")) || (user != null && str(m, "Department_ID").equals(str(user, "Department_ID")));
            if (his && str(m, "Date").compareTo(from) >= 0 && str(m, "Date").compareTo(to) <= 0) {
                l.add(m);
            }
        }
        return l;
    }

    /** A unit or department schedule with the user's own reminders of it. */
    private static Map<String, Object> unitScheduleOut(Store st, Map<String, Object> m, String userId) {
        Map<String, Object> bell = unitBell(st, m, userId);
        return Store.row("ID", m.get("ID"), "Date", m.get("Date"), "IsAllDay", m.get("IsAllDay"),
                "BeginTime", m.get("BeginTime"), "EndTime", m.get("EndTime"), "Work", m.get("Work"), "Address", m.get("Address"),
                "Type", toInt(str(m, "Type")), "IsMember", 0, "TimeSpans", bell == null ? "" : bell.get("TimeSpans"),
                "RelatedUser", "", "Leaders", str(m, "Leaders"), "Remark", str(m, "Remark"), "Support", "",
                "Members", str(m, "Members"), "WMembers", "", "Case_ID", "0", "CaseName", "", "Content", "");
    }

    private static Map<String, Object> unitBell(Store st, Map<String, Object> m, String userId) {
        for (Map<String, Object> b : rows(st, "schedulebell")) {
            if (str(b, "Type").equals(str(m, "Type")) && str(b, "ID").equals(str(m, "ID")) && str(b, "User_ID").equals(userId)) {
                return b;
            }
        }
        return null;
    }

    private static String setUnitBell(Store st, String id, String type, Req r) {
        Map<String, Object> m = unitSchedule(st, id, type);
        if (m == null) {
            return StubServer.fail("日程不存在");
        }
        Map<String, Object> bell = unitBell(st, m, r.p("User_ID"));
        if (bell == null) {
            bell = Store.row("Type", type, "ID", id, "User_ID", r.p("User_ID"));
            st.table("schedulebell").add(bell);
        }
        bell.put("TimeSpans", nz(r.p("TimeSpans")));
        return StubServer.ok();
    }

    // ---------- reminders ----------

    private static String checkBell(Req r) {
        if (nz(r.p("BellEventName")).trim().isEmpty()) {
            return "请填写标题";
        }
        if (parse(r.p("BellEventDate")) == null) {
            return "请选择事件开始时间";
        }
        return null;
    }

    private static void fillBell(Map<String, Object> m, Req r) {
        m.put("BellEventName", nz(r.p("BellEventName")));
        m.put("BellEventCont", nz(r.p("BellEventCont")));
        m.put("BellEventDate", fmt(parse(r.p("BellEventDate")), SERVER_TIME));
        m.put("TimeSpans", nz(r.p("TimeSpans")));
        m.put("BellEventAddr", nz(r.p("BellEventAddr")));
    }

    private static List<Map<String, Object>> bellEventsOf(Store st, String userId) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> m : rows(st, "bellevent")) {
            if (str(m, "User_ID").equals(userId)) {
                l.add(m);
            }
        }
        l.sort((a, b) -> parse(str(a, "BellEventDate")).compareTo(parse(str(b, "BellEventDate"))));
        return l;
    }

    private static Map<String, Object> bellEventOut(Store st, Map<String, Object> m) {
        return Store.row("BellEvent_ID", m.get("BellEvent_ID"), "BellEventName", m.get("BellEventName"),
                "BellFromName", userName(st, str(m, "User_ID")), "IsRepeat", m.get("IsRepeat"),
                "BellEventDate", m.get("BellEventDate"), "TimeSpans", m.get("TimeSpans"), "AddDate", m.get("AddDate"),
                "BellEventCont", m.get("BellEventCont"), "BellEventAddr", m.get("BellEventAddr"));
    }

    /**
     * Tells the user's devices of a reminder's bell (LogType 1 added, 2 changed, 3 deleted); the message poll
     * hands the rows out. The bell of the reminder's next time rings its earliest "提前…" choice before it.
     */
    private static void bellLog(Store st, Map<String, Object> m, int type) {
        Calendar at = next(m);
        int bellId = bellId(m, fmt(at.getTime(), DAY));
        at.add(Calendar.MINUTE, -lead(m));
        st.table("belllog").add(Store.row("BellLog_ID", st.nextId(), "User_ID", toInt(str(m, "User_ID")),
                "BellDate", fmt(at.getTime(), SERVER_TIME), "LogType", type, "Bell_ID", bellId,
                "IsRepeat", toInt(str(m, "IsRepeat")), "BellName", str(m, "BellEventName"), "BellCont", str(m, "BellEventCont")));
    }

    /** The bell of the reminder's next time: its id, as the day lists give it. */
    private static int nextBellId(Map<String, Object> m) {
        return bellId(m, fmt(next(m).getTime(), DAY));
    }

    /** The reminder's next time whose bell is still to ring (IsRepeat 1 daily, 2 weekly, 3 monthly, 4 yearly). */
    private static Calendar next(Map<String, Object> m) {
        int[] repeats = {0, Calendar.DAY_OF_MONTH, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR};
        int repeat = toInt(str(m, "IsRepeat"));
        Calendar c = Calendar.getInstance();
        c.setTime(parse(str(m, "BellEventDate")));
        while (repeat > 0 && repeat < repeats.length && c.getTimeInMillis() - lead(m) * 60000L < System.currentTimeMillis()) {
            c.add(repeats[repeat], 1);
        }
        return c;
    }

    /** The earliest of the reminder's choices ("正点提醒", "提前5分钟", "提前1小时", …), in minutes. */
    private static int lead(Map<String, Object> m) {
        int lead = 0;
        Matcher early = Pattern.compile("提前(\\d+)(分钟|小时|天|周|个月)").matcher(str(m, "TimeSpans"));
        while (early.find()) {
            int unit = "分钟".equals(early.group(2)) ? 1 : "小时".equals(early.group(2)) ? 60
                    : "天".equals(early.group(2)) ? 1440 : "周".equals(early.group(2)) ? 10080 : 43200;
            lead = Math.max(lead, Integer.parseInt(early.group(1)) * unit);
        }
        return lead;
    }

    /** Reminders still to come (or, expired, those already past), a page at a time. */
    private static String bellEventPage(Store st, Req r, boolean expired, String key) {
        Date now = new Date();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> m : bellEventsOf(st, r.p("User_ID"))) {
            boolean past = parse(str(m, "BellEventDate")).before(now) && toInt(str(m, "IsRepeat")) == 0;
            if (past == expired && (str(m, "BellEventName").contains(key) || str(m, "BellEventCont").contains(key))) {
                found.add(m);
            }
        }
        if (expired) {
            java.util.Collections.reverse(found);
        }
        return env(kv("EID", "0", "R", page(st, found, r)));
    }

    private static List<Object> page(Store st, List<Map<String, Object>> found, Req r) {
        int index = toInt(r.p("PageIndex"));
        int size = r.p("PageSize") == null ? found.size() : toInt(r.p("PageSize"));
        List<Object> l = new ArrayList<>();
        for (int i = index * size; i < found.size() && i < (index + 1) * size; i++) {
            l.add(bellEventOut(st, found.get(i)));
        }
        return l;
    }

    /** A ring a day: on the reminder's day, and every day after it for a daily one. */
    private static List<Object> bellsOn(Store st, String userId, String day, boolean withTime) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> m : bellEventsOf(st, userId)) {
            Date date = parse(str(m, "BellEventDate"));
            String eventDay = fmt(date, DAY);
            boolean rings = eventDay.equals(day) || (toInt(str(m, "IsRepeat")) == 1 && day.compareTo(eventDay) > 0);
            if (!rings) {
                continue;
            }
            int id = bellId(m, day);
            if (st.find("bell_deleted", "Bell_ID", id) != null) {
                continue;
            }
            String time = fmt(date, "H:mm:ss");
            Map<String, Object> b = Store.row("Bell_ID", id, "BellDate", fmt(parse(day), "yyyy/M/d") + " " + time,
                    "BellEvent_ID", m.get("BellEvent_ID"), "IsRepeat", m.get("IsRepeat"), "TimeSpan", m.get("TimeSpans"),
                    "BellName", m.get("BellEventName"), "BellFromName", userName(st, userId),
                    "BellAddr", m.get("BellEventAddr"), "BellCont", m.get("BellEventCont"),
                    "BellEventDate", m.get("BellEventDate"));
            if (withTime) {
                b.put("BellTime", fmt(date, "HH:mm"));
            }
            l.add(b);
        }
        return l;
    }

    /** The ring of a reminder on a day: the reminder's id times 100000 plus the day's number. */
    private static int bellId(Map<String, Object> m, String day) {
        long days = parse(day).getTime() / 86400000L;
        return toInt(str(m, "BellEvent_ID")) * 100000 + (int) (days % 100000);
    }

    // ---------- projects ----------

    private static void fillProject(Map<String, Object> p, Req r) {
        p.put("CaseName", nz(r.p("CaseName")));
        p.put("IsOrg", nz(r.p("IsOrg")).isEmpty() ? "0" : r.p("IsOrg"));
        p.put("Level", nz(r.p("Level")).isEmpty() ? "0" : r.p("Level"));
        p.put("Content", nz(r.p("Content")));
        p.put("InvolveIDs", nz(r.p("InvolveIDs")));
    }

    private static boolean involves(Map<String, Object> p, String userId) {
        if (str(p, "CreateUser_ID").equals(userId)) {
            return true;
        }
        for (String id : str(p, "InvolveIDs").split(",")) {
            if (id.trim().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private static String involveNames(Store st, Map<String, Object> p) {
        StringBuilder sb = new StringBuilder();
        for (String id : str(p, "InvolveIDs").split(",")) {
            if (!id.trim().isEmpty()) {
                sb.append(sb.length() == 0 ? "" : "、").append(userName(st, id.trim()));
            }
        }
        return sb.toString();
    }

    private static Map<String, Object> projectOut(Store st, Map<String, Object> p, String userId) {
        String level = str(p, "Level");
        String levelName = "1".equals(level) ? "校级" : "2".equals(level) ? "部门" : "3".equals(level) ? "个人" : "";
        return Store.row("Case_ID", str(p, "Case_ID"), "CaseName", str(p, "CaseName"), "InvolveName", involveNames(st, p),
                "IsFiled", str(p, "IsFiled"), "IsOrg", str(p, "IsOrg"), "CreateUser_ID", str(p, "CreateUser_ID"),
                "CreateUserName", userName(st, str(p, "CreateUser_ID")), "CreateDate", str(p, "CreateDate"),
                "Content", str(p, "Content"), "Level", level, "InvolveIDs", str(p, "InvolveIDs"), "IsApply", "0",
                "LevelName", levelName, "IsOrgName", "1".equals(str(p, "IsOrg")) ? "组内" : "普通",
                "IsCreate", str(p, "CreateUser_ID").equals(userId) ? "1" : "0");
    }

    // ---------- helpers ----------

    private static List<Map<String, Object>> usersOf(Store st, String orgId) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> u : rows(st, "user")) {
            if (str(u, "Department_ID").equals(orgId)) {
                l.add(u);
            }
        }
        return l;
    }

    private static String userName(Store st, String userId) {
        Map<String, Object> u = st.find("user", "User_ID", userId);
        return u == null ? "" : str(u, "UserName");
    }

    private static List<Map<String, Object>> rows(Store st, String table) {
        List<Map<String, Object>> t = st.table(table);
        synchronized (t) {
            return new ArrayList<>(t);
        }
    }

    private static String env(Map<String, Object> m) {
        return StubServer.json(Store.row("Jaltelor", m));
    }

    private static Map<String, Object> kv(Object... kv) {
        return Store.row(kv);
    }

    private static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<>();
        for (Object o : items) {
            l.add(o);
        }
        return l;
    }

    private static String str(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : String.valueOf(v);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(nz(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A date as the app sends it: "2026-12-15", "2026/12/15", with or without a time. Null if none. */
    static Date parse(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        String t = s.trim().replace('/', '-');
        String[] patterns = {"yyyy-M-d H:mm:ss", "yyyy-M-d H:mm", "yyyy-M-d"};
        for (String p : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setLenient(false);
                return f.parse(t);
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    private static String fmt(Date d, String pattern) {
        return new SimpleDateFormat(pattern).format(d);
    }

    private static Date addDays(Date d, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    private static Date mondayOf(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d == null ? new Date() : d);
        int dow = c.get(Calendar.DAY_OF_WEEK);
        c.add(Calendar.DAY_OF_MONTH, dow == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dow);
        return parse(new SimpleDateFormat(DAY).format(c.getTime()));
    }
}
