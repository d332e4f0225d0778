/*
 * Binds views of the User_Fragment layout into the target's fields, routes clicks on six of them
 * to target.onViewClicked, and undoes all of this in unbind. The constructor looks up each id in
 * source and casts it. The six clickable views are also kept in this object's own fields, so
 * unbind can remove their listeners after the target's fields are cleared. A binding is released
 * once: unbind nulls target first, so a second call throws.
 */
package com.belraro.qk.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belraro.qk.R;

public class User_Fragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as released.
   */
  private User_Fragment target;

  /**
   * Held apart from target.btnJianzhiUserTixian so unbind can still reach the view after nulling
   * the target's field. The five fields below work the same way.
   */
  private View viewBtnJianzhiUserTixian;

  private View viewBtnJianzhiUserLog;

  private View viewTvCommonProblem;

  private View viewTvFeedbackMy;

  private View viewTvGywm;

  private View viewTvSignOut;

  @UiThread
  public User_Fragment_ViewBinding(final User_Fragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has the wrong type. The quoted
    // text names the field in that error.
    target.jianzhiBarText = Utils.findRequiredViewAsType(source, R.id.jianzhi_bar_text, "field 'jianzhiBarText'", TextView.class);
    target.abJianzhiMoney = Utils.findRequiredViewAsType(source, R.id.ab_jianzhi_money, "field 'abJianzhiMoney'", TextView.class);
    target.abJianzhiScore = Utils.findRequiredViewAsType(source, R.id.ab_jianzhi_score, "field 'abJianzhiScore'", TextView.class);
    // Clickable views use findRequiredView and then castView, so the uncast View can be stored for
    // unbind and given its listener.
    view = Utils.findRequiredView(source, R.id.btn_jianzhi_user_tixian, "field 'btnJianzhiUserTixian' and method 'onViewClicked'");
    target.btnJianzhiUserTixian = Utils.castView(view, R.id.btn_jianzhi_user_tixian, "field 'btnJianzhiUserTixian'", Button.class);
    viewBtnJianzhiUserTixian = view;
    // The debouncing listener drops clicks that arrive before it re-enables itself on the main
    // thread, so a quick double tap reaches onViewClicked once. Every view passes itself, so
    // onViewClicked must tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_jianzhi_user_log, "field 'btnJianzhiUserLog' and method 'onViewClicked'");
    target.btnJianzhiUserLog = Utils.castView(view, R.id.btn_jianzhi_user_log, "field 'btnJianzhiUserLog'", Button.class);
    viewBtnJianzhiUserLog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_commonProblem, "field 'tvCommonProblem' and method 'onViewClicked'");
    target.tvCommonProblem = Utils.castView(view, R.id.tv_commonProblem, "field 'tvCommonProblem'", TextView.class);
    viewTvCommonProblem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_feedback_my, "field 'tvFeedbackMy' and method 'onViewClicked'");
    target.tvFeedbackMy = Utils.castView(view, R.id.tv_feedback_my, "field 'tvFeedbackMy'", TextView.class);
    viewTvFeedbackMy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_gywm, "field 'tvGywm' and method 'onViewClicked'");
    target.tvGywm = Utils.castView(view, R.id.tv_gywm, "field 'tvGywm'", TextView.class);
    viewTvGywm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sign_out, "field 'tvSignOut' and method 'onViewClicked'");
    target.tvSignOut = Utils.castView(view, R.id.tv_sign_out, "field 'tvSignOut'", TextView.class);
    viewTvSignOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.imgJianzhiLogin = Utils.findRequiredViewAsType(source, R.id.img_jianzhi_login, "field 'imgJianzhiLogin'", ImageView.class);
    target.textView6 = Utils.findRequiredViewAsType(source, R.id.textView6, "field 'textView6'", TextView.class);
    target.textView7 = Utils.findRequiredViewAsType(source, R.id.textView7, "field 'textView7'", TextView.class);
    // Bound as a plain View, with no cast.
    target.view6 = Utils.findRequiredView(source, R.id.view6, "field 'view6'");
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    User_Fragment target = this.target;
    // A second call fails here, since the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the guard above holds even if a later step throws.
    this.target = null;

    target.jianzhiBarText = null;
    target.abJianzhiMoney = null;
    target.abJianzhiScore = null;
    target.btnJianzhiUserTixian = null;
    target.btnJianzhiUserLog = null;
    target.tvCommonProblem = null;
    target.tvFeedbackMy = null;
    target.tvGywm = null;
    target.tvSignOut = null;
    target.imgJianzhiLogin = null;
    target.textView6 = null;
    target.textView7 = null;
    target.view6 = null;
    target.tvUsername = null;

    // Each listener captures the final target parameter. Detaching it is what drops the views'
    // last reference to the fragment; nulling this.target alone does not.
    viewBtnJianzhiUserTixian.setOnClickListener(null);
    viewBtnJianzhiUserTixian = null;
    viewBtnJianzhiUserLog.setOnClickListener(null);
    viewBtnJianzhiUserLog = null;
    viewTvCommonProblem.setOnClickListener(null);
    viewTvCommonProblem = null;
    viewTvFeedbackMy.setOnClickListener(null);
    viewTvFeedbackMy = null;
    viewTvGywm.setOnClickListener(null);
    viewTvGywm = null;
    viewTvSignOut.setOnClickListener(null);
    viewTvSignOut = null;
  }
}
