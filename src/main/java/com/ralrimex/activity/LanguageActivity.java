/*
 * Lists the languages in MyApplication.mLanguageList and marks the one whose index is saved in
 * SPUtils. Tapping a row saves that index, makes it the current language and applies its locale.
 * It then closes every activity tracked by ActivityManager and starts MainActivity again, so the
 * screens come back in the new language. The saved value is a list position, so it keeps pointing
 * at the same language only while the list order stays the same.
 */
package com.ralrimex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrimex.Constant;
import com.ralrimex.MyApplication;
import com.ralrimex.R;
import com.ralrimex.adapter.LanguageAdapter;
import com.ralrimex.base.activity.BaseActivity;
import com.ralrimex.base.adapter.OnItemListener;
import com.ralrimex.base.adapter.divider.BaseDividerItemDecoration;
import com.ralrimex.model.Event;
import com.ralrimex.util.ActivityManager;
import com.ralrimex.util.LanguageUtil;
import com.ralrimex.util.SPUtils;

public class LanguageActivity extends BaseActivity implements OnItemListener {

    private RecyclerView mRecyclerView;
    private LanguageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
    }

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LanguageAdapter(mRecyclerView, MyApplication.mLanguageList, R.layout.language_item);
        mRecyclerView.addItemDecoration(new BaseDividerItemDecoration(this, RecyclerView.VERTICAL, R.drawable.divider_gray_1));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemListener(this);
    }

    @Override
    public void initData() {
        // With nothing saved, index 1 is selected.
        int language = SPUtils.getInstance().getInt(Constant.SP_LANGUAGE_TYPE, 1);
        mAdapter.selectPosition(language);
    }

    @Override
    public void handleMessage(Event event) {
    }

    @Override
    public void onCallBack(int code, Object obj) {
    }

    @Override
    public void onItemClick(int position, View convertView) {
        // The position is saved before the restart so initData reads it back on the next visit to
        // this screen.
        SPUtils.getInstance().put(Constant.SP_LANGUAGE_TYPE, position);
        MyApplication.mCurrentLanguage = MyApplication.mLanguageList.get(position);
        LanguageUtil.changeAppLanguage(this, MyApplication.mLanguageList.get(position).getLocale());
        // Activities are closed first and MainActivity is started afterwards, so the restarted
        // screen is the only one left and it is built under the new locale.
        ActivityManager.getInstance().exit();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }
}
