/*
 * Repository base that shares a view model's LoadAction LiveData, so it posts load state codes
 * straight to the fragment's observer. It keeps the Rx Disposables of its requests so they can be
 * cancelled newest first or all at once.
 */
package com.android.basiclib.base;

import androidx.lifecycle.MutableLiveData;

import com.android.basiclib.entity.LoadAction;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class BaseRepository implements IRepository,IBaseViewModelAction {
    public MutableLiveData<LoadAction> mLoadActionLiveData;

    public List<Disposable> disposables=new ArrayList<>();

    /**
     * Private so every repository is built with the LiveData it reports to.
     */
    private BaseRepository() {
    }

    public BaseRepository(MutableLiveData<LoadAction> loadActionLiveData) {
        this.mLoadActionLiveData = loadActionLiveData;
    }


    @Override
    public void cleanLastTask() {
        if (disposables.size() == 0) {
            return;
        }
        // Stack order: with disposables [a, b, c], only c is disposed and removed; a null or
        // already disposed entry is just removed.
        Disposable disposable = disposables.get(disposables.size() - 1);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposables.remove(disposables.size() - 1);
    }

    @Override
    public void cleanTask() {
        if (disposables.size() == 0) {
            return;
        }
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        disposables.clear();
    }

    @Override
    public MutableLiveData<LoadAction> getActionLiveData() {
        return mLoadActionLiveData;
    }

    @Override
    public void loadError(String message) {
        // postValue works from any thread; if several values are posted before the main thread
        // runs, observers see only the last.
        mLoadActionLiveData.postValue(new LoadAction(144,message));
    }

    @Override
    public void loadNoData() {
        mLoadActionLiveData.postValue(new LoadAction(145));
    }

    @Override
    public void loadStartLoading() {
        loadStartLoading(null);
    }

    @Override
    public void loadSuccess() {
        mLoadActionLiveData.postValue(new LoadAction(143));
    }

    @Override
    public void loadStartLoading(String message) {
        mLoadActionLiveData.postValue(new LoadAction(142,message));
    }
}
