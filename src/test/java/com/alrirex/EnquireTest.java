package com.alrirex;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.alrirex.Activity.MainActivity;
import com.alrirex.Fragment.AppointmentStatusFragment;
import com.alrirex.Fragment.OrderStatusFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EnquireTest extends AppTest {

    /**
     * Set only by openEnquire, and read by ask and colour, so each test calls openEnquire before
     * using them.
     */
    private MainActivity main;

    /**
     * Signs in and opens enquire, then waits for the reply that fills the three spinners, whose
     * counts the first test checks.
     */
    private void openEnquire() {
        main = signedInMain();
        tap(main.findViewById(R.id.rl_enquire));
        awaitReply();
    }

    /** Picks the given entry of a spinner and taps the button beside it. */
    private void ask(int spinner, int position, int button) {
        ((Spinner) main.findViewById(spinner)).setSelection(position);
        tap(main.findViewById(button));
        awaitReply();
    }

    /**
     * The text colour of a stage label, which the tests compare with the statusActive and
     * statusDeactive resource colours rather than with fixed values.
     */
    private int colour(int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void enquireFillsSpinnersAndRequestsACallBack() {
        openEnquire();
        Spinner orders = main.findViewById(R.id.spnOrderStatus);
        // Position 0 counts as no choice: tapping the order button while it is still selected
        // gives the ticket-number toast below, and the tests only ask with positions 1 to 3.
        assertEquals(4, orders.getCount());
        assertEquals("ORD-102", orders.getItemAtPosition(2));
        assertEquals(2, ((Spinner) main.findViewById(R.id.spnServiceOrder)).getCount());
        assertEquals(3, ((Spinner) main.findViewById(R.id.spnAppointment)).getCount());

        tap(main.findViewById(R.id.iv_order_status));
        assertEquals("Please select Ticket Number.", ShadowToast.getTextOfLatestToast());
        // Five digits fail the mobile check with no request sent; the ten-digit number after it
        // passes and sends the call-back request that is awaited.
        type(main, R.id.et_req_call_back, "98765");
        tap(main.findViewById(R.id.iv_req_call_back));
        assertEquals("Please enter proper Mobile Number.", ShadowToast.getTextOfLatestToast());
        type(main, R.id.et_req_call_back, "9876543210");
        tap(main.findViewById(R.id.iv_req_call_back));
        awaitReply();
        assertEquals("Enquiry Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderStatusShowsThreeStagesUpToTheLastCompleted() {
        openEnquire();
        // Entry 2 gives a three-stage reply whose second stage is the last completed one: stage 2
        // turns active and shows its date, while stage 3 keeps the waiting colour and hides its
        // date.
        ask(R.id.spnOrderStatus, 2, R.id.iv_order_status);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof OrderStatusFragment);
        assertEquals("Order Status", MainActivity.headerTitle.getText().toString());
        assertEquals("Shipped", text(main.getWindow().getDecorView(), R.id.tv_status_2));
        assertEquals("2026-11-22", text(main.getWindow().getDecorView(), R.id.tv_date_2));
        int active = ContextCompat.getColor(main, R.color.statusActive);
        int waiting = ContextCompat.getColor(main, R.color.statusDeactive);
        assertEquals(active, colour(R.id.tv_status_2));
        assertEquals(waiting, colour(R.id.tv_status_3));
        assertEquals(View.GONE, main.findViewById(R.id.tv_date_3).getVisibility());

        // A second main screen is destroyed by tapAndLeave while its order-status request is
        // pending, so the reply is handled for a closed screen and its progress dialog must still
        // go away for awaitReply to return.
        ActivityController<MainActivity> left = mainScreen();
        tap(left.get().findViewById(R.id.rl_enquire));
        awaitReply();
        ((Spinner) left.get().findViewById(R.id.spnOrderStatus)).setSelection(2);
        tapAndLeave(left, left.get().findViewById(R.id.iv_order_status));
    }

    @Test
    public void firstAndLastStageRules() {
        openEnquire();
        // Entry 1 has only the first stage completed, so stage 1 is active while stage 2 waits
        // with its date hidden.
        ask(R.id.spnOrderStatus, 1, R.id.iv_order_status);
        int active = ContextCompat.getColor(main, R.color.statusActive);
        assertEquals(active, colour(R.id.tv_status_1));
        assertEquals(ContextCompat.getColor(main, R.color.statusDeactive), colour(R.id.tv_status_2));
        assertEquals(View.GONE, main.findViewById(R.id.tv_date_2).getVisibility());

        // Back from the status fragment returns to enquire, which asks again for its spinner data;
        // hence the wait before the next pick.
        tap(MainActivity.headerBackImage);
        awaitReply();
        // Entry 3 has all three stages completed, so the last stage is active and its date is
        // visible.
        ask(R.id.spnOrderStatus, 3, R.id.iv_order_status);
        assertEquals(active, colour(R.id.tv_status_3));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_date_3).getVisibility());
    }

    @Test
    public void appointmentAndServiceStatus() {
        openEnquire();
        // Appointment entry 1 is a dated one, and its status text carries both the audiologist
        // line and the confirmed status.
        ask(R.id.spnAppointment, 1, R.id.iv_appointment_status);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof AppointmentStatusFragment);
        assertEquals("Home Consultation", text(main.getWindow().getDecorView(), R.id.tv_title_one));
        String status = text(main.getWindow().getDecorView(), R.id.tv_appointment_status);
        assertTrue(status, status.contains("Audiologist: Dr. Mehta") && status.contains("Confirmed"));

        tap(MainActivity.headerBackImage);
        awaitReply();
        // The service-order button shows its reply in the same appointment status fragment, titled
        // Service instead.
        ask(R.id.spnServiceOrder, 1, R.id.iv_service_order);
        assertEquals("Service", text(main.getWindow().getDecorView(), R.id.tv_title_one));
        assertTrue(text(main.getWindow().getDecorView(), R.id.tv_appointment_status).contains("Dr. Rao"));
    }

    @Test
    public void appointmentWithoutDateShowsStatusAlone() {
        openEnquire();
        // Appointment entry 2 has no date, so the status text holds the status alone; the check
        // trims whitespace around it.
        ask(R.id.spnAppointment, 2, R.id.iv_appointment_status);
        assertEquals("Waiting for a date", text(main.getWindow().getDecorView(), R.id.tv_appointment_status).trim());
    }
}
