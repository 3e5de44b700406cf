/*
 * Confirm callback for deleting a job from the part-time request list. On OK it asks the view
 * model to delete the job under the currently selected department and, once the result is true,
 * removes that row from both the data list and the adapter; cancel does nothing.
 */
package com.sollerex.cpt_parttime.ui.activity

import com.calderio.cs_cptserver.widget.CustomDialog
import com.sollerex.cpt_parttime.bean.PartTimeRequestJob

class DeleteJobChooseListener(
    private val activity: PartTimeRequestListActivity, private val bean: PartTimeRequestJob.JobBean,
    private val position: Int
): CustomDialog.OnChooseClickListener {

    override fun chooseOk() {
        activity.mViewModel.let { viewModel ->
            viewModel.mSelectedDepartment?.let {
                viewModel.deletePartJob(it.department_id.toString(), bean.job_id.toString())
                    .observe(activity, {
                        if(it){
                            //删除职位
                            viewModel.mDatas.removeAt(position)
                            viewModel.mRequestAdapter.notifyItemRemoved(position)
                            // The row count is read after the removal, so with 5 rows and position
                            // 1 this rebinds 3 rows (old 2..4 shifted to 1..3), which refreshes
                            // their positions.
                            viewModel.mRequestAdapter.notifyItemRangeChanged(position,
                                viewModel.mDatas.size - position)
                        }
                    })
            }
        }
    }

    override fun chooseCancel() {

    }
}
