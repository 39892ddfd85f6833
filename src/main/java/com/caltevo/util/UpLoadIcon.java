/*
 * Uploads one image file as a multipart/form-data POST to ConsValues.URL plus
 * "upload.do?action=uploadFile" and stores the returned picture URL in
 * ModificationAccountFragment.picth. onPreExecute runs first on the UI thread: it measures the
 * file and sets totalSize to 0 when the file is over MaxSize megabytes, which makes doInBackground
 * skip the upload. doInBackground then writes the form text parts (none here, because the map is
 * empty), the file part and the closing boundary. On a 200 response it parses obj.picurl. Any
 * exception posts a failure toast to the main looper. The connection and the boundary strings are
 * instance fields shared by these methods.
 */
package com.caltevo.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.caltevo.fragment.ModificationAccountFragment;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Arguments passed to execute are ignored; the file comes from the path given to the constructor.
 * No progress is published, and the result is always null.
 */
public class UpLoadIcon extends AsyncTask<Object, Integer, Void> {
    private static final String CHARSET = "utf-8";
    private ProgressDialog dialog = null;
    HttpURLConnection urlConn = null;
    DataOutputStream outputStream = null;
    DataInputStream inputStream = null;
    String lineEnd = "\r\n";
    String twoHyphens = "--";
    /**
     * Each part begins with "--" plus this string and CRLF, and the body ends with "--", this
     * string, "--" and CRLF. The Content-Type header announces the same string, so the server can
     * split the parts.
     */
    String boundary = "---------------------------7da2137580612";
    File uploadFile = null;// 读取文件

    long totalSize = 0;// 上传文件大小
    /**
     * A limit in megabytes: 200 * 1024 * 1024 = 209,715,200 bytes, which still fits in an int
     * before it is compared with the long totalSize.
     */
    private int MaxSize = 200;// 默认上传的文件最大为200M
    public String entryText = "";

    boolean state = false;
    Context context;
    String path;
    public UpLoadIcon(Context c, String p) {
        this.context = c;
        this.path = p;

    }

