/*
 * Drives the signed-in main screen through its reports and invoice lists with Robolectric. It
 * checks the rows the list adapters build, the toasts, the report image overlay and the page a
 * receipt link opens. The lists are filled from server replies, so each tap that loads data is
 * followed by awaitReply before any adapter is read. The add-report test keeps one
 * ActivityController, so pausing and resuming the main screen after the add screen finishes brings
 * the new report into the list.
 */
package com.alrirex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alrirex.Activity.AddReportActivity;
import com.alrirex.Activity.MainActivity;
import com.alrirex.Activity.WebviewInvoiceActivity;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordsTest extends AppTest {

    /** The row the list shows at a position, made by its adapter as the ListView would. */
    private static View row(MainActivity main, int list, int position) {
        ListView listView = main.findViewById(list);
        return listView.getAdapter().getView(position, null, listView);
    }

    @Test
    public void reportsAreListedShownAndRemoved() {
        MainActivity main = signedInMain();
        tap(main.findViewById(R.id.rl_reports));
        awaitReply();
        ListView list = main.findViewById(R.id.lv_report_list);
        // The signed-in account starts with exactly one report, and it has no image, as the toast
        // after tapping it shows.
        assertEquals(1, list.getAdapter().getCount());
        View report = row(main, R.id.lv_report_list, 0);
        assertEquals("Audiogram 2025", text(report, R.id.tv_report_name));

        tap(report);
        assertEquals("Ooops!.. There is no image for this Report", ShadowToast.getTextOfLatestToast());
        tap(report.findViewById(R.id.iv_remove));
        // The delete is confirmed through the dialog's positive button, and only then is the
        // server's reply awaited.
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        awaitReply();
        assertEquals("Report Deleted Successfully", ShadowToast.getTextOfLatestToast());
        // The same ListView is read again, so a count of 0 shows that its adapter was updated
        // after the delete reply.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void addedReportIsListedWithItsImage() {
        signIn();
        // The controller is kept so the main screen can be paused and resumed later to reload the
        // list.
        ActivityController<MainActivity> controller = mainScreen();
        MainActivity main = controller.get();
        tap(main.findViewById(R.id.rl_reports));
        awaitReply();
        tap(main.findViewById(R.id.iv_add_report));
        AddReportActivity add = follow(main, AddReportActivity.class);

        tap(add.findViewById(R.id.rl_add_report));
        // With both fields empty the name is reported first, so the checks run name before image.
        assertEquals("Please enter Report Name.", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_report_name, "Ear scan");
        tap(add.findViewById(R.id.rl_add_report));
        assertEquals("Please select Report Image.", ShadowToast.getTextOfLatestToast());

        // The picker hands back a content URI whose bytes the content resolver serves.
        tap(add.findViewById(R.id.rl_select_image));
        // Robolectric does not run the picker, so the request is read back from the shadow and
        // answered by hand below.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri image = Uri.parse("content://media/picked/1");
        // A few bytes are registered at the URI so the activity can read the picked image through
        // its content resolver.
        shadowOf(add.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        tap(add.findViewById(R.id.rl_add_report));
        awaitReply();
        assertEquals("Report Added Successfully", ShadowToast.getTextOfLatestToast());
        // After a successful add, the add screen finishes itself.
        assertTrue(add.isFinishing());

        pastClickWindow();
        controller.pause().resume();
        awaitReply();
        // The added report is appended after the one already there, so it is the row at position
        // 1.
        assertEquals(2, ((ListView) main.findViewById(R.id.lv_report_list)).getAdapter().getCount());
        View added = row(main, R.id.lv_report_list, 1);
        assertEquals("Ear scan", text(added, R.id.tv_report_name));
        tap(added);
        // A report with an image opens the rl_report overlay, and iv_close hides it again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_report).getVisibility());
        tap(main.findViewById(R.id.iv_close));
        assertEquals(View.GONE, main.findViewById(R.id.rl_report).getVisibility());

        // Back on the list and gone again before the reload is answered.
        pastClickWindow();
        // The test passes only if the late reply, handled after the main screen is destroyed,
        // throws nothing.
        controller.pause().resume().pause().stop().destroy();
        awaitReply();
    }

    @Test
    public void invoicesAreListedAndOpenInTheWebView() {
        MainActivity main = signedInMain();
        tap(main.findViewById(R.id.rl_Invoice));
        awaitReply();
        // The account has three invoices with 0, 1 and 2 receipts, so each row shows only as many
        // receipt links as it has.
        assertEquals(3, ((ListView) main.findViewById(R.id.lv_invoice_list)).getAdapter().getCount());
        View none = row(main, R.id.lv_invoice_list, 0);
        assertEquals("Ticket: TCK-1", text(none, R.id.tv_ticket_no));
        assertEquals(View.GONE, none.findViewById(R.id.llReceipt1).getVisibility());
        View one = row(main, R.id.lv_invoice_list, 1);
        assertEquals(View.VISIBLE, one.findViewById(R.id.llReceipt1).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.llReceipt2).getVisibility());

        View two = row(main, R.id.lv_invoice_list, 2);
        tap(two.findViewById(R.id.llReceipt2));
        WebviewInvoiceActivity page = follow(main, WebviewInvoiceActivity.class);
        assertEquals("Receipt", text(page.getWindow().getDecorView(), R.id.header_title));
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // Receipt pages are named receipt-<ticket>-<n>, so the second receipt of TCK-3 ends in
        // receipt-TCK-3-2. The URL is also the failure message, so a mismatch shows what was
        // loaded.
        assertTrue(url, url.endsWith("/pages/receipt-TCK-3-2"));
    }
}
