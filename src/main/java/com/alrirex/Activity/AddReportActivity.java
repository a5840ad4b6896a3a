/*
 * Builds one report from a typed name and an image chosen through the system picker, then posts
 * it. The picker's reply arrives in onActivityResult, which reads the whole image from its content
 * URI, keeps it as a Base64 string in reportImage and shows a preview. The add button reads that
 * field and the name field. Only when both are filled does addReport post the user id, access
 * token, name and image to the ADDREPORT endpoint, and a positive reply shows a toast and closes
 * the screen.
 */
package com.alrirex.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrirex.Constants.Constants;
import com.alrirex.Helper.WebRequest;
import com.alrirex.Helper.WebResponse;
import com.alrirex.Model.UserInfo;
import com.alrirex.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Adds a report: a name and an image picked from the device, sent in Base64. ReportFragment
 * reloads its list when this screen closes.
 */
public class AddReportActivity extends AppCompatActivity {
    /**
     * Request code passed to the picker and matched in onActivityResult, so that only this
     * picker's reply is read as the report image.
     */
    private static final int PICK_IMAGE = 1;
    ImageView headerBack, ivReportImage;
    TextView headerTitle;
    EditText edtReportName;
    RelativeLayout rlSelectImage, rlAddReport;
    /**
     * An empty string means no image has been chosen yet, and the add button refuses to send in
     * that state; the field only changes after an image has been read to the end.
     */
    String reportImage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call stays
        // above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_report);
        initializeControls();
    }

    private void initializeControls() {
        headerBack = findViewById(R.id.header_back_image);
        headerTitle = findViewById(R.id.header_title);
        edtReportName = findViewById(R.id.edt_report_name);
        ivReportImage = findViewById(R.id.iv_report_image);
        rlSelectImage = findViewById(R.id.rl_select_image);
        rlAddReport = findViewById(R.id.rl_add_report);

        headerTitle.setText("Add Report");

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rlSelectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });

        rlAddReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure with one toast. The name
                // is trimmed only for this test, so a name of spaces is refused, but addReport
                // sends the untrimmed text.
                if (edtReportName.getText().toString().trim().isEmpty())
                    Toast.makeText(AddReportActivity.this, "Please enter Report Name.", Toast.LENGTH_SHORT).show();
                else if (reportImage.isEmpty())
                    Toast.makeText(AddReportActivity.this, "Please select Report Image.", Toast.LENGTH_SHORT).show();
                else
                    addReport();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a reply to another request code leaves reportImage and the preview
        // as they were.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            try {
                InputStream inputStream = getContentResolver().openInputStream(uri);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Each read fills up to 8192 bytes and returns -1 at the end, so only the first n
                // bytes of each chunk are copied. A 20000-byte file arrives as 8192, 8192 and 3616
                // bytes.
                for (int n; (n = inputStream.read(buffer)) != -1; )
                    bytes.write(buffer, 0, n);
                inputStream.close();
                // NO_WRAP keeps the Base64 text on one line with no inserted line breaks, so it
                // travels as a single form value.
                reportImage = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
                // decodeByteArray returns null for bytes it cannot decode, which leaves the
                // preview empty while reportImage still holds those bytes.
                ivReportImage.setImageBitmap(BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size()));
            } catch (IOException e) {
                // On a read error reportImage keeps its earlier value, because it is assigned only
                // after the loop ends.
                e.printStackTrace();
            }
        }
    }

    private void addReport() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", UserInfo.getId());
        hashMap.put("access_token", UserInfo.getAccessToken());
        hashMap.put("report_name", edtReportName.getText().toString());
        hashMap.put("report_image", reportImage);
        new WebRequest().postMethod(this, Constants.ADDREPORT, hashMap, new WebResponse.Listener<String>() {
            @Override
            public void onResponse(boolean isResponse, String response) {
                // Only a positive flag closes the screen; otherwise the form stays as typed.
                if (isResponse) {
                    Toast.makeText(AddReportActivity.this, "Report Added Successfully", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }
}