    protected void onPreExecute() {

        // path must be non-null here, because File(String) throws NullPointerException on null.
        uploadFile = new File(path);

        // File.length() returns 0 for a file that does not exist, so a missing or empty file also
        // leaves totalSize at 0 and no upload is made.
        totalSize = uploadFile.length();// 获取总大小
        // Example: a 300 MB file gives 314,572,800 > 209,715,200, so the dialog shows "300M"
        // (integer division) and the upload is cancelled.
        if (totalSize > MaxSize * 1024 * 1024) {
            new AlertDialog.Builder(context).setTitle("提示")
                    .setMessage("文件限制大小为" + MaxSize + "M，\r\n所上传文件大小为："
                            + totalSize / (1024 * 1024) + "M\r\n上传失败！")
                    .setPositiveButton("确定", null).create().show();
            // Zero is the only signal doInBackground checks before it starts the upload.
            totalSize = 0;
        }
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Object... params) {
        if (totalSize > 0) {
            entryText = "";
            try {


                URL url = new URL(ConsValues.URL
                        + "upload.do?action=uploadFile");


                urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setDoOutput(true);
                urlConn.setDoInput(true);// 允许输入输出流
                urlConn.setUseCaches(false);// 不允许使用缓存
                urlConn.setRequestMethod("POST");
                urlConn.setRequestProperty("connection", "Keep-Alive");
                urlConn.setRequestProperty("Charset", "utf-8");// 设置编码

                urlConn.setRequestProperty("Content-Type",
                        "multipart/form-data;" + "boundary=" + boundary);

                DataOutputStream dos = new DataOutputStream(
                        urlConn.getOutputStream());
                Map<String, String> formMap = new HashMap<String, String>();

                // 拼接表单文本
                entryText = this.bulidFormText(formMap);

                // An empty string when there are no text parts. getBytes() uses the platform
                // default charset.
                dos.write(entryText.getBytes());


                // 判断是否有上传文件 上传文件


                if (path != null && !path.equals("")) {// 判断是否选择上传文件
                    StringBuffer sb = new StringBuffer("");
                    System.out.println(path);


                    // File part header. The filename sent is the full local path, and the content
                    // type is always image/jpeg.
                    sb.append(twoHyphens + boundary
                            + lineEnd);
                    // 将文件标识 标示符
                    sb.append("Content-Disposition: form-data; name=\"upload"
                            + "\"; filename=\""
                            + path
                            + "\""
                            + lineEnd);
                    sb.append("Content-Type:image/jpeg" + "; charset="
                            + CHARSET + lineEnd);
                    sb.append(lineEnd);
                    dos.write(sb.toString().getBytes());

                    System.out.println("sb:" + sb.toString());
                    InputStream is = new FileInputStream(path);
                    try {

                    byte[] buffer4 = new byte[1024];
                    int len = 0;


                    // Copies the file in 1 KB chunks until read returns -1 at end of file; only
                    // the first len bytes of each chunk are written.
                    while ((len = is.read(buffer4)) != -1) {
                        dos.write(buffer4, 0, len);


                    }
                    } finally {
                        is.close();
                    }
                    // The CRLF ends the file data before the closing delimiter, as multipart
                    // framing requires.
                    dos.write(lineEnd.getBytes());

                }

                // 内容结束标记
                byte[] end_data = (twoHyphens + boundary + twoHyphens
                        + lineEnd).getBytes();
                dos.write(end_data);
                dos.flush();
                // Sends the request and blocks until the status line is read.
                int code = urlConn.getResponseCode();
                System.out.println("code:" + code);
                // Only a 200 response is read. Other codes disconnect, show the failure toast and
                // store no URL.
                if (code == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            urlConn.getInputStream()));
                    String result = "";


                    String line = null;

                    // readLine drops the line breaks, so result is every line joined with nothing
                    // in between, which JSON parsing accepts.
                    while ((line = br.readLine()) != null) {
                        result += line;
                    }
                    //这一段为解析上传文件后返回的json格式数据
                    try {
                        // Expects {"obj":{"picurl":...}}. A missing key or invalid JSON throws
                        // JSONException, which is caught here, so picth is left unchanged and no
                        // toast is shown.
                        JSONObject jo = new JSONObject(result);
                        JSONObject inputs = jo.getJSONObject("obj");
                        ModificationAccountFragment.picth = inputs.getString("picurl");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        state = false;
                    }

                    // 关闭
                    br.close();
                    urlConn.disconnect();

                    System.out
                            .println("result:" + result);
                } else {
                    urlConn.disconnect();
                    // Throwing sends control to the catch below, which posts the failure toast.
                    throw new IOException("code:" + code);
                }
            } catch (Exception e) {
                // Toast 只能在主线程显示
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "头像上传失败！", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            } finally {
                // Also covers exceptions thrown before either disconnect call above has run.
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            }
        }
        return null;
    }

    // 拼接表单文本
    private String bulidFormText(Map<String, String> paramText) {
        // A null or empty map yields "", so no text parts are written.
        if (paramText == null || paramText.isEmpty()) {
            return "";
        }

        StringBuffer sb = new StringBuffer("");
        for (Map.Entry<String, String> entry : paramText.entrySet()) {
            // For the entry a=b this appends "--boundary", CRLF,
            // "Content-Disposition:form-data;name="a"", CRLF,
            // "Content-Type:text/plain;charset=utf-8", CRLF, CRLF, "b" and CRLF.
            sb.append(twoHyphens + boundary + lineEnd);
            sb.append("Content-Disposition:form-data;name=\"" + entry.getKey()
                    + "\"" + lineEnd);
            sb.append("Content-Type:text/plain;charset=" + CHARSET + lineEnd);
            sb.append(lineEnd);
            sb.append(entry.getValue());
            sb.append(lineEnd);
        }
        return sb.toString();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

        dialog.setProgress(progress[0]);
    }

    protected void onPostExecute(Void result) {

    }
}
