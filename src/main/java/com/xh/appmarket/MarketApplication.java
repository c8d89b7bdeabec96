/*
 * Sets up the app process: attachBaseContext installs MultiDex, and onCreate publishes the
 * instance through a static field, turns on CPVDUtil logging, switches off keyboard suggestions
 * and sets the TextView adaptation flag. getCpvdUser asks CPVDUserData for the user on each call
 * instead of caching it.
 */
package com.xh.appmarket;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.xh.common.base.BusinessApp;
import com.xh.common.util.Utils;
import com.xh.inputmethod.InputMethodConfig;
import com.xh.inputmethod.constant.BooleanExtras;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;
import com.xuehai.provider.utils.CPVDUtil;

public class MarketApplication extends BusinessApp {

    public static MarketApplication marketApplication;
    public static MarketApplication getIns(){
        return marketApplication;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // marketApplication stays null until onCreate runs, so getIns returns null if called
        // before that.
        marketApplication = this;
        CPVDUtil.setNeedLog(true);
        setKeyboardSuggestion();
        TextViewAdaptationUtil.setIsNewVersion(true);
    }
    /**
     * 关闭键盘预测
     */
    private void setKeyboardSuggestion() {
        try {
            // Any exception from the input-method config update is caught and printed, so startup
            // goes on with suggestions left as they were.
            InputMethodConfig.getInstance(MarketApplication.this).updateConfig(BooleanExtras.SUGGESTION_ENABLE, false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public CPVDUser getCpvdUser() {
        return CPVDUserData.getUser(Utils.getContext());
    }
}
