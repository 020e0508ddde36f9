/*
 * Base adapter of the equipment lists. It inflates item_equipment into an EquipmentItemHolder,
 * lets subclasses fill it through bind, and reports taps to the Callback. The list is held by
 * reference, so changes to it appear after a notify call.
 */
package com.selrorex.ems.adapter.equipment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;

import java.util.List;

/** The equipment lists' rows (item_equipment): a tap hands the row's item and position to the callback. */
public abstract class EquipmentListAdapter<T> extends RecyclerView.Adapter<EquipmentItemHolder> {
    public interface Callback<T> {
        void onItemClick(T item, int position);
    }

    protected final AppCompatActivity mActivity;
    /**
     * Held by reference; a null list counts as empty.
     */
    private final List<T> mList;
    /**
     * Taps are ignored while no callback is set.
     */
    private Callback<T> mCallback;

    protected EquipmentListAdapter(AppCompatActivity activity, List<T> list) {
        mActivity = activity;
        mList = list;
    }

    public void setCallback(Callback<T> callback) {
        mCallback = callback;
    }

    /** Shows one item in its row. */
    protected abstract void bind(EquipmentItemHolder holder, T item);

    @NonNull
    @Override
    public EquipmentItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EquipmentItemHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_equipment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EquipmentItemHolder holder, int position) {
        T item = mList.get(position);
        bind(holder, item);
        holder.getRootView().setOnClickListener(v -> {
            // The item is the one captured at bind time, but the position is read when the row is
            // tapped, so it follows later moves; it can be RecyclerView.NO_POSITION (-1) for a row
            // that is being removed.
            if (mCallback != null) mCallback.onItemClick(item, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
}
