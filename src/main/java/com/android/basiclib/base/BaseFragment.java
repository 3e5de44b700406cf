/*
 * Fragment base that gets a BaseViewModel subtype, from a createPresenters override or else from
 * the class TUtil.getInstance(this, 0) yields through ViewModelProviders, and observes its
 * LoadAction LiveData. Each posted code is routed to one of the empty onLoad hooks, which
 * subclasses override to show loading, content, empty or error UI. On destroy the view model's Rx
 * subscriptions are disposed.
 */
package com.android.basiclib.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.basiclib.entity.LoadAction;
import com.android.basiclib.uitls.TUtil;

public abstract class BaseFragment<P extends BaseViewModel> extends AbsFragment {

    public P viewModel;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // A non-null createPresenters result wins; createViewModel is the fallback.
        viewModel = createPresenters();
        if (viewModel==null)
            viewModel = createViewModel();
        //观察者观察数据
        if (viewModel!=null){
            // With the fragment as lifecycle owner, codes arrive only while it is at least
            // started, and the observer is dropped when it is destroyed.
            viewModel.mLoadActionLiveData.observe(this, loadActionObserver);
        }
        // The view model is set up before super.onActivityCreated and initData2 run, so both can
        // already use it.
        super.onActivityCreated(savedInstanceState);
        initData2();
    }

    public abstract void initData2();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewModel!=null)
        viewModel.cleanTask();
    }

    public P createPresenters() {
        return null;
    }


    public P createViewModel() {
        Object clazz = TUtil.getInstance(this, 0);
        if (clazz!=null) {
            try {
                // Any failure in the lookup or cast is printed and becomes a null return, leaving
                // the fragment with no observer.
                return (P) ViewModelProviders.of(this, new AutoViewModelFactory(getActivity())).get((Class) clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    //监听  141重新加载 142开始 143成功 144出错 145数据为空
    public Observer<LoadAction> loadActionObserver=new Observer<LoadAction>() {
        @Override
        public void onChanged(@Nullable LoadAction loadAction) {
            if (loadAction!=null){
                // Example: LoadAction(144, "timeout") calls onLoadError("timeout"); a null event
                // or a code outside 141 to 145 is ignored.
                if (144==loadAction.action){
                    onLoadError(loadAction.message);
                }else if (143==loadAction.action){
                    onLoadSuccess();
                }else if (142==loadAction.action){
                    onLoadStarting(loadAction.message);
                }else if (145==loadAction.action){
                    onLoadNoData();
                }else if (141==loadAction.action){
                    onLoadRestart();
                }
            }
        }
    };

    /**
     * 出错
     * @param message
     */
    public void onLoadError(String message){

    }
    /**
     * 数据为空  显示数据为空
     */
    public void onLoadNoData(){

    }
    public void onLoadRestart(){

    }
    /**
     * 加载正常
     */
    public void onLoadSuccess(){

    }
    /**
     * 开始加载数据   这里可以显示正在加载数据
     */
    public void onLoadStarting(String message){

    }

}
