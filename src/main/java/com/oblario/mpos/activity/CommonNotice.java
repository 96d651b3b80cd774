/*
 * Shows one notice or agreement page in a WebView, chosen by the integer "notice_type" extra of
 * the starting Intent. initViews maps each handled type to a title and a page code appended to
 * PosConstants.NOTICE_RUL. Every address goes through ServerAddress.resolve before loading,
 * including links tapped inside the page. Type 6 instead builds the address from the "pdtid" and
 * "type" extras. The back icon and the confirm button both close the screen.
 */
package com.oblario.mpos.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.util.PosConstants;
import com.oblario.mpos.util.ServerAddress;

/**
 * 通用须知页面，按类型加载对应页面代码：
 * 用户须知:00001
 * 实名认证协议:00002
 * 手续费规则:00004
 * 服务协议:00005
 */

public class CommonNotice extends BaseActivity {
    private Button next_bt;
    private TextView  title;
    /**
     * @用户通用须知
     */
    public static final int USER_COMMEN_NOTICE = 1;
    /**
     * @实名认证协议
     */
    public static final int NOTICE_AUTH = 2;
    /**
     * @品牌介绍
     */
    public static final int NOTICE_BRAND_INTRDUCT = 3;

    /**
     * @手续费规则
     */
    public static final int NOTICE_HANDING_FEE_ROLUS = 4;

    /**
     * @服务协议
     */
    public static final int NOTICE_SERVICE_PROTOCOL = 5;


    /**
     * 理财产品服务协议和介绍
     */
    public  static  final  int NOTICE_FINANCIAL_PROTOCOL=6;
    /**
     * 产品id
     */
    private  String  pdtid;

    /**
     *  产品种类，1（服务协议），2（产品介绍）
     */
    private  String  financil_protocol_type;

    @Override
    protected void getMessage(Message msg) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_notice;
    }

    @Override
    protected void initView() {
        initViews();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void request() {
    }

    private void initViews() {

        View v = findViewById(R.id.title_iv_back);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });

        title = (TextView) findViewById(R.id.title_title);
        WebView notice = (WebView) findViewById(R.id.notice);
        // Fits the content to the screen width, decodes pages as UTF-8 and allows scripts.
        notice.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //设置 缩放至屏幕的大小
        notice.getSettings().setDefaultTextEncodingName("utf-8"); //设置编码格式
        notice.getSettings().setJavaScriptEnabled(true);//设置支持javascript
        notice.setLongClickable(false);//禁止复制粘贴

        //拦截长按事件
        notice.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView never starts text
                // selection.
                return true;
            }
        });
        // Links tapped in the page are resolved and loaded in this same WebView. Returning true
        // tells the WebView the load is handled here rather than by another app.
        notice.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                //在WebView中加载页面
                webView.loadUrl(ServerAddress.resolve(s));
                return true;
            }
        });

        Intent intent = getIntent();
        // A missing extra gives 0. For 0 or any value without a case below, including
        // NOTICE_BRAND_INTRDUCT, no page is loaded and the layout's title is kept.
        int noticeType = intent.getIntExtra("notice_type", 0);
        switch (noticeType) {
            case USER_COMMEN_NOTICE:
                title.setText("用户须知");
                notice.loadUrl(ServerAddress.resolve(PosConstants.NOTICE_RUL + "00001"));
                break;
            case NOTICE_AUTH:
                title.setText("实名认证协议");
                notice.loadUrl(ServerAddress.resolve(PosConstants.NOTICE_RUL + "00002"));
                break;
            case NOTICE_HANDING_FEE_ROLUS:
                title.setText("手续费规则");
                notice.loadUrl(ServerAddress.resolve(PosConstants.NOTICE_RUL + "00004"));
                break;

            case NOTICE_SERVICE_PROTOCOL:
                String brand_agree = "服务协议";
                title.setText(brand_agree);
                notice.loadUrl(ServerAddress.resolve(PosConstants.NOTICE_RUL + "00005"));
                break;

            case NOTICE_FINANCIAL_PROTOCOL:
                 // A financil_protocol_type of "1" or "2" sets the title. Any other value keeps
                 // the default title, but the page is still requested with whatever extras were
                 // given.
                 pdtid = intent.getStringExtra("pdtid");
                 financil_protocol_type = intent.getStringExtra("type");
                if("1".equals(financil_protocol_type)){
                    title.setText("理财服务协议");
                }else if("2".equals(financil_protocol_type)){
                    title.setText("理财产品介绍");
                }
                notice.loadUrl(ServerAddress.resolve("http://203.0.113.10:8280/oblario/OTAUSER/RETURNPAGE.dow?pdtid="+pdtid+"&type="+financil_protocol_type));
                break;
        }


        /**
         * 确定按钮 点击结束当前页面
         */
        next_bt = (Button) findViewById(R.id.btn_next);
        // The confirm button does nothing but close the screen, the same as the back icon.
        next_bt.setText(R.string.confirm);
        next_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
