/*
 * Shows a service screen with a phone number and five entry rows, and routes taps on them. On
 * activity creation it reads a room bean and a phone string from the host activity's intent,
 * copies the bean into the static ConsValues.bean, and wires the listeners. The number comes from
 * the intent, or else from the server through getmrdh. Row taps need MyApp.currentUser with a
 * non-empty openID; otherwise a dialog offers Login, and the return from Login in onActivityResult
 * refreshes the number. Network replies come back on AsyncHttpResponseHandler callbacks that write
 * straight into callnumber.
 */
package com.caltevo.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.BaoxiulistFragmentActivity;
import com.caltevo.activity.Login;
import com.caltevo.beans.BRoomBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;

import common.utils.ToastUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Baoxiufragment extends Fragment implements View.OnClickListener {
    private LinearLayout li;
    private LinearLayout tousu;
    private LinearLayout zixun;
    private LinearLayout qita;
    private LinearLayout jianyi;
    private LinearLayout callli;
    Button callbutton ;

    ImageButton back;
   TextView title;
   TextView callnumber;

   Boolean hasdefault=false;
    private BRoomBean       bean;
    List<BRoomBean> list;
    private String telphone = "";


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getSerializableExtra returns null when the extra is absent, so the static
        // ConsValues.bean then becomes null as well; that field always holds whatever the latest
        // creation of this fragment read.
        bean = (BRoomBean) getActivity().getIntent().getSerializableExtra(
                "roombean");
        ConsValues.bean = bean;
        telphone = getActivity().getIntent().getStringExtra("telphone");
        // The views are looked up on the host activity, not on the fragment's root. By
        // onActivityCreated, the layout returned from onCreateView is already part of the
        // activity's hierarchy.
        li = (LinearLayout) getActivity().findViewById(R.id.bxli);
        tousu = (LinearLayout) getActivity().findViewById(R.id.tousu);
        zixun = (LinearLayout) getActivity().findViewById(R.id.zixun);
        qita = (LinearLayout) getActivity().findViewById(R.id.qita);
        jianyi = (LinearLayout) getActivity().findViewById(R.id.jianyi);
        callli = (LinearLayout) getActivity().findViewById(R.id.callli);

        back = (ImageButton) getActivity().findViewById(R.id.topback);
        title = (TextView) getActivity().findViewById(R.id.toptitle);
        callnumber =(TextView) getActivity().findViewById(R.id.number);
        title.setText("物业电话");
         callbutton = (Button) getActivity().findViewById(R.id.call);

        setliseter();

        // The literal text "null" counts as missing, like the empty string. A telphone of "null"
        // or "" triggers the server lookup, while "12345" is shown as it is.
        if(!telphone.equals("null")&&!telphone.isEmpty()){
            callnumber.setText(telphone);
        }else{
            getmrdh();
        }

    }

    private void setliseter() {
        li.setOnClickListener(this);
        tousu.setOnClickListener(this);
        zixun.setOnClickListener(this);
        qita.setOnClickListener(this);
        jianyi.setOnClickListener(this);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // When the back stack holds no fragment transactions, back closes the whole
                // activity; otherwise it pops only the latest transaction.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    getFragmentManager().popBackStack();
                }
            }
        });
        callbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The placeholder 暂未提供 is never dialled. Any other text becomes a tel: URI, so
                // "12345" gives tel:12345. ACTION_DIAL only opens the dialer with that number, and
                // the user still has to place the call.
                if (!callnumber.getText().toString().equals("暂未提供")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + callnumber.getText().toString());
                    intent.setData(data);
                    startActivity(intent);
                }
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout's root comes back unattached and its layout parameters
        // are not resolved against a container.
        return LayoutInflater.from(getActivity()).inflate(R.layout.wydl,null);
    }

    @Override
    public void onClick(View v) {
        // A user counts as logged in only when currentUser exists and its openID is neither null
        // nor empty. Otherwise no row opens, and the dialog's positive button starts Login.
        if(MyApp.currentUser == null||MyApp.currentUser.getOpenID()==null||MyApp.currentUser.getOpenID().equals("")){
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setMessage("请先登录");
            alertDialog.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {

                            Intent intent = new Intent(getActivity(), Login.class);
                            // Request code 1 is the one onActivityResult reacts to when Login
                            // returns.
                            startActivityForResult(intent, 1);
                        }
                    });
            alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }else{
        Intent i;
        Bundle bundle=new Bundle();
        // Each row opens the same list activity with its own type code: 0, 1, 2, 3 or 9. These are
        // the values BaoxiulistFragment reads from its host intent's type extra and branches on. A
        // view id not listed here does nothing.
        switch (v.getId()){
            case R.id.bxli:
                bundle.putInt("type", 0);
                i=new Intent();
                i.setClass(getActivity(), BaoxiulistFragmentActivity.class);
                i.putExtras(bundle);
                startActivity(i);
                break;
            case R.id.tousu:
                bundle.putInt("type", 1);
                i=new Intent();
                i.setClass(getActivity(), BaoxiulistFragmentActivity.class);
                i.putExtras(bundle);
                startActivity(i);
                break;
            case R.id.zixun:
                bundle.putInt("type", 2);
                i=new Intent();
                i.setClass(getActivity(), BaoxiulistFragmentActivity.class);
                i.putExtras(bundle);
                startActivity(i);
                break;
            case R.id.jianyi:
                bundle.putInt("type", 3);
                i=new Intent();
                i.setClass(getActivity(), BaoxiulistFragmentActivity.class);
                i.putExtras(bundle);
                startActivity(i);
                break;
            case R.id.qita:
                bundle.putInt("type", 9);
                i=new Intent();
                i.setClass(getActivity(), BaoxiulistFragmentActivity.class);
                i.putExtras(bundle);
                startActivity(i);
                break;
            default:
                break;
        }
        }
    }

    //点击从登录页面返回所执行的方法
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the number is refreshed even when Login is cancelled. A
        // room from MyApp.getMRXQ with a non-empty repair phone wins; otherwise the server default
        // is fetched.
        if(requestCode==1){
            BRoomBean brb = MyApp.getMRXQ(getActivity());
            if (brb != null && !brb.getRepairTel().equals("")){
                callnumber.setText(brb.getRepairTel());
            } else {
                getmrdh();
            }
        }
    }

    /**
     * Requests the default contact and writes obj.officeTel into callnumber. If the JSON lacks obj
     * or officeTel, the exception is only printed, and the number keeps its previous text.
     */
    private void getmrdh() {
        MyApp.asyncHttpClient.get(ConsValues.URL + "propertyPayAction.do?action=queryOperationDefaultContact", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                try {
                    JSONObject jo = new JSONObject(result).getJSONObject("obj");
                    callnumber.setText(jo.getString("officeTel"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    //获取小区
    private void getXiaoqus(int page,int numbersss) {
        // The loading dialog opened here is closed by both callbacks. The openId comes from the
        // private preferences file moguyunuserinfo, with "" when it is unset.
        MyApp.showDialog(getActivity());
        SharedPreferences mSharedPreferences=getActivity().getSharedPreferences("moguyunuserinfo", getActivity().MODE_PRIVATE);
        String openid=mSharedPreferences.getString("openId", "");
        String URLpath = "communityInfo.do?action=queryBindRoomList&openId="+openid+"&curPageNum="+page+"&rowOfPage="+numbersss+"";
        MyApp.asyncHttpClient.get(ConsValues.URL + URLpath, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] res) {
                MyApp.closeDialog();
                String response ="";
                response = new String(res);
                // An empty response body is treated as a connection failure, and the only result
                // is a toast.
                if (response.equals("")) {

                    ToastUtil.show(getActivity(), "连接服务器失败");
                }else {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        // Status 0 caches the room list and then resolves the phone number the
                        // same way as onActivityResult. Status 900 closes this activity and opens
                        // Login. Any other status only shows a toast.
                        if(jsonObject.getInt("status")==0){
                            JSONArray quarray = jsonObject.getJSONArray("list");
                            SharedPreferences mSharedPreferences=getActivity().getSharedPreferences("moguyunuserinfo", getActivity().MODE_PRIVATE);
                            SharedPreferences.Editor mEditor=mSharedPreferences.edit();
                            mEditor.putString("xiaoquarray", quarray.toString());
                            // commit writes synchronously, so MyApp.getMRXQ on the next line can
                            // already see the new xiaoquarray value, if it reads from these
                            // preferences.
                            mEditor.commit();
                            BRoomBean brb = MyApp.getMRXQ(getActivity());
                            if (brb != null && !brb.getRepairTel().equals(""))
                                callnumber.setText(brb.getRepairTel());
                            else {
                                getmrdh();
                            }

                        }else if (jsonObject.getInt("status") == 900) {
                            getActivity().finish();
                            Intent i = new Intent();
                            i.setClass(getActivity(), Login.class);
                            startActivity(i);
                        }else{
                            ToastUtil.show(getActivity(), "访问失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show(getActivity(), "json解析异常");
                    }
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                MyApp.closeDialog();
            }
        });
    }
}
