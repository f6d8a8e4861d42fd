// Part of the stand-in server (see StubServer): the endpoints of the app's message part: chat messages and
// their polling, read receipts, discussion groups, system messages, group broadcasts, contacts, the unit's
// organisation tree and groups. What the app posts is kept in the Store's tables:
//   message    {Message_ID, Send_ID, SendName, Receive_ID, ReceiveName, SendDate, MsgType, MsgContent, MsgUrl,
//               IsRead, ClientMessage_ID, ClientCode, Unit_ID, FileName, Base64Data, DeletedBy (list of user ids)}
//              Receive_ID < 0 is a discussion group (-Group_ID). A system message has Send_ID 0, Send_ID2 = Remind_ID.
//   messagelog {MessageLog_ID, Message_ID, Send_ID, Send_ID2, Receive_ID, LogType (1 new, 2 delete, 3 read),
//               FromStat, ToStat, LogDate, Users (list of user ids who are told)}
//   pollcursor {User_ID, MessageLog_ID}                  the last log a user's Message_GetByDate covered
//   remind     {Remind_ID, RemindName}                   the system message categories (seeded)
//   numupdate  {NumUpdateLog_ID, User_ID, Remind_ID, RemindName, Num, NumKey, IsCount}   unread counts per category
//   belllog    {BellLog_ID, User_ID, BellDate, LogType, Bell_ID, IsRepeat, BellName, BellCont}
//   group      {Group_ID, GroupName, GroupType ("2" discussion, "3" personal), CreateUser_ID, CreateUserName, Tag, Unit_ID}
//   groupuser  {GroupUser_ID, Group_ID, User_ID, UserName}
//   publicgroup{Group_ID, GroupName, Unit_ID, Role_ID}    (seeded: the whole unit's staff)
//   msgbatch   {MsgBatch_ID, User_ID, SendDate, ReceiveUserIDs, ReceiveUserNames, MsgType, MsgContent, MsgUrl,
//               BatchCount, FileName, Base64Data}
// Departments come from the seeded users (Department_ID, DepartmentName).
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MessageEndpoints {

    /** How long a poll without news waits for some before it answers "nothing new" (EID 5). */
    private static final long POLL_WAIT_MS = 2000;

    private MessageEndpoints() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        seed(st);

        // ---------- chat messages ----------
        s.on("Message_Send", r -> {
            String other = nz(r.p("Other_ID"));
            if (!isInt(other) || Integer.parseInt(other) == 0) {
                return StubServer.fail("接收人不存在");
            }
            Map<String, Object> m = newMessage(st, r, 1, nz(r.p("Content")), "");
            return StubServer.ok("Message_ID", m.get("Message_ID"));
        });
        s.on("Message_SendFile", r -> {
            String other = nz(r.p("Other_ID"));
            String type = nz(r.p("MsgType"));
            if (!isInt(other) || Integer.parseInt(other) == 0 || !isInt(type)) {
                return StubServer.fail("参数错误");
            }
            String fileName = nz(r.p("FileName"));
            int msgType = Integer.parseInt(type);
            Map<String, Object> m = newMessage(st, r, msgType, fileName, "");
            m.put("FileName", fileName);
            m.put("Base64Data", nz(r.p("Base64Data")));
            m.put("MsgUrl", fileUrl(msgType, "Message/" + m.get("Message_ID") + "/", fileName));
            return StubServer.ok("Message_ID", m.get("Message_ID"));
        });
        s.on("MessageFile_Download", r -> {
            Map<String, Object> m = st.find("message", "Message_ID", nz(r.p("Message_ID")));
            if (m == null || !visible(st, m, uid(r))) {
                return StubServer.fail("文件不存在");
            }
            return StubServer.ok("FileName", m.get("FileName"), "Base64Data", m.get("Base64Data"));
        });
        // A file sent with a message, as the app loads it: Upload/<the message's MsgUrl up to its first '|'>.
        s.on("Upload", r -> {
            String path = r.path.substring(r.path.indexOf("/Upload/") + "/Upload/".length());
            synchronized (st.table("message")) {
                for (Map<String, Object> m : st.table("message")) {
                    if (String.valueOf(m.get("MsgUrl")).startsWith(path + "|")) {
                        return (String) m.get("Base64Data");
                    }
                }
            }
            return null;
        });
        s.on("Message_Relay", r -> {
            Map<String, Object> src = st.find("message", "Message_ID", nz(r.p("Message_ID")));
            String other = nz(r.p("Other_ID"));
            if (src == null || !visible(st, src, uid(r)) || !isInt(other) || Integer.parseInt(other) == 0) {
                return StubServer.fail("转发失败");
            }
            Map<String, Object> m = newMessage(st, r, ((Number) src.get("MsgType")).intValue(),
                    String.valueOf(src.get("MsgContent")), String.valueOf(src.get("MsgUrl")));
            m.put("FileName", src.get("FileName"));
            m.put("Base64Data", src.get("Base64Data"));
            return StubServer.ok("Message_ID", m.get("Message_ID"));
        });
        s.on("Message_ReadMulti", r -> {
            int user = uid(r);
            int isRead = isInt(r.p("IsRead")) ? Integer.parseInt(r.p("IsRead")) : 1;
            for (String id : nz(r.p("MessageIDs")).split(",")) {
                Map<String, Object> m = st.find("message", "Message_ID", id.trim());
                if (m == null || !visible(st, m, user) || num(m, "Send_ID") == user) {
                    continue;
                }
                if (num(m, "IsRead") < isRead) {
                    m.put("IsRead", isRead);
                    List<Object> told = new ArrayList<>();
                    told.add(num(m, "Send_ID"));
                    addLog(st, m, 3, isRead, told);
                }
            }
            return StubServer.ok();
        });
        s.on("Message_Delete", r -> {
            int user = uid(r);
            String other = nz(r.p("Other_ID"));
            if (!isInt(other)) {
                return StubServer.fail("参数错误");
            }
            int otherId = Integer.parseInt(other);
            Map<String, Object> last = null;
            synchronized (st.table("message")) {
                for (Map<String, Object> m : st.table("message")) {
                    if (visible(st, m, user) && otherOf(m, user) == otherId) {
                        deletedBy(m).add(user);
                        last = m;
                    }
                }
            }
            if (last != null) {
                // Tells the user's other devices that the whole conversation is gone (ToStat 0).
                List<Object> told = new ArrayList<>();
                told.add(user);
                Map<String, Object> log = addLog(st, last, 2, 0, told);
                log.put("Send_ID", user);
                log.put("Receive_ID", otherId);
            }
            return StubServer.ok();
        });

        // ---------- polling ----------
        s.on("Message_GetByMaxID2", r -> {
            int user = uid(r);
            // A client without a log cursor yet (0) continues from where its Message_GetByDate left off.
            int fromLog = intOr(r.p("MaxMessageLog_ID"));
            if (fromLog == 0) {
                Map<String, Object> c = st.find("pollcursor", "User_ID", user);
                fromLog = c == null ? 0 : num(c, "MessageLog_ID");
            }
            long end = System.currentTimeMillis() + POLL_WAIT_MS;
            while (true) {
                Map<String, Object> news = news(st, user, fromLog,
                        intOr(r.p("MaxBellLog_ID")), intOr(r.p("MaxNumUpdateLog_ID")));
                if (!news.isEmpty()) {
                    Map<String, Object> body = Store.row("EID", "0");
                    body.putAll(news);
                    return StubServer.json(Store.row("Jaltelor", body));
                }
                if (System.currentTimeMillis() > end) {
                    return StubServer.json(Store.row("Jaltelor", Store.row("EID", "5")));
                }
                Thread.sleep(50);
            }
        });
        s.on("Message_GetByDate", r -> {
            int user = uid(r);
            // What this answer covers: a later poll without a log cursor goes on from here.
            Map<String, Object> cursor = st.find("pollcursor", "User_ID", user);
            if (cursor == null) {
                cursor = Store.row("User_ID", user);
                st.table("pollcursor").add(cursor);
            }
            int upTo = maxId(st, "messagelog", "MessageLog_ID", user);
            cursor.put("MessageLog_ID", upTo);
            String begin = nz(r.p("BeginDate")).replace('/', '-');
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> m : rowsOf(st, "message")) {
                if (visible(st, m, user) && newLogId(st, m) <= upTo
                        && isoDate(String.valueOf(m.get("SendDate"))).compareTo(begin) >= 0) {
                    list.add(out(st, m, user));
                }
            }
            if (list.isEmpty()) {
                return StubServer.json(Store.row("Jaltelor", Store.row("EID", "5")));
            }
            return StubServer.ok("M", list);
        });
        s.on("MaxMessageLogID_Get", r -> StubServer.ok("MessageLog_ID", maxId(st, "messagelog", "MessageLog_ID", uid(r))));
        s.on("BellLog_GetMaxID", r -> StubServer.ok("MaxBellLog_ID", maxId(st, "belllog", "BellLog_ID", uid(r))));
        s.on("NumUpdate_GetAllXD", r -> {
            int user = uid(r);
            return StubServer.ok("MaxNumUpdateLog_ID", maxId(st, "numupdate", "NumUpdateLog_ID", user),
                    "NumUpdate", numUpdates(st, user, -1));
        });

        // ---------- system messages ----------
        s.on("Remind_GetXD", r -> StubServer.ok("R", copy(st.table("remind"), "Remind_ID", "RemindName")));
        s.on("RemindMessage_ReadAll", r -> {
            int user = uid(r);
            for (Map<String, Object> n : rowsOf(st, "numupdate")) {
                if (num(n, "User_ID") == user && num(n, "Num") != 0 && "1".equals(String.valueOf(n.get("IsCount")))) {
                    setNum(st, n, 0);
                }
            }
            synchronized (st.table("message")) {
                for (Map<String, Object> m : st.table("message")) {
                    if (num(m, "Send_ID") == 0 && num(m, "Receive_ID") == user) {
                        m.put("IsRead", 2);
                    }
                }
            }
            return StubServer.ok();
        });
        s.on("RemindMessage_ReadMulti", r -> {
            int user = uid(r);
            for (String id : nz(r.p("MessageIDs")).split(",")) {
                Map<String, Object> m = st.find("message", "Message_ID", id.trim());
                if (m != null && num(m, "Send_ID") == 0 && num(m, "Receive_ID") == user && num(m, "IsRead") < 2) {
                    m.put("IsRead", 2);
                    lowerCount(st, user, num(m, "Send_ID2"));
                }
            }
            return StubServer.ok();
        });
        s.on("RemindMessage_Read", r -> {
            int user = uid(r);
            if (!isInt(r.p("Remind_ID"))) {
                return StubServer.fail("参数错误");
            }
            lowerCount(st, user, Integer.parseInt(r.p("Remind_ID")));
            return StubServer.ok();
        });

        // ---------- group broadcasts ----------
        s.on("MsgBatch_GetList", r -> {
            int user = uid(r);
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> b : rowsOf(st, "msgbatch")) {
                if (num(b, "User_ID") == user) {
                    mine.add(0, b);
                }
            }
            int index = intOr(r.p("PageIndex"));
            int size = isInt(r.p("PageSize")) ? Integer.parseInt(r.p("PageSize")) : 10;
            List<Object> page = new ArrayList<>();
            for (int i = index * size; i < mine.size() && i < (index + 1) * size; i++) {
                page.add(copyOf(mine.get(i), "MsgBatch_ID", "SendDate", "ReceiveUserIDs", "ReceiveUserNames",
                        "MsgType", "MsgContent", "MsgUrl", "BatchCount"));
            }
            return StubServer.ok("Count", mine.size(), "R", page);
        });
        s.on("Message_SendBatch", r -> {
            String ids = nz(r.p("ReceiveUserIDs"));
            if (ids.isEmpty()) {
                return StubServer.fail("请选择接收人");
            }
            Map<String, Object> b = newBatch(st, r, 1, nz(r.p("Content")), "");
            for (String id : ids.split(",")) {
                if (isInt(id.trim())) {
                    sendAs(st, r, Integer.parseInt(id.trim()), 1, nz(r.p("Content")), "", null);
                }
            }
            return StubServer.ok("MsgBatch_ID", b.get("MsgBatch_ID"));
        });
        s.on("Message_SendBatchFile", r -> {
            String ids = nz(r.p("ReceiveUserIDs"));
            if (ids.isEmpty() || !isInt(r.p("MsgType"))) {
                return StubServer.fail("请选择接收人");
            }
            int type = Integer.parseInt(r.p("MsgType"));
            String fileName = nz(r.p("FileName"));
            Map<String, Object> b = newBatch(st, r, type, fileName, "");
            b.put("MsgUrl", fileUrl(type, "MsgBatch/" + b.get("MsgBatch_ID") + "/", fileName));
            b.put("FileName", fileName);
            b.put("Base64Data", nz(r.p("Base64Data")));
            for (String id : ids.split(",")) {
                if (isInt(id.trim())) {
                    Map<String, Object> m = sendAs(st, r, Integer.parseInt(id.trim()), type, fileName, String.valueOf(b.get("MsgUrl")), null);
                    m.put("FileName", fileName);
                    m.put("Base64Data", b.get("Base64Data"));
                }
            }
            return StubServer.ok("MsgBatch_ID", b.get("MsgBatch_ID"));
        });
        s.on("MsgBatchFile_Download", r -> {
            Map<String, Object> b = st.find("msgbatch", "MsgBatch_ID", nz(r.p("MsgBatch_ID")));
            if (b == null || num(b, "User_ID") != uid(r)) {
                return StubServer.fail("文件不存在");
            }
            return StubServer.ok("FileName", b.get("FileName"), "Base64Data", b.get("Base64Data"));
        });

        // ---------- discussion and personal groups ----------
        s.on("DiscussGroup_GetList", r -> StubServer.ok("R", groupsOut(st, uid(r), "2", false)));
        s.on("DiscussGroup_GetListByVipUser", r -> StubServer.ok("R", groupsOut(st, uid(r), "2", true)));
        s.on("MyGroup_GetList", r -> StubServer.ok("R", groupsOut(st, uid(r), "3", false)));
        s.on("Group_Add", r -> {
            int user = uid(r);
            String name = nz(r.p("GroupName")).trim();
            String type = nz(r.p("GroupType"));
            if (name.isEmpty()) {
                return StubServer.fail("请填写名称");
            }
            if (!type.equals("2") && !type.equals("3")) {
                return StubServer.fail("群组类型错误");
            }
            Map<String, Object> g = Store.row("Group_ID", st.nextId(), "GroupName", name, "GroupType", type,
                    "CreateUser_ID", user, "CreateUserName", userName(st, user, r.p("UserName")), "Tag", 0,
                    "Unit_ID", unitOf(st, r));
            st.table("group").add(g);
            addMember(st, g, user, userName(st, user, r.p("UserName")));
            return StubServer.ok("Group_ID", g.get("Group_ID"));
        });
        s.on("Group_Edit", r -> {
            Map<String, Object> g = st.find("group", "Group_ID", nz(r.p("Group_ID")));
            String name = nz(r.p("GroupName")).trim();
            if (g == null || !isMember(st, g, uid(r))) {
                return StubServer.fail("群组不存在");
            }
            if (name.isEmpty()) {
                return StubServer.fail("请填写名称");
            }
            g.put("GroupName", name);
            return StubServer.ok();
        });
        s.on("Group_Delete", r -> {
            Map<String, Object> g = st.find("group", "Group_ID", nz(r.p("Group_ID")));
            if (g == null || num(g, "CreateUser_ID") != uid(r)) {
                return StubServer.fail("您无权删除该群组");
            }
            st.table("group").remove(g);
            st.table("groupuser").removeIf(u -> String.valueOf(u.get("Group_ID")).equals(String.valueOf(g.get("Group_ID"))));
            return StubServer.ok();
        });
        s.on("GroupUser_GetList", r -> {
            Map<String, Object> g = st.find("group", "Group_ID", nz(r.p("Group_ID")));
            if (g == null) {
                return StubServer.fail("群组不存在");
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> gu : members(st, g)) {
                Map<String, Object> u = st.find("user", "User_ID", gu.get("User_ID"));
                list.add(Store.row("GroupUser_ID", gu.get("GroupUser_ID"), "User_ID", gu.get("User_ID"),
                        "UserName", gu.get("UserName"), "OrganizationName", u == null ? "" : str(u, "DepartmentName"),
                        "HeadPic", u == null ? "" : str(u, "HeadPic")));
            }
            return StubServer.ok("R", list);
        });
        s.on("GroupUser_Add", r -> {
            Map<String, Object> g = st.find("group", "Group_ID", nz(r.p("Group_ID")));
            if (g == null) {
                return StubServer.fail("群组不存在");
            }
            String[] ids = nz(r.p("UserIDs")).split(",");
            String[] names = nz(r.p("UserNames")).split(",");
            int added = 0;
            for (int i = 0; i < ids.length; i++) {
                String id = ids[i].trim();
                if (isInt(id) && !isMember(st, g, Integer.parseInt(id))) {
                    addMember(st, g, Integer.parseInt(id), userName(st, Integer.parseInt(id), i < names.length ? names[i] : null));
                    added++;
                }
            }
            if (added == 0) {
                return StubServer.fail("成员已存在");
            }
            return StubServer.ok();
        });
        s.on("GroupUser_Delete", r -> {
            Map<String, Object> gu = st.find("groupuser", "GroupUser_ID", nz(r.p("GroupUser_ID")));
            if (gu == null) {
                return StubServer.fail("成员不存在");
            }
            Map<String, Object> g = st.find("group", "Group_ID", gu.get("Group_ID"));
            if (g == null || num(g, "CreateUser_ID") != uid(r)) {
                return StubServer.fail("您无权删除该成员");
            }
            st.table("groupuser").remove(gu);
            return StubServer.ok();
        });
        s.on("GroupUser_Exit", r -> {
            Map<String, Object> g = st.find("group", "Group_ID", nz(r.p("Group_ID")));
            int user = uid(r);
            if (g == null || !isMember(st, g, user)) {
                return StubServer.fail("您不在该讨论组中");
            }
            st.table("groupuser").removeIf(u -> String.valueOf(u.get("Group_ID")).equals(String.valueOf(g.get("Group_ID")))
                    && num(u, "User_ID") == user);
            return StubServer.ok();
        });

        // ---------- the unit: public groups, organisation tree, people ----------
        s.on("PublicGroup_GetList", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> g : rowsOf(st, "publicgroup")) {
                if (String.valueOf(g.get("Unit_ID")).equals(unitOf(st, r))) {
                    list.add(Store.row("Group_ID", g.get("Group_ID"), "GroupName", g.get("GroupName"), "Role_ID", g.get("Role_ID")));
                }
            }
            return StubServer.ok("R", list);
        });
        s.on("RoleAndUser_GetList", r -> {
            Map<String, Object> g = st.find("publicgroup", "Role_ID", nz(r.p("Role_ID")));
            if (g == null) {
                g = st.find("publicgroup", "Group_ID", nz(r.p("Role_ID")));
            }
            if (g == null) {
                return StubServer.fail("群组不存在");
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> u : unitUsers(st, String.valueOf(g.get("Unit_ID")))) {
                list.add(Store.row("ID", u.get("User_ID"), "Name", u.get("UserName")));
            }
            return StubServer.ok("R", list);
        });
        s.on("OrgAndUser_GetList", r -> {
            String unit = unitOf(st, r);
            String org = String.valueOf(Math.abs(intOr(r.p("Org_ID"))));
            List<Object> list = new ArrayList<>();
            if (org.equals("0")) {
                for (Map<String, Object> d : depts(st, unit)) {
                    list.add(Store.row("ID", -Integer.parseInt(String.valueOf(d.get("ID"))), "Name", d.get("Name")));
                }
            } else {
                for (Map<String, Object> u : unitUsers(st, unit)) {
                    if (str(u, "Department_ID").equals(org)) {
                        list.add(Store.row("ID", u.get("User_ID"), "Name", u.get("UserName")));
                    }
                }
            }
            return StubServer.ok("R", list);
        });
        s.on("User_GetList", r -> {
            String unit = unitOf(st, r);
            String org = String.valueOf(Math.abs(intOr(r.p("Org_ID"))));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> u : unitUsers(st, unit)) {
                if (org.equals("0") || str(u, "Department_ID").equals(org)) {
                    list.add(personOut(u));
                }
            }
            return StubServer.ok("R", list);
        });
        s.on("User_GetSearchList", r -> {
            String key = nz(r.p("Keyword")).trim();
            // An empty keyword lists every user of the unit (the people pickers' "全部").
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> u : unitUsers(st, unitOf(st, r))) {
                if (str(u, "UserName").contains(key)) {
                    list.add(personOut(u));
                }
            }
            return StubServer.ok("R", list);
        });

        // ---------- contacts ----------
        s.on("Dept_GetListByUserID", r -> {
            Map<String, Object> u = st.find("user", "User_ID", uid(r));
            if (u == null) {
                return StubServer.fail("用户不存在");
            }
            List<Object> list = new ArrayList<>();
            list.add(Store.row("Organization_ID", str(u, "Department_ID"), "OrganizationName", str(u, "DepartmentName")));
            return StubServer.ok("R", list);
        });
        s.on("Address_GetXD", r -> {
            String unit = unitOf(st, r);
            String org = nz(r.p("Org_ID"));
            List<Object> top = new ArrayList<>();
            if (org.equals("0") || org.isEmpty()) {
                List<Object> children = new ArrayList<>();
                for (Map<String, Object> d : depts(st, unit)) {
                    children.add(Store.row("Name", d.get("Name"), "User", contacts(st, unit, String.valueOf(d.get("ID")))));
                }
                Map<String, Object> unitRow = st.find("unit", "Unit_ID", unit);
                top.add(Store.row("Name", unitRow == null ? "" : unitRow.get("UnitName"), "Dept", children));
            } else {
                for (Map<String, Object> d : depts(st, unit)) {
                    if (String.valueOf(d.get("ID")).equals(org)) {
                        // A department without sub-departments lists its own people as its one group.
                        List<Object> children = new ArrayList<>();
                        children.add(Store.row("Name", d.get("Name"), "User", contacts(st, unit, org)));
                        top.add(Store.row("Name", d.get("Name"), "Dept", children));
                    }
                }
            }
            return StubServer.ok("Dept", top);
        });
    }

    // ---------- seed ----------

    private static void seed(Store st) {
        // The system message categories the server knows (Remind_ID as in the app's MyConfig.NOTICE_REMIND_ID).
        String[][] reminds = {{"2300", "接收通知"}, {"2301", "审核通知"}, {"9401", "接收事务"}, {"9402", "点评"},
                {"9409", "外出申请待审批"}, {"9411", "外出申请通过"}};
        for (String[] rm : reminds) {
            st.table("remind").add(Store.row("Remind_ID", Integer.parseInt(rm[0]), "RemindName", rm[1]));
        }
        for (Map<String, Object> unit : rowsOf(st, "unit")) {
            st.table("publicgroup").add(Store.row("Group_ID", st.nextId(), "Role_ID", st.nextId(), "GroupName", "全体教职工",
                    "Unit_ID", String.valueOf(unit.get("Unit_ID"))));
        }
    }

    // ---------- messages ----------

    /** A message from the requesting user to Other_ID (a person, or -Group_ID), with its "new" log. */
    private static Map<String, Object> newMessage(Store st, Req r, int type, String content, String url) {
        return sendAs(st, r, Integer.parseInt(nz(r.p("Other_ID")).trim()), type, content, url, r.p("OtherName"));
    }

    private static Map<String, Object> sendAs(Store st, Req r, int other, int type, String content, String url, String otherName) {
        int user = uid(r);
        String receiveName;
        if (other < 0) {
            Map<String, Object> g = st.find("group", "Group_ID", -other);
            receiveName = g == null ? nz(otherName) : String.valueOf(g.get("GroupName"));
        } else {
            receiveName = userName(st, other, otherName);
        }
        Map<String, Object> m = Store.row("Message_ID", st.nextId(), "Send_ID", user, "SendName", userName(st, user, r.p("UserName")),
                "Receive_ID", other, "ReceiveName", receiveName, "SendDate", now(), "MsgType", type, "MsgContent", content,
                "MsgUrl", url, "IsRead", 0, "ClientMessage_ID", nz(r.p("ClientMessage_ID")), "ClientCode", nz(r.p("ClientCode")),
                "Unit_ID", unitOf(st, r), "DeletedBy", new ArrayList<Object>());
        st.table("message").add(m);
        addLog(st, m, 1, 0, audience(st, m));
        return m;
    }

    /** Who sees a message: both people of a chat, every member of a discussion, the receiver of a system message. */
    private static List<Object> audience(Store st, Map<String, Object> m) {
        List<Object> users = new ArrayList<>();
        int receive = num(m, "Receive_ID");
        if (receive < 0) {
            Map<String, Object> g = st.find("group", "Group_ID", -receive);
            if (g != null) {
                for (Map<String, Object> gu : members(st, g)) {
                    users.add(num(gu, "User_ID"));
                }
                // A VIP user (IsVip 1) follows every discussion of the unit (DiscussGroup_GetListByVipUser).
                for (Map<String, Object> u : rowsOf(st, "user")) {
                    if ("1".equals(String.valueOf(u.get("IsVip"))) && str(u, "Unit_ID").equals(str(g, "Unit_ID"))
                            && !users.contains(num(u, "User_ID"))) {
                        users.add(num(u, "User_ID"));
                    }
                }
            }
            if (!users.contains(num(m, "Send_ID"))) {
                users.add(num(m, "Send_ID"));
            }
        } else {
            users.add(receive);
            if (num(m, "Send_ID") != 0 && num(m, "Send_ID") != receive) {
                users.add(num(m, "Send_ID"));
            }
        }
        return users;
    }

    /** The id of the log that announced the message (0 if none). */
    private static int newLogId(Store st, Map<String, Object> m) {
        for (Map<String, Object> l : rowsOf(st, "messagelog")) {
            if (String.valueOf(l.get("Message_ID")).equals(String.valueOf(m.get("Message_ID"))) && num(l, "LogType") == 1) {
                return num(l, "MessageLog_ID");
            }
        }
        return 0;
    }

    private static boolean visible(Store st, Map<String, Object> m, int user) {
        if (deletedBy(m).contains(user)) {
            return false;
        }
        Map<String, Object> log = null;
        synchronized (st.table("messagelog")) {
            for (Map<String, Object> l : st.table("messagelog")) {
                if (String.valueOf(l.get("Message_ID")).equals(String.valueOf(m.get("Message_ID"))) && num(l, "LogType") == 1) {
                    log = l;
                    break;
                }
            }
        }
        return log == null ? audience(st, m).contains(user) : users(log).contains(user);
    }

    /** The conversation a message belongs to, seen by the user (the other person, -Group_ID, or 0 for the system). */
    private static int otherOf(Map<String, Object> m, int user) {
        int receive = num(m, "Receive_ID");
        if (receive < 0) {
            return receive;
        }
        return num(m, "Send_ID") == user ? receive : num(m, "Send_ID");
    }

    /** The message as the user's app receives it (M): a discussion message of another member comes from the group. */
    private static Map<String, Object> out(Store st, Map<String, Object> m, int user) {
        int send = num(m, "Send_ID");
        int receive = num(m, "Receive_ID");
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("Message_ID", m.get("Message_ID"));
        o.put("Send_ID", receive < 0 && send != user ? receive : send);
        o.put("Send_ID2", m.containsKey("Send_ID2") ? m.get("Send_ID2") : (receive < 0 ? send : 0));
        o.put("SendName", m.get("SendName"));
        o.put("Receive_ID", receive);
        o.put("ReceiveName", m.get("ReceiveName"));
        o.put("SendDate", m.get("SendDate"));
        o.put("MsgType", m.get("MsgType"));
        o.put("MsgContent", m.get("MsgContent"));
        o.put("MsgUrl", m.get("MsgUrl"));
        o.put("IsDel", deletedBy(m).contains(user) ? 1 : 0);
        o.put("IsRead", m.get("IsRead"));
        o.put("IsShow", 1);
        o.put("ClientMessage_ID", send == user ? m.get("ClientMessage_ID") : "0");
        o.put("ClientCode", send == user ? m.get("ClientCode") : "");
        return o;
    }

    private static Map<String, Object> addLog(Store st, Map<String, Object> m, int type, int toStat, List<Object> users) {
        Map<String, Object> log = Store.row("MessageLog_ID", st.nextId(), "Message_ID", m.get("Message_ID"),
                "Send_ID", m.get("Send_ID"), "Send_ID2", m.containsKey("Send_ID2") ? m.get("Send_ID2") : 0,
                "Receive_ID", m.get("Receive_ID"), "LogType", type, "FromStat", 0, "ToStat", toStat, "LogDate", now(),
                "Users", users);
        st.table("messagelog").add(log);
        return log;
    }

    /** What a poll hands the user beyond the ids it already has; empty when there is nothing new. */
    private static Map<String, Object> news(Store st, int user, int maxLog, int maxBell, int maxNum) {
        Map<String, Object> out = new LinkedHashMap<>();
        List<Object> logs = new ArrayList<>();
        List<Object> msgs = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        synchronized (st.table("messagelog")) {
            for (Map<String, Object> l : new ArrayList<>(st.table("messagelog"))) {
                if (num(l, "MessageLog_ID") <= maxLog || !users(l).contains(user)) {
                    continue;
                }
                logs.add(copyOf(l, "MessageLog_ID", "Message_ID", "Send_ID", "Send_ID2", "Receive_ID", "LogType",
                        "FromStat", "ToStat", "LogDate"));
                Map<String, Object> m = st.find("message", "Message_ID", l.get("Message_ID"));
                if (num(l, "LogType") == 1 && m != null && !deletedBy(m).contains(user)
                        && !seen.contains(String.valueOf(m.get("Message_ID")))) {
                    seen.add(String.valueOf(m.get("Message_ID")));
                    msgs.add(out(st, m, user));
                }
            }
        }
        if (!msgs.isEmpty()) {
            out.put("M", msgs);
        }
        if (!logs.isEmpty()) {
            out.put("ML", logs);
        }
        List<Object> bells = new ArrayList<>();
        for (Map<String, Object> b : rowsOf(st, "belllog")) {
            if (num(b, "BellLog_ID") > maxBell && num(b, "User_ID") == user) {
                bells.add(copyOf(b, "BellLog_ID", "BellDate", "LogType", "Bell_ID", "IsRepeat", "BellName", "BellCont"));
            }
        }
        if (!bells.isEmpty()) {
            out.put("B", bells);
        }
        List<Object> nums = numUpdates(st, user, maxNum);
        if (!nums.isEmpty()) {
            out.put("NumUpdate", nums);
            out.put("MaxNumUpdateLog_ID", maxId(st, "numupdate", "NumUpdateLog_ID", user));
        }
        // New mail (EmailEndpoints' mailupdate), per inner folder (ReceiveClassify) or outer account (OuterMailAddr).
        for (String box : new String[]{"ReceiveClassify", "OuterMailAddr"}) {
            List<Object> mails = new ArrayList<>();
            for (Map<String, Object> u : rowsOf(st, "mailupdate")) {
                if (num(u, "User_ID") == user && num(u, "NumUpdateLog_ID") > maxNum && u.containsKey(box + "_ID")) {
                    mails.add(copyOf(u, box + "_ID", "Num", "UpdateType", "UpdateIDs"));
                }
            }
            if (!mails.isEmpty()) {
                out.put(box, mails);
                out.put("MaxNumUpdateLog_ID", Math.max(maxId(st, "numupdate", "NumUpdateLog_ID", user),
                        maxId(st, "mailupdate", "NumUpdateLog_ID", user)));
            }
        }
        return out;
    }

    /** The user's category counts changed after the given log id (all of them for -1), latest per category. */
    private static List<Object> numUpdates(Store st, int user, int after) {
        Map<Object, Object> latest = new LinkedHashMap<>();
        for (Map<String, Object> n : rowsOf(st, "numupdate")) {
            if (num(n, "User_ID") == user && num(n, "NumUpdateLog_ID") > after) {
                latest.put(String.valueOf(n.get("Remind_ID")), copyOf(n, "Remind_ID", "RemindName", "Num", "NumKey", "IsCount"));
            }
        }
        return new ArrayList<>(latest.values());
    }

    /** A category's count moves: a new numupdate row (the poll hands it out by its log id). */
    private static void setNum(Store st, Map<String, Object> latest, int num) {
        Map<String, Object> n = new LinkedHashMap<>(latest);
        n.put("NumUpdateLog_ID", st.nextId());
        n.put("Num", String.valueOf(num));
        st.table("numupdate").add(n);
    }

    private static void lowerCount(Store st, int user, int remindId) {
        Map<String, Object> latest = null;
        for (Map<String, Object> n : rowsOf(st, "numupdate")) {
            if (num(n, "User_ID") == user && num(n, "Remind_ID") == remindId) {
                latest = n;
            }
        }
        if (latest != null && num(latest, "Num") > 0) {
            setNum(st, latest, num(latest, "Num") - 1);
        }
    }

    private static Map<String, Object> newBatch(Store st, Req r, int type, String content, String url) {
        String ids = nz(r.p("ReceiveUserIDs"));
        Map<String, Object> b = Store.row("MsgBatch_ID", st.nextId(), "User_ID", uid(r), "SendDate", now(),
                "ReceiveUserIDs", ids, "ReceiveUserNames", nz(r.p("ReceiveUserNames")), "MsgType", type,
                "MsgContent", content, "MsgUrl", url, "BatchCount", ids.split(",").length);
        st.table("msgbatch").add(b);
        return b;
    }

    /** Where an uploaded file lies, in the form the app splits: "path|name|size" for files, "path|secs" parts for voice. */
    private static String fileUrl(int type, String dir, String fileName) {
        if (type == 4) {
            String[] p = fileName.split("\\|");
            return dir + p[0] + "|" + p[0] + "||" + (p.length > 1 ? p[1] : "0");
        }
        if (type == 2) {
            return dir + fileName + "|" + fileName + "|0";
        }
        return dir + fileName + "|" + fileName;
    }

    // ---------- groups ----------

    private static List<Object> groupsOut(Store st, int user, String type, boolean allOfUnit) {
        List<Object> list = new ArrayList<>();
        Map<String, Object> u = st.find("user", "User_ID", user);
        String unit = u == null ? "" : str(u, "Unit_ID");
        for (Map<String, Object> g : rowsOf(st, "group")) {
            if (!type.equals(String.valueOf(g.get("GroupType")))) {
                continue;
            }
            boolean mine = type.equals("3") ? num(g, "CreateUser_ID") == user : isMember(st, g, user);
            if (mine || (allOfUnit && String.valueOf(g.get("Unit_ID")).equals(unit))) {
                list.add(copyOf(g, "Group_ID", "GroupName", "CreateUser_ID", "CreateUserName", "Tag"));
            }
        }
        return list;
    }

    private static List<Map<String, Object>> members(Store st, Map<String, Object> g) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> gu : rowsOf(st, "groupuser")) {
            if (String.valueOf(gu.get("Group_ID")).equals(String.valueOf(g.get("Group_ID")))) {
                list.add(gu);
            }
        }
        return list;
    }

    private static boolean isMember(Store st, Map<String, Object> g, int user) {
        for (Map<String, Object> gu : members(st, g)) {
            if (num(gu, "User_ID") == user) {
                return true;
            }
        }
        return false;
    }

    private static void addMember(Store st, Map<String, Object> g, int user, String name) {
        st.table("groupuser").add(Store.row("GroupUser_ID", st.nextId(), "Group_ID", g.get("Group_ID"), "User_ID", user,
                "UserName", name));
    }

    // ---------- the unit's people ----------

    private static List<Map<String, Object>> unitUsers(Store st, String unit) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> u : rowsOf(st, "user")) {
            if (str(u, "Unit_ID").equals(unit)) {
                list.add(u);
            }
        }
        return list;
    }

    /** The unit's departments {ID, Name}, in the order their first member appears. */
    private static List<Map<String, Object>> depts(Store st, String unit) {
        Map<String, Map<String, Object>> d = new LinkedHashMap<>();
        for (Map<String, Object> u : unitUsers(st, unit)) {
            String id = str(u, "Department_ID");
            if (!id.isEmpty() && !d.containsKey(id)) {
                d.put(id, Store.row("ID", id, "Name", str(u, "DepartmentName")));
            }
        }
        return new ArrayList<>(d.values());
    }

    private static List<Object> contacts(Store st, String unit, String dept) {
        List<Object> list = new ArrayList<>();
        int order = 0;
        for (Map<String, Object> u : unitUsers(st, unit)) {
            if (str(u, "Department_ID").equals(dept)) {
                list.add(Store.row("ID", str(u, "User_ID"), "No", str(u, "LoginID"), "Name", str(u, "UserName"),
                        "Post", str(u, "Post"), "MPhone", str(u, "MPhone"), "Telephone", str(u, "Telephone"),
                        "EMail", str(u, "Email"), "Remark1", "", "Remark2", "", "Remark3", "", "OrderID", String.valueOf(++order)));
            }
        }
        return list;
    }

    private static Map<String, Object> personOut(Map<String, Object> u) {
        return Store.row("User_ID", u.get("User_ID"), "UserName", u.get("UserName"), "OrganizationName", str(u, "DepartmentName"),
                "UserTypeName", str(u, "UserTypeName"));
    }

    private static String userName(Store st, int id, String given) {
        Map<String, Object> u = st.find("user", "User_ID", id);
        return u != null ? str(u, "UserName") : nz(given);
    }

    private static String unitOf(Store st, Req r) {
        Map<String, Object> u = st.find("user", "User_ID", uid(r));
        if (u != null) {
            return str(u, "Unit_ID");
        }
        return nz(r.p("Unit_ID"));
    }

    // ---------- small helpers ----------

    private static int uid(Req r) {
        return intOr(r.p("User_ID"));
    }

    private static int maxId(Store st, String table, String field, int user) {
        int max = 0;
        for (Map<String, Object> row : rowsOf(st, table)) {
            boolean his = row.containsKey("Users") ? users(row).contains(user) : num(row, "User_ID") == user;
            if (his) {
                max = Math.max(max, num(row, field));
            }
        }
        return max;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> users(Map<String, Object> log) {
        Object u = log.get("Users");
        return u instanceof List ? (List<Object>) u : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> deletedBy(Map<String, Object> m) {
        Object d = m.get("DeletedBy");
        if (!(d instanceof List)) {
            d = new ArrayList<Object>();
            m.put("DeletedBy", d);
        }
        return (List<Object>) d;
    }

    private static List<Map<String, Object>> rowsOf(Store st, String table) {
        synchronized (st.table(table)) {
            return new ArrayList<>(st.table(table));
        }
    }

    private static List<Object> copy(List<Map<String, Object>> rows, String... keys) {
        List<Object> list = new ArrayList<>();
        synchronized (rows) {
            for (Map<String, Object> row : rows) {
                list.add(copyOf(row, keys));
            }
        }
        return list;
    }

    private static Map<String, Object> copyOf(Map<String, Object> row, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) {
            m.put(k, row.get(k));
        }
        return m;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy/M/d H:mm:ss").format(new Date());
    }

    /** "2026/12/5 8:03:00" as "2026-12-05 08:03:00", so that dates compare as text. */
    private static String isoDate(String d) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy/M/d H:mm:ss").parse(d));
        } catch (Exception e) {
            return d;
        }
    }

    private static int num(Map<String, Object> row, String key) {
        Object v = row.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        return intOr(v == null ? null : String.valueOf(v));
    }

    private static int intOr(String s) {
        return isInt(s) ? Integer.parseInt(s.trim()) : 0;
    }

    private static boolean isInt(String s) {
        return s != null && s.trim().matches("-?\\d{1,9}");
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String str(Map<String, Object> row, String key) {
        Object v = row.get(key);
        return v == null ? "" : String.valueOf(v);
    }
}
