/*
 * Shows a return request screen for one order and sends that request to the server. initView reads
 * the order's items, contact JSON and flags from the launching Intent and fills the courier
 * spinner from a fixed list. It also starts a background thread (getcartype) whose result the
 * handler turns into the reason spinner. The list adapter's buttons edit each item's checked flag
 * and selected quantity in goods, and isallchecked keeps allchecked in step with them. The submit
 * button validates these choices and opens one or two confirmation dialogs through showDialog.
 * Only the last dialog calls cancleOrder, which validates again and issues the request.
 */
package com.caltevo.lymarket;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ShopZOrderListItemBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GetData;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.caltevo.view.CircleImageView;
import com.caltevo.view.ListViewNoScroll;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.HttpGet;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import common.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturngoodsActivity extends ParentActivity {
    /**
     * Order number from the Intent extra "no"; both cancleOrder and getSjMessage send it as
     * orderNo.
     */
    private String orderno;
    RelativeLayout thyy;
    /**
     * Reason labels and reason codes are filled in parallel by getcartype, so index i of
     * YYNamelist names the code at index i of YYIdlist; ps indexes both.
     */
    List<String> YYNamelist = new ArrayList<>();
    /**
     * Courier choices shown by kdgsspinner. Index 0 is the placeholder that the submit checks
     * reject, and index 1 is the pickup option that needs no tracking number.
     */
    List<String> KDGSNamelist = new ArrayList<>();
    List<String> YYIdlist = new ArrayList<>();
    private Spinner spinner;
    private TextView yytype;
    /**
     * Position last chosen in the reason spinner; cancleOrder sends YYIdlist.get(ps) as the
     * reason. It starts at 0, so the first reason is used if the user never changes the selection.
     */
    int ps = 0;
    RelativeLayout kdgs;
    private Spinner kdgsspinner;
    private TextView kdgstype;
    private EditText danhao;
    private RelativeLayout danhaolayout;
    private ImageView do_phone;
    private TextView name, phone;
    private LinearLayout fuwuxx, kdxx;
    private CircleImageView photo;
    /**
     * JSON text from the Intent extra "postinfo" with theName, mobileTel and photo keys. An empty
     * string or the text "null" hides the service contact block.
     */
    private String postinfo;

    @Override
    public void onClick(View v) {

    }

    /**
     * Created together with the activity on the main thread, so handleMessage runs there. The
     * background thread in initView posts what == 1 once getcartype has filled YYNamelist, and
     * only then is the reason spinner given an adapter over that list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            ReturngoodsActivity.this,
                            android.R.layout.simple_spinner_item, YYNamelist);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(adapter);
                    break;
            }

        }
    };
    private ListViewNoScroll id_item_listview;
    MyListAdapter ma = null;
    private ArrayList<ShopZOrderListItemBean> goods = new ArrayList<ShopZOrderListItemBean>();
    /**
     * Intent extra, defaulting to 0. The value 14 turns on the courier section, the fixed contact
     * display and the extra courier checks before submitting.
     */
    private int orderflag;
    private Button sqtuihuo;
    private DisplayImageOptions myoptions;
    /**
     * True when every item is checked with its full purchased quantity. While it is true no
     * orderJson is sent, so the request covers the whole order; isallchecked recomputes it after
     * each per-item change.
     */
    private boolean allchecked = true;
    private ImageLoader loader;
    /**
     * Contact name and phone filled by getSjMessage, with fallbacks when the server returns an
     * empty value or "null".
     */
    private String sjname = "", sjtel = "";

    @Override
    public void setView() {
        setContentView(R.layout.activity_returngoods);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up views, wires listeners and reads Intent extras, and the order of these steps
     * matters. initloadimg must run before the adapter is created so that myoptions is set when
     * rows load images. getSjMessage runs last because its callback writes to the contact views
     * and uses orderflag and orderno, which are read above.
     */
    @Override
    public void initView() {
        loader = ImageLoader.getInstance();
        danhaolayout = (RelativeLayout) findViewById(R.id.re111);
        kdxx = (LinearLayout) findViewById(R.id.kuaidixx);
        kdxx.setVisibility(View.GONE);
        danhao = (EditText) findViewById(R.id.danhao);
        // Entry 0 is the placeholder. Its text is what the submit checks compare kdgstype against,
        // so it must stay the same as those literals.
        KDGSNamelist.add("请选择");
        KDGSNamelist.add("悦享上门取货");
        KDGSNamelist.add("圆通速递");
        KDGSNamelist.add("中通快递");
        KDGSNamelist.add("EMS");
        KDGSNamelist.add("顺丰速运");
        KDGSNamelist.add("申通快递");
        KDGSNamelist.add("其它");
        kdgsspinner = (Spinner) findViewById(R.id.kdgsspinner);
        kdgstype = (TextView) findViewById(R.id.kdgstype);
        ArrayAdapter<String> kdadapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, KDGSNamelist);
        kdadapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        kdgsspinner.setAdapter(kdadapter);
        kdgsspinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    // parent: 发生点击动作的AdapterView; view:在AdapterView中被点击的视图;
                    // position:要被选中项在列表中的位置; id: 在当前位置要选项(图)的行号
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        // The pickup option needs no tracking number, so its input row is hidden
                        // and a notice about a service fee is shown. Any other entry, including
                        // the placeholder, shows the row again.
                        if (KDGSNamelist.get(position).endsWith("悦享上门取货")) {
                            danhaolayout.setVisibility(View.GONE);
                            Toast.makeText(ReturngoodsActivity.this, "悦享上门取货需要收取一定的服务费，申请前需联系客服确认是否支持", Toast.LENGTH_LONG).show();
                        } else
                            danhaolayout.setVisibility(View.VISIBLE);
                        // kdgstype mirrors the selection and is the value that the validation and
                        // cancleOrder later read.
                        kdgstype.setText(KDGSNamelist.get(position));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
        kdgs = (RelativeLayout) findViewById(R.id.kdgs);
        kdgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The whole row forwards clicks to the spinner, so tapping anywhere on it opens
                // the drop-down.
                kdgsspinner.performClick();
            }
        });
        initloadimg(this);
        // The caller passes the order's items as a serializable list, and the adapter and quantity
        // buttons edit these objects in place.
        goods = (ArrayList<ShopZOrderListItemBean>) getIntent()
                .getSerializableExtra("goods");
        id_item_listview = (ListViewNoScroll) findViewById(R.id.id_item_listview);
        // When items are present, each selected quantity starts at the full purchased count. The
        // adapter is attached only when the list is non-empty.
        if (goods.size() > 0) {
            checkallcheck();
            ma = new MyListAdapter();
            id_item_listview.setAdapter(ma);
        }
        do_phone = (ImageView) findViewById(R.id.do_phone);
        sqtuihuo = (Button) findViewById(R.id.sqtuihuo);
        orderflag = getIntent().getIntExtra("orderflag", 0);
        postinfo = getIntent().getStringExtra("postinfo");
        orderno = getIntent().getStringExtra("no");
        ((TextView) findViewById(R.id.toptitle)).setText("退货申请");
        ImageButton back = (ImageButton) findViewById(R.id.topback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReturngoodsActivity.this.finish();
            }
        });
        yytype = (TextView) findViewById(R.id.yytype);
        spinner = (Spinner) findViewById(R.id.spinner);
        thyy = (RelativeLayout) findViewById(R.id.thyy);
        thyy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                spinner.performClick();
            }
        });
        fuwuxx = (LinearLayout) findViewById(R.id.fuwuxx);
        photo = (CircleImageView) findViewById(R.id.p_img);
        name = (TextView) findViewById(R.id.p_name);
        phone = (TextView) findViewById(R.id.p_phone);

        // Fetching reasons uses blocking HTTP, which Android does not allow on the main thread.
        // The message is sent whether or not the fetch succeeded, so after a failure the spinner
        // gets an empty adapter.
        new Thread(new Runnable() {
            public void run() {
                getcartype();
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            // parent: 发生点击动作的AdapterView; view:在AdapterView中被点击的视图;
            // position:要被选中项在列表中的位置; id: 在当前位置要选项(图)的行号
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Remembers the index for cancleOrder and echoes the label into yytype.
                ps = position;
                yytype.setText(YYNamelist.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // An empty or "null" postinfo means there is no service contact to show, so the contact
        // block and the item list are hidden.
        if (postinfo.equals("") || postinfo.equals("null")) {
            fuwuxx.setVisibility(View.GONE);
            id_item_listview.setVisibility(View.GONE);
        } else {
            id_item_listview.setVisibility(View.VISIBLE);
            try {
                JSONObject jb = new JSONObject(postinfo);
                String ptheName = jb.getString("theName");
                String pmobileTel = jb.getString("mobileTel");
                String pphoto = jb.getString("photo");
                // The server may send the literal text "null"; it is treated like an empty value
                // so that no "null" label appears.
                if (TextUtils.isEmpty(ptheName) || TextUtils.equals("null", ptheName)) {
                    name.setText("");
                } else {
                    name.setText(ptheName);
                }
                if (TextUtils.isEmpty(pmobileTel) || TextUtils.equals("null", pmobileTel)) {
                    phone.setText("");
                } else {
                    phone.setText(pmobileTel);
                }
                if (TextUtils.isEmpty(pphoto) || TextUtils.equals("null", pphoto)) {
                } else {
                    // Photo paths are relative and are joined to ConsValues.PICURL.
                    loader.displayImage(ConsValues.PICURL + pphoto, photo, ConsValues.peroptions);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fuwuxx.setVisibility(View.VISIBLE);
            kdxx.setVisibility(View.VISIBLE);
            // For orderflag 14 the pending photo load is cancelled so it cannot overwrite the
            // fixed drawable set here.
            if (orderflag == 14) {
                loader.cancelDisplayTask(photo);
                photo.setImageResource(R.drawable.mf);
                name.setText("悦享客服");
                phone.setText("400-000-0000");
            }
        }
        // Repeats the orderflag 14 display outside the postinfo check, so the list, contact and
        // courier sections also show when postinfo was empty. getSjMessage may later replace the
        // name and phone.
        if (orderflag == 14) {
            id_item_listview.setVisibility(View.VISIBLE);
            fuwuxx.setVisibility(View.VISIBLE);
            kdxx.setVisibility(View.VISIBLE);
            photo.setImageResource(R.drawable.mf);
            name.setText("悦享客服");
            phone.setText("400-000-0000");
        }
        // Tapping the number or the phone icon opens a call confirmation with the number currently
        // shown, so it follows any update from getSjMessage.
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(phone.getText().toString(), "callphone");
            }
        });
        do_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(phone.getText().toString(), "callphone");
            }
        });
        sqtuihuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a partial return needs a per-item list. The loop keeps items that are
                // checked and have a quantity above zero; for example, items with selected counts
                // 2 and 0 yield one entry. If no item qualifies, submission stops here. This array
                // is built only for the emptiness check, and cancleOrder builds its own.
                if (!allchecked) {
                    JSONArray ja = new JSONArray();
                    for (int i = 0; i < goods.size(); i++) {
                        if (goods.get(i).isChacked() && goods.get(i).getSelectedgoodsNum() > 0) {
                            JSONObject jb = new JSONObject();
                            try {
                                jb.put("busiId", goods.get(i).getWzIncode());
                                jb.put("goodsNum", goods.get(i).getSelectedgoodsNum());
                                ja.put(jb);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (ja.length() <= 0) {
                        ToastUtil.show(ReturngoodsActivity.this, "请选择要退货的商品");
                        return;
                    }
                }
                // An empty YYIdlist means the reason fetch returned nothing, so no reason can be
                // sent.
                if (YYIdlist.size() <= 0) {
                    ToastUtil.show(ReturngoodsActivity.this, "请选择退货原因");
                } else {
                    // For orderflag 14 a courier must be chosen. Any courier other than the pickup
                    // option also needs a tracking number, and both empty text and the text "null"
                    // count as missing.
                    if (orderflag == 14) {
                        if (kdgstype.getText().toString().equals("请选择")) {
                            ToastUtil.show(ReturngoodsActivity.this, "请选择快递公司");
                            return;
                        } else if (!kdgstype.getText().toString().equals("悦享上门取货")) {
                            if (danhao.getText().toString().equals("") || danhao.getText().toString().equals("null")) {
                                ToastUtil.show(ReturngoodsActivity.this, "请输入快递单号");
                                return;
                            }
                        }
                    }
                    // For orderflag 14 the first dialog asks the user to confirm they have
                    // contacted support, and its positive button opens a second confirmation.
                    // Otherwise a single confirmation leads straight to cancleOrder.
                    if (orderflag == 14) {
                        showDialog("申请退货前需先联系客服！", "已联系");
                    } else {
                        showDialog("亲，您确定要申请退货吗？", "确定");
                    }
                }

            }
        });
        getSjMessage();
    }

    @Override
    public void setListener() {

    }

    /**
     * Builds a dialog whose message is the given text and whose action depends on flag. With
     * "callphone" the button label is set for calling, and the button dials message with hyphens
     * removed, so message must be a phone number; for example "123-456" dials "tel:123456". The
     * contacted flag opens a follow-up dialog that uses the confirm flag. Any other flag,
     * including "cache", submits through cancleOrder. The negative button only dismisses the
     * dialog.
     */
    private void showDialog(String message, String flag) {
        View textEntryView = LayoutInflater.from(this).inflate(
                R.layout.dialoglayoutcomm, null);
        TextView messTextView = (TextView) textEntryView
                .findViewById(R.id.message);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Back presses and outside taps cannot close the dialog; only its two buttons can.
        builder.setCancelable(false);
        messTextView.setText(message);
        builder.setView(textEntryView);
        String temp = "确认";
        if (TextUtils.equals(flag, "callphone")) {
            temp = "呼叫";
        } else if (TextUtils.equals("cache", flag)) {
            temp = "确认";
        } else if (TextUtils.equals("已联系", flag)) {
            temp = "已联系";
        }
        builder.setPositiveButton(temp,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (TextUtils.equals(flag, "callphone")) {
                            // Uses the call action, which places the call directly and needs the
                            // CALL_PHONE permission. The dial action, by contrast, only opens the
                            // dialer.
                            Intent intent = new Intent(
                                    "android.intent.action.CALL", Uri.parse("tel:"
                                    + message.replace("-", "")));
                            startActivity(intent);
                        } else if (TextUtils.equals("已联系", flag)) {
                            showDialog("确定要申请退货么？", "确定");
                        } else {
                            cancleOrder();
                        }
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Synchronous GET for the reason list, so it must run off the main thread. Entries are added
     * only for a 200 reply whose status field is the string "0". Each list item adds paramValue to
     * YYNamelist and paramCode to YYIdlist at the same index. Any exception is printed and leaves
     * the lists as they are, which may be partly filled if a later item fails to parse.
     */
    public void getcartype() {//获取退货原因列表
        java.lang.String url = ConsValues.URL
                + "store/orderInfo.do?action=queryReturnReasonList";
        HttpGet httpget = new HttpGet(url);
        DefaultHttpClient httpClient = GetData.gethttpclient();
        HttpResponse httpResponse;
        try {
            httpResponse = httpClient.execute(httpget);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                java.lang.String result = EntityUtils.toString(httpResponse
                        .getEntity());
                JSONObject jsonobj = new JSONObject(result);
                if (jsonobj.getString("status").equals("0")) {
                    JSONArray jsonarray = jsonobj.getJSONArray("list");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject json = jsonarray.getJSONObject(i);

                        YYNamelist.add(json.getString("paramValue"));
                        YYIdlist.add(json.getString("paramCode"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the return request, and repeats the submit button's checks against the state at the
     * moment the dialog is confirmed. Parameters are action, the stored openId, orderNo, orderJson
     * for partial returns, the reason code, and for orderflag 14 the courier number and
     * URL-encoded courier name. Each failed check shows a toast and returns without sending a
     * request.
     */
    private void cancleOrder() {
        // openId comes from the app's private preferences; if it was never stored, an empty
        // default is sent.
        String openid = getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("openId", "");
        String path = "store/orderInfo.do";
        RequestParams params = new RequestParams();
        params.put("action", "applyReturn");
        params.put("openId", openid);
        params.put("orderNo", orderno);
        if (!allchecked) {
            JSONArray ja = new JSONArray();
            for (int i = 0; i < goods.size(); i++) {
                if (goods.get(i).isChacked() && goods.get(i).getSelectedgoodsNum() > 0) {
                    JSONObject jb = new JSONObject();
                    try {
                        jb.put("busiId", goods.get(i).getWzIncode());
                        jb.put("goodsNum", goods.get(i).getSelectedgoodsNum());
                        ja.put(jb);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (ja.length() <= 0) {
                ToastUtil.show(ReturngoodsActivity.this, "请选择要退货的商品");
                return;
            }
            // orderJson is sent only for a partial return; when allchecked is true, its absence
            // stands for the whole order.
            params.put("orderJson", ja);
        }
        if (YYIdlist.size() > 0) {
            // ps indexes the parallel lists, so the code sent is the one whose label the user
            // picked.
            params.put("reason", YYIdlist.get(ps));
        } else {
            ToastUtil.show(ReturngoodsActivity.this, "请选择退货原因");
            return;
        }
        if (orderflag == 14) {
            if (kdgstype.getText().toString().equals("请选择")) {
                ToastUtil.show(ReturngoodsActivity.this, "请选择快递公司");
                return;
            } else if (kdgstype.getText().toString().equals("悦享上门取货")) {
                // The pickup option sends an empty courier number along with the courier name.
                params.put("courierNum", "");
                try {
                    // The courier name is URL-encoded as UTF-8 before it is added to the
                    // parameters.
                    params.put("courierCompany", URLEncoder.encode(kdgstype.getText().toString(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                if (danhao.getText().toString().equals("") || danhao.getText().toString().equals("null")) {
                    ToastUtil.show(ReturngoodsActivity.this, "请输入快递单号");
                    return;
                } else {
                    params.put("courierNum", danhao.getText().toString());
                    try {
                        params.put("courierCompany", URLEncoder.encode(kdgstype.getText().toString(), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Status 900 finishes this screen and opens Login. Status 0 reports success and finishes,
        // and any other status shows the server's msg. An empty body, or a body that is not JSON
        // with an integer status, leaves the screen as it is.
        MyApp.asyncHttpClient.get(ConsValues.URL + path, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String res = new String(arg2);
                if (!res.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        int status = jsonObject.getInt("status");
                        switch (status) {
                            case 900:
                                ReturngoodsActivity.this.finish();
                                Intent i = new Intent();
                                i.setClass(ReturngoodsActivity.this, Login.class);
                                ReturngoodsActivity.this.startActivity(i);
                                break;
                            case 0:
                                MyApp.closeDialog();
                                ToastUtil.show(ReturngoodsActivity.this, "申请成功");
                                ReturngoodsActivity.this.finish();
                                break;
                            default:
                                MyApp.closeDialog();
                                ToastUtil.show(ReturngoodsActivity.this, jsonObject.getString("msg"));
                                break;
                        }
                    } catch (JSONException e) {
                        MyApp.closeDialog();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                MyApp.closeDialog();
                ToastUtil.show(ReturngoodsActivity.this, "连接错误");
            }
        });

    }

    /**
     * Renders goods with one row per item and a select-all header on row 0 only. Row controls edit
     * the item objects directly, then call notifyDataSetChanged so every row redraws from the new
     * state. getItem and getItemId return fixed values.
     */
    class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goods.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row once and caches its views in a ViewHolder tag, which recycled rows
            // reuse. Every visible property below must therefore be set on each call, or a row
            // keeps the values of the item it showed before.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(
                        ReturngoodsActivity.this).inflate(
                        R.layout.goods_iteam, null);
                holder.title_img = (ImageView) convertView.findViewById(R.id.title_img);
                holder.oldjiaqian = (TextView) convertView
                        .findViewById(R.id.oldjiaqian);
                holder.textViewQiangguangFlag = (TextView) convertView
                        .findViewById(R.id.qiangguang_flag);
                holder.textViewKucunjinzhangFlag = (TextView) convertView
                        .findViewById(R.id.kucunjinzhang_flag);
                holder.numbers = (TextView) convertView
                        .findViewById(R.id.numbers);
                holder.title = (TextView) convertView
                        .findViewById(com.netease.nim.uikit.R.id.title);
                holder.miaoshu = (TextView) convertView
                        .findViewById(R.id.miaoshu);
                holder.jiaqian = (TextView) convertView.findViewById(R.id.jiaqian);
                holder.sjname = (TextView) convertView.findViewById(R.id.sjname);
                holder.selectbtn = (ImageView) convertView.findViewById(R.id.selectbtn);
                holder.tupian = (ImageView) convertView.findViewById(R.id.tupian);
                holder.addjd = (LinearLayout) convertView.findViewById(R.id.addjd);
                holder.jianjd = (LinearLayout) convertView.findViewById(R.id.jianjd);
                holder.layout_detail = (LinearLayout) convertView.findViewById(R.id.layout_detail);
                holder.leftssss = (LinearLayout) convertView.findViewById(R.id.leftssss);
                holder.title_layout = (RelativeLayout) convertView.findViewById(R.id.id_title_lay);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the first row shows the header, and its icon reflects allchecked.
            if (position == 0) {
                holder.title_layout.setVisibility(View.VISIBLE);
                if (allchecked) {
                    holder.title_img.setImageResource(R.drawable.checked);
                } else {
                    holder.title_img.setImageResource(R.drawable.nocheck);
                }
            } else {
                holder.title_layout.setVisibility(View.GONE);
            }
            holder.title_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles all items. Unchecking sets every selected count to 0, and checking
                    // sets each to its purchased count; for example, purchased counts 3 and 1
                    // become 3 and 1 selected.
                    if (allchecked) {
                        allchecked = false;
                        for (int i = 0; i < goods.size(); i++) {
                            goods.get(i).setChacked(false);
                            goods.get(i).setSelectedgoodsNum(0);
                        }
                    } else {
                        allchecked = true;
                        for (int i = 0; i < goods.size(); i++) {
                            goods.get(i).setChacked(true);
                            goods.get(i).setSelectedgoodsNum(goods.get(i).getGoodsNum());
                        }
                    }
                    MyListAdapter.this.notifyDataSetChanged();
                }
            });
            ShopZOrderListItemBean good = goods.get(position);
            if (good.isChacked()) {
                holder.selectbtn.setImageResource(R.drawable.checked);
            } else {
                holder.selectbtn.setImageResource(R.drawable.nocheck);
            }
            holder.title.setText(good.getWzName());
            String miaoshu = good.getModelDes();
            if (miaoshu == null || miaoshu.equals("null")) {
                miaoshu = "";
            }

            // Positions are stored as tags and read back at click time, so after recycling a
            // listener acts on the row's current item.
            holder.selectbtn.setTag(position);
            holder.miaoshu.setText(miaoshu);
            holder.jiaqian.setText("￥" + good.getPrice());
            // oldjiaqian shows the purchased quantity, and numbers shows the quantity chosen for
            // return.
            holder.oldjiaqian.setText("x" + good.getGoodsNum());
            holder.numbers.setText(good.getSelectedgoodsNum() + "");
            loader.displayImage(ConsValues.PICURL + good.getIcon(), holder.tupian, myoptions);
            holder.selectbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles one item. Checking selects its full purchased count and unchecking
                    // resets it to 0; allchecked is then recomputed.
                    int ps = (Integer) v.getTag();
                    if (goods.get(ps).isChacked()) {
                        goods.get(ps).setChacked(false);
                        goods.get(ps).setSelectedgoodsNum(0);
                    } else {
                        goods.get(ps).setChacked(true);
                        goods.get(ps).setSelectedgoodsNum(goods.get(ps).getGoodsNum());
                    }
                    isallchecked();
                    MyListAdapter.this.notifyDataSetChanged();
                }
            });
            holder.layout_detail.setTag(position);
            holder.tupian.setTag(position);
            holder.layout_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int ps = Integer.parseInt(v.getTag().toString());
                    Intent i = new Intent();
                    ProductBean pb = new ProductBean();
                    // The detail area and the picture both open the product page, passing the item
                    // code as a string and activity id 0.
                    pb.setWzIncode(goods.get(ps).getWzIncode() + "");
                    pb.setActivityId(0L);
                    Bundle b = new Bundle();
                    b.putSerializable("bean", pb);
                    i.setClass(ReturngoodsActivity.this, ShopdetailActivity.class);
                    i.putExtras(b);
                    startActivity(i);
                }
            });
            holder.tupian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int ps = Integer.parseInt(v.getTag().toString());
                    Intent i = new Intent();
                    ProductBean pb = new ProductBean();
                    pb.setWzIncode(goods.get(ps).getWzIncode() + "");
                    pb.setActivityId(0L);
                    Bundle b = new Bundle();
                    b.putSerializable("bean", pb);
                    i.setClass(ReturngoodsActivity.this, ShopdetailActivity.class);
                    i.putExtras(b);
                    startActivity(i);
                }
            });
            holder.addjd.setTag(position);
            holder.jianjd.setTag(position);
            holder.addjd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int ps = Integer.parseInt(v.getTag().toString());
                    // Increments are capped at the purchased count. For example, with 3 bought the
                    // selection goes from 2 to 3, and the next press shows a toast. Any increment
                    // also marks the item checked.
                    if (goods.get(ps).getSelectedgoodsNum() < goods.get(ps).getGoodsNum()) {
                        goods.get(ps).setSelectedgoodsNum(goods.get(ps).getSelectedgoodsNum() + 1);
                        goods.get(ps).setChacked(true);
                        isallchecked();
                        MyListAdapter.this.notifyDataSetChanged();
                    } else {
                        Toast.makeText(ReturngoodsActivity.this, "退货数量不能超过购买数量！", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            holder.jianjd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int ps = Integer.parseInt(v.getTag().toString());
                    // Decrements stop at 0. Going from 1 to 0 also unchecks the item, which keeps
                    // every checked item at a count above zero.
                    if (goods.get(ps).getSelectedgoodsNum() > 0) {
                        if (goods.get(ps).getSelectedgoodsNum() == 1) {
                            goods.get(ps).setChacked(false);
                        }
                        goods.get(ps).setSelectedgoodsNum(goods.get(ps).getSelectedgoodsNum() - 1);
                        isallchecked();
                        MyListAdapter.this.notifyDataSetChanged();
                    } else {
                        Toast.makeText(ReturngoodsActivity.this, "此产品退货数量已经为0", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView title, miaoshu, jiaqian, oldjiaqian, numbers, textViewQiangguangFlag, textViewKucunjinzhangFlag, sjname;
            ImageView selectbtn;
            ImageView tupian, title_img;
            LinearLayout leftssss, addjd, jianjd, layout_detail;
            RelativeLayout title_layout;
        }
    }

    /**
     * Options for row images: a placeholder drawable while loading, for an empty URI and on
     * failure, plus memory and disk caching. RGB_565 uses 2 bytes per pixel instead of the 4 that
     * ARGB_8888 uses.
     */
    private void initloadimg(Context context) {
        myoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_rexiao)
                .showImageForEmptyUri(R.drawable.img_rexiao) // 设置图片Uri为空或是错误的时候显示的图片
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnFail(R.drawable.img_rexiao).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Sets allchecked to true only if every item is checked and its selected count equals its
     * purchased count. For example, two items with 2 of 2 and 1 of 3 selected give false. An empty
     * list gives true.
     */
    private void isallchecked() {
        boolean ischecked = true;
        for (int i = 0; i < goods.size(); i++) {
            if (!goods.get(i).isChacked()) {
                ischecked = false;
            }
            if (goods.get(i).getGoodsNum() != goods.get(i).getSelectedgoodsNum()) {
                ischecked = false;
            }
        }
        allchecked = ischecked;

    }

    /**
     * Sets each item's selected count to its purchased count, and leaves the checked flag as the
     * Intent delivered it.
     */
    private void checkallcheck() {
        for (int i = 0; i < goods.size(); i++) {
            goods.get(i).setSelectedgoodsNum(goods.get(i).getGoodsNum());
        }
    }

    /**
     * Fetches the seller contact for orderNo. On status 0 it stores unitName and taxTel, replacing
     * empty or "null" values, and names containing the fixed marker text, with default support
     * values. For orderflag 14 it then writes them into the contact views, overriding the fixed
     * ones set in initView. Other statuses show the server's msg, and a network failure shows a
     * connection error toast.
     */
    private void getSjMessage() {
        RequestParams params = new RequestParams();
        params.put("action", "queryCompanyTaxTel");
        params.put("orderNo", orderno);
        String path = "store/storeCompany.do";
        MyApp.addheader();
        MyApp.asyncHttpClient.get(ConsValues.URL + path, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String res = new String(arg2);
                if (!res.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        int status = jsonObject.getInt("status");
                        switch (status) {
                            case 0:
                                JSONObject jb = jsonObject.getJSONObject("obj");
                                sjname = jb.getString("unitName");
                                sjtel = jb.getString("taxTel");
                                if (sjname.equals("null") || sjname.equals("") || sjname.contains("悦享")) {
                                    sjname = "悦享客服";
                                }
                                if (sjtel.equals("null") || sjtel.equals("")) {
                                    sjtel = "400-000-0000";
                                }
                                if (orderflag == 14) {
                                    id_item_listview.setVisibility(View.VISIBLE);
                                    fuwuxx.setVisibility(View.VISIBLE);
                                    kdxx.setVisibility(View.VISIBLE);
                                    photo.setImageResource(R.drawable.mf);
                                    name.setText(sjname);
                                    phone.setText(sjtel);
                                }
                                break;
                            default:
                                MyApp.closeDialog();
                                ToastUtil.show(ReturngoodsActivity.this, jsonObject.getString("msg"));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                ToastUtil.show(ReturngoodsActivity.this, "连接错误");
            }
        });
    }
}
