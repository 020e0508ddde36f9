/*
 * Shows the contacts a rule notifies. Once the host activity exists, it parses the rule from its
 * arguments, shows the rule's name and sets the toolbar to a back button with the notify title.
 * Every onResume fetches the rule's contacts again and rebuilds the list container from scratch,
 * so the page reflects changes made elsewhere. A failed fetch is drawn the same way as an empty
 * answer, with the empty message.
 */
package com.selrorex.ems.activity.eventmanage.notify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.dto.NotifyDTO;
import com.selrorex.ems.http.dto.RuleDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.ContactListResponse;
import com.selrorex.ems.util.UtilText;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts a rule notifies, by notify type (rows sorted by type, each labelled
 * event_notify_type_N). Arguments as the rule page passes them: "from" and "RuleInfo" (rule JSON).
 */
public class EventManageRuleInfoNotifyActivity extends BaseFragment {
    /**
     * Set in onActivityCreated and read in onResume. In the fragment lifecycle, onResume comes
     * after onActivityCreated, so the rule is already parsed by then.
     */
    private RuleDTO mRule;
    private ViewGroup mListLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_event_manage_rule_info_notify, container, false);
        mListLayout = mRootView.findViewById(R.id.ll_notify_list);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The "RuleInfo" argument must be present. Gson returns null for a null string, and the
        // next line would then throw when it reads the rule name.
        mRule = new Gson().fromJson(getArguments().getString("RuleInfo"), RuleDTO.class);
        ((TextView) mRootView.findViewById(R.id.tv_notify_rule_name)).setText(mRule.getRuleName());
        updateActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looked up by the signed-in account and the rule id. Results are observed on the main
        // thread because both callbacks rebuild views.
        ISASManager.getInstance(mActivity).getContactList(mUserAccount, mRule.getRuleId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ContactListResponse>(mActivity) {
                    @Override
                    protected void onSuccess(ContactListResponse response) {
                        showContacts(response.getNotifyList());
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        // A failure shows the empty message, the same as an answer with no
                        // contacts.
                        showContacts(null);
                    }
                });
    }

    private void showContacts(List<NotifyDTO> list) {
        // Sorts a copy, so the response's own list keeps its order. A null list becomes empty.
        List<NotifyDTO> sorted = list != null ? new ArrayList<>(list) : new ArrayList<>();
        // Sorts by notify type in ascending order, so types 2, 0, 1 become 0, 1, 2. List.sort is
        // stable, so contacts of the same type keep the order the server sent.
        sorted.sort((a, b) -> Integer.compare(a.getNotifyType(), b.getNotifyType()));
        // Clears the old rows; without this, every onResume would stack another copy of the list.
        mListLayout.removeAllViews();
        for (NotifyDTO notify : sorted) {
            // Passing the parent gives the row its layout params, while attach=false leaves the
            // explicit addView below to add it.
            View row = getLayoutInflater().inflate(R.layout.item_event_rule_notify, mListLayout, false);
            ((TextView) row.findViewById(R.id.tv_notify_type)).setText(UtilText.getString(mActivity, "event_notify_type_" + notify.getNotifyType()));
            ((TextView) row.findViewById(R.id.tv_notify_user)).setText(notify.getUserName() + "  " + notify.getContact());
            mListLayout.addView(row);
        }
        // Adds a single message view in place of rows when there are no contacts.
        if (sorted.isEmpty()) {
            TextView empty = new TextView(mActivity);
            empty.setText(R.string.event_notify_empty);
            mListLayout.addView(empty);
        }
    }

    @Override
    protected void updateActionBar() {
        // Delivers the toolbar settings to the host's mLayoutObserver on the main thread. The cast
        // requires the host to be MainActivity.
        Observable.just(new MainUIDto(Constants.ToolBarIconType.BACK, getString(R.string.event_setting_notify)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(((MainActivity) mActivity).mLayoutObserver);
        setFavoriteButtonVisibility(View.INVISIBLE);
        setToolBarMenuButtonVisibility(View.INVISIBLE);
    }
}
