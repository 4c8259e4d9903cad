/*
 * Base activity that gives light-themed system bars and reads launch parameters from either intent
 * extras or the launching data URI's query string. Extras are checked first, and the query string
 * is used when the extra is missing (or, for boolean and int, equals the default). The finish
 * override hides the soft keyboard before the activity closes.
 */
package com.tencent.qcloud.tuicore.component.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.tencent.qcloud.tuicore.R;

public class BaseLightActivity2 extends AppCompatActivity {

    @Override
    public void finish() {
        // Hides the keyboard while the window and its token still exist, before the activity is
        // closed.
        hideSoftInput();
        super.finish();
    }

    public boolean getBooleanParameter(String key, boolean defResult) {
        boolean result = false;
        Intent intent = getIntent();
        if (intent != null) {
            result = intent.getBooleanExtra(key, defResult);
            // An extra equal to the default is treated as absent, so the URI query is consulted. A
            // present query value other than "true" (ignoring case) gives false; a missing one keeps the result.
            // With no data URI, the caught exception restores the default.
            if (result == defResult) {
                try {
                    String query = intent.getData().getQueryParameter(key);
                    if (query != null) {
                        result = Boolean.valueOf(query);
                    }
                } catch (Exception e) {
                    result = defResult;
                }
            }
        }
        return result;
    }

    public int getIntParameter(String key, int defResult) {
        int value = defResult;
        Intent intent = getIntent();
        if (intent != null) {
            value = intent.getIntExtra(key, value);
            // As with booleans, an extra equal to the default counts as absent. A missing data
            // URI, missing key or non-numeric text throws, and the exception is swallowed so the
            // default stays. With default 0: "?page=3" gives 3, "?page=x" gives 0.
            if (value == defResult) {
                try {
                    value = Integer.valueOf(intent.getData().getQueryParameter(key));
                } catch (Exception ignore) {
                }
            }
        }
        return value;
    }

    /**
     * Takes the intent explicitly and has no default, so the intent must be non-null. Only a null
     * extra triggers the URI lookup, so an empty-string extra is returned as is. The result is
     * null when neither source has the key.
     */
    public String getStringParameter(Intent intent, String key) {
        String value = null;
        value = intent.getStringExtra(key);
        if(value == null) {
            try {
                value = intent.getData().getQueryParameter(key);
            } catch (Exception e) {
                value = null;
            }
        }
        return value;
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Window window = getWindow();
        if (window != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }
    /**
     * 部分机型显示状态栏
     * 适配白色模式下状态栏中的元素显示为深色
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing translucent navigation lets the navigation bar colour below take effect, and
        // the draw-backgrounds flag is needed for setStatusBarColor to apply.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        //添加Flag把状态栏设为可绘制模式
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        //设置状态栏的颜色，和你的app主题或者标题栏颜色设置一致就ok了
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        getWindow().setNavigationBarColor(getResources().getColor(R.color.navigation_bar_color));

        // Existing visibility flags are read and ORed so flags already set are kept. The light
        // flags make bar icons dark, so they stay visible on the white bars.
        int systemVisibility = getWindow().getDecorView().getSystemUiVisibility();
        //添加Flag把状态栏字体颜色设为暗色

        systemVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        //添加Flag把导航栏字体颜色设为暗色
        systemVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;

        getWindow().getDecorView().setSystemUiVisibility(systemVisibility);
    }
}
