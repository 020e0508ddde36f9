/*
 * Backs a ListView with one device's events. setEventLogList swaps in a new list, reports its size
 * to the callback and refreshes the view. getView inflates or reuses a row, fills it from the
 * event at that position, and sends taps back through the callback. Every row gets the same icon,
 * chosen from the single device category passed to the constructor.
 */
package com.selrorex.ems.activity.eventmanage.device;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.selrorex.ems.IBaseListFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.EventDTO;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.util.UtilViews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The device's events: its icon, the event name, report time and state (event_status_N). */
public class DeviceEventLogListItemAdapter extends BaseAdapter {
    private final AppCompatActivity mActivity;
    private final String mDeviceCategory;
    private final IBaseListFragment<EventDTO> mCallback;
    /**
     * Not final, because setEventLogList replaces it with the caller's list as it is given.
     */
    private List<EventDTO> mEventLogList = new ArrayList<>();

    public DeviceEventLogListItemAdapter(AppCompatActivity activity, String deviceCategory, IBaseListFragment<EventDTO> callback) {
        mActivity = activity;
        mDeviceCategory = deviceCategory;
        mCallback = callback;
    }

    /** A null list counts as empty. */
    public void setEventLogList(List<EventDTO> list) {
        mEventLogList = list != null ? list : new ArrayList<>();
        // The size is reported before the refresh, so the callback sees the new count; a null list
        // reports 0.
        mCallback.onListSizeResponse(mEventLogList.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mEventLogList.size();
    }

    @Override
    public Object getItem(int position) {
        return mEventLogList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no view to recycle. The holder is kept in the tag, so a
        // recycled row reuses the views it has already looked up.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_device_event, parent, false);
            convertView.setTag(new DeviceEventListItemHolder(convertView));
        }
        DeviceEventListItemHolder holder = (DeviceEventListItemHolder) convertView.getTag();
        EventDTO dto = mEventLogList.get(position);
        // Every row uses the same category, so all rows show the same icon.
        UtilViews.setIcon(mActivity, holder, mDeviceCategory, "1");
        holder.getTxtDeviceEventName().setText(dto.getEventName());
        // getReportTime is read as epoch milliseconds. It is formatted to the minute in the
        // device's default time zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(dto.getReportTime()));
        // The state label is looked up by resource name, so event status 2 reads the string
        // "event_status_2".
        holder.getTxtDeviceEventStatus().setText(time + "  " + UtilText.getString(mActivity, "event_status_" + dto.getEventStatus()));
        // Set again on every bind, so a recycled row reports its current position and event, not
        // the ones it showed before.
        convertView.setOnClickListener(v -> mCallback.onItemClick(position, dto));
        return convertView;
    }
}
