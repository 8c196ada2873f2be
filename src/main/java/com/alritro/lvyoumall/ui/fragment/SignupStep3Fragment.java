/*
 * Final signup screen: it takes the phone number from its arguments, checks the typed password
 * locally (not empty, 6 to 20 characters) and passes phone and password to the activity's
 * bindAndSignUp. An eye toggle switches the field between masked and plain text and keeps the
 * cursor at the end. The toggle is clicked once in code during setup, which shows the password in
 * plain text if the view starts unselected.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.ui.activity.SignupActivity;
import com.alritro.machao.common.util.ToastUtils;

public class SignupStep3Fragment extends BaseFragment {
    /**
     * The phone must arrive through this factory, because onViewCreated reads it back from the
     * arguments.
     */
    public static SignupStep3Fragment newInstance(String phone){
        Bundle args=new Bundle();
        args.putString("phone",phone);
        SignupStep3Fragment fragment=new SignupStep3Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    private SignupActivity mSignupActivity;
    private String mPhone;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mSignupActivity=(SignupActivity)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signup_step3,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPhone=getArguments().getString("phone");
        initView();

    }

    private void initView() {
        $(R.id.tvSignup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password=((EditText)$(R.id.etPassword)).getText().toString();
                if(TextUtils.isEmpty(password))
                {
                    ToastUtils.showShort(getActivity(),"密码不能为空");
                    return;
                }
                // Length is counted in chars, so 5 is rejected, 6 and 20 are accepted, and 21 is
                // rejected.
                if(password.length()<6 || password.length()>20)
                {
                    ToastUtils.showShort(getActivity(),"请设置为 6 - 20 位字符");
                    return;

                }
                // Signup itself happens in the activity; this fragment only validates the input
                // and hands it on.
                mSignupActivity.bindAndSignUp(mPhone,password);
            }
        });

        View viewPasswordVis=$(R.id.viewPasswordVis);
        final EditText etPassword=(EditText)$(R.id.etPassword);
        viewPasswordVis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's selected state is the only record of visibility: selected means plain
                // text, unselected means masked.
                v.setSelected(!v.isSelected());
                if(v.isSelected())
                {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                etPassword.postInvalidate();
                // Changing the transformation method can move the cursor, so the selection is put
                // back after the last character; the cast holds because an EditText's text is an
                // Editable.
                CharSequence text =etPassword.getText();
                if(text != null)
                {
                    Spannable spText=(Spannable) text;
                    Selection.setSelection(spText,text.length());
                }

            }
        });
        // This runs the listener once, flipping the selected state so that the initial
        // transformation method is set.
        viewPasswordVis.performClick();
    }
}
