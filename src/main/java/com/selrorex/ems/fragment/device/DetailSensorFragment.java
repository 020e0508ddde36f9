/*
 * Shows a sensor's detail screen: a read-only header with the current reading, one information
 * page in a view pager, and an optional statistics view. onCreateView inflates the layout and
 * reads the connection status. onActivityCreated then fills the header, footer, pager and dialog
 * in that order, and mViewPager has to be found before initViewPager runs. getDeviceInfo fetches
 * the attributes listed by mDefineDevice in batches, writes the returned values into
 * mAttributeList and refreshes the page adapter once every batch has completed.
 */
package com.selrorex.ems.fragment.device;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.detail.ControlDeviceDialogContainer;
import com.selrorex.ems.activity.device.detail.DetailHolder;
import com.selrorex.ems.activity.device.detail.DetailPageAdapter;
import com.selrorex.ems.activity.device.detail.DeviceStatisticsActivity;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.util.UtilViews;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DetailSensorFragment extends DetailBaseFragment
{
	public static DetailSensorFragment newInstance()
	{
		return new DetailSensorFragment();
	}
	
	//region 初始化
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mRootView = inflater.inflate(R.layout.activity_detail, container, false);
		mViewHolder = new DetailHolder(mRootView);
		
		mViewPager = mRootView.findViewById(R.id.pager);
		
		mViewHolder.getTxtDeviceName().setText(mDeviceName);
		
		mAttributeValue_100900 = getAttributeValue(ATTRIBUTE_ID_CONNECTION_STATUS, "0");
		
		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		initHeader(mRootView);
		initFooterButtons(mRootView);
		initViewPager(mRootView);
		initControlDialog();
	}
	
	@Override
	protected void initHeader(View view)
	{
		// 感應器不允許控制裝置
		ImageButton btnControl = view.findViewById(R.id.btnControl);
		SeekBar layoutSeekBar = view.findViewById(R.id.sb_device_name);
		// INVISIBLE rather than GONE, so the header layout keeps the space of the hidden controls.
		btnControl.setVisibility(View.INVISIBLE);
		layoutSeekBar.setVisibility(View.INVISIBLE);
		
		
		// The status is read again here rather than taken from mAttributeValue_100900, and a
		// missing status defaults to "0", which counts as offline.
		String deviceStatus = getAttributeValue(ATTRIBUTE_ID_CONNECTION_STATUS, "0");
		String unit = UtilText.getAttributeUnit(mActivity, mDeviceExtType, mOnlyAttributeId);
		// A missing reading defaults to "-", and when UtilText returns no display text the raw
		// value is shown instead.
		String rawValue = getAttributeValue(mOnlyAttributeId, "-");
		String value = UtilText.getAttributeValueText(mActivity, mOnlyAttributeId, rawValue);
		
		if (TextUtils.isEmpty(value))
		{
			value = rawValue;
		}
		
		String summary;
		switch (mOnlyAttributeId)
		{
			case "400100":
				// Attribute "400100" is printed with two decimals in the Taiwan locale, so
				// "23.456" becomes "23.46". Every other attribute prints its text unchanged
				// between unit and symbol.
				if (rawValue.equals("-"))
					summary = "-";
				else
					summary = String.format(Locale.TAIWAN, "%s %.2f %s", unit, Float.parseFloat(value), UtilText.getAttributeUnitSymbol(mActivity, mOnlyAttributeId));
				break;
			default:
				summary = String.format("%s %s %s", unit, value, UtilText.getAttributeUnitSymbol(mActivity, mOnlyAttributeId));
				break;
		}
		
		// An offline device shows "-" whatever reading was formatted above.
		summary = deviceStatus.equals("0") ? "-" : summary;
		UtilViews.setIcon(mActivity, mViewHolder, mDeviceCategory, deviceStatus);
		
		mViewHolder.getTxtDeviceInfo().setText(summary);
	}
	
	@Override
	protected void initViewPager(View view)
	{
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		List<View> list = new ArrayList<>();
		list.add(inflater.inflate(R.layout.include_detail_information, mViewPager, false));
		
		// The adapter gets the single inflated information page, the device information and the
		// currently selected group.
		mPageAdapter = new DetailPageAdapter(mActivity, list, mDeviceInformation, DataManager.getInstance().getSelectGroup());

		mViewPager.setAdapter(mPageAdapter);

	}
	
	@Override
	protected void initControlDialog()
	{
		mDialog = new Dialog(mActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_device_control);
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mDialog.getWindow().setLayout(width, height);
		
		mDialogContainer = new ControlDeviceDialogContainer(mDialog);
		mDialogContainer.setOnClickListener(this);
	}

	//endregion
	@Override
	protected void getDeviceInfo()
	{
		String deviceAttributes = null;
		// With no mDefineDevice, deviceAttributes stays null, TextUtils.isEmpty is true and no
		// request is made.
		if( mDefineDevice != null )
		{
			deviceAttributes = mDefineDevice.getDetailAttributeString();
		}
		
		if( !TextUtils.isEmpty( deviceAttributes ) ) {
			StringBuilder queryAttribute = new StringBuilder();
			List<Observable<DeviceInfoResponse>> observables = new ArrayList<>();
			String[] attributes = deviceAttributes.split(",");

			// Query in batches of up to 10 attributes
			for (int i = 0; i < attributes.length; i++)
			{
				if (queryAttribute.length() == 0)
					queryAttribute.append(attributes[i]);
				else
				{
					queryAttribute.append(",");
					queryAttribute.append(attributes[i]);
				}

				// Batches are flushed at indices 9, 18 and so on and at the last index, giving 10
				// attributes first and 9 after that, with a shorter remainder at the end.
				if ((i != 0 && i % 9 == 0) || i == attributes.length - 1)
				{
					Observable<DeviceInfoResponse> observable = ISASManager.getInstance(mActivity).getDeviceInfo(
							mUserAccount, mDeviceId, queryAttribute.toString());

					observables.add(observable);
					queryAttribute = new StringBuilder();
				}
			}

			Observable.merge(observables)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseObserver<DeviceInfoResponse>(mActivity)
					{
						@Override
						protected void onSuccess(DeviceInfoResponse response)
						{
							List<DeviceDTO.Attribute> attributes = response.getAttributeList();
							if (attributes != null)
							{
								// Copies the new value and report time into each existing
								// attribute with the same ID, and skips any ID not already in the
								// list.
								for (DeviceDTO.Attribute attribute : mAttributeList)
								{
									long attributeId = attribute.getAttribute();
									for (DeviceDTO.Attribute newAttribute : attributes)
									{
										if (attributeId == newAttribute.getAttribute())
										{
											attribute.getValue().setValue(newAttribute.getValue().getValue());
											attribute.getValue().setReportTime(newAttribute.getValue().getReportTime());
										}
									}
								}
							}
						}

						@Override
						public void onComplete()
						{
							super.onComplete();
							// A merged stream completes only after every batch has completed, so
							// the pager is refreshed once with all batches applied; after an
							// error, onComplete is not called and the pager keeps its old data.
							mPageAdapter.update(mDeviceInformation);

						}

						@Override
						protected void onFailure(BaseResponse.Error error)
						{

						}

					});

		}
	}

	@Override
	protected void showInfoChart()
	{
		// The statistics view replaces layoutContent only when the device's statistic type is not
		// NONE.
		if(!mDefineDevice.getStatisticType().equals( Constants.DEVICE_STATISTIC_TYPE.NONE )){
			changeFragment( R.id.layoutContent , new DeviceStatisticsActivity() );
		}
	}
	
	
}
