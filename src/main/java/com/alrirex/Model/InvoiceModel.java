/*
 * Holds four strings for one invoice: a ticket and three URLs, one for the invoice and two for
 * receipts. Each has a plain getter and setter with no validation, and every field stays null
 * until it is set.
 */
package com.alrirex.Model;

public class InvoiceModel {

    private String ticket;
    private String invoice_url;
    private String receipt1_url;
    private String receipt2_url;


    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getInvoice_url() {
        return invoice_url;
    }

    public void setInvoice_url(String invoice_url) {
        this.invoice_url = invoice_url;
    }

    public String getReceipt1_url() {
        return receipt1_url;
    }

    public void setReceipt1_url(String receipt1_url) {
        this.receipt1_url = receipt1_url;
    }

    public String getReceipt2_url() {
        return receipt2_url;
    }

    public void setReceipt2_url(String receipt2_url) {
        this.receipt2_url = receipt2_url;
    }
}
