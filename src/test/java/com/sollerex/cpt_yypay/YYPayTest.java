/*
 * Drives the payment hub's screens under Robolectric: sign in, open a screen through the router or
 * a tap, and wait for the server's data. The results are then read from lists, totals and e-mailed
 * PDFs. The private helpers share Robolectric's queue of started intents. next() takes the oldest
 * one, so screens must be claimed in the order they were started; opening transactions or invoices
 * goes through the hub first. tap() and the pickers idle the main looper after each click so
 * posted work runs before anything is read. list(), rows() and row() find whichever known
 * RecyclerView the screen has and force a layout so that rows can be inspected.
 */
package com.sollerex.cpt_yypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.basiclib.uitls.BitmapUtils;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.calderio.cs_router.YYRouterService;
import com.contrarywind.view.WheelView;
import com.google.gson.JsonObject;
import com.sollerex.business.BackendTest;
import com.sollerex.business.R;
import com.sollerex.cpt_yypay.ui.InvoiceDetailActivity;
import com.sollerex.cpt_yypay.ui.InvoiceRecordActivity;
import com.sollerex.cpt_yypay.ui.InvoiceStatusActivity;
import com.sollerex.cpt_yypay.ui.QRCodeActivity;
import com.sollerex.cpt_yypay.ui.TransactionsActivity;
import com.sollerex.cpt_yypay.ui.YYPayMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** YYPay's jobs, opened from the main menu's router (and from notifications), against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class YYPayTest extends BackendTest {

    @Test
    public void hubShowsThePaymentQrCode() {
        signIn("owner@goldenwok.test", 1, 0);
        YYPayMainActivity hub = openHub();

        tap(hub, R.id.iv_yy_pay_qr_code);
        QRCodeActivity qr = next(QRCodeActivity.class);
        // The QR URL arrives asynchronously through LiveData, so the test waits for a value before
        // asserting on it.
        waitUntil(() -> qr.viewModel.getMQRCodeLiveData().getValue() != null);

        // The query carries 1, the same number passed to signIn above.
        assertEquals(server.url() + "/index.php/api/business/yypay/qrcode/image?employer_id=1", qr.viewModel.getMQRCodeLiveData().getValue());
        ImageView image = qr.findViewById(R.id.iv_qr_code);
        // A drawable appears only once the URL has been loaded into the image view.
        waitUntil(() -> image.getDrawable() != null);
    }

    @Test
    public void transactionsOfTodayWithTotalThenAllDates() {
        signIn("owner@goldenwok.test", 1, 0);
        // Inserts a payment stamped now, so the default today filter has exactly one row to show.
        customerPaysToday(1, "Walk-in", "12.30");
        TransactionsActivity screen = openTransactions();

        // the default filter is today (not 1970): only today's payment
        waitUntil(() -> rows(screen) == 1);
        assertEquals("YP-TODAY", rowText(screen, 0, R.id.tv_item_transaction_no));
        assertEquals("$12.30", text(screen, R.id.tv_transaction_total_amount));

        // Reset clears the date range: the five seeded payments plus today's give 6 rows, and
        // 289.50 + 12.30 = 301.80.
        pickDates(screen, R.id.ll_transaction_date, true);
        waitUntil(() -> rows(screen) == 6);
        assertEquals("Date", text(screen, R.id.tv_transaction_date));
        assertEquals("$301.80", text(screen, R.id.tv_transaction_total_amount));

        pickDates(screen, R.id.ll_transaction_date, false);   // today to today, from the pickers
        waitUntil(() -> rows(screen) == 1);
        // The label shows the picked range as "dd/MM/yyyy-dd/MM/yyyy", with today at both ends.
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date());
        assertEquals(today + "-" + today, text(screen, R.id.tv_transaction_date));
    }

    @Test
    public void transactionsFilteredByOutletAndKeyword() {
        signIn("hq@harbourgroup.test", 2, 0);
        // Stores the user with two outlets in the local database, which the outlet picker lists.
        // outlet() sets uid 2 to match this user.
        UserDBHelper.getInstance().saveUser(2, "t", "Harbour Group HQ", "", List.of(outlet(3, "Harbour Cafe Central"), outlet(4, "Harbour Cafe Kowloon")), "1");
        TransactionsActivity screen = openTransactions();
        pickDates(screen, R.id.ll_transaction_date, true);
        waitUntil(() -> rows(screen) == 3);

        tap(screen, R.id.ll_transaction_outlet);
        // Wheel index 1 is the second row, which the label then shows as the Kowloon outlet.
        pickOption(1);
        waitUntil(() -> rows(screen) == 2);
        assertEquals("Harbour Cafe Kowloon", text(screen, R.id.tv_transaction_outlet));
        assertEquals("$57.50", text(screen, R.id.tv_transaction_total_amount));

        ((EditText) screen.findViewById(R.id.et_transaction_search)).setText("grace");
        tap(screen, R.id.iv_transaction_search);
        waitUntil(() -> rows(screen) == 1);
        assertEquals("YP2026120300001", rowText(screen, 0, R.id.tv_item_transaction_no));
        assertEquals("$15.50", text(screen, R.id.tv_transaction_total_amount));
    }

    @Test
    public void paymentNotificationOpensThatRecord() {
        signIn("owner@goldenwok.test", 1, 0);
        // Opens the screen with a record id, as a payment notification would. The list then holds
        // that single record, and the date label keeps its unfiltered "Date" text.
        YYRouterService.yyPayComponentServer.startTransactionsActivity("1");
        TransactionsActivity screen = next(TransactionsActivity.class);

        waitUntil(() -> rows(screen) == 1);
        assertEquals("YP2026120200001", rowText(screen, 0, R.id.tv_item_transaction_no));
        assertEquals("Tan Wei", rowText(screen, 0, R.id.tv_item_transaction_paid_by));
        assertEquals("Date", text(screen, R.id.tv_transaction_date));
        assertEquals("$25.00", text(screen, R.id.tv_transaction_total_amount));
    }

    @Test
    public void transactionsPdfIsDownloadedAndMailed() throws Exception {
        signIn("owner@goldenwok.test", 1, 0);
        TransactionsActivity screen = openTransactions();
        pickDates(screen, R.id.ll_transaction_date, true);
        waitUntil(() -> rows(screen) == 5);

        tap(screen, R.id.tv_transactions_pdf);
        // Waits for the share intent, then reads the attached file back from disk.
        String pdf = mailedPdf(screen);
        assertTrue(pdf.startsWith("%PDF-"));
        assertTrue(pdf.contains("YP2026112500001") && pdf.contains("Total: $289.50"));
        // The server's first PDF log row records how many transactions went in, 5, the same as the
        // rows listed.
        assertEquals(5, server.table("yypay_pdfs").get(0).get("records").getAsInt());
    }

    @Test
    public void invoicesFilteredByState() {
        signIn("owner@goldenwok.test", 1, 0);
        InvoiceStatusActivity screen = openInvoices();
        waitUntil(() -> rows(screen) == 5);
        assertEquals("$289.50", text(screen, R.id.tv_invoice_status_total));

        tap(screen, R.id.ll_invoice_status_status);
        // Index 1 selects "pending": 2 of the 5 invoices, totalling $73.50.
        pickOption(1);
        waitUntil(() -> rows(screen) == 2);
        assertEquals("pending", text(screen, R.id.tv_invoice_status_status));
        assertEquals("Pending", rowText(screen, 0, R.id.tv_item_invoice_status_status));
        assertEquals("$73.50", text(screen, R.id.tv_invoice_status_total));

        tap(screen, R.id.ll_invoice_status_status);
        // Index 3 selects the rejected state, which has a single invoice.
        pickOption(3);
        waitUntil(() -> rows(screen) == 1);
        assertEquals("Rejected", rowText(screen, 0, R.id.tv_item_invoice_status_status));
    }

    @Test
    public void settlementRecordDetailsAndPdf() throws Exception {
        signIn("owner@goldenwok.test", 1, 0);
        InvoiceStatusActivity invoices = openInvoices();
        tap(invoices, R.id.tv_invoice_status_record);
        InvoiceRecordActivity records = next(InvoiceRecordActivity.class);
        waitUntil(() -> rows(records) == 1);
        assertEquals("ST2026113000001", rowText(records, 0, R.id.tv_item_invoice_record_no));
        assertEquals("$156.00", rowText(records, 0, R.id.tv_item_invoice_record_amount));
        assertEquals("-$4.68", rowText(records, 0, R.id.tv_item_invoice_record_transaction_fee));

        // The detail link sits inside a row, so it is clicked through row(), which lays out the
        // list first, instead of through tap().
        row(records, 0).findViewById(R.id.tv_item_invoice_record_detail).performClick();
        InvoiceDetailActivity detail = next(InvoiceDetailActivity.class);
        waitUntil(() -> rows(detail) == 2);
        assertEquals("$141.32", text(detail, R.id.tv_invoice_detail_total));
        assertEquals("Processed", rowText(detail, 0, R.id.tv_item_invoice_detail_status));

        tap(detail, R.id.tv_invoice_detail_pdf);
        String pdf = mailedPdf(detail);
        assertTrue(pdf.contains("Settlement ST2026113000001") && pdf.contains("Paid out: $141.32"));
    }

    @Test
    public void invoiceNotificationOpensThatSettlement() {
        signIn("owner@goldenwok.test", 1, 0);
        YYRouterService.yyPayComponentServer.startInvoiceDetailActivity("1");
        InvoiceDetailActivity detail = next(InvoiceDetailActivity.class);
        waitUntil(() -> rows(detail) == 2);
        assertEquals("YP2026112800002", rowText(detail, 0, R.id.tv_item_invoice_detail_no));
    }

    @Test
    public void anotherEmployersSettlementIsRefused() {
        signIn("owner@goldenwok.test", 1, 0);
        // Id 2 belongs to a different employer. The screen must show a toast and leave its list
        // empty; rows() also gives 0 for a hidden list or one without an adapter.
        YYRouterService.yyPayComponentServer.startInvoiceDetailActivity("2");
        InvoiceDetailActivity detail = next(InvoiceDetailActivity.class);
        waitUntil(() -> "This settlement does not belong to your account.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(detail));
    }

    @Test
    public void searchWithoutKeywordAsksForOneAndKeepsTheList() {
        signIn("owner@goldenwok.test", 1, 0);
        InvoiceStatusActivity screen = openInvoices();
        waitUntil(() -> rows(screen) == 5);

        // Searching with an empty field must raise the toast and keep all 5 rows.
        tap(screen, R.id.iv_invoice_status_search);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Please input Search content", ShadowToast.getTextOfLatestToast());
        assertEquals(5, rows(screen));
    }

    // ---------------------------------------------------------------- how a user gets there

    private YYPayMainActivity openHub() {
        YYRouterService.yyPayComponentServer.startYYPayMainActivity();
        return next(YYPayMainActivity.class);
    }

    private TransactionsActivity openTransactions() {
        // Claims the hub's intent first, then taps it, so the transactions screen is the next
        // intent in the queue.
        tap(openHub(), R.id.iv_yy_pay_transactions);
        return next(TransactionsActivity.class);
    }

    private InvoiceStatusActivity openInvoices() {
        tap(openHub(), R.id.iv_yy_pay_invoice_record);
        return next(InvoiceStatusActivity.class);
    }

    private static <T extends Activity> T next(Class<T> cls) {
        // getNextStartedActivity removes the intent from the application's queue, so each started
        // screen can be claimed only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        // Comparing the component's class name catches a tap that opened the wrong screen.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, with the real intent, so its
        // extras reach the screen.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling runs the click's posted work and queued messages before the caller reads
        // anything.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The date popup: Reset, or today to today through the start and end pickers. */
    private static void pickDates(Activity screen, int box, boolean reset) {
        tap(screen, box);
        // The date popup is kept in a local variable because getLatestDialog later returns the
        // nested pickers instead.
        Dialog popup = ShadowDialog.getLatestDialog();
        if (reset) {
            popup.findViewById(R.id.btn_date_reset).performClick();
        } else {
            for (int picker : new int[]{R.id.ll_start_box, R.id.ll_end_box}) {
                // Each box opens its own time picker; idling lets it show before its confirm
                // button is pressed, which accepts the date it opened on.
                popup.findViewById(picker).performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
            }
            // The outer popup's submit applies both picked dates.
            popup.findViewById(R.id.btn_date_submit).performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Turns the options picker's wheel to a row and confirms. */
    private static void pickOption(int index) {
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.options1)).setCurrentItem(index);
        picker.findViewById(R.id.btnSubmit).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The e-mail the screen opens: its attachment is the downloaded PDF. */
    private String mailedPdf(Activity screen) throws Exception {
        // A list holds the match because the lambda can only capture effectively final variables.
        List<Intent> mail = new ArrayList<>();
        waitUntil(() -> {
            // Reads this screen's own started intents. Any that are not ACTION_SEND are taken and
            // discarded while polling.
            Intent started = shadowOf(screen).getNextStartedActivity();
            if (started != null && Intent.ACTION_SEND.equals(started.getAction())) {
                mail.add(started);
            }
            return !mail.isEmpty();
        });
        // The attachment is a FileProvider Uri; its last path segment names the file in the
        // directory reported by BitmapUtils.
        Uri attachment = mail.get(0).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.sollerex.business.fileprovider", attachment.getAuthority());
        File file = new File(BitmapUtils.getInstance(screen).getSDPATH(), attachment.getLastPathSegment());
        // Decoding as US-ASCII keeps the PDF's text markers searchable; any non-ASCII bytes become
        // replacement characters.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
    }

    /**
     * Writes straight into the server's table. outletId is stored as employer_id, so it decides
     * which signed-in account sees the payment.
     */
    private void customerPaysToday(int outletId, String member, String amount) {
        JsonObject payment = new JsonObject();
        payment.addProperty("no", "YP-TODAY");
        payment.addProperty("employer_id", outletId);
        payment.addProperty("member_name", member);
        payment.addProperty("order_amount", amount);
        payment.addProperty("discount_amount", "0.00");
        payment.addProperty("fee_amount", "0.37");
        payment.addProperty("order_state", "0");
        payment.addProperty("invoice_state", "0");
        payment.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        server.insert("yypay_transactions", payment);
    }

    private static Department outlet(int id, String name) {
        Department department = new Department();
        department.setDepartment_id(id);
        department.setName(name);
        department.setUid(2);
        return department;
    }

    // ---------------------------------------------------------------- what the screen shows

    private static RecyclerView list(Activity screen) {
        // Each screen has only one of these ids, so the first one found is the list; none found
        // fails the test.
        for (int id : new int[]{R.id.recycler_view_transaction, R.id.recycler_view_invoice_status,
                R.id.recycler_view_invoice_record, R.id.recycler_view_invoice_detail}) {
            View found = screen.findViewById(id);
            if (found != null) {
                return (RecyclerView) found;
            }
        }
        throw new AssertionError("no list");
    }

    private static int rows(Activity screen) {
        RecyclerView list = list(screen);
        // A hidden list or a missing adapter counts as 0 rows, so an emptied or unloaded screen
        // both read as empty.
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() : 0;
    }

    private static View row(Activity screen, int position) {
        RecyclerView list = list(screen);
        // A RecyclerView binds no view holders until it is measured and laid out. The fixed 1080 ×
        // 4000 area bounds which positions get a holder; any position outside it makes
        // findViewHolderForAdapterPosition return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(Activity screen, int position, int id) {
        return ((TextView) row(screen, position).findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
