/*
 * Wires LoginActivity's views and click handlers from a layout root. The constructor looks up
 * three text fields and six clickable views by id, keeps the clickable views, and attaches
 * listeners that forward taps to the activity. unbind may be called once after construction; it
 * clears the activity fields and detaches every listener so the views stop referencing the
 * activity.
 */
package com.ralvalor.basic.activity;

import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.basic.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Each clickable view is stored only so unbind can later remove its listener.
   */
  private View viewLogin;

  private View viewQqLogin;

  private View viewRegister;

  private View viewWeiboLogin;

  private View viewRetrieve;

  private View viewWeixinLogin;

  /**
   * Each findRequired lookup throws if the id is absent from source or, for the typed lookups, the
   * view has a different class, so a layout missing any of these ids fails here instead of on
   * first use.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.accountInput = Utils.findRequiredViewAsType(source, R.id.account_input, "field 'accountInput'", TextInputEditText.class);
    target.passwordInput = Utils.findRequiredViewAsType(source, R.id.password_input, "field 'passwordInput'", TextInputEditText.class);
    target.tvRule = Utils.findRequiredViewAsType(source, R.id.registry_phone_rule, "field 'tvRule'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onLogin'");
    viewLogin = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances. A click on any
    // bound view blocks other clicks until the main thread runs the posted re-enable step, so a
    // quick double tap calls onLogin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_new_user_register, "method 'onRegisterClick'");
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_retrieve_password, "method 'onRetrieveClick'");
    viewRetrieve = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetrieveClick();
      }
    });
    // The three third-party login views all call onThirdLoginClick with the tapped view, so the
    // activity tells them apart by that view argument.
    view = Utils.findRequiredView(source, R.id.iv_QQ_Login, "method 'onThirdLoginClick'");
    viewQqLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThirdLoginClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_WeiBo_Login, "method 'onThirdLoginClick'");
    viewWeiboLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThirdLoginClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_WeiXin_Login, "method 'onThirdLoginClick'");
    viewWeixinLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThirdLoginClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind fails fast here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountInput = null;
    target.passwordInput = null;
    target.tvRule = null;

    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewRegister.setOnClickListener(null);
    viewRegister = null;
    viewRetrieve.setOnClickListener(null);
    viewRetrieve = null;
    viewQqLogin.setOnClickListener(null);
    viewQqLogin = null;
    viewWeiboLogin.setOnClickListener(null);
    viewWeiboLogin = null;
    viewWeixinLogin.setOnClickListener(null);
    viewWeixinLogin = null;
  }
}
