package com.jaltelor.imc.email;

import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.views.BothListView;
import com.jaltelor.imc.util.views.PasteEditText;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends EmailTestBase {

    /** Searching by subject finds the matching mail, the sender tab searches senders, and a result opens the mail. */
    @Test
    public void searchBySubjectThenSenderAndOpen() throws Exception {
        mailFromLisi("周五开会", "请准时参加");
        mailFromLisi("课表调整", "下周起执行");
        EmailSearchActivity a = openSearch();
        ListView list = (ListView) a.findViewById(R.id.listView);

        PasteEditText edit = (PasteEditText) a.findViewById(R.id.edt_search);
        edit.setText("开会");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> rows(list).contains("周五开会"));
        assertEquals("1", server.last("EMailSearch_GetList").p("SearchType"));
        assertFalse(rows(list).contains("课表调整"));

        click(a.getWindow().getDecorView(), R.id.tv_sender);
        await(() -> "4".equals(server.last("EMailSearch_GetList").p("SearchType")) && !rows(list).contains("周五开会"));
        edit.setText("李四");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> rows(list).contains("课表调整"));
        assertTrue(rows(list).contains("周五开会"));

        int pos = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        EmailDetailActivity detail = started(a, EmailDetailActivity.class);
        await(() -> !detailText(detail, R.id.tv_title).isEmpty());
    }

    /** Loading more once every result has come keeps the results on the screen; a new search then shows its own. */
    @Test
    public void loadingMorePastTheLastResultKeepsTheResults() throws Exception {
        for (int n = 1; n <= 12; n++) {
            mailFromLisi("周会纪要" + n, "第" + n + "次");
        }
        mailFromLisi("课表调整", "下周起执行");
        EmailSearchActivity a = openSearch();
        BothListView list = (BothListView) a.findViewById(R.id.listView);
        PasteEditText edit = (PasteEditText) a.findViewById(R.id.edt_search);
        edit.setText("周会");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> shown(list, "周会纪要") == 10);

        loadMore(list, "20");
        await(() -> shown(list, "周会纪要") == 12);
        // All 12 have come: a further pull asks for 30 and gets the same 12.
        loadMore(list, "30");
        assertEquals(12, shown(list, "周会纪要"));

        edit.setText("课表");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> "课表".equals(server.last("EMailSearch_GetList").p("Keyword")));
        settle();
        assertEquals(1, shown(list, "课表调整"));
        assertEquals(0, shown(list, "周会纪要"));
    }

    /** The search screen, opened from the mail tab's search bar. */
    private EmailSearchActivity openSearch() {
        MainActivity main = openMail();
        click(home(main), R.id.tv_search);
        return started(main, EmailSearchActivity.class);
    }

    /** Pulls the list up at its bottom, as a user loads more, and waits for the answer to the size asked. */
    private void loadMore(BothListView list, String size) {
        pullUp(list);
        // The request is sent one second after the pull.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        await(() -> size.equals(server.last("EMailSearch_GetList").p("PageSize")));
        settle();
    }

    /** How many result rows show a subject with the given text. */
    private static int shown(ListView list, String text) {
        int n = 0;
        for (String s : rows(list)) {
            if (s.contains(text)) {
                n++;
            }
        }
        return n;
    }
}
