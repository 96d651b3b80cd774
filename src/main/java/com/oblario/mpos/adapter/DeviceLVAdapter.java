/*
 * Shows devices in a list, one row per DeviceResponseRECData, with a model icon, the model name,
 * the device id and an on/off SlipButton. Unlike the holder-based adapters, getView ignores
 * convertView and inflates a fresh item_my_device row on every call, so no styling carries over
 * between rows. The single SlipButton.OnChangedListener given at construction is attached to every
 * row's switch. Each switch is tagged with its row position so it can be traced back to an entry.
 * setData swaps in a new list and redraws.
 */
package com.oblario.mpos.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.bean.DeviceResponseRECData;
import com.smoothframe.view.SlipButton;

import java.util.List;

public class DeviceLVAdapter extends BaseAdapter {
    private List<DeviceResponseRECData> mList;
    private LayoutInflater lif;
    private Context context;
    private SlipButton.OnChangedListener ocl;

    public DeviceLVAdapter(Context context, List<DeviceResponseRECData> mList, SlipButton.OnChangedListener ocl) {
        this.ocl = ocl;
        this.mList = mList;
        this.context = context;
        lif = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 加载数据，解析结构
        DeviceResponseRECData deviceData = mList.get(position);
        View viewMsg = lif.inflate(R.layout.item_my_device, null);
        ImageView iv_icon = (ImageView) viewMsg.findViewById(R.id.device_item_icon);
        TextView tv_id = (TextView) viewMsg.findViewById(R.id.device_item_id);
        TextView tv_type = (TextView) viewMsg.findViewById(R.id.device_item_type);
        SlipButton btn_open = (SlipButton) viewMsg.findViewById(R.id.device_item_isOpen);
        // 设置icon
        if ("M1".equals(deviceData.getEQUIPMODEL())) {
            iv_icon.setBackgroundResource(R.mipmap.equipment_1);
        } else if ("S1".equals(deviceData.getEQUIPMODEL())) {
            iv_icon.setBackgroundResource(R.mipmap.equipment_4);
        } else if ("A1".equals(deviceData.getEQUIPMODEL())) {
            iv_icon.setBackgroundResource(R.mipmap.equipment_3);
        } else if ("A2".equals(deviceData.getEQUIPMODEL())) {
            iv_icon.setBackgroundResource(R.mipmap.equipment_5);
        } else if ("A3".equals(deviceData.getEQUIPMODEL())) {
            iv_icon.setBackgroundResource(R.mipmap.equipment_6);
        } else if ("S2".equals(deviceData.getEQUIPMODEL()) ||
                "S3".equals(deviceData.getEQUIPMODEL())) {
            iv_icon.setBackgroundResource(R.mipmap.equipment_2);
        } else {
            Log.d("TAG", "获取设备类型并不对" + deviceData.getEQUIPMODEL());
        }
        // 设置设备型号和编号
        tv_type.setText(deviceData.getEQUIPMODEL());
        tv_id.setText(deviceData.getEQUIPID());
        // 设置是否在使用
        if ("Y".equals(deviceData.getEQUIPSTS())) {
            btn_open.setCheck(true);
            btn_open.setEnabled(false);// 打开后无法关闭设备
        } else {
            btn_open.setCheck(false);
            btn_open.setEnabled(true);
        }
        // The tag holds the row position as an Integer, which serves as an index into the same
        // mList the row was built from.
        btn_open.setTag(position);
        btn_open.setOnChangedListener(ocl);
        return viewMsg;
    }


    /**
     * Takes the caller's list by reference rather than copying into the old one, so the old data
     * is dropped, not merged.
     */
    public void setData(List<DeviceResponseRECData> responseData) {
        this.mList = responseData;
        notifyDataSetChanged();
    }

}
