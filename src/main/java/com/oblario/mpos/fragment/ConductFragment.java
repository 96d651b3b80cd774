/*
 * Hosts two child fragments in one container and switches between them with a two-button radio
 * group and a sliding underline cursor. setDefaultFragment shows a HotProductFragment first.
 * initData then reads the launching activity's intent, and when its "financial" extra equals
 * "financialproduct" it jumps straight to the second tab. Each switch hides the fragment held in
 * lastFragment and then shows or adds the target, so lastFragment has to name whichever child is
 * on screen. The header's more icon toggles the host activity's menu.
 */
package com.oblario.mpos.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.activity.MainActivity;
import com.smoothframe.base.BaseFragment;
import com.smoothframe.util.ScreenUtils;

public class ConductFragment extends BaseFragment {

    private RadioButton radio_01;
    private RadioButton radio_02;
    private RadioGroup mRg;
    private ColorStateList cs2;
    private ColorStateList csl;
    private ImageView account_more_iv;
    private FragmentTransaction transaction;

    private HotProductFragment hot;
    private MyConductFragment mc;
    private FragmentManager fm;

    /**
     * The child fragment currently visible in conduct_content. Every tab switch hides it and
     * compares it with the target, so a switch to the child already shown makes no transaction.
     */
    private Fragment lastFragment;
    private ImageView cursor;
    private TextView tvStatusHeight;
    private Intent proper_intent;
    private String intent_record = "";


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conduct;
    }

    @Override
    protected void initView(View view1) {
        tvStatusHeight = (TextView) view1.findViewById(R.id.account_statusHeight);
        // The spacer view takes the status bar's height so the header content starts below the
        // system bar.
        tvStatusHeight.setHeight(ScreenUtils.getStatusHeight(getActivity()));

        mRg = (RadioGroup) view1.findViewById(R.id.conduct_rg);
        radio_01 = (RadioButton) view1.findViewById(R.id.conduct_rb_01);
        radio_02 = (RadioButton) view1.findViewById(R.id.conduct_rb_02);
        cursor = (ImageView) view1.findViewById(R.id.conduct_cursor);
        account_more_iv = (ImageView) view1.findViewById(R.id.account_more);
    }

    private TranslateAnimation anim = null;

    @Override
    protected void initData() {
        // The cursor is half the screen wide and 4 px tall, pinned to the bottom. On a 1080 px
        // screen it is 540 px wide and starts under the first button.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(getActivity()) / 2, 4);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cursor.setLayoutParams(rlp);

        // This must run before the intent check below, because that branch hides lastFragment,
        // which is set here to the hot fragment.
        setDefaultFragment();
        proper_intent = getActivity().getIntent();
        csl = getResources().getColorStateList(R.color.activity_main_color);
        cs2 = getResources().getColorStateList(R.color.activity_big_title_color);

        try {
            // If the extra is absent, getStringExtra returns null and the toString call throws.
            // The catch below absorbs it, so the default first tab stays.
            if (!TextUtils.isEmpty(proper_intent.getStringExtra("financial").toString())) {
                intent_record = proper_intent.getStringExtra("financial").toString();
                if (intent_record.equals("financialproduct")) {
                    // The animation slides the cursor from x 0 to half the screen width, so on a
                    // 1080 px screen it ends 540 px over, under the second button. setFillAfter
                    // keeps it there after the 100 ms run.
                    anim = new TranslateAnimation(0, ScreenUtils.getScreenWidth(getActivity()) / 2, 0, 0);
                    anim.setFillBefore(false);
                    anim.setFillAfter(true);
                    anim.setDuration(100);
                    cursor.startAnimation(anim);

                    radio_01.setTextColor(cs2);
                    radio_02.setTextColor(csl);
                    // The radio group listener is only attached further down, so this setChecked
                    // triggers no callback, and the transaction below performs the switch itself.
                    radio_02.setChecked(true);

                    if (mc != lastFragment) {
                        transaction = getChildFragmentManager().beginTransaction();
                        if (mc == null) {
                            mc = new MyConductFragment();

                        }
                        // mc may already be attached from an earlier switch. In that case it is
                        // shown rather than added a second time to the container.
                        if (mc.isAdded()) {
                            transaction.hide(lastFragment);
                            transaction.show(mc);
                        } else {
                            transaction.hide(lastFragment);
                            transaction.add(R.id.conduct_content, mc);
                        }
                        transaction.commit();
                        lastFragment = mc;
                    }
                }
                intent_record = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A tab change moves the cursor, swaps the two text colours (csl for the selected button,
        // cs2 for the other) and swaps the visible child.
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.conduct_rb_01:


                        // A zero offset puts the cursor back at its laid-out position under the
                        // first button. Each animation starts from the layout position, not from
                        // where the last one ended.
                        anim = new TranslateAnimation(0, 0, 0, 0);
                        anim.setFillBefore(false);
                        anim.setFillAfter(true);
                        anim.setDuration(100);
                        cursor.startAnimation(anim);

                        radio_01.setTextColor(csl);
                        radio_02.setTextColor(cs2);

                        // The transaction is skipped when hot is already the visible child. The
                        // hot fragment is built lazily only if the field is still null.
                        if (hot != lastFragment) {
                            transaction = getChildFragmentManager().beginTransaction();
                            if (hot == null) {
                                hot = new HotProductFragment();

                            }

                            if (hot.isAdded()) {
                                transaction.hide(lastFragment);
                                transaction.show(hot);
                            } else {
                                transaction.hide(lastFragment);
                                transaction.add(R.id.conduct_content, hot);
                            }
                            transaction.commit();
                            lastFragment = hot;
                        }
                        break;
                    case R.id.conduct_rb_02:

                        anim = new TranslateAnimation(0, ScreenUtils.getScreenWidth(getActivity()) / 2, 0, 0);
                        anim.setFillBefore(false);
                        anim.setFillAfter(true);
                        anim.setDuration(100);
                        cursor.startAnimation(anim);

                        radio_01.setTextColor(cs2);
                        radio_02.setTextColor(csl);

                        // The steps mirror the first tab, with mc as the target, so the same
                        // hide/show/add rules apply.
                        if (mc != lastFragment) {
                            transaction = getChildFragmentManager().beginTransaction();
                            if (mc == null) {
                                mc = new MyConductFragment();

                            }
                            if (mc.isAdded()) {
                                transaction.hide(lastFragment);
                                transaction.show(mc);
                            } else {
                                transaction.hide(lastFragment);
                                transaction.add(R.id.conduct_content, mc);
                            }
                            transaction.commit();
                            lastFragment = mc;
                        }
                        break;
                }
            }
        });

        account_more_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).getMenu().toggle();
            }
        });

    }

    /**
     * replace clears whatever was in the container. A fresh HotProductFragment is created on every
     * call and recorded as the visible child.
     */
    private void setDefaultFragment() {
        fm = getChildFragmentManager();
        transaction = fm.beginTransaction();


        hot = new HotProductFragment();
        lastFragment = hot;
        transaction.replace(R.id.conduct_content, hot);
        transaction.commit();

    }
    /**
     * A fresh MyConductFragment replaces the container content and becomes lastFragment. The radio
     * buttons, text colours and cursor are left as they are.
     */
    public void setTabFragment(){
        Log.e("tag","我的理财");
        fm = getChildFragmentManager();
        transaction = fm.beginTransaction();


        mc = new MyConductFragment();
        lastFragment = mc;
        transaction.replace(R.id.conduct_content, mc);
        transaction.commit();
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void getMessage(Message msg) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
