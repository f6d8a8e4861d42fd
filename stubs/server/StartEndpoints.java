// Part of the stand-in server (see StubServer): the endpoints of the app's start part. The management
// center's unit lists, device binding, verification codes and version; the unit server's login, session,
// user info and portal content. What the app posts is kept in the Store's tables:
//   session  {SessionID, User_ID, Unit_ID, Online}        one row a login
//   vercode  {MobilePhone, VerCode}                        the codes "sent" by SMS (tests read them here)
//   unify    {Unify_ID, CheckStr, MobilePhone, UserName, Sex, IDNum, Title, UnitName, UnitAddress, HomeAddress}
//   device   {Unify_ID, DeviceCode, DeviceName, BindDate}  the devices of a bound person
//   bind     {Unify_ID, DeviceCode, Unit_ID, User_ID}      the accounts bound on a device
//   devicelogin {DeviceCode, Unify_ID, Unit_ID, User_ID, DeviceType}
//   version  {Name, No, Url, Desc, IsForce}                published versions (the last one is served)
//   pic {ID, Title, PicUrl, PicContent, SubmitDate, Unit_ID}; module {Title, PicUrl, Subjects_ID, ModuleUrl};
//   content {Contents_ID, Subjects_ID, SubjectName, ContentTitle, Content, ContentType, ContentUrl, PicUrl,
//            UserName, SubmitDate, ICount};  product {ProductType, TypePicUrl, Type, AttrType, Product_ID,
//            ProductName, LinkAddress, PicUrl}
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class StartEndpoints {

    private static final Random RANDOM = new Random();

    private StartEndpoints() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        // ---------- the management center: units ----------
        s.on("Area_GetXD", r -> env(kv("EID", "0", "Area", areaTree(st, null))));
        s.on("Area_GetListHot", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> a : rows(st, "area")) {
                l.add(Store.row("Area_ID", a.get("ID"), "AreaName", a.get("Name")));
            }
            return env(kv("EID", "0", "R", l));
        });
        s.on("Unit_GetList", r -> {
            String area = r.p("Area_ID");
            String key = nz(r.p("KeyWord"));
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> u : rows(st, "unit")) {
                if (String.valueOf(u.get("Area_ID")).equals(area) && str(u, "UnitName").contains(key)) {
                    l.add(unitOut(u));
                }
            }
            return env(kv("EID", "0", "R", l));
        });
        s.on("Unit_GetList3", r -> {
            String key = nz(r.p("Keyword"));
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> u : rows(st, "unit")) {
                if (str(u, "UnitName").contains(key)) {
                    l.add(unitOut(u));
                }
            }
            return env(kv("EID", "0", "R", l));
        });

        // ---------- the management center: version ----------
        s.on("Version_GetLast", r -> {
            List<Map<String, Object>> v = rows(st, "version");
            if (v.isEmpty()) {
                return StubServer.fail("暂无新版本");
            }
            return env(kv("EID", "0", "V", v.get(v.size() - 1)));
        });

        // ---------- the management center: verification codes ----------
        s.on("VerCode_Generate", r -> {
            String phone = nz(r.p("MobilePhone"));
            if (phone.length() != 11) {
                return env(kv("IsError", 1, "ErrorMsg", "手机号格式不正确"));
            }
            newCode(st, phone);
            return env(kv("IsError", 0));
        });
        s.on("VerCode_Generate2", r -> {
            String phone = nz(r.p("MobilePhone"));
            if (phone.length() != 11) {
                return env(kv("IsError", 1, "ErrorMsg", "手机号格式不正确"));
            }
            // IsBind 3: a code to log in on this device with a bound phone; 4: a code for a new phone.
            Map<String, Object> owner = st.find("unify", "MobilePhone", phone);
            if ("3".equals(r.p("IsBind")) && owner == null) {
                return env(kv("IsError", 1, "ErrorMsg", "该手机号未绑定"));
            }
            if ("4".equals(r.p("IsBind")) && owner != null) {
                return env(kv("IsError", 1, "ErrorMsg", "该手机号已被绑定"));
            }
            newCode(st, phone);
            return env(kv("IsError", 0));
        });

        // ---------- the management center: binding ----------
        s.on("Unify_Bind", r -> {
            String phone = nz(r.p("MobilePhone"));
            if (!codeOk(st, phone, r.p("VerCode"))) {
                return env(kv("IsError", 1, "ErrorMsg", "验证码错误"));
            }
            Map<String, Object> u = findUnifyOfDevice(st, r.p("DeviceCode"));
            if (u == null) {
                u = st.find("unify", "MobilePhone", phone);
            }
            if (u == null) {
                u = Store.row("Unify_ID", String.valueOf(st.nextId()), "CheckStr", UUID.randomUUID().toString().replace("-", ""));
                st.table("unify").add(u);
            }
            u.putAll(Store.row("MobilePhone", phone, "UserName", nz(r.p("UserName")), "Sex", nz(r.p("Sex")),
                    "IDNum", nz(r.p("IDNum")), "Title", nz(r.p("Title")), "UnitName", nz(r.p("UnitName")),
                    "UnitAddress", nz(r.p("UnitAddress")), "HomeAddress", nz(r.p("HomeAddress"))));
            addDevice(st, u, r.p("DeviceCode"), r.p("DeviceName"));
            addBind(st, u, r.p("DeviceCode"), r.p("Unit_ID"), r.p("User_ID"));
            return env(kv("IsError", 0, "Unify_ID", u.get("Unify_ID"), "CheckStr", u.get("CheckStr")));
        });
        s.on("User_CanBind", r -> {
            boolean bound = findBind(st, null, r.p("DeviceCode"), r.p("Unit_ID"), r.p("User_ID")) != null;
            return env(kv("EID", "0", "CanBind", bound ? 0 : 1));
        });
        s.on("MobilePhone_GetByDeviceCode2", r -> {
            Map<String, Object> u = findUnifyOfDevice(st, r.p("DeviceCode"));
            if (u == null) {
                u = findUnifyOfDevice(st, r.p("OldDeviceCode"));
            }
            if (u == null) {
                return env(kv("EID", "0", "HasUser", "0", "MobilePhone", ""));
            }
            boolean hasUser = false;
            for (Map<String, Object> b : rows(st, "bind")) {
                hasUser |= b.get("Unify_ID").equals(u.get("Unify_ID"));
            }
            return env(kv("EID", "0", "HasUser", hasUser ? "1" : "0", "MobilePhone", u.get("MobilePhone")));
        });
        s.on("Login_ByMobilePhone", r -> {
            String phone = nz(r.p("MobilePhone"));
            if (!codeOk(st, phone, r.p("VerCode"))) {
                return env(kv("EID", "2", "ErrorMessage", "验证码错误"));
            }
            Map<String, Object> u = st.find("unify", "MobilePhone", phone);
            Map<String, Object> b = u == null ? null : st.find("bind", "Unify_ID", u.get("Unify_ID"));
            if (b == null) {
                return env(kv("EID", "1", "ErrorMessage", "该手机号没有绑定的账号"));
            }
            addDevice(st, u, r.p("DeviceCode"), "");
            addBind(st, u, r.p("DeviceCode"), String.valueOf(b.get("Unit_ID")), String.valueOf(b.get("User_ID")));
            Map<String, Object> user = st.find("user", "User_ID", b.get("User_ID"));
            Map<String, Object> unit = st.find("unit", "Unit_ID", b.get("Unit_ID"));
            Map<String, Object> out = loginFields(st, user);
            out.putAll(Store.row("Unify_ID", u.get("Unify_ID"), "CheckStr", u.get("CheckStr"),
                    "UnitName", unit.get("UnitName"), "UnitUrl", unit.get("UnitUrl")));
            return env(out);
        });
        s.on("User_GetListByDeviceCode3", r -> {
            Map<String, Object> u = unify(st, r.p("Unify_ID"), r.p("CheckStr"));
            if (u == null) {
                return env(kv("EID", "1", "ErrorMessage", "绑定信息无效", "R", new ArrayList<>()));
            }
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> b : rows(st, "bind")) {
                if (b.get("Unify_ID").equals(u.get("Unify_ID")) && deviceIs(b, r.p("DeviceCode"))) {
                    Map<String, Object> user = st.find("user", "User_ID", b.get("User_ID"));
                    Map<String, Object> unit = st.find("unit", "Unit_ID", b.get("Unit_ID"));
                    l.add(Store.row("User_ID", user.get("User_ID"), "Unit_ID", Integer.parseInt(String.valueOf(unit.get("Unit_ID"))),
                            "UnitUrl", unit.get("UnitUrl"), "UserName", user.get("UserName"), "UnitName", unit.get("UnitName"),
                            "LoginID", user.get("LoginID")));
                }
            }
            return env(kv("EID", "0", "R", l));
        });
        s.on("User_UnBind", r -> {
            Map<String, Object> u = unify(st, r.p("Unify_ID"), r.p("CheckStr"));
            Map<String, Object> b = u == null ? null : findBind(st, u, r.p("DeviceCode"), r.p("Unit_ID"), r.p("User_ID"));
            if (b == null) {
                return env(kv("IsError", 1, "ErrorMsg", "该账号未绑定此设备"));
            }
            st.table("bind").remove(b);
            return env(kv("IsError", 0));
        });
        s.on("Unify_GetInfo", r -> {
            Map<String, Object> u = unify(st, r.p("Unify_ID"), r.p("CheckStr"));
            if (u == null) {
                return env(kv("IsError", 1, "ErrorMsg", "绑定信息无效"));
            }
            Map<String, Object> info = new LinkedHashMap<>();
            for (String k : new String[]{"UserName", "Sex", "IDNum", "Title", "UnitName", "UnitAddress", "HomeAddress", "MobilePhone"}) {
                info.put(k, u.get(k));
            }
            return env(kv("IsError", 0, "R", info));
        });
        s.on("Unify_Edit", r -> {
            Map<String, Object> u = unify(st, r.p("Unify_ID"), r.p("CheckStr"));
            if (u == null) {
                return env(kv("IsError", 1, "ErrorMsg", "绑定信息无效"));
            }
            for (String k : new String[]{"UserName", "Sex", "IDNum", "Title", "UnitName", "UnitAddress", "HomeAddress"}) {
                u.put(k, nz(r.p(k)));
            }
            return env(kv("IsError", 0));
        });
        s.on("Device_GetListOther", r -> {
            Map<String, Object> u = unify(st, r.p("Unify_ID"), r.p("CheckStr"));
            if (u == null) {
                return env(kv("IsError", "1", "ErrorMsg", "绑定信息无效"));
            }
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> d : rows(st, "device")) {
                if (d.get("Unify_ID").equals(u.get("Unify_ID")) && !deviceIs(d, r.p("DeviceCode"))) {
                    l.add(Store.row("DeviceCode", d.get("DeviceCode"), "DeviceName", d.get("DeviceName"), "BindDate", d.get("BindDate")));
                }
            }
            return env(kv("IsError", "0", "R", l));
        });
        s.on("Device_UnBindOther", r -> {
            Map<String, Object> u = unify(st, r.p("Unify_ID"), r.p("CheckStr"));
            if (u == null) {
                return env(kv("IsError", "1", "ErrorMsg", "绑定信息无效"));
            }
            String other = nz(r.p("OtherDeviceCode"));
            synchronized (st.table("device")) {
                st.table("device").removeIf(d -> d.get("Unify_ID").equals(u.get("Unify_ID")) && other.equals(d.get("DeviceCode")));
            }
            synchronized (st.table("bind")) {
                st.table("bind").removeIf(b -> b.get("Unify_ID").equals(u.get("Unify_ID")) && other.equals(b.get("DeviceCode")));
            }
            return env(kv("IsError", "0"));
        });
        s.on("MobilePhone_UpdateByDevice", r -> {
            Map<String, Object> u = unify(st, r.p("Unify_ID"), r.p("CheckStr"));
            if (u == null) {
                return StubServer.fail("绑定信息无效");
            }
            String phone = nz(r.p("MobilePhone"));
            if (!codeOk(st, phone, r.p("VerCode"))) {
                return StubServer.fail("验证码错误");
            }
            u.put("MobilePhone", phone);
            return StubServer.ok();
        });
        s.on("DeviceLogin_Set", r -> {
            st.table("devicelogin").add(Store.row("DeviceCode", r.p("DeviceCode"), "Unify_ID", r.p("Unify_ID"),
                    "Unit_ID", r.p("Unit_ID"), "User_ID", r.p("User_ID"), "DeviceType", r.p("DeviceType")));
            return StubServer.ok();
        });
        s.on("DeviceToken_Save", r -> {
            st.table("devicetoken").add(Store.row("DeviceCode", r.p("DeviceCode"), "DeviceToken", r.p("DeviceToken")));
            return StubServer.ok();
        });
        // The center's session check answers at the top level: 0 while the session is logged in.
        s.on("CheckOnline", r -> {
            Map<String, Object> ses = session(st, r.p("SessionID"));
            return StubServer.json(Store.row("IsOnline", ses != null ? 0 : 1));
        });
        s.on("ProductListByType", r -> {
            Map<String, Map<String, Object>> types = new LinkedHashMap<>();
            for (Map<String, Object> p : rows(st, "product")) {
                if (r.p("Type") != null && p.get("Type") != null && !String.valueOf(p.get("Type")).equals(r.p("Type"))) {
                    continue;
                }
                String name = str(p, "ProductType");
                Map<String, Object> t = types.computeIfAbsent(name, k -> Store.row("ProductTypeName", k,
                        "TypePicUrl", nz((String) p.get("TypePicUrl")), "Product", new ArrayList<>()));
                @SuppressWarnings("unchecked")
                List<Object> pl = (List<Object>) t.get("Product");
                pl.add(Store.row("AttrType", p.get("AttrType"), "Product_ID", p.get("Product_ID"),
                        "ProductName", p.get("ProductName"), "LinkAddress", p.get("LinkAddress"), "PicUrl", nz((String) p.get("PicUrl"))));
            }
            return env(kv("EID", "0", "ProductType", new ArrayList<>(types.values())));
        });

        // ---------- the unit server: login and session ----------
        s.on("LoginUser", r -> {
            Map<String, Object> user = st.find("user", "LoginID", nz(r.p("LoginID")));
            if (user == null) {
                return StubServer.fail("用户名不存在");
            }
            String enc = nz(r.p("EncyptPassword"));
            if (!enc.equals(encodePassword(String.valueOf(user.get("Password")), enc))) {
                return StubServer.fail("密码错误");
            }
            return env(loginFields(st, user));
        });
        s.on("LoginUser2", r -> {
            Map<String, Object> u = unify(st, r.p("Unify_ID"), r.p("CheckStr"));
            Map<String, Object> b = u == null ? null : findBind(st, u, r.p("DeviceCode"), r.p("Unit_ID"), r.p("User_ID"));
            if (b == null) {
                return StubServer.fail("该账号未绑定此设备");
            }
            return env(loginFields(st, st.find("user", "User_ID", b.get("User_ID"))));
        });
        s.on("LoginUserOut", r -> {
            Map<String, Object> ses = session(st, r.p("SessionID"));
            if (ses != null) {
                ses.put("Online", "0");
            }
            return StubServer.ok();
        });
        s.on("LCCheckBoards", r -> {
            Map<String, Object> ses = session(st, r.p("SessionID"));
            if (ses == null || !String.valueOf(ses.get("User_ID")).equals(r.p("User_ID"))) {
                return StubServer.fail("当前未登录");
            }
            Map<String, Object> unit = st.find("unit", "Unit_ID", ses.get("Unit_ID"));
            return StubServer.ok("HasRight", unit != null && unit.get("HasRight") != null ? unit.get("HasRight") : "0");
        });
        s.on("UserInfo_Get", r -> {
            String id = r.p("GetUser_ID") != null ? r.p("GetUser_ID") : r.p("User_ID");
            Map<String, Object> user = st.find("user", "User_ID", id);
            if (user == null) {
                return StubServer.fail("用户不存在");
            }
            Map<String, Object> out = kv("EID", "0");
            for (Map.Entry<String, Object> e : user.entrySet()) {
                if (!"Password".equals(e.getKey())) {
                    out.put(e.getKey(), e.getValue());
                }
            }
            out.put("OrganizationName", user.get("DepartmentName"));
            out.put("UserTypeName", "1".equals(String.valueOf(user.get("UserType_ID"))) ? "教师" : "职工");
            out.putIfAbsent("HeadPic", "");
            out.putIfAbsent("Tel", "");
            out.putIfAbsent("Email", "");
            return env(out);
        });
        s.on("UnitInfo_Get", r -> {
            Map<String, Object> unit = st.find("unit", "Unit_ID", r.p("Unit_ID"));
            if (unit == null) {
                return StubServer.fail("单位不存在");
            }
            return StubServer.ok("RightType", unit.get("RightType") != null ? unit.get("RightType") : "学校",
                    "UnitName", unit.get("UnitName"), "Address", unit.get("Address") != null ? unit.get("Address") : "");
        });
        s.on("User_ChangeHeadPic", r -> {
            Map<String, Object> user = sessionUser(st, r.p("SessionID"));
            if (user == null) {
                return StubServer.fail("当前未登录");
            }
            user.put("HeadPic", "UpLoad/HeadPic/" + nz(r.p("FileName")));
            return StubServer.ok("HeadPic", user.get("HeadPic"));
        });

        // ---------- the unit server: the portal ----------
        s.on("Pic_GetXD", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> p : rows(st, "pic")) {
                l.add(p);
            }
            int n = r.p("nTop") == null ? l.size() : Math.min(l.size(), Integer.parseInt(r.p("nTop")));
            return env(kv("EID", "0", "R", new ArrayList<>(l.subList(0, n))));
        });
        s.on("Pic_GetSingle", r -> {
            Map<String, Object> p = st.find("pic", "ID", r.p("Pic_ID"));
            if (p == null) {
                return StubServer.fail("图片不存在");
            }
            return env(kv("EID", "0", "R", Store.row("PicUrl", p.get("PicUrl"), "PicTitle", p.get("Title"),
                    "SubmitDate", p.get("SubmitDate"), "PicContent", p.get("PicContent"))));
        });
        s.on("Module_GetList", r -> env(kv("EID", "0", "R", new ArrayList<>(rows(st, "module")))));
        s.on("List_GetList", r -> {
            int page = Integer.parseInt(r.p("Page") == null ? "0" : r.p("Page"));
            int size = Integer.parseInt(r.p("PageSize") == null ? "10" : r.p("PageSize"));
            return env(kv("EID", "0", "R", page(rows(st, "content"), page, size)));
        });
        s.on("Get_Json_SubjectContentSearchListByID", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> c : rows(st, "content")) {
                if (String.valueOf(c.get("Subjects_ID")).equals(r.p("Subjects_ID"))) {
                    l.add(c);
                }
            }
            int page = Integer.parseInt(r.p("Page") == null ? "1" : r.p("Page"));
            int size = Integer.parseInt(r.p("PageSize") == null ? "10" : r.p("PageSize"));
            return env(kv("EID", "0", "R", page(l, page, size)));
        });
        s.on("Get_Json_Content", r -> {
            Map<String, Object> c = st.find("content", "Contents_ID", r.p("Content_ID"));
            if (c == null) {
                return StubServer.fail("内容不存在");
            }
            c.put("ICount", Integer.parseInt(String.valueOf(c.get("ICount") == null ? "0" : c.get("ICount"))) + 1);
            Map<String, Object> rec = new LinkedHashMap<>(c);
            rec.putIfAbsent("ContentType", "0");
            rec.putIfAbsent("Attach", new ArrayList<>());
            return env(kv("EID", "0", "Record", rec));
        });
    }

    // ---------- sessions: also for the other parts' endpoints ----------

    /** The logged-in session row of a SessionID, or null. */
    static Map<String, Object> session(Store st, String sessionId) {
        Map<String, Object> ses = sessionId == null ? null : st.find("session", "SessionID", sessionId);
        return ses != null && "1".equals(ses.get("Online")) ? ses : null;
    }

    /** The user row of a logged-in SessionID, or null. */
    static Map<String, Object> sessionUser(Store st, String sessionId) {
        Map<String, Object> ses = session(st, sessionId);
        return ses == null ? null : st.find("user", "User_ID", ses.get("User_ID"));
    }

    /** Opens a session for the user and gives the fields that LoginUser and LoginUser2 answer. */
    private static Map<String, Object> loginFields(Store st, Map<String, Object> user) {
        String sid = UUID.randomUUID().toString();
        st.table("session").add(Store.row("SessionID", sid, "User_ID", user.get("User_ID"), "Unit_ID", user.get("Unit_ID"), "Online", "1"));
        Map<String, Object> unit = st.find("unit", "Unit_ID", user.get("Unit_ID"));
        return kv("EID", "0", "User_ID", user.get("User_ID"), "UserName", user.get("UserName"), "SessionID", sid,
                "Unit_ID", user.get("Unit_ID"), "UnitName", unit == null ? "" : unit.get("UnitName"), "LoginID", user.get("LoginID"),
                "UserType_ID", user.get("UserType_ID"), "IsVip", String.valueOf(user.get("IsVip") != null ? user.get("IsVip") : "0"));
    }

    /**
     * LoginPresenterImpl.getPasswordEncrypt's encoding (the protocol's) of the stored password, with the key
     * 1..6 that ends the received one: the tables turn some characters into the same one, so the server
     * encodes and compares rather than mapping back.
     */
    static String encodePassword(String plain, String enc) {
        if (enc.isEmpty()) {
            return null;
        }
        String src = "%BlLT-3)$z*nty<b`g}|pG/27uCrqc?UD.{OJE9j@0a;(s=A8;K>QeFXI^Y\"fh~',+P1Hm&V#_vNSRk56wxd\\!Z4WoiM";
        String s1 = "BlLT-3)$z*nty<b`g}|pG/27uCrqc?UD.{OJE9j@0a;(s=A8;K>QeFXI^Y\"fh~',+P1Hm&V#_vNSRk56wxd\\!Z4WoiM%";
        String s2 = "M^*.WcXR1xhv8NH>@PBr74D!Ap-'$Lqd;=5\"JjSs,#eZlQz|Ug0(a?<k_In)YtOT;}F+{Ki/bu2\\E&wVoG3%y9mf~`6C";
        String dst = "E@4<;*MGc0Um=Fkf1d3LSu)9pR(Yhit#q8n|;lyNbvwK`6.z-Wo\\Be/\"&aj+{,?>XZsV5D^QIx2}r!~7TCgHPA'O_%$J";
        char key = enc.charAt(enc.length() - 1);
        switch (key) {
            case '1': dst = s1; break;
            case '2': dst = s2; break;
            case '3': break;
            case '4': src = s1; dst = s2; break;
            case '5': src = s1; break;
            case '6': src = s2; break;
            default: return null;
        }
        StringBuilder out = new StringBuilder();
        for (char c : plain.toCharArray()) {
            for (int j = 0; j < src.length(); j++) {
                if (src.charAt(j) == c) {
                    out.append(dst.charAt(j));
                }
            }
        }
        return out.append(key).toString();
    }

    // ---------- binding helpers ----------

    private static Map<String, Object> unify(Store st, String unifyId, String checkStr) {
        Map<String, Object> u = unifyId == null ? null : st.find("unify", "Unify_ID", unifyId);
        return u != null && String.valueOf(u.get("CheckStr")).equals(checkStr) ? u : null;
    }

    /** A DeviceCode as LoginUser2 sends it may be "code,oldCode": either part names the device. */
    private static boolean deviceIs(Map<String, Object> row, String deviceCode) {
        if (deviceCode == null) {
            return false;
        }
        for (String part : deviceCode.split(",")) {
            if (!part.isEmpty() && part.equals(row.get("DeviceCode"))) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> findUnifyOfDevice(Store st, String deviceCode) {
        for (Map<String, Object> d : rows(st, "device")) {
            if (deviceIs(d, deviceCode)) {
                return st.find("unify", "Unify_ID", d.get("Unify_ID"));
            }
        }
        return null;
    }

    private static Map<String, Object> findBind(Store st, Map<String, Object> u, String deviceCode, String unitId, String userId) {
        for (Map<String, Object> b : rows(st, "bind")) {
            if ((u == null || b.get("Unify_ID").equals(u.get("Unify_ID"))) && deviceIs(b, deviceCode)
                    && String.valueOf(b.get("Unit_ID")).equals(unitId) && String.valueOf(b.get("User_ID")).equals(userId)) {
                return b;
            }
        }
        return null;
    }

    private static void addDevice(Store st, Map<String, Object> u, String deviceCode, String deviceName) {
        for (Map<String, Object> d : rows(st, "device")) {
            if (deviceIs(d, deviceCode)) {
                d.put("Unify_ID", u.get("Unify_ID"));
                return;
            }
        }
        st.table("device").add(Store.row("Unify_ID", u.get("Unify_ID"), "DeviceCode", nz(deviceCode), "DeviceName", nz(deviceName),
                "BindDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
    }

    private static void addBind(Store st, Map<String, Object> u, String deviceCode, String unitId, String userId) {
        if (findBind(st, u, deviceCode, unitId, userId) == null) {
            st.table("bind").add(Store.row("Unify_ID", u.get("Unify_ID"), "DeviceCode", nz(deviceCode), "Unit_ID", unitId, "User_ID", userId));
        }
    }

    private static void newCode(Store st, String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (st.table("vercode")) {
            st.table("vercode").removeIf(c -> phone.equals(c.get("MobilePhone")));
            st.table("vercode").add(Store.row("MobilePhone", phone, "VerCode", code));
        }
    }

    private static boolean codeOk(Store st, String phone, String code) {
        Map<String, Object> c = st.find("vercode", "MobilePhone", phone);
        return c != null && String.valueOf(c.get("VerCode")).equals(code);
    }

    // ---------- units ----------

    private static List<Object> areaTree(Store st, Object parent) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> a : rows(st, "area")) {
            Object p = a.get("Parent_ID");
            if (parent == null ? p == null : String.valueOf(parent).equals(String.valueOf(p))) {
                l.add(Store.row("ID", a.get("ID"), "Name", a.get("Name"), "Area", areaTree(st, a.get("ID"))));
            }
        }
        return l;
    }

    private static Map<String, Object> unitOut(Map<String, Object> u) {
        return Store.row("Unit_ID", u.get("Unit_ID"), "UnitName", u.get("UnitName"), "UnitUrl", u.get("UnitUrl"), "UnitUrl2", u.get("UnitUrl2"));
    }

    // ---------- small helpers ----------

    private static List<Map<String, Object>> rows(Store st, String table) {
        synchronized (st.table(table)) {
            return new ArrayList<>(st.table(table));
        }
    }

    /** Page 0 and 1 are both the first page (List_GetList starts at 0, the module lists at 1). */
    private static List<Object> page(List<Map<String, Object>> all, int page, int size) {
        int from = Math.max(0, page - 1) * size;
        List<Object> l = new ArrayList<>();
        for (int i = from; i < all.size() && i < from + size; i++) {
            l.add(all.get(i));
        }
        return l;
    }

    private static Map<String, Object> kv(Object... kv) {
        return Store.row(kv);
    }

    private static String env(Map<String, Object> body) {
        return StubServer.json(Store.row("Jaltelor", body));
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String str(Map<String, Object> row, String key) {
        return row.get(key) == null ? "" : String.valueOf(row.get(key));
    }
}
