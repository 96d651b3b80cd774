/*
 * Transaction detail screen with three swipeable tabs, one fragment each for collection,
 * withdrawal and convenience-service records. The adapter's title array sets both the tab count
 * and the tab labels. The tab strip is bound to the pager only after the adapter is set, so it can
 * read those labels through getPageTitle.
 */
package com.oblario.mpos.activity;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.fragment.CollectDetailFragment;
import com.oblario.mpos.fragment.DrawingDetailFragment;
import com.oblario.mpos.fragment.PeopleDetailFragment;
import com.smoothframe.view.PagerSlidingTabStrip;
import com.smoothframe.view.viewpage.JazzyViewPager;

public class TradingDetailActivity extends BaseActivity {

     PagerSlidingTabStrip tabs;
     JazzyViewPager viewPager;
    private TextView title_title;
    private ImageView back;

    @Override
    protected int getLayoutId() {
        return R.layout.trading_detail;
    }

    @Override
    protected void initView() {
        back=(ImageView)findViewById(R.id.title_iv_back);
        viewPager= (JazzyViewPager) findViewById(R.id.viewpager);
        tabs= (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setShouldExpand(true);//设置是否间隔排列
        // Colors are ARGB ints; the leading 0xFF makes each fully opaque.
        tabs.setIndicatorColor(0xFFF64349);
        tabs.setTabTextColor(0xFF333333);
        tabs.setTextSize(16);
        tabs.setUnderlineHeight(0);
        tabs.setDividerColor(0);
        viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager()));
        // A limit of 4 is more than the two neighbours any of the three pages can have, so every
        // fragment stays alive once it has been created.
        viewPager.setOffscreenPageLimit(4);
        tabs.setViewPager(viewPager);
        tabs.setIndicatorHeight(5);
        title_title=(TextView)findViewById(R.id.title_title);
        title_title.setText("交易明细");
    }

    @Override
    protected void initData() {
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void request() {

    }

    @Override
    protected void getMessage(Message msg) {

    }

    /**
     * FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for that
     * position, so each field holds the instance built most recently.
     */
    class myPagerAdapter extends FragmentPagerAdapter {
        String[] title={"收款明细","提款明细","便民明细"};
        CollectDetailFragment fragment1;
        DrawingDetailFragment fragment2;
        PeopleDetailFragment fragment3;

        public myPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
          switch (position)
          {
              case 0:
                fragment1=new CollectDetailFragment();
                return fragment1;
              case 1:
                fragment2=new DrawingDetailFragment();
                  return fragment2;
              case 2:
                  fragment3=new PeopleDetailFragment();
                  return fragment3;
          }
            // Not reached while getCount returns 3, since the pager asks only for positions 0 to
            // 2.
            return null;
        }

        @Override
        public int getCount() {
            return title.length;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // The pager passes positions below getCount, so the index stays within the three
            // titles.
            return title[position];
        }
    }
}
