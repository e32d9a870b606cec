package com.zendenor.fhtNative.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.AddFriendEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.DepartmentHttpManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加部门（detailType 1）或职位（2）成员：列出公司中还不在其中的人，勾选后批量设置到 "id"。
 * 界面同 DeleteFriendActivity。
 */
public class AddFriendActivity extends BasicActivity {

	private int type;
	private String id;
	private List<AddFriendEntity> friendList = new ArrayList<AddFriendEntity>();
	private List<AddFriendEntity> selectList = new ArrayList<AddFriendEntity>();
	private FriendAdapter adapter = new FriendAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_friend);
		type = getIntent().getIntExtra(DepManageDetailActivity.TYPE, DepManageDetailActivity.TYPE_DEPTMENT);
		id = getIntent().getStringExtra("id");
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);
		((ListView) findViewById(R.id.delete_friend_listview)).setAdapter(adapter);

		showLoadingDialog(null);
		DepartmentHttpManager.getInstance(this).getUserByCompanyId(companyId, 1, 1000, new Listener() {
			@Override
			public void doHttpResponse(String json, int requestCode) {
				closeLoadingDialog();
				ArrayList<AddFriendEntity> list = ParseJson.parseAddFriendList(json);
				if (list == null)
					return;
				for (AddFriendEntity entity : list) {
					String current = type == DepManageDetailActivity.TYPE_DEPTMENT ? entity.getDepartmentid()
							: entity.getJobid() + "";
					if (!id.equals(current))
						friendList.add(entity);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onGoAction() {
		if (selectList.size() == 0) {
			Utility.showToast(this, "请选择要添加的人员！");
			return;
		}
		String ids = "";
		for (AddFriendEntity entity : selectList)
			ids += "," + entity.getDepartmentUserid();
		// 只改部门或只改职位，另一个传空
		boolean isDept = type == DepManageDetailActivity.TYPE_DEPTMENT;
		showLoadingDialog(null);
		DepartmentHttpManager.getInstance(this).piliangUpdateUser(ids.substring(1), isDept ? id : "",
				isDept ? "" : id, new Listener() {
					@Override
					public void doHttpResponse(String json, int requestCode) {
						closeLoadingDialog();
						Utility.showToast(AddFriendActivity.this, "添加成功");
						DepManageDetailActivity.needRefreshData = true;
						finish();
					}
				});
	}

	@Override
	public void onError(final String errStr, int requestCode) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeLoadingDialog();
				Utility.showToast(AddFriendActivity.this, errStr);
			}
		});
	}

	private abstract class Listener implements IHttpResponseListener {
		@Override
		public void onError(String errStr, int requestCode) {
			AddFriendActivity.this.onError(errStr, requestCode);
		}
	}

	private class FriendAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return friendList.size();
		}

		@Override
		public Object getItem(int position) {
			return friendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.usercontact_del_friend_item, null);
				convertView.findViewById(R.id.user_phone).setVisibility(View.GONE);
			}
			final AddFriendEntity entity = friendList.get(position);
			ImageView head = (ImageView) convertView.findViewById(R.id.user_head_img);
			if (StringUtils.isEmpty(entity.getPicUrl()))
				head.setImageResource(R.drawable.enterprise_headportrait);
			else
				imgLoader.displayImage(entity.getPicUrl(), head, mOptions);
			((TextView) convertView.findViewById(R.id.user_name)).setText(entity.getAlias());
			((TextView) convertView.findViewById(R.id.user_position))
					.setText(StringUtils.replaceNullString(entity.getJobTitle()));
			CheckBox check = (CheckBox) convertView.findViewById(R.id.user_is_check_bt);
			check.setOnCheckedChangeListener(null);
			check.setChecked(selectList.contains(entity));
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked)
						selectList.add(entity);
					else
						selectList.remove(entity);
				}
			});
			return convertView;
		}
	}

	@Override
	public int getTitleOperation() {
		return 7;
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}

	@Override
	public int returnActionView() {
		return R.layout.titlebar_go_add;
	}

	@Override
	public CharSequence returnTitleName() {
		return "添加人员";
	}

	@Override
	public void onBackAction() {
		finish();
	}
}
