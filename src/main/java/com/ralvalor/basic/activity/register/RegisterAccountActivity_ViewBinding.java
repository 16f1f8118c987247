/*
 * Connects RegisterAccountActivity's view fields and its register button to the inflated layout;
 * unbind releases them again.
 */
package com.ralvalor.basic.activity.register;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.basic.R;
import com.ralvalor.basic.widget.CodeEditLayout;

public class RegisterAccountActivity_ViewBinding implements Unbinder {
  private RegisterAccountActivity target;

  private View viewRegister;

  public RegisterAccountActivity_ViewBinding(final RegisterAccountActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and names the field in
    // the message.
    target.celMobile = Utils.findRequiredViewAsType(source, R.id.cel_mobile, "field 'celMobile'", CodeEditLayout.class);
    target.celPassword = Utils.findRequiredViewAsType(source, R.id.cel_password, "field 'celPassword'", CodeEditLayout.class);
    target.celNickname = Utils.findRequiredViewAsType(source, R.id.cel_nickname, "field 'celNickname'", CodeEditLayout.class);
    target.celVerifyCode = Utils.findRequiredViewAsType(source, R.id.cel_verify_code, "field 'celVerifyCode'", CodeEditLayout.class);
    target.tvRule = Utils.findRequiredViewAsType(source, R.id.tv_rule, "field 'tvRule'", TextView.class);
    viewRegister = Utils.findRequiredView(source, R.id.btn_register, "method 'onRegister'");
    // The debouncing listener drops repeat taps that arrive before the first one has been handled,
    // so one burst of taps runs onRegister once.
    viewRegister.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegister();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterAccountActivity target = this.target;
    // A second unbind throws; clearing target first marks the bindings as released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.celMobile = null;
    target.celPassword = null;
    target.celNickname = null;
    target.celVerifyCode = null;
    target.tvRule = null;

    // Removing the listener drops its reference to the activity, so the view no longer holds it.
    viewRegister.setOnClickListener(null);
    viewRegister = null;
  }
}
