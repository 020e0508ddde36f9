/*
 * Shows the event rules configured for the device currently held in DataManager. onCreate reads
 * that device, onActivityCreated sets the toolbar and attaches the adapter, and onResume or a
 * swipe both go through onRefresh. onRefresh fetches the device's rule IDs, joins them with commas
 * and requests their rule details in one chained call. The result goes to
 * DeviceEventListItemAdapter, which reports the list size back through onListSizeResponse to
 * update the empty-list text. Tapping a row opens EventManageRuleInfoActivity with the rule and
 * device passed as JSON arguments.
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
import com.selrorex.ems.activity.eventmanage.rule.EventManageRuleInfoActivity;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.dto.RuleDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.http.response.RuleInfoListResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DeviceEventListActivity extends BaseListFragment< RuleDTO > implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in initListView during onActivityCreated, so it exists before onResume starts the
     * first request whose callbacks write into it.
     */
    private DeviceEventListItemAdapter deviceEventListItemAdapter;
    /**
     * Device whose rules are listed. It is read in onRefresh and onClick and serialized in
     * onItemClick, so it must be set before any of those run.
     */
    private DeviceInfoResponse mDeviceInfoResponse;

    public DeviceEventListActivity() {
    }

    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Taken from the shared DataManager, not from fragment arguments, so the list follows
        // whichever device DataManager holds when the fragment is created.
        mDeviceInfoResponse = DataManager.getInstance().getDeviceInformation();
    }

    @Override
    public View onCreateView (final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.activity_device_event_list, container, false) ;

        return mRootView;
    }

    @Override
    public void onViewCreated (final View view, final Bundle savedInstanceState) {
        super.onViewCreated (view, savedInstanceState);

        // Routes the swipe gesture to onRefresh, the same reload path that onResume uses.
        mRefreshLayout.setOnRefreshListener(this);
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

        // Reloads on every resume, so returning from the rule detail screen shows the server's
        // current list.
        onRefresh();
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);

        // Rewrites the toolbar when the fragment becomes visible again, because another screen may
        // have set its own title while this one was hidden.
        if (isHidden == false) {
            updateActionBar();
        }
    }

    @Override
    protected void updateActionBar() {
        MainActivity activity = ( MainActivity ) mActivity;

        MainUIDto mainUIDto = new MainUIDto( Constants.ToolBarIconType.BACK, getString ( R.string.device_eventInfo_list ) );

        // Emits the title DTO once and delivers it on the main thread to the activity's
        // mLayoutObserver, which receives the toolbar update.
        Observable.just( mainUIDto )
            .subscribeOn( Schedulers.io() )
            .observeOn( AndroidSchedulers.mainThread() )
            .subscribe( activity.mLayoutObserver );

        setFavoriteButtonVisibility( View.INVISIBLE );
        setToolBarMenuButtonVisibility( View.INVISIBLE );
    }

    private void initListView() {
        // 어답터 생성
        deviceEventListItemAdapter = new DeviceEventListItemAdapter(mActivity, this);
        // 어답터 지정
        mListView.setAdapter ( deviceEventListItemAdapter );
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared before the request is sent, so it does not stay visible while the
        // rules load.
        mRefreshLayout.setRefreshing(false);

        getRuleIds (mDeviceInfoResponse.getDeviceInfo().getDeviceId());
    }

    @Override
    public void onClick (View view) {
        int nViewId = view.getId ();
        // Only the toolbar icon is handled. For the listed categories it pops the back stack; for
        // the others, such as a camera or an unknown category, the tap does nothing.
        if (nViewId == R.id.iv_toolbar_icon) {
            switch (mDeviceInfoResponse.getDeviceInfo().getDeviceCategory ()) {
                case Constants.DEV_CATEGORY_CONTROLLER:
                case Constants.DEV_CATEGORY_ENERGY_STORAGE:
                case Constants.DEV_CATEGORY_INVERTER:
                case Constants.DEV_CATEGORY_LIGHT:
                case Constants.DEV_CATEGORY_STREET_LIGHT:
                case Constants.DEV_CATEGORY_OUTLET:
                case Constants.DEV_CATEGORY_PV_STRING_METER:
                case Constants.DEV_CATEGORY_SENSOR:
                case Constants.DEV_CATEGORY_TEXTILE:
                case Constants.DEV_CATEGORY_POWER_METER:
                    getFragmentManager().popBackStack();
                    break;
                case Constants.DEV_CATEGORY_CAMERA:
                case Constants.DEV_CATEGORY_AIR_CONDITIONER:
                case Constants.DEV_CATEGORY_GATEWAY:
                case Constants.DEV_CATEGORY_IR_TRANSCEIVER:
                case Constants.DEV_CATEGORY_UNKNOWN:
                default:
                    break;
            }
        }
    }

    @Override
    public void onListSizeResponse(int listSize) {
        super.onListSizeResponse(listSize);

        // Runs after the adapter reports its new size and supplies the message shown when the list
        // is empty.
        updateListEmptyTextView( mActivity.getString( R.string.warning_text_2 ) );
    }

    /**
     * 이벤트 설정 장비 정보 리스트 요청
     * @param onDeviceId 장비 ID
     */
    private void getRuleIds ( String onDeviceId ) {

        // Two requests are chained with flatMap: the device's rule IDs first, then the rule
        // details for those IDs. onSuccess runs only after the second request answers.
        ISASManager.getInstance ( mActivity )
            .getRuleIds( mUserAccount, onDeviceId )
            .flatMap ( ruleIdsResponse -> {

                StringBuilder rulesID = new StringBuilder();
                List< Long > ruleIds = ruleIdsResponse.getRuleIds ();

                // A null ID list leaves the builder empty, so an empty ID string is sent to
                // getRuleInfoList.
                if ( ruleIds != null ) {
                    for (Long item : ruleIds) {
                        // A comma goes before every ID except the first, so IDs 3, 7 and 12 become
                        // "3,7,12".
                        if (rulesID.length() == 0) {
                            rulesID.append( item );
                        } else {
                            rulesID.append(",");
                            rulesID.append(item);
                        }
                    }
                }
                return ISASManager.getInstance ( mActivity ).getRuleInfoList( mUserAccount, rulesID.toString () );
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( new BaseObserver< RuleInfoListResponse >( mActivity ) {

                @Override
                protected void onSuccess( RuleInfoListResponse response ) {
                    // The adapter replaces its rows and calls onListSizeResponse on this fragment.
                    deviceEventListItemAdapter.setRuleInfoList ( response.getRuleList () );
                }

                @Override
                protected void onFailure( BaseResponse.Error error ) {
                    // On failure the list is cleared, so old rows disappear and the empty-list
                    // text is shown.
                    deviceEventListItemAdapter.setRuleInfoList( new ArrayList<>() );
                }

                @Override
                public void onComplete () {
                    super.onComplete();
                }
            } );
    }

    @Override
    public void onItemClick (int nIndex, RuleDTO dto) {
        EventManageRuleInfoActivity eventManageRuleInfoActivity = new EventManageRuleInfoActivity ();

        Bundle args = new Bundle ();
        // Rule and device are passed as JSON strings under fixed keys, together with the FROM flag
        // set to true.
        args.putBoolean( EventManageRuleInfoActivity.FROM, true);
        args.putString( "RuleInfo", new Gson().toJson (dto) );
        args.putString( "DeviceInformationResponse", new Gson().toJson (mDeviceInfoResponse) );
        eventManageRuleInfoActivity.setArguments (args);

        // Opens the detail screen in R.id.layoutContent through the base class's changeFragment.
        changeFragment ( R.id.layoutContent, eventManageRuleInfoActivity);
    }
}
