/*
 * Fragment base that inflates getLayoutId, then runs initView(View) and initView() once the host
 * activity is created. BaseActivity's network receiver calls onNetworkConnectionChanged on
 * fragments of this type.
 */
package com.android.basiclib.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.basiclib.uitls.NetWorkUtil;

public abstract class AbsFragment extends Fragment {

    //同一个 Activity / Context，子类用不同的名字读取
    public Activity mActivity;
    public Activity activity;
    public Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // getActivity() already returns the host here because onAttach runs after the fragment is
        // attached.
        mActivity = getActivity();
        activity = mActivity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to container; the fragment manager adds the returned view.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view-lookup hook runs before the abstract initView(), so views found there are ready
        // for it.
        initView(getView());
        initView();
    }

    public abstract int getLayoutId();

    /**
     * 查找布局里的控件
     */
    public void initView(View rootView) {
    }

    public abstract void initView();

    public abstract void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType);
}
