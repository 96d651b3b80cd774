/*
 * Shows a list of arrears entries passed in by the caller and returns the one the user taps. The
 * entries arrive as a serializable list extra and are shown through AmountArrearsAdapter. A tapped
 * row is sent back with RESULT_OK, while a cancel footer under the list closes the screen without
 * setting a result.
 */
package com.oblario.mpos.activity;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblario.mpos.R;
import com.oblario.mpos.adapter.AmountArrearsAdapter;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.ArrearsInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AmountArrearsListActivity extends BaseActivity {


    private AmountArrearsAdapter amountArrearsAdapter;
    private ListView listview;
    private List<ArrearsInfo> list=new ArrayList<>();
    /**
     * Cancel footer, inflated without a parent and attached to the list in initData.
     */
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
        // The footer is added as unselectable and before the adapter is set, so row taps reach the
        // item listener only for real entries and positions map straight onto list indices.
        listview.addFooterView(view, null, false);
        Intent intent = getIntent();
        if (intent != null) {
            // Replaces the empty default list with the caller's extra.
            list = (List<ArrearsInfo>) intent.getSerializableExtra("arrearsamount");
        }
        setListDate(list);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Position indexes the same list handed to the adapter, and the chosen entry goes
                // back under the key arrearsinfo.
                intent.putExtra("arrearsinfo", (Serializable) list.get(position));
                AmountArrearsListActivity.this.setResult(RESULT_OK, intent);
                AmountArrearsListActivity.this.finish();
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED.
                AmountArrearsListActivity.this.finish();
            }
        });
    }

    @Override
    protected void request() {

    }

    private void setListDate(List<ArrearsInfo> list) {
        // Creates the adapter on the first call; later calls only notify it, which redraws the
        // data the existing adapter already holds.
        if (amountArrearsAdapter == null) {
            amountArrearsAdapter = new AmountArrearsAdapter(this, list);
            listview.setAdapter(amountArrearsAdapter);
        } else {
            amountArrearsAdapter.notifyDataSetChanged();
        }
    }


}
