/*
 * Offers a fixed list of two fuel card issuers with a cancel footer below them. Tapping an entry
 * returns its text in the extra "chargefee" with RESULT_OK, and tapping the footer finishes
 * without setting a result.
 */
package com.oblario.mpos.activity;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblario.mpos.R;
import com.oblario.mpos.adapter.RefueCardTypeAdapter;
import com.oblario.mpos.app.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 加油卡类型选择
 */
public class RefueCardTypeChioceActivity extends BaseActivity {

    private ListView listview;
    /**
     * Item positions index this list directly in onItemClick.
     */
    private List<String> list = new ArrayList<>();
    private RefueCardTypeAdapter refueCardTypeAdapter;
    private View view;


    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.popwindow_commen;
    }

    @Override
    protected void initView() {
        listview = (ListView) findViewById(R.id.charge_listview);
        view = LayoutInflater.from(this).inflate(R.layout.cancel_layout, null, false);
    }

    @Override
    protected void initData() {
        list.add("中国石化");
        list.add("中国石油");
        // Passing false for isSelectable keeps footer taps out of onItemClick, and adding it
        // before setListDate sets the adapter works on platform versions that reject footers added
        // afterwards.
        listview.addFooterView(view, null, false);// 在listView添加footerView 添加底部
        setListDate();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // For example, position 1 returns "中国石油".
                intent.putExtra("chargefee", list.get(position).toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void request() {

    }

    /**
     * Creates and attaches the adapter on the first call; later calls only refresh it from list.
     */
    private void setListDate() {
        if (refueCardTypeAdapter == null) {
            refueCardTypeAdapter = new RefueCardTypeAdapter(this, list);
            listview.setAdapter(refueCardTypeAdapter);
        } else {
            refueCardTypeAdapter.notifyDataSetChanged();
        }
    }


}
