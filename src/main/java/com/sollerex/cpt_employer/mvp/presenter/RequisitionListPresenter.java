/*
 * Loads the requisitions for one day and status by merging server results with rows stored locally
 * through RequistionDBHelper, then hands the merged list to IRequisitionListView on the main
 * thread. The server call and all three map steps run on the io scheduler. The first map reduces
 * the response to its data or false, the second turns that into a list, and the third appends
 * local rows. Any error in the chain reaches the view as a null list.
 */
package com.sollerex.cpt_employer.mvp.presenter;

import android.annotation.SuppressLint;

import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.entity.BaseBean;
import com.android.basiclib.rx.HandleErrorSubscriber;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.google.gson.reflect.TypeToken;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.bean.RequistionEntity;
import com.calderio.cs_cptserver.db.RequistionDBHelper;
import com.sollerex.cpt_employer.mvp.model.RequisitionModel;
import com.sollerex.cpt_employer.mvp.view.IRequisitionListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequisitionListPresenter extends BaseViewModel<IRequisitionListView> {
    private final RequisitionModel mRequisitionModel = new RequisitionModel();

    public RequisitionListPresenter(IRequisitionListView view) {
        super(view);
    }

    /**
     * The Disposable returned by subscribe is ignored here; the subscription is tracked through
     * addDisposableToList instead.
     */
    @SuppressLint("CheckResult")
    public void getRequisitionByDay(final long time, final int status) {
        // The range runs from time to time plus 86,400,000 ms (24*60*60*1000), one day later. That
        // constant fits in an int and is added to a long, so it cannot overflow. date is also the
        // key used later to pick the array out of the response.
        final String date = DateAndTimeUtil.stampToDate2(time + "");
        String date1 = DateAndTimeUtil.stampToDate2((time + 24 * 60 * 60 * 1000) + "");
        mRequisitionModel.getRequisition(status + "", date, date1)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<BaseBean<Object>, Object>() {
                    @Override
                    public Object apply(BaseBean<Object> objectBaseBean) throws Exception {
                        // A non-200 code or null data is turned into Boolean false because RxJava
                        // 2 does not let map emit null.
                        if (objectBaseBean.getCode() != 200) {
                            return false;
                        } else {
                            return objectBaseBean.getData() == null ? false : objectBaseBean.getData();
                        }
                    }
                })
                .map(new Function<Object, List<RequistionEntity>>() {
                    @Override
                    public List<RequistionEntity> apply(Object o) throws Exception {
                        // The false sentinel becomes an empty server list, so local rows are still
                        // shown when the server gives nothing usable.
                        if (o instanceof Boolean) {
                            return new ArrayList<>();
                        } else {
                            // The data object is written back to JSON with Gson and read by
                            // org.json, which expects an object keyed by the date string. If that
                            // key is missing, getJSONArray throws a JSONException, which ends in
                            // onError.
                            String str = BaseApplication.getGson().toJson(o);
                            JSONObject jsonObject = new JSONObject(str);
                            JSONArray jsonArray = jsonObject.getJSONArray(date);
                            // The anonymous TypeToken subclass keeps the generic element type so
                            // Gson can build RequistionEntity objects.
                            Type type = new TypeToken<List<RequistionEntity>>(){}.getType();
                            return BaseApplication.getGson().fromJson(jsonArray.toString(), type);
                        }
                    }
                })
                .map(new Function<List<RequistionEntity>, List<RequistionEntity>>() {
                    @Override
                    public List<RequistionEntity> apply(List<RequistionEntity> requistionEntities) throws Exception {
                        // Server entries come first and local rows are appended after them; no
                        // duplicates are removed.
                        List<RequistionEntity> result = new ArrayList<>(requistionEntities);
                        // The database is queried with a key from stampToDate8, a different
                        // formatter from the stampToDate2 one used for the server request.
                        List<RequistionEntity> requistion = RequistionDBHelper.getInstance().queryRequistionByDay(DateAndTimeUtil.stampToDate8(time+""), status);
                        result.addAll(requistion);
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HandleErrorSubscriber<List<RequistionEntity>>(mActivity) {
                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A null list tells the view the chain failed, unlike the empty list that
                        // a non-200 response produces.
                        view.getRequisitionSuccess((List<RequistionEntity>) null);
                    }

                    @Override
                    public void onNext(List<RequistionEntity> requistionEntities) {
                        view.getRequisitionSuccess(requistionEntities);
                    }
                });
    }
}
