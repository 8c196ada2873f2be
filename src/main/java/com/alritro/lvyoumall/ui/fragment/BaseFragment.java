/*
 * Shared fragment base that records its activity, itself and its root view during the lifecycle
 * and ties network requests to the fragment's life. executeApRequest tags each request with the
 * fragment so onDestroy can cancel by that same tag. The dialog and popup helpers create their
 * widget lazily on first show, keep it for reuse and build it with the activity stored in
 * onAttach, so they must not be called before attach. The $ lookup depends on the root view stored
 * in onViewCreated.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.obtalio.airport.Airport;
import com.obtalio.airport.ApRequest;
import com.alritro.lvyoumall.R;

/**
 * Fragment Base类 ―― 统一模板
 */
public class BaseFragment extends Fragment {

    protected View mView;
    protected BaseFragment mFragment;
    protected Activity mActivity;
    private ProgressDialog mProgressDialog;
    private ProgressDialog diyDialog;
    private PopupWindow popupWindow;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the request tag; executeApRequest sets it and onDestroy cancels by it, so both
        // must use this same object.
        mFragment = this;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels, by tag, the requests this fragment started through executeApRequest.
        Airport.getPlane().cancelAll(mFragment);
    }


    /**
     * 自动绑定请求取消
     */
    protected void executeApRequest(ApRequest req) {
        req.tag = mFragment;
        Log.d("executeApRequest :", "req url:" + req.getUrl() + "  form data: " + req.getFormData());
        req.execute();
    }

    protected void setProgressDialogShow(boolean show) {
        if (show) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(mActivity);
            }
            mProgressDialog.setCancelable(true);
            mProgressDialog.setMessage("载入中，请稍候...");
            mProgressDialog.setIndeterminate(true);
            // A failure to show is ignored, so the caller goes on without the dialog.
            try {
                mProgressDialog.show();
            } catch (Exception e) {
            }
        } else {
            // Hiding before any show does nothing, since no dialog exists yet.
            if (mProgressDialog == null) {
                return;
            }
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Works like setProgressDialogShow but with a separate dialog and a caller-supplied message,
     * set again on every show.
     */
    protected void setDIYProgressDialogShow(boolean show, String message) {
        if (show) {
            if (diyDialog == null) {
                diyDialog = new ProgressDialog(mActivity);
            }
            diyDialog.setCancelable(true);
            diyDialog.setMessage(message);
            diyDialog.setIndeterminate(true);
            try {
                diyDialog.show();
            } catch (Exception e) {
            }
        } else {
            if (diyDialog == null) {
                return;
            }
            try {
                diyDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    protected void showPopupWindow(boolean show, View view) {
        if (show) {
            if(popupWindow==null){
                View contentView = LayoutInflater.from(mActivity).inflate(
                        R.layout.red_package, null);
                // Full-screen popup from red_package, built once; later shows reuse it, and its
                // exit button dismisses it.
                popupWindow = new PopupWindow(
                        contentView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                contentView.findViewById(R.id.exit_bt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                popupWindow.setContentView(contentView);
            }
            // The anchor view supplies the window; the popup is centred in it with no offset.
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        } else {
            if (popupWindow == null) {
                return;
            }
            popupWindow.dismiss();
        }
    }

    /**
     * Unchecked cast: the caller's assigned type decides T, so a wrong type fails with
     * ClassCastException at the call site; mView is null until onViewCreated runs.
     */
    public <T extends View> T $(int id) {
        return (T) mView.findViewById(id);
    }


}
