/*
 * Runs a password reset by phone and SMS verification code. onActivityCreated looks up the views,
 * wires the clicks and registers an SMS content observer that copies a code from a newly arrived
 * unread message into the code field; onDestroy unregisters it. The send-code button checks the
 * phone number, asks the server for a code and, on success, locks itself behind a 60-second
 * countdown. The submit button checks the phone and password, then calls the static
 * findNewPassword, which hashes the password and sends the reset request. All outcomes are
 * reported by toast from async network callbacks.
 */
package com.caltevo.fragment;

import android.app.Fragment;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.util.ConsValues;
import com.caltevo.util.Md5;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordFragment extends Fragment implements
        View.OnClickListener {

    private EditText newPassword, verCode, textViewPhone;
    /**
     * mPassword stays null until findView assigns it, so setListener must run after findView or it
     * throws.
     */
    private Button buttonYanzhengma, mPassword = null;
    private View view;
    private myTimer timerYanzhengma;
    private TextView textViewTitle;

    private Context context;
    private static final String SMS_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    /**
     * getView only returns the inflated layout once onCreateView has run, which is why view lookup
     * happens here and not earlier.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        view = getView();
        findView();
        setListener();
        contentObserver = new MyContentObserver(new Handler(), getActivity());
        getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, contentObserver);
    }

    /**
     * Assigned in onActivityCreated and passed to unregisterContentObserver in onDestroy, so both
     * callbacks must run for the registration to be released.
     */
    private MyContentObserver contentObserver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops callbacks that would otherwise keep writing into verCode after this
        // fragment is gone.
        getActivity().getContentResolver().unregisterContentObserver(contentObserver);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.forgetpassword, null);

    }

    private void setListener() {
        mPassword.setOnClickListener(this);
        buttonYanzhengma.setOnClickListener(this);
    }

    private void findView() {
        newPassword = (EditText) view.findViewById(R.id.id_new_password);
        verCode = (EditText) view.findViewById(R.id.id_identy_code);
        textViewPhone = (EditText) view.findViewById(R.id.id_forget_phone);
        buttonYanzhengma = (Button) view.findViewById(R.id.id_reget_yanzhengma);

        ImageButton imageButtonBack = (ImageButton) view
                .findViewById(R.id.topback);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no fragment on the back stack this screen is the activity's own content, so
                // the activity is closed; otherwise the previous fragment is restored.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    getFragmentManager().popBackStack();
                }
            }
        });

        textViewTitle = (TextView) view.findViewById(R.id.toptitle);
        textViewTitle.setText("忘记密码");

        mPassword = (Button) view.findViewById(R.id.id_password_btn);

    }

    @Override
    public void onClick(View v) {
        // Read once and shared by both buttons, since each needs the phone number.
        String mPhone = textViewPhone.getText().toString();
        switch (v.getId()) {
            case R.id.id_reget_yanzhengma:
                // Checks run in order: empty, then length other than 11, then the pattern (a 1,
                // one character from the class, then nine digits), each with its own toast; only a
                // number passing all three, such as 13812345678, is sent.
                if (textViewPhone.getText().toString().equals("")) {
                    ToastUtil.show(getActivity(), "手机号码不能为空");

                } else if (mPhone.length() != 11) {
                    ToastUtil.show(getActivity(), "手机号码位数错误");
                } else {
                    // 正则匹配手机号码格式

                    if (mPhone.matches("^1[3|4|5|7|8][0-9]\\d{8}$") != true) {
                        ToastUtil.show(getActivity(), "手机号码格式错误");

                    } else {
                        // 请求服务器
                        try {
                            // The pattern allows only digits, and 11 digits fit in a long, so
                            // parseLong does not throw here.
                            getYanzhengma(Long.parseLong(textViewPhone.getText().toString()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }

                break;
            case R.id.id_password_btn:

                String password = newPassword.getText().toString();

                // This path has no empty check; an empty field fails the length test and gets the
                // length toast instead.
                if (mPhone.length() != 11) {
                    ToastUtil.show(getActivity(), "手机号码位数错误");
                } else {
                    if (mPhone.matches("^1[3|4|7|5|8][0-9]\\d{8}$") != true) {
                        ToastUtil.show(getActivity(), "手机号码格式错误");
                    } else {

                        // Accepts 6 to 16 letters, digits or underscores: abc_123 passes, abc (too
                        // short) and abc-123 (hyphen) fail. The verification code is not checked
                        // locally.
                        if (password.matches("^[a-zA-Z0-9_]{6,16}$") != true) {
                            ToastUtil.show(getActivity(), "密码格式错误");
                        } else {
                            try {
                                // The activity is passed as the context, so the static method can
                                // show toasts without a fragment instance.
                                ForgetPasswordFragment.findNewPassword(
                                        getActivity(),
                                        Long.parseLong(textViewPhone.getText().toString()),
                                        verCode.getText().toString(),
                                        newPassword.getText().toString());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

                break;
            default:
                break;
        }
    }

    // 获取验证码
    private void getYanzhengma(long phone) throws UnsupportedEncodingException {
        String path = "smsSend.do";
        RequestParams params = new RequestParams();
        params.put("action",
                URLEncoder.encode("sendFindPasswordVerifySmsByUsername", "utf-8"));
        params.put("msisdn", phone);
        // 发送请求
        MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // The response can arrive after the fragment is detached; getActivity is
                        // then null, and returning here avoids toasting or touching views with no
                        // activity.
                        if (getActivity() == null) {
                            return;
                        }
                        String res = new String(responseBody);
                        if (res.equals("")) {
                            ToastUtil.show(getActivity(),
                                    "验证码发送失败");
                        } else {

                            try {

                                JSONObject jsonObject = new JSONObject(res);
                                int status = jsonObject.getInt("status");
                                // Only status 0 disables the button, greys it and starts the
                                // countdown; any other status, or a body that fails to parse,
                                // shows the failure toast and leaves the button usable.
                                if (status == 0) {
                                    buttonYanzhengma.setClickable(false);
                                    buttonYanzhengma
                                            .setBackgroundResource(R.drawable.yanzhengma_shappe_huise);
                                    // 60000 ms total with 1000 ms ticks; while it runs the button
                                    // is unclickable, so a second timer cannot be started from it.
                                    timerYanzhengma = new myTimer(60000, 1000);
                                    timerYanzhengma.start();
                                    ToastUtil.show(getActivity(),
                                            "验证码发送成功");

                                } else {
                                    ToastUtil.show(getActivity(),
                                            "验证码发送失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.show(getActivity(),
                                        "验证码发送失败");
                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        if (getActivity() != null) {
                            ToastUtil.show(getActivity(),
                                    "验证码发送失败");
                        }
                    }
                });
    }

    /**
     * Countdown that drives the send-code button's label and restores it when time runs out.
     */
    class myTimer extends CountDownTimer {

        public myTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() { // 计时完毕时触发
            // Puts the label, clickability and normal background back, undoing what the success
            // branch in getYanzhengma changed.
            buttonYanzhengma.setText("发送验证码");
            buttonYanzhengma.setClickable(true);
            buttonYanzhengma.setBackgroundResource(R.drawable.shappe_xg);

        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division floors the remaining time: 45500 ms left shows 45.
            buttonYanzhengma.setText(""
                    + millisUntilFinished / 1000 + "秒后重新发送");
        }

    }

    // 找回密码

    public static void findNewPassword(Context context, long phone,
                                       String verifyCode, String password) throws UnsupportedEncodingException {
        // Static, so it holds no fragment state; every result goes out through the passed context.
        String path = "userInfo.do?";
        // 密码取MD5后编码

        password = URLEncoder.encode(Md5.getMd5Value(password), "utf-8");
        // The password has already gone through Md5.getMd5Value and URL encoding, so the server
        // receives the hashed value rather than the typed text.
        verifyCode = URLEncoder.encode(verifyCode, "utf-8");

        RequestParams params = new RequestParams();
        params.put("msisdn", phone);
        params.put("password", password);
        params.put("verifyCode", verifyCode);
        params.put("action", URLEncoder.encode("retrievePassword", "utf-8"));

        MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // An empty body shows the failure toast, then the parse below throws on it
                        // and the exception is caught and logged.
                        String res = new String(responseBody);
                        if (res.equals("")) {
                            ToastUtil.show(context,
                                    "修改失败");
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            int status = jsonObject.getInt("status");
                            // Status 0 shows success, 1 and 206 show the failure toast, 205 shows
                            // the number-not-found toast; any other status shows nothing.
                            if (status == 0) {
                                ToastUtil.show(context,
                                        "密码修改成功");
                            } else if (status == 1) {
                                ToastUtil.show(context,
                                        "密码修改失败");
                            } else if (status == 206) {
                                ToastUtil.show(context,
                                        "密码修改失败");
                            } else if (status == 205) {
                                ToastUtil.show(context,
                                        "手机号码不存在");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // The context was captured when the request was made, so the toast uses
                        // that activity even if the user has since left this screen.
                        ToastUtil.show(context,
                                "修改失败");
                    }
                });

    }

    /**
     * Called on SMS database changes; reads the newest inbox message and, if it qualifies, fills
     * verCode of the enclosing fragment.
     */
    class MyContentObserver extends ContentObserver {

        private Context mcontext;

        public MyContentObserver(Handler handler, Context context) {
            super(handler);
            mcontext = context;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The sort clause date desc limit 1 leaves at most one row, the newest inbox message,
            // so the loop body runs at most once.
            Cursor cursor = mcontext.getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, "date desc limit 1");
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    StringBuilder sb = new StringBuilder();
                    String body = cursor.getString(cursor.getColumnIndex("body"));
                    sb.append(";time=").append(cursor.getLong(cursor.getColumnIndex("date")));
                    Log.i("SmsObserver", sb.toString());

                    int hasRead = cursor.getInt(cursor
                            .getColumnIndex("read"));
                    Log.d("SmsObserver", "hasRead" + hasRead);
                    // Only a message still unread and containing the fixed marker text is used, so
                    // older or already read messages never overwrite the field.
                    if (hasRead == 0) { // 未读短信
                        if (body.contains("乐盈生活")) { // 根据短信内容获取验证码
                            // The code is the six characters after the first 是; with 是 at index
                            // 10, substring(11, 17) is taken, and the length check skips bodies
                            // too short to hold all six.
                            int x = body.indexOf("是");
                            if (x >= 0 && body.length() >= x + 7) {
                                String tempS = body.substring(x + 1, x + 7);

                                verCode.setText(tempS);
                            }

                        }

                    }

                }

            }
            // Closed after reading; the cursor is not reused.
            cursor.close();
        }

    }

}
