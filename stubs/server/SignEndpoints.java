// Part of the stand-in server (see StubServer): the endpoints of the app's sign part (field sign-in,
// outside units, offline upload, records and reviews, outing applications and their approval, the
// footprint circle). What the app posts is kept in the Store's tables and listed back:
//   outunit (outside units), outuser (a user's visit to a unit contact on a day), sign (sign-in,
//   location, leave), signpic, memo, comment, apply (outing applications), signreply (footprint
//   likes and comments); seed: signreason, signapprover, signbg (footprint backgrounds).
// Photos are named by file (the app loads them from BASE_URL + "Upload/MSGSignOut/" + name); date-times
// are written the server's way ("2017/2/6 7:30:00"), days as "2017-02-06". Lists the app reads element 0
// of (Sign, Memo, Pic, Good, Reply, Contacts) are sent with one empty element when empty, as the app expects.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SignEndpoints {

    private SignEndpoints() {
    }

    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    static void register(StubServer s) {
        Store st = s.store;
        // Seed: outing reasons (one role group), approvers, footprint backgrounds.
        st.table("signreason").add(Store.row("Reason_ID", 1, "ReasonName", "走访", "Role_ID", 1, "RoleName", "外出"));
        st.table("signreason").add(Store.row("Reason_ID", 2, "ReasonName", "检查", "Role_ID", 1, "RoleName", "外出"));
        st.table("signreason").add(Store.row("Reason_ID", 3, "ReasonName", "会议", "Role_ID", 1, "RoleName", "外出"));
        st.table("signapprover").add(Store.row("Approver_ID", 1, "ApproverName", "张三", "Organization_ID", 10, "OrganizationName", "教务处"));
        st.table("signapprover").add(Store.row("Approver_ID", 3, "ApproverName", "王五", "Organization_ID", 11, "OrganizationName", "办公室"));
        st.table("signbg").add(Store.row("SignPic_ID", 1, "SignPicUrl", "bg1.jpg"));
        st.table("signbg").add(Store.row("SignPic_ID", 2, "SignPicUrl", "bg2.jpg"));

        // ---- role ----
        s.on("Approver_GetSingle", r -> StubServer.ok("IsApprover",
                st.find("signapprover", "Approver_ID", r.p("User_ID")) != null ? 1 : 0));
        s.on("Approver_GetList", r -> StubServer.ok("R", copy(st.table("signapprover"))));

        // ---- outside units and contacts ----
        s.on("OutUnit_GetList2", r -> {
            List<Map<String, Object>> all = unitList(st, r.p("User_ID"), null);
            return StubServer.ok("R", page(all, r.p("Page"), r.p("PageSize")));
        });
        s.on("OutUnit_Search", r -> StubServer.ok("R", unitList(st, r.p("User_ID"), r.p("KeyWord"))));
        s.on("OutUnit_Add2", r -> {
            if (empty(r.p("OutUnitName"))) {
                return StubServer.fail("单位名称不能为空");
            }
            for (Map<String, Object> u : copy(st.table("outunit"))) {
                if (r.p("OutUnitName").equals(u.get("OutUnitName"))) {
                    return StubServer.fail("单位已存在");
                }
            }
            int unitId = st.nextId();
            st.table("outunit").add(Store.row("OutUnit_ID", unitId, "OutUnitName", r.p("OutUnitName"),
                    "Address", nz(r.p("Address")), "Contacts", nz(r.p("Contacts")), "Phone", nz(r.p("Phone")),
                    "Remark", nz(r.p("Remark")), "User_ID", r.p("User_ID"), "UserName", nz(r.p("UserName")),
                    "SubmitDate", now()));
            Map<String, Object> ou = addOutUser(st, r.p("User_ID"), unitId, r.p("Contacts"), r.p("Phone"),
                    r.p("Remark"), r.p("ChooseDate"));
            return StubServer.ok("ID", ou.get("OutUser_ID"));
        });
        s.on("OutUser_Add", r -> {
            if (st.find("outunit", "OutUnit_ID", r.p("OutUnit_ID")) == null) {
                return StubServer.fail("外出单位不存在");
            }
            Map<String, Object> ou = addOutUser(st, r.p("User_ID"), Integer.parseInt(r.p("OutUnit_ID")),
                    r.p("Contacts"), r.p("Phone"), r.p("Remark"), r.p("ChooseDate"));
            return StubServer.ok("ID", ou.get("OutUser_ID"));
        });
        s.on("OutUnit_GetSingle", r -> {
            Map<String, Object> u = st.find("outunit", "OutUnit_ID", r.p("OutUnit_ID"));
            return u == null ? StubServer.fail("外出单位不存在") : StubServer.ok("R", StubServer.json(u));
        });
        s.on("OutUnit_Save", r -> {
            Map<String, Object> u = st.find("outunit", "OutUnit_ID", r.p("OutUnit_ID"));
            if (u == null) {
                return StubServer.fail("外出单位不存在");
            }
            for (String k : new String[]{"OutUnitName", "Address", "Contacts", "Phone", "Remark"}) {
                if (r.p(k) != null) {
                    u.put(k, r.p(k));
                }
            }
            for (Map<String, Object> ou : rows(st, "outuser", "OutUnit_ID", u.get("OutUnit_ID"))) {
                ou.put("OutUnitName", u.get("OutUnitName"));
                ou.put("Address", u.get("Address"));
            }
            return StubServer.ok();
        });
        s.on("OutUnit_GetAll3", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : copy(st.table("outunit"))) {
                if (!contains(u.get("OutUnitName"), r.p("KeyWord"))) {
                    continue;
                }
                List<Map<String, Object>> contacts = new ArrayList<>();
                for (Map<String, Object> ou : rows(st, "outuser", "OutUnit_ID", u.get("OutUnit_ID"))) {
                    if (String.valueOf(ou.get("User_ID")).equals(r.p("User_ID"))) {
                        contacts.add(Store.row("Contacts", ou.get("Contacts"), "OutUser_ID", ou.get("OutUser_ID"),
                                "Phone", ou.get("Phone"), "Remark", ou.get("Remark"), "User_ID", ou.get("User_ID"),
                                "UserName", ou.get("UserName"), "ChooseDate", serverTime(ou.get("ChooseDate") + " 00:00:00")));
                    }
                }
                list.add(Store.row("User_ID", u.get("User_ID"), "OutUnit_ID", u.get("OutUnit_ID"),
                        "UserName", u.get("UserName"), "Phone", u.get("Phone"), "Remark", u.get("Remark"),
                        "OutUnitName", u.get("OutUnitName"), "Address", u.get("Address"), "Contacts", orEmpty(contacts)));
            }
            return StubServer.ok("Receiver", page(list, r.p("Page"), r.p("PageSize")));
        });
        s.on("OutUnit_Delete", r -> {
            Map<String, Object> u = st.find("outunit", "OutUnit_ID", r.p("OutUnit_ID"));
            if (u == null) {
                return StubServer.fail("外出单位不存在");
            }
            st.table("outunit").remove(u);
            return StubServer.ok();
        });
        s.on("OutUser_Delete", r -> {
            Map<String, Object> ou = st.find("outuser", "OutUser_ID", r.p("OutUser_ID"));
            if (ou == null) {
                return StubServer.fail("联系人不存在");
            }
            st.table("outuser").remove(ou);
            return StubServer.ok();
        });

        // ---- the sign tab ----
        s.on("OutUserIsFinish", r -> {
            StringBuilder sb = new StringBuilder();
            for (String d : nz(r.p("ChooseDate")).split(",")) {
                if (d.isEmpty()) {
                    continue;
                }
                int finished = 1;
                for (Map<String, Object> ou : outUsersOn(st, r.p("User_ID"), day(d))) {
                    if (rows(st, "sign", "OutUser_ID", ou.get("OutUser_ID")).isEmpty()) {
                        finished = 0;
                    }
                }
                sb.append(sb.length() == 0 ? "" : ",").append(finished);
            }
            return StubServer.ok("IsFinish", sb.toString());
        });
        s.on("OutUser_GetList", r -> {
            String d = day(r.p("ChooseDate"));
            List<Map<String, Object>> list = new ArrayList<>();
            // Newest visit first: the tab falls back to the first one after a unit was added (SignFragment.outSignContanct).
            for (Map<String, Object> ou : outUsersOn(st, r.p("User_ID"), d)) {
                list.add(0, unitBean(st, ou));
            }
            // The approved application for that day, if any.
            String applyUnitName = "", applyUnitId = "", applyOutUserId = "";
            for (Map<String, Object> a : rows(st, "apply", "User_ID", r.p("User_ID"))) {
                if ("3".equals(String.valueOf(a.get("Status"))) && d.equals(day(String.valueOf(a.get("ApplyDate"))))) {
                    applyUnitName = String.valueOf(a.get("OutUnitName"));
                    applyUnitId = String.valueOf(a.get("OutUnit_ID"));
                    applyOutUserId = String.valueOf(a.get("OutUser_ID"));
                }
            }
            return StubServer.ok("ApplyOutUnitName", applyUnitName, "ApplyOutUnit_ID", applyUnitId,
                    "ApplyOutUser_ID", applyOutUserId, "Content", "", "R", list);
        });
        s.on("Reason_GetList3", r -> {
            Map<Object, Map<String, Object>> groups = new LinkedHashMap<>();
            for (Map<String, Object> rs : copy(st.table("signreason"))) {
                Map<String, Object> g = groups.computeIfAbsent(rs.get("Role_ID"), k -> Store.row("Role_ID", rs.get("Role_ID"),
                        "RoleName", rs.get("RoleName"), "Reason", new ArrayList<Map<String, Object>>()));
                list(g.get("Reason")).add(Store.row("Reason_ID", rs.get("Reason_ID"), "ReasonName", rs.get("ReasonName")));
            }
            return StubServer.ok("Position", new ArrayList<>(groups.values()));
        });
        s.on("OutUser_UpdateReason", r -> {
            Map<String, Object> ou = st.find("outuser", "OutUser_ID", r.p("OutUser_ID"));
            Map<String, Object> reason = st.find("signreason", "Reason_ID", r.p("Reason_ID"));
            if (ou == null || reason == null) {
                return StubServer.fail("外出记录或事由不存在");
            }
            ou.put("Reason_ID", reason.get("Reason_ID"));
            ou.put("ReasonName", reason.get("ReasonName"));
            return StubServer.ok();
        });
        s.on("MemoPicSign_GetList", r -> {
            Map<String, Object> ou = st.find("outuser", "OutUser_ID", r.p("OutUser_ID"));
            if (ou == null) {
                return StubServer.fail("外出记录不存在");
            }
            return StubServer.ok(signInfo(st, ou, false));
        });
        s.on("Sign_Add3", r -> {
            Map<String, Object> ou = st.find("outuser", "OutUser_ID", r.p("OutUser_ID"));
            if (ou == null) {
                return StubServer.fail("外出记录不存在");
            }
            if (empty(r.p("Address"))) {
                return StubServer.fail("定位地址不能为空");
            }
            addSign(st, ou, r.p("Address"), r.p("AddressNew"), r.p("Type"), r.p("IsMorning"), now());
            return StubServer.ok();
        });
        s.on("PicNO1_Add2", r -> addPic(st, r));
        s.on("Pic_Add2", r -> addPic(st, r));
        s.on("Pic_Delete", r -> {
            Map<String, Object> p = st.find("signpic", "Pic_ID", r.p("Pic_ID"));
            if (p == null) {
                return StubServer.fail("照片不存在");
            }
            st.table("signpic").remove(p);
            return StubServer.ok();
        });
        s.on("Memo_Add3", r -> {
            Map<String, Object> ou = st.find("outuser", "OutUser_ID", r.p("OutUser_ID"));
            if (ou == null) {
                return StubServer.fail("外出记录不存在");
            }
            if (empty(r.p("Content"))) {
                return StubServer.fail("备忘内容不能为空");
            }
            st.table("memo").add(Store.row("Memo_ID", st.nextId(), "OutUser_ID", ou.get("OutUser_ID"),
                    "User_ID", r.p("User_ID"), "UserName", nz(r.p("UserName")), "Content", r.p("Content"),
                    "IsToday", nz(r.p("IsToday")), "Date", now()));
            return StubServer.ok();
        });
        // Offline upload: several signs (lists joined by ","), their photos and one memo, on one visit.
        s.on("Sign_AddGetAll2", r -> {
            Map<String, Object> ou = st.find("outuser", "OutUser_ID", r.p("OutUser_ID"));
            if (ou == null) {
                return StubServer.fail("外出记录不存在");
            }
            Map<String, Object> reason = st.find("signreason", "Reason_ID", r.p("Reason_ID"));
            if (reason != null) {
                ou.put("Reason_ID", reason.get("Reason_ID"));
                ou.put("ReasonName", reason.get("ReasonName"));
            }
            String[] address = nz(r.p("Address")).split(",");
            String[] types = nz(r.p("Type")).split(",");
            String[] mornings = nz(r.p("IsMorning")).split(",");
            String[] dates = nz(r.p("SubmitDate")).split(",");
            for (int i = 0; i < dates.length; i++) {
                if (dates[i].isEmpty()) {
                    continue;
                }
                addSign(st, ou, at(address, i), at(address, i), at(types, i), at(mornings, i), serverTime(dates[i]));
            }
            String[] names = nz(r.p("FileName")).split("[,|]");
            String[] where = nz(r.p("FileAddress")).split("[,|]");
            for (int i = 0; i < names.length; i++) {
                if (!names[i].isEmpty()) {
                    st.table("signpic").add(pic(st, ou.get("OutUser_ID"), names[i], at(where, i).isEmpty() ? "1" : at(where, i)));
                }
            }
            if (!empty(r.p("Content"))) {
                st.table("memo").add(Store.row("Memo_ID", st.nextId(), "OutUser_ID", ou.get("OutUser_ID"),
                        "User_ID", r.p("User_ID"), "UserName", nz(r.p("UserName")), "Content", r.p("Content"),
                        "IsToday", nz(r.p("IsToday")), "Date", now()));
            }
            return StubServer.ok();
        });

        // ---- records ----
        s.on("Sign_GetListWeek2", r -> {
            List<Map<String, Object>> days = new ArrayList<>();
            for (String d : daysBetween(r.p("BeginTime"), r.p("EndTime"))) {
                days.add(dayRecord(st, r.p("User_ID"), d));
            }
            int noRead = 0;
            for (Map<String, Object> c : copy(st.table("comment"))) {
                if (String.valueOf(c.get("CommentObject_ID")).equals(r.p("User_ID")) && Integer.valueOf(0).equals(c.get("IsRead"))) {
                    noRead++;
                }
            }
            for (Map<String, Object> m : memosFor(st, r.p("User_ID"))) {
                if (!readers(m).contains(r.p("User_ID"))) {
                    noRead++;
                }
            }
            return StubServer.ok("NoReadCount", noRead, "Time", days);
        });
        s.on("Out_GetListByObjectUserID3", r -> {
            Map<String, Object> ou = st.find("outuser", "OutUser_ID", r.p("OutUser_ID"));
            if (ou == null) {
                return StubServer.fail("外出记录不存在");
            }
            return StubServer.ok(signInfo(st, ou, true));
        });
        s.on("Comment_Add2", r -> {
            Map<String, Object> ou = st.find("outuser", "OutUser_ID", r.p("OutUser_ID"));
            if (ou == null) {
                return StubServer.fail("外出记录不存在");
            }
            if (empty(r.p("Content"))) {
                return StubServer.fail("点评内容不能为空");
            }
            int id = st.nextId();
            st.table("comment").add(Store.row("Comment_ID", id, "OutUser_ID", ou.get("OutUser_ID"),
                    "CommentUser_ID", Integer.parseInt(r.p("User_ID")), "CommentUserName", nz(r.p("UserName")),
                    "CommentObject_ID", Integer.parseInt(nz(r.p("CommentObject_ID"), "0")),
                    "CommentObjectName", nz(r.p("CommentObjectName")), "Content", r.p("Content"),
                    "Date", now(), "IsRead", 0));
            return StubServer.ok("ID", id);
        });
        s.on("Comment_GetListTop2", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : copy(st.table("comment"))) {
                if (String.valueOf(c.get("CommentObject_ID")).equals(r.p("User_ID")) && Integer.valueOf(0).equals(c.get("IsRead"))) {
                    Map<String, Object> ou = st.find("outuser", "OutUser_ID", c.get("OutUser_ID"));
                    list.add(Store.row("OutUser_ID", c.get("OutUser_ID"), "CommentUser_ID", c.get("CommentUser_ID"),
                            "CommentUserName", c.get("CommentUserName"), "CommentObject_ID", c.get("CommentObject_ID"),
                            "CommentObjectName", c.get("CommentObjectName"),
                            "OutUnit_ID", ou == null ? "" : String.valueOf(ou.get("OutUnit_ID")),
                            "OutUnitName", ou == null ? "" : ou.get("OutUnitName"), "Content", c.get("Content"),
                            "Comment_ID", c.get("Comment_ID"), "SubmitDate", c.get("Date")));
                }
            }
            Collections.reverse(list);
            List<Map<String, Object>> memos = new ArrayList<>();
            for (Map<String, Object> m : memosFor(st, r.p("User_ID"))) {
                Map<String, Object> ou = st.find("outuser", "OutUser_ID", m.get("OutUser_ID"));
                Map<String, Object> writer = st.find("user", "User_ID", m.get("User_ID"));
                memos.add(Store.row("User_ID", String.valueOf(m.get("User_ID")), "UserName", writer.get("UserName"),
                        "OutUnit_ID", ou == null ? "" : String.valueOf(ou.get("OutUnit_ID")),
                        "OutUnitName", ou == null ? "" : ou.get("OutUnitName"), "Content", m.get("Content"),
                        "MemoNews_ID", String.valueOf(m.get("Memo_ID"))));
            }
            return StubServer.ok("Comment", page(list, "1", r.p("PageSize")), "Memo", page(memos, "1", r.p("PageSize")));
        });
        s.on("Comment_UpdateRead2", r -> {
            for (String id : nz(r.p("Comment_ID")).split(",")) {
                Map<String, Object> c = st.find("comment", "Comment_ID", id);
                if (c != null && String.valueOf(c.get("CommentObject_ID")).equals(r.p("User_ID"))) {
                    c.put("IsRead", 1);
                }
            }
            return StubServer.ok();
        });
        s.on("Memo_UpdateRead2", r -> {
            List<Map<String, Object>> mine = memosFor(st, r.p("User_ID"));
            for (String id : nz(r.p("MemoNews_ID")).split(",")) {
                Map<String, Object> m = st.find("memo", "Memo_ID", id);
                if (m != null && mine.contains(m)) {
                    readers(m).add(r.p("User_ID"));
                }
            }
            return StubServer.ok();
        });
        s.on("Org_GetList", r -> {
            Map<String, Map<String, Object>> orgs = new LinkedHashMap<>();
            for (Map<String, Object> u : copy(st.table("user"))) {
                if (r.p("Unit_ID") != null && !r.p("Unit_ID").equals(String.valueOf(u.get("Unit_ID")))) {
                    continue;
                }
                Map<String, Object> o = orgs.computeIfAbsent(String.valueOf(u.get("Department_ID")), k -> Store.row(
                        "Organization_ID", Integer.parseInt(k), "POrganization_ID", 0, "OrgType_ID", 1,
                        "OrganizationName", u.get("DepartmentName"), "OrgTypeName", "部门", "UserCount", 0, "OrgCount", 0));
                o.put("UserCount", (Integer) o.get("UserCount") + 1);
            }
            return StubServer.ok("R", new ArrayList<>(orgs.values()));
        });
        s.on("Comment_GetListByOrgDay", r -> departDay(st, r));
        s.on("Comment_GetListByOrgDayDetail5", r -> departDay(st, r));
        s.on("Comment_GetListByOrgWeek", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            List<String> days = daysBetween(r.p("BeginDate"), r.p("EndDate"));
            for (Map<String, Object> u : departUsers(st, r.p("Organization_ID"))) {
                List<Map<String, Object>> signs = new ArrayList<>();
                for (Map<String, Object> ou : rows(st, "outuser", "User_ID", u.get("User_ID"))) {
                    if (days.contains(String.valueOf(ou.get("ChooseDate"))) && ou.get("BeginDate") != null) {
                        signs.add(Store.row("OutUser_ID", ou.get("OutUser_ID"), "OutUnit_ID", ou.get("OutUnit_ID"),
                                "OutUnitName", ou.get("OutUnitName"), "Address", ou.get("Address"),
                                "SubmitDate", ou.get("BeginDate"), "BeginDate", ou.get("BeginDate"), "EndDate", nz((String) ou.get("EndDate"))));
                    }
                }
                list.add(Store.row("User_ID", u.get("User_ID"), "UserName", u.get("UserName"), "IsRelease", true, "Sign", orEmpty(signs)));
            }
            return StubServer.ok("Receiver", list);
        });
        s.on("Sign_GetListByOrgMonth", r -> {
            String prefix = String.format("%04d-%02d", Integer.parseInt(r.p("Year")), Integer.parseInt(r.p("Month")));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : departUsers(st, r.p("Organization_ID"))) {
                int times = 0;
                Set<Object> units = new LinkedHashSet<>();
                Set<Object> daysOut = new LinkedHashSet<>();
                for (Map<String, Object> ou : rows(st, "outuser", "User_ID", u.get("User_ID"))) {
                    if (String.valueOf(ou.get("ChooseDate")).startsWith(prefix) && ou.get("BeginDate") != null) {
                        times++;
                        units.add(ou.get("OutUnit_ID"));
                        daysOut.add(ou.get("ChooseDate"));
                    }
                }
                list.add(Store.row("User_ID", u.get("User_ID"), "LoginID", u.get("LoginID"), "UserName", u.get("UserName"),
                        "IsRelease", true, "IsActive", true, "OrganizationName", u.get("DepartmentName"),
                        "Organization_ID", Integer.parseInt(String.valueOf(u.get("Department_ID"))),
                        "CountTime", times, "CountUnit", units.size(), "CountDay", daysOut.size()));
            }
            return StubServer.ok("R", list);
        });
        s.on("Sign_GetListMonthOrgUser", r -> {
            String prefix = String.format("%04d-%02d", Integer.parseInt(r.p("Year")), Integer.parseInt(r.p("Month")));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> ou : rows(st, "outuser", "User_ID", r.p("ObjectUser_ID"))) {
                if (String.valueOf(ou.get("ChooseDate")).startsWith(prefix) && ou.get("BeginDate") != null) {
                    list.add(Store.row("OutUnit_ID", ou.get("OutUnit_ID"), "OutUser_ID", ou.get("OutUser_ID"),
                            "OutUnitName", ou.get("OutUnitName"), "Address", ou.get("Address"),
                            "SubmitDate", ou.get("BeginDate"), "BeginDate", ou.get("BeginDate"), "EndDate", nz((String) ou.get("EndDate"))));
                }
            }
            return StubServer.ok("Sign", list);
        });

        // ---- outing applications ----
        s.on("Apply_Add2", r -> {
            Map<String, Object> ou = st.find("outuser", "OutUser_ID", r.p("OutUser_ID"));
            Map<String, Object> approver = st.find("user", "User_ID", r.p("Approver_ID"));
            Map<String, Object> reason = st.find("signreason", "Reason_ID", r.p("Reason_ID"));
            if (ou == null || approver == null || reason == null) {
                return StubServer.fail("外出单位、事由或审核人不存在");
            }
            int id = st.nextId();
            st.table("apply").add(Store.row("Apply_ID", id, "User_ID", Integer.parseInt(r.p("User_ID")),
                    "UserName", nz(r.p("UserName")), "SubmitDate", now(), "OutUser_ID", ou.get("OutUser_ID"),
                    "OutUnit_ID", ou.get("OutUnit_ID"), "OutUnitName", ou.get("OutUnitName"), "Address", ou.get("Address"),
                    "Contacts", ou.get("Contacts"), "Reason_ID", reason.get("Reason_ID"), "ReasonName", reason.get("ReasonName"),
                    "Content", nz(r.p("Content")), "ApplyDate", serverTime(r.p("ApplyDate")), "ReturnDate", serverTime(r.p("ReturnDate")),
                    "Approver_ID", approver.get("User_ID"), "ApproverName", approver.get("UserName"),
                    "Status", 0, "ApproverContent", ""));
            return StubServer.ok("ID", id);
        });
        s.on("Apply_Save", r -> {
            Map<String, Object> a = st.find("apply", "Apply_ID", r.p("Apply_ID"));
            if (a == null || !String.valueOf(a.get("User_ID")).equals(r.p("User_ID"))) {
                return StubServer.fail("申请不存在");
            }
            Map<String, Object> reason = st.find("signreason", "Reason_ID", r.p("Reason_ID"));
            Map<String, Object> approver = st.find("user", "User_ID", r.p("Approver_ID"));
            if (reason != null) {
                a.put("Reason_ID", reason.get("Reason_ID"));
                a.put("ReasonName", reason.get("ReasonName"));
            }
            if (approver != null) {
                a.put("Approver_ID", approver.get("User_ID"));
                a.put("ApproverName", approver.get("UserName"));
            }
            a.put("Content", nz(r.p("Content")));
            a.put("ApplyDate", serverTime(r.p("ApplyDate")));
            a.put("ReturnDate", serverTime(r.p("ReturnDate")));
            a.put("Status", 0);
            a.put("ApproverContent", "");
            return StubServer.ok("ID", a.get("Apply_ID"));
        });
        s.on("Apply_UpdateStatus2", r -> {
            Map<String, Object> a = st.find("apply", "Apply_ID", r.p("Apply_ID"));
            if (a == null) {
                return StubServer.fail("申请不存在");
            }
            if (!"0".equals(String.valueOf(a.get("Status")))) {
                return StubServer.fail("该申请已处理");
            }
            int status = Integer.parseInt(r.p("Status"));
            // The applicant may revoke (1); only the approver may pass (3) or refuse (2).
            boolean own = String.valueOf(a.get("User_ID")).equals(r.p("User_ID"));
            boolean approver = String.valueOf(a.get("Approver_ID")).equals(r.p("User_ID"));
            if ((status == 1 && !own) || ((status == 2 || status == 3) && !approver)) {
                return StubServer.fail("无权操作");
            }
            a.put("Status", status);
            a.put("ApproverContent", nz(r.p("ApproverContent")));
            return StubServer.ok();
        });
        s.on("Apply_GetListOwn4", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> a : rows(st, "apply", "User_ID", r.p("User_ID"))) {
                if (contains(a.get("OutUnitName"), r.p("KeyWord")) || contains(a.get("Content"), r.p("KeyWord"))) {
                    list.add(a);
                }
            }
            Collections.reverse(list);
            return StubServer.ok("Audit", page(list, r.p("Page"), r.p("PageSize")));
        });
        s.on("Apply_GetListAudit2", r -> {
            boolean pending = "0".equals(r.p("Status"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> a : rows(st, "apply", "Approver_ID", r.p("User_ID"))) {
                boolean isPending = "0".equals(String.valueOf(a.get("Status")));
                // The history holds what was passed or refused.
                boolean decided = "2".equals(String.valueOf(a.get("Status"))) || "3".equals(String.valueOf(a.get("Status")));
                if ((pending ? isPending : decided)
                        && (contains(a.get("OutUnitName"), r.p("KeyWord")) || contains(a.get("UserName"), r.p("KeyWord")))) {
                    list.add(a);
                }
            }
            Collections.reverse(list);
            return StubServer.ok("R", list);
        });
        s.on("Apply_GetSingle2", r -> {
            Map<String, Object> a = st.find("apply", "Apply_ID", r.p("Apply_ID"));
            if (a == null) {
                return StubServer.fail("申请不存在");
            }
            Map<String, Object> d = new LinkedHashMap<>(a);
            for (String k : new String[]{"User_ID", "OutUser_ID", "OutUnit_ID", "Reason_ID", "Approver_ID"}) {
                d.put(k, String.valueOf(a.get(k)));
            }
            d.put("ApplyDate1", a.get("ApplyDate"));
            d.put("approverContent", a.get("ApproverContent"));
            return StubServer.ok("R", Collections.singletonList(d));
        });
        s.on("Sign_OutDay", r -> {
            List<String> days = daysBetween(r.p("BeginDate"), r.p("EndDate"));
            StringBuilder dayList = new StringBuilder();
            StringBuilder counts = new StringBuilder();
            int sum = 0;
            Set<Object> units = new LinkedHashSet<>();
            for (String d : days) {
                int n = 0;
                for (Map<String, Object> ou : outUsersOn(st, r.p("ObjectUser_ID"), d)) {
                    if (ou.get("BeginDate") != null) {
                        n++;
                        units.add(ou.get("OutUnit_ID"));
                    }
                }
                if (n > 0) {
                    dayList.append(dayList.length() == 0 ? "" : ",").append(d);
                    counts.append(counts.length() == 0 ? "" : ",").append(n);
                    sum += n;
                }
            }
            return StubServer.ok("Day", dayList.toString(), "SumCount", String.valueOf(sum),
                    "UnitCount", String.valueOf(units.size()), "Count", counts.toString());
        });
        s.on("Sign_GetListDay2", r -> {
            String d = String.format("%04d-%02d-%02d", Integer.parseInt(r.p("Year")), Integer.parseInt(r.p("Month")),
                    Integer.parseInt(r.p("Day")));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> ou : outUsersOn(st, r.p("ObjectUser_ID"), d)) {
                if (ou.get("BeginDate") != null) {
                    list.add(Store.row("OutUnit_ID", ou.get("OutUnit_ID"), "OutUnitName", ou.get("OutUnitName"),
                            "OutUser_ID", ou.get("OutUser_ID"), "Address", ou.get("Address"), "SubmitDate", ou.get("BeginDate"),
                            "BeginDate", ou.get("BeginDate"), "EndDate", nz((String) ou.get("EndDate"))));
                }
            }
            return StubServer.ok("Sign", list);
        });

        // ---- footprint circle ----
        s.on("ZJQ_GetList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> ou : copy(st.table("outuser"))) {
                if (ou.get("BeginDate") != null) {
                    list.add(footprint(st, ou));
                }
            }
            Collections.reverse(list);
            int noRead = 0;
            Object noReadUser = 0;
            for (Map<String, Object> rp : unreadReplies(st, r.p("User_ID"))) {
                noRead++;
                noReadUser = rp.get("ReplyUser_ID");
            }
            Map<String, Object> me = st.find("user", "User_ID", r.p("User_ID"));
            Object bg = me == null || me.get("SignPicUrl") == null ? "" : me.get("SignPicUrl");
            return StubServer.ok("PicUrl", bg, "NoReadCount", noRead, "NoReadUser_ID", noReadUser,
                    "Sign", page(list, r.p("Page"), r.p("PageSize")));
        });
        s.on("ZJQ_GetListDetail", r -> {
            Map<String, Object> ou = st.find("outuser", "OutUser_ID", r.p("OutUser_ID"));
            if (ou == null) {
                return StubServer.fail("足迹不存在");
            }
            return StubServer.ok("Sign", Collections.singletonList(footprint(st, ou)));
        });
        s.on("ZJQ_GetSingle", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> ou : rows(st, "outuser", "User_ID", r.p("ObjectUser_ID"))) {
                if (ou.get("BeginDate") != null) {
                    list.add(footprint(st, ou));
                }
            }
            Collections.reverse(list);
            return StubServer.ok("Sign", list);
        });
        s.on("SignReply_Add2", r -> {
            Map<String, Object> ou = st.find("outuser", "OutUser_ID", r.p("OutUser_ID"));
            if (ou == null) {
                return StubServer.fail("足迹不存在");
            }
            boolean good = "1".equals(r.p("IsGood"));
            if (!good && empty(r.p("Content"))) {
                return StubServer.fail("评论内容不能为空");
            }
            int id = st.nextId();
            st.table("signreply").add(Store.row("SignReply_ID", id, "OutUser_ID", ou.get("OutUser_ID"),
                    "ReplyUser_ID", Integer.parseInt(r.p("User_ID")), "ReplyUserName", nz(r.p("UserName")),
                    "IsLeader", isApprover(st, r.p("User_ID")),
                    "ReplyObject_ID", Integer.parseInt(nz(r.p("ReplyObject_ID"), "0")), "ReplyObjectName", nz(r.p("ReplyObjectName")),
                    "IsObjectLeader", isApprover(st, r.p("ReplyObject_ID")), "Content", nz(r.p("Content")),
                    "IsGood", good ? "1" : "0", "SubmitDate", now(), "IsRead", 0));
            return StubServer.ok("ID", id);
        });
        s.on("SignReply_Delete2", r -> {
            Map<String, Object> rp = st.find("signreply", "SignReply_ID", r.p("SignReply_ID"));
            if (rp == null || !String.valueOf(rp.get("ReplyUser_ID")).equals(r.p("User_ID"))) {
                return StubServer.fail("只能删除自己的评论");
            }
            st.table("signreply").remove(rp);
            return StubServer.ok();
        });
        s.on("OutUser_GetListMonthPH", r -> {
            String prefix = String.format("%04d-%02d", Integer.parseInt(r.p("Year")), Integer.parseInt(r.p("Month")));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : copy(st.table("user"))) {
                int times = 0;
                Set<Object> units = new LinkedHashSet<>();
                for (Map<String, Object> ou : rows(st, "outuser", "User_ID", u.get("User_ID"))) {
                    if (String.valueOf(ou.get("ChooseDate")).startsWith(prefix) && ou.get("BeginDate") != null) {
                        times++;
                        units.add(ou.get("OutUnit_ID"));
                    }
                }
                if (times > 0) {
                    list.add(Store.row("User_ID", Integer.parseInt(String.valueOf(u.get("User_ID"))), "UserName", u.get("UserName"),
                            "OutUserCount", String.valueOf(times), "OutUnitCount", String.valueOf(units.size())));
                }
            }
            list.sort((a, b) -> Integer.parseInt((String) b.get("OutUserCount")) - Integer.parseInt((String) a.get("OutUserCount")));
            int own = 0;
            for (int i = 0; i < list.size(); i++) {
                list.get(i).put("PH", i + 1);
                list.get(i).put("RowID", i + 1);
                if (String.valueOf(list.get(i).get("User_ID")).equals(r.p("User_ID"))) {
                    own = i + 1;
                }
            }
            return StubServer.ok("OwnPM", own, "R", page(list, "1", r.p("PageSize")));
        });
        s.on("SignReply_GetListNoRead2", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> rp : unreadReplies(st, r.p("User_ID"))) {
                Map<String, Object> ou = st.find("outuser", "OutUser_ID", rp.get("OutUser_ID"));
                List<Map<String, Object>> pics = rows(st, "signpic", "OutUser_ID", rp.get("OutUser_ID"));
                Map<String, Object> m = new LinkedHashMap<>(rp);
                m.put("IsGood", "1".equals(rp.get("IsGood")) ? "True" : "False");
                if (!pics.isEmpty()) {
                    m.put("PicUrl", pics.get(0).get("PicUrl"));
                }
                m.put("Address", ou == null ? "" : ou.get("Address"));
                m.put("User_ID", ou == null ? 0 : Integer.parseInt(String.valueOf(ou.get("User_ID"))));
                m.put("UserName", ou == null ? "" : ou.get("UserName"));
                list.add(m);
                rp.put("IsRead", 1);
            }
            Collections.reverse(list);
            return StubServer.ok("R", list);
        });
        s.on("SignPic_GetList", r -> StubServer.ok("R", copy(st.table("signbg"))));
        s.on("SignPicUser_Add", r -> {
            Map<String, Object> bg = st.find("signbg", "SignPic_ID", r.p("SignPic_ID"));
            Map<String, Object> me = st.find("user", "User_ID", r.p("User_ID"));
            if (bg == null || me == null) {
                return StubServer.fail("背景图不存在");
            }
            me.put("SignPicUrl", bg.get("SignPicUrl"));
            return StubServer.ok();
        });
    }

    // ------------------------------------------------------------------ helpers

    private static String addPic(Store st, Req r) {
        Map<String, Object> ou = st.find("outuser", "OutUser_ID", r.p("OutUser_ID"));
        if (ou == null) {
            return StubServer.fail("外出记录不存在");
        }
        if (empty(r.p("FileName")) || empty(r.p("Base64Data"))) {
            return StubServer.fail("照片为空");
        }
        // Base64Data is only checked for being non-blank; it is never decoded or written. So in
        // this stub a photo is recorded by its file name alone, and no file appears under
        // Upload/MSGSignOut/. The unit server, by contrast, stores the file that the app then
        // loads from that path.
        st.table("signpic").add(pic(st, ou.get("OutUser_ID"), r.p("FileName"), nz(r.p("Address"), "1")));
        return StubServer.ok();
    }

    private static Map<String, Object> pic(Store st, Object outUserId, String fileName, String address) {
        return Store.row("Pic_ID", st.nextId(), "OutUser_ID", outUserId, "Address", address,
                "PicUrl", fileName, "PicUrlMin", "min_" + fileName,
                "Date", now());
    }

    private static void addSign(Store st, Map<String, Object> ou, String address, String district, String type,
                                String isMorning, String date) {
        st.table("sign").add(Store.row("Sign_ID", st.nextId(), "OutUser_ID", ou.get("OutUser_ID"), "Address", nz(address),
                "AddressNew", nz(district), "Type", Integer.parseInt(nz(type, "0").trim()),
                "IsMorning", nz(isMorning), "Date", date));
        if (ou.get("BeginDate") == null) {
            ou.put("BeginDate", date);
            ou.put("Address", nz(address));
        }
        if ("2".equals(nz(type).trim())) {
            ou.put("EndDate", date);
        }
    }

    /** The user's visit to a unit contact on a day: the same unit, contact and day give the same record. */
    private static Map<String, Object> addOutUser(Store st, String userId, int unitId, String contacts, String phone,
                                                  String remark, String chooseDate) {
        String d = day(chooseDate == null || chooseDate.isEmpty() ? now() : chooseDate);
        for (Map<String, Object> ou : rows(st, "outuser", "User_ID", userId)) {
            if (String.valueOf(ou.get("OutUnit_ID")).equals(String.valueOf(unitId)) && d.equals(ou.get("ChooseDate"))
                    && nz(contacts).equals(ou.get("Contacts")) && nz(phone).equals(ou.get("Phone"))) {
                return ou;
            }
        }
        Map<String, Object> unit = st.find("outunit", "OutUnit_ID", unitId);
        Map<String, Object> user = st.find("user", "User_ID", userId);
        Map<String, Object> ou = Store.row("OutUser_ID", st.nextId(), "User_ID", userId,
                "UserName", user == null ? "" : user.get("UserName"), "OutUnit_ID", unitId,
                "OutUnitName", unit.get("OutUnitName"), "Address", unit.get("Address"), "Contacts", nz(contacts),
                "Phone", nz(phone), "Remark", nz(remark), "ChooseDate", d, "Reason_ID", "", "ReasonName", "",
                "SubmitDate", now());
        st.table("outuser").add(ou);
        return ou;
    }

    /** The units, each as a UnitBean: with the user's contact there ("my" unit) and today's visit id. */
    private static List<Map<String, Object>> unitList(Store st, String userId, String keyWord) {
        List<Map<String, Object>> list = new ArrayList<>();
        String today = day(now());
        for (Map<String, Object> u : copy(st.table("outunit"))) {
            if (!contains(u.get("OutUnitName"), keyWord)) {
                continue;
            }
            Map<String, Object> mine = null;
            String todayId = "";
            for (Map<String, Object> ou : rows(st, "outuser", "OutUnit_ID", u.get("OutUnit_ID"))) {
                if (String.valueOf(ou.get("User_ID")).equals(userId)) {
                    mine = ou;
                    if (today.equals(ou.get("ChooseDate"))) {
                        todayId = String.valueOf(ou.get("OutUser_ID"));
                    }
                }
            }
            list.add(Store.row("OutUser_ID", todayId, "IsSelf", mine == null ? 0 : 1, "OutUnit_ID", u.get("OutUnit_ID"),
                    "OutUnitName", u.get("OutUnitName"), "Address", u.get("Address"), "Contacts", u.get("Contacts"),
                    "Phone", u.get("Phone"), "Remark", u.get("Remark"), "User_ID", Integer.parseInt(String.valueOf(u.get("User_ID"))),
                    "UserName", u.get("UserName"), "SubmitDate", u.get("SubmitDate"),
                    "ContactsNew", mine == null ? "" : mine.get("Contacts"), "PhoneNew", mine == null ? "" : mine.get("Phone"),
                    "RemarkNew", mine == null ? "" : mine.get("Remark")));
        }
        return list;
    }

    private static Map<String, Object> unitBean(Store st, Map<String, Object> ou) {
        return Store.row("OutUser_ID", String.valueOf(ou.get("OutUser_ID")), "IsSelf", 1, "OutUnit_ID", ou.get("OutUnit_ID"),
                "OutUnitName", ou.get("OutUnitName"), "Address", ou.get("Address"), "Contacts", ou.get("Contacts"),
                "Phone", ou.get("Phone"), "Remark", ou.get("Remark"), "User_ID", Integer.parseInt(String.valueOf(ou.get("User_ID"))),
                "UserName", ou.get("UserName"), "SubmitDate", ou.get("SubmitDate"), "ContactsNew", ou.get("Contacts"),
                "PhoneNew", ou.get("Phone"), "RemarkNew", ou.get("Remark"));
    }

    /**
     * A visit's signs (newest first), memos, photos (and comments): the app reads element 0 of Sign,
     * Memo and Pic, so an empty list is sent as one empty element.
     */
    private static Object[] signInfo(Store st, Map<String, Object> ou, boolean withComments) {
        List<Map<String, Object>> signs = new ArrayList<>();
        for (Map<String, Object> sg : rows(st, "sign", "OutUser_ID", ou.get("OutUser_ID"))) {
            signs.add(Store.row("Date", sg.get("Date"), "Type", sg.get("Type"), "Address", sg.get("Address")));
        }
        Collections.reverse(signs);
        List<Map<String, Object>> memos = new ArrayList<>();
        for (Map<String, Object> m : rows(st, "memo", "OutUser_ID", ou.get("OutUser_ID"))) {
            memos.add(Store.row("Date", m.get("Date"), "Content", m.get("Content")));
        }
        List<Map<String, Object>> pics = new ArrayList<>();
        for (Map<String, Object> p : rows(st, "signpic", "OutUser_ID", ou.get("OutUser_ID"))) {
            pics.add(Store.row("Date", p.get("Date"), "Address", p.get("Address"), "PicUrl", p.get("PicUrl"),
                    "PicUrlMin", p.get("PicUrlMin"), "Pic_ID", p.get("Pic_ID")));
        }
        List<Object> kv = new ArrayList<>(java.util.Arrays.asList(
                "OutUser_ID", ou.get("OutUser_ID"), "User_ID", Integer.parseInt(String.valueOf(ou.get("User_ID"))),
                "UserName", ou.get("UserName"), "OutUnitName", ou.get("OutUnitName"), "Contacts", ou.get("Contacts"),
                "Phone", ou.get("Phone"), "Reason", String.valueOf(ou.get("Reason_ID")), "ReasonName", ou.get("ReasonName"),
                "Sign", orEmpty(signs), "Memo", orEmpty(memos), "Pic", orEmpty(pics)));
        if (withComments) {
            kv.add("Comment");
            kv.add(comments(st, ou.get("OutUser_ID")));
        }
        return kv.toArray();
    }

    private static List<Map<String, Object>> comments(Store st, Object outUserId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : rows(st, "comment", "OutUser_ID", outUserId)) {
            list.add(Store.row("CommentUser_ID", c.get("CommentUser_ID"), "CommentUserName", c.get("CommentUserName"),
                    "CommentObject_ID", c.get("CommentObject_ID"), "CommentObjectName", c.get("CommentObjectName"),
                    "Content", c.get("Content"), "Date", c.get("Date")));
        }
        return list;
    }

    /** One user's day as a SignDayRecordBean: Sign is null when the user did not sign in that day. */
    private static Map<String, Object> dayRecord(Store st, Object userId, String d) {
        Map<String, Object> user = st.find("user", "User_ID", userId);
        List<Map<String, Object>> signs = new ArrayList<>();
        for (Map<String, Object> ou : outUsersOn(st, String.valueOf(userId), d)) {
            if (ou.get("BeginDate") == null) {
                continue;
            }
            List<Map<String, Object>> pics = new ArrayList<>();
            for (Map<String, Object> p : rows(st, "signpic", "OutUser_ID", ou.get("OutUser_ID"))) {
                pics.add(Store.row("Address", p.get("Address"), "OutUnitName", ou.get("OutUnitName"),
                        "PicUrl", p.get("PicUrl"), "PicUrlMin", p.get("PicUrlMin")));
            }
            List<Map<String, Object>> memos = new ArrayList<>();
            for (Map<String, Object> m : rows(st, "memo", "OutUser_ID", ou.get("OutUser_ID"))) {
                memos.add(Store.row("SubmitDate", m.get("Date"), "OutUnitName", ou.get("OutUnitName"),
                        "Content", m.get("Content"), "isRead", 1));
            }
            signs.add(Store.row("OutUser_ID", ou.get("OutUser_ID"), "OutUnit_ID", String.valueOf(ou.get("OutUnit_ID")),
                    "OutUnitName", ou.get("OutUnitName"), "Address", ou.get("Address"), "BeginDate", ou.get("BeginDate"),
                    "EndDate", nz((String) ou.get("EndDate")), "Pic", orEmpty(pics), "Memo", orEmpty(memos),
                    "Comment", comments(st, ou.get("OutUser_ID"))));
        }
        return Store.row("User_ID", Integer.parseInt(String.valueOf(userId)), "UserName", user == null ? "" : user.get("UserName"),
                "Time", d, "Week", week(d), "IsRelease", true, "Sign", signs.isEmpty() ? null : signs);
    }

    private static String departDay(Store st, Req r) {
        String d = String.format("%04d-%02d-%02d", Integer.parseInt(r.p("Year")), Integer.parseInt(r.p("Month")),
                Integer.parseInt(r.p("Day")));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> u : departUsers(st, r.p("Organization_ID"))) {
            list.add(dayRecord(st, u.get("User_ID"), d));
        }
        return StubServer.ok("Receiver", list);
    }

    private static List<Map<String, Object>> departUsers(Store st, String organizationId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> u : copy(st.table("user"))) {
            if (organizationId == null || organizationId.equals(String.valueOf(u.get("Department_ID")))) {
                list.add(u);
            }
        }
        return list;
    }

    private static Map<String, Object> footprint(Store st, Map<String, Object> ou) {
        List<Map<String, Object>> pics = new ArrayList<>();
        for (Map<String, Object> p : rows(st, "signpic", "OutUser_ID", ou.get("OutUser_ID"))) {
            pics.add(Store.row("PicUrl", p.get("PicUrl")));
        }
        List<Map<String, Object>> good = new ArrayList<>();
        List<Map<String, Object>> reply = new ArrayList<>();
        for (Map<String, Object> rp : rows(st, "signreply", "OutUser_ID", ou.get("OutUser_ID"))) {
            if ("1".equals(rp.get("IsGood"))) {
                good.add(Store.row("SignReply_ID", rp.get("SignReply_ID"), "ReplyUser_ID", rp.get("ReplyUser_ID"),
                        "ReplyUserName", rp.get("ReplyUserName"), "IsLeader", rp.get("IsLeader")));
            } else {
                reply.add(Store.row("SignReply_ID", rp.get("SignReply_ID"), "ReplyUser_ID", rp.get("ReplyUser_ID"),
                        "ReplyUserName", rp.get("ReplyUserName"), "IsLeader", rp.get("IsLeader"),
                        "ReplyObject_ID", rp.get("ReplyObject_ID"), "ReplyObjectName", rp.get("ReplyObjectName"),
                        "IsObjectLeader", rp.get("IsObjectLeader"), "Content", rp.get("Content")));
            }
        }
        return Store.row("Address", ou.get("Address"), "SubmitDate", ou.get("BeginDate"), "UserName", ou.get("UserName"),
                "User_ID", Integer.parseInt(String.valueOf(ou.get("User_ID"))), "OutUser_ID", ou.get("OutUser_ID"),
                "Pic", orEmpty(pics), "Good", orEmpty(good), "Reply", orEmpty(reply));
    }

    /** Likes and comments on the user's footprints, or comments addressed to the user, by others, not yet read. */
    private static List<Map<String, Object>> unreadReplies(Store st, String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> rp : copy(st.table("signreply"))) {
            Map<String, Object> ou = st.find("outuser", "OutUser_ID", rp.get("OutUser_ID"));
            boolean toMe = String.valueOf(rp.get("ReplyObject_ID")).equals(userId)
                    || (ou != null && String.valueOf(ou.get("User_ID")).equals(userId));
            if (toMe && !String.valueOf(rp.get("ReplyUser_ID")).equals(userId) && Integer.valueOf(0).equals(rp.get("IsRead"))) {
                list.add(rp);
            }
        }
        return list;
    }

    /** Memos written by others of the departments whose outings the user approves: unread first, newest first. */
    private static List<Map<String, Object>> memosFor(Store st, String userId) {
        List<Map<String, Object>> unread = new ArrayList<>();
        List<Map<String, Object>> read = new ArrayList<>();
        Map<String, Object> approver = st.find("signapprover", "Approver_ID", userId);
        for (Map<String, Object> m : approver == null ? new ArrayList<Map<String, Object>>() : copy(st.table("memo"))) {
            Map<String, Object> writer = st.find("user", "User_ID", m.get("User_ID"));
            if (writer != null && !userId.equals(String.valueOf(m.get("User_ID")))
                    && String.valueOf(approver.get("Organization_ID")).equals(String.valueOf(writer.get("Department_ID")))) {
                (readers(m).contains(userId) ? read : unread).add(0, m);
            }
        }
        unread.addAll(read);
        return unread;
    }

    /** The users who have read a memo's notice. */
    @SuppressWarnings("unchecked")
    private static Set<String> readers(Map<String, Object> memo) {
        return (Set<String>) memo.computeIfAbsent("ReadBy", k -> new LinkedHashSet<String>());
    }

    private static int isApprover(Store st, String userId) {
        return st.find("signapprover", "Approver_ID", userId) != null ? 1 : 0;
    }

    private static List<Map<String, Object>> outUsersOn(Store st, String userId, String d) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> ou : rows(st, "outuser", "User_ID", userId)) {
            if (d.equals(ou.get("ChooseDate"))) {
                list.add(ou);
            }
        }
        return list;
    }

    private static List<Map<String, Object>> rows(Store st, String table, String field, Object value) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : copy(st.table(table))) {
            if (m.get(field) != null && String.valueOf(m.get(field)).equals(String.valueOf(value))) {
                list.add(m);
            }
        }
        return list;
    }

    private static List<Map<String, Object>> copy(List<Map<String, Object>> table) {
        synchronized (table) {
            return new ArrayList<>(table);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object o) {
        return (List<Map<String, Object>>) o;
    }

    private static List<Map<String, Object>> orEmpty(List<Map<String, Object>> list) {
        if (list.isEmpty()) {
            list.add(new LinkedHashMap<>());
        }
        return list;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> list, String page, String pageSize) {
        int p = Math.max(1, Integer.parseInt(nz(page, "1")));
        int size = Integer.parseInt(nz(pageSize, "0"));
        if (size <= 0) {
            return list;
        }
        int from = Math.min(list.size(), (p - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static List<String> daysBetween(String begin, String end) {
        List<String> days = new ArrayList<>();
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(day(begin)));
            Date last = f.parse(day(end));
            for (int i = 0; i < 62 && !c.getTime().after(last); i++) {
                days.add(f.format(c.getTime()));
                c.add(Calendar.DATE, 1);
            }
        } catch (Exception e) {
            // an unreadable range lists no days
        }
        return days;
    }

    private static String week(String d) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(d));
            return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (Exception e) {
            return "";
        }
    }

    /** The day of a date or date-time text, as yyyy-MM-dd ("2026/3/5 10:00" gives "2026-03-05"). */
    static String day(String s) {
        if (s == null) {
            return "";
        }
        String d = s.trim().split("[ T]")[0].replace('/', '-');
        String[] p = d.split("-");
        if (p.length == 3) {
            try {
                return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            } catch (NumberFormatException e) {
                return d;
            }
        }
        return d;
    }

    /** Date-times are answered the way the unit server writes them: "2017/2/6 7:30:00". */
    private static String now() {
        return new SimpleDateFormat("yyyy/M/d H:mm:ss").format(new Date());
    }

    /** A date-time the app posted ("2017-02-06 07:30"), written the server's way. */
    private static String serverTime(String s) {
        if (s == null || s.trim().isEmpty()) {
            return "";
        }
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/M/d H:mm:ss", "yyyy/M/d H:mm"}) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(f);
                in.setLenient(false);
                return new SimpleDateFormat("yyyy/M/d H:mm:ss").format(in.parse(s.trim()));
            } catch (java.text.ParseException e) {
                // try the next form
            }
        }
        return s;
    }

    private static boolean contains(Object text, String keyWord) {
        return keyWord == null || keyWord.isEmpty() || String.valueOf(text).contains(keyWord);
    }

    private static String at(String[] a, int i) {
        return i < a.length ? a[i] : "";
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String nz(String s, String dflt) {
        return s == null || s.isEmpty() ? dflt : s;
    }
}
