/*
 * Drives the mail search screen. It types a keyword and fires the IME search action on the
 * PasteEditText, as the keyboard would, then checks the list rows and the SearchType sent with
 * EMailSearch_GetList. Switching to the sender tab changes that type and clears the earlier
 * results before the next search.
 */
package com.jaltelor.imc.email;

import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.views.PasteEditText;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SearchTest extends EmailTestBase {

    /** Searching by subject finds the matching mail, the sender tab searches senders, and a result opens the mail. */
    @Test
    public void searchBySubjectThenSenderAndOpen() throws Exception {
        mailFromLisi("周五开会", "请准时参加");
        mailFromLisi("课表调整", "下周起执行");
        MainActivity main = openMail();
        click(home(main), R.id.tv_search);
        EmailSearchActivity a = started(main, EmailSearchActivity.class);
        ListView list = (ListView) a.findViewById(R.id.listView);

        PasteEditText edit = (PasteEditText) a.findViewById(R.id.edt_search);
        edit.setText("开会");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> rows(list).contains("周五开会"));
        // A subject search is sent as SearchType 1, and the mail without the keyword is left out.
        assertEquals("1", server.last("EMailSearch_GetList").p("SearchType"));
        assertFalse(rows(list).contains("课表调整"));

        click(a.getWindow().getDecorView(), R.id.tv_sender);
        // Waits both for the sender tab's type 4 request and for the subject results to clear, so
        // the rows checked next come only from the sender search.
        await(() -> "4".equals(server.last("EMailSearch_GetList").p("SearchType")) && !rows(list).contains("周五开会"));
        edit.setText("李四");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> rows(list).contains("课表调整"));
        assertTrue(rows(list).contains("周五开会"));

        // The first mail row sits after any header views, so its adapter position is the header
        // count; the same value is passed as the id.
        int pos = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        EmailDetailActivity detail = started(a, EmailDetailActivity.class);
        await(() -> !detailText(detail, R.id.tv_title).isEmpty());
    }
}
