/*
 * Seeds, through the server's endpoints, an unread mail from user 2, an outer account and a
 * document task assigned to user 1. It then checks that the mail home shows the folder unread
 * count, the account and the pending-material badge.
 */
package com.jaltelor.imc.email;

import android.view.View;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.MainActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EmailHomeTest extends EmailTestBase {

    /** The mail tab shows the inner folders with their unread counts, the outer accounts and the pending-material badge. */
    @Test
    public void homeShowsFoldersAccountsAndPendingMaterial() throws Exception {
        mailFromLisi("周五开会", "请准时参加");
        outerAccount("工作邮箱", "zhangsan@163.com");
        as(2, "DocTask_Add", "DocTaskName", "学期总结", "UserIDs", "1", "UserNames", "张三", "BTime", "2020-01-01 08:00",
                "ETime", "2999-01-01 08:00");

        MainActivity main = openMail();
        View home = home(main);
        // The account text shows the outer list has loaded before the folders are read.
        await(() -> texts(home).contains("zhangsan@163.com"));

        List<String> folders = texts(home.findViewById(R.id.ll_inner));
        // The count is the text right after the folder name in the inner block's text order.
        assertEquals("1", folders.get(folders.indexOf("收件箱") + 1));
        assertTrue(folders.contains("重要电函"));
        await(() -> home.findViewById(R.id.un_read_stuff).getVisibility() == View.VISIBLE);
        assertEquals("1", text(home, R.id.un_read_stuff));
    }
}
