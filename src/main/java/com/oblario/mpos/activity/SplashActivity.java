package com.oblario.mpos.activity;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.fragment.SplashFragment2;
import com.oblario.mpos.fragment.SplashFragment3;

/**
 * 首次打开时的引导页, 左右滑动; 引导页上的按钮进入登录并关闭本页。
 */
public class SplashActivity extends BaseActivity {
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.splash_viewpager);
    }

    @Override
    protected void initData() {
        final Fragment[] pages = {new SplashFragment2(), new SplashFragment3()};
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
    }

    @Override
    protected void request() {

    }

    @Override
    protected void getMessage(Message msg) {

    }
}
