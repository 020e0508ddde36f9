/*
 * Shows a paged list of event rules for the current account and group, fetched ten at a time
 * through ISASManager and appended into EventManageRuleListItemAdapter. A resume or a
 * pull-to-refresh calls getRuleList with page 1, which empties the adapter and resets the page
 * counter. A load at the bottom of the list asks for the next page only while mQueryPage is below
 * mTotalPage from the last reply. Row callbacks open a rule's detail page with the rule passed as
 * JSON, delete a rule on a background thread and then reload, or change a rule's enable status and
 * update the matching row from the server's reply.
 */
package com.selrorex.ems.activity.eventmanage.rule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.selrorex.ems.BaseListFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.findviews.RefreshLayout;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.dto.RuleDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.RuleListResponse;
import com.selrorex.ems.http.response.RuleStatusResponse;
import com.selrorex.ems.service.ApiRequestManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.Response;

public class EventManageRuleListActivity extends BaseListFragment<RuleDTO> implements
		RefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener, EventManageRuleListItemAdapter.OnClick {

	/**
	 * Page size sent with every request; the server's total page count is based on it.
	 */
	private static final int QUERY_LIMIT = 10;

	/**
	 * The 1-based page most recently requested, or the one before it when that request failed.
	 * It is reset to 1 whenever getRuleList is called with page 1.
	 */
	private int mQueryPage = 1;
	/**
	 * Set from each successful reply; onLoad stops asking for pages once mQueryPage reaches it,
	 * and it stays 0 until the first reply arrives.
	 */
	private int mTotalPage = 0;
	private long mTotalCount = 0;

	private EventManageRuleListItemAdapter mListAdapter;

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void updateActionBar() {
		mToolbarPlanIconView.setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.activity_event_manage_rule_list,container, false);
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view,savedInstanceState);
		// The fragment handles both gestures itself; both indicators start cleared.
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setOnLoadListener(this);
		mRefreshLayout.setRefreshing(false);
		mRefreshLayout.setLoading(false);
	}

	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		MainActivity activity = (MainActivity)mActivity;
		// The toolbar is set by pushing a MainUIDto through the host activity's mLayoutObserver on
		// the main thread: a back icon with the event-manage title.
		Observable.just(new MainUIDto(Constants.ToolBarIconType.BACK,this.getString(R.string.tv_event_manage_event_manage)))
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(activity.mLayoutObserver);
		ImageButton toolbarMenuButton = activity.findViewById(R.id.iv_toolbar_menu);
		toolbarMenuButton.setVisibility(View.INVISIBLE);
		// The adapter must exist before onResume's first getRuleList, which uses mListAdapter.
		initListView();
	}


	@Override
	public void onResume(){
		super.onResume();
		// Every resume, the return from a rule's page too, shows the plan icon again and reloads
		// from page 1, so pages appended earlier are dropped.
		updateActionBar();
		getRuleList(1,QUERY_LIMIT);
	}

	@Override
	public void onLoad() {
		// Example: after page 1 reports 3 pages, loads request pages 2 and 3, and a further load
		// only clears the loading indicator.
		if(mQueryPage < mTotalPage){
			mQueryPage++;
			mRefreshLayout.setLoading(true);
			getRuleList(mQueryPage,QUERY_LIMIT);
		}else{
			mRefreshLayout.setLoading(false);
		}
	}

	@Override
	public void onRefresh() {
		getRuleList(1,QUERY_LIMIT);
	}

	@Override
	public void onMenuItemClick(RuleDTO ruleDTO){
		new DeleteRule(ruleDTO.getRuleId()).start();
	}
	@Override
	public void onChangeStatus(RuleDTO ruleDTO, String status) {
		// The status string is parsed with Integer.valueOf, so a non-numeric value throws
		// NumberFormatException here.
		putRuleStatus(ruleDTO.getRuleId(), Integer.valueOf(status));
	}

	@Override
	public void onListSizeResponse(int listSize) {
		super.onListSizeResponse(listSize);
		this.updateListEmptyTextView(mActivity.getString(R.string.warning_text_2));
	}

	@Override
	public void onItemClick(int position, RuleDTO ruleDTO) {


		// The detail page gets FROM set to false and the whole rule as Gson JSON under "RuleInfo",
		// and it replaces the content of layoutContent.
		EventManageRuleInfoActivity activity = new EventManageRuleInfoActivity();
		Bundle bundle = new Bundle();
		bundle.putBoolean(EventManageRuleInfoActivity.FROM,false);
		bundle.putString("RuleInfo",new Gson().toJson(ruleDTO));
		activity.setArguments(bundle);

		changeFragment(R.id.layoutContent, activity);
	}

	private void initListView(){
		mListAdapter = new EventManageRuleListItemAdapter(mActivity, this.mGroupId, EventManageRuleListActivity.this,this);
		this.mListView.setAdapter(mListAdapter);
	}

	/**
	 * Deletes one rule off the main thread. The list is reloaded from page 1 on the UI thread, but
	 * only when the server reports success and the list is still shown.
	 */
	private class DeleteRule extends Thread{
		private Long rule_id;
		private ApiRequestManager apiRequestManager;
		/**
		 * Written on the worker thread and read by runnable, which runOnUiThread runs on the UI
		 * thread.
		 */
		private boolean isSuccess;
		private Runnable runnable = new Runnable(){
			@Override
			public void run() {
				// isAdded stops a reload after the fragment has left its activity while the delete
				// was running.
				if (isSuccess && isAdded())
					onRefresh();
			}
		};

		public DeleteRule(Long rule_id) {
			this.rule_id = rule_id;
			this.apiRequestManager = new ApiRequestManager(ApiRequestManager.ApiRequestUrl.DELETE_RULE);
			isSuccess = false;
		}

		@Override
		public void run(){
			super.run();
			// Blocking network call on this thread; a null response leaves isSuccess false, so the
			// posted runnable does nothing.
			Response response = apiRequestManager.deleteRule(String.valueOf(rule_id));
			if (response != null) {
				try {
					try {
						// A body can only be read once, so the JSON is read into a local string
						// before its status is checked.
						final String json = response.body().string();
						isSuccess = apiRequestManager.checkResponseStatus(json);
					} catch (IOException e) {
						e.printStackTrace();
						isSuccess = false;
					}
				} catch (Throwable e) {
					// Still notify the UI thread before propagating an unexpected failure
					mActivity.runOnUiThread(runnable);
					throw e;
				}
			}
			// Reached after a normal run, including a null response, so the UI thread is told
			// once.
			mActivity.runOnUiThread(runnable);
		}
	}

	public void getRuleList(int page, int limit){
		// Page 1 clears the adapter before the request, so the list stays empty until the reply
		// arrives or for good if it fails.
		if(page == 1){
			mQueryPage = 1;
			mListAdapter.initRuleList();
		}
		// Callbacks are delivered on the main thread because they touch the adapter and the
		// refresh layout.
		ISASManager.getInstance(this.mActivity).getRuleList(
				this.mUserAccount,
				this.mGroupId,
				page,
				limit)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<RuleListResponse>(mActivity) {
					@Override
					protected void onSuccess(RuleListResponse baseResponse) {
						mTotalPage = baseResponse.getTotalPage();
						mTotalCount = baseResponse.getTotalCount();
						// Rows are appended to whatever the adapter already holds, which is empty
						// after a page-1 call.
						mListAdapter.addRuleList(baseResponse.getRuleList());
					}
					@Override
					protected void onFailure(BaseResponse.Error e) {
						// A failed next page is asked for again by the next load.
						if (page > 1) mQueryPage = page - 1;
						mRefreshLayout.setLoading(false);
					}
					@Override
					public void onComplete() {
						super.onComplete();
						mRefreshLayout.setRefreshing(false);
						mRefreshLayout.setLoading(false);
					}
				});
	}

	private void putRuleStatus(long ruleId, int status){
		ISASManager.getInstance(this.mActivity).putRuleStatus(
				mUserAccount,
				ruleId,
				status
		)
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new BaseObserver<RuleStatusResponse>(mActivity) {
			@Override
			protected void onSuccess(RuleStatusResponse ruleStatusResponse) {
				// The row takes the rule id and status from the server's reply, not the values
				// that were sent.
				long ruleId= ruleStatusResponse.getRuleInfo().getRuleId();
				String status = String.valueOf(ruleStatusResponse.getRuleInfo().getEnableStatus());
				mListAdapter.changeStatus(ruleId, status);
			}

			@Override
			protected void onFailure(BaseResponse.Error e) {
				// The rule is unchanged: the error shows and the rows are drawn again from the list.
				super.onFailure(e);
				mListAdapter.notifyDataSetChanged();
			}
		});
	}
}
