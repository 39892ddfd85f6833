/*
 * Collects a service request (repair, complaint, inquiry, suggestion or other, chosen by the
 * "type" extra), a contact phone number and up to three photos, then submits them. Select_image
 * records which photo slot was tapped (cur_position, imageview, image_clear) before select_style
 * opens the camera or gallery, and onActivityResult reads that state to fill the slot and its
 * entry in path. On submit with no photos, Post_TouGao sends the text form directly. With photos,
 * UploadFiles first posts them as multipart data, reads the returned picture URL into picth, and
 * only then starts Post_TouGao with a "pic" field. The room data sent comes from the static brb,
 * taken from ConsValues.bean when the screen is created.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.beans.BRoomBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GetData;
import com.caltevo.util.ImageTools;
import com.caltevo.util.MyApp;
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

/**
 * Screen for entering a request; on success it ends with result code 10 so the caller can tell a
 * submission went through.
 */
public class Baoxiu extends Activity{
	ListView list_type; 
	private ImageView back;
	Button buttonright;
	/**
	 * Request kind: 0 to 3 and 9 pick the title, and the value is sent unchanged as the "type"
	 * form field.
	 */
	int type=0;
	TextView txtposition;
	public static String position;
	/**
	 * Room the request is filed for; when it is null Post_TouGao returns its failure text without
	 * building a request.
	 */
	public static BRoomBean brb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baoxiu);
		// The launching intent must carry an Integer "type" extra, because the value is cast and
		// unboxed here.
		type =  (Integer) getIntent().getExtras().get("type");
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels; 
		screenHeight = metric.heightPixels;
		// Each photo slot is a square a quarter of the screen wide minus 10 px, e.g. a 1080 px
		// screen gives 1080/4-10 = 260 px.
		lp=new LinearLayout.LayoutParams((screenWidth/4-10), (screenWidth/4-10));	
		lp.setMargins(30, 0, 0, 0);		
		layout_1=(RelativeLayout)findViewById(R.id.layout_1);
		layout_1.setLayoutParams(lp);
		layout_2=(RelativeLayout)findViewById(R.id.layout_2);
		layout_2.setLayoutParams(lp);
		layout_3=(RelativeLayout)findViewById(R.id.layout_3);
		layout_3.setLayoutParams(lp);
		RelativeLayout.LayoutParams rp=new 
				RelativeLayout.LayoutParams((screenWidth/4-10), (screenWidth/4-10));	
		image_1=(ImageView)findViewById(R.id.image_1);
		image_2=(ImageView)findViewById(R.id.image_2);
		image_3=(ImageView)findViewById(R.id.image_3);
		image_1.setLayoutParams(rp);
		image_2.setLayoutParams(rp);
		image_3.setLayoutParams(rp);
	    back=(ImageView)findViewById(R.id.topback);
	    buttonright=(Button)findViewById(R.id.toprightbutton);
	    buttonright.setVisibility(View.VISIBLE);
	    buttonright.setText("更换小区");
	    TextView title=(TextView)findViewById(R.id.toptitle);
	    // Type values other than 0 to 3 and 9 leave the title the layout already shows.
	    if(type==0){
	    	title.setText("报修");
	    }else if(type==1){
	    	title.setText("投诉");
	    }else if(type==2){
	    	title.setText("咨询");
	    }else if(type==3){
	    	title.setText("建议");
	    }else if(type==9){
	    	title.setText("其他");
	    }
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Request code 1 opens the community chooser; onActivityResult picks up its reply by
		// result code 1, not by request code.
		buttonright.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(Baoxiu.this, BaoxiuxqxzActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		btn=(Button)findViewById(R.id.tijiao);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Content is checked before the phone, so only one missing-field toast appears at
				// a time.
				if("".equals(content.getText().toString())){
					Toast.makeText(Baoxiu.this, "请输入内容", Toast.LENGTH_SHORT).show();
				}else if("".equals(editcall.getText().toString())){
					Toast.makeText(Baoxiu.this, "请输入联系电话", Toast.LENGTH_SHORT).show();
				}else{
					// InitialPath sets every slot path to "", so three empty strings mean no photo
					// was added and only the text form is posted.
					if("".equals(path[0])&&"".equals(path[1])&&"".equals(path[2])){
						HashMap<String, String> map=new HashMap<String, String>();
						new Post_TouGao().execute(map);
					}else{
						// UploadFiles starts Post_TouGao itself once the server returns a picture
						// URL.
						new UploadFiles().execute();
						Toast.makeText(Baoxiu.this, "正在上传中..", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		editcall=(EditText)findViewById(R.id.edit);
		editcall.setInputType(InputType.TYPE_CLASS_PHONE);
		// The phone field is prefilled with the current user's id, which the user can edit.
		editcall.setText(MyApp.currentUser.getId());
		content=(EditText)findViewById(R.id.edt_content);
		layout_add=(LinearLayout)findViewById(R.id.addli);
		addpic=(ImageView)findViewById(R.id.addpic);
		textadd=(TextView)findViewById(R.id.add);
		addpic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The add-picture icon reuses the first slot's click handling, so adding always
				// starts at slot 0.
				image_1.performClick();
			}
		});
		txtposition=(TextView)findViewById(R.id.positon);
		// brb is read once here; a later chooser reply only changes the shown text.
		brb=ConsValues.bean;
		if(brb!=null){
			txtposition.setText(brb.getCommunityName()+" "+brb.getBuildingName()+"-"+brb.getUnitName()+"-"+brb.getRoomName());
		}
		// Must run before any submit, since path entries start as null and "".equals(null) is
		// false, which would send a photo-less request down the upload path.
		InitialPath();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	private ImageView image_1,image_2,image_3; 
	ImageView addpic;
	/**
	 * Stores the tapped slot's view, index and clear button so onActivityResult knows where the
	 * picked picture goes; an id outside the three cases keeps the previous slot.
	 */
	public void Select_image(View v){
		imageview=(ImageView)v;
		switch (v.getId()) {
			case R.id.image_1:			
				RelativeLayout parent=(RelativeLayout)v.getParent();
				parent.setVisibility(View.VISIBLE);
				cur_position=0;
				image_clear=(ImageView)findViewById(R.id.image_clear1);
				break;
			case R.id.image_2:
				cur_position=1;
				image_clear=(ImageView)findViewById(R.id.image_clear2);
				break;
			case R.id.image_3:
				cur_position=2;
				image_clear=(ImageView)findViewById(R.id.image_clear3);
				break;
		}
		select_style();
	}
	/**
	 * Removes one photo and shifts later photos left so filled slots stay packed from slot 0; e.g.
	 * paths a, b, c with slot 0 cleared become b, c, "".
	 */
	public void Clear_image(View v){
		switch (v.getId()) {
			case R.id.image_clear1:
				path[0]="";
				ImageView image1=(ImageView)findViewById(R.id.image_1);
				image1.setImageResource(R.drawable.addimage);
				path[0]=path[1];
				path[1]=path[2];
				path[2]="";
				// A tag of "" marks a slot as empty and a tag of 1 as filled; onActivityResult and
				// this method set these tags.
				if(image_2.getTag()=="")
					layout_add.setVisibility(View.VISIBLE);
				else{
					image_2.setTag("");
					image_1.setImageDrawable(image_2.getDrawable());
					layout_1.setVisibility(View.VISIBLE);
				}
				// A null tag also counts as empty, since slot 3 only gets a tag once slot 2 has
				// been filled.
				if(image_3.getTag()==null||image_3.getTag()==""){
					image_clear=(ImageView)findViewById(R.id.image_clear2);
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
					image_clear=(ImageView)findViewById(R.id.image_clear3);
					image_clear.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.image_clear2:
				// Clearing the middle slot pulls the third path down and leaves the last slot
				// empty.
				path[1]=path[2];
				path[2]="";
				if(image_3.getTag()==""){
					image_clear=(ImageView)findViewById(R.id.image_clear2);
					image_clear.setVisibility(View.INVISIBLE);
					image_2.setImageResource(R.drawable.addimage);	
					image_2.setTag("");
					layout_3.setVisibility(View.INVISIBLE);
				}
				else{
					image_2.setImageDrawable(image_3.getDrawable());
					image_2.setTag(1);
					image_3.setImageResource(R.drawable.addimage);
					image_3.setTag("");
					image_clear=(ImageView)findViewById(R.id.image_clear3);
					image_clear.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.image_clear3:
				// The last slot has nothing after it, so it is emptied in place and its clear
				// button hidden.
				path[2]="";
				ImageView image3=(ImageView)findViewById(R.id.image_3);
				image3.setImageResource(R.drawable.addimage);
				v.setVisibility(View.GONE);
				image_3.setTag("");
				break;
		}
	}
	int cur_position,screenWidth,screenHeight;
	RelativeLayout layout_1,layout_2,layout_3,layout_4;
	ImageView imageview;
	int li_temp=0;
	LinearLayout.LayoutParams lp;
	/**
	 * Bitmaps kept per slot, indexed by cur_position (0 to 2).
	 */
	Bitmap[] camorabitmap=new Bitmap[4];
	TextView textadd;
	LinearLayout layout_add;
	/**
	 * Local file paths of the chosen photos per slot; InitialPath resets indices 0 to 3, and
	 * UploadFiles sends every entry that is neither null nor empty.
	 */
	private String[] path=new String[5];
	/**
	 * Becomes false when an upload fails; UploadFiles.onPostExecute sets it back to true after
	 * reporting.
	 */
	Boolean state=true;
	int gone_count=1;
	ImageView image_clear;
	Button btn;
	EditText editcall;
	TextView phone;
	/**
	 * picth holds the server URL of the uploaded picture, read from the "picurl" JSON field.
	 */
	String communityCode,roomnumber,picth;
	EditText content;
	/**
	 * The camera choice sits on the negative button and the gallery choice on the positive one;
	 * each starts its own request code.
	 */
	void select_style(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle("方式").setIcon(android.R.drawable.ic_dialog_info).
        setNegativeButton("去拍照", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				// The camera writes to workupload.jpg on external storage, so without mounted
				// storage no capture is started.
				if (Environment.getExternalStorageState().equals(  
                        Environment.MEDIA_MOUNTED)) {
					Intent intentcamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		            Uri imageUri=Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "workupload.jpg"));  
		            intentcamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  
		            startActivityForResult(intentcamera, 3);  
				}else{
					Toast.makeText(Baoxiu.this, "nosdcard", Toast.LENGTH_LONG).show();
				}
		    }
        }).
        setPositiveButton("去图库", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// Request code 2 is the gallery pick handled in onActivityResult.
            	Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
                startActivityForResult(i, 2);
            }
        });builder.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The community chooser replies with result code 1 and the new position text under "po".
		if(resultCode==1){
			txtposition.setText(data.getStringExtra("po"));
		}
		boolean is_add=false;
		// Request 2 is the gallery pick and request 3 is the camera capture.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 2:
					is_add=true;
					if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
			            Uri selectedImage = data.getData();
			            // Turns the picked content Uri into a file path through the MediaStore
			            // DATA column, which readBitmapAutoSize needs.
			            String[] filePathColumn = { MediaStore.Images.Media.DATA };
			            Cursor cursor = getContentResolver().query(
			            selectedImage, filePathColumn, null, null,null);
			            cursor.moveToFirst();
			            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			            String picturePath = cursor.getString(columnIndex);
			            cursor.close();
			            // The picture is loaded with bounds 500 and 600; savaPhotoToLocal's
			            // returned path is what UploadFiles later sends for this slot.
			            camorabitmap[cur_position] = ImageTools
			                    .readBitmapAutoSize(picturePath, 500, 600);
			            if (camorabitmap[cur_position] != null) {
			                path[cur_position]=ImageTools.savaPhotoToLocal(data,
			                        camorabitmap[cur_position]);
			                try {
			                	layout_add.setVisibility(View.GONE);
				        		imageview.setVisibility(View.VISIBLE);
				        		imageview.setImageBitmap(camorabitmap[cur_position]);
				        		// Tag 1 tells Clear_image this slot holds a photo.
				        		imageview.setTag(1);
				        		if(image_clear!=null){
				        			image_clear.setVisibility(View.VISIBLE);
				        		}
			                } catch (Exception e) {
			                }
			            }
			        }
				break;
				case 3:
					is_add=true;
					try {
					// The camera saved to the file named in EXTRA_OUTPUT, so the picture is read
					// from that fixed path rather than from the returned intent.
					camorabitmap[cur_position] = ImageTools.readBitmapAutoSize(Environment
			                .getExternalStorageDirectory() + "/" + "workupload.jpg", 500, 600);
					} catch (Exception e) {
					}
					if (camorabitmap[cur_position] != null) {
						path[cur_position]=ImageTools.savaPhotoToLocal(data,
								camorabitmap[cur_position]);
						try {
							layout_add.setVisibility(View.GONE);
							imageview.setVisibility(View.VISIBLE);
							imageview.setImageBitmap(camorabitmap[cur_position]);
							imageview.setTag(1);
							if(image_clear!=null){
			        			image_clear.setVisibility(View.VISIBLE);
			        		}
						} catch (Exception e) {
						}
					}
				break;
			}
			// After filling slot 0 or 1 the next slot is shown with an empty tag; slot 2 opens
			// nothing, which caps the photos at three.
			if(is_add){
				switch (cur_position) {
				case 0:
					gone_count++;
					layout_2.setVisibility(View.VISIBLE);
					image_2.setTag("");	
					break;
				case 1:
					gone_count++;
					layout_3.setVisibility(View.VISIBLE);
					image_3.setTag("");
					break;}
			}
		} 
	}
	/**
	 * Fills the given map with the room, content, type, address and phone, then sends it with
	 * GetData.Post_TouGao; the map may already hold "pic" from UploadFiles.
	 */
	class Post_TouGao extends AsyncTask<HashMap<String, String>, Void, String>{
		@Override
		protected String doInBackground(HashMap<String, String>[] params) {
			if(brb==null)
				return "上传失败!";
			params[0].put("communityCode", brb.getCompanyId());
			params[0].put("roomNum", brb.getRoomId());
			params[0].put("content", content.getText().toString());
			params[0].put("type",String.valueOf(type));
			params[0].put("address",brb.getCommunityName()+" "+brb.getBuildingName()+"-"+brb.getUnitName()+"-"+brb.getRoomName());
			params[0].put("msisdn", editcall.getText().toString());
			String result=GetData.Post_TouGao(params[0]);
			return result;
		}
		protected void onPreExecute() {
			super.onPreExecute();
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The reply "success" is shown as a success message; any other reply is shown as
			// returned.
			Toast.makeText(Baoxiu.this, result.equals("success")?"上传成功!":result, Toast.LENGTH_SHORT).show();
			// Every reply except the local failure text counts as finished: paths are reset,
			// result code 10 is set and the screen closes.
			if(!result.equals("上传失败!")){
				InitialPath();
				setResult(10);
				finish();
			}
		}
	}
		
	/**
	 * Resets slot paths 0 to 3 and the uploaded picture URL.
	 */
	private void InitialPath(){
		for(int i=0;i<4;i++)
			path[i]="";
		picth="";
	}
	/**
	 * Sends all chosen photos in one multipart POST and, on success, hands the returned picture
	 * URL to Post_TouGao.
	 */
	private class UploadFiles extends AsyncTask<Object, Integer, Void> {
		  private static final String CHARSET = "utf-8";
		    private ProgressDialog dialog=null;
		    HttpURLConnection urlConn = null;
			DataOutputStream outputStream = null;
			DataInputStream inputStream = null;
			String lineEnd = "\r\n";
			String twoHyphens = "--";
			/**
			 * The same boundary goes in the Content-Type header, before each part and in the
			 * closing line, so the server can split the parts.
			 */
			String boundary = "---------------------------7da2137580612";
			File uploadFile = null;
			long totalSize = 0;//文件总大小  
			/**
			 * Limit in megabytes; the check compares bytes, so 200 * 1024 * 1024 = 209715200.
			 */
			private int MaxSize=200;
			
			@Override
	        protected void onPreExecute() {
		      dialog=new ProgressDialog(Baoxiu.this);
		      dialog.setCancelable(false);
	          dialog.setMessage("正在上传图片！");
	          dialog.setIndeterminate(false);
	          dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	          dialog.setProgress(0);
	          dialog.show();
	          // Each non-empty path overwrites totalSize, so the value doInBackground tests comes
	          // from the last photo checked; an oversized photo sets it to 0.
	          for(int i=0;i<path.length;i++){
	        	  if(path[i]!=null&&!path[i].equals("")){
	        	    uploadFile = new File(path[i]);
			        totalSize = uploadFile.length();
			        if(totalSize>MaxSize*1024*1024){
		        	  AlertDialog.Builder builder=new AlertDialog.Builder(Baoxiu.this);
		        	  builder.setTitle("提示")
		        	  .setMessage("文件限制大小为"+MaxSize+"M，\r\n所上传文件大小为："+totalSize/(1*1024*1024)+"M\r\n上传失败！")
		        	  .setPositiveButton("确定", null).create().show();
		        	  totalSize=0;
		        	  
		        	  }
	        	  }
		        }
	          super.onPreExecute();
		    }
		    
		    @Override
			protected Void doInBackground(Object... params) {
		    	// With totalSize at 0 no connection is made and state keeps its value, so
		    	// onPostExecute finds no picture URL and posts nothing.
		    	if(totalSize>0){
		    		entryText = "";
		    		try {
		    			String url=ConsValues.URL+"upload.do?action=uploadFile";
		    			URL url1 = new URL(url );
		    			urlConn = (HttpURLConnection) url1.openConnection();
		    			urlConn.setDoOutput(true);
		    			urlConn.setDoInput(true);
		    			urlConn.setConnectTimeout(30 * 1000);
		    			urlConn.setReadTimeout(10 * 1000);
		    			urlConn.setUseCaches(false);
		    			urlConn.setRequestMethod("POST");
		    			urlConn.setRequestProperty("connection", "Keep-Alive");
		    			urlConn.setRequestProperty("Charset", "utf-8");
		    			urlConn.setRequestProperty("Content-Type",
		    				"multipart/form-data;boundary=" + boundary);
		    			DataOutputStream dos = new DataOutputStream(
		    				urlConn.getOutputStream());
		    			Map<String,String> formMap = new HashMap<String,String>();
		    			// formMap is empty, so bulidFormText returns "" and the body holds only
		    			// the file parts.
		    			entryText = bulidFormText(formMap);
		    			dos.write(entryText.getBytes());
		    			for(String file:path){
		    				if(file!=null&&!file.equals("")){
		    				StringBuffer sb = new StringBuffer("");
		    				System.out.println(file);
		    					// Each file part is a delimiter line, a disposition naming the
		    					// field "upload" with the local path as filename, a JPEG content
		    					// type, a blank line, the raw bytes and a CRLF.
		    					sb.append(twoHyphens + boundary + lineEnd);
		    					sb.append("Content-Disposition: form-data; name=\"upload\"; filename=\"" +file + "\"" + lineEnd);
		    					sb.append("Content-Type:image/jpeg; " + "charset=" + CHARSET+ lineEnd);
		    					sb.append(lineEnd);
		    					dos.write(sb.toString().getBytes());
		    					System.out.println("sb:"+ sb.toString());
		    					InputStream is = new FileInputStream(file);
		    					try {
		    					  byte[] buffer = new byte[1024];
		    					  int len = 0;
		    					  while ((len = is.read(buffer)) != -1) {
		    					   dos.write(buffer, 0, len);
		    					  }
		    					} finally {
		    					  is.close();
		    					}
		    					  dos.write(lineEnd.getBytes());
		    				}
		    			}
		    			// The closing delimiter adds "--" after the boundary to end the multipart
		    			// body.
		    			byte[] end_data = (twoHyphens + boundary + twoHyphens + lineEnd).getBytes();
		    			dos.write(end_data);
		    			dos.flush();
		    			/**
		    			* 获取响应码 200=成功 当响应成功，获取响应的流
		    			*/
		    			handlers.postDelayed(runnable, 500);
		    			// getResponseCode blocks until the server answers; the progress runnable
		    			// ticks during the wait and is removed right after.
		    			int code = urlConn.getResponseCode();
		    			handlers.removeCallbacks(runnable);
		    			System.out.println("code:"+code);
		    			// Any code other than 200 marks the upload as failed and skips reading the
		    			// body.
		    			if (code != 200) {
		    				urlConn.disconnect();
		    				state=false;
		    				return null;
		    			}else {
		    				dialog.setProgress(100);
		    			}
		    			BufferedReader br = new BufferedReader(new InputStreamReader(urlConn
		    			.getInputStream()));
		    			String result = "";
		    			String line = "";
		    			while ((line = br.readLine()) != null)
		    			result += line;
		    			JSONObject jo;
						try {
							// The reply must be JSON with an "obj" object holding "picurl"; a
							// parse error marks the upload as failed.
							jo = new JSONObject(result).getJSONObject("obj");
							picth=jo.getString("picurl");
						} catch (JSONException e) {
							e.printStackTrace();
							state=false;
						}
						
		    			br.close();
		    			urlConn.disconnect();
		    			System.out.println("result:"+result);
		    			return null;
		    		} catch (Exception e) {
		    			// Any I/O or URL error stops the progress ticks, closes the connection and
		    			// marks failure.
		    			handlers.removeCallbacks(runnable);
		    			if(urlConn!=null)
		    				urlConn.disconnect();
		    			state=false;
		    		}
		    	}
				return null;
			}
		    
		    /**
		     * Simulated progress percentage shown while waiting for the response.
		     */
		    private int ss=0;
		    Handler handlers=new Handler();
		    // Advances the progress bar step by step while waiting for the server response
		    Runnable runnable = new Runnable() {
				public void run() {
					// Steps of 10 up to 50, then 5 up to 80, then 2 (80, 82 ... 96), then 1 up to
					// 99, where it holds; each tick reposts itself every 500 ms until removed.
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
					
				}
			};
			public String entryText = "";
			
			/**
			 * 普通字符串数据
			 */
			private String bulidFormText(Map<String,String> paramText){
				if(paramText == null || paramText.isEmpty()){
					return "";
				}
				StringBuffer sb = new StringBuffer("");
				for (Map.Entry<String, String> entry : paramText.entrySet()) {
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
	        protected void onPostExecute(Void result) {
			   // Only a non-empty picture URL leads to Post_TouGao; otherwise nothing is posted
			   // and the screen stays open.
			   if(state){
				  HashMap<String, String> map=new HashMap<String, String>();
				  if(picth!=null&&!picth.equals("")){
					  map.put("pic", picth);
				      new Post_TouGao().execute(map);
				  }
			   }else{
				   // The flag is reset so the next upload attempt starts from a success state.
				   state=true;
				   Toast.makeText(Baoxiu.this, "上传失败！！",200).show();
			   }
			   if(dialog.isShowing())
			       dialog.dismiss();
		    }
	}
}
