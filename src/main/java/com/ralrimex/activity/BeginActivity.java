/*
 * Splash screen that first reapplies the configuration's current language to the app resources,
 * then shows its layout. initData schedules a jump to MainActivity after 3000 ms and registers
 * this device with JPush under the tag "All_Android".
 */
package com.ralrimex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.ralrimex.R;
import com.ralrimex.base.activity.BaseActivity;
import com.ralrimex.jpush.TagAliasOperatorHelper;
import com.ralrimex.model.Event;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class BeginActivity extends BaseActivity {
    private int sequence;

    @Override
    protected void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);

        Locale currentLocale = getResources().getConfiguration().locale; //当前语言设置
        String language = currentLocale.getLanguage(); //en
        // Rebuilding the locale from the language code alone drops the country, so zh_CN becomes
        // zh. This runs before setContentView so the layout inflates with the updated
        // configuration.
        setLanguage(this, language);

        setContentView(R.layout.activity_begin);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // 延迟3秒后跳转
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // If the screen is already finishing when the delay ends, MainActivity is not
                // started.
                if (isFinishing()) {
                    return;
                }
                // 从闪屏界面跳转到首界面
                startActivity(new Intent(BeginActivity.this, MainActivity.class));
                // Finishing here keeps the splash screen off the back stack, so Back from
                // MainActivity does not return to it.
                finish();
            }
        }, 3000);

        initJPush();
    }

    @Override
    public void onCallBack(int command, Object obj) {
        if (!isTop) return;
    }

    @Override
    public void handleMessage(Event event) {
    }

    /**
     * 设置当前 context 语言
     *
     * @param context
     * @param language
     */
    private void setLanguage(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = new Locale(language);
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private void initJPush() {
        JPushInterface.setDebugMode(false); //关闭调试日志
        JPushInterface.init(this);     //初始化JPush

        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = 2;
        // Incremented before the call, so the first request uses 1 and each later one gets a new
        // number.
        sequence++;
        Set<String> tags = new LinkedHashSet<>();
        tags.add("All_Android");

        tagAliasBean.tags = tags;
        // Marks the request as a tag operation rather than an alias one.
        tagAliasBean.isAliasAction = false;
        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), sequence, tagAliasBean);
    }
}
