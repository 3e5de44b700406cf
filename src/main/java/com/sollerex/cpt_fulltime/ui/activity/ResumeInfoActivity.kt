/*
 * Shows one resume and offers it as an emailed PDF. The launch helper puts four ids into the
 * intent, and getIntentData copies them onto the view model. Data from getResumeInfo fills the
 * header fields, builds one view per work, education and language entry, and shows the
 * certificates in a horizontal list. The forward button asks for a PDF address, downloads the
 * file, then passes it to an email app as an attachment, with a loading dialog shown from the
 * click until the download result or an empty address arrives.
 */
package com.sollerex.cpt_fulltime.ui.activity

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.engine.permission.getFileUri
import com.android.basiclib.glideconfig.GlideApp
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.android.basiclib.view.CircleImageView
import com.android.basiclib.view.LoadingDialogManager
import com.calderio.cs_cptserver.font_text_view.TextViewLight
import com.calderio.cs_cptserver.font_text_view.TextViewMedium
import com.sollerex.cpt_fulltime.R
import com.sollerex.cpt_fulltime.adapter.CertificateImageAdapter
import com.sollerex.cpt_fulltime.bean.ResumeInfo
import com.sollerex.cpt_fulltime.mvvm.vm.ResumeInfoViewModel
import com.sollerex.cpt_fulltime.widet.ResumeItemDivide
import com.sollerex.cpt_fulltime.widet.ResumeItemLangView
import com.sollerex.cpt_fulltime.widet.ResumeItemView
import com.jakewharton.rxbinding2.view.RxView
import java.io.File
import java.util.concurrent.TimeUnit

class ResumeInfoActivity : BaseActivity<ResumeInfoViewModel>() {
    companion object {
        /**
         * The intent is started from the context that CommUtils returns rather than from an
         * activity, so FLAG_ACTIVITY_NEW_TASK is added; Android refuses to start an activity from
         * a non-activity context without it.
         */
        fun startInstance(childId: String, resumeId: String, jobId: String, memberId: String) {
            val mContext = CommUtils.getContext()
            val intent = Intent(mContext, ResumeInfoActivity::class.java).apply {
                putExtra("resumeId", resumeId)
                putExtra("childId", childId)
                putExtra("jobId", jobId)
                putExtra("memberId", memberId)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            mContext.startActivity(intent)
        }
    }

    /**
     * Adds one ResumeItemView per entry to its container, which is not cleared first, so each call
     * adds to what earlier calls placed. Work and education entries get a divider between them,
     * and language entries get none. An empty list leaves its container untouched.
     */
    private fun addView(resume: ResumeInfo) {
        resume.apply {
            //            workExperiences
            if (!CheckUtil.isEmpty(work_experiences)) {
                val size = work_experiences.size
                work_experiences.forEachIndexed { index, workExperience ->
                    findViewById<LinearLayout>(R.id.ll_work_experience_box)
                        .addView(
                            ResumeItemView(
                                mActivity,
                                CommUtils.getString(R.string.duration_mao),
                                "${workExperience.from} - ${workExperience.to}",
                                CommUtils.getString(R.string.company_name),
                                workExperience.company,
                                CommUtils.getString(R.string.position_mao),
                                workExperience.position,
                                CommUtils.getString(R.string.job_responsibility_mao),
                                workExperience.responsibility
                            )
                        )
                    // For example, with 3 entries a divider follows index 0 and index 1 but not
                    // index 2. With a single entry the size check fails and no divider is added.
                    if (size > 1 && index != size - 1) {
                        findViewById<LinearLayout>(R.id.ll_work_experience_box).addView(
                            ResumeItemDivide(mActivity)
                        )
                    }
                }
            }
            //        educationExperiences
            if (!CheckUtil.isEmpty(education_experiences)) {
                val size = education_experiences.size
                education_experiences.forEachIndexed { index, experience ->
                    findViewById<LinearLayout>(R.id.ll_education_experience_box).addView(
                        ResumeItemView(
                            mActivity,
                            CommUtils.getString(R.string.duration_mao),
                            "${experience.from} - ${experience.to}",
                            CommUtils.getString(R.string.school_name_mao),
                            experience.school,
                            CommUtils.getString(R.string.professional_mao),
                            experience.activities,
                            CommUtils.getString(R.string.school_experience_mao),
                            experience.cert
                        )
                    )
                    if (size > 1 && index != size - 1) {
                        findViewById<LinearLayout>(R.id.ll_education_experience_box).addView(
                            ResumeItemDivide(
                                mActivity
                            )
                        )
                    }
                }
            }
            //        languageExperiences
            if (!CheckUtil.isEmpty(language_experiences)) {
                // Each language entry becomes one row holding its language and its spoken and
                // written levels, with no divider between rows.
                language_experiences.forEach { langExp ->
                    findViewById<LinearLayout>(R.id.ll_language_box).addView(
                        ResumeItemLangView(
                            mActivity, langExp.lang, langExp.spoken, langExp.written
                        )
                    )
                }
            }
        }
    }

    /**
     * When the intent is null, the safe calls leave all four ids null on the view model.
     */
    override fun getIntentData(intent: Intent?) {
        viewModel.mChildId = intent?.getStringExtra("childId")
        viewModel.mResumeId = intent?.getStringExtra("resumeId")
        viewModel.mJobId = intent?.getStringExtra("jobId")
        viewModel.mMemberId = intent?.getStringExtra("memberId")
    }

    /**
     * requestWindowFeature only takes effect before the content view is set, so it is called here,
     * where the layout id is asked for. FLAG_FULLSCREEN hides the status bar for this screen.
     */
    override fun getLayoutId(): Int {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_resume_info
    }

    override fun initViews() {
        initData()
        initListener()
    }

    /**
     * Both overrides are empty, because the LiveData is observed where each request is made.
     */
    override fun observeLiveData() {}
    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {}

    private fun initData() {
        // Every value emitted by this LiveData repaints the screen through showData2View.
        viewModel.getResumeInfo().observe(this) {
            showData2View(it)
        }
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst lets the first click through and drops further clicks for one second, so a
        // quick double tap cannot finish twice or start two PDF requests.
        RxView.clicks(findViewById<ImageView>(R.id.iv_back)).throttleFirst(1, TimeUnit.SECONDS).subscribe { finish() }
        RxView
            .clicks(findViewById<TextViewMedium>(R.id.tv_title_forward))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // The loading dialog is dismissed in both branches below: when the file arrives,
                // or at once when the address comes back empty.
                LoadingDialogManager.get().showLoading(mActivity)
                //获取PDF下载地址
                viewModel.getResumePDF().observe(this) { url ->
                    if (!CheckUtil.isEmpty(url)) {
                        // The download starts only after a non-empty address has been received.
                        // The file it produces is sent with an empty recipient, so the user picks
                        // the address in the mail app.
                        viewModel.downloadPDF().observe(this) { file -> //下载完成之后操作
                            LoadingDialogManager.get().dismissLoading()
                            YYLogUtils.e("开始发送邮件")
                            sendEmail("", file)
                        }
                    } else {
                        LoadingDialogManager.get().dismissLoading()
                    }
                }
            }
    }

