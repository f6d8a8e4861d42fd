/*
 * Shows the module catalogue: each module from the presenter becomes an inflated row with icon,
 * name and a three-column grid of its products. initData must run before initEvent, because
 * initEvent calls getMore on the presenter created there. The presenter answers through
 * getMoreData, which rebuilds every row, and through loginByCheckStrSuccess for products that need
 * a login check first. Product taps pick between a toast, WebViewNewActivity, the login check and
 * WebViewActivity loaded with MyConfig.BASE_URL plus the product link.
 */
package com.jaltelor.imc.more;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.more.View.MoreView;
import com.jaltelor.imc.more.model.Module;
import com.jaltelor.imc.more.presenter.MoreModuleRecyclerViewAdapter;
import com.jaltelor.imc.more.presenter.MorePresenter;
import com.jaltelor.imc.more.presenter.MorePresenterImp;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.GifView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoreActivity extends BaseActivity implements MoreView{

    private LinearLayout mReturnLl;
    private LinearLayout mAllLl;
    private TextView mTitleTv,mOpenTv;
    private LayoutInflater mInflater;
    private List<Module> moduleList;
    private MorePresenter mPresenter;
    private RelativeLayout relativeLayout_loading, relative_no_content_imag;
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private TextView mTestTv;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_more);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        relativeLayout_loading= (RelativeLayout) findViewById(R.id.relativeLayout_loading);
        relative_no_content_imag= (RelativeLayout) findViewById(R.id.relative_no_content_imag);
        // Hidden at start; getMoreData shows it only when the module list is null.
        relative_no_content_imag.setVisibility(View.GONE);

        GifView gifView = (GifView) findViewById(R.id.gif1);
        gifView.setMovieResource(R.drawable.img_loading);

        mAllLl = (LinearLayout) findViewById(R.id.container_ll);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mOpenTv = (TextView) findViewById(R.id.open_webview);
        mTestTv = (TextView) findViewById(R.id.tv_test);
    }

    @Override
    public void initData() {
        // The title depends only on whether UNIT_TYPE equals "学校".
        mTitleTv.setText(MyConfig.UNIT_TYPE.equals("学校")?"智慧校园":"智慧办公");
        mInflater = LayoutInflater.from(this);
        moduleList = new ArrayList<>();
        mPresenter = new MorePresenterImp(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The request goes out before the click listeners are set; its result arrives through
        // getMoreData.
        mPresenter.getMore();

        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTestTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Math.random();

                // Fixed relative link, opened under MyConfig.BASE_URL.
                String linkAddress = "EduPlate/MSGSchedule/web/dining/#/";
                Intent intent = new Intent(MoreActivity.this, WebViewActivity.class);
                intent.putExtra("webView_url", MyConfig.BASE_URL + linkAddress);
                startActivity(intent);
            }
        });

        mOpenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MoreActivity.this,WebViewNewActivity.class));
            }
        });

    }

    @Override
    public void getMoreData(List<Module> modules) {
        // Loading is hidden for every result; null shows the empty view, while an empty list shows
        // neither the empty view nor any rows.
        relativeLayout_loading.setVisibility(View.GONE);

        relative_no_content_imag.setVisibility(modules==null?View.VISIBLE:View.GONE);
        if(modules!=null){
            // Cleared first so a second result replaces the rows instead of adding to them.
            moduleList.clear();
            moduleList.addAll(modules);
            getModuleView();
        }
    }

    @Override
    public void loginByCheckStrSuccess(boolean isSuccess, String url, Module.Product product) {
        if(isSuccess){
            Intent intent = new Intent(this,WebViewActivity.class);
            // Product_ID is sent along with the URL so WebViewActivity gets the checked product.
            intent.putExtra("webView_url",MyConfig.BASE_URL+product.getLinkAddress());
            intent.putExtra("Product_ID",product.getProduct_ID());
            startActivity(intent);
        }else {
            // On failure the url argument holds the message shown in the toast.
            MyConfig.makeToast(url);
        }
    }

    private void getModuleView(){
        // Removes the old rows so rebuilding never duplicates them.
        mAllLl.removeAllViews();
        final ImageLoader loader = ImageLoader.getInstance();
        for (int i = 0; i < moduleList.size(); i++) {
            final Module module = moduleList.get(i);
            // Inflated with attachToRoot false so the container's layout params apply, then added
            // explicitly.
            View view = mInflater.inflate(R.layout.item_ll_more,mAllLl ,false );
            mAllLl.addView(view);
            RecyclerView recyclerView= (RecyclerView) view.findViewById(R.id.recl_module);

            TextView moduleNameTv = (TextView) view.findViewById(R.id.module_name);
            ImageView moduleIv = (ImageView) view.findViewById(R.id.module_iv);
            String ss = "";
            try {
                // A relative "../../" prefix becomes an absolute host; any exception, such as a
                // null picture URL, leaves ss as "".
                ss = module.getTypePicUrl().replace("../../","http://www.imc-server.example/");
            }catch (Exception e){}

            loader.displayImage(ss,moduleIv );

            moduleNameTv.setText(module.getProductTypeName());

            MoreModuleRecyclerViewAdapter adapter = new MoreModuleRecyclerViewAdapter(module.getProduct());
            // Three products per row.
            recyclerView.setLayoutManager(new GridLayoutManager(this,3));
            recyclerView.setAdapter(adapter);


            adapter.setOnRecyclerViewItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    final Intent intent = new Intent(MoreActivity.this,WebViewActivity.class);
                    //3 正在开发中
                    final int type = module.getProduct().get(position).getAttrType();
                    if(module.getProduct().get(position).getProductName().equals("物品领用")) {
                        mPresenter.loginByCheckStr(module.getProduct().get(position));
                        return;
                    }else {
                        if (type == 3){
                            MyConfig.makeToast("正在开发中，敬请期待");
                            return;
                        }
                        if (MyConfig.UNIT_ID.equals("6201")) {
                            if (type == -1) {
                                startActivity(new Intent(MoreActivity.this, WebViewNewActivity.class));
                                return;
                            }
                        }
                        // Analytics event carrying the product name and a unit, user and product
                        // summary.
                        Map<String, String> mapUM = MyConfig.getMapUM();
                        mapUM.put("PRODUCT_NAME", module.getProduct().get(position).getProductName());
                        mapUM.put("all", MyConfig.UNIT_NAME + " " + MyConfig.USER_NAME + " " + module.getProduct().get(position).getProductName());
                        MobclickAgent.onEvent(MoreActivity.this, "into_html_parameter", mapUM);
                        String linkAddress = module.getProduct().get(position).getLinkAddress();
                        intent.putExtra("webView_url", MyConfig.BASE_URL + linkAddress);
                        MoreActivity.this.startActivity(intent);
                    }
                }
            });

        }
    }






}
