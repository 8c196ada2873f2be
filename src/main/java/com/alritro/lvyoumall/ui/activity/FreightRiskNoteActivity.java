/*
 * Shows the freight insurance explanation: a title bar whose back icon finishes the activity, and
 * an asset text file rendered as HTML into a TextView.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritro.lvyoumall.R;

import cz.msebera.android.httpclient.util.EncodingUtils;

import java.io.InputStream;

public class FreightRiskNoteActivity extends BaseActivity {
    private TextView freight_risk_note;  //说明内容
    private ImageView back;  // 顶部返回按钮
    private TextView title;  // 顶部标题
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freight_risk_note);
        freight_risk_note = (TextView) findViewById(R.id.tv_freight_risk_note);
        back = (ImageView) findViewById(R.id.title_bar_icon_iv);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title_bar_title_tv);
        title.setVisibility(View.VISIBLE);
        title.setText("运费险说明");
        // The asset text is read synchronously on the UI thread and parsed as HTML.
        freight_risk_note.setText(Html.fromHtml(getFromAssets(this,"freight_risk_note.txt")));
    }
    /**
     * Reads a whole asset file into a string. It returns "" when the context or name is missing,
     * and also when opening or reading throws, because the exception is swallowed and result keeps
     * its initial value.
     */
    public String getFromAssets(Context context, String fileName) {
        if(context == null || fileName == null || fileName.length() == 0) {
            return "";
        }
        String result = "";
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            int lenght = is.available();
            // The buffer is sized from available() and filled by a single read call.
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            result = EncodingUtils.getString(buffer, "encoding");
        } catch (Exception e) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }
}
