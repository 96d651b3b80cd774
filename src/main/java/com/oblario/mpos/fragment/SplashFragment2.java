/*
 * Splash page fragment that inflates fragment_splash2 and makes its splash_button the way into
 * login; the BaseFragment message, data and lazy-load hooks are left empty.
 */
package com.oblario.mpos.fragment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.activity.LoginActivity;
import com.smoothframe.base.BaseFragment;

public class SplashFragment2 extends BaseFragment {

    private TextView splashButton;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_splash2;
    }

    @Override
    protected void initView(View v) {
        splashButton = (TextView) v.findViewById(R.id.splash_button);
        splashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                // Finishing the host activity right after starting LoginActivity takes the splash
                // screen off the back stack, so pressing Back on the login screen does not return
                // here.
                getActivity().finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void lazyLoad() {

    }
}
