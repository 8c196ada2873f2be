/*
 * Lets the user pick up to three device images and upload them. onCreate builds the views and
 * dialogs, starts a background MediaStore scan whose distinct paths become PhotoBeans in the grid,
 * reads the "position" extra and creates an App Indexing client, which connects in onStart and
 * disconnects in onStop. Tapping cells toggles indices in set_index. The confirm button converts
 * each selected path with PhotoShop.getSmallImageFile and posts the files plus a token as a
 * multipart request on a new thread. On success the returned file ids go into photo_bean_list, and
 * the position extra decides what happens next; the selection fields are read by both the UI
 * thread and the upload thread.
 */
package com.alritro.lvyoumall.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.alritro.lvyoumall.JavaBean.PhotoBean;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.ui.adapter.PhotoImageAdapter;
import com.alritro.lvyoumall.util.PhotoShop;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoosePhotoActivity extends BaseActivity {
	/**
	 * Intent extra key whose value goes into the position field, defaulting to -1 when absent.
	 */
	public static final String TAG = "position";
	public static final String FILE_ID = "file_id";
	public static final String IMAGEPATH = "imagePath";
	/**
	 * Paths found by the scan; being a set, each path is kept once.
	 */
	private Set<String> set = new HashSet<String>();
	private ProgressDialog dialog;
	private Handler handler = new Handler();
	private ArrayList<Map<String, String>> photo_path;
	private GridView photo_grid;
	/**
	 * Indices into list of the selected images; the click handler never lets it grow past three.
	 */
	private Set<Integer> set_index = new HashSet<Integer>();
	/**
	 * The grid adapter's backing list, appended to on the main thread once the scan finishes.
	 */
	private ArrayList<PhotoBean> list = new ArrayList<PhotoBean>();
	private PhotoImageAdapter adapter;
	private TextView text_success, text_delete;
	private AlertDialog.Builder builder, exit_builder;
	private WaitEstimateActivity wait = new WaitEstimateActivity();
	/**
	 * When position is -3, edit receives the uploaded beans through onEvent.
	 */
	private EditEstimateActivity edit = new EditEstimateActivity();
	/**
	 * Rebuilt on each confirm tap from set_index, then updated in place with the server's file
	 * ids.
	 */
	private ArrayList<PhotoBean> photo_bean_list = new ArrayList<PhotoBean>();
	/**
	 * -3 hands the results to edit and finishes, -1 shows a data-error toast, and any other value
	 * just finishes.
	 */
	private int position;
	private GoogleApiClient client;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_data);
		initView();
		initData();
		initListener();
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The scan's posted runnable checks adapter for null, so clearing it here skips
		// notifyDataSetChanged once the activity is destroyed.
		adapter = null;
	}

	private void initListener() {
		photo_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
				// Cell 0 is the adapter's add cell; cell n shows list item n-1.
				if( position == 0 ){
					return;
				}
				// This is the click parameter, which shadows the field; shifting it by one makes
				// it index list.
				position = position - 1;
				// With three already chosen, tapping a selected cell still deselects it, but
				// tapping a new one only shows the limit dialog.
				if( set_index.size() >= 3 ){
					if( set_index.contains(position) ){
						list.get(position).setAdd_tag(false);
						set_index.remove(position);
						adapter.notifyDataSetChanged();
					}else{
						builder.show();
					}
				}else if( set_index.contains(position) ){
					list.get(position).setAdd_tag(false);
					set_index.remove(position);
					adapter.notifyDataSetChanged();
				}else{
					list.get(position).setAdd_tag(true);
					set_index.add(position);
					adapter.notifyDataSetChanged();
				}
			}
		});
		text_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				exit_builder.show();
			}
		});
		text_success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// With nothing selected the user is asked whether to leave; otherwise beans are
				// built from the selected paths.
				if( set_index.size() == 0 ){
					exit_builder.show();
				}else{
					dialog.show();
					photo_bean_list.clear();
					// The order follows HashSet iteration rather than tap order, and the files are
					// added to the request in this same order, so the i-th returned id is matched
					// to the i-th bean.
					for( int i : set_index ){
						PhotoBean bean = new PhotoBean();
						bean.setPath(list.get(i).getPath());
						photo_bean_list.add(bean);
					}
					ArrayList<File> files = new ArrayList<File>();
					for( int i = 0; i < photo_bean_list.size(); i++ ){
						files.add(PhotoShop.getSmallImageFile(photo_bean_list.get(i).getPath()));
					}
					UploadFile(files);
				}
			}
		});

	}

	private void initData() {
		getImageData();
		// -1 when the launching Intent has no "position" extra.
		position = getIntent().getIntExtra(TAG, -1);
	}

	public void UploadFile( final List<File> files ) {
		new Thread() {
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost post = new HttpPost(MallApi.getHost() + "&app=comment&act=upload_image");
				//创建MultipartEntity
				MultipartEntity entity = new MultipartEntity();
				for( int i = 0; i < files.size(); i++ ){
					// The MIME subtype is the text after the last dot of the path, e.g.
					// "/sdcard/a.jpg" is sent as "image/jpg"; every file uses the same "image[]"
					// part name.
					entity.addPart("image[]", new FileBody(files.get(i), "image/" + files.get(i).getAbsolutePath().substring(files.get(i).getAbsolutePath().lastIndexOf(".") + 1)));
				}

				try{
					// The login token from SignAnt travels as a plain string part next to the
					// images.
					entity.addPart("token", new StringBody(SignAnt.getInstance(mActivity).getToken()));

					post.setEntity(entity);
					// 返回状态对象
					HttpResponse httpResponse = httpClient.execute(post);
					HttpEntity httpEntity = httpResponse.getEntity();
					if( httpEntity != null ){
						setProgressDialogShow(false);
						String s = EntityUtils.toString(httpEntity);
						JSONObject json = new JSONObject(s);
						// Success requires an "error" key equal to 0. Ids are written only when
						// the number returned equals the selection count; otherwise the beans keep
						// just their path.
						if( json.opt("error") != null && json.optInt("error") == 0 ){
							JSONArray json_array = json.optJSONArray("data");
							if( json_array.length() == set_index.size() ){
								for( int i = 0; i < json_array.length(); i++ ){
									PhotoBean bean = photo_bean_list.get(i);
									bean.setBitmap(BitmapFactory.decodeFile(bean.getPath()));
									// Each bean gets the caller's position, a bitmap decoded from
									// its path, its server file id, and flags marking it as
									// deletable rather than addable.
									bean.setPosition(position);
									bean.setFile_id(json_array.optString(i));
									bean.setAdd_tag(false);
									bean.setDelete_tag(true);
								}
							}
							if( position == -3 ){
								edit.onEvent(photo_bean_list, position);
								finish();
							}else if( position != -3 && position != -1 ){
								dialog.dismiss();
								finish();
							}else{
								ToastUtils.showShort(ChoosePhotoActivity.this, "数据错误");
							}

						}else{
							// On a server-reported error the dialog is dismissed and the activity
							// stays open for another try.
							dialog.dismiss();
						}
						Log.d("response", "s:" + s);
					}
				}catch( UnsupportedEncodingException e ){
					e.printStackTrace();
					onUploadFailed();
				}catch( ClientProtocolException e ){
					e.printStackTrace();
					onUploadFailed();
				}catch( IOException e ){
					e.printStackTrace();
					onUploadFailed();
				}catch( JSONException e ){
					e.printStackTrace();
					onUploadFailed();
				}finally{
					// Runs whether the request succeeded or threw, releasing the client's
					// connections.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}.start();

	}

	/**
	 * Posted to the main-thread handler because it is called from the upload thread.
	 */
	private void onUploadFailed() {
		handler.post(new Runnable() {
			public void run() {
				dialog.dismiss();
				ToastUtils.showShort(ChoosePhotoActivity.this, "上传失败");
			}
		});
	}

	private void initView() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中.....");
		photo_grid = (GridView) this.findViewById(R.id.photo_grid);
		text_success = (TextView) this.findViewById(R.id.text_success);
		text_delete = (TextView) this.findViewById(R.id.text_delete);
		// Built before the scan posts into list, so the grid refreshes once the paths arrive.
		adapter = new PhotoImageAdapter(this, list, 1);
		photo_grid.setAdapter(adapter);
		builder = new AlertDialog.Builder(this);
		// Shown when a fourth image is tapped; both buttons only close it.
		builder.setTitle("提示").setMessage("你最多只能选择三张图片").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int which ) {

			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int which ) {

			}
		});
		exit_builder = new AlertDialog.Builder(this);
		// Confirming leaves the screen without uploading; cancel keeps the user here.
		exit_builder.setMessage("你一张图片也没选，你确定离开？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int which ) {
				finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int which ) {

			}
		});
	}

	/**
	 * Collects the DATA path of every external image into set, then fills the grid's list from it.
	 * The progress dialog is shown before the thread starts and is dismissed when the scan ends.
	 */
	private void getImageData() {
		dialog.show();
		new Thread() {
			public void run() {
				String path = "";
				// A null projection returns all columns; only the DATA path column is read from
				// each row.
				Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
				while( cursor.moveToNext() ){
					path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					Log.d("path", "path:" + path);
					// Paths already in set are skipped, so the grid gets each path once.
					if( set.contains(path) ){
						continue;
					}else{
						set.add(path);
					}
				}
				cursor.close();
				for( String string : set ){
					Log.d(IMAGEPATH, "imagePath:" + string);
				}
				// The grid shows list, so the found paths go there on the main thread.
				handler.post(new Runnable() {
					public void run() {
						for( String string : set ){
							PhotoBean bean = new PhotoBean();
							bean.setTag(PhotoImageAdapter.SDK);
							bean.setPath(string);
							list.add(bean);
						}
						if( adapter != null ){
							adapter.notifyDataSetChanged();
						}
					}
				});
				dialog.dismiss();
			}
		}.start();
	}

	/**
	 * Builds the view action describing this page; the same action is passed to start in onStart
	 * and end in onStop.
	 */
	public Action getIndexApiAction() {
		Thing object = new Thing.Builder().setName("ChoosePhoto Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
		return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Connects before starting the index action; onStop reverses this, ending the action
		// before disconnecting.
		client.connect();
		AppIndex.AppIndexApi.start(client, getIndexApiAction());
	}

	@Override
	public void onStop() {
		super.onStop();

		AppIndex.AppIndexApi.end(client, getIndexApiAction());
		client.disconnect();
	}


}
