// Part of the stand-in server (see StubServer): what it keeps in memory, and the seed data
// (one area, two units and their users) that a real management center and unit server would hold.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class Store {
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    /** The unit URL that the unit list hands to the app; the JVM proxy brings it back to this server. */
    public static final String UNIT_URL = "http://unit.example/";

    Store() {
        table("area").add(row("ID", "1", "Name", "示例市", "Area_ID", "1", "AreaName", "示例市"));
        table("unit").add(row("Unit_ID", "1001", "UnitName", "示例第一中学", "UnitUrl", UNIT_URL, "UnitUrl2", UNIT_URL, "Area_ID", "1"));
        table("unit").add(row("Unit_ID", "1002", "UnitName", "示例实验小学", "UnitUrl", UNIT_URL, "UnitUrl2", UNIT_URL, "Area_ID", "1"));
        table("user").add(row("User_ID", "1", "LoginID", "zhangsan", "Password", "123456", "UserName", "张三", "Unit_ID", "1001",
                "UserType_ID", 1, "Department_ID", "10", "DepartmentName", "教务处", "MPhone", "13800000001"));
        table("user").add(row("User_ID", "2", "LoginID", "lisi", "Password", "123456", "UserName", "李四", "Unit_ID", "1001",
                "UserType_ID", 1, "Department_ID", "10", "DepartmentName", "教务处", "MPhone", "13800000002"));
        table("user").add(row("User_ID", "3", "LoginID", "wangwu", "Password", "654321", "UserName", "王五", "Unit_ID", "1001",
                "UserType_ID", 2, "Department_ID", "11", "DepartmentName", "办公室", "MPhone", "13800000003"));
    }

    /** A named list of rows, created empty on first use. */
    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** The first row of a table whose field equals the value (compared as text), or null. */
    public Map<String, Object> find(String table, String field, Object value) {
        synchronized (table(table)) {
            for (Map<String, Object> r : table(table)) {
                if (r.get(field) != null && String.valueOf(r.get(field)).equals(String.valueOf(value))) {
                    return r;
                }
            }
        }
        return null;
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }
}
