/*
 * Shows a grid picker over the device's images and hands the chosen file paths to the post editor.
 * On creation it reads every image from MediaStore and groups rows by bucket into albums. When any
 * image exists, it adds a combined album at the front. Grid position 0 is always a camera
 * placeholder; the title popup swaps the grid to another album's photos. The selection lives in a
 * static list shared with the grid adapter and with the preview screen, so changes made in either
 * screen show up in the other. Confirming copies up to nine paths into Bimp.drr. A camera capture
 * goes through cropping and is saved as a JPEG.
 */
package com.zendenor.fhtNative.ui.activity.customalbum;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.FhtApplicationManager;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.ui.activity.AddTrendsActivity;
import com.zendenor.fhtNative.ui.activity.album.Bimp;
import com.zendenor.fhtNative.ui.activity.customalbum.adapter.CustomAlbumAdapter;
import com.zendenor.fhtNative.ui.activity.customalbum.common.ImageDownLoader;
import com.zendenor.fhtNative.ui.activity.customalbum.common.ImgPopWindowManage;
import com.zendenor.fhtNative.ui.activity.customalbum.entity.AlbumEntity;
import com.zendenor.fhtNative.ui.activity.customalbum.entity.PhotoEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CustomAlbumActivity extends BasicActivity implements
		View.OnClickListener {

	private GridView gridView;
	private CustomAlbumAdapter customAlbumAdapter;
	private ImageDownLoader mImageDownLoader;
	private Context mcontext;

	/**
	 * One entry per MediaStore bucket, plus the combined "相机胶卷" album at index 0 whenever any
	 * image was found.
	 */
	private List<AlbumEntity> albumList = new ArrayList<AlbumEntity>();
	/**
	 * The grid's data: either all photos or one album's photos, with a camera placeholder always
	 * inserted at index 0.
	 */
	private List<PhotoEntity> photoList = new ArrayList<PhotoEntity>();
	private CheckBox titlebar_spinner_checkbox;
	private ImgPopWindowManage imgPopWindowManage;
	/**
	 * Static, so the grid adapter and CustomBigPicActivity read and edit the same list. It
	 * outlives this activity and is emptied on confirm or back.
	 */
	public static List<PhotoEntity> photoSelectList = new ArrayList<PhotoEntity>();
	private TextView sure_bt, preview_bt;

	/**
	 * getLocateAlbum reads most of these columns by position (1, 3, 4, 5), so reordering this
	 * array changes which value each variable receives.
	 */
	private static final String[] STORE_IMAGES = { MediaStore.Images.Media.DISPLAY_NAME, // 显示的名称
			MediaStore.Images.Media.DATA, // 绝对地址
			MediaStore.Images.Media.LONGITUDE, // 经度
			MediaStore.Images.Media._ID, // id
			MediaStore.Images.Media.BUCKET_ID, // dir id 目录
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME // dir name 目录名字
	};

	/**
	 * Set by callSysCamera when the camera cell is tapped; used for request code 1 to start
	 * cropping.
	 */
	private Uri mCachePicUri;
	private TitleView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = this;
		// Registers in the application manager's album group so that exitAlbum can act on this
		// screen together with the preview screen; finish unregisters it.
		FhtApplicationManager.getApplicationInstance().addActivityAbum(this);
		setContentView(R.layout.activity_customalbum);
		
		mImageDownLoader = new ImageDownLoader(mcontext);
		initView();
		// getLocateAlbum must run before initListView and initPopWindow. It fills photoList before
		// the camera placeholder is inserted at 0, and it fills albumList before the popup
		// receives it.
		getLocateAlbum();
		initListView();
		initPopWindow();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return, including from the preview screen, which may have trimmed the
		// shared selection. For example, with 3 selected the button reads "确定(3)" and both buttons
		// become clickable; with none, both are greyed and not clickable.
		if (photoSelectList != null && photoSelectList.size() > 0) {
			sure_bt.setText("确定(" + photoSelectList.size() + ")");
			preview_bt.setClickable(true);
			preview_bt.setTextColor(getResources().getColor(
					R.color.btn_text_guanzhu_n));
			sure_bt.setClickable(true);
			sure_bt.setTextColor(getResources().getColor(R.color.white));
			sure_bt.setBackgroundResource(R.drawable.photo_determine_button);
			sure_bt.setPadding(Utility.Dp2Px(mcontext, 15), 0,
					Utility.Dp2Px(mcontext, 15), 0);
		} else {
			sure_bt.setText("确定");
			preview_bt.setClickable(false);
			preview_bt.setTextColor(getResources().getColor(
					R.color.btn_text_guanzhu_y));
			sure_bt.setClickable(false);
			sure_bt.setTextColor(getResources().getColor(
					R.color.btn_text_guanzhu_y));
			sure_bt.setBackgroundResource(R.drawable.photo_preview_button);
			sure_bt.setPadding(Utility.Dp2Px(mcontext, 20), 0,
					Utility.Dp2Px(mcontext, 20), 0);
		}

		// Hands the shared list over again and redraws, so the grid's check marks match the
		// current selection.
		customAlbumAdapter.setSelectList(photoSelectList);
		customAlbumAdapter.notifyDataSetChanged();
	}

	public void finish() {
		super.finish();
		FhtApplicationManager.getApplicationInstance().removeActivityAlbum(this);
	}
	
	/**
	 * 初始化UI控件
	 */
	private void initView() {
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);
		titlebar_spinner_checkbox = (CheckBox) titleView.findViewById(R.id.titlebar_spinner_checkbox);
		titlebar_spinner_checkbox.setText("相机胶卷");

		gridView = (GridView) findViewById(R.id.albumGridView);
		preview_bt = (TextView) findViewById(R.id.preview_bt);
		sure_bt = (TextView) findViewById(R.id.sure_bt);
		preview_bt.setOnClickListener(this);
		sure_bt.setOnClickListener(this);
	}

	/**
	 * 列表设置
	 */
	private void initListView() {
		// 单独去执行相机功能的
		PhotoEntity entity_camera = new PhotoEntity();
		// An empty PhotoEntity stands in for the camera cell that the click listener below matches
		// by position.
		photoList.add(0, entity_camera);

		customAlbumAdapter = new CustomAlbumAdapter(mcontext, gridView,
				photoList, photoSelectList, sure_bt, preview_bt,
				mImageDownLoader);
		gridView.setAdapter(customAlbumAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the camera cell is handled here. Clearing Bimp.act_bool makes the next
				// confirm, in either album screen, broadcast album_result_action instead of
				// starting AddTrendsActivity.
				if (position == 0) {
					mCachePicUri = callSysCamera();
					Bimp.act_bool = false;
				}
			}
		});
	}

	/**
	 * 弹出窗口初始化
	 * 
	 * 相册列表工能
	 */
	private void initPopWindow() {
		imgPopWindowManage = new ImgPopWindowManage(albumList, mcontext,
				titlebar_spinner_checkbox, titleView);
		// The popup index maps straight into albumList, so index 0 is the combined album whenever
		// any image exists.
		imgPopWindowManage.setOnPopListener(new ImgPopWindowManage.ImgPopListener() {
			@Override
			public void onItemClick(int index) {
				Log.e("initPopWindow", "第" + index);
				photoList.clear();
				PhotoEntity entity_camera = new PhotoEntity();
				photoList.addAll(albumList.get(index).getPhotoList());
				// The album's photos are added first and the placeholder is inserted afterwards,
				// so the camera cell stays at grid position 0.
				photoList.add(0, entity_camera);
				customAlbumAdapter.updateDate(true);
				titlebar_spinner_checkbox.setText(albumList.get(index).getName());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_bt:// 确定按钮
			// Bimp.act_bool chooses between opening AddTrendsActivity and broadcasting
			// album_result_action; either way it is then reset to true.
			if(Bimp.act_bool) {
				Intent intent = new Intent(CustomAlbumActivity.this, AddTrendsActivity.class);
				intent.putExtra("is_show_gallery", true);
				startActivity(intent);
			}  else {
				Intent intentRe = new Intent("album_result_action");
				sendBroadcast(intentRe);
			}
			Bimp.act_bool = true;
			// Bimp.drr is capped at nine entries. For example, if it already holds 7 paths and 4
			// are selected, only the first 2 selected paths are added.
			for (int i = 0; i < photoSelectList.size(); i++) {
				if (Bimp.drr.size() < 9) {
					Bimp.drr.add(photoSelectList.get(i).getPath());
				}
			}
			// The shared selection is cleared before leaving, so the next visit starts with
			// nothing selected.
			photoSelectList.clear();
			finish();
			FhtApplicationManager.getApplicationInstance().exitAlbum();
			break;
		case R.id.preview_bt:// 预览按钮
			Intent intent = new Intent();
			// The preview screen reads photoSelectList directly, so the intent carries no extras.
			intent.setClass(mcontext, CustomBigPicActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 查询本地相册
	 */
	private void getLocateAlbum() {
		// Each row is added to photoList (all photos) and to its bucket's album. Example: three
		// rows in buckets A, A, B give photoList 3 entries, album A a count of 2 and album B a
		// count of 1.
		Cursor cursor = MediaStore.Images.Media
				.query(this.getContentResolver(),
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						STORE_IMAGES);
		Map<String, AlbumEntity> albumMap = new HashMap<String, AlbumEntity>();

		while (cursor.moveToNext()) {
			String name = cursor.getString(1);
			// This column is looked up by name, unlike the positional reads around it.
			String path = cursor.getString(cursor.getColumnIndex("_data"));
			String id = cursor.getString(3);
			String dirId = cursor.getString(4);
			String dirName = cursor.getString(5);

			photoList.add(new PhotoEntity(Integer.parseInt(id), name, path));

			// Albums are keyed by bucket id. The first row seen for a bucket sets the album's
			// cover id and cover path.
			if (albumMap.containsKey(dirId)) {
				AlbumEntity albumEntity = albumMap.get(dirId);
				albumEntity.setCount(albumEntity.getCount() + 1);
				albumEntity.getPhotoList().add(
						new PhotoEntity(Integer.parseInt(id), name, path));
			} else {
				AlbumEntity albumEntity = new AlbumEntity();
				albumEntity.setAlId(Integer.parseInt(dirId));
				albumEntity.setName(dirName);
				albumEntity.setCount(1);
				albumEntity.setFirstImg(Integer.parseInt(id));
				albumEntity.setFirstPath(path);

				albumEntity.getPhotoList().add(
						new PhotoEntity(Integer.parseInt(id), name, path));
				albumMap.put(dirId, albumEntity);
			}
		}
		cursor.close();

		// HashMap iteration order is unspecified, so the order of bucket albums in the popup is
		// not fixed.
		for (Map.Entry<String, AlbumEntity> entry : albumMap.entrySet()) {
			albumList.add(entry.getValue());
		}

		// Built before initListView inserts the placeholder, so this album holds only real photos.
		// Its id of -1 and cover id of -1 set it apart from real buckets, and its count equals the
		// total number of images.
		if (null != photoList && photoList.size() > 0) {
			AlbumEntity albumEntityFirst = new AlbumEntity();
			albumEntityFirst.setAlId(-1);
			albumEntityFirst.setName("相机胶卷");
			albumEntityFirst.setCount(photoList.size());
			albumEntityFirst.setFirstImg(-1);
			albumEntityFirst.setFirstPath(photoList.get(0).getPath());

			albumEntityFirst.getPhotoList().clear();
			albumEntityFirst.getPhotoList().addAll(photoList);

			albumList.add(0, albumEntityFirst);
		}

	}

	@Override
	public int getTitleOperation() {
		return 17;
	}
	
	@Override
	public int returnCenterView() {
		return R.layout.titlebar_popwindow_btn;
	}
	
	@Override
	public int returnBackView() {
		return R.layout.titlebar_finnish_back;
	}
	
	@Override
	public void onBackAction() {
		// Backing out discards the shared selection and adds nothing to Bimp.drr.
		photoSelectList.clear();
		FhtApplicationManager.getApplicationInstance().exitAlbum();
	}
	
	@Override
	public void onCenterAction() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the camera returning; it starts cropping under request 3. Request 3 carries
		// the cropped bitmap in the "data" extra.
		switch (requestCode) {
		case 1: {
			if (resultCode == RESULT_OK && mCachePicUri != null) {
				toPicCorp(3, mCachePicUri);
			}
		}
			break;
		case 3: {
			if (data != null) {
				Bitmap bm = (Bitmap) data.getExtras().getParcelable("data");
				OutputStream outputStream = null;
				UUID uuid = UUID.randomUUID();
				String picName = uuid.toString() + ".jpg";
				// A random UUID file name keeps each capture from overwriting an earlier one in
				// Constants.PICTURE_PATH.
				String mPhotoPath = Constants.PICTURE_PATH + picName;
				try {
					File picturePath = new File(Constants.PICTURE_PATH);
					if (!picturePath.exists()) {
						picturePath.mkdirs();
					}
					File mPhotoCacheFile = new File(mPhotoPath);
					if (!mPhotoCacheFile.exists()) {
						mPhotoCacheFile.createNewFile();
					}
					outputStream = new FileOutputStream(mPhotoCacheFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If the directory, the file or the stream could not be created, nothing is
				// written and no path is added.
				if (outputStream != null) {
					bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
					try {
						Bimp.drr.add(Constants.PICTURE_PATH + picName);
						Intent intent = new Intent();
						intent.setClass(mcontext, AddTrendsActivity.class);
						intent.putExtra("is_show_gallery", true);
						startActivity(intent);
						finish();
						outputStream.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The stream is closed on this path even when the flush throws.
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
			break;
		default:
			break;
		}
	}
}
