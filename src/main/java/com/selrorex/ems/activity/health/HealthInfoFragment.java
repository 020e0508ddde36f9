/*
 * Shows a health index for the current group: running when the type is "0", safety for any other
 * type. It shows a percentage, a coloured status title and a history list. Each resume shows the
 * progress bar and starts GetData, a thread that fetches the index, parses it into healthValueVO
 * and posts runnable to the UI thread. runnable fills the views and restarts a 60-second
 * CountDownTimer whose finish calls onResume again, so the data is polled roughly once a minute
 * until onDestroy cancels the timer.
 */
package com.selrorex.ems.activity.health;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.domain.HealthValueVO;
import com.selrorex.ems.findviews.ProgressBarMain;
import com.selrorex.ems.service.ApiRequestManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.math.BigDecimal;

import okhttp3.Response;

public class HealthInfoFragment extends BaseHealthFragment {

	public static final String SECURITY = "1";
	public static final String RUNNING = "0";
	/**
	 * Argument key that holds SECURITY or RUNNING; onCreateView reads it into type.
	 */
	public static final String TYPE = "TYPE";

	private TextView txtTitle;
	private TextView mainTitle;
	private TextView secondTitle;
	private TextView result;
	private TextView status;

	private DividerItemDecoration dividerItemDecoration;
	private LinearLayoutManager layoutManager;

	private HealthAdapter healthAdapter;

	private ProgressBarMain progressBarMain;

	private String type;

	/**
	 * Written by the fetch thread and read by runnable on the UI thread. A failed fetch leaves the
	 * previous value, so the old data is drawn again.
	 */
	private HealthValueVO healthValueVO;

	private CountDownTimer countDownTimer;

	/**
	 * Runs on the UI thread after every fetch. The timer is restarted even when the fetch failed,
	 * so polling continues; it is cancelled first, so a fetch started by a resume while it runs
	 * leaves one countdown, not two.
	 */
	private Runnable runnable = new Runnable(){
		@Override
		public void run() {
			progressBarMain.hide();

			if(healthValueVO != null && healthValueVO.getData() != null){
				try{
					// Any exception from showStatus or the adapter, such as an unparsable colour,
					// is logged, and the timer below still restarts.
					healthValueVO.getData().getIndex();
					showStatus(healthValueVO.getData());
					healthAdapter.setHistoryVOList(healthValueVO.getData().getHistory());
					healthAdapter.notifyDataSetChanged();
				}catch (Exception e){
					Log.e("YESY", "[Exception]", e);
				}
			}

			countDownTimer.cancel();
			countDownTimer.start();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a default; onCreateView replaces it with the argument.
		type = HealthInfoFragment.RUNNING;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// A missing key gives null, which is not RUNNING, so the safety titles are used.
		type = bundle.getString(TYPE);

		View view = inflater.inflate(R.layout.activity_health_info, container, false);
		// The title view belongs to the host activity's toolbar, not to this fragment's layout.
		txtTitle = mActivity.findViewById(R.id.tv_toolbar_title);
		mainTitle = view.findViewById(R.id.mainTitle);
		secondTitle = view.findViewById(R.id.secondTitle);
		result = view.findViewById(R.id.result);
		status = view.findViewById(R.id.status);
		RecyclerView recyclerView = view.findViewById(R.id.ruleInfoList);

		if (HealthInfoFragment.RUNNING.equals(type)){
			txtTitle.setText(getString(R.string.infoOverview_operation));
			mainTitle.setText(getString(R.string.healthDetect_operationValue));
			secondTitle.setText(getString(R.string.healthDetect_diagnosticAbnormal));
		}else{
			txtTitle.setText(getString(R.string.infoOverview_safety));
			mainTitle.setText(getString(R.string.healthDetect_safetyValue));
			secondTitle.setText(getString(R.string.healthDetect_saftety));
		}

		healthAdapter = new HealthAdapter(mActivity.getLayoutInflater(), mActivity);

		layoutManager = new LinearLayoutManager(mActivity);
		layoutManager.setOrientation(RecyclerView.VERTICAL);

		dividerItemDecoration = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(healthAdapter);
		recyclerView.addItemDecoration(dividerItemDecoration);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// Must be set before onResume, which shows this bar before starting the fetch.
		progressBarMain = mProgressBar;
		MainActivity activity = (MainActivity)mActivity;


		String title = activity.getString(R.string.infoOverview_operation);
		if (!HealthInfoFragment.RUNNING.equals(type)){
			title = activity.getString(R.string.infoOverview_safety);
		}
		Observable.just(new MainUIDto(Constants.ToolBarIconType.GROUP,title))
		.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
		.subscribe(activity.mLayoutObserver);

		// Reloads the data once the timer runs out
		countDownTimer = new CountDownTimer(60 * 1000, 10 * 1000) {

			public void onTick(long millisUntilFinished) {
				Log.d("YESY", String.valueOf(millisUntilFinished));
			}

			public void onFinish() {
				// Calls the lifecycle method directly, so super.onResume runs again along with a
				// new fetch.
				onResume();
			}
		};

	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onResume(){
		super.onResume();
		progressBarMain.show();
		new GetData(type,runnable).start();
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onStop(){
		super.onStop();
	}


	@Override
	public void onDestroyView(){
		super.onDestroyView();
	}

	@Override
	public void onDestroy(){
		// Cancelling stops a pending onFinish from calling onResume after the fragment is
		// destroyed.
		countDownTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onDetach(){
		super.onDetach();
	}

	private void showStatus(HealthValueVO.Data data){
		// Rounded half up to two places, e.g. an index of 87.455 is shown as "87.46 %"; the same
		// colour string sets both text colours.
		BigDecimal index = new BigDecimal(data.getIndex());
		float roundedIndex = index.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

		result.setText(String.format("%.2f", roundedIndex) + " %");
		result.setTextColor(Color.parseColor(data.getColor()));
		status.setTextColor(Color.parseColor(data.getColor()));
		status.setText(data.getTitle());
	}

	private class GetData extends Thread{
		private ApiRequestManager apiRequestManager;
		private Runnable runnable;
		private String setType;

		public GetData(String type,Runnable runnable){
			this.setType = type;
			this.runnable = runnable;
			this.apiRequestManager = new ApiRequestManager(ApiRequestManager.ApiRequestUrl.GET_HEALTH_INDEX);
		}

		@Override
		public void run(){
			super.run();


			// The group selected when the page opened (0 before any group is picked); picking
			// another group replaces this page.
			Response response = apiRequestManager.getHealthIndex(String.valueOf(mGroupId), setType);
			if (response != null) {
				try {
					String jsonStr = response.body().string();
					healthValueVO = new Gson().fromJson(jsonStr, HealthValueVO.class);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Nothing is posted once the fragment has no activity, so the timer is not restarted
			// after detach.
			if(getActivity()!=null){
				getActivity().runOnUiThread(runnable);
			}
		}
	}
}
