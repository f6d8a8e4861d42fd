/*
 * Builds the emoji picker panel: it loads emoji key/file pairs from an asset JSON file, inflates
 * the picker layout, and splits the emojis into grid pages placed in a ViewPager with dot
 * indicators. Taps are forwarded to a SendExpression callback. Everything is built in the
 * constructor through initExpression, so getEmojiView returns a ready view right after
 * construction. A grid tap maps its page and position back to the full emoji list to find the
 * chosen text; the send button only forwards its click.
 */
package com.jaltelor.imc.message.presenter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.model.Emoji;
import com.jaltelor.imc.message.view.SendExpression;
import com.jaltelor.imc.util.application.AppContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Expression {
    /**
     * The paging arithmetic relies on these: 54 emojis at 24 per page gives ceil(54/24) = 3 pages,
     * matching the three dot views in initViewPager. EMOJI_ROW is passed as the grid's column
     * count, so a full page is 3 rows of 8.
     */
    private static final int EMOJI_AMOUNT = 54;
    private static final int EMOJI_ROW = 8;
    private static final int EMOJI_ONE_PAGE = 24;
    /**
     * Filled in asset order; grid pages and tap lookups both index into it, so its order defines
     * emoji positions.
     */
    public List<Emoji> mEmojiList;

    private ViewGroup mContainer;

    private JSONArray mEmojiArray;

    private Context mContext;
    private View mView;
    private SendExpression mSendExpression;
    /**
     * Index of the page whose dot is currently highlighted; it starts at 0 to match the dot
     * focused in initViewPager.
     */
    private int mOldPosition;

    /**
     *
     * @param container 装载的容器
     */
    public Expression(ViewGroup container,SendExpression s) {
        this.mContainer = container;
        this.mContext = AppContext.getInstance();
        this.mSendExpression = s;
        initExpression();
    }

    /**
     * Order matters: the emoji list must be loaded before the grids are built, and the view
     * inflated before the dots and the send button are looked up in it.
     */
    public void initExpression() {
        mEmojiList = new ArrayList<>();
        getInfoFromJson();
        // Inflated against mContainer for layout params but not attached (false), so it only
        // appears once it is added elsewhere via getEmojiView.
        mView = LayoutInflater.from(mContext).inflate(R.layout.message_select_expression, mContainer,false);

        ViewPager vp = (ViewPager) mView.findViewById(R.id.viewPager);
        List<View> listViews = initGridViewList();
        initViewPager(listViews, vp);

        TextView tvSend = (TextView) mView.findViewById(R.id.tv_send);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSendExpression.sendMsg(); // 将"发送"按钮点击事件传入接口，由信息发送处接收该事件
            }
        });
    }

    /**
     * 从json文件中获取emoji表情信息
     */
    private void getInfoFromJson() {
        try {
            String str = getFromAssets("emoji/emoji");
            // A failed read leaves mEmojiList empty, so the grids show no emojis.
            if (str == null)
                return;
            mEmojiArray = new JSONArray(str);
            int length = mEmojiArray.length();

            for (int i = 0; i < length; i++) {
                Emoji emoji = new Emoji();
                // Each array element must be an object with string fields key, the text sent on
                // selection, and value, the image file name under the emoji asset folder.
                emoji.setText(mEmojiArray.getJSONObject(i).getString("key"));
                emoji.setFile(mEmojiArray.getJSONObject(i).getString("value"));
                mEmojiList.add(emoji);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getFromAssets(String fileName)throws IOException {
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            // Context有一个getResources方法，该方法可以获得Resource对象，该对象对应着资源文件夹
            inputReader = new InputStreamReader(mContext.getResources().getAssets().open(fileName), "utf-8");// 返回以assets目录为根目录的资源
            bufReader = new BufferedReader(inputReader);
            String line = "";
            String result = "";
            // Lines are concatenated without separators, so line breaks in the asset are dropped;
            // this is harmless for JSON but would merge lines of other text.
            while ((line = bufReader.readLine()) != null)
                result += line;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (inputReader != null) {
                inputReader.close();
            }
            if (bufReader != null) {
                bufReader.close();
            }
        }
        return null;
    }

    /**
     * 将表情表格化并填充到viewpager中
     *
     * @return list, 装载表格的list
     */
    private List<View> initGridViewList() {
        final List<View> list = new ArrayList<>();
        final int pageNum = (int) Math.ceil(EMOJI_AMOUNT / (double) EMOJI_ONE_PAGE);// 对表达式的个数进行向上取整，得到一共会有几页

        for (int i = 0; i < pageNum; i++) {
            final int finalPos = i;

            GridView gv = new GridView(mContext);
            gv.setGravity(Gravity.CENTER);
            gv.setNumColumns(EMOJI_ROW);
            gv.setVerticalSpacing((int) mContext.getResources().getDimension(R.dimen.dp_24));

            List<Emoji> list1 = new ArrayList<>();
            // Takes the slice [i*24, (i+1)*24) of the list and stops early at its end; with 54
            // emojis the last page holds items 48 to 53.
            for (int num = i * EMOJI_ONE_PAGE; num < (1 + i) * EMOJI_ONE_PAGE; num++) {
                if (num >= mEmojiList.size())// 如果在发现大于说明已经有结果了，直接跳出
                    break;
                list1.add(mEmojiList.get(num));
            }
            gv.setAdapter(new ExpressionGridViewAdapter(list1, mContext));

            // 为gridView添加事件
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid position is page-local, so it is offset by the page start: a tap at
                    // position 5 on page index 1 selects list item 5 + 1*24 = 29.
                    String text = mEmojiList.get(position + finalPos * EMOJI_ONE_PAGE).getText();
                    mSendExpression.selectEMoji(text);// 将方法传给实现类处理
                }
            });
            list.add(gv);
        }
        return list;
    }

    /**
     * 初始化表情界面的viewPager
     *
     * @param list    页面的表情列表
     * @param vpPager 表情界面的viewPager
     */
    private void initViewPager(List<View> list, ViewPager vpPager) {
        final List<View> dotList = new ArrayList<>();
        dotList.add(mView.findViewById(R.id.dot_0));
        dotList.add(mView.findViewById(R.id.dot_1));
        dotList.add(mView.findViewById(R.id.dot_2));

        // Only the first dot is highlighted initially, matching the ViewPager's starting page 0
        // and mOldPosition.
        dotList.get(0).setBackgroundResource(R.drawable.dot_focused_blue);

        ExpressionPagerAdapter pagerAdapter = new ExpressionPagerAdapter(list);
        vpPager.setAdapter(pagerAdapter);
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Highlights the new page's dot, then resets the previous one. dotList has three
                // entries, so this stays in range only while there are at most three pages.
                dotList.get(position).setBackgroundResource(R.drawable.dot_focused_blue);
                dotList.get(mOldPosition).setBackgroundResource(R.drawable.dot_normal);
                mOldPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public View getEmojiView() {
        return mView;
    }

}
