/*
 * Shows one record fetched by the "id" extra of the host activity's intent. onActivityCreated
 * looks up views in the activity, wires the back button and the six image clicks, shows the user's
 * avatar, then calls getbxxq. getbxxq requests the record and fills the text fields, up to three
 * submitted images from pic and up to three reply images from repic. onClick reads those same two
 * arrays to open MImageDetailsActivity at the tapped index. It does so only once the tapped view
 * no longer shows the R.drawable.pic placeholder.
 */
package com.caltevo.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.MImageDetailsActivity;
import com.caltevo.beans.BxBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Biuxiuxqfragment extends Fragment implements View.OnClickListener {
    private ImageButton back;
    private TextView title, time, positon, content, status,
            maintitle, phone, recontent;
    private String id;
    private ImageView tx, img1, img2, img3, img4, img5, img6, touxiang;
    String[] pic;
    private BxBean repairBean = new BxBean();
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The id is concatenated into the request URL by getbxxq, so it must be read before
        // getbxxq runs at the end of this method.
        id = getActivity().getIntent().getStringExtra("id");
        // Views are found through the activity rather than this fragment's view, so they resolve
        // only once the inflated bxxq layout is attached to the activity's hierarchy, which is the
        // case by onActivityCreated.
        back = (ImageButton) getActivity().findViewById(R.id.topback);
        TextView maintitle = (TextView) getActivity().findViewById(R.id.toptitle);
        status = (TextView) getActivity().findViewById(R.id.status);
        phone = (TextView) getActivity().findViewById(R.id.phone);
        recontent = (TextView) getActivity().findViewById(R.id.content1);
        maintitle.setText("详情");
        // touxiang and tx both bind the same R.id.tx view; the avatar below is drawn through tx.
        touxiang = (ImageView) getActivity().findViewById(R.id.tx);
        positon = (TextView) getActivity().findViewById(R.id.position);
        // This id constant comes from the com.netease.nim.uikit R class, so the layout must carry
        // a view with that library id.
        title = (TextView) getActivity().findViewById(com.netease.nim.uikit.R.id.title);
        time = (TextView) getActivity().findViewById(R.id.time);
        content = (TextView) getActivity().findViewById(R.id.content);
        tx = (ImageView) getActivity().findViewById(R.id.tx);
        img1 = (ImageView) getActivity().findViewById(R.id.img1);
        img2 = (ImageView) getActivity().findViewById(R.id.img2);
        img3 = (ImageView) getActivity().findViewById(R.id.img3);
        img4 = (ImageView) getActivity().findViewById(R.id.img4);
        img5 = (ImageView) getActivity().findViewById(R.id.img5);
        img6 = (ImageView) getActivity().findViewById(R.id.img6);
        // All six images share this fragment's onClick, which tells them apart by view id.
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img4.setOnClickListener(this);
        img5.setOnClickListener(this);
        img6.setOnClickListener(this);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With an empty back stack there is no fragment to return to, so the whole
                // activity closes; otherwise only the top fragment transaction is undone.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    getFragmentManager().popBackStack();

                }

            }
        });
        // Reads MyApp.currentUser, so a user must be set before this fragment starts;
        // ConsValues.optionscircle controls how the icon is drawn.
        imageLoader.displayImage(
                MyApp.currentUser.getIconPath(), tx, ConsValues.optionscircle);
        // Called last so every field the response handler writes to has already been assigned.
        getbxxq();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater factory = LayoutInflater.from(getActivity());
        // Inflated with no parent, so the root's layout params from XML are not applied; the
        // framework adds the returned view to the container itself.
        return factory.inflate(R.layout.bxxq, null);
    }

    public void getbxxq() {

        // openid and id are appended to the query string as they are, without URL encoding.
        MyApp.asyncHttpClient.get(ConsValues.URL
                + "customerService.do?action=queryRepairCliamingById&openid="
                + MyApp.currentUser.getOpenID() + "&Id=" + id
                + "&incode=110", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // Decodes the body with the platform default charset.
                String result = new String(responseBody);
                try {
                    JSONObject json = new JSONObject(result);
                    // Only status 0 touches the views; any other status, a parse error or a
                    // network failure leaves the layout as inflated.
                    if (json.getInt("status") == 0) {
                        JSONObject jo = json.getJSONObject("obj");
                        title.setText(jo.getString("title"));
                        time.setText("提交时间："
                                + jo.getString("createDate"));
                        content.setText(jo.getString("contentTxt"));
                        // Splitting "a.jpg,b.jpg" gives two paths; an empty picUrl gives [""],
                        // which the check further down treats as no pictures.
                        pic = jo.getString("picUrl").split(",");
                        positon.setText(jo.getString("address"));
                        // org.json's getString throws on a missing key and returns the text "null"
                        // for a JSON null, so the string comparison is what catches an absent
                        // reply.
                        if (jo.getString("pespondTxt") == null
                                || jo.getString("pespondTxt").equals("null")) {
                            recontent.setText("暂无反馈信息");
                        } else {
                            recontent.setText(jo.getString("pespondTxt"));
                        }
                        // Flags "0", "1" and "2" each map to one status label; any other value
                        // leaves the status text unchanged.
                        if (jo.getString("pespondFlag").equals("0")) {
                            status.setText("未处理");
                        }
                        if (jo.getString("pespondFlag").equals("1")) {
                            status.setText("处理中");
                        }
                        if (jo.getString("pespondFlag").equals("2")) {
                            status.setText("已处理");
                        }
                        phone.setText(jo.getString("tel"));
                        if (!pic[0].equals("")) {
                            // Only indexes 0 to 2 have image views; extra paths are not shown,
                            // though the whole pic array is still passed to the viewer on click.
                            for (int i = 0; i < pic.length; i++) {
                                if (i == 0) {
                                    img1.setVisibility(View.VISIBLE);
                                    imageLoader.displayImage(
                                            ConsValues.PICURL + pic[i], img1,
                                            ConsValues.options);
                                }
                                if (i == 1) {
                                    img2.setVisibility(View.VISIBLE);
                                    imageLoader.displayImage(
                                            ConsValues.PICURL + pic[i], img2,
                                            ConsValues.options);
                                }
                                if (i == 2) {
                                    img3.setVisibility(View.VISIBLE);
                                    imageLoader.displayImage(
                                            ConsValues.PICURL + pic[i], img3,
                                            ConsValues.options);
                                }

                            }
                        }
                        // A missing replyPic throws JSONException into the outer catch after the
                        // text fields above are already set.
                        JSONArray array = jo.getJSONArray("replyPic");
                        // repic has three slots, so at most the first three reply paths are kept.
                        for (int i = 0; i < array.length() && i < repic.length; i++) {
                            repic[i] = array.getJSONObject(i).getString("path");
                        }
                        // With an empty replyPic array repic[0] stays null and the equals call
                        // throws; this catch absorbs it so img4 to img6 stay hidden.
                        try {
                            if (!repic[0].equals("")) {
                                // Stops at the first null slot: two reply paths fill repic[0] and
                                // repic[1], so img4 and img5 are shown and the loop ends at index
                                // 2.
                                for (int i = 0; i < repic.length && repic[i] != null; i++) {
                                    if (i == 0) {
                                        img4.setVisibility(View.VISIBLE);
                                        imageLoader.displayImage(
                                                ConsValues.PICURL + repic[i],
                                                img4, ConsValues.options);
                                    }
                                    if (i == 1) {
                                        img5.setVisibility(View.VISIBLE);
                                        imageLoader.displayImage(
                                                ConsValues.PICURL + repic[i],
                                                img5, ConsValues.options);
                                    }
                                    if (i == 2) {
                                        img6.setVisibility(View.VISIBLE);
                                        imageLoader.displayImage(
                                                ConsValues.PICURL + repic[i],
                                                img6, ConsValues.options);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Fixed at three slots and held as a field so onClick can pass the reply paths to the viewer.
     */
    String[] repic = new String[3];


    @Override
    public void onClick(View v) {
        // Drawables from the same resource share a constant state, so an equal state means the
        // view still shows the placeholder and the tap is ignored.
        if (((ImageView) v).getDrawable().getCurrent().getConstantState()!=
                getResources().getDrawable(R.drawable.pic).getConstantState()) {
            Intent intent = new Intent(getActivity(), MImageDetailsActivity.class);
            // img1 to img3 map to indexes 0 to 2 of pic, img4 to img6 to indexes 0 to 2 of repic;
            // the viewer receives the whole array plus the index.
            switch (v.getId()) {
                case R.id.img1:
                    intent.putExtra("image_position", 0);
                    intent.putExtra("image", pic);
                    break;
                case R.id.img2:
                    intent.putExtra("image_position", 1);
                    intent.putExtra("image", pic);
                    break;
                case R.id.img3:
                    intent.putExtra("image_position", 2);
                    intent.putExtra("image", pic);
                    break;
                case R.id.img4:
                    intent.putExtra("image_position", 0);
                    intent.putExtra("image", repic);
                    break;
                case R.id.img5:
                    intent.putExtra("image_position", 1);
                    intent.putExtra("image", repic);
                    break;
                case R.id.img6:
                    intent.putExtra("image_position", 2);
                    intent.putExtra("image", repic);
                    break;
            }

            getActivity().startActivity(intent);
        }

    }
}
