/*
 * Shows the user's payment devices from a server list, lets the user add a new one by picking a
 * model and connecting it over Bluetooth or the audio jack, and turns a listed device on through a
 * switch. request() fetches the list, puts entries with status "Y" first, and may write the chosen
 * device into the saved login entity. bindDevice opens a model grid: Bluetooth models go through
 * tryToDevices, which lists bonded devices and can scan for more through mReceiver, while audio
 * models first check for a wired headset. The chosen helper gets a Messenger on handler, and
 * getMessage handles codes 0 and -1, releasing every helper; after confirmation sendRequest posts
 * the bind or open call and then calls request() again.
 */
package com.oblario.mpos.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.DevicesSDK.BindACAudioDevices;
import com.oblario.mpos.DevicesSDK.BindACBTDevices;
import com.oblario.mpos.DevicesSDK.BindDHAudioDevices;
import com.oblario.mpos.DevicesSDK.BindDHBTDevices;
import com.oblario.mpos.DevicesSDK.BindDLBTDevices;
import com.oblario.mpos.R;
import com.oblario.mpos.adapter.BtListAdapter;
import com.oblario.mpos.adapter.DeviceLVAdapter;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.BtItemData;
import com.oblario.mpos.bean.DeviceResponseData;
import com.oblario.mpos.bean.DeviceResponseRECData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.view.CustomGVDialog;
import com.oblario.mpos.view.CustomLVDialog;
import com.oblario.mpos.view.PromptDialog;
import com.oblario.mpos.util.ActivityCode;
import com.smoothframe.http.VolleyErrorHelper;
import com.smoothframe.util.ScreenUtils;
import com.smoothframe.view.SlipButton;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 我的设备
 */
public class MyDeviceActivity extends BaseActivity implements SlipButton.OnChangedListener {
    private ListView mLv;
    private FrameLayout iv_add;
    /**
     * Rows shown by the device list; request() clears and refills it, and OnChanged reads a row by
     * the switch's tag used as an index.
     */
    private List<DeviceResponseRECData> mData;
    /**
     * Rebuilt in onResume over the same mData list; request()'s response calls setData on it, so
     * it must exist before that response arrives.
     */
    private DeviceLVAdapter adapter;
    /**
     * Login entity read from shared preferences in initView; every request sends its phone number
     * and token, and request() writes device fields back and saves it under the same key.
     */
    private LoginResponseData userInfo;
    /**
     * Set in bindDevice and null when the platform reports no Bluetooth adapter; tryToDevices uses
     * it only when btIsEnable is true, which needs a non-null adapter.
     */
    private BluetoothAdapter btAdapter = null;
    /**
     * Backs the Bluetooth picker; starts with the bonded devices and mReceiver appends each device
     * found by a scan.
     */
    private BtListAdapter arrayAdapter;
    /**
     * Bluetooth picker dialog, kept so getMessage and sendRequest can dismiss it.
     */
    private CustomLVDialog lvDialog;
    /**
     * Shared by every prompt in this activity; each prompt replaces the previous builder.
     */
    private PromptDialog.Builder promptDialog;
    /**
     * Device helpers, one per model family; getMessage nulls every one after releasing it, so each
     * bind attempt starts with a new instance.
     */
    private BindACAudioDevices acAudio;
    private BindACBTDevices acbtDevices;
    private BindDHAudioDevices dhAucio;
    private BindDHBTDevices mpos;
    private BindDLBTDevices dlbtDevices;
    /**
     * Picker builder kept as a field because mReceiver and the scan button change its confirm
     * button's label and enabled state.
     */
    private CustomLVDialog.Builder builder;
    /**
     * Model grid dialog, dismissed by the item click and again by getMessage after a result.
     */
    private CustomGVDialog gvDialog;
    /**
     * Rows of the model grid; an item click reads the title at its position to choose the device
     * type.
     */
    private List<Map<String, Object>> dialogList;
    /**
     * Recreated on handler before each bind attempt and handed to the chosen helper so that helper
     * can send messages to getMessage.
     */
    private Messenger messenger;
    /**
     * Rows of the Bluetooth picker; the item click reads the status and address at the tapped
     * position.
     */
    private List<BtItemData> bindBtList;
    /**
     * Bluetooth address of the chosen device; reset to "" for Bluetooth models and sent as
     * bladdress by sendRequest.
     */
    private String address = "";
    private boolean btIsEnable = false;
    /**
     * True once a scan has started; the cancel button and onDestroy use it to decide whether
     * mReceiver must be unregistered.
     */
    private boolean isDiscover = false;
    /**
     * Set when an M1 or A1 device without a stored address is bound again; makes the confirm step
     * call the openquip endpoint instead of bindequip.
     */
    private boolean isReOpen = false;
    /**
     * USERTYPE from a successful bind or open response; while non-empty, request() copies it and
     * the device fields into userInfo for each row with status "Y".
     */
    private String userType = "";
    /**
     * Set when a switch is turned on; request() copies the first "Y" row into userInfo and clears
     * it, and sendRequest skips its success prompt while it is true.
     */
    private boolean isOpen = false;