    /**
     * The parameter type is non-null, so the let block always runs. The text fields are assigned
     * directly from the resume.
     */
    private fun showData2View(resume: ResumeInfo) {
        resume?.let {
            // avatar
            if (!CheckUtil.isEmpty(resume.avatar)) {
                // The avatar is loaded only when its value is non-empty, and the placeholder
                // drawable is shown until the load completes.
                GlideApp.with(mActivity)
                    .load(it.avatar)
                    .placeholder(R.drawable.resume_headpicture)
                    .into(findViewById<CircleImageView>(R.id.iv_resume_avatar))
            }
            //name, age, nationality, marital, mobile, salary, working, residence, education, availability, email, selfAssessment
            findViewById<TextViewMedium>(R.id.tv_resume_name).text = it.name
            findViewById<TextViewLight>(R.id.tv_resume_age).text = it.dob
            findViewById<TextViewLight>(R.id.tv_resume_nationality).text = it.nationality
            findViewById<TextViewLight>(R.id.tv_resume_marital).text = it.marital_status
            findViewById<TextViewLight>(R.id.tv_resume_mobile).text = it.phone
            findViewById<TextViewLight>(R.id.tv_resume_salary).text = it.expected_salary
            findViewById<TextViewLight>(R.id.tv_resume_working).text = it.work_experience
            findViewById<TextViewLight>(R.id.tv_resume_residence).text = it.employment
            // The null check keeps .name from being read on a missing education level. In that
            // case the field keeps the text it already had.
            if (it.education_level != null) {
                findViewById<TextViewLight>(R.id.tv_resume_education).text = it.education_level.name
            }

            findViewById<TextViewLight>(R.id.tv_resume_availability).text = it.availability
            findViewById<TextViewLight>(R.id.tv_resume_email).text = it.email
            findViewById<TextViewLight>(R.id.tv_self_accessment).text = it.bio
            // addViews
            addView(resume)
            // Certificates
            if (!CheckUtil.isEmpty(it.license_certificate)) {
                // Both views are made visible each time, so a later call with certificates
                // reverses an earlier call that hid them.
                findViewById<TextViewMedium>(R.id.tv_certificate_text).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rv_certificate).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rv_certificate).run {
                    layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
                    adapter = CertificateImageAdapter(it.license_certificate)
                }
            } else {
                // INVISIBLE keeps the space of the certificate title, while GONE removes the list
                // from the layout entirely.
                findViewById<TextViewMedium>(R.id.tv_certificate_text).visibility = View.INVISIBLE
                findViewById<RecyclerView>(R.id.rv_certificate).visibility = View.GONE
            }
        }
    }

    /**
     * Builds an ACTION_SEND intent whose data is a mailto URI. With an empty address this becomes
     * just "mailto:". The intent carries a fixed body text and, as its stream, the URI that
     * getFileUri returns for the downloaded file. The octet-stream type lets any app that accepts
     * generic binary attachments offer to handle it.
     */
    fun sendEmail(mailAdress: String, file: File) {//mailAdress 邮箱地址
        var uri = Uri.parse("mailto:" + mailAdress)
        var intent = Intent(Intent.ACTION_SEND, uri).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            //内容
            putExtra(Intent.EXTRA_TEXT, "Please kindly check the e-attendance list in the attached.")
            //附件
            putExtra(Intent.EXTRA_STREAM, mActivity.getFileUri(file))
            type = "application/octet-stream" //二进制流 通常用于上传或下载
        }
        try {
            // When no installed app handles the intent, startActivity throws
            // ActivityNotFoundException. It is caught here, and a toast is shown instead of the
            // app crashing.
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.makeText(context, "Uninstall Email Application")
        }
    }
}
