/*
 * Base fragment whose onCreateView builds its helpers, inflates the layout and runs initView then
 * initData; lazyLoad runs whenever a hint or unhiding makes it visible.
 */
package com.smoothframe.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smoothframe.http.HttpHelper;
import com.smoothframe.util.PropertiesUtil;
import com.smoothframe.util.SharePreference;

/**
 * Stand-in for the framework's base fragment: onCreateView inflates getLayoutId(), then runs
 * initView(root) and initData(); isVisible follows the user-visible hint and hidden state, and
 * lazyLoad() runs whenever the fragment becomes visible.
 */
public abstract class BaseFragment extends Fragment {

    protected boolean isVisible;
    protected SharePreference sharePreference;
    protected PropertiesUtil propertiesUtil;
    protected HttpHelper httpHelper;
    private ProgressDialog progressDialog;

    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            getMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sharePreference = new SharePreference(getActivity());
        propertiesUtil = new PropertiesUtil(getActivity());
        httpHelper = new HttpHelper(getActivity());
        httpHelper.start();
        View root = inflater.inflate(getLayoutId(), container, false);
        initView(root);
        initData();
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView, so lazyLoad may run before initView has set up
        // any views.
        isVisible = isVisibleToUser;
        if (isVisible) {
            lazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisible = !hidden;
        if (isVisible) {
            lazyLoad();
        }
    }

    /**
     * support-v4 r7 has no child fragment manager: child fragments go into the manager that holds
     * this fragment, with containers inside this fragment's view.
     */
    protected FragmentManager getChildFragmentManager() {
        return getFragmentManager();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void getMessage(Message msg);

    protected abstract void lazyLoad();

    public void showProgress(Context context) {
        dismissProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("加载中...");
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
