/*
 * Builds a bottom-anchored payment-password popup from layout_popup_paypwd. Callers first store
 * the title, the back-button listener and the password listener through the setters. They then
 * call create(), which inflates the view, wires in those stored values and dims the host activity
 * to half opacity; dismiss() restores full opacity. The host context must be a BaseActivity,
 * because dimming reaches that activity's window through a cast.
 */
package com.oblario.mpos.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.smoothframe.base.BaseActivity;
import com.smoothframe.view.gridpasswordview.GridPasswordView;

public class BankPwdPopupWindow extends android.widget.PopupWindow {
	
	private View mMenuView;
	private View.OnClickListener click;
    private String title_str;
    private TextView tv_pay;
    private ImageView iv_icon;
    /**
     * Static, so it holds the password view from whichever instance last ran create(); getGpv()
     * and forceInputViewGetFocus() on any instance reach that one view.
     */
    public static GridPasswordView gpv;
    private GridPasswordView.OnPasswordChangedListener listener;

    private LinearLayout ll_show;
    private  Context context;
    private TextView title;

    private LinearLayout iv_back;

    public BankPwdPopupWindow(Context context) {
    	super();
    	this.context = context;
    }
    
    /**
     * Reads title_str, listener and click at this point, so setTitle, setListener and setClick
     * must be called first; calling them later does not reach the built views. Returns this same
     * window.
     */
    @SuppressLint({ "InlinedApi", "InflateParams" })
    public android.widget.PopupWindow create(){

		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载布局
        mMenuView = inflater.inflate(R.layout.layout_popup_paypwd, null);
        //获得控件
        iv_back = (LinearLayout) mMenuView.findViewById(R.id.bank_pwd_back);
        tv_pay = (TextView) mMenuView.findViewById(R.id.bank_pwd_paying);
        iv_icon = (ImageView) mMenuView.findViewById(R.id.bank_pwd_icon);
        ll_show = (LinearLayout) mMenuView.findViewById(R.id.bank_pwd_pay);
        title = (TextView) mMenuView.findViewById(R.id.poptitle);
        title.setText(title_str);
        gpv = (GridPasswordView) mMenuView.findViewById(R.id.bank_pwd_pwd);
        
        gpv.setOnPasswordChangedListener(listener);
        // 设置弹出窗体的View;
        this.setContentView(mMenuView);
        // 设置弹出窗体可获得焦点;
        this.setFocusable(true);
        // 设置弹出窗体动画效果;
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为透明;
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景;
        this.setBackgroundDrawable(dw);
        // 按钮监听；
        iv_back.setOnClickListener(click);
        
        
        // 拦截弹出框上方区域的触摸事件;
        this.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes touches at or above the popup's top edge, so they are
                // not passed on to the popup's own touch handling.
                return event.getY() <= 0;
            }
        });
        backgroundAlpha(0.5f); //半透明效果
        return this;
    }
    
    public void forceInputViewGetFocus(){
    	gpv.forceInputViewGetFocus();
    }
    
    @Override
	public void dismiss() {
		// Restores the window alpha that create() lowered; the alpha is set back to 1 even if
		// create() never dimmed it.
		super.dismiss();
		backgroundAlpha(1);
		Log.d("TAG", "popPwd dismiss");
	}
    
    
    public void setClick(View.OnClickListener click){
    	this.click = click;
    	
    }

    public void setTitle(String str){
        this.title_str = str;
    }
    public void setHeight(int height){
    	super.setHeight(height);
    }


    public void setWidth(int width){
    	super.setWidth(width);
    }
    /**
     * These getters return null until create() has inflated the layout.
     */
    public TextView getTv_pay() {
        return tv_pay;
    }

    public ImageView getIv_icon() {
        return iv_icon;
    }

    public LinearLayout getLl_show() {
        return ll_show;
    }

	public void setListener(GridPasswordView.OnPasswordChangedListener listener) {
    	this.listener = listener;
    }

	public GridPasswordView getGpv() {
		return gpv;
	}

    public void backgroundAlpha(float bgAlpha)
    {
        // The cast throws ClassCastException unless the popup was constructed with a BaseActivity,
        // and the alpha change applies to that activity's whole window.
        WindowManager.LayoutParams lp = ((BaseActivity)context).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((BaseActivity)context).getWindow().setAttributes(lp);
    }


    public LinearLayout getIv_back() {
        return iv_back;
    }
}
