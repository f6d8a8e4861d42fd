/*
 * Binds a list of SectionBean items into a RecyclerView. Each row shows the item's name in a
 * TextView whose selected state follows the bean. Once setNameTableLl supplies a LinearLayout,
 * each selected item that gets bound is also copied into that layout as its own inflated TextView,
 * tagged with its name. Taps on a row's text are passed by position to mItemClickListener, which
 * is inherited from BaseRecyclerViewAdapter, so that listener decides what a tap does.
 */
package com.jaltelor.imc.schedule.presenter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.schedule.model.SectionBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;

import java.util.List;

public class AddScheduleClassRecyclerViewAdapter extends BaseRecyclerViewAdapter {
    /**
     * Held by reference, so changes the caller makes to this list show up on later binds, and
     * getItemCount reads its size each time.
     */
    private List<SectionBean> mDateList;
    private AppContext mAppContext;
    private LayoutInflater mInflater;
    /**
     * Null until setNameTableLl is called, and binding skips the table copy while it is null.
     */
    private LinearLayout mNameTableLl;


    public AddScheduleClassRecyclerViewAdapter(List<SectionBean> dateList) {
        mDateList = dateList;
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);

    }

    /**
     * Only rows bound after this call are copied into the table; rows already on screen appear
     * there when they are bound again.
     */
    public void setNameTableLl(LinearLayout nameTableLl){
        mNameTableLl = nameTableLl;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyViewHolder(mInflater.inflate(R.layout.item_schedule_add_select_recly, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        SectionBean sectionBean = mDateList.get(position);
        String name = sectionBean.getName();
        myViewHolder.mTextView.setText(name);
        myViewHolder.mTextView.setSelected(sectionBean.isSelected());

        // Mirrors only selected items, and only after setNameTableLl has been called. A selected
        // item is appended to the table once, however often it is bound.
        if (sectionBean.isSelected() && null != mNameTableLl){
            addTextView(sectionBean);

        }

        myViewHolder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound, and checks the listener at
                // click time, so the listener may be set after binding.
                if (null != mItemClickListener) mItemClickListener.onItemClick(position);

            }
        });
    }

    private void addTextView(SectionBean sectionBean) {
        // The name doubles as the view tag, so beans with the same name share one table entry and
        // rebinding a shown item adds nothing.
        if (null != mNameTableLl.findViewWithTag(sectionBean.getName())) return;
        // Passing the table as parent gives the view the right layout params, while attachToRoot
        // false leaves the attach to addView.
        TextView textView = (TextView) mInflater.inflate(R.layout.item_class_time_table,mNameTableLl,false);
        mNameTableLl.addView(textView);
        textView.setText(sectionBean.getName());
        textView.setTag(sectionBean.getName());

    }

    @Override
    public int getItemCount() {
        return mDateList.size();
    }



    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        public MyViewHolder(View convertView) {
            super(convertView);
            // The row layout must hold a TextView with id tv_name, or the cast fails.
            mTextView = (TextView) convertView.findViewById(R.id.tv_name);

        }
    }
}
