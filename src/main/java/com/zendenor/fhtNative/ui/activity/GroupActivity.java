/*
 * Shows the groups passed in the launching Intent as rows that read "name(member count)", and
 * tapping a row opens EditGroupActivity for that group. While the activity is alive, a
 * local-broadcast receiver listens for "modify.group.success" and "remove.group.success". It
 * patches the matching GroupEntity in mGroupLit in place and then refreshes the adapter. The
 * adapter and the activity share one list object, so any change to mGroupLit appears after
 * notifyDataSetChanged.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.GroupEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;

import java.util.ArrayList;

public class GroupActivity extends BasicActivity {
	private ListView mGroupListView;
	/**
	 * This same list instance is handed to GroupAdapter, so it must be changed in place; assigning
	 * a new list here would leave the adapter showing the old one.
	 */
	private ArrayList<GroupEntity> mGroupLit = new ArrayList<GroupEntity>();
	private GroupAdapter mGroupAda;
	public static final String INTENT_GROUP_DATA = "group";
	public static final String GROUP_MODIFY_DATE = "GROUP_MODIFY_DATE";

	private Context mContext;
	public static final String TAG = "GroupActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.editor_group);
		TitleView title = (TitleView) findViewById(R.id.title_view);
		title.setWindow(this);
		initView();
		// The receiver is registered only after initView has created mGroupAda, so the
		// notifyDataSetChanged calls inside onReceive always have an adapter; onDestroy removes it
		// again.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("modify.group.success");
		mFilter.addAction("remove.group.success");
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				resultReceiver, mFilter);
	}

	class GroupAdapter extends BaseAdapter {

		private ArrayList<GroupEntity> mList = new ArrayList<GroupEntity>();

		public GroupAdapter(ArrayList<GroupEntity> mList) {
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			TextView text = null;
			// The row's TextView is stored as the view's tag, so a recycled row skips the
			// findViewById lookup.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.group_list_item, null);
				text = (TextView) view.findViewById(R.id.group_name);
				view.setTag(text);
			} else {
				text = (TextView) view.getTag();
			}
			// The listener is attached again on every bind because rows are recycled; otherwise a
			// reused row would still open the group at the position it was first bound to.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					GroupEntity mEntity = mList.get(position);
					intent.putExtra("groupEntity", mEntity);
					intent.setClass(mContext, EditGroupActivity.class);
					startActivity(intent);
				}
			});

			// For example, a group named "Friends" with a member count of 5 shows as "Friends(5)".
			text.setText(mList.get(position).getName() + "("
					+ mList.get(position).getmMemNum() + ")");

			return view;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (resultReceiver != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
					resultReceiver);
		}
	}

	/**
	 * 初始化数据
	 */
	@SuppressWarnings("unchecked")
	private void initView() {
		mGroupListView = (ListView) findViewById(R.id.group);
		mGroupAda = new GroupAdapter(mGroupLit);
		mGroupListView.setAdapter(mGroupAda);

		// The caller must supply this extra, because addAll throws a NullPointerException when
		// given null.
		ArrayList<GroupEntity> mData = (ArrayList<GroupEntity>) getIntent()
				.getSerializableExtra(INTENT_GROUP_DATA);

		mGroupLit.addAll(mData);

		mGroupAda.notifyDataSetChanged();

	}

	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Renames every entry whose id equals groupId; there is no break, so duplicate ids are
			// all renamed. Any exception is logged, and the list is still refreshed afterwards.
			if ("modify.group.success".equals(intent.getAction())) {
				String groupId = intent.getStringExtra("groupId");
				String name = intent.getStringExtra("groupName");
				try {
					for (GroupEntity mEntity : mGroupLit) {
						if (mEntity.getId().equals(groupId)) {
							mEntity.setName(name);
						}
					}
				} catch (Exception e) {
					Log.d(TAG, e.getMessage());
				}

				mGroupAda.notifyDataSetChanged();

			} else if ("remove.group.success".equals(intent.getAction())) {
				// The "memId" extra is compared against group ids, not member ids. The first
				// matching group gets the new count string, and null entries or entries with empty
				// ids are skipped.
				String memId = intent.getStringExtra("memId");
				String mMemNum = intent.getStringExtra("memNum");
				try {
					for (GroupEntity mEntity : mGroupLit) {
						if (mEntity != null && !Utility.isNull(mEntity.getId())&&mEntity.getId().equals(memId)) {
							mEntity.setmMemNum(mMemNum);
							break;
						} 
					}
				} catch (Exception e) {
					Log.d(TAG, e.getMessage());
				}
				mGroupAda.notifyDataSetChanged();
			}
		}
	};

	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}

	@Override
	public int returnActionView() {
		return R.layout.titlebar_go;
	}

	@Override
	public void onGoAction() {

	}

	@Override
	public CharSequence returnTitleName() {
		return getString(R.string.edit_group);
	}

	@Override
	public void onBackAction() {
		finish();
	}

	@Override
	public int getTitleOperation() {
		return 3;
	}

}
