/*
 * Shows one event log entry and lets the user mark it handled or confirmed. onCreate parses the
 * EventLog JSON argument, and onCreateView renders the times and buttons from it straight away.
 * onResume fetches the event's rule, and settingValueToView runs again to add one row per rule
 * condition. The handled and confirmed buttons send status 1 or 2. On success the local event time
 * is updated and the screen is rendered again. The argument is needed in practice, because
 * rendering and both requests read mEventLog without checking for null.
 */
package com.selrorex.ems.activity.eventmanage.device;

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
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.dto.EventDTO;
import com.selrorex.ems.http.dto.RuleDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.EventStatusResponse;
import com.selrorex.ems.http.response.RuleInfoResponse;
import com.selrorex.ems.util.UtilText;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DeviceEventLogDetailActivity extends BaseFragment implements View.OnClickListener {

    private DeviceEventLogDetailHolder deviceEventLogDetailHolder;

    /**
     * Parsed from the EventLog argument. After a status change its handled or confirmed time is
     * set on this local copy, not reloaded from the server.
     */
    private EventDTO mEventLog;

    /**
     * Stays null until getRuleInfo succeeds, so the first render shows no condition rows.
     */
    private RuleDTO mRuleInfo = null;

    public DeviceEventLogDetailActivity() {
    }

    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // A missing or empty argument leaves mEventLog null.
        String onEventLog = getArguments().getString("EventLog" );
        if ( TextUtils.isEmpty( onEventLog ) == false ) {
            mEventLog = new Gson().fromJson( onEventLog, EventDTO.class );
        }

        // Assigns an inherited field from the shared DataManager.
        mDeviceInfoResponse = DataManager.getInstance().getDeviceInformation();
    }

    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState ) {

        mRootView = inflater.inflate( R.layout.activity_device_event_log_detail, container, false ) ;

        deviceEventLogDetailHolder = new DeviceEventLogDetailHolder( mRootView );

        // The first render runs before the rule is known and fills only the event fields and
        // buttons.
        settingValueToView();

        return mRootView;
    }

    @Override
    public void onActivityCreated( final Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );

        MainActivity activity = ( MainActivity ) mActivity;

        // Sets the toolbar here because updateActionBar in this class is empty.
        MainUIDto mainUIDto = new MainUIDto( Constants.ToolBarIconType.BACK, mActivity.getString( R.string.event_processing_progress ) );

        Observable.just( mainUIDto )
            .subscribeOn( Schedulers.io() )
            .observeOn( AndroidSchedulers.mainThread() )
            .subscribe( activity.mLayoutObserver );

        setToolBarMenuButtonVisibility( View.INVISIBLE );
        setFavoriteButtonVisibility( View.INVISIBLE );
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // The rule is requested again on every resume, and each success rebuilds the condition
        // rows.
        super.onResume();

        //이벤트 세부 정보 현재 정보 요청
        getRuleInfo( mEventLog.getRuleId() );
    }

    private void settingValueToView() {
        // One Calendar is reused for all three timestamps and formatted with the device's default
        // time zone.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        deviceEventLogDetailHolder.getTxtEventName().setText( mEventLog.getEventName() );
        // A time of zero or less leaves the text view as it was. It is not cleared.
        if ( mEventLog.getReportTime() > 0 ) {
            calendar.setTimeInMillis( mEventLog.getReportTime() );
            deviceEventLogDetailHolder.getTxtReportTime().setText( simpleDateFormat.format( calendar.getTime() ) );
        }
        // A recorded handled time hides the button. INVISIBLE keeps its space in the layout. With
        // no time, the button stays available.
        if ( mEventLog.getHandledTime() > 0 ) {
            calendar.setTimeInMillis( mEventLog.getHandledTime() );
            deviceEventLogDetailHolder.getTxtHandledTime().setText( simpleDateFormat.format( calendar.getTime() ) );
            deviceEventLogDetailHolder.getHandledButton().setVisibility( View.INVISIBLE );
        } else {
            deviceEventLogDetailHolder.getHandledButton().setVisibility( View.VISIBLE );
        }
        if ( mEventLog.getConfirmedTime() > 0 ) {
            calendar.setTimeInMillis( mEventLog.getConfirmedTime() );
            deviceEventLogDetailHolder.getTxtConfirmedTime().setText( simpleDateFormat.format( calendar.getTime() ) );
            deviceEventLogDetailHolder.getConfirmedButton().setVisibility( View.INVISIBLE );
        } else {
            deviceEventLogDetailHolder.getConfirmedButton().setVisibility( View.VISIBLE );
        }

        // Rows are rebuilt only when conditions exist. removeAllViews stops re-renders, such as
        // after a status change, from adding duplicate rows.
        if ( mRuleInfo != null && mRuleInfo.getRuleCondition() != null && mRuleInfo.getRuleCondition().size() > 0 ) {
            deviceEventLogDetailHolder.getLayoutRuleList().removeAllViews();
            for ( RuleDTO.RuleCondition condition : mRuleInfo.getRuleCondition() ) {
                View view = getLayoutInflater().inflate( R.layout.item_device_event_log_info, deviceEventLogDetailHolder.getLayoutRuleList(), false );
                // 항목의 2번째 이후는 항목명 제거
                TextView txtValue = view.findViewById( R.id.txtWarmValue );
                // Only the first condition's row shows the label. Later rows hide it with
                // INVISIBLE so their values stay aligned under it.
                if ( mRuleInfo.getRuleCondition().indexOf( condition ) == 0 ) {
                    txtValue.setVisibility( View.VISIBLE );
                } else {
                    txtValue.setVisibility( View.INVISIBLE );
                }

                // 경고치의 사용자 설정값 입력
                TextView txtSettingValue = view.findViewById( R.id.txtSettingWarmValue );
                // The row text combines the attribute name, the comparison word, the value and the
                // unit symbol, built in setAttribute.
                txtSettingValue.setText( setAttribute( condition ) );

                deviceEventLogDetailHolder.getLayoutRuleList().addView( view );
            }
        }

        // Listeners are attached again on each render. Assigning the same listener again has no
        // further effect.
        deviceEventLogDetailHolder.getHandledButton().setOnClickListener( this );
        deviceEventLogDetailHolder.getConfirmedButton().setOnClickListener( this );
    }

    @Override
    public void onClick (View view) {
        int nViewId = view.getId();
        switch (nViewId) {
            case R.id.btnHandled:
                // 1 marks the event handled and 2 marks it confirmed.
                putEventStatus( 1 );
                break;
            case R.id.btnConfirmed:
                putEventStatus( 2 );
                break;
            default:
                break;
        }
    }

    /**
     * Empty because onActivityCreated sets the toolbar directly.
     */
    @Override
    protected void updateActionBar() {

    }

    private void getRuleInfo( long ruleId ) {

        ISASManager
            .getInstance ( mActivity )
            .getRuleInfo( mUserAccount, ruleId )
            .observeOn( AndroidSchedulers.mainThread() )
            .subscribe( new BaseObserver< RuleInfoResponse >( mActivity ) {

                @Override
                protected void onSuccess( RuleInfoResponse response ) {

                    mRuleInfo = response.getRuleInfo();
                    // Renders again with the fetched rule so the condition rows appear.
                    settingValueToView();
                }

                // On failure the screen keeps showing only the event fields.
                @Override
                protected void onFailure( BaseResponse.Error error ) {

                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }
            } );
    }

    // 1 : Handled, 2 : Confirmed
    private void putEventStatus( int status ) {

        long eventId = mEventLog.getEventId();
        long ruleId = mEventLog.getRuleId();

        ISASManager
            .getInstance ( mActivity )
            .putEventStatus( mUserAccount, eventId, ruleId, status )
            .observeOn( AndroidSchedulers.mainThread() )
            .subscribe( new BaseObserver< EventStatusResponse >( mActivity ) {

                @Override
                protected void onSuccess( EventStatusResponse response ) {

                    // A returned status of 1 records the handled time. Any other status records
                    // the confirmed time. Both use the device's current clock, not a server time.
                    if ( response.getEventLog().getEventStatus() == 1 ) {
                        mEventLog.setHandledTime( System.currentTimeMillis() );
                    } else {
                        mEventLog.setConfirmedTime( System.currentTimeMillis() );
                    }
                    // Rendering again hides the button whose time was just set.
                    settingValueToView();
                }

                @Override
                protected void onFailure( BaseResponse.Error error ) {

                }

                @Override
                public void onError (Throwable e) {
                    super.onError (e);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }
            } );
    }

    /**
     * Builds the condition text from the attribute unit name, a localized operator word, the value
     * and the unit symbol. For ">=" and value "30" it gives the name, then the "more than or
     * equal" string, then "30" and the symbol. An operator not listed adds no word.
     */
    private String setAttribute( RuleDTO.RuleCondition onCondition ) {

        String strAttributeName = "";
        String strAttributeValue;
        String strDeviceType = onCondition.getDevice().getDeviceExtType();
        long nAttribute = onCondition.getAttribute();

        // The name depends on the device's extended type and the attribute number together.
        strAttributeName = UtilText.getAttributeUnit( getActivity(), strDeviceType, nAttribute );
        switch ( onCondition.getOperator() ) {
            case "=":
            case "==":
                strAttributeName += getString(R.string.logic_equals);
                break;
            case "<":
                strAttributeName += getString(R.string.logic_less_than);
                break;
            case ">":
                strAttributeName += getString(R.string.logic_more_than);
                break;

            case "<=":
                strAttributeName += getString(R.string.logic_less_than_or_equal);
                break;

            case ">=":
                strAttributeName += getString(R.string.logic_more_than_or_equal);
                break;
        }

        strAttributeValue = onCondition.getValue();
        // The unit symbol depends only on the attribute number.
        strAttributeValue += UtilText.getAttributeUnitSymbol( getActivity(), onCondition.getAttribute() );

        return strAttributeName + strAttributeValue;
    }
}
