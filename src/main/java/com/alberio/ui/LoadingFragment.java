package com.alberio.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.e.a.d;

import com.alberio.data.ApiClient;
import com.alberio.glide.holders.ContextHolder;
import com.jaumeg.lacuinadesempre.R;

import org.greenrobot.eventbus.c;
import org.greenrobot.eventbus.m;

public class LoadingFragment extends d {

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        c.a().a(this);
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }

    /**
     * Retries whichever step failed: the version check if it has not passed yet, otherwise
     * straight to home.
     */
    private void onReloadClick(View v, View btn) {
        MainActivity parent = (MainActivity)o();

        if (parent.isVersionChecked()) {
            parent.showHome();
        } else {
            ApiClient.getInstance().checkVersion(m());
        }
        // The error view is hidden and the spinner shown while retrying. onConnectionErrorEvent
        // swaps them back if the retry fails.
        v.setVisibility(View.GONE);
        o().findViewById(R.id.pbLoading).setVisibility(View.VISIBLE);
    }

    @Override
    public void d() {
        super.d();

        View cl = o().findViewById(R.id.loadingConnectionError);
        cl.setOnClickListener((View btn) -> {
            onReloadClick(cl, btn);
        });
    }

    @Override
    public void f() {
        c.a().b(this);
        super.f();
    }

    @m
    public void onConnectionErrorEvent(ContextHolder contextHolder) {
        c.a().e(contextHolder);

        if (k()) {
            return;
        }

        o().findViewById(R.id.flReload).setVisibility(View.VISIBLE);
        o().findViewById(R.id.pbLoading).setVisibility(View.GONE);
    }
}
