/*
 * Builds the "More" screen. onCreate inflates the layout, shows the app version, and wires a back
 * icon plus one click listener per row, each starting another activity or running a local action.
 * A long press on the About row shows or hides a debug panel whose switch writes the debug flags
 * of MallApi and AliPayHelper together. Password update depends on the SignAnt login state, and
 * cache clearing empties the image loader's memory and disk caches on the spot.
 */
package com.alritro.lvyoumall.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.util.DialogUtils;
import com.alritro.lvyoumall.util.Util;
import com.alritro.lvyoumall.util.alipay.AliPayHelper;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MoreActivity extends BaseActivity {
    /**
     * Filled once in initView from Util.getVersionName and never updated afterwards.
     */
    TextView tvVersionNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_more);
        tvVersionNum = (TextView) findViewById(R.id.tv_version_num);
        tvVersionNum.setText(Util.getVersionName(mActivity));
        initTitleBar();
        initMainView();
        initDebugView();

    }

    private void initTitleBar() {
        View titleBarVi = findViewById(R.id.title_bar);
        TextView title = (TextView) titleBarVi.findViewById(R.id.title_bar_title_tv);
        title.setText("更多");

        View iconVi = titleBarVi.findViewById(R.id.title_bar_icon_iv);
        iconVi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon only finishes this activity, returning to whatever started it.
                finish();
            }
        });
    }

    private void initMainView() {
        findViewById(R.id.more_about_lo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAbout();
            }
        });
        // A long press on the About row shows or hides the debug panel; returning true consumes it,
        // so releasing does not also trigger the click that opens About.
        findViewById(R.id.more_about_lo).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                debugToggle();
                return true;
            }
        });
        findViewById(R.id.more_refund_policy_lo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRefundPolicy();
            }
        });
        findViewById(R.id.more_terms_of_service_lo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTermsOfService();
            }
        });
        findViewById(R.id.more_feedback_lo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedback();
            }
        });
        findViewById(R.id.more_cache_clear_lo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cacheClear();
            }
        });
        findViewById(R.id.more_password_update_lo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordUpdate();
            }
        });

        findViewById(R.id.more_cache_msg_lo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMsgAlertSwitch();
            }
        });

        // This row opens its note screen directly, with no login check, unlike passwordUpdate.
        findViewById(R.id.freight_risk_lo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, FreightRiskNoteActivity.class);
                startActivity(intent);
            }
        });
    }


    private void openMsgAlertSwitch() {
        startActivity(new Intent(mActivity, MsgAlertSwitchActivity.class));
    }

    private void initDebugView() {
        ToggleButton tb = (ToggleButton) findViewById(R.id.debug_sw);
        // The switch takes its state from MallApi.IS_DEBUG before the listener is attached, so
        // this first setChecked does not run the handler or touch AliPayHelper.
        tb.setChecked(MallApi.IS_DEBUG);
        tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both flags are written from the same isChecked value, so after any toggle they
                // agree: on sets both true, off sets both false.
                if (isChecked) {
                    MallApi.IS_DEBUG = true;
                    AliPayHelper.IS_DEBUG = true;
                } else {
                    MallApi.IS_DEBUG = false;
                    AliPayHelper.IS_DEBUG = false;
                }
            }
        });
    }

    private void passwordUpdate() {
        // Logged-in users go to the personal-data edit screen. Anyone else gets the login dialog
        // from DialogUtils, and nothing else opens.
        if (SignAnt.getInstance(mActivity).isLogin()) {
            Intent intent = new Intent(mActivity, UpatePersonalDataActivity.class);
            startActivity(intent);
        } else {
            DialogUtils.login(mActivity);
        }
    }

    private void feedback() {
    }

    private void openAbout() {
        startActivity(new Intent(mActivity, AboutActivity.class));
    }
    
    private void openRefundPolicy() {
        startActivity(new Intent(mActivity, RefundPolicyActivity.class));
    }

    private void openTermsOfService() {
        startActivity(new Intent(mActivity, TermsOfServiceActivity.class));
    }

    private void cacheClear() {
        // The dialog cannot be cancelled. Both clears run on this thread between show and dismiss,
        // so the dialog closes within this same call.
        AlertDialog aDlg = new AlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setTitle("缓存清除中...")
                .create();
        aDlg.show();

        // Clears the memory cache and then the disk cache of the shared ImageLoader instance, so
        // images are loaded again the next time they are displayed.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();

        aDlg.dismiss();

        ToastUtils.showLong(mActivity, "缓存已清除");
    }

    /**
     * Flips debug_ll between VISIBLE and GONE. Any state other than VISIBLE, including INVISIBLE,
     * counts as hidden and becomes VISIBLE. GONE also gives up the panel's layout space.
     */
    private void debugToggle() {
        View debugLo = findViewById(R.id.debug_ll);
        if (debugLo.getVisibility() == View.VISIBLE) {
            debugLo.setVisibility(View.GONE);
        } else {
            debugLo.setVisibility(View.VISIBLE);
        }
    }
}
