/*
 * Runs the identity-entry step of anchor verification: it validates a typed name and 18-character
 * ID number, posts them to LiveService, and on success swaps in CameraAnchorFragment with both
 * values as arguments. The next button starts disabled and is re-enabled only from the keyboard
 * callbacks registered in initView. clickView repeats the checks before calling checkIdentity, so
 * the request body always carries both fields when started from the button.
 */
package com.telnetor.android.ui.live.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.telnetor.android.api.LiveService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.util.KeyboardUtils;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.view.text.R;

import com.rennorel.android.network.utils.RequestBodyFactory;

import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;

import java.util.HashMap;

import okhttp3.RequestBody;

public class AuthAnchorFragment extends BaseFragment {


    /**
     * Told about success only after the camera step has been scheduled; may stay null, in which
     * case nothing is notified.
     */
    public OnAuthSuccessListener listener;
    public EditText nameEdit;
    public EditText idCardEdit;
    @APIService
    LiveService liveService;

    @Override
    public int getLayout() {
        return R.layout.fragment_anchor_auth;
    }

    /**
     * Builds a JSON body of the form {"from":{"idCardNum":idCard,"idCardname":name}}, leaving out
     * any empty value, then sends it to the ID-card check endpoint. Failures are not handled; only
     * success moves the flow on.
     */
    public final void checkIdentity(final String idCard, final String name) {
        String snapshotstr = null;
        HashMap<String, Object> snapshotMap = new HashMap<>();
        if (!TextUtils.isEmpty(idCard)) {
            snapshotMap.put("idCardNum", idCard);
        }
        if (!TextUtils.isEmpty(name)) {
            snapshotMap.put("idCardname", name);
        }
        // With both values empty no wrapper is built and snapshotstr stays null when passed to
        // RequestBodyFactory.
        if (!snapshotMap.isEmpty()) {
            HashMap<String, HashMap<String, Object>> snapshotMapMap = new HashMap<>();
            snapshotMapMap.put("from", snapshotMap);
            snapshotstr = JsonUtils.toJson(snapshotMapMap);
        }
        RequestBody requestBody = RequestBodyFactory.create(snapshotstr);
        HttpUtil.request(this, liveService.liveIdentityCheckIdcard(requestBody), new HttpResponse() {
            @Override
            public void onSuccess(Object data) {
                // These keys must match the ones CameraAnchorFragment.initView reads back.
                Bundle bundle = new Bundle();
                bundle.putString("authName", name);
                bundle.putString("authIDs", idCard);
                CameraAnchorFragment fragment = null;
                try {
                    fragment = CameraAnchorFragment.class.newInstance();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                }
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // The back stack entry lets Back return to this form instead of leaving the
                // container; commitAllowingStateLoss lets the commit go through even if the
                // response arrives after the host saved its state.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.content, fragment);
                fragmentTransaction.commitAllowingStateLoss();

                if (listener != null) {
                    listener.onAuthSuccess(true);
                }
            }

            @Override
            public void onFailure(HttpCode errorBean) {

            }
        });
    }

    @Override
    public void clickView(View v) {
        int id = v.getId();
        if (id == R.id.next_btn) {

            // Empty fields are checked first, so the length toast only appears once both fields
            // hold text.
            if (TextUtils.isEmpty(nameEdit.getText())
                    || TextUtils.isEmpty(idCardEdit.getText())) {
                ToastUtil2.show("请完善输入的信息");
                return;
            }
            final String idCard = ViewUtils.getText(idCardEdit);
            final String name = ViewUtils.getText(nameEdit);
            // Only IDs shorter than 18 are rejected here: 17 characters shows the toast, while 19
            // passes, unlike the exact-18 rule that enables the button.
            if (idCard.length() < 18) {
                ToastUtil2.show("请输入正确的身份证号码");
                return;
            }
            checkIdentity(idCard, name);

        }
    }

    @Override
    public void initView(View v) {
        nameEdit = (EditText) ViewUtils.findView(v, R.id.et_anchor_name);
        idCardEdit = (EditText) ViewUtils.findView(v, R.id.et_anchor_identity);
        final TextView button = (TextView) ViewUtils.findView(v, R.id.next_btn);
        button.setOnClickListener(this);
        // Stays disabled until a keyboard show or hide event finds both fields valid.
        button.setEnabled(false);

        // Re-evaluates whether the next button is enabled when the keyboard changes
        KeyboardUtils.registerKeyboardListener(mContext, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                onKeyboardHeightChanged(height);
            }

            // Enables the button only when both fields are non-empty and the ID is exactly 18
            // characters; a 19-character ID disables it again and switches to the disabled
            // background. It runs only from the keyboard shown and hidden callbacks, not on each
            // keystroke.
            public void onKeyboardHeightChanged(int keyboardHeight) {
                if (!TextUtils.isEmpty(nameEdit.getText())
                        && !TextUtils.isEmpty(idCardEdit.getText())
                        && ViewUtils.getText(idCardEdit).length() == 18) {
                    button.setEnabled(true);
                    button.setBackgroundResource(R.drawable.bg_live_configure);
                } else {
                    button.setEnabled(false);
                    button.setBackgroundResource(R.drawable.bg_live_configure_disable);
                }
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                onKeyboardHeightChanged(keyboardHeight);
            }
        });
    }


    public void setOnAuthSuccessListener(OnAuthSuccessListener listener) {
        this.listener = listener;
    }

    public interface OnAuthSuccessListener {
        void onAuthSuccess(boolean success);
    }
}
