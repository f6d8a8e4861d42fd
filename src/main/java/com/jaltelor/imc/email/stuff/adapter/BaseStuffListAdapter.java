/*
 * Binds a list of BaseStuffBean records to recycled rows of item_stuff_fragment. Each row shows
 * the task name, a change dot, submitted-over-needed counts, the term and controls for the task's
 * template file. Row views are looked up once, cached in a ViewHolder stored as the view's tag,
 * and refilled on every getView call. Download taps are passed to the listener set through
 * setOnCheckStuffFileClickListener, while taps on the open label read the local copy directly. The
 * static helpers getTerm and htmlFormat are public, so other code can build the same texts.
 */
package com.jaltelor.imc.email.stuff.adapter;

import android.content.Context;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.BaseStuffBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.utils.http.ReadFile;
import com.jaltelor.imc.util.views.UnReadRemindView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 资料收交任务列表适配器
 */
public class BaseStuffListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so a caller that changes this list must call
     * notifyDataSetChanged for the rows to follow.
     */
    private List<BaseStuffBean> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    private OnCheckStuffFileClickListener mOnCheckStuffFileClickListener;
    private SimpleDateFormat formatMD4;
    private SimpleDateFormat noSecond;

    /**
     * Uses the application context from AppContext rather than an Activity, so the inflater and
     * file opening never depend on a particular screen.
     */
    public BaseStuffListAdapter(List<BaseStuffBean> mList, int action) {
        this.mList = mList;
        mContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mContext);
        noSecond = MyDateFormat.getDateTimeFormat2();
        formatMD4 = MyDateFormat.getDateFormat();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final BaseStuffBean bean = mList.get(position);
        // Inflating with attachToRoot false takes layout params from the ListView but leaves
        // attaching the row to the ListView itself.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_stuff_fragment, parent, false);
            holder.mFileNameTv = (TextView) convertView.findViewById(R.id.tv_file_name);
            holder.mOpenFileTv = (TextView) convertView.findViewById(R.id.open_file_tv);
            holder.mDownloadRl = (RelativeLayout) convertView.findViewById(R.id.rl_download);
            holder.mTermTv = (TextView) convertView.findViewById(R.id.tv_term);
            holder.mStatusTv = (TextView) convertView.findViewById(R.id.tv_finish_status);
            holder.mUnReadView = (UnReadRemindView) convertView.findViewById(R.id.view_red);
            //给item打标识
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //任务名称
        holder.mFileNameTv.setText(mList.get(position).getDocTaskName());

        //是否更新
        holder.mUnReadView.setVisibility(bean.getHasChange() == 0 ? View.INVISIBLE : View.VISIBLE);
        //已交/需交人数
        String status = htmlFormat(bean.getAreadySubmitNum() + "", bean.getNeedSubmitNum() + "");
        // Html.fromHtml turns the font tags into coloured spans; for 3 of 10 submitted the text
        // becomes a red "3" followed by a grey "/10人".
        holder.mStatusTv.setText(Html.fromHtml(status));

        //有效期/截止时间

        holder.mTermTv.setText(getTerm(bean.getETime()));


        // A null or empty template name hides both file controls; otherwise isShowDownload from
        // StuffSubmitListAdapter decides which of the two is visible.
        if (bean.getTempFileName() != null && !bean.getTempFileName().equals("")) {
            StuffSubmitListAdapter.isShowDownload(bean.getTempFileName(), holder.mDownloadRl, holder.mOpenFileTv);
        } else {
            // Both visibilities are set here as well, because a recycled row may still carry them
            // from the bean it showed before.
            holder.mOpenFileTv.setVisibility(View.GONE);
            holder.mDownloadRl.setVisibility(View.GONE);
        }

        //----------响应点击事件-----------

        final ViewHolder finalViewHolder = holder;
        // Listeners are reassigned on every bind so that a recycled row reports its current
        // position, not the one it was created for.
        holder.mDownloadRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCheckStuffFileClickListener != null) {
                    mOnCheckStuffFileClickListener.checkFileClick(position, finalViewHolder.mDownloadRl, finalViewHolder.mOpenFileTv);
                }
            }
        });
        // Opens the file at the external storage root plus "/IMC/file/" plus the template name,
        // the same place the has-submitted list reads from.
        holder.mOpenFileTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadFile.readFile(Environment.getExternalStorageDirectory().getPath() +
                        "/IMC/file/" + bean.getTempFileName(), mContext);
            }
        });

        return convertView;
    }

    /**
     * An empty term means no deadline: "" gives "有效期: 永久", while any other value is shown after
     * "截止时间: "; term must not be null, since equals is called on it.
     */
    public static String getTerm(String term) {
        return term.equals("") ? "有效期: 永久"
                : "截止时间: " + term;
    }

    private String forMate(String date) {
        Date parse;
        String formatDate;

        try {
            parse = noSecond.parse(date);
            formatDate = formatMD4.format(parse);
        } catch (ParseException e) {
            //解析失败时交给 DataTransform 处理
            formatDate = DataTransform.transform(date);
        }
        return formatDate;
    }

    /**
     * Receives the row's download area and open label along with the position, so the handler can
     * switch between them after a download.
     */
    public interface OnCheckStuffFileClickListener {
        void checkFileClick(int position, RelativeLayout rlDownload, TextView openFileTv);
    }

    public void setOnCheckStuffFileClickListener(OnCheckStuffFileClickListener l) {
        mOnCheckStuffFileClickListener = l;
    }

    /**
     * Builds the coloured count markup; for ("3", "10") the result is a red "3" font tag followed
     * by a grey "/10人" tag.
     */
    public static String htmlFormat(String hasSubmitted, String needSubmit) {
        return "<font color =\"#f83229\">" + hasSubmitted + "</font>"
                + "<font color =\"#999999\">" + "/" + needSubmit + "人" + "</font>";
    }

    /**
     * Caches one row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        TextView mFileNameTv;     //任务名称
        TextView mTermTv;         //有效期/截至日期
        TextView mStatusTv;       //已交人数（红色）/需要交人数（灰色）
        UnReadRemindView mUnReadView;  //未读小红点
        TextView mOpenFileTv;     //已下载是否需要打开
        RelativeLayout mDownloadRl; //下载该文件提示
    }
}
