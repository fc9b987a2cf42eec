/*
 * At app start it stores the application context in a static field, creates the shared DeviceState
 * and ShaderConfig objects, and builds the fixed list of ten selectable languages. It then picks
 * the current language from the saved index or the device locale, and only after that initialises
 * the CommandFactory singleton. Activities read and write these static fields directly;
 * AngleActivity, for example, keeps the dial angle in mDeviceState and the offsets in
 * mShaderConfig. setHandler copies a handler and this context into AppState.
 */
package com.ralrimex;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.belnetia.pov.factory.CommandFactory;
import com.belnetia.pov.model.DeviceState;
import com.belnetia.pov.model.ShaderConfig;
import com.ralrimex.model.Language;
import com.ralrimex.util.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyApplication extends Application {
    public static Context mContext;
    /**
     * The position of each entry is the value saved under SP_LANGUAGE_TYPE, so reordering the adds
     * changes what a stored index means.
     */
    public static List<Language> mLanguageList;
    public static Language mCurrentLanguage;

    public static long mDownLoadId;
    /**
     * Shared between screens: AngleActivity writes the current angle here and reads it back in
     * onStart.
     */
    public static DeviceState mDeviceState;
    public static ShaderConfig mShaderConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();

        //初始化语言
        initLanguage();

        //初始化CommandFactory
        CommandFactory.getInstance().init(this);
    }

    /**
     * Hands the page main screen's handler to AppState.sendEvent, together with the app context
     * that screen's list reads its strings from.
     */
    public static void setHandler(Handler handler) {
        // mContext stays null until onCreate has run, so a call made before that stores a null
        // context.
        AppState.handler = handler;
        AppState.appContext = mContext;
    }

    /**
     * 初始化语言
     */
    private void initLanguage() {
        mDeviceState = new DeviceState();
        mShaderConfig = new ShaderConfig();

        mLanguageList = new ArrayList<>();
        mLanguageList.add(new Language("简体中文", Locale.SIMPLIFIED_CHINESE));
        mLanguageList.add(new Language("English", Locale.ENGLISH));
        mLanguageList.add(new Language("日本語", Locale.JAPANESE));
        mLanguageList.add(new Language("한국어", Locale.KOREA));
        mLanguageList.add(new Language("العربية", new Locale("ar", "EG")));
        mLanguageList.add(new Language("Deutsch", Locale.GERMANY));
        mLanguageList.add(new Language("русский", new Locale("ru", "RU")));
        mLanguageList.add(new Language("Le français", Locale.FRENCH));
        mLanguageList.add(new Language("Português", new Locale("pt", "BR")));
        mLanguageList.add(new Language("Español", new Locale("es", "ES")));

        // -1 means no language has been saved yet. Any stored value is used directly as a list
        // index, so it must stay within 0..9.
        int type = SPUtils.getInstance().getInt(Constant.SP_LANGUAGE_TYPE, -1);
        if (type != -1) {
            mCurrentLanguage = mLanguageList.get(type);
        } else {
            // Only the language code is compared, not the country. A device set to pt_PT still
            // matches the pt_BR entry, and Korean matches through Locale.KOREA's language "ko".
            // The first match wins and its index is saved, so later launches take the branch
            // above.
            String lang = Locale.getDefault().getLanguage();
            for (int i = 0; i < mLanguageList.size(); i++) {
                if (TextUtils.equals(mLanguageList.get(i).getLocale().getLanguage(), lang)) {
                    SPUtils.getInstance().put(Constant.SP_LANGUAGE_TYPE, i);
                    mCurrentLanguage = mLanguageList.get(i);
                    return;
                }
            }
        }

        // Reached only when no entry shares the device's language, for example "it". English
        // (index 1) is then both chosen and saved.
        if (mCurrentLanguage == null) {
            SPUtils.getInstance().put(Constant.SP_LANGUAGE_TYPE, 1);
            mCurrentLanguage = mLanguageList.get(1);
        }
    }
}
