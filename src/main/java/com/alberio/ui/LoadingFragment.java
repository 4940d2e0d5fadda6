/*
 * Shows a spinner until a ContextHolder event reports a connection error, then swaps the spinner
 * for a reload panel. Tapping the panel shows the home screen when MainActivity reports the
 * version as checked; otherwise it asks ApiClient to check the version again. In both cases the
 * spinner comes back.
 */
package com.alberio.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alberio.BaseFragment;

import com.alberio.data.ApiClient;
import com.alberio.glide.holders.ContextHolder;
import com.jaumeg.lacuinadesempre.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoadingFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }

    private void onReloadClick(View v, View btn) {
        MainActivity parent = (MainActivity)o();

        if (parent.isVersionChecked()) {
            parent.showHome();
        } else {
            ApiClient.getInstance().checkVersion(m());
        }
        // Hiding the panel and showing the spinner again lets a further error event bring the
        // panel back.
        o().findViewById(R.id.flReload).setVisibility(View.GONE);
        o().findViewById(R.id.pbLoading).setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();

        View cl = o().findViewById(R.id.loadingConnectionError);
        cl.setOnClickListener((View btn) -> {
            onReloadClick(cl, btn);
        });
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onConnectionErrorEvent(ContextHolder contextHolder) {
        EventBus.getDefault().removeStickyEvent(contextHolder);

        // A detached fragment's views are no longer in the activity, so the lookups below are
        // skipped.
        if (isDetached()) {
            return;
        }

        o().findViewById(R.id.flReload).setVisibility(View.VISIBLE);
        o().findViewById(R.id.pbLoading).setVisibility(View.GONE);
    }
}
