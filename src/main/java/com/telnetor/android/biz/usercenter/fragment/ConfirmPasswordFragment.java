/*
 * Final step of registration: the user enters a new password twice, and the fragment posts it with
 * the mobile number and SMS token it received as arguments. onCreate pulls mobile and token from
 * the arguments. The submit button checks the two fields and then calls register. On a non-null
 * response, the user's token and info are stored, a login broadcast goes out, and the host
 * activity moves on to the designer-apply step.
 */
package com.telnetor.android.biz.usercenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Response;
import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.biz.usercenter.UserRegisterActivity;
import com.telnetor.android.core.BaseFragment;
import com.telnetor.android.net.GsonRequest;
import com.telnetor.android.net.RequestBuilder;
import com.telnetor.android.util.PasswordEncryptor;
import com.telnetor.android.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class ConfirmPasswordFragment extends BaseFragment {

    private String mobile;
    private String token;


    /**
     * getArguments() is null if the fragment was created without a Bundle, and getString on it
     * then throws, so callers must always supply both "mobile" and "token".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobile = getArguments().getString("mobile");
        token  = getArguments().getString("token");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.confirm_password, container, false);
        final EditText passwordField = (EditText)v.findViewById(R.id.password);
        final EditText passwordConfirmField = (EditText)v.findViewById(R.id.password_confirm);

        v.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String password = passwordField.getText().toString();
                String confirmPwd = passwordConfirmField.getText().toString();
                // Length is checked before equality, so "abc12" shows the length toast even if the
                // confirmation differs. length() counts UTF-16 units, not visible characters.
                if(password.length() < 6) {
                    ViewUtils.showToast(activity, "密码至少6位");
                } else if(!password.equals(confirmPwd)) {
                    ViewUtils.showToast(activity, "两次输入不一致");
                } else {
                    register(mobile, token, password);
                    // Logged right after the request is queued, so it fires on every valid submit
                    // regardless of whether registration later succeeds.
                    logEvent("register_password_submit");
                }
            }
        });

        return v;
    }

    /**
     * Builds a POST to user/register.html whose response Gson maps to UserInfoBean. The password
     * is encrypted on the device first, so the plain text never goes into params.
     */
    private void register(final String mobileNumber,
                          final String token, final String password) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobileNumber);
        params.put("pw", PasswordEncryptor.getInstance().encrypt(password));
        params.put("smsValiToken", token);

        RequestBuilder rb = RequestBuilder.create(getBaseActivity());
        rb.setResponseClass(UserInfoBean.class)
            .setMethod(RequestBuilder.HttpMethod.POST)
            .setListener(new Response.Listener<UserInfoBean>() {
                @Override
                public void onResponse(UserInfoBean userInfoBean) {

                    // Order matters: the token and user info are saved before the broadcast, so
                    // receivers of "com.telnetor.android.login" see the new account. The cast
                    // below throws ClassCastException unless the host is a UserRegisterActivity.
                    if(userInfoBean != null) {
                        ((AccountService)getBaseActivity().getService2("account")).
                                setToken(userInfoBean.token);
                        CBKApplication.getInstance().getServiceManager().setUserInfo(userInfoBean);
                        getBaseActivity().sendBroadcast(new Intent("com.telnetor.android.login"));
                        ((UserRegisterActivity)getBaseActivity()).openDesignerApply();
                    } else {
                        ViewUtils.showToast(getActivity(), "注册失败");
                    }


                }
            })
           .setParams(params).setPath("user/register.html");
         // The request only runs once it is added to the activity's queue; the listener then runs
         // with the parsed bean.
         GsonRequest request = rb.build();
        getBaseActivity().getRequestQueue().add(request);

    }


}