    /**
     * Set when discovery finishes and mReceiver has unregistered itself, so the cancel button and
     * onDestroy do not unregister it a second time.
     */
    private boolean autoUnReciver = false;
    /**
     * Set when the cancel button or onDestroy has unregistered mReceiver, so the
     * discovery-finished branch skips its own unregister.
     */
    private boolean cancelUnReciver = false;
    private TextView title_status;
    private ImageView title_iv_back;
    private TextView title_title;


    // Create a BroadcastReceiver for ACTION_FOUND
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Each found device becomes a picker row whose status string depends only on the
                // bond state: BOND_NONE gets the unpaired label, any other state the paired label.
                BtItemData data = new BtItemData();
                data.setDeviceName(device.getName());
                data.setAddress(device.getAddress());
                if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                    data.setStatus("未配对");
                } else {
                    data.setStatus("已配对");
                }
                // Appending to arrayAdapter makes found devices appear in the open picker while
                // the scan runs.
                arrayAdapter.addItem(data);

                // When discovery is finished
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Log.d("TAG", "蓝牙扫描结束。。。。。。" + btAdapter.isDiscovering());
                // Marks that this receiver handles its own unregister; onDestroy and the cancel
                // button read this flag.
                autoUnReciver = true;
                // Restores the scan button that the scan click disabled, so the user can scan
                // again.
                builder.getBtn_confirm().setEnabled(true);
                builder.getBtn_confirm().setText("扫描");
                // Skips the unregister when cancel or onDestroy has already done it, since a
                // cancelled discovery still broadcasts its finish.
                if (!cancelUnReciver) {
                    unregisterReceiver(mReceiver);
                }
            }
        }
    };


    @Override
    protected void getMessage(Message msg) {
        // Messages arrive from the device helpers through messenger; only what values -1 and 0 are
        // handled.
        switch (msg.what) {
            // Failure: obj carries the text shown to the user and arg1 a code; code 3 also resets
            // the device list adapter when the prompt is confirmed.
            case -1:
                final int error = msg.arg1;
                dismissProgress();
                promptDialog = new PromptDialog.Builder(this);
                promptDialog.setTitle("温馨提示");
                promptDialog.setMessage(msg.obj.toString());
                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (gvDialog != null)
                            gvDialog.dismiss();
                        if (error == 3) {
                            mLv.setAdapter(adapter);
                        }
                    }
                });
                promptDialog.create().show();

                // Every helper is released and nulled, so the next attempt creates fresh ones; the
                // DH helpers use setPosNull while the others use close.
                if (mpos != null) {
                    mpos.setPosNull();
                    mpos = null;
                }
                if (dhAucio != null) {
                    dhAucio.setPosNull();
                    dhAucio = null;
                }

                if (acAudio != null) {
                    acAudio.setMessager(null);
                    acAudio.close();
                    acAudio = null;
                }
                if (dlbtDevices != null) {
                    dlbtDevices.close();
                    dlbtDevices = null;
                }
                if (acbtDevices != null) {
                    acbtDevices.close();
                    acbtDevices = null;
                }


                break;
            // Device found: obj carries its equipment id, which the confirm step sends to the
            // server together with address.
            case 0:
                dismissProgress();
                // The Bluetooth picker is closed before the confirm prompt so only that prompt
                // remains visible.
                if (lvDialog != null)
                    lvDialog.dismiss();
                final String posId = msg.obj.toString();
                promptDialog = new PromptDialog.Builder(this);
                promptDialog.setTitle("温馨提示");
                promptDialog.setMessage("确定绑定该设备?");
                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("TAG", "isReOpen:" + isReOpen);
                        // A re-bind of a listed device calls the openquip endpoint with no optype;
                        // a new device calls bindequip with an optype value.
                        if (isReOpen) {
                            sendRequest(posId, "http://203.0.113.10:8280/oblario/user/openquip", address, "", null);
                        } else {
                            sendRequest(posId, "http://203.0.113.10:8280/oblario/user/bindequip", address, "ANDRIOD", null);
                        }

                        // Helpers are released before the server call completes because the device
                        // id has already been read.
                        if (mpos != null) {
                            mpos.setPosNull();
                            mpos = null;
                        }
                        if (dhAucio != null) {
                            dhAucio.setPosNull();
                            dhAucio = null;
                        }

                        if (acAudio != null) {
                            acAudio.setMessager(null);
                            acAudio.close();
                            acAudio = null;
                        }

                        if (dlbtDevices != null) {
                            dlbtDevices.close();
                            dlbtDevices = null;
                        }
                        if (acbtDevices != null) {
                            acbtDevices.close();
                            acbtDevices = null;
                        }

                        dialog.dismiss();
                        if (gvDialog != null)
                            gvDialog.dismiss();
                        // The progress indicator stays up until sendRequest's response or error
                        // callback dismisses it.
                        showProgress(MyDeviceActivity.this);
                    }
                });
                promptDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Cancelling releases the helpers the same way as confirming but sends
                        // nothing to the server.
                        if (mpos != null) {
                            mpos.setPosNull();
                            mpos = null;
                        }
                        if (dhAucio != null) {
                            dhAucio.setPosNull();
                            dhAucio = null;
                        }

                        if (acAudio != null) {
                            acAudio.setMessager(null);
                            acAudio.close();
                            acAudio = null;
                        }
                        if (dlbtDevices != null) {
                            dlbtDevices.close();
                            dlbtDevices = null;
                        }
                        if (acbtDevices != null) {
                            acbtDevices.close();
                            acbtDevices = null;
                        }

                        dialog.dismiss();
                        if (gvDialog != null)
                            gvDialog.dismiss();
                    }
                });
                promptDialog.create().show();
                break;

            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_device;
    }

    @Override
    protected void initView() {
        // Loaded before request() because the list request reads the phone number and token from
        // it.
        userInfo = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        mLv = (ListView) findViewById(R.id.device_lv);
        iv_add = (FrameLayout) findViewById(R.id.device_add);
        title_status = (TextView) findViewById(R.id.title_status);
        title_iv_back = (ImageView) findViewById(R.id.title_iv_back);
        title_title = (TextView) findViewById(R.id.title_title);
        mData = new ArrayList<DeviceResponseRECData>();

        // Fetches the device list as soon as the views exist; the list adapter itself is attached
        // in onResume.
        request();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("TAG", "MyDeviceActivity onResume");
        // The third argument is this activity, which implements SlipButton.OnChangedListener, so
        // toggling a row's switch calls OnChanged.
        adapter = new DeviceLVAdapter(this, mData, this);
        mLv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindDevice();
            }
        });

        // Sizes the title's status-bar spacer to the device's status bar height.
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title.setText("我的支付设备");
        title_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result -1 is Activity.RESULT_OK, unlike the hardware back key, which returns
                // ActivityCode.RESULT_BIND.
                setResult(-1);
                finish();
            }
        });

    }

    @Override
    protected void request() {
        // Clears the list before the fetch so the response rebuilds it from scratch instead of
        // appending duplicates.
        mData.clear();
        showProgress(this);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("phonenum", userInfo.getPHONENUM());
        params.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
        // Asks for the first page only, at 20 devices per page.
        params.put("pageno", "1");
        params.put("prepage", "20");
        params.put("token", userInfo.getTOKEN());
        SignatureRequest<DeviceResponseData> request = new SignatureRequest<DeviceResponseData>("http://203.0.113.10:8280/oblario/user/equiplist", params, DeviceResponseData.class,
                new Response.Listener<DeviceResponseData>() {
                    @Override
                    public void onResponse(DeviceResponseData response) {
                        dismissProgress();
                        final DeviceResponseData responseData = response;
                        // Any CODE other than "00" is treated as failure and its MESSAGE shown.
                        if (!responseData.getCODE().equals("00")) {
                            promptDialog = new PromptDialog.Builder(MyDeviceActivity.this);
                            promptDialog.setTitle("温馨提示");
                            promptDialog.setMessage(responseData.getMESSAGE());
                            promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Only this exact session-expired message sends the user to
                                    // LoginActivity and closes this screen.
                                    if (responseData.getMESSAGE().equals("登录过期,请重新登录")) {
                                        Log.d("main", " 结束所有界面~~~~~~");
                                        Intent intent = new Intent(MyDeviceActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });
                            promptDialog.create().show();

                        } else {
                            if (responseData.getREC() != null && responseData.getREC().length > 0) {
                                DeviceResponseRECData[] rec = responseData.getREC();
                                for (int i = 0; i < rec.length; i++) {
                                    //"Y"为打开状态
                                    if ("Y".equals(rec[i].getEQUIPSTS())) {
                                        // "Y" rows are inserted at index 0 and others appended;
                                        // for rec = [a:N, b:Y, c:Y] mData becomes [c, b, a], so
                                        // the last "Y" row ends up on top.
                                        mData.add(0, rec[i]);
                                        Log.d("TAG", "isOpen :" + isOpen + ",userType:" + userType);
                                        // Only the first "Y" row after a switch was turned on is
                                        // copied into the saved login entity; clearing isOpen
                                        // stops later rows overwriting it.
                                        if (isOpen) {
                                            userInfo.setBLADDRESS(rec[i].getBLADDRESS());
                                            userInfo.setEQUIPID(rec[i].getEQUIPID());
                                            userInfo.setEQUIPMODEL(rec[i].getEQUIPMODEL());
                                            sharePreference.setEntity("app", "LoginResponse", userInfo);
                                            isOpen = false;
                                        }
                                        //走添加设备走这个方法,修改标识
                                        if (!"".equals(userType) && userType != null) {
                                            userInfo.setUSERTYPE(userType);
                                            userInfo.setBLADDRESS(rec[i].getBLADDRESS());
                                            userInfo.setEQUIPID(rec[i].getEQUIPID());
                                            userInfo.setEQUIPMODEL(rec[i].getEQUIPMODEL());
                                            sharePreference.setEntity("app", "LoginResponse", userInfo);
                                        }
                                    } else {
                                        mData.add(rec[i]);
                                    }
                                }

                                // Hands the rebuilt list to the adapter so the ListView redraws.
                                adapter.setData(mData);
                            } else {
                                // With no devices returned, only the server's USERTYPE is saved
                                // into the login entity.
                                Log.d("TAG", "REC is null");
                                userInfo.setUSERTYPE(responseData.getUSERTYPE());
                                sharePreference.setEntity("app", "LoginResponse", userInfo);
                            }
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the progress indicator stays until the user taps the prompt's
                // button.
                promptDialog = new PromptDialog.Builder(MyDeviceActivity.this);
                promptDialog.setTitle("温馨提示");
                String message = VolleyErrorHelper.getMessage(error);
                promptDialog.setMessage(message);

                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissProgress();
                        dialog.dismiss();
                    }
                });
                promptDialog.create().show();
            }
        }
                , this);
        httpHelper.special(request);

    }

    private void bindDevice() {
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        // btIsEnable is false when there is no adapter, which makes tryToDevices show the
        // unavailable prompt.
        btIsEnable = btAdapter != null && btAdapter.isEnabled();
        //如果未打开,可以主动打开
        if (btAdapter != null && !btIsEnable) {
            // enable() only starts turning the radio on; its return value is taken as the enabled
            // state without waiting for the adapter to finish.
            btIsEnable = btAdapter.enable();
        }
        // A local grid builder; it shadows the builder field, which tryToDevices uses for the
        // Bluetooth picker.
        CustomGVDialog.Builder builder = new CustomGVDialog.Builder(this);
        dialogList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("dialog_gv_item_title", "M1");
        map1.put("dialog_gv_item_icon", R.mipmap.equipment_1);
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("dialog_gv_item_title", "S2");
        map2.put("dialog_gv_item_icon", R.mipmap.equipment_2);
        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("dialog_gv_item_title", "A1");
        map3.put("dialog_gv_item_icon", R.mipmap.equipment_3);
        Map<String, Object> map5 = new HashMap<String, Object>();
        map5.put("dialog_gv_item_title", "A2");
        map5.put("dialog_gv_item_icon", R.mipmap.equipment_5);
        Map<String, Object> map6 = new HashMap<String, Object>();
        map6.put("dialog_gv_item_title", "A3");
        map6.put("dialog_gv_item_icon", R.mipmap.equipment_6);
        Map<String, Object> map7 = new HashMap<String, Object>();
        map7.put("dialog_gv_item_title", "A4");
        map7.put("dialog_gv_item_icon", R.mipmap.equipment_6);

        Map<String, Object> map8 = new HashMap<String, Object>();
        map8.put("dialog_gv_item_title", "S1");
        map8.put("dialog_gv_item_icon", R.mipmap.equipment_4);

        // The order of these additions is the grid order, and the item click maps a position back
        // to a model title through dialogList.
        dialogList.add(map1);
        dialogList.add(map2);
        dialogList.add(map3);
        dialogList.add(map5);
        dialogList.add(map6);
        dialogList.add(map8);
        SimpleAdapter adapter = new SimpleAdapter(this, dialogList, R.layout.item_dialog_gv,
                new String[]{"dialog_gv_item_title", "dialog_gv_item_icon"},
                new int[]{R.id.dialog_gv_item_title, R.id.dialog_gv_item_icon});
        builder.setGVAdapter(adapter);
        builder.setTitle("添加新设备");
        builder.setItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The model title chosen here selects both the helper class and, for Bluetooth
                // models, the branch taken later in tryToDevices.
                final String deviceType = dialogList.get(position).get("dialog_gv_item_title").toString();
                if (messenger != null)
                    messenger = null;
                // A fresh Messenger per attempt, so each new helper reports to the current
                // handler.
                messenger = new Messenger(handler);
                // M1 and A1 share BindDHBTDevices, constructed with the model title, and then go
                // through the Bluetooth picker.
                if ("M1".equals(deviceType) || "A1".equals(deviceType)) {
                    address = "";
                    //mPos设备走的都是蓝牙配对方式
                    gvDialog.dismiss();
                    if (mpos != null) {
                        mpos.setPosNull();
                        mpos = null;
                    }
                    mpos = new BindDHBTDevices(getApplicationContext(), deviceType);
                    mpos.setMessenger(messenger);
                    tryToDevices(deviceType);
                } else if ("S1".equals(deviceType)) {
                    gvDialog.dismiss();
                    showProgress(MyDeviceActivity.this);
                    AudioManager localAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    boolean audio = localAudioManager.isWiredHeadsetOn();
                    Log.d("TAG", "audio:" + audio);
                    if (audio) {
                        if (dhAucio != null) {
                            dhAucio.setMessenger(null);
                            dhAucio = null;
                        }
                        dhAucio = new BindDHAudioDevices(getApplicationContext());
                        dhAucio.setMessenger(messenger);
                        dhAucio.open(userInfo, MyDeviceActivity.this);
                    } else {
                        // Without a plugged device the user is asked to insert one; confirming
                        // opens the helper again without checking the headset state a second time.
                        dismissProgress();
                        promptDialog = new PromptDialog.Builder(MyDeviceActivity.this);
                        promptDialog.setTitle("温馨提示");
                        promptDialog.setMessage("请插入音频设备");
                        promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showProgress(MyDeviceActivity.this);
                                if (dhAucio != null) {
                                    dhAucio.setMessenger(null);
                                    dhAucio = null;
                                }
                                dhAucio = new BindDHAudioDevices(getApplicationContext());
                                dhAucio.setMessenger(messenger);
                                dhAucio.open(userInfo, MyDeviceActivity.this);
                            }

                        });
                        promptDialog.create().show();
                    }
                } else if ("S2".equals(deviceType)) {
                    gvDialog.dismiss();
                    showProgress(MyDeviceActivity.this);
                    AudioManager localAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    boolean audio = localAudioManager.isWiredHeadsetOn();
                    Log.d("TAG", "audio:" + audio);
                    if (audio) {
                        if (acAudio != null) {
                            acAudio.setMessager(null);
                            acAudio.close();
                            acAudio = null;
                        }
                        acAudio = new BindACAudioDevices(getApplicationContext());
                        acAudio.setMessager(messenger);
                        acAudio.tryToAudio(userInfo, MyDeviceActivity.this);
                    } else {
                        dismissProgress();
                        promptDialog = new PromptDialog.Builder(MyDeviceActivity.this);
                        promptDialog.setTitle("温馨提示");
                        promptDialog.setMessage("请插入音频设备");
                        promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showProgress(MyDeviceActivity.this);
                                if (acAudio != null) {
                                    acAudio.setMessager(null);
                                    acAudio.close();
                                    acAudio = null;
                                }
                                acAudio = new BindACAudioDevices(getApplicationContext());
                                acAudio.setMessager(messenger);
                                acAudio.tryToAudio(userInfo, MyDeviceActivity.this);
                            }

                        });
                        promptDialog.create().show();
                    }
                } else if ("A2".equals(deviceType)) {
                    address = "";
                    gvDialog.dismiss();
                    if (dlbtDevices != null) {
                        dlbtDevices.close();
                        dlbtDevices = null;
                    }
                    dlbtDevices = new BindDLBTDevices(getApplicationContext());
                    dlbtDevices.setMessenger(messenger);
                    tryToDevices(deviceType);
                } else if ("A3".equals(deviceType)) {
                    address = "";
                    gvDialog.dismiss();
                    if (acbtDevices != null) {
                        acbtDevices.close();
                        acbtDevices = null;
                    }
                    acbtDevices = new BindACBTDevices(getApplicationContext());
                    acbtDevices.setMessenger(messenger);
                    tryToDevices(deviceType);
                } else if ("A4".equals(deviceType)) {
                    address = "";
                    gvDialog.dismiss();
                    tryToDevices(deviceType);
                } else {
                    Log.d("TAG", "程序出错了deviceType。。" + deviceType);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Kept in gvDialog so the item click and getMessage can dismiss the grid later.
        gvDialog = builder.create();
        // Touches outside do not close the grid; only the cancel button or a model choice does.
        gvDialog.setCanceledOnTouchOutside(false);
        gvDialog.show();
    }

    private void tryToDevices(final String deviceType) {
        // With Bluetooth unavailable the picker is never shown and the user only sees a prompt.
        if (btIsEnable) {
            bindBtList = new ArrayList<BtItemData>();
            // The picker starts with the already bonded devices, all marked paired; scanning adds
            // more rows to the same adapter.
            Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
            for (BluetoothDevice bd : pairedDevices) {
                BtItemData data = new BtItemData();
                data.setDeviceName(bd.getName());
                data.setAddress(bd.getAddress());
                data.setStatus("已配对");
                bindBtList.add(data);
            }
            arrayAdapter = new BtListAdapter(MyDeviceActivity.this, bindBtList);
            // Stored in the builder field because mReceiver and the scan button need its confirm
            // button.
            builder = new CustomLVDialog.Builder(MyDeviceActivity.this);
            builder.setTitle("请选择蓝牙设备");
            builder.setAdapter(arrayAdapter);
            builder.setItemClick(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.d("TAG", "是否扫描中:" + btAdapter.isDiscovering());
                    // Taps are ignored while a scan is running, so the device is only chosen once
                    // discovery has stopped.
                    if (btAdapter.isDiscovering()) {
                        Toast.makeText(MyDeviceActivity.this, "设备扫描中", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.d("TAG", "status:" + bindBtList.get(position).getStatus());
                        // An unpaired device is bonded first, except A2 and A3, whose helpers
                        // receive the address directly.
                        if ("未配对".equals(bindBtList.get(position).getStatus())) {
                            lvDialog.dismiss();
                            showProgress(MyDeviceActivity.this);
                            Log.d("TAG", "设备未配对,先去配对");
                            // Looks up the device by the row's address so createBond can be
                            // invoked on it.
                            BluetoothDevice device = btAdapter.getRemoteDevice(bindBtList.get(position).getAddress());
                            Log.d("TAG", "name:" + device.getName());
                            address = device.getAddress();
                            Log.d("TAG", "deviceType:" + deviceType);

                            if ("A2".equals(deviceType)) {
                                dlbtDevices.open(address, userInfo, MyDeviceActivity.this);
                            } else if ("A3".equals(deviceType)) {
                                acbtDevices.open(address, userInfo, MyDeviceActivity.this);
                            } else {
                                try {
                                    // createBond is looked up and invoked by reflection; true
                                    // means bonding started, and only then is the model's helper
                                    // opened with the address.
                                    Method createBondMethod = device.getClass().getMethod("createBond");
                                    Boolean returnValue = (Boolean) createBondMethod.invoke(device);
                                    Log.d("TAG", "returnValue:" + returnValue);
                                    if (returnValue) {
                                        address = device.getAddress();
                                        Log.d("TAG", "deviceType:" + deviceType);
                                        // A4 has no helper, so after bonding there is nothing to
                                        // open.
                                        if (!"A4".equals(deviceType)) {
                                            mpos.open(address, userInfo, MyDeviceActivity.this);
                                        }
                                    } else {
                                        // A false return shows a prompt whose button also clears
                                        // the progress indicator.
                                        promptDialog = new PromptDialog.Builder(MyDeviceActivity.this);
                                        promptDialog.setTitle("温馨提示");
                                        promptDialog.setMessage("亲,蓝牙绑定失败,请重新绑定~!");
                                        promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dismissProgress();
                                                dialog.dismiss();
                                            }
                                        });
                                        promptDialog.create().show();
                                    }
                                } catch (NoSuchMethodException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A paired device skips bonding: its address is taken from the row and
                            // passed to the matching helper's open.
                            Log.d("TAG", "address:已经配对" + address);
                            lvDialog.dismiss();
                            showProgress(MyDeviceActivity.this);
                            address = bindBtList.get(position).getAddress();
                            if ("A2".equals(deviceType)) {
                                dlbtDevices.open(address, userInfo, MyDeviceActivity.this);
                            } else if ("A3".equals(deviceType)) {
                                acbtDevices.open(address, userInfo, MyDeviceActivity.this);
                            } else {
                                if (!"A4".equals(deviceType)) {
                                    mpos.open(address, userInfo, MyDeviceActivity.this);
                                }
                            }
                        }
                    }
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // If a scan was started, marks it as cancelled before cancelDiscovery so the
                    // finish broadcast does not unregister mReceiver again, and unregisters here
                    // only if the finish has not already done so.
                    if (isDiscover) {
                        isDiscover = false;
                        cancelUnReciver = true;
                        if (btAdapter.isDiscovering())
                            btAdapter.cancelDiscovery();
                        if (!autoUnReciver)
                            unregisterReceiver(mReceiver);
                    }
                    // Cancelling closes only the A2 helper; other helpers stay until getMessage
                    // releases them.
                    if (dlbtDevices != null) {
                        dlbtDevices.close();
                        dlbtDevices = null;
                    }
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("扫描", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The scan button is disabled until mReceiver sees discovery finish and
                    // restores it.
                    isDiscover = true;
                    builder.getBtn_confirm().setEnabled(false);
                    builder.getBtn_confirm().setText("扫描中...");
                    // 设置可见超时时间
                    Class cla = btAdapter.getClass();
                    try {
                        Method setMethod = cla.getDeclaredMethod("setDiscoverableTimeout", int.class);
                        setMethod.invoke(btAdapter, 30);
                        Method getMethod = cla.getDeclaredMethod("getDiscoverableTimeout");
                        Object timeout = getMethod.invoke(btAdapter);
                        Log.d("TAG", "默认时间:" + timeout);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    // Discovery is started before the receiver is registered, then both unregister
                    // flags are reset for this new scan.
                    btAdapter.startDiscovery();
                    Log.d("TAG", "开始扫描蓝牙");
                    // Register the BroadcastReceiver
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(BluetoothDevice.ACTION_FOUND);
                    filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                    registerReceiver(mReceiver, filter);
                    cancelUnReciver = false;
                    autoUnReciver = false;
                }
            });
            builder.create();
            lvDialog = builder.create();
            // Touches outside do not close the picker, so cancel is the path that stops a running
            // scan.
            lvDialog.setCanceledOnTouchOutside(false);
            lvDialog.show();
        } else {
            // Shown when Bluetooth is off or absent; its button also clears any progress indicator
            // left running.
            promptDialog = new PromptDialog.Builder(this);
            promptDialog.setTitle("温馨提示");
            promptDialog.setMessage("亲,蓝牙状态不可用~!");
            promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissProgress();
                    dialog.dismiss();
                }
            });
            promptDialog.create().show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back from this screen returns RESULT_BIND to the caller, unlike the title back button.
        setResult(ActivityCode.RESULT_BIND);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregisters mReceiver only when a scan started and neither the finish broadcast nor the
        // cancel button already unregistered it.
        if (isDiscover && !autoUnReciver && !cancelUnReciver) {
            cancelUnReciver = true;
            if (btAdapter != null && btAdapter.isDiscovering())
                btAdapter.cancelDiscovery();
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
        Log.d("TAG", "MyDeviceActivity onDestroy");
        setResult(ActivityCode.RESULT_BIND);
    }

    /**
     * 更新设备绑定状态
     */
    private void sendRequest(final String posId, String url, final String btAddress, String optype, final View view) {
        // btAddress only decides whether bladdress is sent, and the value sent is the address
        // field; OnChanged passes "" so no address is sent, and an empty optype is also left out.
        Log.d("TAG", "posId:======" + posId + ",address:" + address);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("phonenum", userInfo.getPHONENUM());
        params.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
        if (!"".equals(optype)) {
            params.put("optype", optype);
        }
        params.put("equipid", posId);
        if (!"".equals(btAddress)) {
            params.put("bladdress", address);
        }
        params.put("token", userInfo.getTOKEN());
        SignatureRequest<DeviceResponseData> request = new SignatureRequest<DeviceResponseData>(url, params, DeviceResponseData.class,
                new Response.Listener<DeviceResponseData>() {
                    @Override
                    public void onResponse(DeviceResponseData response) {
                        dismissProgress();
                        final DeviceResponseData responseData = response;
                        // On failure the list is still refreshed once the prompt is confirmed, so
                        // it reflects the server state after a failed bind.
                        if (!responseData.getCODE().equals("00")) {
                            dismissProgress();
                            promptDialog = new PromptDialog.Builder(MyDeviceActivity.this);
                            promptDialog.setTitle("温馨提示");
                            promptDialog.setMessage(responseData.getMESSAGE());
                            promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    request();//蓝牙绑定有异常也刷新服务器
                                    if (lvDialog != null)
                                        lvDialog.dismiss();
                                    dialog.dismiss();
                                }
                            });
                            promptDialog.create().show();

                        } else {
                            // A new bind shows a non-cancelable success prompt that stores
                            // USERTYPE and refreshes; a switch-driven open stores it and refreshes
                            // without a prompt.
                            if (!isOpen) {
                                promptDialog = new PromptDialog.Builder(MyDeviceActivity.this);
                                promptDialog.setTitle("温馨提示");
                                promptDialog.setMessage("恭喜您,添加设备成功!");
                                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        userType = responseData.getUSERTYPE();
                                        Log.d("TAG", "userType===========sendRequest============》" + userType);
                                        request();
                                    }
                                });

                                PromptDialog promptdialog = promptDialog.create();
                                promptdialog.setCanceledOnTouchOutside(false);
                                promptdialog.setCancelable(false);
                                promptdialog.show();

                            } else {
                                userType = responseData.getUSERTYPE();
                                Log.d("TAG", "userType===========sendRequest============》" + userType);
                                request();
                            }
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error from a switch, isOpen is cleared and the switch is flipped
                // back to its previous state.
                dismissProgress();
                promptDialog = new PromptDialog.Builder(MyDeviceActivity.this);
                promptDialog.setTitle("温馨提示");
                String message = VolleyErrorHelper.getMessage(error);
                promptDialog.setMessage(message);

                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("TAG", "开启设备失败.....");
                        dialog.dismiss();
                        if (view != null) {
                            isOpen = false;
                            if (((SlipButton) view).getCheck()) {
                                ((SlipButton) view).setCheck(false);
                            } else {
                                ((SlipButton) view).setCheck(true);
                            }
                        }
                    }
                });
                promptDialog.create().show();
            }
        }
                , this);
        httpHelper.special(request);

    }

    @Override
    public void OnChanged(boolean CheckState, View v) {
        // The view's tag holds this row's index in mData, set by the list adapter.
        Log.d("TAG", "进入OnChanged:" + v.getTag());
        Log.d("TAG", "CheckState:====================》" + CheckState);
        // Only turning a switch on does anything; isOpen makes the next request() save the opened
        // device into the login entity.
        if (CheckState) {
            isOpen = CheckState;
            Log.d("TAG", "打开按钮,绑定此设备");
            final DeviceResponseRECData data = mData.get((Integer) v.getTag());
            // M1 and A1 need a stored Bluetooth address: with one, the device is opened on the
            // server directly; without one, the user is asked to bind it again.
            if ("M1".equals(data.getEQUIPMODEL()) || "A1".equals(data.getEQUIPMODEL())) {
                if (!"".equals(data.getBLADDRESS()) && data.getBLADDRESS() != null) {
                    showProgress(this);
                    sendRequest(data.getEQUIPID(), "http://203.0.113.10:8280/oblario/user/openquip", "", "", v);
                } else {
                    promptDialog = new PromptDialog.Builder(this);
                    promptDialog.setTitle("温馨提示");
                    promptDialog.setMessage("请重新绑定该蓝牙设备~!");
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // isReOpen makes getMessage's confirm step call openquip, and a new
                            // BindDHBTDevices for this model starts the Bluetooth picker flow.
                            isReOpen = true;
                            if (messenger != null)
                                messenger = null;
                            messenger = new Messenger(handler);
                            if (mpos != null) {
                                mpos.setPosNull();
                                mpos = null;
                            }
                            mpos = new BindDHBTDevices(getApplicationContext(), data.getEQUIPMODEL());
                            mpos.setMessenger(messenger);
                            tryToDevices(data.getEQUIPMODEL());
                            dialog.dismiss();
                        }
                    });
                    promptDialog.create().show();
                }
            } else {
                // Other models are opened on the server directly, with no address sent.
                showProgress(this);
                sendRequest(data.getEQUIPID(), "http://203.0.113.10:8280/oblario/user/openquip", "", "", v);
            }
        } else {
            // Turning a switch off only logs; no server call is made.
            Log.d("TAG", "状态为false走关闭方法");
        }
    }
}
