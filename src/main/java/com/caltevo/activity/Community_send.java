/*
 * Lets a user write a community post with a title, body, target community and optional channel,
 * attach up to three photos from the camera or gallery, and publish it. The publish button checks
 * the input, then either posts the text directly through Post_TouGao or first sends every attached
 * image in one multipart request through UploadFiles. UploadFiles' onPostExecute then passes the
 * returned picture URL on to Post_TouGao. The path array is the state shared by the image slots,
 * the clear handlers and the uploader. The static count field makes the publish button ignore taps
 * once a post has started, until onResume resets it.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.beans.BRoomBean;
import com.caltevo.beans.Communitybean;
import com.caltevo.beans.LanmuBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GetData;
import com.caltevo.util.ImageTools;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Community_send extends Activity{

	TextView toptitle,txtposition,choice,choice1,lion1;
	TextView phone;
	private ImageButton topback;
	String communityCode;
	String roomnumber;
	TextView textadd;
	
	private String channelId = "";
	private String communityId = "";
	private String channelName = "";
	private String communityName = "";
	
	Button btn,buttonright;
	
	EditText title,editcall,content;
	private ImageView image_1,image_2,image_3;
	RelativeLayout layout_1,layout_2,layout_3,layout_4,layoutchoice,layoutchoice1;
	LinearLayout layout_add;
	LinearLayout.LayoutParams lp;
	/**
	 * cur_position is the slot index, 0 to 2, chosen in Select_image; onActivityResult uses it to
	 * pick which entry of path and camorabitmap the new photo fills.
	 */
	int screenWidth,screenHeight,cur_position;
	ListView list_type;
	/**
	 * Static, so it is shared by all instances of this activity; Post_TouGao raises it when it
	 * runs, and the publish button only launches a task while it is 0.
	 */
	private static int count=0;
	public static String position;
	public static BRoomBean brb;
	String picth;
	ImageView imageview,image_clear,addpic;
	int type;
	int li_temp = 0;
	/**
	 * Scaled bitmaps per slot; only indices 0 to 2 are ever written, through cur_position.
	 */
	Bitmap[] camorabitmap = new Bitmap[4];

	/**
	 * Local file paths of attached images, one per slot, where an empty string marks an empty
	 * slot; InitialPath empties indices 0 to 3 and leaves index 4 null, which the upload loops
	 * pass over through their null checks.
	 */
	private String[] path = new String[5];
	/**
	 * Upload outcome flag: UploadFiles sets it false on any failure, and its onPostExecute sets it
	 * back to true after reporting.
	 */
	Boolean state=true;
	/**
	 * Selected community; a null id blocks publishing, and the id "0" is the one case that shows
	 * the channel row.
	 */
	Communitybean cb=null;
	/**
	 * Selected channel; it is set to null whenever the community id is not "0", and Post_TouGao
	 * then sends channelId "0".
	 */
	LanmuBean lb=null;
	int gone_count=1;
	/**
	 * Copies the community and channel passed in the intent into cb and lb, sizes the three image
	 * slots, and wires the back, publish, chooser and add-picture controls before emptying path.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_send);

		Intent intent = getIntent();
		channelId = intent.getStringExtra("channelId");
		communityId = intent.getStringExtra("communityId");
		channelName = intent.getStringExtra("channelName");
		communityName = intent.getStringExtra("communityName");
		cb=new Communitybean();
		cb.setCommunityId(communityId);
		cb.setCommunityName(communityName);
		lb=new LanmuBean();
		lb.setChannelId(channelId);
		lb.setChannelName(channelName);
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		screenHeight = metric.heightPixels; // 屏幕高度（像素）
		// Square tiles a quarter of the screen wide minus 10 px, with a 30 px left margin; on a
		// 1080 px wide screen each slot is 1080/4-10 = 260 px.
		lp = new LinearLayout.LayoutParams(
				screenWidth/4-10,
				screenWidth/4-10);
		lp.setMargins(30, 0, 0, 0);

		layout_1 = (RelativeLayout)findViewById(R.id.layout_1);
		layout_1.setLayoutParams(lp);
		layout_2 = (RelativeLayout)findViewById(R.id.layout_2);
		layout_2.setLayoutParams(lp);
		layout_3 = (RelativeLayout)findViewById(R.id.layout_3);
		layout_3.setLayoutParams(lp);
		
		layoutchoice = (RelativeLayout)findViewById(R.id.layoutchoice);
		layoutchoice1 = (RelativeLayout)findViewById(R.id.layoutchoice1);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				screenWidth/4-10,
				screenWidth/4-10);
		image_1 = (ImageView)findViewById(R.id.image_1);
		image_2 = (ImageView)findViewById(R.id.image_2);
		image_3 = (ImageView)findViewById(R.id.image_3);
		image_1.setLayoutParams(rp);
		image_2.setLayoutParams(rp);
		image_3.setLayoutParams(rp);
		toptitle = (TextView) findViewById(R.id.toptitle);
		toptitle.setText("社区");
		topback = (ImageButton) findViewById(R.id.topback);
		topback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn = (Button) findViewById(R.id.toprightbutton);
		btn.setVisibility(View.VISIBLE);
		btn.setText("发布");
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order (empty title, then no community, then whether all three
				// slots are empty), and the first that matches decides the action.
				if("".equals(title.getText().toString())){
					Toast.makeText(Community_send.this, "请输入标题", Toast.LENGTH_SHORT).show();
				}else if(cb.getCommunityId()==null){
					Toast.makeText(Community_send.this, "请选择发送板块", Toast.LENGTH_SHORT).show();
				}else if("".equals(path[0])&&"".equals(path[1])&&"".equals(path[2])){
					HashMap<String,String> map = new HashMap<String,String>();
					if (count == 0) {
						new Post_TouGao().execute(map);
					}
				}else{
					// With images, the upload runs first, and only its onPostExecute starts the
					// text post, adding the returned picture URL.
					if (count == 0) {
						new UploadFiles().execute();
					}
					Toast.makeText(Community_send.this, "正在上传中..", Toast.LENGTH_SHORT).show();
				}
			}
		});
		title = (EditText)findViewById(R.id.title);
		
		content = (EditText)findViewById(R.id.content);
		layout_add = (LinearLayout)findViewById(R.id.addli);
		addpic = (ImageView)findViewById(R.id.addpic);
		textadd = (TextView)findViewById(R.id.add);
		choice = (TextView)findViewById(R.id.choice);
		choice1 = (TextView)findViewById(R.id.choice1);
		lion1 = (TextView)findViewById(R.id.lion1);
		
		choice.setText(cb.getCommunityName());
		choice1.setText(lb.getChannelName());
		// Only community id "0" keeps the channel picker; any other id drops the channel passed
		// in, so the post goes out with channelId "0".
		if("0".equals(cb.getCommunityId())){
			layoutchoice1.setVisibility(View.VISIBLE);
			lion1.setVisibility(View.VISIBLE);
		}else{
			lb=null;
			choice1.setText("");
			layoutchoice1.setVisibility(View.GONE);
			lion1.setVisibility(View.GONE);
		}
		layoutchoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 1; the chooser's reply is recognised in onActivityResult by result
				// code 1, not by this request code.
				startActivityForResult(new Intent(Community_send.this,Community_choiceAvtivity.class), 1);
			}
		});
		layoutchoice1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				i.setClass(Community_send.this, Chanel_choiceAvtivity.class);
				i.putExtra("communityId", cb.getCommunityId());
				// The chosen channel comes back under result code 100; the current community id is
				// passed along to the chooser.
				startActivityForResult(i, 100);
			}
		});
		addpic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Forwards the tap to the first image slot's click handling.
				image_1.performClick();
			}
		});
		InitialPath();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics page tracking, paired with the call in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Resetting here re-enables the publish button each time the screen comes back to the
		// front.
		count = 0;
	}

	/**
	 * Records the tapped slot's ImageView, its index in cur_position and its matching clear
	 * button, so onActivityResult knows where to place the picture, then asks for camera or
	 * gallery. An unknown view id leaves cur_position and image_clear as they were.
	 */
	public void Select_image(View v){
		imageview = (ImageView)v;
		switch (v.getId()){
		case R.id.image_1:
			((RelativeLayout)v.getParent()).setVisibility(View.VISIBLE);
			cur_position = 0;
			image_clear = (ImageView)findViewById(R.id.image_clear1);
			break;
		case R.id.image_2:
			cur_position = 1;
			image_clear = (ImageView)findViewById(R.id.image_clear2);
			break;
		case R.id.image_3:
			cur_position = 2;
			image_clear = (ImageView)findViewById(R.id.image_clear3);
			break;
		default:
			break;
		}
		select_style();
	}

	/**
	 * Removes a picture and shifts later ones down so filled slots stay contiguous from slot 0,
	 * and path is shifted the same way. Tags mark slot state: 1 means a picture is shown and ""
	 * means empty; the == "" tests compare references, which match when the tag was set from the
	 * literal "" because literals are interned.
	 */
	public void Clear_image(View v){
		switch (v.getId()){
		case R.id.image_clear1:
			path[0] = "";
			((ImageView)findViewById (R.id.image_1)).setImageResource(R.drawable.addimage);
			// Example: paths {a, b, c} become {b, c, ""} after clearing the first slot.
			path[0] = path[1];
			path[1] = path[2];
			path[2] = "";
			// If the second slot was empty, no picture remains, so the add-picture row is shown
			// again.
			if(image_2.getTag()==""){
				layout_add.setVisibility(View.VISIBLE);
			}else{
				image_2.setTag("");
				image_1.setImageDrawable(image_2.getDrawable());
				layout_1.setVisibility(View.VISIBLE);
			}
			// When the third slot is empty, the second becomes the last free slot and the third
			// tile is hidden; otherwise the third picture moves into the second slot.
			if (image_3.getTag()==null || image_3.getTag()==""){
				image_clear = (ImageView)findViewById(R.id.image_clear2);
				image_clear.setVisibility(View.INVISIBLE);
				image_2.setImageResource(R.drawable.addimage);
				image_2.setTag("");
				layout_3.setVisibility(View.INVISIBLE);
			}
			else{
				image_3.setTag("");
				image_2.setImageDrawable(image_3.getDrawable());
				image_2.setTag(1);
				image_3.setImageResource(R.drawable.addimage);
				image_clear = (ImageView)findViewById(R.id.image_clear3);
				image_clear.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.image_clear2:

			// Clearing the second slot pulls the third path down, so {a, b, c} becomes {a, c, ""}.
			path[1] = path[2];
			path[2] = "";
			if (image_3.getTag()==""){
				image_clear = (ImageView)findViewById(R.id.image_clear2);
				image_clear.setVisibility(View.INVISIBLE);
				image_2.setImageResource(R.drawable.addimage);
				image_2.setTag("");
				layout_3.setVisibility(View.INVISIBLE);
			}
			else
			{
				image_2.setImageDrawable(image_3.getDrawable());
				image_2.setTag(1);
				image_3.setImageResource(R.drawable.addimage);
				image_3.setTag("");
				image_clear = (ImageView)findViewById(R.id.image_clear3);
				image_clear.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.image_clear3:
			path[2] = "";
			((ImageView)findViewById (R.id.image_3)).setImageResource(R.drawable.addimage);
			// Only the third clear button is hidden here, since no slot follows it to shift.
			v.setVisibility(View.GONE);
			image_3.setTag("");
			break;
		default:
			break;
		}
	}

	/**
	 * Request code 3 captures with the camera into a fixed workupload.jpg on external storage,
	 * which is overwritten on each capture; request code 2 picks from the gallery. Both replies
	 * arrive in onActivityResult.
	 */
	void select_style(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("方式")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setNegativeButton("去拍照", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Without mounted external storage the camera has nowhere to write the shared
				// file, so only a toast is shown.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Intent intentcamera = new Intent("android.media.action.IMAGE_CAPTURE");
					Uri imageUri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "workupload.jpg"));
					intentcamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intentcamera, 3);
				}
				else
				{
					Toast.makeText(Community_send.this, "nosdcard", Toast.LENGTH_LONG).show();
				}
			}
		})
		.setPositiveButton("去图库", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Intent i = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
						);
				startActivityForResult(i, 2);
			}
		});
		builder.show();

	}

	/**
	 * Handles chooser replies by result code alone (1 for community, 100 for channel), then
	 * RESULT_OK image replies by request code. Both image branches scale the picture to fit 500 by
	 * 600, save a local copy into path[cur_position] and show it in the tapped slot.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A newly chosen community replaces cb, and the same id "0" rule as in onCreate decides
		// whether the channel row stays.
		if(resultCode==1){
			cb=(Communitybean)data.getSerializableExtra("po");
			choice.setText(cb.getCommunityName());
			if(cb.getCommunityId().equals("0")){
				layoutchoice1.setVisibility(View.VISIBLE);
				lion1.setVisibility(View.VISIBLE);
			}else{
				lb=null;
				choice1.setText("");
				layoutchoice1.setVisibility(View.GONE);
				lion1.setVisibility(View.GONE);
			}
		}else if(resultCode==100){
			lb=(LanmuBean)data.getSerializableExtra("chanel");
			choice1.setText(lb.getChannelName());
		}
		boolean is_add = false;
		if (resultCode == RESULT_OK){
			switch (requestCode) {
			case 2:
				is_add = true;
				// The enclosing check already requires RESULT_OK. The real extra condition here is
				// data != null.
				if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					// 查询我们需要的数据
					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null,null);
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					cursor.close();
					camorabitmap[cur_position] = ImageTools.readBitmapAutoSize(picturePath, 500, 600);
					if (camorabitmap[cur_position]!=null){
						path[cur_position] = ImageTools.savaPhotoToLocal(
								data, camorabitmap[cur_position]);

						try{
							layout_add.setVisibility(View.GONE);
							imageview.setVisibility(View.VISIBLE);
							imageview.setImageBitmap(camorabitmap[cur_position]);
							imageview.setTag(1);
							// image_clear is still null if Select_image never matched a slot.
							if (image_clear!=null)
								image_clear.setVisibility(View.VISIBLE);
						}catch(Exception e){}
					}
				} 
				break;
			case 3:
				is_add = true;
				try{
					// The camera result is read back from the file the camera was told to write,
					// not from data.
					camorabitmap[cur_position] = ImageTools.readBitmapAutoSize(
							Environment.getExternalStorageDirectory()+"/workupload.jpg", 500, 600);
				}catch(Exception e){}

				if (camorabitmap[cur_position]!=null){
					path[cur_position] = ImageTools.savaPhotoToLocal(
							data, camorabitmap[cur_position]);
					try{
						layout_add.setVisibility(View.GONE);
						imageview.setVisibility(View.VISIBLE);
						imageview.setImageBitmap(camorabitmap[cur_position]);
						imageview.setTag(1);
						if (image_clear!=null)
							image_clear.setVisibility(View.VISIBLE);
					}catch(Exception e){}
				}
				break;
			}

			// After slot 0 or 1 is filled, the next slot is shown and tagged "" as empty; filling
			// slot 2 reveals nothing, because there is no fourth slot.
			if (is_add){
				switch (cur_position){
				case 0:
					gone_count++;
					layout_2.setVisibility(View.VISIBLE);
					image_2.setTag("");
					break;
				case 1:
					gone_count++;
					layout_3.setVisibility(View.VISIBLE);
					image_3.setTag("");
					break;
				default:break;
				}
			}
		}
		
	}
	
	/**
	 * Empties indices 0 to 3 of path and the returned picture URL; it runs at start-up and after a
	 * successful post.
	 */
	private void InitialPath(){
		for (int i=0; i<4;i++){
			path[i] = "";
		}
		picth="";
	}
	
	/**
	 * Sends the text post on a background thread. The caller supplies the map, either empty or
	 * holding "pic"; this adds community, channel, title, content and the stored openId (empty if
	 * absent), and returns the reply string from GetData.Post_Send.
	 */
	class Post_TouGao extends AsyncTask<HashMap<String,String>, Void, String> {
		@Override
		protected String doInBackground(HashMap<String,String>... params) {
			// Raising count makes the publish button ignore taps until onResume sets it back to 0.
			count++;
			SharedPreferences preferences = getSharedPreferences(
					"moguyunuserinfo", Context.MODE_PRIVATE);
			String openid  = preferences.getString("openId", "");
			params[0].put("communityId", cb.getCommunityId());
			if(lb!=null){
				params[0].put("channelId", lb.getChannelId());
			}else{
				params[0].put("channelId", "0");
			}
			params[0].put("content", content.getText().toString());
			params[0].put("title", title.getText().toString());
			params[0].put("openId", openid);
			return GetData.Post_Send(params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * A "success" reply shows the success text, and any other reply is shown as it is; only
		 * the exact failure message keeps the screen open, while any other reply clears the paths,
		 * sets result code 10 for the caller and closes.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Toast.makeText(Community_send.this, result.equals("success")?"上传成功!":result, Toast.LENGTH_SHORT).show();
			if(result.equals("上传失败!")){
				
			}else{
				InitialPath();
				Community_send.this.setResult(10);
				finish();
			}
		}
	}

	

	/**
	 * Uploads every attached image in one multipart/form-data POST to the upload endpoint, with a
	 * progress dialog driven by a timer rather than by bytes sent. On success it stores the
	 * server's picture URL in picth and hands off to Post_TouGao.
	 */
	private class UploadFiles extends AsyncTask<Object, Integer, Void> {
		private static final String CHARSET = "utf-8";
		private ProgressDialog dialog = null;
		HttpURLConnection urlConn =null;
		DataOutputStream outputStream = null;
		DataInputStream inputStream = null;
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		/**
		 * Separates the parts of the body and must match the boundary declared in the Content-Type
		 * header.
		 */
		String boundary = "---------------------------7da2137580612";
		File uploadFile = null;
		/**
		 * Acts as the go-ahead for doInBackground, where a value above 0 lets the upload run.
		 */
		long totalSize=0;
		/**
		 * Limit in megabytes, compared as 1024*1024*200 = 209,715,200 bytes.
		 */
		private int MaxSize = 200;  // 最大允许选择的文件的大小
		public String  entryText = "";
		private int ss=0;
		Handler handlers = new Handler();
		/**
		 * Simulated progress, one tick every 500 ms: steps of 10 up to 50, of 5 up to 80, of 2
		 * until past 95 (82, 84 … 96), then of 1 up to 99, where it holds until removed.
		 */
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				if(ss<50){
					ss+=10;
					dialog.setProgress(ss);
				}else if(ss>=50&&ss<80){
					ss+=5;
					dialog.setProgress(ss);
				}else if(ss>=80&&ss<95){
					ss+=2;
					dialog.setProgress(ss);
				}else if(ss>=95&&ss<99){
					ss+=1;
					dialog.setProgress(ss);
				}else if(ss==99){
					dialog.setProgress(ss);
				}
				handlers.postDelayed(this, 500);
			}};
		
		/**
		 * Shows the dialog, then checks file sizes: totalSize ends as the length of the last
		 * non-empty path in array order, or as 0 when that file is over the limit, in which case a
		 * warning appears and doInBackground sends nothing.
		 */
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(Community_send.this);
			dialog.setCancelable(false);
			dialog.setMessage("正在上传图片！");
			dialog.setIndeterminate(false);//设置精确的进度
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setProgress(0);//设置初始化值
			dialog.show();
			for (int i=0; i<path.length;i++){
				if (path[i]!=null && !path[i].equals("")){
					uploadFile = new File(path[i]);
					totalSize = uploadFile.length();
					if (totalSize > 1024*1024*MaxSize){
						new AlertDialog.Builder(Community_send.this).setTitle("提示").setMessage("文件限制大小为"+MaxSize+"M，\r\n所上传文件大小为："+totalSize/(1024*1024) + "M\r\n上传失败！").setPositiveButton("确定", null).create().show();
						totalSize = 0;
					}
				}
			}
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Object... params) {

			// With totalSize 0 nothing is sent and state stays true, so onPostExecute finds no
			// picth and only closes the dialog.
			if (totalSize > 0){
				entryText = "";
				try {
					URL url = new URL(ConsValues.URL+"upload.do?action=uploadFile");
					urlConn = (HttpURLConnection) url.openConnection();
					urlConn.setDoOutput(true);
					urlConn.setDoInput(true);
					// 30 s to connect, and 10 s allowed between reads while waiting for the reply.
					urlConn.setConnectTimeout(30000);
					urlConn.setReadTimeout(10000);
					urlConn.setUseCaches(false);
					urlConn.setRequestMethod("POST");
					urlConn.setRequestProperty("connection", "Keep-Alive");
					urlConn.setRequestProperty("Charset", "utf-8");
					urlConn.setRequestProperty("Content-Type",
							"multipart/form-data;boundary=" + boundary);

					DataOutputStream dos = outputStream = new DataOutputStream(urlConn.getOutputStream());
					Map<String ,String> formMap = new HashMap<String, String>();
					// The map is empty, so bulidFormText returns an empty string and the body
					// starts directly with the file parts.
					entryText = bulidFormText(formMap);
					dos.write(entryText.getBytes());
					// Each non-empty slot becomes one part named upload, with its full local path
					// as the filename, followed by the raw file bytes and a CRLF.
					for (String file : path){
						if (file!=null && !file.equals("")){
							
							StringBuffer sb = new StringBuffer("");
							System.out.println(file);
							sb.append(twoHyphens).append(boundary).append(lineEnd);
							sb.append("Content-Disposition: form-data; name=\"upload\"; filename=\""+ file + "\"" + lineEnd);
							sb.append("Content-Type:image/jpeg; charset=" + CHARSET + lineEnd);
							sb.append(lineEnd);
							dos.write(sb.toString().getBytes());
							System.out.println("sb:"+sb.toString());
							InputStream is = new FileInputStream(file);//这个是你要这要上传的文件的路径
							byte[] bytes = new byte[1024];//这里规定的是字节数组用来装载上传文件的数据
							int len = 0;
							try {
								while ((len = is.read(bytes)) != -1) {
									dos.write(bytes, 0, len);
								}
							} finally {
								is.close();
							}
							dos.write(lineEnd.getBytes());
						}
					}
					//生成图片数据包服务器会要求的开头结尾
							
					byte[] end_data = (twoHyphens + boundary + twoHyphens + lineEnd).getBytes();
					// The closing boundary ends with two extra hyphens, and flush pushes the whole
					// body out before the response is requested.
					dos.write(end_data);
					dos.flush();
					// The timer runs only while getResponseCode blocks waiting for the server, and
					// it is removed as soon as that call returns.
					handlers.postDelayed(runnable, 500);
					int code = urlConn.getResponseCode();
					handlers.removeCallbacks(runnable);
					System.out.println("code:"+code);
					// On a non-200 code state is set false, so onPostExecute sends no post and
					// shows the failure message.
					if (code != 200) {
						state=false;
						urlConn.disconnect();
						return null;
					} else {
						dialog.setProgress(100);

						String result = "";
						BufferedReader br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
						String netline = "";
						while ((netline = br.readLine()) != null) {
							result += netline;
						}
						try {
							// The reply must be JSON with an obj object holding picurl; otherwise
							// state turns false and no post is made.
							JSONObject jo=new JSONObject(result).getJSONObject("obj");
							picth=jo.getString("picurl");
						} catch (JSONException e) {
							e.printStackTrace();
							state=false;
						}
						
						br.close();
						urlConn.disconnect();
						System.out.println("result:"+result);
						return null;
					}
				} catch (Exception e) {
					// Any I/O or URL error stops the timer, marks the failure and releases the
					// stream and the connection.
					handlers.removeCallbacks(runnable);
					state=false;
					try { if (outputStream != null) outputStream.close(); } catch (Exception ignored) {}
					if (urlConn != null) urlConn.disconnect();
				}
			}
			return null;
		}
		/**
		 * 构建表单形式post的数据包
		 */
		private String bulidFormText(Map<String,String> paramText){
			// A null or empty map gives an empty string; otherwise each entry becomes a text/plain
			// part, with its key as the field name.
			if (paramText!= null && !paramText.isEmpty()){
				StringBuffer sb = new StringBuffer("");
				for (Map.Entry<String,String> entry : paramText.entrySet()){
					sb.append(twoHyphens).append(boundary).append(lineEnd);
					sb.append("Content-Disposition:form-data;name=\"" + entry.getKey() + "\"" + lineEnd);
					sb.append("Content-Type:text/plain;charset=" + CHARSET + lineEnd);
					sb.append(lineEnd);
					sb.append(entry.getValue());
					sb.append(lineEnd);
				}
				return sb.toString();
			}
			else
				return "";
		}

		/**
		 * On success with a picture URL, the text post starts with "pic" set; on failure, state is
		 * reset to true for the next attempt and a failure toast is shown. The dialog is dismissed
		 * in both cases.
		 */
		@Override
		protected void onPostExecute(Void result) {
			if(state){
				HashMap<String,String> map = new HashMap<String,String>();
				if(picth!=null&&!picth.equals("")){
					map.put("pic", picth);
					new Post_TouGao().execute(map);
				}
			}else{
				state=true;
				Toast.makeText(Community_send.this, "上传失败！！", 200).show();
			}
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			
		}
	}
}
