// Part of the stand-in server (see StubServer): the endpoints of the app's email part: inner mail
// (folders, boxes, read, send, reply, forward, drafts, delete/recycle/recover, case tag, move, search),
// outer mail accounts and their mail, and the material collection (DocTask/DocUser).
// What the app posts is kept in tables of the Store and listed back:
//   mail     one row per written mail (inner Mail_ID > 0, outer Mail_ID < 0; drafts have Draft=true)
//   receive  one row per delivered copy (inner Receive_ID > 0, outer < 0), owned by User_ID
//   attach   attachment contents (ID, Name, Base64)
//   outerAccount, outerMailType (seed: settings by mail domain), mailClassify (seed: inner folders)
//   docTask, docUser (one row per task and asked user), docFile
//   mailupdate  one row per delivered copy, for the receiver's message poll (ReceiveClassify_ID or OuterMailAddr_ID, Num unread)
// Del: 0 in its box, 1 in the recycle box, 3 deleted for good. EMail_Delete IsDel: 1 recycle, 2 recover, 3 delete.
// docUser DStatus: 0 not submitted, 3 submitted (可撤回), 2 withdrawn (to submit again, listed as 已撤回).
package server;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class EmailEndpoints {

    private EmailEndpoints() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        st.table("mailClassify").add(Store.row("ReceiveClassify_ID", 1, "ClassifyName", "收件箱"));
        st.table("mailClassify").add(Store.row("ReceiveClassify_ID", 2, "ClassifyName", "重要电函"));
        st.table("outerMailType").add(Store.row("OuterMailType", "163", "SmtpServer", "smtp.163.com", "SmtpPort", "25",
                "SmtpIsSSL", "1", "SmtpSSLPort", "465", "PopServer", "pop.163.com", "PopPort", "110", "PopIsSSL", "1", "PopSSLPort", "995"));
        st.table("outerMailType").add(Store.row("OuterMailType", "qq", "SmtpServer", "smtp.qq.com", "SmtpPort", "25",
                "SmtpIsSSL", "1", "SmtpSSLPort", "465", "PopServer", "pop.qq.com", "PopPort", "110", "PopIsSSL", "1", "PopSSLPort", "995"));

        // ---- folders and accounts of the mail home ----
        s.on("Receive_ClassifyGetList", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : rows(st, "mailClassify")) {
                int unread = 0;
                for (Map<String, Object> m : rows(st, "receive")) {
                    if (own(m, r) && num(m, "Del") == 0 && num(m, "IsRead") == 0 && "".equals(m.get("OuterMailAddr_ID"))
                            && num(m, "ReceiveClassify_ID") == num(c, "ReceiveClassify_ID")) {
                        unread++;
                    }
                }
                Map<String, Object> row = Store.row();
                row.putAll(c);
                row.put("NoReadNum", unread);
                out.add(row);
            }
            return StubServer.ok("R", out);
        });
        s.on("OuterMailAddr_ListGet", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : rows(st, "outerAccount")) {
                if (own(a, r)) {
                    int unread = 0;
                    for (Map<String, Object> m : rows(st, "receive")) {
                        if (num(m, "Del") == 0 && num(m, "IsRead") == 0 && str(m, "OuterMailAddr_ID").equals(str(a, "OuterMailAddr_ID"))) {
                            unread++;
                        }
                    }
                    out.add(Store.row("OuterMailAddr_ID", a.get("OuterMailAddr_ID"), "OuterMailName", a.get("OuterMailName"),
                            "OuterMailAddr", a.get("OuterMailAddr"), "NoReadNum", unread));
                }
            }
            return StubServer.ok("R", out);
        });

        // The mail tab marks the user's overdue meetings read when shown; no meeting is kept for that here.
        s.on("MyMeeting_AutoReadOverDue", r -> StubServer.ok());

        // ---- boxes ----
        s.on("Receive_GetListByCache", r -> page(r, receiveRows(st, r, m -> "".equals(m.get("OuterMailAddr_ID"))
                && str(m, "ReceiveClassify_ID").equals(r.p("ReceiveClassify_ID")))));
        s.on("TotalReceive_GetListByCache", r -> page(r, receiveRows(st, r, m -> true)));
        s.on("OuterReceive_GetListByCache", r -> page(r, receiveRows(st, r,
                m -> str(m, "OuterMailAddr_ID").equals(r.p("OuterMailAddr_ID")))));
        s.on("Mail_GetListByCache", r -> page(r, sentRows(st, r, m -> "".equals(m.get("OuterMailAddr_ID")))));
        s.on("TotalMail_GetListByCache", r -> page(r, sentRows(st, r, m -> true)));
        s.on("OuterMail_GetListByCache", r -> page(r, sentRows(st, r,
                m -> str(m, "OuterMailAddr_ID").equals(r.p("OuterMailAddr_ID")))));
        s.on("EMail_DraftListGet", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : rows(st, "mail")) {
                if (str(m, "SendUser_ID").equals(r.p("User_ID")) && Boolean.TRUE.equals(m.get("Draft")) && num(m, "Del") == 0) {
                    out.add(Store.row("Mail_ID", m.get("Mail_ID"), "To", m.get("To"), "Subject", m.get("Subject"),
                            "SaveDate", m.get("Date"), "Case_ID", m.get("Case_ID"), "CaseName", m.get("CaseName")));
                }
            }
            return page(r, newestFirst(out));
        });
        s.on("EMail_RecycleListGet", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : rows(st, "mail")) {
                if (str(m, "SendUser_ID").equals(r.p("User_ID")) && num(m, "Del") == 1) {
                    out.add(Store.row("Mail_ID", m.get("Mail_ID"), "Subject", m.get("Subject"), "SaveDate", m.get("Date"),
                            "Case_ID", m.get("Case_ID"), "CaseName", m.get("CaseName"), "IsInBox", 0, "To", m.get("To")));
                }
            }
            for (Map<String, Object> m : rows(st, "receive")) {
                if (own(m, r) && num(m, "Del") == 1) {
                    out.add(Store.row("Mail_ID", m.get("Receive_ID"), "Subject", m.get("Subject"), "SaveDate", m.get("Date"),
                            "Case_ID", m.get("Case_ID"), "CaseName", m.get("CaseName"), "IsInBox", 1, "From", m.get("From")));
                }
            }
            return page(r, newestFirst(out));
        });
        s.on("EMail_SetAllRead", r -> {
            int outer = Integer.parseInt(r.p("OuterMailAddr_ID"));
            String classify = r.p("Classfy_ID");
            for (Map<String, Object> m : rows(st, "receive")) {
                boolean hit = outer == -2
                        || (outer == -1 && "".equals(m.get("OuterMailAddr_ID")) && str(m, "ReceiveClassify_ID").equals(classify))
                        || (outer > 0 && str(m, "OuterMailAddr_ID").equals(String.valueOf(outer)));
                if (own(m, r) && hit) {
                    m.put("IsRead", 1);
                }
            }
            return StubServer.ok();
        });

        // ---- one mail ----
        s.on("EMail_GetSingleInfo", r -> {
            Map<String, Object> m = mailOf(st, r.p("EMail_ID"), r.p("IsInBox"), r.p("User_ID"));
            if (m == null) {
                return StubServer.fail("该电函不存在");
            }
            if (m.containsKey("Receive_ID")) {
                m.put("IsRead", 1);
            }
            boolean outer = !"".equals(m.get("OuterMailAddr_ID"));
            Map<String, Object> out = Store.row("Mail_ID", outer ? null : m.get("Mail_ID"), "OuterMail_ID", m.get("Mail_ID"),
                    "Case_ID", m.get("Case_ID"), "CaseName", m.get("CaseName"), "Subject", m.get("Subject"), "Body", m.get("Body"),
                    "From", m.get("From"), "To", m.get("To"), "Cc", m.get("Cc"), "Date", m.get("Date"), "Attach", m.get("Attach"),
                    "SendUser_ID", num(m, "SendUser_ID"), "ToIDs", m.get("ToIDs"), "OuterMailAddr_ID", m.get("OuterMailAddr_ID"));
            return StubServer.ok("R", out);
        });
        // Registered with its service path: the plan part has its own File_Download (MSGSchedule).
        s.on("MSGMail/InterfaceJson.asmx/File_Download", r -> {
            Map<String, Object> m = mailOf(st, r.p("Mail_ID"), r.p("IsInBox"), r.p("User_ID"));
            Map<String, Object> a = st.find("attach", "ID", r.p("Attach_ID"));
            if (m == null || a == null) {
                return StubServer.fail("附件不存在");
            }
            return StubServer.ok("Base64Data", a.get("Base64"), "FileName", a.get("Name"));
        });
        s.on("EMail_Delete", r -> {
            Map<String, Object> m = mailOf(st, r.p("EMail_ID"), r.p("IsInBox"), r.p("User_ID"));
            if (m == null) {
                return StubServer.fail("该电函不存在");
            }
            int isDel = Integer.parseInt(r.p("IsDel"));
            m.put("Del", isDel == 2 ? 0 : isDel);
            return StubServer.ok();
        });
        s.on("EMail_CaseSet", r -> {
            Map<String, Object> m = mailOf(st, r.p("EMail_ID"), r.p("IsInBox"), r.p("User_ID"));
            if (m == null) {
                return StubServer.fail("该电函不存在");
            }
            m.put("Case_ID", Integer.parseInt(r.p("Case_ID")));
            m.put("CaseName", r.p("CaseName"));
            return StubServer.ok();
        });
        s.on("Receive_ClassifyEdit", r -> {
            Map<String, Object> m = mailOf(st, r.p("Receive_ID"), "1", r.p("User_ID"));
            if (m == null || st.find("mailClassify", "ReceiveClassify_ID", r.p("ReceiveClassify_ID")) == null) {
                return StubServer.fail("移动失败");
            }
            m.put("ReceiveClassify_ID", Integer.parseInt(r.p("ReceiveClassify_ID")));
            return StubServer.ok();
        });

        // ---- writing inner mail ----
        s.on("Mail_Send", r -> sendInner(st, r, false));
        s.on("Mail_Reply", r -> sendInner(st, r, false));
        s.on("Mail_RelayByReceiver", r -> sendInner(st, r, false));
        s.on("Mail_RelayBySender", r -> sendInner(st, r, false));
        s.on("Mail_Save", r -> sendInner(st, r, true));

        // ---- writing outer mail ----
        s.on("OuterMail_Send", r -> sendOuter(st, r, false));
        s.on("OuterMail_Reply", r -> sendOuter(st, r, false));
        s.on("OuterMail_RelayByReceiver", r -> sendOuter(st, r, false));
        s.on("OuterMail_RelayBySender", r -> sendOuter(st, r, false));
        s.on("OuterMail_Save", r -> sendOuter(st, r, true));

        // ---- search ----
        s.on("EMailSearch_GetList", r -> {
            int type = Integer.parseInt(r.p("SearchType"));
            String key = r.p("Keyword") == null ? "" : r.p("Keyword");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : rows(st, "receive")) {
                if (own(m, r) && num(m, "Del") == 0 && matches(m, type, key)) {
                    boolean outer = !"".equals(m.get("OuterMailAddr_ID"));
                    out.add(Store.row("ID", m.get("Receive_ID"), "RType", outer ? 2 : 1, "Subject", m.get("Subject"),
                            "Date", m.get("Date"), "Title", m.get("From"), "Body", m.get("Body")));
                }
            }
            for (Map<String, Object> m : rows(st, "mail")) {
                if (str(m, "SendUser_ID").equals(r.p("User_ID")) && num(m, "Del") == 0 && !Boolean.TRUE.equals(m.get("Draft"))
                        && matches(m, type, key)) {
                    boolean outer = !"".equals(m.get("OuterMailAddr_ID"));
                    out.add(Store.row("ID", m.get("Mail_ID"), "RType", outer ? 4 : 3, "Subject", m.get("Subject"),
                            "Date", m.get("Date"), "Title", m.get("To"), "Body", m.get("Body")));
                }
            }
            newestFirst(out);
            int size = Math.max(1, Integer.parseInt(r.p("PageSize")));
            int index = Math.max(1, Integer.parseInt(r.p("PageIndex")));
            List<Object> pageRows = new ArrayList<>();
            for (int i = (index - 1) * size; i < out.size() && i < index * size; i++) {
                out.get(i).put("RowNo", i + 1);
                pageRows.add(out.get(i));
            }
            return StubServer.ok("Count", out.size(), "R", pageRows);
        });

        // ---- outer accounts ----
        s.on("OuterMailType_GetInfo", r -> {
            Map<String, Object> t = st.find("outerMailType", "OuterMailType", r.p("OuterMailType"));
            return t == null ? StubServer.fail("未找到该邮箱的配置") : StubServer.ok("R", t);
        });
        s.on("OuterMail_AddrInsert", r -> {
            for (Map<String, Object> a : rows(st, "outerAccount")) {
                if (own(a, r) && str(a, "OuterMailAddr").equalsIgnoreCase(r.p("OuterMailAddr"))) {
                    return StubServer.fail("该邮箱已添加");
                }
            }
            Map<String, Object> a = Store.row("OuterMailAddr_ID", st.nextId(), "User_ID", Integer.parseInt(r.p("User_ID")), "IsDel", 0);
            account(a, r);
            st.table("outerAccount").add(a);
            return StubServer.ok();
        });
        s.on("OuterMail_AddrDelete", r -> {
            Map<String, Object> a = st.find("outerAccount", "OuterMailAddr_ID", r.p("OuterMailAddr_ID"));
            if (a == null || !own(a, r)) {
                return StubServer.fail("该邮箱不存在");
            }
            st.table("outerAccount").remove(a);
            return StubServer.ok();
        });
        s.on("OuterMail_GetSingleInfo", r -> {
            Map<String, Object> a = st.find("outerAccount", "OuterMailAddr_ID", r.p("OuterMailAddr_ID"));
            return a == null || !own(a, r) ? StubServer.fail("该邮箱不存在") : StubServer.ok("R", a);
        });
        s.on("OuterMail_AddrEdit", r -> {
            Map<String, Object> a = st.find("outerAccount", "OuterMailAddr_ID", r.p("OuterMailAddr_ID"));
            if (a == null || !own(a, r)) {
                return StubServer.fail("该邮箱不存在");
            }
            account(a, r);
            return StubServer.ok();
        });

        // ---- material collection ----
        s.on("DocTask_Add", r -> {
            if (blank(r.p("DocTaskName")) || blank(r.p("UserIDs"))) {
                return StubServer.fail("请填写标题并选择提交人");
            }
            Map<String, Object> t = Store.row("DocTask_ID", st.nextId(), "User_ID", r.p("User_ID"), "UserName", userName(st, r.p("User_ID")),
                    "CreateTime", now());
            task(st, t, r);
            st.table("docTask").add(t);
            return StubServer.ok();
        });
        s.on("DocTask_Update", r -> {
            Map<String, Object> t = st.find("docTask", "DocTask_ID", r.p("DocTask_ID"));
            if (t == null || !str(t, "User_ID").equals(r.p("User_ID"))) {
                return StubServer.fail("该任务不存在");
            }
            if ("2".equals(r.p("FileLab"))) {
                t.put("TempFileName", "");
                t.put("TempFileUrl", "");
                t.put("HasTemp", 0);
            }
            t.put("HasChange", 1);
            task(st, t, r);
            return StubServer.ok();
        });
        s.on("DocTask_GetList", r -> {
            String status = r.p("TStatus") != null ? r.p("TStatus") : r.p("SStatus");
            String key = r.p("Keyword") == null ? "" : r.p("Keyword");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : rows(st, "docTask")) {
                boolean closed = str(t, "ETime").compareTo(now()) < 0;
                if (str(t, "User_ID").equals(r.p("User_ID")) && str(t, "DocTaskName").contains(key)
                        && ("3".equals(status) ? closed : !closed)) {
                    out.add(taskOut(st, t));
                }
            }
            return StubServer.ok("RCount", out.size(), "R", pageOf(out, r.p("PageIndex"), r.p("PageSize")));
        });
        s.on("DocTask_GetInfo", r -> {
            Map<String, Object> t = st.find("docTask", "DocTask_ID", r.p("DocTask_ID"));
            return t == null ? StubServer.fail("该任务不存在") : StubServer.ok("R", taskOut(st, t));
        });
        s.on("DocTask_Read", r -> StubServer.ok());
        s.on("DocTask_Del", r -> {
            Map<String, Object> t = st.find("docTask", "DocTask_ID", r.p("DocTask_ID"));
            if (t == null || !str(t, "User_ID").equals(r.p("User_ID"))) {
                return StubServer.fail("该任务不存在");
            }
            st.table("docTask").remove(t);
            st.table("docUser").removeIf(u -> str(u, "DocTask_ID").equals(str(t, "DocTask_ID")));
            return StubServer.ok();
        });
        s.on("DocTask_TemplateDownload", r -> {
            Map<String, Object> t = st.find("docTask", "DocTask_ID", r.p("DocTask_ID"));
            return t == null || blank(str(t, "TempBase64")) ? StubServer.fail("没有模板")
                    : StubServer.ok("Base64Data", t.get("TempBase64"), "FileName", t.get("TempFileName"));
        });
        s.on("DocUser_GetList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : rows(st, "docUser")) {
                boolean submitted = num(u, "DStatus") == 3;
                if (str(u, "DocTask_ID").equals(r.p("DocTask_ID")) && ("3".equals(r.p("SStatus")) == submitted)) {
                    out.add(userOut(st, u));
                }
            }
            return StubServer.ok("RCount", out.size(), "R", pageOf(out, r.p("PageIndex"), r.p("PageSize")));
        });
        s.on("UserTask_GetList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : rows(st, "docUser")) {
                int d = num(u, "DStatus");
                boolean shown = "3".equals(r.p("SStatus")) ? d == 3 || d == 2 : d != 3;
                if (str(u, "User_ID").equals(r.p("User_ID")) && shown) {
                    out.add(userOut(st, u));
                }
            }
            return StubServer.ok("RCount", out.size(), "R", pageOf(out, r.p("PageIndex"), r.p("PageSize")));
        });
        s.on("DocUser_NeedSubmitGet", r -> {
            int n = 0;
            for (Map<String, Object> u : rows(st, "docUser")) {
                if (str(u, "User_ID").equals(r.p("User_ID")) && num(u, "DStatus") != 3) {
                    n++;
                }
            }
            return StubServer.ok("Count", n);
        });
        s.on("DocUser_Submit", r -> {
            Map<String, Object> u = st.find("docUser", "DocUser_ID", r.p("DocUser_ID"));
            if (u == null || !str(u, "User_ID").equals(r.p("User_ID"))) {
                return StubServer.fail("该任务不存在");
            }
            Map<String, Object> t = st.find("docTask", "DocTask_ID", u.get("DocTask_ID"));
            if (t != null && str(t, "ETime").compareTo(now()) < 0) {
                return StubServer.fail("提交时间已截止");
            }
            if (blank(r.p("FileNames"))) {
                return StubServer.fail("请选择文件");
            }
            u.put("DStatus", 3);
            u.put("Memo", r.p("Memo") == null ? "" : r.p("Memo"));
            u.put("SubmitTime", now());
            u.put("CopyForUserIDs", r.p("CUserIDs") == null ? "" : r.p("CUserIDs"));
            u.put("CopyForUserNames", r.p("CUserNames") == null ? "" : r.p("CUserNames"));
            u.put("Files", attachments(st, r.p("FileNames"), r.p("Base64Datas")));
            return StubServer.ok();
        });
        s.on("DocUser_WithDraw", r -> {
            Map<String, Object> u = st.find("docUser", "DocUser_ID", r.p("DocUser_ID"));
            if (u == null || !str(u, "User_ID").equals(r.p("User_ID")) || num(u, "DStatus") != 3) {
                return StubServer.fail("撤回失败");
            }
            u.put("DStatus", 2);
            u.put("Files", new ArrayList<>());
            return StubServer.ok();
        });
        s.on("DocUser_Forwarding", r -> {
            Map<String, Object> u = st.find("docUser", "DocUser_ID", r.p("DocUser_ID"));
            if (u == null || blank(r.p("CUserIDs"))) {
                return StubServer.fail("转发失败");
            }
            u.put("ForwardUserIDs", r.p("CUserIDs"));
            u.put("ForwardUserNames", r.p("CUserNames"));
            return StubServer.ok();
        });
        s.on("DocTask_NotSubmitRemind", r -> {
            Map<String, Object> t = st.find("docTask", "DocTask_ID", r.p("DocTask_ID"));
            if (t == null) {
                return StubServer.fail("该任务不存在");
            }
            t.put("Reminded", num(t, "Reminded") + 1);
            return StubServer.ok();
        });
        s.on("DocFile_GetList", r -> {
            Map<String, Object> u = st.find("docUser", "DocUser_ID", r.p("DocUser_ID"));
            if (u == null) {
                return StubServer.fail("该提交不存在");
            }
            List<String> names = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            long size = 0;
            for (Object o : list(u.get("Files"))) {
                Map<?, ?> f = (Map<?, ?>) o;
                names.add(String.valueOf(f.get("Name")));
                ids.add(String.valueOf(f.get("ID")));
                Map<String, Object> a = st.find("attach", "ID", f.get("ID"));
                size += a == null ? 0 : str(a, "Base64").length() * 3L / 4;
            }
            return StubServer.ok("R", Store.row("DocUserFile_ID", ids.isEmpty() ? 0 : Integer.parseInt(ids.get(0)),
                    "DocUser_ID", u.get("DocUser_ID"), "DocFileName", String.join(",", names), "DocFileUrl", String.join(",", ids),
                    "FileType", "", "FileSize", String.format("%.1fK", size / 1024.0)));
        });
        s.on("DocTask_PackageDownload", r -> {
            // One zip of the chosen submissions' files; a blank DocUserIDs chooses every submission of the task.
            Map<String, Object> t = st.find("docTask", "DocTask_ID", r.p("DocTask_ID"));
            List<String> chosen = Arrays.asList(nz(r.p("DocUserIDs")).split(","));
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            int files = 0;
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                for (Map<String, Object> u : rows(st, "docUser")) {
                    if (!str(u, "DocTask_ID").equals(r.p("DocTask_ID"))
                            || !(blank(r.p("DocUserIDs")) || chosen.contains(str(u, "DocUser_ID")))) {
                        continue;
                    }
                    for (Object o : list(u.get("Files"))) {
                        Map<String, Object> a = st.find("attach", "ID", ((Map<?, ?>) o).get("ID"));
                        if (a != null) {
                            out.putNextEntry(new ZipEntry(u.get("UserName") + "/" + a.get("Name")));
                            out.write(Base64.getMimeDecoder().decode(str(a, "Base64")));
                            files++;
                        }
                    }
                }
            }
            return t == null || files == 0 ? StubServer.fail("请选择需要下载的文件")
                    : StubServer.ok("Base64Data", Base64.getEncoder().encodeToString(zip.toByteArray()), "FileName", t.get("DocTaskName") + ".zip");
        });
    }

    // ================= mail helpers =================

    interface Pred {
        boolean test(Map<String, Object> m);
    }

    private static String sendInner(Store st, Req r, boolean draft) {
        String user = r.p("SendUser_ID");
        List<String> to = ids(r.p("ToIDs"));
        to.addAll(ids(r.p("CcIDs")));
        to.addAll(ids(r.p("BccIDs")));
        if (!draft && to.isEmpty()) {
            return StubServer.fail("请选择接收人");
        }
        Map<String, Object> m = null;
        String id = r.p("Mail_ID");
        if (id != null && Integer.parseInt(id) > 0) {
            Map<String, Object> old = st.find("mail", "Mail_ID", Integer.parseInt(id));
            if (old != null && Boolean.TRUE.equals(old.get("Draft")) && str(old, "SendUser_ID").equals(user)) {
                m = old;
            }
        }
        if (m == null) {
            m = Store.row("Mail_ID", st.nextId());
            st.table("mail").add(m);
        }
        fill(st, m, r, user, "");
        m.put("ToIDs", nz(r.p("ToIDs")));
        m.put("Draft", draft);
        if (!draft) {
            deliverInner(st, m, to);
        }
        return StubServer.ok("Mail_ID", m.get("Mail_ID"));
    }

    private static String sendOuter(Store st, Req r, boolean draft) {
        Map<String, Object> acc = st.find("outerAccount", "OuterMailAddr_ID", r.p("OuterMailAddr_ID"));
        String user = r.p("SendUser_ID");
        if (acc == null || !str(acc, "User_ID").equals(user)) {
            return StubServer.fail("外部邮箱不存在");
        }
        if (!draft && blank(r.p("To"))) {
            return StubServer.fail("请填写接收人");
        }
        Map<String, Object> m = null;
        String id = r.p("Mail_ID");
        if (id != null && Integer.parseInt(id) < 0) {
            Map<String, Object> old = st.find("mail", "Mail_ID", Integer.parseInt(id));
            if (old != null && Boolean.TRUE.equals(old.get("Draft")) && str(old, "SendUser_ID").equals(user)) {
                m = old;
            }
        }
        if (m == null) {
            m = Store.row("Mail_ID", -st.nextId());
            st.table("mail").add(m);
        }
        fill(st, m, r, user, str(acc, "OuterMailAddr_ID"));
        // Outer senders read "name(address)", as the outer-mail detail splits them.
        m.put("From", str(acc, "OuterMailName") + "(" + str(acc, "OuterMailAddr") + ")");
        m.put("ToIDs", "");
        m.put("Draft", draft);
        if (!draft) {
            // An address that is an outer account kept here receives the mail in that account's inbox.
            List<String> addrs = new ArrayList<>();
            for (String field : new String[]{"To", "Cc", "Bcc"}) {
                for (String a : nz(r.p(field)).split("[;,，]")) {
                    if (!a.trim().isEmpty()) {
                        addrs.add(a.trim().replaceAll(".*[<(](.*)[>)].*", "$1"));
                    }
                }
            }
            for (Map<String, Object> target : rows(st, "outerAccount")) {
                if (addrs.contains(str(target, "OuterMailAddr"))) {
                    Map<String, Object> copy = copy(m);
                    copy.put("Receive_ID", -st.nextId());
                    copy.put("User_ID", target.get("User_ID"));
                    copy.put("OuterMailAddr_ID", str(target, "OuterMailAddr_ID"));
                    st.table("receive").add(copy);
                    mailUpdate(st, copy, "OuterMailAddr_ID");
                }
            }
        }
        return StubServer.ok("Mail_ID", m.get("Mail_ID"));
    }

    private static void fill(Store st, Map<String, Object> m, Req r, String user, String outerId) {
        m.put("SendUser_ID", user);
        m.put("From", nz(r.p("SendUserName")));
        m.put("Subject", nz(r.p("Subject")));
        m.put("Body", nz(r.p("Body")));
        m.put("To", nz(r.p("To")));
        m.put("Cc", nz(r.p("Cc")));
        m.put("Bcc", nz(r.p("Bcc")));
        m.put("Case_ID", r.p("Case_ID") == null ? 0 : Integer.parseInt(r.p("Case_ID")));
        m.put("CaseName", nz(r.p("CaseName")));
        m.put("Date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        m.put("Del", 0);
        m.put("OuterMailAddr_ID", outerId);
        List<Object> attach = new ArrayList<>();
        // OriginAttachs: IDs of attachments of the mail being forwarded, kept without new data.
        for (String a : nz(r.p("OriginAttachs")).split(",")) {
            Map<String, Object> old = st.find("attach", "ID", a.trim());
            if (old != null) {
                attach.add(Store.row("ID", old.get("ID"), "Url", "", "Name", old.get("Name"), "Size", size(str(old, "Base64"))));
            }
        }
        attach.addAll(attachments(st, r.p("FileNames"), r.p("Base64Datas")));
        m.put("Attach", attach);
    }

    private static void deliverInner(Store st, Map<String, Object> m, List<String> users) {
        for (String u : users) {
            if (st.find("user", "User_ID", u) == null) {
                continue;
            }
            Map<String, Object> copy = copy(m);
            copy.put("Receive_ID", st.nextId());
            copy.put("User_ID", u);
            copy.put("ReceiveClassify_ID", 1);
            st.table("receive").add(copy);
            mailUpdate(st, copy, "ReceiveClassify_ID");
        }
    }

    /** The new mail's entry for the receiver's message poll (MessageEndpoints): its folder or outer account, with the unread count there. */
    private static void mailUpdate(Store st, Map<String, Object> copy, String box) {
        int unread = 0;
        for (Map<String, Object> m : rows(st, "receive")) {
            if (str(m, "User_ID").equals(str(copy, "User_ID")) && str(m, box).equals(str(copy, box))
                    && num(m, "Del") == 0 && num(m, "IsRead") == 0) {
                unread++;
            }
        }
        st.table("mailupdate").add(Store.row("NumUpdateLog_ID", st.nextId(), "User_ID", str(copy, "User_ID"), box, num(copy, box),
                "Num", unread, "UpdateType", 1, "UpdateIDs", str(copy, "Receive_ID")));
    }

    private static Map<String, Object> copy(Map<String, Object> m) {
        Map<String, Object> c = Store.row();
        c.putAll(m);
        c.put("IsRead", 0);
        c.put("Del", 0);
        c.put("Case_ID", 0);
        c.put("CaseName", "");
        c.remove("Draft");
        return c;
    }

    /** Names and Base64 data, comma-separated in the same order, as stored attachments. */
    private static List<Object> attachments(Store st, String names, String datas) {
        List<Object> out = new ArrayList<>();
        if (blank(names)) {
            return out;
        }
        String[] n = names.split(",");
        String[] d = nz(datas).split(",");
        for (int i = 0; i < n.length; i++) {
            String data = i < d.length ? d[i].replaceAll("\\s", "") : "";
            int id = st.nextId();
            st.table("attach").add(Store.row("ID", id, "Name", n[i], "Base64", data));
            out.add(Store.row("ID", String.valueOf(id), "Url", "", "Name", n[i], "Size", size(data)));
        }
        return out;
    }

    private static String size(String base64) {
        return String.format("%.1fK", base64.length() * 3 / 4 / 1024.0);
    }

    /** The user's copy (IsInBox 1: received, by Receive_ID) or written mail (by Mail_ID). */
    private static Map<String, Object> mailOf(Store st, String id, String isInBox, String user) {
        if (id == null) {
            return null;
        }
        if ("1".equals(isInBox)) {
            Map<String, Object> m = st.find("receive", "Receive_ID", id);
            return m != null && str(m, "User_ID").equals(user) && num(m, "Del") != 3 ? m : null;
        }
        Map<String, Object> m = st.find("mail", "Mail_ID", id);
        return m != null && str(m, "SendUser_ID").equals(user) && num(m, "Del") != 3 ? m : null;
    }

    private static List<Map<String, Object>> receiveRows(Store st, Req r, Pred p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : rows(st, "receive")) {
            if (own(m, r) && num(m, "Del") == 0 && p.test(m)) {
                out.add(Store.row("Receive_ID", m.get("Receive_ID"), "From", m.get("From"), "Subject", m.get("Subject"),
                        "Date", m.get("Date"), "Case_ID", m.get("Case_ID"), "CaseName", m.get("CaseName"), "IsRead", m.get("IsRead"),
                        "OuterMailAddr_ID", m.get("OuterMailAddr_ID")));
            }
        }
        return newestFirst(out);
    }

    private static List<Map<String, Object>> sentRows(Store st, Req r, Pred p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : rows(st, "mail")) {
            if (str(m, "SendUser_ID").equals(r.p("User_ID")) && num(m, "Del") == 0 && !Boolean.TRUE.equals(m.get("Draft"))
                    && p.test(m)) {
                boolean outer = !"".equals(m.get("OuterMailAddr_ID"));
                out.add(Store.row("Mail_ID", m.get("Mail_ID"), "To", m.get("To"), "Subject", m.get("Subject"), "Date", m.get("Date"),
                        "SendUser_ID", num(m, "SendUser_ID"), "Case_ID", m.get("Case_ID"), "CaseName", m.get("CaseName"),
                        "OuterMailAddr_ID", outer ? m.get("OuterMailAddr_ID") : null));
            }
        }
        return newestFirst(out);
    }

    private static boolean matches(Map<String, Object> m, int type, String key) {
        return ((type & 1) != 0 && str(m, "Subject").contains(key))
                || ((type & 2) != 0 && str(m, "Body").contains(key))
                || ((type & 4) != 0 && str(m, "From").contains(key))
                || ((type & 8) != 0 && (str(m, "To") + ";" + str(m, "Cc")).contains(key));
    }

    /** nPage (from 1) and nPageSize; Count is the whole total. */
    private static String page(Req r, List<Map<String, Object>> all) {
        return StubServer.ok("Count", all.size(), "R", pageOf(all, r.p("nPage"), r.p("nPageSize")));
    }

    private static List<Object> pageOf(List<Map<String, Object>> all, String pageStr, String sizeStr) {
        int size = sizeStr == null ? all.size() : Math.max(1, Integer.parseInt(sizeStr));
        int page = pageStr == null ? 1 : Math.max(1, Integer.parseInt(pageStr));
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        Collections.reverse(rows);
        return rows;
    }

    private static List<String> ids(String toIds) {
        // "5|0|张三|默认分类;7|0|李四|默认分类"
        List<String> out = new ArrayList<>();
        for (String part : nz(toIds).split(";")) {
            String id = part.split("\\|")[0].trim();
            if (!id.isEmpty() && !out.contains(id)) {
                out.add(id);
            }
        }
        return out;
    }

    private static void account(Map<String, Object> a, Req r) {
        for (String k : new String[]{"OuterMailName", "OuterMailAddr", "OuterMailPWD", "OuterMailType", "ReceiveSet", "SmtpServer", "PopServer"}) {
            if (r.p(k) != null) {
                a.put(k, r.p(k));
            }
        }
        for (String k : new String[]{"SmtpPort", "SmtpIsSSL", "SmtpSSLPort", "PopPort", "PopIsSSL", "PopSSLPort"}) {
            if (r.p(k) != null) {
                a.put(k, blank(r.p(k)) ? 0 : Integer.parseInt(r.p(k)));
            }
        }
    }

    // ================= material collection helpers =================

    private static void task(Store st, Map<String, Object> t, Req r) {
        t.put("DocTaskName", r.p("DocTaskName"));
        t.put("UserIDs", nz(r.p("UserIDs")));
        t.put("UserNames", nz(r.p("UserNames")));
        t.put("BTime", nz(r.p("BTime")));
        t.put("ETime", nz(r.p("ETime")));
        if (!blank(r.p("FileName")) && !blank(r.p("Base64Data"))) {
            t.put("TempFileName", r.p("FileName"));
            t.put("TempBase64", r.p("Base64Data").replaceAll("\\s", ""));
            t.put("TempFileUrl", "DocTask_TemplateDownload?DocTask_ID=" + t.get("DocTask_ID"));
            t.put("HasTemp", 1);
        }
        // One submission row for every asked user; rows of users no longer asked go away.
        List<String> asked = new ArrayList<>();
        for (String id : nz(r.p("UserIDs")).split(",")) {
            if (!id.trim().isEmpty()) {
                asked.add(id.trim());
            }
        }
        st.table("docUser").removeIf(u -> str(u, "DocTask_ID").equals(str(t, "DocTask_ID")) && !asked.contains(str(u, "User_ID")));
        for (String id : asked) {
            boolean has = false;
            for (Map<String, Object> u : rows(st, "docUser")) {
                has |= str(u, "DocTask_ID").equals(str(t, "DocTask_ID")) && str(u, "User_ID").equals(id);
            }
            if (!has) {
                Map<String, Object> user = st.find("user", "User_ID", id);
                st.table("docUser").add(Store.row("DocUser_ID", st.nextId(), "DocTask_ID", t.get("DocTask_ID"), "User_ID", id,
                        "UserName", userName(st, id), "UserOrgName", user == null ? "" : user.get("DepartmentName"), "DStatus", 0,
                        "Memo", "", "SubmitTime", "", "CopyForUserIDs", "", "CopyForUserNames", "", "Files", new ArrayList<>()));
            }
        }
    }

    private static Map<String, Object> taskOut(Store st, Map<String, Object> t) {
        int need = 0;
        int done = 0;
        for (Map<String, Object> u : rows(st, "docUser")) {
            if (str(u, "DocTask_ID").equals(str(t, "DocTask_ID"))) {
                need++;
                done += num(u, "DStatus") == 3 ? 1 : 0;
            }
        }
        return Store.row("DocTask_ID", t.get("DocTask_ID"), "DocTaskName", t.get("DocTaskName"), "User_ID", t.get("User_ID"),
                "UserName", t.get("UserName"), "UserIDs", t.get("UserIDs"), "UserNames", t.get("UserNames"), "BTime", t.get("BTime"),
                "ETime", t.get("ETime"), "CreateTime", t.get("CreateTime"), "Period", t.get("BTime") + "至" + t.get("ETime"),
                "NeedSubmitNum", need, "AreadySubmitNum", done, "HasChange", num(t, "HasChange"), "TSName",
                str(t, "ETime").compareTo(now()) < 0 ? "已截止" : "进行中", "TempFileName", nz((String) t.get("TempFileName")),
                "TempFileUrl", nz((String) t.get("TempFileUrl")), "HasTemp", num(t, "HasTemp"));
    }

    private static Map<String, Object> userOut(Store st, Map<String, Object> u) {
        Map<String, Object> t = st.find("docTask", "DocTask_ID", u.get("DocTask_ID"));
        Map<String, Object> out = t == null ? Store.row() : taskOut(st, t);
        long left = 0;
        try {
            left = (new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(str(t, "ETime")).getTime() - System.currentTimeMillis()) / 1000;
        } catch (Exception e) {
            left = 0;
        }
        out.putAll(Store.row("DocUser_ID", u.get("DocUser_ID"), "UserName", u.get("UserName"), "UserOrgName", u.get("UserOrgName"),
                "DStatus", u.get("DStatus"), "Memo", u.get("Memo"), "SubmitTime", u.get("SubmitTime"),
                "CopyForUserIDs", u.get("CopyForUserIDs"), "CopyForUserNames", u.get("CopyForUserNames"),
                "LSecond", Math.max(0, left), "NeedSubmit", left > 0 ? 1 : 0, "TUserName", t == null ? "" : t.get("UserName")));
        return out;
    }

    // ================= small helpers =================

    private static List<Map<String, Object>> rows(Store st, String table) {
        synchronized (st.table(table)) {
            return new ArrayList<>(st.table(table));
        }
    }

    private static List<?> list(Object o) {
        return o instanceof List ? (List<?>) o : new ArrayList<>();
    }

    private static boolean own(Map<String, Object> m, Req r) {
        return str(m, "User_ID").equals(r.p("User_ID"));
    }

    private static String str(Map<String, Object> m, String k) {
        Object o = m == null ? null : m.get(k);
        return o == null ? "" : String.valueOf(o);
    }

    private static int num(Map<String, Object> m, String k) {
        String s = str(m, k);
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String userName(Store st, String id) {
        Map<String, Object> u = st.find("user", "User_ID", id);
        return u == null ? "" : str(u, "UserName");
    }

    /** Server time style, e.g. "2026-12-15 08:30", comparable as text with the app's task times. */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
