/*
 * A small menu screen: a back button and two entries that open PartTimeRequestListActivity and
 * JobTemplateListActivity through their static startInstance methods.
 */
package com.sollerex.cpt_parttime.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.basiclib.uitls.CommUtils;
import com.sollerex.cpt_parttime.R;

/**
 * The Netherlands' ad-hoc jobs hub: the job list and the job templates.
 */
public class AdHocJobsMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_hoc_jobs_main);
        findViewById(R.id.iv_ad_hoc_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_ad_hoc_job_list).setOnClickListener(v -> PartTimeRequestListActivity.startInstance());
        findViewById(R.id.tv_ad_hoc_job_templates).setOnClickListener(v -> JobTemplateListActivity.startInstance());
    }

    public static void startInstance() {
        Intent intent = new Intent(CommUtils.getContext(), AdHocJobsMainActivity.class);
        // startInstance takes no Activity and starts from CommUtils.getContext().
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed when that context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommUtils.getContext().startActivity(intent);
    }
}
