/*
 * Creates ViewModels by reflection for a ViewModelProvider, passing the Activity given to this
 * factory to the model's public (Activity) constructor when it has one, else using its public
 * no-argument constructor. When the provider hands back an existing BaseViewModel, onRequery
 * points it at this factory's Activity.
 */
package com.android.basiclib.base;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Constructor;

/**
 * 创建 ViewModel：优先用 (Activity) 构造方法，没有则用无参构造方法；
 * 页面重建后取回留下的 ViewModel 时，让它改用新的页面
 */
public class AutoViewModelFactory extends ViewModelProvider.OnRequeryFactory implements ViewModelProvider.Factory {

    private final Activity mActivity;

    public AutoViewModelFactory(Activity activity) {
        this.mActivity = activity;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        try {
            try {
                Constructor<T> constructor = modelClass.getConstructor(Activity.class);
                return constructor.newInstance(mActivity);
            } catch (NoSuchMethodException e) {
                // Only a missing (Activity) constructor falls back here; getConstructor sees
                // public constructors only.
                return modelClass.getConstructor().newInstance();
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }

    @Override
    public void onRequery(@NonNull ViewModel viewModel) {
        // Models whose Activity is still null are left unchanged.
        if (viewModel instanceof BaseViewModel && ((BaseViewModel) viewModel).mActivity != null) {
            ((BaseViewModel) viewModel).mActivity = mActivity;
        }
    }
}
