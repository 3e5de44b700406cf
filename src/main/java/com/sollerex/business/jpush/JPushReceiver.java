/*
 * Receives JPush broadcasts, stores the current registration id on each one, and routes by action.
 * Custom messages may trigger an attendance event, arriving notifications post an event, and
 * notification taps open the screen named by the msg_type field in the JSON extra. Both message
 * handlers parse that extra with org.json. Tap handling launches screens through Kotlin companion
 * starters or YYRouterService, and falls back to NotificationActivity. Any exception that reaches
 * onReceive's catch is discarded and handling stops.
 */
package com.sollerex.business.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.basiclib.cache.SPUtils;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.Log.YYLogUtils;
import com.calderio.cs_cptserver.bean.EventMessage;
import com.calderio.cs_promotion_new.ui.PromotionListActivity;
import com.calderio.cs_promotion_new.ui.PromotionRedeemListActivity;
import com.calderio.cs_promotion_new.ui.point.PointDailyPayoutReportActivity;
import com.calderio.cs_promotion_new.ui.point.PointMyPromotionActivity;
import com.calderio.cs_promotion_new.ui.point.PointPromotionRedeemActivity;
import com.calderio.cs_router.YYRouterService;
import com.sollerex.cpt_delicacy.ui.ReservationActivity;
import com.sollerex.cpt_fulltime.ui.activity.FullTimeInterviewActivity;
import com.sollerex.cpt_fulltime.ui.activity.FullTimeJobAppliedActivity;
import com.sollerex.cpt_main.ui.NotificationActivity;
import com.sollerex.cpt_parttime.ui.activity.JobSchedulesActivity;
import com.sollerex.cpt_yypay.ui.InvoiceDetailActivity;
import com.sollerex.cpt_yypay.ui.TransactionsActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs first, so an intent without extras throws here, and the catch ends
            // handling before the registration id is stored.
            Log.e(TAG, "[JPushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            // 将registerID 原样返回出去
            String registerID = JPushInterface.getRegistrationID(context);
            // The registration id is written to preferences under sp_register_id and posted on
            // every broadcast, whatever its action.
            SPUtils.getInstance(CommUtils.getContext()).putString("sp_register_id", registerID);
            // EventBus subscribers that listen for code 10090 receive the id as the payload.
            EventBus.getDefault().post(new EventMessage(10090, registerID));
            YYLogUtils.e("JPushReceiver-registerID = " + registerID);
            // Actions are compared against the SDK constants in turn. Only the first match runs,
            // and unknown actions are only logged.
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                // The id from this extra is only logged; the stored value comes from
                // getRegistrationID above.
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Log.e(TAG, "[JPushReceiver] 接收Registration Id : " + regId);

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Log.e(TAG, "[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

                // Custom messages go to handleCustomMessage, which acts on their msg_type.
                handleCustomMessage(context, bundle);

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Log.e(TAG, "[JPushReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
                // Each arriving notification posts code 10091 with true, whatever its content.
                EventBus.getDefault().post(new EventMessage(10091, true));
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Log.e(TAG, "[JPushReceiver] 用户点击打开了通知");
                userClickNotification(context, bundle);
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Log.e(TAG, "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // A missing connection extra reads as false.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Log.e(TAG, "[JPushReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.e(TAG, "[JPushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){

        }

    }

    /**
     * Parses the EXTRA_EXTRA string as JSON and reads msg_type. If msg_type is absent, getString
     * throws JSONException, which is caught below and only printed. Only face_visitor_checked has
     * an effect: it posts true on the LiveEventBus channel event_e_attendance_sign_in_or_out.
     * Other types are logged and ignored.
     */
    private void handleCustomMessage(Context context, Bundle bundle) {

        String extraString = bundle.getString(JPushInterface.EXTRA_EXTRA);
        try {
            JSONObject extraObject = new JSONObject(extraString);
            String msgType = extraObject.getString("msg_type");
            YYLogUtils.e("处理自定义消息--" + msgType);

            if(msgType.equals("face_visitor_checked")) {
                LiveEventBus.get("event_e_attendance_sign_in_or_out", Boolean.class).post(true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds a log dump with one line per extra. Known int and boolean keys are read with
        // their own getters, because getString would return null for them.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty or missing JSON extra is reported and its key is left out of the dump,
                // so the parse below never sees it.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.e(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level JSON field becomes its own line tagged with the bundle key.
                    // An extra holding msg_type new_invoice and settle_id 9 yields two lines.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A malformed extra drops only its own lines; the other keys are still dumped.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Any other key is read as a String, so a value of another type prints as null.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * 用户点击通知栏的消息，做相应的跳转
     */
    private void userClickNotification(Context context, Bundle bundle) {
        String extraString = bundle.getString(JPushInterface.EXTRA_EXTRA);
        try {
            // Each branch reads its required ids with getString. A missing field throws
            // JSONException, which is caught below: the stack trace is printed and no screen
            // opens.
            JSONObject extraObject = new JSONObject(extraString);
            String msgType = extraObject.getString("msg_type");
            if(msgType.equals("new_reservation")) {
                // Starters are called directly on the Kotlin companion objects of the target
                // activities, and no context is passed.
                ReservationActivity.Companion.startInstant();
            }else if(msgType.equals("employee_pay_success")) {
                String extra1 = extraObject.getString("record_id");
                TransactionsActivity.Companion.startInstance(extra1);
            }else if(msgType.equals("new_invoice")) {
                String extra1 = extraObject.getString("settle_id");
                InvoiceDetailActivity.Companion.startInstance(extra1);
            }else if(msgType.equals("full_job_applied")) {
                // The starter takes child_id first and job_id second, even though job_id is read
                // first here.
                String extra2 = extraObject.getString("job_id");
                String extra1 = extraObject.getString("child_id");
                FullTimeJobAppliedActivity.Companion.startInstance(extra1, extra2);
            }else if(msgType.equals("full_job_employee_reject") || msgType.equals("full_job_employee_accepted")) {
                FullTimeInterviewActivity.Companion.startInstance();
            }else if(msgType.equals("expire_in_seven_day")) {
                // 此类型不做跳转
            }else if(msgType.equals("new_candidate_available") || msgType.equals("part_time_job_fully")) {
                // Both of these message types open the same schedules screen, again with child_id
                // before job_id.
                String extra1 = extraObject.getString("child_id");
                String extra2 = extraObject.getString("job_id");
                JobSchedulesActivity.Companion.startInstance(extra1, extra2);
            }else if(msgType.equals("promotion_redemption_successfully")) {
                String extra1 = extraObject.getString("member_promotion_id");
                PromotionRedeemListActivity.Companion.startInstance(extra1);
            }else if(msgType.equals("promotion_will_expired")) {
                String extra1 = extraObject.getString("promotion_id");
                PromotionListActivity.Companion.startInstance(extra1);
            }else if(msgType.equals("promotion_settlement_successful")) {
                String extra1 = extraObject.getString("batch_sn");
                // This branch goes through YYRouterService, so it runs that class's static lookups
                // if the class has not been used yet.
                YYRouterService.promotionComponentServer.startDailyPayoutReportActivity(extra1);
            }else if(msgType.equals("rewards_redemption")) {
                String extra1 = extraObject.getString("member_promotion_id");
                PointPromotionRedeemActivity.Companion.startInstance(extra1);
            }else if(msgType.equals("rewards_expiring")) {
                String extra1 = extraObject.getString("promotion_id");
                PointMyPromotionActivity.Companion.startInstance(extra1);
            }else if(msgType.equals("rewards_settlement_successful")) {
                String extra1 = extraObject.getString("batch_sn");
                PointDailyPayoutReportActivity.Companion.startInstance(extra1);
            }else {
                // Unrecognised types open NotificationActivity, which receives the whole push
                // bundle as its extras.
                Intent newIntent = new Intent(context, NotificationActivity.class);
                newIntent.putExtras(bundle);
                // NEW_TASK is required because a receiver's context is not an activity. CLEAR_TOP
                // brings an existing NotificationActivity in the task to the front and finishes
                // the activities above it.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(newIntent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
