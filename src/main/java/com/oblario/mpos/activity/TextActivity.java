/*
 * Shows a text page with a back button; the header is chosen by the "title" extra and the body
 * comes from the "text" extra.
 */
package com.oblario.mpos.activity;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.smoothframe.util.ScreenUtils;

public class TextActivity extends BaseActivity {
    private TextView title_status;
    private TextView title_title;
    private ImageView back;
    private TextView textView;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_text;
    }

    @Override
    protected void initView() {
        title_status= (TextView) findViewById(R.id.title_status);
        title_status.setHeight((int) (ScreenUtils.getStatusHeight(this)));
        title_title= (TextView) findViewById(R.id.title_title);
        // Default header, kept when the title extra is neither "rejected" nor "version".
        title_title.setText("版本说明");
        back= (ImageView) findViewById(R.id.title_iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textView= (TextView) findViewById(R.id.textview);
    }

    @Override
    protected void initData() {
        String title=getIntent().getStringExtra("title");
        String content=getIntent().getStringExtra("text");
        // The caller must pass a "title" extra because equals is called on it directly; "rejected"
        // switches the header to the verification rejection reason.
        if(title.equals("rejected")){
            title_title.setText("实名认证驳回原因");
        }
        if(title.equals("version")){
            title_title.setText("版本说明");
        }
        // With no "text" extra, content is null and the view is left empty.
        textView.setText(content);

    }

    @Override
    protected void request() {

    }

    @Override
    protected void getMessage(Message msg) {

    }
}
