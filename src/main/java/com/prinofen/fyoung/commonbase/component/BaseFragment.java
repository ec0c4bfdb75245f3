/*
 * Shared base for fragments hosted by a BaseActivity. onAttach captures the host and creates a
 * DefaultMvpPresenter, whose lifecycle hooks are called before the matching super calls.
 * Navigation and finishing delegate to the host, and openPage tags each launched intent with this
 * page's id under pageFromKey. When the view is created and tracking is enabled, trackEvent builds
 * a page view record and writes it as a debug log. The record combines the source id stored in the
 * host's intent with this page's id.
 */
package com.prinofen.fyoung.commonbase.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinofen.fyoung.commonbase.interfaces.BaseInitialization;
import com.prinofen.fyoung.commonbase.interfaces.MvpPresenter;
import com.prinofen.fyoung.commonbase.interfaces.PageTrackable;
import com.prinofen.fyoung.commonbase.model.PVLogModel;
import com.prinofen.fyoung.presenter.impl.DefaultMvpPresenter;
import com.prinofen.ugc.utilslib.LogUtils;

import java.util.HashMap;

/**
 * Desc: Use this class to act as a super class to all Fragments
 * that are in use
 */
public abstract class BaseFragment extends Fragment implements BaseInitialization, PageTrackable {
    private static final int noRequestCode = -1;

    protected BaseActivity activity;
    MvpPresenter presenter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a BaseActivity.
        this.activity = (BaseActivity) activity;
        // A new presenter is created on each attach; getPresenter returns null before onAttach.
        presenter = new DefaultMvpPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isPageTrackEnabled()) {
            // The page id doubles as the event id, so each view creation logs one page view.
            trackEvent(getPageId());
        }
    }

    @Override
    public void onResume() {
        getPresenter().onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        getPresenter().onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        getPresenter().onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        getPresenter().onDestroy();
        super.onDestroy();
    }

    @NonNull
    protected MvpPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void openPage(Class targetClazz, Bundle bundle) {
        openPage(targetClazz, bundle, noRequestCode, TransitionType.DEFAULT);
    }

    @Override
    public void openPage(Class targetClazz, Bundle paramsBundle, TransitionType transition) {
        openPage(targetClazz, paramsBundle, noRequestCode, transition);
    }

    @Override
    public void openPage(Class targetClazz, Bundle paramsBundle, int requestCode) {
        openPage(targetClazz, paramsBundle, requestCode, TransitionType.DEFAULT);
    }

    @Override
    public void openPage(Class targetClazz, Bundle paramsBundle, int requestCode, TransitionType transition) {
        Intent targetActivityIntent = new Intent(activity, targetClazz);
        if (paramsBundle != null) {
            targetActivityIntent.putExtras(paramsBundle);
        }
        // The next page reads this extra in trackEvent as its source page id.
        targetActivityIntent.putExtra(BaseActivity.pageFromKey, getPageId());
        if (requestCode > 0) {
            // Uses the fragment's own startActivityForResult, so the result comes back to this
            // fragment's onActivityResult.
            startActivityForResult(targetActivityIntent, requestCode);
        } else {
            startActivity(targetActivityIntent);
        }
        // The host's transition is used because the fragment has no window of its own.
        activity.applyTransition(transition, true);
    }

    @Override
    public void finish() {
        activity.finish();
    }

    @Override
    public void finishWithTransition(TransitionType transitionType) {
        activity.finishWithTransition(transitionType);
    }

    @Override
    public void showToast(String toastText) {
        activity.showToast(toastText);
    }

    @Override
    public void trackEvent(String eventId) {
        trackEvent(eventId, null);
    }

    @Override
    public void trackEvent(String eventId, HashMap<String, String> map) {
        // pages with id -1 are not logged
        if ("-1".equals(getPageId())) return;

        String fromPageId = "";

        String currentPageId = getPageId();

        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            // A missing extra gives null, and null or empty falls back to "0". For example, a page
            // opened with Page_From "12" logs from "12" to current "0" by default.
            fromPageId = intent.getStringExtra(BaseActivity.pageFromKey);
        } else {
            // A detached fragment logs nothing.
            return;
        }

        PVLogModel pvLogModel = new PVLogModel();
        if (!TextUtils.isEmpty(fromPageId)) {
            pvLogModel.setFromPageId(fromPageId);
        } else {
            pvLogModel.setFromPageId("0");
        }
        pvLogModel.setCurrentPageId(currentPageId);
        pvLogModel.setTimestamp(System.currentTimeMillis() + "");
        pvLogModel.setEventId(eventId);
        if (map != null) {
            pvLogModel.setEventData(map);
        }
        // This second value replaces the millisecond one, so the record holds whole seconds; for
        // example, 12345 ms becomes "12".
        pvLogModel.setTimestamp(System.currentTimeMillis() / 1000 + "");
        LogUtils.logDebugFormat("CustomPvLog", pvLogModel.toString());
    }

    @Override
    public String getPageId() {
        return "0";
    }

    @Override
    public boolean isPageTrackEnabled() {
        return true;
    }
}
