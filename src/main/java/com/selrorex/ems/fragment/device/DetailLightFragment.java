/*
 * Shows a light's detail screen and lets the user dim it with a vertical seek bar or switch it on
 * and off through a confirmation dialog. onCreateView inflates the layout and hides both control
 * panels. onActivityCreated then runs initVerticalSeekBar and initSwitchPower, each of which shows
 * its panel only when the device reports a usable value for its attribute, and builds the shared
 * dialog. A dimming command goes out when the user lets go of the seek bar, and a power command
 * goes out from onClick once the dialog is confirmed. Both network calls write the returned value
 * back through setAttributeValue, and failures reuse the same dialog to show an error.
 */
package com.selrorex.ems.fragment.device;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.detail.ControlDeviceDialogContainer;
import com.selrorex.ems.activity.device.detail.DetailHolder;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.http.response.LightDimmingResponse;
import com.selrorex.ems.http.response.SyncSwitchResponse;
import com.selrorex.ems.util.DeviceManager;
import com.selrorex.ems.util.UtilViews;
import com.selrorex.ems.view.VerticalSeekBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class DetailLightFragment extends DetailBaseFragment
{
	//region CONST VALUES
	private static final String ATTRIBUTE_ID_LIGHT_DIMMING = "100800";
	private static final String ATTRIBUTE_ID_LIGHT_SWITCH = "101000";
	/**
	 * Seek bar positions run from 0 to this value, and the level sent to the server is the
	 * position times this value, so the bar has eleven steps covering 0 to 100 in tens.
	 */
	private static final int LIGHT_DIMMING_SCALE = 10;
	//endregion
	
	//region private UI FIELD
	private VerticalSeekBar mVerticalSeekBar = null;
	private TextView mLabelTextView = null;
	private RelativeLayout mControlPowerLayout = null;
	private RelativeLayout mLightDimmingLayout = null;
	private ImageView mLightIconImageView = null;
	private ImageView mSwitchPowerImageView = null;
	//endregion
	
	public static DetailLightFragment newInstance()
	{
		return new DetailLightFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mRootView = inflater.inflate(R.layout.activity_detail_light, container, false);
		mViewHolder = new DetailHolder(mRootView);
		
		mViewHolder.getTxtDeviceName().setText(mDeviceName);
		
		mVerticalSeekBar = mRootView.findViewById(R.id.detail_light_vertical_seek_bar);
		mLabelTextView = mRootView.findViewById(R.id.detail_light_label_text);
		mControlPowerLayout = mRootView.findViewById(R.id.detail_control_power_layout);
		mLightDimmingLayout = mRootView.findViewById(R.id.detail_light_control_light_dimming_layout);
		mLightIconImageView = mRootView.findViewById(R.id.detail_light_icon_image);
		mSwitchPowerImageView = mRootView.findViewById(R.id.detail_control_power_image);
		
		// A missing connection status defaults to "0", so a device with no reported status is
		// treated as offline by both init methods.
		mAttributeValue_100900 = getAttributeValue(ATTRIBUTE_ID_CONNECTION_STATUS, "0");
		// Both panels start hidden; initVerticalSeekBar and initSwitchPower make each one visible
		// only if its attribute has a usable value.
		mControlPowerLayout.setVisibility(View.GONE);
		mLightDimmingLayout.setVisibility(View.GONE);
		
		
		
		mViewHolder.getTxtDeviceName().setText(mDeviceName);
		
		return mRootView;
	}
	
	//region 初始化
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		initHeader(mRootView);
		initFooterButtons(mRootView);
		mRootView.findViewById(R.string.device_infoChart).setVisibility(View.GONE);
		
		// initSwitchPower runs after initVerticalSeekBar, so when a light has both attributes the
		// shared label ends up with the power-switch text.
		initVerticalSeekBar();
		initSwitchPower();
		// The dialog must exist before any click or network callback reaches mDialog or
		// mDialogContainer.
		initControlDialog();
	}
	
	@Override
	public void onClick(View view)
	{
		super.onClick(view);
		
		switch (view.getId())
		{
			case R.id.btnSubmit:
				final String powerOffMessage = "確定關閉 ?";
				
				// The control code is inferred from the dialog title that was set when the power
				// icon was tapped: the off prompt sends 0 and any other title sends 1.
				int controlCode = mDialogContainer.getTxtMessageTitle().getText().equals(powerOffMessage) ? 0 : 1; // 關: 0, 開: 1
				postSwitchLight(mDeviceId, controlCode);
				
				mDialog.dismiss();
				break;
			
			case R.id.btnCancel:
				mDialog.dismiss();
				break;
			
			case R.id.detail_control_power_image:
				mDialogContainer.setType(true);
				
				final String controlPowerOnMessage = "確定開啟 ?";
				final String controlPowerOffMessage = "確定關閉 ?";
				
				// A missing switch attribute defaults to "1", so the dialog then asks to turn the
				// light off; only "1" counts as on.
				String switchValue = getAttributeValue(ATTRIBUTE_ID_LIGHT_SWITCH, "1");
				String title = switchValue.equals("1") ? controlPowerOffMessage : controlPowerOnMessage;
				
				mDialogContainer.getTxtMessageTitle().setText(title);
				mDialogContainer.getBtnCancel().setText(R.string.setting_activity_logout_confirmed_cancel);
				mDialog.show();
				break;
		}
	}
	
	@Override
	protected void initHeader(View view)
	{
		mViewHolder.getTxtDeviceInfo().setVisibility(View.INVISIBLE);
		UtilViews.setIcon(mActivity, mViewHolder, mDeviceCategory, mAttributeValue_100900);
		
	}
	
	@Override
	protected void initViewPager(View view)
	{
		// 無
		
	}
	
	@Override
	protected void initControlDialog()
	{
		// One dialog instance is shared by the power confirmation and by the failure messages of
		// both network calls, and setType(true) or setType(false) is applied before each use.
		mDialog = new Dialog(mActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_device_control);
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mDialog.getWindow().setLayout(width, height);
		
		mDialogContainer = new ControlDeviceDialogContainer(mDialog);
		// Passing this routes the dialog's button clicks to onClick above, which handles btnSubmit
		// and btnCancel.
		mDialogContainer.setOnClickListener(this);
	}
	
	private void initVerticalSeekBar()
	{
		// The dimming panel is shown only when the attribute exists and its value is neither empty
		// nor the literal text "null".
		boolean dimmingExists = hasAttribute(ATTRIBUTE_ID_LIGHT_DIMMING);
		String dimmingValue = getAttributeValue(ATTRIBUTE_ID_LIGHT_DIMMING, "");
		
		// Only the exact value "0" counts as offline; an offline device gets a disabled,
		// half-transparent seek bar and icon.
		boolean isDeviceNotOnline = mAttributeValue_100900.equals("0");
		
		if (isDeviceNotOnline)
		{
			mVerticalSeekBar.setEnabled(false);
			mVerticalSeekBar.setAlpha(0.5f);
			mLightIconImageView.setAlpha(0.5f);
		}
		
		// region 燈 調光
		if (dimmingExists &&
			!dimmingValue.equals("") &&
			!dimmingValue.equals("null"))
		{
			mLabelTextView.setText(mActivity.getString(R.string.detail_light_label_text_light_dimming));
			mVerticalSeekBar.setMax(LIGHT_DIMMING_SCALE);
			mLightDimmingLayout.setVisibility(View.VISIBLE);
		}
		// endregion
		
		mVerticalSeekBar.setOnValueChangeListener(new VerticalSeekBar.OnValueChangeListener()
		{
			@Override
			public void onProgressChanged(VerticalSeekBar seekBar, int progress)
			{
				// Maps the 0 to 10 position to four icons: 0 uses level 0, 1 to 4 level 1, 5 to 7
				// level 2 and 8 to 10 level 3. For example, position 6 shows level 2.
				if (progress == 0)
					mLightIconImageView.setImageResource(R.drawable.icon_light_dimming_0);
				else if (progress > 7)
					mLightIconImageView.setImageResource(R.drawable.icon_light_dimming_3);
				else if (progress > 4)
					mLightIconImageView.setImageResource(R.drawable.icon_light_dimming_2);
				else
					mLightIconImageView.setImageResource(R.drawable.icon_light_dimming_1);
			}
			
			@Override
			public void onStartTrackingTouch(VerticalSeekBar seekBar)
			{
			
			}
			
			@Override
			public void onStopTrackingTouch(VerticalSeekBar seekBar, int progress)
			{
				// The command is sent only on release, and the position is scaled back to the
				// server range, so position 7 sends 70.
				postLightDimming(mDeviceId, progress * LIGHT_DIMMING_SCALE);
			}
		});
		
		// region => 初始化此來源控制面板 SeekBar 控制器 progress
		int initializeProgress = 0;
		try
		{
			// Converts the stored level to a position by rounding: "73" gives 7.3 and then 7, and
			// "75" gives 8. An empty or "null" value throws NumberFormatException and leaves the
			// position at 0.
			initializeProgress = Math.round(Float.valueOf(dimmingValue) / LIGHT_DIMMING_SCALE);
		}
		catch (NumberFormatException nfe)
		{
			nfe.printStackTrace();
		}
		finally
		{
			// finally sets the position even after a parse failure, and an offline device always
			// shows 0 whatever its stored level.
			if (mAttributeValue_100900.equals("0"))
				mVerticalSeekBar.setProgress(0);
			else
				mVerticalSeekBar.setProgress(initializeProgress);
		}
		// endregion
	}
	
	private void initSwitchPower()
	{
		boolean isExist = hasAttribute(ATTRIBUTE_ID_LIGHT_SWITCH);
		String value = getAttributeValue(ATTRIBUTE_ID_LIGHT_SWITCH, "");
		
		boolean isPowerOn = value.equals("1");
		
		// When the device is offline the icon is only disabled and its activated state is left as
		// it was; when online, activated reflects whether the value is "1".
		if (mAttributeValue_100900.equals("0"))
			mSwitchPowerImageView.setEnabled(false);
		else
			mSwitchPowerImageView.setActivated(isPowerOn);
		
		if (isExist && !value.equals("") && !value.equals("null"))
		{
			mLabelTextView.setText(mActivity.getString(R.string.detail_light_label_text_power_switch));
			mControlPowerLayout.setVisibility(View.VISIBLE);
		}
		
		
		// This method runs again after each switch call completes, so every call re-reads the
		// stored switch value and refreshes the icon state.
		mSwitchPowerImageView.setOnClickListener(this);
	}
	
	@Override
	protected void showInfoChart()
	{
		// Do nothing
	}
	
	//endregion
	
	@Override
	protected void getDeviceInfo()
	{
		DeviceManager deviceManager = DeviceManager.getInstance(mActivity);
		// Gets the attribute IDs to query as one comma-separated string, chosen by the device
		// category and extended type.
		String deviceAttributes = deviceManager.getDetailAttributesString(mDeviceCategory, mDeviceExtType);
		
		if (!TextUtils.isEmpty(deviceAttributes))
		{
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

                // A batch is flushed at indices 9, 18, 27 and so on, and at the last index. The
                // first request therefore carries ten attributes and later ones nine: 25
                // attributes give batches of 10, 9 and 6, and a single attribute is sent alone at
                // index 0.
                if ((i != 0 && i % 9 == 0) || i == attributes.length - 1)
                {
					Observable<DeviceInfoResponse> observable = ISASManager.getInstance(mActivity).getDeviceInfo(
							mUserAccount, mDeviceId, queryAttribute.toString());

					observables.add(observable);
                    queryAttribute = new StringBuilder();
                }
            }

			// merge subscribes to every batch request and passes on responses in whatever order
			// they arrive, and each response is applied on the main thread.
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
								// Updates existing attributes in place by matching IDs. Returned
								// IDs not already in mAttributeList are ignored, and attributes
								// missing from this response keep their old value and report time.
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

						}

						@Override
						protected void onFailure(BaseResponse.Error error)
						{

						}

					});

        }
	}
	
	/**
	 * controlCode here is the 0 to 100 level computed from the seek bar position.
	 */
	private void postLightDimming(String deviceId, int controlCode)
	{
		ISASManager.getInstance(mActivity).postLightDimming(mUserAccount, deviceId, controlCode)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<LightDimmingResponse>(mActivity) {
					@Override
					protected void onSuccess(LightDimmingResponse response)
					{
						//region 設定資料
						String value = response.getValue() != null ? response.getValue() : "0";
						setAttributeValue(ATTRIBUTE_ID_LIGHT_DIMMING, value);
						//endregion
					}
					
					@Override
					protected void onFailure(BaseResponse.Error error)
					{
						// Switches the shared dialog to its failure form and names the device in
						// the title.
						mDialogContainer.setType(false);
						
						String message = String.format("裝置 [%s] 控制失敗", deviceId);
						mDialogContainer.getTxtMessageTitle().setText(message);
						mDialogContainer.getTxtMessage().setText(getDisplayMessage(error));
						
						mDialogContainer.getBtnCancel().setText(R.string.dialog_builed_schedule_controller_control_turn_off);
						mDialog.show();
					}
					
					@Override
					public void onError(Throwable e)
					{
						// Errors that arrive through onError show a generic failure message after
						// BaseObserver's own handling has run.
						super.onError(e);
						mDialogContainer.setType(false);
						mDialogContainer.getTxtMessageTitle().setText("控制失敗 !!");
						mDialogContainer.getTxtMessage().setText("失敗代碼 ");
						mDialogContainer.getBtnCancel().setText(R.string.dialog_builed_schedule_controller_control_turn_off);
						mDialog.show();
					}
				});
	}
	
	private void postSwitchLight(String deviceId, int controlCode)
	{
		ISASManager.getInstance(mActivity).postSyncSwitch(mUserAccount, deviceId, controlCode)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<SyncSwitchResponse>(mActivity) {
					@Override
					protected void onSuccess(SyncSwitchResponse response)
					{
						//region 設定資料
						setAttributeValue(ATTRIBUTE_ID_LIGHT_SWITCH, response.getValue());
						// Re-runs initHeader to refresh the header after the stored switch value
						// changes.
						initHeader(mRootView);
						//endregion
					}
					
					@Override
					protected void onFailure(BaseResponse.Error error)
					{
						mDialogContainer.setType(false);
						
						String message = String.format("裝置 [%s] 控制失敗", deviceId);
						mDialogContainer.getTxtMessageTitle().setText(message);
						mDialogContainer.getTxtMessage().setText(getDisplayMessage(error));
						
						mDialogContainer.getBtnCancel().setText(R.string.dialog_builed_schedule_controller_control_turn_off);
						mDialog.show();
					}
					
					@Override
					public void onError(Throwable e)
					{
						super.onError(e);
						mDialogContainer.setType(false);
						mDialogContainer.getTxtMessageTitle().setText("控制失敗 !!");
						mDialogContainer.getTxtMessage().setText("失敗代碼 ");
						mDialogContainer.getBtnCancel().setText(R.string.dialog_builed_schedule_controller_control_turn_off);
						mDialog.show();
					}
					
					@Override
					public void onComplete()
					{
						super.onComplete();
						// Rebuilds the power icon state from the stored switch value once the call
						// completes, so the icon follows the value written in onSuccess.
						initSwitchPower();
					}
				});
	}
	
}
