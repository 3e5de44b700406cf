/*
 * Submits an employer's labour requisitions to the server together with a signature image, then
 * reports the outcome to the view. submitRequisition checks for a signature file and reads the
 * stored user token for the headers. It flattens the list into indexed form fields grouped by day
 * and uploads them with the file. On a response it always deletes the signature file; on success
 * it also clears stored requisitions before notifying the view.
 */
package com.sollerex.cpt_employer.mvp.presenter;

import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.cache.SPUtils;
import com.android.basiclib.entity.ErrorBean;
import com.android.basiclib.uitls.BitmapUtils;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.android.basiclib.uitls.okhttp.CallBackUtil;
import com.android.basiclib.uitls.okhttp.OkhttpUtil;
import com.android.basiclib.view.LoadingDialogManager;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.bean.RequistionEntity;
import com.calderio.cs_cptserver.comm.Constants;
import com.calderio.cs_cptserver.db.RequistionDBHelper;
import com.google.gson.JsonParseException;
import com.sollerex.cpt_employer.mvp.model.RequisitionModel;
import com.sollerex.cpt_employer.mvp.view.ILabourRequisitionView;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class LabourRequisitionPresenter extends BaseViewModel<ILabourRequisitionView> {

    private final RequisitionModel mRequisitionModel;

    public LabourRequisitionPresenter(ILabourRequisitionView view) {
        super(view);
        mRequisitionModel = new RequisitionModel();
    }

    /**
     * The list is expected to be ordered so that entries for the same day are adjacent, because
     * grouping only compares each entry with the one before it.
     */
    public void submitRequisition(List<RequistionEntity> allRequisitionList, String desc, String filePath, int memberId) {


        // Without a signature path nothing is sent and the view gets no callback, only a toast.
        if (CheckUtil.isEmpty(filePath)) {
            ToastUtils.makeText(CommUtils.getContext(), "No Sign File");
            return;
        }

        Map<String, String> headers = new HashMap<>();
        // A LinkedHashMap keeps the form fields in the order they are built below.
        Map<String, String> params = new LinkedHashMap<>();
        // Falls back to an empty token when none is stored, so the request is still sent.
        String pToken = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");

        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Accept", "application/x.yyjobs-api.v4+json");
        String authorize = "bearer" + pToken;
        headers.put("Authorization", authorize);

        params.put("employer_admin_id", "" + memberId);
        if (!CheckUtil.isEmpty(desc)) {
            params.put("remark", desc);
        }

        // Worked example: days [A, A, B] give data[0][requisition][0], data[0][requisition][1],
        // then data[1][requisition][0]. With [A, B, A] the third entry starts a new group data[2]
        // rather than joining data[0]. An empty list adds no data fields but still uploads.
        int lastDayPosition = 0;
        int curDayPosition = 0;
        for (int index = 0; index < allRequisitionList.size(); index++) {

            RequistionEntity requistionEntity = allRequisitionList.get(index);
            int curDayMills = requistionEntity.getCurtimedate();

            if (index > 0) {
                if (curDayMills == allRequisitionList.get(index - 1).getCurtimedate()) {
                    curDayPosition++;
                } else {
                    lastDayPosition++;
                    curDayPosition = 0;
                }

                // The date key is rewritten for every entry in a group, always with the same day
                // value.
                params.put("data[" + lastDayPosition + "][date]", "" + curDayMills);
                params.put("data[" + lastDayPosition + "][requisition][" + curDayPosition + "][start_time]", requistionEntity.getStart_time());
                params.put("data[" + lastDayPosition + "][requisition][" + curDayPosition + "][end_time]", requistionEntity.getEnd_time());
                params.put("data[" + lastDayPosition + "][requisition][" + curDayPosition + "][job_title]", requistionEntity.getJob_title());
                params.put("data[" + lastDayPosition + "][requisition][" + curDayPosition + "][need_num]", "" + requistionEntity.getNeed_num());
                params.put("data[" + lastDayPosition + "][requisition][" + curDayPosition + "][industry_id]", "" + requistionEntity.industry_id);
                params.put("data[" + lastDayPosition + "][requisition][" + curDayPosition + "][location]", requistionEntity.location);

                // address_detail is optional and is left out entirely when empty.
                if (!CheckUtil.isEmpty(requistionEntity.address_detail)) {
                    params.put("data[" + lastDayPosition + "][requisition][" + curDayPosition + "][address_detail]", requistionEntity.address_detail);
                }
            } else {
                // The first entry has both counters at zero, so it always opens group 0 at slot 0.
                params.put("data[" + curDayPosition + "][date]", "" + curDayMills);
                params.put("data[" + curDayPosition + "][requisition][" + 0 + "][start_time]", requistionEntity.getStart_time());
                params.put("data[" + curDayPosition + "][requisition][" + 0 + "][end_time]", requistionEntity.getEnd_time());
                params.put("data[" + curDayPosition + "][requisition][" + 0 + "][job_title]", requistionEntity.getJob_title());
                params.put("data[" + curDayPosition + "][requisition][" + 0 + "][need_num]", "" + requistionEntity.getNeed_num());
                params.put("data[" + curDayPosition + "][requisition][" + 0 + "][industry_id]", "" + requistionEntity.industry_id);
                params.put("data[" + curDayPosition + "][requisition][" + 0 + "][location]", requistionEntity.location);

                if (!CheckUtil.isEmpty(requistionEntity.address_detail)) {
                    params.put("data[" + curDayPosition + "][requisition][" + 0 + "][address_detail]", requistionEntity.address_detail);
                }
            }
        }

        // The loading dialog opened here is dismissed in every callback path below.
        LoadingDialogManager.get().showBigLoading(mActivity);
        OkhttpUtil.okHttpUploadFile(Constants.BASE_URL + "/index.php/api/employer/requisition/add",
                new File(filePath), "signature", "image/*", params,
                headers, new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // On a network failure the call is cancelled but the view is not notified
                        // and the signature file is kept.
                        LoadingDialogManager.get().dismissLoading();
                        e.printStackTrace();
                        call.cancel();
                    }

                    @Override
                    public void onResponse(Call call, String response) {
                        ErrorBean errorBean = null;
                        try {
                            // A malformed body leaves errorBean null, which routes to the failure
                            // branch with a generic message.
                            errorBean = BaseApplication.getGson().fromJson(response, ErrorBean.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        // Only a parsed body with code 200 counts as success.
                        if (errorBean != null && errorBean.getCode() == 200) {
                            LoadingDialogManager.get().dismissLoading();
                            BitmapUtils.getInstance(CommUtils.getContext()).deleteBitmap(filePath);
                            // Removes the submitted requisitions from the local database, passing
                            // the current time and the member id.
                            RequistionDBHelper.getInstance().deleteSubmitRequisition(System.currentTimeMillis(), memberId);
                            view.onPostRequisitionSuccess();
                        } else {
                            LoadingDialogManager.get().dismissLoading();
                            // The signature file is deleted even when the server rejects the
                            // request, so a retry needs a new signature.
                            BitmapUtils.getInstance(CommUtils.getContext()).deleteBitmap(filePath);
                            view.onPostRequistionFailed(errorBean != null ? errorBean.getMessage() : "Data parsing error");
                        }
                    }
                });
    }

}
