package com.ralrimex.base.activity;

import android.os.Bundle;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.belnetia.pov.factory.CommandFactory;
import com.belnetia.pov.factory.ResultCallBack;
import com.ralrimex.MyApplication;
import com.ralrimex.model.Event;
import com.ralrimex.util.ActivityManager;
import com.ralrimex.util.LanguageUtil;
import com.ralrimex.util.RxBus;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Base of every screen: it is created in the language picked, is kept in util.ActivityManager
 * while it lives, and once the content view is set it runs initView and initData; while the
 * screen lives it receives the SDK's command results (onCallBack) and the app's RxBus events
 * (handleMessage), and it drops both when destroyed. isTop is true while the screen is in front.
 */
public abstract class BaseActivity extends AppCompatActivity implements ResultCallBack, LifecycleProvider<ActivityEvent> {
    protected CommandFactory mCommandFactory;
    protected boolean isTop;
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    public abstract void initView();

    public abstract void initData();

    public abstract void handleMessage(Event event);

    @Override
    public void onCallBack(int type, Object result) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the language picked in LanguageActivity, before any layout is inflated
        LanguageUtil.changeAppLanguage(this, MyApplication.mCurrentLanguage.getLocale());
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        mCommandFactory = CommandFactory.getInstance();
        mCommandFactory.addCommandCallBack(this, this, ActivityEvent.DESTROY);
        RxBus.getInstance().toObservable(Event.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(this::handleMessage);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isTop = true;
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        isTop = false;
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // removeActivity also finishes the screen, which would end the new instance of one that is
        // only being recreated
        if (isFinishing()) {
            ActivityManager.getInstance().removeActivity(this);
        }
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    @NonNull
    @CheckResult
    public Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.hide();
    }

    @Override
    @NonNull
    @CheckResult
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    @NonNull
    @CheckResult
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }
}
