/*
 * ViewModel base that owns the LoadAction LiveData a fragment observes and posts state codes to it
 * through the load methods. It tracks Rx Disposables of its own plus those of an optional
 * repository. The constructors differ in whether they keep a view, an Activity or a repository;
 * cleanup runs from the fragment's onDestroy and again from onCleared.
 */
package com.android.basiclib.base;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.basiclib.cache.SPUtils;
import com.android.basiclib.entity.LoadAction;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class BaseViewModel<V extends IBaseView> extends ViewModel implements IBaseViewModelAction {
    public V view;
    public MutableLiveData<LoadAction> mLoadActionLiveData;
    public List<Disposable> mDisposables;
    public BaseRepository mRepository;
    public Activity mActivity;
    public BaseViewModel(V view) {
        mLoadActionLiveData = new MutableLiveData<>();
        this.view = view;
        // The Fragment branch reads getActivity at construction time, which is null if the
        // fragment is not attached yet.
        if (this.view instanceof Activity)
            this.mActivity = (Activity) view;
        else if (view instanceof Fragment)
            this.mActivity = ((Fragment) view).getActivity();
        mDisposables = new ArrayList<>();
    }

    public BaseViewModel(Activity activity) {
        mLoadActionLiveData = new MutableLiveData<>();
        // createRepository runs inside this constructor, before any subclass field initializers,
        // so an override can rely only on its argument; the default returns null, leaving no
        // repository.
        mRepository = createRepository(mLoadActionLiveData);
        mActivity = activity;
        mDisposables = new ArrayList<>();
    }

    public BaseRepository createRepository(MutableLiveData<LoadAction> loadActionLiveData) {
        return null;
    }


    public BaseViewModel() {
        mLoadActionLiveData = new MutableLiveData<>();
        mRepository = createRepository(mLoadActionLiveData);
        mDisposables = new ArrayList<>();
    }

    public void cleanLastTask() {
        // Drops the newest task in both the repository and this view model, so one call can cancel
        // two tasks.
        if (mRepository != null) {
            mRepository.cleanLastTask();
        }
        if (CheckUtil.isEmpty(mDisposables)) {
            return;
        }
        Disposable disposable = mDisposables.get(mDisposables.size() - 1);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        mDisposables.remove(mDisposables.size() - 1);
    }

    public void cleanTask() {
        if (mRepository != null) {
            mRepository.cleanTask();
        }
        if (CheckUtil.isEmpty(mDisposables)) {
            return;
        }
        for (Disposable disposable : mDisposables) {
            if (disposable != null && !disposable.isDisposed())
                disposable.dispose();
        }
        mDisposables.clear();
    }

    @Override
    public MutableLiveData<LoadAction> getActionLiveData() {
        return mLoadActionLiveData;
    }


    public String getTokenFromSP() {
        // Reads user_token from shared preferences; an empty value gives null, otherwise the token
        // is returned with bearer directly in front of it.
        String token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        if (CheckUtil.isEmpty(token))
            return null;
        return "bearer" + token;
    }

    /**
     * 出错
     *
     * @param message
     */
    public void loadError(String message) {
        mLoadActionLiveData.postValue(new LoadAction(144,message));
    }

    /**
     * 数据为空  显示数据为空
     */
    public  void loadNoData() {
        mLoadActionLiveData.postValue(new LoadAction(145));
    }

    /**
     * 开始加载数据
     */

    public  void loadStartLoading() {
        loadStartLoading(null);
    }

    /**
     * 加载正常
     */
    public  void loadSuccess() {
        mLoadActionLiveData.postValue(new LoadAction(143));
    }

    /**
     * 开始加载数据   这里可以显示正在加载数据
     *
     * @param message
     */
    public  void loadStartLoading(String message) {
        mLoadActionLiveData.postValue(new LoadAction(142,message));
    }



    @Override
    public void onCleared() {
        super.onCleared();
        // Runs once the owning scope is finished for good, disposing any requests still in flight.
        cleanTask();
    }

    public void setStateLiveData(LoadAction mLoadAction) {
        // Posts any LoadAction as given, including code 141, which no other method here posts.
        if (mLoadActionLiveData!=null)
            mLoadActionLiveData.postValue(mLoadAction);
    }
}
