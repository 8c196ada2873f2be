/*
 * Shows a single push-notification switch backed by a preference in PrefAnt. On create, the
 * button's selected state is set from the stored value. Each click inverts the stored value, saves
 * it, updates the button and then calls MyApp.initUMengPush.
 */
package com.alritro.lvyoumall.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.MyApp;
import com.alritro.lvyoumall.app.PrefAnt;

public class MsgAlertSwitchActivity extends BaseActivity {

    private MyApp mApp;
    private Button mPushToggleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_alert_switch);

        mPushToggleButton = (Button) findViewById(R.id.push_toggleButton);
        ImageView imageView = (ImageView) findViewById(R.id.title_bar_icon_iv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView = (TextView) findViewById(R.id.title_bar_title_tv);
        textView.setText("消息通知提醒");

        mApp = (MyApp) getApplication();

        mPushToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefAnt pref = PrefAnt.getInstance(MsgAlertSwitchActivity.this);
                // The new value comes from the stored preference, not the button, so the button
                // always follows what was saved.
                boolean pushWitch = !pref.getPushWitch();
                pref.setPushSwitch(pushWitch);
                setPushSwitchStatus(pushWitch);

                // Runs only after the new value has been saved and shown on the button.
                mApp.initUMengPush();
            }
        });

        // 初始化推送开关
        boolean pushWitch = PrefAnt.getInstance(this).getPushWitch();
        setPushSwitchStatus(pushWitch);
    }

    /**
     * The button's selected state marks push as on (true) or off (false).
     */
    private void setPushSwitchStatus(boolean isChecked) {
        if (isChecked) {
            mPushToggleButton.setSelected(true);
        } else {
            mPushToggleButton.setSelected(false);
        }

    }
}
