/*
 * A bottom-menu screen asks whether to delete a message and hands the answer back to the screen
 * that started it. Both buttons set RESULT_OK and then finish, so the caller tells the two choices
 * apart only by the boolean "delete" extra. initData relies on ll_root having been found by
 * initView, because it plays the entry animation on that view.
 */
package com.oblario.mpos.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;

public class PopDeleteMsgActivity extends BaseActivity {

    /**
     * Root container of the menu, kept so the entry animation can be played on it.
     */
    private View ll_root;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.bottom_delmsg_menu;
    }

    @Override
    protected void initView() {
        ll_root = findViewById(R.id.ll_root);
    }

    @Override
    protected void initData() {
        findViewById(R.id.confirm_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm answers with delete=true.
                Intent intent=new Intent();
                intent.putExtra("delete",true);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        findViewById(R.id.cancle_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel also uses RESULT_OK, so a caller that checks only the result code cannot
                // tell it apart from confirm.
                Intent intent=new Intent();
                intent.putExtra("delete",false);
                setResult(RESULT_OK,intent);
                finish();

            }
        });
        // The menu animates in as soon as its listeners are wired.
        Animation enter=AnimationUtils.loadAnimation(this,R.anim.dialog_enter);
        ll_root.startAnimation(enter);
    }

    @Override
    protected void request() {

    }
}
