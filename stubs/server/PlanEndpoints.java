// Part of the stand-in server (see StubServer): the endpoints of the app's plan part (matters,
// meetings, notices, shared and personal files). What the app posts is kept in the Store's tables and
// listed back:
//   plan (matters, with their confirmers, receivers, remarks and attachments), meeting (bookings with
//   their invitees' answers), notice (notices with receivers and replies), pfclass / ufclass (shared
//   and personal file categories), pfile (shared files), ufile (personal files), filedata (file bytes).
// Seed: two shared categories, one personal category, one shared file, notice departments.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PlanEndpoints {

    private PlanEndpoints() {
    }

    /** Server date style, as the app's list adapters parse it. */
    private static String now() {
        return new SimpleDateFormat("yyyy/M/d H:mm:ss").format(new Date());
    }

    static void register(StubServer s) {
        Store st = s.store;
        st.table("pfclass").add(Store.row("PFileClassify_ID", 1, "PFileClassifyName", "制度文件"));
        st.table("pfclass").add(Store.row("PFileClassify_ID", 2, "PFileClassifyName", "教学资料"));
        // Ids below 100: the unit's categories of files that others share with a user (every user has them).
        st.table("ufclass").add(Store.row("UFileClassify_ID", 1, "UFileClassifyName", "他人共享", "User_ID", ""));
        st.table("ufclass").add(Store.row("UFileClassify_ID", 100, "UFileClassifyName", "我的文件", "User_ID", "1"));
        st.table("filedata").add(Store.row("FileInfo_ID", 500, "Base64Data", Base64.getEncoder().encodeToString("作息时间表".getBytes())));
        st.table("pfile").add(Store.row("PublicFile_ID", 600, "FileInfo_ID", 500, "FileName", "作息时间表.txt", "Title", "作息时间表",
                "UploadUserName", "李四", "UploadUser_ID", "2", "UploadDate", "2026/12/1 8:00:00", "FileSize", "15",
                "PFileClassifyIDs", "1", "IsCreate", 0, "Scope", ""));
        registerPlans(s, st);
        registerMeetings(s, st);
        registerNotices(s, st);
        registerFiles(s, st);
    }

    // ---------------------------------------------------------------- matters

    private static void registerPlans(StubServer s, Store st) {
        s.on("Plan_Add", r -> addPlan(st, r, 2));
        s.on("Plan_Add2", r -> addPlan(st, r, 2));
        s.on("Plan_SelfAdd", r -> addPlan(st, r, 1));
        s.on("Plan_SelfAdd2", r -> addPlan(st, r, 1));
        s.on("Plan_Forward", r -> addPlan(st, r, 2));
        s.on("Plan_Edit", r -> editPlan(st, r, false));
        s.on("Plan_ReSend", r -> editPlan(st, r, true));
        s.on("Plan_EditRelease", r -> {
            String answer = editPlan(st, r, false);
            Map<String, Object> p = st.find("plan", "Plan_ID", r.p("Plan_ID"));
            if (p != null) {
                p.put("PublishStatus", 2);
            }
            return answer;
        });
        s.on("Plan_Release", r -> {
            Map<String, Object> p = st.find("plan", "Plan_ID", r.p("Plan_ID"));
            if (p == null) {
                return StubServer.fail("事务不存在");
            }
            p.put("PublishStatus", 2);
            return StubServer.ok();
        });
        s.on("Plan_GetToDoList3", r -> planList(st, r, "todo"));
        s.on("Plan_GetToDoList2", r -> planList(st, r, "todo"));
        s.on("Plan_GetDoneList", r -> planList(st, r, "done"));
        s.on("Plan_MySend", r -> planList(st, r, "send"));
        s.on("Plan_MyRev", r -> planList(st, r, "rev"));
        s.on("Plan_GetSingle2", r -> planDetail(st, r));
        s.on("Plan_GetHistorySingle", r -> planDetail(st, r));
        s.on("Plan_Delete", r -> {
            Map<String, Object> p = st.find("plan", "Plan_ID", r.p("Plan_ID"));
            if (p == null) {
                return StubServer.fail("事务不存在");
            }
            if (!String.valueOf(p.get("CreateUser_ID")).equals(r.p("User_ID"))) {
                return StubServer.fail("只能删除自己的事务");
            }
            st.table("plan").remove(p);
            return StubServer.ok();
        });
        s.on("Plan_WithDraw", r -> {
            Map<String, Object> p = st.find("plan", "Plan_ID", r.p("Plan_ID"));
            if (p == null) {
                return StubServer.fail("事务不存在");
            }
            if (!String.valueOf(p.get("CreateUser_ID")).equals(r.p("User_ID"))) {
                return StubServer.fail("只能撤回自己的事务");
            }
            p.put("PublishStatus", -1);
            return StubServer.ok();
        });
        s.on("Plan_Audit_Pass", r -> audit(st, r, 1));
        s.on("Plan_Audit_Overrule", r -> audit(st, r, 255));
        s.on("Plan_Finish2", r -> finish(st, r));
        s.on("Plan_Finish", r -> finish(st, r));
        s.on("PlanUser_SetBellEvent", r -> bell(st, r));
        s.on("PlanUser_SetBellEvent2", r -> bell(st, r));
        s.on("PlanRemark_Add", r -> {
            Map<String, Object> p = st.find("plan", "Plan_ID", r.p("Plan_ID"));
            if (p == null) {
                return StubServer.fail("事务不存在");
            }
            remarks(p).add(Store.row("Remark_ID", st.nextId(), "Content", nz(r.p("Content")), "CreateDate", now(),
                    "UserName", userName(st, r.p("User_ID")), "User_ID", r.p("User_ID"),
                    "Attach", attach(st, r.p("FileNames"), r.p("Base64Datas"))));
            return StubServer.ok();
        });
        // A matter's attachment; the mail attachment download shares the last path segment.
        s.on("MSGSchedule/InterfaceJson.asmx/File_Download", r -> planFileDownload(st, r));
    }

    /** A matter's attachment (EduPlate/MSGSchedule/.../File_Download?Plan_ID&ReMark_ID&Attach_ID). */
    static String planFileDownload(Store st, Req r) {
        return fileData(st, r.p("Attach_ID"));
    }

    private static String addPlan(Store st, Req r, int planType) {
        if (empty(r.p("Work"))) {
            return StubServer.fail("主题不能为空");
        }
        int id = st.nextId();
        Map<String, Object> p = Store.row("Plan_ID", id, "PlanType", planType, "CreateUser_ID", r.p("User_ID"),
                "CreateUserName", userName(st, r.p("User_ID")), "CreateDate", now(), "IsFinish", 0, "FinishDate", "");
        fill(st, p, r);
        List<Map<String, Object>> audits = new ArrayList<>();
        for (String uid : ids(r.p("AuditUserIDs"))) {
            audits.add(Store.row("User_ID", Integer.parseInt(uid), "UserName", userName(st, uid), "Status", 0, "Remark", ""));
        }
        p.put("Audit", audits);
        p.put("PublishStatus", audits.isEmpty() ? 2 : 0);
        p.put("Remark", new ArrayList<Map<String, Object>>());
        p.put("TimeSpans", nz(r.p("TimeSpans")));
        p.put("BellTime", nz(r.p("BellTime")));
        st.table("plan").add(p);
        return StubServer.ok("Plan_ID", id);
    }

    /** The form fields of a matter; the receivers keep their read and finish state when they stay. */
    private static void fill(Store st, Map<String, Object> p, Req r) {
        p.put("Work", nz(r.p("Work")));
        p.put("Content", nz(r.p("Content")));
        p.put("StartTime", nz(r.p("StartTime")));
        p.put("EndDate", r.p("EndTime") != null ? r.p("EndTime") : nz(r.p("EndDate")));
        p.put("Location", nz(r.p("Location")));
        p.put("Case_ID", nz(r.p("Case_ID")));
        p.put("CaseName", nz(r.p("CaseName")));
        p.put("IsPublic", "true".equals(r.p("IsPublic")) ? 1 : 0);
        p.put("IsAutoFinish", "true".equals(r.p("IsAutoFinish")) ? 1 : 0);
        p.put("ReceiveUserIDs", nz(r.p("ReceiveUserIDs")));
        p.put("ReceiveUserNames", nz(r.p("ReceiveUserNames")));
        List<Map<String, Object>> old = receivers(p);
        List<Map<String, Object>> rec = new ArrayList<>();
        for (String uid : ids(r.p("ReceiveUserIDs"))) {
            Map<String, Object> keep = null;
            for (Map<String, Object> o : old) {
                if (String.valueOf(o.get("User_ID")).equals(uid)) {
                    keep = o;
                }
            }
            rec.add(keep != null ? keep : Store.row("User_ID", Integer.parseInt(uid), "UserName", userName(st, uid),
                    "IsFinish", 0, "IsRead", 0, "TimeSpans", uid.equals(r.p("User_ID")) ? nz(r.p("TimeSpans")) : "",
                    "FinishDate", "", "Remark", ""));
        }
        p.put("Receiver", rec);
        List<Map<String, Object>> att = new ArrayList<>();
        Object oldAtt = p.get("Attach");
        if (oldAtt instanceof List && r.p("ExAttachIDs") != null) {
            List<String> keep = ids(r.p("ExAttachIDs"));
            for (Object a : (List<?>) oldAtt) {
                if (keep.contains(String.valueOf(((Map<?, ?>) a).get("Attach_ID")))) {
                    att.add(cast(a));
                }
            }
        }
        att.addAll(attach(st, r.p("FileNames"), r.p("Base64Datas")));
        p.put("Attach", att);
    }

    private static String editPlan(Store st, Req r, boolean resend) {
        Map<String, Object> p = st.find("plan", "Plan_ID", r.p("Plan_ID"));
        if (p == null) {
            return StubServer.fail("事务不存在");
        }
        if (empty(r.p("Work"))) {
            return StubServer.fail("主题不能为空");
        }
        fill(st, p, r);
        if (resend) {
            boolean audit = !audits(p).isEmpty();
            for (Map<String, Object> a : audits(p)) {
                a.put("Status", 0);
            }
            p.put("PublishStatus", audit ? 0 : 2);
        }
        return StubServer.ok();
    }

    private static String planList(Store st, Req r, String kind) {
        String me = r.p("User_ID");
        List<Object> audit = new ArrayList<>();
        List<Object> applying = new ArrayList<>();
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> p : copy(st.table("plan"))) {
            boolean mine = me != null && me.equals(String.valueOf(p.get("CreateUser_ID")));
            Map<String, Object> myRec = null;
            for (Map<String, Object> rec : receivers(p)) {
                if (String.valueOf(rec.get("User_ID")).equals(me)) {
                    myRec = rec;
                }
            }
            Map<String, Object> myAudit = null;
            for (Map<String, Object> a : audits(p)) {
                if (String.valueOf(a.get("User_ID")).equals(me)) {
                    myAudit = a;
                }
            }
            int status = ((Number) p.get("PublishStatus")).intValue();
            boolean finished = status == 3 || (myRec != null && ((Number) myRec.get("IsFinish")).intValue() == 1)
                    || (mine && myRec == null && ((Number) p.get("IsFinish")).intValue() == 1);
            switch (kind) {
                case "todo":
                    if (myAudit != null && status == 0 && ((Number) myAudit.get("Status")).intValue() == 0) {
                        audit.add(listRow(p, myRec));
                    } else if (mine && status != 2 && status != 3) {
                        applying.add(listRow(p, myRec));
                    } else if (status == 2 && (mine || myRec != null) && !finished) {
                        rows.add(listRow(p, myRec));
                    }
                    break;
                case "done":
                    if ((mine || myRec != null) && finished) {
                        rows.add(listRow(p, myRec));
                    } else if (myAudit != null && ((Number) myAudit.get("Status")).intValue() != 0) {
                        // A matter I confirmed (category 3) or rejected (4): its detail is the history copy.
                        Map<String, Object> row = listRow(p, myRec);
                        row.put("Category", ((Number) myAudit.get("Status")).intValue() == 1 ? 3 : 4);
                        rows.add(row);
                    }
                    break;
                case "send":
                    if (mine) {
                        rows.add(listRow(p, myRec));
                    }
                    break;
                default:
                    if (myRec != null && !mine) {
                        rows.add(listRow(p, myRec));
                    }
                    break;
            }
        }
        int count = audit.size() + applying.size() + rows.size();
        int size = num(r.p("PageSize"), 15);
        List<Object> pageRows = rows.subList(0, Math.max(0, Math.min(rows.size(), size - audit.size() - applying.size())));
        return StubServer.ok("Count", count, "TotalPage", size <= 0 ? 0 : (count + size - 1) / size,
                "Audit", audit, "Applying", applying, "R", new ArrayList<>(pageRows));
    }

    private static Map<String, Object> listRow(Map<String, Object> p, Map<String, Object> myRec) {
        int done = 0;
        int notDone = 0;
        for (Map<String, Object> rec : receivers(p)) {
            if (((Number) rec.get("IsFinish")).intValue() == 1) {
                done++;
            } else {
                notDone++;
            }
        }
        List<Map<String, Object>> remark = new ArrayList<>();
        for (Map<String, Object> rec : receivers(p)) {
            if (!empty((String) rec.get("Remark"))) {
                remark.add(Store.row("UserName", rec.get("UserName"), "Remark", rec.get("Remark")));
            }
        }
        return Store.row("Plan_ID", p.get("Plan_ID"), "PlanType", p.get("PlanType"), "Work", p.get("Work"),
                "CreateUserName", p.get("CreateUserName"), "CreateUser_ID", String.valueOf(p.get("CreateUser_ID")),
                "ReadTime", myRec != null && ((Number) myRec.get("IsRead")).intValue() == 1 ? now() : "",
                "ReceiveUserNames", p.get("ReceiveUserNames"), "StartTime", listTime(p.get("StartTime")), "EndDate", listTime(p.get("EndDate")),
                "FinishDate", listTime(myRec != null ? myRec.get("FinishDate") : p.get("FinishDate")),
                "PublishStatus", p.get("PublishStatus"), "IsRead", myRec != null ? myRec.get("IsRead") : 1,
                "IsAuthorFinish", p.get("IsFinish"), "Count_0", notDone, "Count_1", done, "Category", 0, "ExpireDays", 0,
                "Remark", remark.isEmpty() ? null : remark);
    }

    /** The lists answer times in the server's date style ("yyyy/M/d H:mm:ss"), as the list adapters parse them. */
    private static Object listTime(Object time) {
        try {
            String t = String.valueOf(time);
            return new SimpleDateFormat("yyyy/M/d H:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(t));
        } catch (java.text.ParseException e) {
            return time;
        }
    }

    private static String planDetail(Store st, Req r) {
        Map<String, Object> p = st.find("plan", "Plan_ID", r.p("Plan_ID"));
        if (p == null) {
            return StubServer.fail("事务不存在");
        }
        int read = 0;
        int done = 0;
        for (Map<String, Object> rec : receivers(p)) {
            if (String.valueOf(rec.get("User_ID")).equals(r.p("User_ID"))) {
                rec.put("IsRead", 1);
            }
            read += ((Number) rec.get("IsRead")).intValue();
            done += ((Number) rec.get("IsFinish")).intValue();
        }
        int total = receivers(p).size();
        Map<String, Object> d = Store.row();
        d.putAll(p);
        d.put("CreateUser_ID", Integer.parseInt(String.valueOf(p.get("CreateUser_ID"))));
        d.put("Timestamp", "0");
        return StubServer.ok("ReadCount", read, "UnReadCount", total - read, "UserCount", total,
                "FinishCount", done, "UnFinishCount", total - done, "R", Arrays.asList(d));
    }

    private static String audit(Store st, Req r, int status) {
        Map<String, Object> p = st.find("plan", "Plan_ID", r.p("Plan_ID"));
        if (p == null) {
            return StubServer.fail("事务不存在");
        }
        Map<String, Object> mine = null;
        for (Map<String, Object> a : audits(p)) {
            if (String.valueOf(a.get("User_ID")).equals(r.p("User_ID"))) {
                mine = a;
            }
        }
        if (mine == null) {
            return StubServer.fail("您不是该事务的确认人");
        }
        mine.put("Status", status);
        mine.put("Remark", nz(r.p("Remark")));
        if (status == 255) {
            p.put("PublishStatus", -1);
        } else {
            boolean all = true;
            for (Map<String, Object> a : audits(p)) {
                all &= ((Number) a.get("Status")).intValue() == 1;
            }
            if (all) {
                p.put("PublishStatus", 1);
            }
        }
        return StubServer.ok();
    }

    private static String finish(Store st, Req r) {
        Map<String, Object> p = st.find("plan", "Plan_ID", r.p("Plan_ID"));
        if (p == null) {
            return StubServer.fail("事务不存在");
        }
        boolean sender = "true".equals(r.p("IsSenderOrReceiver"));
        if (sender) {
            if (!String.valueOf(p.get("CreateUser_ID")).equals(r.p("User_ID"))) {
                return StubServer.fail("只有发起人可以结束事务");
            }
            p.put("IsFinish", 1);
            p.put("FinishDate", now());
            p.put("PublishStatus", 3);
        }
        for (Map<String, Object> rec : receivers(p)) {
            if (String.valueOf(rec.get("User_ID")).equals(r.p("User_ID"))) {
                rec.put("IsFinish", 1);
                rec.put("FinishDate", now());
                rec.put("Remark", nz(r.p("Remark")));
                return StubServer.ok();
            }
        }
        return sender ? StubServer.ok() : StubServer.fail("您不是该事务的参与人");
    }

    private static String bell(Store st, Req r) {
        Map<String, Object> p = st.find("plan", "Plan_ID", r.p("Plan_ID"));
        if (p == null) {
            return StubServer.fail("事务不存在");
        }
        for (Map<String, Object> rec : receivers(p)) {
            if (String.valueOf(rec.get("User_ID")).equals(r.p("User_ID"))) {
                rec.put("TimeSpans", nz(r.p("TimeSpans")));
                rec.put("BellTime", nz(r.p("BellTime")));
                return StubServer.ok();
            }
        }
        return StubServer.fail("您不是该事务的参与人");
    }

    // ---------------------------------------------------------------- meetings

    private static void registerMeetings(StubServer s, Store st) {
        s.on("MeetingAppoint_Insert", r -> {
            if (empty(r.p("MeetingSubject"))) {
                return StubServer.fail("主题不能为空");
            }
            int id = st.nextId();
            Map<String, Object> m = Store.row("MeetingAppoint_ID", id, "CreateUser_ID", r.p("User_ID"),
                    "CreateUserName", userName(st, r.p("User_ID")), "CreateTime", now(), "IsCanceled", 0,
                    "Attach", new ArrayList<Map<String, Object>>());
            fillMeeting(st, m, r);
            st.table("meeting").add(m);
            return StubServer.ok("MeetingAppoint_ID", id);
        });
        s.on("MeetingAppoint_Update", r -> {
            Map<String, Object> m = st.find("meeting", "MeetingAppoint_ID", r.p("MeetingAppoint_ID"));
            if (m == null) {
                return StubServer.fail("会议不存在");
            }
            if (!String.valueOf(m.get("CreateUser_ID")).equals(r.p("User_ID"))) {
                return StubServer.fail("只有召集人可以修改会议");
            }
            List<String> keep = ids(r.p("ExAttachIDs"));
            List<Map<String, Object>> att = new ArrayList<>();
            for (Object a : (List<?>) m.get("Attach")) {
                if (keep.contains(String.valueOf(((Map<?, ?>) a).get("Attach_ID")))) {
                    att.add(cast(a));
                }
            }
            m.put("Attach", att);
            Map<String, Object> before = Store.row("Location", m.get("Location"), "StartTime", m.get("StartTime"), "EndTime", m.get("EndTime"));
            fillMeeting(st, m, r);
            m.put("IsLocationEdit", m.get("Location").equals(before.get("Location")) ? 0 : 1);
            m.put("IsStartTimeEdit", m.get("StartTime").equals(before.get("StartTime")) ? 0 : 1);
            m.put("IsEndTimeEdit", m.get("EndTime").equals(before.get("EndTime")) ? 0 : 1);
            return StubServer.ok();
        });
        s.on("MeetingAppoint_GetSingle", r -> {
            Map<String, Object> m = st.find("meeting", "MeetingAppoint_ID", r.p("MeetingAppoint_ID"));
            if (m == null) {
                return StubServer.fail("会议不存在");
            }
            for (Map<String, Object> u : users(m)) {
                if (String.valueOf(u.get("User_ID")).equals(r.p("User_ID"))) {
                    u.put("IsRead", 1);
                }
            }
            Map<String, Object> reply = meetingRow(m, r.p("User_ID"));
            reply.put("EID", "0");
            reply.put("Attach", m.get("Attach"));
            return StubServer.json(Store.row("Jaltelor", reply));
        });
        s.on("MeetingAppoint_Cancel", r -> {
            Map<String, Object> m = st.find("meeting", "MeetingAppoint_ID", r.p("MeetingAppoint_ID"));
            if (m == null) {
                return StubServer.fail("会议不存在");
            }
            if (!String.valueOf(m.get("CreateUser_ID")).equals(r.p("User_ID"))) {
                return StubServer.fail("只有召集人可以取消会议");
            }
            m.put("IsCanceled", 1);
            return StubServer.ok();
        });
        s.on("MeetingAppoint_UserOperate", r -> {
            Map<String, Object> m = st.find("meeting", "MeetingAppoint_ID", r.p("MeetingAppoint_ID"));
            if (m == null) {
                return StubServer.fail("会议不存在");
            }
            if (((Number) m.get("IsCanceled")).intValue() == 1) {
                return StubServer.fail("会议已取消");
            }
            for (Map<String, Object> u : users(m)) {
                if (String.valueOf(u.get("User_ID")).equals(r.p("User_ID"))) {
                    u.put("AttendStatus", num(r.p("AttendStatus"), 0));
                    u.put("AttendRemark", nz(r.p("AttendRemark")));
                    return StubServer.ok();
                }
            }
            return StubServer.fail("您不在参会人员中");
        });
        s.on("MeetingAppoint_GetList_Processing", r -> meetingList(st, r, "processing"));
        s.on("MeetingAppoint_GetList_Finished", r -> meetingList(st, r, "finished"));
        s.on("MeetingAppoint_GetList_Canceled", r -> meetingList(st, r, "canceled"));
        s.on("MeetingAppoint_GetList_UnChecked", r -> meetingList(st, r, "unchecked"));
        s.on("MeetingAppoint_Download", r -> fileData(st, r.p("Attach_ID")));
    }

    private static void fillMeeting(Store st, Map<String, Object> m, Req r) {
        for (String k : new String[]{"MeetingSubject", "MeetingContent", "StartTime", "EndTime", "Location", "Case_ID", "CaseName"}) {
            m.put(k, nz(r.p(k)));
        }
        // The app posts "yyyy-MM-dd HH:mm"; the server keeps and answers the times to the second.
        m.put("StartTime", m.get("StartTime") + ":00");
        m.put("EndTime", m.get("EndTime") + ":00");
        m.put("UserIDs", nz(r.p("ReceiveUserIDs")));
        m.put("UserNames", nz(r.p("ReceiveUserNames")));
        List<Map<String, Object>> old = m.get("Users") == null ? new ArrayList<>() : users(m);
        List<Map<String, Object>> us = new ArrayList<>();
        for (String uid : ids(r.p("ReceiveUserIDs"))) {
            Map<String, Object> keep = null;
            for (Map<String, Object> o : old) {
                if (String.valueOf(o.get("User_ID")).equals(uid)) {
                    keep = o;
                }
            }
            us.add(keep != null ? keep : Store.row("User_ID", uid, "UserName", userName(st, uid), "AttendStatus", 0,
                    "AttendRemark", "", "IsRead", 0));
        }
        m.put("Users", us);
        ((List<Object>) m.get("Attach")).addAll(attach(st, r.p("FileNames"), r.p("Base64Datas")));
    }

    private static Map<String, Object> meetingRow(Map<String, Object> m, String me) {
        Map<String, Object> row = Store.row();
        for (String k : new String[]{"MeetingAppoint_ID", "MeetingSubject", "MeetingContent", "StartTime", "EndTime", "Location",
                "Case_ID", "CaseName", "UserIDs", "UserNames", "CreateTime", "CreateUserName", "IsCanceled", "Users"}) {
            row.put(k, m.get(k));
        }
        row.put("CreateUser_ID", String.valueOf(m.get("CreateUser_ID")));
        row.put("FormatTime", minutes(m.get("StartTime")) + " - " + minutes(m.get("EndTime")));
        int attend = 0;
        int myStatus = 0;
        int isRead = 1;
        for (Map<String, Object> u : users(m)) {
            if (((Number) u.get("AttendStatus")).intValue() == 1) {
                attend++;
            }
            if (String.valueOf(u.get("User_ID")).equals(me)) {
                myStatus = ((Number) u.get("AttendStatus")).intValue();
                isRead = ((Number) u.get("IsRead")).intValue();
            }
        }
        row.put("AttendStatus", myStatus);
        row.put("IsRead", isRead);
        row.put("AttendCount", attend);
        row.put("UserTotalCount", users(m).size());
        // Whether the organiser changed the place or the times after booking.
        for (String k : new String[]{"IsLocationEdit", "IsStartTimeEdit", "IsEndTimeEdit"}) {
            row.put(k, m.get(k) == null ? 0 : m.get(k));
        }
        return row;
    }

    /** "yyyy-MM-dd HH:mm:ss" shown to the minute. */
    private static String minutes(Object time) {
        String t = String.valueOf(time);
        return t.length() > 16 ? t.substring(0, 16) : t;
    }

    private static String meetingList(Store st, Req r, String kind) {
        String me = r.p("User_ID");
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> m : copy(st.table("meeting"))) {
            boolean mine = String.valueOf(m.get("CreateUser_ID")).equals(me);
            boolean invited = false;
            int myStatus = 0;
            for (Map<String, Object> u : users(m)) {
                if (String.valueOf(u.get("User_ID")).equals(me)) {
                    invited = true;
                    myStatus = ((Number) u.get("AttendStatus")).intValue();
                }
            }
            if (!mine && !invited) {
                continue;
            }
            boolean canceled = ((Number) m.get("IsCanceled")).intValue() == 1;
            boolean ended = String.valueOf(m.get("EndTime")).compareTo(today) < 0;
            boolean take;
            switch (kind) {
                case "processing":
                    take = !canceled && !ended;
                    break;
                case "finished":
                    take = !canceled && ended;
                    break;
                case "canceled":
                    take = canceled;
                    break;
                default:
                    take = !canceled && invited && myStatus == 0;
                    break;
            }
            if (take) {
                rows.add(meetingRow(m, me));
            }
        }
        int size = num(r.p("PageSize"), 15);
        int count = rows.size();
        return StubServer.ok("TotalPageSize", size <= 0 ? 0 : (count + size - 1) / size, "TotalCount", count,
                "R", new ArrayList<>(rows.subList(0, Math.min(count, Math.max(size, 0)))));
    }

    // ---------------------------------------------------------------- notices

    private static final Pattern RECEIVER = Pattern.compile("<R User_ID=\"([^\"]*)\" UserName=\"([^\"]*)\"");

    private static void registerNotices(StubServer s, Store st) {
        st.table("noticedept").add(Store.row("ID", 10, "NAME", "教务处", "T", 1));
        st.table("noticedept").add(Store.row("ID", 11, "NAME", "办公室", "T", 1));
        // Notice rights: 5892 read, 5890 publish, 5891 audit. User 3 may not publish.
        s.on("User_CheckModule", r -> StubServer.ok("HasRight",
                "3".equals(r.p("User_ID")) && !"5892".equals(r.p("Module_ID")) ? 0 : 1));
        // Whether the user's notices must be audited (Module 5890, right 1): user 2's must. Other
        // modules' rights (e.g. the main screen's group-send right 24090) are not granted here.
        // 5890: notices must be audited (李四); 24090: may send group broadcasts (张三, 李四).
        s.on("User_CheckRight", r -> StubServer.ok("HasRight",
                "5890".equals(r.p("Module_ID")) && "2".equals(r.p("User_ID"))
                        || "24090".equals(r.p("Module_ID")) && !"3".equals(r.p("User_ID")) ? 1 : 0));
        s.on("Notice_DeptGetList", r -> StubServer.ok("Organization_ID", 1, "OrganizationName", "示例第一中学",
                "Record", copy(st.table("noticedept"))));
        s.on("Notice_GetAllCheckPerson_S", r -> StubServer.json(Arrays.asList(
                Store.row("ID", 1, "User_ID", 1, "UserName", "张三", "DepartName", "教务处"),
                Store.row("ID", 3, "User_ID", 3, "UserName", "王五", "DepartName", "办公室"))));
        s.on("Notice_Add4_S", r -> addNotice(st, r));
        s.on("Notice_Add2Re_S", r -> addNotice(st, r));
        s.on("ReceiveNotice_GetWithPaging2_S", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> n : copy(st.table("notice"))) {
                Map<String, Object> rec = receiver(n, r.p("User_ID"));
                int state = ((Number) n.get("State")).intValue();
                if (rec != null && (state == 1 || state == 4) && !Boolean.TRUE.equals(rec.get("Deleted"))
                        && matches(n, r.p("Keyword"))) {
                    rows.add(noticeRow(n, rec));
                }
            }
            return StubServer.ok("AuditCount", auditCount(st, r.p("User_ID")),
                    "Record", page(rows, r.p("PageSize")));
        });
        s.on("MyNoticeList_GetWithPaging_S", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> n : copy(st.table("notice"))) {
                if (String.valueOf(n.get("SendUser_ID")).equals(r.p("User_ID")) && !Boolean.TRUE.equals(n.get("Deleted"))
                        && matches(n, r.p("Keyword"))) {
                    rows.add(noticeRow(n, null));
                }
            }
            return StubServer.ok("Record", page(rows, r.p("PageSize")));
        });
        s.on("Notice_GetAuditList_S", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> n : copy(st.table("notice"))) {
                if (String.valueOf(n.get("CheckUser_ID")).equals(r.p("User_ID")) && matches(n, r.p("Keyword"))) {
                    rows.add(noticeRow(n, null));
                }
            }
            return StubServer.ok("AuditCount", auditCount(st, r.p("User_ID")), "Record", page(rows, r.p("PageSize")));
        });
        s.on("Notice_Get2_S", r -> {
            Map<String, Object> n = st.find("notice", "Notice_ID", r.p("Notice_ID"));
            if (n == null) {
                return StubServer.fail("通知不存在");
            }
            List<Object> reply = new ArrayList<>();
            for (Map<String, Object> rec : recs(n)) {
                if (!empty((String) rec.get("BkContent"))) {
                    reply.add(Store.row("BkContent", rec.get("BkContent"), "LookTime", rec.get("LookTime"),
                            "ReceiverID", Integer.parseInt(String.valueOf(rec.get("User_ID"))), "ReceiverName", rec.get("UserName")));
                }
            }
            return StubServer.ok("Notice_ID", n.get("Notice_ID"), "title", n.get("Title"), "Content", n.get("Content"),
                    "HtmlContent", n.get("Content"), "SubmitDate", n.get("SubmitDate"), "PublishDate", n.get("PublishDate"),
                    "UserName", n.get("SendUserName"), "SendUserName", n.get("SendUserName"), "State", n.get("State"),
                    "SendDeptID", n.get("SendDeptID"), "SendDeptName", n.get("SendDeptName"),
                    "IsReply", ((Number) n.get("IsReply")).intValue() == 1 ? "True" : "False",
                    "ICount", recs(n).size(), "TotalCount", recs(n).size(), "R", n.get("Attach"), "Reply", reply);
        });
        s.on("Notice_Look_S", r -> {
            // MoreService.readNotice2_verify: UserID, nID.
            Map<String, Object> n = st.find("notice", "Notice_ID", r.p("nID"));
            Map<String, Object> rec = n == null ? null : receiver(n, r.p("UserID"));
            if (rec != null && empty((String) rec.get("LookTime"))) {
                rec.put("LookTime", now());
            }
            return StubServer.json(Arrays.asList(Store.row("EID", "0", "Result", "1")));
        });
        s.on("Notice_Reply_S", r -> {
            Map<String, Object> n = st.find("notice", "Notice_ID", r.p("Notice_ID"));
            Map<String, Object> rec = n == null ? null : receiver(n, r.p("User_ID"));
            if (rec == null || empty(r.p("Content"))) {
                return StubServer.json(Arrays.asList(Store.row("EID", "1", "ErrorMessage", "回复失败", "Result", null)));
            }
            rec.put("BkContent", r.p("Content"));
            if (empty((String) rec.get("LookTime"))) {
                rec.put("LookTime", now());
            }
            return StubServer.json(Arrays.asList(Store.row("EID", "0", "Result", "1")));
        });
        s.on("Notice_RevDelete_S", r -> {
            Map<String, Object> n = st.find("notice", "Notice_ID", r.p("Notice_ID"));
            Map<String, Object> rec = n == null ? null : receiver(n, r.p("User_ID"));
            if (rec == null) {
                return StubServer.json(Arrays.asList(Store.row("EID", "1", "ErrorMessage", "通知不存在")));
            }
            rec.put("Deleted", true);
            return StubServer.json(Arrays.asList(Store.row("EID", "0")));
        });
        s.on("Notice_Delete_S", r -> {
            Map<String, Object> n = st.find("notice", "Notice_ID", r.p("Notice_ID"));
            if (n == null || !String.valueOf(n.get("SendUser_ID")).equals(r.p("User_ID"))) {
                return StubServer.json(Arrays.asList(Store.row("EID", "1", "ErrorMessage", "通知不存在")));
            }
            n.put("Deleted", true);
            return StubServer.json(Arrays.asList(Store.row("EID", "0")));
        });
        s.on("Notice_Audit_S", r -> auditNotice(st, r, 1));
        s.on("Notice_Reject_S", r -> auditNotice(st, r, 2));
        s.on("NoticeReplyPersonList_Get_S", r -> {
            Map<String, Object> n = st.find("notice", "Notice_ID", r.p("Notice_ID"));
            List<Object> rows = new ArrayList<>();
            if (n != null) {
                for (Map<String, Object> rec : recs(n)) {
                    boolean read = !empty((String) rec.get("LookTime"));
                    rows.add(Store.row("Name", rec.get("UserName"), "StateID", read ? 1 : 0, "State", read ? "已查看" : "未查看",
                            "LookTime", nz((String) rec.get("LookTime"))));
                }
            }
            return StubServer.json(rows);
        });
        s.on("Notice_Withdraw", r -> {
            Map<String, Object> n = st.find("notice", "Notice_ID", r.p("Notice_ID"));
            if (n == null || !String.valueOf(n.get("SendUser_ID")).equals(r.p("User_ID"))) {
                return StubServer.fail("通知不存在");
            }
            n.put("State", 4);
            return StubServer.ok();
        });
        s.on("Notice_Edit", r -> {
            Map<String, Object> n = st.find("notice", "Notice_ID", r.p("Notice_ID"));
            if (n == null || !String.valueOf(n.get("SendUser_ID")).equals(r.p("User_ID"))) {
                return StubServer.fail("通知不存在");
            }
            n.put("Content", nz(r.p("Content")));
            return StubServer.ok();
        });
        s.on("Notice_RemindUnReader", r -> {
            Map<String, Object> n = st.find("notice", "Notice_ID", r.p("Notice_ID"));
            if (n == null) {
                return StubServer.fail("通知不存在");
            }
            int unread = 0;
            for (Map<String, Object> rec : recs(n)) {
                if (empty((String) rec.get("LookTime"))) {
                    unread++;
                }
            }
            n.put("Reminded", unread);
            return StubServer.ok("Count", unread);
        });
    }

    private static String addNotice(Store st, Req r) {
        if (empty(r.p("NoticeTitle"))) {
            return StubServer.json(Arrays.asList(Store.row("EID", "1", "ErrorMessage", "标题不能为空")));
        }
        List<Map<String, Object>> recs = new ArrayList<>();
        Matcher m = RECEIVER.matcher(nz(r.p("xdReceive")));
        while (m.find()) {
            recs.add(Store.row("User_ID", m.group(1), "UserName", m.group(2), "LookTime", "", "BkContent", ""));
        }
        if (recs.isEmpty()) {
            return StubServer.json(Arrays.asList(Store.row("EID", "1", "ErrorMessage", "请选择接收人")));
        }
        int id = st.nextId();
        int checkPerson = num(r.p("CheckPersonID"), 0);
        String checkUser = "";
        if (checkPerson > 0) {
            Map<String, Object> u = st.find("user", "User_ID", checkPerson);
            checkUser = u == null ? String.valueOf(checkPerson) : String.valueOf(u.get("User_ID"));
        }
        List<Map<String, Object>> att = new ArrayList<>();
        for (Map<String, Object> a : attach(st, r.p("FileNames"), r.p("Base64Datas"))) {
            att.add(Store.row("FileName", a.get("AttachName"), "Url", "/UpLoad/JALTELOR/" + a.get("AttachName")));
        }
        for (String f : nz(r.p("ReFiles")).split("#")) {
            if (!f.isEmpty()) {
                att.add(Store.row("FileName", f, "Url", "/UpLoad/JALTELOR/" + f));
            }
        }
        st.table("notice").add(Store.row("Notice_ID", id, "Title", r.p("NoticeTitle"), "Content", nz(r.p("Content")),
                "SendUser_ID", r.p("User_ID"), "SendUserName", userName(st, r.p("User_ID")),
                "SendDeptID", num(r.p("SendDeptID"), 0), "SendDeptName", nz(r.p("SendDeptName")),
                "IsReply", num(r.p("IsReply"), 0), "CheckType", num(r.p("CheckType"), 0), "CheckUser_ID", checkUser,
                "State", checkUser.isEmpty() ? 1 : 0, "SubmitDate", now(), "PublishDate", checkUser.isEmpty() ? now() : "",
                "Receivers", recs, "Attach", att, "Remark", ""));
        return StubServer.json(Arrays.asList(Store.row("EID", "0", "Notice_ID", id)));
    }

    private static String auditNotice(Store st, Req r, int state) {
        Map<String, Object> n = st.find("notice", "Notice_ID", r.p("Notice_ID"));
        if (n == null || !String.valueOf(n.get("CheckUser_ID")).equals(r.p("User_ID"))) {
            return StubServer.json(Arrays.asList(Store.row("EID", "1", "ErrorMessage", "您不是该通知的审核人")));
        }
        if (((Number) n.get("State")).intValue() != 0) {
            return StubServer.json(Arrays.asList(Store.row("EID", "1", "ErrorMessage", "该通知已审核")));
        }
        n.put("State", state);
        n.put("Remark", nz(r.p("Remark")));
        if (state == 1) {
            n.put("PublishDate", now());
        }
        return StubServer.json(Arrays.asList(Store.row("EID", "0")));
    }

    private static Map<String, Object> noticeRow(Map<String, Object> n, Map<String, Object> rec) {
        int read = 0;
        for (Map<String, Object> x : recs(n)) {
            if (!empty((String) x.get("LookTime"))) {
                read++;
            }
        }
        int state = ((Number) n.get("State")).intValue();
        return Store.row("NoticeID", n.get("Notice_ID"), "NoticeTitle", n.get("Title"), "NotifyType", "通知",
                "PublishDate", n.get("PublishDate"), "SubmitDate", n.get("SubmitDate"), "UserName", n.get("SendUserName"),
                "State", String.valueOf(state), "NoticeState", state, "IsReply", ((Number) n.get("IsReply")).intValue() == 1,
                "IsReply2", rec != null && !empty((String) rec.get("BkContent")), "Content", n.get("Content"),
                "SendDeptName", n.get("SendDeptName"), "qty1", recs(n).size() - read, "qty2", read, "qty3", recs(n).size() - read,
                "IsRead", rec == null || !empty((String) rec.get("LookTime")) ? 1 : 0);
    }

    private static int auditCount(Store st, String me) {
        int c = 0;
        for (Map<String, Object> n : copy(st.table("notice"))) {
            if (String.valueOf(n.get("CheckUser_ID")).equals(me) && ((Number) n.get("State")).intValue() == 0) {
                c++;
            }
        }
        return c;
    }

    private static boolean matches(Map<String, Object> n, String key) {
        return empty(key) || String.valueOf(n.get("Title")).contains(key) || String.valueOf(n.get("Content")).contains(key);
    }

    private static List<Map<String, Object>> recs(Map<String, Object> n) {
        return cast(n.get("Receivers"));
    }

    private static Map<String, Object> receiver(Map<String, Object> n, String me) {
        for (Map<String, Object> rec : recs(n)) {
            if (String.valueOf(rec.get("User_ID")).equals(me)) {
                return rec;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- files

    private static void registerFiles(StubServer s, Store st) {
        s.on("PFileClassify_GetList", r -> StubServer.ok("R", copy(st.table("pfclass"))));
        s.on("UFileClassify_GetList", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> c : copy(st.table("ufclass"))) {
                if (String.valueOf(c.get("User_ID")).equals(r.p("User_ID")) || "".equals(c.get("User_ID"))) {
                    rows.add(c);
                }
            }
            return StubServer.ok("R", rows);
        });
        s.on("UFileClassify_Add", r -> {
            if (empty(r.p("UFileClassifyName"))) {
                return StubServer.fail("分类名称不能为空");
            }
            for (Map<String, Object> c : copy(st.table("ufclass"))) {
                if (String.valueOf(c.get("User_ID")).equals(r.p("User_ID")) && r.p("UFileClassifyName").equals(c.get("UFileClassifyName"))) {
                    return StubServer.fail("分类已存在");
                }
            }
            int id = st.nextId();
            st.table("ufclass").add(Store.row("UFileClassify_ID", id, "UFileClassifyName", r.p("UFileClassifyName"), "User_ID", r.p("User_ID")));
            return StubServer.ok("UFileClassify_ID", id);
        });
        s.on("PublicFile_GetList", r -> {
            int cls = num(r.p("PFileClassify_ID"), 0);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> f : copy(st.table("pfile"))) {
                if ((cls <= 0 || ids(String.valueOf(f.get("PFileClassifyIDs"))).contains(String.valueOf(cls)))
                        && visible(f, r.p("User_ID")) && (empty(r.p("Key")) || String.valueOf(f.get("Title")).contains(r.p("Key"))
                        || String.valueOf(f.get("FileName")).contains(r.p("Key")))) {
                    Map<String, Object> row = Store.row();
                    row.putAll(f);
                    row.put("IsCreate", String.valueOf(f.get("UploadUser_ID")).equals(r.p("User_ID")) ? 1 : 0);
                    rows.add(row);
                }
            }
            return StubServer.ok("Count", String.valueOf(rows.size()), "R", page(rows, r.p("PageSize")));
        });
        s.on("PublicFile_Upload", r -> {
            if (empty(r.p("FileName")) || r.p("Base64Data") == null) {
                return StubServer.fail("文件不能为空");
            }
            if (empty(r.p("ClassifyIDs"))) {
                return StubServer.fail("请选择共享文件分类");
            }
            int info = saveData(st, r.p("Base64Data"));
            st.table("pfile").add(Store.row("PublicFile_ID", st.nextId(), "FileInfo_ID", info, "FileName", r.p("FileName"),
                    "Title", empty(r.p("Title")) ? r.p("FileName") : r.p("Title"), "UploadUserName", userName(st, r.p("User_ID")),
                    "UploadUser_ID", r.p("User_ID"), "UploadDate", now(), "FileSize", String.valueOf(size(r.p("Base64Data"))),
                    "PFileClassifyIDs", r.p("ClassifyIDs"), "Scope", nz(r.p("UserIds"))));
            for (String c : ids(r.p("UFileClassifyIDs"))) {
                st.table("ufile").add(userFile(st, r.p("User_ID"), info, r.p("FileName"), r.p("Title"), r.p("Base64Data"), c));
            }
            return StubServer.ok();
        });
        s.on("UserFile_Upload", r -> {
            if (empty(r.p("FileName")) || r.p("Base64Data") == null) {
                return StubServer.fail("文件不能为空");
            }
            if (empty(r.p("ClassifyIDs"))) {
                return StubServer.fail("请选择个人文件分类");
            }
            int info = saveData(st, r.p("Base64Data"));
            for (String c : ids(r.p("ClassifyIDs"))) {
                st.table("ufile").add(userFile(st, r.p("User_ID"), info, r.p("FileName"), r.p("Title"), r.p("Base64Data"), c));
            }
            if (!empty(r.p("PFileClassifyIDs"))) {
                st.table("pfile").add(Store.row("PublicFile_ID", st.nextId(), "FileInfo_ID", info, "FileName", r.p("FileName"),
                        "Title", empty(r.p("Title")) ? r.p("FileName") : r.p("Title"), "UploadUserName", userName(st, r.p("User_ID")),
                        "UploadUser_ID", r.p("User_ID"), "UploadDate", now(), "FileSize", String.valueOf(size(r.p("Base64Data"))),
                        "PFileClassifyIDs", r.p("PFileClassifyIDs"), "Scope", ""));
            }
            return StubServer.ok();
        });
        s.on("PUFile_Download", r -> fileData(st, r.p("FileInfo_ID")));
        s.on("PublicFile_UpdateTitle", r -> {
            Map<String, Object> f = ownPublic(st, r);
            if (f == null) {
                return StubServer.fail("您无此权限");
            }
            for (Map<String, Object> o : copy(st.table("pfile"))) {
                if (o != f && String.valueOf(o.get("Title")).equals(r.p("Title"))) {
                    return StubServer.fail("文件已存在");
                }
            }
            f.put("Title", nz(r.p("Title")));
            return StubServer.ok();
        });
        s.on("PublicFile_Transfer", r -> {
            Map<String, Object> f = ownPublic(st, r);
            if (f == null) {
                return StubServer.fail("您无此权限");
            }
            f.put("PFileClassifyIDs", nz(r.p("PFileClassifyIDs")));
            return StubServer.ok();
        });
        s.on("PublicFile_Del", r -> {
            Map<String, Object> f = ownPublic(st, r);
            if (f == null) {
                return StubServer.fail("您无此权限");
            }
            st.table("pfile").remove(f);
            return StubServer.ok();
        });
        s.on("PublicScope_SelectGet", r -> {
            Map<String, Object> f = st.find("pfile", "PublicFile_ID", r.p("PublicFile_ID"));
            List<Object> rows = new ArrayList<>();
            if (f != null) {
                for (String uid : ids(String.valueOf(f.get("Scope")))) {
                    rows.add(Store.row("Object_ID", uid));
                }
            }
            return StubServer.ok("R", rows);
        });
        s.on("PublicFile_PublicScopeDelete", r -> {
            Map<String, Object> f = ownPublic(st, r);
            if (f == null) {
                return StubServer.fail("您无此权限");
            }
            f.put("Scope", "");
            return StubServer.ok();
        });
        s.on("PublicFile_PublicScope", r -> {
            Map<String, Object> f = ownPublic(st, r);
            if (f == null) {
                return StubServer.fail("您无此权限");
            }
            f.put("Scope", nz(r.p("UserIds")));
            return StubServer.ok();
        });
        s.on("PublicFile_CopyToUserFile", r -> {
            Map<String, Object> f = st.find("pfile", "PublicFile_ID", r.p("PublicFile_ID"));
            if (f == null) {
                return StubServer.fail("文件不存在");
            }
            for (String c : ids(r.p("UFileClassifyIDs"))) {
                Map<String, Object> u = userFile(st, r.p("User_ID"), ((Number) f.get("FileInfo_ID")).intValue(),
                        String.valueOf(f.get("FileName")), String.valueOf(f.get("Title")), null, c);
                u.put("FileSize", f.get("FileSize"));
                st.table("ufile").add(u);
            }
            return StubServer.ok();
        });
        s.on("UserFile_CopyToPublicFile", r -> {
            Map<String, Object> f = st.find("ufile", "UserFile_ID", r.p("UserFile_ID"));
            if (f == null || !String.valueOf(f.get("User_ID")).equals(r.p("User_ID"))) {
                return StubServer.fail("文件不存在");
            }
            st.table("pfile").add(Store.row("PublicFile_ID", st.nextId(), "FileInfo_ID", f.get("FileInfo_ID"),
                    "FileName", f.get("FileName"), "Title", f.get("Title"), "UploadUserName", userName(st, r.p("User_ID")),
                    "UploadUser_ID", r.p("User_ID"), "UploadDate", now(), "FileSize", f.get("FileSize"),
                    "PFileClassifyIDs", nz(r.p("PFileClassifyIDs")), "Scope", nz(r.p("UserIDs"))));
            return StubServer.ok();
        });
        s.on("UserFile_GetList", r -> {
            int cls = num(r.p("UFileClassify_ID"), 0);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> f : copy(st.table("ufile"))) {
                if (String.valueOf(f.get("User_ID")).equals(r.p("User_ID")) && (cls <= 0 || String.valueOf(cls).equals(String.valueOf(f.get("UFileClassify_ID"))))
                        && (empty(r.p("Key")) || String.valueOf(f.get("Title")).contains(r.p("Key")))) {
                    rows.add(f);
                }
            }
            return StubServer.ok("Count", String.valueOf(rows.size()), "R", page(rows, r.p("PageSize")));
        });
        s.on("OtherFile_GetList", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> f : copy(st.table("pfile"))) {
                if (ids(String.valueOf(f.get("Scope"))).contains(r.p("User_ID"))
                        && (empty(r.p("Keyword")) || String.valueOf(f.get("Title")).contains(r.p("Keyword")))) {
                    rows.add(f);
                }
            }
            return StubServer.ok("Count", String.valueOf(rows.size()), "R", page(rows, r.p("PageSize")));
        });
        s.on("UserFile_Del", r -> {
            Map<String, Object> f = st.find("ufile", "UserFile_ID", r.p("UserFile_ID"));
            if (f == null || !String.valueOf(f.get("User_ID")).equals(r.p("User_ID"))) {
                return StubServer.fail("您无此权限");
            }
            st.table("ufile").remove(f);
            return StubServer.ok();
        });
        s.on("UserFile_UpdateTitle", r -> {
            Map<String, Object> f = st.find("ufile", "UserFile_ID", r.p("UserFile_ID"));
            if (f == null || !String.valueOf(f.get("User_ID")).equals(r.p("User_ID"))) {
                return StubServer.fail("您无此权限");
            }
            f.put("Title", nz(r.p("Title")));
            return StubServer.ok();
        });
        s.on("UserFile_Transfer", r -> {
            Map<String, Object> f = st.find("ufile", "UserFile_ID", r.p("UserFile_ID"));
            if (f == null || !String.valueOf(f.get("User_ID")).equals(r.p("User_ID"))) {
                return StubServer.fail("您无此权限");
            }
            f.put("UFileClassify_ID", num(r.p("UFileClassifyIDs"), 0));
            return StubServer.ok();
        });
    }

    private static boolean visible(Map<String, Object> f, String me) {
        String scope = String.valueOf(f.get("Scope"));
        return scope.isEmpty() || String.valueOf(f.get("UploadUser_ID")).equals(me) || ids(scope).contains(me);
    }

    private static Map<String, Object> ownPublic(Store st, Req r) {
        Map<String, Object> f = st.find("pfile", "PublicFile_ID", r.p("PublicFile_ID"));
        return f != null && String.valueOf(f.get("UploadUser_ID")).equals(r.p("User_ID")) ? f : null;
    }

    private static Map<String, Object> userFile(Store st, String user, int info, String name, String title, String base64, String cls) {
        return Store.row("UserFile_ID", st.nextId(), "FileInfo_ID", info, "User_ID", user, "FileName", name,
                "Title", empty(title) ? name : title, "UploadUserName", userName(st, user), "UploadDate", now(),
                "FileSize", String.valueOf(base64 == null ? 0 : size(base64)), "UFileClassify_ID", num(cls, 0), "IsCreate", 1);
    }

    // ---------------------------------------------------------------- shared helpers

    /** Stores each comma-joined file and returns its attachment rows (Attach_ID, AttachName, AttachUrl). */
    private static List<Map<String, Object>> attach(Store st, String names, String datas) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (empty(names)) {
            return list;
        }
        String[] n = names.split(",");
        String[] d = nz(datas).split(",", -1);
        for (int i = 0; i < n.length; i++) {
            int id = saveData(st, i < d.length ? d[i] : "");
            list.add(Store.row("Attach_ID", String.valueOf(id), "AttachName", n[i], "AttachUrl", "/UpLoad/JALTELOR/" + n[i]));
        }
        return list;
    }

    private static int saveData(Store st, String base64) {
        int id = st.nextId();
        st.table("filedata").add(Store.row("FileInfo_ID", id, "Base64Data", nz(base64)));
        return id;
    }

    private static String fileData(Store st, String id) {
        Map<String, Object> f = st.find("filedata", "FileInfo_ID", id);
        if (f == null) {
            return StubServer.fail("文件不存在");
        }
        return StubServer.ok("Base64Data", f.get("Base64Data"));
    }

    private static long size(String base64) {
        try {
            return Base64.getMimeDecoder().decode(base64).length;
        } catch (IllegalArgumentException e) {
            return base64.length();
        }
    }

    private static String userName(Store st, String id) {
        Map<String, Object> u = st.find("user", "User_ID", id);
        return u == null ? "" : String.valueOf(u.get("UserName"));
    }

    private static List<String> ids(String text) {
        List<String> list = new ArrayList<>();
        if (text != null) {
            for (String s : text.split("[,;]")) {
                if (!s.trim().isEmpty()) {
                    list.add(s.trim());
                }
            }
        }
        return list;
    }

    private static List<Map<String, Object>> receivers(Map<String, Object> p) {
        Object o = p.get("Receiver");
        return o == null ? new ArrayList<>() : cast(o);
    }

    private static List<Map<String, Object>> audits(Map<String, Object> p) {
        Object o = p.get("Audit");
        return o == null ? new ArrayList<>() : cast(o);
    }

    private static List<Map<String, Object>> remarks(Map<String, Object> p) {
        return cast(p.get("Remark"));
    }

    private static List<Map<String, Object>> users(Map<String, Object> m) {
        return cast(m.get("Users"));
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }

    private static List<Map<String, Object>> copy(List<Map<String, Object>> table) {
        synchronized (table) {
            return new ArrayList<>(table);
        }
    }

    private static List<Object> page(List<Object> rows, String pageSize) {
        int size = num(pageSize, rows.size());
        return new ArrayList<>(rows.subList(0, Math.max(0, Math.min(rows.size(), size))));
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
