/*
 * Lists the units of one building and opens the room picker for the unit the user taps. initView
 * reads the 'buildingId' and 'name' extras and builds an AreaAdapter over danyuanBeans. onCreate
 * registers the activity in MyApp.activities and requests the units, and the response fills
 * danyuanBeans, which setListener binds to the ListView. onDestroy removes the activity from
 * MyApp.activities again, so code that finishes every registered activity can close it while it is
 * open.
 */
package com.caltevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.adapter.AreaAdapter;
import com.caltevo.beans.DanyuanBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：选择单元号
 */

public class ADDUnitHaoActivity extends ParentActivity {

    private ImageButton backBtn;
    private TextView textViewTitle;
    /**
     * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged
     * rather than replaced.
     */
    private List<DanyuanBean> danyuanBeans = new ArrayList<>();
    private AreaAdapter adapter;
    private ListView unitListview;
    /**
     * Set from the 'buildingId' extra in initView, and must be set before onCreate passes it to
     * getUnit.
     */
    private String buildID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets other screens finish this one through MyApp.activities; onDestroy
        // removes it again.
        MyApp.activities.add(this);
        getUnit(buildID);
    }

    // 根据楼号获取单元
    private void getUnit(String buildingId) {
        // The building id is appended directly to this query.
        String path = "communityInfo.do?action=queryCommunityUnit&buildingId=";
        MyApp.asyncHttpClient.get(ConsValues.URL + path + buildingId,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // Starts at -1 so that status holds a non-success value until the server's
                        // status has been parsed.
                        int status = -1;
                        String res = new String(responseBody);
                        if (TextUtils.isEmpty(res)) {
                            ToastUtil.show(mycontext, "系统忙，请稍后重试");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                status = jsonObject.getInt("status");
                                if (status == 0) {
                                    JSONArray array = jsonObject
                                            .getJSONArray("list");
                                    // Old entries are cleared before parsing, so a repeated
                                    // request does not duplicate units.
                                    if (danyuanBeans.size() > 0) {
                                        danyuanBeans.clear();
                                    }
                                    if (array.length() > 0) {
                                        for (int i = 0; i < array.length(); i++) {
                                            DanyuanBean bean = new DanyuanBean();
                                            bean.setUnitName(array
                                                    .getJSONObject(i)
                                                    .getString("unitName"));
                                            bean.setUnitId(array
                                                    .getJSONObject(i)
                                                    .getString("unitId"));
                                            danyuanBeans.add(bean);
                                        }
                                        // The adapter is notified once, after all units have been
                                        // added.
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        ToastUtil.show(mycontext, "没有单元信息");
                                    }
                                } else {
                                    ToastUtil.show(mycontext,
                                            jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                // Parse errors are logged, the list is refreshed and the user gets a busy message.
                                e.printStackTrace();
                                adapter.notifyDataSetChanged();
                                ToastUtil.show(mycontext, "系统忙，请稍后重试");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        ToastUtil.show(mycontext, "访问失败,请稍候重试");
                    }
                });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setView() {
        setContentView(R.layout.add_louhao);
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
        adapter = new AreaAdapter(mycontext, danyuanBeans, 1, 1, 1);
        unitListview = (ListView) findViewById(R.id.add_louhao_listview);
        textViewTitle = (TextView) findViewById(R.id.toptitle);
        textViewTitle.setText(getIntent().getStringExtra("name"));
        buildID = getIntent().getStringExtra("buildingId");
    }

    @Override
    public void setListener() {
        unitListview.setAdapter(adapter);
        unitListview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Intent intent = new Intent(mycontext,
                                ADDRoomActivity.class);
                        // Passes the tapped unit's name and id as the 'name' and 'code' extras.
                        // position indexes danyuanBeans directly.
                        intent.putExtra("name", danyuanBeans.get(position)
                                .getUnitName());
                        intent.putExtra("code", danyuanBeans.get(position)
                                .getUnitId());
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the shared list stops holding this activity once it is
        // destroyed.
        MyApp.activities.remove(this);
        super.onDestroy();
    }
}
