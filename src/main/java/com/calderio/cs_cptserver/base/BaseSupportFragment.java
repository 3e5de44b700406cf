/*
 * Base for fragments hosted in BaseSupportActivity. It inflates the subclass layout, then builds
 * the ViewModel and calls initViews once the activity is created, and cleans up the ViewModel's
 * tasks on destroy. Network changes arrive through onNetworkConnectionChanged, which the host
 * activity's receiver calls.
 */
package com.calderio.cs_cptserver.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.android.basiclib.base.AutoViewModelFactory;
import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.uitls.TUtil;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * BaseSupportActivity 里分步显示的 Fragment
 */
public abstract class BaseSupportFragment<P extends BaseViewModel> extends SupportFragment {

    //同一个 ViewModel，子类用不同的名字读取
    public P viewModel;
    public P mViewModel;

    public Activity mActivity;
    public Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // Set in onAttach, so both are available before the view is created.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done after the view exists, so initViews can use both the views and the ViewModel.
        viewModel = createViewModel();
        mViewModel = viewModel;
        initViews();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType);

    public P createViewModel() {
        Object clazz = TUtil.getInstance(this, 0);
        if (clazz != null) {
            try {
                // The ViewModel is scoped to this fragment, while the factory receives the host
                // activity; failures print and return null.
                return (P) ViewModelProviders.of(this, new AutoViewModelFactory(getActivity())).get((Class) clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs when the fragment is destroyed, not when only its view is destroyed.
        if (viewModel != null)
            viewModel.cleanTask();
    }
}
