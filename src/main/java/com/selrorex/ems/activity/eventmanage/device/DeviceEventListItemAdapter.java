/*
 * Backs the device rule list. It holds a list of RuleDTO that setRuleInfoList replaces as a whole,
 * and it reports the new size to the owning fragment before it redraws. getView reuses rows
 * through a holder stored in the view tag. It styles each row by position, shows the rule name,
 * its ON/OFF status and an icon from the first condition's device, and passes row taps back to the
 * fragment with the position and DTO.
 */
package com.selrorex.ems.activity.eventmanage.device;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selrorex.ems.IBaseListFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.RuleDTO;
import com.selrorex.ems.util.UtilViews;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView Adapter를 구현하기 위한 클래스
 */
public class DeviceEventListItemAdapter extends BaseAdapter {
    /**
     * Starts as an empty list and is later replaced by the caller's list. setRuleInfoList calls
     * size() on its argument, so it needs a non-null list.
     */
    private List<RuleDTO> mRuleInfoList;
    private Context mContext = null;
    private IBaseListFragment mCallback = null;

    public DeviceEventListItemAdapter(Context onContext, IBaseListFragment ipCallback) {
        mContext = onContext;
        mCallback = ipCallback;

        mRuleInfoList = new ArrayList<RuleDTO> ();
    }

    /**
     * 전체 Item Count를 반환한다.
     */
    @Override
    public int getCount() {
        return mRuleInfoList.size ();
    }

    /**
     * 해당 index에 위치한 Item을 반환한다.
     */
    @Override
    public Object getItem(int nPos) {
        return mRuleInfoList.get (nPos);
    }

    /**
     * 해당 position의 Item Id를 반환한다.
     */
    @Override
    public long getItemId(int nPos) {
        // The position serves as the item ID, so IDs are not kept when the list is replaced.
        return nPos;
    }

    /**
     * 해당 position의 Item view를 반환한다.
     */
    @Override
    public View getView(int nPos, View convertView, ViewGroup czParent) {
        DeviceEventListItemHolder holder = null;

        // A new row is inflated only when there is no view to reuse. A reused view carries its
        // holder in the tag.
        if(convertView == null) {
            LayoutInflater layoutInflater = ( LayoutInflater )mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_device_event, czParent, false);

            holder = new DeviceEventListItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DeviceEventListItemHolder)convertView.getTag();
        }

        RuleDTO dto = mRuleInfoList.get ( nPos );

        // An enable status of 0 shows OFF and any other value shows ON, producing text such as
        // "<status label>:ON".
        String onStatus = dto.getEnableStatus () == 0 ?  mContext.getString ( R.string.base_cell_value_OFF ) : mContext.getString ( R.string.base_cell_value_ON );
        String onPowerStatus = String.format( "%s:%s", mContext.getString ( R.string.event_notification_status ), onStatus );

        // The first row always gets the first-row shape, even when it is the only row. The last
        // row uses a parity-matched last-row shape, and middle rows alternate colors. With 5 rows,
        // index 4 is last and even, so it gets the f9f9f9 last shape.
        if ( nPos == 0 ) {
            holder.getRootView().setBackgroundResource(R.drawable.shape_item_first_bg);
        } else {
            if ( nPos == getCount() - 1 ) {
                if (nPos % 2 == 0) {
                    holder.getRootView().setBackgroundResource(R.drawable.shape_item_last_bg_f9f9f9);
                } else {
                    holder.getRootView().setBackgroundResource(R.drawable.shape_item_last_bg_efefef);
                }
            } else {
                if (nPos % 2 == 0) {
                    holder.getRootView().setBackgroundColor( Color.parseColor( "#f9f9f9" ) );
                } else {
                    holder.getRootView().setBackgroundColor( Color.parseColor( "#efefef" ) );
                }
            }
        }

        // The icon is cleared first because a reused row may still show the previous rule's icon.
        // Rules without conditions then show no icon.
        holder.getDeviceIconView().setImageResource( 0 );

        if ( dto.getRuleCondition() != null && dto.getRuleCondition().size() > 0 ) {

            RuleDTO.RuleCondition condition = dto.getRuleCondition().get( 0 );
            // Only the first condition's device category chooses the icon.
            UtilViews.setIcon ( czParent.getContext(), holder, condition.getDevice().getDeviceCategory(), "1" );
        }
        holder.getTxtDeviceEventName().setText( dto.getRuleName() );
        holder.getTxtDeviceEventStatus().setText( onPowerStatus );

        // The listener is set on every bind, so a reused row reports its current position and DTO,
        // not the ones it was created for.
        convertView.setOnClickListener( v -> {
            mCallback.onItemClick ( nPos,  dto );
        } );

        return convertView;
    }

    public void setRuleInfoList ( List<RuleDTO> iRuleInfoList ) {

        mRuleInfoList = iRuleInfoList;

        // The fragment is told the size before notifyDataSetChanged, so its empty-list text
        // updates along with the rows.
        mCallback.onListSizeResponse ( iRuleInfoList.size () );

        notifyDataSetChanged();
    }
}
