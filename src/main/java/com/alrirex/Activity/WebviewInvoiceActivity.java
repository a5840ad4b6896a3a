/*
 * Shows one web page, such as an invoice or receipt, in a WebView under the app's header. The
 * caller supplies the title in the "type" extra and the address in the "url" extra, and back
 * leaves the screen.
 */
package com.alrirex.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrirex.R;

/**
 * Shows one invoice or receipt page: the "url" extra in a WebView, titled by the "type" extra.
 */
public class WebviewInvoiceActivity extends AppCompatActivity {
    ImageView headerBack;
    TextView headerTitle;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_webview_invoice);

        headerBack = findViewById(R.id.header_back_image);
        headerTitle = findViewById(R.id.header_title);
        webView = findViewById(R.id.webview);

        // The header shows whatever text the caller put in "type", so the same screen serves
        // different document kinds.
        headerTitle.setText(getIntent().getStringExtra("type"));
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The page loads once in onCreate; nothing here reloads it or handles navigation within
        // it.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
