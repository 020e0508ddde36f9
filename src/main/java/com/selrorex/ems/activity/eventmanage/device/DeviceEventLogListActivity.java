/*
 * Lists the device's recent event logs. Like the rule list, it fetches the device's rule IDs,
 * joins them with commas and uses them in a second request, here getEventLog with the status
 * filter "0,1" and a time window from midnight three days ago until now. Results go to
 * DeviceEventLogListItemAdapter, which reports the size back for the empty-list text. The refresh
 * spinner stops when the request completes. Tapping an entry opens DeviceEventLogDetailActivity
 * with that event passed as JSON.
 */
package com.selrorex.ems.activity.eventmanage.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.selrorex.ems.BaseListFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.dto.EventDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.EventLogListResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** 이벤트 이력 조회 */
public class DeviceEventLogListActivity extends BaseListFragment< EventDTO > implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in onActivityCreated, before onResume starts the first request whose callbacks write
     * into it.
     */
    private DeviceEventLogListItemAdapter mListAdapter;

    public DeviceEventLogListActivity() {
    }

    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Assigns the inherited device field from DataManager. It is used for the device ID in
        // requests and the category given to the adapter.
        mDeviceInfoResponse = DataManager.getInstance().getDeviceInformation();
    }

    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState ) {

        // Uses the same layout as the device rule list.
        mRootView = inflater.inflate( R.layout.activity_device_event_list, container, false );

        return mRootView;
    }

    @Override
    public void onViewCreated( final View view, final Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );

        // Swipes go to onRefresh. The spinner stays visible until the request's onComplete.
        mRefreshLayout.setOnRefreshListener( this );
    }

    @Override
    public void onActivityCreated( final Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );

        updateActionBar();
        initListView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume by calling the request directly, not through onRefresh.
        getDeviceEventLogList( mDeviceInfoResponse.getDeviceInfo().getDeviceId() );
    }

    @Override
    public void onHiddenChanged( boolean bIsHidden ) {
        super.onHiddenChanged( bIsHidden );

        if ( bIsHidden == false ) {
            // Restores this screen's toolbar title when it becomes visible again.
            updateActionBar();
        }
    }

    @Override
    protected void updateActionBar() {

        MainActivity activity = ( MainActivity ) mActivity;

        MainUIDto mainUIDto = new MainUIDto( Constants.ToolBarIconType.BACK, getString ( R.string.device_eventProcessing_list ) );

        Observable.just( mainUIDto )
            .subscribeOn( Schedulers.io() )
            .observeOn( AndroidSchedulers.mainThread() )
            .subscribe( activity.mLayoutObserver );

        setToolBarMenuButtonVisibility( View.INVISIBLE );

        setFavoriteButtonVisibility( View.INVISIBLE );
    }

    private void initListView() {

        // 어답터 생성
        mListAdapter = new DeviceEventLogListItemAdapter( mActivity, mDeviceInfoResponse.getDeviceInfo().getDeviceCategory(), this );
        // 어답터 지정
        mListView.setAdapter( mListAdapter );
    }

    @Override
    public void onRefresh() {

        getDeviceEventLogList( mDeviceInfoResponse.getDeviceInfo().getDeviceId() );
    }

    @Override
    public void onListSizeResponse( int nSize ) {
        super.onListSizeResponse( nSize );

        // Runs after the adapter reports its size and supplies the message shown when no events
        // are returned.
        updateListEmptyTextView( mActivity.getString( R.string.warning_text_3 ) );
    }

    @Override
    public void onItemClick( int index, EventDTO dto ) {

        DeviceEventLogDetailActivity deviceEventLogDetailActivity = new DeviceEventLogDetailActivity ();

        Bundle args = new Bundle ();
        // Written under the key "EventLog", which DeviceEventLogDetailActivity.onCreate reads and
        // parses back into an EventDTO.
        args.putString( "EventLog", new Gson().toJson ( dto ) );
        deviceEventLogDetailActivity.setArguments (args);

        changeFragment ( R.id.layoutContent, deviceEventLogDetailActivity);
    }

    /**
     * 장비의 이벤트 로그 요청 조회
     */
    private void getDeviceEventLogList( String onDeviceId ) {

        ISASManager
            .getInstance( mActivity )
            .getRuleIds( mUserAccount, onDeviceId )
            .flatMap( rulesIdsRes -> {

                StringBuilder rulesIds = new StringBuilder();
                List< Long > ruleIds = rulesIdsRes.getRuleIds();

                // 3일 전 자정부터 현재까지
                Calendar cal = Calendar.getInstance();
                Calendar calTo = Calendar.getInstance();

                // The window starts at midnight three days back in the default time zone. At 14:25
                // on day D, "from" is 00:00:00.000 on D-3, so the window covers about three and a
                // half days.
                cal.add( Calendar.DAY_OF_YEAR, -3 );
                cal.set( Calendar.HOUR_OF_DAY, 0 );
                cal.set( Calendar.MINUTE, 0 );
                cal.set( Calendar.SECOND, 0 );
                cal.set( Calendar.MILLISECOND, 0 );

                long from = cal.getTimeInMillis();
                // "to" is the current time, taken when the rule IDs arrive.
                long to = calTo.getTimeInMillis();

                // A null ID list gives an empty ID string. IDs 3 and 7 would give "3,7".
                if ( ruleIds != null ) {
                    for ( Long item : ruleIds ) {
                        if ( rulesIds.length() == 0 ) {
                            rulesIds.append( item );
                        } else {
                            rulesIds.append( "," );
                            rulesIds.append( item );
                        }
                    }
                }

                // The "0,1" filter is passed to the server unchanged.
                return ISASManager.getInstance( mActivity ).getEventLog( mUserAccount, rulesIds.toString(), "0,1", from, to );
            } )
            .observeOn( AndroidSchedulers.mainThread() )
            .subscribe( new BaseObserver< EventLogListResponse >( mActivity ) {

                @Override
                protected void onSuccess( EventLogListResponse response ) {

                    // The adapter replaces its rows and calls onListSizeResponse on this fragment.
                    mListAdapter.setEventLogList( response.getEventLogList() );
                }

                @Override
                protected void onFailure( BaseResponse.Error error ) {

                    // On failure the list is cleared so that the empty-list text appears.
                    mListAdapter.setEventLogList( new ArrayList<>() );
                }

                @Override
                public void onComplete() {
                    super.onComplete();

                    // The spinner stops only here, after the result has been delivered.
                    mRefreshLayout.setRefreshing( false );
                }
            } );
    }
}
