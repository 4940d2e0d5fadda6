/*
 * Gives the app's screens one-letter accessors, each returning the matching Fragment getter
 * unchanged: activity, context, resources, root view and arguments. The activity, context, view
 * and arguments can be null when the fragment is detached, has no view yet, or got no arguments.
 */
package com.alberio;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's screens. The short accessors that the screens call stand for the Fragment
 * getters of the same meaning.
 */
public class BaseFragment extends Fragment {

    protected FragmentActivity o() {
        return getActivity();
    }

    protected Context m() {
        return getContext();
    }

    protected Resources p() {
        return getResources();
    }

    protected View z() {
        return getView();
    }

    protected Bundle j() {
        return getArguments();
    }
}
