/*
 * Lets a signed-in member delete their account. Tapping the delete button sends one suspend
 * request for each session key bundle held by MemberManager and counts the calls as they end. Once
 * every call has ended, the fragment shows either a warning or a success dialog. The success
 * dialog's OK button starts signOut, which logs out, clears the caches and the local member state,
 * unregisters the push tag and then restarts the app at SplashActivity in a cleared task. The
 * state of a round lives in the counter, failure flag and failure message fields, which
 * requestDeleteMyAccount resets before it enqueues any call.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.SplashActivity;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.UserAPIService;
import com.zendavel.mallsapp.android.api.models.BaseData;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.System.ActiveSystemParam;
import com.zendavel.mallsapp.android.api.models.user.UserRequestLogout;
import com.zendavel.mallsapp.android.api.models.user.UserRequestMemberSuspend;
import com.zendavel.mallsapp.android.api.models.user.UserRequestRegisterPushTag;
import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall;
import com.zendavel.mallsapp.android.api.models.user.UserResponseMemberSuspend;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.helper.CacheHelper;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberDeleteMyAccountFragment extends BaseFragment {

  Unbinder unbinder;
  int sessionKeyBundleIndex;
  /**
   * Number of suspend calls in the current round that have ended, whether they succeeded or not,
   * compared against the session list size to detect the end of the round.
   */
  int deleteAccountRequestFinishedCount;
  /** Set when a suspend call of the round fails, so the account is not reported deleted. */
  boolean deleteAccountFailed;
  /** The message of a call that did not reach the server; a refusal has BaseAPI's dialog already. */
  String deleteAccountFailureMessage;

  /**
   * These texts are read from the cached system parameters only in onCreateView, so a later change
   * to the cache shows up only after the view is recreated.
   */
  String deleteAccountSuccessTitle;
  String deleteAccountSuccessMsg;
  String deleteAccountDescription;

  @BindView(R.id.labelDeleteAccountDescription)
  TextView labelDeleteAccountDescription;
  @BindView(R.id.btnDelete)
  Button btnDelete;


  public static MemberDeleteMyAccountFragment newInstance(Context context, int sessionKeyBundleIndex) {
    MemberDeleteMyAccountFragment fragment = new MemberDeleteMyAccountFragment();
    fragment.sessionKeyBundleIndex = sessionKeyBundleIndex;
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // Binding has to come before the bound TextView and Button are used below, and the returned
    // Unbinder is kept for onDestroyView.
    unbinder = ButterKnife.bind(MemberDeleteMyAccountFragment.this, view);
    setTitle(getString(R.string.delete_my_account_title));


    deleteAccountSuccessTitle = CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_deleteAccountSuccessTitle);
    deleteAccountSuccessMsg = CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_deleteAccountSuccessMsg);

    deleteAccountDescription = CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_deleteAccountDescription);
    labelDeleteAccountDescription.setText(deleteAccountDescription);

    btnDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
          requestDeleteMyAccount();
      }
    });

    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // unbind nulls the bound view fields and throws if it is called a second time on the same
    // binding.
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  /**
   * Every suspend callback calls this with the list size. With three bundles, the first two calls
   * to end only raise the counter; whichever call ends third brings it to 3 and produces the
   * result.
   */
  private void onDeleteAccountRequestDone(int sessionKeyBundleListSize) {
    deleteAccountRequestFinishedCount += 1;
    // Failed calls count too, so the result appears once every call has ended. Any failure keeps
    // the member signed in and lets the user try again.
    if (deleteAccountRequestFinishedCount == sessionKeyBundleListSize) {
      UILoadingScreen.killLoadingScreen(getFragment());
      if (deleteAccountFailed) {
        btnDelete.setEnabled(true);
        // When this is null, every failure in the round was a non-successful response and none was
        // a failed call. If several calls failed, the message shown is from the last one to end.
        if (deleteAccountFailureMessage != null) {
          new AlertDialog.Builder(getContext())
            .setTitle(R.string.warning)
            .setMessage(deleteAccountFailureMessage)
            .setNegativeButton(R.string.btn_ok, null)
            .show();
        }
        return;
      }
      // Because the dialog is not cancelable, it can only be closed with OK, so signing out always
      // follows a successful round.
      new AlertDialog.Builder(getContext())
        .setTitle(deleteAccountSuccessTitle)
        .setMessage(deleteAccountSuccessMsg)
        .setCancelable(false)
        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            btnDelete.setEnabled(true);
            signOut();
          }
        })
        .show();
    }
  }

  /**
   * Resetting these fields first keeps a failure flag or message from an earlier round from
   * affecting this one.
   */
  public void requestDeleteMyAccount() {

    deleteAccountRequestFinishedCount = 0;
    deleteAccountFailed = false;
    deleteAccountFailureMessage = null;

    UILoadingScreen.showLoadingScreen(getFragment(), true);
    // Stays disabled while calls are pending, so no second round can start. It is re-enabled by
    // the success dialog's OK button, or at once when a call has failed.
    btnDelete.setEnabled(false);

    // Suspend the member on every session; the result dialog appears once all requests have finished
    List<UserResponseLoginByMall.SessionKeyBundle> sessionKeyBundleList = MemberManager.getInstance().getSessionKeyList();
    for (UserResponseLoginByMall.SessionKeyBundle sessionKeyBundle : sessionKeyBundleList) {
      String memberLanguage = PreferenceUtil.getMemberLanguage(getContext());

      UserRequestMemberSuspend requestMemberSuspend = new UserRequestMemberSuspend();
      requestMemberSuspend.touchpoint = "1";
      requestMemberSuspend.language = memberLanguage;
      requestMemberSuspend.memberClub = sessionKeyBundle.memberClub;
      requestMemberSuspend.memberNo = sessionKeyBundle.memberNo;
      requestMemberSuspend.sessionKey = sessionKeyBundle.sessionKey;
      requestMemberSuspend.remarks = "";

      // Each request gets its own UserAPI, and every callback reports to the same round fields.
      UserAPI userAPI = new UserAPI(getContext());
      userAPI.getAPIService().memberSuspend(requestMemberSuspend).enqueue(new Callback<BaseResponse<UserResponseMemberSuspend>>() {
        @Override
        public void onResponse(Call<BaseResponse<UserResponseMemberSuspend>> call, Response<BaseResponse<UserResponseMemberSuspend>> response) {
          // BaseAPI turns a response whose code refuses the suspension into an HTTP error.
          if (!response.isSuccessful()) {
            deleteAccountFailed = true;
          }
          // The call is counted even when the response was not successful.
          onDeleteAccountRequestDone(sessionKeyBundleList.size());
        }

        @Override
        public void onFailure(Call<BaseResponse<UserResponseMemberSuspend>> call, Throwable t) {
          deleteAccountFailed = true;
          // Network failures overwrite this message one after another, so the warning shows the
          // text of the last one to end.
          deleteAccountFailureMessage = t.getLocalizedMessage();
          onDeleteAccountRequestDone(sessionKeyBundleList.size());
        }
      });
    }
  }

  /**
   * The logout request uses the member ID and session key held by MemberManager. Whether logout
   * succeeds or fails, the same local sign-out and push-tag unregistration follow.
   */
  private void signOut() {
    UserRequestLogout requestLogout = new UserRequestLogout();
    requestLogout.memberNo = MemberManager.getInstance().getMemberID(getContext());
    requestLogout.sessionKey = MemberManager.getInstance().getSessionKey(getContext());

    // The callbacks use the application context because they can run after the fragment has been
    // detached, when getContext() would return null.
    final Context appContext = getContext().getApplicationContext();
    UserAPIService api = new UserAPI(getContext()).getAPIService();
    api.logout(requestLogout).enqueue(new Callback<BaseResponse<BaseData>>() {
      @Override
      public void onResponse(Call<BaseResponse<BaseData>> call, Response<BaseResponse<BaseData>> response) {
        // Caches and member state are cleared before the push tag is unregistered. The tag and
        // mall id come from the new UserRequestRegisterPushTag.
        CacheHelper.clearAllCaches();
        MemberManager.getInstance().signOut(appContext);
        UserRequestRegisterPushTag reqTag = new UserRequestRegisterPushTag(appContext, true);
        api.unRegistersPushTag(reqTag.tag, reqTag.mallId).enqueue(new Callback<BaseResponse<String>>() {
          @Override
          public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
            // Navigation happens whether unregistering succeeds or fails.
            actionAfterLogout();
          }

          @Override
          public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
            actionAfterLogout();
          }
        });
      }

      @Override
      public void onFailure(Call<BaseResponse<BaseData>> call, Throwable t) {
        // A failed logout call still ends the session locally, following the same steps as a
        // successful one.
        CacheHelper.clearAllCaches();
        MemberManager.getInstance().signOut(appContext);

        UserRequestRegisterPushTag reqTag = new UserRequestRegisterPushTag(appContext, true);
        api.unRegistersPushTag(reqTag.tag, reqTag.mallId).enqueue(new Callback<BaseResponse<String>>() {
          @Override
          public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
            actionAfterLogout();
          }

          @Override
          public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
            actionAfterLogout();
          }
        });
      }
    });
  }

  private void actionAfterLogout() {
    // If the fragment is no longer attached to an activity, navigation is skipped, but the local
    // sign-out has already happened.
    if (getActivity() == null) {
      return;
    }
    Intent i = new Intent(getBaseActivity().getApplicationContext(), SplashActivity.class);
    // NEW_TASK together with CLEAR_TASK removes the existing activities, so SplashActivity becomes
    // the root of the task and Back cannot return to member screens.
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    i.putExtra("isOpenApp", false);
    startActivity(i);
    getActivity().finish();
  }

  @Override
  public int getLayoutID() {
    return R.layout.fragment_delete_my_account;
  }

  @Override
  protected String tag() {
    return "DELETE_MY_ACCOUNT";
  }
}
