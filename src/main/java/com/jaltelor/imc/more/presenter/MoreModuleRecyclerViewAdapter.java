/*
 * Binds each product of one module to a RecyclerView cell that shows its name and picture. Taps go
 * either to the base adapter's item listener or, for the workflow entry, to an external view of
 * its link. The product list is held by reference and read on every bind and count, so edits to it
 * show once the adapter is notified.
 */
package com.jaltelor.imc.more.presenter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.more.model.Module;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
import com.jaltelor.imc.util.utils.MyConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MoreModuleRecyclerViewAdapter extends BaseRecyclerViewAdapter{

    private List<Module.Product> mDateList;
    private LayoutInflater mInflater;
    private AppContext mAppContext;

    public MoreModuleRecyclerViewAdapter(List<Module.Product> mDateList){
        this.mDateList = mDateList;
        // Both the inflater and the later startActivity use the application context, so no
        // activity is referenced; this is why the intent below needs FLAG_ACTIVITY_NEW_TASK.
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_recycler_module,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        MyViewHolder viewHolder = (MyViewHolder) holder;
        final Module.Product bean = mDateList.get(position);
        viewHolder.mName.setText(bean.getProductName());
        // Under unit 6201 an AttrType of -1 marks the entry added by the presenter, which has no
        // picture url, so a fixed drawable is used instead.
        if (MyConfig.UNIT_ID.equals("6201") && bean.getAttrType()==-1) {
            viewHolder.mIv.setImageResource(R.drawable.pic_submit_pay);
        } else {
            String picUrl = bean.getPicUrl();
            String replace ="";
            // Relative picture paths are resolved against the server root; a missing path leaves an empty url
            try{
                // A null PicUrl throws here and is caught, so the loader then receives the empty
                // string.
                replace = picUrl
                        .replace("../../", "http://www.school-portal.example/");
            }catch (Exception e){

            }

            ImageLoader.getInstance().displayImage
                    (replace, viewHolder.mIv);
        }


        viewHolder.mIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every product except the one named 工作流 reports its adapter position to the
                // listener; when no listener is set, the tap does nothing.
                if (!bean.getProductName().equals("工作流")){
                    if (mItemClickListener != null){
                        mItemClickListener.onItemClick(position);
                    }
                }else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // Needed because the activity is started from the application context rather
                    // than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(MyConfig.BASE_URL+bean.getLinkAddress()));
                    mAppContext.startActivity(intent);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mDateList.size();
    }

    /**
     * Looks up the picture and name views once per inflated cell so binds reuse them.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView mIv;
        TextView mName;

        public MyViewHolder(View itemView) {
            super(itemView);
            mIv = (ImageView) itemView.findViewById(R.id.module_iv);
            mName = (TextView)itemView.findViewById(R.id.module_name);
        }

    }
}
