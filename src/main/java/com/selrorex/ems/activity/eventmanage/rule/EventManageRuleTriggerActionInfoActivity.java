/*
 * Shows one trigger action of a rule: the device it controls, whether it powers the device on or
 * off, and its temperature and fan settings. The arguments carry a boolean under FROM, plus the
 * rule and the trigger action as JSON under "RuleInfo" and "TriggerAction", which
 * onActivityCreated parses with Gson. The same method retitles the toolbar, hides two toolbar
 * buttons and fills the three text views.
 */
package com.selrorex.ems.activity.eventmanage.rule;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.http.dto.RuleDTO;
import com.selrorex.ems.http.dto.RuleTriggerActionDTO;

public class EventManageRuleTriggerActionInfoActivity extends BaseFragment {

	private RuleDTO rule;
	private RuleTriggerActionDTO triggerAction;
	private boolean isDevice;

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.activity_event_manage_rule_trigger_action,container, false);
		return mRootView;
	}

	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		MainActivity activity = (MainActivity)mActivity;

		isDevice = false;
		// getArguments must not be null here; a missing FROM key gives false.
		isDevice = this.getArguments().getBoolean(EventManageRuleInfoActivity.FROM);
		String json = this.getArguments().getString("RuleInfo");
		if (!TextUtils.isEmpty(json))
			rule = new Gson().fromJson(json, RuleDTO.class);
		// The lines below read triggerAction, so this argument must be present and non-empty.
		json = this.getArguments().getString("TriggerAction");
		if (!TextUtils.isEmpty(json))
			triggerAction = new Gson().fromJson(json, RuleTriggerActionDTO.class);

		((TextView)activity.findViewById(R.id.tv_toolbar_title)).setText("連動事件");
		activity.findViewById(R.id.btnShowFavorite).setVisibility(View.INVISIBLE);
		activity.findViewById(R.id.iv_toolbar_menu).setVisibility(View.INVISIBLE);

		((TextView)mRootView.findViewById(R.id.txtControlDevice)).setText(triggerAction.getDevice().getDeviceName());
		((TextView)mRootView.findViewById(R.id.txtAction)).setText("1".equals(triggerAction.getAction()) ? activity.getResources().getString(R.string.air_schedule_power_on) : activity.getResources().getString(R.string.air_schedule_power_off));

		TextView textView = mRootView.findViewById(R.id.txtControl);
		if(TextUtils.isEmpty(triggerAction.getControls()))
			textView.setText("N/A");
		else
		{
			// Controls are "Temperature:<value>,AirVolume:<level>"
			String[] controls = triggerAction.getControls().split(",");
			// Example: "Temperature:26,AirVolume:MEDIUM" shows the temperature label, " 26", the
			// unit symbol, a space and the second fan text. An unknown air volume leaves the fan
			// part empty, and a string without a comma is shown as it is.
			if(controls.length >= 2)
			{
				String value = "";
				switch(controls[1])
				{
					case "AirVolume:WEAK"   : value = getString(R.string.air_schedule_fan1); break;
					case "AirVolume:MEDIUM" : value = getString(R.string.air_schedule_fan2); break;
					case "AirVolume:STRONG" : value = getString(R.string.air_schedule_fan3); break;
				}
				textView.setText(controls[0].replaceAll("Temperature:", getString(R.string.dialog_event_manage_setting_rule_attribute_400100) + " ") + getString(R.string.devices_attribute_unit_symbol_400100) + " " + value);
			}
			else
				textView.setText(triggerAction.getControls());
		}
	}

	@Override
	protected void updateActionBar() {

	}
}
