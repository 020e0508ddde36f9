/*
 * Remote control screen for air conditioners. Clusters are named groups of devices read from a
 * local SQLite table for mGroupId, and they fill a spinner. The devices are loaded page by page
 * from ISAS into mDeviceList. Each power, mode or temperature control calls sendIRControl, which,
 * for every device in the selected cluster, posts that device's own stored value for the command's
 * attribute code. mPowerOn gates the temperature and mode inputs, and changing the cluster resets
 * the view to off. On each resume the clusters are read before the devices are requested, so the
 * completion check sees the current cluster list.
 */
package com.selrorex.ems.fragment.overview;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.AirCondOverviewClusterSpinnerAdapter;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.database.AirCondClusterSQLite;
import com.selrorex.ems.holder.AirCondOverviewDeviceListViewHolder;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.DeviceListResponse;
import com.selrorex.ems.http.response.IrControlResponse;
import com.selrorex.ems.model.AirCondOverviewDeviceItem;
import com.selrorex.ems.util.DeviceUtils;
import com.selrorex.ems.view.AirCondOverviewIndicatorView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class AirCondOverviewFragment extends BaseOverviewFragment
{
	/**
	 * Comma-separated attribute codes requested for every device page. getAttrValue can only find
	 * a command's value among the attributes these requests return.
	 */
	private static final String IN232_ATTRIBUTE_STRING = "100900,602401,602402,602403,602404,602406,602407,602408,602409,602410,602411,602412,602413,602414";

	private ConstraintLayout mClusterLayout = null;
	private Spinner mClusterSpinner = null;
	private ImageButton mDeviceListButton = null;
	private AirCondOverviewIndicatorView mIndicatorView = null;
	private Button mTemperatureUpButton = null;
	private Button mTemperatureDownButton = null;
	private Button mPowerOnButton = null;
	private Button mPowerOffButton = null;
	private Button mModeAButton = null;
	private Button mModeBButton = null;
	private TextView mClusterTitleView = null;

	private AirCondOverviewClusterSpinnerAdapter mSpinnerAdapter = null;
	private Timer mTimer = null;

	/**
	 * Set to true once the first query reports zero pages. No shown code sets it back to false, so
	 * later resumes query by group directly.
	 */
	private boolean mGetByGroup = false;
	/**
	 * While false, the indicator, the temperature buttons and the mode buttons ignore input. The
	 * power buttons always work.
	 */
	private boolean mPowerOn = false;
	private int mTotalPage = 0;
	/**
	 * The temperature the indicator shows and sends. It returns to the default on power off and on
	 * every cluster change.
	 */
	private int mTemperature = Constants.TEMPERATURE_DEFAULT;
	private List<AirCondClusterSQLite.ClusterRow> mClusterList = null;
	private List<AirCondOverviewDeviceItem> mDeviceList = null;
	private AirCondClusterSQLite.ClusterRow mSelectedCluster = null;

	public AirCondOverviewFragment() {
	}

	public static AirCondOverviewFragment newInstance() {
		return new AirCondOverviewFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		mRootView = inflater.inflate(R.layout.fragment_overview_air_cond, container, false);
		mClusterSpinner = mRootView.findViewById(R.id.spinner);
		mDeviceListButton = mRootView.findViewById(R.id.overview_air_cond_device_list_button);
		mIndicatorView = mRootView.findViewById(R.id.indicator_view);
		mTemperatureUpButton = mRootView.findViewById(R.id.temperature_up_button);
		mTemperatureDownButton = mRootView.findViewById(R.id.temperature_down_button);
		mPowerOnButton = mRootView.findViewById(R.id.power_on_button);
		mPowerOffButton = mRootView.findViewById(R.id.power_off_button);
		mModeAButton = mRootView.findViewById(R.id.mode_a_button);
		mModeBButton = mRootView.findViewById(R.id.mode_b_button);
		mClusterTitleView = mRootView.findViewById(R.id.cluster_title_text);
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
    {
		super.onViewCreated(view, savedInstanceState);
		// The screen starts in the off state, so the gated controls do nothing until power on is
		// pressed.
		setPowerOffView();

		// The title stays empty until the spinner selects a cluster.
		mClusterTitleView.setText("");

		mDeviceListButton.setOnClickListener(v -> onDeviceListButtonClick());

		// The indicator reports a chosen temperature directly. It is stored and sent only while
		// the power is on.
		mIndicatorView.setCallback(temp -> {
			if(mPowerOn)
            {
				mTemperature = temp;
				updateTemperature();
			}
		});
		mTemperatureUpButton.setOnClickListener(v -> {
			if(mPowerOn)
            {
				onTemperatureUpButtonClick();
			}
		});
		mTemperatureDownButton.setOnClickListener(v -> {
			if(mPowerOn)
            {
				onTemperatureDownButtonClick();
			}
		});
		mPowerOnButton.setOnClickListener(v -> onPowerOnButtonClick());
		mPowerOffButton.setOnClickListener(v -> onPowerOffButtonClick());
		mModeAButton.setOnClickListener(v -> {
			if(mPowerOn)
            {
				onModeAButtonClick();
			}
		});
		mModeBButton.setOnClickListener(v -> {
			if(mPowerOn)
            {
				onModeBButtonClick();
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
    {
		super.onActivityCreated(savedInstanceState);
		// The spinner adapter is created empty here. getClusterList in onResume fills it.
		initClusterSpinner();
	}

	@Override
	public void onResume()
    {
		super.onResume();
		getClusterList();
		getDeviceList();
	}

	private void initClusterSpinner()
    {
		mSpinnerAdapter = new AirCondOverviewClusterSpinnerAdapter(mActivity);
		mClusterSpinner.setAdapter(mSpinnerAdapter);
		mClusterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mClusterList, the same list that getClusterList hands to
				// the spinner adapter.
				AirCondClusterSQLite.ClusterRow cluster = mClusterList.get(position);
				// Switching clusters resets only the view to off. No power-off command is sent to
				// either cluster.
				setPowerOffView();
				updateSelectedCluster(cluster);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void getClusterList()
    {
		// Read from the local database, not from the server. It is refreshed on resume and after a
		// new cluster is created.
		mClusterList = AirCondClusterSQLite.getInstance(mActivity).getClusterList(mGroupId);
		mSpinnerAdapter.update(mClusterList);
	}

	private void getDeviceList()
    {
		String deviceCategoryName = DeviceUtils.DeviceCategory.AIR_CONDITIONER.name();
		mDeviceList = new ArrayList<>();
		// The first request only decides the query mode from its page count.
		ISASManager.getInstance(mActivity).getDeviceAttrList(mUserAccount, mGroupId, deviceCategoryName, false)
			.flatMap(response -> {
				// no pages for the account query: fall back to querying by group
				if (response.getTotalPages() == 0) {
					mGetByGroup = true;
				}
				// Repeated with the possibly changed flag, this time to learn the total page
				// count.
				return ISASManager.getInstance(mActivity).getDeviceAttrList(mUserAccount, mGroupId, deviceCategoryName, mGetByGroup);
			})
			.flatMap(response -> {
				mTotalPage = response.getTotalPages();
				// Emits the page numbers 1 to n. With 3 pages, pages 1, 2 and 3 are requested
				// concurrently through flatMap, so devices from different pages can arrive in any
				// order. With 0 pages nothing is emitted and the list stays empty.
				return Observable.range(1, mTotalPage);
			})
			.flatMap(index -> {
				return ISASManager.getInstance(mActivity).getDeviceAttrList(mUserAccount, mGroupId, deviceCategoryName, IN232_ATTRIBUTE_STRING, index, mGetByGroup);
			})
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new BaseObserver<DeviceListResponse>(mActivity) {
				@Override
				protected void onSuccess(DeviceListResponse response) {
					for (DeviceDTO.Device device : response.getDeviceList()) {
						AirCondOverviewDeviceItem item = new AirCondOverviewDeviceItem();
						item.device = device;
						mDeviceList.add(item);
					}
				}

				@Override
				protected void onFailure(BaseResponse.Error err) {
					super.onFailure(err);
				}

				@Override
				public void onComplete() {
					super.onComplete();
					// An empty device list takes precedence: with no devices, the missing-cluster
					// dialog is never shown.
					if(mDeviceList.isEmpty())
					{
						showNotFoundView();
					}
					else if(mClusterList.isEmpty())
					{
						showNoClusterDialog();
					}
				}
			});
	}

	private void updateSelectedCluster(AirCondClusterSQLite.ClusterRow cluster)
    {
		// Only the new row is flagged. Earlier selections are not unflagged here.
		cluster.setSelected(true);
		mSelectedCluster = cluster;
		mClusterTitleView.setText(mSelectedCluster.getName());
	}

	private void setPowerOnView()
    {
		mPowerOn = true;
		mIndicatorView.setPowerOnView();
	}

	private void setPowerOffView()
    {
		mPowerOn = false;
		mTemperature = Constants.TEMPERATURE_DEFAULT;
		mIndicatorView.setPowerOffView();
	}

	private void updateTemperature()
    {
		mIndicatorView.setTemperature(mTemperature);
		// TEMPERATURE_ATTRIBUTE_MAP turns the temperature into an attribute code, which
		// sendIRControl resolves into each device's own value.
		sendIRControl(Constants.TEMPERATURE_ATTRIBUTE_MAP.get(mTemperature));
	}

	private void onDeviceListButtonClick()
    {
		// The holder gets the group id and, after show, the devices currently loaded. Creating a
		// cluster there reloads the spinner through getClusterList.
		AirCondOverviewDeviceListViewHolder holder = new AirCondOverviewDeviceListViewHolder(mActivity, mGroupId);
		holder.setCallback(new AirCondOverviewDeviceListViewHolder.Callback() {
			@Override
			public void onCreateNewClusterSuccess() {
				getClusterList();
			}
		});
		holder.show();
		holder.update(mDeviceList);
	}

	private void onTemperatureUpButtonClick()
    {
		// Clamped at TEMPERATURE_MAX. A press at the maximum leaves the value unchanged but still
		// sends the same command again.
		if(mTemperature < Constants.TEMPERATURE_MAX) {
			mTemperature++;
		}
		updateTemperature();
	}

	private void onTemperatureDownButtonClick()
    {
		if(mTemperature > Constants.TEMPERATURE_MIN) {
			mTemperature--;
		}
		updateTemperature();
	}

	private void onPowerOnButtonClick()
    {
		// The view turns on even when no cluster is selected, in which case sendIRControl sends
		// nothing.
		sendIRControl(Constants.ATTRIBUTE_ID_232_POWER_ON);
		setPowerOnView();
	}

	private void onPowerOffButtonClick()
    {
		sendIRControl(Constants.ATTRIBUTE_ID_232_POWER_OFF);
		setPowerOffView();
	}

	private void onModeAButtonClick()
    {
		// The indicator changes before the send, whatever the command's outcome.
		mIndicatorView.setMode(AirCondOverviewIndicatorView.AirCondMode.MODE_A);
		sendIRControl(Constants.ATTRIBUTE_ID_232_MODE_A);
	}

	private void onModeBButtonClick()
    {
		mIndicatorView.setMode(AirCondOverviewIndicatorView.AirCondMode.MODE_B);
		sendIRControl(Constants.ATTRIBUTE_ID_232_MODE_B);
	}

	/**
	 * Does nothing without a selected cluster. For each device row, the loaded device with the same id is found,
	 * and that device's stored value for the given attribute code is posted, not the code itself.
	 */
	private void sendIRControl(String attributeId)
    {
		if(mSelectedCluster == null)
		{
			return;
		}
		Observable.fromIterable(mSelectedCluster.getDeviceList())
			.flatMap(deviceRow -> {
				// A linear search of the loaded devices for each cluster row, so the cost grows
				// with rows times devices.
				for(AirCondOverviewDeviceItem item : mDeviceList)
                {
					if(item.device.info.getDeviceId().equals(deviceRow.getDeviceId()))
                    {
						return Observable.just(item);
					}
				}
				// a device of the cluster that the loaded list lacks gets no command; the others do
				return Observable.<AirCondOverviewDeviceItem>empty();
			})
			.flatMap(item -> {
				if(item == null)
                {
				    throw new Exception();
				}

				String deviceId = item.device.info.getDeviceId();
				String attrValue = getAttrValue(item.device, attributeId);

				// One post per matched device, run concurrently through flatMap, with an empty
				// success handler.
				return ISASManager.getInstance(mActivity).postIrControl(mUserAccount, deviceId, attrValue);
			})
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new BaseObserver<IrControlResponse>(mActivity) {
				@Override
				protected void onSuccess(IrControlResponse response) {

				}
			});
	}

	private String getAttrValue(DeviceDTO.Device device, String attributeId)
    {
		for(DeviceDTO.Attribute attr : device.attributes) {
			// The attribute number is compared as a string with the code, so "602401" matches an
			// attribute whose number is 602401.
			if(String.valueOf(attr.getAttribute()).equals(attributeId))
            {
				return attr.getValue().getValue();
			}
		}
		return null;
	}

	private void showNoClusterDialog()
    {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(mActivity.getString(R.string.overview_air_cond_no_cluster_message));
		// Both buttons only dismiss the dialog.
		builder.setPositiveButton("確定", (dialog, which) -> {
			dialog.dismiss();
		});
		builder.setNegativeButton("取消", (dialog, which) -> {
			dialog.dismiss();
		});
		builder.create().show();
	}
}
