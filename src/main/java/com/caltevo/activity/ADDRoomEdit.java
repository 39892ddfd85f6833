/*
 * Shows the community, building, unit and room of one bound room and lets the user change it, save
 * the change and make it the default room. The room arrives as a serialized BRoomBean extra:
 * initView fills the four labels from it, and getRoomDetail replaces the labels and the bean's ids
 * and names with the server's copy. getRoomDetail runs on create and again on every resume, for
 * mNewRoomid. Each label opens a picker screen that receives the bean. Saving calls
 * getxiugaifangjian, whose success leads to getXiaoqus, which either closes the screens listed in
 * MyApp.activities or calls SetDefaultRoom, and SetDefaultRoom calls getXiaoqus again on success.
 * Every request reads openId from the 'moguyunuserinfo' preferences, and every request treats
 * status 900 by opening Login.
 */
package com.caltevo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.beans.BRoomBean;
import com.caltevo.beans.QuBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import common.utils.ToastUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：添加房间第一步，修改小区
 */

public class ADDRoomEdit extends ParentActivity {
    /**
     * 修改小区一，刚获取的需要修改的房间id
     **/
    public static String mOldRoomid = "";
    /**
     * 修改小区一，刚保存后的小区id
     **/
    public static String mNewRoomid = "";
    private ImageButton backBtn;
    private Button buttonRight,buttonMoren;
    private TextView textViewtitle;
    private TextView mtvXiaoqu, mtvLouhao, mtvDanyuan, mtvFangjian;
    /**
     * Set only from the 'BRoomBean' extra in initView. onCreate and onClick read it, and
     * getRoomDetail overwrites its company, building and unit ids and names. The same object is
     * what each picker receives.
     */
    private BRoomBean bean;//传过来的
    /**
     * Filled only by a successful getRoomDetail response, from areaInfo.areaCode. Until then it
     * stays empty, and the community picker receives an empty code.
     */
    private String areacode = "";//传过去 （区域编码）
    /**
     * Filled together with areacode from areaInfo.areaName, and passed to the community picker as
     * its name.
     */
    private String areaname = "";//传过去  区域名字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bean is assigned only in initView, so initView must have run before this line, or
        // bean.getRoomId() throws a NullPointerException.
        getRoomDetail(bean.getRoomId());
        // Records the room as it was when the screen opened. The default button only sends a
        // request while mNewRoomid still equals this value.
        mOldRoomid = bean.getRoomId();
    }

    @Override
    public void setView() {
        setContentView(R.layout.roomedit);
    }

    @Override
    public void initView() {
        backBtn = (ImageButton) findViewById(R.id.topback);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bean = (BRoomBean) getIntent().getSerializableExtra("BRoomBean");
        // Starts equal to the opened room, so a freshly opened screen passes the equality check of
        // the default button. onResume reloads the detail of whatever room id this field holds,
        // and the save button sends it.
        mNewRoomid = bean.getRoomId();
        View view = findViewById(R.id.layout_top);
        buttonMoren = (Button) findViewById(R.id.sheweimoren);
        buttonRight = (Button) view.findViewById(R.id.toprightbutton);
        textViewtitle = (TextView) view.findViewById(R.id.toptitle);
        textViewtitle.setText("修改小区");
        buttonRight.setText("保存");
        buttonRight.setVisibility(View.VISIBLE);

        mtvXiaoqu = (TextView) findViewById(R.id.xiaoqu);
        mtvLouhao = (TextView) findViewById(R.id.louhao);
        mtvDanyuan = (TextView) findViewById(R.id.danyuanhao);
        mtvFangjian = (TextView) findViewById(R.id.fangjianhao);
        mtvXiaoqu.setText(bean.getCommunityName());
        mtvLouhao.setText(bean.getBuildingName());
        mtvDanyuan.setText(bean.getUnitName());
        mtvFangjian.setText(bean.getRoomName());
    }

    //修改房间
    private void getxiugaifangjian(Context context, String roomid) {
        // Sends the change of the bound room, identified by bean.getRoomLoginId(), to the room
        // roomid. Without a stored openId, no request goes out and Login opens instead.
        SharedPreferences mSharedPreferences = context.getSharedPreferences(
                "moguyunuserinfo", Context.MODE_PRIVATE);
        String openid = mSharedPreferences.getString("openId", "");
        if (openid.equals("")) {
            Toast.makeText(mycontext, "请先登录！", Toast.LENGTH_SHORT).show();
            Intent i = new Intent();
            i.setClass(mycontext, Login.class);
            startActivity(i);
            return;
        }
        // The dialog opened here is closed in both the success and the failure handler, so each
        // outcome removes it.
        MyApp.showDialog(this);
        String URLpath = "communityInfo.do?action=modifyBIndRoom&newRoomId=" + roomid
                + "&openId=" + openid + "&roomLoginId=" + bean.getRoomLoginId();
        // The query carries the target room as newRoomId, plus openId and the bean's roomLoginId,
        // appended to ConsValues.URL.
        MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] res) {
                        MyApp.closeDialog();
                        // The body is decoded with the platform default charset. An empty body is
                        // treated the same as a failed connection.
                        String response = new String(res);
                        if (response.equals("")) {
                            ToastUtil.show(mycontext, "连接服务器失败");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("status") == 0) {
                                    ToastUtil.show(mycontext, "修改成功！");
                                    // After a successful change, the bound room list is reloaded
                                    // with page 1 and up to 1000 rows. That reload decides whether
                                    // the screens close or a default room gets set.
                                    getXiaoqus(1, 1000);
                                } else if (jsonObject.getInt("status") == 900) {
                                    // Status 900 finishes only this screen before opening Login.
                                    // The 900 branch of getXiaoqus also finishes every activity in
                                    // MyApp.activities.
                                    finish();
                                    Intent i = new Intent();
                                    i.setClass(mycontext, Login.class);
                                    startActivity(i);
                                } else {
                                    ToastUtil.show(mycontext, jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.show(mycontext, "json解析异常");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // On failure the dialog is closed and the user is told the save failed.
                        MyApp.closeDialog();
                        ToastUtil.show(mycontext, "连接服务器失败");
                    }
                });
    }

    //下载下来自己的小区信息（设置默认用）
    private void getXiaoqus(int page, int numbersss) {
        // Downloads the user's bound rooms and stores the raw list JSON in preferences under
        // 'xiaoquarray'. page and numbersss go straight into curPageNum and rowOfPage, and no
        // loading dialog is shown.
        SharedPreferences mSharedPreferences = getSharedPreferences(
                "moguyunuserinfo", Context.MODE_PRIVATE);
        String openid = mSharedPreferences.getString("openId", "");
        String URLpath = "communityInfo.do?action=queryBindRoomList&openId=" + openid +
                "&curPageNum=" + page + "&rowOfPage=" + numbersss;
        MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] res) {
                        String response = new String(res);
                        if (response.equals("")) {
                            ToastUtil.show(mycontext, "连接服务器失败");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                if (jsonObject.getInt("status") == 0) {
                                    JSONArray quarray = jsonObject
                                            .getJSONArray("list");
                                    SharedPreferences mSharedPreferences = getSharedPreferences(
                                            "moguyunuserinfo",
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor mEditor = mSharedPreferences
                                            .edit();
                                    mEditor.putString("xiaoquarray",
                                            quarray.toString());
                                    // commit writes before it returns, so the helper calls below
                                    // run only after the new list has been stored.
                                    mEditor.commit();

                                    // A non-null result leads to doSetTag, then finishes every
                                    // activity registered in MyApp.activities and finally this
                                    // one. A null result instead makes the first room from getMYXQ
                                    // the default; when that list is empty, nothing more happens.
                                    BRoomBean brb = MyApp.getMRXQ(ADDRoomEdit.this);
                                    if (brb != null) {
                                        MyApp.doSetTag(ADDRoomEdit.this);
                                        for (int i = 0; i < MyApp.activities.size(); i++) {
                                            MyApp.activities.get(i).finish();
                                        }
                                        finish();
                                    } else {
                                        List<BRoomBean> listbrb = MyApp.getMYXQ(ADDRoomEdit.this);
                                        if (listbrb.size() > 0) {
                                            // SetDefaultRoom calls getXiaoqus again on success, so
                                            // this check runs a second time with the refreshed
                                            // list.
                                            SetDefaultRoom(listbrb.get(0).getRoomId());
                                        }
                                    }
                                } else {
                                    if (jsonObject.getInt("status") == 900) {

                                        // Status 900 here finishes every registered activity and
                                        // this one before Login opens.
                                        for (int i = 0;
                                             i < MyApp.activities.size(); i++) {
                                            MyApp.activities.get(i).finish();
                                        }
                                        finish();
                                        Intent i = new Intent();
                                        i.setClass(mycontext, Login.class);
                                        startActivity(i);

                                    } else {
                                        ToastUtil.show(mycontext, "访问失败");
                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.show(mycontext, "json解析异常");
                            }
                        }

                    }

                    // Network failures show a message, and no dialog is opened for this request.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        ToastUtil.show(mycontext, "连接服务器失败");
                    }
                });
    }

    //修改小区二，设置为默认
    private void SetDefaultRoom(final String roomid) {
        // Marks roomid as the default room on the server. The status checks below are separate ifs
        // rather than a chain, so each is tested on its own, and statuses other than 0, 1 and 900
        // show nothing.
        SharedPreferences mSharedPreferences = getSharedPreferences("moguyunuserinfo",
                Context.MODE_PRIVATE);
        String openid = mSharedPreferences.getString("openId", "");
        String URLpath = "communityInfo.do?action=setDefaultRoom&roomId=" + roomid + "&openId=" + openid;
        MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] res) {

                        String response = new String(res);
                        if (response.equals("")) {
                            ToastUtil.show(mycontext, "连接服务器失败");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                if (jsonObject.getInt("status") == 0) {
                                    ToastUtil.show(mycontext, "设置成功！");

                                    // Reloading the list after success gives getXiaoqus the chance
                                    // to close the screens once a default room is found.
                                    getXiaoqus(1, 1000);
                                }
                                if (jsonObject.getInt("status") == 900) {
                                    for (int i = 0;
                                         i < MyApp.activities.size(); i++) {
                                        MyApp.activities.get(i).finish();
                                    }
                                    finish();
                                    Intent i = new Intent();
                                    i.setClass(mycontext, Login.class);
                                    startActivity(i);
                                }
                                // Status 1 gives feedback only when msg contains the
                                // room-not-found text; any other status 1 message passes silently.
                                if (jsonObject.getInt("status") == 1) {
                                    if (jsonObject.getString("msg").contains(
                                            "该房间不存在")) {
                                        ToastUtil.show(mycontext, "请先保存");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.show(mycontext, "json解析异常");
                            }
                        }
                    }

                    // A network failure here shows no message and changes no state.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {


                    }
                });
    }

    @Override
    public void setListener() {
        // This activity is the click listener for the save button, the four labels and the default
        // button, and onClick tells them apart by view id.
        buttonRight.setOnClickListener(this);
        mtvXiaoqu.setOnClickListener(this);
        mtvLouhao.setOnClickListener(this);
        mtvDanyuan.setOnClickListener(this);
        mtvFangjian.setOnClickListener(this);
        buttonMoren.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return from a picker, so the labels and bean follow
        // mNewRoomid. On first display it repeats the request onCreate already made for the same
        // room.
        getRoomDetail(mNewRoomid);
    }

    // 获取房间详情
    private void getRoomDetail(String roomid) {
        // Fetches the room and its area. On status 0 it rewrites the four labels, areacode and
        // areaname, and the bean's companyId, buildingId, unitId and three names; the bean's room
        // id and room name are left unchanged.
        SharedPreferences mSharedPreferences = getSharedPreferences(
                "moguyunuserinfo", Context.MODE_PRIVATE);
        String openid = mSharedPreferences.getString("openId", "");
        String URLpath = "communityInfo.do?action=queryBIndRoomDetail&roomId="
                + roomid + "&openId=" + openid;
        MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] res) {

                        String response = new String(res);
                        if (response.equals("")) {
                            ToastUtil.show(mycontext, "连接服务器失败");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                if (jsonObject.getInt("status") == 0) {
                                    JSONObject roomInfo = jsonObject
                                            .getJSONObject("roomInfo");
                                    JSONObject jb = jsonObject.getJSONObject("areaInfo");
                                    QuBean qb = new QuBean();
                                    qb.setAreaName(jb.getString("areaName"));
                                    qb.setAreaCode(jb.getString("areaCode"));
                                    areacode = jb.getString("areaCode");
                                    areaname = jb.getString("areaName");

                                    mtvXiaoqu.setText(roomInfo
                                            .getString("communityName"));
                                    mtvLouhao.setText(roomInfo
                                            .getString("buildingName"));
                                    mtvDanyuan.setText(roomInfo
                                            .getString("unitName"));
                                    mtvFangjian.setText(roomInfo
                                            .getString("roomName"));
                                    // These ids feed the building, unit and room pickers in
                                    // onClick, so each picker starts from the server's data for
                                    // the room being shown.
                                    bean.setCompanyId(roomInfo.getString("companyId"));
                                    bean.setBuildingId(roomInfo.getString("buildingId"));
                                    bean.setUnitId(roomInfo.getString("unitId"));
                                    bean.setCommunityName(roomInfo.getString("communityName"));
                                    bean.setBuildingName(roomInfo.getString("buildingName"));
                                    bean.setUnitName(roomInfo.getString("unitName"));
                                } else if (jsonObject.getInt("status") == 900) {
                                    // Status 900 closes this screen and opens Login.
                                    finish();
                                    Intent i = new Intent();
                                    i.setClass(mycontext, Login.class);
                                    startActivity(i);
                                } else {
                                    // Any other status leaves the labels and bean as they were and
                                    // only shows a message.
                                    ToastUtil
                                            .show(mycontext, "获取房间信息失败！");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.show(mycontext, "json解析异常");
                            }
                        }

                    }

                    // A network failure keeps the previous labels and bean values and shows
                    // nothing.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each label opens its picker with the bean plus the code and name of the level above it.
        // For example, the unit picker receives buildingId and the building name.
        switch (v.getId()) {
            case R.id.toprightbutton:
                // Saves using mNewRoomid, not the bean's own room id.
                getxiugaifangjian(mycontext, mNewRoomid);
                break;
            case R.id.xiaoqu://点击小区
                // The pickers take ids from bean, which the detail response of the chosen room
                // (mNewRoomid) keeps up to date.
                Intent intent = new Intent(mycontext, ADDEditAreaActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("BRoomBean", bean);
                // The community picker receives the area from the last detail response, which is
                // empty when no response has arrived yet.
                bundle.putString("code", areacode);
                bundle.putString("name", areaname);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.louhao://点击楼号
                // The building picker receives the companyId as its code and the community name as
                // its name.
                Intent intentlouhao = new Intent(mycontext, ADDElouhaoActivity.class);
                Bundle bundlelouhao = new Bundle();
                bundlelouhao.putSerializable("BRoomBean", bean);
                bundlelouhao.putString("code", bean.getCompanyId());
                bundlelouhao.putString("name", bean.getCommunityName());
                intentlouhao.putExtras(bundlelouhao);
                startActivity(intentlouhao);
                break;
            case R.id.danyuanhao://点击单元号
                // The unit picker receives the building id under the key 'buildingId' rather than
                // 'code'.
                Intent intentD = new Intent(mycontext, ADDEUnitHaoActivity.class);
                Bundle bundleD = new Bundle();
                bundleD.putSerializable("BRoomBean", bean);
                bundleD.putString("buildingId", bean.getBuildingId());
                bundleD.putString("name", bean.getBuildingName());
                intentD.putExtras(bundleD);

                startActivity(intentD);
                break;
            case R.id.fangjianhao://点击房间号
                // The room picker receives the unitId as its code and the unit name as its name.
                Intent intentF = new Intent(mycontext, ADDERoomActivity.class);
                Bundle bundleF = new Bundle();
                bundleF.putSerializable("BRoomBean", bean);
                bundleF.putString("code", bean.getUnitId());
                bundleF.putString("name", bean.getUnitName());
                intentF.putExtras(bundleF);

                startActivity(intentF);
                break;
            case R.id.sheweimoren://修改小区二，设置默认房间
                // A default can only be set while the shown room matches the opened one. With
                // mOldRoomid 12 and mNewRoomid 15, the toast asks the user to save first; with 15
                // and 15, setDefaultRoom is sent for room 15.
                if (mOldRoomid.equals(mNewRoomid))
                    SetDefaultRoom(mNewRoomid);
                else {
                    ToastUtil.show(mycontext, "请先保存再设置默认房间");
                }
                break;
            default:
                break;
        }
    }
}
