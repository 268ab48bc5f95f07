/*
 * Home screen with two tabs. The business page is built from the stored open_busiType JSON, and
 * each entry opens its business through ZsgsInterface.goBusi. AlreadyFragment stays hidden until
 * its tab is chosen. The RadioGroup calls showTab, which swaps the visibility of the list layout
 * and the fragment. The back icon is visible only when the boolean extra lauch is true.
 */
package com.fentador.qcdzhapp.main.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.already.view.AlreadyFragment;
import com.fentador.qcdzhapp.base.BaseActivity;
import com.fentador.qcdzhapp.bean.OpenBusiType;
import com.fentador.qcdzhapp.config.GsConfig;
import com.fentador.qcdzhapp.utils.LogUtil;
import com.fentador.qcdzhapp.utils.SystemUtil;
import com.fentador.qcdzhapp.utils.ZsgsInterface;

/**
 * 全程电子化首页：“业务办理”列出 open_busiType 中已开通的业务，点击进入该业务的导办页；“已办业务”为 AlreadyFragment。
 * 由 esp 打开时（extra "lauch"）左上角返回 esp。
 */
public class SjMainActivity extends BaseActivity {
    /**
     * Tag for finding the fragment again after the activity is recreated.
     */
    private static final String TAG_ALREADY = "already";
    private LinearLayout llBusiPage;
    private Fragment alreadyFragment;

    @Override
    protected int setViewId() {
        return R.layout.zsgs_activity_sj_main;
    }

    @Override
    protected void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("全程电子化");
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setVisibility(getIntent().getBooleanExtra("lauch", false) ? View.VISIBLE : View.INVISIBLE);
        ivBack.setOnClickListener(v -> finish());
        llBusiPage = findViewById(R.id.zsgs_busi_page);
        initBusiList();

        // After recreation the fragment manager restores the tagged fragment, so it is reused here
        // instead of adding a second copy over the first.
        alreadyFragment = getSupportFragmentManager().findFragmentByTag(TAG_ALREADY);
        if (alreadyFragment == null) {
            alreadyFragment = AlreadyFragment.getInstance();
            // Added hidden so the business page shows first; showTab later only shows or hides
            // this same instance.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.zsgs_main_content, alreadyFragment, TAG_ALREADY)
                    .hide(alreadyFragment)
                    .commit();
        }
        RadioGroup rgTab = findViewById(R.id.zsgs_main_tab);
        // Any checked id other than the already tab brings back the business page.
        rgTab.setOnCheckedChangeListener((group, checkedId) -> showTab(checkedId == R.id.zsgs_tab_already));
    }

    private void showTab(boolean already) {
        llBusiPage.setVisibility(already ? View.GONE : View.VISIBLE);
        if (already) {
            getSupportFragmentManager().beginTransaction().show(alreadyFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().hide(alreadyFragment).commit();
        }
    }

    /**
     * 已开通的业务：open_busiType 为 [{busiType, name}] 的 JSON 数组
     */
    private void initBusiList() {
        LinearLayout llBusiList = findViewById(R.id.zsgs_busi_list);
        TextView tvEmpty = findViewById(R.id.zsgs_busi_empty);
        String openBusiType = SystemUtil.getSharedString("open_busiType");
        OpenBusiType[] types = null;
        try {
            // An empty string skips parsing. For example, [{"busiType":"a","name":"A"}] yields one
            // button labelled A.
            types = TextUtils.isEmpty(openBusiType) ? null : new Gson().fromJson(openBusiType, OpenBusiType[].class);
        } catch (JsonSyntaxException e) {
            // Malformed JSON is only logged; types stays null, so the empty hint is shown.
            LogUtil.e("已开通的业务格式不正确：" + openBusiType);
        }
        // A stored JSON null literal also parses to null and ends up here.
        if (types == null || types.length == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
            return;
        }
        tvEmpty.setVisibility(View.GONE);
        for (OpenBusiType type : types) {
            // The item is inflated with the list as parent but not attached, so the list's layout
            // params apply before addView.
            TextView item = (TextView) LayoutInflater.from(this).inflate(R.layout.zsgs_item_busi, llBusiList, false);
            item.setText(type.getName());
            // Each lambda captures its own entry, so every button opens its own busiType, using
            // the area from GsConfig.AREA.
            item.setOnClickListener(v -> ZsgsInterface.getInstance(GsConfig.AREA).goBusi(this, type.getBusiType()));
            llBusiList.addView(item);
        }
    }
}
