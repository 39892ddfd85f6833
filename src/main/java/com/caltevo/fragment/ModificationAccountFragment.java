/*
 * Lets the current user edit nickname, password, phone, invite code and avatar, and sends the
 * changes to the server's userInfo.do endpoint. The fields are filled from MyApp.currentUser once
 * the activity exists. A new avatar comes back through onActivityResult from the camera or
 * gallery, and a new phone number from ModifiePhone. On save, if no avatar was picked the form is
 * checked and sent at once; otherwise UpLoadIcon first posts the image, keeps the returned URL in
 * picth, and then checks and sends the form from its onPostExecute. A success reply is written to
 * SharedPreferences and into MyApp.currentUser before the activity finishes.
 */
package com.caltevo.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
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
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.activity.ModifiePhone;
import com.caltevo.kefu.main.fragment.HomeFragment;
import com.caltevo.util.ConsValues;
import com.caltevo.util.ImageTools;
import com.caltevo.util.Md5;
import com.caltevo.util.MyApp;
import com.caltevo.view.CircleImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the save button, the avatar row and the phone row. The back button has its
 * own listener. Third-party accounts get a reduced form: the password row is hidden, the nickname
 * is read-only, and taps on the avatar row are ignored.
 */
public class ModificationAccountFragment extends Fragment implements
		OnClickListener {

	/**
	 * Read from MyApp.currentUser in findView. It decides which controls are locked, whether the
	 * short-nickname check runs in onClick, and whether the stored head URL gets the
	 * ConsValues.PICURL prefix.
	 */
	private boolean thirdFlag = false; // 第三方登录
	private Bitmap bitmap = null;
	private View view = null;
	private Button modifiBtn = null;
	private EditText editTextName = null;
	private EditText editTextPassword = null;
	private TextView editTextPhone = null;
	private RelativeLayout layout;
	/**
	 * Local file of a newly picked avatar. While it is "", the save button sends the form directly
	 * instead of uploading an image first.
	 */
	private String path = "";
	private ImageLoader loader;
	private CircleImageView imageViewIcon;
	private EditText editInviteCode;
	/**
	 * Static, so the background upload can hand the server's picture URL to onPostExecute, which
	 * passes it on as headPic.
	 */
	public static String picth = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.modification_account, null);
	}

	private LinearLayout layoutPhone, layoutPassword;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		view = getView();

		// findView must run before setListener, because setListener uses layoutPhone, modifiBtn
		// and layout, which are only assigned there.
		findView();
		setListener();
	}

	private void setListener() {
		layoutPhone.setOnClickListener(this);
		modifiBtn.setOnClickListener(this);
		layout.setOnClickListener(this);
	}

	private void findView() {
		// Read once here, so later changes to the user's third-party state are not seen until the
		// view is rebuilt.
		thirdFlag = MyApp.currentUser.isThird();
		layoutPassword = (LinearLayout) view.findViewById(R.id.id_password_lay);
		layoutPhone = (LinearLayout) view.findViewById(R.id.id_myphone);
		editInviteCode = (EditText) view
				.findViewById(R.id.id_modification_yaoqingcode);
		loader = ImageLoader.getInstance();
		imageViewIcon = (CircleImageView) view
				.findViewById(R.id.id_modification_icon);
		loader.displayImage(MyApp.currentUser.getIconPath(), imageViewIcon,
				ConsValues.peroptions);
		layout = (RelativeLayout) view
				.findViewById(R.id.id_modification_icon_lay);

		ImageButton back = (ImageButton) view.findViewById(R.id.topback);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With an empty back stack the fragment is the whole screen, so the activity is
				// closed instead of popping a fragment.
				if (getFragmentManager().getBackStackEntryCount() == 0) {
					getActivity().finish();
				} else {
					getFragmentManager().popBackStack();
				}
			}
		});

		textViewTitle = (TextView) view.findViewById(R.id.toptitle);
		textViewTitle.setText("修改资料");
		modifiBtn = (Button) view.findViewById(R.id.id_modification_btn);

		editTextName = (EditText) view
				.findViewById(R.id.id_modification_username);
		editTextName.setText(MyApp.currentUser.getNickName());
		// Third-party users keep the nickname from their provider, so the field cannot take focus
		// or clicks.
		if (thirdFlag) {
			layoutPassword.setVisibility(View.GONE);
			editTextName.setFocusable(false);
			editTextName.setClickable(false);
		}
		editTextPassword = (EditText) view
				.findViewById(R.id.id_modification_password);

		editTextPhone = (TextView) view.findViewById(R.id.id_modification_phone);
		if (TextUtils.isEmpty(MyApp.currentUser.getId())) {
			editTextPhone.setText("");
		} else {
			editTextPhone.setText(MyApp.currentUser.getId());
		}
		// A stored invite code of the literal text "null" is treated like an empty one. Only then
		// is the field left open for entry; an existing code is shown and locked.
		if (MyApp.currentUser.getInventCode().equals("null")
				|| MyApp.currentUser.getInventCode().isEmpty()) {
			editInviteCode.setText("");
		} else {
			editInviteCode.setText(MyApp.currentUser.getInventCode());
			editInviteCode.setFocusable(false);
			editInviteCode.setEnabled(false);
			editInviteCode.setClickable(false);
		}
	}

	private TextView textViewTitle;

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes come from this fragment: 2 is the gallery pick and 3 is the camera, both
		// started in selectType, and 2011 is the ModifiePhone screen.
		if (resultCode == getActivity().RESULT_OK) {
			switch (requestCode) {
			case 2:
				if (requestCode == 2 && resultCode == getActivity().RESULT_OK
						&& null != data) {
					// The gallery returns a content Uri. Querying its MediaStore DATA column gives
					// the file path that the bitmap is read from.
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getActivity().getContentResolver().query(
							selectedImage, filePathColumn, null, null, null);
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					cursor.close();

					// Reads the image scaled with the limits 500 and 600. If it is null, path
					// keeps its old value and the preview does not change.
					bitmap = ImageTools.readBitmapAutoSize(picturePath, 500,
							600);
					if (bitmap != null) {
						// The saved local path becomes the upload source. A non-empty path sends
						// the next save through UpLoadIcon.
						path = ImageTools.savaPhotoToLocal(data, bitmap);

						try {
							imageViewIcon.setImageBitmap(bitmap);
						} catch (Exception e) {

						}
					}
				}
				break;
			case 3:// 相机
				// The camera wrote its picture to the fixed file leyingicon.jpg that selectType
				// passed as EXTRA_OUTPUT, so this branch does not use the intent data to find the
				// image.
				bitmap = ImageTools.readBitmapAutoSize(Environment
						.getExternalStorageDirectory() + "/leyingicon.jpg", 500,
						600);
				if (bitmap != null) {
					path = ImageTools.savaPhotoToLocal(data, bitmap);

					try {
						imageViewIcon.setImageBitmap(bitmap);
					} catch (Exception e) {

					}
				}
				break;
			case 2011:
				// ModifiePhone returns the new number under the "phone" extra. It is only shown
				// here; it reaches the server as tel on the next save.
				String phone = data.getExtras().getString("phone");
				editTextPhone.setText(phone);
				break;

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.id_modification_btn:
			// An empty path means no new avatar, so the fields are checked here and sent with an
			// empty headPic.
			if (path.equals("")) {

				String nickName = editTextName.getText().toString();
				String password = editTextPassword.getText().toString();
				String phonenum = editTextPhone.getText().toString();
				String inviteCode = editInviteCode.getText().toString();
				if (!thirdFlag) {
					// An empty nickname passes, and so does any length from 4 to 16; for example
					// "abc" has length 3 and is rejected. This lower bound is skipped for
					// third-party users.
					if (nickName.length() > 0 && nickName.length() < 4) {
						ToastUtil.show(getActivity(), "昵称过短");
						break;
					}
				}
				if (nickName.length() > 16) {
					ToastUtil.show(getActivity(), "昵称过长");
					break;
				}
				if (password.length() > 0 && password.length() < 6) {
					ToastUtil.show(getActivity(), "密码过短");
					break;
				}
				if (password.length() > 16) {
					ToastUtil.show(getActivity(), "密码过长");
					break;
				}
				// An empty password means it is left unchanged. A non-empty one must be 6 to 16
				// letters, digits or underscores, so "abc12!" fails here even though its length is
				// allowed.
				if (password.length() > 0
						&& !password.matches("^[a-zA-Z0-9_]{6,16}$")) {
					ToastUtil.show(getActivity(), "密码格式错误");
				}

				else {

					try {
						// Email is passed as "" and path is "" in this branch, so neither email
						// nor headPic is added to the request.
						modificationAccount(nickName, password, "", phonenum,
								path);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

			} else {
				MyApp.showDialog(getActivity());

				// The dialog opened here is closed in onPostExecute or when the upload throws.
				// Validation and the profile request then run after the upload.
				new UpLoadIcon(getActivity(), path).execute();

			}
			break;

		case R.id.id_modification_icon_lay:
			// Third-party users cannot change their avatar, so the chooser is not shown.
			if (!thirdFlag) {
				selectType();
			}

			break;
		case R.id.id_myphone:
			Intent intentPhone = new Intent(getActivity(), ModifiePhone.class);
			// The 2011 result is handled in onActivityResult and fills the phone field.
			startActivityForResult(intentPhone, 2011);
			break;

		}
	}

	private void selectType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("方式")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setNegativeButton("去拍照",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The camera must write to external storage, so without mounted
								// media only a toast is shown.
								if (Environment.getExternalStorageState()
										.equals(Environment.MEDIA_MOUNTED)) {
									Intent intentcamera = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									Uri imageUri = Uri
											.fromFile(new File(
													Environment
															.getExternalStorageDirectory(),
													"leyingicon.jpg"));
									intentcamera.putExtra(
											MediaStore.EXTRA_OUTPUT, imageUri);
									startActivityForResult(intentcamera, 3);
								} else {
									Toast.makeText(getActivity(),
											"nosdcard", Toast.LENGTH_LONG).show();
								}
							}
						})
				.setPositiveButton("去图库",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Intent i = new Intent(Intent.ACTION_PICK,
										android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								// Request code 2 routes the picked image to the gallery branch of
								// onActivityResult.
								startActivityForResult(i, 2);
							}
						});
		builder.show();
	}

	private void modificationAccount(final String name, String password,
			final String email, String phone, String headpic)
			throws UnsupportedEncodingException {
		// This dialog is closed on every reply status and on failure; the success path closes it
		// before finishing the activity.
		MyApp.showDialog(getActivity());

		RequestParams params = new RequestParams();
		String openId = MyApp.currentUser.getOpenID();

		// The password is hashed with MD5 and then URL-encoded. When it is empty no password
		// parameter is sent.
		if (!password.equals("")) {
			params.put("password",
					URLEncoder.encode(Md5.getMd5Value(password), "utf-8"));
		}
		if (!email.equals("")) {
			params.put("email", URLEncoder.encode(email, "utf-8"));
		}
		if (!headpic.equals("")) {
			params.put("headPic", headpic);
		}

		if (!phone.equals("")) {
			params.put("tel", phone);
		}
		// An invite code is sent only if none is stored yet and the user typed one, which matches
		// the field being locked in findView.
		if (MyApp.currentUser.getInventCode().equals("null")
				|| MyApp.currentUser.getInventCode().isEmpty()) {
			if (!editInviteCode.getText().toString().equals("")) {
				params.put("inviteCode", editInviteCode.getText().toString());
			}
		}
		params.put("openId", openId);
		params.put("nickName", name);
		params.put("incode", 110);
		params.put("action", URLEncoder.encode("modifyUserInfo", "utf-8"));
		String url = ConsValues.URL + "userInfo.do?" + params.toString();
		// Sends a GET request to userInfo.do with all parameters. The handler's callbacks use
		// getActivity() for toasts, preferences and finishing the activity.
		MyApp.asyncHttpClient.get(ConsValues.URL + "userInfo.do?", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] res) {
						JSONObject jsonObject = null;
						String response = new String(res);

						if (response.equals("")) {
							ToastUtil.show(getActivity(), "访问失败");

						} else {
							try {
								jsonObject = new JSONObject(response);
								// Status 0 means the update was accepted. Status 900 sends the
								// user to Login. Any other status shows the server's msg text and
								// leaves the form open.
								if (jsonObject.getInt("status") == 0) {
									MyApp.closeDialog();
									ToastUtil.show(getActivity(), "修改成功");
									JSONObject job = jsonObject
											.getJSONObject("obj");
									String newopenid = job.getString("openId");
									String phone = job.getString("msisdn");

									String newHeadpic = job
											.getString("headPic");
									String nickName = job.getString("nickName");
									String inviteCode;
									// A missing inviteCode key, or one whose value is "null" or
									// empty, is stored as "", the same rule findView uses when
									// reading it.
									if (job.toString().contains("inviteCode")) {
										if (job.getString("inviteCode").equals(
												"null")
												|| job.getString("inviteCode")
														.isEmpty()) {
											inviteCode = "";
										} else {
											inviteCode = job
													.getString("inviteCode");
										}
									} else {
										inviteCode = "";
									}
									SharedPreferences mSharedPreferences;
									mSharedPreferences = getActivity()
											.getSharedPreferences(
													"moguyunuserinfo",
													Context.MODE_PRIVATE);
									SharedPreferences.Editor mEditor = mSharedPreferences
											.edit();
									mEditor.putString("openId", newopenid);
									mEditor.putString("inviteCode", inviteCode);
									mEditor.putString("nickName", nickName);
									mEditor.putString("name", phone);
									// Third-party head URLs are kept as returned. Other accounts
									// get ConsValues.PICURL put in front of the relative headPic.
									// The same rule is applied to MyApp.currentUser below.
									if (thirdFlag) {
										mEditor.putString("headurl",
												newHeadpic);
										mEditor.putBoolean("isThird", true);
									} else {
										mEditor.putBoolean("isThird", false);
										mEditor.putString("headurl",
												ConsValues.PICURL + newHeadpic);
									}
									mEditor.putString("token",
											job.getString("token"));
									mEditor.putString("accId",
											job.getString("accId"));
									HomeFragment.haslogined = false;
									mEditor.commit();
									MyApp.doSetTag(getActivity());

									if (thirdFlag) {
										MyApp.currentUser
												.setIconPath(newHeadpic);
										MyApp.currentUser.setThird(true);
									} else {
										MyApp.currentUser.setThird(false);
										MyApp.currentUser
												.setIconPath(ConsValues.PICURL
														+ newHeadpic);
									}
									MyApp.currentUser.setNickName(nickName);
									MyApp.currentUser.setOpenID(newopenid);
									MyApp.currentUser.setId(phone);
									MyApp.currentUser.setInventCode(inviteCode);

									// The session data is committed and MyApp.currentUser is
									// updated before the activity closes, so the next screens see
									// the new values.
									getActivity().finish();

								} else if (jsonObject.getInt("status") == 900) {
									MyApp.closeDialog();
									getActivity().finish();
									Intent i = new Intent();
									i.setClass(getActivity(), Login.class);
									startActivity(i);
								} else {
									MyApp.closeDialog();
									ToastUtil.show(getActivity(),
											jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						MyApp.closeDialog();
					}
				});
	}

	public class UpLoadIcon extends AsyncTask<Object, Integer, Void> {
		/**
		 * Charset label used in the file part's Content-Type header and in the text parts.
		 */
		private static final String CHARSET = "utf-8"; // 设置编码

		Context context;

		private ProgressDialog dialog = null;

		public UpLoadIcon(Context ctx, String path) {
			this.context = ctx;
			// This path is the task's own field, which hides the fragment's field of the same name
			// inside this class.
			this.path = path;
		}

		@Override
		protected void onPreExecute() {
			uploadFile = new File(path);
			totalSize = uploadFile.length();
			// The limit is MaxSize megabytes: 200 * 1024 * 1024 = 209715200 bytes. A 300 MB file
			// shows a dialog with the size divided down to 300M, and totalSize is set to 0 so the
			// upload is skipped.
			if (totalSize > MaxSize * 1024 * 1024) {
				new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage(
								"文件限制大小为" + MaxSize + "M，\r\n所上传文件大小为："
										+ totalSize / (1024 * 1024) + "M\r\n"
										+ "上传失败！").setPositiveButton("确定", null)
						.create().show();
				totalSize = 0;
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... arg0) {
			// A zero totalSize skips the request, either after the size check or for an empty
			// file. state then stays false and onPostExecute shows the upload-failed toast.
			if (totalSize > 0) {
				entryText = "";
				try {
					URL url = new URL(ConsValues.URL
							+ "upload.do?action=uploadFile");
					urlConn = (HttpURLConnection) url.openConnection();
					/** 设置本次HttpUrlConnection允许输入和输出 */
					urlConn.setDoOutput(true);
					urlConn.setDoInput(true);
					urlConn.setUseCaches(false);

					/** 设置本次HttpUrlConnection的请求方法 */
					urlConn.setRequestMethod("POST");

					urlConn.setRequestProperty("connection", "Keep-Alive");
					urlConn.setRequestProperty("Charset", "utf-8");
					urlConn.setRequestProperty("Content-Type",
							"multipart/form-data;boundary=" + boundary);

					DataOutputStream dos = new DataOutputStream(
							urlConn.getOutputStream());
					/** 设置本次表单上传的整体名称 */
					Map<String, String> formMap = new HashMap<String, String>();

					// formMap is empty, so bulidFormText returns "" and the body starts with the
					// file part.
					entryText = bulidFormText(formMap);
					/** 写入这次表单数据 */
					dos.write(entryText.getBytes());

					/** 判断一下文件名是否为空，否则不使用文件部分写出 */
					if (path != null && !path.equals("")) {
						StringBuffer sb = new StringBuffer("");

						System.out.println(path);
						sb.append(twoHyphens + boundary + lineEnd);
						// The file part is named "upload". Its filename is the full local path,
						// not just the file's name.
						sb.append("Content-Disposition: form-data;"
								+ " name=\"upload\"; filename=\"" + path
								+ "\"" + lineEnd);
						sb.append("Content-Type:image/jpeg; charset=" + CHARSET
								+ lineEnd);
						sb.append(lineEnd);
						dos.write(sb.toString().getBytes());
						System.out.println("sb:" + sb.toString());
						InputStream is = new FileInputStream(path);
						try {
							byte[] buffer = new byte[1024];
							int len = 0;
							// Copies the file in 1024-byte chunks until read returns -1. The
							// finally block closes the file stream even when a write fails.
							while ((len = is.read(buffer)) != -1) {
								dos.write(buffer, 0, len);
							}
						} finally {
							is.close();
						}
						// The CRLF ends the file part. The closing delimiter written next is "--",
						// the boundary, "--" and CRLF.
						dos.write(lineEnd.getBytes());
					}

					/** 命令结束 */
					byte[] end_data = (twoHyphens + boundary + twoHyphens + lineEnd)
							.getBytes();
					/** 写出结束命令 */
					dos.write(end_data);
					dos.flush();
					/** 发起链接请求 */

					int code = urlConn.getResponseCode();
					System.out.println("code:" + code);
					// state is set only on HTTP 200, and a reply that lacks obj.picurl clears it
					// again. Any other code leaves state false, so onPostExecute reports a
					// failure.
					if (code == 200) {
						state = true;
						BufferedReader br = new BufferedReader(
								new InputStreamReader(urlConn.getInputStream()));
						String result = "";
						for (String line = br.readLine(); line != null; line = br
								.readLine()) {
							result += line;
						}
						try {
							JSONObject jo;

							// The upload reply must hold obj.picurl. That value goes into picth,
							// and onPostExecute sends it as headPic.
							jo = new JSONObject(result).getJSONObject("obj");
							picth = jo.getString("picurl");

						} catch (JSONException e) {
							e.printStackTrace();
							state = false;
						}
						br.close();
						urlConn.disconnect();
						System.out.println("result:" + result);
					} else {
						urlConn.disconnect();
					}

				} catch (Exception e) {
					if (urlConn != null) {
						urlConn.disconnect();
					}
					// Toasts must be shown on the main thread
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "头像上传失败！", Toast.LENGTH_SHORT).show();
						}
					});
					MyApp.closeDialog();
				}
			}
			return null;
		}

		/**
		 * Writes one text part per map entry. For {"a":"1"} the result is "--" plus the boundary
		 * and CRLF, then the Content-Disposition line naming a, then the text/plain Content-Type
		 * line, a blank line, 1 and CRLF. A null or empty map gives "".
		 */
		private String bulidFormText(Map<String, String> paramText) {
			if (paramText == null || paramText.isEmpty())
				return "";
			StringBuffer sb = new StringBuffer("");
			for (Map.Entry<String, String> entry : paramText.entrySet()) {
				sb.append(twoHyphens + boundary + lineEnd);
				sb.append("Content-Disposition:form-data;" + "name=\""
						+ entry.getKey() + "\"" + lineEnd);
				sb.append("Content-Type:text/plain;" + "charset=" + CHARSET
						+ lineEnd);
				sb.append(lineEnd);
				sb.append(entry.getValue());
				sb.append(lineEnd);
			}
			return sb.toString();
		}

		@Override
		protected void onProgressUpdate(Integer... arg0) {
			dialog.setProgress(arg0[0]);
		}

		@Override
		protected void onPostExecute(Void result) {
			MyApp.closeDialog();
			// Runs on the main thread after the upload. It repeats the form checks as a single
			// if-else chain, and unlike onClick it applies the short-nickname check to third-party
			// users too.
			if (state) {

				String nickName = editTextName.getText().toString();
				String password = editTextPassword.getText().toString();
				String phonenum = editTextPhone.getText().toString();
				if (nickName.length() > 0 && nickName.length() < 4) {
					ToastUtil.show(getActivity(), "昵称过短");

				}

				else if (nickName.length() > 16) {
					ToastUtil.show(getActivity(), "昵称过长");

				} else if (password.length() > 0 && password.length() < 6) {
					ToastUtil.show(getActivity(), "密码过短");

				} else if (password.length() > 16) {
					ToastUtil.show(getActivity(), "密码过长");

				} else if (password.length() > 0
						&& !password.matches("^[a-zA-Z0-9_]{6,16}$")) {
					ToastUtil.show(getActivity(), "密码格式错误");
				} else {
					try {
						// picth holds the server URL from the upload, not the local path, so
						// headPic is set on this request.
						modificationAccount(nickName, password, "", phonenum,
								picth);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(context, "头像上传失败！", Toast.LENGTH_SHORT).show();
			}
		}

		HttpURLConnection urlConn = null;
		DataOutputStream outputStream = null;
		DataInputStream inputStream = null;
		String path;
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		/**
		 * The same value goes into the Content-Type header and, with "--" in front, into every
		 * part delimiter in the body. The two must match for the body to be split correctly.
		 */
		String boundary = "---------------------------7da2137580612"; // 数据分隔线
		File uploadFile = null;
		/**
		 * Set in onPreExecute from the file length. Zero is the signal that doInBackground should
		 * not upload.
		 */
		long totalSize = 0;
		/**
		 * Limit in megabytes, checked in onPreExecute.
		 */
		private int MaxSize = 200;
		public String entryText = "";
		boolean state = false;
	}
}
